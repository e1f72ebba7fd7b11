/*
 * Builds the table model behind a hire docket report. Each constructor stores a document key or a
 * ready DocumentHeader, loads two SystemConfiguration entries and runs build(), so the model is
 * complete once construction returns and getModel() only hands it over. build() fills one 86-slot
 * Object array with heading data: contract, site, depot, operator, customer, driver and signature
 * text. It then walks the rental, sales and disposal lines sorted by contract line, rewriting the
 * line columns and adding the array to the model once per line, with row[28] marking the section:
 * 1 rental, 2 sales, 3 disposal, 4 note-only. Whether prices show depends on the stationery type
 * from SystemConfiguration, the rates setting and the prompt status passed in; five static
 * prepared statements are re-prepared on each build and reused for every line lookup.
 */
package ie.torletec.hire.contract.report;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.PointOfHireUI.meters.MeterReadingUtilities;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.PtBinLoc;
import ie.galrirel.accounts.stock.PtSerial;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.comparators.DocumentDetailLineContractLineComparator;
import ie.torletec.comparators.DocumentDisposalLineContractLineComparator;
import ie.torletec.comparators.DocumentSalesLineContractLineComparator;
import ie.torletec.dao.CodBundleItem;
import ie.torletec.dao.PdescSafetyMessageDAO;
import ie.torletec.dao.WsMeterReadingsDAO;
import ie.torletec.hire.Cdisposal;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;
import ie.torletec.hire.Codetail;
import ie.torletec.hire.Hmdetail;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.document.DocumentDetailLine;
import ie.torletec.hire.document.DocumentDisposalLine;
import ie.torletec.hire.document.DocumentHeader;
import ie.torletec.hire.document.DocumentSalesLine;
import ie.torletec.hire.note.factory.FormattedNoteManager;
import ie.torletec.hire.workshop.job.report.HireDocketDetailsFromJob;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * All work happens in a constructor through build(), so each instance describes exactly one
 * docket.
 */
public class HireDocket extends DCSReportJasper {

	private static final Logger log = Logger.getLogger(HireDocket.class);
	private Collection data = new ArrayList();
	/**
	 * Document key from the int constructors; the DocumentHeader constructor leaves location and
	 * number at 0, which the note-only query at the end of build() still binds.
	 */
	private int location = 0;
	private int type = 0;
	private int number = 0;
	/**
	 * For hire lines, 1 forces rates on and 2 forces them off; for sales lines, unless consumable
	 * rates are always shown, 0 and 2 blank the price and only 1 keeps it.
	 */
	private int promptStatus = 0;
	/**
	 * Created by HireDocketFactory and filled only by build(); getModel() returns this same
	 * instance.
	 */
	private DCSTableModel model = HireDocketFactory.createModel();
	/**
	 * Key for Hmhead.findbyPK; the constructors box location and doc type as Short and number as
	 * Integer.
	 */
	private HashMap hmheadKey = new HashMap();
	/**
	 * Extra rows added straight after the current sales line; replaced by a new empty list
	 * whenever that line's product type is a bundle.
	 */
	private ArrayList<Object> bundleRows;// collect bundle productes
	private ArrayList<ArrayList<Object>> allBundles;
	/**
	 * Its getSet() value decides, together with stationery type and prompt status, whether hire
	 * rates print; values 0, 1 and 2 are tested in build().
	 */
	private SystemConfiguration rates = null;
	private SystemConfiguration vat = null;
	private static final String LOCATION = "location";
	private static final String DOC_TYPE = "doc_type";
	private static final String DOC_NUMBER = "doc_number";
	/**
	 * Matches a docket rental line to its contract line by plant description, line, contract and
	 * location; build() uses only the first row returned.
	 */
	private static final String sql = "select * from chdetail where pdesc=? and lin=? and contract=? and location=?  order by lin";
	/**
	 * Selects docket lines with their plant description and message type joined in; build() reads
	 * only the notes column from each row.
	 */
	private static final String sql2 = "select * from hmdetail as c"
			+ " left outer join pdesc as b on (c.pdesc = b.cod)"
			+ " left outer join pmsg as d on (b.msg_typ = d.msg_typ)"
			+ " where c.doc_number=? and c.doc_type=? and c.location=?";
	/**
	 * Sales-line counterpart of the chdetail query, keyed by product instead of plant description.
	 */
	private static final String sqlCodetail = "select * from codetail where product=? and lin=? and contract=? and location=?  order by lin";
	private static final String sqlCdisposal = "select * from cdisposal where pdesc=? and lin=? and contract=? and location=?  order by lin";
	/**
	 * Finds movement rows of doc types 1, 3, 11 and 12 for one contract line; build() takes the
	 * date and time of the last row returned as the hire start.
	 */
	private static final String sqlHmdetailStart = "select * from hmdetail where contract_location = ?  "
			+ " and contract = ? "
			+ " and contract_line = ? "
			+ " and doc_type in (1,3,11,12) ";

	/**
	 * Static, so shared by every HireDocket instance; each build() closes the previous statements
	 * and prepares new ones on the current connection.
	 */
	private static PreparedStatement statement;
	private static PreparedStatement noteStatement;
	private static PreparedStatement codetailStatement;
	private static PreparedStatement cdisposalStatement;
	private static PreparedStatement hmdetailStatement;



	/**
	 * Set only by the DocumentHeader constructor; when null, build() loads the header from Hmhead
	 * using hmheadKey.
	 */
	private DocumentHeader head = null;


	/**
	 * Builds the docket for a stored document at once, with prompt status 0 so rate display
	 * follows configuration alone.
	 */
	public HireDocket(int location, int type, int number) {
		this.location = location;
		this.type = type;
		this.number = number;
		log.info("running HireDocket build");
		hmheadKey.put(LOCATION, (short) location);
		hmheadKey.put(DOC_TYPE, (short) type);
		hmheadKey.put(DOC_NUMBER, number);
		// Both configuration rows are loaded before build(), which reads rates for every rental
		// line.
		rates = SystemConfiguration.findbyPK(37);
		vat = SystemConfiguration.findbyPK(79);
		this.bundleRows = new ArrayList<Object>();
		build();
	}

