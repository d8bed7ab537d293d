package cigb.bisogenet.client.exception;

import cigb.exception.BisoException;

/**
 * Signals a server that was reached but refused or could not serve the call.
 */
public class ServiceUnavailableException extends BisoException {
    public ServiceUnavailableException(String message) {
        super(message);
    }

    /**
     * Keeps the lower-level exception as cause, so its details are not lost.
     */
    public ServiceUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
