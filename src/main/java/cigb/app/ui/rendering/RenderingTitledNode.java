package cigb.app.ui.rendering;

/**
 * A title optionally attacked to child render elements.
 *
 */
public interface RenderingTitledNode extends RenderingNode {

	RenderingText getTitle();

	void setTitle(RenderingText title);

	void setTitle(String title);

	boolean hasTitle();
}
