/*
 * Maintains a graph of ontology terms that annotate the nodes and edges of a network, so that each
 * term node can report every network element associated with it or with any of its descendants.
 * Term nodes are created lazily: when an element is first associated with a term, the node for
 * that term and any missing ancestors are built up to a synthetic root, and each term maps to one
 * node in a shared table. A listener on the network keeps the associations in step as nodes and
 * edges are added or removed, and change listeners receive events for every structural change. The
 * network and ontology are set first; after a network or reader change, reload must be called to
 * repopulate.
 */
package cigb.client.impl.r0000.data;

import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;
import cigb.client.data.NetworkElement;
import cigb.client.data.OntoAnnotGraph;
import cigb.client.data.OntoAnnotationReader;
import cigb.client.data.event.NetworkResizedEvent;
import cigb.client.data.event.OntoAnnotGraphChangedEvent;
import cigb.client.impl.r0000.data.event.BisoEventsSupportImpl;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.data.bio.BisoOntology;
import cigb.data.bio.BisoOntologyTerm;
import cigb.event.BisoEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * A simple implementation of {@link OntoAnnotGraph}. Implementation
 * supports retrieving of all descendant associated elements for an
 * annotation node.
 *
 */
public class DefaultOntoAnnotGraph<T extends BisoOntologyTerm>
    implements OntoAnnotGraph<T>
{
    /**
     * Every element passed to addAssociation must have this network as its owner. The resize
     * listener is attached only to this network.
     */
    private BisoNetwork m_network;
    private BisoOntology<T> m_ontology;
    /**
     * Synthetic parent of every namespace node, with a null term, so it never appears in the term
     * table. It is created lazily by load or expandPathToRoot and is discarded only by
     * clear(true).
     */
    private DefaultOntoAnnotNode m_rootNode;
    /**
     * Nodes whose term has no parent relationships, each attached directly under the root.
     * getNamespaceNodes hands out this live collection.
     */
    private Collection<OntoAnnotNode<T>> m_nsTermNodes
        = new LinkedList<OntoAnnotNode<T>>();
    /**
     * Holds one node per term; a term is present only while its node exists in the graph. Entries
     * are added by expandPathToRoot and dropped by removeEmptyLeaf or clear.
     */
    private Map<T, DefaultOntoAnnotNode> m_termstoNodeTbl
        = new HashMap<T, DefaultOntoAnnotNode>();
    /**
     * A null reader disables that side: load skips those elements and the resize listener ignores
     * events for them.
     */
    private OntoAnnotationReader<T, BisoNode> m_nodesAnnotReader;
    private OntoAnnotationReader<T, BisoEdge> m_edgesAnnotReader;

    private BisoEventsSupportImpl m_evntMnger = new BisoEventsSupportImpl();

    /**
     * Edges point upward: src is the child term node and dest is the parent. A node's out-edges
     * therefore lead to its parents, and its in-edges come from its children.
     */
    private class DefaultOntoAnnotEdge implements OntoAnnotEdge<T>
    {
        public final OntoAnnotNode<T> src;
        public final OntoAnnotNode<T> dest;
        public final String relTag;

        DefaultOntoAnnotEdge(
            OntoAnnotNode<T> src, OntoAnnotNode<T> dest, String tag)
        {
            this.src = src;
            this.dest = dest;
            this.relTag = tag;
        }

        @Override
        public String toString() {
            return dest.toString();
        }

        public OntoAnnotNode<T> getSource() {
            return src;
        }
        
        public OntoAnnotNode<T> getDest() {
            return dest;
        }

        public String getTag() {
            return relTag;
        }
    }

    /**
     * Keeps associations in step with network changes, and ignores every event until an ontology
     * is set.
     */
    private final BisoEventListener<NetworkResizedEvent> m_netRszHndlr =
        new BisoEventListener<NetworkResizedEvent>()
    {
        public void onBisoEvent(NetworkResizedEvent evnt) {
            if (m_ontology == null) {
                return;
            }

            // Flag 3 routes the event to node handling and flag 12 to edge handling. Both branches
            // can run for the same event, and each also needs its matching reader.
            if (evnt.is((byte) 3) &&
                m_nodesAnnotReader != null)
            {
                onNodesResized(evnt);
            }

            if (evnt.is((byte) 12) &&
                m_edgesAnnotReader != null)
            {
                onEdgesResized(evnt);
            }
        }
    };

    /** Default empty constructor */
    public DefaultOntoAnnotGraph() {}

    /**
     * Constructor with all parameters.
     *
     * @param network the BisoNetwork
     * @param ontology the ontology structures to map network elements
     * @param nodesAnnotReader elements reader of mapping annotation for nodes
     * @param edgesAnnotReader elements reader of mapping annotation for edges
     */
    public DefaultOntoAnnotGraph(
        BisoNetwork network,
        BisoOntology<T> ontology,
        OntoAnnotationReader<T, BisoNode> nodesAnnotReader,
        OntoAnnotationReader<T, BisoEdge> edgesAnnotReader)
    {
        // setNetwork runs while m_network is still null, so it only registers the listener and
        // clears nothing. load then builds the initial graph without firing events.
        setNetwork(network);
        m_ontology = ontology;
        m_nodesAnnotReader = nodesAnnotReader;
        m_edgesAnnotReader = edgesAnnotReader;

        load();
    }

    /**
     * Passing the current network is a no-op. Switching networks detaches the listener from the
     * old one and runs clear(false), which keeps the root but fires a removal event. No load
     * follows, so reload must be called to rebuild the graph from the new network.
     */
    public final void setNetwork(BisoNetwork network) {
        if (m_network == network) {
            return;
        }

        if (m_network != null) {
            m_network.removeNetworkEventListener(m_netRszHndlr,
                                                 NetworkResizedEvent.class);
            // remove all loaded nodes. A reload must be issued
            // with the new network and the ontology to repopulate
            this.clear(false);
        }

        m_network = network;
        if (m_network != null) {
            m_network.addNetworkEventListener(m_netRszHndlr,
                                              NetworkResizedEvent.class);
        }
    }

    public BisoNetwork getBisoNetwork() {
        return m_network;
    }

    @SuppressWarnings("unchecked")
    private void onNodesResized(NetworkResizedEvent event) {
        // For each element, the reader returns its terms; a null result skips that element. With
        // flag 1 every term is associated through the notifying addAssociation; otherwise every
        // term is dissociated, which may prune empty nodes. The reader must still yield terms for
        // an element that is being removed.
        Collection<? extends BisoNode> rszNodes
            = event.getResizingNodes();
        if (rszNodes != null) {
            for (BisoNode rszNode: rszNodes) {
                Collection<? extends T> terms =
                    m_nodesAnnotReader.readTerms(rszNode, m_ontology);
                if (terms == null) {
                    continue;
                }
                if (event.is((byte) 1)) {
                    for (BisoOntologyTerm term: terms)
                        addAssociation(term.getId(), rszNode);
                }
                else {
                    for (BisoOntologyTerm term: terms) {
                        removeAssociation(term.getId(), rszNode);
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void onEdgesResized(NetworkResizedEvent event) {
        // Mirrors onNodesResized for edges, with flag 4 selecting addition and anything else
        // removal.
        Collection<? extends BisoEdge> rszEdges
            = event.getResizingEdges();
        if (rszEdges != null) {
            for (BisoEdge rszEdge: rszEdges) {
                Collection<? extends T> terms =
                    m_edgesAnnotReader.readTerms(rszEdge, m_ontology);

                if (terms == null) {
                    continue;
                }

                if (event.is((byte) 4)) {
                    for (BisoOntologyTerm term: terms)
                        addAssociation(term.getId(), rszEdge);
                }
                else {
                    for (BisoOntologyTerm term: terms) {
                        removeAssociation(term.getId(), rszEdge);
                    }
                }
            }
        }
    }

    public OntoAnnotationReader<T, BisoEdge> getEdgeAnnotationReader() {
        return m_edgesAnnotReader;
    }

    public OntoAnnotationReader<T, BisoNode> getNodeAnnotationReader() {
        return m_nodesAnnotReader;
    }

    /**
     * The comparison is by identity on both readers. If either reader was set before, clear(false)
     * drops all term nodes but keeps the root. Nothing is reloaded here.
     */
    public void setAnnotationReaders(
        OntoAnnotationReader<T, BisoNode> nodesAnnotReader,
        OntoAnnotationReader<T, BisoEdge> edgesAnnotReader)
    {
        // nothing todo
        if (m_nodesAnnotReader == nodesAnnotReader &&
            m_edgesAnnotReader == edgesAnnotReader)
        {
            return;
        }

        if (m_nodesAnnotReader != null || m_edgesAnnotReader != null) {
            // remove all loaded nodes. A reload must be issued
            // with the new network and the ontology to repopulate
            this.clear(false);
        }

        m_nodesAnnotReader = nodesAnnotReader;
        m_edgesAnnotReader = edgesAnnotReader;
    }

    public OntoAnnotNode<T> getRootNode() {
        return m_rootNode;
    }
    
    /**
     * Asks the ontology for the namespace term of the node's term. The result is null when the
     * ontology finds none, or when that namespace term currently has no node because nothing under
     * it is annotated.
     */
    public OntoAnnotNode<T> getNamespaceNode(OntoAnnotNode<T> node) {
        T rootTerm = m_ontology.searchNamespace(node.getOntologyTerm());
        if (rootTerm != null) {
            return m_termstoNodeTbl.get(rootTerm);
        }
        return null;
    }

    public boolean isNamespaceNode(OntoAnnotNode<T> node) {
        return m_nsTermNodes.contains(node);
    }

    /**
     * clear(true) discards the root, and load builds a new one when a reader is set. The single
     * event then reports the new root as a modified node, with no new-node list.
     */
    public void reload() {
        if (m_ontology != null) {
            this.clear(true);
        }

        load();

        fireNodesAddedEvent(null, Arrays.<OntoAnnotNode<T>>asList(m_rootNode));
    }

    // do not fire events here
    private void load() {
        if (m_network == null || m_ontology == null) {
            return;
        }

        if (m_nodesAnnotReader != null) {
            if (m_rootNode == null) {
                m_rootNode = new RootTermNode(m_ontology.getName());
            }

            Collection<? extends BisoNode> nodes = m_network.getAllNodes();

            for (BisoNode node: nodes) {
                Collection<? extends T> terms =
                    m_nodesAnnotReader.readTerms(node, m_ontology);

                if (terms == null) {
                    continue;
                }

                for (T term: terms) {
                    addAssociation(term.getId(), node, false);
                }
            }
        }

        if (m_edgesAnnotReader != null)
        {
            if (m_rootNode == null) {
                m_rootNode = new RootTermNode(m_ontology.getName());
            }

            Collection<? extends BisoEdge> edges = m_network.getAllEdges();

            for (BisoEdge edge: edges) {
                Collection<? extends T> terms =
                    m_edgesAnnotReader.readTerms(edge, m_ontology);

                if (terms == null) {
                    continue;
                }

                for (T term: terms) {
                    addAssociation(term.getId(), edge, false);
                }
            }
        }
    }

    /**
     * Public entry point, used by the resize listener; it always notifies listeners of newly
     * created nodes.
     */
    public void addAssociation(Object termId, NetworkElement<?> netElem) {
        addAssociation(termId, netElem, true);
    }

    private void addAssociation(
        Object termId, NetworkElement<?> netElem, boolean notify)
    {
        // Rejects elements of any other network before looking up the term, so a foreign element
        // causes no change at all.
        if (netElem.getOwner() != m_network) {
            throw new IllegalArgumentException(
                "Illegal association of an external Network Element");
        }

        // searchTerm may return null for an unknown id. Such an id is logged and ignored, as in
        // removeAssociation.
        T term = m_ontology.searchTerm(termId);
        if (term == null) {
            BisoLogger.log(Level.WARNING,
                           "Trying to add a non existing ontology term: " +
                           termId);
            return;
        }

        DefaultOntoAnnotGraph<T>.DefaultOntoAnnotNode
            termNode = m_termstoNodeTbl.get(term);

        // Only a term without a node triggers expansion. For an existing node, the element is
        // simply appended to it and no event is fired, since the graph shape does not change.
        if (termNode == null) {
            Collection<OntoAnnotNode<T>> modifiedNodes
                = new LinkedList<OntoAnnotNode<T>>();
            Collection<OntoAnnotNode<T>> inserterNodes
                = new HashSet<OntoAnnotNode<T>>();

            // Example: C has parent B, B has parent A, A has none, and none has a node. Expansion
            // creates A under the root, then B, then C, giving inserterNodes {A,B,C} and an empty
            // modifiedNodes. Adding D, also a child of B, later gives inserterNodes {D} and
            // modifiedNodes {B}.
            termNode = expandPathToRoot(term, modifiedNodes, inserterNodes);
            
            if (notify && !inserterNodes.isEmpty()) {
                fireNodesAddedEvent(inserterNodes, modifiedNodes);
            }
        }

        termNode.addElement(netElem);
    }

    /**
     * Builds the node for a term and recursively builds any parent that lacks a node before
     * linking to it. A term enters the table only after all of its parents are linked. A null
     * parent relationship collection marks a namespace term.
     */
    private DefaultOntoAnnotNode expandPathToRoot(
        T term, Collection<OntoAnnotNode<T>> modifiedNodes,
        Collection<OntoAnnotNode<T>> newNodes)
    {
        final DefaultOntoAnnotNode termNode =
            new DefaultOntoAnnotNode(term);

        // look for his parents and create the link...
        Collection<? extends BisoOntology.TermsRelationship<T>> parentRels
            = m_ontology.getParentsRel(term);

        if (parentRels == null) { // root element
            if (m_rootNode == null) {
                m_rootNode = new RootTermNode(m_ontology.getName());
            }
            m_rootNode.addChild(termNode, null);
            m_nsTermNodes.add(termNode);
        }
        else {
            for (BisoOntology.TermsRelationship<T> parentRel: parentRels) {
                T parentTerm = parentRel.destTerm;

                DefaultOntoAnnotNode
                    parentTermNode = m_termstoNodeTbl.get(parentTerm);

                if (parentTermNode == null) {
                    parentTermNode = expandPathToRoot(parentTerm,
                                                      modifiedNodes,
                                                      newNodes);
                }
                else {
                    // A parent created earlier in this same expansion is already reported as new
                    // and must not also appear as modified. Example: C has parents B1 and B2, both
                    // children of A. A is created via B1, so when B2 finds A it is left out of
                    // modifiedNodes.
                    if (!newNodes.contains(parentTermNode)) {
                        modifiedNodes.add(parentTermNode);
                    }
                }
                termNode.addParent(parentTermNode, parentRel);
            }
        }

        m_termstoNodeTbl.put(term, termNode);
        newNodes.add(termNode);

        return termNode;
    }

    /**
     * Unknown terms and terms without a node are logged and ignored. A node is pruned only when it
     * has neither children nor direct elements left after the removal.
     */
    public void removeAssociation(Object termId,
                                  NetworkElement<?> netElem)
    {
        T term = m_ontology.searchTerm(termId);
        if (term == null) {
            BisoLogger.log(Level.WARNING,
                           "Trying to remove a non existing ontology term: " +
                           termId);
            return;
        }

        DefaultOntoAnnotGraph<T>.DefaultOntoAnnotNode
            termNode = m_termstoNodeTbl.get(term);

        if (termNode == null) {
            BisoLogger.log(Level.WARNING,
                           "Trying to remove non existing annotation node " +
                           "for ontology term: " + termId);
            return;
        }

        // removeElement drops one occurrence of the element, so an element added twice stays
        // listed until it is removed twice.
        termNode.removeElement(netElem);

        if (termNode.getChildrenCount() == 0 &&
            termNode.getDirectAssociationsCount() == 0)
        {
            Collection<OntoAnnotNode<T>> removedNodes
                = new LinkedList<OntoAnnotNode<T>>();
            Collection<OntoAnnotNode<T>> modifiedNodes
                = new HashSet<OntoAnnotNode<T>>();
            removeEmptyLeaf(termNode, removedNodes, modifiedNodes);

            // removedNodes is never empty once removeEmptyLeaf has run, so a pruning always fires
            // one removal event. That event lists the removed nodes together with the surviving
            // parents that lost a child.
            if (!removedNodes.isEmpty()) {
                fireNodesRemovedEvent(removedNodes, modifiedNodes);
            }
        }
    }

    /**
     * Removes an empty node from the ontology-map and his parents chain
     * if were empty nodes.
     * 
     * @param termNode the empty node to remove
     */
    private void removeEmptyLeaf(
        DefaultOntoAnnotGraph<T>.DefaultOntoAnnotNode termNode,
        Collection<OntoAnnotNode<T>> removedNodes,
        Collection<OntoAnnotNode<T>> modifiedNodes)
    {
        // Cascades upward: each parent left without children and without direct elements is
        // removed too. The root is never removed this way.
        removedNodes.add(termNode);
        m_nsTermNodes.remove(termNode);

        // a removed node must never be listed as modified one
        modifiedNodes.remove(termNode);
        m_termstoNodeTbl.remove(termNode.getOntologyTerm());

        for (OntoAnnotEdge<T> edge: termNode.getOutEdges()) {
            DefaultOntoAnnotGraph<T>.DefaultOntoAnnotNode
                parent = (DefaultOntoAnnotGraph<T>.DefaultOntoAnnotNode)
                    edge.getDest();
            parent.removeChildRel(edge);

            if (parent != m_rootNode &&
                parent.getDirectAssociationsCount() == 0 &&
                parent.getChildrenCount() == 0)
            {
                removeEmptyLeaf(parent, removedNodes, modifiedNodes);
            }
            else {
                modifiedNodes.add(parent);
            }
        }
    }

    public Collection<? extends OntoAnnotNode<T>> getNamespaceNodes() {
        return m_nsTermNodes;
    }

    /**
     * Returns a new set of every node reachable through child edges. The starting node is not
     * included unless the graph loops back to it.
     */
    public Collection<OntoAnnotNode<T>>
        getDescendants(OntoAnnotGraph.OntoAnnotNode<T> node)
    {
        Collection<OntoAnnotNode<T>> descendantNodes
            = new HashSet<OntoAnnotNode<T>>();
        getDescendants(node, descendantNodes);
        return descendantNodes;
    }

    private void getDescendants(
        OntoAnnotGraph.OntoAnnotNode<T> term,
        Collection<OntoAnnotNode<T>> descendants)
    {
        Collection<? extends OntoAnnotEdge<T>>
            inEdges = term.getInEdges();
        if (inEdges != null) {
            for (OntoAnnotEdge<T> inEdge: inEdges) {
                OntoAnnotNode<T> childNode = inEdge.getSource();
                // A HashSet add returns false for a node already collected. A descendant reachable
                // through several parents is therefore walked only once.
                if (descendants.add(childNode)) {
                    getDescendants(childNode, descendants);
                }
            }
        }
    }

    /**
     * Passing the current ontology is a no-op. A previous ontology is cleared together with the
     * root; load then rebuilds, and the event lists the root as the new node, with no modified
     * nodes.
     */
    public void setOntology(BisoOntology<T> ontology) {
        if (m_ontology == ontology) {
            return;
        }

        if (m_ontology != null) {
            this.clear(true);
        }

        m_ontology = ontology;
        load();

        fireNodesAddedEvent(Arrays.<OntoAnnotNode<T>>asList(m_rootNode), null);
    }

    public BisoOntology<T> getOntology() {
        return m_ontology;
    }

    public OntoAnnotNode<T> getNode(T term) {
        return m_termstoNodeTbl.get(term);
    }

    public void addChangeListener(
        BisoEventListener<OntoAnnotGraphChangedEvent> eventListener)
    {
        m_evntMnger.addListener(eventListener, OntoAnnotGraphChangedEvent.class);
    }

    public void removeChangeListener(
        BisoEventListener<OntoAnnotGraphChangedEvent> eventListener)
    {
        m_evntMnger.removeListener(eventListener, OntoAnnotGraphChangedEvent.class);
    }

    /** private utility method. Fires a nodes removed event */
    private void clear(boolean removeRoot) {
        m_nsTermNodes.clear();

        Set<OntoAnnotNode<T>> allNodes =
            new HashSet<OntoAnnotNode<T>>(m_termstoNodeTbl.values());
        
        Collection<OntoAnnotNode<T>> parentNodes;

        if (removeRoot) {
            allNodes.add(m_rootNode);
            m_rootNode = null;
            parentNodes = new LinkedList<OntoAnnotNode<T>>();
        }
        else {
            parentNodes = Arrays.<OntoAnnotNode<T>>asList(
                m_rootNode);
            if (m_rootNode != null) {
                m_rootNode.m_inEdges.clear();
            }
        }

        if (!m_termstoNodeTbl.isEmpty()) {
            m_termstoNodeTbl.clear();
        }

        if (!allNodes.isEmpty() || !parentNodes.isEmpty()) {
            fireNodesRemovedEvent(allNodes, parentNodes);
        }
    }

    /**
     * Builds an event only when at least one listener is registered. Flag 2 distinguishes this
     * event from the removal event, which uses flag 1.
     */
    private void fireNodesAddedEvent(
        Collection<OntoAnnotNode<T>> newNodes,
        Collection<OntoAnnotNode<T>> modifiedTermsNodes)
    {
        if (!m_evntMnger.isEmpty()) {
            m_evntMnger.fireEvent(
                new OntoAnnotGraphChangedEvent(
                    this, (byte) 2, newNodes, modifiedTermsNodes),
                true);
        }
    }

    private void fireNodesRemovedEvent(
        Collection<OntoAnnotNode<T>> removedNodes,
        Collection<OntoAnnotNode<T>> removedNodesParents)
    {
        if (!m_evntMnger.isEmpty()) {
            m_evntMnger.fireEvent(
                new OntoAnnotGraphChangedEvent(
                    this, (byte) 1, removedNodes, removedNodesParents),
                true);
        }
    }

    /**
     * Term node of the graph. m_inEdges lead to child nodes and m_outEdges to parent nodes. m_data
     * holds the elements associated directly with this term.
     */
    private class DefaultOntoAnnotNode implements OntoAnnotNode<T> {
        protected T m_term;

        protected List<OntoAnnotEdge<T>> m_inEdges =
            new ArrayList<OntoAnnotEdge<T>>();

        protected List<OntoAnnotEdge<T>> m_outEdges =
            new ArrayList<OntoAnnotEdge<T>>();

        /**
         * Created on the first addElement and set back to null once empty, so a null value means
         * no direct elements.
         */
        private Collection<NetworkElement<?>> m_data;
        // cache the last size of annotated elements (associated)
        // with this node. To optimize cache sizing for elements list.
        private int m_annotElemsSize;
        // cache the last size of descendant annotated nodes.
        // to optimize cache sizing for visited nodes.
        private int m_descendantSize;
        
        DefaultOntoAnnotNode(T term) {
            this.m_term = term;
        }

        /**
         * Gathers the elements of this node and all its descendants into a new set, so an element
         * shared by several terms appears once. Initial capacities start at 10 and 4 and then
         * reuse the previous call's sizes; for example, a call that found 25 elements presizes the
         * next set for 25.
         */
        public Collection<? extends NetworkElement<?>> getAssociations() {
            int initialCapacity =
                (m_annotElemsSize > 0 ? m_annotElemsSize : 10);
            int desendantCapacity =
                (m_descendantSize > 0 ? m_descendantSize : 4);;
            Set<NetworkElement<?>> annotElements
                = new HashSet<NetworkElement<?>>(initialCapacity);

            // track visited descendants node to avoid looping
            Set<OntoAnnotNode<T>>
                visitedNodes = new HashSet<OntoAnnotNode<T>>(desendantCapacity);

            loadDescendantAssociations(visitedNodes, annotElements);

            // update sizes of structures...
            if (annotElements.size() != m_annotElemsSize) {
                m_annotElemsSize = annotElements.size();
            }

            if (visitedNodes.size() != m_descendantSize) {
                m_descendantSize = visitedNodes.size();
            }

            return annotElements;
        }

        public int getDirectAssociationsCount() {
            return (m_data != null ? m_data.size() : 0);
        }

        private void loadDescendantAssociations(
            Set<OntoAnnotNode<T>> visitedNodes,
            Set<NetworkElement<?>> assocElemns)
        {
            // The visited set stops a node reachable through two child paths from being walked
            // twice. Only the elements associated directly with a node are added at that node.
            if (visitedNodes.add(this)) {
                for (OntoAnnotEdge<T> inEdge: m_inEdges) {
                    DefaultOntoAnnotNode child =
                        (DefaultOntoAnnotNode)inEdge.getSource();
                    child.loadDescendantAssociations(visitedNodes, assocElemns);
                }

                if (m_data != null) {
                    assocElemns.addAll(m_data);
                }
            }
        }

        /**
         * Keeps duplicates, so the direct association count counts an element once for each
         * addition.
         */
        public void addElement(NetworkElement<?> elem) {
            if (m_data == null) {
                m_data = new LinkedList<NetworkElement<?>>();
            }
            m_data.add(elem);
        }

        public void removeElement(NetworkElement<?> data) {
            if (m_data != null) {
                m_data.remove(data);
                if (m_data.isEmpty()) {
                    m_data = null;
                }
            }
        }

        @Override
        public String toString() {
            return m_term.getName();
        }

        public T getOntologyTerm() {
            return m_term;
        }

        public Collection<? extends OntoAnnotEdge<T>> getOutEdges() {
            return m_outEdges;
        }

        public int getParentsCount() {
            return m_outEdges.size();
        }

        public Collection<? extends OntoAnnotEdge<T>> getInEdges() {
            return m_inEdges;
        }
        
        public int getChildrenCount() {
            return m_inEdges.size();
        }

        /**
         * A null relationship, used when attaching a namespace node to the root, yields an edge
         * with a null tag. Both endpoint lists are updated so that in-edges and out-edges stay
         * mirrored.
         */
        public void addChild(
            DefaultOntoAnnotGraph<T>.DefaultOntoAnnotNode childTermNode,
            BisoOntology.TermsRelationship<T> termsRel)
        {
            String relTag = (termsRel != null ? termsRel.tag : null);
            DefaultOntoAnnotEdge
                edge = new DefaultOntoAnnotEdge(childTermNode, this, relTag);
            m_inEdges.add(edge);
            childTermNode.m_outEdges.add(edge);
        }

        /**
         * Unlike addChild, this reads the tag directly and so needs a non-null relationship.
         */
        public void addParent(
            DefaultOntoAnnotGraph<T>.DefaultOntoAnnotNode parentTermNode,
            BisoOntology.TermsRelationship<T> termsRel)
        {
            DefaultOntoAnnotEdge
                edge = new DefaultOntoAnnotEdge(this, parentTermNode, termsRel.tag);
            m_outEdges.add(edge);
            parentTermNode.m_inEdges.add(edge);
        }

        /**
         * Indexes into the in-edge list, so an index outside 0 to getChildrenCount()-1 throws
         * IndexOutOfBoundsException.
         */
        public DefaultOntoAnnotGraph<T>.DefaultOntoAnnotNode getChild(int indx)
        {
            OntoAnnotEdge<T> rel = m_inEdges.get(indx);
            return (DefaultOntoAnnotNode) rel.getSource();
        }

        public OntoAnnotGraph<T> getOwner() {
            return DefaultOntoAnnotGraph.this;
        }

        /**
         * Returns whether the edge was among this node's in-edges; nothing else changes when it
         * was not.
         */
        boolean removeChildRel(OntoAnnotEdge<T> childRel) {
            if (m_inEdges.remove(childRel)) {
                ((DefaultOntoAnnotNode)childRel.getDest()).m_outEdges.remove(childRel);
                return true;
            }
            return false;
        }

        /**
         * Returns a new list, or null rather than an empty collection when the node has no
         * parents, as the root and nodes just detached by clear have none.
         */
        public Collection<? extends OntoAnnotNode<T>> getParents() {
            Collection<OntoAnnotNode<T>> parents
                = new LinkedList<OntoAnnotNode<T>>();
            if (m_outEdges != null) {
                for (OntoAnnotEdge<T> outEdge: m_outEdges) {
                    parents.add(outEdge.getDest());
                }
            }
            return (parents.isEmpty() ? null : parents);
        }

        /**
         * Like getParents, this returns null instead of an empty collection for a node without
         * children.
         */
        public Collection<? extends OntoAnnotNode<T>> getChildren() {
            Collection<OntoAnnotNode<T>> children
                = new LinkedList<OntoAnnotNode<T>>();
            if (m_inEdges != null) {
                for (OntoAnnotEdge<T> inEdge: m_inEdges) {
                    children.add(inEdge.getSource());
                }
            }
            return (children.isEmpty() ? null : children);
        }
    }

    /**
     * Root node with a null term. toString is overridden because the base version would call
     * getName on that null term. getOntologyTerm returns null, which keeps the root out of the
     * term table.
     */
    private final class RootTermNode extends DefaultOntoAnnotNode {
        private String m_name;
        
        RootTermNode(String ontologyName) {
            super(null);
            m_name = ontologyName;
        }
        
        @Override
        public String toString() {
            return m_name;
        }
    }
}