	/**
	 * Same as the constructor above, with a prompt status that can force rates on (1) or off (2).
	 */
	public HireDocket(int location, int type, int number, int a_promptStatus) {
		this.location = location;
		this.type = type;
		this.number = number;
		this.promptStatus = a_promptStatus;
		log.info("running HireDocket build");
		hmheadKey.put(LOCATION, (short) location);
		hmheadKey.put(DOC_TYPE, (short) type);
		hmheadKey.put(DOC_NUMBER, number);
		rates = SystemConfiguration.findbyPK(37);
		vat = SystemConfiguration.findbyPK(79);
		this.bundleRows = new ArrayList<Object>();
		build();
	}

	/**
	 * Use for build a hire docket on the fly when we have a Docuemnt Header
	 *
	 *
	 *
	 * @param head
	 * @param a_promptStatus
	 */
	public HireDocket(DocumentHeader head, int a_promptStatus){
		// No hmheadKey is filled, so build() works from this header; the docket type is taken from
		// the header's doc type.
		this.head = head;
		this.promptStatus = a_promptStatus;
		this.type = head.getHeaderDocType();
		rates = SystemConfiguration.findbyPK(37);
		vat = SystemConfiguration.findbyPK(79);
		this.bundleRows = new ArrayList<Object>();
		build();
	}



	/**
	 * Already complete when the constructor returns, since build() runs there.
	 */
	public DCSTableModel getModel() {
		return model;
	}



