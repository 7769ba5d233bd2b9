/*
 * Stand-in for the patch tool's prereq API over the stand-in inventory: a home's installed patch
 * IDs are the lines of <home>/inventory/installed_patches.txt.
 */
package oracle.opatch.opatchprereq;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import oracle.opatch.ExitOPatchException;
import oracle.opatch.OneOffEntry;

public class PrereqAPI
{
    public static PrereqResult checkIdenticalPatch(String homePath, List<String> list, OneOffEntry[] patches)
            throws ExitOPatchException, IOException
    {
        if (!new File(homePath).isDirectory())
            throw new ExitOPatchException("Oracle Home \"" + homePath + "\" does not exist.");
        List<String> installed = installedIDs(homePath);
        for (OneOffEntry patch : patches)
            if (!installed.contains(patch.getID()))
                return new PrereqResult(PrereqResult.ExecuteStatus.PASSED, null);
        return new PrereqResult(PrereqResult.ExecuteStatus.FAILED, "Identical patches are installed in " + homePath);
    }

    public static OneOffEntry[] getInstalledOneOff(String homePath) throws IOException
    {
        List<OneOffEntry> entries = new ArrayList<OneOffEntry>();
        for (String id : installedIDs(homePath))
            entries.add(new OneOffEntry(id, false, id));
        return entries.toArray(new OneOffEntry[0]);
    }

    public static PrereqResult isOHPathOK(String homePath)
    {
        if (homePath == null || !new File(homePath).isDirectory())
            return new PrereqResult(PrereqResult.ExecuteStatus.FAILED,
                    "The Oracle Home \"" + homePath + "\" is not an existing directory.");
        return new PrereqResult(PrereqResult.ExecuteStatus.PASSED, null);
    }

    private static List<String> installedIDs(String homePath) throws IOException
    {
        File file = new File(homePath, "inventory" + File.separator + "installed_patches.txt");
        List<String> ids = new ArrayList<String>();
        if (file.isFile())
            for (String line : Files.readAllLines(file.toPath()))
                if (!line.trim().isEmpty())
                    ids.add(line.trim());
        return ids;
    }
}
