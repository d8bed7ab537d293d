/*
 * Tracks nested deserialization with two fixed-size stacks: one of active deserializers and one of
 * data slots, where a data slot is pushed only for deserializers that reserve space.
 * enterSubcontext and exitSubcontext push and pop in the same way, so calls must be paired, and
 * setData and getData act on the top data slot. A child deserializer is looked up in the shared
 * DeserializationTree under the current deserializer, falling back to that deserializer's default.
 */
package cigb.bisogenet.client.impl.deserializing.xml;

import cigb.bisogenet.client.impl.deserializing.ComplexDataDeserializer;
import cigb.bisogenet.client.impl.deserializing.DeserializationContext;

public class XmlDeserializationContext
    extends DeserializationContext
{
    /**
     * Both stacks hold 20 entries, so entering a 21st nested level throws
     * ArrayIndexOutOfBoundsException.
     */
    public final int MAX_STACK_DEPTH = 20;

    public XmlDeserializationContext( DeserializationTree deserTree )
    {
        m_deserializationTree = deserTree;
    }

    final void enterSubcontext( ComplexDataDeserializer deser )
    {
        XmlDataDeserializer xmlDeser = (XmlDataDeserializer)deser;
        // The cursors start at -1, so the first entry lands at index 0; the new slot starts as
        // null so no earlier data leaks into it.
        m_deserStack[++m_deserStackCursor] = xmlDeser;
        if( xmlDeser.reserveDataSpace() )
            m_dataStack[++m_dataStackCursor] = null;
    }

    final ComplexDataDeserializer getDeserializer( String name )
    {
        XmlDataDeserializer currDeser =
            (XmlDataDeserializer)getCurrentDeserializer();
        XmlDataDeserializer deser = (XmlDataDeserializer)
            m_deserializationTree.getDeserializer(
                currDeser, name );
        if( deser == null )
            deser = currDeser.getDefaultDeserializer();
        return deser;
    }

    public final ComplexDataDeserializer getCurrentDeserializer()
    {
        if( m_deserStackCursor < 0 )
            return null;
        return m_deserStack[m_deserStackCursor];
    }

    final void exitSubcontext()
    {
        XmlDataDeserializer currDeser =
            (XmlDataDeserializer)getCurrentDeserializer();
        if( currDeser != null )
        {
            --m_deserStackCursor;
            // Pops a data slot only if one was pushed for this deserializer, which keeps the two
            // stacks aligned; with an empty stack nothing happens.
            if( currDeser.reserveDataSpace() )
                --m_dataStackCursor;
        }
    }

    public void setData( Object data )
    {
        // With no data slot the value is silently dropped.
        if( m_dataStackCursor >= 0 )
            m_dataStack[m_dataStackCursor] = data;
    }

    public <T> T getData()
    {
        if( m_dataStackCursor < 0 )
            return null;
        return (T)m_dataStack[m_dataStackCursor];
    }

    private static class DeserRegister
    {
        DeserRegister( XmlDataDeserializer deser, Object data )
        {
            this.deser = deser;
            this.data = data;
        }

        public XmlDataDeserializer deser;
        public Object data;
    }

    private XmlDataDeserializer[] m_deserStack =
        new XmlDataDeserializer[MAX_STACK_DEPTH];
    private int m_deserStackCursor = -1;
    private Object[] m_dataStack = new Object[MAX_STACK_DEPTH];
    private int m_dataStackCursor = -1;

    private DeserializationTree m_deserializationTree;
}
