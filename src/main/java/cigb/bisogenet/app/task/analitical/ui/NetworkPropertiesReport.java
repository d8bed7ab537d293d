/*
 * Each row of the table is one NodeTopologyMetrics, and getField turns a row and a column index
 * into the cell value, which getColumnClass types for sorting. The plot button reads the chosen
 * column through that same getField for every row and hands the numbers to a histogram window. The
 * highlighter, an inner NodesHighlighter built on the network view, maps a selected row to its
 * node. COLUMNS_NAME, HEADERS_PROTOTYPE, getField and getColumnClass all share one column order,
 * so a new metric needs an entry in each.
 */
package cigb.bisogenet.app.task.analitical.ui;

import cigb.app.data.view.BisoNetworkView;
import cigb.app.impl.r0000.data.view.NetworkMotivesSelector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Lists the topology metrics of every node. Selecting rows highlights their nodes, and the
 * distribution of a metric column can be plotted as a histogram.
 */
public class NetworkPropertiesReport extends NetworkAnalysisReport<NodeTopologyMetrics>
{
    /**
     * The order must match getField and getColumnClass; the columns after the first are the
     * metrics offered for plotting.
     */
    private static final String[] COLUMNS_NAME =
            {"Node", "Degree", "In degree", "Out degree", "Clustering coefficient"};
    /**
     * One sample value per column, in COLUMNS_NAME order, returned by getHeadersPrototype; its
     * types follow getColumnClass: a string, three integers and a double.
     */
    private static final Object[] HEADERS_PROTOTYPE = {"OOOOOOOOOOOO", 888, 888, 888, 0.888888};

    /**
     * Holds COLUMNS_NAME without its first entry, so the combo index is always the table column
     * index minus one.
     */
    private JComboBox<String> cmbPlottedColumn = new JComboBox<String>();
    private JButton btnPlot = new JButton();

    public NetworkPropertiesReport(Window owner, NodeTopologyMetrics[] metrics,
            BisoNetworkView<?> netView, boolean modal, String analysisTypeName)
    {
        // The selector is an inner class and needs this instance, so it is set after super().
        super(metrics, null, owner, "Network statistics", modal, analysisTypeName);
        super.setHighlighter(new NodesHighlighter(netView));

        // The components must all be added before pack, because pack sizes the dialog from their
        // preferred sizes.
        jbInit();
        pack();
        setLocationRelativeTo(null);
    }

    private void jbInit()
    {
        getContentPane().setLayout(new GridBagLayout());
        // Keeps the table's preferred width but caps the visible height at 400 pixels: a table
        // wanting 1200 pixels gets a 400-pixel viewport and a scroll bar, while one wanting 250
        // keeps 250.
        Dimension tblContSize = m_dataViewer.getPreferredSize();
        tblContSize.height = Math.min(tblContSize.height, 400);
        m_dataViewer.setPreferredScrollableViewportSize(tblContSize);

        JPanel optionsPanel = new JPanel(new GridBagLayout());
        optionsPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(1, Color.white,
                new Color(166, 166, 166)), "Nodes selection visualization options"));
        optionsPanel.add(chBxTranslucency, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        optionsPanel.add(lblTranslucencyValue, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Only the slider gets horizontal weight and fill, so it alone stretches across the
        // options panel.
        optionsPanel.add(sldTranslucencyValue, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 5), 0, 0));

        // Starting at 1 leaves out the node column, whose values are not numbers and cannot be
        // plotted.
        for (int colIndx = 1; colIndx < COLUMNS_NAME.length; colIndx++)
            cmbPlottedColumn.addItem(COLUMNS_NAME[colIndx]);
        btnPlot.setText("Plot histogram");
        btnPlot.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Converts the combo index back to a column: "Clustering coefficient" sits at
                // combo index 3 and maps to column 4.
                plotColumn(cmbPlottedColumn.getSelectedIndex() + 1);
            }
        });

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.add(cmbPlottedColumn);
        buttonsPanel.add(btnPlot);
        buttonsPanel.add(btnClose);

        // The table takes all the extra space in both directions, so resizing the dialog grows the
        // table while the options and buttons keep their height.
        getContentPane().add(new JScrollPane(m_dataViewer), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        getContentPane().add(optionsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        getContentPane().add(buttonsPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    }

    /**
     * Shows the distribution of one metric column over all the nodes of the report.
     */
    private void plotColumn(int colIndx)
    {
        // Requires colIndx from 1 to 4, the columns whose values are Integer or Double and can be
        // cast to Number.
        double[] values = new double[getDataSize()];
        for (int i = 0; i < values.length; i++)
            values[i] = ((Number) getField(getDataAt(i), colIndx)).doubleValue();

        String colName = COLUMNS_NAME[colIndx];
        // For "Degree" the title becomes "Degree distribution", and the column name and "Nodes"
        // are the other labels passed along with the values.
        HistogramData data = new HistogramData(colName + " distribution", colName, values,
                colName, "Nodes");
        // Each click opens a new histogram window owned by this report.
        new HistogramView(this, "Network Statistic Histogram", data).setVisible(true);
    }

    @Override
    protected String[] getColumnsName()
    {
        return COLUMNS_NAME;
    }

    @Override
    protected Object[] getHeadersPrototype()
    {
        return HEADERS_PROTOTYPE;
    }

    @Override
    protected Object getField(NodeTopologyMetrics metrics, int fieldIndx)
    {
        // The default branch answers index 4 and any index above it with the clustering
        // coefficient.
        switch (fieldIndx)
        {
            case 0:
                return metrics.node.getIdentifier();
            case 1:
                return metrics.degree;
            case 2:
                return metrics.inDegree;
            case 3:
                return metrics.outDegree;
            default:
                return metrics.clusteringCoef;
        }
    }

    @Override
    protected Class<?> getColumnClass(int columnIndex)
    {
        // Typed columns let the auto-created row sorter order the metrics numerically.
        switch (columnIndex)
        {
            case 0:
                return String.class;
            case 4:
                return Double.class;
            // Columns 1 to 3, matching the integer degree fields that getField returns.
            default:
                return Integer.class;
        }
    }

    @Override
    protected void setOptionsEnabled(boolean enabled)
    {
        // The only option this report can switch on or off is translucency.
        setTranslucencyEnabled(enabled);
    }

    /**
     * Highlights the node of each selected row.
     */
    private class NodesHighlighter extends NetworkMotivesSelector<NodeTopologyMetrics>
    {
        NodesHighlighter(BisoNetworkView<?> netView)
        {
            super(netView);
        }

        @Override
        public void setHighlighted(NodeTopologyMetrics metrics, boolean highlighted)
        {
            // metrics.node is not a NodeTopologyMetrics, so this call goes to the inherited
            // overload that takes a node instead of recursing.
            setHighlighted(metrics.node, highlighted);
        }
    }
}
