/* Stands in for the remote interaction-data service: computes a query's answer from the data and writes it as XML. */
package bisoserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The answer to one command, as the XML that the client's BisoNetworkDeserializer reads. Seeds are
 * resolved first; entities are written before the relations that use them.
 */
class Answer {
    private final Data data;
    private final Command command;
    /** The resolved seeds with the input names that found them. */
    private final Map<Data.Entity, List<String>> seeds = new LinkedHashMap<Data.Entity, List<String>>();
    private final List<String> unidentified = new ArrayList<String>();
    private final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

    Answer(Data data, Command command) {
        this.data = data;
        this.command = command;
        for (Object[] seed : command.seeds)
            resolve((String) seed[0], seed[1]);
    }

    /**
     * DB_GENE / DB_PROT / DB_TRANS find an entity of that kind by db id (there are no transcripts);
     * GENE matches a gene symbol or gene id, PROT a UniProt id or accession, in the given organisms
     * (none = all), case-insensitively; GENE/PROT and PROT/GENE try both kinds in that order.
     * SRC_DB is not used.
     */
    private void resolve(String tag, Object descriptor) {
        String name = Command.value(descriptor, "PSEUD", null);
        List<Data.Entity> found = new ArrayList<Data.Entity>();
        if (tag.startsWith("DB_")) {
            Data.Entity e = data.entities.get(Integer.valueOf(Command.value(descriptor, "DB_ID", null)));
            if (e != null && e.kind.equals(tag.equals("DB_GENE") ? "gene" : tag.equals("DB_PROT") ? "protein" : "transcript"))
                found.add(e);
        } else {
            Set<String> orgs = Command.list(descriptor, "ORG");
            for (String mode : tag.split("/")) {
                for (Data.Entity e : data.entities.values())
                    if (e.kind.equals(mode.equals("GENE") ? "gene" : "protein") && (orgs.isEmpty() || orgs.contains(e.org))
                            && (e.name.equalsIgnoreCase(name) || e.code.equalsIgnoreCase(name)))
                        found.add(e);
                if (!found.isEmpty())
                    break;
            }
        }
        if (found.isEmpty() && name != null)
            unidentified.add(name);
        for (Data.Entity e : found) {
            List<String> names = names(seeds, e);
            if (name != null)
                names.add(name);
        }
    }

    /** Root mol-entities: the resolved seeds as found, and the names that found nothing. */
    String molEntities() {
        xml.append("<mol-entities>");
        for (Map.Entry<Data.Entity, List<String>> seed : seeds.entrySet())
            entity(seed.getKey(), seed.getValue());
        unidentified();
        return xml.append("</mol-entities>").toString();
    }

    /**
     * Root network. The walk goes over loci (a gene with the protein it encodes, so that a gene seed
     * reaches the protein interactions and back): NEIGHBORS adds, DEPTH times, the loci related to
     * those reached, over the chosen relations that the representation can show; INTERRELATIONS
     * stays on the seeds. Entities are shown in the represented kind:
     * GENES maps proteins onto their genes, PROTEINS maps genes onto their proteins and drops genes
     * that encode none (so MRI relations vanish and a miRNA gene seed comes back unidentified),
     * EXPLICIT keeps both kinds (NEIGHBORS shows each reached locus' gene and protein). A relation is
     * sent, mapped the same way, when both mapped ends are shown: NEIGHBORS sends every chosen relation
     * among the reached loci, INTERRELATIONS only those between seeds; EXPLICIT adds the ENC relations.
     */
    String network() {
        boolean explicit = command.representation.equals("EXPLICIT");
        List<Data.Relation> chosen = new ArrayList<Data.Relation>();
        for (Data.Relation r : data.relations)
            if (chosen(r) && represented(r.src) != null && represented(r.dst) != null)
                chosen.add(r);
        Map<Data.Entity, List<String>> shown = new LinkedHashMap<Data.Entity, List<String>>();
        Set<Data.Entity> loci = new LinkedHashSet<Data.Entity>();
        for (Map.Entry<Data.Entity, List<String>> seed : seeds.entrySet()) {
            loci.add(locus(seed.getKey()));
            Data.Entity e = represented(seed.getKey());
            if (e == null)
                unidentified.addAll(seed.getValue());
            else
                names(shown, e).addAll(seed.getValue());
        }
        if (command.method.equals("NEIGHBORS")) {
            for (int step = 0; step < command.depth; step++) {
                Set<Data.Entity> reached = new LinkedHashSet<Data.Entity>(loci);
                for (Data.Relation r : chosen) {
                    if (loci.contains(locus(r.src)))
                        reached.add(locus(r.dst));
                    if (loci.contains(locus(r.dst)))
                        reached.add(locus(r.src));
                }
                loci = reached;
            }
            for (Data.Entity locus : loci) {
                Data.Entity e = represented(locus);
                if (e != null)
                    names(shown, e);
                if (explicit && locus.partner != null)
                    names(shown, locus.partner);
            }
        }
        xml.append("<network>");
        for (Map.Entry<Data.Entity, List<String>> e : shown.entrySet())
            entity(e.getKey(), e.getValue());
        unidentified();
        for (Data.Relation r : data.relations) {
            Data.Entity a = represented(r.src);
            Data.Entity b = represented(r.dst);
            if ((chosen.contains(r) || explicit && r.tag.equals("ENC")) && shown.containsKey(a) && shown.containsKey(b))
                relation(r, a, b);
        }
        return xml.append("</network>").toString();
    }

