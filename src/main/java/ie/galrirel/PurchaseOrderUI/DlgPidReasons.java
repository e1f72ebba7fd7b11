/*
 * Lists the pid_reasons rows of one invoice line in key order and lets the operator clear the
 * selected one. Each table row carries its reason key as a hidden shadow value. Clearing writes
 * the operator and operating date through clearReason, then load rebuilds the whole model from the
 * database. ifrmInvoiceUnpassedReasons calls the same clearReason.
 */
package ie.galrirel.PurchaseOrderUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.PurchaseOrder.PiDetail;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSTableModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The reasons an invoice line cannot be passed for payment (table pid_reasons). A selected active
 * reason can be cleared, which lets the invoice be passed once none is left.
 */
public class DlgPidReasons extends DCSDialog
{
	private final PiDetail detail;
	private final JTable tblReasons = new JTable();
	/**
	 * Replaced on every load, so clearSelected reads the key from whichever model the table
	 * currently shows.
	 */
	private DCSTableModel model;

	private final Action CLEAR_ACTION = new AbstractAction("Clear Reason")
	{
		public void actionPerformed(ActionEvent e)
		{
			clearSelected();
		}
	};

	public DlgPidReasons(PiDetail detail)
	{
		this.detail = detail;
		setTitle("Unpassed Reasons");
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(tblReasons), BorderLayout.CENTER);
		setActions(new Action[] { CLEAR_ACTION, CLOSE_ACTION }, false);
		makeCancellable(getButtonForAction(CLOSE_ACTION));
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isEventFiredByAction(e, CLOSE_ACTION))
					dispose();
			}
		});
		// Loading in the constructor means a failed query throws JDataRuntimeException out of
		// construction, before the dialog is shown.
		load();
		setSize(600, 300);
	}

	private void load()
	{
		model = new DCSTableModel(new String[] { "Date", "Reason", "Active" },
			new Class[] { java.util.Date.class, String.class, Boolean.class },
			new String[] { "nsuk" }, new Class[] { Integer.class });
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(
				"select nsuk, date_entered, reason, active from pid_reasons where pi_detail = ? order by nsuk");
			ps.setInt(1, detail.getNsuk());
			rs = ps.executeQuery();
			// The active column is an int; only 1 shows as ticked. Cleared rows, which clearReason
			// sets to 0, stay listed but unticked.
			while (rs.next())
				model.addDataRow(new Object[] { rs.getDate(2), rs.getString(3), Boolean.valueOf(rs.getInt(4) == 1) },
					new Object[] { new Integer(rs.getInt(1)) });
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error reading the unpassed reasons", e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
		tblReasons.setModel(model);
	}

	private void clearSelected()
	{
		int row = tblReasons.getSelectedRow();
		if (row == -1)
			return;
		// The selected index is in view order, so it is converted to model order before the shadow
		// key is read; otherwise a sorted table could clear the wrong reason.
		row = tblReasons.convertRowIndexToModel(row);
		clearReason(((Integer) model.getShadowValueAt(row, 0)).intValue());
		// Reloads so the cleared row shows Active as false.
		load();
	}

	/**
	 * Marks the reason cleared by the current operator today.
	 */
	static void clearReason(int nsuk)
	{
		PreparedStatement ps = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(
				"update pid_reasons set active = 0, cleared_by = ?, date_cleared = ? where nsuk = ?");
			// The operator code and the operating date come from SystemInfo, not the machine
			// clock.
			ps.setShort(1, SystemInfo.getOperator().getCod());
			ps.setDate(2, new java.sql.Date(SystemInfo.getOperatingDate().getTime()));
			ps.setInt(3, nsuk);
			// The update count is not checked, so a key that matches no row changes nothing and
			// raises no error.
			ps.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error clearing the unpassed reason", e);
		}
		finally
		{
			Helper.close(ps);
		}
	}
}
