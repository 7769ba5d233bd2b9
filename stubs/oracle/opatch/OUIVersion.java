/*
 * Stand-in for the installer's version: the INSTALLER_VERSION line of oui/oraparam.ini in the
 * home named by OPatch.ORACLE_HOME, or "0" when there is none.
 */
package oracle.opatch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class OUIVersion
{
    public static String getOUIVersion()
    {
        File ini = new File(OPatchEnv.getOracleHome(), "oui" + File.separator + "oraparam.ini");
        try (BufferedReader br = new BufferedReader(new FileReader(ini)))
        {
            for (String line = br.readLine(); line != null; line = br.readLine())
                if (line.startsWith("INSTALLER_VERSION="))
                    return line.substring("INSTALLER_VERSION=".length()).trim();
        }
        catch (IOException e)
        {
        }
        return "0";
    }
}
