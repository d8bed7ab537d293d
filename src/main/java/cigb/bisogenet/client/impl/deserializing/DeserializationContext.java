package cigb.bisogenet.client.impl.deserializing;

import cigb.client.impl.r0000.data.util.TagTable;
import cigb.data.Taggeable;

import java.util.Map;
import java.util.TreeMap;

/**
 * An dynamic attribute map to improve communication capabilities
 * for deserializers on a particular deserialization operation.
 *
 */
abstract public class DeserializationContext {

    /**
     * Tags usable as attribute keys in DeserializationContext; each is created against this
     * interface, so the tables keyed on Tag.class accept them.
     */
    public interface Tag extends Taggeable {

        public static cigb.data.Tag DataAssembler = cigb.data.Tag.createNew(Tag.class);
        public static cigb.data.Tag NetworkName = cigb.data.Tag.createNew(Tag.class);
        public static cigb.data.Tag DataVersionCode = cigb.data.Tag.createNew(Tag.class);
        public static cigb.data.Tag DbCache = cigb.data.Tag.createNew(Tag.class);
    }

    /**
     * Global string-keyed attributes are static, so every context instance and every thread sees
     * the same TreeMap; it has no synchronization.
     */
    private static Map<String,Object> s_globalAttributes = new TreeMap<String,Object>();
    /**
     * Global tagged attributes, shared by all contexts in the same way as the string-keyed map
     * above.
     */
    private static TagTable s_globalTaggedAttributes = new TagTable(Tag.class);

    /**
     * Per-context attributes; a TreeMap, so a null name throws rather than being stored.
     */
    private Map<String,Object> m_attributes = new TreeMap<String,Object>();
    private TagTable m_taggedAttributes = new TagTable(Tag.class);
    private Object m_deserData;

    /**
     * Gets the current assembled data.
     *
     * @return
     *  The current value of assembled data (may be null).
     */
    abstract public <T> T getData();

    /**
     * Stores data being deserialized.
     */
    abstract public void setData(Object data);

    /**
     * Stores an attribute into the context.
     *
     * @param name
     *  The name of the attribute.
     *
     * @param value
     *  The value for the attribute (use null to remove the attribute).
     */
    public void setAttribute(String name, Object value) {
        // Putting null stores a null value under the key; getAttribute then returns null, the same
        // as for a missing name.
        m_attributes.put(name,value);
    }

    /**
     * Gets an attribute that has been set through this context instance.
     *
     * @param name
     *  The name of the wanted attribute.
     *
     * @return
     *  The corresponding attribute value, or null if the attribute hasn't been assigned yet.
     */
    public <T> T getAttribute(String name) {
        // Unchecked cast: a wrong type argument fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) m_attributes.get(name);
    }

    /**
      * Stores an attribute into the context by using a tag as its "name".
      *
      * @param name
      *  Tag of the Tag class (eg: DeserializationContext.Tag) used to identify the attribute.
      *
      * @param value
      *  The value for the attribute (use null to remove the attribute).
     */
    public void setAttribute(cigb.data.Tag name, Object value) {
        m_taggedAttributes.put(name, value);
    }

    /**
      * Gets an attribute that has been set through this context instance.
      *
      * @param name
      *  Tag of the Tag class (eg: DeserializationContext.Tag) used to identify the attribute.
      *
      * @return
      *  The corresponding attribute value, or null if the attribute hasn't been assigned yet.
      */
    public <T> T getAttribute(cigb.data.Tag name) {
        // The caller chooses T; nothing checks that the stored value matches it.
        return (T) m_taggedAttributes.get(name);
     }

    /**
     * Gets an attribute that has been set as global (i.e. across all context instances)
     *
     * @param name
     *  The name of the wanted attribute.
     *
     * @return
     *  The corresponding attribute value, or null if the attribute hasn't been assigned yet.
     */
    public static <T> T getGlobalAttribute(String name) {
        // Reads the static map, so a value set through any context or thread is visible here.
        return (T) s_globalAttributes.get(name);
    }

    /**
      * Gets an attribute that has been set as global, using a tag used to identify the attribute.
      *
      * @param name
      *  Tag of a Tag class (eg: DeserializationContext.Tag) for to identify the attribute.
      *
      * @return
      *  The corresponding attribute value, or null if the attribute hasn't been assigned yet.
      */
    public static <T> T getGlobalAttribute(cigb.data.Tag name) {
        return (T) s_globalTaggedAttributes.get(name);
    }

    /**
     * Stores an attribute that is shared by all deserialization contexts.
     * set this kind of attributed when needing to share the same value in
     * all instances.
     *
     * @param name
     *  The name of the global attribute.
     *
     * @param value
     *  The value for the attribute (use null to remove the attribute).
     */
    public static void setGlobalAttribute(String name, Object value) {
        // Overwrites the value for every context at once, including contexts already in use.
        s_globalAttributes.put(name,value);
    }

    /**
      * Stores an attribute that is shared by all deserialization contexts,
      * using a tag to identify the attribute.
      *
      * Set this kind of attribued when needing to share the same value in
      * all instances.
      *
      * @param name
      *  Tag ot the Tag class (eg: DeserializationContext.Tag) used to identify the global attribute.
      *
      * @param value
      *  The value for the attribute (use null to remove the attribute).
      */
    public static void setGlobalAttribute(cigb.data.Tag name, Object value) {
        s_globalTaggedAttributes.put(name, value);
    }

    /**
     * Gets the current deserializer.
     *
     * @return
     *  A instance of ComplexDataDeserializer
     */
    abstract public ComplexDataDeserializer getCurrentDeserializer();

    /**
     * Returns the raw data objects that is the result of the current
     * deserialization process.
     *
     * @note This call could return null if the final data object is being assembled.
     */
    public Object getDeserializedData() {
        // Holds the raw result, which is separate from getData/setData; it stays null until
        // setDeserializedData is called.
        return m_deserData;
    }

    /**
     * Sets the raw data that is the result of the current deserialization process.
     *
     * @note This method should NOT be called by user code.
     */
    public void setDeserializedData(Object outputData) {
        m_deserData = outputData;
    }
}
