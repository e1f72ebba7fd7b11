package ie.galrirel.SalesOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.Parentable;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;

/**
 * A price in a price list (pricelist_det): the sell price (ex vat) of a product type, or of every
 * product type of a product. Exactly one of product and product_type is set.
 */
public class PriceListDetail
	implements BusinessObject, Parentable
{
	private static EntityTable thisTable = null;

	private static final String LISTDETAILS = "pricelist_det.listDetails";
	private static final String LISTFORPRODUCTTYPE = "pricelist_det.listForProductType";

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("pricelist_det", PriceListDetail.class, pks);
		MappedStatement.registerMS(LISTDETAILS, "select * from pricelist_det where pricelist = :pricelist order by nsuk");
		// the prices of a product type: its own, and those of its product
		MappedStatement.registerMS(LISTFORPRODUCTTYPE, "select pd.* from pricelist_det pd join pricelist p on p.nsuk = pd.pricelist"
			+ " where pd.product_type = :productType or pd.product = :product order by p.cod");
	}

	private JDataRow myRow = null;

	public PriceListDetail()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public PriceListDetail(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{}

	public static final PriceListDetail findbyPK(Integer key)
	{
		return (PriceListDetail)thisTable.loadbyPK(key);
	}

	public static PriceListDetail findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PriceListDetail)thisTable.loadbyHashMap(key, mappedstatement);
	}

	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final void unDelete()
	{
		myRow.unDelete();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	@Override
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	@Override
	public int hashCode()
	{
		return myRow.hashCode();
	}

	public void revert()
	{
		myRow.revert();
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

// == Getters and Setters ===

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final int getPricelist()
	{
		return myRow.getInt("pricelist");
	}

	public final void setPricelist(int i)
	{
		myRow.setInt("pricelist", i);
	}

	public final void setPricelist(Integer i)
	{
		myRow.setInteger("pricelist", i);
	}

	public final boolean isnullPricelist()
	{
		return myRow.getColumnValue("pricelist") == null;
	}

	public final int getProduct()
	{
		return myRow.getInt("product");
	}

	public final void setProduct(int i)
	{
		myRow.setInt("product", i);
	}

	public final void setProduct(Integer i)
	{
		myRow.setInteger("product", i);
	}

	public final boolean isnullProduct()
	{
		return myRow.getColumnValue("product") == null;
	}

	public final int getProductType()
	{
		return myRow.getInt("product_type");
	}

	public final void setProductType(int i)
	{
		myRow.setInt("product_type", i);
	}

	public final void setProductType(Integer i)
	{
		myRow.setInteger("product_type", i);
	}

	public final boolean isnullProductType()
	{
		return myRow.getColumnValue("product_type") == null;
	}

	public final BigDecimal getSellPrice()
	{
		return myRow.getBigDecimal("sell_price");
	}

	public final void setSellPrice(BigDecimal i)
	{
		myRow.setBigDecimal("sell_price", i);
	}

	public final boolean isnullSellPrice()
	{
		return myRow.getColumnValue("sell_price") == null;
	}

	/**
	 * The details of a price list.
	 */
	public static List listDetails(int pricelist)
	{
		HashMap map = new HashMap();
		map.put("pricelist", Integer.valueOf(pricelist));
		return thisTable.buildList(map, LISTDETAILS);
	}

	/**
	 * The prices of a product type in every price list: its own, and those set for its product.
	 */
	public static List<PriceListDetail> getDetails(ProductType pt)
	{
		HashMap map = new HashMap();
		map.put("productType", Integer.valueOf(pt.getNsuk()));
		// A product type's prices include those set for its whole product, so both keys are bound.
		// The rows come back ordered by price list code.
		map.put("product", Integer.valueOf(pt.getProduct()));
		List<PriceListDetail> list = thisTable.buildList(map, LISTFORPRODUCTTYPE);
		for (PriceListDetail d : list)
			d.shownFor = pt;
		return list;
	}

	/** The product type the prices were listed for (getDetails), whose cost and vat they show. */
	private ProductType shownFor = null;

	/**
	 * Links a new detail to its price list when the list is saved with its details.
	 */
	public void setParent(JDataRow parent)
	{
		// The parent is the price list row, and its nsuk becomes this detail's pricelist.
		myRow.setInt("pricelist", parent.getInt("nsuk"));
	}

	/**
	 * A new detail with the same product or product type and price, for another price list.
	 */
	public PriceListDetail copy()
	{
		PriceListDetail copy = new PriceListDetail();
		// Only whichever of product and product type is set is copied, so the copy keeps the
		// exactly-one rule. Pricelist is left unset and comes from setParent when the copy is
		// saved with its new list.
		if (!isnullProduct())
			copy.setProduct(getProduct());
		if (!isnullProductType())
			copy.setProductType(getProductType());
		copy.setSellPrice(getSellPrice());
		return copy;
	}

	private ProductType myProductType()
	{
		// The product type from getDetails wins over the stored product_type.
		if (shownFor != null)
			return shownFor;
		if (isnullProductType())
			return null;
		// A missing product type gives null, which the getters below show as "" or zero.
		try
		{
			return ProductType.findbyPK(Integer.valueOf(getProductType()));
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
	}

	private Product myProduct()
	{
		try
		{
			// A product-level price uses its own product. A product type price uses the product of
			// its type.
			if (!isnullProduct())
				return Product.findbyPK(Integer.valueOf(getProduct()));
			ProductType pt = myProductType();
			return pt == null ? null : Product.findbyPK(Integer.valueOf(pt.getProduct()));
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
	}

	private static String trim(String s)
	{
		return s == null ? "" : s.trim();
	}

	/** The code of the product the price is set for ("" for a product type price). */
	public String getProdCode()
	{
		// A product type price gives "" here, even though myProduct could find the type's product.
		if (isnullProduct())
			return "";
		Product p = myProduct();
		return p == null ? "" : trim(p.getCod());
	}

	/** The description of the product the price is set for ("" for a product type price). */
	public String getProdDesc()
	{
		if (isnullProduct())
			return "";
		Product p = myProduct();
		return p == null ? "" : trim(p.getDescription());
	}

	/** The PLU of the product type the price is set for ("" for a product price). */
	public String getPTypePlu()
	{
		if (isnullProductType())
			return "";
		ProductType pt = myProductType();
		return pt == null ? "" : trim(pt.getPlu());
	}

	/** The description of the product type the price is set for ("" for a product price). */
	public String getPTypeDesc()
	{
		if (isnullProductType())
			return "";
		ProductType pt = myProductType();
		return pt == null ? "" : trim(pt.getDescr());
	}

	/** The code of the price list. */
	public String getPricelistCode()
	{
		try
		{
			// A price list that cannot be found gives "".
			return trim(PriceList.findbyPK(Integer.valueOf(getPricelist())).getCod());
		}
		catch (JDataNotFoundException e)
		{
			return "";
		}
	}

	/** The current cost of the product type. */
	public BigDecimal getCost()
	{
		ProductType pt = myProductType();
		BigDecimal cost = pt == null ? null : pt.getCurrCostPrice();
		// Scaled to 2 places, half up. With no product type or no current cost, the cost is 0.
		return cost == null ? BigDecimal.ZERO : cost.setScale(2, RoundingMode.HALF_UP);
	}

	/** The price ex vat. */
	public BigDecimal getSellingEx()
	{
		BigDecimal sell = getSellPrice();
		return sell == null ? BigDecimal.ZERO : sell.setScale(2, RoundingMode.HALF_UP);
	}

	/** The price including the vat of the product. */
	public BigDecimal getSellingInc()
	{
		BigDecimal rate = BigDecimal.ZERO;
		Product p = myProduct();
		// With no product, vat or rate, the rate stays 0 and the price inc equals the price ex.
		if (p != null && p.getMyVat() != null && p.getMyVat().getRate() != null)
			rate = p.getMyVat().getRate();
		BigDecimal sell = getSellPrice() == null ? BigDecimal.ZERO : getSellPrice();
		// The rate is a percentage. For example, a sell price of 10.00 at rate 23 gives 10 × 23 /
		// 100 = 2.3000 to 4 places, then 12.3000, rounded to 12.30.
		return sell.add(sell.multiply(rate).divide(new BigDecimal(100), 4, RoundingMode.HALF_UP)).setScale(2, RoundingMode.HALF_UP);
	}

	/** Price ex vat less cost. */
	public BigDecimal getMargin()
	{
		return getSellingEx().subtract(getCost());
	}

	/** The margin as a percentage of cost (0 when there is no cost). */
	public BigDecimal getMarkup()
	{
		BigDecimal cost = getCost();
		// A zero cost gives 0 here, where dividing would throw ArithmeticException.
		if (cost.signum() == 0)
			return BigDecimal.ZERO;
		// For example, a sell price of 15.00 at cost 12.00 gives a margin of 3.00, and 3.00 × 100
		// / 12.00 = 25.00.
		return getMargin().multiply(new BigDecimal(100)).divide(cost, 2, RoundingMode.HALF_UP);
	}


	private void readyToSave()
		throws JDataUserException
	{}

	public void save()
		throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	@Override
	public String toString()
	{
		return myRow.toString();
	}
}
