/*
 * Drives the checkpoint library directly on files under a temp folder, without a child JVM. The
 * first test writes a core session file by hand, recovers it and checks which commands run, in
 * what order, and that no failed session remains afterwards. The second reads another node's
 * checkpoint folder through the remote index and session classes. That test checks how states,
 * levels, descriptions and missing names are read from the key=value entries.
 */
package oracle.opatchauto.gi.checkpoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A home's core checkpoint session recovered, and another node's sessions read. */
class CheckPointLibraryTest
{
    @TempDir
    Path tmp;

    /**
     * Passes the constructor through, so the test can build an OPatchCoreCheckPointManager for a
     * home, base folder and session name.
     */
    static class CoreManager extends OPatchCoreCheckPointManager
    {
        CoreManager(String home, String base, String session)
        {
            super(home, base, session);
        }
    }

    @Test
    void recoverRunsTheRestorePatchgenAndMakeCommands() throws Exception
    {
        String home = tmp.resolve("home").toString();
        String base = tmp.toString();
        Path ran = tmp.resolve("ran");
        Path make = tmp.resolve("make_actions");
        Files.writeString(make, "echo make1 >> " + ran + "\necho make2 >> " + ran + "\n");
        // The path is asked of a manager so the hand-written file lies where recovery reads it.
        Path file = Paths.get(new CoreManager(home, base, "apply").getCheckPointSessionFile());
        Files.createDirectories(file.getParent());
        // The format is "count" followed by entries keyed by index: name, state and any prop.*
        // values. Here only entry 1, the apply patching step, has state 2, the failed state. It
        // carries a restore command and a file of make actions. Entry 2 holds two patchgen
        // commands joined by a comma.
        Files.writeString(file, "count=3\n"
                + "0.name=" + OPatchStateCheckPoint.PRE_PATCH_APPLICATION.getCheckPointName() + "\n0.state=3\n"
                + "1.name=" + OPatchStateCheckPoint.ORACLE_HOME_PATCHING_FOR_APPLY.getCheckPointName() + "\n1.state=2\n"
                + "1.prop.restore_command=echo restore >> " + ran + "\n1.prop.make_actions=" + make + "\n"
                + "2.name=" + OPatchStateCheckPoint.RUN_PATCHGEN.getCheckPointName() + "\n2.state=3\n"
                + "2.prop.restore_patchgen=echo patchgen1 >> " + ran + ",echo patchgen2 >> " + ran + "\n");
        // another failed file, from before the home's patching started
        Path other = file.resolveSibling("other.ckp");
        // The second file fails at an earlier checkpoint; after recovery the index must list no
        // failed file, this one included.
        Files.writeString(other, "count=1\n0.name=" + OPatchStateCheckPoint.PRE_PATCH_APPLICATION.getCheckPointName() + "\n0.state=2\n");

        CoreManager manager = new CoreManager(home, base, "apply");
        assertTrue(manager.recoverable());
        assertTrue(manager.recover());
        // Recovery runs the restore command, then each patchgen command split at the comma, then
        // the make_actions file line by line.
        assertEquals("restore\npatchgen1\npatchgen2\nmake1\nmake2\n", Files.readString(ran));
        CoreManager again = new CoreManager(home, base, "apply");
        // A new manager finds the session emptied and nothing left to recover.
        assertTrue(again.getOPatchCheckPointSession().getAllCheckPoints().isEmpty());
        assertFalse(again.recoverable());
        assertTrue(new OPatchCheckPointIndexSession(base, "opatchauto").getFailedCheckPointFiles().isEmpty());
    }

    @Test
    void remoteNodeFailedCheckPointsAreRead() throws Exception
    {
        // Another node's sessions lie under checkpoints/<node>/<session> in the base folder.
        Path dir = tmp.resolve("checkpoints/node2/opatchauto");
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("done.ckp"), "count=1\n0.name=step1\n0.state=3\n");
        // Entries 0 and 2 have state 2 (failed); entry 1 has state 3. Entry 0 carries a
        // description, and entry 2 carries level 2.
        Files.writeString(dir.resolve("failed.ckp"), "count=3\n0.name=step1\n0.state=2\n0.desc=oracle\n"
                + "1.name=step2\n1.state=3\n2.name=step3\n2.state=2\n2.level=2\n");

        OPatchRemoteCheckPointIndexSession index = new OPatchRemoteCheckPointIndexSession("node2", tmp.toString(), "opatchauto");
        assertEquals(2, index.getAllCheckPointFiles().size());
        // A file counts as failed only when it has a state 2 entry, so done.ckp is left out.
        assertEquals("[failed.ckp]", index.getFailedCheckPointFiles().keySet().toString());

        OPatchRemoteCheckPointSession session = index.getRemoteCheckPointSession("failed.ckp");
        session.setIndexSessionObject(index);
        assertEquals("node2", session.getRemoteNode());
        assertEquals(3, session.getAllCheckPoints().size());
        // Two of the three entries are failed: step1 and step3.
        assertEquals(2, session.getAllFailedCheckPoints().size());
        OPatchCheckPoint last = session.getLastFailedCheckPoint();
        assertEquals("step3", last.getCheckPointName());
        // The last failed entry is the highest index, step3. Its level=2 reads as MINOR.
        assertEquals(OPatchCheckPoint.StateLevel.MINOR, last.getCheckPointLevel());
        assertEquals(OPatchCheckPoint.StateStatus.FAIL, session.getCheckPoint("step1").getCheckPointState());
        // desc is read back as the checkpoint description.
        assertEquals("oracle", session.getCheckPoint("step1").getCheckPointDesc());
        // An unknown checkpoint name gives null.
        assertNull(session.getCheckPoint("step4"));
        // Linked to its index, the session reports the index's one failed file.
        assertEquals(1, session.getFailedCheckPointFiles().size());
    }
}
