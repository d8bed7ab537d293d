/*
 * Declares a node view that can copy its position from another node view of the same type.
 */
package cigb.app.data.view;

import cigb.client.data.BisoNode;

public interface BisoNodeView<T extends BisoNode>
	extends NetworkElementView<T> {
	
	public void mirrorPosition(BisoNodeView<T> nv);
	
}
