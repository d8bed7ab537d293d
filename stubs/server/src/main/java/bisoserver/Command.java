/* Stands in for the remote interaction-data service: reads the command string the client builds (as NetworkCreationQuery.streamize builds it). */
package bisoserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A parsed command. A block is the list of its KEY=value entries as {key, value} pairs, a value being a
 * String (quotes removed) or a nested block; the display-only VIEW block is skipped.
 */
class Command {
    private final String text;
    private int pos;
    /** CORE_MOL_ENTITIES: {descriptor tag, descriptor block} pairs. */
    final List<Object[]> seeds;
    final String method;
    final int depth;
    final String representation;
    /** RELATIONS: {relation type id, {SRC_DB, EXP_METH} block} pairs; empty = every type. */
    final List<Object[]> relations;

    Command(String command) {
        text = command.trim();
        Object args = get(block(), "BISO_CMD_ARGS");
        if (pos < text.length() || !(args instanceof List))
            throw new IllegalArgumentException("cannot parse command " + command);
        seeds = block(args, "CORE_MOL_ENTITIES");
        List<Object[]> expansion = block(args, "EXPANSION");
        method = value(expansion, "METHOD", "NEIGHBORS");
        depth = Integer.parseInt(value(expansion, "DEPTH", "1"));
        representation = value(expansion, "REPRESENTATION", "EXPLICIT");
        relations = block(expansion, "RELATIONS");
        if (!method.matches("NEIGHBORS|INTERRELATIONS") || !representation.matches("GENES|PROTEINS|EXPLICIT"))
            throw new IllegalArgumentException("unknown expansion in command " + command);
    }

    /** Reads entries up to the closing brace of the current block (or the end of the text). */
    private List<Object[]> block() {
        List<Object[]> entries = new ArrayList<Object[]>();
        while (pos < text.length() && text.charAt(pos) != '}') {
            int eq = text.indexOf('=', pos);
            if (eq < 0)
                throw new IllegalArgumentException("cannot parse command " + text);
            String key = text.substring(pos, eq).trim();
            pos = eq + 1;
            Object value;
            if (at('{')) {
                pos++;
                value = key.equals("VIEW") ? skip() : block();
                if (!at('}'))
                    throw new IllegalArgumentException("cannot parse command " + text);
                pos++;
            } else if (at('"')) {
                int end = text.indexOf('"', pos + 1);
                value = text.substring(pos + 1, end);
                pos = end + 1;
            } else {
                int end = pos;
                while (end < text.length() && text.charAt(end) != ';' && text.charAt(end) != '}')
                    end++;
                value = text.substring(pos, end).trim();
                pos = end;
            }
            entries.add(new Object[] {key, value});
            if (at(';'))
                pos++;
        }
        return entries;
    }

    /** Moves to the brace closing the current block, passing over nested blocks and quoted text. */
    private Object skip() {
        boolean quoted = false;
        for (int nesting = 0; quoted || nesting > 0 || text.charAt(pos) != '}'; pos++) {
            char c = text.charAt(pos);
            if (c == '"')
                quoted = !quoted;
            else if (!quoted && c == '{')
                nesting++;
            else if (!quoted && c == '}')
                nesting--;
        }
        return null;
    }

    private boolean at(char c) {
        return pos < text.length() && text.charAt(pos) == c;
    }

    @SuppressWarnings("unchecked")
    static Object get(Object block, String key) {
        if (block != null)
            for (Object[] entry : (List<Object[]>) block)
                if (entry[0].equals(key))
                    return entry[1];
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Object[]> block(Object block, String key) {
        Object value = get(block, key);
        return value == null ? Collections.<Object[]>emptyList() : (List<Object[]>) value;
    }

    static String value(Object block, String key, String absent) {
        Object value = get(block, key);
        return value == null ? absent : (String) value;
    }

    /** A comma-separated list; absent or empty gives an empty set. */
    static Set<String> list(Object block, String key) {
        Set<String> items = new HashSet<String>();
        for (String item : Data.split(value(block, key, "")))
            items.add(item.trim());
        return items;
    }
}
