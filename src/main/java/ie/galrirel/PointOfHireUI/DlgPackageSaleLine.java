/*
 * Edits the product code (PLU) and quantity of an SAccess. The constructor shows the stored
 * product and its description, and locks the code of a stored line. Pressing Enter in the PLU
 * field looks up the ProductType and shows its description. OK accepts only a PLU that findProduct
 * resolves, writes the trimmed PLU and the quantity to the SAccess and closes with RET_OK. Cancel
 * disposes and leaves RET_CANCEL.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.SAccess;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Edits a stock item sold with a package (saccess): the product's PLU and the quantity. OK
 * copies the values to the line (return status 1).
 */
public class DlgPackageSaleLine extends DCSDialog
{
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	private final SAccess thisSale;
	private int returnStatus = RET_CANCEL;

	private final JTextField txtPlu = new JTextField(14);
	private final JLabel lblDesc = new JLabel(" ");
	/**
	 * Bounded to 1..9999, so the quantity written back is always positive and fits in a short.
	 */
	private final JSpinner spnQty = new JSpinner(new SpinnerNumberModel(1, 1, 9999, 1));

	public DlgPackageSaleLine(SAccess sale)
	{
		super();
		thisSale = sale;
		setTitle("Package Sale Item");
		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		pnl.add(new JLabel("Product (PLU)"), c);
		pnl.add(txtPlu, c);
		pnl.add(lblDesc, c);
		c.gridy = 1;
		pnl.add(new JLabel("Quantity"), c);
		pnl.add(spnQty, c);
		getContentPane().add(pnl, BorderLayout.CENTER);
		if (sale.getProduct() != null)
		{
			txtPlu.setText(sale.getProduct().trim());
			// Fills the description label for the stored product; a product that is no longer
			// found leaves the label as a single space.
			findProduct();
		}
		// A stored sale line keeps its product: only a new line's PLU can be typed.
		txtPlu.setEditable(!sale.isPersistent());
		// A quantity of 0 or less keeps the spinner's default of 1.
		if (sale.getQty() > 0)
			spnQty.setValue(Integer.valueOf(sale.getQty()));
		txtPlu.addActionListener(e -> findProduct());
		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		addActionListener(e -> {
			if (isEventFiredByAction(e, OK_ACTION))
				handleOK();
			else
				dispose();
		});
		pack();
	}

	/**
	 * Finds the product by its trimmed PLU. When found, it shows the trimmed description (empty
	 * when null) and returns the product. When not found, it resets the label to a single space
	 * and returns null.
	 */
	private ProductType findProduct()
	{
		try
		{
			ProductType pt = ProductType.findbyPlu(txtPlu.getText().trim());
			lblDesc.setText(pt.getDescr() == null ? "" : pt.getDescr().trim());
			return pt;
		}
		catch (JDataNotFoundException e)
		{
			lblDesc.setText(" ");
			return null;
		}
	}

	private void handleOK()
	{
		// An empty PLU is refused before any lookup; an unknown PLU is refused through the null
		// returned by findProduct.
		if (txtPlu.getText().trim().length() == 0 || findProduct() == null)
		{
			Helper.msgBoxE(this, "Please enter a valid product code", "Product");
			return;
		}
		// The text is stored, not the product's key, so the line holds the PLU exactly as typed
		// after trimming.
		thisSale.setProduct(txtPlu.getText().trim());
		thisSale.setQty(((Number) spnQty.getValue()).shortValue());
		returnStatus = RET_OK;
		dispose();
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}
}
