package cigb.client.data;

import cigb.data.BisoDataType;
import cigb.data.bio.BioEntity;

import java.util.Collection;

/**
 * Nodes take a BioEntity as bio model, while edges take a BioRelation.
 */
public interface BisoNode extends NetworkElement<BioEntity> {

    /**
     * The data type identifying basic nodes.
     */
    public static final BisoDataType BisoNodeType = new BisoDataType() {
        // Type tag for nodes; isA returns null, so it has no parent type.
        public String getName() {
            return "biso.node";
        }

        public BisoDataType isA() {
            return null;
        }
    };

    /**
     * Returns the degree of this node.
     *
     * @return Degree of this node.
     */
    public int degree();

    /**
     * @return The edges incident to this node.
     */
    public Collection<? extends BisoEdge> getIncidentEdges();

    /**
     * The node is responsible to carry out the necessary actions/validations
     * required in order to keep the logic related to the definiton of his
     * object topology.
     *
     * @param e Incident edge to remove.
     */
    public void removeIncidentEdge(BisoEdge e);

}
