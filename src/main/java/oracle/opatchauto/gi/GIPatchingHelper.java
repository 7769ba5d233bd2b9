/*
 * Static helpers for a patching session: ask the cluster whether the stack is up on a node, choose
 * the node patched nonrolling, copy file ownership as root, read the oratab, record the selected
 * databases in GIEnv, turn an OPlan execution plan into { command, user } steps, and delete the
 * checkpoint folder. They share no state of their own; the selected databases are kept in GIEnv.
 */
package oracle.opatchauto.gi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

import oracle.opatch.Crs;
import oracle.oplan.sdk.exec.api.ExecutionPlan;
import oracle.ops.mgmt.cluster.ClusterInfo;

public class GIPatchingHelper
{
    /**
     * Asks the cluster whether the stack (CSS) runs on the given node.
     */
    public static boolean isStackUpByCSSStatus(String homePath, String hostName) throws Exception
    {
        // The CRS version text is turned into the cluster Version type for checkCSSStatus; only
        // one host is asked, so only element 0 of the result matters.
        String version = Crs.getInstance(homePath).getCrsVersion();
        return ClusterInfo.checkCSSStatus(new String[] { hostName }, homePath,
                oracle.ops.mgmt.cluster.Version.getVersion(version))[0];
    }

    /**
     * Only the node where the tool runs is patched nonrolling by this session.
     */
    public static boolean isNonrollingForNode(String homePath, String oracleBase, String localNode, String hostName)
    {
        // Only the two node names are compared, exactly and case-sensitively: with localNode "n1"
        // only hostName "n1" gives true.
        return localNode.equals(hostName);
    }

    /**
     * Gives target (and what it holds) the owner of source, as root. A missing target is left
     * alone.
     */
    public static void chownRunAsRoot(String source, String target) throws IOException
    {
        if (!new File(target).exists())
            return;
        try
        {
            // Runs through GISystemCall as root (with su when the tool is not root); -R recurses
            // and --reference copies the source's owner and group.
            GISystemCall.process("chown -R --reference=" + source + " " + target, "root");
        }
        catch (CommandFailureException e)
        {
            // Wrapped so callers deal only with IOException, and the original failure is kept as
            // the cause.
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Database name to home, from the oratab (OPatchauto.ORATAB_LOC when set). Comments and blank
     * lines are skipped; an unreadable oratab gives an empty map.
     */
    public static HashMap<String, String> getDatabaseNames()
    {
        HashMap<String, String> dbnameMap = new HashMap<String, String>();
        // OPatchauto.ORATAB_LOC wins when set; otherwise the Linux path applies only when os.name
        // is exactly "Linux".
        String oratab = System.getProperty("OPatchauto.ORATAB_LOC",
                System.getProperty("os.name").equals("Linux") ? GIStringResource.ORATAB_LOC_LINUX
                        : GIStringResource.ORATAB_LOC_DEFAULT);
        try (BufferedReader br = new BufferedReader(new FileReader(oratab)))
        {
            for (String line = br.readLine(); line != null; line = br.readLine())
            {
                line = line.trim();
                // The line "orcl:/u01/app/db:N" maps orcl to /u01/app/db, and fields after the
                // second are ignored; a line without a colon has one field and is skipped. A
                // repeated name keeps the last line's home.
                String[] entry = line.split(":");
                if (line.isEmpty() || line.startsWith("#") || entry.length < 2)
                    continue;
                dbnameMap.put(entry[0], entry[1]);
            }
        }
        catch (IOException e)
        {
            // A read error only goes to the log file, and the entries read before it are still
            // returned.
            GILogger.printStackTrace(e);
        }
        return dbnameMap;
    }

    /**
     * Keeps the homes of the selected databases (home to names) for GIEnv.getSelectedDatabases().
     */
    public static void setSelectedDatabases(HashMap<String, ArrayList<String>> databaseNames,
                                            HashMap<String, String> dbnameMap)
    {
        // Only the keys (homes) of databaseNames are kept, in a new set that replaces the previous
        // one.
        GIEnv.selectedDatabases = new java.util.HashSet<String>(databaseNames.keySet());
    }

    /**
     * Turns the plan into the tool's ordered steps, each { command, user }: printed when print is
     * set, and added to steps when that is not null.
     */
    public static void generatePatchingStepsWithExecutionPlan(ExecutionPlan plan, Crs crs, List<String[]> steps,
                                                              boolean print, boolean unused,
                                                              GIPatching.GIPatchingOperation op)
    {
        // The operation appears in lower case, such as "apply".
        StringBuilder buff = new StringBuilder("\nOPatchauto " + op.toString().toLowerCase()
                + " steps for Grid Home \"" + crs.getGridHome() + "\":\n");
        int n = 0;
        for (String[] step : plan.getSteps())
        {
            // Steps are numbered from 1; each array from the plan is added to steps as the same
            // object.
            buff.append("\nStep ").append(++n).append(", as user \"").append(step[1]).append("\":\n")
                .append(step[0]).append("\n");
            if (steps != null)
                steps.add(step);
        }
        if (print)
            GILogger.console(buff.toString());
    }

    /**
     * Removes the checkpoint folder of the session under the base location.
     */
    public static void removeCheckPointDir(String baseLoc) throws IOException
    {
        // The checkpoints folder under the base location; when it is absent there is nothing to
        // do.
        Path dir = new File(baseLoc, "checkpoints").toPath();
        if (!Files.exists(dir))
            return;
        try (Stream<Path> paths = Files.walk(dir))
        {
            // Reverse order puts every path after its children, so checkpoints/a/x.ckp is deleted
            // before checkpoints/a, and that folder before checkpoints, and each folder is empty
            // when it is removed.
            for (Path p : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator)
                Files.delete(p);
        }
    }
}
