/*
 * Checked exception for a failure while collecting configuration; errorMsg keeps any message
 * given, staying empty when only a cause is passed.
 */
package oracle.opatchauto.gi;

public class ConfigCollectionException extends java.lang.Exception {
    String errorMsg = "";
    public ConfigCollectionException(String message) {
        super(message);
        errorMsg = message;
    }
    public ConfigCollectionException(Throwable t) {
        super(t);
    }
    public ConfigCollectionException(String message, Throwable t) {
        super(message, t);
        errorMsg = message;
    }
}
