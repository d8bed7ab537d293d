/*
 * A Taggeable item that exposes an untyped key object through getKey.
 */
package cigb.data;

public interface DbItem extends Taggeable
{
  Object getKey();
}
