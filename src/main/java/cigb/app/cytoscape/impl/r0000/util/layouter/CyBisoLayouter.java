/*
 * Lets an app layouter hand out an equivalent Cytoscape CyLayoutAlgorithm.
 */
package cigb.app.cytoscape.impl.r0000.util.layouter;

import cigb.app.data.view.BisoLayouter;

import org.cytoscape.view.layout.CyLayoutAlgorithm;

public interface CyBisoLayouter extends BisoLayouter
{
   public CyLayoutAlgorithm getCyLayoutAlgorithm();
}
