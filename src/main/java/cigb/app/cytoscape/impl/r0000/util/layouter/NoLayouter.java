/*
 * Default layouter variant that delegates to Cytoscape's grid layout and reports its name as "Grid
 * Layout".
 */
package cigb.app.cytoscape.impl.r0000.util.layouter;

public class NoLayouter extends DefaultNetworkLayouter
{
    public NoLayouter()
    {
        super(BisoLayouterToCyAlgorithmAdapter.getGridLayoutAlgorithm());
    }

    public String getName()
    {
        return "Grid Layout";
    }
}
