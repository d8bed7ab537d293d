package cigb.bisogenet.client.exception;

import cigb.exception.BisoException;

/**
 * Signals an authentication that ended without a user, e.g. because the user cancelled it.
 */
public class AuthenticationAbortedException extends BisoException {
    /**
     * Carries neither message nor cause; the type alone tells what happened.
     */
    public AuthenticationAbortedException() {
    }
}
