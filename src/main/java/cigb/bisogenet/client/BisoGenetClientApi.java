package cigb.bisogenet.client;

import cigb.bisogenet.client.exception.AuthenticationAbortedException;
import cigb.bisogenet.client.exception.ServerUnreachableException;
import cigb.bisogenet.client.impl.BisoGenetServerImpl;
import cigb.bisogenet.client.impl.ConnectionInfo;
import cigb.bisogenet.client.impl.ExceptionProcessor;
import cigb.bisogenet.client.impl.ws.BisoGenetServiceSoapBindingStub;
import cigb.bisogenet.client.security.AuthenticationDelegate;
import cigb.bisogenet.client.security.Authenticator;
import cigb.client.data.BisoDataFactory;
import cigb.client.data.DbCache;
import cigb.client.data.DbCacheFactory;
import cigb.client.data.GlobalRegister;
import cigb.client.data.security.BisoGenetPrincipal;
import cigb.exception.BisoException;
import cigb.exception.InactiveAccountException;
import cigb.exception.InvalidUserPasswordException;
import cigb.exception.ServiceFailureException;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

/**
 * Entry point of the BisoGenet client: connections to a server and the shared client resources.
 */
public class BisoGenetClientApi {

	/**
	 * Only static members; no instances are made.
	 */
	private BisoGenetClientApi() {}

	/**
	 * The data factory registered in the API register, or null when none is.
	 */
	public static BisoDataFactory getDataFactory() {
		return GlobalRegister.getInstance().getApiRegister().getApiService(BisoDataFactory.class);
	}

	/**
	 * The cache of server metadata shared by the whole application.
	 */
	public static DbCache getDbMetaInfoCache() {
		return GlobalRegister.getInstance().get(DbCache.class.getName(), DbCacheFactory.class);
	}

	/**
	 * Connects to the server at the given address as the user the authenticator obtains.
	 * The authenticator handles the failures of each attempt itself; when it ends without a user,
	 * the failure of the server call, if there was one, is thrown, otherwise the authentication
	 * counts as aborted.
	 */
	public static BisoGenetConnection createConnection(URL url, Authenticator authenticator)
			throws AuthenticationAbortedException, ServerUnreachableException, ServiceFailureException {
		final BisoGenetServiceSoapBindingStub stub = new BisoGenetServiceSoapBindingStub(url, null);
		// A one-element array lets the delegate hand its failure back to this method. It is not
		// reset between attempts, so a failure from an earlier attempt still counts after later
		// ones were refused for bad credentials.
		final BisoException[] failure = new BisoException[1];
		BisoGenetPrincipal principal = authenticator.authenticate(new AuthenticationDelegate() {
			public BisoGenetPrincipal authenticate(String userName, String password)
					throws InvalidUserPasswordException, InactiveAccountException, ServiceFailureException {
				int userId;
				try {
					userId = stub.authenticateUser(userName, password);
				} catch (RemoteException ex) {
					// Remote errors are converted and recorded, then passed to the authenticator
					// as ServiceFailureException.
					failure[0] = ExceptionProcessor.convertRemoteException(ex);
					throw new ServiceFailureException(failure[0].getMessage(), ex);
				} catch (ServiceFailureException ex) {
					failure[0] = ex;
					throw ex;
				}
				// The server answers -1 for a wrong user or password and -2 for an inactive
				// account; any other value is the user id.
				if (userId == -1)
					throw new InvalidUserPasswordException();
				if (userId == -2)
					throw new InactiveAccountException();
				return new BisoGenetPrincipal(userName, userId);
			}
		});
		// A recorded ServiceFailureException is rethrown as it is; any other recorded failure
		// becomes ServerUnreachableException.
		if (principal == null) {
			if (failure[0] instanceof ServiceFailureException)
				throw (ServiceFailureException) failure[0];
			if (failure[0] != null)
				throw new ServerUnreachableException(failure[0].getMessage());
			throw new AuthenticationAbortedException();
		}

		InetAddress host;
		try {
			// If the local host cannot be resolved, the loopback address is used, so the
			// connection info always has an address and name.
			host = InetAddress.getLocalHost();
		} catch (UnknownHostException ex) {
			host = InetAddress.getLoopbackAddress();
		}
		final BisoGenetServer server = new BisoGenetServerImpl(stub,
				new ConnectionInfo(principal.getUserId(), host.getHostAddress(), host.getHostName()));
		return new BisoGenetConnection() {
			public BisoGenetServer getServer() {
				return server;
			}
		};
	}
}
