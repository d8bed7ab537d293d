// Stands in for the Cytoscape 3 API type org.cytoscape.view.layout.CyLayoutAlgorithmManager (only the members this project uses).
package org.cytoscape.view.layout;

public interface CyLayoutAlgorithmManager {
    CyLayoutAlgorithm getLayout(String name);

    CyLayoutAlgorithm getDefaultLayout();
}
