/*
 * Stand-in for the planner's set of patch packages to plan with.
 */
package oracle.oplan.sdk.patch;

import java.util.ArrayList;
import java.util.List;

import model.patchmodel.GenericPatch;
import model.patchmodel.PatchPackage;

public class PatchPackagesBag
{
    private final List<PatchPackage> packages = new ArrayList<PatchPackage>();

    public void add(PatchPackage pp)
    {
        packages.add(pp);
    }

    /** The sub-patches of the bag's bundles whose targets hold the given type. */
    public List<GenericPatch> getPatchesForTargetType(String targetType)
    {
        List<GenericPatch> patches = new ArrayList<GenericPatch>();
        for (PatchPackage pp : packages)
            for (GenericPatch patch : ((PatchPackageFactory.BundlePackage) pp).subPatches)
                if (((PatchPackageFactory.Single) patch).targets.contains(targetType))
                    patches.add(patch);
        return patches;
    }
}
