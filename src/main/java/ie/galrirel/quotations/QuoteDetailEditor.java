/*
 * Lets the user enter or change one document line in a dialog and hands it back as a
 * PricingItemStruct. The caller sets the price list, discount structure and depot, then calls
 * clearPage for a new line or setFormInUpdateMode for an existing one, before showing the dialog.
 * Entering a PLU, or leaving its field, runs lookup; lookup and setFormInUpdateMode set the item,
 * original line and VAT fields that build later reads. Leaving quantity, sell or discount rebuilds
 * the line to show its total, and OK validates the line before storing it with status 1.
 */
package ie.galrirel.quotations;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Enters or changes one line of a quotation or sales order: the item (by PLU), quantity, cost,
 * sell price (from the chosen price list, else the item's current price) and discount (from the
 * chosen discount structure for the item's department group or department, when discounts are
 * allowed). On OK the line is in getQuotationDetail, priced with PricingItemStruct's rules.
 */
public class QuoteDetailEditor extends JDialog
{
	private final boolean discountAllowed;
	private final boolean updateMode;
	/**
	 * Set to 1 only by a successful OK; clearPage and Cancel put it back to 0.
	 */
	private int returnStatus = 0;
	private Integer priceList = null;
	private String discountStructure = "";
	private String customerCode = "";
	/**
	 * Only a new line takes this location in build; a changed line keeps the location of its
	 * original.
	 */
	private int customerDepot = SystemInfo.DEPOT_LOGGED_IN;

	/**
	 * Holds the item found by the last lookup or by setFormInUpdateMode, and is null when the PLU
	 * was not found. OK refuses a non-empty PLU while this is null.
	 */
	private ProductType productType = null;
	/**
	 * Holds the line being changed, or null for a new line. build copies its document keys,
	 * maximum, removable flag and delivered quantity, and handleOK checks the new quantity against
	 * them.
	 */
	private PricingItemStruct original = null;
	private PricingItemStruct result = null;
	/**
	 * The code stays -1 and the rate 0 until a product is found, and build passes them on as they
	 * are.
	 */
	private int vatCode = -1;
	private double vatRate = 0;

	private final JTextField txtPLU = new JTextField(15);
	private final JLabel lblDescription = new JLabel(" ");
	private final JTextField txtQty = new JTextField(8);
	private final JTextField txtCost = new JTextField(10);
	private final JTextField txtSell = new JTextField(10);
	private final JTextField txtDiscount = new JTextField(6);
	private final JLabel lblVat = new JLabel(" ");
	private final JLabel lblTotal = new JLabel(" ");

	/**
	 * @param discountAllowed whether the line may carry a discount
	 * @param updateMode      true to change an existing line (its item stays)
	 */
	public QuoteDetailEditor(Frame parent, boolean modal, boolean discountAllowed, boolean updateMode)
	{
		super(parent, modal);
		this.discountAllowed = discountAllowed;
		this.updateMode = updateMode;
		setTitle(updateMode ? "Change Line" : "Add Line");
		initComponents();
	}

