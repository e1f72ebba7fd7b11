/*
 * Builds the data for a Jasper quotation-style report from one business document: header
 * properties (company, depot, customer, site, contact, sales rep, dates), one table row per detail
 * line, and VAT, goods and total figures per VAT code. Each constructor picks a template and
 * abbreviation, loads the VAT rate labels with setVatRates, obtains a process and document, and
 * then calls loadDetails. loadDetails collects the rows in sortingVector, sorts them by customer
 * location and copies them into the table model. While rows are built, calculateVatAndGoods adds
 * each line's amounts to the vat/goods/total fields, which become the summary properties.
 * Subclasses reuse loadDetails with other document loaders.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.FeatureDAO;
import ie.torletec.dao.PdescSafetyMessageDAO;
import ie.torletec.dao.SaleLineFeatureDAO;
import ie.torletec.hire.note.factory.FormattedNoteManager;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class rptQuotation extends DCSReportJasper 
{
	/**
	 * myProcess supplies the detail table model that loadDetails walks, and myHead is the document
	 * whose header fields fill the properties; both must be set before loadDetails runs.
	 */
	protected BusinessProcess myProcess = null;
	protected BusinessDocument myHead = null;
	
	protected DCSTableModel transTable;
	
	/** The document's title on the report ("Quotation", "Sales Order" ...), set by each report. */
	protected String reportDesc;
	
	/**
	 * Display labels ("23.00%" style) for VAT codes 1 to 3; setVatRates fills them, and they stay
	 * "N/A" when the lookup fails or returns no row.
	 */
	protected String vrate1 = "N/A";
	protected String vrate2 = "N/A";
	protected String vrate3 = "N/A";
	/**
	 * Set by calculateVatAndGoods to the label of the VAT code of the most recently totalled line.
	 */
	protected String vatCode = null;
	
	/**
	 * Running sums for four VAT buckets: 1 to 3 match VAT codes 1 to 3, and 4 takes every other
	 * code; each total is recomputed as vat plus goods after every addition.
	 */
	protected double vat1 = 0.0;
	protected double goods1 = 0.0;
	protected double total1 = 0.0;
	
	protected double vat2 = 0.0;
	protected double goods2 = 0.0;
	protected double total2 = 0.0;

	protected double vat3 = 0.0;
	protected double goods3 = 0.0;
	protected double total3 = 0.0;

	protected double vat4 = 0.0;
	protected double goods4 = 0.0;
	protected double total4 = 0.0;
	
	/**
	 * True when the document is an Ihead; it selects the contract branch in loadDetails and is
	 * passed to the report as the "isInvoice" property.
	 */
	protected boolean isInvoice = false;
	
	/**
	 * Replaced by the contract's tender price list when handleGetTender finds it; otherwise this
	 * default instance is kept and marked discountable.
	 */
	protected PriceList tender = new PriceList();
	
	/**
	 * Rows gathered by loadDetails before sorting; they are never cleared, so each call of
	 * loadDetails adds to the rows already held.
	 */
	protected Vector<Vector<String>> sortingVector = new Vector<Vector<String>>();

	/**
	 * Loads the VAT labels but no template or document, and never calls loadDetails; the
	 * subclasses' number-based constructors run this one implicitly.
	 */
	public rptQuotation() 
	{
		super();
		
		setVatRates();
		
		setInternal(false);
	}

	/**
	 * The document number comes first here, while the subclasses' number-based constructors take
	 * the location first.
	 */
	public rptQuotation(int documentNumber, int location) 
	{
		setInternal(false);
		
		setXMLFile();
		
		setReportAbbreviatedName();

		setVatRates();
		
		reportDesc = "Quotation";
		
		loadQuotation(documentNumber, (short) location);
	}
	/**
	 * 
	 * @param aBusinessProcess
	 */
	public rptQuotation(BusinessProcess aBusinessProcess) 
	{
		super();
		
		setVatRates();
		
		setInternal(false);
		
		// setXMLFile and setReportAbbreviatedName are overridable, so a subclass built through
		// this constructor gets its own template and abbreviation.
		setXMLFile();
		
		setReportAbbreviatedName();
		
		myProcess = aBusinessProcess;
		myHead = myProcess.getDocument();
		
		// The title comes from the document itself rather than a fixed "Quotation", so subclasses
		// passing a process get their own document's name.
		reportDesc = myHead.getDocumentName();
		loadDetails();
		
	}

	public void setXMLFile()
	{
		super.setXMLFile("Quotation.xml");
	}

	public void setReportAbbreviatedName()
	{
		super.abbreviation = "QUOTE";
	}

	private void loadQuotation(int documentNumber, short location)
	{
		// A quotation is always edited through ProcessModifyQuotation here; loadDetails later
		// reads its detail table model.
		myProcess = new ProcessModifyQuotation();
		myHead = Quotation.findbyLocationNumber(location, documentNumber);
		myProcess.setDocument(myHead);
		loadDetails();
	}
	
	protected final void loadDetails()
	{
		String internalNotePrefix = SystemConfiguration.rentalLineInternalNotePrefix();
		int prefixLength = 0;
		if(internalNotePrefix != null && !internalNotePrefix.isEmpty())
		{
			prefixLength = internalNotePrefix.length();
		}
		
		addProperty("Report Desc", reportDesc + ": " + myHead.getNumber());
		
		// The company record is looked up with a null key; if none is found, the company
		// properties are simply not added.
		Company myCompany = Company.findbyPK(null);
		
		if (myCompany != null) 
		{
			addProperty("Company Name", myCompany.getNam());
			addProperty("Company1", myCompany.getAdd1());
			addProperty("Company2", myCompany.getAdd2());
			addProperty("Company3", myCompany.getAdd3());
			addProperty("Company4", myCompany.getAdd4());
			addProperty("Company Phone", myCompany.getPhone());
			addProperty("Company Fax", myCompany.getFax());
		}
		
		myCompany = null;
		
		Depot myDepot = Depot.findbyPK((short) myHead.getLocation());
		addProperty("Depot Name", myDepot.getDescr());
		addProperty("Depot1", myDepot.getAdd1());
		addProperty("Depot2", myDepot.getAdd2());
		addProperty("Depot3", myDepot.getAdd3());
		addProperty("Depot4", myDepot.getAdd4());
		
		Customer myCust = myHead.getMyCustomer();
		addProperty("Customer Name", myCust.getName());
		addProperty("Customer1", myCust.getAdd1());
		addProperty("Customer2", myCust.getAdd2());
		addProperty("Customer3", myCust.getAdd3());
		addProperty("Customer4", myCust.getAdd4());
		addProperty("CustomerPhone", myCust.getPhoneNo());
		addProperty("CustomerFax", myCust.getFaxNo());

		// A missing customer site only means Site1 and Site2 are left out of the report.
		try 
		{
			CustomerSite mySite = CustomerSite.findbyDepotCustSite(myCust.getDepot(), myCust.getCod(), (short) myHead.getSite());
			addProperty("Site1", mySite.getName());
			addProperty("Site2", mySite.getAddress());

		}
		catch (JDataNotFoundException e) 
		{
			// not found, not a problem
		}
		// A contact id of 0 means the document has no contact, so the contact properties are added
		// only otherwise.
		if (myHead.getCustomerContact() != 0)
		{
			addProperty("CustomerContactName", myHead.getMyContact().getNam());
			addProperty("CustomerContactPhone", myHead.getMyContact().getPhone());
		}
		
		addProperty("OrderNo", myHead.getOrderNo());
		addProperty("Account", myHead.getCust());
		addProperty("DeliveryDate", myHead.getDateFrom());
		addProperty("DeliveryTime", myHead.getTimeFrom());
		addProperty("CollectionDate", myHead.getDateTo());
		addProperty("CollectionTime", myHead.getTimeTo());
		addProperty("ExternalNote", myHead.getNoteText());
		
		int contract = 0;
		// Invoices report their contract number, plus the contract date and tender price list when
		// the source contract header exists; other documents report formatted entered, from and to
		// dates instead.
		if (myHead instanceof Ihead)
		{
			isInvoice = true;
			contract = ((Ihead) myHead).getContract();
			addProperty("Contract", contract);
			Chead aChead = (Chead) myHead.getSourceDocument();
			if (aChead != null)
			{
				handleChead(aChead);
			}
		}
		else
		{
			isInvoice = false;
			addProperty("Entered", Helper.formatUKDate(myHead.getDateEntered()));
			addProperty("DateFrom", Helper.formatUKDate(myHead.getDateFrom()));
			addProperty("DateTo", Helper.formatUKDate(myHead.getDateTo()));
		}
		
		addProperty("isInvoice", isInvoice);
		
		// Each missing sales rep detail is replaced with "-" so the report shows a placeholder
		// instead of an empty field.
		Operator o = Operator.findbyPK((short) myHead.getSalesRep());
		String name = o.getDescription();
		if(name == null)
		{
			name = "-";
		}
		String email = o.getEmail();
		if(email == null)
		{
			email = "-";
		}
		String mobile = o.getMobilePhoneNumber();
		if(mobile == null)
		{
			mobile = "-";
		}
		String officeNumber = o.getOfficePhoneNumber();
		if(officeNumber == null)
		{
			officeNumber = "-";
		}
		addProperty("SalesRep", name);
		addProperty("Email", email);
		addProperty("MobileNumber", mobile);
		addProperty("OfficeNumber", officeNumber);
		
		/*
		 * Create a Table Model that holds all the info needed about the Item Lines
		 * including Features
		 */
	    Class[] dataTypes =  { String.class,
				  String.class,
				  String.class,
				  String.class,
				  BigDecimal.class, 
				  String.class,
				  String.class,
				  String.class,
				  BigDecimal.class, 
				  String.class,
				  String.class,
				  BigDecimal.class,
				  BigDecimal.class,
				  BigDecimal.class,
				  Integer.class,
				  String.class,
				  String.class,
				  String.class};
	    
	    // The order must match dataTypes and each row's dataObject; index 15 ("Customer Ref") is
	    // the sort key used by sortVectorsIntoMyModel, and feature columns are appended after
	    // "url".
	    String[] headings =   { "Code",
				  "Description",
				  "Description2",
				  "Description3",
				  "Qty",
				  "From",
				  "To",
				  "Charge",
				  "Rate",
				  "Disc",
				  "VCode",
				  "Goods Total",
				  "Vat",
				  "Total",
				  "Document Number",
				  "Customer Ref",
				  "SerialNumber",
				  "url" };
		
	    DCSTableModel myModel = new DCSTableModel(headings, dataTypes);
	    
	    // Feature columns are added in FeatureDAO id order; addFeatures and addEmptyFeatures
	    // append row values in that same order so each value falls under its heading.
	    addFeaturesToTableModel(myModel);
		
		// These locals live outside the loop; custLocation, serial, url, desc2 and desc3 are
		// cleared for each line, while the others carry over to later lines that do not set them.
		String code = "";
		String desc = "";
		String desc2 = "";
		String desc3 = "";
		String datefrom = "";
		String dateto = "";
		String charge = "";
		String custLocation = "";
		int vcode = -1;
		BigDecimal qty = null;
		BigDecimal rate = null;
		BigDecimal disc = null;
		BigDecimal discRate = null;
		BigDecimal vat =null;
		BigDecimal value = null;
		BigDecimal goodsTotal = null;
		BigDecimal vatAmount = null;
		BigDecimal goodsPlusVatTotal = null;
		String serial = null;
		String url = null;
		
		DCSTableModel mySource = myProcess.getDetailTM();
		for(int i = 0; i < mySource.getRowCount(); i++)
		{
			// Column 0's shadow value holds the line object; its type decides which branch fills
			// the row's values.
			Object myItem = mySource.getShadowValueAt(i, 0);
			custLocation = "";
			desc2 = "";
			desc3 = "";
			serial = null;
			url = null;
			
			if (myItem instanceof SaleLine)
			{
				SaleLine qs = (SaleLine) myItem;
				
				CustomerLocationDAO dao = qs.getMyCustomerLocationDAO();
				if (dao != null)
				{
					custLocation = dao.getDescription();
				}

				// Sale lines take code and descriptions from the product type; a non-empty line
				// note replaces the main description rather than being appended to it.
				ProductType pt = qs.getMyProductType();
				code = pt.getPlu();
				desc = pt.getDescription();
				desc2 = pt.getFirstFeatureText();
				desc3 = pt.getSecondFeatureText();

				
				datefrom = "";
				dateto = "";
				charge = "";
				qty = qs.getQty();
				
				PriceItem thisPriceItem = qs.getPriceItem();
				vcode = thisPriceItem.getVatRate().getCod();
				
				// Configuration chooses between the undiscounted list price and the actual ex-VAT
				// sell price as the displayed rate for sale lines; rental and disposal lines use
				// the list price.
				if(SystemConfiguration.useUndiscountedUnitPrice())
				{
					rate = thisPriceItem.getListPriceDisplay();
				}
				else
				{
					rate = thisPriceItem.getSellPriceExVat();
				}
				
				vat = thisPriceItem.getVatRate().getRate();
				
				discRate = thisPriceItem.getDiscountPercentageDisplay();
				
				disc = thisPriceItem.getDiscountDisplay();
				goodsTotal = thisPriceItem.getTotalSellPriceExVatDisplay();
				vatAmount = thisPriceItem.getTotalVatValue2();
				goodsPlusVatTotal = thisPriceItem.getTotalSellPriceIncVatDisplay();
				
				if(qs.getNoteText() != null && !"".equals(qs.getNoteText()))
				{
					desc = qs.getNoteText();
				}
			}
			
			if (myItem instanceof RentalLine)
			{
				DetailLine myLine = null;
				RentalLine qr = (RentalLine) myItem;
				// The same object is also used as a DetailLine to read its customer location.
				myLine = (DetailLine) myItem;
				
				CustomerLocationDAO dao = myLine.getMyCustomerLocationDAO();
				if (dao != null)
				{
					custLocation = dao.getDescription();
				}

				PlantDesc pd = qr.getMyPlantDesc();

				// Append the registration to the code when there is one
				if(qr.getReg() != null && !qr.getReg().isEmpty())
				{
					code = pd.getCod() + "/" + qr.getReg();
				}
				else
				{
					code = pd.getCod();
				}
				
				desc = pd.getDescription();
				
				datefrom = Helper.formatUKDate(qr.getDateFrom());
				dateto = Helper.formatUKDate(qr.getDateDueBack());
				
				charge = qr.getChargePeriod();
				
				qty = new BigDecimal(qr.getQty());
				
				PriceItem thisPriceItem = qr.getPriceItem();
				vcode = thisPriceItem.getVatRate().getCod();
				rate = thisPriceItem.getListPriceDisplay();
				vat = thisPriceItem.getVatRate().getRate();
				
				discRate = thisPriceItem.getDiscountPercentageDisplay();
				
				disc = thisPriceItem.getDiscountDisplay();
				goodsTotal = thisPriceItem.getTotalSellPriceExVatDisplay();
				vatAmount = thisPriceItem.getTotalVatValue2();
				goodsPlusVatTotal = thisPriceItem.getTotalSellPriceIncVatDisplay();
				
				// Overwrites the raw charge period set above with a description built from the
				// period and the time charged.
				charge = QuotationRental.getChargePeriodDesc(qr.getChargePeriod(), qr.getTimeCharged());
				String detailNote = qr.getNoteText();
				// The description is built in order: an override replaces the plant description,
				// then the standard note, the fuel level and the safety message are each appended
				// on a new line when non-empty. Example: "Mini Digger" with note "Bring ID" and
				// fuel "Full" becomes "Mini Digger\nBring ID\nFuel Level: Full".
				FormattedNoteManager noteManager = new FormattedNoteManager(detailNote);
				
				StringBuffer descStrBuf = new StringBuffer(desc);
				
				noteManager.setPlantDescription(desc);
				
				String overrideDescription = noteManager.getOverrideDescription();
				if(!overrideDescription.isEmpty())
				{
					descStrBuf = new StringBuffer(overrideDescription);
				}
				
				String standardNoteText = noteManager.getStandardNote();
				if(!standardNoteText.isEmpty())
				{
					descStrBuf.append( "\n" + standardNoteText );
				}
				String fuelText = noteManager.getFuelText();
				if(!fuelText.isEmpty())
				{
					descStrBuf.append( "\nFuel Level: " + fuelText );
				}
				
				/*
				 * Append Safety Message
				 */
				
				String safetyMsg = appendSafetyMessage(pd.getCod());
				if(!safetyMsg.isEmpty())
				{
					descStrBuf.append( "\n" + safetyMsg);
				}
				
				
				desc = descStrBuf.toString();
				
				/*
				 * Add Serial Numbers
				 */

				if(pd.getCod() != null && qr.getReg() != null)
				{
					String pdesc = pd.getCod();
					String reg = qr.getReg();

					// A serial number is looked up only when both the plant code and the
					// registration exist; an SQL error leaves serial null.
					try
					{
						serial = SingleItem.getSingleItemSerialNumber(pdesc, reg);
					}
					catch(SQLException e)
					{

					}
				}

				url = pd.getURL();
			}
			
			// Disposal lines build the code like rental lines, but leave dates and charge empty
			// and append a non-empty note to the plant description.
			if (myItem instanceof DisposalLine)
			{
				DisposalLine qr = (DisposalLine) myItem;
				
				PlantDesc pd = qr.getMyPlantDesc();

				// Append the registration to the code when there is one
				if(qr.getReg() != null && !qr.getReg().isEmpty())
				{
					code = pd.getCod() + "/" + qr.getReg();
				}
				else
				{
					code = pd.getCod();
				}
				
				desc = pd.getDescription();
				
				datefrom = "";
				dateto = "";
				charge = "";
				
				qty = new BigDecimal(qr.getQty());
				
				PriceItem thisPriceItem = qr.getPriceItem();
				vcode = thisPriceItem.getVatRate().getCod();
				rate = thisPriceItem.getListPriceDisplay();
				vat = thisPriceItem.getVatRate().getRate();
				discRate = thisPriceItem.getDiscountPercentageDisplay();
				disc = thisPriceItem.getDiscountDisplay();
				
				goodsTotal = thisPriceItem.getTotalSellPriceExVatDisplay();
				vatAmount = thisPriceItem.getTotalVatValue2();
				goodsPlusVatTotal = thisPriceItem.getTotalSellPriceIncVatDisplay();
				
				if(qr.getNoteText() != null && !"".equals(qr.getNoteText()))
				{
					desc += "\n" + qr.getNoteText();
				}
				
				url =pd.getURL();
			}			
			// Adds this line's rounded VAT and goods to the bucket for its VAT code.
			calculateVatAndGoods(vcode, vatAmount.doubleValue(), goodsTotal.doubleValue());
			
			// A url that cannot be parsed leaves urlObj null, so the url column is empty.
			URL urlObj = null;
			try 
			{
				urlObj = new URL(url);
			} 
			catch (MalformedURLException e) 
			{
				// silently swallow exception
			}
	      
			// Values follow the headings order; discount and VAT rate are turned into text with
			// "%", and every row carries the header's ref as its document number.
			Object[] dataObject = { 
					code,
					desc,
					desc2,
					desc3,
					qty,
					datefrom,
					dateto,
					charge,
					rate,  
					discRate.toString() + "%",
					vat.toString() + "%" , 
					goodsTotal,
					vatAmount,
					goodsPlusVatTotal,
					new Integer(myHead.getRef()),
					custLocation,
					serial,
					urlObj
				  };
			
			// Only sale lines get real feature values; other lines get one empty string per
			// feature so all rows have the same width.
			Vector dataVector = addFeaturesToDataRow(dataObject, myItem);
			
			// Rows are held back until every line is read so that they can be sorted as a whole.
			sortingVector.add( (Vector<String>) dataVector);
		}
		
		sortVectorsIntoMyModel(myModel);
		
		setTableModel(myModel);
		
		// Bucket 4 has no rate of its own, so its label is the fixed text "Other".
		addProperty("VType1", new String(vrate1));
		addProperty("VType2", new String(vrate2));
		addProperty("VType3", new String(vrate3));
		addProperty("VType4", "Other");
		
		addProperty("Vat1", new Double(vat1));
		addProperty("Vat2", new Double(vat2));
		addProperty("Vat3", new Double(vat3));
		addProperty("Vat4", new Double(vat4));
		
		addProperty("Goods1", new Double(goods1));
		addProperty("Goods2", new Double(goods2));
		addProperty("Goods3", new Double(goods3));
		addProperty("Goods4", new Double(goods4));
		
		addProperty("Total1", new Double(total1));
		addProperty("Total2", new Double(total2));
		addProperty("Total3", new Double(total3));
		addProperty("Total4", new Double(total4));

		
		// Grand totals add the four buckets. Example: bucket 1 with goods 100.00 and VAT 23.00
		// plus bucket 4 with goods 50.00 and VAT 0 gives goods 150.00, VAT 23.00 and total 173.00.
		addProperty("reportGoodsTotal", new Double(goods1 + goods2 + goods3 + goods4));
		addProperty("reportVatTotal", new Double(vat1 + vat2 + vat3 + vat4));
		addProperty("reportTotal", new Double(total1 + total2 + total3 + total4));
		
	}
	
	/**
	 * Sorts by plain string order of the customer location, so lines with no location ("") come
	 * first; Collections.sort is stable, so lines with equal locations keep their detail order.
	 */
	private void sortVectorsIntoMyModel(DCSTableModel myModel) {
		// sort by the Customer Ref column (index 15)
		Collections.sort(sortingVector, new Comparator<Vector<String>>() {
		   @Override
		   public int compare(Vector<String> v1, Vector<String>v2) {
			   return (v1.get(15).compareTo(v2.get(15)));
		   }
		});		
		
		for (int i=0;i<sortingVector.size(); i++)
		{
			myModel.addDataRow(sortingVector.get(i));
		}
	}
	private void addFeaturesToTableModel(DCSTableModel model)
	{
		List<FeatureDAO> features = FeatureDAO.listAllOrderById();
		for (FeatureDAO dao : features)
		{
			model.addColumn(dao.getFeatureName());
		}
	}
	
	private Vector addFeaturesToDataRow(Object[] dataObject, Object detailLine) 
	{
		if(detailLine instanceof SaleLine)
		{
			return addFeatures(dataObject, detailLine);
		}
		return addEmptyFeatures(dataObject);
	}
	
	/**
	 * The feature list is fetched again for each row, and its order must stay the same as the one
	 * used for the column headings.
	 */
	private Vector addFeatures(Object[] dataObject, Object detailLine)
	{
		Vector dataVector = new Vector(Arrays.asList(dataObject));
		SaleLine saleLine = (SaleLine)detailLine;
		HashMap featureMap = saleLine.getMyFeatureMap();
		List<FeatureDAO> features = FeatureDAO.listAllOrderById();
		for (FeatureDAO dao : features)
		{
			dataVector.add(getFeatureText(featureMap, dao));
		}
		return dataVector;
	}
	
	private Vector addEmptyFeatures(Object[] dataObject)
	{
		Vector dataVector = new Vector(Arrays.asList(dataObject));
		List<FeatureDAO> features = FeatureDAO.listAllOrderById();
		for (FeatureDAO dao : features)
		{
			dataVector.add("");
		}
		return dataVector;
	}
	
	
	/**
	 * Get the description for the feature in the featureMap
	 * if it exists, otherwise an empty string.
	 */
	private String getFeatureText(HashMap featureMap, FeatureDAO dao)
	{
		SaleLineFeatureDAO saleLineFeatureDAO = (SaleLineFeatureDAO)featureMap.get(dao);
		String featureText = "";
		if(saleLineFeatureDAO != null)
		{
			featureText = saleLineFeatureDAO.getFeatureText();
		}
		return featureText;
	}
	private void handleChead(Chead aChead)
	{
		addProperty("ContractDate", Helper.formatUKDate(aChead.getDat()));

		handleGetTender(aChead);
	}
	
	/**
	 * The tender code from the contract header selects the price list.
	 */
	private void handleGetTender(Chead aChead)
	{
		try
		{
			this.tender = 	PriceList.findByCode(aChead.getTender());
		}
		catch (JDataNotFoundException ex)
		{
			// keep the default price list and mark it discountable
			tender.setDiscountable(true);
		}
	}
	
	/*
	 * Loads the display rates for VAT codes 1 to 3; falls back to "N/A" on error.
	 */
	protected final void setVatRates()
	{
		// A self-join of the vat table returns the rates for codes 1, 2 and 3 as one row; if any
		// code is missing there is no row, and the labels keep their current values. A rate of
		// 13.5 becomes "13.50%".
		String sql =	"SELECT a.rate AS A, b.rate AS B, c.rate AS C " +
			 "FROM vat a, vat b, vat c " +
			 "WHERE a.cod = 1 AND b.cod = 2 AND c.cod = 3";

		ResultSet rsVat = DCSUtils.getRecords(sql);

		try
		{
			while (rsVat.next())
			{
				vrate1 = new BigDecimal(rsVat.getDouble("a")).setScale(2, BigDecimal.ROUND_HALF_UP).toString() +"%";
				vrate2 = new BigDecimal(rsVat.getDouble("b")).setScale(2, BigDecimal.ROUND_HALF_UP).toString() +"%";
				vrate3 = new BigDecimal(rsVat.getDouble("c")).setScale(2, BigDecimal.ROUND_HALF_UP).toString() +"%";
			}
		}
		catch(SQLException s)
		{
			vrate1 = "N/A";
			vrate2 = "N/A";
			vrate3 = "N/A";
		}

		// Releases the result set whether or not reading succeeded.
		Helper.killResultSet(rsVat);
	}

	
	/**
	 * Example: code 2 with VAT 4.567 and goods 33.333 adds 4.57 to vat2 and 33.33 to goods2, and
	 * sets total2 to vat2 plus goods2.
	 */
	protected final void calculateVatAndGoods(int aVatCode, double aVatValue, double aGoodsValue)
	{
		BigDecimal vatValue = BigDecimal.valueOf(0);
		BigDecimal goodsValue = BigDecimal.valueOf(0);
		
		switch (aVatCode)
		{
			case 1:
				vatCode = vrate1;
				vat1 += roundFigure(aVatValue);
				goods1 += roundFigure(aGoodsValue);
				total1 = vat1 + goods1;
				break;
			case 2:
				vatCode = vrate2;
				vat2 += roundFigure(aVatValue);
				goods2 += roundFigure(aGoodsValue);
				total2 = vat2 + goods2;
				break;
			case 3:
				vatCode = vrate3;
				vat3 += roundFigure(aVatValue);
				goods3 += roundFigure(aGoodsValue);
				total3 = vat3 + goods3;
				break;
			default:
				vatCode = "N/A";
				vat4 += roundFigure(aVatValue);
				goods4 += roundFigure(aGoodsValue);
				total4 = vat4 + goods4;
				break;
		}
	}
	
	/**
	 * Rounds half up to two places. BigDecimal.valueOf works from the double's decimal string, so
	 * 2.675 becomes 2.68, and -1.005 becomes -1.01 because half-up rounds away from zero.
	 */
	protected double roundFigure(double amount)
  	{
    	double returnAmt = 0.0;
    	BigDecimal tempAmount = BigDecimal.valueOf(amount);
    	tempAmount = tempAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
    	returnAmt = tempAmount.doubleValue();
    	
    	return returnAmt;
  	}
	
	/**
	 * Returns the safety message defined for the given plant description code.
	 * @param pdescCod
	 */
	private String appendSafetyMessage(String pdescCod)
	{
		// Returns the message for the plant code; the caller appends it to the description only
		// when it is not empty.
		PdescSafetyMessageDAO dao = PdescSafetyMessageDAO.findByPdesc(pdescCod);
		return dao.getMessage();
	}
}
