/*
 * process runs a command with bash -c, or with su <user> -s /bin/bash -c when it must run as
 * another user. Two ReaderThreads drain standard output and error while the process runs; both are
 * joined before the text is used. The command, its status and its output are logged, and a
 * non-zero status becomes a CommandFailureException whose message callers inspect.
 */
package oracle.opatchauto.gi;

import java.io.InputStreamReader;

/**
 * Runs a command with bash as the given user (through su when that user is not the current one),
 * ReaderThreads reading its output and error streams.
 */
public class GISystemCall
{
    static Thread mainThread;

    /**
     * Returns the command's output; a non-zero exit status throws CommandFailureException with the
     * output and error text as its message.
     */
    public static String process(String command, String user) throws CommandFailureException
    {
        // Set to the calling thread on every call.
        mainThread = Thread.currentThread();
        // A null user or the JVM's own user.name runs bash directly; any other user goes through
        // su, which needs the right to switch users.
        String[] cmd = (user == null || user.equals(System.getProperty("user.name")))
                ? new String[] { GIStringResource.BASH_CMD, "-c", command }
                : new String[] { GIStringResource.SU_CMD, user, "-s", "/bin/bash", "-c", command };
        try
        {
            Process p = Runtime.getRuntime().exec(cmd);
            ReaderThread out = new ReaderThread(new InputStreamReader(p.getInputStream()), "stdout");
            ReaderThread err = new ReaderThread(new InputStreamReader(p.getErrorStream()), "stderr");
            out.start();
            err.start();
            // Both streams are read during the wait, so a command with a lot of output cannot
            // stall on a full pipe.
            int status = p.waitFor();
            // Joined before outputString is read, so the text is complete.
            out.join();
            err.join();
            // Standard output comes first and standard error after it; the two are not
            // interleaved.
            String output = (out.outputString == null ? "" : out.outputString)
                    + (err.outputString == null ? "" : err.outputString);
            GILogger.log("Command \"" + command + "\" as \"" + user + "\" returned " + status + ":\n" + output);
            if (status != 0)
                throw new CommandFailureException(output);
            return output;
        }
        catch (CommandFailureException e)
        {
            // Rethrown as it is, so the catch below does not wrap it a second time.
            throw e;
        }
        catch (Exception e)
        {
            // Failures to start or wait for the process become CommandFailureException with the
            // original as its cause.
            throw new CommandFailureException("Cannot run \"" + command + "\": " + e.getMessage(), e);
        }
    }
}
