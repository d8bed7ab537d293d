// Stands in for the Cytoscape 3 API type org.cytoscape.view.presentation.property.values.Bend (only the members this project uses).
package org.cytoscape.view.presentation.property.values;

import java.util.List;

public interface Bend {
    List<Handle> getAllHandles();

    void removeAllHandles();

    void insertHandleAt(int index, Handle handle);
}
