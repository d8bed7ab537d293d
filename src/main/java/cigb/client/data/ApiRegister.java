package cigb.client.data;

/**
 * The ApiRegister is responsible to map an API type with their
 * corresponding implementation class.
 * The implementation version is determined by the package name used to contain
 * the implementation of the class. Example: if the java's class name has the pattern:
 * <code>cigb.client.impl.r0000</code>, its "real identifier" is <b>0000</b>. 
 */
public interface ApiRegister {

    /**
     * Get the implementation associated to the given interface class.
     * @param <T> Type parameter reference to the interface class.
     * @param iface Interface class to get the implementation associated.
     * @return The implementation of the interface given or null if it was not
     * registered.
     */
    public <T> Class<? extends T> getImplementation(Class<T> iface);

    /**
     * Get the implementation object associated to the given interface class. If the
     * implementation object was never created, a new instance is created and returned.
     * @param <T> Type parameter reference to the interface class.
     * @param iface Interface class to get the implementation associated.
     * @return The implementation obj of the interface given or null if it was not
     * registered.
     */
    public <T> T getApiService(Class<T> iface);

    /**
     * Registers an API service with its corresponding implementation class.
     * @param iface API to register.
     * @param impl Implementation class.
     * @return The class associated to this API which may probably be
     * different from that provided by param impl.
     */
    public Class<?> registerApiService(Class<?> iface, Class<?> impl);

}
