/*
 * Stand-in for the installer's file helpers: makes a directory owned by the given user and group.
 */
package oracle.sysman.oii.oiix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.UserPrincipalLookupService;

public class OiixFileOps
{
    public static void mkdirs(String path, String user, String group) throws IOException
    {
        Path dir = Files.createDirectories(Paths.get(path));
        UserPrincipalLookupService lookup = dir.getFileSystem().getUserPrincipalLookupService();
        PosixFileAttributeView view = Files.getFileAttributeView(dir, PosixFileAttributeView.class);
        view.setOwner(lookup.lookupPrincipalByName(user));
        view.setGroup(lookup.lookupPrincipalByGroupName(group));
    }
}
