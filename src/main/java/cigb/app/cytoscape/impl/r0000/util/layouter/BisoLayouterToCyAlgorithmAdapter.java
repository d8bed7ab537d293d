/*
 * Lets a Cytoscape CyLayoutAlgorithm serve as the app's layouter, and lets the adapter itself
 * serve back as a CyLayoutAlgorithm. doLayout refreshes the Cytoscape-backed view and picks either
 * the selected node views or all of them. It then runs the beforeLayout hook, builds a task
 * iterator through the overridden createTaskIterator, executes it synchronously and runs
 * afterLayout. The remaining CyLayoutAlgorithm methods forward to the wrapped delegate. Static
 * state caches the force-directed algorithm and one layout context created with it, and
 * createTaskIterator swaps that context in whenever the delegate is that cached algorithm.
 */
package cigb.app.cytoscape.impl.r0000.util.layouter;

import cigb.app.cytoscape.impl.r0000.data.CyBisoNetworkView;
import cigb.app.cytoscape.impl.r0000.util.CyAppUtil;
import cigb.app.data.view.BisoNetworkView;
import cigb.client.impl.r0000.util.BisoLogger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyTableUtil;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.TaskIterator;

public class BisoLayouterToCyAlgorithmAdapter implements CyBisoLayouter, CyLayoutAlgorithm
{
    /**
     * Cached force-directed algorithm, filled on the first successful lookup; it stays null while
     * none is registered, so every call repeats the lookup.
     */
    private static CyLayoutAlgorithm s_defAlgorithm;
    /**
     * Context created once from the cached algorithm and shared by every adapter whose delegate is
     * that same instance.
     */
    private static Object s_defCntx;

    protected CyLayoutAlgorithm m_delegate;
    protected boolean m_selectedOnly;
    protected CyBisoNetworkView m_bisoNetworkView;

    public BisoLayouterToCyAlgorithmAdapter(CyLayoutAlgorithm alg)
    {
        m_delegate = alg;
    }

    /**
     * Returns the adapter, not the delegate, so calls made on the result still pass through the
     * context substitution in createTaskIterator.
     */
    public CyLayoutAlgorithm getCyLayoutAlgorithm()
    {
        return this;
    }

    public void doLayout(BisoNetworkView<?> networkView)
    {
        // Views of any other kind are ignored, with no layout and no hook calls.
        if (networkView instanceof CyBisoNetworkView)
        {
            m_bisoNetworkView = (CyBisoNetworkView) networkView;
            m_bisoNetworkView.update();

            Set<View<CyNode>> nodes;
            if (m_selectedOnly)
            {
                nodes = getSelectedNodes();
            }
            else
            {
                // Library constant that asks the algorithm to lay out every node instead of a
                // given set.
                nodes = CyLayoutAlgorithm.ALL_NODE_VIEWS;
            }

            beforeLayout(m_bisoNetworkView);

            // A fresh context is built for each run, but createTaskIterator discards it in favour
            // of the shared one when the delegate is the cached default; no layout attribute is
            // passed.
            TaskIterator taskIt = createTaskIterator(m_bisoNetworkView.getCyModel(), createLayoutContext(), nodes, null);
            try
            {
                // The synchronous manager finishes the tasks before returning, so afterLayout sees
                // the final positions.
                CyAppUtil.getSyncTaskManager().execute(taskIt);
            }
            catch (Exception ex)
            {
                // Failures are only logged; afterLayout still runs.
                BisoLogger.log(Level.SEVERE, null, ex);
            }

            afterLayout(m_bisoNetworkView);
        }
    }

