/*
 * Stand-in for the installer helper that tells a file's owner.
 */
package oracle.opatch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class OUIReplacer
{
    public static String getFileOwnerInfo(String path)
    {
        try
        {
            return Files.getOwner(Paths.get(path)).getName();
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
