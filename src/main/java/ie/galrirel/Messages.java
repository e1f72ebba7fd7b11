package ie.galrirel;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Standard message boxes of the suite. The dialogs are centred on the window that has the focus,
 * so they come up in front of the internal frame or dialog that raised them.
 */
public final class Messages
{
	private static final String TITLE_ERROR = "Error";
	private static final String TITLE_INFO = "Information";
	private static final String TITLE_QUESTION = "Question";

	private Messages()
	{
	}

	/** Shows an error message and waits until it is closed. */
	public static void error(String message)
	{
		show(message, TITLE_ERROR, JOptionPane.ERROR_MESSAGE);
	}

	/** Shows an information message and waits until it is closed. */
	public static void info(String message)
	{
		show(message, TITLE_INFO, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Asks a Yes/No question.
	 * @return JOptionPane.YES_OPTION (0), JOptionPane.NO_OPTION (1), or JOptionPane.CLOSED_OPTION
	 *         (-1) when the box is closed without an answer
	 */
	public static int question(String message)
	{
		// An array lets the inner class return the answer. It stays CLOSED_OPTION if the dialog
		// never ran.
		final int[] answer = { JOptionPane.CLOSED_OPTION };
		runOnEventThread(new Runnable()
		{
			public void run()
			{
				answer[0] = JOptionPane.showConfirmDialog(getParent(), message, TITLE_QUESTION,
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			}
		});
		return answer[0];
	}

	private static void show(final String message, final String title, final int type)
	{
		runOnEventThread(new Runnable()
		{
			public void run()
			{
				JOptionPane.showMessageDialog(getParent(), message, title, type);
			}
		});
	}

	/** Message boxes may be raised from worker threads; they are always shown on the event thread. */
	private static void runOnEventThread(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			// invokeAndWait throws on the event thread, so the box is shown directly there.
			r.run();
			return;
		}
		try
		{
			// The worker blocks until the box is closed, so the caller gets the answer just as it
			// would on the event thread.
			SwingUtilities.invokeAndWait(r);
		}
		catch (InterruptedException e)
		{
			// The interrupt status is kept. The box may not have shown, and question() then
			// returns CLOSED_OPTION.
			Thread.currentThread().interrupt();
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			// A failure inside the dialog code reaches the caller unchecked, with its original
			// cause.
			throw new RuntimeException(e.getCause());
		}
	}

	private static Component getParent()
	{
		// This is null when no window of the application is active, and JOptionPane then uses its
		// default frame.
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
	}
}
