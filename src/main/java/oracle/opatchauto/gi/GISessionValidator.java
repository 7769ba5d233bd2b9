/*
 * Validates a grid-infrastructure patching session before patches are applied or rolled back. It
 * checks command-line parameters, home locations, clusterware state, whether patches are present
 * in each home's inventory, database state on remote nodes and the patch storage directory. Each
 * check reads flags and home lists from a GIPatchingSessionInfo and collects its errors in a
 * StringBuilder. Most top-level checks log that text and throw a RuntimeException on failure
 * rather than return false. Results that later steps use are stored in GIEnv: whether the CRS
 * patches are present, and which patches each home is missing.
 */
package oracle.opatchauto.gi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.SystemInstance;
import model.common.Host;
import model.common.OracleHome;

import oracle.opatch.Crs;
import oracle.opatch.ExitOPatchException;
import oracle.opatch.InventorySessionManager;
import oracle.opatch.OPatchEnv;
import oracle.opatch.OUIReplacer;
import oracle.opatch.OneOffEntry;
import oracle.opatch.PatchObject;
import oracle.opatch.PrereqSession;
import oracle.opatch.SystemCall;
import oracle.opatch.opatchlogger.OLogger;
import oracle.opatch.opatchprereq.PrereqAPI;
import oracle.opatch.opatchprereq.PrereqResult;
import oracle.sysman.oii.oiix.OiixEnvironmentOps;
import oracle.sysman.oii.oiix.OiixFileOps;

/**
 * Only static checks live here; the private constructor keeps the class from being instantiated.
 */
public class GISessionValidator {

    private GISessionValidator() {
        // empty construction
    }

    /**
     * Validate all the parameters configured for GIPatching.
     * 
     * In case of failure the message will be displayed to the user and a
     * RuntimeException will be thrown.
     */
    public static boolean validateParams(GIPatchingSessionInfo sessionInfo) {
        // passed only moves from true to false, and the clusterware check runs only while it is
        // still true, so its hints are not mixed in with OCM or home errors.
        boolean passed = true;
        StringBuilder message = new StringBuilder("");

        // In analyze mode a given OCM response file is only reported as ignored; it neither fails
        // validation nor is checked for existence.
        if (sessionInfo.ANALYZE && sessionInfo.OCM_RSP != null &&
            !sessionInfo.OCM_RSP.equals("")) {
            GILogger.console("\nOCM RSP file has been ignored in analyze mode. \n");
        }

        // A non-empty OCM response file is required when applying outside of analyze and generic opatch mode.
        if (!sessionInfo.GENERIC_OPATCH &&
            !sessionInfo.ANALYZE &&
            sessionInfo.op == GIPatching.GIPatchingOperation.APPLY &&
            (sessionInfo.OCM_RSP == null || sessionInfo.OCM_RSP.equals(""))) {

            // The default-location hint is printed at once, while the error itself is collected in
            // message and printed later with the final verdict.
            StringBuilder ocm_msg = new StringBuilder("NOTE: OCM Response file has two default locations:\n");
            ocm_msg.append("1. <GRID_HOME>/OPatch/ocm.rsp\n");
            ocm_msg.append("2. <GRID_HOME>/OPatch/ocm/bin/ocm.rsp\n");
            ocm_msg.append("These locations can be overridden by using '-ocmrf' command-line option\n");

            GILogger.console(ocm_msg.toString());

            message.append("ERROR: ").append("OCM Response file could not be found.\n");
            passed = false;
        }


        // Check to see if all the homes are correct.
        if ((sessionInfo.OH_GIVEN || sessionInfo.DATABASE) && !checkHomeLocations(sessionInfo, message)) {
            // checkHomeLocations has already appended its own per-home error before this summary
            // line is added.
            message.append("ERROR: ").append("One of the specified Oracle Home locations is invalid. \n");
            passed = false;
        }
        
        // check integrity of clusterware
        if(passed)
            passed = checkClusterware(sessionInfo, message);

        // Success logs the collected text and returns true; failure logs it and throws, so a
        // caller never receives false from this method.
        if (passed) {
            message.append("Parameter Validation: Successful\n");
            GILogger.console(message.toString());
        } else {
            message.append("Parameter Validation: FAILED\n");
            GILogger.error(message.toString());
            throw new RuntimeException("Parameter validation failed");
        }

        return passed;
    }

