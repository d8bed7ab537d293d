/*
 * Keeps the application's Biso networks and their views in tables keyed by Cytoscape SUIDs, with a
 * title index and a cache of views converted on demand. Once init runs, Cytoscape's view-added,
 * view-destroyed and network-destroyed events drive addNetworkView, removeNetworkView and
 * removeNetwork. Every add and remove that changes a table fires an availability event through the
 * shared events support. Views built by convert stay only in the translation cache until their
 * network is activated, when an activation listener moves them into the registered table. The
 * in-progress set marks networks whose view was just registered, so the view-added handler skips
 * its next event for that network.
 */
package cigb.app.cytoscape.impl.r0000.sys;

import cigb.app.NetworksRegister;
import cigb.app.cytoscape.impl.r0000.data.BisoActivationListener;
import cigb.app.cytoscape.impl.r0000.data.CyBisoAppDataFactory;
import cigb.app.cytoscape.impl.r0000.data.CyBisoNetwork;
import cigb.app.cytoscape.impl.r0000.data.CyBisoNetworkView;
import cigb.app.cytoscape.impl.r0000.data.CyStorageInfo;
import cigb.app.cytoscape.impl.r0000.util.CyAppUtil;
import cigb.app.data.persistence.PersistenceManager;
import cigb.app.data.persistence.PersistenceManagerFactory;
import cigb.app.data.persistence.PersistentStorage;
import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.event.NetworkViewAvailabilityEvent;
import cigb.client.data.BisoDataFactory;
import cigb.client.data.BisoNetwork;
import cigb.client.data.GlobalRegister;
import cigb.client.data.event.BisoEventsSupport;
import cigb.client.data.event.BisoEventsSupportFactory;
import cigb.client.data.event.NetworkAvailabilityEvent;
import cigb.client.impl.r0000.task.AbstractTask;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.client.impl.r0000.task.MonitoredTask;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.task.TaskMonitor;
import cigb.exception.BisoException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.events.NetworkAboutToBeDestroyedEvent;
import org.cytoscape.model.events.NetworkAboutToBeDestroyedListener;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedEvent;
import org.cytoscape.view.model.events.NetworkViewAboutToBeDestroyedListener;
import org.cytoscape.view.model.events.NetworkViewAddedEvent;
import org.cytoscape.view.model.events.NetworkViewAddedListener;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;

/**
 * Implements the BISO network register for Cytoscape
 * 
 */
public class CyNetworksRegister implements NetworksRegister {

	/**
	 * Listens to activation changes of a network and registers or unregisters its view
	 */
	private class BisoNetworkActivationListener implements BisoActivationListener {

		/**
		 * The view to register or unregister when its network's activation changes.
		 */
		private final CyBisoNetworkView m_netView;

		BisoNetworkActivationListener(CyBisoNetworkView netView) {
			m_netView = netView;
		}

		public void onActivationChange(CyBisoNetwork network, boolean activation) {
			if (activation) {
				// After registration m_netViewTbl holds the view, so the cached translation is no
				// longer needed.
				addNetworkView(m_netView);
				m_netTranslationsTbl.remove(m_netView.getCyModel());
			} else {
				removeNetworkView(m_netView);
			}
		}

	}

	/**
	 * Keyed by the Cytoscape network's SUID.
	 */
	private final Map<Long, CyBisoNetwork> m_networkTbl = Collections.synchronizedMap(new HashMap<Long, CyBisoNetwork>());
	/**
	 * Keyed by the SUID that addNetworkView reads from the view; searches and removals use the
	 * Cytoscape view's SUID.
	 */
	private final Map<Long, CyBisoNetworkView> m_netViewTbl = Collections.synchronizedMap(new HashMap<Long, CyBisoNetworkView>());

	/**
	 * Several networks may share a title, so each title maps to a list; emptied lists are dropped
	 * by unregisterTitle.
	 */
	private final Map<String, Collection<CyBisoNetwork>> m_netByTitlesIndx = Collections.synchronizedMap(new HashMap<String, Collection<CyBisoNetwork>>());