	private void initComponents()
	{
		// With zero rows and two columns, the grid grows one row for each label and field pair, in
		// the order they are added.
		JPanel grid = new JPanel(new GridLayout(0, 2, 6, 4));
		grid.add(new JLabel("PLU"));
		grid.add(txtPLU);
		grid.add(new JLabel("Description"));
		grid.add(lblDescription);
		grid.add(new JLabel("Quantity"));
		grid.add(txtQty);
		grid.add(new JLabel("Unit Cost"));
		grid.add(txtCost);
		grid.add(new JLabel("Unit Sell (ex VAT)"));
		grid.add(txtSell);
		grid.add(new JLabel("Discount %"));
		grid.add(txtDiscount);
		grid.add(new JLabel("VAT Rate"));
		grid.add(lblVat);
		grid.add(new JLabel("Line Total (inc VAT)"));
		grid.add(lblTotal);
		// Disabling the field is not enough on its own, so build also forces the discount to 0
		// when discounts are not allowed.
		txtDiscount.setEnabled(discountAllowed);
		txtPLU.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				lookup();
			}
		});
		txtPLU.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				// A temporary loss, such as another window taking focus, is ignored, so the lookup
				// runs only when focus moves within the dialog.
				if (!e.isTemporary())
					lookup();
			}
		});
		// One listener is shared by quantity, sell and discount, so leaving any of them refreshes
		// the line total.
		FocusAdapter total = new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				showTotal();
			}
		};
		txtQty.addFocusListener(total);
		txtSell.addFocusListener(total);
		txtDiscount.addFocusListener(total);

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
				returnStatus = 0;
				setVisible(false);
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

	/** The price list whose prices the line takes (null for the items' own prices). */
	public void setPriceList(Integer priceList)
	{
		this.priceList = priceList;
	}

	public void setPriceList(int priceList)
	{
		// A 0 means no price list, the same as null. For example, setPriceList(0) makes
		// priceListPrice return null, so the item's own price is used.
		this.priceList = priceList == 0 ? null : Integer.valueOf(priceList);
	}

	/** The code of the discount structure the line's discount comes from ("" for none). */
	public void setDiscountStructure(String code)
	{
		// Null and blank both end up as "", and discount then returns zero without a query.
		discountStructure = code == null ? "" : code.trim();
	}

	public void setCustomerCode(String code)
	{
		customerCode = code == null ? "" : code.trim();
	}

	/** The location the line is made at. */
	public void setCustomerDepot(int depot)
	{
		customerDepot = depot;
	}

	/** Empties the form for the next new line. */
	public void clearPage()
	{
		returnStatus = 0;
		result = null;
		original = null;
		productType = null;
		txtPLU.setText("");
		txtPLU.setEditable(true);
		lblDescription.setText(" ");
		// A new line starts at quantity 1 and discount 0.
		txtQty.setText("1");
		txtCost.setText("");
		txtSell.setText("");
		txtDiscount.setText("0");
		lblVat.setText(" ");
		lblTotal.setText(" ");
	}

	/** Shows an existing line to change, with the given quantity. */
	public void setFormInUpdateMode(PricingItemStruct line, double qty)
	{
		// Clearing first drops any earlier item and result; original is set after the clear,
		// because clearPage nulls it.
		clearPage();
		original = line;
		txtPLU.setText(line.getPLU());
		// In update mode the PLU cannot be edited, so the item of an existing line stays the same.
		txtPLU.setEditable(!updateMode);
		lblDescription.setText(line.getPLUDescription());
		txtQty.setText(Double.toString(qty));
		txtCost.setText(scale(line.getCostPrice(), 4));
		txtSell.setText(scale(line.getSellingPrice(), 2));
		txtDiscount.setText(scale(line.getDiscPercent(), 2));
		vatCode = line.getVatCode();
		vatRate = line.getVatRate();
		lblVat.setText(scale(vatRate, 2) + "%");
		try
		{
			// Because productType now matches the shown PLU, a later lookup on the same PLU
			// returns early and does not overwrite the line's stored prices.
			productType = ProductType.findbyPK(line.getProductType());
		}
		catch (JDataNotFoundException e)
		{
			productType = null;
		}
		showTotal();
	}

	/** 1 when a line was accepted, 0 when cancelled. */
	public int getReturnStatus()
	{
		return returnStatus;
	}

	/** The line as accepted (null until OK). */
	public PricingItemStruct getQuotationDetail()
	{
		return result;
	}

	private static String scale(double d, int places)
	{
		// new BigDecimal(double) takes the exact binary value before rounding. For example, 23.0
		// becomes "23.00", but 1.005 is stored just below 1.005 and becomes "1.00".
		return new BigDecimal(d).setScale(places, BigDecimal.ROUND_HALF_UP).toString();
	}

	/** Finds the item of the PLU entered and fills its cost, price, discount and vat. */
	private void lookup()
	{
		String plu = txtPLU.getText().trim();
		// Skipping a PLU that is already found stops the focus loss after Enter from running a
		// second lookup that would reset prices the user has since edited.
		if (plu.length() == 0 || (productType != null && plu.equals(productType.getPlu().trim())))
			return;
		try
		{
			productType = ProductType.findbyPlu(plu);
		}
		catch (JDataNotFoundException e)
		{
			productType = null;
			// When the item is not found, only the description changes; cost, sell, VAT and
			// discount keep their old text.
			lblDescription.setText("Not found");
			return;
		}
		lblDescription.setText(productType.getDescr() == null ? "" : productType.getDescr().trim());
		BigDecimal cost = productType.getCurrCostPrice();
		txtCost.setText(cost == null ? "0.0000" : cost.setScale(4, BigDecimal.ROUND_HALF_UP).toString());
		// A price list price comes first; with no list, no matching row or a query error, the
		// item's current sell price is used, and a null price shows as 0.00.
		BigDecimal sell = priceListPrice(productType);
		if (sell == null)
			sell = productType.getCurrSellPrice();
		txtSell.setText(sell == null ? "0.00" : sell.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		// These are reset before the product lookup, so a missing product leaves code -1 and rate
		// 0 rather than the previous item's values.
		vatCode = -1;
		vatRate = 0;
		try
		{
			Product p = Product.findbyPK(Integer.valueOf(productType.getProduct()));
			vatCode = p.getVcode();
			Vat vat = p.getMyVat();
			if (vat != null && vat.getRate() != null)
				vatRate = vat.getRate().doubleValue();
			txtDiscount.setText(discountAllowed ? discount(p).toString() : "0");
		}
		catch (JDataNotFoundException e)
		{
			// Without a product no discount can be found, so the discount is 0.
			txtDiscount.setText("0");
		}
		lblVat.setText(scale(vatRate, 2) + "%");
		showTotal();
	}

	/** The item's price in the chosen price list (its own, else its product's), or null. */
	private BigDecimal priceListPrice(ProductType pt)
	{
		if (priceList == null)
			return null;
		// A row naming the product type and one naming only the product can both match. NULLS LAST
		// sorts rows with a null product_type after the others, and firstDecimal takes the first
		// row.
		return firstDecimal("select sell_price from pricelist_det where pricelist = ? and (product_type = ? or product = ?)"
				+ " order by product_type nulls last", priceList.intValue(), pt.getNsuk(), pt.getProduct());
	}

	/** The discount of the chosen structure for the product's group, else its department; 0 when none. */
	private BigDecimal discount(Product p)
	{
		if (discountStructure.length() == 0)
			return BigDecimal.ZERO;
		// The first query looks for an entry for the product's department group. Only when none
		// exists does the second look for an entry for the department of that group that has no
		// group set. Both queries compare the codes as text, and with neither found the discount
		// is zero.
		BigDecimal d = firstDecimal("select ds.discount from disc_struct ds, product pr where trim(ds.cod) = ?"
				+ " and pr.nsuk = ? and ds.dept_group::text = pr.dept_group::text", discountStructure, p.getNsuk(), null);
		if (d == null)
			d = firstDecimal("select ds.discount from disc_struct ds, product pr, dept_group dg where trim(ds.cod) = ?"
					+ " and pr.nsuk = ? and dg.nsuk = pr.dept_group and ds.department::text = dg.dept::text"
					+ " and ds.dept_group is null", discountStructure, p.getNsuk(), null);
		return d == null ? BigDecimal.ZERO : d;
	}

	private static BigDecimal firstDecimal(String sql, Object a, Object b, Object c)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(sql);
			ps.setObject(1, a);
			ps.setObject(2, b);
			// The discount queries have two placeholders and pass null here, so a third parameter
			// is bound only when one is given.
			if (c != null)
				ps.setObject(3, c);
			rs = ps.executeQuery();
			return rs.next() ? rs.getBigDecimal(1) : null;
		}
		catch (SQLException e)
		{
			// An SQL error gives the same null as no row, so callers fall back to their defaults
			// and no error is shown.
			return null;
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	private PricingItemStruct build()
	{
		// An empty or non-numeric quantity or sell price throws NumberFormatException, while an
		// empty cost or discount counts as 0.
		double qty = Double.parseDouble(txtQty.getText().trim());
		double cost = txtCost.getText().trim().length() == 0 ? 0 : Double.parseDouble(txtCost.getText().trim());
		double sell = Double.parseDouble(txtSell.getText().trim());
		double disc = txtDiscount.getText().trim().length() == 0 ? 0 : Double.parseDouble(txtDiscount.getText().trim());
		PricingItemStruct p = new PricingItemStruct();
		if (original != null)
		{
			p.setDocumentNumber(original.getDocumentNumber());
			p.setDocumentLine(original.getDocumentLine());
			p.setLocation(original.getLocation());
			p.setParentDocumentNumber(original.getParentDocumentNumber());
			p.setMaximumQty(original.getMaximumQty());
			p.setRemovable(original.isRemovable());
			p.setQuantityDelivered(original.getQuantityDelivered());
		}
		else
			p.setLocation(customerDepot);
		p.setPLU(txtPLU.getText().trim());
		p.setPLUDescription(lblDescription.getText().trim());
		if (productType != null)
		{
			p.setProductType(productType.getNsuk());
			p.setStockUnit(productType.getStockUnit());
		}
		// The steps follow the same order as when lines are loaded: cost and discount go in
		// without AffectAll, and the selling price with AffectAll goes last, so the totals use the
		// current VAT rate and discount.
		p.setQty(qty);
		p.setCostPrice(cost, false);
		p.setVatCode(vatCode);
		p.setVatRate(vatRate);
		p.setDiscPercent(discountAllowed ? disc : 0, false);
		p.setSellingPrice(sell, true);
		return p;
	}

	private void showTotal()
	{
		try
		{
			// The line is rebuilt from the fields each time. Half-typed text makes build throw,
			// which blanks the total instead of raising an error.
			lblTotal.setText(scale(build().getDisplayTotalSellPriceIncVat(), 2));
		}
		catch (RuntimeException e)
		{
			lblTotal.setText(" ");
		}
	}

	private void handleOK()
	{
		// An empty PLU passes this check, leaving a line with no product type.
		if (txtPLU.getText().trim().length() > 0 && productType == null)
		{
			Helper.msgBoxE(this, "There is no item with the PLU " + txtPLU.getText().trim(), "Unknown item");
			return;
		}
		PricingItemStruct p;
		try
		{
			p = build();
		}
		catch (NumberFormatException e)
		{
			Helper.msgBoxE(this, "Quantity, cost, price and discount must be numbers", "Line");
			return;
		}
		// Quantity 0 is allowed, and the discount may be anywhere from 0 to 100 inclusive.
		if (p.getQty() < 0 || p.getDiscPercent() < 0 || p.getDiscPercent() > 100)
		{
			Helper.msgBoxE(this, "The quantity may not be negative and the discount must be between 0 and 100", "Line");
			return;
		}
		// A maximum of 0 or less means no limit. For example, with a maximum of 5, a quantity of 6
		// is refused.
		if (original != null && original.getMaximumQty() > 0 && p.getQty() > original.getMaximumQty())
		{
			Helper.msgBoxE(this, "The quantity may not be more than " + original.getMaximumQty(), "Line");
			return;
		}
		// For example, with 3 already delivered, a quantity of 2 is refused and 3 is accepted.
		if (original != null && p.getQty() < original.getQuantityDelivered())
		{
			Helper.msgBoxE(this, "The quantity may not be less than the " + original.getQuantityDelivered() + " delivered", "Line");
			return;
		}
		result = p;
		returnStatus = 1;
		setVisible(false);
	}
}
