/*
 * Marks factories whose createInstance yields a DbCache; it adds no methods.
 */
package cigb.client.data;

public interface DbCacheFactory extends BisoComponentFactory<DbCache> {

}
