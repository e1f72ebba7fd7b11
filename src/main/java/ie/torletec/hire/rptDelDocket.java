package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.hire.CustSite;

import java.math.BigDecimal;
import java.util.HashMap;

public class rptDelDocket extends DCSReportJfree8
{
	private DCSTableModel transTable;
		

	/**
     * Constructor that uses the actual database details to generate the report
     * @param contract the contract number
     * @param location the contract location
    */
   	public rptDelDocket(int contract, short location)
   	{
   		/*
   		 * Print report as not internal
   		 */
   		setInternal(false);
   		// The XML layout depends on the system setting: with rates printed the priced layout is
   		// used, otherwise the layout without prices.
   		setXMLFile();
   		setReportAbbreviatedName();

   		/*
   		 * Load the details of the delivery docket
   		 */ 
   		loadDeliveryDocket(contract, location);
   	}

 	/**
 	 * Invoked to set the xml grammer file
 	 */
 	public void setXMLFile()
 	{
 		if(SystemConfiguration.isPrintRatesOnContract()){
 			super.setXMLFile("DeliveryDocket.xml");
 		}else{
 			super.setXMLFile("DeliveryDocketNoPrice.xml");
 		} 		
 	} 	

 	/** 
 	* Invoked to set the report abbreviated name
 	*/
 	public void setReportAbbreviatedName()
 	{
 		abbreviation = "DELIVDOC";
 	} 	
 

