/*
 * Stand-in for the checkpoint library's index of another node's session files.
 */
package oracle.sysman.oic.oics;

import java.util.HashMap;

public interface OicsIRemoteCheckPointIndexSession
{
    OicsIRemoteCheckPointSession getRemoteCheckPointSession(String fileLoc);
    String getRemoteNode();
    HashMap getAllCheckPointFiles();
    HashMap getFailedCheckPointFiles();
}
