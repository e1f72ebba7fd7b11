package ie.galrirel.accounts.common;

import java.awt.Component;

/**
 * The unit prices of a line's PriceItem: cost, list price, discount, selling price without and
 * with VAT, the VAT code and amount, and the margin. Cost, list price, discount and selling
 * prices can be typed in; the VAT code is chosen when enabled.
 */
public class PanelPriceItem extends PriceFields
{
	private final ComboVat cboVat = new ComboVat();

	private final Field listField;

	private boolean vatCodeEnabled = true;

	private boolean showingVat = false;

	public PanelPriceItem()
	{
		addField("Cost", KIND_COST, PriceItem::getCostPrice, PriceItem::setCostPrice);
		listField = addField("List Price", KIND_OTHER, PriceItem::getListPrice, PriceItem::setListPrice);
		addField("Discount %", KIND_DISCOUNT, PriceItem::getDiscountPercentage, PriceItem::setDiscountPercentage);
		addField("Discount", KIND_DISCOUNT, PriceItem::getDiscount, PriceItem::setDiscount);
		addField("Price ex VAT", KIND_OTHER, PriceItem::getSellPriceExVat, (p, v) -> p.setSellPriceExVat(v));
		addRow(new javax.swing.JLabel("VAT Code"), cboVat);
		addField("VAT", KIND_OTHER, PriceItem::getVatValue, null);
		addField("Price inc VAT", KIND_OTHER, PriceItem::getSellPriceIncVat, (p, v) -> p.setSellPriceIncVat(v));
		addField("Margin", KIND_MARGIN, PriceItem::getMargin, null);
		addField("Margin %", KIND_MARGIN, PriceItem::getMarginPercentage, null);
		cboVat.addActionListener(e -> vatChosen());
	}

	/**
	 * Loads the VAT codes the first time an item is shown (they need the database).
	 */
	protected void displayMore()
	{
		// Setting the combo's value fires vatChosen; this flag stops that from writing the shown
		// rate back into the item.
		showingVat = true;
		try
		{
			// VAT codes are loaded only while the combo is empty, so only for the first item
			// shown.
			if (cboVat.getItemCount() == 0)
			{
				cboVat.loadModelAllRSaleDesc();
			}
			cboVat.setVat(item.getVatRate());
		}
		finally
		{
			showingVat = false;
		}
		applyStates();
	}

	private void vatChosen()
	{
		if (showingVat || item == null || !vatCodeEnabled)
		{
			return;
		}
		Vat vat = cboVat.getVat();
		// Only a code that differs from the item's (by cod) is written; a null choice is ignored.
		if (vat != null && (item.getVatRate() == null || item.getVatRate().getCod() != vat.getCod()))
		{
			item.setVatRate(vat);
			item.setTotals();
		}
	}

	/**
	 * Whether the VAT code can be changed (also subject to the item's own vat-changeable flag).
	 */
	public void setVatCodeEnabled(boolean enabled)
	{
		vatCodeEnabled = enabled;
		applyStates();
	}

	protected void applyStates()
	{
		super.applyStates();
		if (cboVat != null)
		{
			// The combo is enabled only when the panel is enabled, setVatCodeEnabled allows it and
			// the item allows it; no item counts as changeable.
			cboVat.setEnabled(isEnabled() && vatCodeEnabled && (item == null || item.isVatChangeable()));
		}
	}

	/**
	 * The field that takes the focus first (the list price).
	 */
	public Component getFirstFocusableComponent()
	{
		return listField.text;
	}
}
