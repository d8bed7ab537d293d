/*
 * Gives static access to Cytoscape services and common network, view, table and style operations.
 * The service registrar comes from GlobalRegister. Every other service getter asks that registrar
 * and caches a non-null result in its own static field. The remaining helpers build on those
 * getters to create networks and views, write column values, look up or create nodes, count
 * selections, load vizmap files and run code on the Swing event dispatch thread (EDT). Several
 * helpers assume the EDT contract: runOnEDT blocks the caller until the work finishes there.
 */
package cigb.app.cytoscape.impl.r0000.util;

import cigb.app.cytoscape.impl.r0000.data.ColorsUtility;
import cigb.app.data.view.ColorSetting;
import cigb.app.impl.r0000.task.EDTSyncTask;
import cigb.client.data.GlobalRegister;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.impl.r0000.util.NonBlockingRWLock;

import java.awt.EventQueue;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.CyTableFactory;
import org.cytoscape.model.CyTableManager;
import org.cytoscape.model.subnetwork.CyRootNetwork;
import org.cytoscape.model.subnetwork.CySubNetwork;
import org.cytoscape.service.util.CyServiceRegistrar;
import org.cytoscape.task.read.LoadVizmapFileTaskFactory;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.work.SynchronousTaskManager;
import org.cytoscape.work.TaskIterator;
import org.cytoscape.work.TaskManager;

/**
 * Abstract with only a private constructor, so it is used solely through its static members.
 */
public abstract class CyAppUtil {
    private static final NonBlockingRWLock s_nonBlockingRWLock =
        new NonBlockingRWLock();
    /**
     * Per-service caches, each filled by its getter on first use; a null lookup result is not
     * cached, so the next call looks the service up again.
     */
    private static CyEventHelper s_eh = null;
    private static CyNetworkManager s_nm = null;
    private static CyNetworkViewManager s_nvm = null;
    private static CyNetworkFactory s_nf = null;
    private static CyNetworkViewFactory s_nvf = null;
    private static CyServiceRegistrar s_sr = null;
    private static CyLayoutAlgorithmManager s_lam = null;
    private static TaskManager s_tm = null;
    private static SynchronousTaskManager<?> s_stm = null;
    private static CyApplicationManager s_am = null;
    private static VisualMappingManager s_vmm = null;
    private static CyTableFactory s_tf = null;
    private static CyTableManager s_tblm = null;
    /**
     * Resource paths already loaded by loadVizmaps, checked so the same file's styles are not
     * loaded twice.
     */
    private static final Set<String> s_loadedVizmapFiles =
        new TreeSet<String>();


    /**
     * Looks the registrar up in GlobalRegister by the class's fully qualified name; every other
     * service getter depends on this returning non-null.
     */
    public static CyServiceRegistrar getCyServiceRegistrar() {
        if(s_sr == null)
            s_sr = (CyServiceRegistrar)
                GlobalRegister.getInstance().get(CyServiceRegistrar.class.getName());
        return s_sr;
    }

    /**
     * Any exception from the lookup, including one caused by a null registrar, is swallowed and
     * null is returned, so callers must check the result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        T service = null;
        try {
            service = (T)getCyServiceRegistrar().getService(clazz);
        }
        catch (Exception ignore){ }
        return service;
    }

    /**
     * Unlike getService, this getter and the ones below let lookup exceptions propagate to the
     * caller.
     */
    public static CyEventHelper getCyEventHelper() {
        if(s_eh == null)
            s_eh = (CyEventHelper)
                    getCyServiceRegistrar().getService(CyEventHelper.class);
        return s_eh;
    }

    private CyAppUtil() {
    }

    public static CyNetworkManager getCyNetworkManager() {
        if(s_nm == null)
            s_nm = (CyNetworkManager)
                    getCyServiceRegistrar().getService(CyNetworkManager.class);
        return s_nm;
    }

    public static CyNetworkViewManager getCyNetworkViewManager() {
        if(s_nvm == null)
            s_nvm = (CyNetworkViewManager)
                    getCyServiceRegistrar().getService(CyNetworkViewManager.class);
        return s_nvm;
    }

    public static CyNetworkFactory getCyNetworkFactory() {
        if(s_nf == null)
            s_nf = (CyNetworkFactory)
                    getCyServiceRegistrar().getService(CyNetworkFactory.class);
        return s_nf;
    }

    public static CyNetworkViewFactory getCyNetworkViewFactory() {
        if(s_nvf == null)
            s_nvf = (CyNetworkViewFactory)
                    getCyServiceRegistrar().getService(CyNetworkViewFactory.class);
        return s_nvf;
    }

