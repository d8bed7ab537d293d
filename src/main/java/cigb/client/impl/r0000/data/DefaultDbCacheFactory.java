package cigb.client.impl.r0000.data;

import cigb.client.data.DbCache;
import cigb.client.data.DbCacheFactory;

/**
 * Creates a new, empty {@link DefaultDbCache} on each call.
 */
public class DefaultDbCacheFactory implements DbCacheFactory
{
    public DbCache createInstance()
    {
        // Returns a new cache on every call, so callers never share one.
        return new DefaultDbCache();
    }
}
