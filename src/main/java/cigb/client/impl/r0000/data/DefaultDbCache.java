/*
 * Holds groups of db entities, each under a string tag, in the order the tags were first added,
 * and records whether anything was added since the flag was last cleared. Every map access locks
 * the group map, and the update flag is volatile so it can be read without that lock. Adding a
 * whole set merges its links into an existing group, or stores the set itself as a new group.
 * Adding a single entity first creates an empty group if none exists. Callers poll isUpdated and
 * call clearUpdateFlag once they have handled the changes.
 */
package cigb.client.impl.r0000.data;

import cigb.client.data.DbCache;
import cigb.client.data.DbEntitySet;
import cigb.data.DbItem;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A {@link DbCache} keeping each group of db entities in a
 * {@link DefaultDbEntitySet} under its tag. Any addition sets the update flag.
 */
public class DefaultDbCache implements DbCache
{
    /**
     * The LinkedHashMap keeps tags in the order they were first added, which is the order the
     * iterator reports. It is also the lock for every access to the map.
     */
    private final Map<String, DbEntitySet<? extends DbItem>> m_groups =
        new LinkedHashMap<String, DbEntitySet<? extends DbItem>>();
    /**
     * Volatile so that a flag set inside the lock, or outside it as in addDbEntity, is seen by
     * threads that poll isUpdated.
     */
    private volatile boolean m_updated;

    public DefaultDbCache()
    {
    }

    /**
     * Merges the entities into the group already held under the key, or
     * makes the given set that group.
     */
    @SuppressWarnings("unchecked")
    public <T extends DbItem> DbEntitySet<T> addDbEntities(String key, DbEntitySet<T> dbEntities)
    {
        synchronized (m_groups)
        {
            // The cast is unchecked, so callers must use one element type per key; a mismatch
            // shows up later as a ClassCastException.
            DbEntitySet<T> group = (DbEntitySet<T>) m_groups.get(key);
            if (group == null)
            {
                // The caller's own set becomes the stored group, so later changes made through
                // that set show in the cache.
                m_groups.put(key, dbEntities);
                group = dbEntities;
            }
            else
            {
                // Copying key and entity pairs into the existing group keeps that group object, so
                // references that callers already hold stay current.
                Iterator<DbEntitySet.Link<T>> it = dbEntities.linkIterator();
                while (it.hasNext())
                {
                    DbEntitySet.Link<T> link = it.next();
                    group.add(link.key, link.dbEntity);
                }
            }
            // Set even when the incoming set had no links.
            m_updated = true;
            return group;
        }
    }

    /**
     * Goes through {@link #addDbEntities(String, DbEntitySet)}, so subclasses
     * see every group added.
     */
    public <T extends DbItem> DbEntitySet<T> addDbEntities(String key, T[] dbEntities)
    {
        return addDbEntities(key, new DefaultDbEntitySet<T>(dbEntities));
    }

    public <T extends DbItem> T addDbEntity(String key, T dbEntity)
    {
        // The group lookup takes the lock but the add does not, so concurrent adds to one group
        // depend on the set's own handling.
        T inserted = this.<T>getDbEntities(key, true).add(dbEntity);
        m_updated = true;
        return inserted;
    }

    public boolean containDbEntities(String key)
    {
        synchronized (m_groups)
        {
            return m_groups.containsKey(key);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends DbItem> DbEntitySet<T> getDbEntities(String key)
    {
        synchronized (m_groups)
        {
            return (DbEntitySet<T>) m_groups.get(key);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends DbItem> DbEntitySet<T> getDbEntities(String key, boolean createIfAbsent)
    {
        synchronized (m_groups)
        {
            DbEntitySet<T> group = (DbEntitySet<T>) m_groups.get(key);
            if (group == null && createIfAbsent)
            {
                group = new DefaultDbEntitySet<T>();
                m_groups.put(key, group);
            }
            return group;
        }
    }

    /**
     * Puts the set under the key, replacing any group held there.
     */
    protected <T extends DbItem> void setDbEntities(String key, DbEntitySet<T> dbEntities)
    {
        synchronized (m_groups)
        {
            m_groups.put(key, dbEntities);
        }
    }

    public <T extends DbItem> T getDbEntity(String key, Object id)
    {
        DbEntitySet<T> group = getDbEntities(key);
        // An absent group gives null rather than an exception.
        return group != null ? group.getByDbKey(id) : null;
    }

    public Iterator<Entry> iterator()
    {
        // The entry list is built under the lock, so iterating it is unaffected by tags added
        // afterwards.
        List<Entry> entries = new LinkedList<Entry>();
        synchronized (m_groups)
        {
            for (Map.Entry<String, DbEntitySet<? extends DbItem>> entry : m_groups.entrySet())
                entries.add(new Entry(entry));
        }
        return entries.iterator();
    }

    public boolean isEmpty()
    {
        synchronized (m_groups)
        {
            return m_groups.isEmpty();
        }
    }

    public boolean isUpdated()
    {
        return m_updated;
    }

    public void clearUpdateFlag()
    {
        m_updated = false;
    }
}
