package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.exception.ServerProcessingException;

import org.xml.sax.Attributes;

/**
 * Reads an error document of the server into a ServerProcessingException whose message is the
 * element's text.
 */
class ErrorDeserializer extends XmlDataDeserializer<Object>
{
    public ErrorDeserializer( DeserializerCallback<Object> onDeserializedAction )
    {
        super( "error", onDeserializedAction );
    }

    @Override
    protected void readXmlElement( DeserializationContext context, String elemName,
                                   Attributes attrs )
    {
        // The text may arrive in several pieces, so they are gathered here.
        setData( context, new StringBuilder() );
    }

    /**
     * Appends each text chunk in the order the parser delivers it.
     */
    @Override
    public void readXmlText( DeserializationContext context, String text )
    {
        ( (StringBuilder)getData( context ) ).append( text );
    }

    @Override
    public void onDataDeserialized( DeserializationContext context )
    {
        // The gathered text becomes the exception's message. Trim drops surrounding whitespace,
        // such as newlines and indentation.
        setData( context, new ServerProcessingException( getData( context ).toString().trim() ) );
    }
}
