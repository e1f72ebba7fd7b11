/*
 * Shows one delivery docket at a time. The header object and the list of its lines are the shared
 * state: load fills them, showHeader and showTotal display them, and the table model edits the
 * lines. A docket is loaded by number, or made from a sales order and then loaded; either way it
 * goes through load, which clears the lines first. While the docket's status is below dispatched,
 * the Qty column can be edited and Dispatch and Delete are enabled; once it is dispatched, only
 * Create Contract is. Dispatch runs in one named database transaction that is committed only when
 * every step succeeded.
 */
package ie.galrirel.quotations;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * A delivery docket: made from a sales order (createDeliveryDocket) or opened by its number. The
 * quantities delivered can be changed (up to what is outstanding on the order line); Dispatch
 * stores them, adds them to the order's delivered quantities and marks the docket dispatched;
 * a dispatched docket can then be turned into a hire contract.
 */
public class DeliveryDocketModifier extends JInternalFrame
{
	/** Docket status: picked (made, not yet dispatched). */
	private static final int STATUS_PICKED = 1;
	/** Docket status: dispatched. */
	private static final int STATUS_DISPATCHED = 2;

	/**
	 * Null when no docket is loaded; every button action except Load relies on its button being
	 * enabled only for a loaded docket.
	 */
	private DeliveryDocketHeader header = null;
	private final List<PricingItemStruct> lines = new ArrayList<PricingItemStruct>();
	private final LineModel model = new LineModel();

	private final JTextField txtNumber = new JTextField(8);
	private final JLabel lblCustomer = new JLabel(" ");
	private final JLabel lblStatus = new JLabel(" ");
	private final JLabel lblTotal = new JLabel(" ");
	private final JButton btnDispatch = new JButton("Dispatch");
	private final JButton btnContract = new JButton("Create Contract");
	private final JButton btnDelete = new JButton("Delete");

	public DeliveryDocketModifier()
	{
		super("Delivery Docket", true, true, true, true);
		initComponents();
		showHeader();
	}

