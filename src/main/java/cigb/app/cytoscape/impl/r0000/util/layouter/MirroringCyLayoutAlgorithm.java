/*
 * Before the delegate lays out a view, copies node positions and edge shapes from already laid-out
 * views onto the matching elements of this view. Callers supply two-row arrays: row 0 holds the
 * source views and row 1 the local nodes or edges, paired by index. The copying runs in the
 * beforeLayout hook, so during doLayout it comes before the delegate's own layout run.
 */
package cigb.app.cytoscape.impl.r0000.util.layouter;

import cigb.app.cytoscape.impl.r0000.data.CyBisoNetworkView;
import cigb.app.cytoscape.impl.r0000.data.CyBisoNodeView;
import cigb.app.data.view.BisoEdgeView;
import cigb.app.data.view.BisoNodeView;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNode;

import org.cytoscape.view.layout.CyLayoutAlgorithm;

public class MirroringCyLayoutAlgorithm extends BisoLayouterToCyAlgorithmAdapter
{
    /**
     * Row 0 holds the source node views and row 1 the local BisoNodes; null skips node mirroring.
     */
    private Object[][] m_mirroredNodes;
    /**
     * Row 0 holds the source edge views and row 1 the local BisoEdges; null skips edge mirroring.
     */
    private Object[][] m_mirroredEdges;

    public MirroringCyLayoutAlgorithm()
    {
        // Uses DefaultNetworkLayouter's default, so a preset s_specialLayoutAlgorithm applies
        // here.
        super(DefaultNetworkLayouter.getDefaultLayoutAlgrithm());
    }

    public MirroringCyLayoutAlgorithm(CyLayoutAlgorithm algorithm)
    {
        super(algorithm);
    }                                                      

    public void setMirroredNodes(Object[][] mirroredNodes)
    {
        m_mirroredNodes = mirroredNodes;
    }

    public void setMirroredEdges(Object[][] mirroredEdges)
    {
        m_mirroredEdges = mirroredEdges;
    }

    @Override
    protected void beforeLayout(CyBisoNetworkView netView)
    {
        super.beforeLayout(netView);
        mirrorElements(netView);
    }

    private void mirrorElements(CyBisoNetworkView netView)
    {
        Object[] origNodesView = null;
        Object[] localNodes = null;

        if (m_mirroredNodes != null)
        {
            origNodesView = m_mirroredNodes[0];
            localNodes = m_mirroredNodes[1];
        }

        // Both rows must be present; if either is null, that part is skipped without notice.
        if (origNodesView != null && localNodes != null)
        {
            mirrorNodesPosition(origNodesView, localNodes,
                    netView);
        }

        Object[] origEdgesView = null;
        Object[] localEdges = null;

        if (m_mirroredEdges != null)
        {
            origEdgesView = m_mirroredEdges[0];
            localEdges = m_mirroredEdges[1];
        }

        if (origEdgesView != null && localEdges != null)
        {
            mirrorEdgesPosition(origEdgesView, localEdges,
                    netView);
        }
    }

    private void mirrorNodesPosition(Object[] origNodesView, Object[] localNodes,
                                     CyBisoNetworkView netView)
    {
        // Iterates over the source row, so the local row needs at least as many entries and each
        // local node needs a view in netView.
        for (int i = 0; i < origNodesView.length; i++)
        {
            BisoNodeView<?> origNodeView = (BisoNodeView) origNodesView[i];

            BisoNode localNode = (BisoNode) localNodes[i];
            CyBisoNodeView localNodeView = (CyBisoNodeView) netView.getNodeView(localNode);

            // Only Cytoscape-backed source views are copied; any other entry leaves its local node
            // where it is.
            if (origNodeView instanceof CyBisoNodeView)
            {
                localNodeView.mirrorPosition((CyBisoNodeView) origNodeView);
            }
        }
    }

    private void mirrorEdgesPosition(Object[] origEdgesView, Object[] localEdges,
                                     CyBisoNetworkView netView)
    {

        // Unlike nodes, edges are mirrored whatever the source view's type, and each local edge
        // needs a view in netView.
        for (int i = 0; i < origEdgesView.length; i++)
        {
            BisoEdgeView<?> origEdgeView = (BisoEdgeView) origEdgesView[i];

            BisoEdge localEdge = (BisoEdge) localEdges[i];
            BisoEdgeView<?> localEdgeView = netView.getEdgeView(localEdge);

            localEdgeView.mirrorShape(origEdgeView);
        }
    }
}
