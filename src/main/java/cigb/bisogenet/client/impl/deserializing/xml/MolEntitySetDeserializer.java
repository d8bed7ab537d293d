package cigb.bisogenet.client.impl.deserializing.xml;

/**
 * Composite XmlDeserialier to parse a BioEntitySet.
 * Contains element-specific subdeserializers that
 * append fetched data to the BioEntitySet
 * 
 */
class MolEntitySetDeserializer extends VoidDeserializer
{
    /**
     * Container only: child deserializers report their own results, and this element keeps no
     * data.
     */
    public MolEntitySetDeserializer()
    {
        super("mol-entities");

        XmlDataDeserializer<BioEntityInfo> geneDeser = new GeneDeserializer();
        XmlDataDeserializer<BioEntityInfo> proteinDeser = new ProteinDeserializer();
        ListDeserializer<String> unidentifDeserializer =
            new UnidentifiedMolEntityDeserializer();
        
        // Set up the whole subtree of child deserializers
        addMemberDeserializer(geneDeser.getName(), geneDeser);
        // Each child is registered under its own name, e.g. "protein" and "unidentified-element".
        addMemberDeserializer(proteinDeser.getName(), proteinDeser);
        addMemberDeserializer(unidentifDeserializer.getName(), unidentifDeserializer);
    }
}
