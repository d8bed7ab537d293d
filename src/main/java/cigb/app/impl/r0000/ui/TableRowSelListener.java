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
    protected volatile Set<Integer> m_selectedRows = new HashSet<Integer>();

    /** Set for selection processing synchronizations. */
    private final Object  m_processLock = new Object();

    /** Model indices of the rows selected at the latest event, read on the event thread. */
    private volatile int[] m_eventRows = new int[0];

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
        m_eventRows = toModelRows();
        processChange();
    }

    /** Gives the selected rows of the table as model indices. Must be called
    on the event thread.
    @return The model indices of the selected rows. */
    private int[] toModelRows()
    {
        // View indices are converted to model indices, so sorting or filtering the table does
        // not show up as a selection change.
        int[] rows = m_targetTbl.getSelectedRows();
        for(int j = 0; j < rows.length; j++)
            rows[j] = m_targetTbl.convertRowIndexToModel(rows[j]);
        return rows;
    }

    /** Reports the change between the last processed selection and the latest event's one. */
    private void processChange()
    {
        synchronized(m_processLock)
        {
            // The latest event's rows are read under the lock, so a worker that runs late never
            // puts back an older selection.
            int[] modelRows = m_eventRows;
            // A copy of the previous selection serves as the deselected set, so readers of
            // m_selectedRows never see it change. Each row still selected is removed from the
            // copy, so what remains at the end is exactly the rows that were deselected.
            Set<Integer> newDeselectedRows = new HashSet<Integer>(m_selectedRows);
            Set<Integer> selectedRows = new HashSet<Integer>();
            Collection<Integer> newSelectedRows = new LinkedList<Integer>();
            for(int selRowIndx : modelRows)
            {
                selectedRows.add(selRowIndx);
                // A row missing from the old set was not selected before, which makes it newly
                // selected.
                if( !newDeselectedRows.remove(selRowIndx) )
                    newSelectedRows.add(selRowIndx);
            }
            m_selectedRows = selectedRows;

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
        m_eventRows = toModelRows();
        // Processing runs off the event thread. Overlapping events are serialized by
        // m_processLock, but they may finish in a different order than they arrived; each one
        // handles the latest rows, which are read from the table here on the event thread.
        new SwingWorker<Object, Object>() {
            @Override
            protected Object doInBackground()
                throws Exception {
                processChange();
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
