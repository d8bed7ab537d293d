/*
 * Keeps a Biso view of a network's nodes and edges in step with a Cytoscape network view, in both
 * directions. Selection changes made on the Biso side are queued in NetworkViewSynchronizer and
 * written into the Cytoscape SELECTED columns when sync() runs. Cytoscape view additions, removals
 * and row selection changes come back through its listeners and update the Biso node and edge view
 * sets. Selected and unselected views live in indexed subsets of two SuperSets guarded by a
 * read/write lock. EventsHelper queues selection, hide and restore notifications and releases them
 * to registered listeners only once its nesting counters return to zero.
 */
package cigb.app.cytoscape.impl.r0000.data;

import cigb.app.cytoscape.impl.r0000.util.CyAppUtil;
import cigb.app.cytoscape.impl.r0000.util.layouter.CyBisoLayouter;
import cigb.app.cytoscape.impl.r0000.util.layouter.DefaultNetworkLayouter;
import cigb.app.data.view.BisoEdgeView;
import cigb.app.data.view.BisoLayouter;
import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.BisoNodeView;
import cigb.app.data.view.ComponentPaint;
import cigb.app.data.view.event.NetworkViewEvent;
import cigb.app.data.view.event.NetworkViewResizingEvent;
import cigb.app.data.view.event.NetworkViewSelectionChangeEvent;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNode;
import cigb.client.data.event.NetworkEvent;
import cigb.client.data.event.NetworkEventListener;
import cigb.client.data.event.NetworkReindexedEvent;
import cigb.client.data.event.NetworkResizedEvent;
import cigb.client.impl.r0000.data.event.BisoEventsSupportImpl;
import cigb.client.impl.r0000.data.util.SuperSet;
import cigb.client.impl.r0000.task.AbstractTask;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.client.impl.r0000.task.ParallelTask;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.impl.r0000.util.NonBlockingRWLock;
import cigb.event.BisoEventListener;
import cigb.exception.BisoException;
import cigb.exception.OperationAbortedException;

import java.awt.Color;
import java.awt.Paint;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import org.cytoscape.event.CyEvent;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.events.RowSetRecord;
import org.cytoscape.model.events.RowsSetEvent;
import org.cytoscape.model.events.RowsSetListener;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.model.events.AboutToRemoveEdgeViewsEvent;
import org.cytoscape.view.model.events.AboutToRemoveEdgeViewsListener;
import org.cytoscape.view.model.events.AboutToRemoveNodeViewsEvent;
import org.cytoscape.view.model.events.AboutToRemoveNodeViewsListener;
import org.cytoscape.view.model.events.AddedEdgeViewsEvent;
import org.cytoscape.view.model.events.AddedEdgeViewsListener;
import org.cytoscape.view.model.events.AddedNodeViewsEvent;
import org.cytoscape.view.model.events.AddedNodeViewsListener;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualStyle;

/**
 * Views are built either from a CyNetworkView handed to the constructor or on the first sync(),
 * which creates the Cytoscape view; methods such as addNodeView and loadAppearance dereference
 * m_cyNetworkView and so depend on one of these having happened.
 */
public class CyBisoNetworkView extends AbstractBisoDataView<CyBisoNetwork, CyNetwork> implements BisoNetworkView<CyBisoNetwork>
{
	/**
	 * Null until a view is passed to the constructor or createCyNetworkView builds one; sync()
	 * uses this null check to choose between creating the view and synchronizing it.
	 */
	private CyNetworkView m_cyNetworkView;
    /**
     * Every node view, looked up by the Biso node's index; package-private, so other classes of
     * this package can read it. Its two subsets split the members by selection state.
     */
    SuperSet<CyBisoNodeView> m_nodesView;
    /**
     * Node views whose selection flag is false; updateSelQueue adds to it on deselection and
     * selectAllNodeViews iterates it.
     */
    private 
        SuperSet<CyBisoNodeView>.IndexedSubSet m_unselNodes;
    /**
     * Node views currently selected; linked to m_unselNodes through setComplementary in the
     * constructor and read by the selected-view getters.
     */
    private
        SuperSet<CyBisoNodeView>.IndexedSubSet m_selNodes;
    /**
     * Every edge view, looked up by the Biso edge's index, split by selection state into the two
     * subsets below.
     */
    SuperSet<CyBisoEdgeView> m_edgesView;    
    /**
     * Edge views currently selected; read by getSelectedEdgeViews and iterated by
     * unselectAllEdgeViews.
     */
    private
        SuperSet<CyBisoEdgeView>.IndexedSubSet m_selEdges;
    /**
     * Edge views whose selection flag is false; iterated by selectAllEdgeViews.
     */
    private 
        SuperSet<CyBisoEdgeView>.IndexedSubSet m_unselEdges;
    Color m_defaultNodeBorderColor;
    Color m_defaultNodeLabelColor;
    Color m_defaultEdgeLabelColor;
    
    /**
     * Single synchronizer for the lifetime of this view; it is also registered as a listener on
     * the Biso network in the constructor.
     */
    private final NetworkViewSynchronizer m_netViewSynchronizer =
            new NetworkViewSynchronizer();    
    /**
     * Holds the listeners added through addNetworkViewEventListener and delivers the events built
     * by the fire methods at the end of this class.
     */
    private final BisoEventsSupportImpl m_evntMngr =
            new BisoEventsSupportImpl();    
    /**
     * Read lock for the getters, write lock for adding, removing, reindexing and the select-all
     * and unselect-all loops.
     */
    private final NonBlockingRWLock m_nonblockingRWLock =
            new NonBlockingRWLock();

    
    // Represents the profiles of paints occurring in the network, each
    // ComponentPaint including a set of which elements has it assigned.
    private Map<ComponentPaint, Collection<BisoNodeView<?>>> m_nodesPaintProfile;
    // Idem for edges
    private Map<ComponentPaint, Collection<BisoEdgeView<?>>> m_edgesPaintProfile;

    /**
     * Style applied to rows when views are added with applyVS true and in loadAppearance; taken
     * from the given view, or looked up by title when only a style name is given, and null when
     * neither was given.
     */
    private VisualStyle m_cyVs;
    /**
     * Set only when the layouter is a CyBisoLayouter; passed to createCyNetworkView when the
     * Cytoscape view is built lazily.
     */
    private CyLayoutAlgorithm m_cyLayouter;
    
    /**
     * Returns the first style whose title equals name exactly (case-sensitive); when none matches,
     * the manager's default style is returned instead, e.g. asking for a title no style carries
     * yields that default.
     */
    private static VisualStyle getVisualStyle(
            VisualMappingManager vmm, String name)
    {
        for (VisualStyle vs: vmm.getAllVisualStyles()) {
            if (vs.getTitle().equals(name)) {
                return vs;
            }
        }
        return vmm.getDefaultVisualStyle();
    }

    // Used to hold event flushing until the proper time
    private class EventsHelper {                
        /**
         * Each queue is replaced by a fresh list when flushed, so items added while listeners are
         * running land in the next batch rather than in the one being fired.
         */
        private Collection<CyBisoNodeView> m_selChangedNodesQueue =
                new LinkedList<CyBisoNodeView>();
        private Collection<CyBisoEdgeView> m_selChangedEdgesQueue =
                new LinkedList<CyBisoEdgeView>();
        private Collection<CyBisoNodeView> m_removedNodesQueue =
                new LinkedList<CyBisoNodeView>();
        private Collection<CyBisoEdgeView> m_removedEdgesQueue =
                new LinkedList<CyBisoEdgeView>();
        private Collection<CyBisoNodeView> m_restoredNodesQueue =
                new LinkedList<CyBisoNodeView>();
        private Collection<CyBisoEdgeView> m_restoredEdgesQueue =
                new LinkedList<CyBisoEdgeView>();
        /**
         * Nesting counters: every ...InProgress call must be paired with its ...Finished call,
         * normally in a finally block, or the matching flush keeps returning early and its queue
         * is never fired.
         */
        private final AtomicInteger m_removingInProgressCount =
                new AtomicInteger();
        private final AtomicInteger m_additionInProgressCount =
                new AtomicInteger();
        private final AtomicInteger m_selInProgressCount =
                new AtomicInteger();
        
        public void selectionInProgres() {
            m_selInProgressCount.incrementAndGet();
        }
        
        /**
         * Only the selection counter flushes by itself. E.g. setNodesSelected called inside
         * onCyElementSelChange takes the count 1→2→1 without flushing; the final finish brings it
         * to 0 and fires one combined event.
         */
        public void selectionFinished() {
            if (m_selInProgressCount.decrementAndGet() == 0) {
                flushSelChangeEvents();
            }
        }
        
        public void removalInProgress() {
            m_removingInProgressCount.incrementAndGet();
        }
        
        /**
         * Unlike selectionFinished, this does not flush; callers call flushRemovalEvents
         * themselves after releasing the write lock.
         */
        public void removalFinished() {
            m_removingInProgressCount.decrementAndGet();
        }
        
        public void additionInProgress() {
            m_additionInProgressCount.incrementAndGet();
        }
        
        /**
         * No flush here either; addNodeViews and addEdgeViews call flushAdditionEvents after the
         * lock is released.
         */
        public void additionFinished() {
            m_additionInProgressCount.decrementAndGet();
        }
        
        /**
         * Synchronized because ParallelTask workers reach these methods from process() while a
         * bulk add, remove or selection is running.
         */
        public synchronized void addNodeSelChangedEvent(CyBisoNodeView node) {
            m_selChangedNodesQueue.add(node);
        }
        
        public synchronized void addEdgeSelChangedEvent(CyBisoEdgeView edge) {
            m_selChangedEdgesQueue.add(edge);
        }
        
        public synchronized void addNodeRemovedEvent(CyBisoNodeView molView) {
            m_removedNodesQueue.add(molView);
        }
        
        public synchronized void addEdgeRemovedEvent(CyBisoEdgeView relView) {
            m_removedEdgesQueue.add(relView);
        }
        
        public synchronized void addNodeRestoredEvent(CyBisoNodeView relView) {
            m_restoredNodesQueue.add(relView);
        }
        
        public synchronized void addEdgeRestoredEvent(CyBisoEdgeView relView) {
            m_restoredEdgesQueue.add(relView);
        }
        
