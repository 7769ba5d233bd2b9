/*
 * Stand-in for the checkpoint library's view of another node's session.
 */
package oracle.sysman.oic.oics;

import java.util.List;

public interface OicsIRemoteCheckPointSession
{
    String getRemoteNode();
    List getAllFailedCheckPoints();
    OicsICheckPoint getLastFailedCheckPoint();
}
