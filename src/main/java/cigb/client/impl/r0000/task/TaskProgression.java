/*
 * Tracks progress as a percentage from 0 to 100 and can split it into nested sub-progressions. A
 * child scales each change by its share and adds it to its parent, so only the root reports to the
 * monitor. For example, with a root at 40, createSubTaskProgression(30) gives a scale of 0.3, and
 * child.setValue(50) adds 15, leaving the root at 55.
 */
package cigb.client.impl.r0000.task;

import cigb.client.task.TaskMonitor;

public class TaskProgression
{
	private float m_progressionValue;
	private float m_scaleFactor;
	private TaskProgression m_parent;
	private TaskMonitor m_monitor;
	
	/**
	 * Create a new progress indicator.
	 */
	public TaskProgression(TaskMonitor monitor)
	{
		this(monitor, null, 1);
	}
	
	/**
	 * Create a subtask progress indicator.
	 */
	private TaskProgression(TaskMonitor monitor, TaskProgression parent, float scaleFactor)
	{
		m_parent = parent;
		m_monitor = monitor;
		m_scaleFactor = scaleFactor;
		m_progressionValue = 0;
	}
	
	public void setValue(float newValue)
	{
		if (newValue > 100)
		{
			newValue = 100;
		}

		// The increment is taken after clamping, so the parent receives only the change that
		// actually happened.
		float increment = newValue - m_progressionValue;

		m_progressionValue = newValue;

		if (m_parent != null)
		{
			m_parent.incrementValueBy(increment * m_scaleFactor);
		}
		else if (m_monitor != null)
		{
			m_monitor.setTaskProgression(m_progressionValue);
		}
	}

	public void incrementValueBy(float delta)
	{
		float newValue = m_progressionValue + delta;

		setValue(newValue);
	}
	
	public void setMessage(String[] msg)
	{
		if (m_monitor != null)
		{
			m_monitor.setStatus(msg);
		}
	}
	
	public double getValue()
	{
		return m_progressionValue;
	}
	
	public double getAbsoluteValue()
	{
		// Returns the root's value, which is the overall progress shown on the monitor.
		return m_parent != null ? m_parent.getAbsoluteValue() : getValue();
	}
	
	public TaskProgression createSubTaskProgression(float increment)
	{
		float remainder = 100 - m_progressionValue;

		if (remainder > 0.001f)
		{
			if (increment > remainder)
			{
				// The share is capped at what is left. For example, a root at 90 asked for 30
				// gives a scale of 0.1.
				increment = remainder;
			}

			return new TaskProgression(m_monitor, this, increment / 100);
		}
		else
		{
			// At about 100 the child gets a scale of 0, so its updates no longer move the parent.
			return new TaskProgression(m_monitor, this, 0);
		}
	}
	
	public void setConcluded()
	{
		setValue(100);
	}
}
