/*
 * Holds helper routines for a Grid Infrastructure patching command line: resolving Oracle homes,
 * generating apply or rollback steps, reporting cluster stack status, mapping instance names to
 * databases, and printing version and help text. Apply and rollback share one path. A bundle patch
 * is loaded from the patch location option, and the CRS product driver builds a system instance
 * from the selected targets. An OPlan access object turns the system instance and the patch bag
 * into an execution plan, which GIPatchingHelper then turns into patching steps. System properties
 * are shared state here: ORACLE_HOME is overwritten with the grid home before the system instance
 * is built. checkMethod lets callers test by reflection whether a public method name exists on
 * this class.
 */
package oracle.opatchauto.gi;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import model.BaseClass;
import model.SystemInstance;

import oracle.opatch.Crs;
import oracle.opatch.InventorySessionManager;
import oracle.opatch.OPatchEnv;
import oracle.opatch.opatchlogger.OLogger;
import oracle.opatch.system.automation.jaxb.DeploymentSubType;
import oracle.opatch.system.automation.jaxb.DeploymentType;
import oracle.opatch.system.automation.jaxb.Operation;
import oracle.opatch.system.automation.jaxb.Strategy;
import oracle.oplan.db.driver.crs.CrsProductDriver;
import oracle.oplan.db.intg.DBOPlanIntgFactory;
import oracle.oplan.sdk.ExecutionMode;
import oracle.oplan.sdk.OPlanAccess;
import oracle.oplan.sdk.OPlanAccessOptParamKeys;
import oracle.oplan.sdk.OPlanFacade;
import oracle.oplan.sdk.exec.api.ExecutionPlan;
import oracle.oplan.sdk.intg.OPlanIntgFactory;
import oracle.oplan.sdk.oplan.OPlan;
import oracle.oplan.sdk.patch.PatchPackagesBag;
import oracle.ops.mgmt.cluster.ClusterInfo;

public class GIPatchingUtil {
    /** The length of "ORACLE_SID" (10) plus one separator. */
    private final static int ORACLE_SID_PREFIX_LENGTH = 11;

    /**
     * Returns the first comma-separated entry of -oh, so "/u01/gi,/u01/db" gives "/u01/gi".
     * Without -oh it falls back to the OPatch.ORACLE_HOME system property, which is null when that
     * property is unset.
     */
    protected static String getFirstOH() {
        if (GICmdLineOpt.isOHSpecified()) {
            String[] ohList = GICmdLineOpt.getOH().split(",");
            return ohList[0];
        } else {
            return System.getProperties().getProperty("OPatch.ORACLE_HOME");
        }
    }
    /**
     * Uses the same source and fallback as getFirstOH but returns every comma-separated home; the
     * fallback is a one-element array.
     */
    protected static String[] getInitialOHList() {
        if (GICmdLineOpt.isOHSpecified()) {
            return GICmdLineOpt.getOH().split(",");
        } else {
            return new String[] { System.getProperties().getProperty("OPatch.ORACLE_HOME") };
        }
    }

