package cigb.client.impl.r0000.data;

import cigb.data.BisoDataType;
import cigb.data.bio.BioEntityType;

/**
 * The bio-entity types known to the client. Each constant is put into
 * {@link BioEntityType#Register} under its name, which is also the name of
 * its element in the server's documents.
 */
public class BisoEntityType implements BioEntityType
{
    public static final BisoEntityType Gene = new BisoEntityType("gene", "G", "Gene");
    public static final BisoEntityType Protein = new BisoEntityType("protein", "P", "Protein");
    public static final BisoEntityType Transcript = new BisoEntityType("transcript", "T", "Transcript");
    public static final BisoEntityType Chemical = new BisoEntityType("chemical", "C", "Chemical");
    public static final BisoEntityType Disease = new BisoEntityType("disease", "D", "Disease");
    public static final BisoEntityType Drug = new BisoEntityType("drug", "DR", "Drug");

    /**
     * Must follow the constants. Static initializers run in textual order, so placed earlier the
     * array would hold nulls and register would fail.
     */
    static
    {
        for (BisoEntityType type : new BisoEntityType[] {Gene, Protein, Transcript, Chemical, Disease, Drug})
            register(type);
    }

    private final String m_name;
    private final String m_tag;
    private final String m_description;

    protected BisoEntityType(String name, String tag, String description)
    {
        m_name = name;
        m_tag = tag;
        m_description = description;
    }

    /**
     * The registered type with the given name, or null.
     */
    public static BioEntityType fromName(String name)
    {
        // Calling this loads the class, so the constants are registered first; direct reads of
        // Register see them only once the class is loaded.
        return Register.get(name);
    }

    public static void register(BioEntityType type)
    {
        Register.put(type.getName(), type);
    }

    public String getName()        { return m_name; }
    public String getTag()         { return m_tag; }
    public String getDescription() { return m_description; }
    /**
     * Entity types have no parent type.
     */
    public BisoDataType isA()      { return null; }

    @Override
    public String toString()       { return m_description; }
}
