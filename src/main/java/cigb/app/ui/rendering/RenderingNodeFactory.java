/*
 * Builds rendering nodes from a tag such as TextTag, and callers cast the result to the matching
 * type.
 */
package cigb.app.ui.rendering;

// TODO Document
public interface RenderingNodeFactory {

	RenderingNode createNode(String tag);
}
