package cigb.bisogenet.client.command;

/**
 * Describes one element of a query seed.
 */
public interface BioElementDescriptor extends Streamizable {
	/**
	 * @return The name the element is known by in the query (may be null)
	 */
	String getIdentifier();
}
