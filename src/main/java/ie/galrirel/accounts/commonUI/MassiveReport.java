package ie.galrirel.accounts.commonUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Asks whether an enquiry or report that has found a very large number of rows should go on
 * reading them. Without screens (DBConnection.isBusinessLogic) it goes on.
 */
public class MassiveReport
{
	private static final String QUESTION = "This search returns a very large number of rows and may take a long time.\n"
			+ "Do you want to continue?";

	/**
	 * @return true to go on, false to stop and narrow the search
	 */
	public boolean proceed()
	{
		// Without screens nobody can answer, so the search always goes on.
		if (DBConnection.isBusinessLogic())
		{
			return true;
		}
		// An array, so the Runnable can hand its answer back.
		final int[] answer = new int[1];
		Runnable ask = new Runnable()
		{
			public void run()
			{
				answer[0] = JOptionPane.showConfirmDialog(Helper.getMasterFrame(), QUESTION, "Large Search",
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			}
		};
		// On the event thread it asks directly; invokeAndWait cannot be called from there.
		if (SwingUtilities.isEventDispatchThread())
		{
			ask.run();
		}
		else
		{
			try
			{
				SwingUtilities.invokeAndWait(ask);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				// An interrupted wait stops the search and keeps the interrupt flag set.
				return false;
			}
			catch (InvocationTargetException e)
			{
				throw new RuntimeException(e.getCause());
			}
		}
		// Closing the dialog gives CLOSED_OPTION, which counts as no.
		return answer[0] == JOptionPane.YES_OPTION;
	}
}