        /**
         * Fires nothing while any selection step is still open; otherwise, if either queue has
         * items, both current lists go into one selection-change event, one of them possibly
         * empty.
         */
        private void flushSelChangeEvents() {
            if (m_selInProgressCount.get() > 0) {
                return;
            }
            if (!m_selChangedNodesQueue.isEmpty() || !m_selChangedEdgesQueue.isEmpty()) {
                Collection<CyBisoNodeView> selChangedNodes = m_selChangedNodesQueue;
                Collection<CyBisoEdgeView> selChangedEdges = m_selChangedEdgesQueue;
                m_selChangedNodesQueue = new LinkedList<CyBisoNodeView>();
                m_selChangedEdgesQueue = new LinkedList<CyBisoEdgeView>();
                fireSelectionChangeEvent(selChangedNodes, selChangedEdges);
            }
        }
        
        /**
         * Node and edge removals are fired together in a single hidden event.
         */
        public void flushRemovalEvents() {
            if (m_removingInProgressCount.get() > 0) {
                return;
            }
            if (!m_removedNodesQueue.isEmpty() || !m_removedEdgesQueue.isEmpty()) {
                Collection<CyBisoNodeView> hiddenNodes =
                        m_removedNodesQueue;
                Collection<CyBisoEdgeView> hiddenEdges =
                        m_removedEdgesQueue;                    
                m_removedNodesQueue = new LinkedList<CyBisoNodeView>();
                m_removedEdgesQueue = new LinkedList<CyBisoEdgeView>();
                fireComponentsViewHiddenEvent(hiddenNodes, hiddenEdges);
            }
        }
        
        /**
         * Additions, unlike removals, fire separately: one added event for nodes and one for
         * edges, each skipped when its queue was empty, with nodes always fired first.
         */
        public void flushAdditionEvents() {
            if (m_additionInProgressCount.get() > 0) {
                return;
            }
            Collection<CyBisoNodeView> restoredNodes = null;
            Collection<CyBisoEdgeView> restoredEdges = null;
            if (!m_restoredNodesQueue.isEmpty()) {
                restoredNodes = m_restoredNodesQueue;
                m_restoredNodesQueue = new LinkedList<CyBisoNodeView>();
            }
            if (!m_restoredEdgesQueue.isEmpty()) {
                restoredEdges = m_restoredEdgesQueue;
                m_restoredEdgesQueue = new LinkedList<CyBisoEdgeView>();
            }
            if (restoredNodes != null) {
                fireMolsViewAddedEvent(restoredNodes);    
            }
            if (restoredEdges != null) {
                fireRelsViewAddedEvent(restoredEdges);
            }
        }
        
        /**
         * Flush order is selection, removal, addition; each part still returns early while its own
         * counter is above zero.
         */
        public void flush() {
            flushSelChangeEvents();
            flushRemovalEvents();
            flushAdditionEvents();
        }
        
        /**
         * Clears only the two restored queues; pending selection and removal items stay queued for
         * the next flush.
         */
        private void reset() {
            m_restoredNodesQueue.clear();
            m_restoredEdgesQueue.clear();
        }
    }
    /**
     * One instance shared by the outer class and the synchronizer, so every queued notification
     * passes through the same counters.
     */
    private final EventsHelper m_eh = new EventsHelper();
        