    /**
     * Works in three stages, each in its own try block: collect the system configuration, generate
     * an OPlan execution plan from it and the bundle's patches, then turn the plan into steps.
     * Failures in the first stage surface as ConfigCollectionException, and failures in the later
     * stages as RuntimeException. When the stack is down and no target was given, the method
     * prints usage hints and returns without generating anything.
     */
    private static void generateOPatchAutoExecutionStep(String oracleHomePath,  BundlePatchObject bpObj, Operation op,GIPatchingSessionInfo giSessionInfo)
                            throws ConfigCollectionException {

        StringBuffer buff = new StringBuffer("OUSession:generateOPatchAutoExecutionStep() called");
        GILogger.debug(buff);

        // Step 1: Build OsysModel
        ExecutionPlan plan = null;
        SystemInstance si = null;
        Crs crsIns = null;
        try{ 
            crsIns = Crs.getInstance(oracleHomePath);
            
            String cmdOh = GICmdLineOpt.getOH();
            // A home that is not a grid environment is rejected before any target handling.
            if (!crsIns.isGridEnv()) {
                throw new RuntimeException("No Grid Infrastructure home detected. Can't generate opatch-auto steps on current system.");
            }
            // With the stack down the system cannot be discovered, so targets must come from the
            // selected databases or from -oh.
            if (!crsIns.isStackRunning() 
                && (GIEnv.getSelectedDatabases()==null 
                    || GIEnv.getSelectedDatabases().size() == 0) 
                && (cmdOh == null || cmdOh.equals(""))) {
                              buff = new StringBuffer("\nGrid Infrastructure stack is down. Please specify the targets to be patched and retry. \n");
                              buff.append("\tEx. -oh <GI_HOME>\n");
                              buff.append("\t    -database db1,db2..dbn or -oh <RAC_HOME>\n");
                    GILogger.console(buff.toString());
                    return;
                }
   
            // Collect the targets given by -database or -oh
            ArrayList<String> selectedTargets = new ArrayList<String>();
            String[] targets = null;
            // -database takes precedence over -oh, and only one of the two lists becomes the
            // selected targets.
            if (GICmdLineOpt.isDBNameSpecified()) {
                targets = GICmdLineOpt.getDBNames().split(",");
                for (String target : targets) {selectedTargets.add(target);}
            } else if (cmdOh != null && !cmdOh.isEmpty()) {
                targets = cmdOh.split(",");
                for (String target : targets) {selectedTargets.add(target);}
            }
            
            // End any open inventory session
            InventorySessionManager.endInventorySession();
            
            Properties sysProp = System.getProperties();
            CrsProductDriver crsDriver = new CrsProductDriver();
            // The process-wide ORACLE_HOME property is set to the grid home before the driver runs
            // and is not restored afterwards.
            sysProp.put("ORACLE_HOME", crsIns.getGridHome());
            // The system instance is built in one of three ways: from the explicit targets;
            // otherwise, when the CRS type is not CRS, from the grid home alone with the extra
            // true flag; otherwise by full construction.
            if (selectedTargets.size() > 0) {        
                si = crsDriver.buildSystemInstance(selectedTargets);
            } else if (crsIns.getCrsType() != Crs.CrsType.CRS) {
                selectedTargets.add(crsIns.getGridHome());
                si = crsDriver.buildSystemInstance(selectedTargets,true);
            } else {
                si = crsDriver.constructSystemInstance();
            }
        }catch(Exception e){
		    GILogger.printStackTrace(e);
		    // The wrapper takes the cause's stack trace, so the log points at where collection
		    // failed rather than at this line.
		    ConfigCollectionException exc = new ConfigCollectionException(e);
		    exc.setStackTrace(e.getStackTrace());
		    throw exc;
		}finally{
		    // Console output is re-enabled whether collection succeeded or threw.
		    OLogger.enableConsoleOutput();
		}

		// Deployment type, subtype, strategy and execution mode are fixed here; only the operation
		// differs between apply and rollback.
		try {
    		// Step2: Build Oplan Inteface
    		OPlanIntgFactory intgFactory = new DBOPlanIntgFactory();

    		// Step3: Prepare patches to be applied
    		OPlanAccess access = new OPlanAccess(intgFactory,
    		                                     si,
    		                                     DeploymentType.IN_PLACE,
    		                                     DeploymentSubType.ROLLING_UPGRADE,
    		                                     op, Strategy.MANUAL, ExecutionMode.OPATCH);

    		// The bundle's patches become the plan's patch set. The custom log directory and the
    		// rootcrs temp location, read from the OPatchauto.ROOTCRS_PL_FILE_TEMP_LOC property,
    		// are passed as optional parameters.
    		PatchPackagesBag bag = bpObj.getPatchPackagesBag();
    		access.setPatches(bag);
    		access.setOptionalParamForPatching(OPlanAccessOptParamKeys.opatchCustomLogDir, giSessionInfo.getCustomLogDir());
    		// Pass the rootcrs temp location to the plan
    		access.setOptionalParamForPatching(OPlanAccessOptParamKeys.rootCrsPlTempLoc
    		                                   ,System.getProperty("OPatchauto.ROOTCRS_PL_FILE_TEMP_LOC"));
    		                                   
    		// STEP4: OP Facade
    		OPlanFacade opFacade = access.getOplanFacade();

    		// STEP5： generate plan
    		plan = opFacade.generateExecutionPlan();
		}catch (Exception e) {
		    GILogger.printStackTrace(e);
		    throw new RuntimeException("Failed to generate patching steps", e);
		}finally{
		    OLogger.enableConsoleOutput();
		}
        
		// STEP6: generate patching steps from the plan
        try{ 
            // The plan stage either assigns plan or throws, so plan is set by the time this call
            // runs.
            GIPatchingHelper.generatePatchingStepsWithExecutionPlan(plan,crsIns,null,true,false,giSessionInfo.op);
        } catch(Exception e) {
            GILogger.printStackTrace(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Requires a non-empty patch location and loads it as a bundle patch. A load failure is
     * rethrown as PatchCollectionException with the original message and stack trace. APPLY steps
     * are then generated against the session's grid home. A missing or empty location throws
     * PatchCollectionException.
     */
    public static void generateapplysteps(GIPatchingSessionInfo sessionInfo)
                    throws ConfigCollectionException, PatchCollectionException {
        String patchLocation = GICmdLineOpt.getPatchLocn();        
        if (patchLocation != null && !patchLocation.equals("")) {
            BundlePatchObject bpo = null;
            try {
                bpo = new BundlePatchObject(patchLocation);
            }catch (Exception e) {
                GILogger.printStackTrace(e);
                PatchCollectionException pce = new PatchCollectionException(e.getMessage());
                pce.setStackTrace(e.getStackTrace());
                throw pce;
            }
            generateOPatchAutoExecutionStep(sessionInfo.GRID_HOME, bpo, Operation.APPLY, sessionInfo);
            return;
        }//if
        throw new PatchCollectionException("Please provide valid patch location to generate applying steps.");
    }

    /**
     * Mirrors generateapplysteps with the ROLLBACK operation; only the operation and the error
     * text differ.
     */
    public static void generaterollbacksteps(GIPatchingSessionInfo sessionInfo)
                    throws ConfigCollectionException, PatchCollectionException {

        String patchLocation = GICmdLineOpt.getPatchLocn();
                    
        if (patchLocation != null && !patchLocation.equals("")) {
            BundlePatchObject bpo = null;
            try {
                bpo = new BundlePatchObject(patchLocation);
            }catch (Exception e) {
                GILogger.printStackTrace(e);
                PatchCollectionException pce = new PatchCollectionException(e.getMessage());
                pce.setStackTrace(e.getStackTrace());
                throw pce;
            }

            generateOPatchAutoExecutionStep(sessionInfo.GRID_HOME, bpo,
                    Operation.ROLLBACK,sessionInfo);
            return;
        } //if
        throw new PatchCollectionException("Please provide valid patch location to generate rollback steps.");
    }

    /**
     * Checks CSS status on the user-supplied remote nodes, using the CRS version of the session's
     * grid home. Any exception is logged and reported on the console instead of propagating to the
     * caller.
     */
    public static void checkstackstatus(GIPatchingSessionInfo sessionInfo) {
       try {
        String gridHome = sessionInfo.GRID_HOME;
        Crs crsIns = Crs.getInstance(gridHome);
        String version = crsIns.getCrsVersion();
        String[] nodes = OPatchEnv.getUserSuppliedRemoteNodes();

        boolean[] status = ClusterInfo.checkCSSStatus(nodes, gridHome, oracle.ops.mgmt.cluster.Version
                .getVersion(version));
        StringBuilder msg = new StringBuilder("Clusterware stack status are:");
        // status[i] is paired with nodes[i], giving for example "node1:UP;node2:DOWN"; no ";"
        // follows the last entry.
        for (int i = 0; i < status.length; i++) {
            msg.append(nodes[i]).append(":");
            msg.append(status[i] ? "UP" : "DOWN").append(i==status.length-1 ? "" : ";");
        }
        OLogger.println(msg.toString());
        return;
        } catch(Exception exp) {
            GILogger.printStackTrace(exp);
            GILogger.console("Failed to check the clusterware stack status: " + exp.getMessage());
        }
    }

    /**
     * giSessionInfo is not read; the instance name comes from the command text alone.
     */
    public static String getInstNameUsingCommand(GIPatchingSessionInfo giSessionInfo,
                                                 String command) {
        int start = command.indexOf("ORACLE_SID");

        int end = 0;

        String instName = null;

        // The result stays null when the key is not found after position 0. The name starts right
        // after "ORACLE_SID=": for "env ORACLE_SID=orcl1 srvctl", start is 4 and the name runs
        // from 15 to the next space, giving "orcl1".
        if (start > 0) {
            end = command.indexOf(" ", start + ORACLE_SID_PREFIX_LENGTH);
            instName = command.substring(start + ORACLE_SID_PREFIX_LENGTH, end);
        }

        return instName;
    }

    /**
     * Does a reverse lookup in the local node instance map, whose values are compared with
     * instName. It returns the first key whose value matches, so {"orcl" -> "orcl1"} with "orcl1"
     * gives "orcl". It returns "" when the map is null or nothing matches. If several keys share
     * the value, which one wins depends on HashMap iteration order.
     */
    public static String getDbNameUsingInstName(GIPatchingSessionInfo giSessionInfo,
                                                String instName) {
        String dbname = "";
        HashMap<String, String> localNodeInstancesMap =
            giSessionInfo.getLocalNodeInstances();
        if (localNodeInstancesMap != null) {
            Set<Map.Entry<String, String>> set = localNodeInstancesMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> me = iterator.next();
                if (me != null && me.getValue() != null &&
                    me.getValue().equals(instName)) {
                    dbname = me.getKey();
                    break;
                }
            }
        }
        return dbname;
    }

    /**
     * Prints the OPatchauto version, the OPlan version, and the first line of the embedded build
     * file resource. The OPlan version is empty if its lookup throws.
     */
    protected void printVersions() {
        StringBuffer versionsInfo = new StringBuffer("OPatchauto  version: ");
        String ver = GIEnv.retriveOPatchautoVersion();
        versionsInfo.append(ver);
        
        versionsInfo.append("\nOPlan       version: ");
        try {
            ver = OPlan.getVersionInfo();
        } catch (Exception e) {
            ver = "";
        }
        versionsInfo.append(ver);
        ver = "";
        try {
            InputStream is = BaseClass.class.getResourceAsStream(GIStringResource.OSYS_BUILD_FILE);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String entry = null;
            // Only the first line is taken, trimmed; the loop breaks after one read.
            while ((entry = br.readLine()) != null) {
                ver = entry.trim();
                break;
            }//while
            br.close();
        } catch (Throwable t) {
            StringBuffer buff =
                new StringBuffer("Cannot read embed osysmodel build date from the file generated_on");
            OLogger.debug(buff);
        }//catch
        // When nothing was read, the "OsysModel build: " label is printed with no value. Otherwise
        // the line read from the file is printed on its own line without a label.
        if (ver.equals(""))
            versionsInfo.append("\nOsysModel build: ");
        else
            versionsInfo.append("\n");
        versionsInfo.append(ver);

        OLogger.println(versionsInfo.toString());
    }

    /**
     * Serves as the fallback for an unrecognized option and always throws, naming the session's
     * grid home in the message.
     */
    public static void defaultOption(GIPatchingSessionInfo sessionInfo) {
        StringBuffer buff = new StringBuffer("Unknown option on Oracle Home \"");
        buff.append(sessionInfo.GRID_HOME);
        buff.append("\"");

        throw new RuntimeException(buff.toString());
    }

    /**
     * getMethods covers public methods, including inherited ones such as those of Object. Names
     * match case-insensitively, so "GenerateApplySteps" matches generateapplysteps. The scan
     * continues after a match, which does not change the result.
     */
    public static boolean checkMethod(String methodName) {
        boolean foundFlag = false;
        try {
            Method[] methods = GIPatchingUtil.class.getMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equalsIgnoreCase(methodName))
                    foundFlag = true;
            }
            return foundFlag;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Compares only the file's last path component, exactly and case-sensitively, so /stage/12345
     * matches "12345".
     */
    protected static boolean patchListContainsID(List<File> patchList, String id) {
        for (File patch : patchList) {
            if (patch.getName().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the entry joined to patchLocn with exactly one separator, or null if no entry equals
     * id or patchLocn cannot be listed.
     */
    protected static String getPatchDir(String patchLocn, String id) {
        String[] paths = (new File(patchLocn)).list();
        if (paths == null) {
            return null;
        }
        for (String path : paths) {
            if (id.equals(path)) {
                // An existing trailing separator is reused, so for id "12345" both "/stage/" and
                // "/stage" yield "/stage/12345".
                if (patchLocn.endsWith(File.separator)) {
                    return patchLocn + path;
                }
                else {
                    return patchLocn + File.separator + path;
                }
            }
        }

        return null;
    }

    /**
     * Loads the help resource relative to this class and prints it, skipping lines that start with
     * "/". Any exception, including a missing resource, prints a not-found message to both the log
     * and stdout.
     */
    protected void displayHelp(String helpFileName) {

        StringBuffer helpM = new StringBuffer("\n");
        try {
            InputStream is = getClass().getResourceAsStream(helpFileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String thisLine;

            while ((thisLine = br.readLine()) != null) {
                // Ignore the lines which start with '/'
                if (thisLine.startsWith("/")) {
                    continue;
                } else {
                    helpM.append(thisLine);
                    helpM.append("\n");
                }
            }
            System.out.println(helpM.toString());
            br.close();
            is.close();
        } catch (Exception e) {
            GILogger.print("Help file not found"+helpFileName);
            System.out.println("Help file not found"+helpFileName);
        }
    }
    
    /**
     * Picks the help file from the session type. apply, resume, rollback and version must match
     * exactly, while -help and -h ignore case. Any other session type leaves the file name empty.
     */
    public void displayHelp() {
        String sessionType = GICmdLineOpt.getSession();
	String helpFile = "";
        if (sessionType.equals("apply")){
            helpFile = GIStringResource.HELP_APPLY_FILE;
        }
        else if (sessionType.equals("resume")){
            helpFile = GIStringResource.HELP_RESUME_FILE;
        }
        else if (sessionType.equals("rollback")){
            helpFile = GIStringResource.HELP_ROLLBACK_FILE;
        }
        else if (sessionType.equals("version")){
            helpFile = GIStringResource.HELP_VERSION_FILE;
        }
        else if (sessionType.equalsIgnoreCase("-help") || sessionType.equalsIgnoreCase("-h")){
            helpFile = GIStringResource.HELP_OPATCHAUTO_FILE;
        }
        displayHelp(helpFile);
    } 
}
