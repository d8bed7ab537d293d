/*
 * Holds one shortest path between a source and a target node: its edges, its length, and the nodes
 * strictly between the two endpoints.
 */
package cigb.bisogenet.app.task.analitical.ui;

import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNode;

import java.util.Collection;
import java.util.HashSet;

public class BisoNetworkPathData
{
  public final BisoNode source;
  public final BisoNode target;
  public final Collection<BisoEdge> relsInPath;
  public final Collection<BisoNode> nodesInPath;
  public final Integer pathLength;
  
  public BisoNetworkPathData(BisoNode src, BisoNode trg, Collection<BisoEdge> rels, Integer pathLength)
  {
    source = src;
    target = trg;
    relsInPath = rels;
    this.pathLength = pathLength;
    
    // Intermediate nodes are every edge endpoint minus source and target; edges A-B and B-C from A
    // to C leave {B}. A null edge collection, meaning no path, leaves nodesInPath null.
    if(rels != null)
    {
      nodesInPath = new HashSet<BisoNode>(rels.size() * 2);
      for(BisoEdge edge : rels)
      {
        nodesInPath.add(edge.getSrcNode());
        nodesInPath.add(edge.getDestNode());
      }
      nodesInPath.remove(src);
      nodesInPath.remove(trg);
    }
    else
      nodesInPath = null;
  }
}
