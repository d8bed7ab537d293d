/*
 * Supplies credentials on each call, from a source the implementation chooses.
 */
package cigb.bisogenet.client.security;

public interface CredentialsReader
{
    public Credentials readCredentials();
}