    /** A relation of a type in RELATIONS (none listed = every type) with a listed data source and evidence (none listed = any). */
    private boolean chosen(Data.Relation r) {
        if (r.tag.equals("ENC"))
            return false;
        if (command.relations.isEmpty())
            return true;
        Object filter = Command.get(command.relations, r.typeId);
        return filter != null && any(Command.list(filter, "SRC_DB"), r.sources)
                && any(Command.list(filter, "EXP_METH"), Arrays.asList(r.evidence));
    }

    private static boolean any(Set<String> wanted, Collection<String> have) {
        if (wanted.isEmpty())
            return true;
        for (String item : have)
            if (wanted.contains(item))
                return true;
        return false;
    }

    private static Data.Entity locus(Data.Entity e) {
        return e.kind.equals("gene") ? e : e.partner;
    }

    private Data.Entity represented(Data.Entity e) {
        if (command.representation.equals("EXPLICIT") || e.kind.equals(command.representation.equals("GENES") ? "gene" : "protein"))
            return e;
        return e.partner;
    }

    private static List<String> names(Map<Data.Entity, List<String>> map, Data.Entity e) {
        List<String> names = map.get(e);
        if (names == null) {
            names = new ArrayList<String>();
            map.put(e, names);
        }
        return names;
    }

    private void entity(Data.Entity e, List<String> names) {
        xml.append('<').append(e.kind);
        attr(xml, "db-id", e.id);
        attr(xml, "name", e.name);
        attr(xml, e.kind.equals("gene") ? "gene-id" : "uniprot-acc", e.code);
        xml.append('>');
        for (String name : names)
            element("external-feature", "name", name);
        element("src-org", "db-id", e.org, "name", data.row("organisms", 0, e.org)[1]);
        if (!e.description.isEmpty())
            xml.append("<description>").append(escape(e.description)).append("</description>");
        if (e.pathways.length > 0) {
            xml.append("<pathways-annotation>");
            for (String code : e.pathways)
                element("pathway", "code", code, "description", data.row("pathways", 0, code)[1]);
            xml.append("</pathways-annotation>");
        }
        if (e.go.length > 0) {
            xml.append("<GO-annotation>");
            for (String id : e.go) {
                String[] term = data.row("go-terms", 0, id);
                element("GO-term", "id", id, "root", term[1], "description", term[2]);
            }
            xml.append("</GO-annotation>");
        }
        xml.append("</").append(e.kind).append('>');
    }

    private void unidentified() {
        for (String name : unidentified) {
            xml.append("<unidentified-element>");
            element("external-feature", "name", name);
            xml.append("</unidentified-element>");
        }
    }

    private void relation(Data.Relation r, Data.Entity a, Data.Entity b) {
        xml.append('<').append(r.tag);
        attr(xml, "db-id", r.id);
        xml.append('>');
        element(a.kind, "db-id", a.id);
        element(b.kind, "db-id", b.id);
        if (r.evidence.length > 0) {
            xml.append("<experimental-evidences>");
            for (String id : r.evidence)
                element("experiment-type", "db-id", id, "description", data.methods.get(id));
            xml.append("</experimental-evidences>");
        }
        if (r.xrefs.length > 0) {
            xml.append("<xrefs>");
            for (String xref : r.xrefs) {
                String[] parts = xref.split(":", 3);
                xml.append("<data-source db-id=\"").append(parts[0]).append("\">");
                element("link", "identifier-type", parts[1], "identifier", parts[2]);
                xml.append("</data-source>");
            }
            xml.append("</xrefs>");
        }
        if (r.pmids.length > 0) {
            xml.append("<references>");
            for (String pmid : r.pmids)
                element("PubMed-reference", "PMID", pmid);
            xml.append("</references>");
        }
        xml.append("</").append(r.tag).append('>');
    }

    /** An empty element with the given attribute name, value pairs. */
    private void element(String name, Object... attrs) {
        xml.append('<').append(name);
        for (int i = 0; i < attrs.length; i += 2)
            attr(xml, (String) attrs[i], attrs[i + 1]);
        xml.append("/>");
    }

    static void attr(StringBuilder xml, String name, Object value) {
        xml.append(' ').append(name).append("=\"").append(escape(String.valueOf(value))).append('"');
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
