/*
 * Shows every active pid_reasons row across all invoices, joined to its invoice line, invoice head
 * and supplier. Rows are ordered by supplier code, then invoice, then reason. The order number and
 * the PLU come through outer joins, so lines with no order line or no product type still appear,
 * with those cells blank. Each row's reason key is kept as its shadow value. Clear Reason passes
 * the key to DlgPidReasons.clearReason and reloads; Refresh only reloads.
 */
package ie.galrirel.PurchaseOrderUI;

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

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Every active reason why a purchase invoice cannot yet be passed for payment: supplier, invoice,
 * order, the line and the reason. A selected reason can be cleared.
 */
public class ifrmInvoiceUnpassedReasons extends DCSInternalFrame
{
	/**
	 * load reads these columns by position: column 1 is the shadow key and columns 2 to 11 fill
	 * the ten shown columns in order. The select list and the heads in load must change together.
	 */
	private static final String SQL =
		"select r.nsuk, s.cod, s.nam, h.our_ref, h.supplier_ref, h.date_entered, ph.order_no, pt.plu, d.qty_invoiced, d.invoiced_cost, r.reason "
		+ "from pid_reasons r join pi_detail d on d.nsuk = r.pi_detail join pi_head h on h.nsuk = d.pi_head "
		+ "join supplier s on s.cod = h.supplier left outer join po_detail pd on pd.nsuk = d.po_detail "
		+ "left outer join po_head ph on ph.nsuk = pd.po_head left outer join product_type pt on pt.nsuk = d.product_type "
		+ "where r.active = 1 order by s.cod, h.nsuk, r.nsuk";

	private final JTable tblReasons = new JTable();
	/**
	 * Rebuilt on each load, so a selection made before a refresh is not carried over.
	 */
	private DCSTableModel model;

	private final Action CLEAR_ACTION = new AbstractAction("Clear Reason")
	{
		public void actionPerformed(ActionEvent e)
		{
			clearSelected();
		}
	};

	private final Action REFRESH_ACTION = new AbstractAction("Refresh")
	{
		public void actionPerformed(ActionEvent e)
		{
			load();
		}
	};

	public ifrmInvoiceUnpassedReasons()
	{
		setTitle("Unpassed Invoice Reasons");
		setResizable(true);
		setClosable(true);
		setMaximizable(true);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(tblReasons), BorderLayout.CENTER);
		// The listener handles only Close; Clear Reason and Refresh run through their own
		// actionPerformed.
		setActions(new Action[] { CLEAR_ACTION, REFRESH_ACTION, CLOSE_ACTION }, false);
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isEventFiredByAction(e, CLOSE_ACTION))
					dispose();
			}
		});
		load();
		setSize(900, 400);
	}

	private void load()
	{
		String[] heads = { "Supplier", "Name", "Our Ref", "Supplier Ref", "Date", "Order", "PLU", "Qty", "Unit Cost", "Reason" };
		Class[] classes = { String.class, String.class, String.class, String.class, java.util.Date.class, Integer.class,
			String.class, BigDecimal.class, BigDecimal.class, String.class };
		model = new DCSTableModel(heads, classes, new String[] { "nsuk" }, new Class[] { Integer.class });
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(SQL);
			rs = ps.executeQuery();
			while (rs.next())
			{
				// getInt gives 0 for an SQL NULL, so the null is tested first. An invoice line
				// with no order line then shows a blank Order, not 0.
				Object order = rs.getObject(7) == null ? null : new Integer(rs.getInt(7));
				// Qty and Unit Cost are the invoice line's qty_invoiced and invoiced_cost, exactly
				// as stored.
				model.addDataRow(new Object[] { rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getDate(6),
					order, rs.getString(8), rs.getBigDecimal(9), rs.getBigDecimal(10), rs.getString(11) },
					new Object[] { new Integer(rs.getInt(1)) });
			}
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
		row = tblReasons.convertRowIndexToModel(row);
		// After clearing, the reload drops this row, because the query takes only reasons with
		// active = 1.
		DlgPidReasons.clearReason(((Integer) model.getShadowValueAt(row, 0)).intValue());
		load();
	}
}
