package ie.galrirel.common;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action whose work runs as a DCSSwingWorker: preGui on the event thread, nonGui on a worker
 * thread, then postGui on the event thread.
 */
public abstract class DCSAction extends AbstractAction
{
	public DCSAction(String name)
	{
		super(name);
	}

	/** Runs on the event thread before nonGui. */
	public void preGui()
	{
	}

	/** The work, off the event thread. */
	public Object nonGui()
	{
		return null;
	}

	/** Runs on the event thread after nonGui. */
	public void postGui()
	{
	}

	public void actionPerformed(ActionEvent e)
	{
		new DCSSwingWorker()
		{
			public void preGui()
			{
				DCSAction.this.preGui();
			}

			public Object nonGui()
			{
				return DCSAction.this.nonGui();
			}

			public void postGui()
			{
				DCSAction.this.postGui();
			}
		}.go();
	}
}
