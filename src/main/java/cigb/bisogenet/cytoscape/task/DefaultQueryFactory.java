/*
 * Lazily created singleton factory that builds a network query from the session's server and the
 * service meta info the session loads. It returns null when the session has no server or when
 * loading throws, after logging the error.
 */
package cigb.bisogenet.cytoscape.task;

import cigb.app.data.exec.NetworkQuery;
import cigb.bisogenet.app.BisoGenetSession;
import cigb.bisogenet.app.task.creational.BisoGenetQuery;
import cigb.bisogenet.client.BisoGenetServer;
import cigb.client.data.BisoComponentFactory;
import cigb.client.data.ServiceMetaInfo;
import cigb.client.impl.r0000.util.BisoLogger;
import cigb.exception.BisoException;

import java.util.logging.Level;

/**
 * Basic query <b>default</b> implementation factory.
 */
public class DefaultQueryFactory implements BisoComponentFactory<NetworkQuery> {

    private static DefaultQueryFactory s_instance;

    private DefaultQueryFactory() {
    }

    public static DefaultQueryFactory getInstance() {
        // There is no locking, so this lazy creation assumes the first call is not made from
        // several threads at once.
        if (s_instance == null) {
            s_instance = new DefaultQueryFactory();
        }
        return s_instance;
    }

    @Override
    public NetworkQuery createInstance() {
        try {
            // Obtaining server object
            BisoGenetServer server;

            server = BisoGenetSession.getInstance().getBisoGenetServer();
            // Meta info is loaded before the server null check, so a loading failure is logged
            // even when no server exists.
            ServiceMetaInfo metaInfo = BisoGenetSession.getInstance().loadServiceMetaInfo();
            if (server == null) {
                return null;
            }
            return new BisoGenetQuery(server, metaInfo);
        } catch (BisoException ex) {
            BisoLogger.log(Level.SEVERE, null, ex);
            // Callers receive null on failure, not an exception, and must check for it.
            return null;
        }
    }
}
