package cigb.bisogenet.client.security;

import cigb.bisogenet.client.exception.AuthenticationAbortedException;
import cigb.client.data.security.BisoGenetPrincipal;

/**
 * Obtain a BisoGenetPrincipal, abstracting the implementation of the
 * authentication scheme
 */
public interface Authenticator
{
    /**
     * Throws AuthenticationAbortedException when the process is stopped before a principal is
     * obtained.
     */
    public BisoGenetPrincipal authenticate( AuthenticationDelegate authDelegate )
        throws AuthenticationAbortedException;
}
