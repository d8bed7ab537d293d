// Stands in for the Cytoscape 3 API type org.cytoscape.work.TaskIterator (only the members this project uses).
package org.cytoscape.work;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Runnables here; Cytoscape's TaskIterator holds Task objects, run with a TaskMonitor.
 */
public final class TaskIterator {
    private final Iterator<Runnable> tasks;

    public TaskIterator(Runnable... tasks) {
        this.tasks = Arrays.asList(tasks).iterator();
    }

    public boolean hasNext() {
        return tasks.hasNext();
    }

    public Runnable next() {
        return tasks.next();
    }
}
