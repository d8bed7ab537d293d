/*
 * Keeps node and edge selectors in step with a network view and routes selection requests for
 * model elements to the matching element views. An observer attached to the current view queues
 * views whose selection the view changed so that it disagrees with the selector. It also grows or
 * shrinks the selectors as views are added or removed, and reindexes them when the view reindexes.
 * Each setSelected call first drains those queues, writing the selector's state back onto the
 * view, then applies the new request. apply pushes changes to the view, and setNetworkView swaps
 * views, emptying and refilling both selectors.
 */
package cigb.app.impl.r0000.data.view;

import cigb.app.data.view.BisoEdgeView;
import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.BisoNodeView;
import cigb.app.data.view.VisualElementsSelector;
import cigb.app.data.view.event.NetworkViewResizingEvent;
import cigb.app.data.view.event.NetworkViewSelectionChangeEvent;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNode;
import cigb.client.data.NetworkElement;
import cigb.client.data.event.NetworkReindexedEvent;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;

/**
 * An mutable selector of the display elements of a
 * <code>NetworkView</code> instance.
 */
public class NetworkElementsSelector {
    /**
     * Views changed from outside whose state disagreed with the selector; drained by sync. The
     * same view can be queued more than once, which is harmless because sync checks the state
     * again.
     */
    private final Queue<BisoNodeView<?>> m_selUnsyncNodes = new LinkedList<BisoNodeView<?>>();
    private final Queue<BisoEdgeView<?>> m_selUnsyncEdges = new LinkedList<BisoEdgeView<?>>();

    /**
     * Either selector may be null when its constructor flag was false; every handler checks before
     * using it.
     */
    protected VisualElementsSelector<BisoNodeView<?>> m_nodesSelector;
    protected VisualElementsSelector<BisoEdgeView<?>> m_edgesSelector;

    protected BisoNetworkView<?> m_netView;

    /**
     * True only while apply runs the view update, so events that update fires come back here and
     * are ignored.
     */
    private boolean m_selInProgress;

    /**
     * Bound to the current view in the constructor and setNetworkView, and unbound when the view
     * is replaced.
     */
    private final NetworkViewObserver m_viewSelSynchronizer = new NetworkViewObserver() {
        @Override
        public void onSelectionChanged(NetworkViewSelectionChangeEvent selChngEvent) {
            // When this instance is changing the view, the events
            // coming back from it are ignored.
            if (m_selInProgress) {
                return;
            }

            final Collection<? extends BisoNodeView<?>> selChngNodes = selChngEvent.getSelChangingNodes();
            final Collection<? extends BisoEdgeView<?>> selChngEdges = selChngEvent.getSelChangingEdges();

            // Only records the disagreement; the selector is not changed here, and the view is
            // corrected on the next setSelected call.
            if (m_nodesSelector != null && selChngNodes != null) {
                onNodesExtSelChanged(selChngNodes);
            }
            if (m_edgesSelector != null && selChngEdges != null) {
                onEdgesExtSelChanged(selChngEdges);
            }
        }

        @Override
        public void onResizingEvent(NetworkViewResizingEvent event) {
            // 3: node flags, 12: edge flags
            if (m_nodesSelector != null && event.is((byte) 3)) {
                onNodesResized(event);
            }
            if (m_edgesSelector != null && event.is((byte) 12)) {
                onEdgesResized(event);
            }
        }

        @Override
        public void onReindexingEvent(NetworkReindexedEvent event) {
            // 1: nodes reindexed, 2: edges reindexed
            if (m_nodesSelector != null && event.is((byte) 1)) {
                onNodesReindexed();
            }
            if (m_edgesSelector != null && event.is((byte) 2)) {
                onEdgesReindexed();
            }
        }
    }; // m_viewSelSynchronizer

