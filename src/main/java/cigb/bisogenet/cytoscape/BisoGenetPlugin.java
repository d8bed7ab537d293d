package cigb.bisogenet.cytoscape;

import org.cytoscape.app.swing.AbstractCySwingApp;
import org.cytoscape.app.swing.CySwingAppAdapter;

/**
 * Plugin class to deploy the BisoGenet Cytoscape plugin.
 */
public class BisoGenetPlugin
    extends AbstractCySwingApp
{
    /**
     * Never assigned in the shown code.
     */
    private BisoGenetApp m_bisoGenetApp;

    public BisoGenetPlugin(CySwingAppAdapter cyAdapter)
    {
        super(cyAdapter);
    }
}
