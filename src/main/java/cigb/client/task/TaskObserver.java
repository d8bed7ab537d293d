package cigb.client.task;

/**
 * Interface implantant le comportement d'un observateur de {@linkplain BisoTask}.
 */
public interface TaskObserver
{
  /**
   * Notification appelée lors du début de la task.
   * @param task la task en question
   */
  void onBegining(BisoTask task);

  /**
   * Notification appelée lorsque la task se termine. Elle est appelée dans les trois cas suivants :
   * <ul>
   * <li>La task s'est terminée normalement</li>
   * <li>Une erreur s'est produite avec la task</li>
   * <li>La task a été interrompue</li>
   * </ul>
   * @param task la task en question
   */
  void onTerminate(BisoTask task);
}
