package cigb.exception;

/**
 * Signals an operation that the user aborted.
 */
public class OperationAbortedException extends BisoException {
    /**
     * Extends BisoException, so it is checked.
     */
    public OperationAbortedException() {
    }

    public OperationAbortedException(String message, Throwable cause) {
        super(message, cause);
    }
}
