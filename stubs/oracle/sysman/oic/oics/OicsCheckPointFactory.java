/*
 * Stand-in for the checkpoint library's factory. A module's session files lie in
 * <baseLoc>/checkpoints/<module>/ for this node and in <baseLoc>/checkpoints/<node>/<module>/ for
 * another node.
 */
package oracle.sysman.oic.oics;

import java.io.File;

public class OicsCheckPointFactory
{
    public static OicsICheckPointIndexSession getIndexSession(String baseLoc, String moduleName)
    {
        return new OicsCheckPointIndexSession(new File(new File(baseLoc, "checkpoints"), moduleName));
    }

    public static OicsIRemoteCheckPointIndexSession getRemoteIndexSession(String remoteNode, String baseLoc,
                                                                         String moduleName)
    {
        File nodeDir = new File(new File(baseLoc, "checkpoints"), remoteNode);
        return new OicsRemoteCheckPointIndexSession(new File(nodeDir, moduleName), remoteNode);
    }

    public static OicsICheckPoint constructCheckPoint(int level, String name, String desc)
    {
        return new OicsCheckPoint(name, desc, level, 1);
    }
}