    /**
     * Needs m_bisoNetworkView to be set, which doLayout does first. Collects nodes whose
     * "selected" column is true and maps each to its view; with no selection the set is empty.
     */
    protected Set<View<CyNode>> getSelectedNodes()
    {
        CyNetworkView cyNetView = m_bisoNetworkView.getCyModel();
        CyNetwork cyNet = cyNetView.getModel();
        List<CyNode> selNodes = CyTableUtil.getNodesInState(cyNet, "selected", true);

        Set<View<CyNode>> selNodeViews = new HashSet<View<CyNode>>();

        for (CyNode selNode : selNodes)
        {
            View<CyNode> nodeView = cyNetView.getNodeView(selNode);
            selNodeViews.add(nodeView);
        }

        return selNodeViews;
    }

    /**
     * Subclass hook, run after node selection and just before the delegate's tasks; empty here.
     */
    protected void beforeLayout(CyBisoNetworkView netView)
    {
    }

    /**
     * Subclass hook, run after the tasks finish or fail; empty here.
     */
    protected void afterLayout(CyBisoNetworkView netView)
    {
    }

    public void setNetworkView(CyBisoNetworkView netView)
    {
        m_bisoNetworkView = netView;
    }

    public TaskIterator createTaskIterator(CyNetworkView networkView, Object layoutContext,
                                           Set<View<CyNode>> nodes, String layoutAttribute)
    {
        // Identity check: only the exact cached instance gets the shared context, so a grid
        // delegate, for example, keeps the context it was given.
        if (m_delegate == s_defAlgorithm)
        {
            layoutContext = s_defCntx;
        }

        return m_delegate.createTaskIterator(networkView, layoutContext, nodes, layoutAttribute);
    }

    public boolean isReady(CyNetworkView networkView, Object layoutContext, Set<View<CyNode>> nodes,
                           String layoutAttribute)
    {
        return m_delegate.isReady(networkView, layoutContext, nodes, layoutAttribute);
    }

    public Object createLayoutContext()
    {
        return m_delegate.createLayoutContext();
    }

    public Object getDefaultLayoutContext()
    {
        return m_delegate.getDefaultLayoutContext();
    }

    public Set<Class<?>> getSupportedNodeAttributeTypes()
    {
        return m_delegate.getSupportedNodeAttributeTypes();
    }

    public Set<Class<?>> getSupportedEdgeAttributeTypes()
    {
        return m_delegate.getSupportedEdgeAttributeTypes();
    }

    public boolean getSupportsSelectedOnly()
    {
        return m_delegate.getSupportsSelectedOnly();
    }

    public void setSelectedOnly(boolean selectedOnly)
    {
        if (m_selectedOnly == selectedOnly)
        {
            return;
        }
        
        m_selectedOnly = selectedOnly;
    }

    public boolean isSelectedOnly()
    {
        return m_selectedOnly;
    }

    public String getName()
    {
        return "Biso-Layout";
    }

    /**
     * Tries force-directed first; if it is absent, it returns the manager's default layout without
     * caching it, so the next call looks up force-directed again.
     */
    public static CyLayoutAlgorithm getDefaultLayoutAlgrithm()
    {
        if (s_defAlgorithm == null)
        {
            s_defAlgorithm = loadForceDirectedAlgorithm();
            if (s_defAlgorithm == null)
            {
                return CyAppUtil.getCyLayoutAlgorithmManager().getDefaultLayout();
            }
        }
        return s_defAlgorithm;
    }

    private static CyLayoutAlgorithm loadForceDirectedAlgorithm()
    {
        // Looked up by registered name; the shared context is made only when the lookup succeeds.
        CyLayoutAlgorithm forceDirAlg =  CyAppUtil.getCyLayoutAlgorithmManager().getLayout("force-directed");
        if (forceDirAlg != null)
        {
            s_defCntx = forceDirAlg.createLayoutContext();
        }
        return forceDirAlg;
    }

    /**
     * Looked up by name on every call, with no caching.
     */
    public static CyLayoutAlgorithm getGridLayoutAlgorithm()
    {
        return CyAppUtil.getCyLayoutAlgorithmManager().getLayout("grid");
    }
}
