/*
 * Checks that OBOReader turns an in-memory OBO text into a Cytoscape network marked as an ontology
 * DAG, and that GoCyOntology reads term relations back from that network. The read helper parses
 * the fixed sample through a stub host and returns the DAG. The term helper finds a node row by
 * its GO id in the name column. The sample covers a namespace line placed before the id, a
 * qualifier and trailing comment on is_a, a has_part relation, an obsolete term, a term without
 * its own namespace, and a Typedef stanza.
 */
package cigb.app.cytoscape.impl.r0000.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cigb.data.bio.BisoOntology.TermsRelationship;
import cigb.data.bio.GoTerm;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.TreeSet;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyRow;
import org.junit.Test;

import cytoscapestub.Host;

public class OBOReaderTest {

    /**
     * The third term lists namespace before id, so the reader must not depend on line order inside
     * a stanza. GO:0000005 has no namespace line and is expected to take the default-namespace
     * value.
     */
    private static final String OBO = String.join("\n",
        "format-version: 1.2",
        "default-namespace: gene_ontology",
        "",
        "[Term]",
        "id: GO:0008150",
        "name: biological_process",
        "namespace: biological_process",
        "",
        "[Term]",
        "id: GO:0009987",
        "name: cellular process",
        "namespace: biological_process",
        "is_a: GO:0008150 ! biological_process",
        "",
        "[Term]",
        "namespace: cellular_component",
        "id: GO:0005739",
        "name: mitochondrion",
        "relationship: part_of GO:0005737 ! cytoplasm",
        "relationship: has_part GO:0000001",
        "is_a: GO:0043231 {source=\"x\"} ! organelle",
        "",
        "[Term]",
        "id: GO:0000005",
        "name: obsolete thing",
        "is_obsolete: true",
        "",
        "[Typedef]",
        "id: part_of",
        "name: part of");

    private static CyNetwork read() throws Exception {
        OBOReader reader = new OBOReader("go test",
            new ByteArrayInputStream(OBO.getBytes(StandardCharsets.UTF_8)), null, new Host());
        reader.read();
        return reader.getDAG();
    }

    private static CyRow term(CyNetwork dag, String id) {
        // Takes the first matching row; iterator().next() throws NoSuchElementException if no node
        // has that id.
        return dag.getDefaultNodeTable().getMatchingRows("name", id).iterator().next();
    }

    @Test
    public void termsBecomeNodesOfAMarkedDag() throws Exception {
        CyNetwork dag = read();
        // The network's name comes from the first OBOReader constructor argument.
        assertEquals("go test", dag.getRow(dag).get("name", String.class));
        assertTrue(dag.getRow(dag).get("Ontology DAG", Boolean.class));
        // four terms and the two parents only named in is_a / part_of; none for has_part or Typedef
        assertEquals(6, dag.getNodeCount());
        assertEquals("cellular process", term(dag, "GO:0009987").get("term name", String.class));
        assertEquals("gene_ontology", term(dag, "GO:0000005").get("namespace", String.class));
        assertEquals("cellular_component", term(dag, "GO:0005739").get("namespace", String.class));
        assertFalse(term(dag, "GO:0005739").get("is_obsolete", Boolean.class));
        assertTrue(term(dag, "GO:0000005").get("is_obsolete", Boolean.class));
    }

    @Test
    public void isAAndPartOfLeadFromTheTermToItsParents() throws Exception {
        GoCyOntology ontology = new GoCyOntology(read());
        Set<String> rels = new TreeSet<String>();
        for (TermsRelationship<GoTerm> rel : ontology.getParentsRel(ontology.searchTerm("GO:0005739")))
            rels.add(rel.tag + " " + rel.destTerm.getId());
        // Only the is_a and part_of parents come back, with the qualifier and comment removed from
        // the id. The TreeSet sorts them, so the expected string is fixed.
        assertEquals("[is_a GO:0043231, part_of GO:0005737]", rels.toString());
        assertEquals("biological_process",
            ontology.searchNamespace(ontology.searchTerm("GO:0009987")).getName());
    }
}
