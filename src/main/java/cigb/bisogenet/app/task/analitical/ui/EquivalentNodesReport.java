/*
 * Shows clusters of equivalent nodes as a table of ID, common-neighbour count and size, and marks
 * the chosen clusters in the network view. getColumnsName, getField, getColumnClass and
 * getHeadersPrototype describe the table, and setOptionsEnabled switches the option controls. The
 * inner highlight model, installed in the constructor, highlights each member of a cluster. A
 * checkbox also adds the cluster's outside neighbours and incident edges to the view selection,
 * and toggling it reprocesses the selected rows on a background worker. If building the dialog
 * throws, the user is told no equivalent nodes were found and resultOK reports false.
 */
package cigb.bisogenet.app.task.analitical.ui;

import cigb.app.data.view.BisoNetworkView;
import cigb.app.impl.r0000.data.view.NetworkMotivesSelector;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class EquivalentNodesReport extends NetworkAnalysisReport<NodeCluster>
{

  /**
   * Column titles; their order matches the field indices handled by getField.
   */
  private static final String[] COLUMNS_NAME = { " Cluster ID ",
                                                 " Neighbors in common ",
                                                 " Cluster size " };
  /**
   * One prototype entry per column, kept in step with COLUMNS_NAME.
   */
  private static final Object[] HEADERS_PROTOTYPE = { 88, 88, 88 };
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JPanel jPanel3 = new JPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private FlowLayout flowLayout1 = new FlowLayout();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private Border border1 = new TitledBorder(
                                            BorderFactory
                                                         .createEtchedBorder(
                                                                             EtchedBorder.LOWERED,
                                                                             Color.white,
                                                                             new Color(
                                                                                       166,
                                                                                       166,
                                                                                       166)),
                                            "Nodes context selection & visualization options"
                                                                              );
  private Border border3 = BorderFactory.createEtchedBorder(
                                                            EtchedBorder.LOWERED,
                                                            Color.white,
                                                            new Color(166,
                                                                      166,
                                                                      166));
  private JPanel jPanel4 = new JPanel();
  private JPanel jPanel6 = new JPanel();
  private GridBagLayout gridBagLayout3 = new GridBagLayout();
  private GridBagLayout gridBagLayout4 = new GridBagLayout();
  private JCheckBox cbxShowNeighbors = new JCheckBox();
  private JPanel jPanel5 = new JPanel();
  private GridBagLayout gridBagLayout5 = new GridBagLayout();
  private GridBagLayout gridBagLayout6 = new GridBagLayout();
  
  /**
   * Cleared when dialog construction fails; read through resultOK.
   */
  private boolean m_resultOk = true;
  
  
  public EquivalentNodesReport( Window owner, NodeCluster[] equivNodes,
                              BisoNetworkView<?> netView, String analysisTypeName )
  {
    super( equivNodes, 
           null, 
           owner,
           "Equivalent nodes", 
           false, 
           analysisTypeName );

    // Installs the inner model that turns a cluster row into member highlights and, optionally,
    // neighbourhood selection.
    super.setHighlighter( new EquivalentNodesHighlightModel( netView ) );
    
    try
    {
      jbInit();
      pack();
      setLocationRelativeTo(null);
    }
    catch(Exception exception)
    {
      // Any exception from building or packing the dialog is reported as an empty result; the
      // dialog is then disposed and resultOK returns false.
      JOptionPane.showMessageDialog( owner, "No equivalent nodes found in this network",
                                  "Equivalent nodes", 1 );
      
      m_resultOk = false;
      dispose();
    }
  }
  
  
  /**
   * Gives the dialog a new Frame as owner.
   */
  public EquivalentNodesReport( NodeCluster[] data, BisoNetworkView<?> netView, String analysisTypeName )
  {
    this( new Frame(), data, netView, analysisTypeName );
  }
  
  
  /**
   * False only when the constructor caught an exception and disposed the dialog.
   */
  public boolean resultOK()
  {
    return m_resultOk;
  }
  
  
  /**
   * Lays out three rows: the scrollable cluster table, the option panel (neighbour checkbox,
   * translucency checkbox, then the translucency label and slider), and the close button.
   */
  private void jbInit() throws Exception
  {
    getContentPane().setLayout(gridBagLayout1);
    jPanel1.setLayout(flowLayout1);
    Dimension tblContSize = m_dataViewer.getPreferredSize();
    // Caps the table viewport at 400 pixels high and widens it by 30; a table wanting 250x900 gets
    // a 280x400 viewport.
    tblContSize.height = Math.min(tblContSize.height, 400); 
    tblContSize.width += 30;
    m_dataViewer.setPreferredScrollableViewportSize(tblContSize);
    jPanel2.setLayout(gridBagLayout2);
    jPanel3.setBorder(border1);
    jPanel3.setLayout(gridBagLayout4);
    jPanel4.setLayout(gridBagLayout3);
    jPanel6.setLayout(gridBagLayout5);
    cbxShowNeighbors.setText("Select neighbors of cluestered nodes");
    // Starts disabled; setOptionsEnabled turns it on together with the translucency controls.
    cbxShowNeighbors.setEnabled(false);
    cbxShowNeighbors.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        updateNeighborhoodOptions();
      }
    });
    lblTranslucencyValue.setHorizontalAlignment(SwingConstants.CENTER);
    jPanel5.setLayout(gridBagLayout6);
    jPanel6.setBorder(border3);
    
    jPanel2.add( jScrollPane1,
                 new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH,
                                         new Insets(0, 0, 0, 0), 0, 0 ) );

    jScrollPane1.getViewport().add( m_dataViewer );
    jPanel1.add(btnClose);
    
    getContentPane().add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 2, 2));
    getContentPane().add(jPanel3, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5), 2, 2));
    getContentPane().add(jPanel1, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
    jPanel3.add(jPanel4, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 10, 10, 5, 10), 0, 0));
    jPanel4.add(chBxTranslucency,        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel4.add(cbxShowNeighbors,        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
    jPanel4.add(jPanel6,        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 15), 0, 0));
    jPanel5.add(lblTranslucencyValue,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(sldTranslucencyValue,    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    jPanel6.add(jPanel5,        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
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


  /**
   * Index 0 is the cluster ID and 1 the common-neighbour count; every other index, in practice 2,
   * yields the member count.
   */
  @Override
  protected Object getField(NodeCluster cluster, int fieldIndx)
  {
    switch(fieldIndx)
    {
      case 0:
        return cluster.clustId;
      case 1:
        return cluster.commonNeighborsCount;
      default:
        return cluster.members.size();
    }
  }


  /**
   * Every column holds integers, so one class serves all indices.
   */
  @Override
  protected Class<?> getColumnClass(int columnIndex)
  {
    return Integer.class;
  }
  
  
  /**
   * The neighbourhood is shown only while the checkbox is both enabled and ticked. The cast
   * requires m_motiveSelector to hold an EquivalentNodesHighlightModel; any other selector would
   * throw ClassCastException.
   */
  private void updateNeighborhoodOptions()
  {
    ((EquivalentNodesHighlightModel)m_motiveSelector).setNeighborhoodVisible(cbxShowNeighbors.isEnabled()
                                                                          && cbxShowNeighbors.isSelected());
  }
  
  
  /**
   * Recomputes neighbourhood visibility after changing the checkbox state, so disabling the
   * options also withdraws any neighbourhood selection.
   */
  @Override
  protected void setOptionsEnabled( boolean enabled )
  {
    cbxShowNeighbors.setEnabled(enabled);
    setTranslucencyEnabled(enabled);
    updateNeighborhoodOptions();
  }


  /**
   * Maps a cluster row to view changes: members are highlighted, and while m_neighborhoodVisible
   * is set their outside neighbours and incident edges are selected too.
   */
  private class EquivalentNodesHighlightModel extends
      NetworkMotivesSelector<NodeCluster>
  {
    /**
     * Off by default; changed only through setNeighborhoodVisible.
     */
    private boolean m_neighborhoodVisible = false;
    
    EquivalentNodesHighlightModel( BisoNetworkView<?> netView )
    {
      super(netView);
    }
    

    @Override
    public void setHighlighted(NodeCluster nodeCluster, boolean highlighted)
    {
      for(BisoNode member : nodeCluster.members)
        setHighlighted(member, highlighted);
      
      // The same boolean drives both highlighting and neighbourhood selection, so unhighlighting a
      // cluster also clears its neighbourhood.
      if(m_neighborhoodVisible)
        setNeighborhoodSelected(nodeCluster.members, highlighted);
    }
    
    
    /**
     * Selects or clears every edge incident to any member, edges between members included, plus
     * the adjacent nodes outside the cluster. Self-loops and fellow members are not taken as
     * neighbours. A node adjacent to several members is listed once per member: for cluster {A,B}
     * with edges A-X and B-X, X is set twice with the same value.
     */
    private void setNeighborhoodSelected(Set<BisoNode> nodeCluster, boolean selected)
    {
      Collection<BisoNode> adjNodes = new LinkedList<BisoNode>();
      
      for(BisoNode nodeMemember : nodeCluster)
      {
        // Incident edges come from the network model behind the view and are read afresh for each
        // member.
        Collection<? extends BisoEdge> incEdges = ((BisoNetwork)getNetworkView().getModel())
                                                .getIncidentEdges(nodeMemember);
        for(BisoEdge incEdge : incEdges)
        {
          BisoNode adjNode = incEdge.getAdjacent(nodeMemember);
          if(adjNode != nodeMemember && !nodeCluster.contains(adjNode))
            adjNodes.add(adjNode);
        }
        
        setEdgesSelected(incEdges, selected);
      }
      
      setNodesSelected(adjNodes, selected);
    }
    
    
    private void setEdgesSelected(Collection<? extends BisoEdge> edges, boolean selected)
    {
      for(BisoEdge edge : edges)
        setSelected(edge, selected);
    }
    
    
    private void setNodesSelected(Collection<BisoNode> node, boolean selected)
    {
      for(BisoNode be : node)
        setSelected(be, selected);
    }


    /**
     * Does nothing when the value is unchanged; otherwise it stores the value and reapplies
     * selections off the event thread through a SwingWorker.
     */
    public void setNeighborhoodVisible(boolean visible)
    {
      if(m_neighborhoodVisible != visible)
      {
        m_neighborhoodVisible = visible;
        new SwingWorker<Object, Object>()
        {
          @Override
          protected Object doInBackground() throws Exception
          {
            updateHighlighting();
            return null;
          }
        }.execute();
      }
    }
    
    
    /**
     * Reruns neighbourhood selection with the new flag for each table row currently selected, then
     * applies the changes once through m_motiveSelector. Member highlights are left as they are.
     */
    private void updateHighlighting()
    {
      for(int selRowIndx : m_selAdapter.getSelectedRows())
      {
        NodeCluster nodeCluster = getDataAt(selRowIndx);
        setNeighborhoodSelected(nodeCluster.members, m_neighborhoodVisible);
      }
      
      m_motiveSelector.apply();
    }
  }

}
