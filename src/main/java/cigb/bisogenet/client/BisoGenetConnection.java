package cigb.bisogenet.client;

/**
 * An authenticated connection to a BisoGenet server.
 */
public interface BisoGenetConnection {
	/**
	 * The server whose services this connection's calls reach.
	 */
	BisoGenetServer getServer();
}
