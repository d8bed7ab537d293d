/*
 * Named biological entity record that adds a display name to the base data. Whether another entity
 * is fresher is decided by comparing database version codes only.
 */
package cigb.app.cytoscape.impl.r0000.data;

import cigb.data.BisoDataType;
import cigb.data.bio.BioEntity;

class CyBioEntity extends AbstractBioData
implements BioEntity
{
    private final String m_name;

    CyBioEntity(String id, String name, BisoDataType entityType, int versionCode)
    {
        super(id, entityType, versionCode);
        m_name = name;
    }

    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public boolean isFresher(final BioEntity another)
    {
        return hasNewerDbVersion(another);
    }
}
