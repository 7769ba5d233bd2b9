/*
 * main parses the command line, answers help and version requests, insists on root where the
 * options need it, and finds the grid home. For a new apply or rollback session it either builds,
 * validates and saves the session to giSessionInfo.xml (startSession) or generates the steps, and
 * then it always hands the same arguments to OPatchautoExecution.main. An instance, given a
 * session and a checkpoint manager, fills its step list from an OPlan execution plan
 * (generatePatchingSteps) and then runs that list (processPatchingSteps). processPatchingSteps
 * must come after generatePatchingSteps, or it has no steps to run.
 */
package oracle.opatchauto.gi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBContext;

import model.common.OracleHome;

import oracle.opatch.Crs;
import oracle.opatch.system.automation.jaxb.DeploymentSubType;
import oracle.opatch.system.automation.jaxb.DeploymentType;
import oracle.opatch.system.automation.jaxb.Operation;
import oracle.opatch.system.automation.jaxb.Strategy;
import oracle.opatchauto.gi.checkpoint.OPatchCheckPoint;
import oracle.opatchauto.gi.checkpoint.OPatchGIPatchingCheckPointManager;
import oracle.oplan.db.driver.crs.CrsProductDriver;
import oracle.oplan.db.intg.DBOPlanIntgFactory;
import oracle.oplan.sdk.ExecutionMode;
import oracle.oplan.sdk.OPlanAccess;
import oracle.oplan.sdk.OPlanAccessOptParamKeys;

/**
 * The tool's start, and the patching steps of a session: planned from the session's system model
 * and patch, then run one by one as their users with a checkpoint after each.
 */
public class GIPatching
{
    public enum GIPatchingOperation { APPLY, ROLLBACK }

    private final GIPatchingSessionInfo sessionInfo;
    private final OPatchGIPatchingCheckPointManager checkPointMgr;
    /** Each step as { command, user }. */
    private final List<String[]> steps = new ArrayList<String[]>();

    public GIPatching(GIPatchingSessionInfo sessionInfo, OPatchGIPatchingCheckPointManager checkPointMgr)
    {
        this.sessionInfo = sessionInfo;
        this.checkPointMgr = checkPointMgr;
    }

    public static void main(String[] args) throws Exception
    {
        new GICmdLineOpt(args).parseArguments();
        if (GICmdLineOpt.isHelpRequested())
        {
            new GIPatchingUtil().displayHelp();
            return;
        }
        if (GICmdLineOpt.isVersionCommand())
        {
            new GIPatchingUtil().printVersions();
            return;
        }
        // Only options that GICmdLineOpt.needsRootAccess marks need root; the check compares the
        // JVM's user.name property and exits with status 1 before any home is read.
        if (GICmdLineOpt.needsRootAccess() && !"root".equals(System.getProperty("user.name")))
        {
            GILogger.console("OPatchauto must be run as the root user.");
            System.exit(1);
        }
        // The grid home is found from the first home GIPatchingUtil.getFirstOH returns, and it is
        // also the default place for giSessionInfo.xml unless OPatchauto.GI_INFO_LOC was already
        // set.
        String gridHome = Crs.getInstance(GIPatchingUtil.getFirstOH()).getGridHome();
        if (System.getProperty("OPatchauto.GI_INFO_LOC") == null)
            System.setProperty("OPatchauto.GI_INFO_LOC", gridHome);
        // Copied into the OPatch.INVPTR_LOC system property before any session work starts.
        if (GICmdLineOpt.isInvPtrLocSpecified())
            System.setProperty("OPatch.INVPTR_LOC", GICmdLineOpt.getInvPtrLocn());
        try
        {
            // A resume session skips this block, so its saved session is not rebuilt here; any
            // session word other than APPLY (and RESUME) is taken as rollback.
            if (!GICmdLineOpt.getSession().equals(GIStringResource.RESUME))
            {
                GIPatchingSessionInfo info = new GIPatchingSessionInfo();
                info.GRID_HOME = gridHome;
                info.op = GICmdLineOpt.getSession().equals(GIStringResource.APPLY) ? GIPatchingOperation.APPLY
                        : GIPatchingOperation.ROLLBACK;
                // With generate-steps, no session file is written; the steps are only produced.
                if (!GICmdLineOpt.isGenerateSteps())
                    startSession(info);
                else if (info.op == GIPatchingOperation.APPLY)
                    GIPatchingUtil.generateapplysteps(info);
                else
                    GIPatchingUtil.generaterollbacksteps(info);
            }
        }
        catch (Exception e)
        {
            // Any failure while starting ends the JVM with status 2, so OPatchautoExecution never
            // runs after a failed start.
            GILogger.console("Opatchauto Session failed: " + e.getMessage());
            System.exit(2);
        }
        // Reached for new sessions, for generated steps and for resume alike.
        OPatchautoExecution.main(args);
    }

