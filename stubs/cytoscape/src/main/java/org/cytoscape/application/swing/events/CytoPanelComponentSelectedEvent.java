// Stands in for the Cytoscape 3 API type org.cytoscape.application.swing.events.CytoPanelComponentSelectedEvent (only the members this project uses).
package org.cytoscape.application.swing.events;

import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.event.AbstractCyEvent;

public final class CytoPanelComponentSelectedEvent extends AbstractCyEvent<CytoPanel> {
    private final int value;

    public CytoPanelComponentSelectedEvent(CytoPanel source, int value) {
        super(source, CytoPanelComponentSelectedListener.class);
        this.value = value;
    }

    public int getSelectedIndex() {
        return value;
    }
}
