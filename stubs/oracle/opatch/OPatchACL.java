/*
 * Stand-in for the host program's access layer: its logger hook, its argument table's error slot
 * and the environment set-up for a home.
 */
package oracle.opatch;

import java.io.File;

public class OPatchACL
{
    private static String argumentError;

    /** The host's logger is not here: a reader thread has nothing to register with. */
    public static void invokeOLogger(Object caller, String methodName, Object[] args)
            throws IllegalAccessException
    {
    }

    public static void setArgumentError(Object caller, String message) throws IllegalAccessException
    {
        argumentError = message;
    }

    /** The error the host would show for its argument table, or null. */
    public static String getArgumentError()
    {
        return argumentError;
    }

    public static void setupEnvironment(Object sessionInfo, String homePath) throws ExitOPatchException
    {
        if (homePath == null || !new File(homePath).isDirectory())
            throw new ExitOPatchException("Oracle Home \"" + homePath + "\" does not exist.");
        System.setProperty("OPatch.ORACLE_HOME", homePath);
    }
}
