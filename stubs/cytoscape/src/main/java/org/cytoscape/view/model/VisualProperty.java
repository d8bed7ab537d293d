// Stands in for the Cytoscape 3 API type org.cytoscape.view.model.VisualProperty (only the members this project uses).
package org.cytoscape.view.model;

/**
 * A final class here; in Cytoscape VisualProperty is an interface.
 */
public final class VisualProperty<T> {
    private final String id;
    private final T defaultValue;
    private final Class<?> targetDataType;

    public VisualProperty(String id, T defaultValue, Class<?> targetDataType) {
        this.id = id;
        this.defaultValue = defaultValue;
        this.targetDataType = targetDataType;
    }

    public String getIdString() {
        return id;
    }

    public T getDefault() {
        return defaultValue;
    }

    public Class<?> getTargetDataType() {
        return targetDataType;
    }
}
