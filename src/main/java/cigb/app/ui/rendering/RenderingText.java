package cigb.app.ui.rendering;

/**
 * Plain text or HTML fragment of text (enclosed by external code for rendering)
 *
 */
public interface RenderingText extends RenderingNode {

	/**
	 * Tag for createNode; the node it returns is cast to RenderingText.
	 */
	public static final String TextTag = "Text";
	
	void setText(String text);

	String getText();

	boolean isPlain();
}
