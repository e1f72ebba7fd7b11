package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.Period;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * One line of a purchase invoice (table pi_detail): the quantity and unit cost invoiced against a purchase order line.
 * invoiced_cost is the home currency unit cost; adj_invoiced_cost is that cost with its share of any apportioned
 * (class "A", e.g. carriage) lines; allocated_cost is the line value that apportioning moved onto or off the line.
 */
public class PiDetail implements BusinessObject
{
	/**
	 * Shared by every PiDetail; it is built once, in the static block below.
	 */
	private static EntityTable thisTable = null;

	private static final String MS_SELECT_CNDS = "cn_detail.SELECT_BY_PI_DETAIL";
	private static final String MS_INSERT_REASON = "pid_reasons.INSERT";
	private static final String MS_COUNT_REASON = "pid_reasons.COUNT_ACTIVE_REASON";

	/**
	 * The statements are registered once, when the class loads, under the names that
	 * getRegisteredMS looks up later.
	 */
	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("pi_detail", PiDetail.class, pks);
		// Ordering by nsuk lists the credit note lines in the order they were entered.
		MappedStatement.registerMS(MS_SELECT_CNDS, "select * from cn_detail where pi_detail = :pi_detail order by nsuk");
		// Every reason is inserted as active. The count below looks only at active rows, so an
		// inactive reason with the same text can be recorded again.
		MappedStatement.registerMS(MS_INSERT_REASON, "insert into pid_reasons (pi_detail, reason, active, date_entered) values (:pi_detail, :reason, 1, :date_entered)");
		MappedStatement.registerMS(MS_COUNT_REASON, "select count(*) from pid_reasons where pi_detail = :pi_detail and reason = :reason and active = 1");
	}

	private JDataRow myRow = null;

	/**
	 * A new line starts in creation with zero amounts and apportion false. The cost arithmetic
	 * below can then run on it without any null checks.
	 */
	public PiDetail()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		setQtyInvoiced(Helper.ZERO);
		setInvoicedCost(Helper.ZERO);
		setAdjInvoicedCost(Helper.ZERO);
		setExpectedCost(Helper.ZERO);
		setAllocatedCost(Helper.ZERO);
		setApportion(Boolean.FALSE);
	}

	/**
	 * This wraps a row that already exists and does not mark it as in creation.
	 */
	public PiDetail(JDataRow dr)
	{
		myRow = dr;
	}

	public static final PiDetail findbyPK(Integer key)
	{
		return (PiDetail) thisTable.loadbyPK(key);
	}

	public static PiDetail findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PiDetail) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final int getPiHead()
	{
		return myRow.getInt("pi_head");
	}

	public final void setPiHead(int value)
	{
		myRow.setInt("pi_head", value);
	}

	public final void setPiHead(Integer value)
	{
		myRow.setInteger("pi_head", value);
	}

	public final boolean isnullPiHead()
	{
		return myRow.getColumnValue("pi_head") == null;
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

	public final BigDecimal getAdjInvoicedCost()
	{
		return myRow.getBigDecimal("adj_invoiced_cost");
	}

	public final void setAdjInvoicedCost(BigDecimal value)
	{
		myRow.setBigDecimal("adj_invoiced_cost", value);
	}

	public final boolean isnullAdjInvoicedCost()
	{
		return myRow.getColumnValue("adj_invoiced_cost") == null;
	}

	public final BigDecimal getExpectedCost()
	{
		return myRow.getBigDecimal("expected_cost");
	}

	public final void setExpectedCost(BigDecimal value)
	{
		myRow.setBigDecimal("expected_cost", value);
	}

	public final boolean isnullExpectedCost()
	{
		return myRow.getColumnValue("expected_cost") == null;
	}

	public final BigDecimal getAllocatedCost()
	{
		return myRow.getBigDecimal("allocated_cost");
	}

	public final void setAllocatedCost(BigDecimal value)
	{
		myRow.setBigDecimal("allocated_cost", value);
	}

	public final boolean isnullAllocatedCost()
	{
		return myRow.getColumnValue("allocated_cost") == null;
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

	/**
	 * The line's nominal; when none is stored, its order line's (the account the invoice posts to).
	 */
	public final String getNominal()
	{
		// With no nominal of its own, the line may load its order line from the database.
		if (isnullNominal() && returnPoDetail() != null)
			return returnPoDetail().getNominal();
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

	/**
	 * The line's cost centre; when none is stored, its order line's (the order's depot's).
	 */
	public final String getCC()
	{
		if (isnullCC() && returnPoDetail() != null)
			return returnPoDetail().getCC();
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

	private PiHead myHead = null;
	private PoDetail myPoDetail = null;
	private Money expectedCostForeign = null;

	public final void setApportion(Boolean value)
	{
		myRow.setBoolean("apportion", value);
	}

	/**
	 * Whether this (class "A") line is to be spread over the other lines of the invoice.
	 */
	public final Boolean getApportion()
	{
		// A null apportion column reads as false.
		return Boolean.valueOf(myRow.getColumnValue("apportion") != null && myRow.getBoolean("apportion"));
	}

	/**
	 * pod must not be null. Its key is copied only once it is saved; until then the line holds it
	 * in the cache only.
	 */
	public final void setPoDetail(PoDetail pod)
	{
		cachePoDetail(pod);
		if (pod.isPersistent())
			setPoDetail(pod.getNsuk());
	}

	public void setHead(PiHead head)
	{
		myHead = head;
	}

	public PiHead getHead()
	{
		// The head is loaded once and kept. setHead replaces it, even when the result differs from
		// pi_head.
		if (myHead == null && !isnullPiHead())
			myHead = PiHead.findbyPK(getPiHead());
		return myHead;
	}

	/**
	 * Keeps the order line in memory (it may not be saved yet).
	 */
	public void cachePoDetail(PoDetail pod)
	{
		myPoDetail = pod;
	}

	/**
	 * The order line of this invoice line: the cached one, else the one stored; null when none.
	 */
	public PoDetail returnPoDetail()
	{
		// A cached order line takes precedence over the stored po_detail key.
		if (myPoDetail == null && !isnullPoDetail())
			myPoDetail = PoDetail.findbyPK(getPoDetail());
		return myPoDetail;
	}

	/**
	 * The order number of the line's purchase order (null for a line without one).
	 */
	public Integer getPoNumber()
	{
		PoDetail pod = returnPoDetail();
		if (pod == null || pod.getMyHead() == null)
			return null;
		return new Integer(pod.getMyHead().getOrderNo());
	}

	public final Money getExpectedCostForeign()
	{
		return expectedCostForeign;
	}

	/**
	 * The order's expected unit cost, with its currency; also sets the home expected cost.
	 */
	public final void setExpectedCostForeign(Money cost)
	{
		expectedCostForeign = cost;
		// A null cost clears the home expected cost to zero.
		setExpectedCost(cost == null ? Helper.ZERO : cost.getBaseValue());
	}

	/**
	 * Sets the invoiced quantity on this line and on its order line's actual figures.
	 */
	public final void setQtyInvoicedPOD(BigDecimal qty)
	{
		setQtyInvoiced(qty == null ? Helper.ZERO : qty);
	}

	/**
	 * Sets the home unit cost invoiced; the adjusted cost follows it until apportioning.
	 */
	public final void setInvoicedCostPOD(BigDecimal cost)
	{
		setInvoicedCost(cost);
		// The adjusted cost is reset to the plain cost, but allocated_cost is left as it was. A
		// share that was already apportioned is therefore no longer in adj_invoiced_cost until
		// apportioning runs again.
		setAdjInvoicedCost(cost);
	}

	/**
	 * Takes the VAT code and rate of the invoice line from the VAT record.
	 */
	public final void setVatCodePOD(Vat vat)
	{
		setVatCode(vat.getCod());
		setVatRate(vat.getRate());
	}

	private Vat lineVat()
	{
		Vat vat = new Vat();
		vat.setCod(getVatCode());
		// A line with no rate is treated as rate zero, so it carries no VAT.
		vat.setRate(isnullVatRate() ? Helper.ZERO : getVatRate());
		return vat;
	}

	/**
	 * Quantity times home unit cost, to 2 places.
	 */
	public final BigDecimal getLineInvoicedValueBD()
	{
		BigDecimal qty = isnullQtyInvoiced() ? Helper.ZERO : getQtyInvoiced();
		BigDecimal cost = isnullInvoicedCost() ? Helper.ZERO : getInvoicedCost();
		// For example, qty 3 at 1.3333 gives 3.9999, which rounds to 4.00.
		return qty.multiply(cost).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	public final Money getLineInvoicedValue()
	{
		Money value = new Money(getLineInvoicedValueBD());
		value.setVat(lineVat());
		return value;
	}

	/**
	 * The VAT of the line: the override when one is set, else the line value at the line's rate.
	 */
	public final BigDecimal getLineInvoicedVatValueBD()
	{
		if (!isnullVatOverride())
			return getVatOverride();
		BigDecimal goods = getLineInvoicedValueBD();
		// The VAT is the VAT-inclusive amount less the goods value, rounded to 2 places.
		return lineVat().vatInclusive(goods).subtract(goods).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * The home unit cost in the invoice's currency (at the invoice's rate).
	 */
	public final BigDecimal getInvoicedInDocCurrency()
	{
		BigDecimal cost = isnullInvoicedCost() ? Helper.ZERO : getInvoicedCost();
		// A line with no head uses rate 1. For example, a cost of 10.00 at rate 1.2 gives 12.0000.
		BigDecimal rate = getHead() == null ? BigDecimal.ONE : getHead().getCurrencyRate();
		return cost.multiply(rate).setScale(4, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Spreads this line's value over the other (non apportioned) lines of the invoice in proportion
	 * to their value: each of them gets its share added to its allocated cost and adjusted unit
	 * cost, this line takes the whole value off, so the allocated costs of the invoice sum to zero.
	 */
	public void apportion()
	{
		PiHead head = getHead();
		if (head == null)
			throw new JDataRuntimeException("Cannot apportion a line without its invoice");
		BigDecimal value = getLineInvoicedValueBD();
		// the goods value the line is spread over: every line but the apportioned (class "A") ones
		BigDecimal total = Helper.ZERO;
		// Deleted lines are left out of this total, and so are all class "A" lines, including this
		// one when it is of class "A".
		for (Iterator it = head.listDetails().iterator(); it.hasNext();)
		{
			PiDetail pid = (PiDetail) it.next();
			if (!"A".equals(pid.getProductClass()) && !pid.isDeleted())
				total = total.add(pid.getLineInvoicedValueBD());
		}
		// When there are no goods to spread over, or this line has no value, nothing changes,
		// including this line's allocated cost.
		if (total.compareTo(Helper.ZERO) == 0 || value.compareTo(Helper.ZERO) == 0)
			return;
		BigDecimal spread = Helper.ZERO;
		PiDetail last = null;
		for (Iterator it = head.listDetails().iterator(); it.hasNext();)
		{
			PiDetail pid = (PiDetail) it.next();
			if (pid == this || "A".equals(pid.getProductClass()) || pid.isDeleted())
				continue;
			// For example, 10.00 over lines of 30.00 and 70.00 gives shares of 3.00 and 7.00. Over
			// three lines of 1.00 each, every share is 3.33, which totals 9.99.
			BigDecimal share = pid.getLineInvoicedValueBD().multiply(value).divide(total, 2, BigDecimal.ROUND_HALF_UP);
			pid.addAllocatedCost(share);
			spread = spread.add(share);
			last = pid;
		}
		// rounding left over goes to the last line, so the whole value is spread
		if (last != null && spread.compareTo(value) != 0)
			last.addAllocatedCost(value.subtract(spread));
		// Each call spreads the value again. Calling apportion twice doubles every share and
		// doubles this line's deduction.
		setAllocatedCost(getAllocatedCost().subtract(value));
	}

	private void addAllocatedCost(BigDecimal share)
	{
		setAllocatedCost(getAllocatedCost().add(share));
		BigDecimal qty = getQtyInvoiced();
		// With zero quantity the allocated cost is still recorded, but the unit cost is left alone
		// so there is no division by zero. For example, cost 2.0000 with 3.00 allocated over qty 4
		// gives 2.7500.
		if (qty.compareTo(Helper.ZERO) != 0)
			setAdjInvoicedCost(getInvoicedCost().add(getAllocatedCost().divide(qty, 4, BigDecimal.ROUND_HALF_UP)));
	}

	/**
	 * Puts the adjusted invoiced cost on the order line as its actual unit cost.
	 */
	public void setCosts()
	{
		// A line without an order line has no actual cost to set.
		PoDetail pod = returnPoDetail();
		if (pod == null)
			return;
		pod.setUnitcostAct(getAdjInvoicedCost());
		try
		{
			pod.save();
		}
		catch (JDataUserException e)
		{
			// The checked save error is rethrown unchecked, so callers need not declare it.
			throw new JDataRuntimeException("Error saving the order line costs", e);
		}
	}

	/**
	 * Marks the goods inward lines of the order line as invoiced by this line: the invoiced
	 * quantity is spread over them (up to what each received), each takes the adjusted unit cost
	 * and, when first costed, the stock period.
	 */
	public void updateGoodsInwards(Period period)
	{
		PoDetail pod = returnPoDetail();
		// An unsaved order line has no goods inward rows to load.
		if (pod == null || !pod.isPersistent())
			return;
		BigDecimal remaining = getQtyInvoiced();
		try
		{
			for (Iterator it = pod.listGiDetails().iterator(); it.hasNext();)
			{
				GiDetail gid = (GiDetail) it.next();
				BigDecimal invoiced = gid.getQtyInvoiced() == null ? Helper.ZERO : gid.getQtyInvoiced();
				// Rows already linked to this line are re-costed every time but take no further
				// quantity.
				boolean ours = !gid.isnullPiDetail() && gid.getPiDetail() == getNsuk();
				// For example, invoicing 10 against rows that received 6 (0 invoiced) and 8 (2
				// invoiced) takes 6 from the first row, then 4 of the 6 free on the second.
				if (remaining.compareTo(Helper.ZERO) > 0 && !ours)
				{
					BigDecimal free = gid.getQtyReceived().subtract(invoiced);
					if (free.compareTo(Helper.ZERO) <= 0)
						continue;
					BigDecimal take = free.min(remaining);
					gid.setQtyInvoiced(invoiced.add(take));
					remaining = remaining.subtract(take);
				}
				else if (!ours)
					continue;
				gid.setPiDetail(getNsuk());
				gid.setUnitNetCost(getAdjInvoicedCost());
				// The stock period is set only at the first costing. Later passes keep the period
				// already stored.
				if (gid.isnullStockPeriod())
					gid.setStockPeriod_(period);
				gid.save();
			}
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Error updating the goods inward lines", e);
		}
	}

	/**
	 * The credit note lines raised against this invoice line.
	 */
	public List listCnds()
	{
		// An unsaved line has no nsuk to query by, so the list is empty.
		if (!isPersistent())
			return new Vector();
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_CNDS);
		ms.setInt("pi_detail", getNsuk());
		return CnDetail.getET().buildListFromPS(ms.getPS());
	}

	/**
	 * Records why the line cannot be passed for payment: a unit cost above the order's expected
	 * cost, or more invoiced than received. Each active reason is recorded once; an invoice with
	 * active reasons is not passed (PiHead.invoicePassed).
	 */
	public void generateUnpassedReasons()
	{
		// Only saved class "P" lines that have an order line are checked.
		if (!isPersistent() || returnPoDetail() == null || !"P".equals(getProductClass()))
			return;
		PoDetail pod = returnPoDetail();
		// The costs are compared at full scale, but the text shows 2 places. A cost of 1.2345
		// against 1.2340 is therefore recorded, although both read 1.23.
		if (getInvoicedCost().compareTo(getExpectedCost()) > 0)
			addReason("Unit cost " + getInvoicedCost().setScale(2, BigDecimal.ROUND_HALF_UP) + " above the order cost "
				+ getExpectedCost().setScale(2, BigDecimal.ROUND_HALF_UP));
		// These are the order line's totals, which count every invoice against it and not only
		// this line.
		if (pod.getQtyInvoiced().compareTo(pod.getQtyReceived()) > 0)
			addReason("Invoiced quantity " + pod.getQtyInvoiced() + " above the quantity received " + pod.getQtyReceived());
	}

	private void addReason(String reason)
	{
		// The full text is the duplicate key. A text with different figures counts as a new
		// reason, and the earlier one stays active.
		MappedStatement count = MappedStatement.getRegisteredMS(MS_COUNT_REASON);
		count.setInt("pi_detail", getNsuk());
		count.setString("reason", reason);
		java.sql.ResultSet rs = Helper.executeQuery(count);
		try
		{
			// count(*) always returns one row.
			rs.next();
			if (rs.getInt(1) > 0)
				return;
		}
		catch (java.sql.SQLException e)
		{
			throw new JDataRuntimeException("Error reading the unpassed reasons", e);
		}
		finally
		{
			// This runs on the early return too, so the result set and statement are always
			// released.
			Helper.killResultSet(rs);
			count.finish();
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_INSERT_REASON);
		ms.setInt("pi_detail", getNsuk());
		ms.setString("reason", reason);
		// The date is the system's operating date.
		ms.setObject("date_entered", SystemInfo.getOperatingDate(), java.sql.Types.DATE);
		Helper.executeUpdate(ms);
	}

	/**
	 * Nothing is written to the database. The line stops being in creation, and a later cancel
	 * reverts it to this snapshot instead of dropping it.
	 */
	public final void virtualSave() throws JDataUserException
	{
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final void cancel()
	{
		// A line that was never saved is dropped; any other line goes back to its last snapshot.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	/* ---- shown in the invoice table (Helper.buildTM "<M>" columns) ---- */

	private ProductType productType()
	{
		try
		{
			return ProductType.findbyPK(getProductType());
		}
		catch (JDataNotFoundException e)
		{
			// An unknown product type gives null, which the show methods display as "".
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
		PoDetail pod = returnPoDetail();
		// The order line's description is preferred over the product type's.
		if (pod != null)
			return pod.getDescription();
		ProductType pt = productType();
		return pt == null ? "" : pt.getDescription();
	}

	public String showPTSupplierRef()
	{
		PoDetail pod = returnPoDetail();
		return pod == null ? "" : pod.getSupplierRef();
	}

	public BigDecimal showQtyOrdered()
	{
		PoDetail pod = returnPoDetail();
		return pod == null ? Helper.ZERO : pod.getQtyOrdered();
	}

	public BigDecimal showQtyReceived()
	{
		PoDetail pod = returnPoDetail();
		return pod == null ? Helper.ZERO : pod.getQtyReceived();
	}

	public Boolean showCompleted()
	{
		PoDetail pod = returnPoDetail();
		return Boolean.valueOf(pod != null && pod.isComplete());
	}

	/**
	 * What was invoiced on the order line before this line.
	 */
	public BigDecimal showQtyAlreadyInvoiced()
	{
		PoDetail pod = returnPoDetail();
		if (pod == null)
			return Helper.ZERO;
		BigDecimal before = pod.getQtyInvoiced();
		// The line's own stored quantity is taken off. For example, 10 invoiced on the order line
		// with 4 of them from this line shows 6.
		if (isPersistent() && myRow.getOrigBigDecimal("qty_invoiced") != null)
			before = before.subtract(myRow.getOrigBigDecimal("qty_invoiced"));
		return before;
	}
}
