package cigb.bisogenet.client.impl.deserializing;

/**
 * A management class for registering callbacks and related data.
 *
 */
public interface ComplexDataDeserializer<T> {

    /**
     * Called to make the deserializer aware of a new data being to be deserialized.
     *
     * @param deserCtxt
     *  The current deserialization context.
     *
     * @param apiParams
     *  A list with all the parameter passed by the API when the deserializer was invoked.
     *  This is usually used internally by serializer implementations to perform 'context'
     *  sensible deserialization (such as parsing networks or pathway names).
     */
    public void startDeserializing(DeserializationContext deserCtxt, Object... apiParams);

    /**
     * Called internally to notify the deserializer finished the deserialization process.
     * Usually this involves non-deserialized data cleanup.
     *
     * @param deserCtxt
     *  The current deserialization context.
     */
    public void onDataDeserialized(DeserializationContext deserCtxt);

    /**
     * Sets the callback instance to allow the user be notified during the deserialization
     * process of the whole object or part of it.
     *
     * @param callback
     *  An instance of a {@link DeserializerCallback} that has been designed to receive the
     *  desired deserialized object.
     */
    public void setDeserializerCallback(DeserializerCallback<T> callback);

    /**
     * Gets the current callback instance.
     *
     * @return
     *  The current callback, or null if was not been set yet.
     */
    public DeserializerCallback<T> getDeserializerCallback();
}
