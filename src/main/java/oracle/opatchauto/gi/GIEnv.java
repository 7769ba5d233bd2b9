/*
 * Holds static state that the rest of the tool sets and reads during one run: the selected
 * database homes (replaced by GIPatchingHelper.setSelectedDatabases), whether CRS patches were
 * applied, whether the CRS home is shared, and the missing patches per home. It also prints the
 * tool's banner from the Version constants. Nothing here resets these values, so each one lasts as
 * long as the JVM.
 */
package oracle.opatchauto.gi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import model.common.OracleHome;

/**
 * Process-wide state of a patching session: the homes of the databases chosen with -database and
 * what the patch validation found.
 */
public class GIEnv
{
    static HashSet<String> selectedDatabases = new HashSet<String>();
    static boolean crsPatchesPatched = false;
    static boolean crshomeShared = false;
    /**
     * setMissPatchesForHome stores the caller's map itself, so later changes the caller makes to
     * that map show here.
     */
    static HashMap<OracleHome, ArrayList<String>> missPatchesForHome = new HashMap<OracleHome, ArrayList<String>>();

    public static void printOPatchAutoHeader()
    {
        System.out.println("OPatchauto Version " + retriveOPatchautoVersion());
        System.out.println("Copyright (c) " + Version.COPYRIGHT_YEAR + ". All rights reserved.\n");
    }

    /**
     * The homes of the databases selected with -database; empty when none were.
     */
    public static HashSet<String> getSelectedDatabases()
    {
        // Returns the live set, so a caller that changes it changes the session's selection.
        return selectedDatabases;
    }

    public static void setCrsPatchesPatched(boolean patched)
    {
        crsPatchesPatched = patched;
    }

    public static void setMissPatchesForHome(HashMap<OracleHome, ArrayList<String>> missPatches)
    {
        missPatchesForHome = missPatches;
    }

    public static void setCrshomeShared(boolean shared)
    {
        crshomeShared = shared;
    }

    public static String retriveOPatchautoVersion()
    {
        return Version.OPATCHAUTO_VERSION;
    }
}