    /**
     * Check if clusterware is running or not. If not running then an appropriate error 
     * message will be appended.
     * 
     * @param sessionInfo
     * @param message
     * @return
     */
    public static boolean checkClusterware(GIPatchingSessionInfo sessionInfo, StringBuilder message) {

        // Check integrity of clusterware.
        Crs crsIns = Crs.getInstance(sessionInfo.GRID_HOME);
        // The home type is used only to choose which hint is appended when the stack is down.
        Crs.CrsType crstype = crsIns.getCrsTypeOfHome(sessionInfo.GRID_HOME);
        boolean passed = true;

        try {
            // A stopped stack fails only when neither -oh nor -database was given, because those
            // modes name the homes directly; for example, -oh with a stopped stack passes.
            if (!crsIns.isStackRunning() &&
                !(sessionInfo.OH_GIVEN || sessionInfo.DATABASE)) {

                // A software-only Grid Home gets the single -oh hint; every other type, including
                // an unconfigured one, gets the two-option hint.
                switch (crstype) {
                case SOFTWARE_INSTALLATION_ONLY:
                    message.append("Run the tool with '-oh <GI_HOME>' to patch software-only Grid Home.\n");
                    break;
                default:
                    message.append("Clusterware is either not running or not configured. You have the following 2 options:\n");
                    message.append("1. Configure and start the Clusterware on this node and re-run the tool\n");
                    message.append("2. Run the tool with '-oh <GI_HOME>' to first patch the Grid Home, then invoke tool with '-database <oracle database name>' or '-oh <RAC_HOME>' to patch the RAC home\n");
                    break;
                }

                passed = false;
            }
        } catch (IllegalAccessException e) {
            // If the stack state cannot be read, the exception text becomes the message and the
            // check fails.
            message.append(e.getMessage());
            passed = false;
        }

        return passed;
    }

    /**
     * Validates the homes passed in via the -oh parameter, or the homes of the
     * databases selected via -database.
     * 
     * For -oh the check stops at the first invalid home.
     * 
     * If an error occurs it will be appended to message with
     * the reason why the parameter is not valid.
     * 
     * @param sessionInfo
     * @param message
     * @return
     */
    public static boolean checkHomeLocations(GIPatchingSessionInfo sessionInfo, StringBuilder message) {
        // For -oh each home must contain the srvctl command or else be recognized as a Grid Home;
        // the first home that fails both ends the loop, so at most one error is reported.
        boolean passed = true;

        if (sessionInfo.OH_GIVEN) {
            // check to see if each home is valid
            for (String oh : sessionInfo.HOME_LIST) {
                String srvctl = oh + File.separator + GIStringResource.SRVCTL_COMMAND;

                if (!new File(srvctl).isFile()) {
                    // Maybe it is a CRS home?

                    if (!Crs.isGridHome(oh)) {
                        message.append("ERROR: ").append("This is not a valid Oracle Home - ").append(oh + "\n");
                        passed = false;
                        break;
                    }
                }

            }
        } else if (sessionInfo.DATABASE)    // check to see if the databases belong to a valid home
        {
            // For -database each selected entry is used as a home path and must contain srvctl;
            // there is no Grid Home fallback here, and every bad entry is reported, not just the
            // first.
            for (String home : GIEnv.getSelectedDatabases()) {
                String srvctl = home + File.separator + GIStringResource.SRVCTL_COMMAND;
                if (!new File(srvctl).isFile()) {
                    message.append("ERROR: ").append("This is not a valid Oracle Home - ").append(home + "\n");
                    passed = false;
                }
            }
        }

        return passed;
    }

