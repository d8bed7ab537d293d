package cigb.exception;

/**
 * Base of the checked exceptions of the Biso layers.
 */
public class BisoException extends Exception {
    /**
     * Checked, so callers must catch or declare it.
     */
    public BisoException() {
    }

    public BisoException(String message) {
        super(message);
    }

    public BisoException(String message, Throwable cause) {
        super(message, cause);
    }

    public BisoException(Throwable cause) {
        super(cause);
    }
}
