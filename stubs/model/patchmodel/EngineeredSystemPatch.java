/*
 * Stand-in for the patch model's EngineeredSystemPatch.
 */
package model.patchmodel;

public interface EngineeredSystemPatch extends Bundle
{
}
