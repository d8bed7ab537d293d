package cigb.app.ui.rendering;

import cigb.app.ui.rendering.exception.RenderingTransactionBrokenException;

/**
 * Interface adopted by rendering transactions, which can be broken if
 * the resource they belong to is unloaded or in any other way invalidated.
 * The transaction receives from time to time notification messages about
 * this invalidated state, which in turns cause the render operation to
 * be stopped.
 *
 */
public interface RenderingTransaction {

	boolean isBroken();

	/**
	 * Throws when the transaction is broken, stopping the render; isBroken asks without throwing.
	 */
	void check() throws RenderingTransactionBrokenException;
}
