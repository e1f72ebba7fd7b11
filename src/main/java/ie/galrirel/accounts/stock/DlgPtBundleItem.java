/*
 * Shows a bundle item's product type by its PLU, together with its quantity. On OK it looks the
 * PLU up and parses the quantity, and it writes both back to the item only when every check
 * passes.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.torletec.dao.PtBundleItem;

import java.math.BigDecimal;

import javax.swing.JTextField;

/**
 * Edits an item of a bundle: the product type included (by PLU) and how many of it.
 */
public class DlgPtBundleItem extends FormDialog
{
	private final PtBundleItem item;
	private final JTextField txtPlu = new JTextField(15);
	private final JTextField txtQty = new JTextField(6);

	public DlgPtBundleItem(PtBundleItem item)
	{
		super("Bundle Item");
		this.item = item;
		addField("PLU", txtPlu);
		addField("Quantity", txtQty);
		// An id of 0 means no product type has been set, so the PLU box stays blank; a product
		// type that can no longer be found also leaves it blank.
		if (item.getBundleProductId() != 0)
		{
			try
			{
				txtPlu.setText(ProductType.findbyPK(item.getBundleProductId()).getPlu().trim());
			}
			catch (JDataNotFoundException e)
			{
				txtPlu.setText("");
			}
		}
		// An item with no quantity offers 1.
		txtQty.setText(item.getQty() == null ? "1" : item.getQty().toString());
		pack();
	}

	boolean accept()
	{
		String plu = txtPlu.getText().trim();
		ProductType pt;
		try
		{
			pt = ProductType.findbyPlu(plu);
		}
		catch (JDataNotFoundException e)
		{
			Helper.msgBoxE(this, "There is no product type " + plu, "Bundle Item");
			return false;
		}
		BigDecimal qty;
		try
		{
			// Text such as "2.5" parses; "abc" or a blank box throws NumberFormatException and is
			// refused.
			qty = new BigDecimal(txtQty.getText().trim());
		}
		catch (NumberFormatException e)
		{
			Helper.msgBoxE(this, "The quantity is not a number", "Bundle Item");
			return false;
		}
		if (qty.signum() <= 0)
		{
			Helper.msgBoxE(this, "The quantity must be more than 0", "Bundle Item");
			return false;
		}
		// Reached only after the lookup and both quantity checks pass, so a refused form leaves
		// the item unchanged.
		item.setBundleProductId(pt.getNsuk());
		item.setQty(qty);
		return true;
	}
}
