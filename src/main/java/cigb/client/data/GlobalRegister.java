package cigb.client.data;

import cigb.client.impl.r0000.util.BisoLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

/**
 * <p>
 * Default global resoruces registry. It manages any object by its corresponding APIs.
 * </p><p>
 * If there are several versions supported for a specific API, it return the last one.
 * </p>
 */
public class GlobalRegister {

    /**
     * Created lazily by getInstance; the null check is not synchronized.
     */
    private static GlobalRegister s_instance;
    private Map<String, Object> m_globalResourcesTbl;
    private ApiRegister m_apiReg;
    private Properties m_bisoProps;
    
    /**
     * Version is read from the implementation's package; the instance is filled in on first
     * getApiService call.
     */
    private static class ImplementationInfo {

        public String version;
        public Class<?> implementation;
        public Object instance;

        ImplementationInfo(String version, Class<?> impl) {
            this.version = version;
            this.implementation = impl;
        }
    }

    /**
     * Returns a new, empty register, separate from the one getApiRegister returns.
     */
    public ApiRegister createApiRegister() {
        return new ApiRegisterImpl();
    }

    private static class ApiRegisterImpl implements ApiRegister {

        /**
         * Despite its prefix this map is per instance, so each register keeps its own table.
         */
        private final Map<Class<?>, ImplementationInfo> s_regTbl = new HashMap<Class<?>, ImplementationInfo>(10);

        public Class<?> registerApiService(Class<?> iface, Class<?> impl) {
            ImplementationInfo existingImpl = s_regTbl.get(iface);
            String version = readImplVersion(impl);
            // Versions compare as strings. Registering r0001 after r0000 replaces it, r0000 after
            // r0001 keeps r0001, and an equal version keeps the first. Only same-width version
            // strings order numerically.
            if (existingImpl == null || existingImpl.version.compareTo(version) < 0) {
                ImplementationInfo implInfo = new ImplementationInfo(version, impl);
                s_regTbl.put(iface, implInfo);
                return impl;
            }
            // The caller learns which implementation stayed registered.
            return existingImpl.implementation;
        }

        public <T> Class<? extends T> getImplementation(Class<T> iface) {
            ImplementationInfo implInfo = s_regTbl.get(iface);
            return (implInfo != null) ? (Class<? extends T>) implInfo.implementation : null;
        }

        public <T> T getApiService(Class<T> iface) {
            T instance;
            ImplementationInfo implInfo = s_regTbl.get(iface);
            if (implInfo != null) {
                // Created once through the no-argument constructor and then reused. If creation
                // fails, the error is logged, the instance stays null and the next call tries
                // again.
                if (implInfo.instance == null) {
                    try {
                        implInfo.instance = implInfo.implementation.newInstance();
                    } catch (Exception ex) {
                        BisoLogger.log(Level.SEVERE, "Error instantiating " + iface.getName(), ex);
                    }
                }
                instance = (T) implInfo.instance;
            } else {
                instance = null;
            }
            return instance;
        }
    }

    private GlobalRegister() {
        m_bisoProps = new Properties();
        m_apiReg = new ApiRegisterImpl();
        m_globalResourcesTbl = new HashMap<String, Object>();
    }

    public Properties getProperties() {
        return m_bisoProps;
    }

    public static GlobalRegister getInstance() {
        if (s_instance == null) {
            s_instance = new GlobalRegister();
        }
        return s_instance;
    }

    /**
     * Example: "cigb.client.impl.r0000.util.BisoLogger" gives "0000". Without ".impl.r" the
     * superclass chain is searched, and "0000" is the default.
     */
    private static String readImplVersion(Class<?> implClass) {
        String className = implClass.getName();
        int from = className.indexOf(".impl.r");
        String version = "0000";
        if (from != -1) {
            // 7 is the length of ".impl.r", so the index moves to the first version character.
            from += 7;
            int to = className.indexOf(".", from);
            // With no dot after the marker, the default "0000" is kept.
            if (to != -1) {
                version = className.substring(from, to);
            }
        } else {
            Class<?> superClass = implClass.getSuperclass();
            if (superClass != null) {
                version = readImplVersion(superClass);
            }
        }
        return version;
    }

    public ApiRegister getApiRegister() {
        return m_apiReg;
    }

    public void setApiRegister(ApiRegister classReg) {
        // Registrations held by the previous register are no longer seen through this object.
        this.m_apiReg = classReg;
    }

    /**
     * Returns the value previously stored under the key, or null.
     */
    public Object add(String key, Object item) {
        return m_globalResourcesTbl.put(key, item);
    }

    public <T> T get(String key) {
        return (T) m_globalResourcesTbl.get(key);
    }

    public boolean contains(String key) {
        return m_globalResourcesTbl.containsKey(key);
    }

    public int size() {
        return m_globalResourcesTbl.size();
    }

    public Object remove(String key) {
        return m_globalResourcesTbl.remove(key);
    }

    /**
     * Iterates over the global resources.
     */
    public Iterator<Map.Entry<String, Object>> iterator() {
        Set<Map.Entry<String, Object>> tableSet = m_globalResourcesTbl.entrySet();
        return tableSet.iterator();
    }

    /**
     * Gets the instance global resource referenced by the given key. If it does not exist,
     * it creates the resource by using the corresponding 
     * {@link cigb.client.data.BisoComponentFactory generic factory} and stores it into the
     * global resources table for further use.
     * @param <T> Global resource type.
     * @param key Resource key.
     * @param factoryInterface Factory interface to instantiate the object for this key if it is required.
     * @return The resource referenced by the key. It can be null if it does not exist and it never will.
     */
    public <T> T get(String key, Class<? extends BisoComponentFactory<T>> factoryInterface) {
        // A stored null counts as missing, so the factory is asked again on the next call.
        T instance = (T) m_globalResourcesTbl.get(key);
        if (instance == null) {
            BisoComponentFactory<T> factory = m_apiReg.getApiService(factoryInterface);
            // With no factory registered, null is returned and nothing is stored.
            if (factory != null) {
                instance = factory.createInstance();
                // The result is stored even when the factory returns null.
                m_globalResourcesTbl.put(key, instance);
            }
        }
        return instance;
    }

}
