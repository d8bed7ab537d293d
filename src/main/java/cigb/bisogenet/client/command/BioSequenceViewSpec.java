package cigb.bisogenet.client.command;

import cigb.exception.BisoException;

/**
 * Visual properties shared by the views of bio-sequences. None is set yet, so the stream is empty.
 */
public class BioSequenceViewSpec implements Streamizable {

	/**
	 * An empty string, so nothing is written for this part.
	 */
	public String streamize() throws BisoException {
		return "";
	}
}
