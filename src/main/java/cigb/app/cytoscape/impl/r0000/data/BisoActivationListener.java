package cigb.app.cytoscape.impl.r0000.data;

/**
 * Callback to notify when some network has been activated or deactivated.
 */
public interface BisoActivationListener
{
    /**
     * Called for both activation and deactivation, distinguished by the flag.
     */
    public void onActivationChange(CyBisoNetwork network, boolean active);
}
