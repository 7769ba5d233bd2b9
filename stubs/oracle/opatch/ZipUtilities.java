/*
 * Stand-in for the patch tool's zip helper: extracts with java.util.zip and returns the name of
 * the archive's first top-level entry.
 */
package oracle.opatch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtilities
{
    public static String unzip(String zipFile, String extractLoc) throws IOException
    {
        String topLevel = null;
        try (ZipFile zip = new ZipFile(zipFile))
        {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();)
            {
                ZipEntry entry = e.nextElement();
                File target = new File(extractLoc, entry.getName());
                if (topLevel == null)
                    topLevel = entry.getName().split("/")[0];
                if (entry.isDirectory())
                {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry))
                {
                    Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return topLevel;
    }
}
