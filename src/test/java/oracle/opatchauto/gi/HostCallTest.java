/*
 * Runs the HostCallExample main in a child JVM with a category (giutil or giprereq), a command
 * name and its arguments, then checks the printed text. The util commands generate steps, report
 * stack status and run commands on a home. The prereq handlers take a patch base folder or file
 * and reject missing paths. No command here runs a host script.
 */
package oracle.opatchauto.gi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The commands a host's argument table calls, through HostCallExample. */
class HostCallTest
{
    @TempDir
    Path tmp;

    @Test
    void utilCommands() throws Exception
    {
        TestGrid g = new TestGrid(tmp);
        String example = "oracle.opatchauto.gi.HostCallExample";
        // The mixed-case GenerateApplySteps and the lower-case generaterollbacksteps both resolve
        // to their commands.
        TestGrid.Result r = g.run(example, "giutil", "GenerateApplySteps", "apply", g.patch.toString());
        assertTrue(r.out.contains(g.db + "/OPatch/opatch napply"), r.toString());
        r = g.run(example, "giutil", "generaterollbacksteps", "rollback", g.patch.toString());
        assertTrue(r.out.contains(g.db + "/OPatch/opatch nrollback"), r.toString());
        assertEquals("", g.read("calls.log"));

        Files.writeString(g.dir.resolve("cluster.properties"), g.read("cluster.properties").replace("stack.up=node1,node2", "stack.up=node2"));
        r = g.run(example, "giutil", "checkstackstatus");
        // Nodes are listed in the description's nodes order (node2, then node1), each with UP or
        // DOWN from stack.up.
        assertEquals("Clusterware stack status are:node2:UP;node1:DOWN\n", r.out);

        r = g.run(example, "giutil", "lspatches");
        // The failure is reported against the grid home that OPatch.ORACLE_HOME names.
        assertEquals("Command failed: Unknown option on Oracle Home \"" + g.grid + "\"\n", r.out);
    }

    @Test
    void prereqHandlers() throws Exception
    {
        TestGrid g = new TestGrid(tmp);
        String example = "oracle.opatchauto.gi.HostCallExample";
        TestGrid.Result r = g.run(example, "giprereq", "phbasedir", g.patch.toString());
        // phbasedir fills only the directory and leaves the file null; phbasefile at 267 does the
        // opposite.
        assertEquals("Patch base directory: " + g.patch + ", patch base file: null\n", r.out);
        r = g.run(example, "giprereq", "phbasefile", g.dir.resolve("oratab").toString());
        assertEquals("Patch base directory: null, patch base file: " + g.dir.resolve("oratab") + "\n", r.out);

        r = g.run(example, "giprereq", "phbasedir", "/no/such/dir");
        // A path that does not exist is rejected as an argument error.
        assertTrue(r.out.endsWith("Argument error: System patch base location is not valid.\n"), r.toString());
        r = g.run(example, "giprereq", "phbasefile", "/no/such/file");
        assertTrue(r.out.endsWith("Argument error: System patch base file is not valid.\n"), r.toString());

        r = g.run(example, "giprereq", "conflicts", "x");
        // An unknown prereq name gets the prompt to specify a prereq.
        assertTrue(r.out.contains("Please specify the prereq to be executed."), r.toString());
    }
}
