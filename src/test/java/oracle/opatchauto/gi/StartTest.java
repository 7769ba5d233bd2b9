/*
 * Calls the GIPatching and PatchPathReader mains in a child JVM and checks their exit codes and
 * output. The tests cover help for the tool and for each session, the version lines, the argument
 * errors that end with exit code 232, and PatchPathReader writing the patch location to
 * patchloc.txt in the grid folder. PatchPathReader exits 236 without arguments and 1 when the file
 * cannot be written.
 */
package oracle.opatchauto.gi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Help, version, argument checks and the patch location reader, from their mains. */
class StartTest
{
    @TempDir
    Path tmp;

    @Test
    void helpPrintsTheSessionsHelpFile() throws Exception
    {
        TestGrid g = new TestGrid(tmp);
        TestGrid.Result r = g.tool("-help");
        assertEquals(0, r.code, r.toString());
        assertTrue(r.out.contains("Usage: opatchauto <session>"), r.toString());
        r = g.tool("-h");
        assertTrue(r.out.contains("Usage: opatchauto <session>"), r.toString());
        // Help after a session name gives that session's usage, not the general one.
        r = g.tool("apply", "-help");
        assertTrue(r.out.contains("Usage: opatchauto apply"), r.toString());
        r = g.tool("resume", "-h");
        assertTrue(r.out.contains("Usage: opatchauto resume"), r.toString());
    }

    @Test
    void versionPrintsToolPlannerAndModelBuild() throws Exception
    {
        TestGrid.Result r = new TestGrid(tmp).tool("version");
        assertEquals(0, r.code, r.toString());
        // The version line must carry the Version.OPATCHAUTO_VERSION constant.
        assertTrue(r.out.contains("OPatchauto  version: " + Version.OPATCHAUTO_VERSION), r.toString());
        assertTrue(r.out.contains("OPlan       version: 12.1"), r.toString());
        assertTrue(r.out.contains("OsysModel build: "), r.toString());
    }

    @Test
    void badArgumentsExit232WithTheirMessages() throws Exception
    {
        TestGrid g = new TestGrid(tmp);
        String patch = g.patch.toString();
        TestGrid.Result r = g.tool("apply", patch, "-bogus");
        assertEquals(232, r.code, r.toString());
        assertTrue(r.out.contains("-bogus"), r.toString());

        // tmp holds no bundle.xml and the -oh path is missing. Both errors appear in one run, so
        // checking goes on past the first bad argument.
        r = g.tool("apply", tmp.toString(), "-oh", "/no/such/home");
        assertEquals(232, r.code, r.toString());
        assertTrue(r.out.contains("there is no bundle.xml"), r.toString());
        assertTrue(r.out.contains("Invalid oh path: /no/such/home"), r.toString());

        // A database not configured and -database used with -oh are each reported.
        r = g.tool("apply", patch, "-oh", g.db.toString(), "-database", "orcl,nodb");
        assertEquals(232, r.code, r.toString());
        assertTrue(r.out.contains("\"nodb\" is not configured"), r.toString());
        assertTrue(r.out.contains("'-database' option cannot be specified when '-oh'"), r.toString());

        r = g.tool("version", "-analyze");
        assertEquals(232, r.code, r.toString());
        assertTrue(r.out.contains("'-analyze' cannot be an argument for version"), r.toString());
    }

    @Test
    void patchPathReaderWritesTheLocation() throws Exception
    {
        TestGrid g = new TestGrid(tmp);
        TestGrid.Result r = g.run("oracle.opatchauto.gi.PatchPathReader");
        // Without arguments the reader prints its version and exits 236.
        assertEquals(236, r.code, r.toString());
        assertTrue(r.out.contains("OPatchauto Version " + Version.OPATCHAUTO_VERSION), r.toString());

        r = g.run("oracle.opatchauto.gi.PatchPathReader", "apply", g.patch.toString());
        assertEquals(0, r.code, r.toString());
        // The file holds the path exactly, with no newline.
        assertEquals(g.patch.toString(), g.read("patchloc.txt"));

        Files.delete(tmp.resolve("patchloc.txt"));
        // A folder in place of patchloc.txt makes the write fail, giving exit 1.
        Files.createDirectory(tmp.resolve("patchloc.txt"));
        r = g.run("oracle.opatchauto.gi.PatchPathReader", "apply", g.patch.toString());
        assertEquals(1, r.code, r.toString());
    }
}
