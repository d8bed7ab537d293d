// Stands in for the Cytoscape 3 API type org.cytoscape.application.swing.CyAction (only the members this project uses).
package org.cytoscape.application.swing;

import javax.swing.Action;
import javax.swing.event.MenuListener;

public interface CyAction extends Action, MenuListener {
    String getPreferredMenu();

    float getMenuGravity();

    boolean insertSeparatorBefore();

    boolean insertSeparatorAfter();
}
