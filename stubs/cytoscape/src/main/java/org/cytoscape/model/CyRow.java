// Stands in for the Cytoscape 3 API type org.cytoscape.model.CyRow (only the members this project uses).
package org.cytoscape.model;

public interface CyRow {
    <T> T get(String columnName, Class<? extends T> type);

    <T> T get(String columnName, Class<? extends T> type, T defaultValue);

    <T> void set(String columnName, T value);

    CyTable getTable();

    boolean isSet(String columnName);
}
