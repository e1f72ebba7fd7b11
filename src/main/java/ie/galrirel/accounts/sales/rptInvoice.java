/*
 * Builds invoice, cash invoice and credit note documents from the sales tables and sends them to a
 * dot-matrix template, a Jasper print service, a PDF file or the signature-capture (POD) manager.
 * A getInvoice overload runs an ihead query, and generateReport walks each ihead row: it loads
 * header, contract, refund and VAT data, then reads the hire (ihdetail), plant-sold (iddetail) and
 * consumable (iodetail) lines and turns each into a table row through addItemToReport, which also
 * appends one column per configured feature. Header values live in instance fields and report
 * properties that every row copies, so they are set before the lines of that ihead row are added.
 * After loading, the table is wrapped in a sorter. The print, preview and save methods then choose
 * dot-matrix or Jasper output from the invoice printer's model, and take the POD path when it is
 * enabled and a matching Hmhead is found.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperText;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.CompanySingleton;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.sales.factory.featuremap.DetailLineFeatureMap;
import ie.galrirel.accounts.sales.factory.featuremap.DetailLineFeatureMapFactory;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.TableSorter;
import ie.galrirel.common.report.Reportable;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.androidsignaturecapture.document.PODManager;
import ie.torletec.configuration.ConfigurationManager;
import ie.torletec.dao.FeatureDAO;
import ie.torletec.dao.IodBundleItem;
import ie.torletec.dao.OverrideDocumentAddressDAO;
import ie.torletec.dao.SaleLineFeatureDAO;
import ie.torletec.dao.StatementRunDetailDAO;
import ie.torletec.dao.StatementRunHeadDAO;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.contract.report.FindCustomDotMatrixReport;
import ie.torletec.hire.note.factory.FormattedNoteManager;
import ie.torletec.hire.report.DMReportContext;
import ie.torletec.hire.report.DMReportTemplate;
import ie.torletec.hire.report.DMTemplateException;
import ie.torletec.hire.report.DMTemplateVariableException;
import ie.torletec.hire.report.ui.DMReportPreviewer;
import ie.torletec.hire.workshop.job.report.IheadDetailsFromJob;
import ie.torletec.lookup.PrintServiceLookupFromWorkStation;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One instance holds the state of one document load. Header fields, VAT buckets and the header-set
 * flag live on the object and are only partly reset between ihead rows, so a fresh instance is the
 * way to load another document.
 */
public class rptInvoice extends DCSReportJasper implements Reportable
{
	
	protected static final Log log = LogFactory.getLog(rptInvoice.class);
	
	/**
	 * Row store filled by addItemToReport. Its column order is fixed by getReportableTM, so every
	 * slot index written in addItemToReport must match the column name at that position there.
	 */
	protected DCSTableModel 	transTable = null;			// Table for transaction details.
	protected String 		cust= "";					// Name of customer.
	protected String 		add1= "";					// Addresses.
	protected String 		add2= "";
	protected String 		add3= "";
	protected String 		add4= "";
	protected int			ref;						// Ref number.
	protected String		reportDesc = "";			// Document title, e.g. "INVOICE:  1234".
	protected String 		rDate = "";					// Report date.
	protected int 			contract;
	protected int			loc;
	protected String 		custCode = "";				// Account number.
	protected double 		goodsTotal;					// Good total for transactions.
	protected double 		vat;						// Total Vat.			
	protected double 		total;						// Total value of txn.
	protected String 		vatCode;					// Vat code.
	protected String 		orderNo = "";
	protected String 		contractDate;
	protected String 		contractTime;
	protected String 		contractRef;
	protected Integer		operatorNum;
	/**
	 * Set from ihead.return_docket for each ihead row. It is null when the column is null or holds
	 * the continuing marker 99999999, and otherwise holds the parsed number that is copied into
	 * column 33.
	 */
	protected Integer 		returnNum;					// Must be held as an integer.
	protected String 		siteDesc = "";
	/**
	 * Rate labels for VAT codes 1 to 3, copied into columns 22 to 24 of every row, with vrate4 in
	 * column 25. getInvoice sets them from the Vat table, and calculateVatAndGoods overwrites the
	 * label of a code with the rate of the last line billed at that code. vrate4 keeps the text
	 * Other.
	 */
	protected String 		vrate1 = "";
	protected String 		vrate2 = "";
	protected String 		vrate3 = "";
	protected String 		vrate4 = "Other";
	/**
	 * Copies of the rate labels for codes 1 to 5, published as the VrateDM1..5 properties for
	 * templates. Unlike vrate1..3, they are not overwritten by line rates.
	 */
	protected String		vrateDM1="";
	protected String		vrateDM2="";
	protected String		vrateDM3="";
	protected String		vrateDM4="";
	protected String		vrateDM5="";
	protected Date			invoiceTime;// The time the invoice was raised.
	
	// Report row fields:
	protected String 		plantItem; 					// plant_desc too. 
	protected String 		desc; 	 					// desc1 or pdesc.
	protected String 		dateOut = ""; 
	protected String 		dateIn = "";
	/**
	 * Raw date objects for columns 42 and 43. Hire lines set them from the line's dates, and
	 * plant-sold and consumable rows set them to null.
	 */
	protected Date 			dateOutDM = null;
	protected Date 			dateInDM = null;
	protected String 		timeCharged = "";
	protected String 		chargePeriod = "";
	protected String 		hireStatus = "";
	protected String 		qty; 	
	protected String 		vCode; 
	protected BigDecimal 	goods; 	
	protected String 		returnDocket = "";
	protected String 		timeIn = "";
	protected String 		timeInDM = "";
	protected String 		timeOut = "";
	/**
	 * Row discount text, such as the stored value with a % sign, or blank when hidden by
	 * configuration. addItemToReport and the stationery messages treat 0%, 0.00% and blank as no
	 * discount.
	 */
	protected String 		discount;
	protected String 		feature1;
	protected String 		feature2;
	
	//	External invoice info.			
	protected Integer  		extContract = null; 
	/**
	 * External contract, docket, manual reference and order number from inv_details for the
	 * current line. They are cleared to null before each line is read, so a line without an
	 * inv_details row shows none of the previous line's values in columns 36 to 39.
	 */
	protected Integer  		extDocketNumber = null;
	protected Integer  		extManualRef = null;
	protected String	 	extOrderNumber = null;
	
	/**
	 * Customer location description of the current consumable row. addItemToReport copies this
	 * field into column 55.
	 */
	protected String custLocation = "";
	/**
	 * Minimum-charge flag of the current hire line. A value of 1 or Y makes the stationery
	 * messages for types 0 and 3 say that a minimum charge was applied.
	 */
	protected String minApplied = "";
	

	
	/**
	 * Selects the hmdetail rows with doc_type 1 or 3 for one contract line, ordered by doc_type.
	 * generateReport keeps the time of the last row read as the line's time out.
	 */
	protected static final String sqlHmdetailStart = "select * from " + 
		"hmdetail " +
		"where contract_location = ? " +
			"  and contract = ? " +
			" and contract_line = ? " +
			" and doc_type in (1,3) " +
		" order by doc_type ";
	/**
	 * Shared by all instances. It is prepared when the class loads, and it is closed and prepared
	 * again on the default connection before each hire line is looked up.
	 */
	protected static PreparedStatement hmdetailStatement;
	
	/**
	 * Home directory and file separator read from the system properties once, when the class
	 * loads.
	 */
	public static final String _USER_HOME = System.getProperty("user.home");
	public static final String _SEPARATOR = System.getProperty("file.separator");
	
	/**
	 * Line-type codes written to column 50 so templates can tell the row kinds apart. The
	 * round-down discount row passes 0, the same value as UNUSED.
	 */
	public static final int UNUSED = 0;					// Type unused (ie default)
	public static final int HIRELINE = 1;				// Hire line (set for start contract and start out also return).
	public static final int CONSUMABLELINE = 2;		// Consumable line (iodetail).
	public static final int DISPOSALLINE = 3;			// Disposable line (iddetail).
	
	/**
	 * Record used by markPrintedInvoice. init gives a new empty Ihead, and setIhead replaces it.
	 */
	protected Ihead ihead;								// ihead for current printing.
	
	protected StatementRunHeadDAO statementRunHead;
	protected StatementRunDetailDAO statementRunDetail;

	/**
	 * VAT rate of the line being added, rounded to two places. addItemToReport prints it in column
	 * 16, and calculateVatAndGoods uses it as the label of the line's code, so each loop sets it
	 * before calling either method.
	 */
	protected BigDecimal lineVatRate = BigDecimal.ZERO;

	// VAT values class members for getting the values from the Gotten columns.
	BigDecimal vat1, vat2, vat3, vat4;
	/**
	 * Running VAT and goods sums per VAT bucket: codes 1 to 3 each have their own bucket, and
	 * every other code falls into bucket 4. initialiseVatAndGoods zeroes them for each ihead row,
	 * and generateReport publishes them as Vat1..4 and Goods1..4.
	 */
	BigDecimal goods1, goods2, goods3, goods4;
	
	// Vat and Goods values class members for setting summary column in details datatable.
	BigDecimal total1 = BigDecimal.ZERO;
	/**
	 * Goods plus VAT per bucket. Each total is rebuilt from the running sums every time
	 * calculateVatAndGoods adds a line to that bucket, and all four are published as Total1..4.
	 */
	BigDecimal total2 = BigDecimal.ZERO;
	BigDecimal total3 = BigDecimal.ZERO;
	BigDecimal total4 = BigDecimal.ZERO;
	
	/**
	 * Once true, this is never reset. The customer, company, depot, site, order number, date and
	 * invoice time properties therefore come from the first ihead row this object reads.
	 */
	boolean headerDetailsSet = false; 					// Check and flag for after the first iteration
	
	/**
	 * True when the configured invoice printer's model does not start with LASER. It decides
	 * whether the round-down discount becomes a table row or a property for the dot-matrix
	 * template.
	 */
	protected boolean isDotMatrix = false;
	private String plantRef = "";
	
	protected PrinterJob job = PrinterJob.getPrinterJob();
	protected PODManager podManager;
	/**
	 * Set by prepareJasperReport and prepareJRPrintServiceExporter. The POD methods read the
	 * service field, so the exporter is prepared before a PODManager is built.
	 */
	protected JRDataSource jrRS;
	protected JRPrintServiceExporter service;

	/**
	 * Filled by isHmHeadIdPresent. It stays 0 until a matching Hmhead is found, and its value is
	 * then handed to the PODManager.
	 */
	protected int hmheadId = 0;
	protected String docType;
	protected Customer customer;
	
	/**
	 * Defaults to true, so the POD path is tried unless a caller turns it off through
	 * setSignatureBeingCaptured.
	 */
	private boolean signatureBeingCaptured = true;
	
	static
	{
		try
		{
			// Prepares the hmdetail statement once, when the class loads. An SQLException here is
			// rethrown unchecked, so the class fails to initialise when no connection can be
			// prepared.
			Connection c = DBConnection.getConnection();
			hmdetailStatement = c.prepareStatement(sqlHmdetailStart);
		}
		catch (SQLException sql)
		{
			throw new RuntimeException(sql);
		}
	}
	
	/**
	 * Constructor for report.
	 */
	
	public rptInvoice()
	{
		// init runs first so that isDotMatrix, the Round Down Discount property and the Ihead
		// exist before anything else. getReportableTM reads the feature list, so the table has one
		// extra column per feature from the start.
		init();
		setXMLFile( );
		setReportAbbreviatedName();
		transTable = getReportableTM();
		setInternal(false);
	}
	
	protected void init()
	{
		// A null printer, or one whose model starts with LASER, gives Jasper output; any other
		// model is treated as dot matrix, the same test that both print overloads use. The empty
		// Round Down Discount property means a dot-matrix template always finds that variable,
		// even when no discount is printed.
		Prynter prn = ApplicationProperties.INVOICE_PRINTER.getValue();
		if (prn != null && !prn.getModel().startsWith("LASER") )
				isDotMatrix = true;
		else
			isDotMatrix = false;
		addProperty("Round Down Discount", "");
		ihead = new Ihead();
	}
	
	/**
	 * @see java.lang.Object#finalize()
	 */
	
	@Override
	protected void finalize() throws Throwable
	{
		// Drops the object's references and writes a console line when the collector finalizes the
		// report.
		super.finalize();
		transTable = null;
		cust = null; add1 = null; add2 = null; add3 = null; add4 = null;
		reportDesc = null;
		rDate = null;
		custCode = null;
		vatCode = null;
		orderNo= null;
		contractDate = null;
		contractTime = null;
		contractRef = null;
		operatorNum = null;
		returnNum = null;
		siteDesc = null;
		vrate1 = null; vrate2 = null; vrate3 = null; vrate4 = null;
		plantItem = null; desc = null; dateOut = null; dateIn = null;
		timeCharged = null; chargePeriod = null; hireStatus = null;
		qty = null; vCode = null; goods = null;
		returnDocket = null;
		timeIn = null;
		discount = null;
		invoiceTime = null;
		
		//	External invoice info.			
		extContract = null; 
		extDocketNumber = null;
		extManualRef = null;
		extOrderNumber = null;

		
		System.out.println("rptInvoice finalised");
	}

	/**
	 * Returns the name of the Report.
	 */
	
	@Override
	public String getReportName()
	{
		return "Invoice";
	}
	
	/**
	 * Set the XML file to use.
	 */
	
	public void setXMLFile( )
	{
		// Default layout. generateReport may replace it with RentalInvoice.xml or
		// NonRentalInvoice.xml when those files exist.
		super.setXMLFile("/ie/galrirel/accounts/sales/Invoice.xml");
	}
	
	/**
	 * Set the report abbreviation.
	 */
	
	public void setReportAbbreviatedName()
	{
		abbreviation = "INVOICE";
	}
	
	/**
	 * No columns are created here; the column set comes from getReportableTM in the constructor.
	 */
	protected void createColumns()
	{
	}
	
	/**
	 * Get the Invoice from the parameters.
	 * @param typ java.lang.String the doc_type
	 * @param aLoc int the location
	 * @param cod java.lang.String the customer code
	 * @param reference int the docket reference from ihead.ref
	 */
		
