/*
 * Extends the adapter with two outer hooks, prepareNetwork and finalizeLayout, that wrap the whole
 * base run including its before and after hooks, and it allows the delegate to be swapped. A
 * static method lets a preset algorithm take precedence as the default.
 */
package cigb.app.cytoscape.impl.r0000.util.layouter;

import cigb.app.cytoscape.impl.r0000.data.CyBisoNetworkView;
import cigb.app.data.view.BisoNetworkView;

import org.cytoscape.view.layout.CyLayoutAlgorithm;

public class DefaultNetworkLayouter extends BisoLayouterToCyAlgorithmAdapter
{
    protected static CyLayoutAlgorithm s_specialLayoutAlgorithm;
    protected static CyLayoutAlgorithm s_basicLayoutAlgorithm;

    public DefaultNetworkLayouter(CyLayoutAlgorithm alg)
    {
        super(alg);
    }

    public DefaultNetworkLayouter()
    {
        // Calls the base class's default explicitly, so s_specialLayoutAlgorithm is not consulted
        // here.
        this(BisoLayouterToCyAlgorithmAdapter.getDefaultLayoutAlgrithm());
    }

    @Override
    public void doLayout(BisoNetworkView<?> networkView)
    {
        if (networkView instanceof CyBisoNetworkView)
        {
            CyBisoNetworkView cyNetView = (CyBisoNetworkView) networkView;
            
            prepareNetwork(cyNetView);
            super.doLayout(cyNetView);
            finalizeLayout(cyNetView);
        }
    }

    public void setCyLayouter(CyLayoutAlgorithm algorithm)
    {
        // Setting the delegate to the cached default algorithm makes createTaskIterator use the
        // shared context.
        m_delegate = algorithm;
    }

    @Override
    public boolean isSelectedOnly()
    {
        return m_selectedOnly;
    }

    protected void prepareNetwork(CyBisoNetworkView networkView)
    {
    }

    protected void finalizeLayout(CyBisoNetworkView networkView)
    {
    }

    /**
     * Hides the base static method: it returns s_specialLayoutAlgorithm when set, and otherwise
     * the base default.
     */
    public static CyLayoutAlgorithm getDefaultLayoutAlgrithm()
    {
        if (s_specialLayoutAlgorithm != null)
        {
            return s_specialLayoutAlgorithm;
        }

        return BisoLayouterToCyAlgorithmAdapter.getDefaultLayoutAlgrithm();
    }
}
