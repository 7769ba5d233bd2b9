/*
 * Stand-in for the patch model's patch type: a bundle or a system patch.
 */
package model.patchmodel;

public class PatchType
{
    private final String name;

    public PatchType(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
