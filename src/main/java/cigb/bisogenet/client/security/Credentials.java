/*
 * A user name and password pair, as returned by a CredentialsReader.
 */
package cigb.bisogenet.client.security;

public interface Credentials
{
    public String getUserName();
    public String getPassword();
}
