/*
 * Stand-in for the checkpoint library's index of another node's module folder.
 */
package oracle.sysman.oic.oics;

import java.io.File;

public class OicsRemoteCheckPointIndexSession extends OicsCheckPointIndexSession
        implements OicsIRemoteCheckPointIndexSession
{
    private final String remoteNode;

    OicsRemoteCheckPointIndexSession(File dir, String remoteNode)
    {
        super(dir);
        this.remoteNode = remoteNode;
    }

    public OicsIRemoteCheckPointSession getRemoteCheckPointSession(String fileLoc)
    {
        return new OicsRemoteCheckPointSession(new File(dir, new File(fileLoc).getName()), this);
    }

    public String getRemoteNode()
    {
        return remoteNode;
    }
}