	public void getInvoice(String typ, int aLoc, String cod, int reference)
	{
		
		// Selects the ihead row for one document type, location, customer and reference. The row
		// is joined to the customer by code and depot, and to the customer site by depot, customer
		// and site. The left join leaves csnumber null when the ihead has no matching site, which
		// generateReport reads as no site. The type and numbers are placed straight into the text,
		// and the customer code passes through HelperText.dbSafe first.
		String sql = "SELECT C.nam, C.add1, C.add2, C.add3, C.add4, " +
				" doc_type, ihead.cust, ihead.ref, ihead.location, " +
				" ihead.dat , contract, tot, goods, vat, ihead.order_no, ihead.operator, ihead.return_docket, cs.description, ihead.typ, cs.site AS csnumber, ihead.ac_location AS custdepot " +
				", ihead.manual, ihead.printed " + 
				" FROM ihead LEFT OUTER JOIN custsite cs ON " +
				"  (cs.depot=ihead.ac_location" +
				" AND cs.cust = ihead.cust" +
				" AND cs.site = ihead.site), cust C" +
				" WHERE ihead.doc_type = '" + typ + "' AND ihead.location = " + aLoc + " AND ihead.cust = '" + HelperText.dbSafe(cod) + "' AND ihead.ref = " + reference +
				" AND ihead.cust = C.cod " +
				" AND ihead.ac_location = C.depot " + 
				" ORDER BY ihead.ref";

		System.out.println(sql);
		
		getInvoice(sql);
	}

	/**
	 * Get the invoice by location, customer code and reference.
	 * @param aLoc int.
	 * @param cod java.lang.String
	 * @param reference int
	 */
	
	public void getInvoice(int aLoc, String cod, int reference)
	{
		// Same query without the doc_type filter. Every document type with this location, customer
		// and reference is read, and generateReport handles one ihead row per type, in ref order.
		String sql = "SELECT C.nam, C.add1, C.add2, C.add3, C.add4, " +
				" doc_type, ihead.cust, ihead.ref, ihead.location, " +
				"  ihead.dat , contract, tot, goods, vat, " +
				" ihead.order_no, ihead.operator, ihead.return_docket, " +
				" cs.description, ihead.typ, cs.site AS csnumber, ihead.ac_location AS custdepot" +
				", ihead.manual, ihead.printed " + 
				" FROM ihead LEFT OUTER JOIN custsite cs " +
				" ON ( cs.depot = ihead.ac_location " +
				"AND cs.cust = ihead.cust " +
				"AND cs.site = ihead.site), cust C" +
				" WHERE ihead.location = " + aLoc + " AND ihead.cust = '" + HelperText.dbSafe(cod) + "' AND ihead.ref = " + reference +
				" AND ihead.cust = C.cod" +
				" AND ihead.ac_location = C.depot" + 
				" ORDER BY ihead.ref";

		getInvoice(sql);
	}
	
	/**
	 * Method runs the query and calls the generateReport.
	 * @param myQuery java.lang.String the query to process
	 */
	
	protected void getInvoice(String myQuery)
	{
		DCSPreparedStatement stat = new DCSPreparedStatement();
		stat.addColumns("a.rate AS A, b.rate AS B, c.rate AS C " +
						", d.rate as D ,e.rate as E ");
		stat.addTables("vat a left outer join on vat b " +
						"left outer join on vat c " +
						"left outer join on  vat d " +
						"left outer join on  vat e");
		stat.addWheres("a.cod = 1 " +
							"AND b.cod = 2 " +
							"AND c.cod = 3 " +
							"AND d.cod = 4 " +
							"AND e.cod = 5");
		// Fills the rate labels from the Vat table before any line is read. Codes 1 to 3 go to
		// vrate1..3 and their DM copies, and codes 4 and 5 go only to the DM fields. A rate of 23
		// becomes 23.00% after half-up rounding to two places. On a new object, a code with no Vat
		// row leaves N/A for codes 1 to 3 and an empty string for the DM copies.
		Collection<Vat> vatRates = Vat.getVatRates();
		vrate1 = "N/A";
		vrate2 = "N/A";
		vrate3 = "N/A";
		for (Vat vrate : vatRates)
		{
			switch (vrate.getCod())
			{
				case 1:
					vrate1 = vrate.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
					vrateDM1 = vrate1;
					break;
				case 2:
					vrate2 = vrate.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
					vrateDM2 = vrate2;
					break;
				case 3:
					vrate3 = vrate.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
					vrateDM3 = vrate3;
					break;
				case 4:
					vrateDM4 = vrate.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
					break;
				case 5: 
					vrateDM5 = vrate.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
					break;
			}
		}
		// The ihead query is read through a scrollable result set. generateReport consumes it
		// fully, and only then are the result set and its statement released.
		ResultSet rs = Helper.executeQueryScrollable(myQuery);
		generateReport(rs);
		Helper.killResultSetandStatement(rs);
		// The sorter orders rows by column 36, the ExtContract column, so lines from the same
		// external contract sit together. With department ordering on, the sort is skipped and the
		// query's order by department and group is kept.
		TableSorter ts = new TableSorter(transTable);
		if (!SystemConfiguration.isOrderingHireLinesByDeptAndDeptGroup())
		{
			ts.sortByColumn(36);
		}
		setTableModel(ts);
	}
	
	/**
	 * Generate the report to the table.
	 */
	
