package cigb.client.impl.r0000.data.constants;

/**
 * Receptacle of specific fixed resource names.
 */
public interface ResourceName
{
    /**
     * Resource name for the data cache, distinct from the attribute name
     * BisoAttributeNames.DbCache.
     */
    public static final String DbCache = "biso.data.cache";
}
