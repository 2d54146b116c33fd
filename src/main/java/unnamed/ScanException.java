/*
 * Unchecked exception carrying a message and, optionally, an underlying cause.
 */
package unnamed;

public final class ScanException extends RuntimeException {
    public ScanException(String error) {
        super(error);
    }

    public ScanException(String error, Throwable cause) {
        super(error, cause);
    }
}
