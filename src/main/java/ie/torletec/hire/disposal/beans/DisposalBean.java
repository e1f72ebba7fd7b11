/*
 * Holds one disposal row with its money totals for display (cost, depreciation, written-down
 * value, proceeds and profit or loss), plus the purchase date, serial, description and disposal
 * type text that DisposalEnquiry sets after construction.
 */
package ie.torletec.hire.disposal.beans;

import ie.torletec.hire.Disposals;

import java.math.BigDecimal;
import java.util.Date;

public class DisposalBean extends Disposals
{
	private Disposals disposal;
	private BigDecimal cost = BigDecimal.ZERO;
	private BigDecimal depn = BigDecimal.ZERO;
	private BigDecimal wdv = BigDecimal.ZERO;
	private BigDecimal proceeds = BigDecimal.ZERO;
	private BigDecimal pod = BigDecimal.ZERO;
	private String description;
	private Date purchased;
	private String serial;
	private String disposalTypeDescription;
	private int qty;
	
	/**
	 * Leaves every money total at zero and the other fields null.
	 */
	public DisposalBean()
	{
		super();
	}
	
	/**
	 * Each total is a unit value times the row quantity, rounded to two places half up, with wdv =
	 * cost - depn and pod = proceeds - wdv; for example, qty 3, unit cost 10.505, unit depn 4.2
	 * and unit sell 8 give cost 31.52, depn 12.60, wdv 18.92, proceeds 24.00 and pod 5.08.
	 */
	public DisposalBean(Disposals disposal)
	{
		super(disposal.getRow());
		this.disposal = disposal;
		// The quantity is read back through this object after the superclass is built from the
		// disposal's row, so all the totals use that value.
		qty = getQty();
		cost = this.disposal.getUnitCost().multiply(BigDecimal.valueOf(qty)).setScale(2, BigDecimal.ROUND_HALF_UP);
		depn = this.disposal.getUnitDepn().multiply(BigDecimal.valueOf(qty)).setScale(2, BigDecimal.ROUND_HALF_UP);
		wdv = cost.subtract(depn);
		proceeds = this.getUnitSell().multiply(BigDecimal.valueOf(qty)).setScale(2, BigDecimal.ROUND_HALF_UP);
		pod = proceeds.subtract(wdv);
	}
	
	public BigDecimal getCost()
	{
		return cost;
	}
	public void setCost(BigDecimal cost)
	{
		this.cost = cost;
	}
	public BigDecimal getDepn()
	{
		return depn;
	}
	public void setDepn(BigDecimal depn)
	{
		this.depn = depn;
	}
	public BigDecimal getWdv()
	{
		return wdv;
	}
	public void setWdv(BigDecimal wdv)
	{
		this.wdv = wdv;
	}
	public BigDecimal getProceeds()
	{
		return proceeds;
	}
	public void setProceeds(BigDecimal proceeds)
	{
		this.proceeds = proceeds;
	}
	
	public BigDecimal getPod()
	{
		return pod;
	}
	public void setPod(BigDecimal pod)
	{
		this.pod = pod;
	}

	public Date getPurchased()
	{
		return purchased;
	}

	public void setPurchased(Date purchased)
	{
		this.purchased = purchased;
	}

	/**
	 * @return the serial
	 */
	public String getSerial()
	{
		return serial;
	}

	/**
	 * @param serial the serial to set
	 */
	public void setSerial(String serial)
	{
		this.serial = serial;
	}

	/**
	 * @return the disposalTypeDescription
	 */
	public String getDisposalTypeDescription()
	{
		return disposalTypeDescription;
	}

	/**
	 * @param disposalTypeDescription the disposalTypeDescription to set
	 */
	public void setDisposalTypeDescription(String disposalTypeDescription)
	{
		this.disposalTypeDescription = disposalTypeDescription;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
	

}
