package cigb.bisogenet.client.command;

/**
 * Expansion options that get only the seed elements and the relations among them.
 */
public class GettingInterrelations extends ExpansionOptions {

	/**
	 * Depth, representation and relations are still streamed; only METHOD differs.
	 */
	public GettingInterrelations() {
		super("INTERRELATIONS");
	}
}
