package cigb.app.data.exec.exception;

import cigb.exception.BisoException;

/**
 * Thrown by a query that is executed while it is not valid (see BisoQuery.isValid()).
 */
public class InvalidQueryException extends BisoException {
    /**
     * Carries only a message. No cause is kept.
     */
    public InvalidQueryException(String message) {
        super(message);
    }
}
