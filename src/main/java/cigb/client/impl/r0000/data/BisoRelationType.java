package cigb.client.impl.r0000.data;

import cigb.data.BisoDataType;
import cigb.data.bio.BioRelationType;

/**
 * The relation types known to the client, and those the server defines.
 * Every registered type can be found in {@link BioRelationType.Register}
 * by its tag (the element name of its relations in the server's documents)
 * and by its name (what the persistence handler saves).
 */
public class BisoRelationType implements BioRelationType
{
    /**
     * Of the four built-in types, only protein-protein interaction is undirected.
     */
    public static final BisoRelationType ProteinProteinInteraction =
        new BisoRelationType("1", "PPI", "Protein-Protein Interaction", "Protein-protein interaction", false);
    public static final BisoRelationType ProteinDnaInteraction =
        new BisoRelationType("2", "PDI", "Protein-DNA Interaction", "Protein-DNA interaction", true);
    public static final BisoRelationType MiRnaInteraction =
        new BisoRelationType("3", "MRI", "miRNA Interaction", "microRNA-target interaction", true);
    public static final BisoRelationType Encoding =
        new BisoRelationType("4", "ENC", "Encoding", "Gene encoding a protein", true);

    /**
     * Must follow the constants, for the same textual-order reason as in BisoEntityType.
     */
    static
    {
        for (BisoRelationType type : new BisoRelationType[] {
                ProteinProteinInteraction, ProteinDnaInteraction, MiRnaInteraction, Encoding})
            register(type);
    }

    private final String m_id;
    private final String m_tag;
    private final String m_name;
    private final String m_description;
    private final boolean m_directed;

    /**
     * Public so that the types the server defines can be built and registered.
     */
    public BisoRelationType(String id, String tag, String name, String description, boolean directed)
    {
        m_id = id;
        m_tag = tag;
        m_name = name;
        m_description = description;
        m_directed = directed;
    }

    /**
     * The registered type with the given tag (or name), or null.
     */
    public static BioRelationType getFromTag(String tag)
    {
        return Register.get(tag);
    }

    public static void register(BioRelationType type)
    {
        // Each type gets two entries: getFromTag("PPI") and getFromTag("Protein-Protein
        // Interaction") both return ProteinProteinInteraction.
        Register.put(type.getTag(), type);
        Register.put(type.getName(), type);
    }

    public String getId()          { return m_id; }
    public String getTag()         { return m_tag; }
    /**
     * A new array on each call, so callers may change it.
     */
    public String[] getTags()      { return new String[] {m_tag}; }
    public String getName()        { return m_name; }
    public String getDescription() { return m_description; }
    public boolean isDirected()    { return m_directed; }
    /**
     * The key is the id, for example "1" for protein-protein interaction.
     */
    public Object getKey()         { return m_id; }
    public BisoDataType isA()      { return null; }

    public boolean isSubtypeOf(BioRelationType destRelType)
    {
        // Identity only: a type is a subtype of itself and of nothing else.
        return destRelType == this;
    }

    @Override
    public String toString()       { return m_name; }
}
