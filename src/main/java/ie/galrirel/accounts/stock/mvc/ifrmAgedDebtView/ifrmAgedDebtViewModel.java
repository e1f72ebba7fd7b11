package ie.galrirel.accounts.stock.mvc.ifrmAgedDebtView;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.sales.Customer;

import javax.swing.JTable;

/**
 * The work of the aged debt view on its table of customers (column 2 the location, column 3 the
 * account code, "*" marking a suspended account).
 */
public class ifrmAgedDebtViewModel
{
	/**
	 * Gives every selected customer the credit controller (an Operator, or an operator number).
	 */
	public void setCreditController(JTable table, Object controller)
	{
		int operator;
		if (controller instanceof Operator)
			operator = ((Operator) controller).getCod();
		else if (controller instanceof Number)
			operator = ((Number) controller).intValue();
		else
			return;
		int[] rows = table.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
		{
			Object depot = table.getValueAt(rows[i], 2);
			Object code = table.getValueAt(rows[i], 3);
			// Rows without a numeric location or an account code are skipped.
			if (!(depot instanceof Number) || code == null)
				continue;
			String cod = code.toString().trim();
			// The suspension marker is not part of the code, so it is removed before the lookup.
			if (cod.startsWith("*"))
				cod = cod.substring(1);
			try
			{
				Customer cust = Customer.findbyLocationCust(((Number) depot).shortValue(), cod);
				cust.setCreditController(operator);
				cust.saveAllDetails();
			}
			catch (JDataNotFoundException e)
			{
				// the customer is gone: nothing to set
			}
			catch (JDataUserException e)
			{
				// One failed save stops the loop; rows already saved stay saved.
				throw new JDataRuntimeException("Cannot set the credit controller of " + cod, e);
			}
		}
	}
}