   	/**
   	 * Load in the delivery docket details
   	 * @param contract the contract number
   	 * @param location the contract location
   	 */
   	private void loadDeliveryDocket(int contract, short location)
   	{
   	    /*
         * Get the address data
         */
   		
   		ProcessModifyContract myDD = new ProcessModifyContract();
   		// The contract header is loaded by location then contract number, the reverse of the
   		// constructor's argument order.
   		myDD.setDocument(Chead.findbyPK(location,contract));
   		Chead myHead = (Chead)myDD.getContract();
   		
   		/*
   		 * Instructions
   		 */
   		addProperty("Instructions",myHead.getNoteText());

   		addProperty("Report Desc", "Delivery Docket: " + myHead.getNumber());
   		   		
   		/*
   		 *	Company Details
   		 */
		Company myCompany = Company.findbyPK(null);
		// The company block is skipped when no company row exists, while a missing depot is not
		// checked and fails on the next call.
		if(myCompany!=null)
		{
			addProperty("Company Name", myCompany.getNam());
			addProperty("Company1", myCompany.getAdd1());
			addProperty("Company2", myCompany.getAdd2());
			addProperty("Company3", myCompany.getAdd3());
			addProperty("Company4", myCompany.getAdd4());		
		}
		myCompany = null;

		/*
		 * Depot Details
		 */
		Depot myDepot = Depot.findbyPK((short)myHead.getLocation());
		addProperty("Depot Name", myDepot.getDescr());
		addProperty("Depot1", myDepot.getAdd1());
		addProperty("Depot2", myDepot.getAdd2());
		addProperty("Depot3", myDepot.getAdd3());
		addProperty("Depot4", myDepot.getAdd4());
		
   		/*
   		 * Customer Details
   		 */
   		Customer myCust = myDD.getCustomer();
		addProperty("Customer Name",myCust.getName());
		addProperty("Customer1",myCust.getAdd1());
		addProperty("Customer2",myCust.getAdd2());
		addProperty("Customer3",myCust.getAdd3());
		addProperty("Customer4",myCust.getAdd4());
		
		/*
		 * Site Details
		 */
		
		try
		{
			// A missing customer site only leaves Site1 and Site2 unset; the docket still prints.
			CustomerSite mySite = CustomerSite.findbyDepotCustSite(myCust.getDepot(),myCust.getCod(),(short)myHead.getSite());
			addProperty("Site1", mySite.getName());
			addProperty("Site2", mySite.getAddress());
		}
		catch (JDataNotFoundException e){}		
		
		/*
		 * Customer Site
		 */
		HashMap map = new HashMap();
		map.put("depot",new Short(myCust.getDepot()));
		map.put("cod",myCust.getCod());
		map.put("site",new Integer(myHead.getSite()));
		try
		{
			CustSite cs = new CustSite(map);
			addProperty("Site Description",cs.getDescription());
		}
		catch (Exception e){}		
		
   		/*
   		 * Header details
   		 */  
		addProperty("Report Date", Helper.formatUKDate(myHead.getDate()));
		addProperty("OrderNo", myHead.getOrderNo());   		
	    addProperty("Contract", new Integer(myHead.getContract()));	   
		addProperty("Account",myHead.getCust());
		addProperty("Operator Number", new Integer(myHead.getOperator()));	
		addProperty("ContractTime",myHead.getTim());		
		addProperty("ManualRef", new Integer(myHead.getManualRef()));
	
		
   		/*
   		 * Setup the DCSTableModel. This will contain the columns for the larger detail part of the
   		 * report. FIRST! The array of Classes - needed by the table model to determine how to
   		 * render the data in each column
   		 */
	 	Class[] dataTypes = 
	 	{
	 		java.lang.String.class,
	 		java.lang.String.class,
	 		java.math.BigDecimal.class,
	 		java.math.BigDecimal.class,
	 		java.lang.String.class,	 
	 		java.math.BigDecimal.class,
	 		java.math.BigDecimal.class,
	 		java.lang.String.class,
	 		java.lang.String.class,
	 		java.lang.String.class
	 	};
	 	/*
	 	 * SECOND! The headings for display purposes.
	 	 */		
	 	String[] headings = 
	 	{
	 	    "Code",
	 		"Description",
	 		"Qty",
	 		"Discount",
	 		"VCode",	 		
	 		"Rate",
	 		"GoodsTotal",
	 		"Date Out",
	 		"Date In",
	 		"Time Charged"
	 	};
		
		/*
		 * THIRD! Instantiate the model, setting it with the above variables and adding data as you go.
		 */
		 
		DCSTableModel myModel = new DCSTableModel(headings,dataTypes);
		
		
		/*
		 * Now move onto the actual detail lines
		 */
		String code = "";
		String desc = "";
		String dateout = "";
		String datein = "";
		String timeCharged = "";
		BigDecimal qty = null;
		BigDecimal disc = null;
		BigDecimal vat = null;
		BigDecimal value = null;
		BigDecimal total = null;
		DCSTableModel mySource = myDD.getDetailTM();
		for(int i=0; i<mySource.getRowCount(); i++)
		{
			// These are reset for every line because consumable lines leave them blank; without
			// the reset a consumable would show the previous hire line's dates.
			dateout	= "";
			datein = "";
			timeCharged = "";			
			Object myItem = mySource.getShadowValueAt(i,0);
			// Detail rows hold either consumables (Codetail) or hire items; anything that is not a
			// Codetail is cast to Chdetail and fails if it is neither.
			if(myItem instanceof Codetail)
			{
				Codetail cod = (Codetail)myItem;				
				ProductType pt = ProductType.findbyPK(cod.getProductType());
				code	 = pt.getPlu();
				desc  = pt.getDescription();
				qty = cod.getQty();
				disc  = cod.getDiscount();				
				// Scale 2, rounded half up: 13.555 becomes 13.56, and the total is
				// rounded again after multiplying, so 3 x 13.56 gives 40.68.
				vat	  = cod.getVrate().setScale(2, BigDecimal.ROUND_HALF_UP); 
				value = cod.getUnitSell().setScale(2, BigDecimal.ROUND_HALF_UP);
				total = qty.multiply(value).setScale(2, BigDecimal.ROUND_HALF_UP);		
				if(cod.getNoteText() != null && !"".equals(cod.getNoteText())){
					// A consumable's note replaces its description, whereas a hire item's note is
					// appended after a space.
					desc = cod.getNoteText();
				}
			}
			else
			{
				Chdetail chd = (Chdetail)myItem;				
				PlantDesc pd = PlantDesc.findbyPK(chd.getPdesc());
				code	 = pd.getCod();
				desc  = pd.getDescription();
				qty = new BigDecimal(chd.getQty());
				disc  = chd.getDiscount();				
				vat	  = chd.getVrate().setScale(2, BigDecimal.ROUND_HALF_UP); 
				value = chd.getRate().setScale(2, BigDecimal.ROUND_HALF_UP);
				total = qty.multiply(value).setScale(2, BigDecimal.ROUND_HALF_UP);		
				if(chd.getNoteText() != null && !"".equals(chd.getNoteText())){
					desc += ' ' + chd.getNoteText();
				}				
				/*
 			  	 * Time Charged
 			  	 */
				dateout = Helper.formatUKDate(chd.getDateFrom());
				datein = Helper.formatUKDate(chd.getDateIn());
				BigDecimal timech = chd.getTimeCharged().setScale(2, BigDecimal.ROUND_HALF_UP);
				// Only the first character of the charge period is used; an empty charge period
				// makes charAt throw.
				char chargePeriod = new StringBuffer(chd.getChargePeriod()).charAt(0);	
				
				timeCharged = timech.toString();
				
				// An unlisted code leaves just the number with no unit. The unit is appended
				// without a space, e.g. "2.00Day(s)".
				switch(chargePeriod)
				{
					case 'D':
						timeCharged += "Day(s)";
						break;
					case 'E':
						timeCharged += "Weekend" ;
						break;
					case 'F':
						timeCharged += "Half";
						break;		
					case 'H':
						timeCharged += "Hour(s)";
						break;
					case 'M':
						timeCharged += "Month(s)";
						break;
					case 'S':
						timeCharged += "Same";
						break;
					case 'W':
						timeCharged += "Week(s)";
				}
				
			}
			// Column order must match the headings and dataTypes arrays above; VAT goes out as a
			// string such as "23.00%".
			myModel.addDataRow(new Object[]{code,desc,qty,disc,vat.toString() + "%",value,total,dateout,datein,timeCharged});
		}		
		setTableModel(myModel);		
   	}
   	
}
