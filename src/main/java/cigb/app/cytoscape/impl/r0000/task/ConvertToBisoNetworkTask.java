package cigb.app.cytoscape.impl.r0000.task;

import cigb.app.data.exec.NetworkQuery;
import cigb.app.data.view.BisoNetworkView;
import cigb.app.impl.r0000.BisoResources;
import cigb.app.impl.r0000.data.assembling.NetworkExpander;
import cigb.client.data.BisoComponentFactory;
import cigb.client.data.BisoNetwork;
import cigb.client.data.assembling.NetworkAssembler;
import cigb.client.impl.r0000.data.constants.BisoAttributeNames;
import cigb.client.task.TaskMonitor;
import cigb.exception.OperationAbortedException;

import java.time.Instant;

/**
 * Converts a plain network into a BisoNetwork in place: every node is a seed, and the entities
 * the server finds are associated with the existing nodes; nothing is added to the network.
 * The network getting BISO information registers its view (see CyNetworksRegister.convert).
 */
public class ConvertToBisoNetworkTask extends ExpandNetworkTask
{
    /**
     * The expansion method is locked: the query factory gives one getting the interrelations.
     */
    public ConvertToBisoNetworkTask(BisoComponentFactory<NetworkQuery> queryFactory,
            BisoNetworkView<?> netView) throws OperationAbortedException
    {
        // Every node view of the network is a seed. The null layouter means the default one, and
        // it is used only if the expander reports new nodes.
        super(queryFactory, netView, netView.getAllNodeViews(), null);
        setExpansionMethodLocked(true);
    }

    @Override
    public String getTitle()
    {
        return "Convert to BisoNetwork";
    }

    /**
     * Every node is a seed, so seeds are not marked.
     */
    @Override
    protected NetworkAssembler<Integer> createNetAssambler(TaskMonitor monitor)
    {
        // Same expander as the plain expansion, with the two flags swapped.
        return new NetworkExpander<Integer>(m_netView.getModel(), m_seedNodes, false, true,
                BisoResources.getAppDataFactory());
    }

    /**
     * Like a created network, the converted one is stamped with the conversion time (ISO-8601,
     * UTC), which marks it as a BisoNetwork for later sessions.
     */
    @Override
    protected void onNetworkQueryFinished(BisoNetwork bisoNetwork, NetworkAssembler<?> netAssembler,
            TaskMonitor monitor)
    {
        // The stamp is set before the superclass updates the view, so it is already on the network
        // then.
        bisoNetwork.setAttribute(BisoAttributeNames.CreationTime, Instant.now().toString());
        super.onNetworkQueryFinished(bisoNetwork, netAssembler, monitor);
    }
}
