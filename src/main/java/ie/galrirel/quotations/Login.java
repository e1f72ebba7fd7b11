package ie.galrirel.quotations;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.DlgLogin;
import ie.galrirel.accounts.common.DlgUserProfile;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The log in of the sales order system: an operator's name and password, checked against the
 * database the program connected to (DlgLogin.login), which becomes the operator of the session, at the depot of his profile. The return status is 1 once an operator has logged in, 0
 * when the user gives up.
 */
public class Login extends JDialog
{
	/**
	 * Starts at 0, so closing the window without either button reads as giving up.
	 */
	private int returnStatus = 0;
	private Operator operator = null;
	private final JTextField txtUser = new JTextField(15);
	private final JPasswordField txtPassword = new JPasswordField(15);

	public Login(Frame parent, boolean modal)
	{
		super(parent, modal);
		setTitle("Log In");
		JPanel grid = new JPanel(new GridLayout(0, 2, 6, 4));
		grid.add(new JLabel("Operator"));
		grid.add(txtUser);
		grid.add(new JLabel("Password"));
		grid.add(txtPassword);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The password leaves the field as a char array and is passed on as a String. A
				// null operator means the name or password was refused, and the dialog stays open
				// for another try.
				operator = DlgLogin.login(DBConnection.getCurrentConfigSection(), txtUser.getText().trim(), new String(txtPassword.getPassword()));
				if (operator == null)
				{
					Helper.msgBoxE(Login.this, "The operator or password is not right", "Log In");
					return;
				}
				// The operator is set for the session before the profile is read and set up.
				SystemInfo.setOperatorOnly(operator);
				// the operator's profile gives the session its depot, as on the hire desktops
				DlgUserProfile profile = new DlgUserProfile(operator);
				// With no stored profile, the profile dialog is shown so one can be chosen. The
				// next line expects getProfile to return one after that.
				if (profile.getProfile() == null)
					profile.setVisible(true);
				profile.getProfile().setupProfile();
				profile.dispose();
				// The status becomes 1 only after the profile has been set up, so a caller that
				// sees 1 has both an operator and a depot.
				returnStatus = 1;
				setVisible(false);
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				returnStatus = 0;
				setVisible(false);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(grid, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter in either field presses OK.
		getRootPane().setDefaultButton(ok);
		pack();
	}

	/** 1 once an operator has logged in, 0 when cancelled. */
	public int getReturnStatus()
	{
		return returnStatus;
	}
}
