/*
 * Maps a RemoteException to a client exception by the type of its nested cause. An unknown host or
 * no route means the server is unreachable, a refused connection or unreachable port means the
 * service is unavailable, and a socket timeout means the operation timed out. Any other cause, or
 * none, becomes a ServiceUnavailableException that keeps the original. One method throws the
 * mapped exception and the other returns it.
 */
package cigb.bisogenet.client.impl;

import cigb.bisogenet.client.exception.ConnectionTimeoutException;
import cigb.bisogenet.client.exception.ServerUnreachableException;
import cigb.bisogenet.client.exception.ServiceUnavailableException;
import cigb.exception.BisoException;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

public class ExceptionProcessor {

	private ExceptionProcessor() {}

	/**
	 * Throws the same mapping that convertRemoteException returns, and never returns normally.
	 */
	public static void rethrowNetworkException(RemoteException ex)
			throws ServerUnreachableException, ConnectionTimeoutException, 
			ServiceUnavailableException {
		// detail is RemoteException's public cause field; when it is null, the generic fallback
		// below applies.
		if (ex.detail != null)
		{
			if (ex.detail instanceof UnknownHostException ||
					ex.detail instanceof NoRouteToHostException) {
				throw new ServerUnreachableException("Could not connect to remote BisoGenet server");
			}
			else if (ex.detail instanceof ConnectException ||
					ex.detail instanceof PortUnreachableException) {
				throw new ServiceUnavailableException("BisoGenet's service temporarily unavailable");
			}
			else if (ex.detail instanceof SocketTimeoutException) {
				throw new ConnectionTimeoutException("Operation timeout");
			}
		}
		throw new ServiceUnavailableException("Remote server exception", ex);		
	}

	/**
	 * Returning the exception lets callers write a throw of the result, and the return type is
	 * BisoException.
	 */
	public static BisoException convertRemoteException(RemoteException ex) {
		if (ex.detail != null)
		{
			if (ex.detail instanceof UnknownHostException ||
					ex.detail instanceof NoRouteToHostException) {
				return new ServerUnreachableException("Could not connect to remote BisoGenet server");
			}
			else if (ex.detail instanceof ConnectException ||
					ex.detail instanceof PortUnreachableException) {
				return new ServiceUnavailableException("BisoGenet's service temporarily unavailable");
			}
			else if (ex.detail instanceof SocketTimeoutException) {
				return new ConnectionTimeoutException("Operation timeout");
			}
		}
		return new ServiceUnavailableException("Remote server exception", ex);
	}
}
