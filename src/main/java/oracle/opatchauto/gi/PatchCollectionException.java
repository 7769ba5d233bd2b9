/*
 * Checked exception for failed patch collection; errorMsg holds the message and stays empty when
 * only a cause is given.
 */
package oracle.opatchauto.gi;

public class PatchCollectionException extends Exception
{
	String errorMsg = "";

	public PatchCollectionException(String message)
	{
		super(message);
		errorMsg = message;

	}

	public PatchCollectionException(Throwable t)
	{
		super(t);

	}

	public PatchCollectionException(String message, Throwable t)
	{
		super(message, t);
		errorMsg = message;
	}

}
