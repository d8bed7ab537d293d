/*
 * Base for handlers that keep one typed value per storage key under a primary attribute name, with
 * optional alias names as fallbacks. Subclasses supply load and save and read m_attrName and
 * m_aliases directly. contains checks the primary name first and then each alias in order.
 * getDataFactory gives every subclass the same factory, looked up once from the global register
 * and then cached.
 */
package cigb.app.cytoscape.impl.r0000.persistence;

import cigb.app.data.persistence.PersistenceHandler;
import cigb.app.data.persistence.PersistentStorage;
import cigb.client.data.BisoDataFactory;
import cigb.client.data.GlobalRegister;

import java.util.Collection;
import java.util.LinkedList;

public abstract class AbstractPersistenceHandler<T> implements
        PersistenceHandler<T> {

    protected final String m_attrName;
    /**
     * May be null if the caller passes a null array; addAlias and contains both allow for that.
     */
    protected String[] m_aliases;
    /**
     * Static, so every handler subclass shares one cached factory.
     */
    private static BisoDataFactory s_df;


    public AbstractPersistenceHandler(String attribName, String... alias) {
        m_attrName = attribName;
        m_aliases = alias;
    }

    /**
     * Appends only names not already in m_aliases. For example, {"a","b"} plus ("b","c") filters
     * down to ["c"] and gives {"a","b","c"}. Repeats inside the argument itself are not filtered,
     * and a null argument leaves the aliases unchanged.
     */
    @Override
    public void addAlias(String... aliases) {
        if (m_aliases == null)
            m_aliases = aliases;
        else if (aliases != null) {
            Collection<String> uniqueAlias = new LinkedList<String>();
            if (m_aliases != null) {
                for (String alias : aliases) {
                    boolean found = false;
                    for (String localAlias : m_aliases) {
                        if (localAlias.equals(alias)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                        uniqueAlias.add(alias);
                }
            }
            // When nothing was filtered out, the caller's array is used as is.
            if (uniqueAlias.size() != aliases.length)
                aliases = uniqueAlias.toArray(new String[0]);

            if (aliases.length > 0) {
                String[] newAlias = new String[m_aliases.length
                                               + aliases.length];

                System.arraycopy(m_aliases, 0, newAlias, 0, m_aliases.length);

                System.arraycopy(aliases, 0, newAlias, m_aliases.length,
                        aliases.length);
                m_aliases = newAlias;
            }
        }

    }

    @Override
    public String[] getAlias() {
        return m_aliases;
    }

    @Override
    public boolean contains(Object key, PersistentStorage storage) {
        if (storage.contains(key, m_attrName))
            return true;
        if (m_aliases != null) {
            for (String alias : m_aliases) {
                if (storage.contains(key, alias))
                    return true;
            }
        }
        return false;
    }

    /**
     * The lookup runs again on each call until it returns a non-null factory.
     */
    protected static BisoDataFactory getDataFactory() {
        if (s_df == null)
            s_df = GlobalRegister.getInstance().getApiRegister().getApiService(
                    BisoDataFactory.class);
        return s_df;
    }

}
