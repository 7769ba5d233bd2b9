/*
 * Static session logger: every message goes to the open log file, and console also prints it to
 * standard output. Until instantiateLogFiles runs, log, print, debug and printStackTrace write
 * nothing, and only console and error reach the user. Each open first closes the current writer,
 * so at most one log file is in use at a time, and getLogFile lets the session record which one.
 */
package oracle.opatchauto.gi;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The session log. console prints and logs; the other calls only write to the log file, once one
 * is open. debug writes only when OPatch.DEBUG is true.
 */
public class GILogger
{
    private static PrintWriter logWriter;
    private static String logFile;

    public static void console(String msg)
    {
        System.out.println(msg);
        log(msg);
    }

    public static void error(String msg)
    {
        console(msg);
    }

    public static void log(String msg)
    {
        // Before instantiateLogFiles, or after closeLogFiles, messages are dropped without any
        // error.
        if (logWriter != null)
        {
            logWriter.println(msg);
            // Flushed on every line so the file stays complete even when the tool ends through
            // System.exit.
            logWriter.flush();
        }
    }

    public static void print(String msg)
    {
        log(msg);
    }

    public static void debug(StringBuffer msg)
    {
        // Boolean.getBoolean reads a system property and is true only for the text "true", in any
        // case; otherwise the message is never turned into text.
        if (Boolean.getBoolean(GIStringResource.SYSTEM_PROPERTY_OPATCH_DEBUG))
            log(msg.toString());
    }

    public static void printStackTrace(Throwable t)
    {
        if (logWriter != null)
        {
            t.printStackTrace(logWriter);
            logWriter.flush();
        }
    }

    /**
     * Opens a new log file under <gridHome>/cfgtoollogs/opatchauto/.
     */
    public static void instantiateLogFiles(String gridHome, String patchLocn) throws IOException
    {
        closeLogFiles();
        File dir = new File(gridHome + File.separator + "cfgtoollogs" + File.separator + "opatchauto");
        dir.mkdirs();
        // A stamp down to the millisecond gives each open its own file name; the append flag on
        // the writer only matters if a name repeats.
        String stamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS").format(new Date());
        logFile = new File(dir, "opatchauto" + stamp + ".log").getPath();
        logWriter = new PrintWriter(new FileWriter(logFile, true));
        log("OPatchauto " + Version.OPATCHAUTO_VERSION + ", patch location: " + patchLocn);
    }

    /**
     * Opens the log of the session read back from giSessionInfo.xml and records its name there.
     */
    public static void reinstantiateLogFiles(GIPatchingSessionInfo sessionInfo) throws IOException
    {
        instantiateLogFiles(sessionInfo.GRID_HOME, sessionInfo.PATCH_LOCN);
        // Called after the open so LOG_FILE holds the path of the new file.
        sessionInfo.setLogFileNames();
    }

    static String getLogFile()
    {
        return logFile;
    }

    public static void closeLogFiles()
    {
        if (logWriter != null)
            logWriter.close();
        logWriter = null;
    }
}
