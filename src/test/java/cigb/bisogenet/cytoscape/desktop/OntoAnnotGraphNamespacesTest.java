/*
 * Builds an ontology-annotation graph over a network made from the TP53 seed and an ontology read
 * from the small OBO file. It checks that the graph has one namespace node for each of the three
 * GO namespaces. It also checks that a term links to each parent through one edge tagged with the
 * relation, and up to the root of its namespace.
 */
package cigb.bisogenet.cytoscape.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cigb.app.cytoscape.impl.r0000.data.CyBisoNetworkView;
import cigb.app.cytoscape.impl.r0000.data.GoCyOntology;
import cigb.app.cytoscape.impl.r0000.data.OBOReader;
import cigb.bisogenet.cytoscape.AppFixture;
import cigb.client.data.BisoNetwork;
import cigb.client.data.OntoAnnotGraph.OntoAnnotEdge;
import cigb.client.data.OntoAnnotGraph.OntoAnnotNode;
import cigb.client.impl.r0000.data.DefaultNodeGOAnnotationReader;
import cigb.client.impl.r0000.data.DefaultOntoAnnotGraph;
import cigb.data.bio.GoTerm;

import java.io.FileInputStream;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class OntoAnnotGraphNamespacesTest {

    @Test
    public void termsHangUnderTheRootOfTheirNamespaceThroughEveryParent() throws Exception {
        AppFixture.start(true);
        CyBisoNetworkView view = UserSteps.create("TP53");
        OBOReader reader = new OBOReader("go", new FileInputStream(GoOntologyFiles.smallObo()), null, AppFixture.host);
        // read() fills the reader before getDAG hands its DAG to the ontology.
        reader.read();
        GoCyOntology go = new GoCyOntology(reader.getDAG());
        DefaultOntoAnnotGraph<GoTerm> graph = new DefaultOntoAnnotGraph<GoTerm>(
            (BisoNetwork) view.getModel(), go, new DefaultNodeGOAnnotationReader(), null);

        Set<String> namespaces = new TreeSet<String>();
        // A TreeSet sorts the entries, so the expected string is alphabetical whatever order
        // getNamespaceNodes uses. Each entry also records isNamespaceNode, which the expected
        // string requires to be true for all three.
        for (OntoAnnotNode<GoTerm> namespace : graph.getNamespaceNodes())
            namespaces.add(namespace + " " + graph.isNamespaceNode(namespace));
        assertEquals("[biological_process true, cellular_component true, molecular_function true]",
            namespaces.toString());

        // the mitochondrion is_a cellular component and part_of the cytoplasm, which annotates no node itself
        OntoAnnotNode<GoTerm> mitochondrion = graph.getNode(go.searchTerm("GO:0005739"));
        Set<String> parents = new TreeSet<String>();
        // Each out-edge is recorded as its tag plus its destination, so the is_a and the part_of
        // parent each show up once.
        for (OntoAnnotEdge<GoTerm> edge : mitochondrion.getOutEdges())
            parents.add(edge.getTag() + " " + edge.getDest());
        assertEquals("[is_a cellular_component, part_of cytoplasm]", parents.toString());
        assertEquals("cellular_component", graph.getNamespaceNode(mitochondrion).toString());
        // Equal associations mean the cytoplasm, an ancestor that annotates nothing itself,
        // carries those of its descendant the mitochondrion.
        assertEquals(mitochondrion.getAssociations(), graph.getNode(go.searchTerm("GO:0005737")).getAssociations());
        // Not every term gets a node: the lookup for GO:0000005 must give null.
        assertNull(graph.getNode(go.searchTerm("GO:0000005")));
    }
}
