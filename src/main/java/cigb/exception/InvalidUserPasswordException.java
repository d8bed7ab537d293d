package cigb.exception;

/**
 * Signals an unknown user or a wrong password.
 */
public class InvalidUserPasswordException extends BisoException {
    /**
     * The same type covers an unknown user and a wrong password, so callers cannot tell the two
     * apart.
     */
    public InvalidUserPasswordException() {
    }
}
