/*
 * Runs the GIPatching main in a child JVM against a fresh TestGrid for each test. Each test judges
 * the result by the exit code, the merged output, each home's installed_patches.txt and the
 * calls.log that every host script appends to. On the default grid the grid home takes sub-patches
 * 111 and 222, and the database home takes only 222. A successful session must leave neither
 * base/checkpoints nor the session XML behind. A failed one keeps both.
 */
package oracle.opatchauto.gi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** apply, apply -analyze and rollback on made homes. */
class ApplyTest
{
    @TempDir
    Path tmp;

    @Test
    void applyThenRollbackChangesTheInventoriesAndCleansUp() throws Exception
    {
        TestGrid g = new TestGrid(tmp);
        TestGrid.Result r = g.tool("apply", g.patch.toString());
        assertEquals(0, r.code, r.toString());
        // The opatch script appends each id of "-id 111,222" in order, which gives two lines.
        assertEquals("111\n222\n", g.read("grid/inventory/installed_patches.txt"));
        // Only 222, the sub-patch whose targets include rac, reaches the database home.
        assertEquals("222\n", g.read("db/inventory/installed_patches.txt"));
        // The stack is prepared with rootcrs -prepatch and the database stopped before any home is
        // patched.
        assertTrue(g.read("calls.log").startsWith("rootcrs -prepatch\nsrvctl stop\n"), g.read("calls.log"));
        // datapatch runs last, once, with ORACLE_SID orcl1: the instance that the cluster
        // description gives for local node node1.
        assertTrue(g.read("calls.log").endsWith("srvctl start\ndatapatch orcl1\n"), g.read("calls.log"));
        assertFalse(Files.exists(tmp.resolve("base/checkpoints")));
        assertFalse(Files.exists(g.sessionXml()));

        r = g.tool("rollback", g.patch.toString());
        assertEquals(0, r.code, r.toString());
        // The script's grep -vx drops each rolled-back id line, so both inventories end up empty.
        assertEquals("", g.read("grid/inventory/installed_patches.txt"));
        assertEquals("", g.read("db/inventory/installed_patches.txt"));
        assertFalse(Files.exists(tmp.resolve("base/checkpoints")));
        assertFalse(Files.exists(g.sessionXml()));
    }

    @Test
    void analyzeListsTheStepsRunsNoneAndWarnsOfADownDatabase() throws Exception
    {
        TestGrid g = new TestGrid(tmp);
        // orcl now has its only instance on node2, while the local node is node1. This makes the
        // database count as down on this node.
        g.cluster("node2:orcl2");
        TestGrid.Result r = g.tool("apply", g.patch.toString(), "-analyze");
        assertEquals(0, r.code, r.toString());
        assertTrue(r.out.contains(GIStringResource.OPATCH_AUTO_INTERACTIVE_ANALYZE_MSG), r.toString());
        assertTrue(r.out.contains(g.grid + "/OPatch/opatch napply"), r.toString());
        // With its only database skipped, the database home gets no napply step.
        assertFalse(r.out.contains(g.db + "/OPatch/opatch napply"), r.toString());
        assertTrue(r.out.contains("The \"admin\" managed database \"orcl\" is down and has been skipped."), r.toString());
        // -analyze prints the plan but runs no host program.
        assertEquals("", g.read("calls.log"));
        assertEquals("", g.read("grid/inventory/installed_patches.txt"));
    }

    @Test
    void failingStepStopsWithExit2AndKeepsTheSession() throws Exception
    {
        TestGrid g = new TestGrid(tmp);
        // Writing to stderr works because run() merges stderr into the captured output.
        TestGrid.write(g.db.resolve("OPatch/opatch"), "#!/bin/bash\necho 'no space left' >&2\nexit 1\n");
        TestGrid.Result r = g.tool("apply", g.patch.toString());
        assertEquals(2, r.code, r.toString());
        assertTrue(r.out.contains("no space left"), r.toString());
        assertFalse(g.read("calls.log").contains("datapatch"), g.read("calls.log"));
        // The grid home patched before the failure is not rolled back.
        assertEquals("111\n222\n", g.read("grid/inventory/installed_patches.txt"));
        assertTrue(Files.exists(g.sessionXml()));
        try (var files = Files.list(tmp.resolve("base/checkpoints/opatchauto")))
        {
            // Exactly one checkpoint file is kept for the failed session.
            assertEquals(1, files.count());
        }
    }

    @Test
    void rollbackOfAPatchNotInstalledFails() throws Exception
    {
        TestGrid g = new TestGrid(tmp);
        TestGrid.Result r = g.tool("rollback", g.patch.toString());
        assertEquals(2, r.code, r.toString());
        assertTrue(r.out.contains("Patch Validation: FAILED"), r.toString());

        // a composite sub-patch: only its active constituent b is looked for
        Files.createDirectories(g.patch.resolve("111/a"));
        // Missing ids are reported joined by a comma in bundle order: b stands where 111 was, then
        // 222.
        Files.createDirectories(g.patch.resolve("111/b"));
        r = g.tool("rollback", g.patch.toString());
        assertEquals(2, r.code, r.toString());
        assertTrue(r.out.contains("The patch(es) \"b,222\" does not exist"), r.toString());
        assertEquals("", g.read("calls.log"));
    }

    @Test
    void sessionValidationFailuresRunNoStep() throws Exception
    {
        TestGrid g = new TestGrid(tmp);
        // Without the grid home's ocm.rsp, parameter validation fails before any step.
        Files.delete(g.grid.resolve("OPatch/ocm.rsp"));
        TestGrid.Result r = g.tool("apply", g.patch.toString());
        assertEquals(2, r.code, r.toString());
        assertTrue(r.out.contains("OCM Response file could not be found.\nParameter Validation: FAILED"), r.toString());

        // oratab serves only as an existing file for -ocmrf. The base folder is empty and is
        // rejected as an Oracle home.
        r = g.tool("apply", g.patch.toString(), "-ocmrf", g.dir.resolve("oratab").toString(), "-oh", g.dir.resolve("base").toString());
        assertEquals(2, r.code, r.toString());
        assertTrue(r.out.contains("This is not a valid Oracle Home - " + g.dir.resolve("base")), r.toString());

        // A bundle marked system="false" is refused at rollback.
        TestGrid.write(g.patch.resolve("bundle.xml"), "<bundle system=\"false\"><subpatch location=\"111\" targets=\"crs\"/></bundle>");
        r = g.tool("rollback", g.patch.toString());
        assertEquals(2, r.code, r.toString());
        assertTrue(r.out.contains("Incoming patch is not System Patch."), r.toString());

        g.cluster("node1:orcl1");
        // With stack.up listing only node2, the local node node1 has no running clusterware.
        Files.writeString(g.dir.resolve("cluster.properties"), g.read("cluster.properties").replace("stack.up=node1,node2", "stack.up=node2"));
        r = g.tool("rollback", g.patch.toString());
        assertEquals(2, r.code, r.toString());
        assertTrue(r.out.contains("Clusterware is either not running or not configured."), r.toString());
        // None of the four rejected sessions ran a host program.
        assertEquals("", g.read("calls.log"));
    }
}
