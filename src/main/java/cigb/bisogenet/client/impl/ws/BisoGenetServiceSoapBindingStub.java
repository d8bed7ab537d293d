/*
 * Calls the BisoGenet SOAP operations through Apache Axis. Each public method names its operation,
 * return type and arguments, and the shared invoke does the work: it builds a new Call from the
 * stub's service, endpoint and timeout, registers the type mappings, adds positional parameters
 * and runs the call. Network and entity queries return a DataHandler attachment, and the metadata
 * calls return strings. A fault that carries a server-side ServiceFailureException is rethrown as
 * that exception instead of a plain fault.
 */
package cigb.bisogenet.client.impl.ws;

import cigb.data.VersionInfo;
import cigb.exception.ServiceFailureException;

import java.net.URL;
import java.rmi.RemoteException;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.JAFDataHandlerDeserializerFactory;
import org.apache.axis.encoding.ser.JAFDataHandlerSerializerFactory;

/**
 * SOAP (rpc/encoded) proxy of the BisoGenet service. Each call builds its own Call, which takes
 * the endpoint and the timeout last set on this stub.
 */
public class BisoGenetServiceSoapBindingStub extends Stub implements BisoGenetPort {

    private static final String NAMESPACE = "urn:BisoGenetServer";
    private static final QName DATA_HANDLER = new QName("http://xml.apache.org/xml-soap", "DataHandler");
    private static final QName VERSION_INFO = new QName(NAMESPACE, "VersionInfo");

    /**
     * The server reports a ServiceFailureException as a fault whose string starts with its class name.
     */
    private static final String SERVICE_FAILURE = ServiceFailureException.class.getName();

    public BisoGenetServiceSoapBindingStub(URL endpoint, javax.xml.rpc.Service service) {
        // When no service is given, a default Axis service is made so the stub can run on its own;
        // the endpoint becomes the cached endpoint that every call targets.
        super.service = (service != null) ? service : new org.apache.axis.client.Service();
        super.cachedEndpoint = endpoint;
    }

    /**
     * Invokes the operation with the parameters named in0..inN; a String goes as xsd:string and
     * anything else (an int) as xsd:int.
     */
    private Object invoke(String operation, QName returnType, Class<?> returnClass, Object... params)
            throws RemoteException, ServiceFailureException {
        Call call;
        try {
            call = _createCall();
        } catch (ServiceException ex) {
            // Wrapping the error in an AxisFault, which is a RemoteException, keeps it within the
            // exceptions every operation declares.
            throw new AxisFault("Failure trying to get the Call object", ex);
        }
        call.setTargetEndpointAddress(cachedEndpoint);
        // A timeout is applied only if one was set on the stub; otherwise the Call keeps its
        // default.
        if (cachedTimeout != null)
            call.setTimeout(cachedTimeout);
        call.setEncodingStyle(Constants.URI_SOAP11_ENC);
        // The mappings are registered again for each call because every Call is new. DataHandler
        // is mapped with the Apache XML-SOAP attachment type, and VersionInfo is mapped as a bean.
        call.registerTypeMapping(DataHandler.class, DATA_HANDLER,
                JAFDataHandlerSerializerFactory.class, JAFDataHandlerDeserializerFactory.class, false);
        call.registerTypeMapping(VersionInfo.class, VERSION_INFO,
                BeanSerializerFactory.class, BeanDeserializerFactory.class, false);
        call.setOperationName(new QName(NAMESPACE, operation));
        // Parameter names depend only on position, so each public method must pass its arguments
        // in the order the server expects; getGeneNet's five arguments become in0 to in4, with in2
        // as xsd:int.
        for (int i = 0; i < params.length; i++)
            call.addParameter("in" + i, (params[i] instanceof String) ? Constants.XSD_STRING
                    : Constants.XSD_INT, ParameterMode.IN);
        call.setReturnType(returnType, returnClass);
        try {
            return call.invoke(params);
        } catch (AxisFault fault) {
            String faultString = fault.getFaultString();
            // Only faults whose string starts with the class name are translated. The fault string
            // "cigb.exception.ServiceFailureException: no such organism" gives the message "no
            // such organism", with the colon and the spaces after it removed.
            if (faultString != null && faultString.startsWith(SERVICE_FAILURE))
                throw new ServiceFailureException(
                        faultString.substring(SERVICE_FAILURE.length()).replaceFirst("^:\\s*", ""), fault);
            // Any other fault is rethrown unchanged.
            throw fault;
        }
    }

    public int authenticateUser(String param0, String param1) throws RemoteException, ServiceFailureException {
        // The two strings are sent as in0 and in1, of type xsd:string, and the Integer that Axis
        // returns is unboxed to an int.
        return (Integer) invoke("authenticateUser", Constants.XSD_INT, Integer.class, param0, param1);
    }

    public DataHandler getGeneNet(String param0, String param1, int param2, String param3, String param4)
            throws RemoteException, ServiceFailureException {
        // Only param2 is sent as xsd:int, since every argument that is not a String is sent as an
        // int.
        return (DataHandler) invoke("getGeneNet", DATA_HANDLER, DataHandler.class,
                param0, param1, param2, param3, param4);
    }

    public DataHandler retrieveMolEntitiesInfo(String param0, String param1, int param2, String param3,
            String param4) throws RemoteException, ServiceFailureException {
        return (DataHandler) invoke("retrieveMolEntitiesInfo", DATA_HANDLER, DataHandler.class,
                param0, param1, param2, param3, param4);
    }

    public String getOrganisms() throws RemoteException, ServiceFailureException {
        return (String) invoke("getOrganisms", Constants.XSD_STRING, String.class);
    }

    public String getBioRelationsTypes() throws RemoteException, ServiceFailureException {
        return (String) invoke("getBioRelationsTypes", Constants.XSD_STRING, String.class);
    }

    public String getDataSources(String param0) throws RemoteException, ServiceFailureException {
        return (String) invoke("getDataSources", Constants.XSD_STRING, String.class, param0);
    }

    public String getExperimentalMethods(String param0, int param1) throws RemoteException, ServiceFailureException {
        // param1 is boxed to an Integer, so it is sent as xsd:int.
        return (String) invoke("getExperimentalMethods", Constants.XSD_STRING, String.class, param0, param1);
    }

    public Boolean isLocalUser() throws RemoteException, ServiceFailureException {
        // No parameters are sent; only the return type is declared, as xsd:boolean.
        return (Boolean) invoke("isLocalUser", Constants.XSD_BOOLEAN, Boolean.class);
    }

    public VersionInfo getDataVersionInfo() throws RemoteException, ServiceFailureException {
        return (VersionInfo) invoke("getDataVersionInfo", VERSION_INFO, VersionInfo.class);
    }

    public String getIdentifiersMD() throws RemoteException, ServiceFailureException {
        return (String) invoke("getIdentifiersMD", Constants.XSD_STRING, String.class);
    }
}
