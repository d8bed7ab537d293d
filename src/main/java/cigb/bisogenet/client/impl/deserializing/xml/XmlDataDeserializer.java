/*
 * Base for element deserializers: startDeserializing unpacks the element name and SAX attributes
 * from its varargs and passes them to the subclass's readXmlElement, while element text arrives
 * through readXmlText. Each instance keeps a name, an optional callback, child deserializers keyed
 * by element name and a fallback used when a name is not registered. Subclasses keep their partial
 * result in the context's current data slot through setData and getData, and reserveDataSpace
 * decides whether the context gives them a slot of their own.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.BisoGenetClientApi;
import cigb.bisogenet.client.impl.deserializing.ComplexDataDeserializer;
import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.client.data.BisoDataFactory;

import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;

/**
 * Base class for the deserializers of single XML elements into objects of
 * type T. Deserializers for child elements are registered by element name;
 * elements without a registered deserializer are handled by the default
 * deserializer.
 */
public abstract class XmlDataDeserializer<T>
    implements ComplexDataDeserializer<T>
{
    /**
     * Either argument may be null; the shorter constructors pass null for whatever they omit.
     */
    public XmlDataDeserializer( String name,
                                DeserializerCallback<T> onDeserializedAction )
    {
        m_onDataDeserAction = onDeserializedAction;
        m_name = name;
    }

    public XmlDataDeserializer( String name )
    {
        this( name, null );
    }

    public XmlDataDeserializer( DeserializerCallback<T> onDeserializedAction )
    {
        this( null, onDeserializedAction );
    }

    public XmlDataDeserializer()
    {
        this( null, null );
    }

    public String getName()
    {
        return m_name;
    }

    public void setName( String name )
    {
        m_name = name;
    }

    public void setDeserializerCallback( DeserializerCallback<T> action )
    {
        m_onDataDeserAction = action;
    }

    public final DeserializerCallback<T> getDeserializerCallback()
    {
        return m_onDataDeserAction;
    }

    public void setDefaultDeserializer( XmlDataDeserializer<?> deser )
    {
        m_defDeserializer = deser;
    }

    /**
     * The fallback is created once, as an UnknownElementDeserializer, and then reused for every
     * unregistered child name.
     */
    public XmlDataDeserializer<?> getDefaultDeserializer()
    {
        if( m_defDeserializer == null )
            m_defDeserializer = new UnknownElementDeserializer();
        return m_defDeserializer;
    }

    @Override
    public void startDeserializing( DeserializationContext context,
                                    Object ... serData )
    {
        // Index 0 is the element name and index 1 the attributes; missing entries become null, and
        // values of another type fail with ClassCastException.
        String elemName = ( serData.length >= 1? (String)serData[0] : null );
        Attributes attributes =
            ( serData.length >= 2? (Attributes)serData[1] : null );
        // The context must be an XmlDeserializationContext; any other DeserializationContext fails
        // the cast here.
        readXmlElement( (XmlDeserializationContext)context, elemName,
                        attributes );
    }

    public void addMemberDeserializer( String name,
                                       XmlDataDeserializer<?> child )
    {
        // Registering a name again replaces the earlier child, and because the map is a TreeMap a
        // null name throws NullPointerException.
        m_children.put( name, child );
    }

    /**
     * Never returns null: an unknown name yields the default deserializer.
     */
    public XmlDataDeserializer<?> getChild( String name )
    {
        XmlDataDeserializer<?> child = m_children.get( name );
        if( child == null )
            child = getDefaultDeserializer();
        return child;
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onDataDeserialized( DeserializationContext context )
    {
        ;
    }

    protected final void setData( DeserializationContext context, T data )
    {
        context.setData( data );
    }

    protected final T getData( DeserializationContext context )
    {
        // Unchecked cast, so a slot holding another type only fails where the caller uses the
        // result as T.
        return (T)context.getData();
    }

    protected abstract void readXmlElement( DeserializationContext context,
                                            String elemName, Attributes attrs );

    public abstract void readXmlText( DeserializationContext context,
                                      String string );

    /**
     * Returning true makes XmlDeserializationContext push a fresh data slot when this deserializer
     * is entered and pop it on exit; returning false makes it write into its parent's slot.
     */
    public boolean reserveDataSpace()
    {
        return true;
    }

    /**
     * Obtained once when the class loads and shared by all subclasses.
     */
    public static final BisoDataFactory dataFactory = 
        BisoGenetClientApi.getDataFactory();

    private String m_name;
    private DeserializerCallback<T> m_onDataDeserAction = null;
    private Map<String,XmlDataDeserializer<?>> m_children =
        new TreeMap<String,XmlDataDeserializer<?>>();
    private XmlDataDeserializer<?> m_defDeserializer;
}
