/*
 * Edits one ProductTypeSupplier through five text fields. The constructor copies the item's
 * current values into the fields. accept then looks up the supplier, parses and range-checks the
 * three numbers, and writes back to the item only when every check has passed. A false return
 * means a message was shown and the item is untouched.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.purchases.Supplier;

import java.math.BigDecimal;

import javax.swing.JTextField;

/**
 * Edits a supplier of a product type: the supplier, its code for the item, the unit cost, the
 * lead time (days) and the usual purchase quantity.
 */
public class dlgPTSupplierCost extends FormDialog
{
	private final ProductTypeSupplier item;
	private final JTextField txtSupplier = new JTextField(10);
	private final JTextField txtRef = new JTextField(15);
	private final JTextField txtCost = new JTextField(10);
	private final JTextField txtLead = new JTextField(5);
	private final JTextField txtQty = new JTextField(5);

	public dlgPTSupplierCost(ProductTypeSupplier item)
	{
		super("Supplier Cost");
		this.item = item;
		addField("Supplier", txtSupplier);
		addField("Supplier's Code", txtRef);
		addField("Unit Cost", txtCost);
		addField("Lead Time (days)", txtLead);
		addField("Purchase Quantity", txtQty);
		txtSupplier.setText(trim(item.getSupplier()));
		// Once the item is persistent the supplier can no longer be changed here; only new items
		// get an editable supplier field.
		txtSupplier.setEditable(!item.isPersistent());
		txtRef.setText(trim(item.getSupplierRef()));
		// A missing cost is shown as "0.00", so an untouched field still parses in accept.
		txtCost.setText(item.getUnitCost() == null ? "0.00" : item.getUnitCost().toString());
		txtLead.setText(Short.toString(item.getLeadTime()));
		txtQty.setText(Integer.toString(item.getPurchaseQty()));
		pack();
	}

	private static String trim(String s)
	{
		return s == null ? "" : s.trim();
	}

	boolean accept()
	{
		String supplier = txtSupplier.getText().trim();
		try
		{
			// Used only to prove the supplier exists; the Supplier found is not kept.
			Supplier.findbyPK(supplier);
		}
		catch (JDataNotFoundException e)
		{
			Helper.msgBoxE(this, "There is no supplier " + supplier, "Supplier Cost");
			return false;
		}
		BigDecimal cost;
		short lead;
		int qty;
		try
		{
			// Cost has no blank default, so an empty cost field fails here, while blank lead time
			// and quantity become 0. Lead time must fit a short: "40000" throws
			// NumberFormatException and gets the "must be numbers" message.
			cost = new BigDecimal(txtCost.getText().trim());
			lead = Short.parseShort(txtLead.getText().trim().length() == 0 ? "0" : txtLead.getText().trim());
			qty = Integer.parseInt(txtQty.getText().trim().length() == 0 ? "0" : txtQty.getText().trim());
		}
		catch (NumberFormatException e)
		{
			Helper.msgBoxE(this, "Cost, lead time and quantity must be numbers", "Supplier Cost");
			return false;
		}
		// Zero is accepted for all three fields; only values below zero are refused.
		if (cost.signum() < 0 || lead < 0 || qty < 0)
		{
			Helper.msgBoxE(this, "Cost, lead time and quantity may not be negative", "Supplier Cost");
			return false;
		}
		// The item is changed only from here on, after all checks, so an earlier false return
		// leaves it as it was.
		item.setSupplier(supplier);
		item.setSupplierRef(txtRef.getText().trim());
		item.setUnitCost(cost);
		item.setLeadTime(lead);
		item.setPurchaseQty(qty);
		return true;
	}
}
