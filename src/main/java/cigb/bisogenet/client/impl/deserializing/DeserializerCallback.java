package cigb.bisogenet.client.impl.deserializing;

/**
 * User-defined callbacks to receive deserialized objects.
 *
 */
public interface DeserializerCallback<T> {


    /**
     * Handler for deserialized component objects.
     *
     * <p><b>Note: </b> implementations MUST set the incoming item to make it available
     * for posterior use after the callback loop.</p>
     *
     * @param ctxt                 The current deserialization context, from where an implementation can get all accumulated data.
     * @param deserializedComponent A deserialized object
     */
    public void onComponentDeserialized(DeserializationContext ctxt,T deserializedComponent);
}
