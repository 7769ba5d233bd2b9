/*
 * Drives the resume of grid patching after a node reboot, using the inherited checkpoint session.
 * The session can hold several checkpoints with the same name, one per run of a command;
 * isRebootPatching and resumeFromReboot both reduce them to one flag per name, where any SUCCESS
 * entry wins. resumeFromReboot reruns every command name that never succeeded, in order of first
 * appearance, as root or as the owner stored in the checkpoint description. It appends SUCCESS or
 * FAIL checkpoints through addCheckPoint, lets datapatch failures pass with a warning, and throws
 * CommandFailureException on any other failure.
 */
package oracle.opatchauto.gi.checkpoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.opatch.SystemCall;
import oracle.opatchauto.gi.CommandFailureException;
import oracle.opatchauto.gi.GILogger;
import oracle.opatchauto.gi.GIPatching;
import oracle.opatchauto.gi.GIPatchingSessionInfo;
import oracle.opatchauto.gi.GIPatchingUtil;
import oracle.opatchauto.gi.GIStringResource;

public class OPatchGIPatchingCheckPointManager extends OPatchCheckPointManager
{

    public OPatchGIPatchingCheckPointManager(String oracleHomePath, String baseLoc,
                                             String sessionName)
    {
        super(oracleHomePath, baseLoc, sessionName);
    }

    /**
     * Returns true only when the reboot checkpoint name is present and none of its entries is
     * SUCCESS; entries FAIL then SUCCESS give false.
     */
    public boolean isRebootPatching()
    {
        boolean isReboot = false;
        List<OPatchCheckPoint> checkpoints =
                getOPatchCheckPointSession().getAllCheckPoints();
        HashMap<String, Boolean> runningResult = new HashMap<String, Boolean>();
        for (OPatchCheckPoint ckp : checkpoints)
        {
            // Once a name maps to true it is skipped, so a later failing entry cannot overwrite an
            // earlier success.
            if (runningResult.get(ckp.getCheckPointName()) != null
                    && runningResult.get(ckp.getCheckPointName()))
                continue;
            if (ckp.getCheckPointState() == OPatchCheckPoint.StateStatus.SUCCESS)
                runningResult.put(ckp.getCheckPointName(), true);
            else
                runningResult.put(ckp.getCheckPointName(), false);
        }

        if (runningResult.keySet().contains(GIStringResource.REBOOT_CHECK_POINT_NAME))
        {
            isReboot = !runningResult.get(GIStringResource.REBOOT_CHECK_POINT_NAME);
        }

        return isReboot;
    }

    /**
     * True when some step is unsuccessful and the last such step is not the pre-patch step; with
     * no unsuccessful step it is false.
     */
    public boolean resumable()
    {
        OPatchCheckPoint checkpoint =
                getOPatchCheckPointSession().getLastUnsuccessCheckPoint();
        // not resumable when the last unsuccessful checkpoint is the pre-patch step
        if (checkpoint != null
                && !checkpoint.getCheckPointName().equals(
                OPatchStateCheckPoint.PRE_PATCH_APPLICATION.getCheckPointName()))
        {
            return true;
        }
        return false;
    }

