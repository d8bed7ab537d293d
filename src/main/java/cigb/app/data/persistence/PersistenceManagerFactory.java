/*
 * Specializes the component factory so that it produces PersistenceManager instances.
 */
package cigb.app.data.persistence;

import cigb.client.data.BisoComponentFactory;

public interface PersistenceManagerFactory extends BisoComponentFactory<PersistenceManager> {
}