    // Responsible for syncing the view with updates coming from
    // external sources (like modifications to the underlying model,
    // cytoscape operations causing the view state to change, etc.)
    private class NetworkViewSynchronizer
            implements AddedNodeViewsListener, AddedEdgeViewsListener,
                    AboutToRemoveNodeViewsListener, AboutToRemoveEdgeViewsListener,
                    RowsSetListener, NetworkEventListener<NetworkEvent>
    {
        /**
         * The Cytoscape view currently listened to; events whose source is any other view are
         * dropped by the handlers below.
         */
        private CyNetworkView m_cyNetView;
        /**
         * Views whose Biso selection differs from Cytoscape's, drained by updateCyNetworkView and
         * filled through the synchronized syncCyView overloads.
         */
        private final Queue<CyBisoNodeView> m_selUnsyncNodes =
                new LinkedList<CyBisoNodeView>();
        private final Queue<CyBisoEdgeView> m_selUnsyncEdges =
                new LinkedList<CyBisoEdgeView>();        
        // Used to filter out cytoscape events caused by the synchronizer
        // operations
        private boolean m_listenCyEvents = true;
        
        /**
         * Listener services are unregistered only when the new view is null, and registered
         * whenever it is not null; pending unsynced selections are dropped whenever a previous
         * view had been set.
         */
        public void setNetworkView(CyNetworkView cyNetView)
        {                                 
            if (m_cyNetView != null) {
                if (cyNetView == null) {
                    CyAppUtil.unregisterService(this, AddedNodeViewsListener.class);
                    CyAppUtil.unregisterService(this, AddedEdgeViewsListener.class);
                    CyAppUtil.unregisterService(this, AboutToRemoveNodeViewsListener.class);
                    CyAppUtil.unregisterService(this, AboutToRemoveEdgeViewsListener.class);
                    CyAppUtil.unregisterService(this, RowsSetListener.class);                    
                }
                m_selUnsyncNodes.clear();
                m_selUnsyncEdges.clear();                
            }
            m_cyNetView = cyNetView;
            if (cyNetView != null) {
                Properties props = new Properties();
                CyAppUtil.registerService(this, AddedNodeViewsListener.class, props);
                CyAppUtil.registerService(this, AddedEdgeViewsListener.class, props);
                CyAppUtil.registerService(this, AboutToRemoveNodeViewsListener.class, props);
                CyAppUtil.registerService(this, AboutToRemoveEdgeViewsListener.class, props);
                CyAppUtil.registerService(this, RowsSetListener.class, props);
            } 
        }
       
        /**
         * Handles events from the Biso network itself: reindex events rebuild the SuperSet index
         * for edges and/or nodes, and resize events remove or add views.
         */
        @Override
        public void onBisoEvent(NetworkEvent event)
        {   
            if (event instanceof NetworkReindexedEvent) {
                NetworkReindexedEvent reindxEvnt =
                        (NetworkReindexedEvent) event;
                // One reindex event can carry both flags; the flag tested with 2 reindexes edges
                // and the one tested with 1 reindexes nodes, edges first.
                if (reindxEvnt.is((byte) 2)) {
                    onEdgesReindexed();
                }
                if (reindxEvnt.is((byte) 1)) {
                    onNodesReindexed();
                }
            }
            else if (event instanceof NetworkResizedEvent)
            {                    
                try {
                    NetworkResizedEvent rszEvent =
                            (NetworkResizedEvent) event;
                    Collection<? extends BisoNode> chgNodes =
                            rszEvent.getResizingNodes();
                    Collection<? extends BisoEdge> chgEdges =
                            rszEvent.getResizingEdges();
                    // Removal branch: edge views are removed before node views, each only when its
                    // collection is non-null and non-empty.
                    if (rszEvent.is((byte) 10)) {
                        if (chgEdges != null && !chgEdges.isEmpty()) {
                            removeEdgeViews(chgEdges);
                        }
                        if (chgNodes != null && !chgNodes.isEmpty()) {
                            removeNodeViews(chgNodes);
                        }        
                    }
                    // In this case, we asume that if the Bio network has
                    // new components, then they have already been added
                    // to the underlying Cy network through the proper task
                    else if (rszEvent.is((byte) 5))
                    {
                        // No need to notify the event, as we are already on
                        // a notification process
                        updateCyNetwork();
                        // Nodes are added before edges because createEdgeView looks up the source
                        // and destination node views by index in m_nodesView.
                        if (chgNodes != null && !chgNodes.isEmpty()) {
                            addNodeViews((Collection<CyBisoNode>) chgNodes, true);
                        }
                        if (chgEdges != null && !chgEdges.isEmpty()) {
                            addEdgeViews((Collection<CyBisoEdge>) chgEdges, true);
                        }
                    }
                    // Any resize event clears the cached paint groupings, even one matching
                    // neither flag, so the next profile getter rebuilds them.
                    resetPaintProfile();

                }
                catch (BisoException ex) {
                    // A BisoException from adding or removing views is logged and not propagated
                    // back to the network's notifier.
                    BisoLogger.log(Level.SEVERE,
                            "Error handling network elements removal", ex);
                }
            }
        }
        
        /**
         * With sync true the event is processed on the calling thread, inside Cytoscape's event
         * delivery; with false it is handed to a background task and this returns at once, which
         * only the row-set handler uses.
         */
        private void handleCyEvent(final CyEvent event, boolean sync) {
            if (!sync) {
                BisoTaskWorker.runInBackground(new AbstractTask() {
                   @Override
                   public void execute() {
                        processCyEvent(event);
                   }
                });
            }
            else {
                processCyEvent(event);
            }
        }
        
        @Override
        public void handleEvent(AddedNodeViewsEvent e) {
            // Only events from the tracked view, and only while listening is enabled, reach
            // processing; updateCyNetworkView and updateCyNetwork switch listening off around
            // their own changes.
            if (m_listenCyEvents && e.getSource() == m_cyNetView) {
                handleCyEvent(e, true);
            }
        }

        @Override
        public void handleEvent(AddedEdgeViewsEvent e) {
            if (m_listenCyEvents && e.getSource() == m_cyNetView) {
                handleCyEvent(e, true);
            }            
        }

        @Override
        public void handleEvent(AboutToRemoveNodeViewsEvent e) {
            if (m_listenCyEvents && e.getSource() == m_cyNetView) {
                handleCyEvent(e, true);
            }            
        }

        @Override
        public void handleEvent(AboutToRemoveEdgeViewsEvent e) {
            if (m_listenCyEvents && e.getSource() == m_cyNetView) {
                handleCyEvent(e, true);
            }
        }        
        
        @Override
        public void handleEvent(RowsSetEvent e) {
            // Only row changes in the tracked network's default node or edge table that touch the
            // SELECTED column are processed, and they run in the background.
            if (m_listenCyEvents &&
                    isDefNetElemTbl((CyTable) e.getSource()) &&
                            e.containsColumn(CyNetwork.SELECTED)) {
                handleCyEvent(e, false);
            }            
        }
        
        /**
         * Identity comparison with the two default tables; any other table returns false.
         */
        private boolean isDefNetElemTbl(CyTable tbl) {
            CyNetwork cyNet = (CyNetwork) m_cyNetView.getModel();            
            CyTable defNodesTbl = cyNet.getDefaultNodeTable();
            CyTable defEdgesTbl = cyNet.getDefaultEdgeTable();            
            return (defNodesTbl == tbl)||(defEdgesTbl == tbl);
        }
        
        /**
         * Dispatches by exact runtime class, so a subclass of one of these event types matches no
         * branch. Any exception is logged rather than thrown, which also covers the background
         * path where no caller would see it.
         */
        private void processCyEvent(CyEvent event)
        {
            Class<? extends CyEvent> eventType = event.getClass(); 
            try {
                if (eventType == RowsSetEvent.class) {
                    onCyElementSelChange((Collection<RowSetRecord>)
                            ((RowsSetEvent) event).getColumnRecords(
                                    CyNetwork.SELECTED)); 
                }
                // Restored = Added, Hidden = AboutToRemove
                else if (eventType == AddedNodeViewsEvent.class) {
                    onCyNodesRestored(((AddedNodeViewsEvent) event)
                            .getNodeViews());
                }
                else if (eventType == AddedEdgeViewsEvent.class) {
                    onCyEdgesRestored(((AddedEdgeViewsEvent) event)
                            .getEdgeViews());
                }
                else if (eventType == AboutToRemoveEdgeViewsEvent.class) {
                    onCyEdgesViewHidden(((AboutToRemoveEdgeViewsEvent) event)
                            .getPayloadCollection());
                }
                else if (eventType == AboutToRemoveNodeViewsEvent.class) {
                    onCyNodesViewHidden(((AboutToRemoveNodeViewsEvent) event)
                            .getPayloadCollection());
                }
            }
            catch (Exception ex) {
                BisoLogger.log(Level.SEVERE,
                        "Error handling external event", ex);
            }            
        }
        
        // To be called from the EDT queue, since some of the operations
        // require the current cytoscape window to be already known
        public void updateCyNetworkView()
        {
            // Returns early with no view, or when both queues are empty, so no Cytoscape event
            // flush is triggered when nothing changed.
            if (m_cyNetView == null) {
                return;
            }
            if (m_selUnsyncEdges.isEmpty() && m_selUnsyncNodes.isEmpty()) {
                return;
            }
            // As we expect each network view to be treated sequentially
            // (no concurrent access), we assume that calls from the
            // Cyto model to get the views are atomic.
           
            // Updating selected nodes in the underlying model
            CyTable tbl = ((CyNetwork) m_cyNetworkView.getModel())
                    .getDefaultNodeTable();
            // Each queued node is polled and its SELECTED cell written only when it disagrees with
            // the view's own flag; e.g. a node queued twice is written at most once, because the
            // second poll finds the cell already matching.
            while(!m_selUnsyncNodes.isEmpty()) {
                CyBisoNodeView unsyncNodeView = m_selUnsyncNodes.poll();
                CyNode cyNode = (CyNode) unsyncNodeView.getCyModel().getModel();
                CyRow row = tbl.getRow(cyNode.getSUID());
                if (unsyncNodeView.isSelected() !=
                    (Boolean) row.get(CyNetwork.SELECTED, Boolean.class)) {
                    row.set(CyNetwork.SELECTED, unsyncNodeView.isSelected());
                }
            }
            // Updating selected edges in the underlying model
            tbl = ((CyNetwork) m_cyNetworkView.getModel()).getDefaultEdgeTable();
            while(!m_selUnsyncEdges.isEmpty()) {
                CyBisoEdgeView unsyncEdgeView = m_selUnsyncEdges.poll();
                CyEdge cyEdg = (CyEdge) unsyncEdgeView.getCyModel().getModel();
                CyRow row = tbl.getRow(cyEdg.getSUID());
                if (unsyncEdgeView.isSelected() !=
                    (Boolean) row.get(CyNetwork.SELECTED, Boolean.class)) {
                    row.set(CyNetwork.SELECTED, unsyncEdgeView.isSelected());
                }
            }    
            
            // Listening is switched off while pending Cytoscape events are flushed, so the row-set
            // events raised by the writes above do not come back as Biso selection changes; the
            // finally restores it even if flushing throws.
            m_listenCyEvents = false;
            try {
                CyAppUtil.flushEvents();
            }
            finally {
                m_listenCyEvents = true;            
            }
        }
        
        /**
         * Splits the SELECTED records into four lists by element kind and new value. Each SUID is
         * tried as a node first and only then as an edge; records matching neither are skipped.
         * The batch runs as one selection step, so listeners get a single selection-change event
         * for it.
         */
        private void onCyElementSelChange(Collection<RowSetRecord> rows) throws BisoException {
            Collection<CyNode> selCyNodes = new LinkedList<CyNode>();
            Collection<CyNode> unselCyNodes = new LinkedList<CyNode>();
            Collection<CyEdge> selCyEdges = new LinkedList<CyEdge>();
            Collection<CyEdge> unselCyEdges = new LinkedList<CyEdge>();
            m_eh.selectionInProgres();
            try {
                for (RowSetRecord record: rows) {
                    long suid = (Long) record.getRow().get(CyNetwork.SUID, Long.class);
                    CyNode cyNode =
                            ((CyNetwork) m_cyNetView.getModel()).getNode(suid);
                    CyEdge cyEdge = null;
                    if (cyNode == null) {
                        cyEdge = ((CyNetwork) m_cyNetView.getModel()).getEdge(suid);
                    }
                    Boolean selected = (Boolean) record.getValue();
                    if (cyNode != null) {
                        if (!selected) {
                            unselCyNodes.add(cyNode);
                        }
                        else {
                            selCyNodes.add(cyNode);
                        }
                    }
                    else if (cyEdge != null) {
                        if (!selected) {
                            unselCyEdges.add(cyEdge);
                        }
                        else {
                            selCyEdges.add(cyEdge);
                        }
                    }
                }
                // Selections are applied before deselections, nodes before edges; so if one
                // element appears in both lists of a batch, it ends deselected.
                if (!selCyNodes.isEmpty()) {
                    setNodesSelected(mapCyNodesToBisoNodes(selCyNodes), true);
                }
                if (!unselCyNodes.isEmpty()) {
                    setNodesSelected(mapCyNodesToBisoNodes(unselCyNodes), false);
                }
                if (!selCyEdges.isEmpty()) {
                    setEdgesSelected(mapCyEdgesToBisoEdges(selCyEdges), true);
                }
                if (!unselCyEdges.isEmpty()) {
                    setEdgesSelected(mapCyEdgesToBisoEdges(unselCyEdges), false);
                }
            }
            finally {
                m_eh.selectionFinished();
            }
        }
        
        /**
         * Maps Cytoscape node views to Biso nodes by SUID, logging a warning for each unmatched
         * one. Returns null rather than an empty collection when nothing matched, which is why the
         * callers test for null.
         */
        private Collection<CyBisoNode> mapViewsToBisoNodes(
                final Collection<View<CyNode>> cyNodesView) throws BisoException
        {
            final Collection<CyBisoNode> nodesView = new LinkedList<>();
            // E.g. 10 views are mapped in the plain loop below, while 11 go to a ParallelTask.
            if (cyNodesView.size() > 10)
            {
                final AtomicBoolean sync = new AtomicBoolean();
                try {
                    BisoTaskWorker.runSynchronously(
                            new ParallelTask<View<CyNode>>(cyNodesView) {
                       @Override
                       public void process(View<CyNode> cyNodeView) {
                            CyBisoNode node = ((CyBisoNetwork) m_model)
                                    .getNodeByCyIndex(cyNodeView.getModel().getSUID());
                            if (node != null) {
                                // process may run on several threads, so the shared LinkedList is
                                // guarded by spinning until this thread flips sync from false to
                                // true; the finally sets it back so the next worker can proceed
                                // even if add throws.
                                while(!sync.compareAndSet(false, true)) {}
                                try {
                                    nodesView.add(node);
                                }
                                finally {
                                    sync.set(false);
                                }
                            }
                            else {
                                BisoLogger.log(Level.WARNING,
                                    "No match found on BisoNetwork for CyNode with SUID: " +
                                            cyNodeView.getModel().getSUID());
                            }
                       }
                    });
                }
                catch (InterruptedException ex) {
                    // Interruption while waiting for the parallel task is rethrown as
                    // OperationAbortedException with the original cause kept.
                    throw new OperationAbortedException
                        ("The operation was interrupted", ex);
                }
            }
            else {
                 for (View<CyNode> cyNodeView: cyNodesView) {
                     CyBisoNode node = ((CyBisoNetwork) m_model)
                            .getNodeByCyIndex(cyNodeView.getModel().getSUID());
                    if (node != null) {
                        nodesView.add(node);
                    }
                    else {
                        BisoLogger.log(Level.WARNING,
                            "No match found on BisoNetwork for CyNode with SUID: " +
                                    cyNodeView.getModel().getSUID());
                    }
                }
            }
            return nodesView.isEmpty()? null: nodesView;
        }
        
        /**
         * Unlike mapViewsToBisoNodes, unmatched nodes are skipped without a warning and an empty
         * list, never null, is returned when nothing matched; the parallel path is taken only
         * above 1000000 nodes.
         */
        private Collection<CyBisoNode> mapCyNodesToBisoNodes(
                final Collection<CyNode> cyNodes) throws BisoException
        {
            final Collection<CyBisoNode> nodes = new LinkedList<>();
            if (cyNodes.size() > 1000000)
            {
                final AtomicBoolean sync = new AtomicBoolean();
                try {
                    BisoTaskWorker.runSynchronously(
                            new ParallelTask<CyNode>(cyNodes) {
                       @Override
                       public void process(CyNode cyNode) {
                            CyBisoNode node =
                                    ((CyBisoNetwork) m_model).getNodeByCyIndex(cyNode.getSUID());
                            if (node != null) {
                                while(!sync.compareAndSet(false, true)) {}
                                try {
                                    nodes.add(node);
                                }
                                finally {
                                    sync.set(false);
                                }
                            }
                       }
                    });
                }
                catch (InterruptedException ex) {
                    throw new OperationAbortedException
                        ("The operation was interrupted", ex);
                }
            }
            else {
                 for (CyNode cyNode: cyNodes) {
                     CyBisoNode node = 
                            ((CyBisoNetwork) m_model).getNodeByCyIndex(cyNode.getSUID());
                    if (node != null) {
                        nodes.add(node);
                    }
                }
            }
            return nodes;
        }
        
        /**
         * Edge version of mapViewsToBisoNodes: same 10-element cutoff, spin-guarded list, warnings
         * for unmatched SUIDs, and null for an empty result.
         */
        private Collection<CyBisoEdge> mapViewsToBisoEdges(
                final Collection<View<CyEdge>> cyEdgesView) throws BisoException
        {
            final Collection<CyBisoEdge> edgesView = new LinkedList<>();
            // No batch processing will be triggered by the following statement
            // if the number of elements is small
            if (cyEdgesView.size() > 10)
            {
                final AtomicBoolean sync = new AtomicBoolean();
                try {
                    BisoTaskWorker.runSynchronously(
                            new ParallelTask<View<CyEdge>>(cyEdgesView) {
                       @Override
                       public void process(View<CyEdge> cyEdgeView) {
                            CyBisoEdge edge = ((CyBisoNetwork) m_model)
                                    .getEdgeByCyIndx(cyEdgeView.getModel().getSUID());
                            if (edge != null) {
                                while(!sync.compareAndSet(false, true)) {}
                                try {
                                    edgesView.add(edge);
                                }
                                finally {
                                    sync.set(false);
                                }
                            }
                            else {
                                BisoLogger.log(Level.WARNING,
                                    "No match found on BisoNetwork for CyEdge with SUID: " +
                                            cyEdgeView.getModel().getSUID());
                            }
                       }
                    });
                }
                catch (InterruptedException ex) {
                    throw new OperationAbortedException
                        ("The operation was interrupted", ex);
                }
            }
            else {
                 for (View<CyEdge> cyEdgeView: cyEdgesView) {
                     CyBisoEdge edge =
                             ((CyBisoNetwork) m_model).getEdgeByCyIndx(cyEdgeView.getModel().getSUID());
                    if (edge != null) {
                        edgesView.add(edge);
                    }
                    else {
                        BisoLogger.log(Level.WARNING,
                            "No match found on BisoNetwork for CyEdge with SUID: " +
                                    cyEdgeView.getModel().getSUID());
                    }
                }
            }
            return edgesView.isEmpty()? null: edgesView;
        }
        
        /**
         * Returns a possibly empty list, never null, skipping unmatched edges silently; the
         * parallel path is taken above 10 edges.
         */
        private Collection<CyBisoEdge> mapCyEdgesToBisoEdges(
                final Collection<CyEdge> cyEdges) throws BisoException
        {
            final Collection<CyBisoEdge> edgesView = new LinkedList<>();
            if (cyEdges.size() > 10)
            {
                final AtomicBoolean sync = new AtomicBoolean();
                try {
                    BisoTaskWorker.runSynchronously(
                            new ParallelTask<CyEdge>(cyEdges) {
                       @Override
                       public void process(CyEdge cyEdge) {
                            CyBisoEdge edge = ((CyBisoNetwork) m_model)
                                    .getEdgeByCyIndx(cyEdge.getSUID());
                            if (edge != null) {
                                while(!sync.compareAndSet(false, true)) {}
                                try {
                                    edgesView.add(edge);
                                }
                                finally {
                                    sync.set(false);
                                }
                            }
                       }
                    });
                }
                catch (InterruptedException ex) {
                    throw new OperationAbortedException
                        ("The operation was interrupted", ex);
                }
            }
            else {
                 for (CyEdge cyEdge: cyEdges) {
                     CyBisoEdge edge =
                            ((CyBisoNetwork) m_model).getEdgeByCyIndx(cyEdge.getSUID());
                    if (edge != null) {
                        edgesView.add(edge);
                    }
                }
            }
            return edgesView;
        }
        
        /**
         * Looks up each node's view by index and applies the state through setBisoNodeSelected,
         * which touches only the Biso side, since the change came from Cytoscape's table. Nodes
         * without a view are skipped; the parallel path is taken above 10 nodes.
         */
        private void setNodesSelected(final Collection<CyBisoNode> nodes,
                final boolean select) throws BisoException
        {
            if (nodes.size() > 10)
            {
                try {
                    BisoTaskWorker.runSynchronously(
                            new ParallelTask<CyBisoNode>(nodes) {
                        @Override
                        public void process(CyBisoNode node) {
                            CyBisoNodeView nodeView = m_nodesView.get(node.getIndex());
                            if (nodeView != null) {
                                setBisoNodeSelected(nodeView, select);
                            }
                        }
                    });
                }
                catch (InterruptedException ex) {
                    throw new OperationAbortedException
                        ("The operation was interrupted", ex);
                }
            }
            else {
                CyBisoNodeView nodeView;
                for (CyBisoNode node: nodes) {
                    nodeView = m_nodesView.get(node.getIndex());
                    if (nodeView != null) {
                        setBisoNodeSelected(nodeView, select);
                    }
                }
            }
        }
        
        /**
         * Edge version of setNodesSelected with the same 10-element cutoff, also skipping edges
         * whose view is missing.
         */
        private void setEdgesSelected(final Collection<CyBisoEdge> edges,
                final boolean select) throws BisoException
        {
            if (edges.size() > 10) {
                try {
                    BisoTaskWorker.runSynchronously(
                            new ParallelTask<CyBisoEdge>(edges) {
                        @Override
                        public void process(CyBisoEdge edge) {
                            CyBisoEdgeView edgeView = m_edgesView.get(edge.getIndex());
                            if (edgeView != null) {
                                setBisoEdgeSelected(edgeView, select);
                            }
                        }
                    });
                }
                catch (InterruptedException ex) {
                    throw new OperationAbortedException
                        ("The operation was interrupted", ex);
                }                
            }
            else {
                CyBisoEdgeView edgeView;
                for (CyBisoEdge edge: edges) {
                    edgeView = m_edgesView.get(edge.getIndex());
                    if (edgeView != null) {
                        setBisoEdgeSelected(edgeView, select);
                    }
                }
            }
        }
        
        /**
         * Runs before Cytoscape removes the node views; matching Biso views are destroyed and
         * queued as hidden, and nothing happens when no view maps to a Biso node.
         */
        private void onCyNodesViewHidden(Collection<View<CyNode>> cyNodeViews)
                throws BisoException
        {   
            Collection<CyBisoNode> nodes = mapViewsToBisoNodes(cyNodeViews);
            // Avoiding firing events from within here will result in a
            // partial resource lock that will avoid the propagation of
            // deadlocks from the underlying API
            if (nodes != null) {
                destroyNodeViews(nodes);
            }
        }
        
        private void onCyEdgesViewHidden(Collection<View<CyEdge>> cyEdgeViews)
               throws BisoException
        {
            Collection<CyBisoEdge> edges =
                mapViewsToBisoEdges(cyEdgeViews);
            if (edges != null) {
                destroyEdgeViews(edges);
            }
        }
        
        /**
         * Cytoscape view additions are treated as restored elements, and the Biso views are
         * rebuilt with the visual style applied (applyVS true).
         */
        private void onCyNodesRestored(Collection<View<CyNode>> cyNodes)
             throws BisoException
        {  
            Collection<CyBisoNode> nodes =
                mapViewsToBisoNodes(cyNodes);
            if (nodes != null) {
                addNodeViews(nodes, true);
            }
        }
        
        private void onCyEdgesRestored(Collection<View<CyEdge>> cyEdges)
             throws BisoException
        {
            Collection<CyBisoEdge> edges =
                mapViewsToBisoEdges(cyEdges);
            if (edges != null) {
                addEdgeViews(edges, true);
            }
        }
        
        /**
         * Both overloads are synchronized on the synchronizer, as ParallelTask workers can reach
         * them at the same time through setSelectedInternally.
         */
        public synchronized void syncCyView(CyBisoNodeView molEntityView) {
           m_selUnsyncNodes.add(molEntityView);
        }
        
        public synchronized void syncCyView(CyBisoEdgeView relView) {
           m_selUnsyncEdges.add(relView);
        }
        
        /**
         * True when no Biso selection is waiting to be written to Cytoscape; sync() skips
         * updateCyNetworkView in that case.
         */
        public boolean isSync() {
            return m_selUnsyncNodes.isEmpty() &&
                    m_selUnsyncEdges.isEmpty();            
        }
        
        /**
         * Used by updateCyNetwork to ignore Cytoscape events raised while the Biso network syncs
         * its Cytoscape model.
         */
        public void setListeningCyEventsEnabled(boolean enabled) {
            m_listenCyEvents = enabled;
        }
    }
        