	protected void generateReport( ResultSet rsIHead )
	{	
		// Runs once per ihead row. It resets the address and order fields, loads the row's keys
		// and customer, fills the header properties on the first row only, reads the contract,
		// refund, hire, plant-sold and consumable data, and adds one table row per line. Any
		// SQLException is rethrown unchecked, so a failure part-way leaves the rows already added
		// in transTable.
		int blankRowCount = 0;
		// Counts changes of external contract from one line to the next, not distinct contracts:
		// lines with external contracts 5, 5, 7, 5 give 3. Neither this count nor contractNo is
		// reset between ihead rows, and the running value is published as contractCount.
		int contractCount = 0;
		Integer contractNo = null;
		boolean xmlOverwritten = false;
		// Counts hire lines over all ihead rows and decides whether the Stat Title is added.
		// rentalCount counts them per ihead row and picks the layout file.
		int overallRentalCount = 0;
		int custDepot = 0;
		
		// prefix for line note
		String internalNotePrefix = SystemConfiguration.rentalLineInternalNotePrefix();
		// Length of the configured internal note prefix, or 0 when none is configured.
		int prefixLength = 0;
		if (internalNotePrefix != null && !internalNotePrefix.isEmpty())
		{
			prefixLength = internalNotePrefix.length();
		}
		
		try
		{
			while (rsIHead.next())
			{
				int rentalCount = 0;

				// Reset application:
				blankRowCount = 0;
				orderNo = "";
				siteDesc = "";
				cust= "";
				add1= "";
				add2= "";
				add3= "";
				add4= "";
				
				rDate = "";

				loc = rsIHead.getInt("location");
	
				contract = rsIHead.getInt("contract");
	
				custCode = rsIHead.getString("cust").trim();
				
				ref = rsIHead.getInt("ref");
				
				// Customer must be set here.
				custDepot = rsIHead.getInt("custdepot");
				docType = rsIHead.getString("doc_type").trim();
				// The customer is found by the ihead's account depot and code and kept in a field.
				// The POD methods pass it to PODManager after loading.
				customer = Customer.findbyLocationCust((short)custDepot, custCode);
				
				//create map so that details can be inserted by wsJob
				HashMap reportProperties = getAddedProperties();
				
				IheadDetailsFromJob iheadDetailsFromJob = new IheadDetailsFromJob(loc, contract, ref, docType, reportProperties);
				iheadDetailsFromJob.populateDetailsFromWSJob();
							
				// The VAT and goods buckets start at zero for each ihead row, so the published
				// analysis covers only the lines of that document.
				initialiseVatAndGoods();
				
				// If first iteration set up some properties:
				if (headerDetailsSet == false)
				{
					// -1 marks no site. The csnumber column is null when the left join found no
					// custsite row.
					int site = -1; // No site
					// check null object exists.
					if (rsIHead.getObject("csnumber") != null)         // site number
						site = rsIHead.getInt("csnumber");
					
					// With overrides allowed, an override address stored for the document replaces
					// the customer's address. When no override exists, the customer's address is
					// used.
					if (SystemConfiguration.isOverrideNameAndAddressAllowed())
					{
						assignCustomerNameAndAddressFromOverrideIfNecessary(rsIHead);
					}
					else
					{
						assignCustomerNameAndAddressFromCustomer(rsIHead);
					}
			
					// Customer Contact.
					assignContactAndPhoneNumber(rsIHead);
						
					// Company properties.
					Company myCompany = CompanySingleton.getCompany();
					if (myCompany != null)
					{
						addProperty("Company Name", myCompany.getNam());
						addProperty("Company1", myCompany.getAdd1());
						addProperty("Company2", myCompany.getAdd2());
						addProperty("Company3", myCompany.getAdd3());
						addProperty("Company4", myCompany.getAdd4());
						addProperty("CompanyPhone", myCompany.getPhone());
						addProperty("CompanyFax", myCompany.getFax());
						addProperty("CompanyVat", myCompany.getVat());
					}
					
					// Depot properties.
					Depot myDepot = Depot.findbyPK((short)loc);
					addProperty("Depot Name", myDepot.getDescr());
					addProperty("Depot1", myDepot.getAdd1());
					addProperty("Depot2", myDepot.getAdd2());
					addProperty("Depot3", myDepot.getAdd3());
					addProperty("Depot4", myDepot.getAdd4());
					addProperty("DepotPhone", myDepot.getPhone());
					addProperty("DepotFax", myDepot.getFax());

					// property for manual ref
					addProperty("Invoice Manual Ref", rsIHead.getObject("manual"));

					if (site != -1)
					{
						// Site Properties.
						CustomerSite mySite = new CustomerSite();
						try
						{
							mySite = CustomerSite.findbyDepotCustSite((short)custDepot, custCode, site);
						}
						catch (JDataNotFoundException e)
						{
							// Site not found, use the empty site.
						}
						
						addProperty("Site Name", mySite.getName());
						addProperty("Site1", mySite.getAdd1());
						addProperty("Site2", mySite.getAdd2());
						addProperty("Site3", mySite.getAdd3());
						addProperty("Site4", mySite.getAdd4());
						// siteDesc holds the site's first address line, not its name, and is
						// copied into column 34 of every row.
						siteDesc = mySite.getAdd1();
					}
					// Otherwise siteDesc was set to "" at start of generateReport(...):
			
					// Order Number.
					if (rsIHead.getObject("order_no") != null)
					{
						orderNo = rsIHead.getString("order_no");
					}
			
					// Invoice Date.
					if (rsIHead.getObject("dat") != null)
					{
						Date rDateD = rsIHead.getDate("dat");
						// Formatted with Helper.UK_FORMAT, the same formatter used for the
						// contract and line dates.
						rDate = Helper.UK_FORMAT.format(rDateD);
					}
					// Invoice date end.
					
					// Invoice time.
					Sledger sledTime = null;
					// The invoice time comes from the sales ledger entry for this document: type
					// 12 is looked up for a credit note and type 2 for every other document. A
					// null result leaves invoiceTime at its earlier value, which is null on a new
					// object.
					if (docType.equals("CR"))
						// Credit note.
						sledTime = Sledger.findByLocationTypRefCod(loc, 12, ref, custCode);
					else
						// Invoice.
						sledTime = Sledger.findByLocationTypRefCod(loc, 2, ref, custCode);
					
					if (sledTime != null)
							invoiceTime = sledTime.getTim();

					addProperty("invoiceTime", invoiceTime);
					// Invoice time end.
			
					headerDetailsSet = true;
				}
				// If first iteration end.
			
				goodsTotal = rsIHead.getDouble("goods");
				vat = rsIHead.getDouble("vat");
				total = rsIHead.getDouble("tot");
						
				// The operator number.
				if (rsIHead.getObject("operator")!=null)
				{
					// If the operator lookup throws for any reason, the text Operator NOT on file
					// is published instead of stopping the report.
					operatorNum = new Integer(rsIHead.getInt("operator"));
					try
					{
						addProperty("Operator Name", Operator.getOperatorName(operatorNum));
					}
					catch (Exception ex)
					{
						addProperty("Operator Name", "Operator NOT on file.");
					}
				}
						
				// The return number ( a.k.a. return docket ).
				if (rsIHead.getObject("return_docket")!=null) {
					
					// The value 99999999 is treated as no return docket. The same value on the
					// ihead marks its hire lines as continuing, and on a line it keeps the hire
					// status at A.
					if ("99999999".equals(rsIHead.getString("return_docket"))) {
						returnNum = null;	
					}
					else {
						returnNum = new Integer(rsIHead.getInt("return_docket"));
					}
				}
				else {
					returnNum = null;
				}
			
						
				// Set ron report description.
				String ronReportDesc1 = "";
				String ronReportDesc2 = "";
				
				// The document type picks both the dot-matrix labels and reportDesc: IN with ref
				// 1234 gives INVOICE:  1234. Any other type leaves all three empty. The CREDIT
				// NOTE prefix is tested again by getAmountPaid and stationery type 3.
				if (docType.equals("IN")) {
					// Invoice.
					ronReportDesc1 = "INVOICE TO :";
					ronReportDesc2 = "INVOICE        ";
					reportDesc = "INVOICE:  " + ref;
				}
				else if (docType.equals("CA")) {
					// Cash Invoice.
					ronReportDesc1 = "CASH INV TO:";
					ronReportDesc2 = "CASH INVOICE   ";
					reportDesc = "CASH INVOICE:  " + ref;
				}
				else if (docType.equals("CR")) {
					// Credit Note.
					ronReportDesc1 = "CR NOTE TO :";
					ronReportDesc2 = "CREDIT NOTE    ";
					reportDesc = "CREDIT NOTE:  " + ref;
				}
				else{
					reportDesc = "";
				}
				// get "copy" or ""
				String printed = rsIHead.getString("printed");
				String copyLabel="";
				// A printed value of Y, in either case, sets the COPY label, so a document already
				// marked printed comes out labelled as a copy.
				if ( printed.equalsIgnoreCase("Y"))
				{
					copyLabel = "COPY";
				}
				addProperty("copyLabel", copyLabel );
				
				
				addProperty("RonReportDesc1", ronReportDesc1);
				addProperty("RonReportDesc2", ronReportDesc2);
							
				// Refund defaults to zero and is replaced by the amount of the first type-3 sales
				// ledger row for this contract, customer and depot. A contract of 0 skips the
				// lookup, and the contract number is bound as text.
				addProperty("Refund", BigDecimal.ZERO);
				String refundStatSql = "select amount from sledger " +
				 										"where typ = 3 " +
				 											"and contract = ? " +
				 											"and cod = ? " +
				 											"and depot = ? ";
				
				if (contract != 0) {
					try {
						PreparedStatement refundStat = DBConnection
								.getConnection()
								.prepareStatement(refundStatSql);
						refundStat.setString(1, String.valueOf(contract));
						refundStat.setString(2 , custCode);
						refundStat.setInt(3, custDepot);
						ResultSet rsRefund = refundStat.executeQuery();
					
						if (rsRefund.next()) {
							addProperty("Refund", rsRefund.getBigDecimal("amount"));
						}
					}
					catch (SQLException serr) {
						throw new RuntimeException("Error reading refund for invoice.", serr);
					}
				}
				
				// Call contract table for contract date, time & manual reference
				
				DCSPreparedStatement stat2 = new DCSPreparedStatement();
				// Reads the contract's date, time and manual reference by contract, depot and
				// location. If several rows match, the last one wins; if none match, the three
				// fields keep their values from before.
				stat2.addColumns("dat, tim, manual_ref");
				stat2.addTables("chead");
				stat2.addParameter(new DCSParameter("contract", new Integer(contract)));
				stat2.addParameter(new DCSParameter("depot", new Integer(custDepot)));
				stat2.addParameter(new DCSParameter("location", new Integer(loc)));
			
				ResultSet rsContract = Helper.executeQuery(stat2.getPreparedStatement());
				while (rsContract.next())
				{
					// date
					if(rsContract.getObject("dat") != null)
					{
						Date contractDateObject = rsContract.getDate("dat");
						contractDate = Helper.UK_FORMAT.format(contractDateObject);
					}
					else
					{
						contractDate = "";
					}
					if (rsContract.getObject("tim") != null)
					{
						contractTime = rsContract.getString("tim");
					}
					else
					{
						contractTime = "";
					}	
					
					if (rsContract.getObject("manual_ref") != null)
					{
						contractRef = rsContract.getString("manual_ref");	
					}
					else
					{
						contractRef = "";	
					}	
				}
				Helper.killResultSetandStatement(rsContract);
				
				// Get the hire lines (ihdetail) with their inv_details data
				DCSPreparedStatement stat3 = new DCSPreparedStatement();
				// Each hire line is joined to its inv_details row of type H for external data, to
				// chdetailext for dimensions, to its customer location and to pdesc for the
				// description. The department columns are added only when that ordering is
				// configured, which is why the later reads of deptDescr are guarded by the same
				// setting.
				String columnStr = "ihd.plant_desc, ihd.plant_ref, ihd.qty, pd.desc1, ihd.date_out, " + 
													" ihd.date_in, ihd.time_charged, ihd.charge_period, ihd.rate, " + 
													" ihd.vcode AS vcode, ihd.goods, ihd.return_docket, " +
													" ihd.time_in, ihd.line_number, ihd.vat, ihd.discount, ihd.note, " +
													" invd.contract AS extContract, invd.docket_number AS extDocketNumber, " +
													" invd.manual_ref AS extManualRef, invd.order_no AS extOrderNumber, " +
													 
													" ihd.vrate as vatrate , invd.line_number as cline_number " +
													", pd.desc2, pd.desc3, custLoc.description AS custLocation, ihd.min_applied, cext.length,cext.width,cext.height";
			
					if (SystemConfiguration.isOrderingHireLinesByDeptAndDeptGroup())
					{
						columnStr = columnStr + ", hd.descr as deptDescr, hdg.descr as deptGroupDescr";
					}
					stat3.addColumns(columnStr);
	
					String tablesStr = "ihdetail ihd LEFT OUTER JOIN inv_details invd " +
					"on ( invd.idetail_line = ihd.nsuk AND invd.idetail_type ='H') " +
					"left outer join chdetailext cext on ( \n" +
						"invd.contract_location = cext.location \n" +
						"and invd.contract = cext.contract \n" +
						"and invd.line_number = cext.lin \n" +
					")" +
					"left outer join ihdetail_location as ihdLoc on (ihd.nsuk = ihdLoc.ihdetail_id) " +
					"left outer join customer_location as custLoc on (ihdLoc.customer_location_id = custLoc.id) " +
					", pdesc pd ";
			if (SystemConfiguration.isOrderingHireLinesByDeptAndDeptGroup())
			{
				tablesStr = tablesStr + " left outer join pdesc_ext pdx on (pd.cod = pdx.pdesc) " +
										" left outer join hire_dept_group hdg on (pdx.dept_group = hdg.nsuk) " +
										" left outer join hire_dept hd on (hd.nsuk = hdg.hire_dept) ";
			}
				stat3.addTables(tablesStr);	
				stat3.addWheres("ihd.plant_desc = pd.cod ");		
				stat3.addParameter( new DCSParameter("ihd.doc_type", docType));
				stat3.addParameter( new DCSParameter("ihd.location", new Integer(loc)));
				stat3.addParameter( new DCSParameter("ihd.cust", custCode));
				stat3.addParameter( new DCSParameter("ihd.ref", new Integer(ref)));

				// One of three orders is used: department, group, description, then dates and line
				// number; dates then line number; or customer location then line number.
				if (SystemConfiguration.isOrderingHireLinesByDeptAndDeptGroup())
				{
					stat3.addOrderBys("hd.descr, hdg.descr, pd.desc1,ihd.date_out,ihd.date_in,ihd.line_number");
				}
				else
				{
					if (SystemConfiguration.isOrderingHireLinesOnInvoiceByDateFrom())
					{
						stat3.addOrderBys("ihd.date_out,ihd.date_in,ihd.line_number");
					}
					else
					{
						stat3.addOrderBys("custLoc.description, ihd.line_number");
					}
				}
		
			ResultSet rsItems = Helper.executeQuery(stat3.getPreparedStatement());
			while (rsItems.next())
			{
						
				// The per-line fields are cleared first, so a null column leaves a blank rather
				// than the previous line's value.
				plantItem = ""; desc = ""; dateOut = ""; dateIn = "";
				dateOutDM = null; dateInDM = null; timeInDM = "";
				timeOut = ""; timeCharged = ""; hireStatus = "";
				BigDecimal rate = null; qty = ""; goods = null; vCode = ""; 
				minApplied = rsItems.getString("min_applied");
							
				// isContinuing is set inside the line loop, so a document with no hire lines never
				// gets the property even when its return docket is 99999999.
				if (rsIHead.getObject("return_docket") != null) {
					if( "99999999".equals(rsIHead.getString("return_docket"))) {
						addProperty("isContinuing", new Boolean(true));
					}
				}
	
				// plantItem is the plant code and reference joined by a slash: MIX and 42 give
				// MIX/42. A missing reference leaves the trailing slash.
				if (rsItems.getObject("plant_ref") != null)
					plantItem = rsItems.getString("plant_desc").trim() + "/" +
								rsItems.getString("plant_ref");
				else {
					plantItem = rsItems.getString("plant_desc").trim() + "/";
				}
				
				// Desc
				if (rsItems.getObject("desc1") != null) {
					if (SystemConfiguration.useFullPlantDescription())
					{
						desc = getFullPlantDescription(rsItems);
					}
					else
					{
						desc = rsItems.getString("desc1").trim();
					}
				}
				
				if (desc == null)
						desc = "";
				
				// Has note.	
				if (rsItems.getObject("note") != null)
				{
					// A note can replace the description with its override text, and it appends
					// the standard note and the fuel level on new lines. For example, Mixer with a
					// standard note Clean gives Mixer, a line break, then Clean.
					int note = rsItems.getInt("note");
					
					FormattedNoteManager noteManager = new FormattedNoteManager(note);
					
					StringBuffer descStrBuf = new StringBuffer(desc);
					
					noteManager.setPlantDescription(desc); 
					
					String overrideDescription = noteManager.getOverrideDescription();
					if (!overrideDescription.isEmpty())
					{
						descStrBuf = new StringBuffer(overrideDescription);
					}
					String standardNoteText = noteManager.getStandardNote();
					if (!standardNoteText.isEmpty())
					{
						descStrBuf.append("\n" + standardNoteText);
					}
					String fuelText = noteManager.getFuelText();
					if (!fuelText.isEmpty())
					{
						descStrBuf.append("\nFuel Level: " + fuelText);
					}
					
					desc = descStrBuf.toString();
				}
				// end getting note.
				
				// get external contract / docket / manual_ref, order_no
							
				// initialise the ext fields
				extContract = null;
				extDocketNumber = null;
				extManualRef = null;
				extOrderNumber = null;
							
				// Each external contract that differs from the previous line's bumps
				// contractCount.
				if (rsItems.getObject("extContract") != null)
				{
					// set the invoice contract variable
					extContract = new Integer(rsItems.getInt("extContract"));
					if (contractNo == null || !contractNo.equals(extContract) ) 
					{
						contractNo = extContract;
						contractCount++;
					}
				}
				if (rsItems.getObject("extDocketNumber") != null)
					extDocketNumber = new Integer(rsItems.getInt("extDocketNumber"));
			
				if (rsItems.getObject("extManualRef") != null)
					extManualRef = new Integer(rsItems.getInt("extManualRef"));
								
				if (rsItems.getObject("extOrderNumber") != null)
					extOrderNumber = rsItems.getString("extOrderNumber");
				
				// Get date out/in 
				dateOutDM = rsItems.getDate("date_out");
				dateInDM = rsItems.getDate("date_in");
				            
				dateIn = Helper.UK_FORMAT.format(dateInDM);
				dateOut = Helper.UK_FORMAT.format (dateOutDM);// Format using UK date format.
				
				try {
					
					Connection c = DBConnection.getConnection();
					// The shared statement is closed and prepared again for each line. It is then
					// bound to the location, to the external contract when the line has one or the
					// document's contract otherwise, and to the inv_details line number. The last
					// movement row read sets timeOut in HH:mm form.
					hmdetailStatement.close();
					hmdetailStatement = c.prepareStatement(sqlHmdetailStart);
									
					hmdetailStatement.setInt(1, loc);
					if (extContract != null)
					{
						hmdetailStatement.setInt(2, extContract);
					}
					else
					{
						hmdetailStatement.setInt(2, contract);
					}
					hmdetailStatement.setInt(3, rsItems.getInt("cline_number"));
					
					ResultSet startRS = hmdetailStatement.executeQuery();
					
					while (startRS.next()) {
						timeOut = new SimpleDateFormat("HH:mm").format(startRS.getTime("tim"));
					}
					
					Helper.killResultSet(startRS);
					
				}
				catch (SQLException serr) {
					throw new RuntimeException(serr);
				}
					
				// Set the charge period.
				if (rsItems.getString("charge_period") != null)
					if(!rsItems.getString("charge_period").isEmpty())
						chargePeriod = rsItems.getString("charge_period").trim();
					else
						chargePeriod = "D";
				else
					chargePeriod = "D";
			
				if (chargePeriod.equals("S"))
					chargePeriod = "SAME";
				else if (chargePeriod.equals("W"))
					chargePeriod = "WEEKS";
				else if (chargePeriod.equals("H"))
					chargePeriod = "HOURS";
				else if (chargePeriod.equals("F"))
					chargePeriod = "HALF";
				else
					chargePeriod = "DAYS";

				timeCharged = rsItems.getString("time_charged")+ " " + chargePeriod;

				// Documents of typ M show no hire status. Any other document shows A, or B when
				// the line's return docket differs from 99999999, matching the A and B of the Stat
				// Title.
				if ("M".equals(rsIHead.getString("typ"))) {
					
					hireStatus = "";
				}
				else {
					//	Status:
					hireStatus = "A";	// A = Active.
							
					if (!"99999999".equals(rsItems.getString("return_docket")))
						hireStatus = "B";
				}
							
				// Rate, VAT rate and goods are rounded half-up to two places, so 12.345 becomes
				// 12.35. Quantity and VAT code are shown as whole numbers.
				rate = rsItems.getBigDecimal("rate").setScale(2, BigDecimal.ROUND_HALF_UP);
				qty = new Integer(rsItems.getInt("qty")).toString();
				vCode = new Integer(rsItems.getInt("vcode")).toString();	// VAT code.
				lineVatRate = rsItems.getBigDecimal("vatrate").setScale(2, BigDecimal.ROUND_HALF_UP); 
				goods = rsItems.getBigDecimal("goods").setScale(2, BigDecimal.ROUND_HALF_UP);
					
				returnDocket =rsItems.getString("return_docket");
				timeIn = rsItems.getString("time_in");
				timeInDM = timeIn;
					
				if (rsItems.getObject("note") != null)
					rsItems.getInt("note");
			
				// Discount.
				if (SystemConfiguration.hideInvoiceDiscount())
				{
					discount = "";
				}
				else
				{
					discount = rsItems.getString("discount") + "%";
				}
				
				// Adds the line's VAT and goods to the bucket of its VAT code, using the
				// lineVatRate set just above as that code's label.
				calculateVatAndGoods(rsItems.getInt("vcode"), rsItems.getBigDecimal("vat"), rsItems.getBigDecimal("goods").setScale(2, BigDecimal.ROUND_HALF_UP));

				String plantDesc = rsItems.getString("plant_desc");
				String cod = rsItems.getString("plant_ref");
				// The serial number comes from the single-item record for this plant code and
				// reference, and is blank when either value is missing or no record is found.
				String serialNumber = getSingleItemSerialNumber(plantDesc, cod);
				
				String deptDescr = "";
				String deptGroupDescr = "";
				if (SystemConfiguration.isOrderingHireLinesByDeptAndDeptGroup())
				{
					deptDescr = rsItems.getString("deptDescr");
					deptGroupDescr = rsItems.getString("deptGroupDescr");
				}

				BigDecimal length = rsItems.getBigDecimal("length");
				BigDecimal width = rsItems.getBigDecimal("width");
				BigDecimal height = rsItems.getBigDecimal("height");
				// Hire rows pass pt_id 0 and HIRELINE. A detailLineNsuk of 0 makes addItemToReport
				// append empty feature columns.
				addItemToReport(plantItem, desc, dateOut, dateIn, timeCharged, hireStatus, rate, qty, goods, vCode, timeIn, dateOutDM, dateInDM, timeInDM, 0, timeOut, HIRELINE, serialNumber, returnDocket,null,null, 0, "", minApplied, deptDescr, deptGroupDescr,length, width, height);
				rentalCount++;
				overallRentalCount++;
					
			}// End of hire lines.
			
			Helper.killResultSetandStatement(rsItems);
			
			// Get iddetail data for "Plant Sold"
			DCSPreparedStatement stat4 = new DCSPreparedStatement();
			// Plant-sold lines come from iddetail, joined to inv_details of type D and to pdesc,
			// with no ordering requested.
			stat4.addColumns("desc1, pdesc, reg, qty, unit_sell,  idd.vcode AS vcode," +
					" goods, idd.line_number, vat, idd.note, " +
					" invd.contract AS extContract, invd.docket_number AS extDocketNumber, " +
					" invd.manual_ref AS extManualRef, invd.order_no AS extOrderNumber " +
					", idd.vrate as vatrate ");
			stat4.addTables("iddetail idd " +
							"LEFT OUTER JOIN inv_details invd " +
							" ON ( invd.idetail_line = idd.nsuk " +
							"AND invd.idetail_type = 'D' " +
							" ), pdesc ");
			stat4.addWheres("pdesc = cod");
			stat4.addParameter( new DCSParameter("idd.doc_type", docType));
			stat4.addParameter( new DCSParameter("idd.location", new Integer(loc)));
			stat4.addParameter( new DCSParameter("idd.cust", custCode));
			stat4.addParameter( new DCSParameter("idd.ref", Integer.valueOf(ref)));
							
			rsItems = Helper.executeQuery(stat4.getPreparedStatement());
			
			while (rsItems.next()){
				
				if (rsItems.getObject("reg") != null)
						plantItem = rsItems.getString("pdesc").trim() + "/" +
									rsItems.getString("reg").trim();
					else
						plantItem = rsItems.getString("pdesc").trim() + "/";
				 
				// Set the description.
				if (rsItems.getObject("desc1") != null)
					desc = rsItems.getString("desc1").trim(); 
					
				// There is a note
				if (rsItems.getObject("note") != null)
				{
						int note = rsItems.getInt("note");
						// The note text from NoteDB is appended after a line break.
						desc = new String(desc + "\n" + NoteDB.GetNote(note));
				}
				// Plant sold fields:
				dateOut = "Plant Sold";  
				dateIn = "";
				dateOutDM = null;
				dateInDM = null;
				timeInDM = null;
				timeCharged = "Plant Sold";
				hireStatus = "";

				timeIn = null;

				// getScaledValue turns a null into zero before rounding, so a missing unit price,
				// VAT rate or goods value displays as 0.00.
				BigDecimal rate = getScaledValue(rsItems.getBigDecimal("unit_sell"), 2);
				qty = new Integer(rsItems.getInt("qty")).toString();
				vCode = new Integer(rsItems.getInt("vcode")).toString();	// Value added tax code.
				lineVatRate = getScaledValue(rsItems.getBigDecimal("vatrate"), 2);
				goods = getScaledValue(rsItems.getBigDecimal("goods"), 2);
				discount = "0%";										// Should always be 0%
				calculateVatAndGoods(rsItems.getInt("vcode"), rsItems.getBigDecimal("vat"), rsItems.getBigDecimal("goods").setScale(2, BigDecimal.ROUND_HALF_UP));
				
				// get external contract / docket / manual_ref, order_no
				
				// initialise the ext fields
				extContract = null;
				extDocketNumber = null;
				extManualRef = null;
				extOrderNumber = null;
				
				if (rsItems.getObject("extContract") != null)
				{
					// set the invoice contract variable
					extContract = new Integer(rsItems.getInt("extContract"));
					if (contractNo == null || !contractNo.equals(extContract) ) 
					{
						contractNo = extContract;
						contractCount++;
					}
				}
				if (rsItems.getObject("extDocketNumber") != null)
					extDocketNumber = new Integer(rsItems.getInt("extDocketNumber"));

				if (rsItems.getObject("extManualRef") != null)
					extManualRef = new Integer(rsItems.getInt("extManualRef"));
				
				if (rsItems.getObject("extOrderNumber") != null)
					extOrderNumber = rsItems.getString("extOrderNumber");
				// end getting external info.

				String plantdesc = rsItems.getString("pdesc");
				String cod = rsItems.getString("reg");
				String serialNumber = getSingleItemSerialNumber(plantdesc, cod);
				
				addItemToReport(plantItem, desc, dateOut, dateIn, timeCharged, hireStatus, rate, qty, goods, vCode, timeIn, dateOutDM, dateInDM, timeInDM, 0, "", DISPOSALLINE, serialNumber, "", null,null, 0, "",minApplied, "", "", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);	// Line type DISPOSALLINE (IDDETAIL).
				
			}// End of result set reading plant sales.
			
			Helper.killResultSetandStatement(rsItems);
			
			// Get iod data for Consummables invoices
			String nsukCol = SystemConfiguration.isPosInUse()?"iod.nsuk AS nsuk":"-1 AS nsuk"; 
			DCSPreparedStatement stat5 = new DCSPreparedStatement();
			stat5.addColumns(nsukCol 
							+ ", iod.discount, product.cod, iod.price, " +
							" iod.qty, iod.goods, product_type.descr as description, " +
							" iod.line_number, iod.vcode, iod.vat, iod.note, " +
							" invd.contract AS extContract, invd.docket_number AS extDocketNumber, " +
							" invd.manual_ref AS extManualRef, invd.order_no AS extOrderNumber " +
							",  iod.vrate as vatrate " +
							", iod.product_type as pt_id, iodx.list_price " +
							", custLoc.description AS custLocation");
			// Consumables are joined to inv_details of type S, to their customer location, to
			// iod_ext for the list price, and to product and product_type. They are ordered by
			// customer location, then line number.
			stat5.addTables("iodetail iod " +
								"LEFT OUTER JOIN inv_details invd " +
								"ON ( invd.idetail_line = iod.nsuk " +
								" AND invd.idetail_type ='S' " +
								" ) " +
								" left outer join iodetail_location as iodLoc on (iod.nsuk = iodLoc.iodetail_id) " +
								" left outer join customer_location as custLoc on (iodLoc.customer_location_id = custLoc.id)" +
								" left outer join iod_ext as iodx on (iod.nsuk = iodx.iodetail_id), product , product_type ");
			stat5.addWheres("iod.product_type = product_type.nsuk and product_type.product = product.nsuk ");
			stat5.addParameter( new DCSParameter("iod.doc_type", docType));
			stat5.addParameter( new DCSParameter("iod.location", new Integer(loc)));
			stat5.addParameter( new DCSParameter("iod.cust", custCode));
			stat5.addParameter( new DCSParameter("iod.ref", new Integer(ref)));
			stat5.addOrderBys("custLoc.description, iod.line_number");
	
			rsItems = Helper.executeQuery(stat5.getPreparedStatement());
			
			while (rsItems.next()){
				
				plantItem = rsItems.getString("cod").trim();
				
				dateOut = ""; dateIn = ""; dateOutDM = null;   // Plant sold fields.
				dateInDM = null;timeInDM = null; timeCharged = "";hireStatus = "";
				
				timeIn = null; 
				feature1 = "";
				feature2 = "";
			
				custLocation = rsItems.getString("custLocation");

				BigDecimal rate = rsItems.getBigDecimal("price").setScale(2, BigDecimal.ROUND_HALF_UP);
				// With undiscounted unit price configured and a list price present, the list price
				// replaces the charged price in the rate column. Goods stay as charged.
				if (SystemConfiguration.useUndiscountedUnitPrice() && rsItems.getBigDecimal("list_price") != null)
				{
					rate = rsItems.getBigDecimal("list_price").setScale(2, BigDecimal.ROUND_HALF_UP);
				}
				
				BigDecimal bdQty = rsItems.getBigDecimal("qty");
				// Quantity is shown with two decimals, so 3 becomes 3.00, unlike hire and
				// plant-sold rows, which show whole numbers.
				qty = bdQty.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				
				vCode = new Integer(rsItems.getInt("vcode")).toString();	// Value added tax code.
				lineVatRate = getScaledValue(rsItems.getBigDecimal("vatrate"), 2);
				goods = rsItems.getBigDecimal("goods").setScale(2, BigDecimal.ROUND_HALF_UP);
				// Set discount.
				if (SystemConfiguration.hideInvoiceDiscount())
				{
					discount = "";
				}
				else
				{
					discount = rsItems.getString("discount") + "%";
				}
				
				calculateVatAndGoods(rsItems.getInt("vcode"), rsItems.getBigDecimal("vat"), rsItems.getBigDecimal("goods").setScale(2, BigDecimal.ROUND_HALF_UP));
				
				// if there is no note record on the iodetail then use the description as for an inventory line.
				if( rsItems.getInt("note") == 0) // there is no note record on the iodetail table.
				{
					desc = rsItems.getString("description");
					int prod_id = rsItems.getInt("pt_id");
					ProductType productType = getProductType(prod_id);
					feature1 = productType.getFirstFeatureText();
					feature2 = productType.getSecondFeatureText();
								            
					if ( desc != null)
					{
						desc = desc.trim();
					}
					// retrieve any serial numbers
					if (SystemConfiguration.isStockInUse())
					{
						DCSPreparedStatement stat6 = new DCSPreparedStatement();
						stat6.addColumns("serial_no");
						stat6.addTables("pt_serial, iod_allocation");
						stat6.addWheres("pt_serial.nsuk = iod_allocation.pt_serial");
						stat6.addParameter( new DCSParameter("iod_allocation.detail", Integer.valueOf( rsItems.getInt("nsuk"))));
						ResultSet rsSerial = Helper.executeQuery(stat6.getPreparedStatement());

						// Serials go on a new line, each followed by a space, dash and space, and
						// the last three characters are removed afterwards: Drill with serials A1
						// and B2 becomes Drill, a line break, then A1 - B2.
						boolean firstTimeInLoop = true;
						while (rsSerial.next())
						{
							if (firstTimeInLoop)
							{
								desc = desc + "\n";
								firstTimeInLoop = false;
							}
							if (desc.equals(""))
					        {
				                desc = desc + rsSerial.getString("serial_no").trim() +" - ";
				            } 
					        else 
					        {
				                desc = desc + rsSerial.getString("serial_no").trim() +" - ";
					        }
						}
						Helper.killResultSetandStatement(rsSerial);
						// get rid of last " -"
						if (!firstTimeInLoop)
						{
							desc = desc.substring(0,desc.length() - 3);
						}
					}
					
					// get external contract / docket / manual_ref, order_no
					extContract = null;
					extDocketNumber = null;
					extManualRef = null;
					extOrderNumber = null;
					int pt_id = 0;
					if (rsItems.getObject("extContract") != null)
					{
						// set the invoice contract variable
						extContract = new Integer(rsItems.getInt("extContract"));
						if (contractNo == null || !contractNo.equals(extContract) ) 
						{
							contractNo = extContract;
							contractCount++;
						}
					}
					if (rsItems.getObject("extDocketNumber") != null)
					extDocketNumber = new Integer(rsItems.getInt("extDocketNumber"));
			
					if (rsItems.getObject("extManualRef") != null)
					extManualRef = new Integer(rsItems.getInt("extManualRef"));

					if (rsItems.getObject("extOrderNumber") != null)
					extOrderNumber = rsItems.getString("extOrderNumber");
					
					if (rsItems.getObject("pt_id") != null)
						pt_id = rsItems.getInt("pt_id");
						
					// end getting external info.
					addItemToReport(plantItem, desc, dateOut, dateIn, timeCharged, hireStatus, rate, qty, goods, vCode, timeIn, dateOutDM, dateInDM, timeInDM, pt_id, "", CONSUMABLELINE, "", "", feature1, feature2, rsItems.getInt("nsuk"), custLocation, "", "", "", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
					
					
					// If the product type is a bundle then the associate items must be added to the report.
					if (!plantItem.equals(SystemConfiguration.getDefaultJobPLU()))
					{
						ProductType thisPt = ProductType.findbyPK(rsItems.getInt("pt_id"));
						if (thisPt.isBundle())
						{
							Collection bundleProds = IodBundleItem.findByIodetailId(rsItems.getInt("nsuk"));

							for (Iterator iterator = bundleProds.iterator(); iterator.hasNext();)
							{
								IodBundleItem item = (IodBundleItem) iterator.next();
								ProductType type = item.getMyProductType();
								addItemToReport("Bundle Item", type.getDescription(), "", "", null, hireStatus, rate, item.getQty().toString(), BigDecimal.ZERO, null, timeIn, dateOutDM, dateInDM, timeInDM, pt_id, "", CONSUMABLELINE, "", "", feature1, feature2, 0, custLocation, "", "","", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
							}	
						}
					}
				}
				else 
				{// there is a note record on the iodetail table.
							desc = "";
							
							// Note lines are joined with single spaces. If the result is empty,
							// the product type description is used instead.
							DCSPreparedStatement stat7 = new DCSPreparedStatement();
							stat7.addColumns("lin, txt");
							stat7.addTables("note");
							stat7.addParameter( new DCSParameter("seq", Integer.valueOf( rsItems.getInt("note"))));
							
							ResultSet rsNote = Helper.executeQuery(stat7.getPreparedStatement());
												
							boolean firstloop = true;
							while (rsNote.next())
							{
								if (firstloop)
								{
									if (desc.length()!=0)
										desc += "\n";
									firstloop = false;
								}
								if (desc.equals(""))
						        {
					                desc = desc + rsNote.getString("txt").trim();
					            } 
						        else 
						        {
					                desc = desc + " "+ rsNote.getString("txt").trim();
						        }
							}
							Helper.killResultSetandStatement(rsNote);
							
							// or if there are no record containing any notes of this type use the description from the product_type table.
							if (desc.trim().length() == 0)	
							{
								desc = rsItems.getString("description");
							}
							
							int prod_id = rsItems.getInt("pt_id");
							ProductType productType = getProductType(prod_id);
							feature1 = productType.getFirstFeatureText();
							feature2 = productType.getSecondFeatureText();

							if ( desc != null)
							{
								desc = desc.trim();
							}
							// retrieve any serial numbers
							if (SystemConfiguration.isStockInUse())
							{
								DCSPreparedStatement stat8 = new DCSPreparedStatement();
								stat8.addColumns("serial_no");
								stat8.addTables("pt_serial, iod_allocation");
								stat8.addWheres("pt_serial.nsuk = iod_allocation.pt_serial");
								stat8.addParameter( new DCSParameter("iod_allocation.detail", Integer.valueOf( rsItems.getInt("nsuk"))));
								ResultSet rsSerial = Helper.executeQuery(stat8.getPreparedStatement());
								boolean firstTimeInLoop = true;
								while (rsSerial.next())
								{
									if (firstTimeInLoop)
									{
										desc = desc + "\n";
										firstTimeInLoop = false;
									}
									if (!desc.equals(""))
							        {
						                desc = desc + rsSerial.getString("serial_no").trim() +" - ";
						            } 
							        else
						            {
						                desc = desc + " "+ rsSerial.getString("serial_no").trim() +" - ";
							        }
								}
								Helper.killResultSetandStatement(rsSerial);
								// get rid of last " -"
								if (!firstTimeInLoop)
								{
									desc = desc.substring(0,desc.length() - 3);	
								}
							}
							
							// Line breaks stored with the note text are converted by DCSUtils
							// before the row is added; only this note branch does so.
							desc = replaceLineFeeds(desc);
							
							extContract = null;
							extDocketNumber = null;
							extManualRef = null;
							extOrderNumber = null;
							int pt_id = 0;
							if (rsItems.getObject("extContract") != null)
							{
								// set the invoice contract variable
								extContract = new Integer(rsItems.getInt("extContract"));
								if (contractNo == null || !contractNo.equals(extContract) ) 
								{
									contractNo = extContract;
									contractCount++;
								}
							}
							if (rsItems.getObject("extDocketNumber") != null)
								extDocketNumber = new Integer(rsItems.getInt("extDocketNumber"));
							
							if (rsItems.getObject("extManualRef") != null)
								extManualRef = new Integer(rsItems.getInt("extManualRef"));
											
							if (rsItems.getObject("extOrderNumber") != null)
								extOrderNumber = rsItems.getString("extOrderNumber");
						
							if (rsItems.getObject("pt_id") != null)
								pt_id = rsItems.getInt("pt_id");
								
							addItemToReport(plantItem, desc, dateOut, dateIn, timeCharged, hireStatus, rate, qty, goods, vCode, timeIn, dateOutDM, dateInDM, timeInDM, pt_id, "", CONSUMABLELINE, "", "", feature1, feature2, rsItems.getInt("nsuk"), custLocation, minApplied, "", "", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
							
							// If the product type is a bundle then the associate items must be added to the report.
							if (!plantItem.equals(SystemConfiguration.getDefaultJobPLU()))
							{
								ProductType thisPt = ProductType.findbyPK(rsItems.getInt("pt_id"));
								if (thisPt.isBundle())
								{
									Collection bundleProds = IodBundleItem.findByIodetailId(rsItems.getInt("nsuk"));
									for (Iterator iterator = bundleProds.iterator(); iterator.hasNext();)
									{
										IodBundleItem item = (IodBundleItem) iterator.next();
										ProductType type = item.getMyProductType();
										addItemToReport("Bundle Item", type.getDescription(), "", "", null, hireStatus, rate, item.getQty().toString(), BigDecimal.ZERO, null, timeIn, dateOutDM, dateInDM, timeInDM, pt_id, "", CONSUMABLELINE, "", "", feature1, feature2, 0, custLocation, "", "","", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
									}	
								}
							}
					
				}
				// blankRowCount grows by the line breaks counted in each consumable description
				// and is reset for each ihead row.
				blankRowCount = blankRowCount + lineFeedCount(desc);

			}
		 	// Sums amount_due minus amount_paid over the except rows for this depot, customer and
		 	// invoice. A non-zero result, such as 100.00 due and 99.50 paid giving 0.50, is
		 	// printed as an extra table row on Jasper output, or set as the Round Down Discount
		 	// property for dot matrix.
		 	if (SystemConfiguration.isPrintRoundDownDiscountOnInvoices())
			{
		 		StringBuilder sql = new StringBuilder();
		 		// "except" must be quoted for database type 4.
		 		switch (DBConnection.getDBType())
				{
					case 3:
					{
						sql.append("select * " +
									"from except " +
									"where depot = ? " +
									"and cust = ? " +
									"and invoice_ref = ? ");
						break;
					}
					case 4:
					{
						sql.append("select * " +
								"from \"except\" " +
								"where depot = ? " +
								"and cust = ? " +
								"and invoice_ref = ? ");
						break;
					}
					default: 
					{
						sql.append("select * " +
								"from except " +
								"where depot = ? " +
								"and cust = ? " +
								"and invoice_ref = ? ");
						break;
					}
				}
				PreparedStatement statement = DBConnection.getConnection().prepareStatement(sql.toString());
				statement.setInt(1, custDepot);
				statement.setString(2, custCode);
				statement.setInt(3, ref);
				ResultSet exceptResults = statement.executeQuery();
				BigDecimal due = BigDecimal.ZERO;
				BigDecimal paid= BigDecimal.ZERO;
				BigDecimal discountExcept = BigDecimal.ZERO;
				while (exceptResults.next())
				{
					due = due.add(exceptResults.getBigDecimal("amount_due"));
					paid = paid.add(exceptResults.getBigDecimal("amount_paid"));
				}
				discountExcept = due.subtract(paid);
				if (discountExcept.compareTo( BigDecimal.ZERO ) != 0)
				{
					// The discount row passes a null plantItem and line type 0. addItemToReport
					// therefore shows the text unchanged, with no VAT rate and a zero rate.
					if (!isDotMatrix)
						addItemToReport(null,"A discount of " + discountExcept + " was allowed on this invoice.", null, null, null, null, null, null, null, null,null,null,null,null,0, "",0,"", "", null, null, 0, "",minApplied, "", "", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
					else
						addProperty("Round Down Discount", "A discount of " + discountExcept + " was allowed on this invoice.");
				}
			}
		 	String summary = "";
		 	// Show the amount paid depending on whether the customer is a cash or an account customer.
		 	customer = Customer.findbyLocationCust((short)custDepot, custCode);
		 	if (SystemConfiguration.isShowAmountPaidOnInvoicesForCashCustomers() && customer != null && !customer.isAccountCustomer() )
		 	{
		 		summary = getAmountPaid(summary, rsIHead, customer);
		 	}
		 	if ( SystemConfiguration.isShowAmountPaidOnInvoicesForAccountCustomers() && customer != null && customer.isAccountCustomer() )
			{
		 		summary = getAmountPaid(summary, rsIHead, customer);
			}
			
			if ( ConfigurationManager.isUsingExternalNoteOnInvoice())
			{
				// With external notes in use, the ihead's note text is looked up by its key and
				// published as ExternalNote.
				Ihead head = Ihead.findbyPK((short)loc, custCode, Integer.toString(ref), docType);
				addProperty("ExternalNote", head.getNoteText());
			}
			
		 	
			// Summary holds the amount-paid text or stays empty. The VAT, goods and total
			// properties that follow are rounded half-up to two places only when published; the
			// running sums keep full precision.
			addProperty("Summary" , summary);

			// Define two new sets of properties:
			addProperty("Vat1", vat1.setScale(2,BigDecimal.ROUND_HALF_UP));
			addProperty("Vat2", vat2.setScale(2,BigDecimal.ROUND_HALF_UP));
			addProperty("Vat3", vat3.setScale(2,BigDecimal.ROUND_HALF_UP));
			addProperty("Vat4", vat4.setScale(2,BigDecimal.ROUND_HALF_UP));
			addProperty("Goods1", goods1.setScale(2,BigDecimal.ROUND_HALF_UP));
			addProperty("Goods2", goods2.setScale(2,BigDecimal.ROUND_HALF_UP));
			addProperty("Goods3", goods3.setScale(2,BigDecimal.ROUND_HALF_UP));
			addProperty("Goods4", goods4.setScale(2,BigDecimal.ROUND_HALF_UP));
			
			// Change properties for report labels.
			addProperty("Total1", total1.setScale(2,BigDecimal.ROUND_HALF_UP));
			addProperty("Total2", total2.setScale(2,BigDecimal.ROUND_HALF_UP));
			addProperty("Total3", total3.setScale(2,BigDecimal.ROUND_HALF_UP));
			addProperty("Total4", total4.setScale(2,BigDecimal.ROUND_HALF_UP));
			
			// The DM rate labels come from the Vat table read in getInvoice, not from line rates.
			addProperty("VrateDM1", vrateDM1);
			addProperty("VrateDM2", vrateDM2);
			addProperty("VrateDM3", vrateDM3);
			addProperty("VrateDM4", vrateDM4);
			addProperty("VrateDM5", vrateDM5);
		
			// The layout is chosen after each ihead row from that row's hire-line count:
			// RentalInvoice.xml when there are hire lines, otherwise NonRentalInvoice.xml, each
			// used only if the file exists. If the file is missing, the layout already set stays.
			if (!xmlOverwritten )
			{
				String xmlFileToTry = null;
				if ( rentalCount > 0 )
				{
					xmlFileToTry = "RentalInvoice.xml";
				}
				else
				{
					xmlFileToTry = "NonRentalInvoice.xml";
				}
				
				if (xmlFileExists(xmlFileToTry))
				{
					super.setXMLFile(xmlFileToTry);
				}
			}
			
						
				// The status legend is added once any ihead row has had a hire line, except on
				// documents of typ M, which show no hire status.
				if (overallRentalCount > 0 && !"M".equals(rsIHead.getString("typ")))
				{	
					addProperty("Stat Title", "** STAT ** : A = Hire Continuing B = Hire Complete");
				}
					
				addProperty("contractCount", new Integer(contractCount));
			
			}	// end of the while (rsIhead.next());
		
		}
		catch (SQLException rsErr)
		{  
			throw new RuntimeException("SQL Exception", rsErr); 
		}

	}

	/**
	 * Returns the first and second feature texts of a product type on separate lines. An unknown
	 * id gives an empty string.
	 */
	protected String getProductFeatures(int i) {
		ProductType pt = null;
		String features;
		try {
			pt = ProductType.findbyPK(i);
			features = pt.getFirstFeatureText();
			features = features + "\n" + pt.getSecondFeatureText();
		}
		catch (JDataNotFoundException jerr) {
			pt = null;
			features = "";
		}
		return features;
	}

	/**
	 * An unknown id gives an empty ProductType, so callers can read its feature text without
	 * checking for null.
	 */
	protected ProductType getProductType(int id) {
		ProductType pt = null;
		try {
			pt = ProductType.findbyPK(id);
		}
		catch (JDataNotFoundException jerr) {
			pt = new ProductType();
		}
		return pt;
	}

	/**
	 * Looks the ihead record up by its key to find the document's nsuk, then looks for an override
	 * address stored under document type IN. When none is found, the customer's own name and
	 * address are used.
	 */
	private void assignCustomerNameAndAddressFromOverrideIfNecessary(ResultSet rsIhead) throws SQLException {
		Ihead ihead = Ihead.findbyPK(rsIhead.getShort("location"), 
				                      rsIhead.getString("cust"), 
				                                         rsIhead.getString("ref"),
				                                                            rsIhead.getString("doc_type"));
		try
		{
			OverrideDocumentAddressDAO dao = OverrideDocumentAddressDAO.findByDocumentNsuk("IN", ihead.getNsuk());
			assignCustomerNameAndAddressFromOverride(dao);
		}
		catch (JDataNotFoundException ex)
		{
			assignCustomerNameAndAddressFromCustomer(rsIhead);
		}
	}

	/**
	 * The override name goes only into the cust field. The address lines go into both the fields
	 * and the Customer1..4 properties.
	 */
	private void assignCustomerNameAndAddressFromOverride (OverrideDocumentAddressDAO dao) {
			cust= dao.getName();
			add1 = dao.getAdd1();
			addProperty("Customer1", add1);
			add2= dao.getAdd2();
			addProperty("Customer2", add2);
			add3 = dao.getAdd3();
			addProperty("Customer3", add3);
			add4= dao.getAdd4();
			addProperty("Customer4", add4);
	}
	
	/**
	 * A null address column leaves both the field and the property untouched. The fields were
	 * cleared to empty strings at the start of the ihead row.
	 */
	private void assignCustomerNameAndAddressFromCustomer (ResultSet rsIhead) throws SQLException {
			// Customer Name.
			cust = rsIhead.getString("nam").trim();
			// For each address line, use the property no:
			if (rsIhead.getObject("add1") != null)
			{
				addProperty("Customer1", rsIhead.getString("add1").trim());
				add1 = rsIhead.getString("add1").trim();
			}
			if (rsIhead.getObject("add2") != null)
			{
				addProperty("Customer2", rsIhead.getString("add2").trim());
				add2 = rsIhead.getString("add2").trim();
			}
			if (rsIhead.getObject("add3") != null)
			{
				addProperty("Customer3", rsIhead.getString("add3").trim());
				add3 = rsIhead.getString("add3").trim();
			}
			if (rsIhead.getObject("add4") != null)
			{
				addProperty("Customer4", rsIhead.getString("add4").trim());
				add4 = rsIhead.getString("add4").trim();
			}	
	}

	/**
	 * The contact is the ihead record's own contact, looked up again by location, customer,
	 * reference and document type.
	 */
	private void assignContactAndPhoneNumber(ResultSet rsIhead) throws SQLException {
		Ihead ihead = Ihead.findbyPK(rsIhead.getShort("location"), 
									 rsIhead.getString("cust"), 
									 rsIhead.getString("ref"),
									 rsIhead.getString("doc_type"));
		CustomerContact contact = ihead.getMyContact();
		addProperty("CustomerContact", contact.getNam());
		addProperty("CustomerContactPhoneNumber", contact.getPhone());
	}

	/**
	 * A contact id with no record gives an empty CustomerContact instead of an exception.
	 */
	private CustomerContact getCustomerContact(int customerContact) {
		CustomerContact contact;
		try {
			contact = CustomerContact.findbyId(customerContact);
		}
		catch (JDataNotFoundException nf) {
			contact = new CustomerContact();
		}
		return contact;
	}
	
	private String getAmountPaid(String summary, ResultSet rsIHead, Customer customer)
	{
		// Sums amount minus os over the type-2 sales ledger rows for this invoice and customer
		// depot, and appends the result to the summary. An amount of 100.00 with 40.00 outstanding
		// adds Amount paid on this invoice: 60.00 followed by a line break.
		String amountPaid = "Amount paid on this invoice: ";
		
		BigDecimal paid = BigDecimal.ZERO;
		
		// find amount paid on this invoice from the sales ledger.
		String sql = "select (amount - os) from sledger as s " +
				"where typ=2 and location=? and cod=? and s.ref=? and depot = ?";
		PreparedStatement stat =null;
		ResultSet results = null;
		try
		{
			stat = DBConnection.getConnection().prepareStatement(sql);
			int depot = rsIHead.getInt("location");
			String cust = rsIHead.getString("cust");
			String ref = String.valueOf(rsIHead.getInt("ref"));
			stat.setInt(1,depot);
			stat.setString(2, cust);
			stat.setString(3, ref);
			stat.setInt(4, customer.getDepot());
			results = stat.executeQuery();
			int ctr = 0;
			while (results.next())
			{
				// More than one matching ledger row is logged at debug level, but every row is
				// still added to the sum.
				if(ctr > 0)
				{
					log.debug("Duplicate entry on sales ledger!" + depot + " " + cust + " " + ref);
				}
				paid = paid.add(results.getBigDecimal(1));
				ctr++;
			}
			amountPaid = amountPaid + paid + "\n";
            // check for cr note and do not append transaction details
			if (!reportDesc.startsWith("CREDIT NOTE"))
				summary = summary + amountPaid ; 
		}
		catch (SQLException sql2)
		{
			throw new RuntimeException(sql2);
		}
		finally{
			Helper.killResultSetandStatement(results);
		}
		return summary;
	}

	/**
	 * Joins the three descriptions with single spaces, treating nulls as empty: Mixer with no
	 * desc2 or desc3 gives Mixer followed by two spaces.
	 */
	private String getFullPlantDescription(ResultSet rsItems) throws SQLException {
		String descStr = handleString(rsItems.getString("desc1")) + " " +
						 handleString(rsItems.getString("desc2")) + " " +
						 handleString(rsItems.getString("desc3"));
		return descStr;
	}

	private String handleString(String str) {
		if (str == null)
			return "";
		else
		return str.trim();
	}
	
	/**
	 * A null becomes Helper.ZERO before half-up rounding to two places, so 12.345 gives 12.35.
	 */
	protected BigDecimal getScaledValue(BigDecimal val, int scale)
	{
		if (val == null)
			val = Helper.ZERO;
				
		return val.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Fix the carriage returns of a description read from the database.
	 * @param value java.lang.String
	 * @return java.lang.String
	 */
	
	protected String replaceLineFeeds(String value)
	{
		return DCSUtils.fixReturnCarriageFromDB(value);
	}
	
	/**
	 * Counts newline characters found at an index above 0, moving two characters past each one.
	 * For a, newline, b, newline, c, the first is found at index 1 and the search resumes at 3,
	 * the second is found at 3 and the search resumes at 5, giving 2.
	 */
	protected int lineFeedCount(String value)
	{
		int li_Start = 0;
		int li_Found = 0;
		int li_Count = 0;
		
		if (value != null)
		{
			while (li_Start < value.length()) 
			{
				li_Found = value.indexOf("\n", li_Start);
				if(li_Found > 0) 
				{
					li_Count++;
					li_Start = li_Found + 2;
				}
				else
				{
					li_Start = value.length();
				}
			}
		}
		return li_Count;
	}
	
	/**
	 * Set all the vat and goods values.
	 */
	
	protected void initialiseVatAndGoods()
	{
		// The totals are left alone here; calculateVatAndGoods rebuilds each total from these
		// sums.
		vat1 = BigDecimal.ZERO;			// Vat.
		vat2 = BigDecimal.ZERO;
		vat3 = BigDecimal.ZERO;
		vat4 = BigDecimal.ZERO;
		goods1 = BigDecimal.ZERO;	// Goods.
		goods2 = BigDecimal.ZERO;
		goods3 = BigDecimal.ZERO;
		goods4 = BigDecimal.ZERO;
	}
	
	/**
	 * Add a record item to the underlying data report.
	 */
	
	protected void addItemToReport(String plantItem, String desc, String dateOut, String dateIn,
					String timeCharged, String hireStatus, BigDecimal rate, String qty, BigDecimal goods, String vCode,
					String timeIn, Date dateOutDM, Date dateInDM, String timeInDM, int pt_id , String timeOut, 
					int lineType, String serialNumber, String detailLineReturnNumber, String feature1, String feature2, int detailLineNsuk, String itemLocation, String minApplied, String deptDescription, String deptGroupDescription, BigDecimal length, BigDecimal width, BigDecimal height)
	{
		// Copies the header fields and the line values into one 62-slot row, in the order of
		// getReportableTM, derives the display-only columns, then appends the feature columns and
		// adds the row to transTable. Header fields such as cust, reportDesc, the totals and the
		// external fields are read from the object, so they must be set before each call.
		String message1 = "";
		String message2 = "";
		String message3 = "";
		Object[] transItem = new Object[62];
		transItem[0] = cust;
		transItem[1] = add1;
		transItem[2] = add2;
		transItem[3] = add3;
		transItem[4] = add4;
		transItem[5] = reportDesc;
		transItem[6] = rDate;
		transItem[7] = new Integer(contract);
		transItem[8] = custCode;
		transItem[9] = plantItem;
		transItem[10] = qty;
		try {
			// For the default job PLU, the description passes through checkDesc. A null plantItem,
			// as in the round-down discount row, makes equals throw NullPointerException here,
			// which is caught so that the description is used unchanged.
			if (plantItem.equals(SystemConfiguration.getDefaultJobPLU()))
			{
				transItem[11] = checkDesc(plantItem, desc, detailLineNsuk);
			}
			else
			{
			transItem[11] = desc;
		}
		}
		catch (NullPointerException e)
		{
			transItem[11] = desc;
		}
		transItem[12] = dateOut;
		transItem[13] = dateIn;
		transItem[14] = timeCharged;
		// The round-down discount row gets no VAT rate, and a null desc leaves column 16 empty as
		// well. Column 16 holds the rate with a % sign, while the VAT code goes into column 41.
		if (desc != null)
		{
	        if (!desc.startsWith("A discount of "))
	        	transItem[16] = lineVatRate.toString() + "%";
	        else
	        	transItem[16] = null;
		}
		if (goods != null)
    		transItem[17] = goods.setScale(2, BigDecimal.ROUND_HALF_UP);
		
		// Bundle Item rows and rows with no plant item show a zero rate.
		if (plantItem != null && !plantItem.equalsIgnoreCase("Bundle Item"))
		{
			transItem[15] = rate;
		}
		else
		{
			transItem[15] = BigDecimal.ZERO;
		}
		transItem[18] = BigDecimal.valueOf(goodsTotal).setScale(2, BigDecimal.ROUND_HALF_UP);
		transItem[19] = BigDecimal.valueOf(vat).setScale(2, BigDecimal.ROUND_HALF_UP);
		transItem[20] = BigDecimal.valueOf(total).setScale(2, BigDecimal.ROUND_HALF_UP);
		transItem[21] = hireStatus;
		transItem[22] = vrate1;
		transItem[23] = vrate2;
		transItem[24] = vrate3;
		transItem[25] = vrate4;
		
		if (orderNo != null)
			transItem[26] = orderNo.trim();
		else
			transItem[26] = "";			 
		transItem[27] = contractDate;
		transItem[28] = contractTime;
		transItem[29] = contractRef;

		if (discount != null)
		{
			// A discount of 0%, 0.00% or blank, or a null discount, leaves the discount column
			// empty.
			if ((discount.equals("0.00%")) || (discount.equals("0%")) || (discount.isEmpty()))
			{
				transItem[30] = "";
			}
			else
			{
				transItem[30] = discount;
			}
		}
		else
		{
			transItem[30] = "";
		}
		transItem[31] = new Integer(ref);
		transItem[32] = operatorNum;
		transItem[33] = returnNum;
		transItem[34] = siteDesc;
		transItem[35] = new Integer(loc);
		
		transItem[36] = extContract;
		transItem[37] = extDocketNumber;
		transItem[38] = extManualRef;
		transItem[39] = extOrderNumber;
		
		// A "Time In: " line shows no vat, goods, discount or external details.
		if ("Time In: ".equals(transItem[12]))
		{
			transItem[16] = null;
			transItem[17] = null;
			transItem[30] = null;
			
			transItem[36] = null;
			transItem[37] = null;
			transItem[38] = null;
			transItem[39] = null;
		}

			// With a time in, column 40 joins the formatted date out, time out, date in and the
			// first five characters of time in, so a time in of 14:30:00 shows as 14:30. Without
			// one, the column is null.
			if (timeIn != null)
			{
				transItem[40] = dateOut.trim() + " " + timeOut + "  to  " + dateIn.trim() + "  " + timeIn.substring(0,5);
			}
			else
			{
				transItem[40] = timeIn;
			}
		transItem[41] = vCode;
		
		transItem[42] = dateOutDM;
		transItem[43] = dateInDM;
		transItem[44] = timeInDM;
		
		
		
		// Populate the messages for the stationery type.

		message1 = "" ; message2 = "" ; message3 = "";
		
		// The stationery type picks the three message columns. Type 0 gives minimum-charge or
		// discount text, type 1 gives the supplier reference, type 3 gives a return line plus
		// minimum-charge or agreed-discount text, and other types leave them blank. With type 0, a
		// discount of 10.00% gives D - A discount of 10.00% has been allowed.
		switch ( SystemConfiguration.getStationaryType())
		{
		
			case 0 :
				if ( minApplied != null  && !minApplied.isEmpty() && (minApplied.equalsIgnoreCase("1") || minApplied.equals("Y") ) )
				{
					message2 = "Minumum charge applied.";
				}
				else
				{
					if ((discount.equals("0.00%")) || (discount.equals("0%")) || (discount.isEmpty()))
					{
					}
					else
					{
						message2 = "D - A discount of " + discount + " has been allowed.";
					}
				}
				break;
			case 1 :
			{
				ProductType pt = null;
				try{ 
					pt = ProductType.findbyPK(pt_id);
				} catch (JDataNotFoundException jerr) { pt = null; }
				if (pt != null)
					message3 = "Supplier Ref : " + pt.getSupplierRef();
				else
					message3 = "";
					
				break;
			}
				
			case 3 :
				// Credit notes and rows without a hire status get no return message. Otherwise, a
				// return number other than 99999999 gives RETURN, the number and the first five
				// characters of time in, for example 14:30.
				if (   reportDesc.startsWith("CREDIT") || hireStatus == null || hireStatus.isEmpty() )
	    		{
					message1 = "";
	    		}
				else
				{
					if (timeInDM != null)
						timeInDM = timeInDM.substring(0,5);
					
					if (detailLineReturnNumber != null && !detailLineReturnNumber.equals("99999999"))
					{
						message1 = "RETURN : " + detailLineReturnNumber + " @ " + timeInDM;
					}
				}
				
				if ( minApplied != null  && !minApplied.isEmpty() && (minApplied.equalsIgnoreCase("1") || minApplied.equals("Y") ) )
				{
					message2 = "Minumum charge applied.";
				}
				else
				{
					if ((discount.equals("0.00%")) || (discount.equals("0%")) || (discount.isEmpty()))
					{
					}
					else
					{
						message2 = "Hire Discount as Agreed."; 
					}
				}
				break;
		}
		transItem[45] = message1;
		transItem[46] = message2;
		transItem[47] = message3;
		
		transItem[48] = timeOut;

		// Column 49 holds the supplier reference of pt_id's product type, or null when no product
		// type is found.
		ProductType pt = null;
		try {
			pt = ProductType.findbyPK(pt_id);
			transItem[49] = pt.getSupplierRef();
		}
		catch ( JDataNotFoundException jerr)
		{
			transItem[49] = null;
		}
		transItem[50] = lineType;
		
		try {
			transItem[51] = serialNumber;
		}
		catch (JDataNotFoundException e) {
			transItem[51] = "";
		}
		
		transItem[52] = detailLineReturnNumber;
		
		transItem[53] = feature1;
		transItem[54] = feature2;

		transItem[55] = custLocation;
		
		transItem[56] = minApplied;
		
		transItem[57] = deptDescription;
		transItem[58] = deptGroupDescription;
		
		transItem[59] = length;
		transItem[60] = width;
		transItem[61] = height;
		
		// The feature values are appended after slot 61, in the same order as the feature columns
		// that getReportableTM added, so each row matches the column count.
		Vector dataVector = addFeaturesToDataRow(transItem, detailLineNsuk);
		transTable.addDataRow(dataVector);
		
	}
	
	/**
	 * Accumulate vat and goods analysis.
	 */
	
	protected void calculateVatAndGoods(int aVatCode, BigDecimal aVatValue, BigDecimal aGoodsValue) {
	    // Adds one line to its VAT code's bucket and rebuilds that bucket's total. For example,
	    // two code-1 lines with VAT 2.30 and goods 10.00, and VAT 4.60 and goods 20.00, leave vat1
	    // at 6.90, goods1 at 30.00 and total1 at 36.90.
	    switch (aVatCode) {
	    case 1: {
	        vrate1 = lineVatRate.toString() + "%";
	        vat1 = vat1.add(aVatValue);
	        goods1 = goods1.add(aGoodsValue);
	        total1 = vat1.add(goods1);
	        
	        break;
	        
	    }
	    case 2: {
	        vrate2 = lineVatRate.toString() + "%";
	        vat2 = vat2.add(aVatValue);
	        goods2 = goods2.add(aGoodsValue);
	        total2 = vat2.add(goods2);
	        break;
	    }
	    case 3: {
	        vrate3 = lineVatRate.toString() + "%";
	        vat3 = vat3.add(aVatValue);
	        goods3 = goods3.add(aGoodsValue);
	        total3 = vat3.add(goods3);
	        break;
	    }
	    default: {
	        // Any other code is looked up in the Vat table before being added to bucket 4; the
	        // lookup result is not kept.
	        Vat.findbyPK(new Integer(aVatCode).shortValue());
	        vat4 = vat4.add(aVatValue);
	        goods4 = goods4.add(aGoodsValue);
	        total4 = vat4.add(goods4);
	        break;
	    }
	    }
	}
	
	/**
	 * Get the transaction details and save them as a PDF in the spooler directory (made when missing).
	 * @param sledger Sledger sledger
	 * @param cust Customer cust
	 * @return the name of the saved file
	 */
	
	public static String savePDF (Sledger sledger, Customer cust)
	{
		// Builds a new report, loads the ledger entry's document by its type, location, customer
		// and reference, and saves it under the spooler folder of the default configuration
		// directory.
		rptInvoice rpt = new rptInvoice();
		int location = new Short(sledger.getLocation()).intValue();
		String cod = cust.getCod();
		int docket = new Integer(sledger.getRef());
		String docType = sledger.getMyDocType();
		
		rpt.getInvoice(docType, location, cod, docket);
		
		Calendar date = Calendar.getInstance();
		int year  = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH);
		int day = date.get(Calendar.DATE);
		
		// The name joins the type, docket, location and customer, such as IN_1234_[1-ABC],
		// followed by the year, month and day. Calendar months start at 0, and no part is padded.
		String fileName = docType+"_"+docket+"_[" + location + "-"+cod+"]"+year+month+day+".pdf";
		
		fileName = Configuration.DCS_CONFIG_DEFAULTDIR + "/spooler/" + fileName;
		// Creates the spooler folder when it does not exist yet, before the PDF is written.
		new java.io.File(fileName).getParentFile().mkdirs();
		
		rpt.savePDF(fileName);
		return fileName;
	}
	
	/**
	 * Defines 62 fixed columns with their classes, then adds one column per feature in id order.
	 * addItemToReport fills the fixed slots by index, and addFeaturesToDataRow fills the features
	 * in the same order.
	 */
	public static DCSTableModel getReportableTM() {
		DCSTableModel model = 
			new DCSTableModel( new String[]
			                              {	"Customer Name","Address1","Address2","Address3","Address4",
												"Report Desc","InvoiceDate", "Contract", "Account", "Plant Item", "Qty", "PDesc Desc",
												"Date Out", "Date In", "Time Charged", "Rate", "VCode", "Goods", 
												"Goods Total", "Vat", "Total", "Hire Status", 
												"VType1", "VType2", "VType3", "VType4", 
												"OrderNo", "ContractDate", "ContractTime", "ContractRef", 
												"Discount", "Document Number", "Operator Number", "Return Number", "Site Description" ,"CustDepot"
												, "ExtContract", "ExtDocketNumber", "ExtManualRef", "ExtOrderNumber"
												, "Time In" ,"Vat Number"
												, "DateOutDM"  , "DateInDM" , "TimeInDM", "Message1", "Message2", "Message3", "TimeOut", "SupplierRef",
												"LineType","SerialNumber","DetailLineReturnNumber",
												"Feature1", "Feature2", "Customer Ref", "minApplied", "DeptDescription", "DeptGroupDescription", "Length","Width","Height"
												}
								,    new Class[]
								           {	String.class, String.class, String.class, String.class, String.class,
								       		   	String.class, Date.class,Integer.class, String.class, String.class, Number.class,  String.class,
								       		   	Date.class, Date.class, String.class, BigDecimal.class, String.class, BigDecimal.class, 
								       		   	BigDecimal.class, BigDecimal.class, BigDecimal.class , String.class, 
												String.class, String.class, String.class, String.class, 
												String.class, Date.class, Date.class, Integer.class, BigDecimal.class, Integer.class, 
												Integer.class, Integer.class, String.class, Integer.class, Integer.class, Integer.class, Integer.class, Integer.class,
												String.class, Integer.class, Date.class , Date.class , Date.class, String.class, String.class, String.class, String.class,
												String.class, Integer.class, String.class, String.class, String.class, String.class, String.class,BigDecimal.class, String.class, String.class, BigDecimal.class, BigDecimal.class, BigDecimal.class
								}	
			);
			
		addFeaturesToTableModel(model);
		return model;
	}

	/**
	 * Print the document to the printer passed.
	 * @param prn Prynter
	 */
	
	public void printDocket(Prynter prn)
	{
		// Uses the Invoice template name.
		printDocket(prn, "Invoice");
	}
	
	/**
	 * Resolves the template name through FindCustomDotMatrixReport, loads it, and fills the shared
	 * report context with the table and the property map, with strict variable handling turned
	 * off. A load failure is logged and rethrown unchecked.
	 */
	public void printDocket(Prynter prn, String template)
	{
		FindCustomDotMatrixReport findCustomerDotMatrixReport = new FindCustomDotMatrixReport();
		template = findCustomerDotMatrixReport.getReportName(template);
		
		DMReportTemplate rep = null;
		try {
			rep = DMReportTemplate.load(template );
		}
		catch (DMTemplateException e) {
			log.error("Error loading template", e);
			throw new JDataRuntimeException("Error loading template", e);
		}
				
		DMReportContext cxt = DMReportContext.getContext();
		cxt.clear();
		cxt.setTemplate(rep);
		cxt.setParams(transTable);
		cxt.setStrictVariableHandling(false);
		
		try{
			
			cxt.setVariables(getPropertyMap());
		}
		catch (DMTemplateVariableException e){
			throw new WrappedException(e);
		}
		log.info("Property Map : " + getPropertyMap().toString());
				
		if (prn!=null)
		{
			log.info("Printing to printer '"+prn.getDevice()+"'");
			FileWriter prnOut = null;
			try
			{
				// The printer's device name is opened as a file and the rendered text is written
				// to it. The writer is closed in finally, and errors on close are only logged.
				prnOut = new FileWriter(prn.getDevice());
				prnOut.write(rep.render());			
			}
			catch (IOException e)
			{
				log.error("Error writing to printer", e); 
				throw new WrappedException(e);
			}
			finally
			{
				if (prnOut != null)
					try
					{
						prnOut.close();
					}
					catch (IOException e)
					{
						log.error("Error closing printer", e);
					}
			}
		}
		else  // consider only preview option
		{
	// With no printer given, the rendered text is shown in a previewer instead.
	DMReportPreviewer preview = new DMReportPreviewer();
	
	preview.setText(rep.render());
	preview.showMe(false);
		}
	}
	
	
	/**
	 * Print the report.
	 */
	@Override
	public void print()
	{
		print(true, "Invoice");
	}
	
	public void print(boolean showDialog)
	{
		print(showDialog, "Invoice");
	}
	
	/**
	 * A dot-matrix printer gets the named template. Otherwise the Jasper path runs with logo mode
	 * 2, which compiles using the isLogoPrinted setting.
	 */
	@Override
	public void print(boolean showDialog, String template)
	{         
		Prynter prn = ApplicationProperties.INVOICE_PRINTER.getValue();
		if (prn != null && !prn.getModel().startsWith("LASER"))
			printDocket(prn, template);
		else
			printPDFInvoice(showDialog, 2);

	}   
	
	/**
	 * Shows the dialog and uses logo mode 0 through the three-argument print.
	 */
	public void print(PrinterJob pj) {
	    print(true, pj, 0);
	}
	
	/**
	 * Print the document, to the dot matrix printer if one is configured.
	 */
	
	@Override
	public void print( boolean showPrintDialog, PrinterJob pj, int printLogo)
	{
		// The dot-matrix path always uses the Invoice template and does not use the job.
		// Otherwise, the job's print service receives the Jasper output.
		Prynter prn = ApplicationProperties.INVOICE_PRINTER.getValue();
		if (prn != null && !prn.getModel().startsWith("LASER")) {
			printDocket(prn);
		} else {
			printPDFInvoice( showPrintDialog, pj, printLogo);
		}
    }
	
	public void preview()
	{
		previewPDFDialog();
	}
	
	
	/**
	 * Fills the report from the table model and sends it to the service from getPrintService. Logo
	 * mode 0 calls compileReport with no argument, 1 passes false, 2 passes isLogoPrinted(), and
	 * any other value compiles nothing. No service returns false.
	 */
	public boolean printPDFInvoiceOld(boolean showPrintDialog, int logoPrintingMode) {
	    if (isJasperUsed()) {
	    	boolean printed = false;
	        getTableModel();
	        JRDataSource jrRS = new JRTableModelDataSource(getTableModel());
	        switch (logoPrintingMode) {
	        	case 0: compileReport();
	        			break;
	        	case 1: compileReport(false);
	        			break;
	        	case 2: compileReport(isLogoPrinted());
	        			break;
	        }
	        

	        try {
	            JasperPrint print = JasperFillManager.fillReport(_jasperReport,
	                    parameters, jrRS);
	            PrintService ps = getPrintService(showPrintDialog);
	            if (ps == null)
	            {
	            	return false;
	            }
	            JRPrintServiceExporter exporter = new JRPrintServiceExporter();
	            exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
	            exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, ps);
	            PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
	            exporter.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET, aset);
	            PrintServiceAttributeSet serviceAttributeSet = new HashPrintServiceAttributeSet();
	            exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET, serviceAttributeSet);
	            exporter.exportReport();
	        } catch (JRException ex) {
	        	// A printer failure wrapped in a JRException is rethrown as an
	        	// ApplicationException carrying its message, and any other JRException is rethrown
	        	// unchecked.
	        	if (ex.getCause() instanceof PrinterException)
	        	{
	        		throw new ApplicationException(ex.getLocalizedMessage());
	        	}
	            throw new RuntimeException(ex);
	        }
	        catch (IllegalArgumentException iex)
	        {
	        	// An IllegalArgumentException whose message is exactly Null range specified shows
	        	// the Report Empty message; other messages produce no message.
	        	if (iex.getLocalizedMessage().matches("Null range specified"))
	        	{
	        		Helper.msgBoxE(Helper.getMasterFrame(), "This report is empty.","Report Empty");
	        	}
	        }
	        return printed;
	    } else {
	        return super.printPDF(showPrintDialog );
	    }
	}
	/**
	 * Same fill as the previous overload, but sent to the job's print service. printed is set only
	 * after the export finishes.
	 */
	public boolean printPDFInvoiceOld( boolean showPrintDialog, PrinterJob pj, int logoPrintingMode) {
	    if (isJasperUsed()) {
	    	boolean printed = false;
	        getTableModel();
	        JRDataSource jrRS = new JRTableModelDataSource(getTableModel());
	        switch (logoPrintingMode) {
	        	case 0: compileReport();
	        			break;
	        	case 1: compileReport(false);
	        			break;
	        	case 2: compileReport(isLogoPrinted());
	        			break;
	        }
	        try {
	            JasperPrint print = JasperFillManager.fillReport(_jasperReport,
	                    parameters, jrRS);
	            JRPrintServiceExporter service = new JRPrintServiceExporter();
	            service.setParameter(JRPrintServiceExporterParameter.JASPER_PRINT, print);
	            service.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, pj.getPrintService());
	            service.exportReport();
	            printed = true;
	        } catch (JRException ex) {
	            throw new RuntimeException(ex);
	        }
	        catch (IllegalArgumentException iex)
	        {
	        	if (iex.getLocalizedMessage().matches("Null range specified"))
	        	{
	        		Helper.msgBoxE(Helper.getMasterFrame(), "This report is empty.","Report Empty");
	        	}
	        }
	        return printed;
	    } else {
	        return super.printPDF(showPrintDialog, pj);
	    }
	    
	}
	
	/**
	 * Looks the workstation's invoice printer up by device name. When the workstation-printer
	 * setting is on, that service is returned, or the system default when it is not found.
	 * Otherwise a dialog is shown if asked, and its chosen service is returned, or null when the
	 * dialog is cancelled. Without a dialog, the stored service or the system default is returned.
	 */
	@Override
	public PrintService getPrintService(boolean showPrintDialog) 
    {
		String defaultPrinter = "";
		PrintService service = null;
		if (ApplicationProperties.INVOICE_PRINTER.getValue() != null)
		{
			defaultPrinter = ApplicationProperties.INVOICE_PRINTER.getValue().getDevice();
			service =PrintServiceLookupFromWorkStation.getPrintService(defaultPrinter);
		}

		if (SystemConfiguration.UseWorkStationPropertyForDocumentViewPrinter())
		{
			if (service == null)
			{
				return PrintServiceLookup.lookupDefaultPrintService();
			}
			else
			{
				return service;
			}
		}
		if (showPrintDialog)
		{
			PrinterJob job = PrinterJob.getPrinterJob();
			if (job.printDialog())
			{
				PrintService ps = job.getPrintService();
				if (ps == null)
				{
					log.warn("No print service found");
				}
				return ps;
			}
		}
		else
		{		
			if (service == null)
			{
				return PrintServiceLookup.lookupDefaultPrintService();
			}
			else
			{
				return service;
			}
		}
		return null;
	}

	/**
	 * A missing or blank plant code or reference, or no single-item record, gives an empty serial
	 * number.
	 */
	public String getSingleItemSerialNumber(String pdesc, String reg) throws SQLException {
		if (pdesc == null || reg == null || (pdesc.trim().isEmpty() || reg.trim().isEmpty()))
			return "";
		SingleItem single;
		try {
			single = SingleItem.findbyPdescCod(pdesc, reg);
		}
		catch (JDataNotFoundException ex) {
			return "";
		}
		if (single == null) {
			return "";
		}	
		return single.getSerialNo();
	}

	/**
	 * Adds one column per feature, named after it, in id order.
	 */
	private static void addFeaturesToTableModel(DCSTableModel model) {
		List<FeatureDAO> features = FeatureDAO.listAllOrderById();
		for (FeatureDAO dao: features) {
			model.addColumn(dao.getFeatureName());
		}
	}


	/**
	 * A detail line nsuk of 0 marks rows with no sale line, such as hire, plant-sold, bundle and
	 * discount rows, which get empty feature values.
	 */
	private Vector addFeaturesToDataRow (Object[] dataObject, int detailLineNsuk) {
		if (detailLineNsuk != 0) {
			return addFeatures(dataObject, detailLineNsuk);
		}
		return addEmptyFeatures(dataObject);
	}


	/**
	 * Reads the feature map of the sale line and appends the text of each feature in id order, or
	 * an empty string where the line has none.
	 */
	private Vector addFeatures(Object[] dataObject, int detailLineNsuk) {
		Vector dataVector = new Vector(Arrays.asList(dataObject));
		DetailLineFeatureMap factory = DetailLineFeatureMapFactory.getSaleLineFeatureMap(detailLineNsuk);
		HashMap featureMap = factory.getMyFeatureMap();
		List <FeatureDAO> features = FeatureDAO.listAllOrderById();
		for (FeatureDAO dao: features) {
			dataVector.add(getFeatureText(featureMap, dao));
		}
		return dataVector;
	}


	/**
	 * Appends one empty string per feature, so the row width matches the table model.
	 */
	private Vector addEmptyFeatures(Object[] dataObject) {
		Vector dataVector = new Vector(Arrays.asList(dataObject));
		List <FeatureDAO> features = FeatureDAO.listAllOrderById();
		for (FeatureDAO dao: features) {
			dataVector.add("");
		}
		return dataVector;
	}


	/**
	 * The map is keyed by FeatureDAO. A feature with no entry gives an empty string.
	 */
	private String getFeatureText(HashMap featureMap, FeatureDAO dao) {
		SaleLineFeatureDAO saleLineFeatureDAO = (SaleLineFeatureDAO) featureMap.get(dao);
		String featureText = "";
		if (saleLineFeatureDAO != null) {
			featureText = saleLineFeatureDAO.getFeatureText();
		}
		return featureText;
	}
	
	/**
	 * Set the ihead record for the report.
	 * @param ihead Ihead
	 */
	
	public void setIhead(Ihead ihead) {
		this.ihead = ihead;
	}
	
	/**
	 * Marks the stored ihead as printed and saves it. A JDataUserException from the save is caught
	 * and not reported.
	 */
	private void markPrintedInvoice() {
		ihead.setPrinted("Y");
		try {
			ihead.save();
		}
		catch (JDataUserException e)
		{
		}
	}


	/**
	 * A table with no rows returns true without printing. For Jasper output, no service returns
	 * false, and the POD manager takes the print request when POD is enabled for invoices and a
	 * matching Hmhead is found; otherwise the exporter prints directly.
	 */
	public boolean printPDFInvoice(boolean showPrintDialog, int logoPrintingMode) {

		String pdfFile = null;
		InputStream input = null;
		

		boolean printed = false;


		if (isEmptyContract()) {
			return true;
		}

		if (isJasperUsed()) {
			PrintService ps = getPrintService(showPrintDialog);
			if (ps == null) {
				return false;
			}

			try {
				service = prepareJRPrintServiceExporter(logoPrintingMode, ps);
				// gotHmHeadId runs last in this test and stores hmheadId, which
				// generatePODManagerAndPrintRequest needs, so the exporter is prepared first and
				// the POD check comes after.
				if (SystemConfiguration.isPODInUse() && SystemConfiguration.isPODForInvoices() && gotHmHeadId()) {
					generatePODManagerAndPrintRequest();
				}
				else {
					service.exportReport();
				}
			} catch (JRException ex) {
				if (ex.getCause() instanceof PrinterException)
				{
					throw new ApplicationException(ex.getLocalizedMessage());
				}
				throw new RuntimeException(ex);
			}
			catch (IllegalArgumentException iex)
			{
				if (iex.getLocalizedMessage().matches("Null range specified"))
				{
					Helper.msgBoxE(Helper.getMasterFrame(), "This report is empty.","Report Empty");
				}
			}
			return printed;
		} 
		else
		{
			return super.printPDF(showPrintDialog ,0);
		}
	}
	/**
	 * Same flow as the two-argument version, but with the job's print service and no dialog.
	 * printed is set to true before the export or POD request runs.
	 */
	public boolean printPDFInvoice(boolean showPrintDialog ,PrinterJob pj, int logoPrintingMode) {
		if (isEmptyContract()) {
			return true;
		}
		String pdfFile = null;
		if (isJasperUsed()) {
			boolean printed = false;
			try {
				PrintService ps = pj.getPrintService();
				service = prepareJRPrintServiceExporter(logoPrintingMode, ps);
				printed = true;
				if (SystemConfiguration.isPODInUse() && SystemConfiguration.isPODForInvoices() && gotHmHeadId()) {
					generatePODManagerAndPrintRequest();
				} else {
					service.exportReport();
				}
				
			} catch (JRException ex) {
				throw new RuntimeException(ex);
			}
			catch (IllegalArgumentException iex) {
				if (iex.getLocalizedMessage().matches("Null range specified")){
					Helper.msgBoxE(Helper.getMasterFrame(), "This report is empty.","Report Empty");
				}
			}
			return printed;
		} else {
			
			return super.printPDF(showPrintDialog ,  pj, 0);
		}
	}
	
	
	/**
	 * POD output is considered only while signature capture is on, and only when a matching Hmhead
	 * exists.
	 */
	protected boolean gotHmHeadId() {
		if (isSignatureBeingCaptured())
		{
			return isHmHeadIdPresent();
		}
		else
		{
			return false;
		}
	}

	/**
	 * Finds the Hmhead by the mapped document type, reference and location. When found, its id is
	 * stored in hmheadId as a side effect needed by the POD methods.
	 */
	protected boolean isHmHeadIdPresent() {
		int hmheadDocType = getHmheadDocType();
		try {
			Hmhead hmhead = Hmhead.findbyTypeNumberLocation(Integer.valueOf(hmheadDocType), Integer.valueOf(ref), Integer.valueOf(loc));
			hmheadId = hmhead.getHmheadId();
			return true;
		}
		catch (JDataNotFoundException ex) {
			return false;
		}
	}


	/**
	 * Maps IN to 20, CA to 21 and CR to 22; any other document type uses 20.
	 */
	private int getHmheadDocType() {
		if (docType.equals("IN")) {	
			return 20;
		}
		else if (docType.equals("CA")) {
			return 21;
		}
		else if (docType.equals("CR")) {
			return 22;
		}
		return 20;
	}


	/**
	 * Builds the POD manager from hmheadId, the prepared exporter and the customer, gives it the
	 * compiled report, parameters and a new data source over the table, then sends the print
	 * request.
	 */
	protected void generatePODManagerAndPrintRequest() {
		podManager = new PODManager(hmheadId, service, 1, customer);
		podManager.setJasperReportData(_jasperReport, parameters, new JRTableModelDataSource(getTableModel()), customer);
		podManager.processPrintRequest();
	}
	
	/**
	 * Fills the report, then builds an exporter bound to that print and service, with empty
	 * request and service attribute sets.
	 */
	protected JRPrintServiceExporter prepareJRPrintServiceExporter(int logoPrintingMode, PrintService ps) throws JRException {
		JasperPrint print = prepareJasperReport(logoPrintingMode);
		JRPrintServiceExporter service = new JRPrintServiceExporter();
		setServiceAttributes(service, print, ps);
		return service;
	}



	/**
	 * Compiles according to the logo mode and fills the report from a new data source over the
	 * current table model, keeping that data source in jrRS.
	 */
	protected JasperPrint prepareJasperReport(int logoPrintingMode)
			throws JRException {
		jrRS = new JRTableModelDataSource(getTableModel());
		setCompileMode(logoPrintingMode);
		JasperPrint print = JasperFillManager.fillReport(_jasperReport,
				parameters, jrRS);
		return print;
	}

	/**
	 * Binds the filled print and the target service, and passes empty attribute sets so that the
	 * exporter adds no printing options of its own.
	 */
	protected void setServiceAttributes(JRPrintServiceExporter service, JasperPrint print, PrintService ps) {
		service.setParameter(JRPrintServiceExporterParameter.JASPER_PRINT, print);
		service.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, ps);
		PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
		service.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET, aset);
		PrintServiceAttributeSet serviceAttributeSet = new HashPrintServiceAttributeSet();
		service.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET, serviceAttributeSet);
	}

	/**
	 * An empty table shows nothing. For Jasper output, the POD preview runs when POD is enabled
	 * for invoices and a matching Hmhead is found; otherwise the base class preview is started on
	 * its own thread.
	 */
	@Override
	public void previewPDFDialog(int as_height, int as_width) {
		if (isEmptyContract()) {
			return;
		}
		if (isJasperUsed()) {
			if (SystemConfiguration.isPODInUse() && SystemConfiguration.isPODForInvoices() && gotHmHeadId()) {
				try {
					podPreview();
				}
				catch (JRException ex) {
					throw new RuntimeException("Failed to Preview Document", ex);
				}
			}
			else {
				DCSReportJasper.Preview localPreview = new DCSReportJasper.Preview(this);
				localPreview.start();
			}
		} else {
			super.previewPDFDialog( as_height, as_width);
		}
	}

	/**
	 * Prepares an exporter for the non-dialog print service and builds a POD manager from it,
	 * without sending any request. Callers then choose preview or save.
	 */
	protected void createPODManager(int logoPrintingMode) throws JRException {
		PrintService ps = getPrintService(false);
		service = prepareJRPrintServiceExporter(logoPrintingMode, ps);
		podManager = new PODManager(hmheadId, service, 1, customer);
		podManager.setJasperReportData(_jasperReport, parameters, new JRTableModelDataSource(getTableModel()), customer);
	}


	/**
	 * Uses logo mode 0 for the preview.
	 */
	protected void podPreview() throws JRException {
		createPODManager(0);
		podManager.processPreviewRequest();
	}
	
	/**
	 * True when no line rows were added, in which case printing, previewing and saving the POD
	 * print are skipped.
	 */
	protected boolean isEmptyContract() {
		
		if (transTable.getRowCount() == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Mode 0 calls compileReport with no argument, 1 passes false, 2 passes isLogoPrinted(), and
	 * any other value compiles nothing.
	 */
	protected void setCompileMode(int logoPrintingMode) {
		
		switch (logoPrintingMode) {
    	case 0: compileReport();
    			break;
    	case 1: compileReport(false);
    			break;
    	case 2: compileReport(isLogoPrinted());
    			break;
		}
	}


	/**
	 * Jasper reports are saved through saveJasperPDF. Otherwise the base class saves with logo
	 * mode 0.
	 */
	@Override
	public void savePDF(String fPath, int logoPrintingMode) {
		
		if (isJasperUsed()) {
			saveJasperPDF(fPath, logoPrintingMode);
		} else {
			super.savePDF( fPath, 0 );
		}
	}

	/**
	 * The POD manager writes the file itself, using the given file name.
	 */
	private void podSavePDF(int logoPrintingMode, String filename) throws JRException {
		createPODManager(logoPrintingMode);
		podManager.processSaveRequest(filename);
	}

	/**
	 * A JRException while saving is rethrown unchecked with the message Error saving PDF.
	 */
	private void saveJasperPDF(String fPath, int logoPrintingMode) {
		try {
			saveJasperPDFProcess(fPath, logoPrintingMode);
		} catch (JRException ex) {
			throw new RuntimeException("Error saving PDF", ex);
		}
	}

	/**
	 * With POD enabled for invoices and a matching Hmhead, the POD manager saves the file.
	 * Otherwise the filled report is exported straight to the PDF path.
	 */
	private void saveJasperPDFProcess(String fPath, int logoPrintingMode) throws JRException {
		if (SystemConfiguration.isPODInUse() && SystemConfiguration.isPODForInvoices() && gotHmHeadId()) {
			podSavePDF(logoPrintingMode, fPath);
		}
		else {
			JasperPrint print = prepareJasperReport(logoPrintingMode);
			JasperExportManager.exportReportToPdfFile(print, fPath);
		}
	}
	
	/**
	 * Same flow as printPDFInvoice with a dialog option: an empty table returns true, no service
	 * returns false, and the POD manager is used when it applies.
	 */
	@Override
	public boolean printPDF(boolean showPrintDialog ,int logoPrintingMode) {
		String pdfFile = null;
		InputStream input = null;
		

		boolean printed = false;


		if (isEmptyContract()) {
			return true;
		}

		if (isJasperUsed()) {
			PrintService ps = getPrintService(showPrintDialog);
			if (ps == null) {
				return false;
			}

			try {
				service = prepareJRPrintServiceExporter(logoPrintingMode, ps);
				if (SystemConfiguration.isPODInUse() && SystemConfiguration.isPODForInvoices() && gotHmHeadId()) {
					generatePODManagerAndPrintRequest();
				}
				else {
					service.exportReport();
				}
			} catch (JRException ex) {
				if (ex.getCause() instanceof PrinterException)
				{
					throw new ApplicationException(ex.getLocalizedMessage());
				}
				throw new RuntimeException(ex);
			}
			catch (IllegalArgumentException iex)
			{
				if (iex.getLocalizedMessage().matches("Null range specified"))
				{
					Helper.msgBoxE(Helper.getMasterFrame(), "This report is empty.","Report Empty");
				}
			}
			return printed;
		} 
		else
		{
			return super.printPDF(showPrintDialog ,0);
		}
	}
	
	/**
	 * Same flow as printPDFInvoice with a job: an empty table returns true, and printed is set to
	 * true before the export or POD request runs.
	 */
	@Override
	public boolean printPDF(boolean showPrintDialog ,PrinterJob pj, int logoPrintingMode) {
		if (isEmptyContract()) {
			return true;
		}
		String pdfFile = null;
		if (isJasperUsed()) {
			boolean printed = false;
			try {
				PrintService ps = pj.getPrintService();
				service = prepareJRPrintServiceExporter(logoPrintingMode, ps);
				printed = true;
				if (SystemConfiguration.isPODInUse() && SystemConfiguration.isPODForInvoices() && gotHmHeadId()) {
					generatePODManagerAndPrintRequest();
				} else {
					service.exportReport();
				}
				
			} catch (JRException ex) {
				throw new RuntimeException(ex);
			}
			catch (IllegalArgumentException iex) {
				if (iex.getLocalizedMessage().matches("Null range specified")){
					Helper.msgBoxE(Helper.getMasterFrame(), "This report is empty.","Report Empty");
				}
			}
			return printed;
		} else {
			
			return super.printPDF(showPrintDialog ,  pj, 0);
		}
	}



	/**
	 * @return the signatureBeingCaptured
	 */
	public boolean isSignatureBeingCaptured() {
		// Read by gotHmHeadId to decide whether the POD path may be used.
		return signatureBeingCaptured;
	}



	/**
	 * @param signatureBeingCaptured the signatureBeingCaptured to set
	 */
	public void setSignatureBeingCaptured(boolean signatureBeingCaptured) {
		this.signatureBeingCaptured = signatureBeingCaptured;
	}
	
	/**
	 * Returns the description as given, whatever the PLU is; addItemToReport calls it only for the
	 * default job PLU.
	 */
	public String checkDesc(String plu, String description, int detailNsuk)
	{
		if (plu != null && !plu.isEmpty())
		{
		}
		return description;
		
	}

}
