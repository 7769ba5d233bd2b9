/*
 * Stand-in for the patch SDK's exception for a patch package that cannot be read.
 */
package oracle.osysmodel.patchsdk;

public class PatchPackageException extends Exception
{
    public PatchPackageException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
