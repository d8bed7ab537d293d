/*
 * Names a Cytoscape network and which of its element tables (nodes, edges or the network itself) a
 * storage should wrap, for getStorage(StorageInfo).
 */
package cigb.app.cytoscape.impl.r0000.data;

import cigb.app.data.persistence.StorageInfo;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

public class CyStorageInfo implements StorageInfo {

    private final CyNetwork m_cyNet;
    private final Class<?> m_type;

    public CyStorageInfo(CyNetwork cyNet, Class<?> type) {
        m_cyNet = cyNet;
        // Rejecting any other class here means storage lookup only meets types that StorageGroup
        // has a table for.
        if (type != CyNode.class && type != CyEdge.class
                && type != CyNetwork.class) {
            throw new IllegalArgumentException(
                    "The given type does not correspond "
                    + "to neither of: CyNetwork, CyNode, CyEdge class");
        }
        m_type = type;
    }

    public CyNetwork getCyNetwork() {
        return m_cyNet;
    }

    public Class<?> getNetElementType() {
        return m_type;
    }
}
