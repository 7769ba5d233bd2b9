/*
 * Stand-in helper: the plain description of the cluster that the stand-ins of the cluster stack
 * (Crs, ClusterInfo, SystemCall.isDatabaseUp, CrsProductDriver, the planner, OPatchEnv) read. The
 * file is a java.util.Properties file named by the system property "standin.cluster"; README
 * lists its keys.
 */
package oracle.opatch;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

public class StandInCluster
{
    private final Properties props = new Properties();

    public static StandInCluster get()
    {
        StandInCluster cluster = new StandInCluster();
        String file = System.getProperty("standin.cluster");
        if (file != null && new File(file).isFile())
        {
            try (Reader reader = new FileReader(file))
            {
                cluster.props.load(reader);
            }
            catch (IOException e)
            {
                throw new RuntimeException("Cannot read the cluster description " + file, e);
            }
        }
        return cluster;
    }

    public String value(String key)
    {
        return props.getProperty(key, "").trim();
    }

    public List<String> list(String key)
    {
        List<String> values = new ArrayList<String>();
        for (String v : value(key).split(","))
            if (!v.trim().isEmpty())
                values.add(v.trim());
        return values;
    }

    public String gridHome()
    {
        return value("grid.home");
    }

    public String localNode()
    {
        return value("local.node");
    }

    public boolean isStackUp(String node)
    {
        return list("stack.up").contains(node);
    }

    public boolean isCrs()
    {
        return value("type").equals("CRS");
    }

    public static boolean samePath(String a, String b)
    {
        return a != null && b != null && !a.isEmpty() && !b.isEmpty()
                && new File(a).getAbsoluteFile().toPath().normalize()
                        .equals(new File(b).getAbsoluteFile().toPath().normalize());
    }

    public List<String> databasesOfHome(String home)
    {
        List<String> dbs = new ArrayList<String>();
        for (String db : list("databases"))
            if (samePath(value("db." + db + ".home"), home))
                dbs.add(db);
        return dbs;
    }

    /** Node to instance name of the database's running instances. */
    public LinkedHashMap<String, String> instances(String db)
    {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        for (String entry : list("db." + db + ".instances"))
        {
            String[] nodeInst = entry.split(":");
            map.put(nodeInst[0], nodeInst.length > 1 ? nodeInst[1] : "");
        }
        return map;
    }

    public List<String> sharedHomes()
    {
        return list("shared.homes");
    }
}
