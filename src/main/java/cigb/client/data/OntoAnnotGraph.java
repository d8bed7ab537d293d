package cigb.client.data;

import cigb.client.data.event.OntoAnnotGraphChangedEvent;
import cigb.data.bio.BisoOntology;
import cigb.data.bio.BisoOntologyTerm;
import cigb.event.BisoEventListener;

import java.util.Collection;

/**
 * Graph of ontology term nodes, each tracking the network elements annotated with its term.
 */
public interface OntoAnnotGraph<T extends BisoOntologyTerm> {

    public abstract void addChangeListener(BisoEventListener<OntoAnnotGraphChangedEvent> l);

    public abstract void removeChangeListener(BisoEventListener<OntoAnnotGraphChangedEvent> l);

    /**
     * Gets the root node of this graph.
     */
    public abstract OntoAnnotNode<T> getRootNode();

    /**
     * The ontology element is taken as Object; removeAssociation must be given the same element to
     * undo it.
     */
    public abstract void addAssociation(Object ontoElem, NetworkElement<?> associated);

    /**
     * Removes the given element from the elements associated to the
     * ontology element.
     *
     * @param ontoElem
     * @param associated
     */
    public abstract void removeAssociation(Object ontoElem, NetworkElement<?> associated);

    /**
     * Tells whether the given node represents the namespace of an annotable element.
     */
    public abstract boolean isNamespaceNode(OntoAnnotNode<T> node);

    /**
     * Gets a collection with all descendants of the given term node.
     * @param node
     * @return
     */
    public abstract Collection<OntoAnnotNode<T>> getDescendants(OntoAnnotNode<T> node);

    /**
     * Returns the top level node representing the roots of the namespaces. More specifically,
     * they're the parent nodes of the three types of annotations namespaces.
     */
    public abstract Collection<? extends OntoAnnotNode<T>> getNamespaceNodes();

    /**
     * Returns the graph node that wraps the given term.
     */
    public abstract OntoAnnotNode<T> getNode(T go);

    /**
     * Gets a ontology whose elements are used as annotation for nodes and edges in the
     * associated network.
     * @return A biso ontology instance.
     */
    public abstract BisoOntology<T> getOntology();

    public abstract void setOntology(BisoOntology<T> ontology);

    /**
     * Sets the network behaving as the field annotate by this bisoanotable object.
     * @param network Annotated network by this object.
     */
    public abstract void setNetwork(BisoNetwork network);

    /**
     * Gets the network to to annotate. This is the network whose element's data fields are
     * labeled with ontological tags from the
     * {@link #getOntology() annotating ontology}.
     * @return The network whoe nodes and/or edges fields are annotated with terms
     * from the annotating ontology.
     */
    public abstract BisoNetwork getBisoNetwork();

    /**
     *
     * @param nodeReader
     * @param edgeReader
     */
    public abstract void setAnnotationReaders(OntoAnnotationReader<T, BisoNode> nodeReader, 
            OntoAnnotationReader<T, BisoEdge> edgeReader);

    public abstract OntoAnnotationReader<T, BisoNode> getNodeAnnotationReader();

    public abstract OntoAnnotationReader<T, BisoEdge> getEdgeAnnotationReader();

    /**
     * Returns the namespace node that the given node belongs under.
     */
    public abstract OntoAnnotNode<T> getNamespaceNode(OntoAnnotNode<T> anonNode);

    /**
     * A node can have several parents, so the same descendant may be reached through more than one
     * path.
     */
    public interface OntoAnnotNode<T extends BisoOntologyTerm> {

        /**
         * There can be many kind of objects to annotate but it is possible
         * to use a sub-class of that top class (whatever it be) to store an list of them.
         * @return
         */
        public abstract Collection<? extends NetworkElement<?>> getAssociations();

        /**
         * Number of elements directly associated to this node.
         * @return
         */
        public abstract int getDirectAssociationsCount();

        /**
         * The ontology term this node wraps.
         */
        public abstract T getOntologyTerm();

        public abstract Collection<? extends OntoAnnotNode<T>> getParents();

        public abstract Collection<? extends OntoAnnotNode<T>> getChildren();

        public abstract Collection<? extends OntoAnnotEdge<T>> getOutEdges();

        /**
         * Counts match the sizes of getParents and getChildren without building the collections.
         */
        public abstract int getParentsCount();

        public abstract Collection<? extends OntoAnnotEdge<T>> getInEdges();

        public abstract int getChildrenCount();
    }

    /**
     * Directed from source to dest; the tag labels the relation between the two terms.
     */
    public interface OntoAnnotEdge<T extends BisoOntologyTerm> {

        public abstract OntoAnnotNode<T> getSource();

        public abstract OntoAnnotNode<T> getDest();

        public abstract String getTag();
    }

}
