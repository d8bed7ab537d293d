/*
 * Declares an edge view that gives the node views at its source and target and can copy another
 * edge view's shape.
 */
package cigb.app.data.view;

import cigb.client.data.BisoEdge;

public interface BisoEdgeView<T extends BisoEdge> extends NetworkElementView<T> {
	public void mirrorShape(BisoEdgeView<?> ev);
	public BisoNodeView<?> getSourceEntityView();
	public BisoNodeView<?> getTargetEntityView();
}
