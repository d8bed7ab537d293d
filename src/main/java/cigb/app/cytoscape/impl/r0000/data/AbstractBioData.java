/*
 * Base for biological data records that carry a fixed identifier, data type and database version
 * code. Attributes are kept in a VolatileDataContainer installed at construction. Protection can
 * be switched on for good, after which setAttribute logs a warning and drops the write. The key
 * reported to callers is the "bg.annotation.DbId" attribute, not the identifier string.
 */
package cigb.app.cytoscape.impl.r0000.data;

import cigb.client.data.BisoDataFactory;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.data.BisoDataType;
import cigb.data.bio.BioData;

import java.util.logging.Level;

public abstract class AbstractBioData extends AbstractBisoData implements BioData
{
    protected final BisoDataType m_dataType;
    protected final int m_dbVersion;
    protected final String m_id;
    /**
     * Set only through the package-private setOwner; getOwner returns it as a plain Object.
     */
    private BisoDataFactory m_container;
    private boolean m_isWriteProtected = false;

    public AbstractBioData(String id, BisoDataType dataType,
                           int dbVersion)
    {
        m_id = id;
        m_dataType = dataType;
        m_dbVersion = dbVersion;
        setDataContainerDelegate(new VolatileDataContainer());
    }

    public String getIdentifier()
    {
        return m_id;
    }

    @Override
    public Object getOwner()
    {
        return m_container;
    }

    @Override
    public Object getKey()
    {
        return getDbId();
    }

    public Integer getDbId()
    {
        // Gives null when the DbId attribute was never set; a stored value that is not an Integer
        // throws ClassCastException at this cast.
        return (Integer) getAttribute("bg.annotation.DbId");
    }

    void setOwner(BisoDataFactory owner)
    {
        m_container = owner;
    }

    public BisoDataType getType()
    {
        return m_dataType;
    }

    @Override
    public int getVersionCode()
    {
        return m_dbVersion;
    }

    public boolean hasNewerDbVersion(final BioData another)
    {
        // Strictly greater, so equal codes give false: 5 against 5 is not newer, but 6 against 5
        // is.
        return another.getVersionCode() > m_dbVersion;
    }

    @Override
    public void setAttribute(String attributeTag, Object value)
    {
        // A protected object rejects writes by logging, not by throwing, so the caller gets no
        // error back.
        if (!m_isWriteProtected) {
            super.setAttribute(attributeTag, value);
        }
        else {
            BisoLogger.log(Level.WARNING, "Trying to overwrite readonly attribute: " + attributeTag);
        }
    }

    /**
     * Nothing in this class resets the flag, so protection cannot be switched off once it is on.
     */
    public final void activateWriteProtection()
    {
        if (!m_isWriteProtected) {
            m_isWriteProtected = true;
        }
    }

    public boolean isWriteProtected()
    {
        return m_isWriteProtected;
    }
}
