/*
 * Checked exception type for data-parsing failures, built on BisoException with the usual message
 * and cause constructors passed to the superclass.
 */
package cigb.bisogenet.app.task.exception;

import cigb.exception.BisoException;

public class DataParsingError extends BisoException {
    public DataParsingError() {
    }

    public DataParsingError(String message) {
        super(message);
    }

    public DataParsingError(String message, Throwable cause) {
        super(message, cause);
    }

    public DataParsingError(Throwable cause) {
        super(cause);
    }
}
