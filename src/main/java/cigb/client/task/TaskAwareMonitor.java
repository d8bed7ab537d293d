package cigb.client.task;

/**
 * {@linkplain TaskMonitor} auquel on associe la tache qu'il surveille.
 */
public interface TaskAwareMonitor extends TaskMonitor
{
  /**
   * Gives the monitor a reference back to the task whose progress it displays.
   */
  void setTask(BisoTask parentTask);
}
