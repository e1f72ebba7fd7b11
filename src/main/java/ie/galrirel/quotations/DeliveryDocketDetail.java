package ie.galrirel.quotations;

import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class DeliveryDocketDetail extends DBTable
{
	/**
	 * The derived price fields are kept consistent only by the setters that take AffectAll set to
	 * true. The plain setters and AffectAll false store a single field and leave the others as
	 * they were.
	 */
	private int mi_Nsuk						= 0;
	private int mi_DocumentNumber			= 0;
	private int mi_DocumentLine				= 0;
	private int mi_Location					= 0;
	private String ms_PLU	  				= "";
	private int mi_ProductType				= 0;
	private String ms_PLUDescription		= "";
	private String ms_Product 				= "";
	private String ms_ProductDescription 	= "";
	private double md_Qty					= 0;
	private double md_CostPrice				= 0;
	private double md_MasterPrice			= 0;
	private double md_PromotionPrice		= 0;
	private double md_CustomerPrice			= 0;
	private double md_Margin				= 0;
	private double md_MarkupPercent			= 0;
	private double md_SellingPrice			= 0;
	private double md_DiscPercent			= 0;
	private double md_DiscValue				= 0;
	private double md_DiscSellPrice			= 0;
	/**
	 * A value of -1 means no vat code has been set yet.
	 */
	private int mi_VatCode					= -1;
	private double md_VatRate				= 0;
	private double md_VatValue				= 0;
	private double md_SPVatInclusive		= 0;
	private int mi_SellPriceType			= 0;
    private double md_QtyDelivered  		= 0;

    
	/**
	 * Only a new, unkeyed row gets the default quantity of 1. The keyed constructor leaves all
	 * defaults to DBTable.
	 */
	public DeliveryDocketDetail()
	{
		super();
		setDefaults();
	}

	public DeliveryDocketDetail(HashMap lhm_Key) throws DCException
	{
		super(lhm_Key);
	}
	
	protected void setTableName()
	{
		tableName = "ddoc_detail";
	}
	
	private void setDefaults()
	{
		// This goes through the DBTable column setter, not md_Qty, so getQty() still returns 0
		// until setQty is called.
		setDouble("qty", 1.0);
	}

	/**********************************************************************************
		Function	:	getSellPriceType()
		Description	:	get the sell price type
	*/
	public int getSellPriceType()
	{
		return mi_SellPriceType;
	}
	
	/**********************************************************************************
		Function	:	setSellPriceType()
		Description	:	set the sellprice type
	*/
	public void setSellPriceType(int aiType)
	{
		mi_SellPriceType=aiType;
	}
	
	
	/**********************************************************************************
		Function	:	getSellingPrice()
		Description	:	returns the sell price
	*/
	public double getSellingPrice()
	{
		return md_SellingPrice;
	}
	
	
	/**********************************************************************************
		Function	:	getDisplayTotalSellPriceIncVat()
		Description	:	returns the total sell price including vat to display on product detail screen
	*/
	
	public double getDisplayTotalSellPriceIncVat()
	{
		//Get the total sell price excl vat
		BigDecimal lBD_Value = new BigDecimal(md_SellingPrice*md_Qty).
				setScale(2,BigDecimal.ROUND_HALF_UP);
		
		//calc and apply the vat
		double ld_VatRate = new BigDecimal(1+(md_VatRate/100)).setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue();
		// The scaled-down rate is rounded to 3 places before it is applied, so the result can
		// differ slightly from multiplying by the exact rate. For example, a 13.5% rate gives a
		// factor of 1.135, and 10.00 ex vat becomes 11.3500, which is 11.35 at 2 places.
		lBD_Value=new BigDecimal(lBD_Value.doubleValue()*ld_VatRate).setScale(4,BigDecimal.ROUND_HALF_UP);

		//round to 2 dp
		lBD_Value=lBD_Value.setScale(2,BigDecimal.ROUND_HALF_UP);
		
		return lBD_Value.doubleValue();		
	}

	/**********************************************************************************
		Function	:	getDisplayTotalSellPriceExVat()
		Description	:	returns the total sell price excluding vat to display on product detail screen
	*/
	
	public double getDisplayTotalSellPriceExVat()
	{
		//Get the total sell price excl vat
		BigDecimal lBD_Value = new BigDecimal(md_SellingPrice*md_Qty).
				setScale(2,BigDecimal.ROUND_HALF_UP);
		
		//round to 2 dp
		lBD_Value=lBD_Value.setScale(2,BigDecimal.ROUND_HALF_UP);
		
		return lBD_Value.doubleValue();		
	}
	
	/**********************************************************************************
		Function	:	setSellingPrice()
		Description	:	sets the sell price
	*/
	public void setSellingPrice(double SellingPrice, boolean AffectAll)
	{
		md_SellingPrice=new BigDecimal(SellingPrice).
					setScale(2,BigDecimal.ROUND_HALF_UP).
					doubleValue();
		if(AffectAll)
		{
		    // The margin is taken from the sell price after it has been rounded to 2 places, so
		    // the derived values follow the stored price and not the raw argument.
		    md_Margin = new BigDecimal(md_SellingPrice-md_CostPrice).
		    				setScale(4,BigDecimal.ROUND_HALF_UP).
		    				doubleValue();
		    // The order matters here: the markup needs the new margin, the discount needs the sell
		    // price, and each later value reads the one assigned just before it.
		    md_MarkupPercent=calculateMarkupPercentage();
		    md_DiscValue=calculateDiscount();
			md_DiscSellPrice=calculateDiscountSellPrice();
			md_VatValue=calculateVatValue();
			md_SPVatInclusive=calculateFinalSellPrice();
		}
	}

	/**********************************************************************************
		Function	:	getCostPrice()
		Description	:	gets the price cost
	*/
	public double getCostPrice()
	{
		return md_CostPrice;
	}

	/**********************************************************************************
		Function	:	setCostPrice()
		Description	:	sets the price cost
	*/
	public void setCostPrice(double CostPrice, boolean AffectAll)
	{
		// Only the cost is stored when AffectAll is false. With AffectAll true, the margin and
		// markup are recalculated against the current sell price.
		md_CostPrice=CostPrice;
		if(AffectAll)
		{
			md_Margin = new BigDecimal(md_SellingPrice-md_CostPrice).
							setScale(4,BigDecimal.ROUND_HALF_UP).
							doubleValue();
			md_MarkupPercent=calculateMarkupPercentage();
		}
	}

	/**********************************************************************************
		Function	:	getMasterPrice()
		Description	:	gets the price master
	*/
	public double getMasterPrice()
	{
		return md_MasterPrice;
	}

	/**********************************************************************************
		Function	:	setMasterPrice()
		Description	:	sets the price master
	*/
	public void setMasterPrice(double aPrice)
	{
		md_MasterPrice=aPrice;
	}
	
	/**********************************************************************************
		Function	:	getPromotionPrice()
		Description	:	gets the price promotion
	*/
	public double getPromotionPrice()
	{
		return md_PromotionPrice;
	}

	/**********************************************************************************
		Function	:	setPromotionPrice()
		Description	:	sets the price promotion
	*/
	public void setPromotionPrice(double aPrice)
	{
		md_PromotionPrice=aPrice;
	}

	/**********************************************************************************
		Function	:	getCustomerPrice()
		Description	:	gets the customer price
	*/
	public double getCustomerPrice()
	{
		return md_CustomerPrice;
	}

	/**********************************************************************************
		Function	:	setCustomerPrice()
		Description	:	sets the customer price
	*/
	public void setCustomerPrice(double aPrice)
	{
		md_CustomerPrice=aPrice;
	}
	/**********************************************************************************
		Function	:	getQty()
		Description	:	get the qty of this docket line
	*/
	public double getQty()
	{
		return md_Qty;
	}
	
	
	/**********************************************************************************
		Function	:	setQty()
		Description	:	set the qty of this docket line
	*/
	public void setQty(double Qty)
	{
		md_Qty=Qty;
	}
	
	
	/**********************************************************************************
		Function	:	getDocumentNumber()
		Description	:	get the document number for this docket line
	*/
	public int getDocumentNumber()
	{
		return mi_DocumentNumber;
	}

	
	/**********************************************************************************
		Function	:	setDocumentNumber()
		Description	:	set the document number
	*/
	public void setDocumentNumber(int value)
	{
		mi_DocumentNumber=value;
	}

	/**********************************************************************************
		Function	:	getLocation()
		Description	:	get the location number for this docket line
	*/
	public int getLocation()
	{
		return mi_Location;
	}

	
	/**********************************************************************************
		Function	:	setLocation()
		Description	:	set the location number
	*/
	public void setLocation(int Location)
	{
		mi_Location=Location;
	}

	/**********************************************************************************
		Function	:	getDocumentLine()
		Description	:	get the line number for this docket line
	*/
	public int getDocumentLine()
	{
		return mi_DocumentLine;
	}
	
	/**********************************************************************************
		Function	:	setDocumentLine()
		Description	:	set the line number
	*/
	public void setDocumentLine(int QuoteLine)
	{
		mi_DocumentLine=QuoteLine;
	}
	
	/**********************************************************************************
		Function	:	getPLU()
		Description	:	get the PLU for this docket line
	*/
	public String getPLU()
	{
		return ms_PLU;
	}
	
	/**********************************************************************************
		Function	:	setPLU()
		Description	:	set the PLU for this docket line
	*/
	public void setPLU(String PLU)
	{
		ms_PLU=PLU;
	}
	
	
	/**********************************************************************************
		Function	:	getProductType()
		Description	:	get the ProductType for this docket line
	*/
	public int getProductType()
	{
		return mi_ProductType;
	}

	/**********************************************************************************
		Function	:	setProductType()
		Description	:	set the ProductType for this docket line
	*/
	public void setProductType(int ProductType)
	{
		mi_ProductType=ProductType;
	}

	/**********************************************************************************
		Function	:	getPLUDescription()
		Description	:	get the PLU description for this docket line
	*/
	public String getPLUDescription()
	{
		return ms_PLUDescription;
	}
	

	/**********************************************************************************
		Function	:	setPLUDescription()
		Description	:	set the PLU description for this docket line
	*/

	public void setPLUDescription(String PLUDescription)
	{
		ms_PLUDescription=PLUDescription;
	}
	
	
	/**********************************************************************************
		Function	:	getProduct()
		Description	:	get the product
	*/
	public String getProduct()
	{
		return ms_Product;
	}
	public void setProduct (String as_Value)
	{
		ms_Product=as_Value;
	}
	
	
	/**********************************************************************************
		Function	:	getProductDescription()
		Description	:	get the product description
	*/
	public String getProductDescription()
	{
		return ms_ProductDescription;
	}
	
	public void setProductDescription (String as_Value)
	{
		ms_ProductDescription=as_Value;
	}

    
    public double getQuantityDelivered()
    {
        return md_QtyDelivered;
    }
    
    public void setQuantityDelivered(double value)
    {
        md_QtyDelivered=value;
    }
	/**********************************************************************************
		Function	:	getMargin()
		Description	:	returns the margin
	*/
	public double getMargin()
	{
		return md_Margin;
	}
	
	
	/**********************************************************************************
		Function	:	setMargin()
		Description	:	sets the margin
	*/
	public void setMargin(double Margin, boolean AffectAll)
	{ 
		BigDecimal lBD_Margin=new BigDecimal(Margin).setScale(4,BigDecimal.ROUND_HALF_UP);
		md_Margin=lBD_Margin.doubleValue();
		if(AffectAll)
		{
			// The markup is recalculated from the new margin and the current cost. The sell price
			// is then cost plus margin, kept to 4 places here, unlike setSellingPrice, which
			// rounds to 2.
			md_MarkupPercent=calculateMarkupPercentage();
			md_SellingPrice=calculateSellPrice();
			md_DiscValue=calculateDiscount();
			md_DiscSellPrice=calculateDiscountSellPrice();
			md_VatValue=calculateVatValue();
			md_SPVatInclusive=calculateFinalSellPrice();
		}
		lBD_Margin=null;
	}

	/**********************************************************************************
		Function	:	getMarkupPercent()
		Description	:	returns the markup percentage
	*/
	public double getMarkupPercent()
	{
		return md_MarkupPercent;
	}

	
	/**********************************************************************************
		Function	:	setMarkupPercent()
		Description	:	sets the markup percentage
	*/
	public void setMarkupPercent(double MarkupPercent, boolean AffectAll)
	{ 
		BigDecimal lBD_MarkupPercent=new BigDecimal(MarkupPercent).
			setScale(4,BigDecimal.ROUND_HALF_UP);
		md_MarkupPercent=lBD_MarkupPercent.doubleValue();
		if(AffectAll)
		{
			// Markup drives the margin here. For example, a cost of 8.00 with a 25% markup gives a
			// margin of 2.0000 and a sell price of 10.0000.
			md_Margin=calculateMargin();
			md_SellingPrice=calculateSellPrice();
			md_DiscValue=calculateDiscount();
			md_DiscSellPrice=calculateDiscountSellPrice();
			md_VatValue=calculateVatValue();
			md_SPVatInclusive=calculateFinalSellPrice();
		}
		lBD_MarkupPercent=null;
	}

	
	
	/**********************************************************************************
		Function	:	getVatCode()
		Description	:	returns the docket line vat code
	*/
	public int getVatCode()
	{
		return mi_VatCode;
	}
	
	
	/**********************************************************************************
		Function	:	setVatCode()
		Description	:	sets the docket line vat code
	*/
	public void setVatCode(int aiVatCode)
	{
		mi_VatCode=aiVatCode;
	}
	
	/**********************************************************************************
		Function	:	getVatRate()
		Description	:	returns the docket line vat rate
	*/
	public double getVatRate()
	{
		return md_VatRate;
	}
	
	
	/**********************************************************************************
		Function	:	setVatRate()
		Description	:	sets the docket line vat rate
	*/
	public void setVatRate(double VatRate)
	{
		md_VatRate=VatRate;
	}
	
	/**********************************************************************************
		Function	:	getVatValue()
		Description	:	returns the docket line vat value
	*/
	public double getVatValue()
	{
		return md_VatValue;
	}
	
	
	/**********************************************************************************
		Function	:	setVatValue()
		Description	:	sets the docket line vat value
	*/
	public void setVatValue(double ad_Value)
	{
		// The value is only stored at 4 places. The vat-inclusive price is not recalculated, so it
		// can disagree with this value until a setter with AffectAll true runs again.
		md_VatValue=new BigDecimal(ad_Value).
			setScale(4,BigDecimal.ROUND_HALF_UP).
					doubleValue();
	}
	
	/**********************************************************************************
		Function	:	getSPVatInclusive()
		Description	:	returns the docket line sell price vat inclusive
	*/
	public double getSPVatInclusive()
	{
		return md_SPVatInclusive;
	}
	
	
	/**********************************************************************************
		Function	:	setSPVatInclusive()
		Description	:	derives the sell price from a vat inclusive price and
						recalculates all dependent values
	*/
	public void setSPVatInclusive(double VatInclusive, boolean AffectAll)
	{
		BigDecimal lBD_VatInc=new BigDecimal(VatInclusive).setScale(4,BigDecimal.ROUND_HALF_UP);
		BigDecimal lBD_DiscSP=new BigDecimal(lBD_VatInc.doubleValue()/(1+md_VatRate/100)).setScale(4,BigDecimal.ROUND_HALF_UP);
		// This reverses the vat step and then the discount step to reach the undiscounted sell
		// price. For example, 12.30 inc vat at a 23% rate gives 10.0000 after vat, and with a 20%
		// discount that becomes 12.50. A 100% discount would make the divisor zero, so the
		// current sell price is kept.
		BigDecimal lBD_SP = md_DiscPercent == 100 ? new BigDecimal(md_SellingPrice) : new BigDecimal(lBD_DiscSP.doubleValue()/((100-md_DiscPercent)/100)).setScale(2,BigDecimal.ROUND_HALF_UP);
		// AffectAll is ignored here, so margin, markup, discount, vat and the vat-inclusive price
		// are always recalculated from the derived sell price.
		setSellingPrice(lBD_SP.doubleValue(), true);
	}
	
	/**********************************************************************************
		Function	:	getDiscPercent()
		Description	:	returns the docket line discount percentage
	*/
	public double getDiscPercent()
	{
		return md_DiscPercent;
	}
	
	
	/**********************************************************************************
		Function	:	setDiscPercent()
		Description	:	sets the docket line discount percentage
	*/
	public void setDiscPercent(double DiscPercent, boolean AffectAll)
	{
		BigDecimal lBD_DiscPercent=new BigDecimal(DiscPercent);
		md_DiscPercent=lBD_DiscPercent.setScale(4,BigDecimal.ROUND_HALF_UP).doubleValue();
		
		if(AffectAll)
		{
			// The sell price is left as it is, and the discount value is taken from the new
			// percentage. For example, 20% of 10.00 gives 2.0000, leaving a discounted price of
			// 8.0000.
			md_DiscValue=calculateDiscount();
			md_DiscSellPrice=calculateDiscountSellPrice();
			md_VatValue=calculateVatValue();
			md_SPVatInclusive=calculateFinalSellPrice();
		}
		
		lBD_DiscPercent=null;
	}
	
	/**********************************************************************************
		Function	:	getDiscValue()
		Description	:	returns the docket line discount value
	*/
	public double getDiscValue()
	{
		return md_DiscValue;
	}
	
	
	/**********************************************************************************
		Function	:	setDiscValue()
		Description	:	sets the docket line discount value
	*/
	public void setDiscValue(double DiscValue, boolean AffectAll)
	{
		BigDecimal lBD_DiscValue=new BigDecimal(DiscValue);
		md_DiscValue=lBD_DiscValue.setScale(4,BigDecimal.ROUND_HALF_UP).doubleValue();
		
		if(AffectAll)
		{
			// If the sell price is zero, the discount percentage is taken as 0.
			md_DiscPercent=calculateDiscountPercentage();
			md_DiscSellPrice=calculateDiscountSellPrice();
			md_VatValue=calculateVatValue();
			md_SPVatInclusive=calculateFinalSellPrice();
		}
		
		lBD_DiscValue=null;
	}

	/**********************************************************************************
		Function	:	getDiscountSellPrice()
		Description	:	returns the docket line DiscountSellPrice
	*/
	public double getDiscountSellPrice()
	{
		return md_DiscSellPrice;
	}
	
	
		/**********************************************************************************
		Function	:	setDiscountSellPrice()
		Description	:	sets the docket line DiscountSellPrice
	*/
	public void setDiscountSellPrice(double DiscountSellPrice, boolean AffectAll)
	{
		md_DiscSellPrice=new BigDecimal(DiscountSellPrice).setScale(4,BigDecimal.ROUND_HALF_UP).doubleValue();
		
		if(AffectAll)
		{
			// The discount is worked back from the sell price. For example, a sell price of 10.00
			// and a discounted price of 7.50 give a discount value of 2.5000 and a discount
			// percentage of 25.0000. A zero sell price gives a discount percentage of 0.
			md_DiscValue = new BigDecimal(md_SellingPrice-md_DiscSellPrice).setScale(4,BigDecimal.ROUND_HALF_UP).doubleValue();
			// This computes the same value as calculateDiscountPercentage, only with the division
			// written in a different order.
			md_DiscPercent = md_SellingPrice == 0 ? 0 : new BigDecimal((md_DiscValue/md_SellingPrice)*100).setScale(4,BigDecimal.ROUND_HALF_UP).doubleValue();
			md_VatValue = calculateVatValue();
			md_SPVatInclusive = calculateFinalSellPrice();
		}
	}
	
	
	
	
	/**********************************************************************************
		Function	:	calculateMarkupPercentage()
		Description	:	returns the calculated markup percentage..
	*/
	private double calculateMarkupPercentage()
	{ 
		// no markup on an item with no cost (as PriceCalculator has it)
		if (md_CostPrice == 0)
			return 0;
		//Calc MARGIN/COST*100 to 4dp
		BigDecimal lBD_Value=new BigDecimal((md_Margin/md_CostPrice)*100);
		return (lBD_Value.setScale(4,BigDecimal.ROUND_HALF_UP)).doubleValue();
	}
	
	/**********************************************************************************
		Function	:	calculateMargin()
		Description	:	returns the margin...
	*/
	private double calculateMargin()
	{ 
		//Calc MarkupPercent*costPrice/100 to 4dp
		BigDecimal lBD_Value=new BigDecimal((md_MarkupPercent*md_CostPrice)/100);
		return (lBD_Value.setScale(4,BigDecimal.ROUND_HALF_UP)).doubleValue();	
	}
	
	/**********************************************************************************
		Function	:	calculateSellPrice()
		Description	:	calculate the Sell price to 4dp
	*/
	private double calculateSellPrice()
	{
		//Calc Costprice + margin
		BigDecimal lBD_Value=new BigDecimal(md_CostPrice+md_Margin);
		return (lBD_Value.setScale(4,BigDecimal.ROUND_HALF_UP)).doubleValue();	
	}
	/**********************************************************************************
		Function	:	calculateDiscountPercentage()
		Description	:	returns the calculate discount percentage..
	*/
	private double calculateDiscountPercentage()
	{ 
		// no discount percentage on an item with no sell price
		if (md_SellingPrice == 0)
			return 0;
		//Calc DiscValue / (SellPrice/100) to 4dp
		BigDecimal lBD_Value=new BigDecimal(md_DiscValue/(md_SellingPrice/100));
		return (lBD_Value.setScale(4,BigDecimal.ROUND_HALF_UP)).doubleValue();
	}

	/**********************************************************************************
		Function	:	calculateDiscount()
		Description	:	returns the calculate discount value..
	*/
	private double calculateDiscount()
	{ 
		//Calc SellPrice * (DiscPercent/100) to 4dp
		BigDecimal lBD_Value=new BigDecimal(md_SellingPrice*(md_DiscPercent/100));
		return (lBD_Value.setScale(4,BigDecimal.ROUND_HALF_UP)).doubleValue();
	}

	/**********************************************************************************
		Function	:	calculateDiscountSellPrice()
		Description	:	calculates the Discount sellprice to 4dp
	*/
	private double calculateDiscountSellPrice()
	{
		//Calc SellPrice - DiscValue
		BigDecimal lBD_Value=new BigDecimal(md_SellingPrice-md_DiscValue);
		return (lBD_Value.setScale(4,BigDecimal.ROUND_HALF_UP)).doubleValue();	
	}

	/**********************************************************************************
		Function	:	calculateVatValue()
		Description	:	calculate the Vat Value to 4dp
	*/
	private double calculateVatValue()
	{
		//Calc (vatRate/100) * DiscSellPrice
		BigDecimal lBD_Value=new BigDecimal((md_VatRate/100)*md_DiscSellPrice);
		return (lBD_Value.setScale(4,BigDecimal.ROUND_HALF_UP)).doubleValue();	
	}
	/**********************************************************************************
		Function	:	calculateFinalSellPrice()
		Description	:	calculates the final sell price to 4dp
	*/
	private double calculateFinalSellPrice()
	{
		//Calc DiscSellprice + Vatvalue
		BigDecimal lBD_Value=new BigDecimal(md_DiscSellPrice+md_VatValue);
		return (lBD_Value.setScale(4,BigDecimal.ROUND_HALF_UP)).doubleValue();	
	}
	
	
	/**********************************************************************************
	* 	Function:		LoadPricingItemStruct();
   	*	Description:	Load up List of product details for this delivery_docket number
   								
	*************************************************************************************/
	public List LoadPricingItemStruct(int DeliveryDocketNumber, int Location) throws SQLException
	{

		String ls_SQL	= "";
		// Location and docket number are joined straight into the SQL text, so only int values can
		// reach this query. Product b is joined only through product_type, and a row is returned
		// only if its vcode matches a vat row.
		ls_SQL = "Select dd.*, c.rate as vatRate, a.descr as PLUDesc " +
					" from product_type a, product b, vat c, ddoc_detail dd " +
						"where a.nsuk = dd.product_type and dd.location = " + Location + 
						" and dd.delivery_docket = " + DeliveryDocketNumber +
						" and a.product  = b.nsuk  " +
						"and dd.vcode = c.cod ";

		System.out.println("SQL = " + ls_SQL);
		
		List obj_Vector = new Vector();
		Statement obj_ST = null;
        ResultSet rsSODetailList;
		
		try
		{
				 Connection conn = ConnectDB.getConnection();
				 obj_ST=conn.createStatement();

				 obj_ST.executeQuery(ls_SQL);
				 rsSODetailList=obj_ST.getResultSet();

			 	while(rsSODetailList.next())
				{
					PricingItemStruct obj_QDetailList = new PricingItemStruct();
					// Each row becomes a PricingItemStruct rather than a DeliveryDocketDetail.
					// Cost, quantity, vat rate and discount are set first, without recalculation,
					// so that the final setSellingPrice call with AffectAll true derives every
					// dependent value from the loaded inputs.
					BigDecimal lBD_Value = new BigDecimal(rsSODetailList.getDouble("unit_cost"));
					obj_QDetailList.setCostPrice(lBD_Value.doubleValue(),false);
	                obj_QDetailList.setQty(rsSODetailList.getDouble("qty"));
	                obj_QDetailList.setDocumentNumber(rsSODetailList.getInt("delivery_docket"));
	                // The maximum quantity is read only when the line has a parent order detail.
	                // Otherwise it is set to 0.
	                obj_QDetailList.setParentDocumentNumber(rsSODetailList.getInt("order_detail")); // > 0 when the parent is an order detail, then the maximum qty applies
	                obj_QDetailList.setLocation(rsSODetailList.getInt("location"));
	                obj_QDetailList.setDocumentLine(rsSODetailList.getInt("lin"));
	                if (obj_QDetailList.getParentDocumentNumber()>0)
	                	obj_QDetailList.setMaximumQty(rsSODetailList.getInt("max_qty"));
	                else
	                	obj_QDetailList.setMaximumQty(0);
					// A null product leaves the PLU unset instead of failing on trim().
					if(rsSODetailList.getObject("product")!=null)
					{
						obj_QDetailList.setPLU(rsSODetailList.getString("product").trim());
					}
	                obj_QDetailList.setProductType(rsSODetailList.getInt("product_type"));
	                // A null description would throw NullPointerException here, which is not
	                // caught as SQLException.
	                obj_QDetailList.setPLUDescription(rsSODetailList.getString("PLUDesc").trim());
					obj_QDetailList.setVatCode(rsSODetailList.getInt("vcode"));
					lBD_Value= new BigDecimal(rsSODetailList.getDouble("vatRate"));
					obj_QDetailList.setVatRate(lBD_Value.doubleValue());
					lBD_Value = new BigDecimal(rsSODetailList.getDouble("discount"));
					obj_QDetailList.setDiscPercent(lBD_Value.doubleValue(),false);
					lBD_Value=new BigDecimal(rsSODetailList.getDouble("unit_sell"));
					// This must come last, because the recalculation it triggers reads the cost,
					// discount and vat rate already set on the struct.
					obj_QDetailList.setSellingPrice(lBD_Value.doubleValue(),true);
               	    obj_Vector.add(obj_QDetailList);
					lBD_Value=null;
					obj_QDetailList=null;
				}
		}
		catch(SQLException e)
		{
				throw e;
		}
		finally
		{
			if (obj_ST != null)
				obj_ST.close();
		}
		rsSODetailList=null;
		obj_ST=null;
		// When no rows match, an empty list is returned rather than null.
		return obj_Vector;
	}	
	
}
