package cigb.exception;

/**
 * Signals that a data object could not be created.
 */
public class DataCreationException extends BisoException {
    /**
     * Needs a message; there is no bare constructor.
     */
    public DataCreationException(String message) {
        super(message);
    }

    public DataCreationException(String message, Throwable cause) {
        super(message, cause);
    }
}
