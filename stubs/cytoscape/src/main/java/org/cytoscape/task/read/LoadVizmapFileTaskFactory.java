// Stands in for the Cytoscape 3 API type org.cytoscape.task.read.LoadVizmapFileTaskFactory (only the members this project uses).
package org.cytoscape.task.read;

import java.io.InputStream;
import java.util.Set;
import org.cytoscape.view.vizmap.VisualStyle;

public interface LoadVizmapFileTaskFactory {
    Set<VisualStyle> loadStyles(InputStream is);
}