    /**
     * Check if incoming patch is a system patch or not.
     */
    public static void isPatchASystemPatch(GIPatchingSessionInfo sessionInfo) {
        StringBuilder message = new StringBuilder("");
        // A non-system patch is fatal: the detailed reason is logged and the thrown
        // RuntimeException carries a shorter user message.
        if (!sessionInfo.isSystemPatch()) {
            message.append("Patch Validation: FAILED\n");
            message.append("Incoming patch is not System Patch. It is not supported by opatchauto.\n");
            GILogger.error(message.toString());
            throw new RuntimeException("The specified location is not a valid System Patch location. Please check it and retry.");
        }
    }

    public static boolean validatePatchData(GIPatchingSessionInfo sessionInfo, StringBuilder message) {
        boolean passed = true;

        // Rollback needs the patches to be present in the inventory; any other operation checks
        // whether they are already installed.
        if (sessionInfo.op.equals(GIPatching.GIPatchingOperation.ROLLBACK)) {
            passed = validatePatchExistenceInInventory(sessionInfo, message);
        } else {

            passed = validatePatchBeenInstalled(sessionInfo, message);
        }

        if (passed) {
            message.append("Patch Validation: Successful");
            GILogger.console(message.toString());
        } else {
            // Only a rollback failure throws; for any other operation a failure returns false
            // without logging or throwing.
            if (sessionInfo.op.equals(GIPatching.GIPatchingOperation.ROLLBACK)) {
                message.append("Patch Validation: FAILED\n");
                GILogger.error(message.toString());
                throw new RuntimeException("The System Patch is not installed into Oracle Home. Please check it.");
            }
        }

        return passed;
    }


    /**
     * Queries each session CRS home with each CRS patch, then each RAC home with each RAC patch,
     * through PrereqAPI.checkIdenticalPatch. Any result other than FAILED clears isAllApplied, so
     * the method returns true when at least one home/patch pair gave such a status. It returns
     * false when every check returned FAILED or there was nothing to check. For example, two CRS
     * patches on one home returning FAILED and then another status give true. message is not
     * written.
     */
    static boolean validatePatchBeenInstalled(GIPatchingSessionInfo sessionInfo, StringBuilder message) {
        boolean isAllApplied = true;
        PrereqResult rt = null;
        try {
            // The caller's inventory session is released before the per-home queries, and each
            // query is followed by ending the generic inventory session on that home.
            InventorySessionManager.releaseInventorySession(OPatchEnv.getCallerName(),
                                                            OPatchEnv.getCallerVersion());
            for (OracleHome crsHome : sessionInfo.getSessionCrsHomes()) {
                for (PatchObject crsPatch : sessionInfo.getCRSPatches()) {
                    try {
                        rt = PrereqAPI.checkIdenticalPatch(crsHome.getPath(), new ArrayList<String>(),
                                                           new OneOffEntry[] { crsPatch.toOneOffEntry(crsHome.getPath()) });
                        if (rt.getResult() != PrereqResult.ExecuteStatus.FAILED) {
                            isAllApplied = false;
                        }
                    } catch (ExitOPatchException e) {
                        // An ExitOPatchException for one pair only prints a skip notice; that pair
                        // leaves isAllApplied unchanged and the loop goes on.
                        GILogger.console("Opatchauto skipped installing the above patch in " +
                                         crsHome.getPath() + "\n");
                    } finally {
                        // In finally, so the session on the home is ended after every query,
                        // including ones that threw.
                        PrereqSession.endGenericInventorySession(crsHome.getPath());
                    }
                }
            }

            // Recorded right after the CRS loop, so the GIEnv flag reflects only CRS homes; the
            // RAC loop below can still clear isAllApplied for the return value.
            GIEnv.setCrsPatchesPatched(isAllApplied);

            for (OracleHome racHome : sessionInfo.getSessionRacHomes()) {
                for (PatchObject racPatch : sessionInfo.getRACPatches()) {
                    try {
                        rt = PrereqAPI.checkIdenticalPatch(racHome.getPath(), new ArrayList<String>(),
                                                           new OneOffEntry[] { racPatch.toOneOffEntry(racHome.getPath()) });
                        if (rt.getResult() != PrereqResult.ExecuteStatus.FAILED) {
                            isAllApplied = false;
                        }
                    } catch (ExitOPatchException e) {
                        GILogger.console("Opatchauto skipped installing the above patch in " + racHome.getPath());
                    } finally {
                        PrereqSession.endGenericInventorySession(racHome.getPath());
                    }
                }
            }

        } catch (Throwable t) {
            // Any other failure, including one from releasing the session, is logged and rethrown
            // wrapped in a RuntimeException.
            GILogger.printStackTrace(t);
            throw new RuntimeException(t);
        }

        return !isAllApplied;
    }

