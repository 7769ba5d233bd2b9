/*
 * Stand-in for the planner's cluster driver: builds the system model of the homes from the
 * cluster description (StandInCluster). A home's hosts start with this node.
 */
package oracle.oplan.db.driver.crs;

import java.util.ArrayList;
import java.util.List;

import model.SystemInstance;
import model.common.Host;
import model.common.OracleHome;
import oracle.opatch.StandInCluster;

public class CrsProductDriver
{
    private final StandInCluster cluster = StandInCluster.get();

    /** Each entry is a database name (its home is taken while it runs on this node) or a home. */
    public SystemInstance buildSystemInstance(ArrayList<String> homes)
    {
        ArrayList<String> paths = new ArrayList<String>();
        for (String entry : homes)
        {
            if (!cluster.list("databases").contains(entry))
                paths.add(entry);
            else if (cluster.instances(entry).containsKey(cluster.localNode()))
                paths.add(cluster.value("db." + entry + ".home"));
        }
        return buildSystemInstance(paths, true);
    }

    /** The given homes, as they are. */
    public SystemInstance buildSystemInstance(ArrayList<String> homes, boolean flag)
    {
        SystemInstance si = new SystemInstance();
        for (String path : homes)
        {
            boolean known = false;
            for (OracleHome home : si.getAllHomes())
                known |= StandInCluster.samePath(home.getPath(), path);
            if (!known)
                si.getAllHomes().add(home(path));
        }
        return si;
    }

    /** The grid home and the homes of the databases that run on this node. */
    public SystemInstance constructSystemInstance()
    {
        ArrayList<String> homes = new ArrayList<String>();
        homes.add(cluster.gridHome());
        for (String db : cluster.list("databases"))
            homes.add(db);
        return buildSystemInstance(homes);
    }

    private OracleHome home(String path)
    {
        boolean grid = StandInCluster.samePath(path, cluster.gridHome());
        String type = cluster.isCrs() ? (grid ? "crs" : "rac") : (grid ? "siha" : "sidb");
        List<Host> hosts = new ArrayList<Host>();
        hosts.add(new Host(cluster.localNode()));
        for (String node : cluster.isCrs() ? cluster.list("nodes") : new ArrayList<String>())
            if (!node.equals(cluster.localNode()))
                hosts.add(new Host(node));
        return new OracleHome(path, type, cluster.sharedHomes().contains(path), hosts, cluster.value("oracle.base"));
    }
}
