/*
 * A dialog that lists one supplier's products whose code or description contains the typed text.
 * When a row is chosen, it loads that product by its hidden key and closes. The caller shows it,
 * then reads getReturnStatus and getProduct once it is hidden.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.DCException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Finds one of a supplier's products by code or description. The return status is 1 when a
 * product was chosen (getProduct).
 */
public class ProductSearch extends JDialog
{
	/**
	 * Trimmed, with null taken as "", and compared with the trimmed supplier column, so padded
	 * values still match.
	 */
	private final String supplier;
	private final JTextField txtFind = new JTextField(20);
	/**
	 * Column 0 holds the product nsuk, hidden in the constructor but read by choose; every cell is
	 * read-only.
	 */
	private final DefaultTableModel model = new DefaultTableModel(new String[] { "Key", "Code", "Description" }, 0)
	{
		public boolean isCellEditable(int row, int col)
		{
			return false;
		}
	};
	private final JTable table = new JTable(model);
	/**
	 * Stays 0 until choose loads a product; Cancel sets it back to 0.
	 */
	private int returnStatus = 0;
	private ProductDB product = null;

	public ProductSearch(JFrame parent, boolean modal, String supplier)
	{
		super(parent, modal);
		this.supplier = supplier == null ? "" : supplier.trim();
		setTitle("Find Product of " + this.supplier);
		// Hides the key column from view only; the model still holds its values.
		Helper.makeColumnInvisible(table, 0);
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Find"));
		top.add(txtFind);
		JButton btnFind = new JButton("Search");
		top.add(btnFind);
		// Shared by the button and the text field, so pressing Enter in the field also searches.
		ActionListener find = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				search();
			}
		};
		btnFind.addActionListener(find);
		txtFind.addActionListener(find);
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
				returnStatus = 0;
				setVisible(false);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(520, 380);
	}

	private void search()
	{
		// Clears the previous results, so each search shows only its own rows.
		model.setRowCount(0);
		// Wraps the text in %, so it matches anywhere; empty text gives "%%" and lists all the
		// supplier's products, and any % or _ typed acts as a wildcard.
		String pattern = "%" + txtFind.getText().trim() + "%";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			// ilike is PostgreSQL's case-insensitive match; the results are ordered by code.
			ps = DBConnection.getConnection().prepareStatement("select nsuk, cod, description from product"
					+ " where trim(supplier) = ? and (cod ilike ? or description ilike ?) order by cod");
			ps.setString(1, supplier);
			ps.setString(2, pattern);
			ps.setString(3, pattern);
			rs = ps.executeQuery();
			while (rs.next())
				model.addRow(new Object[] { Integer.valueOf(rs.getInt(1)), trim(rs.getString(2)), trim(rs.getString(3)) });
		}
		catch (SQLException e)
		{
			// An SQL failure becomes an unchecked WrappedException thrown out of the action
			// listener.
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	private void choose()
	{
		int row = table.getSelectedRow();
		// With no selection, OK does nothing and the dialog stays open.
		if (row < 0)
			return;
		HashMap key = new HashMap();
		// No row sorter is set, so the selected view row is also the model row.
		key.put("nsuk", model.getValueAt(row, 0));
		try
		{
			// If the load fails, a message is shown and the dialog stays open with its status
			// unchanged.
			product = new ProductDB(key);
		}
		catch (DCException e)
		{
			Helper.msgBoxE(this, "The product could not be read", "Find Product");
			return;
		}
		// Set only after the product was read.
		returnStatus = 1;
		setVisible(false);
	}

	private static String trim(String s)
	{
		return s == null ? "" : s.trim();
	}

	/** 1 when a product was chosen, 0 when cancelled. */
	public int getReturnStatus()
	{
		return returnStatus;
	}

	/** The product chosen (null until one is). */
	public ProductDB getProduct()
	{
		return product;
	}
}
