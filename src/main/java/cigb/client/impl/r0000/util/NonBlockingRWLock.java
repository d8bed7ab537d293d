package cigb.client.impl.r0000.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Implantation du pattern RWLock (Read/Write Lock) par attente active, gérant la réentrance du thread écrivain.
 * <br>Cette classe se décline en deux verrous internes {@linkplain ReadLock} et {@linkplain WriteLock} de
 * comportement antagoniste typique du RW Lock :
 * <ul>
 * <li>On demande un verrou en écriture : on doit attendre que tous les lecteurs et autres écrivains se soient libérés.</li>
 * <li>On demande un verrou en lecture : on doit attendre qu'il n'y ait plus d'écrivain (mais les lecteurs peuvent
 * GROUPER leurs demandes, bien entendu)
 * </ul>
 * Les verrous acquis devront être relachés dans <strong>TOUS</strong> les
 * cas, même à travers une {@linkplain Exception} donc toujours dans un bloc finally du type :
 * <pre>
 * NonBlockingRWLock rwLock = new NonBlockingRWLock();
 * rwLock.readLock().lock();
 * try
 * {
 *   // Do the job!
 * }
 * finally
 * {
 *   rwLock.readLock().unlock();
 * }
 * </pre>
 */
public class NonBlockingRWLock
{
  /**
   * Interface de verrou minimale.
   */
  public interface Lock
  {
    /**
     * Acquisition du verrou
     */
    void lock();

    /**
     * Libération du verrou.
     */
    void unlock();
  }

  /**
   * Implantation de {@link Lock} spécialisée dans la lecture.
   */
  private static class ReadLock implements Lock
  {
    AtomicLong m_rwLock;

    private ReadLock(AtomicLong rwLock)
    {
      m_rwLock = rwLock;
    }

    /**
     * Attend qu'il n'y ait plus d'écrivain puis incrémente le nombre de lecteurs. Sans effet si le thread
     * courant détient déjà le verrou en écriture.
     */
    public final void lock()
    {
      // A thread that holds the write lock finds its own negated id here and skips counting itself
      // as a reader, so it can read inside its write section without spinning forever.
      if (m_rwLock.get() != -Thread.currentThread().getId())
      {
        long value;
        // Spins while a writer holds the state (negative value). The compare-and-set retries when
        // another reader or writer changed the value between get and set.
        while (
                ((value = m_rwLock.get()) < 0)
                        || !m_rwLock.compareAndSet(value, value + 1)) ;
      }
    }

    /**
     * Décrémente le nombre de lecteurs. Sans effet si le thread courant détient le verrou en écriture.
     */
    public final void unlock()
    {
      // Mirror of lock(): the writer thread never counted itself as a reader, so it must not
      // decrement either.
      if (m_rwLock.get() != -Thread.currentThread().getId())
      {
        long value;
        // Stops at zero or below, so an unmatched unlock never pushes the state negative, where it
        // would read as a writer.
        while (
                ((value = m_rwLock.get()) > 0)
                        && !m_rwLock.compareAndSet(value, value - 1)) ;
      }
    }
  }

  /**
   * Implantation de {@linkplain Lock} spécialisée dans l'écriture.
   */
  private static class WriteLock implements Lock
  {
    /**
     * Gère la réentrance du thread écrivain vis à vis de lui-même.
     */
    int m_count = 0;
    AtomicLong m_rwLock;

    private WriteLock(AtomicLong rwLock)
    {
      m_rwLock = rwLock;
    }

    @Override
    public final void lock()
    {
      long thisThreadNegId = -Thread.currentThread().getId();
      // Re-entry by the holding thread only raises the hold count. Otherwise the loop waits for
      // state 0 (no readers, no writer) and claims it with the negated thread id.
      if (m_rwLock.get() != thisThreadNegId)
      {
        while ((m_rwLock.get() != 0) || !m_rwLock.compareAndSet(0, thisThreadNegId)) ;
      }
      // Only the thread that owns the state reaches this line or the decrement, so a plain int is
      // enough.
      m_count++;
    }

    /**
     * Libère le verrou lorsque la dernière acquisition réentrante du thread écrivain est relachée.
     */
    @Override
    public final void unlock()
    {
      long thisThreadNegId = -Thread.currentThread().getId();
      if (m_rwLock.get() == thisThreadNegId)
      {
        // Only the last matching unlock releases the lock: lock, lock, unlock leaves the count at
        // 1 and the lock still held.
        if (--m_count == 0)
        {
          m_rwLock.compareAndSet(thisThreadNegId, 0);
        }
      }
    }
  }

  /**
   * Etat du verrou :
   * <ul>
   * <li><strong>0</strong> indique que le verrou est libre.</li>
   * <li><strong>positive</strong> indique le nombre de lecteurs.</li>
   * <li><strong>négative</strong> indique un unique écrivain, dont la valeur est l'opposé de
   * l'{@linkplain Thread#getId()} du thread écrivain.</li>
   * </ul>
   */
  private AtomicLong m_rwLock = new AtomicLong();

  /**
   * Both locks share one AtomicLong, which is what makes readers and writers exclude each other.
   */
  private ReadLock m_readLock = new ReadLock(m_rwLock);

  private WriteLock m_writeLock = new WriteLock(m_rwLock);

  /**
   * Accesseur au verrou {@linkplain Lock} partagé entre les lecteurs. Plusieurs lecteurs
   * peuvent demander l'accès sans se bloquer les uns les autres, le verrou n'est bloquant que si un écrivain
   * le détient.
   *
   * @return le verrou partagé avec les autres lecteurs.
   */
  public Lock readLock()
  {
    return m_readLock;
  }

  /**
   * Accesseur au verrou {@linkplain Lock} des écrivains. Bloque les
   * lecteurs et les autres écrivains. Supporte toutefois la réentrance.
   *
   * @return l'élément de verrouillage {@linkplain Lock} pour les écrivains uniquement.
   */
  public Lock writeLock()
  {
    return m_writeLock;
  }
}
