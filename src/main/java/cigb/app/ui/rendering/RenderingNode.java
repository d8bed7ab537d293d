package cigb.app.ui.rendering;

/**
 * Simple pieces of content for rendering (texts or more complex collections of content)
 *
 */
public interface RenderingNode {

	/**
	 * Whether the node's content may hold HTML rather than only plain text.
	 */
	boolean supportHtml();
}
