package ie.galrirel.accounts.purchasesUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The purchase ledger rows of one transaction type behind a line of the purchase control report:
 * those of the period (restricted) or of the period and after.
 */
public class ifrmPLedgerTrans extends DCSInternalFrame
{
	private final JTable tblTrans = new JTable();
	private final JLabel lblTotal = new JLabel(" ");

	private ifrmPLedgerTrans()
	{
		setClosable(true);
		setResizable(true);
		setMaximizable(true);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(tblTrans), BorderLayout.CENTER);
		getContentPane().add(lblTotal, BorderLayout.SOUTH);
		setActions(new Action[] { CLOSE_ACTION });
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isEventFiredByAction(e, CLOSE_ACTION))
					dispose();
			}
		});
	}

	/**
	 * @param period the period of the control report
	 * @param typ the transaction type (pledger.typ)
	 * @param description the type's description, for the title
	 * @param restricted only the period itself; otherwise the period and the ones after it
	 */
	public static ifrmPLedgerTrans newIFrame(Period period, Integer typ, String description, boolean restricted)
	{
		ifrmPLedgerTrans frame = new ifrmPLedgerTrans();
		// A null description leaves an empty gap in the title.
		frame.setTitle("Purchase Transactions - " + (description == null ? "" : description.trim()) + " - " + period
			+ (restricted ? "" : " onwards"));
		// typ must not be null, since intValue is called on it.
		frame.load(period, typ.intValue(), restricted);
		frame.setSize(850, 450);
		return frame;
	}

	/** One frame per type and period may be open. */
	public String getStringKey()
	{
		// Two frames get different keys only when their titles differ, that is, in description,
		// period or "onwards".
		return getClass().toString() + getTitle();
	}

	private void load(Period period, int typ, boolean restricted)
	{
		// Rows without a supplier are left out. The outer join keeps rows whose supplier code has
		// no supplier record, with a null name. The period test is "=" when restricted and ">="
		// otherwise.
		String sql = "select pl.supplier, s.nam, pl.dat, pl.ref, pl.your_ref, pl.period, pl.amount, pl.os, pl.ser "
			+ "from pledger pl left outer join supplier s on s.cod = pl.supplier "
			+ "where pl.typ = ? and pl.supplier is not null and pl.period " + (restricted ? "=" : ">=") + " ? "
			+ "order by pl.dat, pl.ser";
		String[] heads = { "Supplier", "Name", "Date", "Reference", "Your Ref", "Period", "Amount", "Outstanding" };
		Class[] classes = { String.class, String.class, java.util.Date.class, String.class, String.class, java.util.Date.class,
			BigDecimal.class, BigDecimal.class };
		// ser is kept as hidden row data, not as a visible column.
		DCSTableModel model = new DCSTableModel(heads, classes, new String[] { "ser" }, new Class[] { Integer.class });
		BigDecimal total = BigDecimal.valueOf(0, 2);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(sql);
			ps.setInt(1, typ);
			ps.setDate(2, period.getSQLDate());
			rs = ps.executeQuery();
			while (rs.next())
			{
				model.addDataRow(new Object[] { rs.getString(1), rs.getString(2), rs.getDate(3), rs.getString(4), rs.getString(5),
					rs.getDate(6), rs.getBigDecimal(7), rs.getBigDecimal(8) }, new Object[] { new Integer(rs.getInt(9)) });
				// The total sums Amount, not Outstanding, and skips nulls. It starts at 0.00, so
				// an empty list reads "0 transactions, total 0.00".
				if (rs.getBigDecimal(7) != null)
					total = total.add(rs.getBigDecimal(7));
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error reading the purchase transactions", e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
		tblTrans.setModel(model);
		lblTotal.setText(model.getRowCount() + " transactions, total " + total);
	}
}
