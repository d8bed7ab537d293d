/*
 * Gives a tree node access to its annotation graph node and its relation tag.
 */
package cigb.app.impl.r0000.ui.bisopanel.annotation;

import cigb.client.data.OntoAnnotGraph;
import cigb.data.bio.BisoOntologyTerm;

public interface OntoTreeNodeModel<T extends BisoOntologyTerm> {

    public OntoAnnotGraph.OntoAnnotNode<T> getNode();

    public String getRelationTag();
}
