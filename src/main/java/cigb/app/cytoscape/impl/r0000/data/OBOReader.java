package cigb.app.cytoscape.impl.r0000.data;

import cigb.app.cytoscape.impl.r0000.util.CyAppUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkViewFactory;

/**
 * Reads an ontology in the OBO 1.2 flat file format into a Cytoscape network, the ontology DAG
 * that GoCyOntology wraps. Each [Term] stanza gives a node whose "name" is the term id, with the
 * columns "term name", "namespace" and "is_obsolete"; each is_a and each "relationship: part_of"
 * gives an edge from the term to its parent whose "interaction" is is_a or part_of. Other
 * stanzas and tags are skipped. The network row gets the ontology name and "Ontology DAG" = true,
 * the mark by which OntologyDAGRegister and GoCyOntologyProvider recognise ontology networks.
 */
public class OBOReader {
    private static final String TERM_NAME = "term name";
    private static final String NAMESPACE = "namespace";
    private static final String IS_OBSOLETE = "is_obsolete";
    private static final String ONTOLOGY_DAG = "Ontology DAG";
    private static final String IS_A = "is_a";
    private static final String PART_OF = "part_of";

    private final String m_ontologyName;
    private final InputStream m_oboStream;
    private final CyNetworkFactory m_netFactory;
    /** Term nodes by id; a parent named before its own stanza gets its node at first mention. */
    private final Map<String, CyNode> m_termNodesTbl = new HashMap<String, CyNode>();
    private String m_defaultNamespace;
    private CyNetwork m_dag;

    /**
     * @param viewFactory not used: the DAG is read without a view (callers pass null).
     * @param netFactory creates the DAG network.
     */
    public OBOReader(String ontologyName, InputStream oboStream,
            CyNetworkViewFactory viewFactory, CyNetworkFactory netFactory) {
        m_ontologyName = ontologyName;
        m_oboStream = oboStream;
        m_netFactory = netFactory;
    }

    /**
     * Reads the whole stream into a new network; the stream is left open for the caller to close.
     * The tags of a stanza are gathered first and written at its end, so their order does not
     * matter.
     */
    public void read() throws IOException {
        m_dag = m_netFactory.createNetwork();
        CyAppUtil.setValue(m_dag, m_dag, CyNetwork.NAME, m_ontologyName, String.class);
        CyAppUtil.setValue(m_dag, m_dag, ONTOLOGY_DAG, Boolean.TRUE, Boolean.class);

        BufferedReader reader =
                new BufferedReader(new InputStreamReader(m_oboStream, StandardCharsets.UTF_8));
        // null while in the header, else the stanza name ("Term", "Typedef", ...)
        String stanza = null;
        List<String[]> tags = new LinkedList<String[]>();
        String line;
        while ((line = reader.readLine()) != null) {
            // Comments and trailing {...} modifiers come off first, so "[Term] ! note" is still
            // seen as a stanza header.
            line = stripComment(line);
            if (line.startsWith("[") && line.endsWith("]")) {
                // The tags gathered so far belong to the stanza that this header closes. At the
                // first header the stanza is null and no tags were gathered, so nothing is added.
                endStanza(stanza, tags);
                stanza = line.substring(1, line.length() - 1).trim();
                continue;
            }
            // Only the first colon splits, so "is_a: GO:0008150" gives the tag "is_a" and the
            // value "GO:0008150", which keeps its own colon.
            int colon = line.indexOf(':');
            // Lines without a colon, such as blank ones, and lines starting with one have no tag
            // and are skipped.
            if (colon <= 0)
                continue;
            String tag = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (stanza == null) {
                // The only header tag kept. Terms without their own namespace tag take this value,
                // or null if the header has none.
                if (tag.equals("default-namespace"))
                    m_defaultNamespace = value;
            } else {
                tags.add(new String[] { tag, value });
            }
        }
        // The last stanza has no header after it, so it is closed at end of input.
        endStanza(stanza, tags);
    }

    public CyNetwork getDAG() {
        return m_dag;
    }

    private void endStanza(String stanza, List<String[]> tags) {
        // Only Term stanzas become nodes. The tags of Typedef and other stanzas are dropped.
        if ("Term".equals(stanza))
            addTerm(tags);
        tags.clear();
    }

    private void addTerm(List<String[]> tags) {
        String id = null;
        String name = null;
        String namespace = m_defaultNamespace;
        boolean obsolete = false;
        List<String[]> parents = new LinkedList<String[]>();
        for (String[] tag : tags) {
            String value = tag[1];
            if (tag[0].equals("id"))
                id = value;
            else if (tag[0].equals("name"))
                name = value;
            else if (tag[0].equals(NAMESPACE))
                namespace = value;
            else if (tag[0].equals(IS_OBSOLETE))
                obsolete = Boolean.parseBoolean(value);
            else if (tag[0].equals(IS_A))
                parents.add(new String[] { IS_A, firstWord(value) });
            else if (tag[0].equals("relationship")) {
                // "part_of GO:0005739": the relation type, then the parent id
                String[] words = value.split("\\s+");
                // Needs both a type and a parent id. Relationship types other than part_of give no
                // edge.
                if (words.length > 1 && words[0].equals(PART_OF))
                    parents.add(new String[] { PART_OF, words[1] });
            }
        }
        // A Term without an id adds nothing, not even its parent edges.
        if (id == null)
            return;
        // The node may already exist, made when a child named this term as its parent. The lookup
        // keeps one node per id.
        CyNode term = getTermNode(id);
        // Null when the stanza has no name tag.
        CyAppUtil.setValue(m_dag, term, TERM_NAME, name, String.class);
        CyAppUtil.setValue(m_dag, term, NAMESPACE, namespace, String.class);
        CyAppUtil.setValue(m_dag, term, IS_OBSOLETE, Boolean.valueOf(obsolete), Boolean.class);
        for (String[] parent : parents) {
            // Directed from child to parent. A repeated is_a line adds a second edge.
            CyEdge edge = m_dag.addEdge(term, getTermNode(parent[1]), true);
            CyAppUtil.setValue(m_dag, edge, CyEdge.INTERACTION, parent[0], String.class);
        }
    }

    private CyNode getTermNode(String id) {
        CyNode node = m_termNodesTbl.get(id);
        if (node == null) {
            node = m_dag.addNode();
            // The name is written only when the node is made, and it is always the id.
            m_dag.getRow(node).set(CyNetwork.NAME, id);
            m_termNodesTbl.put(id, node);
        }
        return node;
    }

    /**
     * Cuts the comment (from an unescaped '!') and the trailing {...} modifiers off a line.
     */
    private static String stripComment(String line) {
        // A backslash skips the next character, so an escaped "\!" stays in the text and only an
        // unescaped '!' starts the comment.
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\')
                i++;
            else if (c == '!') {
                line = line.substring(0, i);
                break;
            }
        }
        line = line.trim();
        // Example: 'is_a: GO:1 {source="x"}' becomes "is_a: GO:1". A line starting with '{' is
        // kept whole.
        if (line.endsWith("}") && line.lastIndexOf('{') > 0)
            line = line.substring(0, line.lastIndexOf('{')).trim();
        return line;
    }

    private static String firstWord(String value) {
        // Values are trimmed before this, so the first piece is the id and not an empty string
        // before leading spaces.
        return value.split("\\s+")[0];
    }
}