    /**
     * When cyNetView is given, its style comes from the visual mapping manager and style is
     * ignored; otherwise the named style is looked up, and with neither m_cyVs stays null. A null
     * layouter becomes DefaultNetworkLayouter, whose Cytoscape algorithm is kept only if it is a
     * CyBisoLayouter. View creation is left to the public constructors or createCyNetworkView.
     */
    private CyBisoNetworkView(CyBisoNetwork network, String style,            
                CyNetworkView cyNetView, BisoLayouter layouter) {
        super(network);
        m_cyNetworkView = cyNetView;
        if (layouter == null) {
            layouter = new DefaultNetworkLayouter();
        }
        if (layouter instanceof CyBisoLayouter) {
            m_cyLayouter = ((CyBisoLayouter) layouter).getCyLayoutAlgorithm();
        }
        if (cyNetView != null) {
            m_netViewSynchronizer.setNetworkView(cyNetView);
            m_cyVs = CyAppUtil.getService(VisualMappingManager.class)
                            .getVisualStyle(cyNetView);
        }
        else if (style != null) {
            m_cyVs = getVisualStyle(CyAppUtil.getService(VisualMappingManager.class), style);
        }
        m_nodesView = new SuperSet<CyBisoNodeView>(
                2, ((CyBisoNetwork)m_model).getNodesCount());
        m_edgesView = new SuperSet<CyBisoEdgeView>(2, ((CyBisoNetwork) m_model).getEdgesCount());
        m_nodesView.setCachingActive(true);
        m_edgesView.setCachingActive(true);
        // Each SuperSet gets a selected and an unselected subset, and each pair is linked through
        // setComplementary on the next lines.
        m_unselNodes = m_nodesView.createSubset();
        m_unselEdges = m_edgesView.createSubset();
        m_selNodes = m_nodesView.createSubset();
        m_selEdges = m_edgesView.createSubset();
        m_selNodes.setComplementary(m_unselNodes);
        m_unselEdges.setComplementary(m_selEdges);        
        // Registered last, so Biso network events reach the synchronizer only once the view sets
        // and subsets exist.
        network.addNetworkEventListener(m_netViewSynchronizer);
    }
    
