package cigb.client.task;

import cigb.exception.BisoException;

/**
 * Interface de définition d'une tâche de fond.
 */
public interface BisoTask
{
  /**
   * Méthode permettant d'exécuter le contenu de la tâche.
   * @throws BisoException
   */
  void execute() throws BisoException;

  /**
   * Methode appelée pendant l'execution d'une tache ('current task') par une autre tache
   * ('interrupting task') . Indique a la current task d'interrompre son execution. La methode est non
   * bloquante : elle ne garantit pas l'interruption effective de la periode d'execution de la current
   * task. Elle indique cependant que cette task doit s'interrompre des qu'elle le peut.
   */
  void interrupt();

  /**
   * Methode bloquante appelée depuis un autre thread que celui de la task. Cette methode necessite que la
   * task ait été démarrée. Bloque le thread appelant la methode jusqu'a ce que la task soit interrompue ou
   * qu'elle ait terminé son execution.
   * @throws InterruptedException
   */
  void join() throws InterruptedException;

  /**
   * Ajoute un observer sur la tache.
   */
  void addObserver(TaskObserver observer);

  /**
   * Enlève un observer de la tache.
   */
  void removeObserver(TaskObserver observer);

  /**
   * Methode permettant de visualiser le progres de la tache.
   */
  void setMonitor(TaskMonitor monitor);
  /**
   * Counterpart of setMonitor. The monitor shows status and progression, while observers only get
   * begin and terminate notices.
   */
  TaskMonitor getMonitor();

  /**
   * Lance l'execution de la tache de fond.
   */
  void start();

  /** Retourne true si la tache s'est executée correctement.*/
  boolean succeed();

  /** Si la tache s'est mal executée retourne l'exception correspondante.*/
  Exception getError();
}
