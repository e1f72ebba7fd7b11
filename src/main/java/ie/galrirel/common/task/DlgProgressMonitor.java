package ie.galrirel.common.task;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A progress window for IMonitorableTasks: the task's name, its message, a bar of the work done
 * and (unless switched off) a Cancel button that the task sees through isCancelled. run keeps the
 * window modal while the task works on its own thread; runNonThreaded works on the caller's
 * thread with the window shown beside it. The window closes when the task ends; an error of the
 * task is thrown on to the caller.
 */
public class DlgProgressMonitor implements IProgressMonitor
{
	private boolean cancelable = true;
	/**
	 * Written on the event thread by the Cancel button and read by the task on its own thread.
	 */
	private volatile boolean cancelled = false;
	private JDialog dialog;
	private JLabel taskLabel;
	private JLabel messageLabel;
	private JProgressBar bar;
	private JButton cancelButton;

	/** Whether the window offers a Cancel button (set before running). */
	public void setCancelable(boolean cancelable)
	{
		this.cancelable = cancelable;
	}

	/** Runs the task on a worker thread, the window modal until it ends. */
	public void run(final IMonitorableTask task)
	{
		// Off the event thread nothing waits on the window to repaint, so no second thread is
		// needed.
		if (!SwingUtilities.isEventDispatchThread())
		{
			// nothing to keep responsive here: the window shows beside the work
			runNonThreaded(task);
			return;
		}
		cancelled = false;
		// Builds and waits for the window before the worker starts, so the worker's updates find
		// the labels and bar in place.
		build(true);
		final Throwable[] failure = new Throwable[1];
		Thread worker = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					task.run(DlgProgressMonitor.this);
				}
				catch (Throwable t)
				{
					failure[0] = t;
				}
				finally
				{
					// Runs even when the task throws, so the modal window is always released.
					close();
				}
			}
		}, "DlgProgressMonitor");
		worker.start();
		// close() from the worker is queued on this thread, so it cannot clear the dialog before
		// this line; the modal loop runs it, and setVisible then returns. When headless the dialog
		// is null and join does the waiting.
		if (dialog != null)
			dialog.setVisible(true); // returns when close() hides it
		try
		{
			// Also makes the worker's write to failure visible on this thread before it is read.
			worker.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		// Checked throwables come out wrapped in a RuntimeException; runtime exceptions and errors
		// come out as they are.
		rethrow(failure[0]);
	}

	/** Runs the task on this thread with the window shown. */
	public void runNonThreaded(IMonitorableTask task)
	{
		cancelled = false;
		build(false);
		// Not modal here, so the caller's thread is not blocked and goes straight on to the task.
		onEdt(new Runnable()
		{
			public void run()
			{
				if (dialog != null)
					dialog.setVisible(true);
			}
		});
		try
		{
			task.run(this);
		}
		finally
		{
			close();
		}
	}

	public void taskStarted(final String name, final int totalWork)
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				if (dialog == null)
					return;
				taskLabel.setText(name);
				dialog.setTitle(name);
				// A total of zero or less means the amount of work is unknown; the maximum stays
				// at least 1 so the bar keeps a valid range.
				bar.setIndeterminate(totalWork <= 0);
				bar.setMaximum(Math.max(totalWork, 1));
				bar.setValue(0);
			}
		});
	}

	public void setWorkDone(final int workDone)
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				if (dialog != null)
					bar.setValue(workDone);
			}
		});
	}

	public void changeMessage(final String message)
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				if (dialog != null)
					messageLabel.setText(message);
			}
		});
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	/** The task has done its work: the bar shows it full. */
	public void taskFinished()
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				if (dialog != null)
				{
					bar.setIndeterminate(false);
					bar.setValue(bar.getMaximum());
				}
			}
		});
	}

	private void build(final boolean modal)
	{
		// When headless there is no window: dialog stays null and every update is skipped.
		if (java.awt.GraphicsEnvironment.isHeadless())
			return;
		onEdtAndWait(new Runnable()
		{
			public void run()
			{
				dialog = new JDialog(owner(), "Working...", modal);
				// The window can only close when the task ends; the user stops it with Cancel,
				// which the task has to check.
				dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				JPanel panel = new JPanel(new BorderLayout(5, 5));
				panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
				taskLabel = new JLabel(" ");
				messageLabel = new JLabel(" ");
				bar = new JProgressBar(0, 1);
				bar.setPreferredSize(new Dimension(350, 18));
				JPanel labels = new JPanel(new BorderLayout());
				labels.add(taskLabel, BorderLayout.NORTH);
				labels.add(messageLabel, BorderLayout.SOUTH);
				panel.add(labels, BorderLayout.NORTH);
				panel.add(bar, BorderLayout.CENTER);
				if (cancelable)
				{
					cancelButton = new JButton("Cancel");
					cancelButton.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							cancelled = true;
							// Only one request is made; the task decides when it actually stops.
							cancelButton.setEnabled(false);
							messageLabel.setText("Cancelling...");
						}
					});
					JPanel buttons = new JPanel();
					buttons.add(cancelButton);
					panel.add(buttons, BorderLayout.SOUTH);
				}
				dialog.getContentPane().add(panel);
				dialog.pack();
				dialog.setLocationRelativeTo(dialog.getOwner());
			}
		});
	}

	/** The program's visible main window, if any. */
	private static Frame owner()
	{
		for (Frame f : Frame.getFrames())
			if (f.isVisible())
				return f;
		// Null gives a window with no owner, centred on the screen.
		return null;
	}

	private void close()
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				if (dialog != null)
				{
					dialog.setVisible(false);
					dialog.dispose();
					// Cleared so that updates still queued after the task ends do nothing.
					dialog = null;
				}
			}
		});
	}

	private static void onEdt(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}

	private static void onEdtAndWait(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait(r);
		}
		catch (Exception e)
		{
			// Exceptions thrown while building the window are wrapped so callers need not handle
			// checked ones.
			throw new RuntimeException(e);
		}
	}

	private static void rethrow(Throwable t)
	{
		if (t == null)
			return;
		if (t instanceof RuntimeException)
			throw (RuntimeException) t;
		if (t instanceof Error)
			throw (Error) t;
		throw new RuntimeException(t);
	}
}
