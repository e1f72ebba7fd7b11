/*
 * Models one stored line of a supplier credit note as a wrapper round a row of the cn_detail
 * table, keyed by nsuk. Typed getters and setters read and write the row's columns. Related
 * records (head, credit claim line, invoice line, order line) are cached in fields and loaded by
 * key on first use when only the stored id is known. Value methods turn the line's quantity, unit
 * cost, VAT and the head's currency rate into money figures. The show methods feed the credit
 * note's table columns.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.stock.ProductType;
import java.math.BigDecimal;
import java.util.HashMap;

/**
 * One line of a supplier credit note (table cn_head): the quantity and home unit cost credited, taken from a credit
 * claim line, an invoice line or an order line.
 */
public class CnDetail implements BusinessObject
{
	/**
	 * Shared by every instance; it maps the class to cn_detail with nsuk as its key, and the
	 * static finders load through it.
	 */
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("cn_detail", CnDetail.class, pks);
	}

	/**
	 * Holds every column value; all accessors read and write through it, and equals, hashCode and
	 * toString delegate to it.
	 */
	private JDataRow myRow = null;

	public CnDetail()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		// New lines start at zero quantity and cost, so the value methods and CnHead.save's zero
		// check see a number. A line left untouched is dropped when its head is saved.
		setQtyInvoiced(Helper.ZERO);
		setInvoicedCost(Helper.ZERO);
	}

	public CnDetail(JDataRow dr)
	{
		myRow = dr;
	}

	public static final CnDetail findbyPK(Integer key)
	{
		return (CnDetail) thisTable.loadbyPK(key);
	}

	public static CnDetail findbyHashMap(HashMap key, String mappedstatement)
	{
		return (CnDetail) thisTable.loadbyHashMap(key, mappedstatement);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	public void revert()
	{
		myRow.revert();
	}

	public void save() throws JDataUserException
	{
		myRow.save();
	}

	/**
	 * Equality and hashing follow the row, not the cached related objects, so two wrappers of one
	 * row compare equal.
	 */
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public int hashCode()
	{
		return myRow.hashCode();
	}

	public String toString()
	{
		return myRow.toString();
	}

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final void setNsuk(int value)
	{
		myRow.setInt("nsuk", value);
	}

	public final void setNsuk(Integer value)
	{
		myRow.setInteger("nsuk", value);
	}

	public final boolean isnullNsuk()
	{
		return myRow.getColumnValue("nsuk") == null;
	}

	public final int getCnHead()
	{
		return myRow.getInt("cn_head");
	}

	public final void setCnHead(int value)
	{
		myRow.setInt("cn_head", value);
	}

	public final void setCnHead(Integer value)
	{
		myRow.setInteger("cn_head", value);
	}

	public final boolean isnullCnHead()
	{
		return myRow.getColumnValue("cn_head") == null;
	}

	public final int getPiDetail()
	{
		return myRow.getInt("pi_detail");
	}

	public final void setPiDetail(int value)
	{
		myRow.setInt("pi_detail", value);
	}

	public final void setPiDetail(Integer value)
	{
		myRow.setInteger("pi_detail", value);
	}

	public final boolean isnullPiDetail()
	{
		return myRow.getColumnValue("pi_detail") == null;
	}

	public final int getPoDetail()
	{
		return myRow.getInt("po_detail");
	}

	public final void setPoDetail(int value)
	{
		myRow.setInt("po_detail", value);
	}

	public final void setPoDetail(Integer value)
	{
		myRow.setInteger("po_detail", value);
	}

	public final boolean isnullPoDetail()
	{
		return myRow.getColumnValue("po_detail") == null;
	}

	public final int getCcDetail()
	{
		return myRow.getInt("cc_detail");
	}

	public final void setCcDetail(int value)
	{
		myRow.setInt("cc_detail", value);
	}

	public final void setCcDetail(Integer value)
	{
		myRow.setInteger("cc_detail", value);
	}

	public final boolean isnullCcDetail()
	{
		return myRow.getColumnValue("cc_detail") == null;
	}

	public final BigDecimal getQtyInvoiced()
	{
		return myRow.getBigDecimal("qty_invoiced");
	}

	public final void setQtyInvoiced(BigDecimal value)
	{
		myRow.setBigDecimal("qty_invoiced", value);
	}

	public final boolean isnullQtyInvoiced()
	{
		return myRow.getColumnValue("qty_invoiced") == null;
	}

	public final BigDecimal getInvoicedCost()
	{
		return myRow.getBigDecimal("invoiced_cost");
	}

	public final void setInvoicedCost(BigDecimal value)
	{
		myRow.setBigDecimal("invoiced_cost", value);
	}

	public final boolean isnullInvoicedCost()
	{
		return myRow.getColumnValue("invoiced_cost") == null;
	}

	public final String getProductClass()
	{
		return myRow.getString("product_class");
	}

	public final void setProductClass(String value)
	{
		myRow.setString("product_class", value);
	}

	public final boolean isnullProductClass()
	{
		return myRow.getColumnValue("product_class") == null;
	}

	public final int getProductType()
	{
		return myRow.getInt("product_type");
	}

	public final void setProductType(int value)
	{
		myRow.setInt("product_type", value);
	}

	public final void setProductType(Integer value)
	{
		myRow.setInteger("product_type", value);
	}

	public final boolean isnullProductType()
	{
		return myRow.getColumnValue("product_type") == null;
	}

	public final short getVatCode()
	{
		return myRow.getshort("vat_code");
	}

	public final void setVatCode(short value)
	{
		myRow.setshort("vat_code", value);
	}

	public final void setVatCode(Short value)
	{
		myRow.setShort("vat_code", value);
	}

	public final boolean isnullVatCode()
	{
		return myRow.getColumnValue("vat_code") == null;
	}

	public final BigDecimal getVatRate()
	{
		return myRow.getBigDecimal("vat_rate");
	}

	public final void setVatRate(BigDecimal value)
	{
		myRow.setBigDecimal("vat_rate", value);
	}

	public final boolean isnullVatRate()
	{
		return myRow.getColumnValue("vat_rate") == null;
	}

	public final BigDecimal getVatOverride()
	{
		return myRow.getBigDecimal("vat_override");
	}

	public final void setVatOverride(BigDecimal value)
	{
		myRow.setBigDecimal("vat_override", value);
	}

	public final boolean isnullVatOverride()
	{
		return myRow.getColumnValue("vat_override") == null;
	}

	public final String getNominal()
	{
		return myRow.getString("nominal");
	}

	public final void setNominal(String value)
	{
		myRow.setString("nominal", value);
	}

	public final boolean isnullNominal()
	{
		return myRow.getColumnValue("nominal") == null;
	}

	public final String getCC()
	{
		return myRow.getString("cc");
	}

	public final void setCC(String value)
	{
		myRow.setString("cc", value);
	}

	public final boolean isnullCC()
	{
		return myRow.getColumnValue("cc") == null;
	}

	/**
	 * In-memory links to related objects, filled by the object setters or by loading on demand;
	 * each is kept apart from its stored id column.
	 */
	private CnHead myHead = null;
	private CcDetail myCcDetail = null;
	private PiDetail myPiDetail = null;
	private PoDetail myPoDetail = null;

	public void setHead(CnHead head)
	{
		myHead = head;
	}

	public CnHead getHead()
	{
		// Loads only when a head id is stored; a line made by CnHead.newDetail already has its
		// head set, so no load happens for it.
		if (myHead == null && !isnullCnHead())
			myHead = CnHead.findbyPK(getCnHead());
		return myHead;
	}

	/**
	 * The credit claim line this line credits (kept in memory, it may not be saved yet).
	 */
	public final void setCcDetail(CcDetail ccd)
	{
		myCcDetail = ccd;
		// An unsaved claim line has no key yet, so only the cached object is kept and the
		// cc_detail column stays unset.
		if (ccd != null && ccd.isPersistent())
			setCcDetail(ccd.getNsuk());
	}

	/**
	 * The credit claim line of this line, or null when it credits none.
	 */
	public CcDetail returnCcDetail()
	{
		// The stored cc_detail id is used only when no object was cached, and the loaded line is
		// then kept for later calls.
		if (myCcDetail == null && !isnullCcDetail())
			myCcDetail = CcDetail.findbyPK(new Integer(getCcDetail()));
		return myCcDetail;
	}

	public final void setPiDetail(PiDetail pid)
	{
		myPiDetail = pid;
		// Like setCcDetail, the pi_detail column is written only for a saved invoice line.
		if (pid != null && pid.isPersistent())
			setPiDetail(pid.getNsuk());
		// The invoice line's order line id is copied too, so returnPoDetail can load it. The
		// PoDetail object itself is not cached here.
		if (pid != null && !pid.isnullPoDetail())
			setPoDetail(pid.getPoDetail());
	}

	public PiDetail returnPiDetail()
	{
		if (myPiDetail == null && !isnullPiDetail())
			myPiDetail = PiDetail.findbyPK(new Integer(getPiDetail()));
		return myPiDetail;
	}

	public final void setPoDetail(PoDetail pod)
	{
		myPoDetail = pod;
		if (pod != null && pod.isPersistent())
			setPoDetail(pod.getNsuk());
	}

	public PoDetail returnPoDetail()
	{
		// Loaded once from po_detail; that id may have been copied from the invoice line in
		// setPiDetail.
		if (myPoDetail == null && !isnullPoDetail())
			myPoDetail = PoDetail.findbyPK(getPoDetail());
		return myPoDetail;
	}

	private Vat lineVat()
	{
		Vat vat = new Vat();
		vat.setCod(getVatCode());
		// A missing rate counts as zero, so a line without a rate yields no VAT.
		vat.setRate(isnullVatRate() ? Helper.ZERO : getVatRate());
		return vat;
	}

	/**
	 * Quantity times home unit cost, to 2 places.
	 */
	public final BigDecimal getLineInvoicedValueBD()
	{
		// Null quantity or cost count as zero. For example, quantity 3 at cost 1.235 gives 3.705,
		// rounded half up to 3.71.
		BigDecimal qty = isnullQtyInvoiced() ? Helper.ZERO : getQtyInvoiced();
		BigDecimal cost = isnullInvoicedCost() ? Helper.ZERO : getInvoicedCost();
		return qty.multiply(cost).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * The VAT of the line: the override when one is set, else the line value at the line's rate.
	 */
	public final BigDecimal getLineInvoicedVatValueBD()
	{
		// An override is returned as stored, without rescaling or being checked against the
		// computed figure.
		if (!isnullVatOverride())
			return getVatOverride();
		BigDecimal goods = getLineInvoicedValueBD();
		// The VAT is the VAT-inclusive amount from Vat less the goods value, so it follows however
		// Vat computes inclusive amounts.
		return lineVat().vatInclusive(goods).subtract(goods).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * The home unit cost in the credit note's currency (at its rate).
	 */
	public final BigDecimal getInvoicedInDocCurrency()
	{
		BigDecimal cost = isnullInvoicedCost() ? Helper.ZERO : getInvoicedCost();
		// Without a head the rate is one and the cost is returned as is. For example, cost 2.5 at
		// a head rate of 1.1 gives 2.7500, at four places.
		BigDecimal rate = getHead() == null ? BigDecimal.ONE : getHead().getCurrencyRate();
		return cost.multiply(rate).setScale(4, BigDecimal.ROUND_HALF_UP);
	}

	public final void virtualSave() throws JDataUserException
	{
		// Marks the line as no longer new and snapshots it, so a later cancel takes the revert
		// branch and returns to this snapshot instead of deleting the line.
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final void cancel()
	{
		// A line never saved or virtually saved is simply marked deleted; an existing one gets its
		// last snapshot back.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	/* ---- shown in the credit note table (Helper.buildTM "<M>" columns) ---- */

	private ProductType productType()
	{
		// A product type that cannot be found yields null, so the show methods print an empty
		// string instead of failing.
		try
		{
			return ProductType.findbyPK(getProductType());
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
	}

	public String showPTypePLU()
	{
		ProductType pt = productType();
		return pt == null ? "" : pt.getPlu();
	}

	public String showPTypeDescription()
	{
		ProductType pt = productType();
		return pt == null ? "" : pt.getDescription();
	}

	/**
	 * The quantity of the line credited: claimed, invoiced or ordered.
	 */
	public BigDecimal showQtyOrig()
	{
		// The sources are tried in order: claim, then invoice, then order. A line linked to both a
		// claim and an order line shows the claimed quantity.
		if (returnCcDetail() != null)
			return returnCcDetail().getQty();
		if (returnPiDetail() != null)
			return returnPiDetail().getQtyInvoiced();
		if (returnPoDetail() != null)
			return returnPoDetail().getQtyOrdered();
		return Helper.ZERO;
	}

	public BigDecimal showQtyOrdered()
	{
		// Without an order line this falls back to showQtyOrig, so the column still shows the
		// claimed or invoiced quantity.
		return returnPoDetail() == null ? showQtyOrig() : returnPoDetail().getQtyOrdered();
	}

	/**
	 * The quantity of the claim line already credited.
	 */
	public BigDecimal showQtyAbsorbed()
	{
		// Zero when the line credits no claim line.
		return returnCcDetail() == null ? Helper.ZERO : returnCcDetail().getQtyAbsorbed();
	}
}
