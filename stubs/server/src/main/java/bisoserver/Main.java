/* Stands in for the remote interaction-data service: starts the replacement SOAP server on a localhost port. */
package bisoserver;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.axis.configuration.XMLStringProvider;
import org.apache.axis.transport.http.SimpleAxisServer;

/**
 * Usage: bisoserver.Main PORT [DATA FILE]. Any URL path on the port reaches the service, which is
 * dispatched by the body's namespace urn:BisoGenetServer.
 */
public class Main {
    private static final String WSDD = "<deployment xmlns=\"http://xml.apache.org/axis/wsdd/\""
            + " xmlns:java=\"http://xml.apache.org/axis/wsdd/providers/java\">"
            + "<service name=\"BisoGenetServer\" provider=\"java:RPC\" style=\"rpc\" use=\"encoded\">"
            + "<namespace>urn:BisoGenetServer</namespace>"
            + "<parameter name=\"className\" value=\"bisoserver.BisoService\"/>"
            + "<parameter name=\"allowedMethods\" value=\"*\"/>"
            + "<typeMapping xmlns:ns=\"http://xml.apache.org/xml-soap\" qname=\"ns:DataHandler\""
            + " type=\"java:javax.activation.DataHandler\""
            + " serializer=\"org.apache.axis.encoding.ser.JAFDataHandlerSerializerFactory\""
            + " deserializer=\"org.apache.axis.encoding.ser.JAFDataHandlerDeserializerFactory\""
            + " encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"/>"
            + "<beanMapping xmlns:ns=\"urn:BisoGenetServer\" qname=\"ns:VersionInfo\""
            + " languageSpecificType=\"java:bisoserver.VersionBean\"/>"
            + "</service></deployment>";

    /** Starts a server on the localhost port (0 = a free one, see getServerSocket()) with the shipped data; stop() ends it. */
    public static SimpleAxisServer start(int port) throws Exception {
        return start(port, null);
    }

    /** Same, with the data read from the given file (null = the shipped data.tsv). */
    public static SimpleAxisServer start(int port, String dataFile) throws Exception {
        InputStream in = dataFile == null ? Main.class.getResourceAsStream("data.tsv") : new FileInputStream(dataFile);
        BisoService.data = new Data(in);
        SimpleAxisServer server = new SimpleAxisServer();
        server.setMyConfig(new XMLStringProvider(WSDD));
        server.setServerSocket(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
        server.start(true);
        return server;
    }

    public static void main(String[] args) throws Exception {
        SimpleAxisServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("BisoGenetServer on http://localhost:" + server.getServerSocket().getLocalPort() + "/");
        Thread.currentThread().join();
    }
}
