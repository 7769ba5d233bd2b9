/*
 * The constructor wraps the stored checkpoints once, and from then on the wrapper list is what
 * counts: changes reach the file only through saveCheckPointSession, which replaces the stored
 * list with it. Lookups search from the newest entry, so when a name appears several times (START,
 * then SUCCESS or FAIL) the latest state wins.
 */
package oracle.opatchauto.gi.checkpoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import oracle.sysman.oic.oics.OicsICheckPoint;
import oracle.sysman.oic.oics.OicsICheckPointSession;

/**
 * The checkpoints of one session file, in the order they were added. getAllCheckPoints returns
 * the session's own list: saveCheckPointSession writes what it holds.
 */
public class OPatchCheckPointSession
{
    OicsICheckPointSession session;
    private final List<OPatchCheckPoint> checkpoints = new ArrayList<OPatchCheckPoint>();

    public OPatchCheckPointSession(OicsICheckPointSession session)
    {
        this.session = session;
        for (Object ckp : session.getCheckPoints())
            checkpoints.add(new OPatchCheckPoint((OicsICheckPoint) ckp));
    }

    public List<OPatchCheckPoint> getAllCheckPoints()
    {
        return checkpoints;
    }

    /**
     * The latest checkpoint of that name, or null.
     */
    public OPatchCheckPoint getCheckpoint(String checkPointName)
    {
        // Searching from the end gives the newest: for [A START, A SUCCESS] this returns A
        // SUCCESS.
        for (int i = checkpoints.size() - 1; i >= 0; i--)
            if (checkpoints.get(i).getCheckPointName().equals(checkPointName))
                return checkpoints.get(i);
        return null;
    }

    /**
     * The last checkpoint whose latest state is not SUCCESS, or null.
     */
    public OPatchCheckPoint getLastUnsuccessCheckPoint()
    {
        // Only the newest checkpoint of each name counts: [A START, A SUCCESS] gives null because
        // the older A START is passed over, and [A START, B START, A FAIL] gives A FAIL.
        HashSet<String> seen = new HashSet<String>();
        for (int i = checkpoints.size() - 1; i >= 0; i--)
        {
            OPatchCheckPoint ckp = checkpoints.get(i);
            if (seen.add(ckp.getCheckPointName()) && ckp.getCheckPointState() != OPatchCheckPoint.StateStatus.SUCCESS)
                return ckp;
        }
        return null;
    }

    /**
     * The session files of the same index that hold a failed checkpoint.
     */
    public HashMap getFailedCheckPointFiles()
    {
        return session.getFailedCheckPointFiles();
    }

    public void saveCheckPointSession()
    {
        List stored = session.getCheckPoints();
        // Cleared and refilled so the stored list mirrors the wrappers exactly, removals included,
        // before the underlying session writes it.
        stored.clear();
        for (OPatchCheckPoint ckp : checkpoints)
            stored.add(ckp.getCheckPoint());
        session.saveCheckPointSession();
    }
}
