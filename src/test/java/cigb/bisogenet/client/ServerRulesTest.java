/*
 * Runs the BisoGenet client against the local server that AppFixture starts, and checks the rules
 * the jobs rely on: each login outcome, how seeds resolve to entities, how depth and source or
 * method filters shape an expansion, what interrelations keep, and how an error document from the
 * service surfaces. connect runs once before all tests and opens the shared connection; every
 * query reuses its server and meta info. network builds a BisoGenetQuery from seeds and an
 * expansion method and runs it with a NetworkCreator over the app data factory. nodes and
 * ppiNeighbors reduce the result to sorted identifier strings, so assertions compare fixed text.
 */
package cigb.bisogenet.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import cigb.app.cytoscape.impl.r0000.data.CyBisoNetworkCreationSpec;
import cigb.app.impl.r0000.BisoResources;
import cigb.bisogenet.app.task.creational.BisoGenetQuery;
import cigb.bisogenet.client.command.BioElementDescriptor;
import cigb.bisogenet.client.command.ExpansionOptions;
import cigb.bisogenet.client.command.GettingInterrelations;
import cigb.bisogenet.client.command.NetworkRepresentation;
import cigb.bisogenet.client.command.UnresolvedMolEntityDescriptor;
import cigb.bisogenet.client.exception.AuthenticationAbortedException;
import cigb.bisogenet.client.exception.ServerUnreachableException;
import cigb.bisogenet.client.impl.BisoGenetServerImpl;
import cigb.bisogenet.client.impl.ConnectionInfo;
import cigb.bisogenet.client.impl.ws.BisoGenetServiceSoapBindingStub;
import cigb.bisogenet.client.security.AuthenticationDelegate;
import cigb.bisogenet.cytoscape.AppFixture;
import cigb.client.data.BisoEdge;
import cigb.client.data.BisoNetwork;
import cigb.client.data.BisoNode;
import cigb.client.data.ServiceMetaInfo;
import cigb.client.data.security.BisoGenetPrincipal;
import cigb.client.impl.r0000.data.BisoRelationType;
import cigb.client.impl.r0000.data.assembling.NetworkCreator;
import cigb.data.bio.BioRelationType;
import cigb.data.bio.DataSource;
import cigb.data.bio.ExperimentType;
import cigb.exception.InactiveAccountException;
import cigb.exception.InvalidUserPasswordException;
import cigb.exception.ServerProcessingException;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, through the client against the replacement server; the app is
 * started for the data factory the queries build their networks with.
 */
public class ServerRulesTest {

    private static final BioRelationType PPI = BisoRelationType.ProteinProteinInteraction;
    private static URL url;
    private static BisoGenetServer server;
    private static ServiceMetaInfo metaInfo;

    @BeforeClass
    public static void connect() throws Exception {
        // Must run first: it starts the server whose socket port the URL uses, and the app whose
        // data factory network relies on.
        AppFixture.start(true);
        url = new URL("http://localhost:" + AppFixture.server.getServerSocket().getLocalPort() + "/BisoGenetServer");
        // The lambda is the authentication callback. It receives a delegate and returns the
        // principal for the demo credentials.
        server = BisoGenetClientApi.createConnection(url, d -> authenticate(d, "demo@example.org", "demo")).getServer();
        // Fetched once; the filter test picks its data source and experiment type from it.
        metaInfo = server.getServiceMetaInfo(null);
    }

