package ie.torletec.cheque.wizard.ui;

import ie.galrirel.accounts.purchases.PurchaseLedger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The payments of a cheque run shown in the wizard's steps: supplier, name, date, reference and
 * amount of each purchase ledger row.
 */
class PaymentsTableModel extends AbstractTableModel
{
	private static final String[] HEADS = { "Supplier", "Name", "Date", "Reference", "Amount" };
	/**
	 * Each entry must match HEADS and the getValueAt switch index for index. Date and BigDecimal
	 * make JTable use its date and number renderers.
	 */
	private static final Class[] CLASSES = { String.class, String.class, Date.class, String.class, BigDecimal.class };

	private List<PurchaseLedger> rows = new ArrayList<PurchaseLedger>();

	void setData(Collection<PurchaseLedger> data)
	{
		// The rows are a copy, so later changes to the caller's collection do not change the
		// table.
		rows = new ArrayList<PurchaseLedger>(data);
		fireTableDataChanged();
	}

	PurchaseLedger getRow(int row)
	{
		return rows.get(row);
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public int getColumnCount()
	{
		return HEADS.length;
	}

	public String getColumnName(int column)
	{
		return HEADS[column];
	}

	public Class getColumnClass(int column)
	{
		return CLASSES[column];
	}

	public Object getValueAt(int row, int column)
	{
		PurchaseLedger pl = rows.get(row);
		switch (column)
		{
			case 0:
				return pl.getSupplier();
			case 1:
				return pl.getSupplierName();
			case 2:
				return pl.getDat();
			case 3:
				return pl.getRef();
			default:
				// payments are held negative on the ledger; the cheque is for the positive amount
				return pl.getAmount() == null ? null : pl.getAmount().abs();
		}
	}

	/**
	 * The total of the amounts listed.
	 */
	BigDecimal getTotal()
	{
		// Scale 2, so an empty run totals 0.00. Amounts -12.50 and -7.50 add to 20.00.
		BigDecimal total = BigDecimal.valueOf(0, 2);
		for (PurchaseLedger pl : rows)
		{
			// A null amount is skipped, just as it shows as a blank cell.
			if (pl.getAmount() != null)
				total = total.add(pl.getAmount().abs());
		}
		return total;
	}
}
