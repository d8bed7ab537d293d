package cigb.client.data;

import java.util.Collection;

/**
 * This interface offer methods to set up informations about the set of nodes
 * and edges which will be contained in an network and the title of the network in construction.
 * This objects represent a data specification required to create a new network.
 */
public interface NetworkCreationSpec {

    public String getTitle();
    /**
     * The setters accept any collection of node or edge subtypes, because of the wildcard types.
     */
    public Collection<? extends BisoNode> getNodes();
    public void setNodes(Collection<? extends BisoNode> nodes);
    public Collection<? extends BisoEdge> getEdges();
    public void setEdges(Collection<? extends BisoEdge> edges);

    public void setTitle(String title);

}
