/* Stands in for the remote interaction-data service: its data, read from one small tab-separated file (data.tsv). */
package bisoserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The sections of the data file as rows of columns, plus the entities and relations built from them.
 */
class Data {
    /** A gene or a protein; code is the gene id of a gene and the UniProt accession of a protein. */
    static class Entity {
        String kind;
        int id;
        String name;
        String code;
        String org;
        String description;
        String[] go;
        String[] pathways;
        /** The protein a gene encodes, or the gene encoding a protein (from the ENC relations). */
        Entity partner;
    }

    static class Relation {
        int id;
        String tag;
        String typeId;
        Entity src;
        Entity dst;
        String[] evidence;
        /** Each "data source:identifier type:identifier". */
        String[] xrefs;
        Set<String> sources = new HashSet<String>();
        String[] pmids;
    }

    private final Map<String, List<String[]>> sections = new HashMap<String, List<String[]>>();
    final Map<Integer, Entity> entities = new LinkedHashMap<Integer, Entity>();
    final List<Relation> relations = new ArrayList<Relation>();
    /** Experiment type descriptions by db id. */
    final Map<String, String> methods = new HashMap<String, String>();

    Data(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        List<String[]> rows = null;
        for (String line; (line = reader.readLine()) != null;) {
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            if (line.startsWith("[")) {
                rows = new ArrayList<String[]>();
                sections.put(line.substring(1, line.length() - 1), rows);
            } else {
                rows.add(line.split("\t", -1));
            }
        }
        reader.close();
        for (String[] c : rows("entities")) {
            Entity e = new Entity();
            e.kind = c[0];
            e.id = Integer.parseInt(c[1]);
            e.name = c[2];
            e.code = c[3];
            e.org = c[4];
            e.description = c[5];
            e.go = split(c[6]);
            e.pathways = split(c[7]);
            entities.put(e.id, e);
        }
        for (String[] c : rows("relations")) {
            Relation r = new Relation();
            r.id = Integer.parseInt(c[0]);
            r.tag = c[1];
            r.typeId = row("relation-types", 1, r.tag)[0];
            r.src = entities.get(Integer.valueOf(c[2]));
            r.dst = entities.get(Integer.valueOf(c[3]));
            r.evidence = split(c[4]);
            r.xrefs = split(c[5]);
            for (String xref : r.xrefs)
                r.sources.add(xref.split(":")[0]);
            r.pmids = split(c[6]);
            if (r.tag.equals("ENC")) {
                r.src.partner = r.dst;
                r.dst.partner = r.src;
            }
            relations.add(r);
        }
        for (String[] c : rows("experimental-methods"))
            methods.put(c[2], c[3]);
    }

    /** The rows of a section whose first columns equal the given keys. */
    List<String[]> rows(String section, String... keys) {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] row : sections.get(section)) {
            boolean match = true;
            for (int i = 0; i < keys.length; i++)
                match &= row[i].equals(keys[i]);
            if (match)
                found.add(row);
        }
        return found;
    }

    /** The first row of a section whose given column equals the value, or null. */
    String[] row(String section, int column, String value) {
        for (String[] row : sections.get(section))
            if (row[column].equals(value))
                return row;
        return null;
    }

    static String[] split(String list) {
        return list.isEmpty() ? new String[0] : list.split(",");
    }
}
