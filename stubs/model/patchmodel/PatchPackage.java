/*
 * Stand-in for the patch model's PatchPackage.
 */
package model.patchmodel;

public interface PatchPackage
{
    PatchType getPatchType();
}
