/*
 * Builds a small grid under the given folder for the tests. A grid home and a database home get
 * executable bash scripts for opatch, datapatch and srvctl, and the grid home also gets
 * rootcrs.pl. Every script appends its call to calls.log, and opatch also edits the home's
 * installed_patches.txt. run() starts a main in a child JVM with system properties that point the
 * tool at cluster.properties, oratab, the grid folder and the grid home. It returns the exit code
 * and the merged output. Tests may overwrite any of these files, or call cluster() again, before
 * running the tool.
 */
package oracle.opatchauto.gi;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A made grid for the tests: a grid home and a database home whose host programs are small
 * scripts (opatch adds or removes the patch IDs in the stand-in inventory file; every script notes
 * its call in calls.log), the cluster description, an oratab, a central inventory and a system
 * patch with a crs sub-patch 111 and a crs/rac sub-patch 222. Mains run in a child JVM.
 */
class TestGrid
{
    final Path dir;
    final Path grid;
    final Path db;
    final Path patch;

    TestGrid(Path dir) throws IOException
    {
        this.dir = dir;
        grid = dir.resolve("grid");
        db = dir.resolve("db");
        patch = dir.resolve("patch");
        for (Path home : new Path[] { grid, db })
        {
            // The first argument is the operation; the loop keeps the values after -oh and -id.
            // For napply each comma-separated id is appended to
            // <oh>/inventory/installed_patches.txt. Any other operation drops lines equal to the
            // id, via grep -vx into a .new file that then replaces the inventory. Example: "napply
            // P -oh grid -local -id 111,222" appends 111 then 222.
            write(home.resolve("OPatch/opatch"), "#!/bin/bash\necho \"opatch $*\" >> " + dir + "/calls.log\n"
                    + "op=$1; shift; while [ $# -gt 0 ]; do case $1 in -oh) oh=$2; shift;; -id) ids=$2; shift;; esac; shift; done\n"
                    + "inv=$oh/inventory/installed_patches.txt\n"
                    + "for id in ${ids//,/ }; do if [ $op = napply ]; then echo $id >> $inv;"
                    + " else grep -vx $id $inv > $inv.new; mv $inv.new $inv; fi; done\n");
            // Logging $ORACLE_SID lets the tests see which instance datapatch ran for.
            write(home.resolve("OPatch/datapatch"), "#!/bin/bash\necho \"datapatch $ORACLE_SID\" >> " + dir + "/calls.log\n");
            // Only the first argument is logged, so calls.log shows just "srvctl start" or "srvctl
            // stop".
            write(home.resolve("bin/srvctl"), "#!/bin/bash\necho \"srvctl $1\" >> " + dir + "/calls.log\n");
            write(home.resolve("oui/oraparam.ini"), "INSTALLER_VERSION=12.1.0.2.0\n");
            write(home.resolve("inventory/installed_patches.txt"), "");
        }
        write(grid.resolve("crs/install/rootcrs.pl"), "#!/bin/bash\necho \"rootcrs $*\" >> " + dir + "/calls.log\n");
        write(grid.resolve("OPatch/ocm.rsp"), "");
        write(grid.resolve("oraInst.loc"), "inventory_loc=" + dir.resolve("oraInventory") + "\n");
        // The writer lock exists from the start; ResumeTest checks when it is removed or kept.
        write(dir.resolve("oraInventory/locks/writer.lock"), "");
        Files.createDirectories(dir.resolve("base"));
        // The comment and blank lines come before the single entry for orcl in the database home.
        write(dir.resolve("oratab"), "# oratab\n\norcl:" + db + ":N\n");
        cluster("node1:orcl1,node2:orcl2");
        write(patch.resolve("bundle.xml"), "<bundle system=\"true\">\n  <subpatch location=\"111\" targets=\"crs\"/>\n"
                + "  <subpatch location=\"222\" targets=\"crs,rac\"/>\n</bundle>\n");
        // Sub-patch folders must exist, or patch collection fails, as GenerateStepsTest shows.
        Files.createDirectories(patch.resolve("111"));
        Files.createDirectories(patch.resolve("222"));
    }

    /** Writes the cluster description, with the instances of orcl as given. */
    void cluster(String orclInstances) throws IOException
    {
        // Nodes are listed as node2,node1 while the local node is node1; HostCallTest relies on
        // this order. stack.up lists both nodes, and tests edit it to bring nodes down.
        write(dir.resolve("cluster.properties"), "grid.home=" + grid + "\ntype=CRS\nversion=12.1.0.2.0\n"
                + "nodes=node2,node1\nlocal.node=node1\nstack.up=node1,node2\noracle.base=" + dir.resolve("base") + "\n"
                + "databases=orcl\ndb.orcl.home=" + db + "\ndb.orcl.managed=admin\ndb.orcl.instances=" + orclInstances + "\n");
    }

    static void write(Path file, String text) throws IOException
    {
        // Parent folders are created, so any path under dir can be written in one call.
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
        // Only shebang scripts are made executable, so the tool can run them as programs.
        if (text.startsWith("#!"))
            file.toFile().setExecutable(true);
    }

    String read(String relative) throws IOException
    {
        Path file = dir.resolve(relative);
        // A missing file reads as an empty string, so an absent calls.log counts as "nothing ran".
        return Files.exists(file) ? Files.readString(file) : "";
    }

    Path sessionXml()
    {
        return grid.resolve("cfgtoollogs/opatchauto/giSessionInfo.xml");
    }

    /** Runs the tool's start with the arguments; returns the exit code and the output. */
    Result tool(String... args) throws Exception
    {
        // Every call to tool() starts a new JVM, so no state is kept between calls except the
        // files under dir.
        return run("oracle.opatchauto.gi.GIPatching", args);
    }

    Result run(String mainClass, String... args) throws Exception
    {
        // The child reuses this JVM's java binary and class path, so main and test classes are
        // both found.
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"),
                "-Dstandin.cluster=" + dir.resolve("cluster.properties"),
                "-DOPatchauto.ORATAB_LOC=" + dir.resolve("oratab"),
                "-DOPatchauto.PATCHWORK_PATH=" + dir,
                "-DOPatch.ORACLE_HOME=" + grid, mainClass));
        cmd.addAll(Arrays.asList(args));
        // stderr is merged into stdout, and the working folder is dir.
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        // The output is read to end of stream before waiting, so the child never blocks on a full
        // pipe.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor(60, TimeUnit.SECONDS);
        return new Result(p.exitValue(), out);
    }

    static class Result
    {
        final int code;
        final String out;

        Result(int code, String out)
        {
            this.code = code;
            this.out = out;
        }

        /**
         * Used as the assertion message, so a failure shows the exit code and the full output.
         */
        public String toString()
        {
            return "exit " + code + ":\n" + out;
        }
    }
}