    public static CyLayoutAlgorithmManager getCyLayoutAlgorithmManager() {
        if(s_lam == null)
            s_lam = (CyLayoutAlgorithmManager)
                    getCyServiceRegistrar().getService(CyLayoutAlgorithmManager.class);
        return s_lam;
    }

    /**
     * The raw cast drops the type arguments; callers receive TaskManager<?, ?>.
     */
    public static TaskManager<?, ?> getTaskManager() {
        if(s_tm == null)
            s_tm = (TaskManager)
                    getCyServiceRegistrar().getService(TaskManager.class);
        return s_tm;
    }

    public static SynchronousTaskManager<?> getSyncTaskManager() {
        if(s_stm == null)
            s_stm = (SynchronousTaskManager)
                    getCyServiceRegistrar().getService(SynchronousTaskManager.class);
        return s_stm;
    }

    public static CyApplicationManager getCyApplicationManager() {
        if(s_am == null)
            s_am = (CyApplicationManager)
                getCyServiceRegistrar().getService(CyApplicationManager.class);
        return s_am;
    }

    public static VisualMappingManager getVisualMappingManager() {
        if(s_vmm == null)
            s_vmm = (VisualMappingManager)
                getCyServiceRegistrar().getService(VisualMappingManager.class);
        return s_vmm;
    }

    public static CyTableFactory getCyTableFactory() {
        if(s_tf == null)
            s_tf = (CyTableFactory)
                getCyServiceRegistrar().getService(CyTableFactory.class);
        return s_tf;
    }

    public static CyTableManager getCyTableManager() {
        if(s_tblm == null)
            s_tblm = (CyTableManager)
                getCyServiceRegistrar().getService(CyTableManager.class);
        return s_tblm;
    }


    /**
     * Returns the VisualStyle instance whose name matches the given argument.
     * If not found, null is returned.
     * @param styleName name of the style to search.
     * @return Instance of VisualStyle.
     */
    public static VisualStyle getVisualStyle(String styleName) {
        // Linear scan of all registered styles; the first title match wins when titles repeat, and
        // a null styleName matches nothing because equals is called on the title.
        for (VisualStyle vs :
                getVisualMappingManager().getAllVisualStyles()) {
            if(vs.getTitle().equals(styleName))
                return vs;
        }
        return null;
    }

    /**
     * vizmapFile is a class-path resource resolved relative to this class's package unless it
     * starts with a slash.
     */
    public static void loadVizmaps(String vizmapFile) {
        // If already loaded, do nothing
        if(s_loadedVizmapFiles.contains(vizmapFile))
            return;

        // Forces the visual mapping manager lookup before the styles are read; the returned value
        // is not used here.
        getVisualMappingManager();
        InputStream is = new BufferedInputStream(
            CyAppUtil.class.getResourceAsStream(vizmapFile));
        LoadVizmapFileTaskFactory vmf = getService(LoadVizmapFileTaskFactory.class);
        vmf.loadStyles(is);
        // Recorded only after loadStyles returns, so a load that throws is attempted again on the
        // next call.
        s_loadedVizmapFiles.add(vizmapFile);
    }

    /**
     * Creates the column on first write, typed by type; the true flag makes it immutable. An
     * existing column is reused whatever its type.
     */
    public static <T> void setValue(CyRow row, String fieldName, T value, Class<T> type) {
        //Create Attribute if there are none
        if(row.getTable().getColumn(fieldName) == null)
            row.getTable().createColumn(fieldName, type, true);

        //Set Static Attributes
        row.set(fieldName, value);
    }

    public static <T> void setValue(CyNetwork net, CyIdentifiable cyObj, String fieldName, T value, Class<T> type) {
        // getRow picks the network's default table for the object's kind, so the column is created
        // in the node, edge or network table accordingly.
        CyRow row = net.getRow(cyObj);

        //Create Attribute if there are none
        if(row.getTable().getColumn(fieldName) == null)
            row.getTable().createColumn(fieldName, type, true);

        //Set Static Attributes
        row.set(fieldName, value);
    }

    /**
     * The column is created even when no row exists for suid; in that case the value is silently
     * dropped.
     */
    public static <T> void setValue(CyTable tbl, Long suid, String fieldName, T value, Class<T> type) {
        //Create Attribute if there are none
        if(tbl.getColumn(fieldName) == null)
            tbl.createColumn(fieldName, type, true);

        //Set Static Attributes
        CyRow row = tbl.getRow(suid);
        if(row != null)
            row.set(fieldName, value);
    }

