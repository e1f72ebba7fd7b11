/*
 * Collects a price list item and hands it back as a PricelistDetail. In add mode, OK resolves the
 * typed code to a product type (by PLU) or a product (by code), as the radio buttons choose. In
 * update mode, setFormInUpdateMode must be called before the dialog is shown: it loads the stored
 * pricelist_det row and locks the code, so OK only reads the new price. The two key fields carry
 * the resolved item from either path into handleOK. Callers read getReturnStatus first, then
 * getPricelistDetail.
 */
package ie.galrirel.quotations;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Enters a price list item (a product type by PLU, or a product by code, and its sell price ex
 * vat) or, in update mode, changes the price of a stored one. The return status is 1 on OK.
 */
public class PricelistDetailEditor extends JDialog
{
	private final boolean updateMode;
	private int returnStatus = 0;
	private PricelistDetail result = null;

	private final JRadioButton radPlu = new JRadioButton("Product Type (PLU)", true);
	private final JRadioButton radProduct = new JRadioButton("Product (code)");
	private final JTextField txtCode = new JTextField(15);
	private final JTextField txtPrice = new JTextField(10);
	/**
	 * In add mode, handleOK sets one of these keys and zeroes the other. In update mode they keep
	 * the values setFormInUpdateMode read.
	 */
	private int productNsuk = 0;
	private int productTypeNsuk = 0;

	public PricelistDetailEditor(Frame parent, boolean modal, boolean updateMode)
	{
		super(parent, modal);
		this.updateMode = updateMode;
		setTitle(updateMode ? "Change Price" : "Add Price List Item");
		ButtonGroup g = new ButtonGroup();
		g.add(radPlu);
		g.add(radProduct);
		JPanel grid = new JPanel(new GridLayout(0, 2, 6, 4));
		grid.add(radPlu);
		grid.add(radProduct);
		grid.add(new JLabel("Code"));
		grid.add(txtCode);
		grid.add(new JLabel("Sell Price (ex VAT)"));
		grid.add(txtPrice);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleOK();
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				returnStatus = 0;
				setVisible(false);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(grid, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
	}

	/**
	 * Shows the stored item with the key to change its price.
	 * @throws DCException when there is no such item
	 */
	public void setFormInUpdateMode(Integer detailNsuk) throws DCException
	{
		HashMap key = new HashMap();
		key.put("nsuk", detailNsuk);
		PriceListDetailDB row = new PriceListDetailDB(key);
		productNsuk = row.getInt("product");
		productTypeNsuk = row.getInt("product_type");
		try
		{
			// If the row has both keys set, the product type wins. If neither is above 0, the code
			// field is left as it was.
			if (productTypeNsuk > 0)
			{
				radPlu.setSelected(true);
				txtCode.setText(ProductType.findbyPK(productTypeNsuk).getPlu().trim());
			}
			else if (productNsuk > 0)
			{
				radProduct.setSelected(true);
				txtCode.setText(Product.findbyPK(productNsuk).getCod().trim());
			}
		}
		catch (JDataNotFoundException e)
		{
			// A key that no longer resolves shows "?" in the code field, but the price below still
			// loads.
			txtCode.setText("?");
		}
		txtPrice.setText(Double.toString(row.getDouble("sell_price")));
		// These fields are locked only in a dialog built in update mode. In add mode this method
		// just prefills the form.
		radPlu.setEnabled(!updateMode);
		radProduct.setEnabled(!updateMode);
		txtCode.setEditable(!updateMode);
	}

	private void handleOK()
	{
		double price;
		try
		{
			// For example, " 12.5 " parses to 12.5. Blank text throws NumberFormatException, which
			// leads to the message below.
			price = Double.parseDouble(txtPrice.getText().trim());
		}
		catch (NumberFormatException e)
		{
			Helper.msgBoxE(this, "The sell price is not a number", "Price");
			return;
		}
		if (price < 0)
		{
			Helper.msgBoxE(this, "The sell price may not be negative", "Price");
			return;
		}
		// Update mode skips the lookup and reuses the keys read by setFormInUpdateMode, so the
		// item itself cannot change.
		if (!updateMode)
		{
			String code = txtCode.getText().trim();
			try
			{
				if (radPlu.isSelected())
				{
					productTypeNsuk = ProductType.findbyPlu(code).getNsuk();
					productNsuk = 0;
				}
				else
				{
					productNsuk = Product.findbyCod(code).getNsuk();
					productTypeNsuk = 0;
				}
			}
			catch (JDataNotFoundException e)
			{
				// A failed lookup never reaches the assignments, so the earlier keys stay as they
				// were.
				Helper.msgBoxE(this, "There is no item with the code " + code, "Unknown item");
				return;
			}
		}
		// Cancel does not clear a result from an earlier OK, so the return status is what tells
		// the outcome of this showing.
		result = new PricelistDetail();
		result.setProductNsuk(productNsuk);
		result.setProductTypeNsuk(productTypeNsuk);
		result.setSellPriceExVat(price);
		returnStatus = 1;
		setVisible(false);
	}

	/** 1 when an item was accepted, 0 when cancelled. */
	public int getReturnStatus()
	{
		return returnStatus;
	}

	/** The item as accepted (null until OK). */
	public PricelistDetail getPricelistDetail()
	{
		return result;
	}
}
