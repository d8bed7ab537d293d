package cigb.bisogenet.client.impl.deserializing;

import cigb.bisogenet.client.exception.DataDeserializationException;
import cigb.data.DbItem;

import java.io.InputStream;

/**
 * BisoDeserializer is an interface for encapsulate custom data
 * deserialization logic.
 */
public interface BisoDeserializer {

    /**
     * Gets the current deserialization context.
     *
     * @return
     *  A DeserializationContext instance.
     */
    public DeserializationContext getDeserializationContext();

    /**
     * Deserializes a data object from an input stream.
     *
     * @param dataStream
     *  Stream containing the serialized data.
     *
     * @return
     *  The data object resulting from the deserialization process.
     */
    Object deserialize(InputStream dataStream) throws DataDeserializationException;

    /**
     * Specialized method to parse meta-data only an its 'wrap' it into a
     * structure with content dependant of argument type.
     *
     * @param refName
     *  Name of the structure to deserialize.
     *
     * @param itemClass
     *  The DbItem sub-class that represents the type of meta-data entry to
     *  parse from the input data stream.
     *
     * @return
     *  An array containing all deserialized meta-data items.
     */
    <T extends DbItem> T[] parseMetaData(String refName, Class<T> itemClass) throws DataDeserializationException;
}
