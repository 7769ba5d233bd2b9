/*
 * Stand-in for the patch model's GenericSingletonPatch.
 */
package model.patchmodel;

public interface GenericSingletonPatch extends GenericPatch
{
}
