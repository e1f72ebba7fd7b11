package ie.galrirel.accounts.commonUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Transactions;
import ie.galrirel.Messages;
import ie.galrirel.lockmanagement.RegisteredSessionLock;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * This class closes the application on a users request.
 */
public class ApplicationCloser extends WindowAdapter
{
	private static final Logger logger = Logger.getLogger("ApplicationCloser");
	
	/**
	 * Closes the application by releasing the database connections and exiting the JVM.
	 */
	public void windowClosing(WindowEvent e)
	{
		logger.info("Closing application.");
		
		int answer = -1;
		
		//check is transaction flag is set i.e. if a transaction ( couldnt commit)
		if ( Transactions.getInstance().getTransactionsPending() != 0)
		{
			Messages.error("A serious error has occurred. Please contact support immediately!");
			//ask if wish to exit
			answer = Messages.question("Do you want to exit anyway?");

			// If answer YES then attempt rollback and quit.
			if (answer == JOptionPane.YES_OPTION)
			{
				try
				{
					Connection c = DBConnection.getConnection();
					if (c != null)
					{
						// The rollback discards uncommitted work before closing; any failure is
						// ignored since the application exits anyway.
						c.rollback();				
						c.close();
					}
				}
				catch (SQLException se)
				{
					//do nothing as just rollback and quit anyway
				}
				catch (RuntimeException re)
				{
					//do nothing as just rollback and quit anyway
				}
				
				// Exit code 1 marks an abnormal shutdown; session locks are not released on this
				// path.
				exit(1);
			}
			else
			{
				//do nothing if NO option chosen => go back into app
				return;
			}
		}

		//ok to quit
		
		//relase all locks
		RegisteredSessionLock.unregisterSession();
		
		exit(0);
	}

	/**
    * Exits
    * Facilitates testing.
    */
	public void exit(int exit)
	{
		// Kept as an overridable method so tests can replace the JVM exit.
		System.exit(exit);
	}
}
