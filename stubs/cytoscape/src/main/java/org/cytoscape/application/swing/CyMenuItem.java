// Stands in for the Cytoscape 3 API type org.cytoscape.application.swing.CyMenuItem (only the members this project uses).
package org.cytoscape.application.swing;

import javax.swing.JMenuItem;

public class CyMenuItem {
    private final JMenuItem menuItem;

    /**
     * The gravity is dropped here, unlike the real CyMenuItem, which keeps it.
     */
    public CyMenuItem(JMenuItem menuItem, float gravity) {
        this.menuItem = menuItem;
    }

    public JMenuItem getMenuItem() {
        return menuItem;
    }
}
