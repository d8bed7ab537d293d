/*
 * Single callback invoked after a watched window closes; takes no arguments.
 */
package cigb.bisogenet.app.event;

public interface WindowClosingListener
{
  public void windowClosed();
}
