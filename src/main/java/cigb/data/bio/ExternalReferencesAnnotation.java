/*
 * Keeps external references in the inherited annotation set and also groups them by data source in
 * a map. The add method fills both, while addDbXRefs taking a DbReferences writes only the map.
 * dbReferencesIterator walks the groups as DbReferences pairs.
 */
package cigb.data.bio;

import cigb.data.DataAnnotationSet;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class ExternalReferencesAnnotation extends DataAnnotationSet<ExternalReference>
{

    /**
     * Data source to its references; a reference with a null source is grouped under the null key,
     * which HashMap accepts.
     */
    protected Map<DataSource, Collection<ExternalReference>> m_dSrcXrefs =
            new HashMap<DataSource, Collection<ExternalReference>>();

    /**
     * One data source paired with its references, as handed out by the iterator or passed to
     * addDbXRefs.
     */
    public static class DbReferences
    {
        private DataSource m_dbSource;
        private Collection<ExternalReference> m_xrefs;

        public DbReferences(Map.Entry<DataSource, Collection<ExternalReference>> xrefEntry)
        {
            this(xrefEntry.getKey(), xrefEntry.getValue());
        }
        public DbReferences(DataSource dbSource, Collection<ExternalReference> xrefs)
        {
            m_dbSource = dbSource;
            m_xrefs = xrefs;
        }

        public DataSource getDataSource()
        {
            return m_dbSource;
        }

        public Collection<ExternalReference> getReferences()
        {
            return m_xrefs;
        }
    }

    /**
     * If the source has no group yet, the given collection itself becomes the group, so later adds
     * for that source go into the caller's collection; otherwise its entries are appended to the
     * existing group.
     */
    public void addDbXRefs(DbReferences dbXref)
    {
        Collection<ExternalReference> xrefs = m_dSrcXrefs.get(dbXref.m_dbSource);
        if (xrefs == null) {
            xrefs = dbXref.m_xrefs;
            m_dSrcXrefs.put(dbXref.m_dbSource, xrefs);
        } else if (dbXref.m_xrefs != null)
            xrefs.addAll(dbXref.m_xrefs);
    }

    public boolean add(ExternalReference xref)
    {
        // When the inherited add returns false, the reference is not grouped either and false is
        // passed on.
        if (! super.add(xref) )
            return false;
        
        DataSource ds = xref.getDataSource();
        Collection<ExternalReference> xrefs = m_dSrcXrefs.get(ds);
        // The first reference seen for a source creates that source's list.
        if ( xrefs == null )
        {
            xrefs = new LinkedList<ExternalReference>();
            m_dSrcXrefs.put(ds, xrefs);
        }
        xrefs.add(xref);
        return true;
    }
    
    /**
     * Goes through add, so each reference enters both the inherited set and its source group.
     */
    public void addDbXRefs(Collection<ExternalReference> xrefs)
    {
        for (ExternalReference xref: xrefs)
            this.add(xref);
    }

    public Iterator<DbReferences> dbReferencesIterator()
    {
        // Each step wraps the map's next entry in a new DbReferences whose collection is the same
        // object the map holds.
        return new RefsIterator(m_dSrcXrefs.entrySet().iterator());
    }

    private static class RefsIterator implements Iterator<DbReferences>
    {
        RefsIterator(Iterator<Map.Entry<DataSource, Collection<ExternalReference> >> delegate)
        {
            m_delegate = delegate;
        }

        Iterator<Map.Entry<DataSource, Collection<ExternalReference> >> m_delegate;

        public boolean hasNext()
        {
            return m_delegate.hasNext();
        }

        public DbReferences next()
        {
            return new DbReferences(m_delegate.next());
        }

        /**
         * Removal through this iterator is refused with UnsupportedOperationException.
         */
        public void remove()
        {
            throw new UnsupportedOperationException("Not supported yet.");
        }

    }
}
