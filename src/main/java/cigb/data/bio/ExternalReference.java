/*
 * Binds one identifier to its data source and identifier type, and lets the type turn the
 * identifier into a link.
 */
package cigb.data.bio;

public class ExternalReference
{
    private DataSource m_dataSrc;
    private String m_identifier;
    private IdentifierType m_idType;

    public ExternalReference(DataSource dataSrc, String identifier, IdentifierType idType)
    {
        m_dataSrc = dataSrc;
        m_identifier = identifier;
        m_idType = idType;
    }

    public DataSource getDataSource()
    {
        return m_dataSrc;
    }

    /**
     * Only the data source can change after construction; an ExternalReferencesAnnotation that
     * already grouped this reference keeps it under the old source key.
     */
    public void setDataSource(DataSource dataSource)
    {
        m_dataSrc = dataSource;
    }

    public String getLinkUrl()
    {
        if ( m_idType == null )
            return null;
        return m_idType.createUrlLink(m_identifier);
    }

    public IdentifierType getIdType()
    {
        return m_idType;
    }

    public String getIdentifier()
    {
        return m_identifier;
    }
}
