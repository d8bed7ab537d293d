/*
 * Builds the Cytoscape-side desktop and its main panel container, placing that container in
 * Cytoscape's west panel. The factory's createMainBisoPanel registers the container as a
 * CytoPanelComponent and as a CytoPanelComponentSelectedListener, so Cytoscape both shows it and
 * reports tab selections back to it. Each desktop listens for Cytoscape's current-network-view
 * changes and passes the matching registered BisoNetworkView to networkFocused. The Swing
 * application service is looked up once and shared through a static field.
 */
package cigb.app.cytoscape.impl.r0000.sys;

import cigb.app.BisoDesktop;
import cigb.app.NetworksRegister;
import cigb.app.NetworksRegisterFactory;
import cigb.app.cytoscape.impl.r0000.util.CyAppUtil;
import cigb.app.data.view.BisoNetworkView;
import cigb.app.impl.r0000.AbstractBisoDesktop;
import cigb.app.impl.r0000.AbstractBisoDesktopFactory;
import cigb.app.impl.r0000.ui.DefaultBisoPanelContainer;
import cigb.app.ui.BisoDataPanel;
import cigb.app.ui.BisoPanelContainer;
import cigb.app.ui.BisoPanelContainerFactory;
import cigb.app.ui.PanelSelectionLock;
import cigb.client.data.GlobalRegister;
import cigb.client.data.event.BisoEventsSupport;
import cigb.client.impl.r0000.data.event.BisoEventsSupportImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JCheckBox;

import org.cytoscape.application.events.SetCurrentNetworkViewEvent;
import org.cytoscape.application.events.SetCurrentNetworkViewListener;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.application.swing.events.CytoPanelComponentSelectedEvent;
import org.cytoscape.application.swing.events.CytoPanelComponentSelectedListener;
import org.cytoscape.view.model.CyNetworkView;

/**
 * Implements the CytoscapeBisoDesktop factory.
 * 
 */
