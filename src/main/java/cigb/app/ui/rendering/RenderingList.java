/*
 * Rendering node holding a sequence of child nodes, identified by ListTag and optionally marked as
 * ordered.
 */
package cigb.app.ui.rendering;

import java.util.Collection;

/**
 * List of elements
 *
 */
public interface RenderingList extends RenderingNode {

	public static final String ListTag = "List";

	void add(RenderingNode node);

	Collection<? extends RenderingNode> getAll();

	void setOrdered(boolean ordered);

}