    /**
     * Checks the homes, fills and validates the session and writes it to giSessionInfo.xml for
     * OPatchautoExecution.
     */
    private static void startSession(GIPatchingSessionInfo info) throws Exception
    {
        String[] homes = GIPatchingUtil.getInitialOHList();
        GIPatchingPrereq.isOHPathOK(homes);
        GIPatchingPrereq.checkApplicableForGIPatching(homes);

        // The model lists a home's hosts with this node first.
        OracleHome gridHome = new CrsProductDriver().buildSystemInstance(new ArrayList<String>(Arrays.asList(info.GRID_HOME)), true)
                .getAllHomes().get(0);
        // Host 0 is taken as this node; reinitializeConfiguration later uses NODE_NAME to find the
        // instances running here.
        info.NODE_NAME = gridHome.getHosts().get(0).getHostName();
        info.BASE_LOC = gridHome.getOracleBaseLocation();
        info.PATCH_LOCN = GICmdLineOpt.getPatchLocn();
        info.OH_GIVEN = GICmdLineOpt.isOHSpecified();
        if (info.OH_GIVEN)
            info.HOME_LIST.addAll(Arrays.asList(GICmdLineOpt.getOH().split(",")));
        info.DATABASE = GICmdLineOpt.isDBNameSpecified();
        info.DATABASE_NAMES = GICmdLineOpt.getDBNames();
        info.ANALYZE = GICmdLineOpt.isAnalyze();
        info.NONROLLING = GICmdLineOpt.isNonrolling();
        // A response file given on the command line wins; otherwise the loop below fills in the
        // first default file that exists.
        info.OCM_RSP = GICmdLineOpt.getOCMRFLocn() != null ? GICmdLineOpt.getOCMRFLocn() : "";
        // Candidates in order under the grid home: OPatch/ocm.rsp, then OPatch/ocm/bin/ocm.rsp;
        // once OCM_RSP is non-empty the second is no longer taken.
        for (String ocm : new String[] { "ocm.rsp", "ocm" + File.separator + "bin" + File.separator + "ocm.rsp" })
        {
            File defaultOcm = new File(info.GRID_HOME + File.separator + "OPatch" + File.separator + ocm);
            if (info.OCM_RSP.equals("") && defaultOcm.isFile())
                info.OCM_RSP = defaultOcm.getPath();
        }
        // Patch data and the system model are both loaded before the validation below, which runs
        // on the filled session.
        info.initializePatchData();
        info.reinitializeConfiguration();

        // When GICmdLineOpt.needsConfigValidation is false the checks are skipped, but the session
        // is still saved.
        if (GICmdLineOpt.needsConfigValidation())
        {
            GISessionValidator.validateParams(info);
            GISessionValidator.isPatchASystemPatch(info);
            GISessionValidator.validateConfigData(info);
            GISessionValidator.checkPatchStorage(info);
        }

        // The file goes under GI_INFO_LOC, which main defaulted to the grid home; only fields JAXB
        // writes land in it, so the transient bundle and system model must be rebuilt after
        // reading it back.
        File xml = new File(System.getProperty("OPatchauto.GI_INFO_LOC") + File.separator + "cfgtoollogs"
                + File.separator + "opatchauto" + File.separator + "giSessionInfo.xml");
        xml.getParentFile().mkdirs();
        JAXBContext.newInstance(GIPatchingSessionInfo.class).createMarshaller().marshal(info, xml);
    }

