package cigb.data.bio;

import cigb.data.DbItem;

/**
 * Base for stored items that carry a free-text description, which may be null.
 */
public interface DescriptiveDbEntity extends DbItem
{
    /**
     * Gets an optional (possibly null) free text description of the object.
     * @return The description of this object (possibly null).
     */
    public String getDescription();
}
