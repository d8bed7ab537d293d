/*
 * Adds an execute variant that builds the network through a given NetworkAssembler, plus calls
 * that add seed nodes one at a time and signal that the seed is defined.
 */
package cigb.app.data.exec;

import cigb.app.data.exec.exception.InvalidQueryException;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;
import cigb.client.data.assembling.NetworkAssembler;
import cigb.client.task.TaskMonitor;
import cigb.exception.BisoException;

/**
 * Interface for queries intended to construct networks.
 */
public interface NetworkQuery extends BisoQuery<BisoNetwork>
{
    BisoNetwork execute(NetworkAssembler assembler, TaskMonitor monitor) throws InvalidQueryException, BisoException;
    void addToSeed(BisoNode node);
    void onSeedDefined();
}