    /**
     * Rollback check. It fails only when every incoming patch is missing: all CRS patches from a
     * non-shared CRS home, and all RAC patches from the RAC home when RAC homes exist; or when the
     * installed patches cannot be read. Partial misses still pass, and are recorded per home in
     * missPatchesForHome.
     */
    static boolean validatePatchExistenceInInventory(GIPatchingSessionInfo sessionInfo, StringBuilder message) {
        // passed is cleared inside the loops but reassigned from allMissed at the end, so only
        // allMissed decides the result.
        boolean passed = true;

        OneOffEntry[] installedOneOff = null;
        HashMap<OracleHome, ArrayList<String>> missPatchesForHome =
            new HashMap<OracleHome, ArrayList<String>>();
        boolean allMissed = true;
        boolean allCrsPatchesNotPresent = true;
        StringBuffer buff = new StringBuffer();
        try {
            InventorySessionManager.releaseInventorySession(OPatchEnv.getCallerName(),
                                                            OPatchEnv.getCallerVersion());
            // CRS patches
            List<PatchObject> crsPatches = sessionInfo.getCRSPatches();
            for (OracleHome crsHome : sessionInfo.getSessionCrsHomes()) {
                boolean isFirstTime = true;
                // Comma-joined list of this home's missing IDs, for example "111,222", used in the
                // error line.
                StringBuffer patchIdsBuff = new StringBuffer("");
                String crsHomePath = crsHome.getPath();

                // The installed entries are read and the home's generic session is ended before
                // any comparison, so the matching below works on the returned array.
                installedOneOff = PrereqAPI.getInstalledOneOff(crsHomePath);
                PrereqSession.endGenericInventorySession(crsHomePath);

                ArrayList<String> installedIDs = new ArrayList<String>();
                for (int i = 0; i < installedOneOff.length; i++) {
                    OneOffEntry entry = installedOneOff[i];
                    // An installed composite entry counts only when its ID is its active
                    // constituent; a non-composite entry always counts by its ID.
                    if (!entry.getIsComposite() ||
                        entry.getActiveConstituent().equals(entry.getID())) {
                        installedIDs.add(installedOneOff[i].getID());
                    }
                }
                ArrayList<String> missingPatches = new ArrayList<String>();
                // Skipped incoming constituents are counted so the all-missing test below compares
                // against only the patches that were actually considered.
                int skippedPatches = 0;
                for (PatchObject crsPatch : crsPatches) {
                    String incomingID = crsPatch.getPatchID();
                    // skip constituents of a composite patch that are not the active one
                    if (crsPatch.getIsComposite() &&
                        !incomingID.equals(crsPatch.toOneOffEntry(crsHomePath).getActiveConstituent())) {
                        skippedPatches++;
                        continue;
                    }
                    if (!installedIDs.contains(incomingID)) {
                        if (isFirstTime) {
                            patchIdsBuff.append(incomingID);
                            isFirstTime = false;
                        } else
                            patchIdsBuff.append(",").append(incomingID);
                        missingPatches.add(incomingID);
                        passed = false;
                    }
                }

                //for crsHome
                if (!missingPatches.isEmpty()) {
                    missPatchesForHome.put(crsHome, missingPatches);
                    buff.append("The patch(es) \"" + patchIdsBuff.toString() +
                                "\" does not exist in oracle home \"" + crsHomePath + "\"\n");
                }

                // Overwritten for each CRS home. A shared CRS home never counts as missing all
                // patches. For example, 3 CRS patches all missing from a non-shared home gives
                // true; 2 of 3 missing gives false. Skipped constituents are not counted.
                allCrsPatchesNotPresent =
                        (missingPatches.size() == crsPatches.size() - skippedPatches) && !crsHome.getIsShared();
            }

            // With no CRS homes allCrsPatchesNotPresent keeps its initial true; with no RAC homes
            // this value alone decides the result.
            allMissed = allCrsPatchesNotPresent;

            // RAC patches
            List<PatchObject> racPatches = sessionInfo.getRACPatches();
            for (OracleHome racHome : sessionInfo.getSessionRacHomes()) {
                boolean isFirstTime = true;
                StringBuffer patchIdsBuff = new StringBuffer("");
                String racHomePath = racHome.getPath();

                // Same read-then-end-session order as for CRS homes.
                installedOneOff = PrereqAPI.getInstalledOneOff(racHomePath);
                PrereqSession.endGenericInventorySession(racHomePath);

                ArrayList<String> installedIDs = new ArrayList<String>();
                for (int i = 0; i < installedOneOff.length; i++) {
                    OneOffEntry entry = installedOneOff[i];
                    if (!entry.getIsComposite() ||
                        entry.getActiveConstituent().equals(entry.getID())) {
                        installedIDs.add(installedOneOff[i].getID());
                    }
                }

                ArrayList<String> missingPatches = new ArrayList<String>();
                int skippedPatches = 0;

                for (PatchObject racPatch : racPatches) {
                    String incomingID = racPatch.getPatchID();
                    if (racPatch.getIsComposite() &&
                        !incomingID.equals(racPatch.toOneOffEntry(racHomePath).getActiveConstituent())) {
                        skippedPatches++;
                        continue;
                    }
                    if (!installedIDs.contains(incomingID)) {
                        if (isFirstTime) {
                            patchIdsBuff.append(incomingID);
                            isFirstTime = false;
                        } else
                            patchIdsBuff.append(",").append(incomingID);
                        missingPatches.add(incomingID);
                        passed = false;
                    }
                }

                //for racHome
                if (!missingPatches.isEmpty()) {
                    missPatchesForHome.put(racHome, missingPatches);
                    buff.append("The patch(es) \"" + patchIdsBuff.toString() +
                                "\" does not exist in oracle home \"" + racHomePath + "\"\n");
                }

                // Overwritten for each RAC home, so the last RAC home decides, and CRS absence
                // must also hold. For example, all CRS patches missing and 2 of 2 RAC patches
                // missing give true and the check fails; 1 of 2 missing gives false and it passes.
                allMissed = (allCrsPatchesNotPresent && (missingPatches.size() == racPatches.size() - skippedPatches));
            }
        } catch (Throwable e) {
            OLogger.printStackTrace(e);
            // Without the installed patches of every home the check cannot pass.
            buff.append("Failed to read the installed patches: " + e.getMessage() + "\n");
            allMissed = true;
        }


        // Both GIEnv values are set even after a read failure; the CRS flag then holds the value
        // from the last CRS home processed, or true if none finished.
        GIEnv.setCrsPatchesPatched(allCrsPatchesNotPresent);
        GIEnv.setMissPatchesForHome(missPatchesForHome);
        passed = !allMissed;

        // The per-home missing text is added only when the check fails, so partial misses produce
        // no error text here.
        if (!passed)
            message.append(buff);

        return passed;
    }


