package cigb.client.impl.r0000.data.util;

import cigb.client.data.util.Indexable;
import cigb.client.impl.r0000.util.NonBlockingRWLock;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A set of Indexable items keyed by each item's getIndex(), with an insertion-ordered doubly
 * linked list threaded through the nodes. Nodes stay in the array after removal; membership is
 * decided by the node's owner, not by presence in the array.
 */
public class IndexedSet<T extends Indexable> implements Iterable<T> {
    private static final int DEFAULT_CAPACITY = 128;

    protected class Node {
        T m_item;
        IndexedSet<T> m_owner;
        Node m_next;
        Node m_prev;

        Node (T item) {
            m_item = item;
        }
    }

    protected Node m_first;
    protected Node m_last;
    /**
     * An array of one row, so that subsets built on the protected constructor share the same row
     * and see reallocations made by reserve().
     */
    protected final Node [][] m_data;
    protected int m_nodesCount;

    protected NonBlockingRWLock m_nonBlockingLock = new NonBlockingRWLock();

    protected Collection<T> m_cache;
    protected boolean m_cachingActivated;

    public boolean isEmpty() {
        //no synch required
        return m_nodesCount == 0;
    }

    /**
     * The caller owns data and must pass an array with at least one row; row 0 is replaced when it
     * grows.
     */
    protected IndexedSet (Node [][] data) {
        m_data = data;
    }

    public IndexedSet (int capacity) {
        this ( (Node[][])Array.newInstance(Node.class, 1, capacity) );
    }

    public IndexedSet() {
        this (DEFAULT_CAPACITY);
    }

    public void setCachingActive (boolean active) {
        m_cachingActivated = active;
    }

    public boolean isCachingActive() {
        return m_cachingActivated;
    }

    /**
     * getAll() returns the cached collection when caching is on, and removing clears m_cache, so
     * the loop walks a collection that is no longer referenced by this set.
     */
    public void clear() {
        m_nonBlockingLock.writeLock().lock();
        try {
            Collection<? extends T> all = getAll();
            if (all != null) {
                for (T item: all) {
                    removeInternally(item);
                }
            }
        } finally {
            m_nonBlockingLock.writeLock().unlock();
        }
    }

    /**
     * Add all items, contained in the specified collection
     * if they were not previously in this Set.
     * @param items Collection of items to add to this Set.
     */
    public void addAll (Collection<? extends T> items) {
        m_nonBlockingLock.writeLock().lock();
        try {
            for (T item: items) {
                addInternally(item);
            }
        } finally {
            m_nonBlockingLock.writeLock().unlock();
        }
    }

    /**
    * Adds the spcified item to the Set, if the item was not
    * already in the set
    *
    * @param item Item to add to this Set
    * @return <code>true</code> if member wasn't already present
    */
    public boolean add (T item) {
        m_nonBlockingLock.writeLock().lock();
        try {
            return addInternally(item);
        } finally {
            m_nonBlockingLock.writeLock().unlock();
        }
    }

    /*This method assumes proper locks are acquired*/
    protected boolean addInternally(T item) {
        // Always yields a node, creating an empty one on first use of the index. The node can
        // already hold another item with the same index.
        Node node = getNode(item, true);
        T oldItem = node.m_item;

        boolean added = false;
        // A node that exists in the array but has no owner is relinked at the end, so re-adding a
        // removed item moves it to the tail.
        if (! contains (node)) {
                linkNode (node);
                added = true;
        }

        //update Node reference
        if (oldItem != item) {
            node.m_item = item;
        }
        if (m_cache != null) {
            //keep the same collection
            if (added) {
                m_cache.add(item);
            } else if (oldItem != item) {
                //TODO: update cache
                m_cache = null;
            }
        }
        return added;
    }

    /**
     * Ownership, not node.m_item, is the membership test, so subclasses can keep one node in
     * several lists.
     */
    protected boolean contains (Node node) {
        return node.m_owner == this;
    }