	private void initComponents()
	{
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Docket No"));
		top.add(txtNumber);
		JButton btnLoad = new JButton("Load");
		top.add(btnLoad);
		top.add(new JLabel("   Customer"));
		top.add(lblCustomer);
		top.add(new JLabel("   Status"));
		top.add(lblStatus);
		ActionListener load = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					load(Integer.parseInt(txtNumber.getText().trim()));
				}
				catch (NumberFormatException ex)
				{
					Helper.msgBoxE(DeliveryDocketModifier.this, "Please enter a docket number", "Delivery Docket");
				}
			}
		};
		btnLoad.addActionListener(load);
		txtNumber.addActionListener(load);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(new JLabel("Total ex VAT "));
		buttons.add(lblTotal);
		buttons.add(btnDispatch);
		buttons.add(btnContract);
		buttons.add(btnDelete);
		JButton btnClose = new JButton("Close");
		buttons.add(btnClose);
		btnDispatch.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispatch();
			}
		});
		btnContract.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				createContract();
			}
		});
		btnDelete.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteDocket();
			}
		});
		btnClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(760, 480);
	}

	/**
	 * Makes the delivery docket of everything outstanding on the sales order and shows it.
	 */
	public void createDeliveryDocket(Integer salesOrder)
	{
		try
		{
			// The new docket's number is returned and loaded straight away, so the form shows the
			// new docket.
			int docket = DeliveryDocketHeader.createDeliveryDocketFromSalesOrder(salesOrder.intValue(), SystemInfo.OPERATOR_LOGGED_IN);
			load(docket);
		}
		catch (DCException e)
		{
			Helper.msgBoxE(this, "The delivery docket could not be made.\n" + e.getOriginalDescription(), "Delivery Docket");
		}
	}

	private void load(int docket)
	{
		HashMap key = new HashMap();
		key.put("nsuk", Integer.valueOf(docket));
		// The lines are cleared before reading, so a failed load never leaves the previous
		// docket's lines. If the header is missing, the form is emptied; if only the lines fail,
		// the header stays loaded.
		lines.clear();
		try
		{
			header = new DeliveryDocketHeader(key);
			// The lines are read with the header's location, so the header must load first.
			List loaded = new DeliveryDocketDetail().LoadPricingItemStruct(docket, header.getInt("location"));
			for (Object o : loaded)
				lines.add((PricingItemStruct) o);
		}
		catch (DCException e)
		{
			header = null;
			Helper.msgBoxE(this, "There is no delivery docket " + docket, "Delivery Docket");
		}
		catch (SQLException e)
		{
			Helper.msgBoxE(this, "The docket's lines could not be read.\n" + e.getMessage(), "Delivery Docket");
		}
		showHeader();
	}

	private boolean isDispatched()
	{
		// Any status at or above dispatched (2) counts, so later statuses also lock the lines.
		return header != null && header.getInt("status") >= STATUS_DISPATCHED;
	}

	private void showHeader()
	{
		if (header == null)
		{
			lblCustomer.setText(" ");
			lblStatus.setText(" ");
		}
		else
		{
			txtNumber.setText(header.getString("nsuk").trim());
			lblCustomer.setText(header.getCustName());
			lblStatus.setText(DeliveryDocketHeader.getStatusDescription(header.getInt("status")));
		}
		// Dispatch and Delete need a loaded docket that is not dispatched; Create Contract needs a
		// dispatched one, which also implies a loaded one.
		btnDispatch.setEnabled(header != null && !isDispatched());
		btnDelete.setEnabled(header != null && !isDispatched());
		btnContract.setEnabled(isDispatched());
		model.fireTableDataChanged();
		showTotal();
	}

	private void showTotal()
	{
		double total = 0;
		for (PricingItemStruct p : lines)
			total += p.getDisplayTotalSellPriceExVat();
		// Line totals are summed as doubles and shown rounded half up to two places; e.g. 12.5 and
		// 3.456 give 15.96.
		lblTotal.setText(new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
	}

	/** Stores the quantities, adds them to the sales order's delivered quantities and marks the docket dispatched. */
	private void dispatch()
	{
		final String transaction = "dispatchDeliveryDocket";
		boolean success = false;
		DBConnection.startTransaction(transaction);
		try
		{
			// Every line's quantity is written back by docket number and line number, whether or
			// not it was changed.
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(
					"update ddoc_detail set qty = ? where delivery_docket = ? and lin = ?");
			try
			{
				for (PricingItemStruct p : lines)
				{
					ps.setDouble(1, p.getQty());
					ps.setInt(2, header.getInt("nsuk"));
					ps.setInt(3, p.getDocumentLine());
					ps.executeUpdate();
				}
			}
			finally
			{
				// The statement is closed even when an update fails; the exception still reaches
				// the catches below.
				Helper.close(ps);
			}
			// Comes after the quantities are written and before the status is set; an exception
			// from any step skips the rest and leaves success false.
			header.updateSalesOrderDetails();
			header.setInteger("status", STATUS_DISPATCHED);
			header.update();
			success = true;
		}
		catch (SQLException e)
		{
			Helper.msgBoxE(this, "The docket could not be dispatched.\n" + e.getMessage(), "Delivery Docket");
		}
		catch (DCException e)
		{
			Helper.msgBoxE(this, "The docket could not be dispatched.\n" + e.getOriginalDescription(), "Delivery Docket");
		}
		finally
		{
			// success is true only when every step ran, so commitOrRollback receives false after
			// any error.
			DBConnection.commitOrRollback(transaction, success);
		}
		if (success)
			showHeader();
		else if (header != null)
			header.setInteger("status", STATUS_PICKED);
	}

	private void createContract()
	{
		try
		{
			// Made from the docket's number and location for the logged-in operator; the docket
			// itself is not reloaded afterwards.
			int contract = DeliveryDocketHeader.createContractFromDeliveryDocket(header.getInt("nsuk"),
					SystemInfo.OPERATOR_LOGGED_IN, header.getInt("location"), 0);
			Helper.msgBoxI(this, "Contract " + contract + " was made from this docket", "Delivery Docket");
		}
		catch (DCException e)
		{
			Helper.msgBoxE(this, "The contract could not be made.\n" + e.getOriginalDescription(), "Delivery Docket");
		}
	}

	private void deleteDocket()
	{
		if (!Helper.msgBoxOKCancel(this, "Delete this delivery docket?", "Delivery Docket"))
			return;
		try
		{
			// After deletion the form is emptied, so the deleted docket can no longer be
			// dispatched or deleted.
			DeliveryDocketHeader.delete(header.getInt("nsuk"));
			header = null;
			lines.clear();
			txtNumber.setText("");
			showHeader();
		}
		catch (DCException e)
		{
			Helper.msgBoxE(this, "The docket could not be deleted.\n" + e.getOriginalDescription(), "Delivery Docket");
		}
	}

	private class LineModel extends AbstractTableModel
	{
		private final String[] heads = { "Line", "PLU", "Description", "Qty", "Max Qty", "Unit Sell", "Total" };

		public int getRowCount()
		{
			return lines.size();
		}

		public int getColumnCount()
		{
			return heads.length;
		}

		public String getColumnName(int col)
		{
			return heads[col];
		}

		public boolean isCellEditable(int row, int col)
		{
			// Only quantities are editable, and only before dispatch.
			return col == 3 && !isDispatched();
		}

		public Object getValueAt(int row, int col)
		{
			PricingItemStruct p = lines.get(row);
			switch (col)
			{
				case 0:
					return Integer.valueOf(p.getDocumentLine());
				case 1:
					return p.getPLU();
				case 2:
					return p.getPLUDescription();
				case 3:
					return Double.valueOf(p.getQty());
				case 4:
					// A maximum of zero or less is shown blank, and setValueAt then puts no upper
					// limit on the quantity.
					return p.getMaximumQty() > 0 ? Integer.valueOf(p.getMaximumQty()) : null;
				case 5:
					return new BigDecimal(p.getSellingPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
				default:
					return new BigDecimal(p.getDisplayTotalSellPriceExVat()).setScale(2, BigDecimal.ROUND_HALF_UP);
			}
		}

		public void setValueAt(Object value, int row, int col)
		{
			PricingItemStruct p = lines.get(row);
			double qty;
			try
			{
				// Text that is not a number is dropped silently, and the old quantity stays.
				qty = Double.parseDouble(value.toString().trim());
			}
			catch (NumberFormatException e)
			{
				return;
			}
			// Negative quantities are refused, as is anything above a positive maximum; e.g. with
			// Max Qty 5, entering 6 shows the message and the line keeps its old quantity.
			if (qty < 0 || (p.getMaximumQty() > 0 && qty > p.getMaximumQty()))
			{
				Helper.msgBoxE(DeliveryDocketModifier.this, "The quantity must be between 0 and " + p.getMaximumQty(), "Delivery Docket");
				return;
			}
			p.setQty(qty);
			fireTableRowsUpdated(row, row);
			// The edit changes only the line in memory; it reaches the database on Dispatch.
			showTotal();
		}
	}
}
