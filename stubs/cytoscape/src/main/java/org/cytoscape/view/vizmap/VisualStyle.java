// Stands in for the Cytoscape 3 API type org.cytoscape.view.vizmap.VisualStyle (only the members this project uses).
package org.cytoscape.view.vizmap;

import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.model.VisualProperty;

public interface VisualStyle {
    String getTitle();

    <V> V getDefaultValue(VisualProperty<V> vp);

    void apply(CyNetworkView networkView);

    void apply(CyRow row, View<? extends CyIdentifiable> view);
}
