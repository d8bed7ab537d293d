// Stands in for the Cytoscape 3 API type org.cytoscape.model.CyTableUtil (only the members this project uses).
package org.cytoscape.model;

import java.util.ArrayList;
import java.util.List;

public final class CyTableUtil {
    private CyTableUtil() {
    }

    public static List<CyNode> getNodesInState(CyNetwork net, String columnName, boolean state) {
        List<CyNode> nodes = new ArrayList<>();
        for (CyNode node : net.getNodeList()) {
            if (Boolean.valueOf(state).equals(net.getRow(node).get(columnName, Boolean.class)))
                nodes.add(node);
        }
        return nodes;
    }
}
