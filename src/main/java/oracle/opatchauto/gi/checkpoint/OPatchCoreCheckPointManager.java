/*
 * Rolls a core patch session back from its saved checkpoints, choosing the apply checkpoints when
 * the inherited sessionName is apply or napply and the rollback ones otherwise. recover() first
 * asks recoverable(), which reads the home-patching and restore checkpoints of the inherited
 * session cps. If recovery is needed, it loads each failed checkpoint file's own session through
 * cpis, reruns that file's recorded restore, patchgen and make commands, and clears and saves the
 * file's session while every step so far has succeeded. When all of them succeed, the patch_locked
 * file is set for deletion at exit.
 */
package oracle.opatchauto.gi.checkpoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import oracle.opatch.OPatchEnv;
import oracle.opatch.SystemCall;
import oracle.opatchauto.gi.GILogger;
import oracle.sysman.oii.oiix.OiixFunctionOps;

/**
 * Adds only recovery logic; the session state it reads (cps, cpis, sessionName) is inherited.
 */
public class OPatchCoreCheckPointManager extends OPatchCheckPointManager
{
    protected OPatchCoreCheckPointManager(String oracleHomePath, String baseLoc,
                                          String sessionName)
    {

        super(oracleHomePath, baseLoc, sessionName);

    }

    /**
     * Recover from last failed checkpoint of CheckPointSession
     *
     * @return true: if recover successful.
     *         false: if recover fail.
     */
    public boolean recover()
    {
        StringBuffer buff =
                new StringBuffer("OPatchCoreCheckPointManager::restoreFromFailedCheckPoint() called");
        GILogger.debug(buff);
        // Starts true and is only ever set to false, so one failed command in any file keeps it
        // false for every later file and for the final lock step.
        boolean success = true;

        if (!this.recoverable())
        {
            buff =
                    new StringBuffer(
                            "There is no need to recovery from previous session. Previous session may be successful or opatch auto-restore is successful");
            GILogger.log(buff.toString());
            // Clearing before saving means the save sees an empty checkpoint list.
            cps.getAllCheckPoints().clear();
            cps.saveCheckPointSession();
            return success;
        }

        GILogger.log("Previous session is not successful, opatch needs to try to recovery from last failed checkpoint.");

        /**
         * One Nodal Patching Restore process
         */

        HashMap failedFiles = cps.getFailedCheckPointFiles();
        // Each key names one failed checkpoint file. Inside this loop, every lookup, clear and save
        // acts on that file's own session.
        Iterator iter = failedFiles.keySet().iterator();
        while (iter.hasNext())
        {
            // The map is raw, so keys are turned into file names with toString().
            String ckpFileName = iter.next().toString();
            // Every lookup below reads this file's session, not cps.
            OPatchCheckPointSession fileCps = cpis.getCheckPointSession(ckpFileName);
            OPatchCheckPoint checkpoint = null;
            OPatchCheckPointProperty prop = null;
            String restoreCmd = null;
            String makeFile = null;
            /**
             * Run the restore command
             */
            if (sessionName.equalsIgnoreCase("apply") || sessionName.equalsIgnoreCase("napply"))
                checkpoint =
                        fileCps.getCheckpoint(OPatchStateCheckPoint.ORACLE_HOME_PATCHING_FOR_APPLY.getCheckPointName());
            else
                checkpoint =
                        fileCps.getCheckpoint(OPatchStateCheckPoint.ORACLE_HOME_PATCHING_FOR_ROLLBACK.getCheckPointName());

            // A file without that checkpoint has no restore command and no make actions.
            if (checkpoint != null)
            {
                // Both properties come from the same home-patching checkpoint; restore_command
                // feeds the restore run and make_actions gives the path of a file of make
                // commands.
                prop = checkpoint.getCheckPointProperty("restore_command");
                restoreCmd = prop.getValue().toString();
                prop = checkpoint.getCheckPointProperty("make_actions");
                makeFile = prop.getValue().toString();
            }

            // restoreCmd is still null here when the file has no home-patching checkpoint, and the
            // log shows "null".
            buff = new StringBuffer("Command stored in properties: " + restoreCmd);
            GILogger.debug(buff);

            // The checkpoint variable is reused for the inventory-update step.
            if (sessionName.equalsIgnoreCase("apply") || sessionName.equalsIgnoreCase("napply"))
                checkpoint =
                        fileCps.getCheckpoint(OPatchStateCheckPoint.UPDATE_INVENTORY_FOR_APPLY.getCheckPointName());
            else
                checkpoint =
                        fileCps.getCheckpoint(OPatchStateCheckPoint.UPDATE_INVENTORY_FOR_ROLLBACK.getCheckPointName());


            // The restore and patchgen commands run only if the inventory update is missing or not
            // SUCCESS; for example, an apply session whose inventory update succeeded skips
            // straight to the make actions.
            if (checkpoint == null
                    || checkpoint.getCheckPointState() != OPatchCheckPoint.StateStatus.SUCCESS)
            {
                SystemCall.ExecReturn rt = null;
                // A null or empty restore command is skipped, leaving rt null.
                if (restoreCmd != null && !restoreCmd.equals(""))
                {
                    rt = SystemCall.runtimeExec(restoreCmd);
                    if (!rt.isOK())
                    {
                        buff =
                                new StringBuffer("Failed to run restore[.sh|.bat] command: " + restoreCmd
                                        + "\n");
                        buff.append("Error message : " + rt.getErrorMessage());
                        GILogger.log(buff.toString());
                        // A failed restore does not stop the patchgen and make steps for this
                        // file.
                        success = false;
                    }
                }

                /**
                 * if there is run patchgen for this ckp file, then run the patchgen cmd to restore
                 * the patchlevel
                 */
                checkpoint =
                        fileCps.getCheckpoint(OPatchStateCheckPoint.RUN_PATCHGEN.getCheckPointName());
                if (checkpoint != null)
                {
                    prop =
                            checkpoint.getCheckPointProperty("restore_patchgen");
                    // The restore_patchgen value is passed to explodeString with a comma
                    // separator, and each resulting piece runs as its own command; for example, a
                    // value "a,b" runs a and then b.
                    String[] cmds = OiixFunctionOps.explodeString((String) prop.getValue(), ",");
                    for (int i = 0; i < cmds.length; i++)
                    {
                        // restoreCmd is reused so the failure message names the patchgen command
                        // that failed.
                        restoreCmd = cmds[i];
                        // A failure is logged and the loop goes on with the next piece.
                        rt = SystemCall.runtimeExec(restoreCmd);

                        if (!rt.isOK())
                        {
                            success = false;
                            buff =
                                    new StringBuffer(
                                            "Failed to restore patch level by running command: "
                                                    + restoreCmd + "\n");
                            buff.append("Error message : " + rt.getErrorMessage());
                            GILogger.log(buff.toString());
                        }
                    }
                }
            }

            /*
             * Run all make commands located in make_actions file if it exists.
             */
            File makeActionsFile = makeFile != null ? new File(makeFile) : null;
            // Make actions run whatever the inventory-update state is, but only when a path was
            // recorded and the file is present on disk.
            if (makeActionsFile != null && makeActionsFile.exists())
            {
                try
                {
                    BufferedReader fr = new BufferedReader(new FileReader(makeActionsFile));
                    String cmdLine;
                    while ((cmdLine = fr.readLine()) != null)
                    {
                        // Each line of the file runs as a separate command, in file order.
                        SystemCall.ExecReturn rt = SystemCall.runtimeExec(cmdLine);
                        if (!rt.isOK())
                        {
                            success = false;
                            buff =
                                    new StringBuffer(
                                            "Failed to run make commands locates in file \""
                                                    + makeActionsFile + "\".\n");
                            buff.append("Error message : " + rt.getErrorMessage());
                            GILogger.log(buff.toString());
                        }
                    }
                    fr.close();

                }
                catch (FileNotFoundException e)
                {
                    // A read error marks failure for the whole recovery but does not stop the loop
                    // over the remaining files.
                    GILogger.printStackTrace(e);
                    success = false;
                }
                catch (IOException e)
                {
                    GILogger.printStackTrace(e);
                    success = false;
                }
            }

            // A file's session is cleared and saved only while success is still true, so its
            // checkpoints stay on disk for a later try once any step has failed.
            if (success)
            {
                if (fileCps.getAllCheckPoints() != null)
                    fileCps.getAllCheckPoints().clear();
                fileCps.saveCheckPointSession();
            }
        }

        // Reached with success true only if every failed file restored fully.
        if (success)
        {
            /**
             * If all the checkpoint session files are restored successfully then the lock file
             * (patch_locked) is marked for deletion on exit
             */
            String oracleHomePath = OPatchEnv.getOracleHome();
            // The lock path is built from OPatchEnv's home rather than the constructor's path
            // argument.
            String patchStorageDirPath =
                    OPatchEnv.getPatchStorageDirectoryPath(oracleHomePath);
            String busyLockFileName =
                    patchStorageDirPath + File.separator + "patch_locked";
            File file = new File(busyLockFileName);
            // deleteOnExit removes the file only when the JVM exits normally, so the lock stays in
            // place for the rest of this run.
            file.deleteOnExit();
            // Unlike the no-recovery path, cps is cleared here but not saved.
            if (cps.getAllCheckPoints() != null)
            {
                cps.getAllCheckPoints().clear();
            }
        }
        return success;
    }


