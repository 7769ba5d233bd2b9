/*
 * Stand-in for the checkpoint library's named property of a checkpoint.
 */
package oracle.sysman.oic.oics;

public interface OicsICheckPointProperty
{
    String getName();
    Object getValue();
}
