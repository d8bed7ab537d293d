package cigb.client.data;

/**
 * Table containing the implementation class for any registered
 * api.
 */
public interface ImplementationsTable extends Iterable<ImplementationsTable.Entry> {

    public boolean hasImplementation(Class<?> iface);

    public ImplementationInfo<?> getImplementation(Class<?> iface);

    public int size();

    public ImplementationInfo<?> remove(Class<?> iface);

    /**
     * The version is passed explicitly rather than read from the package name, as GlobalRegister
     * does.
     */
    public <T> ImplementationInfo<? extends T> register(Class<T> iface, Class<? extends T> impl, Double ifaceVersion);

    /**
     * Information about an implementation given in explicit anotation,
     * instead of the naming conventions used to identify the implemented
     * version.
     *
     * @param <T> Interface type.
     */
    interface ImplementationInfo<T> {

        /**
         * The version of the API corresponding to the implementation version.
         */
        public Double getVersion();

        /**
         * The implementation class which must be a sublass of the interface if the entry.
         */
        public Class<T> getImplementingClass();

    }

    /**
     * Pairs an interface class with its registered implementation info.
     */
    public interface Entry {

        public Class<?> key();

        public ImplementationInfo<?> value();
    }

}
