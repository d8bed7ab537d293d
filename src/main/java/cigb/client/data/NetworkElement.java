package cigb.client.data;

import cigb.client.data.util.Indexable;
import cigb.data.BisoData;
import cigb.data.bio.BioData;

/**
 * A network element is anyone data type representing a BISOSOFT network that can be created.
 * Basicly, that network is represented by two base components, namely, {@code nodes} and
 * {@code edges} connecting them. Both can be used generically to represent a node or an
 * edge in any network. For each data network type, there is a bisogenet entity associated
 * to it: {@link cigb.data.bio.BioEntity node bioentity} for the nodes and
 * {@link cigb.data.bio.BioRelation edge biorelation} for the edges.
 *
 */
public interface NetworkElement<T extends BioData> extends BisoData, Indexable {
    /**
     * Gets the network to which this network data is associated to.
     * @return The network whose owns of the node.
     */
    public BisoNetwork getOwner();

    /**
     * Gets the Bioentity modeling the basic entity behaviour of the concrete network data.
     *
     * @return The bioentity associated to this network model.
     */
    public T getBioModel();
}