    /**
     * Appends at the tail. A node must not already be linked, or the count and links go out of
     * step.
     */
    protected void linkNode (Node node) {
        if (m_first == null) {
            m_first = node;
        } else {
            setNext (m_last, node);
            setPrev (node, m_last);
        }
        setOwner (node, this);
        m_last = node;
        m_nodesCount++;
    }

    /**
     * Clears the node's links and owner but leaves it in the array, so a later add at that index
     * reuses it.
     */
    protected void unlinkNode (Node node) {
        Node prev = getPrev(node);
        Node next = getNext(node);

        //list updating
        if (prev == null) {
            m_first = next;
        } else {
            setNext (prev, next);
        }
        if (next == null) {
            m_last = prev;
        } else {
            setPrev (next, prev);
        }
        
        setNext (node, null);
        setPrev (node, null);
        setOwner (node, null);
        m_nodesCount--;
    }


    /**
     * Link and owner access goes through these overridable methods so a subclass can keep separate
     * links per list on a shared node.
     */
    protected void setOwner (Node node, IndexedSet<T> owner) {
        node.m_owner = owner;
    }

    protected Node getNext (Node node) {
        return node.m_next;
    }

    protected Node getPrev (Node node) {
        return node.m_prev;
    }

    protected void setNext (Node node, Node next) {
        node.m_next = next;
    }

    protected void setPrev (Node node, Node prev) {
        node.m_prev = prev;
    }

    /**
     * With create false, a node holding a different item at the same index counts as absent, so an
     * equal index alone never matches.
     */
    private Node getNode (T item, boolean create) {
        int indx = item.getIndex();

        if (indx < 0) {
            throw new IllegalArgumentException ("Invalid item negative index: "+indx);
        }

        // Growth is the smaller of 1.75 times and 20 more than the index, with at least 8: index
        // 10 gives min(17.5, 30), rounded to 18; index 100 gives 120. Both exceed the index, so
        // the slot always fits.
        if (indx >= m_data[0].length) {
            //create a new bigger array
            float newSize = (float)Math.min( indx * 1.75f, indx + 20);
            if (newSize < 8.0f) {
                //at least, one vector
                newSize = 8.0f;
            }

            reserve (Math.round(newSize));
        }

        Node node = m_data[0][indx];
        if (create) {
            if (node == null) {
                node = createNode(null);
                m_data[0][indx] = node;
            }
        } else {
            if (node != null && node.m_item != item) {
                node = null;
            }
        }
        return node;
    }

    /**
     * Replaces row 0 in place, so every set sharing m_data sees the bigger array.
     */
    private void reserve(int capacity) {
        Node [] newArray = (Node[]) Array.newInstance(Node.class, capacity);
        System.arraycopy(m_data[0], 0, newArray, 0, m_data[0].length);
        m_data[0] = newArray;
    }

    protected Node createNode(T item) {
        return new Node (item);
    }

    public void remove (Collection<T> items) {
        m_nonBlockingLock.writeLock().lock();
        try {
            for (T item: items) {
                removeInternally(item);
            }
        } finally {
            m_nonBlockingLock.writeLock().unlock();
        }
    }

    /**
     * TODO: make it private or work with clones!
     */
    public T get (int itemIndx) {
        //read lock
        m_nonBlockingLock.readLock().lock();

        try {
            T item = null;
            if (itemIndx < 0) {
                throw new IllegalArgumentException ("Index value can not be negative");
            }
            if (itemIndx < m_data[0].length) {
                Node node = m_data[0][itemIndx];
                item = node != null && contains (node) ? node.m_item : null;
            }
            return item;
        } finally {
            //release lock
            m_nonBlockingLock.readLock().unlock();
        }
    }

