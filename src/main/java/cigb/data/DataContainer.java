/*
 * Attribute store keyed by name: set, typed get, presence test, removal, clearing and name
 * iteration.
 */
package cigb.data;

import java.util.Iterator;

public interface DataContainer
{
  Iterator<String> attrsNamesIterator();

  void clear();

  <T> T getAttribute(String name);

  boolean hasAttribute(String name);

  void removeAttribute(String name);

  void setAttribute(String name, Object value);
}
