package cigb.bisogenet.client.exception;

import cigb.exception.BisoException;

/**
 * Signals data from the server that could not be read.
 */
public class DataDeserializationException extends BisoException {
    /**
     * The cause keeps the parser or I/O error that stopped the reading.
     */
    public DataDeserializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
