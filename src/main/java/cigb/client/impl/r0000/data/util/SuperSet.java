/*
 * Lets several subsets share the nodes of one IndexedSet: the super-set keeps its own list through
 * the base Node links, while each SuperNode also holds a next, previous and owner entry per
 * subset, chosen by the subset's index. Subsets are built on the same outer m_data array, so nodes
 * the super-set creates or moves are visible to all of them. Adding to a subset adds to the
 * super-set first, and removing from the super-set removes from every subset. Two subsets can be
 * paired as complements, so an item moves between them on add or remove, under one shared lock.
 */
package cigb.client.impl.r0000.data.util;

import cigb.client.data.util.Indexable;
import cigb.client.impl.r0000.util.NonBlockingRWLock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SuperSet<T extends Indexable> extends cigb.client.impl.r0000.data.util.IndexedSet<T> {
    /**
     * Next subset index handed out by createSubset; indices start at 0 and only increase.
     */
    private int m_indexGenerator = 0;

    private List<IndexedSubSet> m_subsets;
    /**
     * Initial capacity of each SuperNode's per-subset lists; a subset index past it still works
     * because the lists are padded on demand.
     */
    private int m_subsetCapacity;
    /**
     * Set while a super-set removal clears the item from the subsets, telling each subset not to
     * hand the item to its complement.
     */
    private boolean m_forcedRemoval;

    private class SuperNode extends IndexedSet<T>.Node {
        private ArrayList<SuperNode> m_xnext;
        private ArrayList<SuperNode> m_xprev;
        private ArrayList<IndexedSubSet> m_xowner;

        SuperNode (T item, int capacity) {
            super ( item );
            m_xnext = new ArrayList<SuperNode>( capacity );
            m_xprev = new ArrayList<SuperNode>( capacity );
            m_xowner = new ArrayList<IndexedSubSet>( capacity );
        }
        
        public boolean hasOwner (int index) {
            return index < m_xowner.size() && m_xowner.get(index) != null;
        }
        
        public void setOwner (IndexedSubSet owner, int index) {
            if ( index >= m_xowner.size()) {
                enlarge (m_xowner, index + 1);
            }
            m_xowner.set(index, owner);
        }

        /**
         * Pads the list with nulls up to newSize; for example, with size 2 and index 4, setNext
         * asks for size 5 and three nulls are added so set(4) is in range.
         */
        private <T> void enlarge(ArrayList<T> arrayList, int newSize) {
            int diff = newSize - arrayList.size();
            if (diff > 0) {
                arrayList.ensureCapacity(newSize);
                for (int i = 0; i < diff; i ++) {
                    arrayList.add (null);
                }
            }
        }

        public IndexedSubSet getOwner (int index) {
            if ( index >= m_xowner.size()) {
                return null;
            }
            return m_xowner.get(index);
        }
        
        public SuperNode next (int index) {
            if (index >= m_xnext.size()) {
                return null;
            }
            return m_xnext.get(index);
        }
       
        public void setNext (SuperNode node, int index) {
            //enlarge if required
            if ( index >= m_xnext.size()) {
                enlarge (m_xnext, index + 1);
            }
            m_xnext.set(index, node);
        }

        public SuperNode prev (int index) {
            if (index >= m_xprev.size()) {
                return null;
            }
            return m_xprev.get(index);
        }

        
        public void setBefore (SuperNode node, int index) {
            //enlarge if required
            if ( index >= m_xprev.size()) {
                enlarge (m_xprev, index + 1);
            }
            m_xprev.set(index, node);
        }

    }

    private SuperSet (int subsets) {
        m_subsets = new ArrayList<IndexedSubSet> (subsets);
    }

    public SuperSet (int nSubsets, int capacity) {
        super (capacity);
        m_subsetCapacity = nSubsets;
        m_subsets = new ArrayList<IndexedSubSet> (nSubsets);
    }

    public IndexedSubSet createSubset() {
            IndexedSubSet newSubset = new IndexedSubSet (m_indexGenerator++);
            m_subsets.add(newSubset);
            return newSubset;
    }

    @Override
    protected Node createNode(T item) {
        return new SuperNode (item, m_subsetCapacity);
    }

    @Override
    protected boolean removeInternally (T item) {
        boolean removed = super.removeInternally(item);
        if (removed) {
            // The flag makes complementary subsets drop the item too instead of receiving it from
            // their partner.
            m_forcedRemoval = true;
            try {
                //an item removed from the super-set leaves all subsets
                for (IndexedSubSet subSet:  m_subsets) {
                    subSet.remove(item);
                }
            } finally {
                m_forcedRemoval = false;
            }
        }
        return removed;
    }

    public class IndexedSubSet extends IndexedSet<T> {
        private IndexedSubSet m_complement;
        private int m_index;

        /**
         * True while this subset is pushing a change into its complement, so the complement's
         * mirrored call back into this subset is ignored instead of bouncing.
         */
        private boolean m_operationInProgress;

        //CUIDADO: We are sharing m_data
        public IndexedSubSet (int indx) {
            // Passing the outer array means growth or reindexing, which replace m_data[0], is seen
            // by the super-set and every subset alike.
            super (SuperSet.this.m_data);
            m_index = indx;
        }

        /**
         * Membership is the owner entry at this subset's index, not the base m_owner, which only
         * the super-set writes.
         */
        protected boolean contains (Node node) {
            SuperNode nodeImpl = (SuperNode) node;
            return nodeImpl.getOwner (m_index) == this;
        }
        
        protected Node getNext (Node node) {
            SuperNode superNode = (SuperNode) node;
            return superNode.next( m_index );
        }
        
        protected Node getPrev (Node node) {
            SuperNode superNode = (SuperNode) node;
            return superNode.prev( m_index );
        }
        
        protected void setNext (Node node, Node next) {
            SuperNode superNode = (SuperNode) node;
            superNode.setNext ((SuperNode)next, m_index);
        }

        protected void setPrev (Node node, Node prev) {
            SuperNode superNode = (SuperNode) node;
            superNode.setBefore ((SuperNode)prev, m_index);
        }

        /**
         * Passing null unpairs this subset and gives it a fresh lock, leaving the old partner with
         * the shared one. Otherwise both subsets' old pairings are broken, items of another are
         * removed from this subset, and only then are the two linked and made to share this
         * subset's lock.
         */
        public void setComplementary (IndexedSubSet another) {
            if (another == null) {
                //deassociate
                if (m_complement != null) {
                    m_complement.m_complement = null;
                    m_nonBlockingLock = new NonBlockingRWLock();
                    m_complement = null;
                }
            } else {
                if ( another.getOwner () != SuperSet.this) {
                    throw new IllegalArgumentException ("Invoking complement on disjoint subsets");
                }
                // This side's old pairing is cleared before removeItems, so those removals are not
                // pushed into the old partner.
                if (m_complement != null) {
                    m_complement.m_complement = null;
                    m_complement = null; //optional
                    m_nonBlockingLock = new NonBlockingRWLock();
                }
                if (another.m_complement != null) {
                    another.m_complement.m_complement = null;
                }

                //remove from this subset all the items held
                //by the complementary one
                removeItems(another);

                m_complement = another;
                another.m_complement = this;
                
                //share lock
                another.m_nonBlockingLock = m_nonBlockingLock;
            }
        }

        private void removeItems(IndexedSubSet another) {
            Collection<? extends T> anotherItems = another.getAll();
            if (anotherItems != null) {
                for (T item: anotherItems) {
                    remove(item);
                }
            }
        }


        @Override
        protected boolean addInternally (T item) {
            if (m_operationInProgress) {
                //adding to this subset as result from the
                //addition of an item to the complementary subset
                return false;
            }
            // Adding to the super-set first puts a SuperNode in the shared slot, so the base
            // lookup below finds it instead of creating a plain Node that the SuperNode casts
            // would reject.
            SuperSet.this.add (item);

            boolean added = super.addInternally(item);
            // Trace: adding x to A calls B.remove(x); B then calls A.add(x), which returns false
            // because A's flag is set, so x ends in A only.
            if (added && m_complement != null) {
                m_operationInProgress = true;
                try {
                    m_complement.remove (item);
                } finally {
                    m_operationInProgress = false;
                }
            }
            return added;
        }

        @Override
        protected boolean removeInternally (T item) {
            if (m_operationInProgress) {
                //removing from this subset as result from the
                //removal of an item from the complementary subset
                return false;
            }
            boolean removed = super.removeInternally(item);
            // A removal forced by the super-set is not mirrored, so the item leaves both paired
            // subsets.
            if (!m_forcedRemoval && removed && m_complement != null) {
                //sync the complementary subset
                m_operationInProgress = true;
                try {
                    m_complement.add (item);
                } finally {
                    m_operationInProgress = false;
                }
            }

            return removed;
        }

        @Override
        protected void setOwner (Node node, IndexedSet<T> owner) {
            SuperNode snode = (SuperNode) node;
            snode.setOwner ((IndexedSubSet) owner, m_index);
        }
        
        /**
         * Returns the SuperSet this subset belongs to
         */
        public SuperSet<T> getOwner() {
            return SuperSet.this;
        }

    }
}
