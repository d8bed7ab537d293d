package cigb.client.task;

/**
 * Interface implantant le comportement d'un indicateur de progression d'une tache.
 */
public interface TaskMonitor
{ 
  // ////////////////
  // Cycle de vie //
  // //////////////  
  /**
   * Indique le début de l'activité (state machine : init -> running).
   */
  void start ();
  
  /**
   * Indique la fin de la tâche (state machine : running -> terminated).
   */
  void stop ();
  
  // //////////////
  // Affichage //
  // ////////////
  
  /**
   * Met à jour le statut affiché de la tache.
   * @param newStatus le nouveau statut.
   */
  void setStatus (String[] newStatus);
  
  /**
   * Met à jour la progression de la tache.
   * @param progression la progression.
   */
  void setTaskProgression (float progression);
}
