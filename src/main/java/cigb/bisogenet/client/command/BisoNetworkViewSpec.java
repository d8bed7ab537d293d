package cigb.bisogenet.client.command;

import cigb.exception.BisoException;

/**
 * The VIEW part of a query: how the resulting network is to be displayed. The server may ignore it.
 */
public class BisoNetworkViewSpec implements Streamizable {

	/**
	 * An empty VIEW block; like the other parts, it ends with a semicolon.
	 */
	public String streamize() throws BisoException {
		return "VIEW={};";
	}
}
