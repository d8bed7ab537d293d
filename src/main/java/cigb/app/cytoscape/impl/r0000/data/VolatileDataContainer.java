/*
 * Stores attributes in a TreeMap sorted by name, with a cache flag that starts active. While the
 * cache is active, values are kept and returned. After deactivateCache every value is set to null,
 * later writes keep only the name, and reads return null. Subclasses can therefore keep attribute
 * names in memory and fetch the values elsewhere.
 */
package cigb.app.cytoscape.impl.r0000.data;

import cigb.data.DataContainer;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A DataContainer implementation whose content is kept in memory
 * after creation.
 *
 */

class VolatileDataContainer
                    implements DataContainer
{
    protected final Map<String,Object> m_attribs;
    private boolean m_isCacheActive;
    
    VolatileDataContainer()
    {
        m_attribs = new TreeMap<String,Object>();
        m_isCacheActive = true;
    }

    @Override
    public Iterator<String> attrsNamesIterator()
    {
    	if(m_attribs != null)
    		return m_attribs.keySet().iterator();
    	else
    		return new TreeSet<String>().iterator();
    }

    @Override
    @SuppressWarnings("unchecked")
	public <T> T getAttribute(String attributeTag)
    {
		if(m_isCacheActive)
			return (T)m_attribs.get(attributeTag);
		else
			return null;
	}

    /**
     * This checks names only, so it stays true after deactivation even though the value then reads
     * as null.
     */
    @Override
    public boolean hasAttribute(String attrName)
    { return m_attribs.containsKey(attrName); }

    @Override
    public void setAttribute(String attribName, Object value)
    {
        // A null value removes the attribute entirely, so hasAttribute then reports false.
        if(value == null)
            m_attribs.remove(attribName);
        else
        {
            // With the cache inactive only the attribute name is kept.
            if(!m_isCacheActive) value = null;
            m_attribs.put(attribName, value);
        }
    }

    @Override
    public void removeAttribute(String attrName)
    { m_attribs.remove(attrName); }

    protected void deactivateCache()
    {
    	// Calling put on an existing key only replaces its value, so writing while iterating
    	// leaves the key set unchanged.
    	for(String attribName : m_attribs.keySet())
    		m_attribs.put(attribName,null);
    	m_isCacheActive = false;
    }

    public boolean isCacheActive()
    {
    	return m_isCacheActive;
    }

	@Override
	public void clear() { m_attribs.clear(); }


}