	/**
	 * The same row array is reused for every row added to the model: heading columns are set once,
	 * line columns are rewritten per line and cleared between sections so one section's text does
	 * not appear on the next.
	 */
	private void build() { //NOSONAR not concerned with complexity
		Object[] row = new Object[86];
		try {
			Connection c = DBConnection.getConnection();
			// Closing first releases statements prepared by an earlier build, because the static
			// fields outlive each instance.
			Helper.close(statement);
			Helper.close(noteStatement);
			Helper.close(codetailStatement);
			Helper.close(cdisposalStatement);
			Helper.close(hmdetailStatement);
			statement = c.prepareStatement(sql);
			noteStatement = c.prepareStatement(sql2);
			codetailStatement = c.prepareStatement(sqlCodetail);
			cdisposalStatement = c.prepareStatement(sqlCdisposal);
			hmdetailStatement = c.prepareStatement(sqlHmdetailStart);

		} catch(SQLException sqlEx) {
			throw new WrappedException(sqlEx);
		}

		DocumentHeader head = null;
		if(this.head == null){
			head = Hmhead.findbyPK(hmheadKey);
		}else{
			head = this.head;
		}


		String internalNotePrefix  = SystemConfiguration.rentalLineInternalNotePrefix();
		int prefixLength = 0;
		if(internalNotePrefix != null && !internalNotePrefix.isEmpty()){
			prefixLength = internalNotePrefix.length();
		}

		// The three line lists are sorted in place by contract line so the docket prints in
		// contract order.
		List<DocumentDetailLine> details = head.getRentalLines();
		List<DocumentSalesLine> sales = head.getSaleLines();
		List<DocumentDisposalLine> disposals = head.getDisposals();

		Collections.sort(details, new DocumentDetailLineContractLineComparator());
		Collections.sort(sales, new DocumentSalesLineContractLineComparator());
		Collections.sort(disposals, new DocumentDisposalLineContractLineComparator());

		// The contract comes from the first rental line, else the first sales line, else the first
		// disposal line; a failed lookup leaves contract null.
		int contractLocation = 0;
		int contractNumber = 0;

		if(details != null && details.size() > 0){
			DocumentDetailLine line = details.get(0);
			contractNumber = line.getContract();
			contractLocation = line.getDetailLocation();
		}


		if(contractNumber == 0){
			if(sales.size() > 0){
				DocumentSalesLine line = sales.get(0);
				contractNumber = line.getContract();
				contractLocation = line.getContractLocation();
			}
		}

		if(contractNumber == 0){
			if(disposals.size() > 0){
				DocumentDisposalLine line = disposals.get(0);
				contractNumber = line.getContract();
				contractLocation = line.getLineLocation();
			}
		}


		Chead contract = null;
		try {
			contract = Chead.findbyLocationContract(contractLocation, contractNumber);
		} catch (JDataNotFoundException e) {
			// let it go contract and order ref will be null
		}

		// Contract-derived columns are written only when the contract was found; otherwise they
		// keep whatever the array already holds.
		if(contract != null){
			int manualRef = 0;
			// Docket type 2 prints the header's manual reference and every other type the
			// contract's; 0 becomes null so the report shows a blank.
			switch (this.type) {
			case 1 :
				manualRef = contract.getManualRef();
				break;

			case 2 :
				manualRef = head.getManualRef();
				break;
			default:
				manualRef = contract.getManualRef(); // set Contract Ref for all other Docket types
				break;
			}

			if(manualRef == 0){
				row[9] = null;
			}else{
				row[9] = manualRef;
			}
			// compareTo ignores scale, so a deposit of 0.00 is also printed as blank.
			BigDecimal deposit = contract.getDeposit();
			if(deposit.compareTo(BigDecimal.ZERO)  == 0){
				deposit = null;
			}
			row[27] = deposit;
			// A site of 0 or less means no site: row[25] is null and no site lookup is made.
			int site = contract.getSite();
			if(site > 0){
				row[25] = site;
			}else{
				row[25] = null;
			}
			String orderNo = contract.getOrderNo();
			if(orderNo != null && !orderNo.isEmpty()){
				row[40] = orderNo;
			}else{
				row[40] = null;
			}
			row[48] = contract.getDate();
			row[49] = contract.getTim();
			row[72] = new Date();
			String siteName = null;


			CustomerSite cs = null;
			// Site name and address go to row[26] and row[54]–row[57]; if no site row exists they
			// stay unset.
			if(site > 0){
				try {
					cs = CustomerSite.findbyDepotCustSite(
							(short) contract.getDepot(), contract.getCust(), (short)site);
					row[26] = cs.getName();
					row[54] = cs.getAdd1();
					row[55] = cs.getAdd2();
					row[56] = cs.getAdd3();
					row[57] = cs.getAdd4();

				} catch (JDataNotFoundException e) {
					//No Site found
				}
			}


			String safetyMessage ="";
			// Location safety text is added only when the docket has rental lines; otherwise
			// row[52] is an empty string.
			if(!details.isEmpty()){
				safetyMessage =	setSafetyMessage(contract.getLocation());
			}	
			row[52] = safetyMessage;

			String contractNote = NoteDB.GetNote(contract.getNote());
			row[53] = contractNote;


			int customerContact = contract.getCustomerContact();
			// Contact name, phone and fax (row[59]–row[61]) are looked up only for a positive
			// contact id; a contact that is not found leaves them unset.
			if(customerContact > 0){

				try {
					CustomerContact myContact = CustomerContact.findbyPK(new Integer(customerContact));
					row[59] = myContact.getNam();
					row[60] = myContact.getPhone();
					row[61] = myContact.getFax();
				} catch (JDataNotFoundException e) {
					// all good lets continue
				}
			}

			String internalNote = NoteDB.GetNote(contract.getInternalNote());
			row[62] = internalNote;

		}



		// The lookup key is logged before the exception so the failing document can be identified.
		if (head == null){
			String message = " Hmap listing : " + hmheadKey.toString();
			log.info(message);
			throw new ApplicationException("Hmhead row is null , please email this error");
		}

		String locationName = "";
		// A fresh Depot stays in place when the location is 0 or the lookup fails, so
		// row[65]–row[71] then come from that default object.
		Depot depot= new Depot();
		short location = (short)head.getDocumentLocation();
		if(location == 0){
			locationName = "";
		}else{
			try {
				depot = Depot.findbyPK(head.getDocumentLocation());
				locationName = depot.getName();
			} catch (JDataNotFoundException e) {
				// No depot name found

			}
		}
		row[5] = location;
		row[6] = locationName;

		row[65] = depot.getName();
		row[66] = depot.getAdd1();
		row[67] = depot.getAdd2();
		row[68] = depot.getAdd3();
		row[69] = depot.getAdd4();
		row[71] = depot.getFax();
		row[70] = depot.getPhone();


		short operator = (short)head.getDocumentOperator();
		String operatorName = "";
		// Operator 0 prints an empty name without a lookup; an unknown operator also leaves the
		// name empty while the id is still printed.
		if(operator == 0){
			operatorName = "";
		}else{
			try {
				operatorName = (Operator.findbyPK(operator)).getUsername();
			} catch (JDataNotFoundException e) {
				// Nothing to do about this

			}
		}
		row[7] = (int)operator;
		row[8] = operatorName;

		Customer customer = null;
		try {
			customer = Customer.findbyLocationCust((short)head.getDocumentDepot(), head.getCust());
		} catch (JDataNotFoundException e) {
			// Nothing to do about this, this should not happen.

		}

		// get customer's name
		if(customer != null){
			String asterix = "";
			// Cash customers get a leading '*' on the code (for example 'ABC' prints as '*ABC')
			// and 'CASH ' before the docket description.
			if(customer.isCashCustomer()){
				asterix = "*";
			}
			row[11] = asterix + customer.getCod();
			row[12] = customer.getNam();
			row[13] = customer.getAdd1();
			row[14] = customer.getAdd2();
			row[15] = customer.getAdd3();
			row[16] = customer.getAdd4();
		}else{
			// Blank strings, not nulls, are written when no customer is found.
			row[11] = "";
			row[12] = "";
			row[13] = "";
			row[14] = "";
			row[15] = "";
			row[16] = "";
		}

		String docketDescription = Hmhead.getTypeDescription(this.type);
		if(customer != null && customer.isCashCustomer()){
			docketDescription = "CASH " + docketDescription;
		}
		// Depot, doc type, number, date and time of the document form the docket heading in
		// row[10] and row[1]–row[4].
		row[10] = head.getDocumentDepot();
		row[0] = docketDescription;
		row[1] = head.getHeaderDocType();
		row[2] = head.getDocNumber();
		row[3] = head.getDat();
		row[4] = head.getTim();


		if(head != null){


			String headerNote = head.getNoteText();
			// A missing header note prints as an empty string.
			if(headerNote == null){
				headerNote = "";
			}


			row[17] = headerNote;
			row[18] = head.getRequested();
			row[19] = head.getPromised();
			row[20] = head.getCompleted();

			Integer invoiced = head.getInvoiced();
			row[21] = invoiced;

			// get driver's name
			short driver = (short)head.getDriver();
			// The driver lookup runs even for id 0; when it is not found the name stays null while
			// the id is still printed.
			String driverName = null;
			try {
				driverName = (Operator.findbyPK(driver)).getUsername();
			} catch (JDataNotFoundException e) {
				// No Driver Found
			}
			row[22] = driver;
			row[23] = driverName;
			int status = head.getStatus();
			// A status of 0 or below prints blank.
			if(status > 0){
				row[24] = status;
			}else{
				row[24] = null;
			}

		}


		int docType= (new Short(head.getHeaderDocType())).intValue();
		//Grab our deposit message ONLY on a type 1 RCA Docket.
		BigDecimal deposit = BigDecimal.ZERO;
		// Rounded to 2 places half up, so 150.005 becomes 150.01; a null deposit counts as zero.
		if(contract != null){
			deposit = contract.getDeposit();
			if(deposit == null){
				deposit = BigDecimal.ZERO;
			}
			deposit = deposit.setScale(2, BigDecimal.ROUND_HALF_UP);
		}

		// printDeposit is read only by the stationery 6/7 branch below.
		boolean printDeposit = true;
		if(deposit.compareTo(BigDecimal.ZERO) == 0){
			printDeposit = false;
		}

		// Only a contract docket shows the deposit in the signature text. In cases 6 and 7 the second
		// assignment always overwrites the first, and case 0 falls through to default, so its
		// deposit text is always replaced by the plain signature line.
		switch (SystemConfiguration.getStationaryType()) {
		case 1:
			if(docType == Hmhead.DOCTYPE_CONTRACT){
				row[47] = "Signed for and on behalf of  ............................ Deposit: " + deposit
						+ " Received By :";
			}else{
				row[47] = "Signed for and on behalf of  ............................";
			}
			break;
		case 2:
			if(docType == Hmhead.DOCTYPE_CONTRACT){
				row[47] = "Signed for and on behalf of  ............................ Deposit: " + deposit
						+ " Received By :";
			}else{
				row[47] = "Signed for and on behalf of  ............................";
			}
			break;
		case 3:
			if(docType == Hmhead.DOCTYPE_CONTRACT){
				row[47] = "Signed for and on behalf of  ............................ Deposit: " + deposit
						+ " Received By :";
			}else{
				row[47] = "Signed for and on behalf of  ............................";
			}

			break;
		case 4:
			if(docType == Hmhead.DOCTYPE_CONTRACT){
				row[47] = "Signed for and on behalf of  ............................ Deposit: " + deposit
						+ " Received By :";
			}else{
				row[47] = "Signed for and on behalf of  ............................";
			}

			break;
		case 5:
			if(docType == Hmhead.DOCTYPE_CONTRACT){
				row[47] = "Signed for and on behalf of  ............................ Deposit: " + deposit
						+ " Received By :";
			}else{
				row[47] = "Signed for and on behalf of  ............................";
			}
			break;
		case 6:
		case 7:
			if(docType == Hmhead.DOCTYPE_CONTRACT && printDeposit){
				row[47] = "Deposit: " + deposit
						+"\nReceived By :       _________________________";
			}else{
				row[47] = "";
			}

			if(docType == Hmhead.DOCTYPE_CONTRACT){
				row[47] = "Signed for and on behalf of  ............................ Deposit: " + deposit
						+ " Received By :";
			}else{
				row[47] = "Signed for and on behalf of  ............................";
			}
			break;
		case 0:
			if(docType == Hmhead.DOCTYPE_CONTRACT){
				row[47] = "Deposit: " + deposit
						+ " Received By :       _________________________"
						+"\n" + "Print Name : _____________________________________";
			}else{
				row[47] = "";
			}
			// falls through
		default:
			row[47] = "Signed for and on behalf of  ............................";
			break;
		}

		// Receives the shared row array before any line is added, so any column it writes is
		// carried on every row.
		HireDocketDetailsFromJob cheadDetailsFromJob = new HireDocketDetailsFromJob(
				contractLocation, contractNumber, row);
		cheadDetailsFromJob.populateDetailsFromWSJob();

		//Add all the Details
		row[28] = 1;
		// Section 1 has one model row per rental line, with row[28] set to 1 just above.
		for (DocumentDetailLine detail : details) {
			row[29] = detail.getDetailLocation();
			row[30] = detail.getContract();
			row[31] = detail.getLin();
			row[32] = detail.getQty();
			row[33] = detail.getDayes();
			row[34] = detail.getTotalDays();
			row[35] = detail.getPdesc() + "/" + detail.getReg();

			row[58] = "";
			// Serial (row[58]) is looked up only for a non-blank registration other than '9'; in
			// every other case, or when no item is found, it is empty.
			if(detail.getReg() != null && !detail.getReg().trim().isEmpty() && !detail.getReg().trim().equals("") && (!detail.getReg().trim().equals("9"))){
				SingleItem single = null;
				try {
					single = SingleItem.findbyPdescCod(detail.getPdesc(), detail.getReg());
					if(single != null){
						row[58] = single.getSerialNo();
					}else{
						row[58] = "";
					}
				} catch (JDataNotFoundException e1) {
					row[58] = "";
				}
			}else{
				row[58] = "";
			}

			// Falls back to 'Not Found' when no plant description exists; this text also feeds the
			// note manager below.
			String description = "Not Found";
			try {
				description = PlantDesc.getDescription(detail.getPdesc());
			} catch (JDataNotFoundException e) {

			}
			row[36] = description;



			// wString and weekString hold the rate texts that the default stationery branch
			// prints.
			String wString = null;
			String weekString = null;
			ResultSet results;
			Chdetail contractLine = null;
			try {
				// Reuses the shared statement; only the first matching chdetail row becomes
				// contractLine, and without one no rate text is built.
				statement.setString(1, detail.getPdesc());
				statement.setInt(2, detail.getLin());
				statement.setInt(3, detail.getContract());
				statement.setInt(4, detail.getDetailLocation());
				results = statement.executeQuery();
				if(results.next()){
					contractLine = (Chdetail) Chdetail.getET().generateBOfromRS(results);
				}
			} catch (SQLException ex) {
				throw new WrappedException(ex);
			}


			// BigDecimal.compareTo returns 1 only for a positive discount, so a zero or negative
			// discount prints as 0.
			if(contractLine != null && contractLine.getDiscount().compareTo(BigDecimal.ZERO) == 1) {
				row[73] = contractLine.getDiscount();
			}else{
				row[73] = BigDecimal.ZERO;
			}



			int hireLineDocType= (new Short(detail.getDocType())).intValue();
			String hirePeriodStr = "";
			// Reset per line so a line with no start row does not show the previous line's start
			// date.
			row[41] = null;
			row[50] = null;
			try {
				hmdetailStatement.setInt(1, new Short(detail.getDetailLocation()).intValue());
				hmdetailStatement.setInt(2, detail.getContract());
				hmdetailStatement.setInt(3, new Short(detail.getLin()).intValue());
				ResultSet startRS = hmdetailStatement.executeQuery();
				// The query has no ORDER BY, so when several rows match, whichever comes last sets
				// both the start date (row[41]) and the start time (row[50]).
				while(startRS.next()){
					row[41] = startRS.getDate("dat");
					long timeout_time  = startRS.getTime("tim").getTime();
					row[50] = new java.util.Date(timeout_time);
				}

				Helper.killResultSet(startRS);
			} catch (SQLException serr) {
				throw new WrappedException(serr);
			}

			// Only return lines build the hire period text. It formats row[41] and row[50], which
			// come from the query above; if that query found no row, those columns are null and
			// no hire period text is built.
			switch (hireLineDocType) {
			case Hmhead.DOCTYPE_RETURN :
				row[42] = detail.getDat();
				row[51] = detail.getTim();
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
				if(row[41] != null && row[50] != null){
					hirePeriodStr = "Hire Period : "
							+ dateFormat.format((Date)row[41])
							+ " @ " + timeFormat.format((Date)row[50])
							+ " to "
							+ dateFormat.format((Date)row[42])
							+ " @ "+ timeFormat.format((Date)row[51]);
				}
				break;
			}

			// Rates are considered only if the rates setting is non-zero or the caller forced a
			// choice; a missing customer or account type skips rates altogether.
			if(rates.getSet() != 0 || this.promptStatus == 1 || this.promptStatus == 2){
				if(customer != null && customer.getAccountType() != null && rates != null){
					boolean showRates = false;

					// Example: stationery 0 with an account type 'C' customer shows rates even
					// when the setting is 1, while stationery 2 shows them only when the setting
					// is exactly 1.
					switch (SystemConfiguration.getStationaryType()) {
					case 0:
						if(customer.getAccountType().equals("C") || rates.getSet() == 2) {
							showRates = true;
						}
						break;
					case 1:
						showRates = false;// we never show rates
						break;
					case 2:
						if(rates.getSet() == 1) {
							showRates = true;
						}
						break;
					case 3:
						if(rates.getSet() == 1 && (hireLineDocType == Hmhead.DOCTYPE_CONTRACT || hireLineDocType == Hmhead.DOCTYPE_DELIVERY)) {
							showRates = true;
						}
						break;
					case 4:
						showRates = false;// we never show rates
						break;
					case 5:
						showRates = false;// we never show rates
						break;
					case 6:
						if(customer.getAccountType().equals("C") || rates.getSet() == 2) {
							showRates = true;
						}
						break;
					case 7:
						if(customer.getAccountType().equals("C") || rates.getSet() == 2) {
							showRates = true;
						}
						break;
					default:
						if(customer.getAccountType().equals("C") || rates.getSet() == 2) {
							showRates = true;
						}
						break;
					}


					// The prompt status overrides the stationery decision: 1 shows, 2 hides, any
					// other value keeps it.
					switch (this.promptStatus) {
					case 1:
						showRates = true;
						break;
					case 2:
						showRates = false;
						break;
					default:
						break;
					}
					if(showRates){


						String chargePeriod = "";
						int chargeVatCode = 0;
						BigDecimal wRate = BigDecimal.ZERO;
						BigDecimal vRate;
						BigDecimal gRate;
						Vat vat;
						String wPer = "";
						BigDecimal weekRate = BigDecimal.ZERO;
						String weekPer = "";
						BigDecimal discountOfRate = BigDecimal.valueOf(0);
						BigDecimal discountOfWeekRate = BigDecimal.valueOf(0);

						if(contractLine != null){
							chargePeriod = contractLine.getChargePeriod();
							// An unknown charge period leaves the rate at 0 and the period text
							// empty, giving ' EU0 per '.
							if(chargePeriod.equals("D")){
								wRate = contractLine.getDay1();
								wPer = "day ";
							} else if(chargePeriod.equals("W")){
								wRate = contractLine.getWeek();
								wPer = "week";
							} else if(chargePeriod.equals("H")){
								wRate = contractLine.getHr();
								wPer = "hour";
							}

							//lets get the week rate			 
							weekRate = contractLine.getWeek();
							// The second rate text is always weekly, whatever the charge period.
							weekPer = "week";


							boolean discountedLine = false;
							// Example: a rate of 50.00 with a 10% discount gives 50.00 × 10 / 100
							// = 5.00 off, so 45.00; the weekly rate is reduced the same way, and
							// dividing by 100 always terminates.
							if(SystemConfiguration.showDiscountedRateForHireLines()){
								if(contractLine != null && contractLine.getDiscount().compareTo(BigDecimal.ZERO) == 1){
									discountOfRate = wRate.multiply(contractLine.getDiscount()).divide(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
									discountOfWeekRate = weekRate.multiply(contractLine.getDiscount()).divide(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
									wRate = wRate.subtract(discountOfRate);
									weekRate = weekRate.subtract(discountOfWeekRate);
									discountedLine = true;
								}
							}

							// The VAT amount uses the line's VAT code: at 23%, 45.00 × 23 / 100 =
							// 10.35 after rounding to 2 places half up.
							vat = Vat.findbyPK(contractLine.getVcode());
							vRate = vat.getRate();
							//Work out the rate with vat
							//We insure this totals are all scaled to the correct percision
							gRate = wRate.multiply(vRate).divide(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP);


							// With VAT-inclusive prices configured, 45.00 becomes 55.35; the
							// weekly rate gets its own VAT amount worked out the same way.
							if(SystemConfiguration.isVatIncPricesOnContractsShown()){
								//So if vat inc prices is enable lets add vat on to the rate
								wRate = wRate.add(gRate);
								weekRate = weekRate.add(weekRate.multiply(vRate).divide(BigDecimal.valueOf(100)).setScale(2, BigDecimal.ROUND_HALF_UP));
							}

							wString = " EU" + wRate + " per " + wPer;
							weekString = " EU" + weekRate + " per " + weekPer;

							// Stationery 3 prints the rate with its VAT percentage, and only on
							// contract-type lines; other line types get empty rate texts.
							switch (SystemConfiguration.getStationaryType()) {
							case 0:
								row[43] = " EU" + wRate + " per " + wPer;
								row[76] = " EU" + weekRate + " per " + weekPer;
								break;
							case 3:
								if(hireLineDocType == Hmhead.DOCTYPE_CONTRACT){
									if(SystemConfiguration.isVatIncPricesOnContractsShown()){
										row[43] = " @ " + wRate + " per " + wPer +
												"( includes VAT @ " + vat.getRate().setScale(2,BigDecimal.ROUND_HALF_UP).toString() + "% )";
										row[76] = " @ " + weekRate + " per " + weekPer +
												"( includes VAT @ " + vat.getRate().setScale(2,BigDecimal.ROUND_HALF_UP).toString() + "% )";
									}else{
										row[43] = " @ " + wRate + " per " + wPer + " plus VAT @ "
												+ vat.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
										row[76] = " @ " + weekRate + " per " + weekPer + " plus VAT @ "
												+ vat.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
									}

								}else{
									row[43] = "";
									row[76] = "";
								}
								break;
							default:
								row[43] = wString;
								row[76] = weekString;
								break;
							}

							// The net-of-discount note is added for a discounted line or for a
							// tender other than 'STANDARD'.
							if(SystemConfiguration.showDiscountedRateForHireLines()){
								if(discountedLine == true || (contractLine != null && !contractLine.getTender().equals("STANDARD"))){
									row[43] = row[43].toString() + "( Rate is net of all discounts )";
									row[76] = row[76].toString() + "( Rate is net of all discounts )";
								}
							}


						}


					}
				}
			}



			//Signify whether this is an issue or a return line (just on the docket, all bills will reflect what is charged for).
			//For now it is a simple check - is the quantity on this line minus
			switch (SystemConfiguration.getStationaryType()) {
			// "Issued" or "Returned" is printed only for changeover lines, based on the sign of the
			// quantity: a negative quantity means returned.
			case 0:
				if(hireLineDocType == Hmhead.DOCTYPE_CHANGEOVER){
					if(detail.getQty() < 0){
						row[44] = "Returned";
					}else{
						row[44] = "Issued";
					}
				}else{
					row[44] = "";
				}
				// Only stationery type 0 prints the hire period text in row[45].
				row[45] = hirePeriodStr;//lets display the date as well.
				break;

			case 3:

				if(hireLineDocType == Hmhead.DOCTYPE_CHANGEOVER){
					if(detail.getQty() < 0){
						row[44] = "Returned";
					}else{
						row[44] = "Issued";
					}
				}else{
					row[44] = "";
				}
				break;
			default:
				row[44] = "";
			}


			//The difference between the detail note and the note in the new line is that the new line note, this note will actually contain the note number.
			//This will have to be broken down in the process
			int note = detail.getLineNotes();
			// FormattedNoteManager splits the line's note number into a standard note, an override
			// description and fuel text; the plant description is passed in first.
			FormattedNoteManager noteManager = new FormattedNoteManager(note);
			noteManager.setPlantDescription(description);
			String detailNote = noteManager.getStandardNote();
			log.info("Line note: " + detailNote);
			if (detailNote == null){
				row[38] = "";
			}else{
				row[38] = detailNote.trim();
			}

			// The description column is rebuilt as the override or plant description, then the
			// standard note, fuel level and meter reading, each on its own line when non-empty.
			StringBuffer descStrBuf = new StringBuffer(description);
			String overrideDescription = noteManager.getOverrideDescription();
			if(!overrideDescription.isEmpty()){
				descStrBuf = new StringBuffer(overrideDescription);
			}


			String standardNoteText = noteManager.getStandardNote();
			if(!standardNoteText.isEmpty()){
				descStrBuf.append("\n" + standardNoteText);
			}

			String fuelText = noteManager.getFuelText();
			if(!fuelText.isEmpty()){
				descStrBuf.append("\nFuel Level: " + fuelText);
			}

			row[64] = "";
			// The per-plant safety message is added only for docket types 1 and 3.
			if ((type == 1) || (type == 3)) {
				row[64] = appendSafetyMessage(detail.getPdesc());
			}

			row[39] = BigDecimal.ZERO;

			// Meter reading text needs the configuration flag and a line that is an Hmdetail;
			// other line classes get none.
			if(SystemConfiguration.isMeterReadingsOnHireLines() && detail instanceof Hmdetail){
				Hmdetail hmdetail = (Hmdetail)detail;
				WsMeterReadingsDAO dao = hmdetail.getMeterReading();
				MeterReadingUtilities meterReadingsUtilities = new MeterReadingUtilities();
				String meterReadingText = meterReadingsUtilities.getMeterReadingReportText(dao);
				if(!meterReadingText.isEmpty()){
					descStrBuf.append("\n" + meterReadingText);
				}
			}


			row[36] = descStrBuf.toString();

			model.addDataRow(row);
		}

		// Clears line-only columns before the sales lines so rental rate, period and serial texts
		// are not repeated.
		row[43] = "";
		row[44] = "";
		row[45] = "";
		row[46] = "";
		row[41] = null;
		row[64] = "";
		row[76] = "";
		row[58] = "";// make sure we do not carry over any previous serial numbers

		// now write out sales items
		row[28] = 2;


		// Section 2 covers the sales lines, with row[28] = 2.
		for (DocumentSalesLine detail : sales) {
			BigDecimal type2grate = BigDecimal.ZERO;
			ResultSet results;
			Codetail contractLine = null;
			try {
				// The first matching codetail row supplies the discount, dimensions
				// (row[83]–row[85]), product type, unit price and VAT code.
				codetailStatement.setString(1, detail.getProduct());
				codetailStatement.setInt(2, detail.getContractLine());
				codetailStatement.setInt(3, detail.getContract());
				codetailStatement.setInt(4, detail.getContractLocation());
				results = codetailStatement.executeQuery();

				if(results.next()){
					contractLine = (Codetail) Codetail.getET().generateBOfromRS(results);
				}

				if (contractLine != null && contractLine.getDiscount().compareTo(BigDecimal.ZERO) == 1) {
					row[73] = contractLine.getDiscount();
				} else {
					row[73] = BigDecimal.ZERO;
				}

				if (contractLine != null && contractLine.getMyCodetailDimensionDAO() != null) {
					row[83] = contractLine.getMyCodetailDimensionDAO().getHeight();
					row[84] = contractLine.getMyCodetailDimensionDAO().getWidth();
					row[85] = contractLine.getMyCodetailDimensionDAO().getLength();
				}
			} catch (SQLException ex) {
				throw new WrappedException(ex);
			}

			row[29] = detail.getContractLocation();
			row[30] = detail.getContract();
			row[31] = detail.getContractLine();
			row[32] = detail.getQty();
			row[33] = null;
			row[34] = null;
			row[35] = detail.getProduct();

			StringBuffer description = new StringBuffer();
			Product product = null;
			try {
				// A product that is not found leaves the description empty.
				product = Product.findbyCod(detail.getProduct());
				description.append(product.getDescription());

			} catch (JDataNotFoundException e) {
				// NO PRODUCT DESCRIPTION FOUND

			}

			String binLocationStr = "";
			String supplierRef = "";
			String feature1 = "";
			String feature2 = "";
			BigDecimal unitSellPrice = BigDecimal.ZERO;
			ProductType pt = null;
			PtBinLoc binLocation = null;



			// Supplier reference, feature texts and bin location come from the line's product
			// type; the bin is looked up for the contract line's location.
			if(contractLine != null){
				pt = contractLine.getMyProductType();
				if(pt != null){
					supplierRef = pt.getSupplierRef();
					feature1 = pt.getFirstFeatureText();
					feature2 = pt.getSecondFeatureText();
					binLocation = PtBinLoc.findbyPT(pt.getNsuk(), contractLine.getLocation());
					if(binLocation != null){
						binLocationStr = binLocation.getBinLocationTag();
					}
				}
			}

			row[63] = supplierRef;

			row[37] = null;

			String note = detail.getNoteText();
			// A line note replaces the product description rather than adding to it.
			if(note != null && !note.isEmpty()){
				description = new StringBuffer(note);
			}
			List<PtSerial> serials = null;
			try {
				serials = PtSerial.listPTSerialsForContract(detail.getContractLocation(), detail.getContract(), detail.getContractLine());
			} catch (JDataNotFoundException e) {
				// No Serial Numbers for this Item
			}

			// Serial numbers are appended space-separated, for example 'Drill\nSerial : S1 S2 '.
			if(serials != null && serials.size() > 0){
				description.append("\nSerial : ");
				for (PtSerial serial : serials) {
					description.append(serial.getSerialNo() + " ");
				}
			}

			row[38] = "";
			row[39] = BigDecimal.ZERO;
			row[36] = description.toString();// setting formatted description

			try {
				// For a bundle product, bundleRows starts afresh for this line; a product type
				// that is not found means no bundle.
				ProductType prodType = ProductType.findbyPlu(detail.getProduct());
				if (prodType.isBundle()) {
					CodBundleItem.findByLocationContractLin(detail.getContractLocation(), contractNumber, detail.getContractLine());
					bundleRows = new ArrayList<Object>();
				}
			} catch (JDataNotFoundException e1) {
				// it was easy, no bundles
			}

			if (contractLine != null){

				// Example: a unit price of 10.00 at 13.5% VAT gives 1.35, so 11.35 when
				// VAT-inclusive prices are configured.
				unitSellPrice = contractLine.getUnitSell().setScale(2,BigDecimal.ROUND_HALF_UP);
				Vat type2vat = Vat.findbyPK((new Integer(contractLine.getVcode())).shortValue());
				BigDecimal type2vRate = type2vat.getRate();
				//Work out the rate with vat
				//We insure this totals are all scaled to the correct percision
				type2grate = unitSellPrice.multiply(type2vRate).divide(BigDecimal.valueOf(100)).setScale(2,BigDecimal.ROUND_HALF_UP);

				if(SystemConfiguration.isVatIncPricesOnContractsShown()){
					//So if vat inc prices is enable lets add vat on to the rate
					unitSellPrice = unitSellPrice.add(type2grate);
				}

				// Stationery 1 also fills the bin location (row[44]), supplier reference (row[45])
				// and features (row[74], row[75]); stationery 3 states the VAT percentage.
				switch (SystemConfiguration.getStationaryType()) {
				case 0:
					row[43] = "@   " + unitSellPrice + "EU each";
					break;
				case 1:
					row[43] = "@   " + unitSellPrice + "EU each";
					row[44] = "Location : " + binLocationStr;
					row[45] = "Supplier Reference : " + supplierRef;
					row[74] = feature1;
					row[75] = feature2;
					break;
				case 3:
					row[43] = "@   " + unitSellPrice + "EU each";
					if(SystemConfiguration.isVatIncPricesOnContractsShown()){
						row[43] = " @ " + unitSellPrice + " ( includes VAT @ " + type2vat.getRate().setScale(2,BigDecimal.ROUND_HALF_UP).toString() + "% )";
					}else{
						row[43] = " @ " + unitSellPrice + " plus VAT @ "
								+ type2vat.getRate().setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
					}
					break;
				default:
					row[43] = "@   " + unitSellPrice + "EU each";
					break;
				}
			}else{
				row[43] = "";
			}

			pt = null;
			pt = null;

			// check here for rates
			if (!SystemConfiguration.isShowConsumableRatesAlways()){
				// check rates status.  0 means do not show rates
				switch (this.promptStatus){
				case 0: row[43] = ""; break;
				case 2: row[43] = ""; break;
				default:break;
				}
			}


			pt = null;
			model.addDataRow(row);


			// Bundle rows follow their parent sales row in the model.
			if (bundleRows.isEmpty() == false) {
				Iterator iterator = bundleRows.iterator();
				while (iterator.hasNext()) {
					Object[] item = (Object[]) iterator.next();
					model.addDataRow(item);
				}
			}
		}

		// Clears line-only columns before the disposal lines.
		row[43] = "";
		row[44] = "";
		row[45] = "";
		row[46] = "";
		row[41] = null;
		row[64] = "";

		//and finally now write out disposal items
		row[28] = 3;
		// Section 3 covers disposals, each priced from the first matching cdisposal row in the
		// same way as sales.
		for (DocumentDisposalLine detail : disposals) {
			BigDecimal type3grate = BigDecimal.ZERO;
			ResultSet results;
			Cdisposal contractLine = null;
			try {
				cdisposalStatement.setString(1, detail.getPdesc());
				cdisposalStatement.setInt(2, detail.getLineNumber());
				cdisposalStatement.setInt(3, detail.getContract());
				cdisposalStatement.setInt(4, detail.getLineLocation());
				results = cdisposalStatement.executeQuery();

				if(results.next()){
					contractLine = (Cdisposal) Cdisposal.getET().generateBOfromRS(results);
				}
			} catch (SQLException ex) {
				throw new WrappedException(ex);
			}


			// Location, line, quantity, registration and description come straight from the
			// disposal line itself.
			row[29] = detail.getLineLocation();
			row[30] = detail.getContract();
			row[31] = detail.getLineNumber();
			row[32] = detail.getQty();
			row[33] = null;
			row[34] = null;
			row[35] = detail.getPdesc() + "/" + detail.getReg();
			row[36] = detail.getDescription();
			row[38] = "";

			row[58] = "";
			if(detail.getReg() != null && !detail.getReg().trim().isEmpty() && !detail.getReg().trim().equals("")){
				// Unlike the rental loop, a "9" registration is looked up here too; a not-found
				// item leaves the serial column empty.
				try {
					SingleItem single = SingleItem.findbyPdescCod(detail.getPdesc(), detail.getReg());
					if(single != null){
						row[58] = single.getSerialNo();
					}
				} catch (JDataNotFoundException e1) {
					row[58] = "";
				}
			}


			// Every stationery type prints the same 'each' price here.
			if (contractLine != null) {
				BigDecimal unitSellPrice = contractLine.getUnitSell().setScale(2,BigDecimal.ROUND_HALF_UP);
				Vat type3vat = Vat.findbyPK((new Integer(contractLine.getVcode())).shortValue());
				BigDecimal type3vRate = type3vat.getRate();
				//Work out the rate with vat
				//We insure this totals are all scaled to the correct percision
				type3grate = unitSellPrice.multiply(type3vRate).divide(BigDecimal.valueOf(100)).setScale(2,BigDecimal.ROUND_HALF_UP);

				if(SystemConfiguration.isVatIncPricesOnContractsShown()){
					//So if vat inc prices is enable lets add vat on to the rate
					unitSellPrice = unitSellPrice.add(type3grate);
				}

				switch (SystemConfiguration.getStationaryType()) {
				case 0:
					row[43] = "@   " + unitSellPrice + "EU each";
					break;
				case 3:
					row[43] = "@   " + unitSellPrice + "EU each";
					break;
				default:
					row[43] = "@   " + unitSellPrice + "EU each";
					break;
				}
			} else {
				row[43] = "";
				row[76] = "";
			}
			model.addDataRow(row);

		}

		// Clears line-only columns before the note-only rows.
		row[43] = "";
		row[44] = "";
		row[45] = "";
		row[46] = "";
		row[41] = null;
		row[64] = "";
		row[76] = "";
		//now check for note only lines

		row[28] = 4;

		try {
			// Binds the fields number, type and location; with the DocumentHeader constructor,
			// number and location are 0.
			noteStatement.setInt(1, number);
			noteStatement.setInt(2, type);
			noteStatement.setInt(3, this.location);
			ResultSet results = noteStatement.executeQuery();
			// Each docket line's note becomes its own section 4 row with code, contract and
			// quantity cleared; empty notes are skipped.
			while(results.next()){
				row[35] = null;
				row[30] = null;
				row[32] = null;
				String noteStr = NoteDB.GetNote(results.getInt("notes"));
				row[36] = noteStr;
				if(! noteStr.isEmpty()){
					model.addDataRow(row);
				}
			}
		} catch(SQLException ex){
			//will contineu
		}


	}


	/**
	 * Is there a safety message in the output bundle to be appended in the
	 * report
	 *
	 * @param pdescCod
	 * @return string or null
	 */
	private String appendSafetyMessage(String pdescCod) {
		// Supplies the per-plant-description safety text that build() writes to row[64].
		PdescSafetyMessageDAO dao = PdescSafetyMessageDAO.findByPdesc(pdescCod);
		return dao.getMessage();
	}

	private String setSafetyMessage(int location) {
		// Reads the notes id of the first safety row for the location; no row or id 0 gives an
		// empty string, and '*' becomes a line break, so 'Wear gloves*Use guard' gives 'PLEASE
		// NOTE:Wear gloves\nUse guard'.
		int noteSeq = 0;
		//this query is to get the safety note text from NOTES
		String sql = "select * from safety where location = ? ";
		PreparedStatement pSafety;
		try {
			pSafety = DBConnection.getConnection().prepareStatement(sql);
			pSafety.setInt(1, location);
			ResultSet rs = pSafety.executeQuery();
			if(rs.next()){
				noteSeq = rs.getInt("notes");
			}
		} catch (SQLException serr) {
			throw new WrappedException(serr);
		}
		String safetyMessage = "";
		if(noteSeq != 0){
			safetyMessage = ("PLEASE NOTE:" + NoteDB.GetNote(noteSeq));
			safetyMessage = safetyMessage.replace("*", "\n");
		}
		return safetyMessage;
	}

	public void printBundleItems() {
	}

}