    /**
     * With a null view both selectors stay empty until setNetworkView supplies one.
     */
    protected NetworkElementsSelector(BisoNetworkView<?> netView,
            VisualElementsSelector<BisoNodeView<?>> nodesSelector,
            VisualElementsSelector<BisoEdgeView<?>> edgesSelector) {

        m_netView = netView;
        m_nodesSelector = nodesSelector;
        m_edgesSelector = edgesSelector;

        if (m_netView != null) {
            // The observer is attached before the selectors are filled with every node and edge
            // view already in the view.
            m_viewSelSynchronizer.setNetworkView(netView);

            if (m_nodesSelector != null) {
                m_nodesSelector.addAll(netView.getAllNodeViews());
            }
            if (m_edgesSelector != null) {
                m_edgesSelector.addAll(netView.getAllEdgeViews());
            }
        }
    }

    /**
     * 
     * @param netView
     * @param createNodesSelector
     * @param createEdgesSelector
     */
    public NetworkElementsSelector(BisoNetworkView<?> netView,
            boolean createNodesSelector, boolean createEdgesSelector) {
        // Builds the plain counted selector for each requested element kind and null for the
        // other.
        this(netView,
             (createNodesSelector ? new DefaultVisualElementsSelector<BisoNodeView<?>>() : null),
             (createEdgesSelector ? new DefaultVisualElementsSelector<BisoEdgeView<?>>() : null));
    }

    /**
     * 
     * @param createNodesSelector
     * @param createEdgesSelector
     */
    public NetworkElementsSelector(boolean createNodesSelector, boolean createEdgesSelector) {
        // No view yet, so selection calls are ignored until setNetworkView is called.
        this(null, createNodesSelector, createEdgesSelector);
    }

    /**
     * Compares the view's reported state with the selector's count-based state and queues only
     * mismatches.
     */
    protected void onNodesExtSelChanged(Collection<? extends BisoNodeView<?>> selChgElems) {
        for (BisoNodeView<?> selChgElem : selChgElems) {
            boolean isSelected = m_nodesSelector.isSelected(selChgElem);
            if (isSelected != selChgElem.isSelected()) {
                m_selUnsyncNodes.add(selChgElem);
            }
        }
    }

    protected void onEdgesExtSelChanged(Collection<? extends BisoEdgeView<?>> selChgElems) {
        for (BisoEdgeView<?> selChgElem : selChgElems) {
            boolean isSelected = m_edgesSelector.isSelected(selChgElem);
            if (isSelected != selChgElem.isSelected()) {
                m_selUnsyncEdges.add(selChgElem);
            }
        }
    }

    /**
     * Changes the selection state the provided model <code>NetworkElement</code>.
     * 
     * This method also sync the nodes or edges that could had been selected 
     * externally (e.g. the selection was set in the view).
     * 
     * 
     * @param netElement the model element.
     * @param selection
     */
    public synchronized void setSelected(NetworkElement<?> netElement, boolean selection) {
        // Queued external changes are resolved first so the new request works against state the
        // view and selector agree on.
        if (!m_selUnsyncNodes.isEmpty() || !m_selUnsyncEdges.isEmpty()) {
            sync();
        }
        // The view is only updated if there is one (e.g. there is none when
        // we are loading data).
        if (m_netView != null) {
            // Without a view the request is dropped, not stored for later.
            setSelectedInternally(netElement, selection);
        }
    }

    /**
     * The selector's state wins: a view whose selection was changed from outside is set back to
     * what the selector holds.
     */
    private void sync() {
        while (!m_selUnsyncNodes.isEmpty()) {
            final BisoNodeView<?> selChgElem = m_selUnsyncNodes.poll();
            final boolean isSelected = m_nodesSelector.isSelected(selChgElem);
            if (selChgElem.isSelected() != isSelected) {
                selChgElem.setSelected(isSelected);
            }
        }
        while (!m_selUnsyncEdges.isEmpty()) {
            final BisoEdgeView<?> selChgElem = m_selUnsyncEdges.poll();
            final boolean isSelected = m_edgesSelector.isSelected(selChgElem);
            if (selChgElem.isSelected() != isSelected) {
                selChgElem.setSelected(isSelected);
            }
        }
    }

