package cigb.app.ui.rendering;

import java.util.Collection;
import java.util.Map;

/**
 * Groups a collection list of elements for rendering
 *
 */
public interface RenderingBlock extends RenderingTitledNode {

	public static final String BlockTag = "Block";
	
	/**
	 * Nodes added with an id can be found again through searchById.
	 */
	void add(RenderingNode node, String id);

	void add(RenderingNode node);

	void addAll(Collection<? extends String> nodes);

	Collection<? extends RenderingNode> getChildren();

	RenderingNode searchById(String id);

	// Add a text entry
	void addEntry(String entry, String value);

	// Specify a table with custom decoration for each entry of the table
	void addTable(Map<String, Collection<String>> elements, TableEntryProcessor processor);

	/**
	 * Builds the node shown for each table entry passed to addTable.
	 */
	public interface TableEntryProcessor {
		RenderingNode getRenderingNode(Map.Entry<String, Collection<String>> entry);
	}
}
