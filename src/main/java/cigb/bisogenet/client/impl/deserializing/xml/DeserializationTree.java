package cigb.bisogenet.client.impl.deserializing.xml;

import java.util.Map;
import java.util.TreeMap;

/**
 * The deserializers of a kind of document: those of the root elements by name, and below them the
 * children each deserializer holds.
 */
public class DeserializationTree
{
    /**
     * Root names are matched exactly. Adding a name again replaces its deserializer.
     */
    private Map<String,XmlDataDeserializer<?>> m_roots =
        new TreeMap<String,XmlDataDeserializer<?>>();

    /**
     * Adds a root deserializer when parent is null, otherwise a child of parent.
     */
    public void addDeserializer( XmlDataDeserializer<?> parent, String name,
                                 XmlDataDeserializer<?> deser )
    {
        if( parent == null )
            m_roots.put( name, deser );
        else
            parent.addMemberDeserializer( name, deser );
    }

    /**
     * The deserializer of the named element inside the current one (a root when current is null);
     * null for an unknown root.
     */
    public XmlDataDeserializer<?> getDeserializer( XmlDataDeserializer<?> current,
                                                   String name )
    {
        if( current == null )
            return m_roots.get( name );
        // Below the root, lookup is left to the current deserializer, which may resolve names as
        // they come, as for relation tags.
        return current.getChild( name );
    }
}
