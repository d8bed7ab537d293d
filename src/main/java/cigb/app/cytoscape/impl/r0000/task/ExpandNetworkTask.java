package cigb.app.cytoscape.impl.r0000.task;

import cigb.app.cytoscape.impl.r0000.util.layouter.DefaultNetworkLayouter;
import cigb.app.data.exec.NetworkQuery;
import cigb.app.data.view.BisoLayouter;
import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.BisoNodeView;
import cigb.app.impl.r0000.BisoResources;
import cigb.app.impl.r0000.data.assembling.NetworkExpander;
import cigb.app.impl.r0000.task.AbstractNetworkConstructionTask;
import cigb.client.data.BisoComponentFactory;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;
import cigb.client.data.assembling.NetworkAssembler;
import cigb.client.task.TaskMonitor;
import cigb.exception.OperationAbortedException;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Expands the network of a view from the given node views: the query result is added to the
 * network, and the new nodes are laid out.
 */
public class ExpandNetworkTask extends AbstractNetworkConstructionTask
{
    protected final BisoNetworkView<?> m_netView;
    protected final BisoNode[] m_seedNodes;
    private final BisoLayouter m_layouter;

    /**
     * The seed is taken from the node views now; a null layouter means the default one.
     *
     * @throws OperationAbortedException when the factory gives no query, as happens when the
     *         user cancels the logon
     */
    public ExpandNetworkTask(BisoComponentFactory<NetworkQuery> queryFactory,
            BisoNetworkView<?> netView, Collection<? extends BisoNodeView<?>> seedViews,
            BisoLayouter layouter) throws OperationAbortedException
    {
        super(queryFactory, netView.getModel().getTitle());
        // m_query is set by the superclass constructor from the factory.
        if (m_query == null)
            throw new OperationAbortedException();
        m_netView = netView;
        m_layouter = (layouter != null) ? layouter : new DefaultNetworkLayouter();
        // The seed array follows the iteration order of the views.
        m_seedNodes = new BisoNode[seedViews.size()];
        int i = 0;
        for (BisoNodeView<?> seedView : seedViews)
        {
            m_seedNodes[i] = seedView.getModel();
            // The node is added to the query before the index moves on.
            m_query.addToSeed(m_seedNodes[i++]);
        }
        // Called once, after the whole seed is in the query.
        m_query.onSeedDefined();
    }

    @Override
    public String getTitle()
    {
        return "Expand network";
    }

    @Override
    protected NetworkAssembler<Integer> createNetAssambler(TaskMonitor monitor)
    {
        return new NetworkExpander<Integer>(m_netView.getModel(), m_seedNodes, true, false,
                BisoResources.getAppDataFactory());
    }

    /**
     * The expander's network call has already put the new nodes into the view; they alone are
     * selected and laid out, so the rest of the view keeps its layout.
     */
    @Override
    protected void onNetworkQueryFinished(BisoNetwork bisoNetwork, NetworkAssembler<?> netAssembler,
            TaskMonitor monitor)
    {
        Collection<BisoNode> newNodes = ((NetworkExpander<?>) netAssembler).getNewNodes();
        // With nothing new, only the view is updated. The selection and the layout stay as they
        // were.
        if (newNodes.isEmpty())
        {
            m_netView.update();
            return;
        }
        Collection<BisoNodeView<?>> newNodeViews = new LinkedList<BisoNodeView<?>>();
        for (BisoNode newNode : newNodes)
            newNodeViews.add(m_netView.getNodeView(newNode));
        // Unselecting first leaves only the new nodes selected, and the layouter works on the
        // selection alone.
        m_netView.unselectAllNodeViews();
        m_netView.setNodeViewsSelected(newNodeViews, true);
        // This setting stays on the layouter object, which may be the caller's own.
        m_layouter.setSelectedOnly(true);
        m_layouter.doLayout(m_netView);
    }
}
