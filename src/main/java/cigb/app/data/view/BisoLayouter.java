package cigb.app.data.view;

/**
 * A Layouter is an object responsible of organizing the elements of a
 * {@link BisoNetworkView network's view}. Bison defines this interface, but does
 * not provide any implementation, letting the concrete {@link BisoAppDataFactory
 * view's factory} decide on the visualization of networks made of
 * edges and nodes.
 * <br/><br/>
 * A layouter is activated through the method {@link #doLayout(BisoNetworkView) doLayout}.
 * It can be programmed to work on the whole network or on a subset of selected
 * nodes and edges.
 */
public interface BisoLayouter {
	/**
	 * Executes all needed processing to display the elements of the network
	 * from a visual point of view.
	 * <br/><br/>
	 * Implementations should modify the networks's view according to
	 * the code logic.
	 */
	public void doLayout(BisoNetworkView<?> nv);
	/**
	 * States whether the layout processing should include the entire set of
	 * elements of the network or only the selected subset.
	 * @return true if layout must apply only on selected elements, false
	 * otherwise.
	 */
	public boolean isSelectedOnly();
	/**
	 * Specifies whether the layout processing should include the entire set of
	 * elements of the network or only the selected subset.
	 * 
	 * @param b true to apply the layout only on selected elements, false
	 * otherwise.
	 */
	public void setSelectedOnly(boolean b);
}
