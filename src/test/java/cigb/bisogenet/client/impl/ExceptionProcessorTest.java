/*
 * Checks that convertRemoteException chooses the client exception from the cause of a
 * RemoteException. A refused connection gives ServiceUnavailableException, an unknown host gives
 * ServerUnreachableException, and a socket timeout gives ConnectionTimeoutException.
 */
package cigb.bisogenet.client.impl;

import static org.junit.Assert.assertEquals;

import cigb.bisogenet.client.exception.ConnectionTimeoutException;
import cigb.bisogenet.client.exception.ServerUnreachableException;
import cigb.bisogenet.client.exception.ServiceUnavailableException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

import org.junit.Test;

public class ExceptionProcessorTest {

    /**
     * Wraps the cause the way a failed remote call does. Only the class of the converted exception
     * is returned, so the tests never compare its message.
     */
    private static Class<?> mapped(Exception cause) {
        return ExceptionProcessor.convertRemoteException(new RemoteException("call failed", cause)).getClass();
    }

    @Test
    public void refusedConnectionMeansServiceUnavailable() {
        assertEquals(ServiceUnavailableException.class, mapped(new ConnectException("Connection refused")));
    }

    @Test
    public void unknownHostMeansServerUnreachable() {
        assertEquals(ServerUnreachableException.class, mapped(new UnknownHostException("nosuchhost.invalid")));
    }

    @Test
    public void socketTimeoutMeansConnectionTimeout() {
        assertEquals(ConnectionTimeoutException.class, mapped(new SocketTimeoutException("Read timed out")));
    }
}
