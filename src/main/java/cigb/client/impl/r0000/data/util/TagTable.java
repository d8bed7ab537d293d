package cigb.client.impl.r0000.data.util;

import cigb.data.Tag;
import cigb.data.Taggeable;

/**
 * A table with one slot for each Tag member of the given Taggeable type, read and written by the
 * Tag's Index.
 */
public class TagTable {
    private Object [] m_container;

    public TagTable ( Class<? extends Taggeable> taggeableEntity ) {
        m_container = new Object [ Tag.getMembersCount( taggeableEntity )];
    }

    public <T> T get (Tag prop) {
        // An index past the table gives null on get, but put has no such check and throws.
        if (prop.Index >= m_container.length) {
            return null;
        }
        //cast the object. No check, because the type of prop should be enough
        return (T)m_container [prop.Index];
    }

    public void put (Tag prop, Object value) {
        m_container[prop.Index] = value;
    }


}
