/*
 * Shows a PriceListDetail in a modal dialog, lets the user change its price, and lets the user
 * change its item only while the detail is not persistent. display fills the fields from the
 * detail. handleOK checks the price, resolves the code to a product type or product for a new
 * detail, and only then writes to the detail. Every failure returns before any setter runs, so the
 * detail is changed only when ok() will report true.
 */
package ie.galrirel.SalesOrderUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.SalesOrder.PriceListDetail;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Edits a price of a price list: the item it is for (a product type by its PLU, or every type of
 * a product by the product code) and its sell price ex vat.
 */
public class dlgPriceListDetailEditor extends DCSDialog
{
	private final PriceListDetail detail;
	/**
	 * Becomes true only at the end of a successful handleOK.
	 */
	private boolean ok = false;

	private final JRadioButton radPlu = new JRadioButton("Product Type (PLU)", true);
	private final JRadioButton radProduct = new JRadioButton("Product (code)");
	private final JTextField txtCode = new JTextField(15);
	private final JTextField txtPrice = new JTextField(10);

	public dlgPriceListDetailEditor(PriceListDetail detail)
	{
		super();
		this.detail = detail;
		setTitle("Price List Item");
		setModal(true);
		initComponents();
		// Runs after initComponents, since it sets the state of the controls built there.
		display();
	}

	private void initComponents()
	{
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
		txtPrice.setHorizontalAlignment(JTextField.RIGHT);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btnOK = new JButton("OK");
		JButton btnCancel = new JButton("Cancel");
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleOK();
			}
		});
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ok = false;
				dispose();
			}
		});
		buttons.add(btnOK);
		buttons.add(btnCancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(grid, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(btnOK);
		pack();
	}

	private void display()
	{
		// A detail with a product set is shown by its product code with the product button
		// selected. Otherwise the PLU button keeps its default selection and the type's PLU is
		// shown.
		if (!detail.isnullProduct())
		{
			radProduct.setSelected(true);
			txtCode.setText(detail.getProdCode());
		}
		else
			txtCode.setText(detail.getPTypePlu());
		// a stored price keeps its item
		boolean isNew = !detail.isPersistent();
		// The item controls are editable only for a detail that is not yet persistent, matching
		// handleOK, which resolves the item only in that case.
		radPlu.setEnabled(isNew);
		radProduct.setEnabled(isNew);
		txtCode.setEditable(isNew);
		// A null price shows as an empty field, which handleOK rejects as not a number until a
		// price is entered.
		txtPrice.setText(detail.getSellPrice() == null ? "" : detail.getSellPrice().toString());
	}

	private void handleOK()
	{
		BigDecimal price;
		try
		{
			price = new BigDecimal(txtPrice.getText().trim());
		}
		catch (NumberFormatException e)
		{
			Helper.msgBoxE(this, "The sell price is not a number", "Price");
			return;
		}
		// Zero is accepted; only negative prices are refused.
		if (price.signum() < 0)
		{
			Helper.msgBoxE(this, "The sell price may not be negative", "Price");
			return;
		}
		if (!detail.isPersistent())
		{
			String code = txtCode.getText().trim();
			try
			{
				if (radPlu.isSelected())
				{
					// Exactly one of product type and product is set, and the other is cleared to
					// null, so switching the kind leaves no stale reference.
					ProductType pt = ProductType.findbyPlu(code);
					detail.setProductType(pt.getNsuk());
					detail.setProduct((Integer) null);
				}
				else
				{
					Product p = Product.findbyCod(code);
					detail.setProduct(p.getNsuk());
					detail.setProductType((Integer) null);
				}
			}
			catch (JDataNotFoundException e)
			{
				// The same message is shown for an unknown PLU and an unknown product code.
				Helper.msgBoxE(this, "There is no item with the code " + code, "Unknown item");
				return;
			}
		}
		// The price is written for both new and stored details.
		detail.setSellPrice(price);
		ok = true;
		dispose();
	}

	/** True when OK was pressed and the price was changed. */
	public boolean ok()
	{
		return ok;
	}
}
