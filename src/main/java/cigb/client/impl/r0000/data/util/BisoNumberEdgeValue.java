package cigb.client.impl.r0000.data.util;

import cigb.client.data.BisoEdge;
import cigb.client.data.util.util.BisoSparseEdge;
import cigb.client.impl.r0000.data.BisoRelationType;

import edu.uci.ics.jung.graph.ArchetypeEdge;
import edu.uci.ics.jung.graph.decorators.NumberEdgeValue;

/**
 * Edge weights for JUNG algorithms, using the same rule as AllShortestPathsAlgorithm's default
 * calculator.
 */
public class BisoNumberEdgeValue implements NumberEdgeValue {

    public Number getNumber(ArchetypeEdge archetypeEdge) {
        if(archetypeEdge instanceof BisoSparseEdge) {
            BisoEdge edge = ((BisoSparseEdge)archetypeEdge).getBisoEdge();
            // calculate distance based on the number of steps only;
            // encoding relations are treated as having 0 impact on distance
            if(edge.getBioModel().getType() == BisoRelationType.Encoding)
                return 0;
            else
                return 1;
        }
        // Edges not wrapping a biological relation cost one step.
        return 1;
    }

    /**
     * Weights are derived from the relation type, so setting a value has no effect.
     */
    public void setNumber(ArchetypeEdge archetypeEdge, Number number) {
        // do nothing
    }
}
