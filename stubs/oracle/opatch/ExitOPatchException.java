/*
 * Stand-in for the patch tool's exception that ends an OPatch operation.
 */
package oracle.opatch;

public class ExitOPatchException extends Exception
{
    public ExitOPatchException(String message)
    {
        super(message);
    }
}
