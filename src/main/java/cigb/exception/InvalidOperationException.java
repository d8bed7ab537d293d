package cigb.exception;

/**
 * Signals an operation that breaks the model's constraints.
 */
public class InvalidOperationException extends RuntimeException {
    /**
     * Unchecked, unlike BisoException, so no throws clause is needed.
     */
    public InvalidOperationException(String message) {
        super(message);
    }
}
