/*
 * Stand-in for the patch tool's logger: println prints; the log-only calls print to stderr when
 * OPatch.DEBUG is true.
 */
package oracle.opatch.opatchlogger;

public class OLogger
{
    public static void println(String msg)
    {
        System.out.println(msg);
    }

    public static void printlnOnLog(String msg)
    {
        if (Boolean.getBoolean("OPatch.DEBUG"))
            System.err.println(msg);
    }

    public static void debug(StringBuffer msg)
    {
        printlnOnLog(msg.toString());
    }

    public static void printStackTrace(Throwable t)
    {
        if (Boolean.getBoolean("OPatch.DEBUG"))
            t.printStackTrace();
    }

    /** Console output is never turned off by this stand-in. */
    public static void enableConsoleOutput()
    {
    }
}
