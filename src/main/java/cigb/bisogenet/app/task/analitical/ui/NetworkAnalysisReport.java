package cigb.bisogenet.app.task.analitical.ui;

import cigb.app.data.view.ColorSetting;
import cigb.app.data.view.ComponentPaint;
import cigb.app.impl.r0000.data.view.NetworkMotivesSelector;
import cigb.app.impl.r0000.ui.TableRowSelListener;
import cigb.bisogenet.app.event.WindowClosingListener;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.client.impl.r0000.task.ParallelTask;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.exception.BisoException;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Base class to develop network analysis results viewers that include the
 * iteraction with user and highlighting of the network by selecting motives of
 * such analysis.
 * 
 * This class actuates as an adapter to use a JTable as visualizer of the
 * analysis data.
 * 
 * @param <T> The data type that holds the information of each row (analysis 
 * 				aspect) than will be shown at the Data Viewer
 */
public abstract class NetworkAnalysisReport<T>
    extends JDialog
{
    private T[] m_rowsData;

    /**
     * Use protected modifier, designed for subclassing
     */
    protected NetworkMotivesSelector<T> m_motiveSelector;
    
    /**
     * Use protected modifier, designed for subclassing
     */
    protected NetworkAnalysisReport<T>.RowSelListenerToHighlighterAdapter m_selAdapter;
    
    /**
     * Use protected modifier, designed for subclassing.
     */
    protected JTable m_dataViewer = new JTable();

    /**
     * Use protected modifier, designed for subclassing
     */
    protected JButton btnClose = new JButton();
    
    /**
     * Use protected modifier, designed for subclassing
     */
    protected JCheckBox chBxTranslucency = new JCheckBox();
    
    /**
     * Use protected modifier, designed for subclassing
     */
    protected JSlider sldTranslucencyValue = new JSlider();
    
    /**
     * Use protected modifier, designed for subclassing
     */
    protected JLabel lblTranslucencyValue = new JLabel();

    List<WindowClosingListener> m_listeners = 
            new LinkedList<WindowClosingListener>();
    
    /**
     * Use protected modifier, designed for subclassing
     */
    protected String m_analysisType;

    /**
     * Creates a new instance of NetworkAnalysisReport
     * @param data The elements that has the analysis information related to the 
     * 			network
     * @param highlighter The network motives selector used to highlight motives
     * 			that appears at the network when rows from the data table are 
     * 			selected
     * @param colorSetting The coloring property setter of the references that
     * 			will be used to mark in the network the motives of the elements
     * 			at rows selected at the table.
     * @param owner The reference of the window that created this object
     * @param title The windows name
     * @param modal flag the indicate if this dialog will be opened in modal or
     * 			non modal mode
     * @param analysisTypeName The type of analysis
     */
    public NetworkAnalysisReport(
            T[] data, NetworkMotivesSelector<T> highlighter, ColorSetting colorSetting,
            Window owner, String title, boolean modal,
            String analysisTypeName)
    {
        // Modal reports block input to every window of the application until closed; non-modal
        // ones leave the network view usable while rows are selected.
        super(owner, title, (modal) ? Dialog.ModalityType.APPLICATION_MODAL :  
                Dialog.ModalityType.MODELESS);
        
        // The array is stored as passed, so the table shows whatever the caller's array holds when
        // it repaints.
        this.m_rowsData = data;
        
        this.m_analysisType = analysisTypeName;
        // This runs init() only for a non-null selector; without one the controls, table model and
        // selection adapter stay unconfigured.
        setHighlighter(highlighter);
        // Disposing rather than hiding means a closed report is not reused; the adapter below
        // releases the network view and notifies listeners first.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowClosingAdapter());
    }
 
    public NetworkAnalysisReport(
            T[] data, NetworkMotivesSelector<T> highlighter,
            Window owner, String title, boolean modal,
            String analysisTypeName)
    {
        this(data, highlighter, null, owner, title, modal, analysisTypeName);
    }

    /**
     * Use protected modifier, designed for subclassing
     */
    protected void setHighlighter(NetworkMotivesSelector<T> elemsHighlighter)
    {
        this.m_motiveSelector = elemsHighlighter;
        
        // init() adds new listeners each time it runs, so a non-null selector should be set only
        // once per report.
        if (elemsHighlighter != null)
            init();
    }
    
    
    
    private void init()
    {
        btnClose.setText("Close");
        btnClose.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Routed through a window-closing event so the Close button runs the same release
                // and notification path as the title-bar close box.
                fireWindowClosingEvent();
            }
        });
        
        boolean traslucencyEnabled = 
                m_motiveSelector.isTranslucencyEnabled();
        
        chBxTranslucency.setText("Enable background translucency");
        // Whether translucency can be toggled is read from the selector once, when init() runs.
        chBxTranslucency.setEnabled(traslucencyEnabled);
        chBxTranslucency.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                setTranslucencyOptionsEnabled(chBxTranslucency.isSelected());
            }
        });
        
        lblTranslucencyValue.setEnabled(traslucencyEnabled);
        lblTranslucencyValue.setText("Translucency %");

        // JSlider defaults to 0..100, so major ticks at 20 give labels 0, 20, 40, 60, 80, 100.
        sldTranslucencyValue.setMajorTickSpacing(20);
        sldTranslucencyValue.setMinorTickSpacing(2);
        sldTranslucencyValue.setValue(85);
        sldTranslucencyValue.setPaintLabels(true);
        sldTranslucencyValue.setPaintTicks(true);
        sldTranslucencyValue.setValue(m_motiveSelector.getTranslucencyValue());
        sldTranslucencyValue.setEnabled(traslucencyEnabled);
        sldTranslucencyValue.addChangeListener(new ChangeListener()
            {
                @Override
                public void stateChanged(ChangeEvent e)
                {
                    // Only the final value after a drag is pushed, so the selector is updated once
                    // per release rather than on every intermediate value.
                    if (! sldTranslucencyValue.getValueIsAdjusting())
                    {
                        // The selector update runs off the event thread so a slow network redraw
                        // does not freeze the dialog.
                        new SwingWorker()
                        {
							@Override
							protected Object doInBackground() throws Exception 
							{
								m_motiveSelector.setTranslucencyValue(sldTranslucencyValue.getValue());
								return null;
							}
                        }.execute();
                    }
                }
            });

        // The model reads rows and columns through the abstract methods below, so subclasses
        // supply the data without building their own model.
        m_dataViewer.setModel(new TopologyDataToTableModelAdatpter());
        m_dataViewer.setRowSelectionAllowed(true);
        m_dataViewer.setColumnSelectionAllowed(false);
        m_dataViewer.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        m_dataViewer.setAutoCreateRowSorter(true);
        
        // The adapter exists only after init(), so getSelectedRowsIndex() needs a selector to have
        // been set.
        m_selAdapter = new RowSelListenerToHighlighterAdapter(m_dataViewer);
        m_dataViewer.getSelectionModel().addListSelectionListener(m_selAdapter);
        
        // Must follow setModel, because the column names and cell renderers come from the new
        // model.
        adjustColumnWidth();
    }
    
    /**
     * Creates a new instance of NetworkAnalysisReport for Data Viewers without 
     * highlighting features.
     * @param data The elements that has the analysis information related to the 
     * 			network
     * @param owner The reference of the window that created this object
     * @param title The windows name
     * @param modal flag the indicate if this dialog will be opened in modal or
     * 			non modal mode
     */
    public NetworkAnalysisReport(T[] data, Frame owner, String title, boolean modal)
    {
        // With no selector, init() never runs, and apply(), the paint setters and the translucency
        // setters have no selector to call.
        this(data, null, owner, title, modal, null);
    }

    /**
     * Subclasses could provide their own naming information of the type of data
     * this report provides.
     * @return The type of data that is treated and shown by this report.
     */
    public String getAnalysisTypeName() 
    {
    	return m_analysisType;
    }
    
    /**
     * Allows add a window listener to detect when this window will close
     * @param listener An implementation of <code>WindowClosingListener</code>
     *         interface
     */
    public void addWindowClosingListener(WindowClosingListener listener)
    {
        // A listener added twice is kept once, so it is notified only once on close.
        if (! m_listeners.contains(listener))
                m_listeners.add(listener);
    }

    /**
     * Removes a closing listener from this window
     * @param listener instance of <code>WindowClosingListener</code> that has
     *         been added to listen when this window will close.
     */
    public void removeWindowClosingListener(WindowClosingListener listener)
    {
        m_listeners.remove(listener);
    }

    /**
     * Forces window to close. 
     */
    public void close()
    {
        fireWindowClosingEvent();
    }

    /**
     * It actives this window, i.e. it puts it to front and sets it as the 
     * active window
     */
    public void activate()
    {
        // Queued on the event thread so callers on any thread can bring the report forward.
        EventQueue.invokeLater(new Runnable() 
        {
            @Override
            public void run() 
            {
                NetworkAnalysisReport.this.setVisible(true);
                NetworkAnalysisReport.this.toFront();
            }
        });
    }
    
    /**
     * Use protected modifier, designed for subclassing.<br> Allows to use the
     *         standard mechanis to close a window by forcing to generate a
     *         window closing event. 
     */
    protected void fireWindowClosingEvent()
    {
        // processEvent delivers the event synchronously, so WindowClosingAdapter and the
        // dispose-on-close handling both run before this returns.
        processEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * Changes the type of analysis that is printed in this report.
     * @param analysisType the new type of analysis
     */
    protected void setAnalysisType(String analysisType)
    {
        this.m_analysisType = analysisType;
    }
    
    /**
     * It has the same effect as the
     * <code>
     * JCheckBox.setEnabled(Bool), 
     * setTranslucencyOptionsEnabled(Bool && chBxTranslucency.isSelected())
     * </code>
     * methods of a JCheckBox.
     * @param enable specify if the translucency options must be set to
     *          enabled or disabled.
     * @see JCheckBox#setEnabled(boolean) 
     */
    public void setTranslucencyEnabled(boolean enable)
    {
        chBxTranslucency.setEnabled(enable);
        
        // The slider and label are enabled only while the checkbox is both enabled and ticked.
        boolean enabled = enable && chBxTranslucency.isSelected();
        
        setTranslucencyOptionsEnabled(enabled);
    }
    
    public void setTranslucencyOptionsEnabled(boolean enabled)
    {
        sldTranslucencyValue.setEnabled(enabled);
        lblTranslucencyValue.setEnabled(enabled);
        
        final boolean finalEnabled = enabled;
        
        // The selector call runs on a worker thread; only the Swing controls above are changed on
        // the caller's thread.
        new SwingWorker()
        {
            @Override
            protected Object doInBackground() throws Exception 
            {
                m_motiveSelector.setTranslucencyEnabled(finalEnabled);
                
                return null;
            }
        }.execute();
        
    }
    
    /**
     * Apply transformations in network view to set the selected motives
     */
    public void apply()
    {
        m_motiveSelector.apply();
    }

    public void setNodeHighlightPaint(ComponentPaint paint)
    {
        m_motiveSelector.setNodeHighlightingPaint(paint);
    }

    public void setNodeSelectionPaint(ComponentPaint paint)
    {
        m_motiveSelector.setNodeSelectionPaint(paint);
    }

    private class WindowClosingAdapter 
            extends WindowAdapter
    {
        @Override
        public void windowClosing(WindowEvent e)
        {
            // Reports built without highlighting features have no selector
            if (m_motiveSelector != null)
                m_motiveSelector.releaseNetworkView(); 
            
            // Listeners are notified and then cleared, so a second closing event notifies no one
            // again.
            for (WindowClosingListener listener: m_listeners)
                listener.windowClosed();
            m_listeners.clear();
        }
        
    }
    
    /**
     * Use protected modifier, designed for subclassing
     */
    protected T getDataAt(int index)
    {
        // A null array or an out-of-range index yields null, and getField then receives that null
        // row.
        if (m_rowsData != null 
                && index >= 0 && index < m_rowsData.length)
            return m_rowsData[index];
        else
            return null;
    }

    /**
     * Use protected modifier, designed for subclassing
     */
    protected T[] getData()
    {
        return m_rowsData;
    }
    
    /**
     * Use protected modifier, designed for subclassing
     */
    protected int getDataSize()
    {
        // A null data array is shown as an empty table with zero rows.
        if (m_rowsData != null)
            return m_rowsData.length;
        else
            return 0;
    }
    
    /**
     * Use protected modifier, designed for subclassing.<br>
     * Sets each column's preferred width to fit both its header and its
     * prototype value.
     */
    protected void adjustColumnWidth()
    {
        // Each column gets the wider of its header and its prototype value. For example, header
        // "Origen" and prototype "OOOOOO00" give the prototype's width.
        TableCellRenderer headerRenderer = m_dataViewer.getTableHeader().getDefaultRenderer();
        Object prototypeData[] = getHeadersPrototype();
        
        // Loops over the prototypes, so their count must not exceed the column count, or getColumn
        // fails.
        for (int colIndx = 0; colIndx < prototypeData.length; colIndx++)
        {
            Object colValuePrototype = prototypeData[colIndx];
            // Row 0's renderer is used only for its class-based renderer; the table may be empty.
            Component colRenderer = 
                    m_dataViewer.getCellRenderer(0, colIndx).
                    getTableCellRendererComponent(m_dataViewer, colValuePrototype, false, false, 0, colIndx);
            

            String colName = m_dataViewer.getColumnName(colIndx);
            Component colHeadRendComp = 
                    headerRenderer.getTableCellRendererComponent(m_dataViewer, colName, false, false, 0, colIndx);
            
            int maxWith =
                    Math.max(colHeadRendComp.getPreferredSize().width,
                             colRenderer.getPreferredSize().width);
            
            m_dataViewer.getColumnModel().getColumn(colIndx).setPreferredWidth(maxWith);
        }
    }
    
    /**
     * Use protected modifier, designed for subclassing
     */
    protected abstract String[] getColumnsName();    
    
    /**
     * Use protected modifier, designed for subclassing
     */
    protected abstract Object[] getHeadersPrototype();

    /**
     * Use protected modifier, designed for subclassing
     */
    protected abstract Object getField(T data, int fieldIndex);
    
    /**
     * Use protected modifier, designed for subclassing
     */
    protected abstract Class<?> getColumnClass(int columnIndex);

    /**
     * Indices come from the selection adapter; this is only valid after a selector has been set.
     */
    protected Collection<Integer> getSelectedRowsIndex()
    {
        return m_selAdapter.getSelectedRows();
    }
    
    /**
     * Called only when the selection switches between empty and non-empty, not on every change.
     */
    protected abstract void setOptionsEnabled(boolean enabled);
    
    protected class TopologyDataToTableModelAdatpter
            extends AbstractTableModel
    {
        
        @Override
        public int getRowCount()
        {
            return getDataSize();
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            return NetworkAnalysisReport.this.getColumnClass(columnIndex);
        }
        
         @Override
        public int getColumnCount()
        {
            // The column count comes from the names, so getHeadersPrototype() should return the
            // same length.
            return getColumnsName().length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            T dataRow = getDataAt(rowIndex);
            
            return NetworkAnalysisReport.this.getField(dataRow, columnIndex);
        }
        
        @Override
        public String getColumnName(int colIndx)
        {
            return getColumnsName()[colIndx];
        }
    }
    
    protected class RowSelListenerToHighlighterAdapter
            extends TableRowSelListener
    {
        /**
         * Remembers the last reported state so setOptionsEnabled fires only when it changes.
         */
        private boolean m_optionsEnabled = false;
        
		RowSelListenerToHighlighterAdapter(JTable table) 
        {
			super(table);
		}
        
		@Override
		public void onDataSelChange(Collection<Integer> selRowsIndex,
                Collection<Integer> unselRowsIndex) 
        {
            try
            {
                // New selections are highlighted before old ones are cleared; then a single
                // apply() pushes both to the network view.
                if (selRowsIndex != null && ! selRowsIndex.isEmpty())
                    handleRowSelection(selRowsIndex, true);

                if (unselRowsIndex != null && ! unselRowsIndex.isEmpty())
                    handleRowSelection(unselRowsIndex, false);

                NetworkAnalysisReport.this.apply();
                
                if (hasSelectedRows() != m_optionsEnabled)
                {
                    m_optionsEnabled = hasSelectedRows();
                    NetworkAnalysisReport.this.setOptionsEnabled(m_optionsEnabled);                
                }
            }
            catch (Throwable ex)
            {
                // Throwable is logged here rather than propagated, so a failing selector cannot
                // break the table's selection handling.
                BisoLogger.log(Level.SEVERE, "Error while handling selection", ex);
            }
        }
        
        private void handleRowSelection(Collection<Integer> selChangingRows, 
                final boolean selection) throws BisoException
        {
        	// With more than three changed rows, the rows are handed to a ParallelTask, so
        	// setHighlighted must tolerate concurrent calls for different rows.
        	if (selChangingRows.size() > 3)
            {
                try 
                {
                    BisoTaskWorker.runSynchronously(
                            new ParallelTask<Integer>(selChangingRows){
                        @Override
                        public void process(Integer dataIndex) 
                        {
                        	T data = getDataAt(dataIndex);
                            m_motiveSelector.setHighlighted(data, selection);
                        }
                    });
                } 
                catch (InterruptedException ex) 
                {                    					
                    BisoLogger.log(Level.SEVERE, null, ex);
                    // Interruption is rethrown as BisoException, which onDataSelChange catches and
                    // logs.
                    throw new BisoException("Operation aborted", ex);
                }
            }
            else
            {
            	
                for (int dataIndex : selChangingRows)
                {
                	T data = NetworkAnalysisReport.this.getDataAt(dataIndex);
                    m_motiveSelector.setHighlighted(data, selection);
                }
            }
        }
    }
}