    /**
    * Removes the specified item from the set, if the item lies in this Set
    *
    * @param item Item to be removed
    * @return <code>true</code> if the item was in this Set
    */
    public boolean remove (T item) {
        //read-write (synchronized) lock
        m_nonBlockingLock.writeLock().lock();

        try {
            return removeInternally(item);
        } finally {
            //release lock
            m_nonBlockingLock.writeLock().unlock();
        }
    }

    /*This method assumes proper locks are acquired*/
    protected boolean removeInternally(T item) {
        Node node = getNode(item, false);
        if (node != null && contains (node))
        {
            unlinkNode(node);
            if (m_cache != null) {
                m_cache = null;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get the number of elements in this Set
     * @return Number of elements in this Set
     */
    public int size() {
        return m_nodesCount;
    }

    /**
    * Restructures the indexing, placing every node at the
    * current index of its item.
    * <p>WARNING: This method should only be invoked
    * when the modifications performed on this Set
    * where performed exclusively by this class (
    * for instance, no IndexedSubSets are
    * being synchronized between).
    */
    public final void reindex() {
        m_nonBlockingLock.writeLock().lock();
        try {
            int length = m_data[0].length;
            for (Node node: m_data[0]) {
                if (node != null && node.m_item != null) {
                    length = Math.max(length, node.m_item.getIndex() + 1);
                }
            }
            Node [] newArray = (Node[]) Array.newInstance(Node.class, length);
            // The array grows to fit the largest index; a node linked in this set takes the slot
            // over an unlinked one, and two linked nodes whose items share an index leave only the
            // later one.
            for (Node node: m_data[0]) {
                if (node != null && node.m_item != null) {
                    int indx = node.m_item.getIndex();
                    if (newArray [indx] == null || contains (node)) {
                        newArray [indx] = node;
                    }
                }
            }
            m_data[0] = newArray;
        } finally {
            m_nonBlockingLock.writeLock().unlock();
        }

    }

    /**
    * Checks if the specified item lies in this Set.
    *
    * @return <code>true</code> if the specified item is a member
    * of this Set
    */
    public boolean contains (T item) {
        //read lock
        m_nonBlockingLock.readLock().lock();
        
        try {
            Node node = getNode (item, false);
            return node != null && contains (node);
        } finally {
            //release lock
            m_nonBlockingLock.readLock().unlock();
        }

    }

    /**
     * Returns the contents of this Set in the specified array,
     * as {@link Collection#toArray(Object[])} does, or
     * <code>null</code> if this Set is empty.
     */
    public T[] toArray ( T[] array) {
        // An empty set gives null, not an empty array.
        if (isEmpty()) {
          return null;
        }
        return getAll().toArray(array);
    }

    /**
    * Returns a Collection with all the elements in this Set
    */
    public Collection<? extends T> getAll() {
        // With caching on, the returned collection is the live cache and later adds append to it.
        Collection<T> returnThis = m_cache;
        if (returnThis == null) {
            returnThis = new LinkedList<T>();
              //read lock
            m_nonBlockingLock.readLock().lock();

            Iterator<T> iter = new IteratorImpl();
            while (iter.hasNext()) {
                returnThis.add (iter.next());
            }
            if (m_cachingActivated) {
                m_cache = returnThis;
            }
             
            //release lock
            m_nonBlockingLock.readLock().unlock();
        }
        return returnThis;
    }


    /**
    * Iterates over the elements of this Set, in insertion order.
    * Removal through the iterator is not supported.
    */
    public Iterator<T> iterator() {
        return new IteratorImpl();
    }

    /**
     * Follows links through getNext, so a subclass walks its own chain. Not locked, and a change
     * during iteration can skip or end the walk.
     */
    private class IteratorImpl implements Iterator<T> {
        private Node m_curr;

        IteratorImpl() {
            m_curr = m_first;
        }

        public boolean hasNext() {
            return m_curr != null;
        }

        public T next() {
            //get value To return
            T val = m_curr.m_item;
            //advance
            m_curr = getNext(m_curr);
            return val;
        }

        public void remove() {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }


}
