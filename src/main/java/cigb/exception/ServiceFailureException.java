package cigb.exception;

/**
 * Signals a failure reported by the remote service.
 */
public class ServiceFailureException extends BisoException {
    /**
     * Base of ServerProcessingException; this form carries no message.
     */
    public ServiceFailureException() {
    }

    public ServiceFailureException(String message) {
        super(message);
    }

    public ServiceFailureException(String message, Throwable cause) {
        super(message, cause);
    }
}