    /**
     * Elements that are neither nodes nor edges, or that have no view in the current view, are
     * ignored.
     */
    private void setSelectedInternally(NetworkElement<?> netElem, boolean selection) {
        if (netElem instanceof BisoNode) {
            if (m_nodesSelector != null) {        
                final BisoNodeView<?> nodeView = m_netView.getNodeView((BisoNode) netElem);
                if (nodeView != null) {
                    m_nodesSelector.setSelected(nodeView, selection);
                }
            }
        }
        else if (netElem instanceof BisoEdge) {
            if (m_edgesSelector != null) {
                final BisoEdgeView<?> edgeView = m_netView.getEdgeView((BisoEdge) netElem);
                if (edgeView != null) {
                    m_edgesSelector.setSelected(edgeView, selection);
                }
            }
        }
    }

    /**
     * Does the same as the single-element overload for each element, with one sync at the start.
     */
    public void setSelected(Collection<? extends NetworkElement<?>> netElems, 
                            boolean selection) {
        if (!m_selUnsyncNodes.isEmpty() || !m_selUnsyncEdges.isEmpty()) {
            sync();
        }
        // The view is only updated if there is one (e.g. there is none when
        // we are loading data).
        if (m_netView != null) {
            for (NetworkElement<?> netElem : netElems) {
                setSelectedInternally(netElem, selection);
            }
        }
    }

    /**
     * Event views are added to or removed from the selector to match the view's current contents.
     */
    protected void onNodesResized(NetworkViewResizingEvent event) {
        // 1: nodes added
        if (event.is((byte) 1)) {
            m_nodesSelector.addAll(event.getNodesView());
        }
        else {
            m_nodesSelector.removeAll(event.getNodesView());
        }
    }

    protected void onEdgesResized(NetworkViewResizingEvent event) {
        // 4: edges added
        if (event.is((byte) 4)) {
            m_edgesSelector.addAll(event.getEdgesView());

        }
        else {
            m_edgesSelector.removeAll(event.getEdgesView());
        }
    }

    /**
     * The wrappers are keyed by model index, so they must be reindexed after the model reindexes,
     * or lookups miss them or find the wrong one.
     */
    protected void onNodesReindexed() {
        m_nodesSelector.reindex();
    }

    protected void onEdgesReindexed() {
        m_edgesSelector.reindex();
    }

    /**
     * The flag suppresses selection events echoed back during the update, and finally resets it
     * even if update throws.
     */
    public void apply() {
        if (m_netView != null) {
            m_selInProgress = true;
            try {
                m_netView.update();
            }
            finally {
                m_selInProgress = false;
            }
        }
    }

    /**
     * @param netView
     */
    public void setNetworkView(BisoNetworkView<?> netView) {
        // Setting the same view does nothing. Otherwise the old view is detached and both
        // selectors are emptied, so no selection carries over; the new view is attached and all
        // its node and edge views are loaded unselected.
        if (m_netView != netView) {
            if (m_netView != null) {
                m_viewSelSynchronizer.setNetworkView(null);
                
                if (m_nodesSelector != null) {
                    m_nodesSelector.clear();
                }
                if (m_edgesSelector != null) {
                    m_edgesSelector.clear();
                }
            }
            
            m_netView = netView;
            
            if (m_netView != null) {
                m_viewSelSynchronizer.setNetworkView(netView);

                if (m_nodesSelector != null) {
                    m_nodesSelector.addAll(netView.getAllNodeViews());
                }
                if (m_edgesSelector != null) {
                    m_edgesSelector.addAll(netView.getAllEdgeViews());
                }
            }
        }
    }

    public BisoNetworkView<?> getNetworkView() {
        return m_netView;
    }

} // NetworkElementsSelector
