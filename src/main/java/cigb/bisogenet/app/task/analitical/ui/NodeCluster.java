/*
 * Immutable holder for one cluster: its id, the set of member nodes, and a count of common
 * neighbors, each fixed at construction.
 */
package cigb.bisogenet.app.task.analitical.ui;

import cigb.client.data.BisoNode;

import java.util.Set;

public class NodeCluster
{
    public final int clustId;
    public final Set<BisoNode> members;
    public final int commonNeighborsCount;

    public NodeCluster(int clustId, Set<BisoNode> members, 
            int commonNeighborsCount)
    {
        this.clustId = clustId;
        this.members = members;
        this.commonNeighborsCount = commonNeighborsCount;
    }
}
