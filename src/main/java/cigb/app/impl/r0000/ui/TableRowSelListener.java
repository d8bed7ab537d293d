package cigb.app.impl.r0000.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**Handles {@link ListSelectionEvent}s asynchronously and calls {@link
#onDataSelChange(Collection, Collection)} whenever the selected rows of a
table have changed. */
public abstract class TableRowSelListener
    implements ListSelectionListener
{
    /** Model indices of the rows selected at the last processing. */
    protected Set<Integer> m_selectedRows = new HashSet<Integer>();

    /** Set for selection processing synchronizations. */
    private final Object  m_processLock = new Object();

    /** Target table of this listener. */
    private JTable m_targetTbl;

    /** Builds a new listener for the given table.
    @param table The table whose selected rows are tracked. */
    public TableRowSelListener(JTable table) {
        m_targetTbl = table;
    }

    /** Computes the rows newly selected and deselected since the last call,
    as model indices obtained through {@link
    JTable#convertRowIndexToModel(int)}, and reports them to {@link
    #onDataSelChange(Collection, Collection)} if anything changed.
    @param e The event to handle. */
    public void processChange(ListSelectionEvent e)
    {
        synchronized(m_processLock)
        {
            // The previous selection set is reused as the deselected set. Each row still selected
            // is removed from it, so what remains at the end is exactly the rows that were
            // deselected.
            Set<Integer> newDeselectedRows = m_selectedRows;
            m_selectedRows = new HashSet<Integer>();
            Collection<Integer> newSelectedRows = new LinkedList<Integer>();
            // View indices are converted to model indices, so sorting or filtering the table does
            // not show up as a selection change.
            for(int i : m_targetTbl.getSelectedRows())
            {
                int selRowIndx = m_targetTbl.convertRowIndexToModel(i);
                m_selectedRows.add(selRowIndx);
                // A row missing from the old set was not selected before, which makes it newly
                // selected.
                if( !newDeselectedRows.remove(selRowIndx) )
                    newSelectedRows.add(selRowIndx);
            }

            // Notify only when the selection actually changed.
            if(!newSelectedRows.isEmpty() || !newDeselectedRows.isEmpty())
                onDataSelChange(newSelectedRows, newDeselectedRows);
        }
    }

    /** Gives the current selection of the table, as indices of the {@link
    #m_targetTbl} model.
    @return A fresh collection of the selected rows like set at the last call
    to {@link #processChange(ListSelectionEvent)}. Will be empty if there are
    no selected rows. */
    public Collection<Integer> getSelectedRows()
    {
        return new LinkedList<Integer>(m_selectedRows);
    }

    /** Tells if there is currently a row selected.
    @return <code>true</code> if there is at least one row selected. */
    public boolean hasSelectedRows()
    {
        return !m_selectedRows.isEmpty();
    }

    /** Ignores adjusting events and processes the new selection in a
    background worker. After this, the new selection state will be reflected
    by {@link #m_selectedRows}.
    @param e The event providing the modification. */
    public void valueChanged(final ListSelectionEvent e)
    {
        // Events fired while the user is still dragging are skipped. Only the final selection is
        // processed.
        if(e.getValueIsAdjusting()) return;
        // Processing runs off the event thread. Overlapping events are serialized by
        // m_processLock, but they may finish in a different order than they arrived. The listener
        // still reads the table from this background thread.
        new SwingWorker<Object, Object>() {
            @Override
            protected Object doInBackground()
                throws Exception {
                processChange(e);
                return null;
            }
        }.execute();
    }

    /** Called from a background thread whenever the selection has changed.
    @param newSelectedRows The rows selected since the previous call to
    {@link #processChange(ListSelectionEvent)}.
    @param newDeselectedRows The rows deselected since that call; might be empty. */
    public abstract void onDataSelChange(Collection<Integer> newSelectedRows, Collection<Integer> newDeselectedRows);
}
