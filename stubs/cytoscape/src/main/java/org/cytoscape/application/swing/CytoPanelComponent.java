// Stands in for the Cytoscape 3 API type org.cytoscape.application.swing.CytoPanelComponent (only the members this project uses).
package org.cytoscape.application.swing;

import java.awt.Component;
import javax.swing.Icon;

public interface CytoPanelComponent {
    Component getComponent();

    CytoPanelName getCytoPanelName();

    String getTitle();

    Icon getIcon();
}
