/*
 * Stand-in for the cluster stack's Crs API. Every answer comes from the cluster description
 * (StandInCluster), whatever home is passed, since callers pass database homes as well.
 */
package oracle.opatch;

import java.io.File;

public class Crs
{
    public enum CrsType { CRS, SIHA, SOFTWARE_INSTALLATION_ONLY }

    private final StandInCluster cluster;

    private Crs(StandInCluster cluster)
    {
        this.cluster = cluster;
    }

    public static Crs getInstance(String homePath)
    {
        return new Crs(StandInCluster.get());
    }

    public static boolean isGridHome(String homePath)
    {
        return StandInCluster.samePath(StandInCluster.get().gridHome(), homePath);
    }

    public CrsType getCrsType()
    {
        return CrsType.valueOf(cluster.value("type"));
    }

    public CrsType getCrsTypeOfHome(String homePath)
    {
        return getCrsType();
    }

    public boolean isStackRunning() throws IllegalAccessException
    {
        return cluster.isStackUp(cluster.localNode());
    }

    public boolean isClusterwareRunning(String hostName) throws IllegalAccessException
    {
        return cluster.isStackUp(hostName);
    }

    public boolean isGridEnv()
    {
        return !cluster.gridHome().isEmpty() && new File(cluster.gridHome()).isDirectory();
    }

    public String getGridHome()
    {
        return cluster.gridHome();
    }

    public String getCrsVersion()
    {
        return cluster.value("version");
    }

    /** The instance of the database that runs on the node, or null. */
    public String getDatabaseInstance(String dbName, String node)
    {
        return cluster.instances(dbName).get(node);
    }

    public boolean isPolicyManaged(String dbName)
    {
        return cluster.value("db." + dbName + ".managed").equals("policy");
    }
}
