/*
 * Checked exception type whose four constructors pass the message, the cause, or both straight to
 * Exception.
 */
package app.exception;

public class SdkException extends Exception {
    public SdkException() {
        super();
    }

    public SdkException(String message) {
        super(message);
    }

    public SdkException(String message, java.lang.Throwable cause) {
        super(message, cause);
    }

    public SdkException(java.lang.Throwable cause) {
        super(cause);
    }
}
