/*
 * Holds one plant status history line as plain properties, filled through its setters, such as the
 * item, its contract, customer, site, out and in dates and rates. The class extends PlantDesc and
 * also keeps a separate PlantDesc reference, given only through the second constructor.
 * getStatusDesc turns the numeric status into its display text.
 */
package ie.torletec.hire.equipment.beans;

import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.PlantStatus;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One line of the plant status history: where an item (or a quantity of a non-specific item) is, with its contract, site, dates and rates.
 */
public class PlantStatusHistoryBean extends PlantDesc
{
	/**
	 * The object fields start as null and the int fields as 0 until a setter is called, so 0 can
	 * stand for "not set" in contractNo, siteCode, line and the delivery and return numbers.
	 */
	private String assetRegDesc;
	private String plantCode;
	private String singlesCode;
	private String plantDesc;
	private String deptName;
	private String deptGroupName;
	private String type;
	private String serialNo;
	/**
	 * Numeric status code; getStatusDesc converts it to text, and setStatus accepts any int
	 * without a check.
	 */
	private int status;
	private String depot;
	private int contractNo;
	/**
	 * For a non-specific item this is the quantity at the location; a plain int, so it can be
	 * negative or 0.
	 */
	private int qty;
	private String customerCode;
	private String customerName;
	private int siteCode;
	private String siteName;
	/**
	 * Either date can be null, for example when the item has not yet come back.
	 */
	private Date dateOut;
	private Date dateIn;
	/**
	 * Money values are BigDecimal and may be null when not set.
	 */
	private BigDecimal weeklyRate;
	private BigDecimal invoiced;
	private int line;
	private int deliveryNo;
	private int deliveryRef;
	private int returnNo;
	private int returnRef;

	public String getAssetRegDesc()
	{
		return assetRegDesc;
	}

	public void setAssetRegDesc(String assetRegDesc)
	{
		this.assetRegDesc = assetRegDesc;
	}

	public String getPlantCode()
	{
		return plantCode;
	}

	public void setPlantCode(String plantCode)
	{
		this.plantCode = plantCode;
	}

	public String getSinglesCode()
	{
		return singlesCode;
	}

	public void setSinglesCode(String singlesCode)
	{
		this.singlesCode = singlesCode;
	}

	public String getPlantDesc()
	{
		return plantDesc;
	}

	public void setPlantDesc(String plantDesc)
	{
		this.plantDesc = plantDesc;
	}

	public String getDeptName()
	{
		return deptName;
	}

	public void setDeptName(String deptName)
	{
		this.deptName = deptName;
	}

	public String getDeptGroupName()
	{
		return deptGroupName;
	}

	public void setDeptGroupName(String deptGroupName)
	{
		this.deptGroupName = deptGroupName;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getSerialNo()
	{
		return serialNo;
	}

	public void setSerialNo(String serialNo)
	{
		this.serialNo = serialNo;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getDepot()
	{
		return depot;
	}

	public void setDepot(String depot)
	{
		this.depot = depot;
	}

	public int getContractNo()
	{
		return contractNo;
	}

	public void setContractNo(int contractNo)
	{
		this.contractNo = contractNo;
	}

	public int getQty()
	{
		return qty;
	}

	public void setQty(int qty)
	{
		this.qty = qty;
	}

	public String getCustomerCode()
	{
		return customerCode;
	}

	public void setCustomerCode(String customerCode)
	{
		this.customerCode = customerCode;
	}

	public String getCustomerName()
	{
		return customerName;
	}

	public void setCustomerName(String customerName)
	{
		this.customerName = customerName;
	}

	public int getSiteCode()
	{
		return siteCode;
	}

	public void setSiteCode(int siteCode)
	{
		this.siteCode = siteCode;
	}

	public String getSiteName()
	{
		return siteName;
	}

	public void setSiteName(String siteName)
	{
		this.siteName = siteName;
	}

	public Date getDateOut()
	{
		return dateOut;
	}

	public void setDateOut(Date dateOut)
	{
		this.dateOut = dateOut;
	}

	public Date getDateIn()
	{
		return dateIn;
	}

	public void setDateIn(Date dateIn)
	{
		this.dateIn = dateIn;
	}

	public BigDecimal getWeeklyRate()
	{
		return weeklyRate;
	}

	public void setWeeklyRate(BigDecimal weeklyRate)
	{
		this.weeklyRate = weeklyRate;
	}

	public BigDecimal getInvoiced()
	{
		return invoiced;
	}

	public void setInvoiced(BigDecimal invoiced)
	{
		this.invoiced = invoiced;
	}

	public int getLine()
	{
		return line;
	}

	public void setLine(int line)
	{
		this.line = line;
	}

	public int getDeliveryNo()
	{
		return deliveryNo;
	}

	public void setDeliveryNo(int deliveryNo)
	{
		this.deliveryNo = deliveryNo;
	}

	public int getDeliveryRef()
	{
		return deliveryRef;
	}

	public void setDeliveryRef(int deliveryRef)
	{
		this.deliveryRef = deliveryRef;
	}

	public int getReturnNo()
	{
		return returnNo;
	}

	public void setReturnNo(int returnNo)
	{
		this.returnNo = returnNo;
	}

	public int getReturnRef()
	{
		return returnRef;
	}

	public void setReturnRef(int returnRef)
	{
		this.returnRef = returnRef;
	}

	/** The equipment type the line is for (may be null). */
	private PlantDesc pdesc;

	/**
	 * Leaves pdesc null; getPdesc then returns null.
	 */
	public PlantStatusHistoryBean()
	{
		super();
	}

	/**
	 * The reference is kept as given, not copied, and is separate from the PlantDesc state this
	 * bean inherits.
	 */
	public PlantStatusHistoryBean(PlantDesc pdesc)
	{
		super();
		this.pdesc = pdesc;
	}

	public PlantDesc getPdesc()
	{
		return pdesc;
	}

	/** The status as text, e.g. "On Hire". */
	public String getStatusDesc()
	{
		// The status is narrowed to short before the lookup, so only values in the short range map
		// as stored, and the result is trimmed of padding.
		return PlantStatus.getStatusString((short) status).trim();
	}
}
