/*
 * Lists every allocation of one supplier's purchase ledger in an internal frame with a Close
 * action. newIFrame hands back the frame already open under this class's key, or a new one.
 * setSupplier must then be called to set the title, run the query and replace the table model.
 * Each allocation shows once per ledger row it matched, in two kinds of row: the rows that paid
 * ('Paid with') and the rows that were paid ('Paid').
 */
package ie.galrirel.accounts.purchasesUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The allocations of a supplier's purchase ledger: for each allocation its date and period, and
 * each ledger row it matched (payments and credits as allocators, invoices as allocatees) with the
 * amount and discount allocated.
 */
public class ifrmPurchaseAllocationsList extends DCSInternalFrame
{
	/**
	 * The first half reads the allocator rows, negating their amount and giving them a discount of
	 * 0. The second half reads the allocatee rows, with a null discount shown as 0. The left outer
	 * join to ptrans keeps a row whose type has no description. Rows sort by allocation, newest
	 * number first, then by side ('Paid' before 'Paid with'), then by transaction date.
	 */
	private static final String SQL =
		"select ap.allocation, ap.dat, ap.period, 'Paid with' as side, pl.dat as tdat, pt.description, pl.ref, pl.your_ref, -ar.amount as amount, 0 as discount "
		+ "from pallocper ap join pallocer ar on ar.allocation = ap.allocation join pledger pl on pl.ser = ar.er "
		+ "left outer join ptrans pt on pt.cod = pl.typ where ap.supplier = ? "
		+ "union all "
		+ "select ap.allocation, ap.dat, ap.period, 'Paid', pl.dat, pt.description, pl.ref, pl.your_ref, ae.amount, coalesce(ae.discount, 0) "
		+ "from pallocper ap join pallocee ae on ae.allocation = ap.allocation join pledger pl on pl.ser = ae.ee "
		+ "left outer join ptrans pt on pt.cod = pl.typ where ap.supplier = ? "
		+ "order by 1 desc, 4, 5";

	private final JTable tblAllocations = new JTable();

	private ifrmPurchaseAllocationsList()
	{
		setTitle("Supplier Allocations");
		setClosable(true);
		setResizable(true);
		setMaximizable(true);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(tblAllocations), BorderLayout.CENTER);
		setActions(new Action[] { CLOSE_ACTION });
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isEventFiredByAction(e, CLOSE_ACTION))
					dispose();
			}
		});
		setSize(850, 450);
	}

	/**
	 * The open allocations frame, or a new one.
	 */
	public static ifrmPurchaseAllocationsList newIFrame()
	{
		// The lookup key is the class's string form, so a reused frame gets its contents replaced
		// by the caller's setSupplier.
		DCSInternalFrame open = reuseFrame(ifrmPurchaseAllocationsList.class.toString());
		if (open instanceof ifrmPurchaseAllocationsList)
			return (ifrmPurchaseAllocationsList) open;
		return new ifrmPurchaseAllocationsList();
	}

	/**
	 * Lists the allocations of the supplier.
	 */
	public void setSupplier(String supplier)
	{
		// The supplier must not be null. Only the title uses the trimmed code; the query binds it
		// as given.
		setTitle("Supplier Allocations - " + supplier.trim());
		// The unnamed fourth column holds the side text, 'Paid with' or 'Paid'.
		String[] heads = { "Allocation", "Allocated On", "Period", "", "Date", "Transaction", "Reference", "Your Ref", "Amount", "Discount" };
		Class[] classes = { Integer.class, java.util.Date.class, java.util.Date.class, String.class, java.util.Date.class, String.class,
			String.class, String.class, BigDecimal.class, BigDecimal.class };
		DCSTableModel model = new DCSTableModel(heads, classes);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(SQL);
			// Both halves of the union are bound to the same supplier.
			ps.setString(1, supplier);
			ps.setString(2, supplier);
			rs = ps.executeQuery();
			while (rs.next())
			{
				model.addDataRow(new Object[] { new Integer(rs.getInt(1)), rs.getDate(2), rs.getDate(3), rs.getString(4), rs.getDate(5),
					rs.getString(6), rs.getString(7), rs.getString(8), rs.getBigDecimal(9), rs.getBigDecimal(10) });
			}
		}
		catch (SQLException e)
		{
			// When the query fails, the exception leaves before the model is set, so the table
			// keeps its earlier contents.
			throw new JDataRuntimeException("Error reading the allocations of " + supplier, e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
		// The new model replaces any earlier supplier's rows.
		tblAllocations.setModel(model);
	}
}
