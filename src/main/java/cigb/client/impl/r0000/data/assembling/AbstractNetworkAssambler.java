/*
 * Base for network assemblers that keeps the data factory given at construction, for subclasses to
 * build nodes, edges and networks with.
 */
package cigb.client.impl.r0000.data.assembling;

import cigb.client.data.BisoDataFactory;
import cigb.client.data.assembling.NetworkAssembler;

/**
 * Base class for network assemblers.
 */
public abstract class AbstractNetworkAssambler<T> implements NetworkAssembler<T>
{
    private final BisoDataFactory m_factory;

    public AbstractNetworkAssambler(BisoDataFactory factory)
    {
        m_factory = factory;
    }

    public BisoDataFactory getDataFactory()
    {
        return m_factory;
    }
}
