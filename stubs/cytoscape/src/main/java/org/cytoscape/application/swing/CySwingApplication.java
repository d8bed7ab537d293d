// Stands in for the Cytoscape 3 API type org.cytoscape.application.swing.CySwingApplication (only the members this project uses).
package org.cytoscape.application.swing;

import javax.swing.JFrame;

public interface CySwingApplication {
    CytoPanel getCytoPanel(CytoPanelName name);

    JFrame getJFrame();
}
