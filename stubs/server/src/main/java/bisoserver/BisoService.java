/* Stands in for the remote interaction-data service: the operations of the client's BisoGenetPort, as BisoGenetServiceSoapBindingStub calls them. */
package bisoserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import org.apache.axis.AxisFault;

/**
 * Axis creates one per call and passes the parameters in0..inN by position; the data is shared.
 * Compiled for Java 8 (Axis 1.4 reads its bytecode): no lambdas here.
 */
public class BisoService {
    static Data data;

    public VersionBean getDataVersionInfo() {
        String[] version = data.rows("version").get(0);
        VersionBean bean = new VersionBean();
        bean.setMainNumber(Integer.parseInt(version[0]));
        bean.setMajorNumber(Integer.parseInt(version[1]));
        bean.setMinorNumber(Integer.parseInt(version[2]));
        return bean;
    }

    public String getOrganisms() {
        return list("organisms", "src-org", data.rows("organisms"), "db-id", "name");
    }

    public String getBioRelationsTypes() {
        return list("relation-types", "relation-type", data.rows("relation-types"),
                "id", "tag", "name", "description", "directed");
    }

    public String getDataSources(String relTypeId) {
        return list("data-sources", "data-source", data.rows("data-sources", relTypeId), "db-id", "name", "release");
    }

    public String getExperimentalMethods(String relTypeId, int dataSourceDbId) {
        return list("experimental-methods", "experiment-type",
                data.rows("experimental-methods", relTypeId, String.valueOf(dataSourceDbId)), "db-id", "description");
    }

    public String getIdentifiersMD() {
        return list("identifier-types", "identifier-type", data.rows("identifier-types"),
                "db-id", "name", "data-source", "url");
    }

    /** The user id; -1 for an unknown user or a wrong password, -2 for an account not activated. */
    public int authenticateUser(String email, String password) {
        for (String[] user : data.rows("users", email)) {
            if (!user[1].equals(password))
                return -1;
            return user[3].equals("yes") ? Integer.parseInt(user[2]) : -2;
        }
        return -1;
    }

    public Boolean isLocalUser() {
        return Boolean.FALSE;
    }

    public DataHandler getGeneNet(String command, String clientVersion, int userId, String hostIP, String hostName)
            throws IOException {
        return answer(command, true);
    }

    public DataHandler retrieveMolEntitiesInfo(String command, String clientVersion, int userId, String hostIP,
            String hostName) throws IOException {
        return answer(command, false);
    }

    /** The answer document gzipped as the attachment; a command that cannot be read is a service failure. */
    private static DataHandler answer(String command, boolean network) throws IOException {
        String xml;
        try {
            Answer answer = new Answer(data, new Command(command));
            xml = network ? answer.network() : answer.molEntities();
        } catch (RuntimeException ex) {
            throw new AxisFault("cigb.exception.ServiceFailureException: " + ex);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(xml.getBytes("UTF-8"));
        gzip.close();
        return new DataHandler(new ByteArrayDataSource(bytes.toByteArray(), "application/octet-stream"));
    }

    /** A metadata list: one item per row, the last columns of the row giving the attributes. */
    private static String list(String root, String item, List<String[]> rows, String... attrs) {
        StringBuilder xml = new StringBuilder("<").append(root).append('>');
        for (String[] row : rows) {
            xml.append('<').append(item);
            for (int i = 0; i < attrs.length; i++)
                Answer.attr(xml, attrs[i], row[row.length - attrs.length + i]);
            xml.append("/>");
        }
        return xml.append("</").append(root).append('>').toString();
    }
}
