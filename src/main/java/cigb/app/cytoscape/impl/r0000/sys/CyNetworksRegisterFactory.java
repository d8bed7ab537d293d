/*
 * Supplies NetworksRegister instances as new CyNetworksRegister objects, each with empty tables
 * and no listeners until init runs.
 */
package cigb.app.cytoscape.impl.r0000.sys;

import cigb.app.NetworksRegister;
import cigb.app.NetworksRegisterFactory;

/**
 * Implements the CytoscapeNetworksRegister factory.
 * 
 */
public class CyNetworksRegisterFactory implements NetworksRegisterFactory
{
	public NetworksRegister createInstance()
	{
		return new CyNetworksRegister();
	}
}