    /** What the delegate createConnection hands over gives for the credentials; a refusal comes back wrapped. */
    private static BisoGenetPrincipal authenticate(AuthenticationDelegate delegate, String user, String password) {
        // Checked exceptions from the delegate are wrapped in IllegalStateException so the lambda
        // compiles. refusal unwraps them with getCause to compare the original exception class.
        try {
            return delegate.authenticate(user, password);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static Throwable refusal(String user, String password) {
        return assertThrows(IllegalStateException.class, () -> BisoGenetClientApi.createConnection(url,
            d -> authenticate(d, user, password))).getCause();
    }

    @Test
    public void eachLoginOutcome() throws Exception {
        // A one-element array lets the lambda store the principal, because captured locals must be
        // effectively final.
        BisoGenetPrincipal[] principal = new BisoGenetPrincipal[1];
        BisoGenetClientApi.createConnection(url, d -> principal[0] = authenticate(d, "demo@example.org", "demo"));
        // The demo account is expected to carry user id 1.
        assertEquals(1, principal[0].getUserId());
        assertEquals(InvalidUserPasswordException.class, refusal("demo@example.org", "wrong").getClass());
        assertEquals(InvalidUserPasswordException.class, refusal("nobody@example.org", "demo").getClass());
        assertEquals(InactiveAccountException.class, refusal("inactive@example.org", "inactive").getClass());
        // Returning null from the callback, instead of a principal, is expected to count as
        // aborting authentication.
        assertThrows(AuthenticationAbortedException.class, () -> BisoGenetClientApi.createConnection(url, d -> null));

        // Binding port 0 and then closing the socket gives a local port with nothing listening on
        // it.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        URL nowhere = new URL("http://localhost:" + closed.getLocalPort() + "/BisoGenetServer");
        assertThrows(ServerUnreachableException.class, () -> BisoGenetClientApi.createConnection(nowhere, d -> {
            try {
                // Failures here become null instead of IllegalStateException. The expected
                // exception is still ServerUnreachableException, raised for the closed port.
                return d.authenticate("demo@example.org", "demo");
            } catch (Exception ex) {
                return null;
            }
        }));
    }

    /** The network the server answers for the seeds, built as the creation job builds it. */
    private static BisoNetwork network(ExpansionOptions expansion, BioElementDescriptor... seeds) throws Exception {
        BisoGenetQuery query = new BisoGenetQuery(server, metaInfo);
        for (BioElementDescriptor seed : seeds)
            query.getSeedDefinition().addSeedDescriptor(seed);
        query.setExpansionMethod(expansion);
        return query.execute(new NetworkCreator<Integer>(BisoResources.getAppDataFactory(),
            new CyBisoNetworkCreationSpec(null, "rules")), null);
    }

    private static Set<String> nodes(BisoNetwork net) {
        Set<String> names = new TreeSet<String>();
        for (BisoNode node : net.getAllNodes())
            names.add(node.getIdentifier());
        return names;
    }

    /** The nodes reached from the seed over protein-protein interactions of the given sources and methods, as proteins. */
    private static String ppiNeighbors(String seed, int depth, DataSource[] sources, ExperimentType[] methods)
            throws Exception {
        ExpansionOptions expansion = new ExpansionOptions();
        // Expansion follows only the PPI relation type, to the given depth; the sources and
        // methods arrays narrow which PPI relations count.
        expansion.setDepth(depth);
        expansion.setRepresentation(NetworkRepresentation.IN_TERMS_OF_PROTEINS);
        expansion.addRelationType(PPI, sources, methods);
        return nodes(network(expansion, new UnresolvedMolEntityDescriptor(seed))).toString();
    }

    /** Seeds keep their input names; the db id tells which entity each found, if any. */
    @Test
    public void seedsResolveByKindThenFallbackInTheGivenOrganisms() throws Exception {
        // Each seed keeps its input text as its identifier. The byte and int arguments vary per
        // seed, and the expected map shows that Trp53, with its arguments, resolves to no entity.
        BisoNetwork net = network(new GettingInterrelations(),
            new UnresolvedMolEntityDescriptor("tp53", (byte) 0),
            new UnresolvedMolEntityDescriptor("P04637", (byte) 1),
            new UnresolvedMolEntityDescriptor("MDM2_HUMAN", (byte) 2),
            new UnresolvedMolEntityDescriptor("Cdkn1a", (byte) 0, 10090),
            new UnresolvedMolEntityDescriptor("Trp53", (byte) 0, 9606));
        Map<String, Object> dbIds = new TreeMap<String, Object>();
        for (BisoNode node : net.getAllNodes())
            dbIds.put(node.getIdentifier(), node.getBioModel() == null ? null : node.getBioModel().getAttribute("bg.annotation.DbId"));
        assertEquals("{Cdkn1a=12575, MDM2_HUMAN=20002, P04637=20001, Trp53=null, tp53=7157}", dbIds.toString());
    }

    @Test
    public void depthCountsStepsOverTheChosenRelationTypes() throws Exception {
        // Depth 1 gives the seed, under its input name, and its direct partners under protein
        // names. Depth 2 adds GA45A_HUMAN, which is reached through one of those partners.
        assertEquals("[CDK2_HUMAN, CDKN1A, PCNA_HUMAN]", ppiNeighbors("CDKN1A", 1, null, null));
        assertEquals("[CDK2_HUMAN, CDKN1A, GA45A_HUMAN, PCNA_HUMAN]", ppiNeighbors("CDKN1A", 2, null, null));
    }

    @Test
    public void filtersKeepRelationsOfTheChosenSourcesAndMethods() throws Exception {
        // Picks the source and experiment type by db id from the meta info; get throws if the
        // server lists no such entry.
        DataSource intAct = Arrays.stream(metaInfo.getDataSources(PPI)).filter(s -> s.getDbId() == 3).findFirst().get();
        ExperimentType xRay = Arrays.stream(metaInfo.getExperimentTypes(PPI, intAct)).filter(m -> m.getDbId() == 114)
            .findFirst().get();
        assertEquals("[CHK2_HUMAN, EP300_HUMAN, MDM2_HUMAN, P04637, SIRT1_HUMAN, UBP7_HUMAN]",
            ppiNeighbors("P04637", 1, new DataSource[] {intAct}, null));
        // Filtering by the method alone leaves the seed with a single partner, fewer than
        // filtering by the source.
        assertEquals("[P04637, UBP7_HUMAN]", ppiNeighbors("P04637", 1, null, new ExperimentType[] {xRay}));
    }

    @Test
    public void interrelationsKeepTheSeedsAndTheRelationsAmongThem() throws Exception {
        GettingInterrelations interrelations = new GettingInterrelations();
        // In gene representation the seed names come back unchanged as node identifiers, and only
        // edges among those three nodes are kept.
        interrelations.setRepresentation(NetworkRepresentation.IN_TERMS_OF_GENES);
        BisoNetwork net = network(interrelations, new UnresolvedMolEntityDescriptor("TP53"),
            new UnresolvedMolEntityDescriptor("MDM2"), new UnresolvedMolEntityDescriptor("BAX"));
        Set<String> edges = new TreeSet<String>();
        for (BisoEdge edge : net.getAllEdges())
            edges.add(edge.getSrcNode().getIdentifier() + " " + ((BioRelationType) edge.getBioModel().getType()).getTag()
                + " " + edge.getDestNode().getIdentifier());
        assertEquals("[BAX, MDM2, TP53]", nodes(net).toString());
        // Each edge is written as source, relation tag, destination. TP53 and MDM2 are joined by
        // both a PDI and a PPI edge, so one pair of nodes can carry several relation types.
        assertEquals("[TP53 PDI BAX, TP53 PDI MDM2, TP53 PPI MDM2]", edges.toString());
    }

    @Test
    public void anErrorDocumentBecomesAServerProcessingException() throws Exception {
        // The stub's answer is a gzip-compressed error element, and its text is expected to become
        // the exception message.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write("<error>Too many seed elements</error>".getBytes("UTF-8"));
        }
        DataHandler errorDocument = new DataHandler(new ByteArrayDataSource(bytes.toByteArray(), "application/octet-stream"));
        // The anonymous subclass overrides getGeneNet, so the query receives the error document
        // whatever command it sends.
        BisoGenetServiceSoapBindingStub stub = new BisoGenetServiceSoapBindingStub(url, null) {
            @Override
            public DataHandler getGeneNet(String command, String version, int user, String ip, String host) {
                return errorDocument;
            }
        };
        // The server is built directly on the stub, without createConnection and without login.
        BisoGenetQuery query = new BisoGenetQuery(new BisoGenetServerImpl(stub, new ConnectionInfo(1, "", "")), metaInfo);
        query.getSeedDefinition().addSeedDescriptor(new UnresolvedMolEntityDescriptor("TP53"));
        query.setExpansionMethod(new ExpansionOptions());
        assertEquals("Too many seed elements", assertThrows(ServerProcessingException.class,
            () -> query.execute(new NetworkCreator<Integer>(BisoResources.getAppDataFactory(),
                new CyBisoNetworkCreationSpec(null, "error")), null)).getMessage());
    }
}
