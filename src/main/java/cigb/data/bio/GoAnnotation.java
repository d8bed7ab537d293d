/*
 * Holds GO terms in the inherited annotation set and also groups them by namespace in an EnumMap.
 * The map is created lazily on the first term the inherited add accepts.
 */
package cigb.data.bio;

import cigb.data.DataAnnotationSet;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class GoAnnotation extends DataAnnotationSet<GoTerm>
{
    Map<GoNamespace, Collection<GoTerm> > m_annotMap;

    /**
     * Returns null before any term was added, and also null for a namespace that has no terms.
     */
    public Collection<? extends GoTerm> getTerms(GoNamespace namespace)
    {
        if ( m_annotMap == null )
            return null;
        return m_annotMap.get(namespace);
    }

    public boolean add(GoTerm term)
    {
        if ( !super.add(term) )
            return false; // already here...

        Collection<GoTerm> terms = null;
        // On the first accepted add the map is created empty, so the lookup is skipped and a new
        // list is made.
        if (m_annotMap == null)
            m_annotMap = new EnumMap<GoNamespace, Collection<GoTerm> >(GoNamespace.class);
        else
            terms = m_annotMap.get(term.getNamespace());

        if (terms == null)
        {
            terms = new LinkedList<GoTerm>();
            m_annotMap.put(term.getNamespace(), terms);
        }
        terms.add(term);
        return true;
    }

    public Collection<? extends GoNamespace> getContainedNamespaces()
    {
        if ( m_annotMap == null )
            return null;
        return m_annotMap.keySet();
    }

    /**
     * Needs at least one prior add, since the map stays null until then.
     */
    public Iterator<Map.Entry<GoNamespace, Collection<GoTerm> > > entriesIterator()
    {
        return m_annotMap.entrySet().iterator();
    }
}
