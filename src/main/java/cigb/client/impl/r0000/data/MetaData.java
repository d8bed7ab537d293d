/*
 * Metadata item identified by its key, with the description as its text form; equality and hashing
 * depend only on the key.
 */
package cigb.client.impl.r0000.data;

import cigb.data.DbItem;

public class MetaData implements DbItem
{
    private Object m_key;
    private String m_desc;
    private Integer m_hash;

    public MetaData(Object key, String desc)
    {
        m_key = key;
        m_desc = desc;
    }
    public Object getKey()    { return m_key; }
    public String getDescription() { return m_desc; }

    @Override
    public String toString() { return m_desc; }

    @Override
    public boolean equals(Object o)
    {
        if( this == o ) return true;
        if( o instanceof MetaData )
        {
            // Throws NullPointerException when this key is null and o is another instance.
            return getKey().equals(((MetaData)o).getKey());
        }
        return false;
    }


    @Override
    public int hashCode()
    {
        // Computed once and cached, as the key is never reassigned; a key hashing to 5 gives
        // 97*3+5 = 296, a null key gives 291.
        if( m_hash == null )
        {
            int hash = 3;
            m_hash = 97 * hash + (this.m_key != null ? this.m_key.hashCode() : 0);
        }
        return m_hash.intValue();
    }


}
