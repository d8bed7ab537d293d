package cigb.data.bio;

import cigb.data.BisoDataType;

import java.util.HashMap;
import java.util.Map;

public interface BioEntityType extends BisoDataType
{
    /**
     * Gets the ancestor of which I inherit attributes
     * @return My ancestor in the ontology (returns null if I don't have one)
     */
    public BisoDataType isA();

    /**
     * Gets the description of the entity type.
     * @return The description of the entity type
     */
    public String getDescription();

    /**
     * Gets the short tag of the entity type.
     * @returns The short tag for this entity type
     */
    public String getTag();

    /**
     * Register is an interface constant: one mutable, unsynchronized HashMap shared by every user,
     * so concurrent puts need outside locking.
     */
    final Map<String, BioEntityType> Register = new HashMap<String, BioEntityType>();

    /**
     * Placeholder type with no ancestor; its tag is the same as its name, "?".
     */
    final BioEntityType Unspecified = new BioEntityType()
    {
        public BisoDataType isA() { return null; }
        public String getDescription() { return "Unknown"; }
        public String getName() { return "?"; }
        public String getTag() {return getName(); }
    };
}
