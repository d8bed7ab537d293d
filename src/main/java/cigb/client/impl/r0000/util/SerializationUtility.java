package cigb.client.impl.r0000.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Flattens maps into strings, with a separate delimiter for each nesting level.
 */
public class SerializationUtility
{

  /** Tables de lookup associant à chaque niveau d'imbrication précalculé son délimiteur. */
  private static final Map<Integer, String> s_mapDelim;
  static
  {
    s_mapDelim = new HashMap<Integer,String>(5);
    s_mapDelim.put(0, "-&&-");
    s_mapDelim.put(1, "-&1&-");
    s_mapDelim.put(2, "-&2&-");
    s_mapDelim.put(3, "-&3&-");
    s_mapDelim.put(4, "-&4&-");
  }

  private static final Map<Integer, String> s_listDelim;
  static
  {
    s_listDelim = new HashMap<Integer,String>(5);
    s_listDelim.put(0, "-%%-");
    s_listDelim.put(1, "-%1%-");
    s_listDelim.put(2, "-%2%-");
    s_listDelim.put(3, "-%3%-");
    s_listDelim.put(4, "-%4%-");
  }

  /**
   * Donne le délimiteur de liste pour un niveau d'imbrication. Les niveaux 0 à 4 sont précalculés, les
   * suivants sont construits à la volée sous la forme "-%niveau%-".
   *
   * @param level le niveau d'imbrication.
   */
  private static String createListDelim(int level)
  {
    // Levels 0 to 4 come from the table. Level 0 is "-%%-", not "-%0%-", so the table and the
    // built-on-the-fly form differ there.
    String delim = s_listDelim.get(level);
    if (delim == null)
    {
      delim = "-%" + level + "%-";
    }
    return delim;
  }

  private static String getMapDelim(int level)
  {
    String delim = s_mapDelim.get(level);
    if (delim == null)
    {
      delim = "-&" + level + "&-";
    }

    return delim;
  }

  /**
   * Transforme une map en une liste de chaines "clef" + délimiteur + "valeur".
   *
   * @param map la map à sérialiser.
   * @param level le niveau d'imbrication déterminant le délimiteur.
   * @return la liste des entrées sérialisées.
   */
  public static List<String> pack(Map<String, String> map, int level)
  {
    List<String> output = new LinkedList<String>();

    String delim = getMapDelim(level);
    for (Map.Entry<String, String> entry : map.entrySet())
    {
      // Keys and values must not contain this level's delimiter, because unpack splits on it and
      // keeps only the first two parts.
      output.add(entry.getKey() + delim + entry.getValue());
    }
    return output;
  }

  public static Map<String, String> unpack(List<String> list, int level)
  {
    // A null list gives null, while an empty list gives an empty map.
    if (list == null)
      return null;
    Map<String, String> output = new HashMap<String,String>();
    String delim = getMapDelim(level);
    for (String entry : list)
    {
      // split takes a regex. The delimiters contain no regex metacharacters, so they match
      // literally. The -1 limit keeps a trailing empty value: "k-&&-" gives ["k", ""].
      String[] unpacked = entry.split(delim, -1);
      String key = unpacked[0];
      String value = null;
      // An entry without the delimiter maps its whole text to a null value. With "a-&&-b-&&-c",
      // the key is a and the value is b.
      if (unpacked.length >= 2)
      {
        value = unpacked[1];
      }
      // Entries with an empty key are dropped, and a later duplicate key overwrites an earlier
      // one.
      if (key != null && !key.isEmpty())
      {
        output.put(key, value);
      }
    }

    return output;
  }
}