	/**
	 * Views made by convert that are not yet registered, keyed by the Cytoscape view object
	 * itself.
	 */
	private final Map<CyNetworkView, CyBisoNetworkView> m_netTranslationsTbl;

	{
		m_netTranslationsTbl = Collections.synchronizedMap(new HashMap<CyNetworkView, CyBisoNetworkView>());
	}

	private CyBisoAppDataFactory m_appFactory;
	private BisoEventsSupport m_eventsSupport;

	/**
	 * Networks marked by addNetworkView; onCyNetworkViewLoading removes a mark and returns early,
	 * so each mark skips one view-added event.
	 */
	private final Set<CyBisoNetwork> m_inProgress = Collections.synchronizedSet(new HashSet<CyBisoNetwork>(2));

	private boolean m_init;

	/**
	 * Listeners are registered only once; the search methods and convert call this lazily when it
	 * has not run yet.
	 */
	public void init() {
		if (!m_init) {
			m_init = true;
			CyAppUtil.registerService(new NetworkViewAddedListener() {

				public void handleEvent(final NetworkViewAddedEvent e) {
					// Conversion may run a blocking task, so the view-added event is handled off
					// the calling thread.
					BisoTaskWorker.runInBackground(new AbstractTask() {
						@Override
						public void execute() throws BisoException {
							onCyNetworkViewLoading(e.getNetworkView());
						}

					}, false);
				}

			}, NetworkViewAddedListener.class, null);

			CyAppUtil.registerService(new NetworkViewAboutToBeDestroyedListener() {

				public void handleEvent(final NetworkViewAboutToBeDestroyedEvent e) {
					onCyNetworkViewRemoving(e.getNetworkView());
				}

			}, NetworkViewAboutToBeDestroyedListener.class, null);

			CyAppUtil.registerService(new NetworkAboutToBeDestroyedListener() {

				public void handleEvent(NetworkAboutToBeDestroyedEvent e) {
					onCyNetworkRemoving(e.getNetwork());
				}

			}, NetworkAboutToBeDestroyedListener.class, null);

		}
	}

	/**
	 * A network counts as Biso when its storage has a TimeStamp annotation attribute, or otherwise
	 * when CyBisoNetwork.containsBisoInfo reports Biso data.
	 */
	private static boolean isBisoNetwork(CyNetwork newCyNet) {
		PersistenceManager pm = (PersistenceManager) GlobalRegister.getInstance().get(
				PersistenceManager.class.getName(), PersistenceManagerFactory.class);

		PersistentStorage netStorage = pm.getStorage(new CyStorageInfo(newCyNet,
				CyNetwork.class));
		String timeStamp = (String) pm.loadAttributeValue("bg.annotation.TimeStamp", newCyNet
				.getSUID(), netStorage, null);

		if (timeStamp != null)
			return true;
		return CyBisoNetwork.containsBisoInfo(newCyNet);
	}

	private void onCyNetworkViewLoading(CyNetworkView cyNetView) {
		CyNetwork cyNet = cyNetView.getModel();
		CyBisoNetwork bisoNet = m_networkTbl.get(cyNet.getSUID());

		if (bisoNet != null) {
			// For example, after convert's activation listener registers a view, its network is
			// marked, and the next view-added event for that network just clears the mark.
			if (m_inProgress.remove(bisoNet))
				return;
		}

		// Plain Cytoscape networks are left unregistered.
		if (isBisoNetwork(cyNet)) {
			BisoNetworkView bisoNetView = createBisoNetworkView(cyNetView);
			addNetworkView(bisoNetView);
			// This view's event is handled here, so the mark is not left for the next view.
			m_inProgress.remove(bisoNetView.getModel());
		}
	}

