/*
 * Shows, in a read-only table, the posted nominal transactions of an account and every account
 * nested under it for one period, optionally limited to one cost centre. The constructor builds
 * the title, fills the table once from buildModel and sums the Amount column into a total label.
 * buildModel runs a single query joining the nominal tree to nltrans and turns each result row
 * into a table row. showMe adds the frame to a desktop, centred.
 */
package ie.galrirel.accounts.nominalUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.Action;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The posted transactions of a nominal account (and every account under it) in a period,
 * optionally of one cost centre, with their total.
 */
public class ifrmNominalTx extends DCSInternalFrame
{
	private final JTable table = new JTable();

	public ifrmNominalTx(Period period, String nominalCode, String costCentre)
	{
		// The cost centre is added to the title only when one is given; null means all cost
		// centres.
		setTitle("Transactions - " + nominalCode.trim() + " " + Nominal.getDescription(nominalCode) + " - " + period
			+ (costCentre == null ? "" : " - " + costCentre));
		setClosable(true);
		setResizable(true);
		setIconifiable(true);
		setMaximizable(true);
		getContentPane().setLayout(new BorderLayout());
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(800, 350));
		getContentPane().add(scroll, BorderLayout.CENTER);
		DCSTableModel model = buildModel(period, nominalCode, costCentre);
		table.setModel(model);
		// Column 8 is Amount, counting from 0 at Date. The total is computed once here and is not
		// refreshed.
		getContentPane().add(new JLabel("Total: " + Helper.sumBigDecimalColumn(model, 8)), BorderLayout.SOUTH);
		setActions(new Action[] { CLOSE_ACTION });
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doDefaultCloseAction();
			}
		});
	}

	/** The transactions: date, account, source, batch, reference, description, cost centre, amount. */
	static DCSTableModel buildModel(Period period, String nominalCode, String costCentre)
	{
		String[] cols = { "Date", "Account", "Source", "Batch", "Reference", "Description", "Cost Centre", "Period", "Amount" };
		Class[] classes = { Date.class, String.class, String.class, Integer.class, String.class, String.class, String.class,
			String.class, BigDecimal.class };
		DCSTableModel model = new DCSTableModel(cols, classes);
		// The nested-set join keeps every account n1 whose lft lies between n2's lft and rgt,
		// which is the requested account n2 itself plus all its descendants. Only rows with tmp =
		// 'N' are read. Ordering by trans_no after the date keeps the order fixed within a day.
		String sql = "select t.dat, t.cod, t.source, t.batch, t.ref, t.description, t.cc, t.period, t.amount"
			+ " from nominal n1 join nominal n2 on (n1.lft between n2.lft and n2.rgt) join nltrans t on (t.cod = n1.cod)"
			+ " where n2.cod = ? and t.period = ? and t.tmp = 'N'" + (costCentre == null ? "" : " and t.cc = ?")
			+ " order by t.dat, t.trans_no";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(sql);
			ps.setString(1, nominalCode);
			ps.setDate(2, period.getSQLDate());
			// The third placeholder exists only when the cost centre clause was added above, so
			// both depend on the same null test.
			if (costCentre != null)
				ps.setString(3, costCentre);
			rs = ps.executeQuery();
			while (rs.next())
			{
				// A NULL batch comes back from getInt as 0. A NULL period is shown as an empty
				// string, otherwise as the Period's text.
				model.addDataRow(new Object[] { rs.getDate(1), rs.getString(2), rs.getString(3), Integer.valueOf(rs.getInt(4)),
					rs.getString(5), rs.getString(6), rs.getString(7), rs.getDate(8) == null ? "" : new Period(rs.getDate(8)).toString(),
					rs.getBigDecimal(9) });
			}
		}
		catch (SQLException e)
		{
			// SQL failures become an unchecked WrappedException; the finally block closes the
			// result set and statement on both paths.
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
		return model;
	}

	/** Shows the frame on the desktop given. */
	public void showMe(JDesktopPane desktop)
	{
		desktop.add(this);
		pack();
		// Centres the packed frame but never places it above or left of 0. For example, a 600-wide
		// desktop and an 800-wide frame give (600 - 800) / 2 = -100, which is clamped to 0.
		setLocation(Math.max(0, (desktop.getWidth() - getWidth()) / 2), Math.max(0, (desktop.getHeight() - getHeight()) / 2));
		setVisible(true);
		try
		{
			// If the selection is vetoed, the frame stays visible but unselected.
			setSelected(true);
		}
		catch (PropertyVetoException e)
		{
			// stays unselected
		}
	}
}
