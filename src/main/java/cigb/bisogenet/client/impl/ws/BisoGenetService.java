/*
 * JAX-RPC service that supplies BisoGenetPort stubs, either for its configured server address or
 * for a given URL.
 */
package cigb.bisogenet.client.impl.ws;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface BisoGenetService
    extends Service
{
    public String getBisoGenetServerAddress();

    public BisoGenetPort getBisoGenetServer()
        throws ServiceException;

    public BisoGenetPort getBisoGenetServer( URL url )
        throws ServiceException;
}
