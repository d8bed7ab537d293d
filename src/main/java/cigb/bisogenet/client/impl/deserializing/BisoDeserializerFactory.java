package cigb.bisogenet.client.impl.deserializing;

/**
 * Abstraction of a deserializer factory.
 *
 */
public interface BisoDeserializerFactory {

    /**
     * Creates an instance of a data deserializer.
     *
     * @param outputType
     *  A literal descriptor of the data type to be created.
     *
     * @return
     *  An instance of a BisoDeserializer object.
     */
    BisoDeserializer createDeserializer(String outputType);

    /**
     * Creates an instance of a data deserializer.
     *
     * @return
     *  An instance of a BisoDeserializer object.
     */
    BisoDeserializer createDeserializer();
}
