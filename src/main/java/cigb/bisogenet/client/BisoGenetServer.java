package cigb.bisogenet.client;

import cigb.bisogenet.client.command.BisoCommand;
import cigb.bisogenet.client.exception.ServiceUnavailableException;
import cigb.client.data.ServiceMetaInfo;
import cigb.client.data.assembling.BioEntityAssembler;
import cigb.client.data.assembling.NetworkAssembler;
import cigb.client.task.TaskMonitor;
import cigb.exception.BisoException;
import cigb.exception.ServiceFailureException;

/**
 * The services of a BisoGenet server, for one authenticated connection.
 */
public interface BisoGenetServer {

	/**
	 * Timeout, in milliseconds, of the metadata calls.
	 */
	void setFastOperationTimeout(int ms);

	/**
	 * In milliseconds, as last given to setFastOperationTimeout.
	 */
	int getFastOperationTimeout();

	/**
	 * Timeout, in milliseconds, of the query calls.
	 */
	void setSlowOperationTimeout(int ms);

	/**
	 * In milliseconds; both performQuery overloads are query calls and run under this timeout.
	 */
	int getSlowOperationTimeout();

	/**
	 * Runs a network query and hands the resulting entities and relations to the assembler.
	 */
	void performQuery(BisoCommand command, NetworkAssembler<Integer> netAssambler, TaskMonitor monitor)
			throws ServiceUnavailableException, ServiceFailureException, BisoException;

	/**
	 * Runs an entities query and hands the resulting entities to the assembler.
	 */
	void performQuery(BisoCommand command, BioEntityAssembler<Integer> assmb, TaskMonitor monitor)
			throws ServiceUnavailableException, ServiceFailureException, BisoException;

	/**
	 * The server's metadata (organisms, relation types, data sources, ...), loaded on first call.
	 */
	ServiceMetaInfo getServiceMetaInfo(TaskMonitor monitor)
			throws ServiceUnavailableException, ServiceFailureException, BisoException;
}
