/*
 * Creation spec that adds a Cytoscape root network to the title, nodes and edges held by
 * DefaultNetworkCreationSpec. The root is fixed at construction and only read back through
 * getRootCyNetwork.
 */
package cigb.app.cytoscape.impl.r0000.data;

import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNode;
import cigb.client.impl.r0000.data.DefaultNetworkCreationSpec;

import java.util.Collection;

import org.cytoscape.model.subnetwork.CyRootNetwork;

/**
 * Network creation spec that carries a {@link CyRootNetwork}.
 */
public class CyBisoNetworkCreationSpec extends DefaultNetworkCreationSpec {

	private final CyRootNetwork m_rootCyNet;

	public CyBisoNetworkCreationSpec(String title, CyRootNetwork rootCyNet,
			Collection<? extends BisoNode> nodes,
			Collection<? extends BisoEdge> edges) {
		super(title, nodes, edges);
		m_rootCyNet = rootCyNet;
	}

	/**
	 * Title-only form: nodes and edges are left to the base constructor.
	 */
	public CyBisoNetworkCreationSpec(CyRootNetwork rootCyNet, String title) {
		super(title);
		m_rootCyNet = rootCyNet;
	}

	public CyRootNetwork getRootCyNetwork() {
		return m_rootCyNet;
	}

}
