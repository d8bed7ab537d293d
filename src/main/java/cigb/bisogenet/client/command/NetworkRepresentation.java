/*
 * Works as an enumeration: the private constructor means only the three shared instances exist, so
 * callers compare representations by reference.
 */
package cigb.bisogenet.client.command;

/**
 * Enumeration of Network representations in terms of bio-entities.
 * 
 *
 */
public class NetworkRepresentation {
	private NetworkRepresentation() {
	}

	public static NetworkRepresentation IN_TERMS_OF_GENES = new NetworkRepresentation();
	public static NetworkRepresentation IN_TERMS_OF_PROTEINS = new NetworkRepresentation();
	public static NetworkRepresentation EXPLICIT = new NetworkRepresentation();
}
