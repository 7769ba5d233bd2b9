/*
 * Stand-in for the installer's environment helpers: a user's group, from `id -gn`.
 */
package oracle.sysman.oii.oiix;

import java.io.IOException;

public class OiixEnvironmentOps
{
    public static String ssgetCurrentGroupOfUserux(String user)
    {
        try
        {
            Process p = new ProcessBuilder("id", "-gn", user).start();
            String group = new String(p.getInputStream().readAllBytes()).trim();
            return p.waitFor() == 0 ? group : null;
        }
        catch (IOException | InterruptedException e)
        {
            return null;
        }
    }
}
