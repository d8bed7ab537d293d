/*
 * Priority queue where a smaller Double key means higher priority and items of equal priority
 * leave in push order; each priority has its own FIFO sub-queue in a TreeMap. For example, pushing
 * a at 2, then b and c at 1, pops b, c, a.
 */
package cigb.client.impl.r0000.data.util;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;

public class PriorityQueue<T> {

    private final TreeMap<Double, Queue<T>> m_queue =
        new TreeMap<Double, Queue<T>>();
    
    /**
     * Key and sub-queue of the current first TreeMap entry, kept so pop needs no lookup; both are
     * null exactly when the queue is empty.
     */
    private Double m_highestPriority;
    private Queue<T> m_subQueue;
    private int m_size = 0;

    public void push (T item, Double priority) {
        // A null priority shares a sub-queue with Double.MAX_VALUE and comes after any smaller
        // priority.
        if (priority == null) {
            //lowest priority
            priority = Double.MAX_VALUE;
        }
        Queue<T> subqueue = m_queue.get(priority);
        if (subqueue == null) {
            subqueue = new LinkedList<T>();
            m_queue.put (priority, subqueue);
            if (m_highestPriority == null ||
                    m_highestPriority.compareTo(priority) > 0) {
                updatePriority (priority, subqueue);
            }
        }
        subqueue.add(item);
        m_size++;
    }

    public void push (T item, int priority) {
        push (item, (double)priority);
    }

    private void updatePriority (Double priority, Queue<T> subqueue) {
        m_highestPriority = priority;
        m_subQueue = subqueue;
    }

    /**
     * Returns null on an empty queue without changing the size; once a sub-queue drains, its key
     * is dropped and the next-lowest key becomes current.
     */
    public T pop() {
        if (m_subQueue == null) {
            return null;
        }
        T nextItem = m_subQueue.poll();
        if (m_subQueue.isEmpty()) {
            m_queue.remove(m_highestPriority);
            if (m_queue.isEmpty()) {
                updatePriority (null, null);
            } else {
                Map.Entry<Double, Queue<T>> entry = m_queue.firstEntry();
                updatePriority(entry.getKey(), entry.getValue());
            }
        }
        m_size--;
        return nextItem;
    }

    public int getSize() {
        return m_size;
    }

    public boolean isEmpty() {
        return m_subQueue == null;
    }
}
