/*
 * Checks resume against session data left by an earlier run. The first test makes the database
 * home's napply fail until a marker file exists. It then shows that resume repeats only the
 * unfinished steps and clears the session, lock and checkpoints on success. The second makes
 * rootcrs -postpatch fail until a reboot file exists, so resume must repeat postpatch and go on
 * with the database home. The third covers resume with no session and with extra options.
 */
package oracle.opatchauto.gi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** resume after a failed or reboot-interrupted apply. */
class ResumeTest
{
    @TempDir
    Path tmp;

    @Test
    void resumeRunsOnlyTheUnfinishedStepsInOrder() throws Exception
    {
        TestGrid g = new TestGrid(tmp);
        Path opatch = g.db.resolve("OPatch/opatch");
        Path marker = tmp.resolve("marker");
        // replaceFirst on the first newline puts the check right after the shebang line. Every
        // call exits 1 before logging or touching the inventory.
        Files.writeString(opatch, Files.readString(opatch).replaceFirst("\n", "\n[ -f " + marker + " ] || exit 1\n"));
        assertEquals(2, g.tool("apply", g.patch.toString()).code);

        TestGrid.Result r = g.tool("resume");
        // Resume while the step still fails exits 2 again and keeps the session.
        assertEquals(2, r.code, r.toString());
        assertTrue(Files.exists(g.sessionXml()));

        Files.createFile(marker);
        // datapatch now fails without logging. The run must still succeed, with only a warning
        // naming orcl.
        TestGrid.write(g.db.resolve("OPatch/datapatch"), "#!/bin/bash\nexit 1\n");
        // Clearing calls.log leaves only the successful resume's calls to compare.
        Files.delete(tmp.resolve("calls.log"));
        r = g.tool("resume");
        assertEquals(0, r.code, r.toString());
        assertTrue(r.out.contains("[WARNING] SQL changes, if any, could not be applied on the following database(s):orcl"), r.toString());
        assertTrue(r.out.contains(GIStringResource.OPATCH_AUTO_VALID_RESUME_SESSION_MSG), r.toString());
        // Only the database home's napply and srvctl start are repeated. The grid steps and srvctl
        // stop done before the failure do not run again.
        assertTrue(g.read("calls.log").matches("opatch napply .* -oh " + g.db + " .*\nsrvctl start\n"), g.read("calls.log"));
        assertEquals("222\n", g.read("db/inventory/installed_patches.txt"));
        // The inventory writer lock made by TestGrid is removed when the session finishes.
        assertFalse(Files.exists(tmp.resolve("oraInventory/locks/writer.lock")));
        assertFalse(Files.exists(tmp.resolve("base/checkpoints")));
        assertFalse(Files.exists(g.sessionXml()));
    }

    @Test
    void resumeAfterARebootFinishesTheSession() throws Exception
    {
        TestGrid g = new TestGrid(tmp);
        Path rebooted = tmp.resolve("rebooted");
        // This rootcrs logs every call but fails -postpatch with the reboot message until the
        // rebooted file exists.
        TestGrid.write(g.grid.resolve("crs/install/rootcrs.pl"), "#!/bin/bash\necho \"rootcrs $*\" >> " + tmp + "/calls.log\n"
                + "[ $1 = -postpatch ] && [ ! -f " + rebooted + " ] && echo '" + GIStringResource.REBOOT_PATCHING_ERROR_MSG + "' && exit 1\nexit 0\n");
        TestGrid.Result r = g.tool("apply", g.patch.toString());
        assertEquals(2, r.code, r.toString());
        assertTrue(r.out.contains("run 'opatchauto resume'"), r.toString());
        assertFalse(g.read("calls.log").contains("datapatch"));

        Files.createFile(rebooted);
        r = g.tool("resume");
        assertEquals(0, r.code, r.toString());
        // -postpatch appears twice, the failed call and the one repeated by resume. Then come
        // stop, the database napply with its -customLogDir under the grid home, start and
        // datapatch.
        assertTrue(g.read("calls.log").endsWith("rootcrs -postpatch\nrootcrs -postpatch\nsrvctl stop\nopatch napply "
                + g.patch + " -oh " + g.db + " -local -id 222 -customLogDir " + g.grid + "/cfgtoollogs/opatchauto\n"
                + "srvctl start\ndatapatch orcl1\n"), g.read("calls.log"));
        assertFalse(Files.exists(g.sessionXml()));
    }

    @Test
    void resumeWithoutSessionDataOrWithOptionsDoesNothing() throws Exception
    {
        TestGrid g = new TestGrid(tmp);
        TestGrid.Result r = g.tool("resume");
        assertEquals(0, r.code, r.toString());
        // With no session data, resume only prints a message and exits 0.
        assertTrue(r.out.contains(GIStringResource.OPATCH_AUTO_INVALID_RESUME_SESSION_MSG), r.toString());

        r = g.tool("resume", "-oh", g.grid.toString());
        assertEquals(232, r.code, r.toString());
        assertTrue(r.out.contains("resume session must not use any additional arguments."), r.toString());
        // When options are rejected, the writer lock already present is left in place.
        assertTrue(Files.exists(tmp.resolve("oraInventory/locks/writer.lock")));
    }
}
