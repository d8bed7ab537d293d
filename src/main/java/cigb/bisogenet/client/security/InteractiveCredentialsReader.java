/*
 * Adds start and stop calls to a credentials reader, for readers that work interactively.
 */
package cigb.bisogenet.client.security;

public interface InteractiveCredentialsReader
    extends CredentialsReader
{
    public void start();
    public void stop();
}
