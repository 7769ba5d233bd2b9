/*
 * Stand-in for the patch model's CompositePatch.
 */
package model.patchmodel;

import java.util.List;

public interface CompositePatch extends GenericPatch
{
    List<GenericSingletonPatch> getSubPatches();
}
