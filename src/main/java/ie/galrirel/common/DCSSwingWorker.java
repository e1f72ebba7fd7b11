package ie.galrirel.common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * A background task in three steps: preGui() on the event thread, nonGui() on a worker thread,
 * postGui() back on the event thread. Built with true it shows a progress window (the note, a bar
 * driven by setProgress/setIndeterminate and a Cancel button) while nonGui runs.
 * <p>
 * Listeners added with addPropertyChangeListener hear "cancelled" when the user presses Cancel
 * (the worker thread is interrupted), "error" (new value the Throwable) when nonGui or postGui
 * fails, and "success" (new value true) after postGui has run. Subclasses may fire their own
 * properties (firePropertyChange) to those listeners, e.g. a model built in nonGui from postGui.
 * <p>
 * The worker is also a progress listener: a process that fires "note" (text), "progress" (0 to
 * 100) or "indeterminate" (Boolean) to it moves its progress window.
 */
public class DCSSwingWorker implements PropertyChangeListener
{
	/** Logs under the concrete worker's class. */
	protected final Logger logger = Logger.getLogger(getClass());

	/**
	 * Events reach the listeners with this worker as their source.
	 */
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);

	private final boolean showProgress;

	/** The component whose window owns the progress window; null for the main frame. */
	private Component parent;

	private JDialog progressDialog;

	private JLabel noteLabel;

	private JProgressBar progressBar;

	/**
	 * These fields are volatile because a process writes them from the worker thread while
	 * updateProgress reads them on the event thread.
	 */
	private volatile String note = "Please wait...";

	private volatile int progress = 0;

	private volatile boolean indeterminate = false;

	private volatile boolean cancelled = false;

	/**
	 * Set in begin and read by cancelTask, both on the event thread.
	 */
	private Thread thread;

	public DCSSwingWorker()
	{
		this(false);
	}

	/** With showProgress a progress window with a Cancel button is shown while nonGui runs. */
	public DCSSwingWorker(boolean showProgress)
	{
		this.showProgress = showProgress;
	}

	/**
	 * Shows a progress window while nonGui runs, driven by the process: the worker listens to its
	 * progress, and a Cancel cancels the process while it allows that.
	 */
	public DCSSwingWorker(Progressable process)
	{
		this(true);
		// With a null process the window still opens, but only this worker's own setters move it.
		if (process != null)
			process.addProgressListener(this);
	}

	/** Shows a progress window over the component's window while nonGui runs. */
	public DCSSwingWorker(Component parent)
	{
		this(true);
		this.parent = parent;
		// No process reports figures here, so the bar runs without an end point.
		setIndeterminate(true);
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

	/** Runs on the event thread after nonGui has finished without error. */
	public void postGui()
	{
	}

	/**
	 * Runs on the event thread, instead of postGui, when preGui, nonGui or postGui has failed;
	 * the error is then shown to the user.
	 */
	public void finishedWithErrors()
	{
	}

	/** Starts the task: preGui, then nonGui on its own thread, then postGui. */
	public void go()
	{
		// begin must run on the event thread because preGui and the progress window use Swing.
		if (SwingUtilities.isEventDispatchThread())
			begin();
		else
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					begin();
				}
			});
	}

	/** The same as go(). */
	public void start()
	{
		go();
	}

	private void begin()
	{
		try
		{
			preGui();
		}
		catch (RuntimeException e)
		{
			failed(e);
			return;
		}
		// The window opens only after preGui succeeds, so a failing preGui leaves no window to
		// close.
		if (showProgress)
			openProgress();
		// The thread is named after the concrete worker class, which shows in logs and thread
		// dumps.
		thread = new Thread(new Runnable()
		{
			public void run()
			{
				// Catching Throwable (Errors too) means end is always reached. Without that the
				// progress window would stay open.
				Throwable error = null;
				try
				{
					// The value nonGui returns is discarded.
					nonGui();
				}
				catch (Throwable t)
				{
					error = t;
				}
				final Throwable failure = error;
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						end(failure);
					}
				});
			}
		}, getClass().getName());
		thread.start();
	}

	private void end(Throwable failure)
	{
		// The window closes first, on every outcome, including after a cancel.
		closeProgress();
		// Once cancelled, nonGui's outcome is dropped whether it finished or failed: no postGui,
		// no error, no "success".
		if (cancelled)
			return;
		if (failure != null)
		{
			failed(failure);
			return;
		}
		try
		{
			postGui();
		}
		catch (RuntimeException e)
		{
			failed(e);
			return;
		}
		// "success" is fired only after postGui has returned without an exception.
		fire(new PropertyChangeEvent(this, "success", Boolean.FALSE, Boolean.TRUE));
	}

	/**
	 * The order is: log, fire "error", run finishedWithErrors, then show the message. Listeners
	 * therefore hear the error before the message appears.
	 */
	private void failed(Throwable t)
	{
		logger.error("Background task failed", t);
		fire(new PropertyChangeEvent(this, "error", null, t));
		try
		{
			finishedWithErrors();
		}
		catch (RuntimeException e)
		{
			logger.error("finishedWithErrors failed", e);
		}
		// An exception without a message, such as a NullPointerException, is shown by its
		// toString.
		JOptionPane.showMessageDialog(parent != null ? parent : DCSDialog.masterFrame(), t.getMessage() == null ? t.toString() : t.getMessage(),
				"Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Stops the task: the worker thread is interrupted and postGui is not run. Private so that an
	 * inner-class worker's calls to cancel() still reach its enclosing screen.
	 */
	private void cancelTask()
	{
		// The guard makes a second Cancel do nothing, so "cancelled" fires only once.
		if (cancelled)
			return;
		cancelled = true;
		// An interrupt only asks the thread to stop. nonGui must check for it, or it runs on to
		// its end and its result is then dropped.
		if (thread != null)
			thread.interrupt();
		closeProgress();
		fire(new PropertyChangeEvent(this, "cancelled", Boolean.FALSE, Boolean.TRUE));
	}

	public void setNote(String note)
	{
		this.note = note;
		refreshProgress();
	}

	/** Sets the bar, 0 to 100. */
	public void setProgress(int progress)
	{
		// Values are clamped to 0..100, e.g. 150 gives 100 and -5 gives 0.
		this.progress = Math.max(0, Math.min(100, progress));
		refreshProgress();
	}

	public void setIndeterminate(boolean indeterminate)
	{
		this.indeterminate = indeterminate;
		refreshProgress();
	}

	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		support.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		support.removePropertyChangeListener(l);
	}

	/**
	 * Tells the worker's listeners of a change of one of its own properties. (A worker written as
	 * an inner class must name its enclosing screen, Screen.this.firePropertyChange, to fire on
	 * the screen.)
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		support.firePropertyChange(propertyName, oldValue, newValue);
	}

	/** Progress from a process this worker listens to: "note", "progress" or "indeterminate". */
	public void propertyChange(PropertyChangeEvent evt)
	{
		String name = evt.getPropertyName();
		Object value = evt.getNewValue();
		// A null note shows as empty text. A progress value that is not a Number, or an
		// indeterminate value that is not a Boolean, is ignored.
		if ("note".equals(name))
			setNote(value == null ? "" : value.toString());
		else if ("progress".equals(name) && value instanceof Number)
			setProgress(((Number) value).intValue());
		else if ("indeterminate".equals(name) && value instanceof Boolean)
			setIndeterminate(((Boolean) value).booleanValue());
	}

	private void fire(PropertyChangeEvent e)
	{
		support.firePropertyChange(e);
	}

	private void openProgress()
	{
		Window owner = parent == null ? null : (parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent));
		// The dialog is modeless with either constructor, so the event thread keeps running and
		// Cancel can be pressed.
		progressDialog = owner != null ? new JDialog(owner, "Working...") : new JDialog(DCSDialog.masterFrame(), "Working...", false);
		// The window has no working close button; only Cancel or the end of the task closes it.
		progressDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		noteLabel = new JLabel(note);
		progressBar = new JProgressBar(0, 100);
		progressBar.setPreferredSize(new Dimension(300, 18));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancelTask();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(cancelButton);
		panel.add(noteLabel, BorderLayout.NORTH);
		panel.add(progressBar, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		progressDialog.getContentPane().add(panel);
		// The stored note and bar values are applied before pack, so the note's text sizes the
		// window.
		updateProgress();
		progressDialog.pack();
		progressDialog.setLocationRelativeTo(progressDialog.getOwner());
		progressDialog.setVisible(true);
	}

	private void refreshProgress()
	{
		// Without a progress window the values are still stored but nothing is drawn.
		if (!showProgress)
			return;
		if (SwingUtilities.isEventDispatchThread())
			updateProgress();
		else
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					updateProgress();
				}
			});
	}

	private void updateProgress()
	{
		// Calls made before the window opens, or after it closes, only store values; openProgress
		// picks them up.
		if (progressDialog == null)
			return;
		noteLabel.setText(note);
		progressBar.setIndeterminate(indeterminate);
		progressBar.setValue(progress);
	}

	private void closeProgress()
	{
		if (progressDialog != null)
		{
			progressDialog.setVisible(false);
			progressDialog.dispose();
			// Cleared so that late refreshes from the worker thread do nothing.
			progressDialog = null;
		}
	}
}
