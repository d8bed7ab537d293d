/*
 * Singleton factory for expansion queries. It takes the session's server, reads meta info straight
 * from that server, and attaches a GettingInterrelations expansion method to the query. A missing
 * server or a BisoException yields null.
 */
package cigb.bisogenet.cytoscape.task;

import cigb.app.data.exec.NetworkQuery;
import cigb.bisogenet.app.BisoGenetSession;
import cigb.bisogenet.app.task.creational.BisoGenetQuery;
import cigb.bisogenet.client.BisoGenetServer;
import cigb.bisogenet.client.command.GettingInterrelations;
import cigb.client.data.BisoComponentFactory;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.exception.BisoException;

import java.util.logging.Level;

public class ExpansionQueryFactory implements BisoComponentFactory<NetworkQuery> {

    private static ExpansionQueryFactory s_instance;

    private ExpansionQueryFactory() {
    }

    public static ExpansionQueryFactory getInstance() {
        if (s_instance == null)
            s_instance = new ExpansionQueryFactory();
        return s_instance;
    }


    @Override
    public NetworkQuery createInstance() {
        try {
            BisoGenetServer server = BisoGenetSession.getInstance().getBisoGenetServer();
            if (server == null) return null;
            // The meta info comes from the server itself rather than from the session-loaded copy
            // that DefaultQueryFactory uses.
            BisoGenetQuery query = new BisoGenetQuery(server, server.getServiceMetaInfo(null));
            // The expansion method must be set before the query is returned.
            query.setExpansionMethod(new GettingInterrelations());
            return query;
        } catch (BisoException ex) {
            BisoLogger.log(Level.SEVERE, null, ex);
            return null;
        }
    }

}
