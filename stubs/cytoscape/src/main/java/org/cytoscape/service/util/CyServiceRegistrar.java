// Stands in for the Cytoscape 3 API type org.cytoscape.service.util.CyServiceRegistrar (only the members this project uses).
package org.cytoscape.service.util;

import java.util.Properties;

public interface CyServiceRegistrar {
    <S> S getService(Class<S> serviceClass);

    void registerService(Object service, Class<?> serviceClass, Properties props);

    void unregisterService(Object service, Class<?> serviceClass);
}
