/*
 * Lets an object be switched to write-protected and queried for it.
 */
package cigb.data.bio;

public interface WriteProtectable
{
    void activateWriteProtection();
    boolean isWriteProtected();
}
