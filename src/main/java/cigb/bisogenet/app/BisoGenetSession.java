/*
 * Keeps one shared session for the process that holds the server address, a live server connection
 * and cached service metadata. getBisoGenetServer goes through getServerConnection. When no
 * connection exists, that method runs ServerConnectionCreationTask synchronously. The task
 * resolves the address, connects with a visual authenticator and stores the connection in m_conn,
 * or reports the failure to the user and leaves m_conn null, in which case the caller gets
 * OperationAbortedException. loadServiceMetaInfo fetches the metadata once behind a splash screen.
 * setServerAddress drops the connection so the next request reconnects to the new address.
 */
package cigb.bisogenet.app;

import cigb.app.impl.r0000.BisoSession;
import cigb.app.impl.r0000.task.SplashScreen;
import cigb.bisogenet.app.ui.VisualAuthenticator;
import cigb.bisogenet.client.BisoGenetClientApi;
import cigb.bisogenet.client.BisoGenetConnection;
import cigb.bisogenet.client.BisoGenetServer;
import cigb.bisogenet.client.exception.AuthenticationAbortedException;
import cigb.bisogenet.client.exception.ServerUnreachableException;
import cigb.client.data.GlobalRegister;
import cigb.client.data.ServiceMetaInfo;
import cigb.client.impl.r0000.task.BisoTaskWorker;
import cigb.client.impl.r0000.task.MonitoredTask;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.task.TaskMonitor;
import cigb.exception.BisoException;
import cigb.exception.OperationAbortedException;
import cigb.exception.ServiceFailureException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

