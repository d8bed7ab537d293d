/*
 * Lazily created singleton that tracks Cytoscape networks marked as ontology DAGs, keyed by
 * network name. On first use it registers listeners for network-added and
 * network-about-to-be-destroyed events, then scans the networks the network manager already holds.
 * Together these cover networks loaded before and after the register exists. A network counts as a
 * DAG when the row for its SUID in its default network table has the "Ontology DAG" column set to
 * true.
 */
package cigb.app.cytoscape.impl.r0000.data;

import cigb.app.cytoscape.impl.r0000.util.CyAppUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.events.NetworkAboutToBeDestroyedEvent;
import org.cytoscape.model.events.NetworkAboutToBeDestroyedListener;
import org.cytoscape.model.events.NetworkAddedEvent;
import org.cytoscape.model.events.NetworkAddedListener;

public class OntologyDAGRegister
{
	private static OntologyDAGRegister s_instance;
	private final Map<String,CyNetwork> m_allDagTbl;

	private OntologyDAGRegister() {
		m_allDagTbl = new HashMap<String,CyNetwork>();
		init();
	}

	/**
	 * The first call builds the instance, which also registers the listeners and scans the current
	 * networks.
	 */
	public static OntologyDAGRegister getInstance() {
		if(s_instance == null)
			s_instance = new OntologyDAGRegister();
		return s_instance;
	}

	private void init()
	{
		NetworkAddedListener addedListener = new NetworkAddedListener()
		{
			@Override
			public void handleEvent(NetworkAddedEvent evnt)
			{ addIfDag(evnt.getNetwork()); }
		};
		CyAppUtil.registerService
				(addedListener, NetworkAddedListener.class, null);

		NetworkAboutToBeDestroyedListener destroyedListener = new NetworkAboutToBeDestroyedListener()
		{
			@Override
			public void handleEvent(NetworkAboutToBeDestroyedEvent evnt)
			{ onNetworkDestroyed(evnt.getNetwork()); }
		};
		CyAppUtil.registerService
				(destroyedListener,NetworkAboutToBeDestroyedListener.class,null);

		// The scan runs after the listeners are registered, so networks that already exist are
		// picked up too.
		scanOntologies();
	}

	public CyNetwork getDag(String dagId)
	{ return(m_allDagTbl.get(dagId)); }

	public int getDagCount()
	{ return(m_allDagTbl.size()); }

	public Collection<CyNetwork> getAllDags()
	{ return(m_allDagTbl.values()); }

	public void addDag(CyNetwork dag)
	{
		String dagName = CyAppUtil.getNetworkName(dag);
		// Networks with the same name overwrite each other, so the table keeps the last one added
		// under that name.
		m_allDagTbl.put(dagName, dag);
	}

	public boolean isDag(CyNetwork cyNet)
	{
		CyRow row = cyNet.getDefaultNetworkTable().getRow(cyNet.getSUID());
		// A missing value defaults to false, so networks without this column are not treated as
		// DAGs.
		return(row.get("Ontology DAG",
					   Boolean.class,Boolean.valueOf(false)));
	}

	private void addIfDag(CyNetwork cyNet)
	{
		if(this.isDag(cyNet))
			addDag(cyNet);
	}

	private void onNetworkDestroyed(CyNetwork cyNet)
	{
		// Removal is by name, so it also drops a different network stored under that same name.
		m_allDagTbl.remove(CyAppUtil.getNetworkName(cyNet));
	}

	private void scanOntologies()
	{
		CyNetworkManager cyNetMngr = CyAppUtil.getCyNetworkManager();
		for(CyNetwork cyNet : cyNetMngr.getNetworkSet())
			addIfDag(cyNet);
	}

}
