package cigb.bisogenet.client.exception;

import cigb.exception.BisoException;

/**
 * Signals a server call that took longer than its timeout.
 */
public class ConnectionTimeoutException extends BisoException {
    /**
     * Carries only a message; there is no underlying exception to chain.
     */
    public ConnectionTimeoutException(String message) {
        super(message);
    }
}
