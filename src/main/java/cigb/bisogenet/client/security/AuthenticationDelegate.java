/*
 * Checks a user name and password and returns the resulting principal, with separate exceptions
 * for invalid credentials, an inactive account and a service failure, so callers can react to each
 * case differently.
 */
package cigb.bisogenet.client.security;

import cigb.client.data.security.BisoGenetPrincipal;
import cigb.exception.InactiveAccountException;
import cigb.exception.InvalidUserPasswordException;
import cigb.exception.ServiceFailureException;

/**
 * Opaquely delegate an authentication scheme to a certain class
 */
public interface AuthenticationDelegate
{
    public BisoGenetPrincipal authenticate( String userName,
                                            String password )
        throws InvalidUserPasswordException, InactiveAccountException,
               ServiceFailureException;
}
