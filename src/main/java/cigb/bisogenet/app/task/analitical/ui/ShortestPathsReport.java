/*
 * Shows shortest paths as table rows of source identifier, target identifier and length, and marks
 * the paths chosen in the table on a network view. Selecting rows makes the base report's
 * selection adapter call ShortestPathHighlighter.setHighlighted for each changed row, which
 * highlights the path's end nodes and selects its inner nodes and relations. The constructor first
 * builds the base dialog without a selector, then installs the highlighter, which builds the table
 * model and listeners, and only then lays out the widgets. The translucency controls are enabled
 * only while at least one row is selected.
 */
package cigb.bisogenet.app.task.analitical.ui;

import cigb.app.data.view.BisoNetworkView;
import cigb.app.impl.r0000.data.view.NetworkMotivesSelector;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNode;
import cigb.client.impl.r0000.util.BisoLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ShortestPathsReport
        extends NetworkAnalysisReport<BisoNetworkPathData>
{
    /**
     * Order must match the case indexes in getField and getColumnClass: 0 source, 1 target, 2
     * length.
     */
    private static final String[] COLUMNS_NAME =
            {"Origen", "Dest", "Length"};
     /**
      * Sample values, one per entry of COLUMNS_NAME, that adjustColumnWidth renders to measure
      * each column's preferred width.
      */
     private static final String[] HEADERS_PROTOTYPE =
            {"OOOOOO00", "OOOOOO00", "10"};

    JScrollPane scrollPane1 = new JScrollPane();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel3 = new JPanel();
    private JPanel jPanel5 = new JPanel();
    private Border border2 = new TitledBorder(BorderFactory.createEtchedBorder(1, Color.white, new Color(166, 166, 166)), "Paths selection visualization options");
    private Border border3 = new TitledBorder(BorderFactory.createEtchedBorder(1, Color.white, new Color(166, 166, 166)), "Paths info summary");
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JPanel jPanel4 = new JPanel();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    private BorderLayout borderLayout1 = new BorderLayout();

    /**
     * Creates a new instance of ShortestPathsReport
     */
    public ShortestPathsReport(BisoNetworkPathData[] spathData,
            BisoNetworkView<?> netView,
            Window owner,
            String analysisTypeName)
    {
        // A null selector makes the base class skip its setup here, and false makes the dialog
        // modeless.
        super(spathData, null, owner,
              "Shortest Paths Window", false,
              analysisTypeName);

        // Because the selector is not null, this runs the base setup that sets the table model and
        // fits the columns; it must run before jbInit, which measures the table and places the
        // prepared widgets.
        super.setHighlighter(new ShortestPathHighlighter(netView));

        // A layout failure is logged, and the dialog still exists but may be left unpacked and
        // unplaced.
        try
        {
            jbInit();
            pack();
            setLocationRelativeTo(null);
        }
        catch (Exception exception)
        {
            BisoLogger.log(Level.SEVERE, "Erro", exception);
        }
    }

    /**
     * Builds the report with no owner window.
     */
    public ShortestPathsReport(BisoNetworkPathData[] spathData,
            BisoNetworkView<?> network, String analysisTypeName)
    {
        this(spathData, network, null, analysisTypeName);
    }

    private void jbInit()
            throws Exception
    {
        getContentPane().setLayout(gridBagLayout1);
        // Caps the visible table height at 400 pixels so long lists scroll: a preferred height of
        // 1600 becomes 400, while 120 stays 120.
        Dimension tblContSize = m_dataViewer.getPreferredSize();
        tblContSize.height = Math.min(tblContSize.height, 400);
        m_dataViewer.setPreferredScrollableViewportSize(tblContSize);
        jPanel1.setBorder(border2);
        jPanel1.setLayout(gridBagLayout2);
        jPanel4.setLayout(gridBagLayout3);
        jPanel2.setLayout(gridBagLayout4);
        jPanel5.setLayout(borderLayout1);

        jPanel3.add(btnClose);

        scrollPane1.getViewport().add(m_dataViewer);
        
        jPanel5.setBorder(border3);

        // Content rows: 0 holds the table panel, which takes all extra space; 1 holds the
        // translucency options; 2 holds the close button.
        getContentPane().add(jPanel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The slider panel sits in row 1 under the checkbox in row 0, indented 20 pixels on the
        // left.
        jPanel1.add(jPanel4,      new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 5), 0, 0));
        jPanel4.add(lblTranslucencyValue,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel4.add(sldTranslucencyValue,      new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(jPanel5,        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 2, 2, 2), 0, 0));
        getContentPane().add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        getContentPane().add(jPanel2,     new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        jPanel1.add(chBxTranslucency,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));

        jPanel5.add(scrollPane1, BorderLayout.CENTER);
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
    protected Object getField(BisoNetworkPathData path,
                              int fieldIndx)
    {
        // Any index other than 0 or 1 falls to the default and returns the path length.
        switch (fieldIndx)
        {
            case 0:
                return path.source.getIdentifier();
            case 1:
                return path.target.getIdentifier();
            default:
                return path.pathLength;
        }
    }

    @Override
    protected Class<?> getColumnClass(int fieldIndx)
    {
        // Declaring the length column as Integer lets the table render and sort it as a number
        // rather than as text.
        switch (fieldIndx)
        {
            case 2:
                return Integer.class;
            default:
                return String.class;
        }
    }

    @Override
    protected void setOptionsEnabled(boolean enabled)
    {
        // Called when the selection switches between empty and non-empty; the slider and label
        // also follow the checkbox state.
        setTranslucencyEnabled(enabled);
    }

    private class ShortestPathHighlighter
            extends NetworkMotivesSelector<BisoNetworkPathData>
    {
        ShortestPathHighlighter(BisoNetworkView<?> netView)
        {
            super(netView);
        }

        /**
         * Highlights the end nodes of the given path and selects its inner
         * nodes and relations.
         */
        @Override
        public void setHighlighted(BisoNetworkPathData path,
                                   boolean highlighted)
        {
            // Passing false clears the same marks, so deselecting a row undoes what selecting it
            // did.
            setHighlighted(path.source, highlighted);
            setHighlighted(path.target, highlighted);

            // Paths without inner nodes or relations leave these lists null, and those steps are
            // skipped.
            if (path.nodesInPath != null)
            {
                for (BisoNode pathNode : path.nodesInPath)
                {
                    setSelected(pathNode, highlighted);
                }
            }

            if (path.relsInPath != null)
            {
                for (BisoEdge pathRel : path.relsInPath)
                {
                    setSelected(pathRel, highlighted);
                }
            }
        }
    }
}