	private void onCyNetworkViewRemoving(CyNetworkView cyNetView) {
		CyBisoNetworkView bisoNetworkView = m_netViewTbl.get(cyNetView.getSUID());

		// An unregistered view may still be in the translation cache, which is cleared so the
		// destroyed view is not kept.
		if (bisoNetworkView != null)
			removeNetworkView(bisoNetworkView);
		else
			m_netTranslationsTbl.remove(cyNetView);
	}

	private void onCyNetworkRemoving(CyNetwork cyNet) {
		BisoNetwork bisoNetwork = m_networkTbl.get(cyNet.getSUID());

		if (bisoNetwork != null)
			removeNetwork(bisoNetwork);
	}

	private CyBisoNetworkView createBisoNetworkView(final CyNetworkView cyNetView) {
		// Carries the view out of the task; stays null when the task fails or is interrupted, so
		// this method can return null.
		final AtomicReference<CyBisoNetworkView> resultWrapper = new AtomicReference<CyBisoNetworkView>();

		try {
			BisoTaskWorker.runSynchronously(new MonitoredTask() {

				@Override
				public void execute(TaskMonitor monitor) {

					monitor.setStatus(BisoTaskWorker
							.createWaitMessage("Generating a BisoNetwork from Cytoscape Network: \""
									+ cyNetView.getVisualProperty(BasicVisualLexicon.NETWORK_TITLE)
									+ "\"..."));

					CyBisoAppDataFactory factory = getAppDataFactory();

					CyBisoNetwork bisoNetwork = (CyBisoNetwork) factory.createNetwork(cyNetView
							.getModel());

					CyBisoNetworkView netView = factory.createNetworkView(bisoNetwork, cyNetView);
					resultWrapper.set(netView);
				}

			}, true);
		} catch (BisoException ex) {
			// The failure is logged and null is returned.
			BisoLogger.log(Level.SEVERE, null, ex);
		} catch (InterruptedException ex) {
			// Interrupted while waiting: no view is produced
		}

		return resultWrapper.get();
	}

	public BisoNetwork searchNetworkById(Object id) {
		if (!m_init)
			this.init();

		// The id must be a Long; any other type throws ClassCastException.
		return m_networkTbl.get((Long) id);
	}

	public void addNetwork(BisoNetwork net) {
		CyBisoNetwork bisoNet = (CyBisoNetwork) net;
		// put returns the previous entry; re-adding the same instance fires nothing, while a new
		// or replacing network gets its title registered and a creation event.
		net = m_networkTbl.put(bisoNet.getSUID(), bisoNet);

		if (net != bisoNet) {
			if (net != null)
				unregisterTitle(bisoNet);

			registerTitle(bisoNet);
			fireNetworkCreationEvent(bisoNet);
		}
	}

	public void removeNetwork(BisoNetwork net) {
		CyBisoNetwork bisoNet = (CyBisoNetwork) net;

		// Title removal and the removal event happen only for a network that was present.
		if (m_networkTbl.remove(bisoNet.getSUID()) != null) {
			unregisterTitle(bisoNet);
			fireNetworkRemovedEvent(bisoNet);
		}
	}

	public Collection<? extends BisoNetwork> searchNetworksByTitle(String title) {
		if (!m_init)
			this.init();

		// Returns the indexed list itself, or null for an unknown title.
		return m_netByTitlesIndx.get(title);
	}

	public BisoNetworkView<?> searchNetworkViewById(Object key) {
		if (!m_init)
			this.init();
		return m_netViewTbl.get((Long) key);
	}

	public void addNetworkView(BisoNetworkView<?> netView) {
		CyBisoNetworkView bisoNetView = (CyBisoNetworkView) netView;
		CyBisoNetwork net = (CyBisoNetwork) bisoNetView.getModel();
		// Registering a view also registers its network and marks it in progress.
		addNetwork(net);
		m_inProgress.add(net);

		// The creation event is skipped only when this same instance was already stored.
		if (m_netViewTbl.put(bisoNetView.getSUID(), bisoNetView) != bisoNetView)
			fireNetworkViewCreationEvent(bisoNetView);
	}