    public static ColorSetting getDefaultColorSettings(String style) {
        // A style name that matches no style passes null on to ColorsUtility.
        return ColorsUtility.getDefaultColorSettings(getVisualStyle(style));
    }

    /**
     * Creates the view, sets its title, sets and applies the style, runs the layout synchronously
     * and only then registers the view. The view is therefore already positioned when the manager
     * shows it.
     */
    public static CyNetworkView createCyNetworkView(CyNetwork cyNet, String title, CyLayoutAlgorithm alg, VisualStyle vs) {
        final CyNetworkViewFactory factory = getCyNetworkViewFactory();
        final CyNetworkView netView = factory.createNetworkView(cyNet);
        netView.setVisualProperty(BasicVisualLexicon.NETWORK_TITLE, title);
        if(vs != null) {
            getVisualMappingManager().setVisualStyle(vs, netView);
            vs.apply(netView);
        }

        //If a layout algorithm was not specified, use the default layout
        CyLayoutAlgorithm _alg = alg;
        if(_alg == null) {
            _alg = getCyLayoutAlgorithmManager().getDefaultLayout();
        }
        // A fresh layout context holds the algorithm's default settings; ALL_NODE_VIEWS lays out
        // every node.
        TaskIterator tit = _alg.createTaskIterator(netView, _alg.createLayoutContext(), CyLayoutAlgorithm.ALL_NODE_VIEWS, null);
        getSyncTaskManager().execute(tit);
        netView.updateView();
        getCyNetworkViewManager().addNetworkView(netView);
        // fitContent is handed to the EDT through EDTSyncTask, after the view has been registered
        // with the manager.
        new EDTSyncTask() {
            @Override
            public void run() {
                netView.fitContent();
            }
        }.start();
        return netView;
    }

    /**
     * Returns the first node whose idAttrName value equals identifier, or creates one when create
     * is true; otherwise it returns null. cyNetwork must be a CySubNetwork when a match is found.
     * For example, two rows with "A" log a warning and the first row's node is used.
     */
    public static CyNode getCyNode(
        String identifier, String idAttrName, CyNetwork cyNetwork, boolean create)
    {
        Collection<CyRow> rows = cyNetwork.getDefaultNodeTable().getMatchingRows(idAttrName, identifier);
        CyNode cyNode = null;
        if(rows != null && !rows.isEmpty()) {
            if(rows.size() > 1)
                BisoLogger.log(Level.WARNING,
                        "The node identifier: " + identifier + " is ambigous");
            
            CyRow first = rows.iterator().next();
            Long suid = first.get("SUID", Long.class);
            // The row's SUID is resolved in the root network, and the node is added to cyNetwork
            // if it is not already a member.
            cyNode = ((CySubNetwork)cyNetwork).getRootNetwork().getNode(suid);
            if(!cyNetwork.containsNode(cyNode))
                ((CySubNetwork)cyNetwork).addNode(cyNode);
        }
        else if(create) {
            cyNode = cyNetwork.addNode();
            CyRow row = cyNetwork.getRow(cyNode);
            // The new node gets its identifier written into idAttrName, so a later call with the
            // same identifier finds it instead of creating a duplicate.
            row.set(idAttrName, identifier);
        }
        return cyNode;
    }

    public static CyNetworkView getCurrentNetworkView() {
        return getCyApplicationManager().getCurrentNetworkView();
    }

    public static CyNetwork getCurrentNetwork() {
        return getCyApplicationManager().getCurrentNetwork();
    }

    /**
     * Callback whose return value runOnEDT carries back to the calling thread.
     */
    public interface Caller<T> {
        T invoke();
    }

