/*
 * Stand-in for the cluster stack's version value; the stand-in ClusterInfo answers without it.
 */
package oracle.ops.mgmt.cluster;

public class Version
{
    public static Version getVersion(String version)
    {
        return new Version();
    }
}
