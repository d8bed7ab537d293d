package cigb.data.bio;

import cigb.data.BisoDataType;
import cigb.data.Tag;

import java.util.HashMap;
import java.util.Map;

public interface BioRelationType
    extends DescriptiveDbEntity, BisoDataType
{
    /**
     * Gets the unique identifier of this object
     * @return An identifier of this relation type
     */
    public String getId();

    /**
     * Function that checks if this relation type is subtype of another.
     * @param destRelType A destination relation type
     * @return true if I am the same type as destType or I'm one of it's
     * descendants.
     */
    public boolean isSubtypeOf(BioRelationType destRelType);

	/**
	 * Gets the tag of this relation type. (shorter than this object's description)
     * @return The tag of this relation-type
	 */
	public String getTag();

    /**
     * Gets the tags associted to the relation (that's more complete than getTag, but optional)
     * @return The more complete set of tags for this relation.
     */
    public String[] getTags();

    /**
     * Tells wether this relation type is directed.
     * @return indicates if relation types of this type are directed.
     */
    public boolean isDirected();

    /**
     * Static tag constants, created once when the interface is initialized and shared by every
     * implementation.
     */
    final Tag Id = Tag.createNew(BioRelationType.class);
    final Tag Description = Tag.createNew(BioRelationType.class);
    final Tag ShortTag = Tag.createNew(BioRelationType.class);
    final Tag Directed = Tag.createNew(BioRelationType.class);
    final Tag Parent = Tag.createNew(BioRelationType.class);

    /**
      * RelType register.
      */
    public class Register
    {
        /**
         * Static and shared by all callers; HashMap is unsynchronized, so concurrent registration
         * needs outside locking.
         */
        private final static Map<String, BioRelationType> m_register =
            new HashMap<String, BioRelationType>();

        public static BioRelationType get(String tag)
        {
            // Returns null for an unregistered tag; a null tag is an allowed HashMap key.
            return m_register.get(tag);
        }

        public static void put(String tag, BioRelationType reltype)
        {
            // An existing entry under the same tag is replaced without notice.
            m_register.put(tag, reltype);
        }

        public static boolean containsKey(String tag)
        {
            return m_register.containsKey(tag);
        }
    }

    /**
     * Placeholder type: every descriptive getter returns null, so callers must null-check the id,
     * name, tags and key before using them.
     */
    final BioRelationType Unspecified = new BioRelationType()
    {
        public String getId() { return null; }
        // Identity check only: the placeholder is a subtype of itself and nothing else, so the two
        // placeholders never match each other.
        public boolean isSubtypeOf(BioRelationType destRelType) { return destRelType == this; }
        public String getName() { return null; }
        public String getTag() { return null; }
        public String[] getTags() { return null; }
        public boolean isDirected() { return false; }
        public String getDescription() { return null; }
        public Object getKey() { return null; }
        public BisoDataType isA() { return null; }
    };

    /**
     * Same null getters as Unspecified; isDirected is the only behavior that differs between the
     * two placeholders.
     */
    final BioRelationType UnspecifiedDirected = new BioRelationType()
    {
        public String getId() { return null; }
        public boolean isSubtypeOf(BioRelationType destRelType) { return destRelType == this; }
        public String getName() { return null; }
        public String getTag() { return null; }
        public String[] getTags() { return null; }
        public boolean isDirected() { return true; }
        public String getDescription() { return null; }
        public Object getKey() { return null; }
        public BisoDataType isA() { return null; }
    };
}