    /**
     * Collects the steps of the plan for the session's homes and patch.
     */
    public void generatePatchingSteps() throws Exception
    {
        // The plan is always in-place, rolling, manual and run by OPatch; only the operation
        // varies. The session's bundle and system model must already be loaded, since they are
        // read as they are.
        Operation op = sessionInfo.op == GIPatchingOperation.APPLY ? Operation.APPLY : Operation.ROLLBACK;
        OPlanAccess access = new OPlanAccess(new DBOPlanIntgFactory(), sessionInfo.getSystemInstance(),
                DeploymentType.IN_PLACE, DeploymentSubType.ROLLING_UPGRADE, op, Strategy.MANUAL, ExecutionMode.OPATCH);
        access.setPatches(sessionInfo.getBundlePatchObject().getPatchPackagesBag());
        access.setOptionalParamForPatching(OPlanAccessOptParamKeys.opatchCustomLogDir, sessionInfo.getCustomLogDir());
        // With print off and this.steps passed in, the plan is collected silently; a second call
        // appends the whole plan again.
        GIPatchingHelper.generatePatchingStepsWithExecutionPlan(access.getOplanFacade().generateExecutionPlan(),
                Crs.getInstance(sessionInfo.GRID_HOME), steps, false, false, sessionInfo.op);
    }

    /**
     * Records every step as started, then runs them in order. Returns 0 when every step succeeded
     * (in analyze mode the steps are only listed), 2 when a step failed or asked for a reboot.
     */
    public int processPatchingSteps() throws Exception
    {
        // Analyze mode lists the steps and returns before any checkpoint is written or any command
        // runs.
        if (sessionInfo.ANALYZE)
        {
            StringBuilder buff = new StringBuilder(GIStringResource.OPATCH_AUTO_INTERACTIVE_ANALYZE_MSG);
            for (String[] step : steps)
                buff.append("\n").append(step[0]).append("\n as owner \"").append(step[1]).append("\"\n");
            GILogger.console(buff.toString());
            return 0;
        }
        // Every step gets a START checkpoint before any runs, so the session file shows the whole
        // plan; the outcome is a later checkpoint of the same name, and lookups that search from
        // the newest find it.
        for (String[] step : steps)
            checkPointMgr.addCheckPoint(step[0], OPatchCheckPoint.StateStatus.START, step[1]);

        for (String[] step : steps)
        {
            String cmd = step[0];
            GILogger.console("Executing command: \n" + cmd + "\n as owner \"" + step[1] + "\"");
            try
            {
                // Runs as the step's user (through su when that is not the current user); a
                // non-zero exit status throws CommandFailureException.
                GISystemCall.process(cmd, step[1]);
            }
            catch (CommandFailureException e)
            {
                // A reboot request is recognised only by its text in the failure message; the
                // step's own checkpoint stays at START and a reboot checkpoint is added after it,
                // so resume finds that one as the last unfinished checkpoint.
                if (e.getMessage().contains(GIStringResource.REBOOT_PATCHING_ERROR_MSG))
                {
                    checkPointMgr.addCheckPoint(GIStringResource.REBOOT_CHECK_POINT_NAME,
                            OPatchCheckPoint.StateStatus.START, GIStringResource.REBOOT_CHECK_POINT_DESC);
                    GILogger.console("\n" + GIStringResource.REBOOT_PATCHING_ERROR_MSG
                            + "\nReboot the system, then run 'opatchauto resume' to complete the session.");
                    return 2;
                }
                checkPointMgr.addCheckPoint(cmd, OPatchCheckPoint.StateStatus.FAIL, step[1]);
                // A failed datapatch step is recorded as FAIL and warned about, but the loop goes
                // on, so the method can still return 0 after such a step.
                if (cmd.contains("datapatch"))
                {
                    String instName = GIPatchingUtil.getInstNameUsingCommand(sessionInfo, cmd);
                    GILogger.console("\n[WARNING] SQL changes, if any, could not be "
                            + (sessionInfo.op == GIPatchingOperation.APPLY ? "applied" : "rolled back")
                            + " on the following database(s):" + GIPatchingUtil.getDbNameUsingInstName(sessionInfo, instName));
                    continue;
                }
                GILogger.console("\nCommand execution failure: \n" + e.getMessage()
                        + "\nFix the reported issue, then run 'opatchauto resume' to complete the session.");
                // Any other failure stops here; the steps after it keep only their START
                // checkpoints.
                return 2;
            }
            checkPointMgr.addCheckPoint(cmd, OPatchCheckPoint.StateStatus.SUCCESS, step[1]);
            GILogger.console("... above command successful.\n");
        }
        return 0;
    }
}
