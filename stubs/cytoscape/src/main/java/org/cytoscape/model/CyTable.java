// Stands in for the Cytoscape 3 API type org.cytoscape.model.CyTable (only the members this project uses).
package org.cytoscape.model;

import java.util.Collection;

public interface CyTable {
    CyColumn getColumn(String columnName);

    <T> void createColumn(String columnName, Class<? extends T> type, boolean isImmutable);

    <T> void createListColumn(String columnName, Class<T> listElementType, boolean isImmutable);

    CyRow getRow(Object primaryKey);

    Collection<CyRow> getMatchingRows(String columnName, Object value);
}
