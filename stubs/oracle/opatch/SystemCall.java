/*
 * Stand-in for the patch tool's command runner: runs the command with bash (through su when the
 * given user is not the current one) and returns its exit status and output. isDatabaseUp reads
 * the cluster description.
 */
package oracle.opatch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SystemCall
{
    public static class ExecReturn
    {
        private final int status;
        private final String normalMessage;
        private final String errorMessage;

        ExecReturn(int status, String normalMessage, String errorMessage)
        {
            this.status = status;
            this.normalMessage = normalMessage;
            this.errorMessage = errorMessage;
        }

        public boolean isOK()
        {
            return status == 0;
        }

        public String getNormalMessage()
        {
            return normalMessage;
        }

        public String getErrorMessage()
        {
            return errorMessage;
        }
    }

    public static boolean isDatabaseUp(String homePath, String hostName)
    {
        StandInCluster cluster = StandInCluster.get();
        String node = hostName == null ? cluster.localNode() : hostName;
        for (String db : cluster.databasesOfHome(homePath))
            if (cluster.instances(db).containsKey(node))
                return true;
        return false;
    }

    public static ExecReturn runtimeExec(String command)
    {
        return process(command, null);
    }

    public static ExecReturn process(String command)
    {
        return process(command, null);
    }

    public static ExecReturn process(String command, String user)
    {
        String[] cmd = (user == null || user.equals(System.getProperty("user.name")))
                ? new String[] { "bash", "-c", command }
                : new String[] { "su", user, "-s", "/bin/bash", "-c", command };
        try
        {
            Process p = new ProcessBuilder(cmd).start();
            ByteArrayOutputStream err = new ByteArrayOutputStream();
            Thread errReader = new Thread(() -> copy(p.getErrorStream(), err));
            errReader.start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(p.getInputStream(), out);
            int status = p.waitFor();
            errReader.join();
            return new ExecReturn(status, out.toString(), err.toString());
        }
        catch (IOException | InterruptedException e)
        {
            return new ExecReturn(-1, "", e.getMessage());
        }
    }

    private static void copy(InputStream in, ByteArrayOutputStream out)
    {
        try
        {
            in.transferTo(out);
        }
        catch (IOException e)
        {
        }
    }
}
