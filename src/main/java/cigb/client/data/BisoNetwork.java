package cigb.client.data;

import cigb.client.data.event.NetworkEvent;
import cigb.data.BisoData;
import cigb.data.BisoDataType;
import cigb.data.bio.BioEntity;
import cigb.data.bio.BioRelation;
import cigb.data.bio.BioRelationType;
import cigb.event.BisoEventListener;
import cigb.exception.InvalidOperationException;

import java.util.Collection;
import java.util.Iterator;

/**
 * <p>
 * A bisosoft network. Some methods of this interface are declared as
 * "{@link BisoNetwork.OperationsBatch OperationsBatch} aware" because those
 * can be started from such object.
 * </p>
 * <p>
 * Such methods use a {@link BisoNetwork.OperationsBatch OperationsBatch} object to
 * carry out operations which modifies the model in order to keep tracking of
 * model changes.
 * </p>
 * <p>
 * The operations batch can be created from
 * {@link BisoNetwork#createOpertionsBatch createOpertionsBatch} method and is
 * finished by invoking its
 * {@link BisoNetwork.OperationsBatch#terminate terminate} method.
 * </p>
 */
public interface BisoNetwork extends BisoData {
    /**
     * Type tag for networks; isA returns null, so it has no parent type.
     */
    public static final BisoDataType BisoNetworkType = new BisoDataType() {
        public String getName() {
            return "biso.network";
        }

        public BisoDataType isA() {
            return null;
        }
    };

    /**
     * Title given when the network was created, directly or through a NetworkCreationSpec.
     */
    public String getTitle();

    /**
     * Adds the given node to the graph.
     *
     * @return The added node.
     */
    public BisoNode addNode(BisoNode n);

    /**
     * Batch-aware form. The change is registered in the batch and reported to listeners only when
     * terminate is called, so a batch that is never terminated leaves its changes unreported.
     * Batches are not thread safe.
     */
    public BisoNode addNode(BisoNode n, OperationsBatch batch);

    /**
     * Several nodes may carry the same bio entity id, so the result is a collection.
     */
    public Collection<? extends BisoNode> searchNodesByEntityId(String bioEntityId);

    public BisoNode getNode(String id);

    public int getNodesCount();

    /**
     * Throws InvalidOperationException when the node cannot take the given bio model.
     */
    public void setAssociation(BisoNode n, BioEntity bioModel) throws InvalidOperationException;

    public void updateDbCache(DbCache dbCache);

    /**
     * Returns all nodes in this graph.
     *
     * @return A list of all nodes in this graph.
     */
    public Collection<? extends BisoNode> getAllNodes();

    public Iterator<? extends BisoNode> nodesIterator();

    /**
     * An id can match more than one edge, so this returns a collection.
     */
    public Collection<? extends BisoEdge> getEdge(String id);

    public BisoEdge addEdge(BisoEdge e);

    /**
     * Batch-aware form of addEdge, with the same terminate rule as addNode.
     */
    public BisoEdge addEdge(BisoEdge e, OperationsBatch batch);

    public void setAssociation(BisoEdge e, BioRelation bioModel) throws InvalidOperationException;

    public Collection<? extends BisoEdge> getAllEdges();

    /**
     * Returns one edge matched by relation type; getEdges below returns every edge between the
     * nodes, filtered by direction.
     */
    public BisoEdge getEdge(BisoNode source, BisoNode target, BioRelationType type);

    /**
     * With directed true only edges from source to target are wanted; otherwise both directions.
     */
    public Collection<? extends BisoEdge> getEdges(BisoNode source, BisoNode target, boolean directed);

    public Iterator<? extends BisoEdge> edgesIterator();

    public int getEdgesCount();

    /**
     * Returns all nodes connected to one a given node.
     *
     * @param n Node of this graph.
     * @return A list of nodes neigbours of the node argument.
     */
    public Collection<? extends BisoNode> getNeighbors(BisoNode n);

    /**
     * Directed counterpart of getNeighbors: nodes with an edge into n.
     */
    public Collection<? extends BisoNode> getPredecessors(BisoNode n);

    /**
     * Nodes reached by edges leaving n.
     */
    public Collection<? extends BisoNode> getSuccessors(BisoNode n);

    /**
     * Gets the edges connected to the specifed node.
     *
     * @param n Node to get edges from it.
     * @return The list of edges incident to this nodes.
     */
    public Collection<? extends BisoEdge> getIncidentEdges(BisoNode n);

    /**
     * Returns a list containing the edges incoming to the given node.
     *
     * @param n Node whose input edges will be retrieved.
     * @return List of edges.
     */
    public Collection<? extends BisoEdge> getInEdges(BisoNode n);

    /**
     * Returns the out edges from a given node.
     *
     * @param n Node whose output edges will be retrieved.
     * @return The list of out edges from node n.
     */
    public Collection<? extends BisoEdge> getOutEdges(BisoNode n);

    /**
     * Receives every network event; use the typed overload to receive only one event class.
     */
    public void addNetworkEventListener(BisoEventListener<NetworkEvent> l);

    public void removeNetworkEventListener(BisoEventListener<NetworkEvent> l);

    /**
     * The listener receives only events of eventType; it may accept any supertype of that class.
     */
    public <T extends NetworkEvent> void addNetworkEventListener(BisoEventListener<? super T> l, Class<T> eventType);

    /**
     * Must be called with the same event class that was used to register the listener.
     */
    public <T extends NetworkEvent> void removeNetworkEventListener(BisoEventListener<? super T> l, Class<T> eventType);

    /**
     * It creates a new operations batch instance for register the operations
     * made just after its creation time.
     *
     * @return A new operations batch instance.
     */
    public OperationsBatch createOpertionsBatch();

    /**
     * An operations batch allows to register a set of operations which are made
     * by the invocation of the methods of a {@link BisoNetwork} object in order
     * to control the life time of those and manage operations as atomic.
     * <p/>
     * It is not thread safe and must be done by the container which uses it.
     */
    public interface OperationsBatch {
        /**
         * It ends the operation notifying to the events manager the invoked
         * operations.
         */
        public void terminate();

        /**
         * A flag indicating if this operation has been finalized or not.
         *
         * @return <code>true</code> if this operation has finished,
         *         <code>false</code>otherwise.
         */
        public boolean isTerminated();

        /**
         * Registers the termination of a network operation with the information
         * required about it.
         *
         * @param networkOpDetails Information about the operation made such the
         *                         new value after the operation.
         * @param eventName        Descrpition of this network operation.
         */
        public void register(Object networkOpDetails, String eventName);
    }

}
