// Stands in for the Cytoscape 3 API type org.cytoscape.view.layout.CyLayoutAlgorithm (only the members this project uses).
package org.cytoscape.view.layout;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.TaskIterator;

/**
 * A layout runs as the tasks of the TaskIterator that createTaskIterator returns; nothing here has
 * a body.
 */
public interface CyLayoutAlgorithm {
    Set<View<CyNode>> ALL_NODE_VIEWS = Collections.unmodifiableSet(new HashSet<View<CyNode>>());

    TaskIterator createTaskIterator(CyNetworkView networkView, Object layoutContext,
                                    Set<View<CyNode>> nodesToLayOut, String layoutAttribute);

    boolean isReady(CyNetworkView networkView, Object layoutContext,
                    Set<View<CyNode>> nodesToLayOut, String layoutAttribute);

    Object createLayoutContext();

    Object getDefaultLayoutContext();

    Set<Class<?>> getSupportedNodeAttributeTypes();

    Set<Class<?>> getSupportedEdgeAttributeTypes();

    boolean getSupportsSelectedOnly();

    String getName();
}
