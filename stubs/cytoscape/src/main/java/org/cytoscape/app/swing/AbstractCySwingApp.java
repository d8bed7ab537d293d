// Stands in for the Cytoscape 3 API type org.cytoscape.app.swing.AbstractCySwingApp (only the members this project uses).
package org.cytoscape.app.swing;

public abstract class AbstractCySwingApp {
    protected final CySwingAppAdapter swingAdapter;

    public AbstractCySwingApp(CySwingAppAdapter swingAdapter) {
        this.swingAdapter = swingAdapter;
    }
}