    /**
     * A BisoNetworkView synchronized with an already existing Cytoscape
     * NetworkView. This is the most efficient way of opening a network,
     * as if several auxiliary cytoscape structures are already in place,
     * then calling this constructor will prevent from having the same
     * structures recreated.
     * @param network
     * @param cyNetView 
     */
    public CyBisoNetworkView(CyBisoNetwork network, CyNetworkView cyNetView)
    {
        // Order matters: the Biso network's Cytoscape model is synced with listening off, all
        // views are built from the given view, and then the restored items queued during that
        // build are discarded.
        this(network, null, cyNetView, null);
        // Synchronizing the network, as it may turn out to be out-of-date
        updateCyNetwork();
        init();
        m_eh.reset();
    }
    
    /**
     * A view without an existing CyNetworkView; a new one is created
     * lazily, with a visual style as specified in the style parameter.
     * If layouter is null, the default layouter is used.
     * @param network The network to sync
     * @param style Visual style to use if there's no NetworkView
     * @param layouter
     */
    public CyBisoNetworkView(CyBisoNetwork network, String style, BisoLayouter layouter)
    {
        // No views are built here; m_cyNetworkView stays null until the first sync(), e.g. through
        // getCyModel(), creates the Cytoscape view and calls init().
        this(network, style, null, layouter);
    }
    
    /**
     * Nodes must be initialized before edges, since each edge view is created with its source and
     * destination node views taken from m_nodesView. A failure is logged and leaves the views
     * built so far in place.
     */
    private void init()
    {
        try {
            initNodeViews();
            initEdgeViews();
        }
        catch (BisoException ex) {
            BisoLogger.log(Level.SEVERE,
                        "Error initializing the BisoNetworkView", ex);
        }
    }
    
    /**
     * Read under the read lock so it does not overlap a bulk change that holds the write lock.
     */
    @Override
    public Collection<? extends BisoNodeView<?>> getSelectedNodeViews() {
        m_nonblockingRWLock.readLock().lock();
        try {
            return m_selNodes.getAll();
        }
        finally {
            m_nonblockingRWLock.readLock().unlock();
        }
    }

    public VisualStyle getCyVisualStyle() {
        return m_cyVs;
    }
    
    @Override
    public int getSelectedNodeViewsCount() {
        m_nonblockingRWLock.readLock().lock();
        try {
            return m_selNodes.size();
        }
        finally {
            m_nonblockingRWLock.readLock().unlock();
        }
    }

    @Override
    public Collection<? extends BisoEdgeView<?>> getSelectedEdgeViews() {
        m_nonblockingRWLock.readLock().lock();
        try {
            return m_selEdges.getAll();
        }
        finally {
            m_nonblockingRWLock.readLock().unlock();
        }
    }
        
    @Override
    public int getSelectedEdgeViewsCount() {
        m_nonblockingRWLock.readLock().lock();
        try {
            return m_selEdges.size();
        }
        finally {
            m_nonblockingRWLock.readLock().unlock();
        }
    }
    
    /**
     * Built on the first call and cached until resetPaintProfile clears it after a resize event;
     * callers receive the cached map itself.
     */
    @Override
    public Map<ComponentPaint, Collection<BisoNodeView<?>>> getNodesPaintProfile() {
        if (m_nodesPaintProfile == null) {
            loadBioEntitiesPaintProfile();
        }
        return m_nodesPaintProfile;
    }

    @Override
    public Map<ComponentPaint, Collection<BisoEdgeView<?>>> getEdgesPaintProfile() {
        if (m_edgesPaintProfile == null) {
            loadRelsPaintProfile();
        }
        return m_edgesPaintProfile;
    }
    
    /**
     * Runs a full sync() first, so on a lazily built view this creates the Cytoscape view, and
     * otherwise it writes pending selections and flushes queued events.
     */
    @Override
    public CyNetworkView getCyModel()
    {
        sync();
        return m_cyNetworkView;
    }
    
    /**
     * Clearing both caches makes the next profile getter rebuild from the current views.
     */
    private void resetPaintProfile()
    {
        if (m_nodesPaintProfile != null) {
            m_nodesPaintProfile = null;
        }
        if (m_edgesPaintProfile != null) {
            m_edgesPaintProfile = null;
        }
    }

