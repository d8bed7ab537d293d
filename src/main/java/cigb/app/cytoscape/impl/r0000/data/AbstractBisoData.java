/*
 * Shared attribute storage for data objects. Each attribute read, write, removal, name listing and
 * clear is forwarded to a replaceable DataContainer delegate, which subclasses install through
 * setDataContainerDelegate in their constructors. Save and remove are forwarded too, but only when
 * the delegate itself implements PersistentDataContainer; otherwise both do nothing. The
 * no-argument constructor leaves the delegate null, so one must be set before any attribute call.
 */
package cigb.app.cytoscape.impl.r0000.data;

import cigb.app.cytoscape.data.PersistentDataContainer;
import cigb.app.data.persistence.PersistentStorage;
import cigb.client.data.DbCache;
import cigb.data.BisoData;
import cigb.data.DataContainer;

import java.util.Iterator;

abstract class AbstractBisoData implements BisoData,
                                           PersistentDataContainer
{
    /**
     * Null until a subclass sets it; the attribute methods dereference it without a check.
     */
    protected DataContainer m_containerDelegate;

    protected AbstractBisoData(DataContainer persistenceDelegate)
    {
        m_containerDelegate = persistenceDelegate;
    }
    protected AbstractBisoData()
    {
        this(null);
    }

    public Iterator<String> attrsNamesIterator()
    {
        return m_containerDelegate.attrsNamesIterator();
    }

    public void setDataContainerDelegate(DataContainer dataContainerDelegate)
    {
        m_containerDelegate = dataContainerDelegate;
    }

    public DataContainer getDataContainerDelegate()
    {
        return m_containerDelegate;
    }

    public void setVersionCode(int versCode)
    {
        // Goes through the overridable setAttribute, so any write protection a subclass adds also
        // applies here; the int is autoboxed to Integer.
        setAttribute("bg.annotation.DbRelease", versCode);
    }

    public final <T> T getAttribute(String attrName)
    {
        // Unchecked cast: T is inferred at the call site, so a type mismatch shows up as a
        // ClassCastException where the caller assigns the result.
        return (T) m_containerDelegate.getAttribute(attrName);
    }

    public void clear()
    {
        m_containerDelegate.clear();
    }

    public boolean hasAttribute(String attrName)
    {
        return m_containerDelegate.hasAttribute(attrName);
    }

    public void setAttribute(String attrName, Object value)
    {
        m_containerDelegate.setAttribute(attrName, value);
    }

    public void removeAttribute(String attrName)
    {
        m_containerDelegate.removeAttribute(attrName);
    }

    public void save(Object suid, PersistentStorage storage,
                     DbCache dbCache)
    {
        // With a non-persistent delegate, save is a silent no-op.
        if (m_containerDelegate instanceof PersistentDataContainer) {
            ((PersistentDataContainer) m_containerDelegate).save(suid,
                                                                 storage,
                                                                 dbCache);
        }
    }

    public void remove(Object suid, PersistentStorage storage)
    {
        if (m_containerDelegate instanceof PersistentDataContainer) {
            ((PersistentDataContainer) m_containerDelegate).remove(suid, storage);
        }
    }
}
