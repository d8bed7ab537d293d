package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.DeserializationContext;
import cigb.bisogenet.client.impl.deserializing.DeserializerCallback;
import cigb.data.DataAnnotationSet;

import org.xml.sax.Attributes;

/**
 * An XmlDataDeserializer to handle annotation elements. Use it to avoid re-reading
 * the implementation code inside all "carrier" objects such as edges or nodes.
 *
 * @param <T>
 *  The type (typically a DbItem) of the items to annotate.
 */
public class AnnotationDeserializer<T> extends XmlDataDeserializer<DataAnnotationSet<T>> {

    /**
     * Appends each deserialized item to the DataAnnotationSet that readXmlElement placed in the
     * context, so that element must have been read first.
     */
    protected DeserializerCallback<T> m_addItemAction = new DeserializerCallback<T>() {

        public void onComponentDeserialized(DeserializationContext ctxt, T dbItem) {
            DataAnnotationSet<T> annot = getData(ctxt);
            annot.add(dbItem);
        }
    };

    /**
     * Creates a new deserializer with the specified name and onDeserializedAction.
     */
    public AnnotationDeserializer(String name, DeserializerCallback<DataAnnotationSet<T>> onDeserializedAction) {
        super(name, onDeserializedAction);
    }

    /**
     * Creates a new deserializer with the specified name and a null onDeserializedAction.
     */
    public AnnotationDeserializer(String name) {
        super(name);
    }

    /**
     * Creates a new deserializer with a default name and the specified onDeserializedAction.
     */
    public AnnotationDeserializer(DeserializerCallback<DataAnnotationSet<T>> onDeserializedAction) {
        super(onDeserializedAction);
    }

    /**
     * Makes the deserializer aware of an annotated element at any nesting level.
     *
     * @param ctxt
     *  The current deserialization context. A fresh DataAnnotationSet must be placed in the
     *  context data field.
     */
    @Override
    protected void readXmlElement(DeserializationContext ctxt, String elemName, Attributes attributes) {

        // Let's set a new empty annotation list for the next annotation
        DataAnnotationSet<T> emptyAnnotationList = new DataAnnotationSet<T>();
        // A new set for each annotation element, so items from an earlier element never carry over
        // into this one.
        ctxt.setData(emptyAnnotationList);
    }

    /**
     * An annotation element can't have text directly under it,
     * so if any text appears, we should indicate something is
     * truly wrong. For now, do nothing.
     *
     */
    @Override
    public void readXmlText(DeserializationContext ctxt, String text) {
        // Does nothing.
    }
}
