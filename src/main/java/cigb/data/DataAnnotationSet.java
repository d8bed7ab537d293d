package cigb.data;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Une liste d'item dédiée à l'annotation des données
 * Un item de la liste est garanti d'être unique (pas de doublon). Lors d'une insertion d'un
 * item qui s'avère être déjà dans la liste, cet insertion ne produit aucun effet.
 */
public class DataAnnotationSet<T> implements Iterable<T>
{
  /**
   * Backed by a HashSet, so uniqueness follows equals and hashCode of T, and the iteration order
   * is unspecified.
   */
  private Set<T> m_set;

  public DataAnnotationSet()
  {
    m_set = new HashSet<T>();
  }

  public boolean isEmpty()
  {
    return m_set.isEmpty();
  }

  /**
   * Returns false when an equal item was already present.
   */
  public boolean add(T dbItem)
  {
    return m_set.add(dbItem);
  }

  @Override
  public Iterator<T> iterator()
  {
    return m_set.iterator();
  }
}