    /**
     * Validate environmental data. Check if databases of shared homes are running
     * on remote nodes. If so then throw an appropriate error message to user.
     */
    public static boolean validateConfigData(GIPatchingSessionInfo sessionInfo) {
        // The outcome rests solely on checkDBStatus; a failure throws, so every normal return is
        // true.
        boolean passed = true;
        StringBuilder message = new StringBuilder("");

        // read list of DB homes and its node affinities
        // 检查DB状态
        passed = checkDBStatus(sessionInfo, message);

        if (!passed) {
            message.append("Configuration Validation: FAILED\n");
            GILogger.error(message.toString());
            throw new RuntimeException("Database resources are running on remote nodes. Please stop the database on them respectively and retry.");
        } else {
            message.append("Configuration Validation: Successful\n");
            GILogger.console(message.toString());
        }

        return true;
    }

    
    /**
     * Checks the clusterware stack state of the session CRS homes; returns right away
     * unless the clusterware type is CRS.
     */
    private static boolean checkClusterStat(GIPatchingSessionInfo sessionInfo, StringBuilder message) {
        // buff starts as a debug trace and is later reused for each home's node report.
        StringBuffer buff = new StringBuffer("GISessionValidator::checkClusterStat() called");
        OLogger.debug(buff);
        boolean passed = true;
        /*gets all CRS homes of Cluster*/
        ArrayList<OracleHome> sessionCRSHomes = sessionInfo.getSessionCrsHomes();

        Crs crsIns = Crs.getInstance(sessionInfo.GRID_HOME);

        // Only the CRS type goes on to the checks below; any other type passes at once.
        if (crsIns.getCrsType() != Crs.CrsType.CRS) {
            return passed;
        }

        /*maps each CRS home location to its hosts*/
        HashMap<File, List<Host>> ohsMap = new HashMap<File, List<Host>>();

        // Builds a map from each CRS home location to its hosts, taken from all homes of the
        // system instance and keyed by File so entries with the same path share one slot.
        SystemInstance si = sessionInfo.getSystemInstance();
        // Get CRS Homes.
        for (OracleHome oh : si.getAllHomes()) {
            String homeType = oh.getHomeType();
            String homePath = oh.getPath();
            if (homeType.equalsIgnoreCase("crs")) {

                File homePathFile = new File(homePath);
                // A shared home maps to its full host list, replacing any earlier entry; a local
                // home adds only its first host, so two local entries with the same path give a
                // two-host list.
                if (oh.getIsShared()) {
                    // register in shared map
                    ohsMap.put(homePathFile, oh.getHosts());
                } else {
                    // register in local map
                    if (ohsMap.get(homePathFile) != null) {
                        ohsMap.get(homePathFile).add(oh.getHosts().get(0));
                    } else {
                        List<Host> hosts = new ArrayList<Host>();
                        hosts.add(oh.getHosts().get(0));
                        ohsMap.put(homePathFile, hosts);
                    }
                }
            }
        }
        // END: For Each CRS home.

        // check the clusterware stack state on the hosts of each home
        for (OracleHome home : sessionCRSHomes) {
            ArrayList<String> runningNodes = new ArrayList<String>();
            List<Host> hosts = ohsMap.get(new File(home.getPath()));
            // A shared home in rolling mode ends the whole check at once and flags the shared home
            // in GIEnv; later homes are not examined.
            if (home.getIsShared() && !sessionInfo.NONROLLING) {
                message.append("Shared home \"" + home.getPath() + "\" can only be patched in \"nonrolling\" mode.\n");
                GIEnv.setCrshomeShared(true);
                return false;
            }

            // Nonrolling: every host of the home is checked, the local one included; a node fails
            // when its stack is up by CSS status and isNonrollingForNode rejects it for the
            // invoking node.
            if (sessionInfo.NONROLLING) {
                buff =
                        new StringBuffer("Clusterware stack of grid home \"" + home.getPath() + "\" is running on following node(s) : ");

                for (Host host : hosts) {
                    try {
                        // if clusterware is up in nonrolling mode on any node but the node where this is invoked then
                        // than prompt not to continue.
                        if (GIPatchingHelper.isStackUpByCSSStatus(home.getPath(), host.getHostName())) {
                            if (!GIPatchingHelper.isNonrollingForNode(home.getPath(),
                                                                      home.getOracleBaseLocation(),
                                                                      sessionInfo.NODE_NAME,
                                                                      host.getHostName())) {
                                passed = false;
                                runningNodes.add(host.getHostName());
                            }
                        }
                    } catch (Exception e) {
                        // A host whose state cannot be read is logged and treated as passing.
                        GILogger.printStackTrace(e);
                    }
                }
            } else {
                // Rolling: only the home's first host is checked, and it fails when clusterware is
                // not running there; runningNodes then lists that stopped node, matching the "not
                // running" wording.
                buff =
                        new StringBuffer("Clusterware stack of grid home \"" + home.getPath() + "\" is not running on following node(s) : ");
                try {
                    Host localHost = home.getHosts().get(0);
                    if (!crsIns.isClusterwareRunning(localHost.getHostName())) {
                        passed = false;
                        runningNodes.add(localHost.getHostName());
                    }
                } catch (IllegalAccessException ignore) {
                    // not an issue
                }
            }

            // Only failing nodes produce a line, for example "... node(s) : [n1, n2].".
            if (!runningNodes.isEmpty()) {
                buff.append(runningNodes.toString()).append(".\n");
                message.append(buff.toString());
            }

        }

        return passed;
    }

