package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.client.impl.r0000.data.BisoRelationType;

/**
 * Composite deserializer of a "network" document: its entities go to the data assembler, and so
 * do the relations, whose elements are named by the tag of their relation type.
 */
class BisoNetworkDeserializer extends VoidDeserializer
{
    /**
     * One deserializer serves every relation tag, so it is not added as a member under a fixed
     * name.
     */
    private XmlDataDeserializer<BioRelationInfo> m_relationDeser = new BioRelationDeserializer();

    public BisoNetworkDeserializer()
    {
        super( "network" );

        XmlDataDeserializer<BioEntityInfo> geneDeser = new GeneDeserializer();
        XmlDataDeserializer<BioEntityInfo> proteinDeser = new ProteinDeserializer();
        ListDeserializer<String> unidentifDeserializer = new UnidentifiedMolEntityDeserializer();

        addMemberDeserializer( geneDeser.getName(), geneDeser );
        addMemberDeserializer( proteinDeser.getName(), proteinDeser );
        addMemberDeserializer( unidentifDeserializer.getName(), unidentifDeserializer );
    }

    /**
     * Relation types are looked up when their elements come, so the types the server defined
     * (registered while its metadata was read) are found too.
     */
    @Override
    public XmlDataDeserializer<?> getChild( String name )
    {
        // Relation tags are checked before the fixed members, so a tag that matches a member's
        // name is read as a relation.
        if( BisoRelationType.getFromTag( name ) != null )
            return m_relationDeser;
        return super.getChild( name );
    }
}
