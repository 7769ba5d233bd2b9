/*
 * Stand-in for the checkpoint library's session: the checkpoints of one session file.
 */
package oracle.sysman.oic.oics;

import java.util.HashMap;
import java.util.List;

public interface OicsICheckPointSession
{
    /** The session's own list: changes to it are what saveCheckPointSession writes. */
    List getCheckPoints();
    void saveCheckPointSession();
    HashMap getFailedCheckPointFiles();
    String getCheckPointFile();
}
