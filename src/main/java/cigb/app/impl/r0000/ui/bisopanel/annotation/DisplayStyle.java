package cigb.app.impl.r0000.ui.bisopanel.annotation;

/**
 * How an {@link OntoAnnotGraphView} lays out the annotation terms: as the tree of the ontology
 * graph, or as one flat list of terms under each namespace.
 */
public enum DisplayStyle {
    /**
     * reload() builds the tree for any value other than ListStyle, null included.
     */
    TreeStyle, ListStyle
}
