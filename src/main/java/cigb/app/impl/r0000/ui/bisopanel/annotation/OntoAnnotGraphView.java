package cigb.app.impl.r0000.ui.bisopanel.annotation;

import cigb.app.data.view.BisoNetworkView;
import cigb.app.impl.r0000.data.view.NetworkElementsSelector;
import cigb.app.impl.r0000.task.EDTSyncTask;
import cigb.client.data.NetworkElement;
import cigb.client.data.OntoAnnotGraph;
import cigb.client.data.OntoAnnotGraph.OntoAnnotEdge;
import cigb.client.data.OntoAnnotGraph.OntoAnnotNode;
import cigb.client.data.event.OntoAnnotGraphChangedEvent;
import cigb.data.bio.BisoOntology;
import cigb.data.bio.BisoOntologyTerm;
import cigb.event.BisoEventListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.SwingWorker;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Shows the terms of an annotation graph in a JTree, each labelled with the number of network
 * elements it annotates (its own and its descendants'). Selecting terms selects their elements in
 * the network view; the hooks beforeApplyingSelChanges / afterApplyingSelChanges bracket each
 * change of the view's selection. The tree is rebuilt whenever the graph changes.
 *
 * @param <T> the ontology term type of the graph.
 */
public class OntoAnnotGraphView<T extends BisoOntologyTerm> {
    private final OntoAnnotGraph<T> m_graph;
    private final NetworkElementsSelector m_selector;
    private final JTree m_tree = new JTree(new DefaultTreeModel(null));
    /**
     * Volatile because reload(), which reads it, can run from the graph's change event on a thread
     * other than the one calling setDisplayStyle.
     */
    private volatile DisplayStyle m_style;
    /** The elements this view has selected: the union of the selected terms' associations. */
    private Set<NetworkElement<?>> m_selElems = new HashSet<NetworkElement<?>>();

    public OntoAnnotGraphView(BisoNetworkView<?> netView, OntoAnnotGraph<T> graph,
            DisplayStyle style) {
        m_graph = graph;
        m_style = style;
        m_selector = new NetworkElementsSelector(netView, true, true);
        m_tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // The view's selection can take long to apply, so it is done off the event thread.
                new SwingWorker<Object, Object>() {
                    @Override
                    protected Object doInBackground() {
                        applySelection();
                        return null;
                    }
                }.execute();
            }
        });
        m_graph.addChangeListener(new BisoEventListener<OntoAnnotGraphChangedEvent>() {
            public void onBisoEvent(OntoAnnotGraphChangedEvent evnt) {
                reload();
            }
        });
        // The first build. Later builds come from the graph's change events.
        reload();
    }

    public JTree getVisualComponent() {
        return m_tree;
    }

    public DisplayStyle getDisplayStyle() {
        return m_style;
    }

    public void setDisplayStyle(DisplayStyle style) {
        // Setting the same style again keeps the tree and its selection.
        if (style != m_style) {
            m_style = style;
            reload();
        }
    }

    /** Both styles can show any graph. */
    public boolean supportDisplayStyle(DisplayStyle style) {
        // Null is the only style refused.
        return style != null;
    }

    public BisoOntology<T> getOntology() {
        return m_graph.getOntology();
    }

    /** The graph reloads its terms from the new ontology; its change event rebuilds the tree. */
    public void setOntology(BisoOntology<T> ontology) {
        m_graph.setOntology(ontology);
    }

    /** Called before the selection of the network view is changed. */
    protected void beforeApplyingSelChanges() {
    }

    /** Called after the selection of the network view was changed, even if that failed. */
    protected void afterApplyingSelChanges() {
    }

    /**
     * Builds the nodes for the current style and puts them in a new model, on the event thread;
     * the new model clears the tree's selection, which deselects the elements.
     */
    private void reload() {
        // The nodes are built on the calling thread. Only the swap of the model runs on the event
        // thread, and this call waits for it.
        final TermTreeNode root =
                m_style == DisplayStyle.ListStyle ? buildList() : buildTree(m_graph.getRootNode(), null);
        new EDTSyncTask() {
            @Override
            public void run() {
                // A new model clears the tree selection. The resulting event deselects the
                // elements this view had selected.
                m_tree.setModel(new DefaultTreeModel(root));
            }
        }.start();
    }

    /** The graph as a tree: under each node the sources of its in-edges, its child terms. */
    private TermTreeNode buildTree(OntoAnnotNode<T> node, String relTag) {
        // A graph without a root gives a null root and so an empty tree.
        if (node == null)
            return null;
        TermTreeNode treeNode = new TermTreeNode(node, relTag);
        Collection<? extends OntoAnnotEdge<T>> inEdges = node.getInEdges();
        if (inEdges != null) {
            // A term with several parents is built again under each of them, with its whole
            // subtree.
            for (OntoAnnotEdge<T> inEdge : inEdges)
                treeNode.add(buildTree(inEdge.getSource(), inEdge.getTag()));
        }
        return treeNode;
    }

    /** Under the root, each namespace with all its terms in one list sorted by name. */
    private TermTreeNode buildList() {
        OntoAnnotNode<T> rootNode = m_graph.getRootNode();
        if (rootNode == null)
            return null;
        TermTreeNode root = new TermTreeNode(rootNode, null);
        // Namespaces keep the graph's order. Only the terms inside each one are sorted.
        for (OntoAnnotNode<T> nsNode : m_graph.getNamespaceNodes()) {
            TermTreeNode nsTreeNode = new TermTreeNode(nsNode, null);
            List<TermTreeNode> terms = new ArrayList<TermTreeNode>();
            for (OntoAnnotNode<T> termNode : m_graph.getDescendants(nsNode))
                terms.add(new TermTreeNode(termNode, null));
            Collections.sort(terms, new Comparator<TermTreeNode>() {
                public int compare(TermTreeNode n1, TermTreeNode n2) {
                    // Sorted by the node's text, the same text that starts the label. compareTo is
                    // case-sensitive, so capitals come first.
                    return String.valueOf(n1.getNode()).compareTo(String.valueOf(n2.getNode()));
                }
            });
            for (TermTreeNode term : terms)
                nsTreeNode.add(term);
            root.add(nsTreeNode);
        }
        return root;
    }

    /**
     * Selects the elements of the terms now selected in the tree and deselects those of no
     * selected term any more. The tree is read here, so when changes overlap the last one to run
     * applies the latest selection.
     */
    @SuppressWarnings("unchecked")
    private synchronized void applySelection() {
        Set<NetworkElement<?>> selElems = new HashSet<NetworkElement<?>>();
        // Null when nothing is selected. All elements this view had selected are then deselected.
        TreePath[] selPaths = m_tree.getSelectionPaths();
        if (selPaths != null) {
            for (TreePath selPath : selPaths)
                selElems.addAll(((TermTreeNode) selPath.getLastPathComponent()).getNode().getAssociations());
        }
        // Only the differences are sent. Example: before {a, b} and now {b, c} give deselect {a}
        // and select {c}.
        Set<NetworkElement<?>> unselElems = new HashSet<NetworkElement<?>>(m_selElems);
        unselElems.removeAll(selElems);
        Set<NetworkElement<?>> newSelElems = new HashSet<NetworkElement<?>>(selElems);
        newSelElems.removeAll(m_selElems);
        // Recorded before the view is changed, so after a failed apply the record already holds
        // the new selection.
        m_selElems = selElems;

        beforeApplyingSelChanges();
        try {
            m_selector.setSelected(unselElems, false);
            m_selector.setSelected(newSelElems, true);
            m_selector.apply();
        } finally {
            // In finally, so a subclass's hook pairs with beforeApplyingSelChanges even when the
            // selector throws.
            afterApplyingSelChanges();
        }
    }

    /**
     * A row of the tree. Its label is the term name and the count of annotated elements, with the
     * relation to the parent term when it is not is_a.
     */
    private class TermTreeNode extends DefaultMutableTreeNode implements OntoTreeNodeModel<T> {
        private final OntoAnnotNode<T> m_node;
        private final String m_relTag;
        private final String m_label;

        TermTreeNode(OntoAnnotNode<T> node, String relTag) {
            m_node = node;
            m_relTag = relTag;
            // The label is fixed when the row is made. A later count change comes with a graph
            // change, and that rebuilds the rows.
            String label = node + " (" + node.getAssociations().size() + ")";
            // A null or is_a relation adds nothing. A part_of child reads "<term> (12) [part_of]".
            if (relTag != null && !relTag.equals("is_a"))
                label += " [" + relTag + "]";
            m_label = label;
        }

        public OntoAnnotNode<T> getNode() {
            return m_node;
        }

        public String getRelationTag() {
            return m_relTag;
        }

        @Override
        public String toString() {
            return m_label;
        }
    }
}
