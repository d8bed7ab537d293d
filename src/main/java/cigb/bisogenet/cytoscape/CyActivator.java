/*
 * On bundle start, gets the service registrar, reads the bundle's version header, then creates and
 * starts the BisoGenet app. Any Throwable is logged as severe instead of being rethrown.
 */
package cigb.bisogenet.cytoscape;

import cigb.client.impl.r0000.util.BisoLogger;

import java.util.logging.Level;

import org.cytoscape.service.util.AbstractCyActivator;
import org.cytoscape.service.util.CyServiceRegistrar;
import org.osgi.framework.BundleContext;

/**
 * Activator class for the BisoGenet Cytoscape application.
 */
public class CyActivator
    extends AbstractCyActivator
{
    public void start(BundleContext bc) throws java.lang.Exception
    {
        try {
            @SuppressWarnings("unchecked")
            CyServiceRegistrar sr = (CyServiceRegistrar)getService(bc, CyServiceRegistrar.class);

            // If the manifest has no Bundle-Version header, the version is null and the app
            // constructor skips storing it.
            String version = (String)bc.getBundle().
                getHeaders().get("Bundle-Version");

            BisoGenetApp bgApp = new BisoGenetApp(bc, sr, version);
            bgApp.start();
        }
        catch(Throwable ex) {
            BisoLogger.log(Level.SEVERE, "Error Iitializing BisoGenet Cytoscape Application", ex);
        }
    }


};
