/*
 * A modal dialog that runs a fixed query, with the typed text wrapped in % wildcards, and lists
 * the matching rows in a read-only table. Search, or Enter in the text field, clears the table and
 * reruns the query. A double-click or OK takes the first column of the selected row as the chosen
 * key and hides the dialog, while Cancel clears the key. showSearch resets the key and then blocks
 * in setVisible(true) until one of those hides the dialog, so it returns whatever was set last.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * A modal search: the rows of a query whose code or description contain the text typed (the
 * query takes the pattern twice), shown by their columns; the first column is the key chosen.
 */
class SearchDialog extends JDialog
{
	private final String sql;
	/**
	 * Columns are read by position from 1 to heads.length, so the query must return at least that
	 * many.
	 */
	private final String[] heads;
	private final JTextField txtFind = new JTextField(20);
	private final DefaultTableModel model;
	private final JTable table;
	/**
	 * Key from column 0 of the selected row; null before a choice and after Cancel.
	 */
	private String chosen = null;

	/**
	 * @param sql   a query with two parameters, both given "%text%", whose first column is the key
	 * @param heads the headings of its columns
	 */
	SearchDialog(String title, String sql, String[] heads)
	{
		super(Helper.getMasterFrame(), title, true);
		this.sql = sql;
		this.heads = heads;
		model = new DefaultTableModel(heads, 0)
		{
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}
		};
		table = new JTable(model);
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Find"));
		top.add(txtFind);
		JButton btnFind = new JButton("Search");
		top.add(btnFind);
		ActionListener find = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				search();
			}
		};
		btnFind.addActionListener(find);
		// The same listener is on the text field, so pressing Enter there searches too.
		txtFind.addActionListener(find);
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
					choose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				choose();
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				chosen = null;
				setVisible(false);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(560, 400);
		setLocationRelativeTo(getOwner());
	}

	private void search()
	{
		// The old results are cleared first, so an SQL failure leaves the table empty.
		model.setRowCount(0);
		// Example: typing " bolt " gives "%bolt%", which is bound to both parameters.
		String pattern = "%" + txtFind.getText().trim() + "%";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(sql);
			ps.setString(1, pattern);
			ps.setString(2, pattern);
			rs = ps.executeQuery();
			while (rs.next())
			{
				List<Object> row = new ArrayList<Object>();
				for (int i = 1; i <= heads.length; i++)
				{
					String s = rs.getString(i);
					// Nulls become empty strings and values are trimmed, so column 0 always holds
					// a String that choose can cast.
					row.add(s == null ? "" : s.trim());
				}
				model.addRow(row.toArray());
			}
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			// Runs after success or a WrappedException alike, closing the result set before its
			// statement.
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	private void choose()
	{
		int row = table.getSelectedRow();
		// With nothing selected, OK does nothing and the dialog stays open.
		if (row < 0)
			return;
		chosen = (String) model.getValueAt(row, 0);
		setVisible(false);
	}

	/** Shows the search and gives the key chosen, or null when cancelled. */
	String showSearch()
	{
		// Cleared before showing, because setVisible(true) blocks on this modal dialog until it is
		// hidden.
		chosen = null;
		setVisible(true);
		return chosen;
	}
}
