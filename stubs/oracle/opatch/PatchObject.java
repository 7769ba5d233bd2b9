/*
 * Stand-in for the patch tool's view of one patch folder. The ID is the folder's name; a folder
 * that lies in a composite sub-patch folder (one without bundle.xml) is a constituent of that
 * composite, whose last constituent (by name) is active.
 */
package oracle.opatch;

import java.io.File;
import java.util.Arrays;

public class PatchObject
{
    private final File location;

    public PatchObject(String patchLocation)
    {
        location = new File(patchLocation);
    }

    public String getPatchID()
    {
        return location.getName();
    }

    public boolean getIsComposite()
    {
        return constituents().length > 0;
    }

    public OneOffEntry toOneOffEntry(String homePath)
    {
        String[] subs = constituents();
        return new OneOffEntry(getPatchID(), subs.length > 0, subs.length > 0 ? subs[subs.length - 1] : getPatchID());
    }

    private String[] constituents()
    {
        File composite = location.getParentFile();
        String[] subs = composite == null || new File(composite, "bundle.xml").exists() ? null
                : composite.list((dir, name) -> new File(dir, name).isDirectory());
        if (subs == null)
            return new String[0];
        Arrays.sort(subs);
        return subs;
    }
}
