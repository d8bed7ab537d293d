// Stands in for the Cytoscape 3 API type org.cytoscape.application.swing.CytoPanel (only the members this project uses).
package org.cytoscape.application.swing;

import java.awt.Component;

public interface CytoPanel {
    int indexOfComponent(Component component);

    void setSelectedIndex(int index);
}
