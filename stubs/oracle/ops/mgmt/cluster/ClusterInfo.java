/*
 * Stand-in for the cluster stack's node queries: whether the stack (CSS) runs on each node, from
 * the cluster description.
 */
package oracle.ops.mgmt.cluster;

import oracle.opatch.StandInCluster;

public class ClusterInfo
{
    public static boolean[] checkCSSStatus(String[] nodes, String crsHome, Version version)
    {
        StandInCluster cluster = StandInCluster.get();
        boolean[] status = new boolean[nodes.length];
        for (int i = 0; i < nodes.length; i++)
            status[i] = cluster.isStackUp(nodes[i]);
        return status;
    }
}