    /**
     * Groups node views by their current Cytoscape fill color. The first view seen with a color
     * supplies a clone of its ComponentPaint as the group key, and later views with that color
     * join it; e.g. fills red, red, blue give two keys holding two and one views.
     */
    private void loadBioEntitiesPaintProfile()
    {
        // Indicates wether this element already respects a given paint
        // combination
        Map<Paint, ComponentPaint> tmp = new HashMap<Paint, ComponentPaint>();
        Map<ComponentPaint, Collection<BisoNodeView<?>>> nodesPaintProfile =
            new HashMap<ComponentPaint, Collection<BisoNodeView<?>>>();

        Paint paint;
        ComponentPaint compPaint;

        for (CyBisoNodeView beView: m_nodesView) {
            // The grouping key is the fill color read from the Cytoscape view, not the Biso paint.
            paint = (Paint) beView.m_cyData.getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR);

            compPaint = tmp.get(paint);
            // No similar node/edge has been found so far
            if ((compPaint == null) && (!tmp.containsKey(paint))) {
                compPaint = beView.getPaint().clone();
                tmp.put(paint, compPaint);
            }
            if (compPaint != null) {
                Collection<BisoNodeView<?>> similarNodes = nodesPaintProfile.get(compPaint);
                if (similarNodes == null) {
                    similarNodes = new LinkedList<BisoNodeView<?>>();
                    nodesPaintProfile.put(compPaint, similarNodes);
                }
                similarNodes.add(beView);
            }
        }
        m_nodesPaintProfile = nodesPaintProfile;
    }
            
    /**
     * Cytoscape events raised while the Biso network syncs its Cytoscape model are ignored by the
     * synchronizer; the finally turns listening back on even if sync throws.
     */
    private void updateCyNetwork()
    {
        m_netViewSynchronizer.setListeningCyEventsEnabled(false);
        try {
            ((CyBisoNetwork) m_model).sync();
        }
        finally {
            m_netViewSynchronizer.setListeningCyEventsEnabled(true);
        }
    }
    
    /**
     * Same grouping as for nodes, but keyed by each edge model's tag rather than a color: all
     * edges sharing a tag fall under the ComponentPaint cloned from the first of them, even if
     * their own paints differ.
     */
    private void loadRelsPaintProfile()
    {
        // Indicates wether this element already respects a given paint
        // combination
        Map<String, ComponentPaint> tmp = new HashMap<String, ComponentPaint>();
        Map<ComponentPaint, Collection<BisoEdgeView<?>>> edgesPaintProfile =
            new HashMap<ComponentPaint, Collection<BisoEdgeView<?>>>();

        ComponentPaint compPaint;
        String relTag;

        for (CyBisoEdgeView relView: m_edgesView) {
            relTag = relView.m_model.getTag();

            compPaint = tmp.get(relTag);
            // No similar node/edge has been found so far
            if ((compPaint == null) && (!tmp.containsKey(relTag))) {
                compPaint = relView.getPaint().clone();
                tmp.put(relTag, compPaint);
            }
            if (compPaint != null) {
                Collection<BisoEdgeView<?>> similarEdges = edgesPaintProfile.get(compPaint);
                if (similarEdges == null) {
                    similarEdges = new LinkedList<BisoEdgeView<?>>();
                    edgesPaintProfile.put(compPaint, similarEdges);
                }
                similarEdges.add(relView);
            }
        }
        m_edgesPaintProfile = edgesPaintProfile;
    }
    
    /**
     * Applies the stored visual style to one edge's row and Cytoscape view and then reloads the
     * Biso edge view; needs both m_cyVs and m_cyNetworkView to be set.
     */
    void loadAppearance(CyBisoEdgeView edgeView)
    {   
        View<CyEdge> cyEdgeView = edgeView.getCyModel();
        CyRow row = ((CyNetwork) m_cyNetworkView.getModel())
                .getRow(cyEdgeView.getModel());
        m_cyVs.apply(row, cyEdgeView);
        // Expected to happen after applying the visual style, to have an
        // updated selected state
        edgeView.reload();
    }
    
    /**
     * Takes the node view's own selected flag as the truth: files it into the matching subset,
     * queueing a selection event if that moved it, and when Cytoscape's NODE_SELECTED disagrees,
     * queues it for write-back on the next sync().
     */
    void sync(CyBisoNodeView nodeView)
    {
        updateSelQueue(nodeView, nodeView.isSelected());
        if (((Boolean) nodeView.getCyModel()
                .getVisualProperty(BasicVisualLexicon.NODE_SELECTED)) !=
                    nodeView.isSelected()) {
            m_netViewSynchronizer.syncCyView(nodeView);
        }
    }
    
    /**
     * Goes through getCyModel, so this call may create the Cytoscape view and flush queued events.
     */
    public Long getSUID() {
        return getCyModel().getSUID();
    }
    
    /**
     * Returns true only if the state actually changed; e.g. selecting an already selected view
     * returns false and queues no event.
     */
    private boolean setBisoNodeSelected(CyBisoNodeView nodeView,
            boolean select)
    {
        if (nodeView.isSelected() != select) {
            nodeView.applySelChange(select);    
            updateSelQueue(nodeView, select);
            return true;
        }
        return false;
    }
    
    /**
     * A selection event is queued only when add reports a change, so re-adding a view already in
     * that subset queues nothing.
     */
    private void updateSelQueue(CyBisoNodeView nodeView, boolean select)
    {
        final boolean updated;        
        if (select) {
            updated = m_selNodes.add(nodeView);
        }
        else {
            updated = m_unselNodes.add(nodeView);
        }
        if (updated) {
            m_eh.addNodeSelChangedEvent(nodeView);
        }
    }

    /**
     * Edge version of sync(CyBisoNodeView), comparing against Cytoscape's EDGE_SELECTED.
     */
    void sync(CyBisoEdgeView edgeView)
    {
        updateSelQueue(edgeView, edgeView.isSelected());
        if (((Boolean) edgeView.getCyModel()
                .getVisualProperty(BasicVisualLexicon.EDGE_SELECTED)) !=
                    edgeView.isSelected()) {        
            m_netViewSynchronizer.syncCyView(edgeView);
        }
    }
    
    /**
     * Returns true only when the edge's state changed, after applying it and moving the view
     * between subsets.
     */
    private boolean setBisoEdgeSelected(CyBisoEdgeView edgeView,
            boolean select)
    {
        if (edgeView.isSelected() != select) {
            edgeView.applySelChange(select);
            updateSelQueue(edgeView, select);
            return true;
        }
        return false;
    }
    
    /**
     * Edge version of the node updateSelQueue: an event is queued only when the subset changed.
     */
    private void updateSelQueue(CyBisoEdgeView edgeView, boolean select)
    {
        final boolean updated;
        if (select) {
            updated = m_selEdges.add(edgeView);
        }
        else {
            updated = m_unselEdges.add(edgeView);
        }
        if (updated) {
            m_eh.addEdgeSelChangedEvent(edgeView);
        }
    }
    
    /**
     * Registers for every NetworkViewEvent type; the overload below registers for one event class
     * only.
     */
    @Override
    public void addNetworkViewEventListener(
            BisoEventListener<NetworkViewEvent> listener)
    {
        m_evntMngr.addListener(listener, NetworkViewEvent.class);
    }
    
    @Override
    public <T extends NetworkViewEvent>
        void addNetworkViewEventListener(BisoEventListener<? super T> listener,
                Class<T> evntClass)
    {
        m_evntMngr.addListener(listener, evntClass);
    }

    @Override
    public void removeNetworkViewEventListener(
            BisoEventListener<NetworkViewEvent> listener)
    {
        m_evntMngr.removeListener(listener, NetworkViewEvent.class);
    }

    @Override
    public <T extends NetworkViewEvent> void removeNetworkViewEventListener(
            BisoEventListener<? super T> listener, Class<T> evntClass)
    {
        m_evntMngr.removeListener(listener, evntClass);
    }
    
    /**
     * Rebuilds the edge view index under the write lock after a reindex event from the network, so
     * no reader sees the set mid-rebuild.
     */
    private void onEdgesReindexed()
    {
        m_nonblockingRWLock.writeLock().lock();
        try {
            m_edgesView.reindex();        
        }
        finally {
            m_nonblockingRWLock.writeLock().unlock();
        }
    }
    
    /**
     * Node counterpart of onEdgesReindexed, also under the write lock.
     */
    private void onNodesReindexed()
    {
        m_nonblockingRWLock.writeLock().lock();
        try {
            m_nodesView.reindex();
        }
        finally {
            m_nonblockingRWLock.writeLock().unlock();
        }
    }
    
    /**
     * The selection step wraps the write lock: the lock is released in finally before
     * selectionFinished, so the selection event is fired with the lock already free. The early
     * return on an empty subset still passes through finally, keeping the counter balanced. Each
     * view goes through setSelectedInternally, so it is also queued for Cytoscape write-back when
     * needed.
     */
    @Override
    public void selectAllNodeViews() {
        m_eh.selectionInProgres();
        m_nonblockingRWLock.writeLock().lock();
        try {
            if (m_unselNodes.isEmpty()) {
                return;
            }
            Iterator<CyBisoNodeView> iter = m_unselNodes.iterator();
            while (iter.hasNext()) {
                setSelectedInternally(iter.next(), true);
            }
        }
        finally {
            m_nonblockingRWLock.writeLock().unlock();
            m_eh.selectionFinished();
        }
    }

    /**
     * Same pattern as selectAllNodeViews, iterating the unselected edge subset.
     */
    @Override
    public void selectAllEdgeViews() {
        m_eh.selectionInProgres();
        m_nonblockingRWLock.writeLock().lock();
        try {
            if (m_unselEdges.isEmpty()) {
                return;
            }
            Iterator<CyBisoEdgeView> iter = m_unselEdges.iterator();
            while (iter.hasNext()) {
                setSelectedInternally(iter.next(), true);
            }
        }
        finally {
            m_nonblockingRWLock.writeLock().unlock();
            m_eh.selectionFinished();
        }
    }

    /**
     * Same pattern, deselecting every view in the selected node subset.
     */
    @Override
    public void unselectAllNodeViews() {
        m_eh.selectionInProgres();
        m_nonblockingRWLock.writeLock().lock();
        try {
            if (m_selNodes.isEmpty()) {
                return;
            }
            Iterator<CyBisoNodeView> iter = m_selNodes.iterator();
            while (iter.hasNext()) {
                setSelectedInternally(iter.next(), false);
            }
        }
        finally {
            m_nonblockingRWLock.writeLock().unlock();
            m_eh.selectionFinished();
        }
    }

    /**
     * Same pattern, deselecting every view in the selected edge subset.
     */
    @Override
    public void unselectAllEdgeViews() {
        m_eh.selectionInProgres();
        m_nonblockingRWLock.writeLock().lock();
        try {
            if (m_selEdges.isEmpty()) {
                return;
            }
            Iterator<CyBisoEdgeView> iter = m_selEdges.iterator();
            while (iter.hasNext()) {
                setSelectedInternally(iter.next(), false);
            }
        }
        finally {
            m_nonblockingRWLock.writeLock().unlock();
            m_eh.selectionFinished();
        }
    }
    
    /**
     * Syncs first, which guarantees m_cyNetworkView exists, then asks Cytoscape to redraw.
     */
    @Override
    public void update()
    {
        sync();
        repaintCyNetwork();
    }

    /**
     * The redraw runs through CyAppUtil.runOnEDT and needs m_cyNetworkView to be non-null.
     */
    private void repaintCyNetwork()
    {
        CyAppUtil.runOnEDT(new CyAppUtil.Caller<Void>() {
            @Override
            public Void invoke() {
                m_cyNetworkView.updateView();
                return null;
            }
        });        
    }
    
    /**
     * Syncs the managed NetworkView, making the CyNetworkView match it.
     */
    public synchronized void sync()
    {  
        // The Biso network's Cytoscape model is synced first in every case.
        updateCyNetwork();
        // Without a view, the view is created and built, and neither pending selections nor queued
        // events are handled in this call; with one, pending Biso selections are written to
        // Cytoscape and every queued notification is flushed.
        if (m_cyNetworkView == null) {
            createCyNetworkView();
        }
        else {
            if (!m_netViewSynchronizer.isSync()) {
                m_netViewSynchronizer.updateCyNetworkView();
            }
            m_eh.flush();
        }
    }
    
    
    /**
     * Names the new view after the NAME column of the network's own row and builds it with the
     * stored layout algorithm and style, either of which may be null. Biso views are built with
     * init() before the synchronizer starts listening to the new view.
     */
    private void createCyNetworkView()
    {
        if (m_cyNetworkView == null) {
            CyNetwork cyNet = ((CyBisoNetwork) m_model).getCyModel();            
            String title = cyNet.getRow(cyNet).get(CyNetwork.NAME, String.class);
            
            m_cyNetworkView = CyAppUtil.createCyNetworkView(
                cyNet, title, m_cyLayouter, m_cyVs);
            init();
            m_netViewSynchronizer.setNetworkView(m_cyNetworkView);
        }
    }
         
    /**
     * Initial population without applying the visual style (applyVS false); a null node collection
     * from the network leaves the set empty.
     */
    private void initNodeViews() throws BisoException
    {
        Collection<CyBisoNode> allNodes = 
                (Collection<CyBisoNode>) ((CyBisoNetwork) getModel()).getAllNodes();
        if (allNodes != null)
        {
            addNodeViews(allNodes, false);
        }
    }

    /**
     * Builds views under the write lock inside an addition step, spreading the work over a
     * ParallelTask above 15 nodes. Added events are flushed only after the lock is released and
     * the counter lowered; if interruption throws, the finally still balances lock and counter but
     * the flush is skipped and the items stay queued.
     */
    private void addNodeViews(final Collection<CyBisoNode> nodes, final boolean applyVS)
            throws BisoException
    {
        m_nonblockingRWLock.writeLock().lock();
        m_eh.additionInProgress();
        try
        {
            if (nodes.size() > 15)
            {
                try {
                    BisoTaskWorker.runSynchronously(
                            new ParallelTask<CyBisoNode>(nodes) {
                       @Override
                       public void process(CyBisoNode node)
                       {
                            addNodeView(node, applyVS);
                       }
                    });
                }
                catch (InterruptedException ex) {
                    throw new OperationAbortedException
                        ("The operation was interrupted", ex);
                }
            }
            else {
                for (CyBisoNode node: nodes)
                {
                    addNodeView(node, applyVS);
                }
            }
        }
        finally {
            m_nonblockingRWLock.writeLock().unlock();
            m_eh.additionFinished();
        }
        m_eh.flushAdditionEvents();
    }
    
    /**
     * A node with no Cytoscape view is skipped with a warning. An existing Biso view only draws a
     * warning, and a new view is still created. A selected new view joins m_selNodes and queues a
     * selection event; an unselected one joins m_unselNodes with no event. Every created view is
     * queued as restored.
     */
    private void addNodeView(CyBisoNode node, boolean applyVisualStyle)
    {
        // The related cyNodeView is not guaranteed to exist
        View<CyNode> cyNodeView = m_cyNetworkView.getNodeView(node.m_cyModel);
        if (cyNodeView == null) {
            BisoLogger.log(Level.WARNING,
                    "A cyNodeView for node: " + node.getIdentifier() + " does not exist");
            return;
        }
        CyBisoNodeView nodeView =
                m_nodesView.get(node.getIndex());
        if (nodeView != null) {
            BisoLogger.log(Level.WARNING,
                    "A NodeView for node: " + node.getIdentifier() +
                            " was already defined");
        }
        nodeView = createNodeView(node, cyNodeView, applyVisualStyle);
        if (nodeView.isSelected()) {
            m_selNodes.add(nodeView);
            m_eh.addNodeSelChangedEvent(nodeView);
        }
        else {
            m_unselNodes.add(nodeView);
        }
        m_eh.addNodeRestoredEvent(nodeView);
    }
                
    /**
     * With applyVS, the style is applied to the node's row and Cytoscape view before reload, so
     * the Biso view reads the styled state; without it, the current Cytoscape state is read as is.
     */
    private CyBisoNodeView createNodeView(CyBisoNode node,
            View<CyNode> cyNodeView, boolean applyVS)
    {
        CyBisoNodeView nodeView = 
                new CyBisoNodeView(cyNodeView, node, this);
        if (applyVS) {
            CyRow row = ((CyNetwork) m_cyNetworkView.getModel())
                    .getRow(cyNodeView.getModel());
            m_cyVs.apply(row, cyNodeView);
        }
        nodeView.reload();            
        return nodeView;
    }  

    /**
     * Same structure as addNodeViews, with the removal counter and a 15-element parallel cutoff;
     * hidden events are flushed after the lock is released.
     */
    private void destroyNodeViews(final Collection<CyBisoNode> nodes) throws BisoException
    {
        // WARNING: Expected to run on the EDT to avoid locking resources
        m_nonblockingRWLock.writeLock().lock();
        m_eh.removalInProgress();
        try
        {
            if (nodes.size() > 15)
            {
                try {
                    BisoTaskWorker.runSynchronously(
                            new ParallelTask<CyBisoNode>(nodes) {
                       @Override
                       public void process(CyBisoNode node)
                       {
                            destroyNodeView(node);
                       }
                    });
                }
                catch (InterruptedException ex) {
                    throw new OperationAbortedException
                        ("The operation was interrupted", ex);
                }
            }
            else {
                for (CyBisoNode node: nodes)
                {
                    destroyNodeView(node);
                }
            }
        }
        finally {
            m_nonblockingRWLock.writeLock().unlock();
            m_eh.removalFinished();
        }
        m_eh.flushRemovalEvents();        
    }
    
    /**
     * Expects the node to have a view: the lookup result goes straight to remove and to the
     * removed queue.
     */
    private void destroyNodeView(CyBisoNode node)
    {
        CyBisoNodeView nodeView = m_nodesView.get(node.getIndex());
        m_nodesView.remove(nodeView);        
        m_eh.addNodeRemovedEvent(nodeView);
    }

    /**
     * Edges are loaded without the visual style, after initNodeViews has filled m_nodesView.
     */
    private void initEdgeViews() throws BisoException
    {
        Collection<CyBisoEdge> allEdges = (Collection<CyBisoEdge>)
                ((CyBisoNetwork) getModel()).getAllEdges();
        if (allEdges != null)
        {
           addEdgeViews(allEdges, false);
        }
    }

    /**
     * Edge version of addNodeViews with the same lock, counter, 15-element cutoff and flush order.
     */
    private void addEdgeViews(final Collection<CyBisoEdge> edges, final boolean applyVS)
            throws BisoException
    {
        m_nonblockingRWLock.writeLock().lock();
        m_eh.additionInProgress();
        try
        {
            if (edges.size() > 15)
            {
                try {
                    BisoTaskWorker.runSynchronously(
                            new ParallelTask<CyBisoEdge>(edges) {
                       @Override
                       public void process(CyBisoEdge edge)
                       {
                            addEdgeView(edge, applyVS);
                       }
                    });
                }
                catch (InterruptedException ex) {
                    throw new OperationAbortedException
                        ("The operation was interrupted", ex);
                }
            }
            else {
                for (CyBisoEdge edge: edges)
                {
                    addEdgeView(edge, applyVS);
                }
            }
        }
        finally {
            m_nonblockingRWLock.writeLock().unlock();
            m_eh.additionFinished();
        }
        m_eh.flushAdditionEvents();
    }
    
    /**
     * Same rules as addNodeView: a missing Cytoscape view skips with a warning, an existing Biso
     * view only warns, and the new view goes to the subset for its state and is queued as
     * restored.
     */
    private void addEdgeView(CyBisoEdge edge, boolean applyVisualStyle)
    {
        View<CyEdge> cyEdgeView = m_cyNetworkView.getEdgeView(edge.m_cyModel);
        if (cyEdgeView == null) {
            BisoLogger.log(Level.WARNING,
                "A cyEdgeView for edge: " + edge.getIdentifier() + " does not exist");
            return;
        }
        CyBisoEdgeView edgeView =
                m_edgesView.get(edge.getIndex());
        if (edgeView != null) {
            BisoLogger.log(Level.WARNING,
                    "An EdgeView for edge: " + edge.getIdentifier() +
                            " was already defined");
        }
        edgeView = createEdgeView(edge, cyEdgeView, applyVisualStyle);
        if (edgeView.isSelected()) {
            m_selEdges.add(edgeView);
            m_eh.addEdgeSelChangedEvent(edgeView);
        }
        else {
            m_unselEdges.add(edgeView);
        }
        m_eh.addEdgeRestoredEvent(edgeView);  
    }
            
    /**
     * Endpoint views are looked up in m_nodesView by the endpoint nodes' indices, so they are
     * found only if node views were added first; the style and reload then follow createNodeView.
     */
    private CyBisoEdgeView createEdgeView(CyBisoEdge edge,
            View<CyEdge> cyEdgeView, boolean applyVS)
    {
        BisoNodeView<?> source = m_nodesView.get(edge.getSrcNode().getIndex());
        BisoNodeView<?> dest = m_nodesView.get(edge.getDestNode().getIndex());                        
        CyBisoEdgeView edgeView =
                new CyBisoEdgeView(cyEdgeView, edge, source, dest, this);
        if (applyVS) {
            CyRow row = ((CyNetwork) m_cyNetworkView.getModel())
                    .getRow(cyEdgeView.getModel());
            m_cyVs.apply(row, cyEdgeView);
        }
        edgeView.reload();
        return edgeView;
    }  

    /**
     * Removal counterpart of addEdgeViews, parallel above 15 edges, flushing hidden events after
     * the lock is released.
     */
    private void destroyEdgeViews(final Collection<CyBisoEdge> edges) throws BisoException
    {
      // WARNING: Expected to run on the EDT to avoid locking resources      
        m_nonblockingRWLock.writeLock().lock();
        m_eh.removalInProgress();
        try
        {
            if (edges.size() > 15)
            {
                try {
                    BisoTaskWorker.runSynchronously(
                            new ParallelTask<CyBisoEdge>(edges) {
                       @Override
                       public void process(CyBisoEdge node)
                       {
                            destroyEdgeView(node);
                       }
                    });
                }
                catch (InterruptedException ex) {
                    throw new OperationAbortedException
                        ("The operation was interrupted", ex);
                }
            }
            else {
                for (CyBisoEdge edge: edges)
                {
                    destroyEdgeView(edge);
                }
            }
        }
        finally {
            m_nonblockingRWLock.writeLock().unlock();
            m_eh.removalFinished();
        }
        m_eh.flushRemovalEvents();
    }
    
    /**
     * Expects the edge to have a view: the lookup result goes straight to remove and to the
     * removed queue.
     */
    private void destroyEdgeView(CyBisoEdge edge)
    {
        CyBisoEdgeView edgeView =
                m_edgesView.get(edge.getIndex());
        m_edgesView.remove(edgeView);
        m_eh.addEdgeRemovedEvent(edgeView);
    }
    
    /**
     * The whole batch is one selection step, so listeners receive a single event at the end. Above
     * 10 views the calls run in a ParallelTask, and any exception there, interruption included, is
     * logged while the method returns normally. Each view is cast to CyBisoNodeView.
     */
    @Override
    public void setNodeViewsSelected(
            final Collection<? extends BisoNodeView<?>> nodesView, 
            final boolean selection)
    {
        m_eh.selectionInProgres();
        try {
            if (nodesView.size() > 10) {
                try {
                    BisoTaskWorker.runSynchronously(
                            new ParallelTask<BisoNodeView<?>>(nodesView) {
                        @Override
                        public void process(BisoNodeView<?> nodeView) {
                            setSelectedInternally((CyBisoNodeView) nodeView, selection);
                        }
                    });
                }
                catch (Exception ex) {
                    BisoLogger.log(Level.SEVERE, "Nodes selection failure", ex);
                }
            }
            else {   
                for (BisoNodeView<?> nodeView: nodesView) {
                    setSelectedInternally((CyBisoNodeView) nodeView, selection);
                }
            }
        }
        finally {
            m_eh.selectionFinished();
        }
    }
    
    // U really don't want to call this method without the proper lock
    // being adquired firj.
    private void setSelectedInternally(CyBisoNodeView nodeView,
            boolean selection)
    {
        // Biso state is set first; then Cytoscape's NODE_SELECTED is compared with the requested
        // state and, if they differ, the view is queued for write-back. E.g. selecting a node
        // already selected on both sides changes nothing and queues nothing.
        setBisoNodeSelected(nodeView, selection);
        View<CyNode> cyNodeView = nodeView.getCyModel();
        if (((Boolean) cyNodeView.getVisualProperty(BasicVisualLexicon.NODE_SELECTED)) !=
                selection) {
            m_netViewSynchronizer.syncCyView(nodeView);
        }
    }

    /**
     * Single-view selection in its own selection step, so the event is flushed on return unless an
     * outer step is still open.
     */
    @Override
    public void setSelected(BisoNodeView<?> node, boolean select)
    {
        m_eh.selectionInProgres();
        try {
            setSelectedInternally((CyBisoNodeView) node, select);
        }
        finally {
            m_eh.selectionFinished();
        }
    }

    /**
     * Looks up by the node's index under the read lock; any exception is logged and null is
     * returned, the same result as a node with no view.
     */
    @Override
    public BisoNodeView<?> getNodeView(BisoNode node)
    {
        m_nonblockingRWLock.readLock().lock();
        try {
            return m_nodesView.get(node.getIndex());
        }
        catch (Exception ex) {
            BisoLogger.log(Level.SEVERE,
                    "Error trying to access a MolEntityView", ex);
        }
        finally {
            m_nonblockingRWLock.readLock().unlock();
        }
        return null;
    }

    /**
     * Edge version: lookup by index under the read lock, with null on an exception.
     */
    @Override
    public BisoEdgeView<?> getEdgeView(BisoEdge edge) {
        m_nonblockingRWLock.readLock().lock();
        try {
            return m_edgesView.get(edge.getIndex());
        }
        catch (Exception ex) {
            BisoLogger.log(Level.SEVERE,
                    "Error trying to access a BioRelationView", ex);
        }
        finally {            
            m_nonblockingRWLock.readLock().unlock();
        }
        return null;
    }

    /**
     * Unlike the node version, the try covers both branches, so an exception from the sequential
     * loop is also logged and not thrown.
     */
    @Override
    public void setEdgeViewsSelected(
            final Collection<? extends BisoEdgeView<?>> edgesView,
            final boolean selection)
    {
        m_eh.selectionInProgres();        
        try {
            if (edgesView.size() > 10) {
                BisoTaskWorker.runSynchronously(
                        new ParallelTask<BisoEdgeView<?>>(edgesView) {
                    @Override
                    public void process(BisoEdgeView<?> edgeView) {
                        setSelectedInternally((CyBisoEdgeView) edgeView, selection);
                    }
                });
            }
            else {
                for (BisoEdgeView<?> relView: edgesView) {
                    setSelectedInternally((CyBisoEdgeView) relView, selection);
                }
            }
        }
        catch (Exception ex) {
            BisoLogger.log(Level.SEVERE, null, ex);
        }
        finally {
            m_eh.selectionFinished();
        }
    }

    @Override
    public void setSelected(BisoEdgeView<?> edgeView, boolean selection)
    {
        m_eh.selectionInProgres();
        try {
            setSelectedInternally((CyBisoEdgeView) edgeView, selection);
        }
        finally {
            m_eh.selectionFinished();
        }
    }    

    // U really don't want to call this method without the proper lock
    // being adquired firj.
    private void setSelectedInternally(CyBisoEdgeView edgeView,
            boolean selection)
    {   
        // Edge version of the node method, comparing with Cytoscape's EDGE_SELECTED before
        // queueing write-back.
        setBisoEdgeSelected(edgeView, selection);
        if (((Boolean) edgeView.getCyModel().getVisualProperty(BasicVisualLexicon.EDGE_SELECTED)) !=
                selection) {
            m_netViewSynchronizer.syncCyView(edgeView);
        }
    }
    
    /**
     * Does nothing before a Cytoscape view exists. Otherwise it reapplies the view's visual style,
     * reloads every Biso node and edge view from the restyled Cytoscape views, and queues a redraw
     * on the Swing event thread. Any Throwable is logged, not thrown.
     */
    @Override
    public void restore()
    {
        if (m_cyNetworkView == null) {
            return;
        }
        try {
            CyAppUtil.getVisualMappingManager()
                    .getVisualStyle(m_cyNetworkView).apply(m_cyNetworkView);
            reloadNodePaints();
            reloadEdgePaints();            
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    m_cyNetworkView.updateView();
                }
            });
        }
        catch(Throwable ex) {
            BisoLogger.log(Level.SEVERE,
                    "Error restoring network visual state", ex);
        }
    }
    
    /**
     * Reloads every node view, in parallel above 10; the collection comes from getAllNodeViews
     * under its read lock.
     */
    private void reloadNodePaints() throws BisoException
    {
        Collection<? extends BisoNodeView<?>> besView = getAllNodeViews();
        if (besView.size() > 10) {
            try {
                BisoTaskWorker.runSynchronously(
                        new ParallelTask<BisoNodeView<?>>(besView) {
                   @Override
                   public void process(BisoNodeView beView) {
                        ((CyBisoNodeView) beView).reload();
                   }
                });
            }
            catch (InterruptedException ex) {
                    throw new OperationAbortedException
                        ("The operation was interrupted", ex);
            }
        }
        else {
            for (BisoNodeView<?> beView: besView) {
                ((CyBisoNodeView) beView).reload();
            }    
        }
    }
    
    /**
     * Reloads every edge view, in parallel above 10 views.
     */
    private void reloadEdgePaints() throws BisoException
    {
        Collection<? extends BisoEdgeView<?>> relsView = getAllEdgeViews();
        if (relsView.size() > 10) {
            try {
                BisoTaskWorker.runSynchronously(
                        new ParallelTask<BisoEdgeView<?>>(relsView) {
                   @Override
                   public void process(BisoEdgeView relView) {
                        ((CyBisoEdgeView) relView).reload();
                   }
                });
            }
            catch (InterruptedException ex) {
                    throw new OperationAbortedException
                        ("The operation was interrupted", ex);
            }
        }
        else {
            for (BisoEdgeView<?> relView: relsView) {
                ((CyBisoEdgeView) relView).reload();
            }
        }
    }

    @Override
    public Collection<? extends BisoNodeView<?>> getAllNodeViews()
    {
        m_nonblockingRWLock.readLock().lock();
        try {
            return m_nodesView.getAll();
        }
        finally {
            m_nonblockingRWLock.readLock().unlock();
        }
    }

    @Override
    public int getNodeViewsCount()
    {
        return m_nodesView.size();
    }

    @Override
    public Collection<? extends BisoEdgeView<?>> getAllEdgeViews()
    {
        return m_edgesView.getAll();
    }

    @Override
    public int getEdgeViewsCount()
    {
        return m_edgesView.size();
    }
    
    /**
     * Maps a Cytoscape node view to its Biso view through the node's SUID and then its index;
     * returns null when the Biso network has no node for that SUID.
     */
    public BisoNodeView<?> getBioEntityView(
            View<CyNode> cyNodeView)
    {
        BisoNode node = ((CyBisoNetwork) m_model).getNodeByCyIndex(cyNodeView.getModel().getSUID());
        if (node == null) {
            return null;
        }
        return m_nodesView.get(node.getIndex());
    }  
    
    // It shall be only called as a result of a dynamic removal of elements from
    // the underlying BioNetwork, so here we dont check for holes in the 
    // components array or other situations
    private void removeNodeViews(final Collection<? extends BisoNode> nodes)
            throws BisoException 
    {
        // Removes the views of nodes the Biso network dropped, inside a removal step under the
        // write lock and in parallel above 10 nodes; hidden events are flushed once the lock is
        // released.
        m_nonblockingRWLock.writeLock().lock();
        m_eh.removalInProgress();
        try {                
            if (nodes.size() > 10) {
                try {
                    BisoTaskWorker.runSynchronously(
                            new ParallelTask<BisoNode>(nodes) {
                       @Override
                       public void process(BisoNode node) {
                            removeView(node);
                       }
                    });
                }
                catch (InterruptedException ex) {
                        throw new OperationAbortedException
                            ("The operation was interrupted", ex);
                }
            }
            else {
                for (BisoNode node: nodes) {
                    removeView(node);
                }
            }
        }
        finally {
            m_nonblockingRWLock.writeLock().unlock();
            m_eh.removalFinished();
        }
        m_eh.flushRemovalEvents();
    }
    
    /**
     * Nodes with no view are skipped without a warning or event.
     */
    private void removeView(BisoNode node) {
        CyBisoNodeView nodeView = m_nodesView.get(node.getIndex());
        if (nodeView != null) {
            m_nodesView.remove(nodeView);
            m_eh.addNodeRemovedEvent(nodeView);
        }
    }
    
    /**
     * Edge counterpart of removeNodeViews; here the removal counter is raised before the write
     * lock is taken.
     */
    private void removeEdgeViews(final Collection<? extends BisoEdge> edges)
            throws BisoException 
    {
        m_eh.removalInProgress();
        m_nonblockingRWLock.writeLock().lock();
        try {
            if (edges.size() > 10) {
                try {
                    BisoTaskWorker.runSynchronously(
                            new ParallelTask<BisoEdge>(edges) {
                       @Override
                       public void process(BisoEdge edge) {
                            removeView(edge);
                       }
                    });
                }
                catch (InterruptedException ex) {
                        throw new OperationAbortedException
                            ("The operation was interrupted", ex);
                }
            }
            else {
                for (BisoEdge edge: edges) {
                    removeView(edge);
                }
            }
        }
        finally {
            m_nonblockingRWLock.writeLock().unlock();
            m_eh.removalFinished();
        }
        m_eh.flushRemovalEvents();        
    }
    
    /**
     * Edges with no view are skipped; the others are removed and queued as hidden.
     */
    private void removeView(BisoEdge edge) {
        CyBisoEdgeView relView = m_edgesView.get(edge.getIndex());
        if (relView != null) {
            m_edgesView.remove(relView);
            m_eh.addEdgeRemovedEvent(relView);
        }
    }
    
    /**
     * Builds one selection-change event carrying the changed node and edge views, with this view
     * passed as both of the first two arguments, and hands it to the event manager.
     */
    private void fireSelectionChangeEvent(
            Collection<CyBisoNodeView> selMols,
            Collection<CyBisoEdgeView> selRels)
    {
        NetworkViewEvent evnt = new NetworkViewSelectionChangeEvent(this,
                this, selMols, selRels);
        m_evntMngr.fireEvent(evnt, true);
    }
        
    /**
     * Added events pass true and a null for the element kind not involved; the hidden event passes
     * false with both collections.
     */
    private void fireMolsViewAddedEvent(Collection<CyBisoNodeView> newMolsView)
    {
        NetworkViewResizingEvent evnt = new NetworkViewResizingEvent(this,
                this, true, newMolsView, null);
        m_evntMngr.fireEvent(evnt, true);
    }
    
    private void fireRelsViewAddedEvent(Collection<CyBisoEdgeView> newRelsView)
    {
        NetworkViewResizingEvent evnt = new NetworkViewResizingEvent(this,
                this, true, null, newRelsView);
        m_evntMngr.fireEvent(evnt, true);
    }
    
    /**
     * Node and edge removals share one event, and either collection may be empty.
     */
    private void fireComponentsViewHiddenEvent
            (Collection<CyBisoNodeView> entitiesView,
            Collection<CyBisoEdgeView> remRelsView)
    {
        NetworkViewResizingEvent evnt = new NetworkViewResizingEvent(this,
                this, false, entitiesView, remRelsView);
        m_evntMngr.fireEvent(evnt, true);
    }       
}
