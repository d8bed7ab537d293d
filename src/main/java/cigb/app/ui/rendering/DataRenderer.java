package cigb.app.ui.rendering;

import cigb.app.ui.rendering.exception.RenderingTransactionBrokenException;

/**
 * Renders a generic application object into a well formatted rendering tree.
 *
 */
public interface DataRenderer<T> {

	/**
	 * Throws once the transaction is broken, which stops the render.
	 */
	void render(T data, RenderingContext contx, RenderingTransaction transact)
		throws RenderingTransactionBrokenException;
}
