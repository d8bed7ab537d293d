// Stands in for the Cytoscape 3 API type org.cytoscape.view.model.View (only the members this project uses).
package org.cytoscape.view.model;

import org.cytoscape.model.CyIdentifiable;

public interface View<S> extends CyIdentifiable {
    <T> T getVisualProperty(VisualProperty<T> vp);

    <T, V extends T> void setVisualProperty(VisualProperty<? extends T> vp, V value);

    S getModel();
}
