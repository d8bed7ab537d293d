package cigb.bisogenet.cytoscape.action;

import cigb.app.cytoscape.impl.r0000.action.BisoAction;
import cigb.bisogenet.app.BisoGenetSession;
import cigb.bisogenet.client.BisoGenetServer;
import cigb.client.data.ServiceMetaInfo;
import cigb.exception.BisoException;
import cigb.exception.OperationAbortedException;

/** Implements common service to be shared by actions defined in this package.
 */
public abstract class BisoGenetAction extends BisoAction
{
	/* Public stuff */

	/** An object to synchronize on for the logon operations. Tasks should synchronize on this
	 *  object when loggin on to the server, in order to get seriallized operation on this task. This
	 *  is to avoid concurrent logon with the same account information. This object may also be used to 
	 *  synchronize for other operations related in some way with logon.
	 */
	public static final Object s_syncObj = new Object();

	/* Private stuff */
	private static BisoGenetServer s_server;
	/**
	 * Both references are static, so every action in this package shares them. Once non-null,
	 * neither is reassigned, and later calls do not ask the session again.
	 */
	private static ServiceMetaInfo s_serviceMetaInfo;

	/** Creates a new action with the given name
	 */
	public BisoGenetAction(String name)
	{
		super(name);
	}

	/** Creates a new action with the given name and specifying a set of conditions that
	 *  must be satisfied for the action to be enabled.
	 */
	public BisoGenetAction(String name, EnablingCondition ... enablingCondition)
	{
		super(name, enablingCondition);
	}

	/** Creates a new action with the given name, placed at the given location
	 */
	public BisoGenetAction(String name, String location)
	{
		super(name, location);
	}

	/** Creates a new action with the given name, placed at the given location and 
	 *  specifying a set of conditions that must be satisfied for the action to be enabled.
	 */
	public BisoGenetAction(String name, String location, EnablingCondition ... enablingCondition)
	{
		super(name, location, enablingCondition);
	}

	/* Protected stuff */

	/* Returns the reference to the connected server. */
	protected final BisoGenetServer getServer() throws OperationAbortedException, BisoException
	{
		// The server reference can only be valid if a user is logged on
		// (this in contrast to the meta-info)
		if(s_server == null)
			s_server = BisoGenetSession.getInstance().getBisoGenetServer();
		// This can be null if the session returns null. The next call then asks the session again.
		return s_server;
	}

	/* Returns the service meta-information relating to the connected server. */
	protected final ServiceMetaInfo getServiceMetaInfo() throws BisoException
	{
		// The meta-info could be available even before the logon, but not the server reference.
		if(s_serviceMetaInfo == null)
		{
			// The meta-info the session already holds is preferred. The anonymous load is
			// requested only when that is null.
			s_serviceMetaInfo = BisoGenetSession.getInstance().getServiceMetaInfo();
			// If no logon has taken place, then we request for the metainfo anonymously.
			if(s_serviceMetaInfo == null)
				s_serviceMetaInfo = BisoGenetSession.getInstance().loadServiceMetaInfo();
		}
		// This is null only if both the session lookup and the anonymous load return null. In that
		// case the next call retries both.
		return s_serviceMetaInfo;
	}
}
