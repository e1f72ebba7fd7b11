/*
 * Lets a user pick one nominal account in a dialog. Pressing Enter or Find runs search, which
 * fills the list, and OK or a double-click takes the selected account and closes the dialog. The
 * static search method matches the text case-insensitively against code or description and orders
 * the results by code. After the dialog closes, callers read getReturnStatus and then
 * getAccountCode and getDescription, which return null when nothing was chosen.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.WrappedException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Searches the nominal accounts whose code or description contains the words typed, and returns
 * the account chosen (return status 1) or nothing (0).
 */
public class nominalSearch extends JDialog
{
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	/**
	 * Stays RET_CANCEL unless handleOK finds a selection, so Cancel or closing the window reports
	 * cancel.
	 */
	private int returnStatus = RET_CANCEL;
	private Nominal selected = null;
	private final JTextField txtSearch = new JTextField(25);
	private final DefaultListModel listModel = new DefaultListModel();
	private final JList lstResults = new JList(listModel);

	public nominalSearch(Frame parent, boolean modal)
	{
		super(parent, "Nominal Search", modal);
		initComponents();
		// pack sizes the dialog from the components, including the list's 15 visible rows, so it
		// must follow initComponents.
		pack();
	}

	private void initComponents()
	{
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Search"));
		top.add(txtSearch);
		JButton find = new JButton("Find");
		top.add(find);
		// One listener serves both the Find button and Enter in the text field.
		ActionListener search = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleSearch();
			}
		};
		find.addActionListener(search);
		txtSearch.addActionListener(search);
		lstResults.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstResults.setVisibleRowCount(15);
		lstResults.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// A double-click takes the row its first click selected, the same way OK does.
				if (e.getClickCount() == 2)
					handleOK();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleOK();
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doClose(RET_CANCEL);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(lstResults), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/** The accounts whose code or description contains the text (all accounts for no text). */
	public static List search(String text)
	{
		try
		{
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(
				"select * from nominal where cod ilike ? or description ilike ? order by cod");
			// Null or blank text gives the pattern %%, which matches every account, and " gl "
			// becomes %gl%. Any % or _ the user types is passed through as a wildcard.
			String like = "%" + (text == null ? "" : text.trim()) + "%";
			ps.setString(1, like);
			ps.setString(2, like);
			return Nominal.getET().buildListFromPS(ps);
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
	}

	private void handleSearch()
	{
		listModel.clear();
		for (Iterator it = search(txtSearch.getText()).iterator(); it.hasNext();)
			listModel.addElement(it.next());
		// Preselecting the first match lets OK work straight after a search.
		if (!listModel.isEmpty())
			lstResults.setSelectedIndex(0);
	}

	private void handleOK()
	{
		selected = (Nominal) lstResults.getSelectedValue();
		// With no selection, OK does nothing and the dialog stays open.
		if (selected != null)
			doClose(RET_OK);
	}

	private void doClose(int status)
	{
		returnStatus = status;
		setVisible(false);
		dispose();
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}

	public String getAccountCode()
	{
		// The code is trimmed, and the description is returned as stored.
		return selected == null ? null : selected.getCod().trim();
	}

	public String getDescription()
	{
		return selected == null ? null : selected.getDescription();
	}
}
