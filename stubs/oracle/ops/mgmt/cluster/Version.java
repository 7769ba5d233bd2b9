/*
 * Stand-in for the cluster stack's version value.
 */
package oracle.ops.mgmt.cluster;

public class Version
{
    private final String version;

    private Version(String version)
    {
        this.version = version;
    }

    public static Version getVersion(String version)
    {
        return new Version(version);
    }

    public String toString()
    {
        return version;
    }
}
