/*
 * Stand-in for the patch model's Bundle.
 */
package model.patchmodel;

import java.util.List;

public interface Bundle extends PatchPackage
{
    List<GenericPatch> getSubPatches();
}
