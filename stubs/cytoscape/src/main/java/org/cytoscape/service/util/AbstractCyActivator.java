// Stands in for the Cytoscape 3 API type org.cytoscape.service.util.AbstractCyActivator (only the members this project uses).
package org.cytoscape.service.util;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public abstract class AbstractCyActivator implements BundleActivator {
    protected <S> S getService(BundleContext bc, Class<S> serviceClass) {
        ServiceReference<S> ref = bc.getServiceReference(serviceClass);
        return bc.getService(ref);
    }

    /**
     * This stub does nothing. The real activator unregisters the services it registered.
     */
    public void stop(BundleContext bc) {
    }
}
