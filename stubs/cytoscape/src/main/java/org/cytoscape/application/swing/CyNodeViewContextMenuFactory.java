// Stands in for the Cytoscape 3 API type org.cytoscape.application.swing.CyNodeViewContextMenuFactory (only the members this project uses).
package org.cytoscape.application.swing;

import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;

public interface CyNodeViewContextMenuFactory {
    CyMenuItem createMenuItem(CyNetworkView netView, View<CyNode> nodeView);
}
