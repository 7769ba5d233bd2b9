/*
 * Stand-in for the checkpoint library's exception.
 */
package oracle.sysman.oic.oics;

public class OicsCheckPointException extends Exception
{
    public OicsCheckPointException(String message)
    {
        super(message);
    }
}
