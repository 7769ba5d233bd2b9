/*
 * Stand-in for the patch model's GenericPatch.
 */
package model.patchmodel;

public interface GenericPatch
{
    String getPatchLocation();
}
