package ie.galrirel.JData;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Catches exceptions that no code handled (on the event dispatch thread or any other thread),
 * logs them and tells the user in an error dialog.
 */
public class SwingErrorHandler implements Thread.UncaughtExceptionHandler
{
	private static final Logger logger = Logger.getLogger(SwingErrorHandler.class);

	/** Installs the handler as the default for every thread. */
	public static void registerHandler()
	{
		Thread.setDefaultUncaughtExceptionHandler(new SwingErrorHandler());
	}

	public void uncaughtException(Thread t, final Throwable e)
	{
		logger.error("Uncaught exception in thread " + t.getName(), e);
		Runnable show = new Runnable()
		{
			public void run()
			{
				// A throwable with no message shows its toString instead, so the dialog is never
				// blank.
				String message = e.getMessage() == null ? e.toString() : e.getMessage();
				JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
			}
		};
		// Swing may only be touched on the event thread, so from any other thread the dialog is
		// queued there.
		if (SwingUtilities.isEventDispatchThread())
			show.run();
		else
			SwingUtilities.invokeLater(show);
	}
}
