// Stands in for the Cytoscape 3 API type org.cytoscape.work.TaskManager (only the members this project uses).
package org.cytoscape.work;

public interface TaskManager<T, C> {
    void execute(TaskIterator iterator);
}
