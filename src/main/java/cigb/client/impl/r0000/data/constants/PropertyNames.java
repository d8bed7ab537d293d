package cigb.client.impl.r0000.data.constants;

/**
 * Receptacle of specific fixed names of properties to be read in the property file of this client side.
 */
public interface PropertyNames
{
    /**
     * Keys read from the client property file; a renamed key makes the existing setting be
     * ignored.
     */
    public static final String BisoGenetClientVersion = "bisogenet.client.version";
    public static final String BisoPharmaClientVersion = "bisopharma.client.version";
    /**
     * Two separate pool sizes are read, one for parallel work and one general.
     */
    public static final String ParallelThreadPoolSize = "parallel.thread.pool.size";
    public static final String ThreadPoolSize = "thread.pool.size";
    
}
