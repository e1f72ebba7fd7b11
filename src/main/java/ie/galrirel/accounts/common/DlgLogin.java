/*
 * The constructor builds the form, lists the sections and packs. The OK button and Enter in the
 * password field both go to btnOKActionPerformed, which calls the static login and then either
 * counts a refusal or hands the operator to SystemInfo and closes. The ok flag and the attempts
 * counter are the state these handlers share. Only a successful login sets ok to true; every other
 * exit leaves it false.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * The login dialog of the programs. It connects to the database of the chosen config.ini section
 * and checks the operator's name and password against the operator table; a wrong name or
 * password is refused, and after three refusals the dialog closes without a login. On success the
 * operator becomes SystemInfo's operator and ok() is true.
 */
public class DlgLogin extends JDialog
{
	private static final Logger logger = Logger.getLogger("JData");

	/** The section preselected: the system property jpoint.setup, else this one. */
	public static final String DEFAULT_SECTION = "podevelop";

	private static final int MAX_ATTEMPTS = 3;

	private boolean ok = false;
	/**
	 * Counts only refusals, where login returned null; a thrown JDataRuntimeException or a missing
	 * section does not use up an attempt.
	 */
	private int attempts = 0;

	private JComboBox cmbDatabase = new JComboBox();
	private JTextField txtUser = new JTextField(15);
	private JPasswordField txtPassword = new JPasswordField(15);
	private JLabel lblMessage = new JLabel(" ");
	private JButton btnOK = new JButton("OK");
	private JButton btnCancel = new JButton("Cancel");

	public DlgLogin()
	{
		// Modal with no owner, so a caller's setVisible(true) blocks until the dialog is disposed,
		// and ok() can then be read.
		super((java.awt.Frame) null, "Login", true);
		initComponents();
		loadSections();
		pack();
	}

	private void initComponents()
	{
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				ok = false;
			}
		});
		JPanel fields = new JPanel(new GridBagLayout());
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		addRow(fields, 0, "Database", cmbDatabase);
		addRow(fields, 1, "Operator", txtUser);
		addRow(fields, 2, "Password", txtPassword);
		lblMessage.setForeground(Color.RED);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		fields.add(lblMessage, gbc);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnOK);
		buttons.add(btnCancel);
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnOKActionPerformed();
			}
		});
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ok = false;
				dispose();
			}
		});
		txtPassword.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnOKActionPerformed();
			}
		});
		txtUser.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				txtPassword.requestFocusInWindow();
			}
		});
		getRootPane().setDefaultButton(btnOK);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * The label goes in column 0 and the field in column 1; weightx 1 with horizontal fill lets
	 * the field take any extra width.
	 */
	private void addRow(JPanel panel, int row, String label, java.awt.Component field)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(2, 2, 2, 8);
		panel.add(new JLabel(label), gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = row;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(2, 2, 2, 2);
		panel.add(field, gbc);
	}

	/**
	 * Lists the config.ini sections that name a database connection (url or database key).
	 */
	private void loadSections()
	{
		Configuration conf = Configuration.retrieve();
		List sections = new ArrayList();
		// Tries the file name as given (relative to the working directory), then the same name in
		// the default config directory.
		File file = new File(conf.getFileName());
		if (!file.exists())
			file = new File(Configuration.DCS_CONFIG_DEFAULTDIR, conf.getFileName());
		if (file.exists())
		{
			BufferedReader reader = null;
			try
			{
				reader = new BufferedReader(new FileReader(file));
				String line;
				while ((line = reader.readLine()) != null)
				{
					line = line.trim();
					// A header such as "[ live ]" yields the section "live", which is listed only
					// if config has a url or database key for it.
					if (line.startsWith("[") && line.endsWith("]"))
					{
						String name = line.substring(1, line.length() - 1).trim();
						if (conf.getValue(name, "url") != null || conf.getValue(name, "database") != null)
							sections.add(name);
					}
				}
			}
			catch (IOException e)
			{
				// A read error is logged, and the sections found up to that point are still
				// offered.
				logger.warn("Cannot list the sections of " + file, e);
			}
			finally
			{
				try
				{
					if (reader != null)
						reader.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		String preferred = System.getProperty("jpoint.setup", DEFAULT_SECTION);
		// The preferred section is put first when config knows it, even without a url or database
		// key. If it is unknown, the combo keeps its first item selected.
		if (!sections.contains(preferred) && conf.hasSection(preferred))
			sections.add(0, preferred);
		for (int i = 0; i < sections.size(); i++)
			cmbDatabase.addItem(sections.get(i));
		if (sections.contains(preferred))
			cmbDatabase.setSelectedItem(preferred);
	}

	private void btnOKActionPerformed()
	{
		String section = (String) cmbDatabase.getSelectedItem();
		String user = txtUser.getText().trim();
		String password = new String(txtPassword.getPassword());
		try
		{
			// The selection is null only when the combo is empty.
			if (section == null)
			{
				lblMessage.setText("No database is configured in config.ini");
				return;
			}
			Operator operator = login(section, user, password);
			if (operator == null)
			{
				// Example: after the third null result attempts is 3, which reaches MAX_ATTEMPTS,
				// so the dialog closes with ok false. Each refusal clears the password but keeps
				// the operator name.
				attempts++;
				txtPassword.setText("");
				lblMessage.setText("Invalid operator or password");
				if (attempts >= MAX_ATTEMPTS)
				{
					ok = false;
					dispose();
				}
				return;
			}
			// The operator must be stored before its e-mail settings are handed over.
			SystemInfo.setOperatorOnly(operator);
			SystemInfo.handleSetOperatorEmailUsernamePassword(operator);
			ok = true;
			dispose();
		}
		catch (JDataRuntimeException e)
		{
			// A connection or lookup error shows its message, repacks so the label fits the text,
			// and leaves the dialog open without counting an attempt.
			logger.error("Login failed", e);
			lblMessage.setText(e.getMessage());
			pack();
		}
	}

	/**
	 * Connects to the section's database (unless already connected to it) and checks the
	 * operator's name and password there.
	 *
	 * @return the operator, or null when the name is unknown, the operator is inactive or the
	 *         password is wrong
	 */
	public static Operator login(String section, String user, String password)
	{
		// Reconnects only when there is no connection or the section differs ignoring case; for
		// example, a connection made as "PODEVELOP" is reused for "podevelop".
		if (!DBConnection.isConnected() || !section.equalsIgnoreCase(DBConnection.getCurrentConfigSection()))
		{
			DBConnection.newConnection(section);
		}
		Operator operator;
		try
		{
			operator = Operator.findbyUsername(user);
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
		// An operator counts as inactive only when Active is set and trims to "N" in either case;
		// a null Active counts as active.
		if (!operator.isnullActive() && "N".equalsIgnoreCase(operator.getActive().trim()))
			return null;
		try
		{
			// The password is checked by looking up the operator's code with it; a mismatch gives
			// not found, which is returned as null like an unknown name.
			return Operator.findbyPassword(operator.getCod(), password);
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * True once an operator has logged in.
	 */
	public boolean ok()
	{
		return ok;
	}
}
