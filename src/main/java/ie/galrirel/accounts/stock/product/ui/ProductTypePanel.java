package ie.galrirel.accounts.stock.product.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * The product type part of the new product screen: description, stock unit, cost, selling price
 * ex vat and recommended retail price, barcode, re-order level, opening stock and contracts,
 * lead time and purchase quantity, each reported as a property change. It follows the product
 * panel: a new product description becomes the type's description while that is still empty.
 */
public class ProductTypePanel extends FieldPanel implements PropertyChangeListener
{
	private final JTextField txtDescription;
	private final JTextField txtStockUnit;
	private final JTextField txtCost;
	private final JTextField txtSellEx;
	private final JTextField txtRrp;
	private final JTextField txtBarcode;
	private final JTextField txtReorder;
	private final JTextField txtOpening;
	private final JTextField txtOpeningContracts;
	private final JTextField txtLeadTime;
	private final JTextField txtPurchaseQty;

	public ProductTypePanel()
	{
		setBorder(BorderFactory.createTitledBorder("Product Type"));
		txtDescription = addText("Description", "pt_desc", Kind.TEXT);
		txtStockUnit = addText("Stock Unit", "stock_unit", Kind.TEXT);
		txtCost = addText("Cost Price", "cost_price", Kind.DECIMAL);
		txtSellEx = addText("Sell Price (ex VAT)", "sell_ex", Kind.DECIMAL);
		txtRrp = addText("RRP (inc VAT)", "rrp", Kind.DECIMAL);
		// compulsory: the new product form saves the product type with this barcode
		txtBarcode = addText("Barcode *", "barcode", Kind.TEXT);
		txtReorder = addText("Re-order Level", "reorder_level", Kind.INTEGER);
		txtOpening = addText("Opening Stock", "opening_stock", Kind.INTEGER);
		txtOpeningContracts = addText("Opening Contracts", "opening_contracts", Kind.INTEGER);
		txtLeadTime = addText("Lead Time (days)", "lead_time", Kind.INTEGER);
		txtPurchaseQty = addText("Purchase Quantity", "purchase_qty", Kind.INTEGER);
		// Setting the default reports nothing, so a listener gets no stock_unit until the field is
		// entered or loses the focus.
		txtStockUnit.setText("Each");
	}

	/** Follows the product panel. */
	public void propertyChange(PropertyChangeEvent event)
	{
		// The copy happens only while the type's description is blank, so a typed description is
		// never overwritten and later product edits no longer follow.
		if ("description_changed".equals(event.getPropertyName()) && event.getNewValue() != null
				&& txtDescription.getText().trim().length() == 0)
		{
			txtDescription.setText(event.getNewValue().toString());
			// setText reports nothing, so the copied description is reported here as pt_desc.
			firePropertyChange("pt_desc", null, event.getNewValue().toString());
		}
	}

	/** Empties the form for the next product. */
	public void clear()
	{
		// Every field is emptied except the stock unit, which goes back to "Each".
		JTextField[] all = { txtDescription, txtCost, txtSellEx, txtRrp, txtBarcode, txtReorder, txtOpening,
				txtOpeningContracts, txtLeadTime, txtPurchaseQty };
		for (JTextField f : all)
			f.setText("");
		txtStockUnit.setText("Each");
	}
}
