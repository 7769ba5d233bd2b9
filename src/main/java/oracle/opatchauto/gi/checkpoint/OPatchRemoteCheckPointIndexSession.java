/*
 * Wraps the library's remote checkpoint index session for one remote node, base location and
 * module. It passes the node name and the file maps straight through, and it wraps each per-file
 * session it hands out.
 */
package oracle.opatchauto.gi.checkpoint;

import java.util.HashMap;

import oracle.sysman.oic.oics.OicsCheckPointFactory;
import oracle.sysman.oic.oics.OicsIRemoteCheckPointIndexSession;

public class OPatchRemoteCheckPointIndexSession
{
    /**
     * Package-private; it holds the one library index session that every method forwards to.
     */
    OicsIRemoteCheckPointIndexSession remoteIndexSession = null;

    public OPatchRemoteCheckPointIndexSession(
            OicsIRemoteCheckPointIndexSession remoteIndexSession)
    {
        this.remoteIndexSession = remoteIndexSession;
    }

    /**
     * The factory builds the library index session from the node, base location and module name.
     */
    public OPatchRemoteCheckPointIndexSession(String remoteNode, String baseLoc,
                                              String moduleName)
    {
        remoteIndexSession =
                OicsCheckPointFactory.getRemoteIndexSession(remoteNode, baseLoc, moduleName);
    }

    /**
     * @param fileLoc - Next Remote CheckPointFile instance
     */
    public OPatchRemoteCheckPointSession getRemoteCheckPointSession(String fileLoc)
    {
        // Each call builds a new wrapper around the library session for that file.
        return new OPatchRemoteCheckPointSession(remoteIndexSession.getRemoteCheckPointSession(fileLoc));
    }

    public String getRemoteNode()
    {
        return (remoteIndexSession.getRemoteNode());
    }

    /**
     * @return Map of current remote module's session files
     */
    public HashMap getAllCheckPointFiles()
    {
        return remoteIndexSession.getAllCheckPointFiles();
    }

    public HashMap getFailedCheckPointFiles()
    {
        return remoteIndexSession.getFailedCheckPointFiles();
    }

    public OicsIRemoteCheckPointIndexSession getRemoteCheckPointIndexSession()
    {
        return remoteIndexSession;
    }

}
