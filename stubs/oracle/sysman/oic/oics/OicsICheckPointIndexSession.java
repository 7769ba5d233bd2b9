/*
 * Stand-in for the checkpoint library's index of a module's session files.
 */
package oracle.sysman.oic.oics;

import java.util.HashMap;

public interface OicsICheckPointIndexSession
{
    HashMap getAllCheckPointFiles();
    HashMap getFailedCheckPointFiles();
    OicsICheckPointSession getCheckPointSession(String ckpFileName);
    OicsICheckPointSession initCheckPointSession(String ckpFileName);
    OicsICheckPointSession initCheckPointSession(String ckpFileName, String[] nodes);
    boolean isIndexFileExists();
    void closeCheckPointIndexSession() throws OicsCheckPointException;
}
