/*
 * Turns the server's XML into client objects. A SAX parse sends each element event through an
 * adapter to a context that walks a deserialization tree. Query results use the context given at
 * construction, and its root callback decides what deserialize returns. Metadata lists use a new
 * context on each call, over one static tree built when the class loads. Both paths share parse,
 * and both read their result from the context's deserialized data once parsing ends.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.exception.DataDeserializationException;
import cigb.bisogenet.client.impl.deserializing.BisoDeserializer;
import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.data.DbItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.util.Collection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the server's XML documents with a namespace-aware SAX parser, passing its events to the
 * deserializers of the context's tree.
 */
public class BisoDeserializerImpl
    implements BisoDeserializer
{
    /**
     * The deserializers of the metadata lists; each list is the deserialized data of its document.
     */
    private final static DeserializationTree s_metaDataTree = new DeserializationTree();

    /**
     * Every list root shares this callback: when a whole list element ends, the list it built
     * becomes the context's result, which parseMetaData then reads back.
     */
    private final static DeserializerCallback s_onListDeserAction = new DeserializerCallback()
    {
        public void onComponentDeserialized( DeserializationContext context, Object list )
        {
            context.setDeserializedData( list );
        }
    };

    /**
     * Each pair is a list element name and its member element name. For "data-sources", the tree
     * gets a root list deserializer that hands each "data-source" to a DbItemDeserializer, which
     * adds the item to the list.
     */
    static
    {
        String[][] lists = { { "relation-types", "relation-type" },
                             { "data-sources", "data-source" },
                             { "experimental-methods", "experiment-type" },
                             { "identifier-types", "identifier-type" } };
        for( String[] names : lists )
        {
            ListDeserializer<DbItem> listDeser = new ListDeserializer<DbItem>( names[0], s_onListDeserAction );
            listDeser.addMemberDeserializer( names[1],
                new DbItemDeserializer( names[1], listDeser.getAddItemAction() ) );
            s_metaDataTree.addDeserializer( null, names[0], listDeser );
        }
        // Organisms are handled apart from the loop because their members are named "src-org" and
        // are read by OrganismDeserializer rather than DbItemDeserializer.
        ListDeserializer<DbItem> orgsDeser = new ListDeserializer<DbItem>( "organisms", s_onListDeserAction );
        orgsDeser.addMemberDeserializer( "src-org", new OrganismDeserializer( orgsDeser.getAddItemAction() ) );
        s_metaDataTree.addDeserializer( null, "organisms", orgsDeser );
    }

    private XmlDeserializationContext m_context;

    public BisoDeserializerImpl( XmlDeserializationContext context )
    {
        m_context = context;
    }

    @Override
    public DeserializationContext getDeserializationContext()
    {
        return m_context;
    }

    /**
     * Returns the data the root's callback left in the context: a ServerProcessingException for an
     * error document, null for the documents whose data goes to the assembler.
     */
    @Override
    public Object deserialize( InputStream dataStream )
        throws DataDeserializationException
    {
        parse( new InputSource( dataStream ), m_context );
        return m_context.getDeserializedData();
    }

    /**
     * Parses a metadata document; an empty list gives null.
     */
    @Override
    public <T extends DbItem> T[] parseMetaData( String serData, Class<T> itemClass )
        throws DataDeserializationException
    {
        // Each call gets a new context, so its parse state stays separate from any other call,
        // while the static tree is shared.
        XmlDeserializationContext context = new XmlDeserializationContext( s_metaDataTree );
        parse( new InputSource( new StringReader( serData ) ), context );
        // This cast is unchecked: the collection holds whatever the member deserializers added,
        // and it is taken to hold items of itemClass.
        Collection<T> items = (Collection<T>)context.getDeserializedData();
        if( items == null || items.isEmpty() )
            return null;
        // Array.newInstance builds an array of the runtime item class, because a generic T[]
        // cannot be created directly; two data sources give a DataSource[2].
        return items.toArray( (T[])Array.newInstance( itemClass, items.size() ) );
    }

    private static void parse( InputSource source, XmlDeserializationContext context )
        throws DataDeserializationException
    {
        try
        {
            // A new factory is made for each parse, and namespace awareness is set on it before
            // newSAXParser so that the parser it creates has that setting.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware( true );
            factory.newSAXParser().parse( source,
                new SaxHandlerToXmlDataDeserializerAdapter( context ) );
        }
        catch( ParserConfigurationException | SAXException | IOException ex )
        {
            throw new DataDeserializationException( "Error parsing the server's XML data", ex );
        }
    }
}