public class BisoGenetSession
		extends
			BisoSession
{
	private static final String s_defaultAddress = "http://bioserver.example/GenSoft/services/BisoGenetServer";

	private URL m_serverAddress;
	private BisoGenetConnection m_conn;
	private ServiceMetaInfo m_serviceMetaInfo;

	private static BisoGenetSession s_instance;

	private BisoGenetSession()
	{
		super("bisogenet");
	}

	/**
	 * Creates the session on the first call; every later call returns the same object, so all
	 * callers share its connection and cached metadata.
	 */
	public static BisoGenetSession getInstance()
	{
		if (s_instance == null)
		{
			s_instance = new BisoGenetSession();
		}
		return s_instance;
	}

	public ServiceMetaInfo getServiceMetaInfo()
	{
		return m_serviceMetaInfo;
	}

	public void setServiceMetaInfo(ServiceMetaInfo serviceMetaInfo)
	{
		m_serviceMetaInfo = serviceMetaInfo;
	}

	/**
	 * Returns only what is already cached and never contacts the server; null until
	 * loadServiceMetaInfo or setServiceMetaInfo stores a value.
	 */
	public ServiceMetaInfo readDbDataRepo()
	{
		return m_serviceMetaInfo;
	}

	public ServiceMetaInfo loadServiceMetaInfo() throws BisoException
	{
		// The server is queried only while nothing is cached; if the query throws, the field stays
		// null and the next call tries again.
		if (m_serviceMetaInfo == null)
		{
			BisoGenetServer server = getBisoGenetServer();

			String bisoGenetVersion = GlobalRegister.getInstance()
					.getProperties().getProperty("bisogenet.client.version");
			String copyRight = "Copyright 2009, Example Institute. \nBioinformatics Group";
			SplashScreen sc = new SplashScreen("BisoGenet", bisoGenetVersion,
					copyRight, m_desktop.getParentWindow());
			try
			{
				m_serviceMetaInfo = server.getServiceMetaInfo(sc);
			}
			finally
			{
				// Runs in finally, so the splash screen closes whether the metadata call succeeds
				// or throws.
				sc.stop();
			}
		}
		return m_serviceMetaInfo;
	}

	public boolean isOnline()
	{
		// True once a connection object exists and has not been dropped by setServerAddress; it
		// does not check that the server still answers.
		return m_conn != null;
	}

	public BisoGenetServer getBisoGenetServer()
			throws OperationAbortedException, ServerUnreachableException,
			ServiceFailureException, BisoException
	{
		return getServerConnection().getServer();
	}

	private BisoGenetConnection getServerConnection()
			throws OperationAbortedException, ServerUnreachableException,
			ServiceFailureException, BisoException
	{
		if (m_conn == null)
		{
			MonitoredTask newConnTask = new ServerConnectionCreationTask();
			try
			{
				// Blocks until the task ends. The task reports failures itself and does not
				// rethrow them; a cancelled or failed attempt aborts the operation below.
				BisoTaskWorker.runSynchronously(newConnTask, true);
			}
			catch (InterruptedException ex)
			{
				// An interrupt is only logged; whether m_conn was set decides the outcome just
				// below.
				BisoLogger.log(Level.SEVERE, null, ex);
			}
		}
		// Still null means the task ended without a connection (authentication aborted, or an
		// error already shown to the user), so the request is aborted.
		if (m_conn == null)
			throw new OperationAbortedException();
		return m_conn;
	}

	public URL getServerAddress()
	{
		// Se permite el uso de URL dinámicas...
		if (m_serverAddress == null)
		{
			// Resolution order is the cached value, then the users profile, then the built-in
			// default; the first non-null result is cached.
			m_serverAddress = loadAddressFromProfile();
			if (m_serverAddress == null)
				m_serverAddress = getDefaultServerAddress();
		}
		return m_serverAddress;
	}

	public void setServerAddress(URL serverAddress)
	{
		// Setting null here makes the next getServerAddress resolve again from the profile or the
		// default.
		m_serverAddress = serverAddress;
		// Si cambiara la dirección del servidor, debo forzar a recrear la
		// conexión
		// la próxima vez que se necesite.
		m_conn = null;
	}

	/**
	 * Genera un objeto URL con la ruta del servidor de BisoGenet por defecto
	 * 
	 * @return La dirección de servidor por defecto o {@code null} en caso de
	 *         error
	 */
	private static URL getDefaultServerAddress()
	{
		URL defAddres = null;
		try
		{
			defAddres = new URL(BisoGenetSession.s_defaultAddress);
		}
		catch (MalformedURLException ignore)
		{
			// No debo tener problemas en este punto!!
		}
		// Null only if the constant is not valid URL syntax.
		return defAddres;
	}

	private class ServerConnectionCreationTask
			extends
				MonitoredTask
	{

		@Override
		public void execute(TaskMonitor monitor)
		{
			try
			{
				// Reads the field directly so an address given through setServerAddress is used as
				// is; only when it is null does getServerAddress resolve and cache one.
				URL srvAddress = m_serverAddress;
				if (srvAddress == null)
				{
					if (monitor != null)
					{
						monitor
								.setStatus(BisoTaskWorker
										.createWaitMessage("Resolving server URL..."));
					}
					srvAddress = getServerAddress();
				}

				if (monitor != null)
				{
					monitor
							.setStatus(BisoTaskWorker
									.createWaitMessage("Connecting to BisoGenet Server..."));
				}

				// If createConnection throws, m_conn keeps its null value and one of the catches
				// below handles the error.
				m_conn = BisoGenetClientApi.createConnection(srvAddress,
						new VisualAuthenticator(m_usersProfile, monitor));

				m_conn.getServer().setSlowOperationTimeout(5400000); // timeout
																		// de 90
																		// minutos
			}
			catch (AuthenticationAbortedException ex)
			{
				// No es error.
			}
			catch (ServerUnreachableException ex)
			{
				// The user sees the message and the error is logged; m_conn stays null, so
				// getServerConnection then throws OperationAbortedException.
				m_desktop.showErrorMessage(new String[]{
						"BisoGenet server is currently unavailable",
						"Please, try again later"}, "Authentication failure",
						null);
				BisoLogger.log(Level.SEVERE, "Authentication failure", ex);
			}
			catch (ServiceFailureException ex)
			{
				m_desktop
						.showErrorMessage(
								new String[]{"BisoGenet client failed to connect to the Server"},
								"Connection failure", null);
				BisoLogger.log(Level.SEVERE, "Connection failure", ex);
			}
		}
	}
}
