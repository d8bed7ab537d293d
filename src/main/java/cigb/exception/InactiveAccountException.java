package cigb.exception;

/**
 * Signals a user account that has not been activated yet.
 */
public class InactiveAccountException extends BisoException {
    /**
     * Carries no message; the type alone tells the login outcome.
     */
    public InactiveAccountException() {
    }
}