    public void resumeFromReboot(GIPatchingSessionInfo giSessionInfo)
            throws CommandFailureException
    {
        StringBuffer buff =
                new StringBuffer(
                        "OPatchGIPatchingCheckPointManager::resume() called to resume from reboot patching");
        GILogger.debug(buff);
        List<OPatchCheckPoint> allCkps = this.cps.getAllCheckPoints();
        HashMap<String, Boolean> runningResult = new HashMap<String, Boolean>();
        HashMap<String, String> ownerMap = new HashMap<String, String>();
        // For a name that never succeeded, ownerMap keeps the description of its last entry, which
        // names the user to run it as.
        for (OPatchCheckPoint ckp : allCkps)
        {
            String cmdName = ckp.getCheckPointName();
            if (runningResult.get(cmdName) != null
                    && runningResult.get(cmdName))
                continue;
            if (ckp.getCheckPointState() == OPatchCheckPoint.StateStatus.SUCCESS)
                runningResult.put(cmdName, true);
            else
            {
                runningResult.put(cmdName, false);
                ownerMap.put(cmdName, ckp.getCheckPointDesc());
            }
        }

        //Make sure we run commands in order.
        ArrayList<String> executedCmds = new ArrayList<String>();
        // Removes repeated names but keeps first-appearance order, so commands rerun in the order
        // they first ran.
        for (OPatchCheckPoint ckp : allCkps)
        {
            String cmd = ckp.getCheckPointName();
            if (!executedCmds.contains(cmd))
            {
                executedCmds.add(cmd);
            }
        }
        for (String cmd : executedCmds)
        {
            // The reboot marker is not a command and is never run; get() is non-null because every
            // name in executedCmds was put in runningResult.
            if (!GIStringResource.REBOOT_CHECK_POINT_NAME.equals(cmd) && !runningResult.get(cmd))
            {
                String owner = ownerMap.get(cmd);
                boolean success = false;
                buff =
                        new StringBuffer("Executing command: \n" + cmd + "\n as owner \""
                                + owner + "\"");
                GILogger.console(buff.toString());

                SystemCall.ExecReturn er = null;
                // The exact owner "root" runs the command directly; any other owner value is
                // passed to process as the user to run it as.
                if (owner != null && owner.equals("root"))
                {
                    er = SystemCall.process(cmd);
                    success = er.isOK();
                }
                else
                {
                    er = SystemCall.process(cmd, owner);
                    success = er.isOK();
                }
                if (!success)
                {
                    String normalMsg = er.getNormalMessage();
                    String errorMsg = er.getErrorMessage();
                    // we dont have to stop patching if datapatch execution failed.
                    if (cmd.indexOf("datapatch") != -1)
                    {
                        // Datapatch failures are logged and warned about, then skipped with no
                        // checkpoint added, so the name stays unsuccessful and a later resume
                        // tries it again.
                        String instName = GIPatchingUtil.getInstNameUsingCommand(giSessionInfo, cmd);
                        String dbname = GIPatchingUtil.getDbNameUsingInstName(giSessionInfo, instName);
                        buff.append("\n\nOutput from datapatch :\n");
                        buff.append(errorMsg);
                        GILogger.log(buff.toString());

                        buff = new StringBuffer("");
                        if (dbname != null && !dbname.equals(""))
                        {
                            // The verb is "analyzed" in analyze mode, otherwise "applied" for an
                            // APPLY operation and "rolled back" for anything else.
                            buff.append("\n[WARNING] SQL changes, if any, could not be " + ((giSessionInfo.ANALYZE) ? "analyzed" : (giSessionInfo.op == GIPatching.GIPatchingOperation.APPLY) ?"applied" : "rolled back") + " on the following database(s):"
                                        +dbname);
                        }
                        else
                        {
                            buff.append("\n[WARNING] SQL changes, if any, could not be executed on the database(s).");
                        }
                        GILogger.console(buff.toString());
                        continue;
                    }
                    else
                    {
                        buff = new StringBuffer("\nCommand execution failure: \n");
                        buff.append(normalMsg);
                        buff.append("\nError Message:\n");
                        buff.append(errorMsg);
                        GILogger.log(buff.toString());
                        StringBuffer errorBuff = new StringBuffer();
                        // When the output carries the reboot error message, only that message is
                        // thrown and no FAIL checkpoint is added.
                        if (normalMsg.contains(GIStringResource.REBOOT_PATCHING_ERROR_MSG))
                        {
                            errorBuff.append(GIStringResource.REBOOT_PATCHING_ERROR_MSG + "\n");
                        }
                        else
                        {
                            // The FAIL entry keeps the owner as its description, so a later resume
                            // reruns the command as the same user.
                            addCheckPoint(cmd, OPatchCheckPoint.StateStatus.FAIL, owner);
                            errorBuff =
                                    new StringBuffer("Command \"" + cmd + "\" failed to resume.");
                            if (errorMsg == null || errorMsg.equals(""))
                            {
                                errorBuff.append("\n");
                            }
                            else
                            {
                                errorBuff.append(": \n");
                                errorBuff.append(errorMsg.trim() + "\n");
                            }
                        }
                        // Throwing stops the loop, so commands after this one are not run.
                        throw new CommandFailureException(errorBuff.toString());
                    }
                }
                buff = new StringBuffer("Output from the command: \n");
                buff.append(er.getNormalMessage());
                GILogger.log(buff.toString());
                buff = new StringBuffer("Command \"" + cmd + "\" is successfully resumed.");
                GILogger.log(buff.toString());
                GILogger.console("... above command successful.\n");
                // A SUCCESS entry makes later resumes skip this name.
                addCheckPoint(cmd, OPatchCheckPoint.StateStatus.SUCCESS, owner);
                // A successful postpatch also marks the reboot checkpoint SUCCESS, after which
                // isRebootPatching returns false.
                if (cmd.contains("rootcrs.pl -postpatch"))
                {
                    addCheckPoint(GIStringResource.REBOOT_CHECK_POINT_NAME, OPatchCheckPoint.StateStatus.SUCCESS,
                            GIStringResource.REBOOT_CHECK_POINT_DESC);
                }
            }

        }
    }
}
