/*
 * Stand-in for the patch tool's environment: read from system properties, the homes' files and
 * the cluster description.
 */
package oracle.opatch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;

public class OPatchEnv
{
    public static String getCallerName()
    {
        return System.getProperty("OPatch.CALLER_NAME");
    }

    public static String getCallerVersion()
    {
        return System.getProperty("OPatch.CALLER_VERSION");
    }

    public static String getPatchStorageDirectoryPath(String homePath)
    {
        return homePath + File.separator + ".patch_storage";
    }

    public static String[] getUserSuppliedRemoteNodes()
    {
        return StandInCluster.get().list("nodes").toArray(new String[0]);
    }

    public static String getPatchUnzipLocation() throws IOException
    {
        return Files.createTempDirectory("patch_unzip").toString();
    }

    public static boolean isRunTimeExecMessageNeeded()
    {
        return !"false".equals(System.getProperty("OPatch.RUNTIME_EXEC_MESSAGE"));
    }

    public static String getOracleHome()
    {
        return System.getProperty("OPatch.ORACLE_HOME");
    }

    /** The -invptrloc file the tool was given, else the oraInst.loc of the Oracle home. */
    public static String getInvPtrLoc()
    {
        String invPtrLoc = System.getProperty("OPatch.INVPTR_LOC");
        return invPtrLoc != null ? invPtrLoc : getOracleHome() + File.separator + "oraInst.loc";
    }

    public static String getCentralInvLoc(String invPtrLoc) throws IOException
    {
        try (BufferedReader br = new BufferedReader(new FileReader(invPtrLoc)))
        {
            for (String line = br.readLine(); line != null; line = br.readLine())
                if (line.trim().startsWith("inventory_loc="))
                    return line.trim().substring("inventory_loc=".length());
        }
        throw new IOException("No inventory_loc in " + invPtrLoc);
    }
}
