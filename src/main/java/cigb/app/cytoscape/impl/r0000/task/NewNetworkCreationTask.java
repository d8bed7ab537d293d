package cigb.app.cytoscape.impl.r0000.task;

import cigb.app.cytoscape.impl.r0000.data.CyBisoNetworkCreationSpec;
import cigb.app.cytoscape.impl.r0000.util.layouter.DefaultNetworkLayouter;
import cigb.app.data.exec.NetworkQuery;
import cigb.app.data.view.BisoNetworkView;
import cigb.app.impl.r0000.BisoResources;
import cigb.app.impl.r0000.task.AbstractNetworkConstructionTask;
import cigb.client.data.BisoComponentFactory;
import cigb.client.data.BisoNetwork;
import cigb.client.data.assembling.NetworkAssembler;
import cigb.client.impl.r0000.data.assembling.NetworkCreator;
import cigb.client.impl.r0000.data.constants.BisoAttributeNames;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.client.task.TaskMonitor;
import cigb.exception.OperationAbortedException;

import java.time.Instant;

/**
 * Builds a new network from the query result and opens a view of it with the given visual style.
 */
public class NewNetworkCreationTask extends AbstractNetworkConstructionTask
{
    private final String m_styleName;

    /**
     * @throws OperationAbortedException when the factory gives no query, as happens when the
     *         user cancels the logon
     */
    public NewNetworkCreationTask(BisoComponentFactory<NetworkQuery> queryFactory, String netName,
            String styleName) throws OperationAbortedException
    {
        super(queryFactory, netName);
        // m_query is set by the superclass constructor from the factory.
        if (m_query == null)
            throw new OperationAbortedException();
        m_styleName = styleName;
    }

    @Override
    public String getTitle()
    {
        return "Create a new network";
    }

    /**
     * The network name is read here, when the task runs, so the name set in the form is used.
     */
    @Override
    protected NetworkAssembler<Integer> createNetAssambler(TaskMonitor monitor)
    {
        return new NetworkCreator<Integer>(BisoResources.getAppDataFactory(),
                new CyBisoNetworkCreationSpec(null, getNetworkName()));
    }

    /**
     * The creation time (ISO-8601, UTC) marks the network as a BisoNetwork for later sessions.
     * Registering the view creates its Cytoscape network and view.
     */
    @Override
    protected void onNetworkQueryFinished(BisoNetwork bisoNetwork, NetworkAssembler<?> netAssembler,
            TaskMonitor monitor)
    {
        // The monitor may be null, and then no status is shown.
        if (monitor != null)
            monitor.setStatus(BisoTaskWorker.createWaitMessage("Creating the network view..."));
        // Stamped before the view is made, so the network carries the mark from the moment it is
        // registered.
        bisoNetwork.setAttribute(BisoAttributeNames.CreationTime, Instant.now().toString());
        BisoNetworkView<?> netView = BisoResources.getAppDataFactory().createNetworkView(bisoNetwork,
                m_styleName, new DefaultNetworkLayouter());
        // Registering comes after the view is complete. Only here does the network appear in
        // Cytoscape.
        BisoResources.getNetworksRegister().addNetworkView(netView);
    }
}
