/*
 * Declares a memberless type that PersistenceManager.getStorage accepts to pick a
 * PersistentStorage.
 */
package cigb.app.data.persistence;

public interface StorageInfo {	
}