    /**
     * Runs caller directly when already on the EDT; otherwise it blocks in invokeAndWait until the
     * EDT has run it. An interrupt is logged and an exception thrown by invoke is discarded. In
     * both cases the result is null.
     */
    public static <T> T runOnEDT(final Caller<T> caller) {
        // If we are already on EDT, invoke the caller and return
        if(EventQueue.isDispatchThread())
            return caller.invoke();

        // AtomicReference passes the value computed on the EDT back to the waiting thread.
        final AtomicReference<T> cyNetPtr = new AtomicReference<T>();
        try {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    cyNetPtr.set(caller.invoke());
                }
            });
        } catch (InterruptedException ex) {
            BisoLogger.log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) { }

        return cyNetPtr.get();
    }

    /**
     * Reads the SELECTED column of the default node table for each node in the network; with five
     * nodes of which two are selected, the result is 2.
     */
    public static int getSelNodesCount(CyNetwork cyNet) {
        CyTable tbl = cyNet.getDefaultNodeTable();
        List<CyNode> allNodes = cyNet.getNodeList();
        int count = 0;

        if(allNodes != null) {
            for(CyNode cyNode : allNodes) {
                if(tbl.getRow(cyNode.getSUID()).get(CyNetwork.SELECTED, Boolean.class))
                    count++;
            }
        }
        return count;
    }

    /**
     * Same count as getSelNodesCount, over edges and the default edge table.
     */
    public static int getSelEdgesCount(CyNetwork cyNet) {
        CyTable tbl = cyNet.getDefaultEdgeTable();
        List<CyEdge> allEdges = cyNet.getEdgeList();
        int count = 0;

        if(allEdges != null) {
            for(CyEdge cyEdge : allEdges) {
                if(tbl.getRow(cyEdge.getSUID()).get(CyNetwork.SELECTED, Boolean.class))
                    count++;
            }
        }
        return count;
    }

    /**
     * Builds the subnetwork and sets its name on the calling thread. Registration with the network
     * manager and optional view creation run on the EDT. The view gets no style or layout here.
     */
    public static CySubNetwork createNetwork(
            CyRootNetwork cyRootNet, Collection<CyNode> nodes,
            Collection<CyEdge> edges, final String title, final boolean createView)
    {
        final CySubNetwork cyNet = cyRootNet.addSubNetwork(nodes, edges);
        cyNet.getRow(cyNet).set(CyNetwork.NAME, title);

        final CyNetworkManager cyNetMngr = CyAppUtil.getCyNetworkManager();
        return CyAppUtil.runOnEDT(new CyAppUtil.Caller<CySubNetwork>() {
            public CySubNetwork invoke() {
                cyNetMngr.addNetwork(cyNet);
                if(createView) {
                    CyNetworkViewFactory viewFactory =
                            CyAppUtil.getCyNetworkViewFactory();
                    CyAppUtil.getCyNetworkViewManager().addNetworkView(
                            viewFactory.createNetworkView(cyNet));
                }
                return cyNet;
            }
        });
    }

    /**
     * A non-null root yields a subnetwork sharing that root; otherwise a new standalone network
     * comes from the factory. Neither is registered with the network manager.
     */
    public static CyNetwork createNetwork(String title, CyRootNetwork root) {
        CyNetwork net;
        if(root != null)
            net = root.addSubNetwork();
        else
            net = getCyNetworkFactory().createNetwork();
        net.getRow(net).set(CyNetwork.NAME, title);
        return net;
    }

    /**
     * Unlike the other createCyNetworkView, this sets no title and skips layout when alg is null.
     * It runs the layout before applying the style, passing the current node views. The style is
     * applied but not assigned to the view through the visual mapping manager, and fitContent is
     * not called.
     */
    public static CyNetworkView createCyNetworkView(
        CyNetwork cyNet, VisualStyle vs, CyLayoutAlgorithm alg)
    {
        CyNetworkView cyNetView = getCyNetworkViewFactory().createNetworkView(cyNet);
        if(alg != null) {
            TaskIterator tit = alg.createTaskIterator(cyNetView,
                    alg.createLayoutContext(), new HashSet(cyNetView.getNodeViews()), null);
            getSyncTaskManager().execute(tit);
        }
        if(vs != null)
            vs.apply(cyNetView);
        cyNetView.updateView();
        getCyNetworkViewManager().addNetworkView(cyNetView);
        return cyNetView;
    }

    public static String getNetworkName(CyNetwork cyNet) {
        // The name is stored in the network's own row of its default network table.
        return cyNet.getRow(cyNet).get(CyNetwork.NAME, String.class);
    }

    /**
     * Not recorded in s_loadedVizmapFiles, so repeated calls with the same content load the styles
     * again.
     */
    public static Set<VisualStyle> loadVisualStyles(InputStream in) {
        return getService(LoadVizmapFileTaskFactory.class).loadStyles(in);
    }

    public static <T> void unregisterService(T service, Class<T> type) {
        getCyServiceRegistrar().unregisterService(service, type);
    }

    public static <T> void registerService(T service, Class<T> type, Properties props) {
        // A null props is replaced by an empty Properties before registering.
        if(props == null)
            props = new Properties();
        getCyServiceRegistrar().registerService(service, type, props);
    }

    /**
     * Delivers pending payload events right away rather than waiting for the helper's own flush.
     */
    public static void flushEvents() {
        getCyEventHelper().flushPayloadEvents();
    }
}
