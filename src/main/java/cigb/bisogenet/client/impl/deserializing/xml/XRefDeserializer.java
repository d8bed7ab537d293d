/*
 * Turns an XML element with "identifier-type" and "identifier" attributes into an
 * ExternalReference stored in the context's current data slot, using "link" as the element name by
 * default. The numeric type key is resolved against a set of identifier types that is loaded on
 * first use and shared by all instances, and element text is ignored.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.BisoGenetClientApi;
import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.client.data.DbEntitySet;
import cigb.data.bio.ExternalReference;
import cigb.data.bio.IdentifierType;

import org.xml.sax.Attributes;

public class XRefDeserializer
    extends XmlDataDeserializer<ExternalReference>
{
    public XRefDeserializer( String name,
                             DeserializerCallback onDeserializedAction )
    {
        super( name, onDeserializedAction );
    }

    public XRefDeserializer( DeserializerCallback onDeserializedAction )
    {
        super("link", onDeserializedAction);
    }

    @Override
    protected void readXmlElement( DeserializationContext context, String elemName,
                                   Attributes attrs )
    {
        // Integer.parseInt throws NumberFormatException if the attribute is absent or not a
        // number, for example "abc".
        int idTypeId = Integer.parseInt( attrs.getValue( "identifier-type" ) );
        String idValue = attrs.getValue( "identifier" );
        // An empty identifier leaves the context data untouched, so no reference is produced for
        // this element.
        if( idValue.isEmpty() )
            return;
        DbEntitySet<IdentifierType> idRepo = getIdsRepo();
        IdentifierType idType = idRepo.getByDbKey( idTypeId );
        ExternalReference xref = new ExternalReference(
            null, idValue, idType );
        context.setData( xref );
    }

    @Override
    public void readXmlText( DeserializationContext context, String string )
    {
        ;
    }

    private static DbEntitySet<IdentifierType> getIdsRepo()
    {
        // The set is fetched from the metadata cache on first call only and then reused by every
        // instance.
        if( s_idTypes == null )
            s_idTypes = BisoGenetClientApi.getDbMetaInfoCache().
                getDbEntities( "IdentifiersType", true );
        return s_idTypes;
    }

    private static DbEntitySet<IdentifierType> s_idTypes = null;
}
