/*
 * Stand-in for the checkpoint library's view of a session file of another node.
 */
package oracle.sysman.oic.oics;

import java.io.File;
import java.util.List;

public class OicsRemoteCheckPointSession extends OicsCheckPointSession implements OicsIRemoteCheckPointSession
{
    OicsRemoteCheckPointSession(File file, OicsRemoteCheckPointIndexSession index)
    {
        super(file, index);
    }

    public String getRemoteNode()
    {
        return ((OicsRemoteCheckPointIndexSession) index).getRemoteNode();
    }

    public List getAllCheckPoints()
    {
        return getCheckPoints();
    }

    public OicsICheckPoint getCheckPoint(String checkpointName)
    {
        OicsICheckPoint found = null;
        for (Object ckp : getCheckPoints())
            if (((OicsICheckPoint) ckp).getCheckPointName().equals(checkpointName))
                found = (OicsICheckPoint) ckp;
        return found;
    }

    public List getAllFailedCheckPoints()
    {
        return failed();
    }

    public OicsICheckPoint getLastFailedCheckPoint()
    {
        List<OicsICheckPoint> failed = failed();
        return failed.isEmpty() ? null : failed.get(failed.size() - 1);
    }

    public void setIndexSessionObject(OicsRemoteCheckPointIndexSession indexSession)
    {
        index = indexSession;
    }
}