public class CyBisoDesktopFactory extends AbstractBisoDesktopFactory
{
	/**
	 * Tracks whether its own tab is the selected one in the west panel, and gates auto-activation
	 * on a user checkbox and on a selection lock.
	 */
	private static class CyBisoPanelContainer extends
		DefaultBisoPanelContainer implements CytoPanelComponent, CytoPanelComponentSelectedListener
	{
		/**
		 * The initializer calls the static service lookup, so the CySwingApplication service must
		 * be obtainable whenever a container is constructed.
		 */
		private final CytoPanel m_cyPanel = getCySwingApplication().getCytoPanel(CytoPanelName.WEST);

		/**
		 * Written only by handleEvent, so it reflects the last selection event Cytoscape delivered
		 * rather than direct calls to setSelectedIndex.
		 */
		private boolean m_selected = false;

		private JCheckBox m_autoActivateChBx = new JCheckBox("Automatically activate");

		/**
		 * Cleared while a panel holds the selection lock; one of the three conditions
		 * isAutoActivable requires.
		 */
		private boolean m_auto = true;

		/**
		 * Requests always succeed and only switch auto display off; any single release switches it
		 * back on, however many requests came before.
		 */
		private final PanelSelectionLock m_selLock = new PanelSelectionLock()
		{

			public boolean requestSelectionLock(cigb.app.ui.BisoDataPanel panel)
			{
				setAutoDisplayEnabled(false);
				return true;
			}

			public void releaseSelectionLock(cigb.app.ui.BisoDataPanel panel)
			{
				setAutoDisplayEnabled(true);
			}

			public BisoPanelContainer getContainer()
			{
				return CyBisoPanelContainer.this;
			}
		};

		public CyBisoPanelContainer(String title)
		{
			super(title, true, -1);
			init();
		}

		private void init()
		{
			m_autoActivateChBx.setSelected(true);
			// The checkbox starts ticked, so auto-activation is on by default and stays on until
			// the user unticks it.
			add(m_autoActivateChBx, BorderLayout.NORTH);
			invalidate();
		}

		public Component getComponent()
		{
			return this;
		}

		@Override
		public PanelSelectionLock getSelectionLock()
		{
			return m_selLock;
		}

		public CytoPanelName getCytoPanelName()
		{
			return CytoPanelName.WEST;
		}

		public Icon getIcon()
		{
			return null;
		}

		public void handleEvent(CytoPanelComponentSelectedEvent e)
		{
			// Selection events from other Cytoscape panels are ignored.
			if (e.getSource() != m_cyPanel)
				return;

			int componentIndex = e.getSelectedIndex();
			// For example, if this component sits at index 2 and the user picks index 0, selected
			// is false.
			final boolean selected = (componentIndex == m_cyPanel.indexOfComponent(this));

			// onSelStatusChange runs only on a transition, not on repeated events that leave the
			// selection unchanged.
			if (m_selected != selected)
			{
				onSelStatusChange(selected);
				m_selected = selected;
			}
		}

		@Override
		public void addChildBisoPanel(BisoDataPanel child, String tag)
		{
			super.addChildBisoPanel(child, tag);

			// Only children that report themselves auto-activable enter the activable list.
			if (child.isAutoActivable())
				insertIntoActivableList(child);
		}

		public void setAutoDisplayEnabled(boolean enabled)
		{
			m_auto = enabled;
		}

		@Override
		public boolean isAutoActivable()
		{
			// All three must hold: the inherited condition, no selection lock held, and the
			// checkbox ticked.
			return (super.isAutoActivable() && m_auto && m_autoActivateChBx.isSelected());
		}

		@Override
		public void selectActivePanel()
		{
			super.selectActivePanel();

			// The tab is brought forward only when it is not already the selected one.
			if (!m_selected) setToFront();
		}

		private void setToFront()
		{
			// The index change is queued on the Swing event thread; m_selected is left as is and
			// is updated when the selection event reaches handleEvent.
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					m_cyPanel.setSelectedIndex(m_cyPanel.indexOfComponent(CyBisoPanelContainer.this));
				}
			});
		}

	}

	/**
	 * Non-static because createMainBisoPanel delegates to the enclosing factory instance.
	 */
	private class CyBisoDesktop extends AbstractBisoDesktop
	{
		private NetworksRegister m_nr;
		private final BisoEventsSupport m_es = new BisoEventsSupportImpl();

		public CyBisoDesktop(Window parent)
		{
			super(parent);
			init();
		}

		private void init()
		{
			// For now, we are going to interpret viewFocused as networkFocused
			CyAppUtil.registerService(new SetCurrentNetworkViewListener()
			{

				// With no current view, or a view never registered, networkFocused receives null.
				public void handleEvent(SetCurrentNetworkViewEvent event)
				{
					BisoNetworkView bisoNetworkView = null;
					CyNetworkView cyNetView = event.getNetworkView();

					if (cyNetView != null)
						bisoNetworkView =
							getNetworkRegister().searchNetworkViewById(cyNetView.getSUID());

					networkFocused(bisoNetworkView);
				}
			}, SetCurrentNetworkViewListener.class, null);
		}

		/**
		 * Fetched from the GlobalRegister on first use and cached for later calls.
		 */
		private NetworksRegister getNetworkRegister()
		{
			if (m_nr == null)
				m_nr =
					(NetworksRegister)
						GlobalRegister.getInstance().get(NetworksRegister.class.getName(),
							NetworksRegisterFactory.class);

			return m_nr;
		}

		@Override
		protected BisoPanelContainer createMainBisoPanel()
		{
			return CyBisoDesktopFactory.this.createMainBisoPanel();
		}

		/**
		 * Climbs to the root container; the lock is returned only when that root is a
		 * CyBisoPanelContainer, otherwise null.
		 */
		public PanelSelectionLock getPanelSelectionLock(BisoDataPanel panel)
		{
			while (panel.getContainer() != null)
				panel = panel.getContainer();

			return ((panel instanceof CyBisoPanelContainer) ? ((CyBisoPanelContainer) panel)
				.getSelectionLock() : null);
		}

	}

	private static class CyBisoPanelFactory implements BisoPanelContainerFactory
	{
		public BisoPanelContainer createInstance()
		{
			return new CyBisoPanelContainer("BisoPanel");
		}
	}

	private static CySwingApplication s_swingApp;

	public CyBisoDesktopFactory()
	{
		// The factory passed up creates every container as a CyBisoPanelContainer titled
		// "BisoPanel".
		super(new CyBisoPanelFactory());
	}

	public BisoDesktop createInstance()
	{
		// The desktop is parented to Cytoscape's main frame.
		return new CyBisoDesktop(getCySwingApplication().getJFrame());
	}

	private static CySwingApplication getCySwingApplication()
	{
		if (s_swingApp == null)
			s_swingApp = CyAppUtil.getService(CySwingApplication.class);
		return s_swingApp;
	}

	@Override
	protected BisoPanelContainer createMainBisoPanel()
	{
		// Both casts below depend on the superclass building the panel through CyBisoPanelFactory;
		// any other container type would throw ClassCastException.
		BisoPanelContainer mainBisoPanel = super.createMainBisoPanel();

		// Register this panel as a CytoPanelComponent
		CyAppUtil.registerService((CytoPanelComponent) mainBisoPanel, CytoPanelComponent.class,
			null);

		// Register the panel container as listener of the cytoscape reference panel
		CyAppUtil.registerService((CytoPanelComponentSelectedListener) mainBisoPanel,
			CytoPanelComponentSelectedListener.class, null);

		return mainBisoPanel;
	}

}
