package cigb.client.data;

import cigb.data.BisoDataType;
import cigb.data.bio.BioRelation;

public interface BisoEdge extends NetworkElement<BioRelation> {

    /**
     * Type tag for edges; isA returns null, so this type has no parent type.
     */
    public static final BisoDataType BisoEdgeType =  new BisoDataType() {
        public String getName() {
            return "biso.edge";
        }

        public BisoDataType isA() {
            return null;
        }
    };

    /**
     * Gets the source node of this edge.
     *
     * @return source node of this edge.
     */
    public BisoNode getSrcNode();

    /**
     * Gets the destination node of this edge.
     *
     * @return target node of this edge.
     */
    public BisoNode getDestNode();

    /**
     * Gets the adjacent node of the specified node.
     *
     * @param node One of the nodes of this edge.
     * @return The node at the other end of this edge.
     */
    public BisoNode getAdjacent(BisoNode node);

    /**
     * Gets a value indicating if this edge is direct or not.
     *
     * @return <code>true</code> if this edge is directed, <code>false</code> otherwise.
     */
    public boolean isDirected();

}
