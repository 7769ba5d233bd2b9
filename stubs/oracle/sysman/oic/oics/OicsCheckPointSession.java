/*
 * Stand-in for the checkpoint library's session. The session file is a java.util.Properties file:
 * count=N, then for checkpoint i the keys i.name, i.desc, i.level, i.state, i.prop.<name> and its
 * children under i.child. (README).
 */
package oracle.sysman.oic.oics;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class OicsCheckPointSession implements OicsICheckPointSession
{
    final File file;
    OicsCheckPointIndexSession index;
    private final List<OicsICheckPoint> checkpoints;

    OicsCheckPointSession(File file, OicsCheckPointIndexSession index)
    {
        this.file = file;
        this.index = index;
        Properties p = new Properties();
        if (file.isFile())
        {
            try (Reader reader = new FileReader(file))
            {
                p.load(reader);
            }
            catch (IOException e)
            {
                throw new RuntimeException("Cannot read checkpoint session " + file, e);
            }
        }
        checkpoints = read(p, "");
    }

    public List getCheckPoints()
    {
        return checkpoints;
    }

    public void saveCheckPointSession()
    {
        Properties p = new Properties();
        write(p, "", checkpoints);
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file))
        {
            p.store(writer, "checkpoint session");
        }
        catch (IOException e)
        {
            throw new RuntimeException("Cannot write checkpoint session " + file, e);
        }
    }

    public HashMap getFailedCheckPointFiles()
    {
        return index.getFailedCheckPointFiles();
    }

    public String getCheckPointFile()
    {
        return file.getPath();
    }

    boolean hasFailed()
    {
        return !failed().isEmpty();
    }

    List<OicsICheckPoint> failed()
    {
        List<OicsICheckPoint> failed = new ArrayList<OicsICheckPoint>();
        for (OicsICheckPoint ckp : checkpoints)
            if (ckp.getCheckPointState() == 2)
                failed.add(ckp);
        return failed;
    }

    private static List<OicsICheckPoint> read(Properties p, String prefix)
    {
        List<OicsICheckPoint> ckps = new ArrayList<OicsICheckPoint>();
        int count = Integer.parseInt(p.getProperty(prefix + "count", "0"));
        for (int i = 0; i < count; i++)
        {
            String k = prefix + i + ".";
            OicsCheckPoint ckp = new OicsCheckPoint(p.getProperty(k + "name"), p.getProperty(k + "desc", ""),
                    Integer.parseInt(p.getProperty(k + "level", "1")), Integer.parseInt(p.getProperty(k + "state", "1")));
            for (String key : p.stringPropertyNames())
                if (key.startsWith(k + "prop."))
                    ckp.addCheckPointProperty(new OicsCheckPoint.Property(key.substring((k + "prop.").length()), p.getProperty(key)));
            for (OicsICheckPoint child : read(p, k + "child."))
                ckp.addChildCheckPoint(child);
            ckps.add(ckp);
        }
        return ckps;
    }

    private static void write(Properties p, String prefix, List<OicsICheckPoint> ckps)
    {
        p.setProperty(prefix + "count", String.valueOf(ckps.size()));
        for (int i = 0; i < ckps.size(); i++)
        {
            String k = prefix + i + ".";
            OicsICheckPoint ckp = ckps.get(i);
            p.setProperty(k + "name", ckp.getCheckPointName());
            p.setProperty(k + "desc", ckp.getCheckPointDesc() == null ? "" : ckp.getCheckPointDesc());
            p.setProperty(k + "level", String.valueOf(ckp.getCheckPointLevel()));
            p.setProperty(k + "state", String.valueOf(ckp.getCheckPointState()));
            for (Object o : ckp.getAllCheckPointProperties())
            {
                OicsICheckPointProperty prop = (OicsICheckPointProperty) o;
                p.setProperty(k + "prop." + prop.getName(), String.valueOf(prop.getValue()));
            }
            List<OicsICheckPoint> children = new ArrayList<OicsICheckPoint>();
            for (Object child : ckp.getChildCheckPoints())
                children.add((OicsICheckPoint) child);
            write(p, k + "child.", children);
        }
    }
}