    /**
     * Checks shared RAC homes only and skips non-shared ones; on each host other than the invoking
     * node, a running database fails the check and adds that host to the report.
     */
    private static boolean checkDBStatus(GIPatchingSessionInfo sessionInfo, StringBuilder message) {
        StringBuffer buff = new StringBuffer("GISessionValidator::checkDBStatus() called");
        OLogger.debug(buff);

        boolean passed = true;
        // get RAC database RACHomes
        ArrayList<OracleHome> sessionRACHomes = sessionInfo.getSessionRacHomes();
        Crs crsIns = Crs.getInstance(sessionInfo.GRID_HOME);
        //for every RAC HOME
        for (OracleHome home : sessionRACHomes) {
            List<Host> hosts = home.getHosts();
            if (home.getIsShared()) {
                buff =
                        new StringBuffer("Resources of shared database home \"" + home.getPath() + "\" are running on following remote node(s) : ");
                ArrayList<String> runningNodes = new ArrayList<String>();
                for (Host host : hosts) {
                    if (!sessionInfo.NODE_NAME.equals(host.getHostName())) {
                        String homePath = home.getPath();
                        boolean isDBUp = false;
                        // On SIHA the database is queried with a null host, so each remote host
                        // entry leads to a query on the local node instead.
                        if (crsIns.getCrsType() != Crs.CrsType.SIHA) {
                            isDBUp = SystemCall.isDatabaseUp(homePath, host.getHostName());
                        } else {
                            // for SIHA we will check for local node
                            isDBUp = SystemCall.isDatabaseUp(homePath, null);
                        }
                        if (isDBUp) {
                            passed = false;
                            runningNodes.add(host.getHostName());
                        }
                    }
                }
                if (!runningNodes.isEmpty()) {
                    buff.append(runningNodes.toString() + ".\n");
                    message.append(buff.toString());
                }
            }
        }
        return passed;
    }

