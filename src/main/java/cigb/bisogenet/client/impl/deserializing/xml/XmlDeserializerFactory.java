/*
 * Builds XML deserializers that share one static DeserializationTree, filled once at class load
 * with the root deserializers for entity sets, networks and error messages. Each created
 * deserializer gets its own XmlDeserializationContext over that tree, so registrations are shared
 * while per-parse stack state is not. Only a null version is accepted.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.BisoDeserializer;
import cigb.bisogenet.client.impl.deserializing.BisoDeserializerFactory;
import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;

public class XmlDeserializerFactory
    implements BisoDeserializerFactory
{
    private final static DeserializationTree s_deserializationTree =
        new DeserializationTree();

    /**
     * Stores the deserialized error object as the context's overall result.
     */
    private final static DeserializerCallback s_onErrorDeserAction =
        new DeserializerCallback()
    {
        @Override
        public void onComponentDeserialized(
            DeserializationContext context, Object deserResult )
        {
            context.setDeserializedData( deserResult );
        }
    };

    /**
     * Initialize the root deserializers
     */
    static
    {
        MolEntitySetDeserializer meDeser = new MolEntitySetDeserializer();
        BisoNetworkDeserializer networkDeser =
            new BisoNetworkDeserializer();
        ErrorDeserializer errorDeser =
            new ErrorDeserializer( s_onErrorDeserAction );

        // A null parent registers these as root elements; "mol-entities" is given explicitly,
        // while the others use their own names.
        s_deserializationTree.addDeserializer( null, "mol-entities", meDeser );
        s_deserializationTree.addDeserializer(
            null, networkDeser.getName(), networkDeser );
        s_deserializationTree.addDeserializer(
            null, errorDeser.getName(), errorDeser );
        // The same error deserializer also answers to "error-msg", so both element names produce
        // the same kind of result.
        s_deserializationTree.addDeserializer(
            null, "error-msg", errorDeser );
    }

    @Override
    public BisoDeserializer createDeserializer( String version )
    {
        // Any non-null version, for example "2", throws UnsupportedOperationException with the
        // message "Unsupported version 2".
        if( version == null )
        {
            XmlDeserializationContext deserContext =
                new XmlDeserializationContext( s_deserializationTree );
            return new BisoDeserializerImpl( deserContext );
        }
        else
             throw new UnsupportedOperationException(
                 "Unsupported version " + version );
    }

    @Override
    public BisoDeserializer createDeserializer()
    {
        return createDeserializer( null );
    }
}
