package cigb.bisogenet.client.exception;

import cigb.exception.BisoException;

/**
 * Signals a server host that could not be found or reached.
 */
public class ServerUnreachableException extends BisoException {
    /**
     * Carries only a message; no underlying exception is chained.
     */
    public ServerUnreachableException(String message) {
        super(message);
    }
}
