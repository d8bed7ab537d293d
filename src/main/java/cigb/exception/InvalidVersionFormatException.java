package cigb.exception;

/**
 * Signals a version string that is not in the main.major[.minor] format.
 */
public class InvalidVersionFormatException extends BisoException {
    /**
     * For example, "3.0" and "3.0.1" fit the format; "3" does not.
     */
    public InvalidVersionFormatException() {
    }

    public InvalidVersionFormatException(Throwable cause) {
        super(cause);
    }
}