    /**
     * check if this OPatchCheckPointSession is in "recover" status, which means the Oracle home
     * patching checkpoint did not succeed and no successful restore checkpoint exists.
     *
     * @return true: if it is in recover state,
     *         false: if it is not.
     */
    public boolean recoverable()
    {
        // Example: an apply session whose home-patching checkpoint FAILed with no restore
        // checkpoint gives true, the same with a SUCCESS restore gives false, and no home-patching
        // checkpoint at all gives false.
        boolean recovery = false;
        OPatchCheckPoint cp = null;
        if (sessionName.equalsIgnoreCase("apply") || sessionName.equalsIgnoreCase("napply"))
            cp =
                    cps.getCheckpoint(OPatchStateCheckPoint.ORACLE_HOME_PATCHING_FOR_APPLY.getCheckPointName());
        else
            cp =
                    cps.getCheckpoint(OPatchStateCheckPoint.ORACLE_HOME_PATCHING_FOR_ROLLBACK.getCheckPointName());
        // No home-patching checkpoint means patching never reached the home, so there is nothing
        // to undo.
        if (cp == null)
            return recovery;
        recovery = cp.getCheckPointState() != OPatchCheckPoint.StateStatus.SUCCESS;

        if (!recovery)
            return recovery;
        // Only a SUCCESS restore checkpoint cancels recovery; a missing one or any other state
        // keeps it.
        cp =
                cps.getCheckpoint(OPatchStateCheckPoint.ORACLE_HOME_PATCHING_RESTORE.getCheckPointName());
        recovery = cp == null || cp.getCheckPointState() != OPatchCheckPoint.StateStatus.SUCCESS;
        return recovery;
    }
}
