package cigb.app.data.view;

/**
 * Provides the paints used to render selected and highlighted nodes and edges.
 */
public interface ColorSetting {
	/**
	 * Each getter supplies the paint for one state: node or edge, selected or highlighted.
	 */
	public ComponentPaint getNodeSelectionPaint();
	public ComponentPaint getHighlightedNodePaint();
	public ComponentPaint getEdgeSelectionPaint();
	public ComponentPaint getHighlightedEdgePaint();
	
	
}
