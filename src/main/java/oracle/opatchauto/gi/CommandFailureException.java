/*
 * Checked exception for a failed command; errorMsg keeps any message given and stays empty for the
 * cause-only constructor.
 */
package oracle.opatchauto.gi;

public class CommandFailureException extends Exception {
    String errorMsg = "";

    public CommandFailureException(String message) {
	super(message);

	errorMsg = message;
    }

    public CommandFailureException(Throwable t) {
	super(t);
    }

    public CommandFailureException(String message, Throwable t) {
	super(message, t);

	errorMsg = message;
    }
}
