package cigb.app.impl.r0000.task;

import cigb.client.impl.r0000.util.BisoLogger;
import cigb.client.task.TaskMonitor;
import cigb.client.task.TaskMonitorFactory;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.logging.Level;

/**
 * Provide default task monitor.
 */
public class DefaultTaskMonitorFactory implements TaskMonitorFactory {
	
	/**
	 * The monitor is a Swing window, so it is built on the event dispatch thread. From any other
	 * thread, invokeAndWait blocks until it exists, and the one-element array carries it out of
	 * the Runnable. Any failure is logged and null is returned.
	 */
	public TaskMonitor createInstance(final Window parent) {
		// Check if current thread is dispatch thread to create
		// the task monitor from it else queue it to AWT thread.
		if(!EventQueue.isDispatchThread()) {
			final TaskMonitorScreen[] monitor = new TaskMonitorScreen[1];
			try {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						monitor[0] = new TaskMonitorScreen(parent);
					}
				});

				return monitor[0];
			} catch(Exception ex) {
				BisoLogger.log(Level.SEVERE, "Error creating Task Monitor", ex);
				return null;
			}
		} else
			return new TaskMonitorScreen(parent);
	}
	
	public TaskMonitor createInstance() {
		return createInstance(null);
	}
}
