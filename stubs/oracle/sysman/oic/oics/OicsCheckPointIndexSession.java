/*
 * Stand-in for the checkpoint library's index: the session files of one module's folder, and
 * those that hold a failed checkpoint (file name to path).
 */
package oracle.sysman.oic.oics;

import java.io.File;
import java.util.HashMap;

public class OicsCheckPointIndexSession implements OicsICheckPointIndexSession
{
    final File dir;

    OicsCheckPointIndexSession(File dir)
    {
        this.dir = dir;
    }

    public HashMap getAllCheckPointFiles()
    {
        HashMap<String, String> files = new HashMap<String, String>();
        File[] list = dir.listFiles(File::isFile);
        for (int i = 0; list != null && i < list.length; i++)
            files.put(list[i].getName(), list[i].getPath());
        return files;
    }

    public HashMap getFailedCheckPointFiles()
    {
        HashMap<String, String> failed = new HashMap<String, String>();
        HashMap<String, String> all = getAllCheckPointFiles();
        for (String name : all.keySet())
            if (getCheckPointSession(name).hasFailed())
                failed.put(name, all.get(name));
        return failed;
    }

    public OicsCheckPointSession getCheckPointSession(String ckpFileName)
    {
        return new OicsCheckPointSession(new File(dir, ckpFileName), this);
    }

    public OicsICheckPointSession initCheckPointSession(String ckpFileName)
    {
        OicsCheckPointSession session = getCheckPointSession(ckpFileName);
        session.getCheckPoints().clear();
        return session;
    }

    /** The nodes take no part in a session file of this stand-in. */
    public OicsICheckPointSession initCheckPointSession(String ckpFileName, String[] nodes)
    {
        return initCheckPointSession(ckpFileName);
    }

    public boolean isIndexFileExists()
    {
        return dir.isDirectory();
    }

    /** Nothing is held open between calls. */
    public void closeCheckPointIndexSession() throws OicsCheckPointException
    {
    }
}
