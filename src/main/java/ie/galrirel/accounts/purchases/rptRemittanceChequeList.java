package ie.galrirel.accounts.purchases;

import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;

/**
 * The list of the payments of a remittance run: supplier, payment method, delivery and amount, with the total.
 */
public class rptRemittanceChequeList extends DCSReportJfree8
{
	public rptRemittanceChequeList()
	{
		setXMLFile();
		setReportAbbreviatedName();
	}

	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/accounts/purchases/RemittanceChequeList.xml");
	}

	public String getReportName()
	{
		return "Remittance Payment List";
	}

	/**
	 * Reports the payments table of the run (columns Code, Name, Method, Delivery Type, Email
	 * Recipient, Amount), with their total as the property Total.
	 */
	public void generateReport(DCSTableModel payments)
	{
		String[] heads = { "Code", "Name", "Method", "Delivery Type", "Email Recipient", "Amount" };
		Class[] classes = { String.class, String.class, String.class, String.class, String.class, BigDecimal.class };
		DCSTableModel model = new DCSTableModel(heads, classes);
		BigDecimal total = BigDecimal.valueOf(0, 2);
		for (int row = 0; row < payments.getRowCount(); row++)
		{
			Object[] data = new Object[heads.length];
			// The first six columns are copied as they stand, so the payments table needs at least
			// six columns in this order.
			for (int col = 0; col < heads.length; col++)
				data[col] = payments.getValueAt(row, col);
			// Only BigDecimal amounts are totalled. Nulls or other values are shown but not added,
			// and the total starts at 0.00.
			if (data[5] instanceof BigDecimal)
				total = total.add((BigDecimal) data[5]);
			model.addDataRow(data);
		}
		setTableModel(model);
		addProperty("Total", total);
	}
}
