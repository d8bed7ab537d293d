/*
 * Remote interface for the server operations the client calls: user authentication, retrieval of
 * networks and entity information as DataHandler payloads, and metadata lookups returned as
 * strings or objects. Each operation can fail with RemoteException for transport problems or
 * ServiceFailureException from the service.
 */
package cigb.bisogenet.client.impl.ws;

import cigb.data.VersionInfo;
import cigb.exception.ServiceFailureException;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.activation.DataHandler;

public interface BisoGenetPort extends Remote {
    public int authenticateUser(String param0, String param1) throws RemoteException, ServiceFailureException;

    /**
     * The result is a DataHandler, so callers read the network as a stream rather than as one
     * string.
     */
    public DataHandler getGeneNet(String param0, String param1, int param2, String param3, String param4) throws RemoteException, ServiceFailureException;

    public DataHandler retrieveMolEntitiesInfo(String param0, String param1, int param2, String param3, String param4) throws RemoteException, ServiceFailureException;

    public String getOrganisms() throws RemoteException, ServiceFailureException;

    public String getBioRelationsTypes() throws RemoteException, ServiceFailureException;

    public String getDataSources(String param0) throws RemoteException, ServiceFailureException;

    public String getExperimentalMethods(String param0, int param1) throws RemoteException, ServiceFailureException;

    public Boolean isLocalUser() throws RemoteException, ServiceFailureException;
    
    public VersionInfo getDataVersionInfo() throws RemoteException, ServiceFailureException;
    
    public String getIdentifiersMD() throws RemoteException, ServiceFailureException;
}
