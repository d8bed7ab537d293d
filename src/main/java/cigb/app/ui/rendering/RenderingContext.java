package cigb.app.ui.rendering;

/**
 * Contains blocks of elements to be rendered
 *
 */
public interface RenderingContext extends RenderingTitledNode {

	RenderingNodeFactory getElementFactory();

	/**
	 * Pass true to create the block when no block has that header.
	 */
	RenderingBlock getBlock(String header, boolean createIfnotFound);
}