    public static boolean checkHomesPatchability(GIPatchingSessionInfo sessionInfo) {
        boolean passed = true;

        return passed;
    }

    public static boolean checkCRSHomePatchability(OracleHome oh) {
        // todo: check if crs home is patchable.
        return true;
    }

    public static boolean checkRACHomePatchability(OracleHome oh) {
        // todo: check if rac home is patchable.
        return true;
    }

    /**
     * Acts only in analyze mode on a Grid Home. If the patch storage directory is absent, it is
     * created with the owner of the home's oraInst.loc file and that user's current group. A
     * creation failure throws with the home path in the message; otherwise, including when nothing
     * is done, the method returns true.
     */
    public static boolean checkPatchStorage(GIPatchingSessionInfo sessionInfo) {
        StringBuilder message = new StringBuilder("");
        boolean passed = true;

        String oracleHomePath = sessionInfo.GRID_HOME;
        if (sessionInfo.ANALYZE && Crs.isGridHome(oracleHomePath)) {
            String patchStoragePath = OPatchEnv.getPatchStorageDirectoryPath(oracleHomePath);
            File patchStorageFile = new File(patchStoragePath);
            if (!patchStorageFile.exists()) {
                // Code to create this .patch_storage dir with proper privs here.
                String user = OUIReplacer.getFileOwnerInfo(oracleHomePath + File.separator + "oraInst.loc");
                String group = OiixEnvironmentOps.ssgetCurrentGroupOfUserux(user);
                try {
                    OiixFileOps.mkdirs(patchStoragePath, user, group);
                } catch (Exception e) {
                    passed = false;
                }
            }
        }

        if (!passed) {
            message.append("ERROR: ").append("Can't create directory .patch_storage in Oracle Home \"" +
                                             oracleHomePath + "\"\n");
            throw new RuntimeException(message.toString());
        }

        return passed;
    }


}
