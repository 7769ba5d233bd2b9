/*
 * Runs apply and rollback with -generateSteps, which print the planned commands and run none. The
 * at helper finds each expected command in the output. Comparing the returned offsets proves the
 * order in which the commands are printed. Empty calls.log and inventory files prove nothing ran.
 */
package oracle.opatchauto.gi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** apply/rollback -generateSteps print the planned steps and run none. */
class GenerateStepsTest
{
    @TempDir
    Path tmp;

    /**
     * Fails the test with the whole output when the text is missing. Otherwise it returns the
     * offset, so a smaller value means printed earlier.
     */
    private static int at(String out, String text)
    {
        int i = out.indexOf(text);
        assertTrue(i >= 0, "missing \"" + text + "\" in:\n" + out);
        return i;
    }

    @Test
    void applyStepsPatchGridThenDatabaseHome() throws Exception
    {
        TestGrid g = new TestGrid(tmp);
        String user = System.getProperty("user.name");
        TestGrid.Result r = g.tool("apply", g.patch.toString(), "-generateSteps");
        assertEquals(0, r.code, r.toString());
        // The text block for root starts with its user line, then the prepatch command.
        int pre = at(r.out, "as user \"root\":\n" + g.grid + "/crs/install/rootcrs.pl -prepatch");
        // The grid home gets both ids, as the current JVM user.
        int gridApply = at(r.out, "as user \"" + user + "\":\n" + g.grid + "/OPatch/opatch napply " + g.patch
                + " -oh " + g.grid + " -local -id 111,222");
        int post = at(r.out, g.grid + "/crs/install/rootcrs.pl -postpatch");
        // The trailing space pins the id list to exactly 222 before the next option.
        int dbApply = at(r.out, g.db + "/OPatch/opatch napply " + g.patch + " -oh " + g.db + " -local -id 222 ");
        int datapatch = at(r.out, "ORACLE_HOME=" + g.db + " ORACLE_SID=orcl1 " + g.db + "/OPatch/datapatch");
        // Expected order: prepatch, grid napply, postpatch, database napply, datapatch.
        assertTrue(pre < gridApply && gridApply < post && post < dbApply && dbApply < datapatch, r.out);
        assertEquals("", g.read("calls.log"));
        assertEquals("", g.read("grid/inventory/installed_patches.txt"));
    }

    @Test
    void rollbackStepsTakeTheHomesInReverse() throws Exception
    {
        TestGrid g = new TestGrid(tmp);
        TestGrid.Result r = g.tool("rollback", g.patch.toString(), "-generateSteps");
        assertEquals(0, r.code, r.toString());
        int dbRollback = at(r.out, g.db + "/OPatch/opatch nrollback -oh " + g.db + " -local -id 222 ");
        int gridRollback = at(r.out, g.grid + "/OPatch/opatch nrollback -oh " + g.grid + " -local -id 111,222 ");
        // Rollback takes the homes in reverse: database home first, then grid.
        assertTrue(dbRollback < gridRollback, r.out);
        assertEquals("", g.read("calls.log"));
    }

    @Test
    void missingSubPatchFolderFailsThePatchCollection() throws Exception
    {
        TestGrid g = new TestGrid(tmp);
        // File.delete succeeds on the empty folder 222, so the sub-patch location check fails.
        g.patch.resolve("222").toFile().delete();
        TestGrid.Result r = g.tool("apply", g.patch.toString(), "-generateSteps");
        assertNotEquals(0, r.code, r.toString());
        assertTrue(r.out.contains("The location \"" + g.patch.resolve("222") + "\" of sub patch does not exist."), r.toString());
    }
}
