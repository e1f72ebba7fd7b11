package ie.galrirel.accounts.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Edits the unit prices of a PriceItem (see PanelPriceItem) on a copy of it: OK writes the
 * prices back into the item (return status 1), Cancel leaves it as it was.
 */
public class dlgPriceItem extends JDialog
{
	public static final int RET_CANCEL = 0;

	public static final int RET_OK = 1;

	private final PriceItem thisPriceItem;

	private final PriceItem workCopy;

	private final PanelPriceItem panelPrice = new PanelPriceItem();

	/**
	 * Stays at Cancel unless OK is pressed, so closing the window counts as Cancel.
	 */
	private int returnStatus = RET_CANCEL;

	/**
	 * @param vatCodeEnabled whether the VAT code can be changed
	 */
	public dlgPriceItem(Frame parent, boolean modal, PriceItem priceItem, boolean vatCodeEnabled)
	{
		super(parent, modal);
		setTitle("Price");
		thisPriceItem = priceItem;
		// The panel edits a copy, so Cancel leaves the caller's item untouched.
		workCopy = priceItem.getCopy();

		panelPrice.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panelPrice.setPriceItem(workCopy, true);
		panelPrice.setVatCodeEnabled(vatCodeEnabled);

		JButton butOK = new JButton("OK");
		butOK.addActionListener(e -> updatePrice());
		JButton butCancel = new JButton("Cancel");
		butCancel.addActionListener(e -> doClose(RET_CANCEL));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(butOK);
		buttons.add(butCancel);
		getRootPane().setDefaultButton(butOK);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panelPrice, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Packed again because showing or hiding the discount changes the panel's size.
	 */
	public void setDiscountVisisible(boolean visible)
	{
		panelPrice.setDiscountVisible(visible);
		pack();
	}

	/**
	 * Writes the edited prices into the item: VAT, cost, list price and discount, then the
	 * selling price (keeping that discount), and recalculates its totals.
	 */
	private void updatePrice()
	{
		// A copy with no VAT rate leaves the item's rate as it was.
		if (workCopy.getVatRate() != null)
		{
			thisPriceItem.setVatRate(workCopy.getVatRate());
		}
		thisPriceItem.setCostPrice(workCopy.getCostPrice());
		thisPriceItem.setListPrice(workCopy.getListPrice());
		thisPriceItem.setDiscountPercentage(workCopy.getDiscountPercentage());
		// Set after the list price and discount, because the selling price keeps that discount.
		thisPriceItem.setSellPriceExVat(workCopy.getSellPriceExVat(), false);
		// Totals last, once every price is in.
		thisPriceItem.setTotals();
		doClose(RET_OK);
	}

	private void doClose(int retStatus)
	{
		returnStatus = retStatus;
		// The panel lets go of the copy before the dialog is disposed.
		panelPrice.setPriceItem(null, false);
		setVisible(false);
		dispose();
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}
}
