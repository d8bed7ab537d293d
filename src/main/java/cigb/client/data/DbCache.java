package cigb.client.data;

import cigb.data.DbItem;

import java.util.Iterator;
import java.util.Map;

/**
 * Keep the list of the all DB items loaded.
 */
public interface DbCache {

    /**
     * Entities are grouped under a tag key; the DbEntitySet constants list the tags in use.
     */
    public <T extends DbItem> DbEntitySet<T> addDbEntities(String key, DbEntitySet<T> dbEntities);

    public <T extends DbItem> DbEntitySet<T> addDbEntities(String key, T[] dbEntities);

    public <T extends DbItem> T addDbEntity(String key, T dbEntity);

    public boolean containDbEntities(String key);

    /**
     * Gets the list of db entities for the given tag.
     * @param key Tag to get the list of db entities from it.
     * @return The db entities stored under the given tag.
     */
    public <T extends DbItem> DbEntitySet<T> getDbEntities(String key);

    /**
     * The flag selects whether a missing set for the tag is created by this call.
     */
    public <T extends DbItem> DbEntitySet<T> getDbEntities(String key, boolean createIfAbsent);

    /**
     * Finds one entity by tag and id; the id forms accepted are those of DbEntitySet.getByDbKey.
     */
    public <T extends DbItem> T getDbEntity(String key, Object id);

    public Iterator<Entry> iterator();

    public boolean isEmpty();

    /**
     * The update flag stays set until clearUpdateFlag is called.
     */
    public boolean isUpdated();

    public void clearUpdateFlag();

    /**
     * Exposes a wrapped map entry's key as the tag and its value as the entity set.
     */
    public static class Entry {

        private Map.Entry<String, DbEntitySet<? extends DbItem>> m_adaptee;

        public Entry(Map.Entry<String, DbEntitySet<? extends DbItem>> adaptee) {
            this.m_adaptee = adaptee;
        }

        public String getTag() {
            return m_adaptee.getKey();
        }

        public DbEntitySet<? extends DbItem> getDbEntities() {
            return m_adaptee.getValue();
        }
    }
}
