/*
 * Computes shortest paths between the nodes selected in a network view and turns them into one
 * record per node pair for a report dialog. The selected node views are captured by the
 * two-argument constructor, or read on first use otherwise, and mapped to their model nodes as
 * endpoints. The topology analyzer returns a nested map from source to target to path info.
 * computeAnalysisResult flattens that map into BisoNetworkPathData entries. createReportDialog
 * then wraps the array in a ShortestPathsReport that uses the colour settings' highlight and
 * selection paints.
 */
package cigb.bisogenet.app.task.analitical;

import cigb.app.data.view.BisoNetworkView;
import cigb.app.data.view.BisoNodeView;
import cigb.app.data.view.ColorSetting;
import cigb.app.impl.r0000.BisoResources;
import cigb.bisogenet.app.task.analitical.ui.BisoNetworkPathData;
import cigb.bisogenet.app.task.analitical.ui.NetworkAnalysisReport;
import cigb.bisogenet.app.task.analitical.ui.ShortestPathsReport;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;
import cigb.client.impl.r0000.data.util.NetTopologyAnalyzer;
import cigb.client.impl.r0000.data.util.SPathInfo;
import cigb.client.task.TaskMonitor;
import cigb.exception.OperationAbortedException;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ShortestPathTask extends NetworkAnalysisTask<BisoNetworkPathData[]>
{
  /**
   * Selected node views used as path endpoints; null until the two-argument constructor or
   * getEndPoints fills it.
   */
  private Collection<? extends BisoNodeView<?>> m_selMolsView;
  
  
  public ShortestPathTask(BisoNetworkView<?> netView,
                          ColorSetting visualPropertiesManager)
  {
    super(netView, visualPropertiesManager);
    
    m_selMolsView = m_netView.getSelectedNodeViews();
  }
  
  
  /**
   * Leaves m_selMolsView null, so the selection is read from m_netView only when getEndPoints
   * runs.
   */
  public ShortestPathTask()
  {}
  

  @Override
  protected BisoNetworkPathData[] computeAnalysisResult(BisoNetworkView<?> networkView, TaskMonitor monitor)
      throws OperationAbortedException
  {
    Set<BisoNode> endpoints = getEndPoints();
    
    Map<BisoNode, Map<BisoNode, SPathInfo>> spathData =
      NetTopologyAnalyzer.getShortestPath(endpoints, (BisoNetwork)networkView.getModel());

    Collection<BisoNetworkPathData> dataList = new LinkedList<BisoNetworkPathData>();
    
    if(monitor != null)
      monitor.setStatus(new String[] {"Calculating shortest paths..."});
    
    for(Entry<BisoNode, Map<BisoNode, SPathInfo>> entry : spathData.entrySet())
    {
      BisoNode srcMe = entry.getKey();
      Map<BisoNode, SPathInfo> trgMeRelsMap = entry.getValue();
      
      for(Entry<BisoNode, SPathInfo> entry2 : trgMeRelsMap.entrySet())
      {
        // Interruption is checked before each pair; the task then returns null instead of a
        // partial array.
        if(Thread.currentThread().isInterrupted())
          return null;
          
        BisoNode trgMe = entry2.getKey();
        SPathInfo spInfo = entry2.getValue();
        
        Integer distance = null;
        Collection<BisoEdge> relsInPath = null;
        // A negative length marks an unreachable pair: distance and edges stay null, but the pair
        // is still reported.
        if(spInfo.getLenght() >= 0)
        {
          distance = spInfo.getLenght();
          relsInPath = spInfo.getEdges();
        }
        
        BisoNetworkPathData data = new BisoNetworkPathData(srcMe, trgMe, relsInPath, distance);
        
        dataList.add(data);
      }
    }
    
    BisoNetworkPathData[] result = dataList.toArray(new BisoNetworkPathData[0]);
    
    return result;
  }
  
  
  /**
   * Maps the selected views to their model nodes; the HashSet drops duplicates, and an empty
   * selection gives an empty set.
   */
  private Set<BisoNode> getEndPoints()
  {
    if(m_selMolsView == null)
      m_selMolsView = m_netView.getSelectedNodeViews();
    
    Set<BisoNode> endPoints = new HashSet<BisoNode>();
    for(BisoNodeView<?> selMolView : m_selMolsView)
      endPoints.add((BisoNode)selMolView.getModel());
   
   return endPoints;
  }
  
  
  @Override
  protected NetworkAnalysisReport<?> createReportDialog(BisoNetworkPathData[] analysisResult)
      throws OperationAbortedException
  {   
    // Thread.interrupted also clears the interrupt flag before the abort exception is thrown.
    if(Thread.interrupted())
      throw new OperationAbortedException();
    
    ShortestPathsReport reportDlg = 
      new ShortestPathsReport(analysisResult, 
                              m_netView,
                              BisoResources.getParentWindow(), 
                              "ShortestPathsAnalysis");
    
    reportDlg.setNodeHighlightPaint(m_colorSettings.getHighlightedNodePaint());
    reportDlg.setNodeSelectionPaint(m_colorSettings.getNodeSelectionPaint());
    
    return reportDlg;
  }
 
}
