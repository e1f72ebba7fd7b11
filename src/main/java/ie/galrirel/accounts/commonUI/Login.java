package ie.galrirel.accounts.commonUI;

import ie.galrirel.accounts.common.DlgLogin;

/**
 * Logs an operator in before a stand-alone tool builds its window: the login dialog of the
 * suite (database section, operator and password) is shown, and the program ends when nobody
 * logs in.
 */
public class Login
{
	public Login()
	{
		DlgLogin dlg = new DlgLogin();
		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);
		// ok() is read once setVisible returns.
		if (!dlg.ok())
		{
			// The program ends before any window of the tool is built.
			System.exit(0);
		}
	}
}
