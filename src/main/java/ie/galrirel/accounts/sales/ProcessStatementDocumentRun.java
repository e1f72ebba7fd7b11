/*
 * Runs a customer statement and document run. loadListOfCustomers fills a list of depot/code
 * pairs. printStatements or printStatementsAndDocuments then walks that list: it ages each
 * customer's debt into shared fields, decides whether a statement is due, renders the statement
 * and the period's invoices, and prints them, saves them as PDFs for collation or preview, or
 * attaches them to the customer's email. Each output is logged in statement_log under a running
 * sequence number; the constructor clears that table first. Call order is constructor, setters,
 * loadListOfCustomers, then one print method; a non-preview run ends by saving run head/detail
 * records and printed flags.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperText;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.Messages;
import ie.galrirel.accounts.CustomerStatementCriteria;
import ie.galrirel.accounts.UI.EmailDetailsDialog;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.genericsubreport.rptStatementSubReport;
import ie.galrirel.accounts.salesUI.DlgStatementEmailDetails;
import ie.galrirel.accounts.salesUI.mvc.dialogSubReportTextArea.DlgSubReportText;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSJavaMail;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.MathOperator;
import ie.galrirel.common.PDFWorks;
import ie.galrirel.common.Period;
import ie.galrirel.common.Updatable;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.androidsignaturecapture.document.printing.factory.PODImageFilesFactory;
import ie.torletec.dao.StatementRunDetailDAO;
import ie.torletec.dao.StatementRunHeadDAO;
import ie.torletec.hire.imaging.ImagingException;
import ie.torletec.hire.imaging.PDFDocumentWrapper;
import ie.torletec.hire.ws.proxy.ImagingProxy;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;

public class ProcessStatementDocumentRun {

	/**
	 * Spool directory for every statement, document and concatenated PDF. File names append the
	 * customer code and a suffix to it, then replace '*' and spaces with underscores.
	 */
	private static final String CONCAT_DIR = "c:\\dcs-java\\spooler\\";
	
	private static final Logger logger = Logger.getLogger("JData");
	int myDepot = -1;
	String myFromCust = null;
	String myToCust = null;;
	Period myPeriod = null;
	String myAccountType = null;
	String myOperator = null;
	/**
	 * Balance threshold; it is applied together with myOperator to each customer's balance
	 * forward.
	 */
	protected BigDecimal myAmount = null;
	/**
	 * Aged buckets, written by getAgedDebt for the customer being processed and overwritten for
	 * the next one. They are only valid between that call and the next.
	 */
	protected BigDecimal current = null;	
	protected BigDecimal aged30Days = null;
	protected BigDecimal aged60Days = null;	
	protected BigDecimal aged90Days = null;	
	protected BigDecimal aged120Days = null;	
	protected BigDecimal aged150Days = null;	
	/**
	 * Balance forward from the aging procedure; used as the customer's balance in every filter.
	 */
	protected BigDecimal balForward = null;

	boolean myExcludeZero = false;
	boolean myReverseAlloc = false;
	/**
	 * Aging date passed to the stored procedure, set in the constructor to the day before one
	 * month after the period's date.
	 */
	private Date myDate = null;
    private Date fromDate = null;
    private Date toDate=null;
	
	/**
	 * Logo flag (0 or 1) passed to savePDF and printPDF when printing; set once at the start of
	 * each run.
	 */
	private int printLogo = 0;
	
	/**
	 * Filled by loadListOfCustomers in depot-then-code order. Each entry maps "depot" to an
	 * Integer and "code" to a String.
	 */
	List myCustomers = new Vector(); /* List of HashMaps (depot, code) */
	
	/**
	 * Set by stop(). Loading and the run test it between customers and between documents and end
	 * early.
	 */
	private boolean stopped = false;
		
	private boolean useAdobeForCollation = false;
	private boolean isPreview = false;
	private boolean _collateScanned  = false;
	/**
	 * A Customer statement-form constant. A negative value makes each customer's own statement
	 * form apply instead.
	 */
	private int _statementFormSelectedByUser = 0; 
	private boolean _imagingActive;
	/**
	 * Sender, subject, body, attachment and read-receipt settings, asked for once by a dialog and
	 * then reused for every mail job in the run.
	 */
	private EmailDetailsDialog.EmailDetails emailDetails;
	private boolean excludeZeroTransactionsFromCurrentPeriod = false;
	private boolean myDotMatrixPrinting = false;
	
	private boolean includeCreditNotesInRun = true;
	private boolean includeStatementsInRun = true;
	private boolean excludePrevPrintedDocuments = false;
	private boolean separateEmailPerSite = false;
	
	/**
	 * Ageing filter index 1 to 4; 0 turns the filter off.
	 */
	private int excludeCustWithBalanceOlderThan = 0;
	
	private StatementRunHeadDAO statementRunHead;
	private StatementRunDetailDAO statementRunDetail;
	/**
	 * Detail rows and printed documents gathered across all customers; they are saved against the
	 * run head only at the end of a non-preview run.
	 */
	private List<StatementRunDetailDAO> statementRunDetailList = new ArrayList<StatementRunDetailDAO>();
	private List<Sledger> printedDocs = new ArrayList<Sledger>();
	
	String smtpHost = "";
	
	/**
	 * Clears statement_log, stores the criteria and derives the aging date. For example, if the
	 * period's date is 1 March, addMonths(1) gives 1 April and subtracting one day gives 31 March.
	 */
	public ProcessStatementDocumentRun(int depot, String fromCust, String toCust, Period aPeriod, String acType, String anOperator, BigDecimal anAmount, boolean excludeZero, boolean reverseFlag, boolean dotMatrixPrinting, boolean includeCreditNotesInRun, int filterIndex, Date fromDate, Date toDate)
	{
		super();
		Helper.executeUpdate("delete from statement_log"); // must delete any old prints in this table.
		
		myDepot = depot;
		myFromCust = fromCust;
		myToCust = toCust;;
		myPeriod = aPeriod;
		myAccountType = acType;
		myOperator = anOperator;
		myAmount = anAmount;
		myExcludeZero = excludeZero;
		myReverseAlloc = reverseFlag;
		myDotMatrixPrinting = dotMatrixPrinting;		
		excludeCustWithBalanceOlderThan = filterIndex;
		this.fromDate=fromDate;
		this.toDate = toDate;
		setIncludeCreditNotesInRun(includeCreditNotesInRun);
		
		myDate = myPeriod.addMonths(1).getDate();// Date used instead of Period object.
		GregorianCalendar gdate = new GregorianCalendar();
		gdate.setTime(myDate);
		gdate.add(GregorianCalendar.DATE, -1);
		
		myDate = gdate.getTime();
	
		
		_imagingActive = SystemConfiguration.isPOHImagingActive();
		
		emailDetails = null;
	}
	
	/**
	 * Preview forces every customer to the print form, skips the dialogs, mail and run records,
	 * and at the end collects every PDF into one file that is opened for viewing.
	 */
	public void setPreview(boolean aFlag){
		this.isPreview = aFlag;
	}
	
	/**
	 * handleAssociatedPODs passes the stored value to the imaging service, so it stays false
	 * whatever is asked here.
	 */
	public void collateScannedDocuments(boolean collate) {
		this._collateScanned = false; // The parameter is ignored
		
	}

	public boolean isExcludeZeroTransactions() {
		return excludeZeroTransactionsFromCurrentPeriod;
	}

	/**
	 * Applies to both the statement reports and the sledger query, which then adds "amount <> 0".
	 */
	public void setExcludeZeroTransactions(boolean excludeZeroTransactions) {
		this.excludeZeroTransactionsFromCurrentPeriod = excludeZeroTransactions;
	}
	
	/**
	 * This must be set before loadListOfCustomers, because it filters the customer query as well
	 * as choosing how each customer's output is sent.
	 */
	public void setStatementType(int st) {
		_statementFormSelectedByUser = st;
	}

	public EmailDetailsDialog.EmailDetails getEmailDetails() {
		return emailDetails;
	}

	public void setEmailDetails(EmailDetailsDialog.EmailDetails emailDetails) {
		this.emailDetails = emailDetails;
	}

	/**
	 * Builds the customer query from the criteria and appends one depot/code map per row to
	 * myCustomers. The list is not cleared first, so a second call adds the customers again.
	 */
	public void loadListOfCustomers() {
		String depotCol = "c.depot";
		// When ageing is by location, the depot criterion is matched against the customer's
		// location column instead.
		if (SystemConfiguration.locationAgeDebt()) {
			depotCol = "c.location";
		}
		
		
		String sql =  	"SELECT c.depot, c.cod " +
				"FROM cust c " +
				" WHERE " + depotCol + " = " + myDepot+ " AND c.bad_debt <> 'Y' ";
		
		// The code range is used only when both bounds are given; a single bound is ignored.
		if (myFromCust != null && myToCust != null){
			sql = sql +
			"AND c.cod " +
			" BETWEEN '" + HelperText.dbSafe(myFromCust) + "' AND '" + HelperText.dbSafe(myToCust)+"' ";
		}
		
		if (myAccountType != null){
			sql = sql + "AND c.account_type = '"+HelperText.dbSafe(myAccountType)+"'";
		}
		
		// For example, selecting EMAIL_STATEMENT matches customers whose form is email or
		// print-and-email. Other selections, including negative ones, add no form filter.
		if (_statementFormSelectedByUser == Customer.EMAIL_STATEMENT || _statementFormSelectedByUser == Customer.PRINT_STATEMENT) { // Selected form, or post and email
			sql = sql + " and c.statement_form in ("+_statementFormSelectedByUser +" , " + Customer.PRINT_AND_EMAIL_STATEMENT +" ) ";
		}
		
		if (_statementFormSelectedByUser == Customer.PRINT_AND_EMAIL_STATEMENT){ // Post and email only
			sql = sql + " and c.statement_form = "+ _statementFormSelectedByUser;
		}

		// Sorted by depot, then code, so the run and its sequence numbers follow that order.
		sql = sql + " order by 1, 2";
		
		ResultSet rs = Helper.executeQuery(sql);
		
		try{
			while(rs.next()){
				
				Integer depot = rs.getInt(1);
				String code = rs.getString(2);
				HashMap depotCode = new HashMap();
				depotCode.put("depot", depot);
				depotCode.put("code", code);
				myCustomers.add(depotCode);
				// Stopping leaves a partial list; the run then only covers the customers loaded so
				// far.
				if (isStopped()){
					return;
				}
			}
		}catch(SQLException exc){
			throw new JDataRuntimeException("Error Loading Customers for Statement Document Run", exc);
		}finally{
			Helper.killResultSet(rs);
		}
		
	}
	
	/**
	 * Returns the same list object the run iterates, not a copy.
	 */
	public List getListOfCustomers(){
		return myCustomers;
	}
		
    /**
     * Returns false when the run is abandoned: no SMTP host, a print dialog cancelled, stop()
     * called, or printListOfSledgers returning null. For each customer it decides whether a
     * statement is required, renders the statement, handles the invoice documents, then
     * concatenates and mails.
     */
    private boolean printStatementsAndDocuments(final boolean printDocuments, Updatable updatable){
        	
       	
    	BigDecimal currentCustBalance = null;
    	DCSReportJfree8 statementReport = null;
    	// lastUpdated and sequence are the previous and current run sequence values reported to
    	// the Updatable.
    	Integer lastUpdated = new Integer(0);
    	Boolean statementRequired = true;
    	// If printDocuments is false, this stays false for the whole run, so no invoices are
    	// handled.
    	Boolean invoicesRequired = printDocuments;
    	logger.info("Number of customers to check :" + myCustomers.size());
    	PrinterJob pj = null;
    	List docs = null;
    	List emaildocs = null;
    	
		if (useAdobeForCollation || isPreview){
			logger.info("Using adobe acrobat for statement collation");
		}
		
        // Dot-matrix runs always use logo flag 1; otherwise the flag is the inverse of
        // DCSReportJasper.isLogoPrinted().
        if (myDotMatrixPrinting){
        	printLogo = 1;
        }else{
        	
        	if (DCSReportJasper.isLogoPrinted()) {
    			printLogo = 0;
    		} else {
    			printLogo = 1;
    		}
        }
        
        // Fetch SMTP host address
    	smtpHost = DCSJavaMail.getHostIPAddress();
    	
    	// A missing SMTP host ends the whole run before any customer is processed, even if nobody
    	// would be emailed.
    	if (smtpHost == null){
            Messages.error("No email server set up. Aborting run");
            return false;
        }
        
        rptStatementSubReport subReport = null; // Only used if sub report text is entered
        
        // Ask for email details and sub report text
        if (!isPreview){
        	if ((_statementFormSelectedByUser == Customer.EMAIL_STATEMENT || _statementFormSelectedByUser == Customer.PRINT_AND_EMAIL_STATEMENT) && !myCustomers.isEmpty()){
        		DlgStatementEmailDetails dlg = new DlgStatementEmailDetails();
        		dlg.showMe();
        		emailDetails = dlg.getEmailDetails();
        		
        	}
 
           if (SystemConfiguration.printStatementSubReportDuringDocumentRun()){
        	   DlgSubReportText dlgText = new DlgSubReportText(Helper.getMasterFrame(), true);
        	   dlgText.setLocationRelativeTo(Helper.getMasterFrame());
        	   dlgText.setVisible(true);
        	   
        	   // A sub report exists only when non-empty text is entered. The same object is
        	   // rendered for every customer that gets a statement.
        	   if (dlgText.getSubReportText() != null && !dlgText.getSubReportText().isEmpty()) {
        		   subReport = new rptStatementSubReport(dlgText.getSubReportText());   
        	   }   
           }
            
        }else{// If previewing : Vector to contain list of Statement Files 
        	// In preview a single list is shared by all customers, so every statement and document
        	// ends up in one concatenated preview.
        	docs = new Vector();
        }
        
    	// The first customer's statement is logged with sequence 1.
    	Integer sequence = 1;
    	// The head must exist before the loop, because its id is read when the details are saved
    	// at the end.
    	createStatementRunHead();
        Iterator it = myCustomers.iterator();
        
        while(it.hasNext()){
        	// The finally block runs on every exit from the body, including the early returns, so
        	// the Updatable is told and the sequence is advanced even on abort.
        	try{
	        	
		    	if(isStopped()){
		    		return false;
		    	}		           	
		    	
		    	HashMap myDepotCode = (HashMap)it.next(); // List of HashMaps(depot and code)
		    	String currCust = (String)myDepotCode.get("code");
		    	Integer currDepot = (Integer)myDepotCode.get("depot");
		    	logger.info("Checking [" + currDepot + "/" + currCust +"]");	 
		    	
		    	
		    	if (!isPreview){
		    		// Outside preview the collation lists are new for each customer; null means
		    		// each item is printed or attached directly instead of collated.
		    		docs= useAdobeForCollation ? new Vector(): null; // Documents for this customer.  Will be reseted for each cust in loop
		    	}
		    	
		    	emaildocs = useAdobeForCollation ? new Vector(): null;
		    	
		    	// Get the customer with the above code
		    	Customer aCust = Customer.findbyLocationCust(currDepot.shortValue(),currCust);
		    	
		    	// A statement is required unless the customer's statement flag is "N"; a null flag
		    	// counts as required.
		    	if (aCust.isnullStatement()){
		    		statementRequired = true; 
		    	}else if(aCust.getStatement().equalsIgnoreCase("N")){
		    		statementRequired = false;
		    	}else{
		    		statementRequired = true;
		    	}
		    	
		    	// Get the Customer's balance
		    	getAgedDebt(aCust);
		    	currentCustBalance = balForward;
		    	
		    	// If we have Exclude Zero selected then make sure we don't print a statement if the balance is zero		    		
		    	if (statementRequired && myExcludeZero && currentCustBalance.compareTo(Helper.ZERO)== 0){
		    		if (SystemConfiguration.isDisableCustomerCriteriaCheck()) {
		    			statementRequired = false;		    			
		    		} else {
				    	if (!CustomerStatementCriteria.isCustomerStatementCriteriaMet(aCust, myPeriod)) { 
			    			statementRequired = false;
				    	}
		    		}
		    	}
		    		
		    	// Keeps the statement only when the balance satisfies the operator against the
		    	// amount. compareTo returns -1, 0 or 1, so GREATER_THAN's "< 1" drops balances
		    	// equal to or below the amount (balance 100, amount 100 is dropped) and
		    	// LESS_THAN's "> -1" drops equal or higher. An operator matching no symbol leaves
		    	// the statement required.
		    	if ((statementRequired && myAmount != null) && myOperator != null){
		    		if (myOperator.equals(MathOperator.EQUALS.getSymbol())
		    				&&
		    				currentCustBalance.compareTo(myAmount) != 0){
		    			statementRequired = false;
		          	}
		    		
		    		if (myOperator.equals(MathOperator.GREATER_THAN.getSymbol()) 
		    				&&
		    				currentCustBalance.compareTo(myAmount) < 1){
		    			statementRequired = false;
		    		}
		    		    		
		    		if (myOperator.equals(MathOperator.GREATER_THAN_OR_EQUAL.getSymbol())
		    				&& 
		    				currentCustBalance.compareTo(myAmount) < 0){
		    			statementRequired = false;
		    		}
		    		    		
		    		
		    		if (myOperator.equals(MathOperator.LESS_THAN.getSymbol())
		    				&&
		    				currentCustBalance.compareTo(myAmount) > -1){
		    			statementRequired = false;
		    		}
		    		    		
		    		if (myOperator.equals(MathOperator.LESS_THAN_OR_EQUAL.getSymbol()) 
		    				&&
		    				currentCustBalance.compareTo(myAmount)  > 0){
		    			statementRequired = false;
		    		}
		    		
		    		if (myOperator.equals(MathOperator.NOT_EQUALS.getSymbol()) 
		    				&&
		    				currentCustBalance.compareTo(myAmount) == 0){
		    			statementRequired = false;
		    		}
		    	}
		    	
		    	// Index n skips a customer whose current bucket and every bucket up to n*30 days
		    	// are zero while some older bucket is positive. For example, current 0, 30 days 0,
		    	// 60 days 50: index 1 skips the customer, but index 2 keeps them because the
		    	// 60-day bucket is non-zero.
		    	if ((statementRequired) && excludeCustWithBalanceOlderThan > 0 ){
		    		switch (excludeCustWithBalanceOlderThan) {
		    		case 1: //30 Days
		    			if (this.current.compareTo(BigDecimal.ZERO) == 0 && this.aged30Days.compareTo(BigDecimal.ZERO) == 0 && (this.aged60Days.compareTo(BigDecimal.ZERO) > 0 || this.aged90Days.compareTo(BigDecimal.ZERO) > 0 || this.aged120Days.compareTo(BigDecimal.ZERO) > 0 || this.aged150Days.compareTo(BigDecimal.ZERO) > 0)) {
		    				statementRequired = false;
		    			}
		    			break;
		    		case 2: // 60 Days 
		    			if (this.current.compareTo(BigDecimal.ZERO) == 0 && this.aged30Days.compareTo(BigDecimal.ZERO) == 0 && this.aged60Days.compareTo(BigDecimal.ZERO) == 0 && (this.aged90Days.compareTo(BigDecimal.ZERO) > 0 || this.aged120Days.compareTo(BigDecimal.ZERO) > 0 || this.aged150Days.compareTo(BigDecimal.ZERO) > 0)) {
		    				statementRequired = false;
		    			}
		    			break;
		    		case 3: // 90 Days 
		    			if (this.current.compareTo(BigDecimal.ZERO) == 0 && this.aged30Days.compareTo(BigDecimal.ZERO) == 0 && this.aged60Days.compareTo(BigDecimal.ZERO) == 0 && this.aged90Days.compareTo(BigDecimal.ZERO) == 0 && (this.aged120Days.compareTo(BigDecimal.ZERO) > 0 || this.aged150Days.compareTo(BigDecimal.ZERO) > 0)) {
		    				statementRequired = false;
		    			}		    			
		    			break;
		    		case 4: // 120 Days
		    			// Like the other cases, index 4 also tests the current bucket. A
		    			// customer with current debt is not skipped here.
		    			if (this.current.compareTo(BigDecimal.ZERO) == 0 && this.aged30Days.compareTo(BigDecimal.ZERO) == 0 && this.aged60Days.compareTo(BigDecimal.ZERO) == 0 && this.aged90Days.compareTo(BigDecimal.ZERO) == 0 && this.aged120Days.compareTo(BigDecimal.ZERO) == 0 && (this.aged150Days.compareTo(BigDecimal.ZERO) > 0 )) {
		    				statementRequired = false;
		    			}	
		    			break;
		    		}
		    	}
		    	
		    	// currPJ stays null unless this customer's output is printed through the shared
		    	// printer job.
		    	PrinterJob currPJ = null;
		    	DCSJavaMail mailJob = null;
		    	String recipientAddr = null;	
		    	
		    	// A negative selection falls back to the customer's own statement form.
		    	int customerStatementForm = (_statementFormSelectedByUser >=0) ? _statementFormSelectedByUser : aCust.getStatementForm();
		    	  
		    	// Forcing PRINT_STATEMENT in preview means no mail job is created, and every statement and
		    	// document goes into the preview PDF list instead.
		    	if (isPreview){
		    		customerStatementForm = Customer.PRINT_STATEMENT; // No email when previewing
		    	}
		    	    	
		    	// A mail job exists only when a statement is required and the form includes email.
		    	// createNewMailJob returns null for a customer with no accounts email address, and
		    	// the statement is then not mailed.
		    	if (statementRequired) {
		    		if (customerStatementForm == Customer.EMAIL_STATEMENT || customerStatementForm == Customer.PRINT_AND_EMAIL_STATEMENT) {
		    			if (!isPreview) {
		    				mailJob = createNewMailJob(aCust);
		    				emaildocs = new Vector();
		    			}else{
		    				mailJob = null;
		    			}
		
					}else{
						mailJob =  null;
					}
		    	}
		    	// Statement Information - PRINT 
		    	if (statementRequired && includeStatementsInRun) {
					
			    	// The printer dialog is shown once, for the first customer that prints; the
			    	// chosen job is reused for everyone after. Cancelling it ends the whole run.
			    	if (!isPreview && !myDotMatrixPrinting){ //  PRINTING
						if (customerStatementForm == Customer.PRINT_STATEMENT || customerStatementForm == Customer.PRINT_AND_EMAIL_STATEMENT){
							if (pj == null){
								pj = PrinterJob.getPrinterJob();
								if (!pj.printDialog()){
									return false;
								}
							}
							currPJ = pj;
						}
					}    	
			    	
			    	logger.info("Generating Statement and Documents for ["+ currDepot +"/"+currCust +"]");
					// Flag "B" selects the balance-forward statement report; any other value, or
					// none, selects rptStatement.
					if(aCust.getStatement()!= null){	
						if (aCust.getStatement().equals("B")){
							statementReport = new rptStatementBalForward(myPeriod, aCust, myReverseAlloc, this.excludeZeroTransactionsFromCurrentPeriod);
						}else{
							statementReport = new rptStatement(aCust.getDepot(), aCust.getCod(), myPeriod,myReverseAlloc, this.excludeZeroTransactionsFromCurrentPeriod);
						}
					}	
					else{
						statementReport = new rptStatement(aCust.getDepot(), aCust.getCod(), myPeriod,myReverseAlloc, this.excludeZeroTransactionsFromCurrentPeriod);
					}
					
					// Passes the run sequence to the report as its Sequence property.
					statementReport.addProperty("Sequence",new String(sequence.toString()));
					System.out.println("PSDR sequence: " + sequence.toString());									
					// email attachements
		    		if (mailJob != null){
		    			// For example, code "AB 1*" becomes "AB 1_" and then "AB_1_", giving
		    			// AB_1__ESTATEMENT.pdf in the spool directory.
		    			String dname = CONCAT_DIR+ aCust.getCod() + "_ESTATEMENT.pdf"; // to be used mostly in case to collate to an individual customer
		    			dname = dname.replaceAll("\\*", "_");
		    			dname = dname.replaceAll(" ", "_");
		    			statementReport.savePDF(dname, 0); // Always without logo
		    			mailJob.addAttachment(dname);
		    			
		    			if (subReport != null) {
		        			String dnameSub = CONCAT_DIR + aCust.getCod() + "_ESTATEMENTSUB.pdf"; // to be used mostly in case to collate to an individual customer
		        			dnameSub = dnameSub.replaceAll("\\*", "_");
		        			dnameSub = dnameSub.replaceAll(" ", "_");  
			    			if (subReport != null) subReport.savePDF(dnameSub, 0); // Always without logo
		        			mailJob.addAttachment(dnameSub);
		    			}
		    		}
		    				      		
					// With a collation list (preview or collation on), the statement is saved as a
					// PDF for later concatenation. Otherwise it is printed at once, by the
					// dot-matrix print() or by printPDF on the shared job.
					if (customerStatementForm == Customer.PRINT_STATEMENT || customerStatementForm == Customer.PRINT_AND_EMAIL_STATEMENT){
						if (docs != null){
							
							// Preview PDFs carry no logo; printed ones use the run's logo flag.
							int logoRequired= isPreview ? 0 : printLogo;
							String dname = CONCAT_DIR+ aCust.getCod() + "_STATEMENT.pdf"; // to be used mostly in case to collate to an individual customer
							dname = dname.replaceAll("\\*", "_");
							dname = dname.replaceAll(" ", "_");								
							statementReport.savePDF(dname,logoRequired);
							docs.add(dname);
							
			    			if (subReport != null) {
			    				String dnameSub= CONCAT_DIR+aCust.getCod() + "_STATEMENTSUB.pdf"; // to be used mostly in case to collate to an individual customer
			    				dnameSub = dnameSub.replaceAll("\\*", "_");
			    				dnameSub = dnameSub.replaceAll(" ", "_");
			    				if (subReport != null) subReport.savePDF(dnameSub,logoRequired);
			    				docs.add(dnameSub);
			    				
			    			}

							
						}else{
							if (customerStatementForm == Customer.PRINT_STATEMENT || customerStatementForm == Customer.PRINT_AND_EMAIL_STATEMENT){
								if (myDotMatrixPrinting){
									statementReport.print();
								}else{
									if (currPJ != null){
										statementReport.printPDF(false, currPJ,printLogo );	
										if (subReport != null)  subReport.printPDF(false, currPJ, printLogo);
										
									}
								}
							}
						}
					}
					
					// Logs the statement under its sequence number. printListOfSledgers later
					// rewrites this row's reference with the document count.
					addStatementLog(aCust.getDepot(), aCust.getCod(),"Statement ", sequence);
					
					statementReport = null;
		    		
		    	}
				    	
		    	
		    	// Stop is checked again between the statement and the documents.
		    	if (isStopped()){
		    		return false;
		    	}
		    	
		    	// Only print invoices if statement required or option set to print them when statement not required
				if (printDocuments) {		
					if (statementRequired) {
						invoicesRequired = true;
					} else {
						invoicesRequired = SystemConfiguration.printInvoicesOnlyWhenStatementNotRequired();
					}
				}		    	
				    		
				// Invoice Documents
				// Print the list of sledgers for the current customer.
				if (invoicesRequired) {
			    	// The printer dialog logic is repeated here, because a customer without a
			    	// statement may still print documents.
			    	if (!isPreview && !myDotMatrixPrinting){ //  PRINTING
						if (customerStatementForm == Customer.PRINT_STATEMENT || customerStatementForm == Customer.PRINT_AND_EMAIL_STATEMENT){
							if (pj == null){
								pj = PrinterJob.getPrinterJob();
								if (!pj.printDialog()){
									return false;
								}
							}
							currPJ = pj;
						}						
					}
			    	// A customer mailed its documents without a statement gets its mail job here (in
			    	// site mode each site gets one); it is sent below only with documents attached.
			    	if (!statementRequired && !isPreview && !separateEmailPerSite && (customerStatementForm == Customer.EMAIL_STATEMENT || customerStatementForm == Customer.PRINT_AND_EMAIL_STATEMENT)) {
			    		mailJob = createNewMailJob(aCust);
			    		emaildocs = new Vector();
			    	}
				
			    	logger.info("Generating Documents for ["+ currDepot +"/"+currCust +"]");
			    	
			    	// Returns the last sequence number used by this customer's documents, or null
			    	// if the run was stopped.
			    	Integer nextSequence = printListOfSledgers(aCust, sequence, docs, emaildocs, currPJ, mailJob);
			    	if (nextSequence == null){
			    		return false;
			    	}
			    	sequence = nextSequence;
				}
				
				// Concatenate the collected documents, print them and send them by email
	    		if (statementRequired || invoicesRequired) {
	    			
					if (!separateEmailPerSite) {
						// Concatenation only happens outside preview and when one of the collation
						// lists has entries.
						if (!isPreview && (docs != null && docs.size() != 0 || emaildocs != null && emaildocs.size() != 0)){
							handleConcatenation(aCust, docs, emaildocs, mailJob, customerStatementForm, "INVOICES"); // Filename to differenticate statement/concatenation in email case
						}
					}
					 
					if (!separateEmailPerSite) {
						 // emaildocs is never null here, because every assignment of a mail job
						 // also creates a new email list. Mail goes out when a statement was
						 // produced or documents were collected.
						 if (mailJob != null && (statementRequired || !emaildocs.isEmpty())){
							 // Sending Statement of Account + related Invoices by email
							sendMail(aCust, mailJob, sequence);
						 }
					}
	    		}
	    			    		
        	}finally{
        		// Example: a statement at 1 with two documents at 2 and 3 returns 3 from
        		// printListOfSledgers. The Updatable gets the previous value and 3, and the next
        		// customer starts at 4.
        		if (updatable != null){
					updatable.update(lastUpdated, sequence);
	    		}
        		lastUpdated = new Integer(sequence);
        		sequence = new Integer(sequence+1);
        	}
        }
        
        // Asks whether to mark the documents printed, saves that flag on each invoice, then saves
        // every detail row under the run head.
        if (!isPreview){
            String printed = markItemsAsNotPrinted(printedDocs);
            updateDocumentList(printed, printedDocs);
            setStatementRunHeadID(statementRunHead.getId(), printed, statementRunDetailList);
        }
        
        // All preview PDFs are concatenated into one file and opened for viewing.
        if (isPreview && (docs != null && docs.size() != 0)){
        	String concat = CONCAT_DIR + "PREVIEWSTAT_CONCAT.pdf";
        	String [] adocs  = (String[])docs.toArray(new String[0]);
        	PDFWorks.concat(concat, adocs);
        	PDFWorks.preView(concat);

        }
        
        return true;
    }
    
    /**
     * Concatenates the email list into one file and attaches it, then, for print forms,
     * concatenates the print list into the same file name and prints it. The name is the customer
     * code plus the filename argument, such as C1_INVOICES.pdf, or a site name in site mode.
     */
    private void handleConcatenation(Customer aCust, List docs, List emaildocs, DCSJavaMail mailJob, int st, String filename) {
		String concat = CONCAT_DIR+aCust.getCod() + "_"+filename +".pdf";	
		concat = concat.replaceAll("\\*", "_");
		concat = concat.replaceAll(" ", "_");
		
		String [] adocs  = null;
		
		if (emaildocs != null && emaildocs.size() != 0 && mailJob != null){
			adocs  = (String[])emaildocs.toArray(new String[0]);		
	    	PDFWorks.concat(concat, adocs);
			
			mailJob.addAttachment(concat);			
		}				
		
		if (st == Customer.PRINT_STATEMENT || st == Customer.PRINT_AND_EMAIL_STATEMENT){ // Post
			if (docs != null && docs.size() != 0){
				adocs  = (String[])docs.toArray(new String[0]);		
		    	PDFWorks.concat(concat, adocs);  
		    	PDFWorks.print(concat);
			}
		}
	}
    
	/**
	 * Sends the mail and logs the address in statement_log. In a run without statements, a mail
	 * with no attachments is not sent. A send failure is shown and logged, and the run carries on
	 * with the next customer.
	 */
	private void sendMail(Customer aCust, DCSJavaMail mailJob, Integer sequence) {
		try{
			 if (!includeStatementsInRun && mailJob.getAttachments().isEmpty()) {
				 System.out.println("Not Sending Email");
				 logger.error("Customer " + aCust + " has no attachments in this Invoice Only Statement and Document Run , not sending email");
			 }
			 else {
				 mailJob.sendMail();
			 }
			addStatementLog(aCust.getDepot(), aCust.getCod(),"Sent mail to '"+aCust.getAccountsEmail()+"'",sequence);						
		}catch(Exception e){
			logger.error(e.getLocalizedMessage(),e);
			Messages.error("Error sending email to "+aCust.getAccountsEmail());
			 // RECORDING PROBLEM IN LOG	
			addStatementLog(aCust.getDepot(), aCust.getCod(),"Error sending mail to '"+aCust.getAccountsEmail()+"'",sequence);
		}
	}
	
	/**
	 * Asks for email details on first use, then builds a job addressed to the customer's accounts
	 * email, with the global attachment and an optional read receipt. Returns null after showing
	 * an error when the address is empty; callers treat null as "don't mail".
	 */
	private DCSJavaMail createNewMailJob(Customer myCust) {
		DCSJavaMail mailJob = null;
		String recipientAddr;
		if (emailDetails == null){
			DlgStatementEmailDetails dlg = new DlgStatementEmailDetails();
			dlg.showMe();
			emailDetails = dlg.getEmailDetails();
		}
					
		recipientAddr = myCust.getAccountsEmail();
		if (recipientAddr.isEmpty()) {
			Messages.error("Customer " + myCust.getDepot() + "/" + myCust.getCod() + " (" + myCust.getNam() + ") has no accounts email address");
		} else { 				
			mailJob = new DCSJavaMail(smtpHost);
			mailJob.setFrom(emailDetails.getFrom());
			mailJob.setSenderID(emailDetails.getFrom());
			mailJob.setSubject(emailDetails.getSubject());
			mailJob.setText(emailDetails.getEmailText());
			mailJob.addAttachment(emailDetails.getGlobalAttachment());
			
			if (emailDetails.isReadReceipt()){
				mailJob.setReadReceipt(emailDetails.getFrom());
			}
			
			mailJob.addTo(recipientAddr);
		}
		
		return mailJob;
	}

	/**
	 * Calls the same aging procedure as getAgedDebt and returns column 4 of the last row, rounded
	 * to two places. Returns null when no row comes back.
	 */
	@SuppressWarnings("unused")
	private BigDecimal getBalance(Customer aCust){
		
		BigDecimal balForward = null;
		
		PreparedStatement obj_Statement = null;
		ResultSet rsCustAgeDebt = null;
		try{
			if (SystemConfiguration.isUsingNewAgingStoredProcedures()) {
				obj_Statement = Helper.prepareSP("{call ncustaged_at(?,?,?,?,?)}");
			} else {
				obj_Statement = Helper.prepareSP("{call custaged_at(?,?,?,?,?)}");
			}
			
			obj_Statement.setInt(1, aCust.getDepot());
	 		obj_Statement.setString(2,aCust.getCod());
	 		// The fourth argument is fixed at 1. The fifth is 1 only when aged credit statements
	 		// are configured.
	 		obj_Statement.setDate(3, new java.sql.Date(myDate.getTime()));
	 		obj_Statement.setInt(4, 1);
			if (SystemConfiguration.isAgedCreditStatementsUsed()) {
		 	   obj_Statement.setInt(5, 1);	
			} else {
		 	   obj_Statement.setInt(5, 0);
			}

	 		rsCustAgeDebt = obj_Statement.executeQuery();
			if(rsCustAgeDebt!= null){
				
				while(rsCustAgeDebt.next())
				{	
					//set up high level debt values
					balForward = new BigDecimal(rsCustAgeDebt.getDouble(4)).setScale(2,BigDecimal.ROUND_HALF_UP);
				}
			}
			Helper.killResultSetandStatement(rsCustAgeDebt);
			rsCustAgeDebt	= null;
			obj_Statement = null;
		}catch (SQLException e){			
			throw new JDataRuntimeException("Error with aging stored procedure", e);				
			
		}finally{
			Helper.close(rsCustAgeDebt);
			Helper.close(obj_Statement);
		}
		return balForward;
	}
	
	/**
	 * Resets all seven fields to zero before the call, so a missing row or a null column reads as
	 * zero rather than as the previous customer's value. Column 4 is the balance forward and
	 * columns 8 to 13 are current through 150 days, each rounded half-up to two places. If several
	 * rows come back, the last one wins.
	 */
	private void getAgedDebt(Customer aCust){
		
		PreparedStatement obj_Statement = null;
		ResultSet rsCustAgeDebt = null;
		
        balForward = BigDecimal.ZERO;	
        current = BigDecimal.ZERO;	
        aged30Days = BigDecimal.ZERO;
        aged60Days = BigDecimal.ZERO;
        aged90Days = BigDecimal.ZERO;
        aged120Days = BigDecimal.ZERO;
        aged150Days = BigDecimal.ZERO;
		
		
		try{
			if (SystemConfiguration.isUsingNewAgingStoredProcedures()) {
				obj_Statement = Helper.prepareSP("{call ncustaged_at(?,?,?,?,?)}");
			} else {
				obj_Statement = Helper.prepareSP("{call custaged_at(?,?,?,?,?)}");
			}
			
			obj_Statement.setInt(1, aCust.getDepot());
	 		obj_Statement.setString(2,aCust.getCod());
	 		obj_Statement.setDate(3, new java.sql.Date(myDate.getTime()));
	 		obj_Statement.setInt(4, 1);
	 		
			if (SystemConfiguration.isAgedCreditStatementsUsed()) {
		 	obj_Statement.setInt(5, 1);	
			} else {
		 	obj_Statement.setInt(5, 0);
			}
		 	
	 		rsCustAgeDebt = obj_Statement.executeQuery();
			if(rsCustAgeDebt!= null){
				
				while(rsCustAgeDebt.next())
				{	
					//set up high level debt values
					if(rsCustAgeDebt.getObject(4)!=null){
						// The value passes through a double, so rounding applies to the double's
						// binary value.
						balForward = new BigDecimal(rsCustAgeDebt.getDouble(4)).setScale(2,BigDecimal.ROUND_HALF_UP);
					}
					if(rsCustAgeDebt.getObject(8)!=null){
						current = new BigDecimal(rsCustAgeDebt.getDouble(8)).setScale(2,BigDecimal.ROUND_HALF_UP);
					}
					if(rsCustAgeDebt.getObject(9)!=null){
						aged30Days = new BigDecimal(rsCustAgeDebt.getDouble(9)).setScale(2,BigDecimal.ROUND_HALF_UP);
					}
					if(rsCustAgeDebt.getObject(10)!=null){
						aged60Days = new BigDecimal(rsCustAgeDebt.getDouble(10)).setScale(2,BigDecimal.ROUND_HALF_UP);
					}
					if(rsCustAgeDebt.getObject(11)!=null){
						aged90Days = new BigDecimal(rsCustAgeDebt.getDouble(11)).setScale(2,BigDecimal.ROUND_HALF_UP);
					}
					if(rsCustAgeDebt.getObject(12)!=null){
						aged120Days = new BigDecimal(rsCustAgeDebt.getDouble(12)).setScale(2,BigDecimal.ROUND_HALF_UP);
					}
					if(rsCustAgeDebt.getObject(13)!=null){
						aged150Days = new BigDecimal(rsCustAgeDebt.getDouble(13)).setScale(2,BigDecimal.ROUND_HALF_UP);
					}
				}
			}
			// The locals are nulled after closing, so the finally block only closes them when an
			// exception left them set.
			Helper.killResultSetandStatement(rsCustAgeDebt);
			rsCustAgeDebt	= null;
			obj_Statement = null;
			
		}catch (SQLException e){			
			throw new JDataRuntimeException("Error with aging stored procedure", e);				
			
		}finally{
			Helper.close(rsCustAgeDebt);
			Helper.close(obj_Statement);
		}
	}
	
	/**
	 * Public entry point for a full run of statements plus invoice documents.
	 */
	public void printStatementsAndDocuments(Updatable updatable){
		printStatementsAndDocuments(true, updatable);
	}
	/**
	 * Public entry point for statements only; no sledger documents are handled.
	 */
	public void printStatements(Updatable updatable){
		printStatementsAndDocuments(false, updatable);
	}
	
	
	/**
	 * Queries this customer's sledger rows for the period, advances the sequence once per row, and
	 * handles each document or groups it by site. It records the documents for marking and run
	 * details, adds POD images, and rewrites the statement's log row with the count. Returns the
	 * last sequence used, or null when stopped.
	 */
	private Integer printListOfSledgers(Customer aCustomer, 
			Integer sequence, 
			List docs, 
			List emaildocs, 
			PrinterJob pj, 
			DCSJavaMail mailjob) {
		
		Map siteMap = new LinkedMap();
		// The customer's statement sequence, which identifies the log row that
		// updateStatementEntry rewrites.
		int seq = sequence.intValue(); /* record the first sequence count, we'll pass this back to update statement table*/
		int st = this._statementFormSelectedByUser >=0 ? this._statementFormSelectedByUser : aCustomer.getStatementForm();
		
		String sql = "select ser from sledger where depot=? and cod=? and period=? ";
		// Including credit notes widens the type filter to both listed types.
		if (isIncludeCreditNotesInRun()) {
			sql += " and typ in (2,12) ";
		} else {
			sql += " and typ = 2 ";
		}
		
					
		if (isExcludeZeroTransactions()){
		sql += " and amount <> 0 ";
		}
		
		// Cash customers can be limited to rows with an outstanding amount, depending on
		// configuration.
		if (SystemConfiguration.dontIncludePaidInvoicesForCashCustomer() && aCustomer.isCashCustomer()) {
			sql += " and os <> 0";
		}
		
        		// Placeholders are appended in the same order the parameters are bound below:
        		// fromDate takes index 4, and toDate takes 5 after it or 4 on its own.
        		if(fromDate!=null){
        			sql+= " and dat >= ? ";
        		}
        		
        		if(toDate!=null){
        			sql+=" and dat <= ? ";
        		}
        		
        	sql+=	" order by 1";
		
		ResultSet rs = null;
		try{					

			Connection con = DBConnection.getConnection();
			
			PreparedStatement stat = con.prepareStatement(sql);
			stat.setShort(1, aCustomer.getDepot());
			stat.setString(2, aCustomer.getCod());
			// The period parameter uses the period's own date, not the derived aging date.
			stat.setDate(3, new java.sql.Date(myPeriod.getDate().getTime()));
	
			int paramIndex = 4;
			if(fromDate!=null){
				stat.setDate(paramIndex++, new java.sql.Date(fromDate.getTime()));
					
			}
			if(toDate!=null){
				stat.setDate(paramIndex, new java.sql.Date(toDate.getTime()));
			}	
	
			rs = Helper.executeQuery(stat);			
			int count = 0;
			List<Integer> sledgerEntries = new ArrayList<Integer>();
			
			while(rs.next()){
				
				// The sequence advances for every row, including rows skipped below for a missing
				// or already printed invoice.
				sequence = new Integer(sequence+1);
				System.out.println("PLOS sequence: " + sequence.toString());
				
				if (isStopped()){
		    		logger.info("Process has been stopped!");
		    		return null;
		    	}
								
				int slPK = rs.getInt(1);
				sledgerEntries.add(slPK);
				Sledger myItem = Sledger.findbyPK(slPK);
				
				try
				{
					Ihead ihead = myItem.getMyIhead();
					if(ihead == null)
					{
						Messages.error("Couldn't find invoice for location " + myItem.getLocation() + ", customer " + myItem.getCod() + " and ref " + myItem.getRef());
						// A skipped row is neither counted nor added to the printed documents,
						// because continue jumps past that bookkeeping.
						continue;
					}
					
					if (excludePrevPrintedDocuments && ihead.getPrinted().equals("Y")){
						 /* If Exclude Previously Printed Documents is selected, then don't print this invoice */
						continue;
					}

					// Site mode only groups here; output happens in handleSeparateEmailPerSite
					// after the loop.
					if (separateEmailPerSite) {
					   /* If Separate Email Per Site selected, then we first must sort all docs per site */
						sortBySite(siteMap, myItem, ihead);
					}else{				
						handleDocument(aCustomer, myItem, ihead, docs, emaildocs, pj, mailjob, sequence, st);
					}
					
					count++;
				}
				catch(ApplicationException app)
				{
					logger.info("Not printing empty invoice " + myItem.getMyIhead().getDocType() + " " + myItem.getMyIhead().getRef());
					addStatementLog(aCustomer.getDepot(), aCustomer.getCod(), myItem.getMyIhead().getDocType() + " " + myItem.getMyIhead().getRef() + " is empty! Not printing!",sequence);
				}
				catch(Throwable t)
				{
					throw new RuntimeException("Error producing report", t);
				}

				
				// Recorded for the end-of-run printed flags and detail rows; site mode records its
				// documents in handleSeparateEmailPerSite instead.
				if (separateEmailPerSite == false && myItem != null) {
					printedDocs.add(myItem);
					statementRunDetail = new StatementRunDetailDAO();
					statementRunDetail.setIheadId(myItem.getMyIhead().getNsuk());
					statementRunDetailList.add(statementRunDetail);
					myItem = null;
				}
				
					    			
			}
			
			if (separateEmailPerSite) {
				handleSeparateEmailPerSite(siteMap, aCustomer, docs, emaildocs, pj, mailjob, sequence, st);
			}else{
				/* Handle any associated PODs */
				if (!this.isPreview && !this.myDotMatrixPrinting && imagingOfDocumentsInUse() && "Y".equals(aCustomer.getIncludeImages())){
					handleAssociatedPODs(sledgerEntries, docs, emaildocs, pj, mailjob);
				}
			}
			
			// Rewrites the reference of the row logged under the statement's sequence. If no
			// statement was logged, no row matches and nothing changes.
			updateStatementEntry(seq, count); // Updating log with number of documents
			return sequence;
			
		}catch(SQLException exc){
			throw new JDataRuntimeException("Error Loading SLedgers for customer ["+aCustomer.getDepot()+","+aCustomer.getCod()+"]", exc);
		}finally{
			Helper.killResultSetandStatement(rs);
		}
		
	}
	
	/**
	 * Groups sledger entries into one list per invoice site, creating the list the first time a
	 * site is seen.
	 */
	private void sortBySite(Map siteMap, Sledger myItem, Ihead ihead) {
		
		List<Sledger> sledgerEntries = null;	
		
		if (!siteMap.isEmpty()) {
			sledgerEntries = (List<Sledger>) siteMap.get(ihead.getSite());
		}
		
		if (sledgerEntries == null){
			sledgerEntries = new ArrayList<Sledger>(); // Created a holder of sledgers for each site
			siteMap.put(ihead.getSite(), sledgerEntries);
		}
		sledgerEntries.add(myItem); // Populate the List for this site
		
		
		
	}

	/**
	 * First sends the customer-level mail job, which holds the statement, if there is one. Then,
	 * for each site, it makes a fresh mail job and lists, handles that site's documents, adds
	 * PODs, concatenates and sends. Every document in this path is logged under the same final
	 * sequence number.
	 */
	private void handleSeparateEmailPerSite(Map siteMap, Customer aCustomer, List docs, List emaildocs, PrinterJob pj, DCSJavaMail mailjob, Integer sequence, int customerStatementForm) {

		if (!isPreview){
			if ((customerStatementForm == Customer.EMAIL_STATEMENT || customerStatementForm == Customer.PRINT_AND_EMAIL_STATEMENT) && mailjob != null){ // Mailing at least once per customer								
				sendMail(aCustomer, mailjob, sequence);
			}
		}
		
		Iterator maps = siteMap.values().iterator();
		while(maps.hasNext()){
			List<Sledger> sledgerEntries = (List<Sledger>) maps.next();
		
			// Create new instances
			if ((customerStatementForm == Customer.EMAIL_STATEMENT || customerStatementForm == Customer.PRINT_AND_EMAIL_STATEMENT)){ // Mailing at least once per customer
				// A null job here means no accounts email, so that site's documents are not mailed
				// and no subject is set.
				mailjob = createNewMailJob(aCustomer);
			}
			
			String mailSubject = "";
			String siteName = "";
				
			if (!isPreview){
				docs= useAdobeForCollation ? new Vector(): null; // Documents for this customer.  Will be reseted for each cust in loop
				emaildocs = useAdobeForCollation ? new Vector(): null;
			}
			
			Iterator sledgers = sledgerEntries.iterator();
			while(sledgers.hasNext()){
				Sledger myItem = (Sledger) sledgers.next();
				handleDocument(aCustomer, myItem, myItem.getMyIhead(), docs, emaildocs, pj, mailjob, sequence, customerStatementForm);
				
				// The subject comes from the first document's site name and is set once per site.
				if (mailjob != null && mailSubject.isEmpty()){ // Will do for first document of each unique list only
					siteName = myItem.getMyIhead().getSiteName();
					mailSubject = "Invoices for : " + siteName;
					mailjob.setSubject(mailSubject);
				}
				
				printedDocs.add(myItem);
				statementRunDetail = new StatementRunDetailDAO();
				statementRunDetail.setIheadId(myItem.getMyIhead().getNsuk());
				statementRunDetailList.add(statementRunDetail);
			}
			
			/* Handle any associated PODs */
			if (!this.isPreview && !this.myDotMatrixPrinting && imagingOfDocumentsInUse() && "Y".equals(aCustomer.getIncludeImages())){
				handleAssociatedPODs(sledgerEntries, docs, emaildocs, pj, mailjob);
			}
			
				
			if (!isPreview){
				if (docs != null && docs.size() != 0 || emaildocs != null && emaildocs.size() != 0){
					// The site name becomes the concatenated file name, so each site gets its own
					// file.
					handleConcatenation(aCustomer, docs, emaildocs, mailjob, customerStatementForm, siteName); // Filename to differenticate statement/concatenation in email case
				}
			}
										
			// The job is cleared after each site so the next site starts with no attachments from
			// this one.
			if (!isPreview){
				if ((customerStatementForm == Customer.EMAIL_STATEMENT || customerStatementForm == Customer.PRINT_AND_EMAIL_STATEMENT) && mailjob != null){ // Mailing at least once per customer								
					sendMail(aCustomer, mailjob, sequence);
				}
				
				// Reset with new instances for each site for statement to be separate.	
				docs= useAdobeForCollation ? new Vector(): null; 
				emaildocs = useAdobeForCollation ? new Vector(): null;					
			}
			
			// Reset with new instances for each site for statement to be separate.				
			mailjob = null;
		}

	}

	/**
	 * True when either imaging tables or POD is configured.
	 */
	private boolean imagingOfDocumentsInUse() {
		/* If ImagingTables active OR POD is in use then imaging is active*/
		if (SystemConfiguration.isPOHImagingActive() || SystemConfiguration.isPODInUse()){
			return true;
		}
		return false;
	}

	/**
	 * Renders one invoice. For email forms outside preview, with a job, it saves a logo-free PDF
	 * and puts it on the email list, or attaches it directly when there is no list. For print
	 * forms or preview, it saves a PDF to the print list or prints it at once. The document is
	 * then logged under the given sequence.
	 */
	private void handleDocument(Customer aCustomer, Sledger myItem, Ihead ihead, List docs, List emaildocs, PrinterJob pj, DCSJavaMail mailjob, Integer sequence, int customerStatementForm) {
		
		DCSReportJfree8 report = ihead.getReport();
		logger.info("--- Ihead ("+ihead.getRef()+")");		
		report.addProperty("Sequence",sequence.toString());
								
		if (!isPreview){
			if ((customerStatementForm == Customer.EMAIL_STATEMENT || customerStatementForm == Customer.PRINT_AND_EMAIL_STATEMENT)){ // Mailing at least once per customer
				// A null mail job here means the customer has no email address, already reported
				// when its mail job was made, so the document is not mailed.
				if (mailjob != null){
					String dname = CONCAT_DIR+ aCustomer.getCod() + "_E" +myItem.getMyIhead().getRef()+".pdf"; // to be used mostly in case to collate to an individual customer
					dname = dname.replaceAll("\\*", "_");
					dname = dname.replaceAll(" ", "_");							
					report.savePDF(dname, 0); // Always without logo
					if (emaildocs == null){
						mailjob.addAttachment(dname);
					}else{
						emaildocs.add(dname);
					}
				}

			}
		}
		
		if (customerStatementForm == Customer.PRINT_STATEMENT || customerStatementForm == Customer.PRINT_AND_EMAIL_STATEMENT || isPreview){ // Post
			if (docs != null){
				
				int logoRequired = isPreview ? 0: printLogo;							
    				// The print file is named from the invoice's own customer and ref, not from
    				// the customer code used for email files.
    				String dname = CONCAT_DIR+ ihead.getCust() + "_" +ihead.getRef()+".pdf"; // to be used mostly in case to collate to an individual customer
					dname = dname.replaceAll("\\*", "_");
					dname = dname.replaceAll(" ", "_");							
					report.savePDF(dname,logoRequired);
					docs.add(dname);
			}else{
				if (myDotMatrixPrinting){
					report.print(false, "DocRunInvoice");
				}else{
					if (pj != null){
						report.printPDF(false,pj,printLogo);
					}
										
				}
										
			}
					
		}

		
		// Record the document in the log.
		addStatementLog(aCustomer.getDepot(), aCustomer.getCod(),myItem.getMyIhead().getDocType() + " " + myItem.getMyIhead().getRef(),sequence);

	}

	/**
	 * Fetches image files for the given sledger entries, from the POD factory when POD is in use
	 * and otherwise from the imaging service. Each file is added to the print list, or printed on
	 * the job and attached to the mail or its list. Imaging and missing-Ghostscript errors are
	 * logged, printer errors are shown, and other failures are rethrown wrapped.
	 */
	private void handleAssociatedPODs(List slidList, List docs, List emaildocs, PrinterJob pj, DCSJavaMail mailjob) {
		/* Print or attach any contract images for these sledger entries */

		try{
			List<File> images = null;
			if (!slidList.isEmpty()) {
				if (SystemConfiguration.isPODInUse()) {
				   PODImageFilesFactory factory = new PODImageFilesFactory(slidList);
				   images = factory.createLocalDocketFiles();
				} else {
				   images = ImagingProxy.getInstance().getContractImagesBySLedgerIgnoreFileNotFound(slidList,this._collateScanned, true);
				}
			}
			
			if(images != null ){

				  for (File img : images){
					
					if (docs!= null){
						docs.add(img.getCanonicalPath());
					}else{
					
							if (pj != null){
								PDFDocumentWrapper.print(img, pj);
							}
							if (mailjob != null){
								if (emaildocs == null){
									mailjob.addAttachment(img.getCanonicalPath());
								}else{
									emaildocs.add(img.getCanonicalPath());
								}
							}
								
					}

				}
			}
			
		}catch(ImagingException e){
			logger.info(e.getLocalizedMessage());
		}catch (PrinterException e) {
			Messages.error(e.getLocalizedMessage());
		}catch(UnsupportedOperationException e){
			if (e.getMessage().equals("Ghostscript not installed")){
				logger.info(e.getLocalizedMessage());
			}else{
				throw new WrappedException(e);
			}
		}catch(SOAPFaultException e){
			if (!e.getMessage().equals("Unable to find ie.torletec.hire.persist.imaging.ImagingBarcodeDB with id 0")){ // Null ID can happen here
				throw new WrappedException(e);
			}
		}catch(Throwable e){
			throw new WrappedException(e);
		}
	}

	/**
	 * Inserts one row positionally as (depot, code, reference, sequence), so the value order must
	 * match the table's column order.
	 */
	public static void addStatementLog(int depot, String cod, String reference, int sequence){
		PreparedStatement stat = null;
		try{
			
			Connection con = DBConnection.getConnection();
			stat = con.prepareStatement("insert into statement_log values (?,?,?,?)");
			
			stat.setInt(1, depot);
			stat.setString(2, cod);
			stat.setString(3, reference);
			stat.setInt(4, sequence);
			stat.executeUpdate();
			
			
		}catch(SQLException sqlExc){
			throw new WrappedException(sqlExc);
		}finally{
			Helper.close(stat);
		}
	}
	
	/**
	 * Rewrites the reference of every row with this sequence; a count of 3 gives "Statement with 3
	 * documents."
	 */
	public static void updateStatementEntry(int sequence, int count){
		PreparedStatement stat = null;
		try{
			
			Connection con = DBConnection.getConnection();
			stat = con.prepareStatement("update statement_log set reference=? where sequence=?");
			
			stat.setString(1, "Statement with " + count + " documents.");
			
			stat.setInt(2, sequence);
			
			stat.executeUpdate();
			
			
		}catch(SQLException sqlExc){
			throw new RuntimeException("Error updating statement_log", sqlExc);
		}finally{
			Helper.close(stat);
		}
	}
	
	/**
	 * Only sets the flag; the loops see it at their next check, and a report or dialog already
	 * running finishes first.
	 */
	public void stop(){
    	this.stopped = true;
    }

	public boolean isUseAdobeForCollation() {
		return useAdobeForCollation;
	}

	public void setUseAdobeForCollation(boolean useAdobeForCollation) {
		this.useAdobeForCollation = useAdobeForCollation;
	}

	public boolean isStopped() {
		return stopped;
	}

	public boolean isIncludeCreditNotesInRun() {
		return includeCreditNotesInRun;
	}

	/**
	 * Declared final so a subclass can't override a method the constructor calls.
	 */
	public final void setIncludeCreditNotesInRun(
			boolean includeCreditNotesInRun) {
		this.includeCreditNotesInRun = includeCreditNotesInRun;
	}
	
	public void setIncludeStatements(boolean includeStatements){
		this.includeStatementsInRun = includeStatements;
	}

	/**
	 * Besides filtering the sledger rows, this makes the end of the run ask whether to mark the
	 * documents printed.
	 */
	public void setExcludePrevPrintedDocuments(
			boolean excludePrevPrintedDocuments) {
		this.excludePrevPrintedDocuments = excludePrevPrintedDocuments;
	}

	/**
	 * Switches documents to per-site grouping, with one mail per site sent from
	 * printListOfSledgers.
	 */
	public void setSeparateEmailPerSite(boolean flag) {
		this.separateEmailPerSite = flag;
	
	}
	
	/**
	 * Returns "N" only when the exclude-printed option is on, there are documents, and the user
	 * answers No. Every other case returns "Y".
	 */
	protected String markItemsAsNotPrinted(List<Sledger> documents)
	{
		if (documents.size() > 0 && excludePrevPrintedDocuments)
		{
			if (Helper.msgBoxYesNo(Helper.getMasterFrame(), "Do you want to mark all of these documents as printed ?", "Mark Documents Printed ") == JOptionPane.NO_OPTION)
			{
				return "N";
			}
			else
			{
				return "Y";
			}
		}
		else
		{
			return "Y";
		}
	}
	
	/**
	 * Saves the flag on each invoice. A JDataUserException on one save is ignored and the loop
	 * continues with the rest.
	 */
	private void updateDocumentList(String printed, List<Sledger> documents) {
		
		for (Sledger s : documents) {
			s.getMyIhead().setPrinted(printed);
			try {
				s.getMyIhead().save();
			} catch (JDataUserException e) {
			}
		}
	}
	
	/**
	 * Links each detail row to the run head id and sets its printed flag from the answer before
	 * saving.
	 */
	private void setStatementRunHeadID(int id, String printCheck, List<StatementRunDetailDAO> list) {
		
		boolean printed = printCheck=="Y" ? true : false;
		
		for (StatementRunDetailDAO s : list) {
			s.setStatementRunHeadId(id);
			s.setPrinted(printed);
			try {
				s.save();
			} catch (JDataUserException e) {
			}
		}
	}
	
	/**
	 * Outside preview, saves a head dated with the current moment for both date and time. In
	 * preview no head is created, and the end of the run does not use it.
	 */
	private void createStatementRunHead() {
		
		if (!isPreview) {
			statementRunHead = new StatementRunHeadDAO();
			statementRunHead.setDat(new Date());
			statementRunHead.setTime(new Date());
			statementRunHead.setOperatorId(null);
			try {
				statementRunHead.save();
			} catch (JDataUserException e) {
			}
		}
	}


	
	
	
}