	public void removeNetworkView(BisoNetworkView<?> netView) {
		CyBisoNetworkView bisoNetView = (CyBisoNetworkView) netView;
		// Removal uses the Cytoscape view's SUID.
		if (m_netViewTbl.remove(bisoNetView.getCyModel().getSUID()) != null)
			fireNetworkViewDestroyedEvent(bisoNetView);
	}

	/**
	 * Synchronized so the check-then-put on the index and the unsynchronized LinkedList are
	 * changed under one lock together with unregisterTitle.
	 */
	private synchronized void registerTitle(CyBisoNetwork bisoNet) {
		Collection<CyBisoNetwork> namesakingNets = m_netByTitlesIndx.get(bisoNet.getTitle());

		if (namesakingNets == null) {
			namesakingNets = new LinkedList<CyBisoNetwork>();
			m_netByTitlesIndx.put(bisoNet.getTitle(), namesakingNets);
		}

		// A network appears at most once under its title.
		if (!namesakingNets.contains(bisoNet))
			namesakingNets.add(bisoNet);
	}

	private synchronized void unregisterTitle(CyBisoNetwork bisoNet) {
		String title = bisoNet.getTitle();
		Collection<CyBisoNetwork> namesakingNets = m_netByTitlesIndx.get(title);

		if (namesakingNets != null) {
			namesakingNets.remove(bisoNet);

			if (namesakingNets.isEmpty())
				m_netByTitlesIndx.remove(title);
		}
	}

	public CyBisoNetworkView convert(CyNetworkView cyNetView) {
		if (!m_init)
			this.init();

		// Lookup order is registered views, then the translation cache, and only then a fresh
		// conversion.
		CyBisoNetworkView bisoNetView = m_netViewTbl.get(cyNetView.getSUID());

		if (bisoNetView == null)
			bisoNetView = m_netTranslationsTbl.get(cyNetView);

		if (bisoNetView == null) {
			bisoNetView = createBisoNetworkView(cyNetView);
			((CyBisoNetwork) bisoNetView.getModel())
					.addBisoActivationListener(new BisoNetworkActivationListener(bisoNetView));
			m_netTranslationsTbl.put(cyNetView, bisoNetView);
		}

		return bisoNetView;
	}

	private CyBisoAppDataFactory getAppDataFactory() {
		if (m_appFactory == null) {
			// Looked up from the API register on first use and cached; the cast requires the
			// registered BisoDataFactory to be a CyBisoAppDataFactory.
			m_appFactory = (CyBisoAppDataFactory) GlobalRegister.getInstance().getApiRegister()
					.getApiService(BisoDataFactory.class);
		}
		return m_appFactory;
	}

	private BisoEventsSupport getEventsSupport() {
		if (m_eventsSupport == null) {
			// Looked up once and reused by all four fire methods.
			m_eventsSupport = (BisoEventsSupport) GlobalRegister.getInstance().get(BisoEventsSupport.class
					.getName(), BisoEventsSupportFactory.class);
		}
		return m_eventsSupport;
	}

	private void fireNetworkCreationEvent(CyBisoNetwork bisoNetwork) {
		BisoEventsSupport evsup = getEventsSupport();
		evsup.fireEvent(new NetworkAvailabilityEvent(this, bisoNetwork, true));
	}

	private void fireNetworkRemovedEvent(CyBisoNetwork bisoNetwork) {
		BisoEventsSupport evsup = getEventsSupport();
		evsup.fireEvent(new NetworkAvailabilityEvent(this, bisoNetwork, false));
	}

	private void fireNetworkViewCreationEvent(CyBisoNetworkView netView) {
		BisoEventsSupport evsup = getEventsSupport();
		evsup.fireEvent(new NetworkViewAvailabilityEvent(this, netView, true));
	}

	private void fireNetworkViewDestroyedEvent(CyBisoNetworkView netView) {
		BisoEventsSupport evsup = getEventsSupport();
		evsup.fireEvent(new NetworkViewAvailabilityEvent(this, netView, false));
	}

}
