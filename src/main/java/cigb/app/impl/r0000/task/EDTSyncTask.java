package cigb.app.impl.r0000.task;

import cigb.client.impl.r0000.util.BisoLogger;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;

/**
 * A piece of work that must run on the event dispatch thread while the calling thread waits for
 * it. Subclasses put the work in run(); start() runs it.
 */
public abstract class EDTSyncTask implements Runnable {

	/**
	 * On the event dispatch thread run() is called directly, since invokeAndWait throws there.
	 * From any other thread it blocks until run() has finished; a failure is logged.
	 */
	public void start() {
		if(EventQueue.isDispatchThread()) {
			run();
			return;
		}
		try {
			EventQueue.invokeAndWait(this);
		} catch(InterruptedException ex) {
			// Restores the interrupt flag for the caller. run() may not have finished.
			Thread.currentThread().interrupt();
		} catch(InvocationTargetException ex) {
			// An exception from run() is logged, not rethrown, so start() returns normally.
			BisoLogger.log(Level.SEVERE, "Error running a task on the event dispatch thread", ex.getCause());
		}
	}
}
