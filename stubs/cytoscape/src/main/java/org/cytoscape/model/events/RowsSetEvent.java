// Stands in for the Cytoscape 3 API type org.cytoscape.model.events.RowsSetEvent (only the members this project uses).
package org.cytoscape.model.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.cytoscape.event.AbstractCyPayloadEvent;
import org.cytoscape.model.CyTable;

public final class RowsSetEvent extends AbstractCyPayloadEvent<CyTable, RowSetRecord> {
    public RowsSetEvent(CyTable source, Collection<RowSetRecord> payload) {
        super(source, RowsSetListener.class, payload);
    }

    public boolean containsColumn(String column) {
        return !getColumnRecords(column).isEmpty();
    }

    public Collection<RowSetRecord> getColumnRecords(String column) {
        List<RowSetRecord> records = new ArrayList<>();
        for (RowSetRecord record : getPayloadCollection()) {
            if (record.getColumn().equals(column))
                records.add(record);
        }
        return records;
    }
}
