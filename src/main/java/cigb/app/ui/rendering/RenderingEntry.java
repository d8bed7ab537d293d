package cigb.app.ui.rendering;

/**
 * Composed by a pair attribute value for rendering puproses.
 *
 */
public interface RenderingEntry extends RenderingTitledNode {

	/**
	 * Tag to pass to RenderingNodeFactory.createNode to build an entry.
	 */
	public static final String EntryTag = "Entry";

	RenderingText getValue();

	void setValue(RenderingText value);

	void setValue(String id);
}
