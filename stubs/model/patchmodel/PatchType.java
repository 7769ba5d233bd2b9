/*
 * Stand-in for the patch model's patch type; nothing reads more of it than that it is there.
 */
package model.patchmodel;

public class PatchType
{
}
