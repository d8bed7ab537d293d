// Stands in for the Cytoscape 3 API type org.cytoscape.view.presentation.property.values.Handle (only the members this project uses).
package org.cytoscape.view.presentation.property.values;

public interface Handle {
}
