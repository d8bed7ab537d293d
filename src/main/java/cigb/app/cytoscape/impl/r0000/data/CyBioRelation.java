/*
 * Represents a typed link between two CyBioEntity endpoints, with its relation type and database
 * version passed up to AbstractBioData. Direction and tag are read from that type, and freshness
 * is judged by comparing database versions.
 */
package cigb.app.cytoscape.impl.r0000.data;

import cigb.data.bio.BioEntity;
import cigb.data.bio.BioRelation;
import cigb.data.bio.BioRelationType;

class CyBioRelation
    extends AbstractBioData implements BioRelation
{
    private final CyBioEntity m_srcEntity;

    private final CyBioEntity m_destEntity;

    CyBioRelation(String id, CyBioEntity srcEntity, CyBioEntity destEntity, BioRelationType relType,
                  int dbVersion)
    {
        super(id, relType, dbVersion);

        m_srcEntity = srcEntity;
        m_destEntity = destEntity;
    }

    public BioEntity getSourceEntity()
    {
        return m_srcEntity;
    }

    public BioEntity getDestinationEntity()
    {
        return m_destEntity;
    }

    public BioEntity getAdjacent(BioEntity me)
    {
        // Matching is by reference, so an equal but distinct entity object yields null. When both
        // ends are the same object, the source test matches first and returns that same object.
        if (m_srcEntity == me) return m_destEntity;
        if (m_destEntity == me) return m_srcEntity;

        // No such adjacent entity
        return null;
    }

    public boolean isDirected()
    {
        return ((BioRelationType) m_dataType).isDirected();
    }

    public String getTag()
    {
        return ((BioRelationType) m_dataType).getTag();
    }

    public boolean isFresher(BioRelation another)
    {
        return hasNewerDbVersion(another);
    }
}
