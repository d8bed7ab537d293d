/*
 * Runs a network query as a monitored task. A subclass supplies the assembler, the query fills it,
 * and the resulting network goes to the subclass unless the thread was interrupted. The
 * expansion-method lock and network name are only stored here for subclasses and callers.
 */
package cigb.app.impl.r0000.task;

import cigb.app.data.exec.NetworkQuery;
import cigb.client.data.BisoComponentFactory;
import cigb.client.data.BisoNetwork;
import cigb.client.data.assembling.NetworkAssembler;
import cigb.client.impl.r0000.task.MonitoredTask;
import cigb.client.task.TaskMonitor;
import cigb.exception.BisoException;

/**
 * Abstract base for network construction tasks.
 */
public abstract class AbstractNetworkConstructionTask extends MonitoredTask {
	
	protected NetworkQuery m_query;
	private boolean m_expMethLocked = false;
	private String m_netName;

	public AbstractNetworkConstructionTask(BisoComponentFactory<NetworkQuery> queryFactory, String netName) {		
		// The query is created once, so every execute call and getNetworkQuery share this
		// instance.
		m_query = queryFactory.createInstance();
		m_netName = netName;
	}

	public void setNetworkName(String networkName) {
		m_netName = networkName;
	}

	public String getNetworkName() {
		return m_netName;
	}

	public void setExpansionMethodLocked(boolean expMethodLocked) {
		m_expMethLocked = expMethodLocked;
	}

	public boolean isExpansionMethodLocked() {
		return m_expMethLocked;
	}

	public abstract String getTitle();

	public NetworkQuery getNetworkQuery() {
		return m_query;
	}

	@Override
	public void execute(TaskMonitor monitor) throws BisoException {						
		try {
			// construct net assambler 
			NetworkAssembler<Integer> netAssambler = createNetAssambler(monitor);
			// construct network using previously constructed query and aggregator.
			BisoNetwork bisoNetwork = m_query.execute(netAssambler, monitor);			

			// An interrupted run returns quietly without calling onNetworkQueryFinished.
			if(Thread.currentThread().isInterrupted())
				return;
			
			onNetworkQueryFinished(bisoNetwork, netAssambler, monitor);

		} catch(BisoException ex) {
			// A BisoException passes through unchanged; any other exception is wrapped in a new
			// BisoException.
			throw ex;
		} catch(Exception ex) {
			throw new BisoException(ex);
		}
	}

	protected abstract void onNetworkQueryFinished(BisoNetwork bisoNetwork, NetworkAssembler<?> netAssembler, TaskMonitor monitor);	
	protected abstract NetworkAssembler<Integer> createNetAssambler(TaskMonitor monitor);
}
