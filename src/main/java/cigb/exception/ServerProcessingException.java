package cigb.exception;

/**
 * Signals an error the server reported while processing a query; the message is the server's.
 */
public class ServerProcessingException extends ServiceFailureException {
    /**
     * Extends ServiceFailureException, so handlers for that type catch it too.
     */
    public ServerProcessingException(String message) {
        super(message);
    }
}
