package cigb.app.cytoscape.impl.r0000.data;

import cigb.client.data.NetworkElement;

import java.util.Collection;

/**
 * Manages potential conflict between an insertion of a set of elements to an
 * existing collection of elements
 */
public interface ConflictResolver<T extends NetworkElement<?>>
{
    /**
     * Implementations decide what to do with the collection; resolution carries the choices.
     */
    public void resolveConflicts(Collection<T> collection, Collection<String> resolution);
}
