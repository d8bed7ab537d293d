package cigb.client.task;

import cigb.client.data.BisoComponentFactory;

import java.awt.Window;

/**
 * Creates progress monitors, optionally tied to a parent window.
 */
public interface TaskMonitorFactory extends BisoComponentFactory<TaskMonitor>
{
  /**
   * Crée une instance de TaskMonitor.
   * @param parent la fenêtre parente du "monitor".
   * @return l'instance de "monitor" (TaskMonitor).
   */
  public TaskMonitor createInstance(Window parent);
}
