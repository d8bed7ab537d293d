// Stands in for the Cytoscape 3 API type org.cytoscape.work.SynchronousTaskManager (only the members this project uses).
package org.cytoscape.work;

import java.util.Map;

public interface SynchronousTaskManager<T> extends TaskManager<T, Map<String, Object>> {
}
