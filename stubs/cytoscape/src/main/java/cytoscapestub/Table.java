// Stands in for the Cytoscape 3 tables: rows keyed by SUID, created on getRow, with the default
// columns SUID (Long), name (String) and selected (Boolean, false unless set). A set that changes a
// value queues a RowsSetEvent payload with this table as the source.
package cytoscapestub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.events.RowSetRecord;
import org.cytoscape.model.events.RowsSetEvent;

final class Table implements CyTable {
    private static final class Column implements CyColumn {
        private final Class<?> type;
        private final Object defaultValue;

        Column(Class<?> type, Object defaultValue) {
            this.type = type;
            this.defaultValue = defaultValue;
        }

        public Class<?> getType() {
            return type;
        }
    }

    private final class Row implements CyRow {
        private final Object key;
        private final Map<String, Object> values = new ConcurrentHashMap<>();

        Row(Object key) {
            this.key = key;
        }

        public <T> T get(String columnName, Class<? extends T> type) {
            return get(columnName, type, null);
        }

        @SuppressWarnings("unchecked")
        public <T> T get(String columnName, Class<? extends T> type, T defaultValue) {
            Object value = CyIdentifiable.SUID.equals(columnName) ? key : values.get(columnName);
            if (value == null && columns.containsKey(columnName))
                value = columns.get(columnName).defaultValue;
            return value == null ? defaultValue : (T) value;
        }

        /**
         * Any column name is accepted here, whereas Cytoscape throws IllegalArgumentException for
         * a column that does not exist.
         */
        public <T> void set(String columnName, T value) {
            Object old = get(columnName, Object.class);
            if (value == null)
                values.remove(columnName);
            else
                values.put(columnName, value);
            Object now = get(columnName, Object.class);
            if (!Objects.equals(old, now))
                host.addEventPayload(Table.this, new RowSetRecord(this, columnName, now), RowsSetEvent.class);
        }

        public CyTable getTable() {
            return Table.this;
        }

        public boolean isSet(String columnName) {
            return CyIdentifiable.SUID.equals(columnName) || values.containsKey(columnName);
        }
    }

    private final Host host;
    private final Map<String, Column> columns = new ConcurrentHashMap<>();
    private final Map<Object, CyRow> rows = Collections.synchronizedMap(new LinkedHashMap<>());

    Table(Host host) {
        this.host = host;
        createColumn(CyIdentifiable.SUID, Long.class, true);
        createColumn(CyNetwork.NAME, String.class, false);
        columns.put(CyNetwork.SELECTED, new Column(Boolean.class, false));
    }

    public CyColumn getColumn(String columnName) {
        return columns.get(columnName);
    }

    /**
     * The isImmutable flag is ignored and an existing column of the same name is replaced, whereas
     * Cytoscape throws IllegalArgumentException for a duplicate name.
     */
    public <T> void createColumn(String columnName, Class<? extends T> type, boolean isImmutable) {
        columns.put(columnName, new Column(type, null));
    }

    /**
     * As with createColumn, the flag is ignored and a duplicate name replaces the column.
     */
    public <T> void createListColumn(String columnName, Class<T> listElementType, boolean isImmutable) {
        columns.put(columnName, new Column(List.class, null));
    }

    public CyRow getRow(Object primaryKey) {
        return rows.computeIfAbsent(primaryKey, Row::new);
    }

    public Collection<CyRow> getMatchingRows(String columnName, Object value) {
        List<CyRow> found = new ArrayList<>();
        synchronized (rows) {
            for (CyRow row : rows.values()) {
                if (Objects.equals(row.get(columnName, Object.class), value))
                    found.add(row);
            }
        }
        return found;
    }
}
