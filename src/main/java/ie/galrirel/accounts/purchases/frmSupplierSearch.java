/*
 * Lets the user find a supplier by typing one or two words, pick one from a read-only table and
 * close with OK. The Search button and Enter in the word field both call search(), which clears
 * the table, splits the upper-cased text into words, calls Supplier.Search and fills one row per
 * SuppSrch result. The OK button and a double-click both go through doClose(RET_OK), which looks
 * up the selected row's code with Supplier.findbyPK. The caller reads getReturnStatus() and
 * getSupplier() once the dialog has closed.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * A dialog to find a supplier by the words of its name and address (the psearch index, through
 * Supplier.Search): the user types one or two words, picks a supplier and presses OK.
 */
public class frmSupplierSearch extends JDialog
{
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	/**
	 * This stays RET_CANCEL unless doClose sets it, so closing the window any other way reports a
	 * cancel.
	 */
	private int returnStatus = RET_CANCEL;
	private Supplier supplier = null;

	private final JTextField txtWords = new JTextField(20);
	/**
	 * No cell can be edited, so a double-click selects a row instead of opening an editor and the
	 * mouse listener can close the dialog; doClose reads column 0, Code.
	 */
	private final DefaultTableModel model = new DefaultTableModel(new String[] { "Code", "Name", "Address 1", "Address 2", "Address 3" }, 0)
	{
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};
	private final JTable tblResults = new JTable(model);
	private final JButton btnOK = new JButton("OK");

	public frmSupplierSearch(Frame parent, boolean modal)
	{
		super(parent, "Supplier Search", modal);
		initComponents();
	}

	private void initComponents()
	{
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Search for"));
		top.add(txtWords);
		JButton btnSearch = new JButton("Search");
		top.add(btnSearch);
		getContentPane().add(top, BorderLayout.NORTH);

		tblResults.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getContentPane().add(new JScrollPane(tblResults), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btnCancel = new JButton("Cancel");
		buttons.add(btnOK);
		buttons.add(btnCancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		// One listener serves both the button and the text field, because a JTextField fires its
		// action when Enter is pressed.
		ActionListener search = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				search(txtWords.getText());
			}
		};
		btnSearch.addActionListener(search);
		txtWords.addActionListener(search);
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doClose(RET_OK);
			}
		});
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doClose(RET_CANCEL);
			}
		});
		tblResults.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// A double-click counts only when a row is selected; doClose also refuses an OK
				// with no selection.
				if (e.getClickCount() == 2 && tblResults.getSelectedRow() != -1)
					doClose(RET_OK);
			}
		});
		getRootPane().setDefaultButton(btnOK);
		setSize(640, 400);
	}

	/**
	 * Puts the words in the search field and, when there are any, searches at once.
	 */
	public void setInitialSearchWords(String words)
	{
		// A null argument shows as an empty field.
		txtWords.setText(words == null ? "" : words);
		// Blank or whitespace-only words leave the table as it is rather than clearing it.
		if (words != null && words.trim().length() > 0)
			search(words);
	}

	/**
	 * Lists the suppliers matching the first one or two words typed.
	 */
	private void search(String words)
	{
		// The old results are cleared first, so an empty, one-word-less or failed search never
		// shows stale rows.
		model.setRowCount(0);
		// The words are upper-cased and split on whitespace: "acme ltd dublin" gives ACME and LTD,
		// and the third word is ignored.
		StringTokenizer st = new StringTokenizer(words == null ? "" : words.toUpperCase());
		if (!st.hasMoreTokens())
			return;
		String word1 = st.nextToken();
		try
		{
			List found = st.hasMoreTokens() ? Supplier.Search(word1, st.nextToken()) : Supplier.Search(word1);
			for (Iterator it = found.iterator(); it.hasNext();)
			{
				SuppSrch s = (SuppSrch) it.next();
				model.addRow(new Object[] { s.getCode(), s.getName(), s.getAddress1(), s.getAddress2(), s.getAddress3() });
			}
		}
		catch (DCException e)
		{
			// A search failure is reported, and control still reaches the first-row selection
			// below.
			Helper.msgBoxE(this, e.getDescription(), "Supplier Search");
		}
		// The first result is preselected, so OK or Enter works at once.
		if (model.getRowCount() > 0)
			tblResults.setRowSelectionInterval(0, 0);
	}

	private void doClose(int status)
	{
		if (status == RET_OK)
		{
			int row = tblResults.getSelectedRow();
			// OK with nothing selected does nothing and leaves the dialog open.
			if (row == -1)
				return;
			// The code in column 0 is trimmed before the lookup.
			supplier = Supplier.findbyPK(((String) model.getValueAt(row, 0)).trim());
		}
		returnStatus = status;
		setVisible(false);
		dispose();
	}

	/**
	 * RET_OK when a supplier was chosen, else RET_CANCEL.
	 */
	public int getReturnStatus()
	{
		return returnStatus;
	}

	/**
	 * The supplier chosen (null when cancelled).
	 */
	public Supplier getSupplier()
	{
		return supplier;
	}
}
