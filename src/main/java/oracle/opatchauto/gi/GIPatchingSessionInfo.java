/*
 * Holds the settings of one patching session: startSession fills them and marshals them to XML.
 * Once they are read back, initializePatchData loads the patch from PATCH_LOCN, and
 * reinitializeConfiguration builds the system model, sorts its homes into CRS and RAC lists, and
 * maps local instances and skipped databases from the oratab. The patch and model getters need
 * those two calls first, and all getters return the live objects.
 */
package oracle.opatchauto.gi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import model.SystemInstance;
import model.common.OracleHome;

import oracle.opatch.Crs;
import oracle.opatch.PatchObject;
import oracle.oplan.db.driver.crs.CrsProductDriver;

/**
 * What a patching session works on. The fields are written to giSessionInfo.xml with JAXB; the
 * patch and the system model (transient) are read again by initializePatchData and
 * reinitializeConfiguration.
 */
@XmlRootElement(name = "giSessionInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class GIPatchingSessionInfo
{
    /**
     * Static, so JAXB does not write it with the session.
     */
    public static boolean executionSession = false;

    /**
     * DATABASE and OH_GIVEN tell whether -database and -oh were given; their values are in
     * DATABASE_NAMES and HOME_LIST.
     */
    public boolean ANALYZE, GENERIC_OPATCH, OH_GIVEN, DATABASE, NONROLLING;
    public String OCM_RSP, GRID_HOME, NODE_NAME, PATCH_LOCN, BASE_LOC;
    /** The -oh homes. */
    public List<String> HOME_LIST = new ArrayList<String>();
    /** The -database names, comma separated. */
    public String DATABASE_NAMES;
    public String LOG_FILE;
    public GIPatching.GIPatchingOperation op;

    /**
     * Written to the XML with the session, but reinitializeConfiguration clears and refills both
     * maps.
     */
    private HashMap<String, String> localNodeInstances = new HashMap<String, String>();
    private HashMap<String, String> skippedHomeMap = new HashMap<String, String>();

    /**
     * Transient, so JAXB skips them; they are rebuilt from PATCH_LOCN and GRID_HOME after reading.
     */
    private transient BundlePatchObject bundle;
    private transient SystemInstance systemInstance;
    private transient ArrayList<OracleHome> crsHomes = new ArrayList<OracleHome>();
    private transient ArrayList<OracleHome> racHomes = new ArrayList<OracleHome>();

    public boolean isSystemPatch()
    {
        return bundle.isSystemPatch();
    }

    BundlePatchObject getBundlePatchObject()
    {
        return bundle;
    }

    public ArrayList<OracleHome> getSessionCrsHomes()
    {
        return crsHomes;
    }

    public ArrayList<OracleHome> getSessionRacHomes()
    {
        return racHomes;
    }

    public ArrayList<PatchObject> getCRSPatches()
    {
        return bundle.getCRSPatches();
    }

    public ArrayList<PatchObject> getRACPatches()
    {
        return bundle.getRACPatches();
    }

    public SystemInstance getSystemInstance()
    {
        return systemInstance;
    }

    public String getCustomLogDir()
    {
        // The same folder GILogger writes its logs to.
        return GRID_HOME + File.separator + "cfgtoollogs" + File.separator + "opatchauto";
    }

    /**
     * Database name to the name of its instance on this node.
     */
    public HashMap<String, String> getLocalNodeInstances()
    {
        return localNodeInstances;
    }

    /**
     * The databases that are down on this node and whose homes are left out: name to
     * "adminManagedDB" or "policyManagedDB".
     */
    public Map<String, String> getSkippedHomeMap()
    {
        return skippedHomeMap;
    }

    public void setLogFileNames()
    {
        // Null when GILogger has not opened a file yet.
        LOG_FILE = GILogger.getLogFile();
    }

    public void initializePatchData() throws PatchCollectionException
    {
        try
        {
            bundle = new BundlePatchObject(PATCH_LOCN);
        }
        catch (Exception e)
        {
            // Any failure while reading the patch is rethrown with the original as its cause.
            throw new PatchCollectionException(e.getMessage(), e);
        }
    }

    /**
     * Builds the system model of the homes as the generate-steps path does: the -database names or
     * -oh homes, the grid home alone for a non-CRS install, else the whole cluster.
     */
    public void reinitializeConfiguration() throws ConfigCollectionException
    {
        try
        {
            Crs crs = Crs.getInstance(GRID_HOME);
            CrsProductDriver driver = new CrsProductDriver();
            ArrayList<String> targets = new ArrayList<String>();
            // -database takes precedence over -oh; the names are split on commas and not trimmed.
            if (DATABASE)
                targets.addAll(Arrays.asList(DATABASE_NAMES.split(",")));
            else if (OH_GIVEN)
                targets.addAll(HOME_LIST);
            // With -database "db1,db2" the model covers those two; with neither option it covers
            // the grid home alone when the CRS type is not CRS, and otherwise the whole cluster.
            if (targets.size() > 0)
                systemInstance = driver.buildSystemInstance(targets);
            else if (crs.getCrsType() != Crs.CrsType.CRS)
                systemInstance = driver.buildSystemInstance(new ArrayList<String>(Arrays.asList(GRID_HOME)), true);
            else
                systemInstance = driver.constructSystemInstance();

            // Cleared so that a second call does not list the same homes twice.
            crsHomes.clear();
            racHomes.clear();
            for (OracleHome home : systemInstance.getAllHomes())
            {
                // Homes of the CRS or SIHA target type go to crsHomes; every other type goes to
                // racHomes.
                String type = home.getHomeType();
                (type.equals(GIStringResource.CRS_TARGET_TYPE) || type.equals(GIStringResource.SIHA_TARGET_TYPE)
                        ? crsHomes : racHomes).add(home);
            }

            // With -oh the given homes are patched whatever runs from them, so nothing is skipped.
            localNodeInstances.clear();
            skippedHomeMap.clear();
            // Every oratab database with an instance on NODE_NAME is mapped to it. One without is
            // skipped only when -oh was not given and either -database was not given or names it:
            // with -database "db1" and db1 and db2 both down here, only db1 is skipped.
            for (String db : GIPatchingHelper.getDatabaseNames().keySet())
            {
                String instance = crs.getDatabaseInstance(db, NODE_NAME);
                if (instance != null)
                    localNodeInstances.put(db, instance);
                else if (!OH_GIVEN && (!DATABASE || Arrays.asList(DATABASE_NAMES.split(",")).contains(db)))
                    skippedHomeMap.put(db, crs.isPolicyManaged(db) ? "policyManagedDB" : "adminManagedDB");
            }
        }
        catch (Exception e)
        {
            // Any failure while building the model is rethrown with the original as its cause.
            throw new ConfigCollectionException(e.getMessage(), e);
        }
    }
}
