/*
 * Adapts one library remote checkpoint session to OPatchCheckPoint objects. List methods copy each
 * library checkpoint into a new wrapper and return an empty list when the library returns null.
 * Several methods cast the session to OicsRemoteCheckPointSession, so it must be that class or
 * they throw ClassCastException.
 */
package oracle.opatchauto.gi.checkpoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.sysman.oic.oics.OicsICheckPoint;
import oracle.sysman.oic.oics.OicsIRemoteCheckPointSession;
import oracle.sysman.oic.oics.OicsRemoteCheckPointIndexSession;
import oracle.sysman.oic.oics.OicsRemoteCheckPointSession;

public class OPatchRemoteCheckPointSession
{
    OicsIRemoteCheckPointSession remoteCheckPointSession = null;

    public OPatchRemoteCheckPointSession(
            OicsIRemoteCheckPointSession remoteCheckPointSession)
    {
        this.remoteCheckPointSession = remoteCheckPointSession;
        // Calling through the argument here means a null session fails at construction.
        this.remoteCheckPointSession.getRemoteNode();
    }

    /**
     * Builds a new list on each call, so changing the result leaves the remote session as it was.
     */
    public List<OPatchCheckPoint> getAllCheckPoints()
    {
        List<OPatchCheckPoint> ckps = new ArrayList<OPatchCheckPoint>();

        OicsRemoteCheckPointSession remoteCkp =
                (OicsRemoteCheckPointSession) this.remoteCheckPointSession;
        List allCheckPoints = remoteCkp.getAllCheckPoints();
        if (allCheckPoints == null)
            return ckps;

        for (int i = 0; i < allCheckPoints.size(); i++)
        {
            OicsICheckPoint ckp = (OicsICheckPoint) allCheckPoints.get(i);
            ckps.add(new OPatchCheckPoint(ckp));
        }
        return ckps;
    }

    /**
     * Uses the interface directly, so this method works without the cast.
     */
    public List<OPatchCheckPoint> getAllFailedCheckPoints()
    {
        List<OPatchCheckPoint> failedCkps = new ArrayList<OPatchCheckPoint>();
        List allFailedCheckPoints =
                remoteCheckPointSession.getAllFailedCheckPoints();
        if (allFailedCheckPoints == null)
            return failedCkps;

        for (int i = 0; i < allFailedCheckPoints.size(); i++)
        {
            OicsICheckPoint ckp = (OicsICheckPoint) allFailedCheckPoints.get(i);
            failedCkps.add(new OPatchCheckPoint(ckp));
        }
        return failedCkps;
    }

    /**
     * @param checkpointName
     */
    public OPatchCheckPoint getCheckPoint(String checkpointName)
    {
        OicsRemoteCheckPointSession remoteCkp =
                (OicsRemoteCheckPointSession) this.remoteCheckPointSession;
        // A missing name returns null rather than a wrapper.
        OicsICheckPoint ckp = remoteCkp.getCheckPoint(checkpointName);
        if (ckp == null)
        {
            return null;
        }
        return new OPatchCheckPoint(ckp);
    }

    public HashMap getFailedCheckPointFiles()
    {
        OicsRemoteCheckPointSession remoteCkp =
                (OicsRemoteCheckPointSession) this.remoteCheckPointSession;
        return remoteCkp.getFailedCheckPointFiles();
    }

    public OPatchCheckPoint getLastFailedCheckPoint()
    {
        OicsICheckPoint ckp =
                remoteCheckPointSession.getLastFailedCheckPoint();
        if (ckp == null)
        {
            return null;
        }
        return new OPatchCheckPoint(ckp);
    }

    public String getRemoteNode()
    {
        return remoteCheckPointSession.getRemoteNode();
    }

    public void setIndexSessionObject(
            OPatchRemoteCheckPointIndexSession oicsIndexSession)
    {
        OicsRemoteCheckPointSession remoteCkp =
                (OicsRemoteCheckPointSession) this.remoteCheckPointSession;
        // The index wrapper must hold an OicsRemoteCheckPointIndexSession for this cast to
        // succeed.
        remoteCkp.setIndexSessionObject((OicsRemoteCheckPointIndexSession) oicsIndexSession.getRemoteCheckPointIndexSession());
    }
}
