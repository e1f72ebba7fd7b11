/*
 * Emails each customer of one depot an Excel summary of their invoice lines up to and including a
 * chosen period, running as a SwingWorker so a status monitor can follow progress. doInBackground
 * loads the customer codes, asks once for the shared email details, then calls
 * sendEmailForCustomer for each code. That method splits the customer's invoice lines into hire,
 * sale and disposal rows, has a ReportGenerator sort, merge and write them with formula totals,
 * saves the workbook to a temp file, mails it and deletes it. A stopped flag set by cancel is
 * checked between customers and between invoice lines.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperText;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.Messages;
import ie.galrirel.accounts.UI.EmailDetailsDialog;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.salesUI.DlgInvoiceSummaryEmailDetails;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.Cancellable;
import ie.galrirel.common.CancellableLogger;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSJavaMail;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.torletec.hire.HireDeptGroup;
import ie.torletec.hire.PlantDesc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;

public class ProcessEmailInvoiceSummary extends SwingWorker<String, String> implements Cancellable {

	private static final Log log = LogFactory.getLog(ProcessEmailInvoiceSummary.class);

	private static final char DESC_COLUMN = 'C';
	private static final char GOODS_COLUMN = 'I';
	
	private static final String CONCAT_DIR = "c:\\dcs-java\\spooler\\";
	
	/**
	 * Filter and period for the run: the depot and an optional inclusive customer code range
	 * select the customers, and _period marks both the "current month" and the last month
	 * included.
	 */
	int _depot;
	String _fromCust, _toCust;
	Period _period;

	/**
	 * Set only by cancel; the worker polls it and returns early rather than being interrupted.
	 */
	private boolean stopped = false;
	
	/**
	 * Shared by every customer in the run, so the dialog is shown at most once while it stays set.
	 */
	private EmailDetailsDialog.EmailDetails emailDetails;
	
	private DCSJavaMail _mailJob = null;
	private CancellableLogger _statusMonitor = null;

	/**
	 * Constructing the worker empties the statement_log table at once, before execute is ever
	 * called.
	 */
	public ProcessEmailInvoiceSummary(int depot, String fromCust, String toCust, Period p) {
		Helper.executeUpdate("delete from statement_log");
		_depot = depot;
		_fromCust = fromCust;
		_toCust = toCust;
		_period = p;
	}

	public void setStatusMonitor(CancellableLogger mon) {
		_statusMonitor = mon;
	}

	public EmailDetailsDialog.EmailDetails getEmailDetails() {
		return emailDetails;
	}

	public void setEmailDetails(EmailDetailsDialog.EmailDetails emailDetails) {
		this.emailDetails = emailDetails;
	}

	/**
	 * Returns codes of customers in the depot whose statement flag is not 'N' and who are not
	 * marked bad debt, ordered by depot then code. The range filter applies only when both ends
	 * are given. Returns null if cancelled mid-read, so callers must check stopped before using
	 * the list. The result set is released in every case, and SQL errors are rethrown unchecked.
	 */
	private List<String> loadListOfCustomers() {
		final List<String> custList = new ArrayList<String>();
		String sql = "SELECT c.depot, c.cod " + "FROM cust c " + " WHERE c.depot = " + _depot
				+ " AND c.statement <> 'N' " + " AND c.bad_debt <> 'Y' ";

		if (_fromCust != null && _toCust != null) {
			sql += "AND c.cod " + " BETWEEN '" + HelperText.dbSafe(_fromCust) + "' AND '" + HelperText.dbSafe(_toCust)
					+ "' ";
		}
		sql += " order by 1, 2";

		ResultSet rs = Helper.executeQuery(sql);

		try {
			while (rs.next()) {
				String code = rs.getString(2);
				custList.add(code);
				// The null return is safe only because doInBackground tests stopped before it
				// touches the list.
				if (isStopped()) {
					return null;
				}
			}
		} catch (SQLException exc) {
			throw new JDataRuntimeException("Error Loading Customers for invoice summary", exc);
		} finally {
			Helper.killResultSet(rs);
		}

		return custList;
	}

	/**
	 * Every progress message goes to the log and, when a monitor is attached, to the monitor as
	 * well.
	 */
	private void report(String l) {
		log.info(l);
		if (_statusMonitor != null) {
			_statusMonitor.update(l, null);
		}
	}

	/**
	 * Returns "Cancelled" or "Done", and done() reports that string. Any exception is logged and
	 * shown to the user, and the run still ends as "Done".
	 */
	@Override
	protected String doInBackground() throws Exception {
		try {
			List<String> customers = loadListOfCustomers();
			if (stopped) {
				return "Cancelled";
			}
			report("Loaded " + customers.size() + " customers");
			
			// The email details dialog is shown only when there is at least one customer to send
			// to.
			if (customers.size() > 0) {
				DlgInvoiceSummaryEmailDetails dlg = new DlgInvoiceSummaryEmailDetails();
				dlg.showMe();
				emailDetails = dlg.getEmailDetails();
			}
			
			for (String code : customers) {
				sendEmailForCustomer(code);
				if (stopped) {
					return "Cancelled";
				}
			}
			return "Done";
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
			Messages.error(e.getLocalizedMessage());
			return "Done";
		}
	}

	@Override
	protected void done() {
		if (_statusMonitor != null) {
			_statusMonitor.complete();
		}
		try {
			report(get());
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
		}
	}

	@Override
	protected void process(List<String> chunks) {
		for (String s : chunks) {
			report(s);
		}
	}
	
	/**
	 * Skips the customer with a message when it cannot be found, has an empty accounts email or no
	 * SMTP host is configured. Otherwise it builds the mail, collects the rows from every invoice
	 * and writes the workbook. The attachment is sent and then always deleted, and send errors are
	 * reported without stopping the run.
	 */
	private void sendEmailForCustomer(String custCod) {
		Customer cust = null;
		try {
			cust = Customer.findbyLocationCust((short) _depot, custCod);
		} catch (JDataNotFoundException e1) {
			log.error(e1.getLocalizedMessage(), e1);
			report("Customer '" + custCod + "' not found");
			return;
		}
		String toAddr = cust.getAccountsEmail();
		if (toAddr.isEmpty()) {
			report("Customer " + custCod + " (" + cust.getNam() + ") has no accounts email address");
			return;
		}

		// Falls back to asking for details here if doInBackground did not fill them in.
		if (emailDetails == null) {
			DlgInvoiceSummaryEmailDetails dlg = new DlgInvoiceSummaryEmailDetails();
			dlg.showMe();
			emailDetails = dlg.getEmailDetails();
		}

		String smtpHost = DCSJavaMail.getHostIPAddress();
		if (smtpHost == null) {
			report("No email server set up. Aborting run");
			return;
		}

		DCSJavaMail mailJob = new DCSJavaMail(smtpHost);
		mailJob.setFrom(emailDetails.getFrom());
		mailJob.setSenderID(emailDetails.getFrom());
		mailJob.setSubject(emailDetails.getSubject());
		mailJob.setText(emailDetails.getEmailText());
		if (emailDetails.isReadReceipt()) {
			mailJob.setReadReceipt(emailDetails.getFrom());
		}

		mailJob.addTo(toAddr);

		report("Generating summary for customer '" + cust.getCod() + "'");
		if (stopped) {
			return;
		}

		// Register the customer invoices query if not already known
		final String msCustomerInvoices = "ihead.GetCustomerInvoicesPeriod";
		// The named statement is registered once and then reused for later customers. The strict
		// period test against the month after _period takes in invoices from _period and all
		// earlier periods.
		if (!MappedStatement.isRegisteredMS(msCustomerInvoices)) {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM ihead WHERE cust=:custCod AND location=:custDepot AND period < :endDate ");
			MappedStatement.registerMS(msCustomerInvoices, sql.toString());
		}
		// The map keys must match the :custDepot, :custCod and :endDate placeholders in the
		// statement.
		HashMap key = new HashMap();
		key.put("custDepot", cust.getDepot());
		key.put("custCod", cust.getCod());
		key.put("endDate", _period.addMonths(1).getDate());
		
		// The generator is created first because its constructor writes the title and heading rows
		// that the sections follow.
		ReportGenerator repgen = new ReportGenerator(cust, _period);
		List<ReportRowBean> hireLines = new ArrayList<ReportRowBean>();
		List<ReportRowBean> saleLines = new ArrayList<ReportRowBean>();
		List<ReportRowBean> disposalLines = new ArrayList<ReportRowBean>();
		
		for (Ihead inv : Ihead.loadInvoiceList(key, msCustomerInvoices)){
			report("\tAdding invoice " + inv.getRef());
			for (InvoiceHireDetail l : inv.getRentalLines()) {
				hireLines.add(buildHireRow(cust, l));
				if (stopped) {
					return;
				}
			}
			for (InvoiceProductDetail l : inv.getSaleLines()) {
				saleLines.add(buildSalesRow(cust, l));
				if (stopped) {
					return;
				}
			}
			for (InvoiceDisposalDetail l : inv.getDisposalLines()) {
				disposalLines.add(buildDisposalRow(cust, l));
				if (stopped) {
					return;
				}
			}
		}

		// The order of these calls fixes the section order in the sheet. Each call sorts and
		// merges only its own list.
		repgen.addLines(hireLines, "Hires");
		repgen.addLines(saleLines, "Sales");
		repgen.addLines(disposalLines, "Disposals");
		repgen.finaliseReport();

		File xlsfile = repgen.writeReport();
		// A null file means writing failed and has already been reported, so no mail is sent.
		if (xlsfile == null) {
			return;
		}
		try {
			mailJob.addAttachment(xlsfile.getCanonicalPath());
			mailJob.sendMail();
			String logTxt = "Email sent to '" + toAddr + "'";
			log.info(logTxt);
			report(logTxt);
		} catch (IOException e) {
			log.error(e.getLocalizedMessage(), e);
			report("Error sending email to '" + toAddr + "'");
		} catch (DCException e) {
			log.error(e.getLocalizedMessage(), e);
			report("Error sending email to '" + toAddr + "'");
		} finally {
			xlsfile.delete();
		}
	}

	/**
	 * One sheet row. lineType is 1 for hire, 2 for sale and 3 for disposal. isMultiple marks a
	 * line not tied to one plant ref. groupBy is the plant description for single items and drives
	 * group subtotals. costInMonth stays null unless the invoice belongs to the report period.
	 */
	class ReportRowBean {
		private int lineType;
		private boolean isCredit = false;
		private boolean isMultiple = false;
		private String contractKey = "";
		private String groupBy;
		private String itemRef;
		private String type;
		private String description;
		private Date dateOut;
		private Date dateIn;
		private String reference;
		private BigDecimal weeksOnHire;
		private BigDecimal rate;
		private BigDecimal costToDate;
		private BigDecimal costInMonth = null;
		private String status;
	}
	
	/**
	 * Maps a column index to its field in the same order as headings and classes; any other index
	 * gives null and leaves the cell empty.
	 */
	private Object getValue(ReportRowBean b, int c) {
		switch (c) {
		case 0: return b.type;
		case 1: return b.itemRef;
		case 2: return b.description;
		case 3: return b.dateOut;
		case 4: return b.dateIn;
		case 5: return b.reference;
		case 6: return b.weeksOnHire;
		case 7: return b.rate;
		case 8: return b.costToDate;
		case 9: return b.costInMonth;
		case 10: return b.status;
		default: return null;
		}
	}
	
	private Map<Integer, Vat> _vatMap = null;
	/**
	 * Builds a map from VAT code to rate on first use and keeps it for later calls; an unknown
	 * code gives null.
	 */
	private Vat getVat(int vcode) {
		if (_vatMap == null) {
			_vatMap = new HashMap<Integer, Vat>();
			for (Vat v : (List<Vat>) Vat.getVatRates()) {
				_vatMap.put((int) v.getCod(), v);
			}
		}
		return _vatMap.get(vcode);
	}

	/**
	 * Table model with the same eleven headings and column classes as the spreadsheet.
	 */
	public static DCSTableModel getReportableTM() {
		return new DCSTableModel(headings, classes);
	}

	/**
	 * Disposal rows are always multiple and keyed by the plant description code. A missing plant
	 * description or hire group gives "(unknown)". Credit notes (doc type "CR") are negated, so
	 * goods of 120.00 on a credit give -120.00. The month cost is set only when the invoice period
	 * equals the report period exactly.
	 */
	private ReportRowBean buildDisposalRow(Customer c, InvoiceDisposalDetail l) {
		ReportRowBean row = new ReportRowBean();
		row.lineType = 3;
		row.isMultiple = true;
		row.itemRef = l.getPdesc();
		PlantDesc pd = null;
		Date currPeriod = _period.getDate();

		try {
			pd = PlantDesc.findbyPK(l.getPdesc());
			try {
				// Inner catch: a missing hire group still keeps the description found from the
				// plant record.
				HireDeptGroup hdg = HireDeptGroup.findbyPK(pd.getDeptGroup());
				row.type = hdg.getDescr();
			} catch (JDataNotFoundException e) {
				log.error(e.getLocalizedMessage(), e);
				row.type = "(unknown)";
			}
			row.description = pd.getDesc1();
		} catch (JDataNotFoundException e) {
			log.error("No plantdesc found '" + l.getPdesc(), e);
			row.type = "(unknown)";
			row.description = "(unknown)";
		}

		Ihead inv = (Ihead) l.getHead();
		row.isCredit = "CR".equals(inv.getDocType());
		Date invPeriod = inv.getPeriod();
		row.costToDate = (row.isCredit) ? l.getGoods().negate() : l.getGoods();
		if (currPeriod.compareTo(invPeriod) == 0) {
			row.costInMonth = (row.isCredit) ? l.getGoods().negate() : l.getGoods();
		}
		return row;
	}

	/**
	 * The item ref is the plant description, followed by "/ref" when the line has a plant ref. For
	 * example, "EXC1" with ref "07" gives itemRef "EXC1/07" and groupBy "EXC1". With no ref, the
	 * row is multiple, its itemRef is "EXC1" and groupBy stays null.
	 */
	private ReportRowBean buildHireRow(Customer c, InvoiceHireDetail l) {
		ReportRowBean row = new ReportRowBean();
		row.lineType = 1;
		
		PlantDesc pd = null;
		Date currPeriod = _period.getDate();

		// resolve description and hire group
		try {
			pd = PlantDesc.findbyPK(l.getPdesc());
			try {
				HireDeptGroup hdg = HireDeptGroup.findbyPK(pd.getDeptGroup());
				row.type = hdg.getDescr();
			} catch (JDataNotFoundException e) {
				log.error(e.getLocalizedMessage(), e);
				row.type = "(unknown)";
			}
			row.description = pd.getDesc1();
		} catch (JDataNotFoundException e) {
			log.error("No plantdesc found '" + l.getPdesc(), e);
			row.type = "(unknown)";
			row.description = "(unknown)";
		}
		Ihead inv = (Ihead) l.getHead();
		row.isCredit = "CR".equals(inv.getDocType());
		Date invPeriod = inv.getPeriod();
		InvDetails detailLine = null;

		// Resolve the item ref group/ref
		StringBuilder key = new StringBuilder();
		key.append(l.getPlantDesc());
		row.isMultiple = (l.isnullPlantRef() || l.getPlantRef().isEmpty());
		if (!row.isMultiple) {
			row.groupBy = key.toString();
			key.append('/').append(l.getPlantRef());
		}
		row.itemRef = key.toString();

		// Only invoices, not credits, carry the "location:contract" key, and only single invoice
		// items carry dates. Any return docket other than 99999999 becomes the reference and sets
		// status "B".
		if (!row.isCredit) {
			detailLine = l.getInvoiceDetailLine();
			if (detailLine != null) {
				row.contractKey = ""+detailLine.getContractLocation()+':'+detailLine.getContract();
			}
			if (!row.isMultiple) {
				if (!"99999999".equals(l.getReturnDocket())) {
					row.reference = l.getReturnDocket();
					row.status = "B";
				}
				row.dateOut = l.getDateOut();
				row.dateIn = l.getDateIn();
			}
		}
		row.rate = l.getRate();
		// Holds the raw getDayes value; finaliseRow later divides the merged total by 5 to give
		// the Weeks On Hire figure.
		row.weeksOnHire = BigDecimal.valueOf(l.getDayes());
		row.costToDate = (row.isCredit) ? l.getGoods().negate() : l.getGoods();
		// Cost in month?
		if (currPeriod.compareTo(invPeriod) == 0) {
			row.costInMonth = (row.isCredit) ? l.getGoods().negate() : l.getGoods();
		}
		return row;
	}
	
	/**
	 * Sales rows use the product type's PLU and description. The type comes from the department of
	 * the product's group. If only that lookup fails, type stays null and its cell is left blank.
	 * A missing product type gives "unknown" and "Miscellaneous".
	 */
	private ReportRowBean buildSalesRow(Customer c, InvoiceProductDetail l) {
		ReportRowBean row = new ReportRowBean();
		row.lineType = 2;
		row.isMultiple = true;
		try {
			ProductType pt = ProductType.findbyPK(l.getProductType());
			row.itemRef = pt.getPlu();
			row.description = pt.getDescription();
			Product prod = pt.getProductObject();
			try {
				DepartmentGroup dg = DepartmentGroup.findbyPK(prod.getDeptGroup());
				row.type = Department.findbyPK(dg.getNsuk()).getDescription();
			} catch (JDataNotFoundException e) {
				log.error("Dept : " + e.getLocalizedMessage());
			}
		} catch (JDataNotFoundException e) {
			log.error("Product : " + e.getLocalizedMessage());
			row.type = "unknown";
			row.itemRef = "unknown";
			row.description = "Miscellaneous";
		}
		Ihead inv = (Ihead) l.getHead();
		row.isCredit = "CR".equals(inv.getDocType());
		row.costToDate = (row.isCredit) ? l.getGoods().negate() : l.getGoods();
		Date invPeriod = inv.getPeriod();
		if (_period.getDate().compareTo(invPeriod) == 0) {
			row.costInMonth = (row.isCredit) ? l.getGoods().negate() : l.getGoods();
		}
		return row;
	}
	
	/*
	 * Amalgamate multiple lines with same plant ref into one
	 */
	private List<ReportRowBean> consolidateLines(List<ReportRowBean> rows) {
		List<ReportRowBean> crows = new ArrayList<ReportRowBean>();
		/*
		 * Walk through in the order given, so it's sorted by plant number then by date out.
		 * Add 1st one , then add on cost for each additional.
		 */
		String plantKey = "";
		ReportRowBean row = null;
		for (ReportRowBean r : rows) {
			if (!plantKey.equals(r.itemRef)) {
				if (row != null) {
					finaliseRow(row);
				}
				plantKey = r.itemRef;
				row = new ReportRowBean();
				crows.add(row);

				row.lineType = r.lineType;
				row.contractKey = r.contractKey;
				row.itemRef = r.itemRef;
				row.costInMonth = r.costInMonth;
				row.costToDate = r.costToDate;
				row.description = r.description;
				row.groupBy = r.groupBy;
				if (!r.isCredit && !r.isMultiple) {
					row.dateIn = r.dateIn;
					row.dateOut = r.dateOut;
				}
				row.isMultiple = r.isMultiple;
				row.rate = r.rate;
				if (!r.isMultiple) {
					row.reference = r.reference;
					row.weeksOnHire = r.weeksOnHire;
				}
				if ("B".equals(r.status)) {
					row.status = r.status;
				}
				row.type = r.type;
				row.weeksOnHire = r.weeksOnHire;
			} else {
				// costToDate is never null here, since every row builder sets it.
				row.costToDate = row.costToDate.add(r.costToDate);
				if (r.costInMonth != null) {
					row.costInMonth = (row.costInMonth != null) ? row.costInMonth.add(r.costInMonth) : r.costInMonth;
				}
				// Only invoice lines for single items merge details: the latest non-null reference
				// wins, weeks are summed, the first non-null date out is kept, and date in takes
				// the last row's value.
				if (!r.isCredit && !r.isMultiple) {
					// consolidate reference, weeks on hire and dates
					if (r.reference != null) {
						row.reference = r.reference;
					}
					if (r.weeksOnHire != null) {
						row.weeksOnHire = row.weeksOnHire.add(r.weeksOnHire);
					}
					// Get the earliest date out possible
					if (row.dateOut == null) {
						row.dateOut = r.dateOut;
					}
					// The end date has to be the last one, whether blank or not
					row.dateIn = r.dateIn;
				}
				// Once any merged row has status "B", the output row keeps it.
				if ("B".equals(r.status)) {
					row.status = r.status;
				}
			}
		}
		if (row != null) {
			finaliseRow(row);
		}
		return crows;
	}

	/**
	 * Only rows that have a date out are finalised. Weeks are divided by 5 and rounded half-up to
	 * one decimal, so 12 gives 2.4. A single item whose status is still unset gets "A".
	 */
	private void finaliseRow(ReportRowBean r) {
		if (r.dateOut == null) {
			return;
		}
		r.weeksOnHire = r.weeksOnHire.divide(BigDecimal.valueOf(5)).setScale(1, RoundingMode.HALF_UP);
		if (!r.isMultiple && r.status == null) {
			r.status = "A";
		}
	}
	
	/**
	 * Parallel with classes, indexed by column 0 to 10. Column 8, "Cost to date", is the
	 * GOODS_COLUMN that totals sum.
	 */
	private static final String[] headings = { "Type", "Code", "Description", "Date Out", "Date In", "Reference",
		"Weeks On Hire", "Rate /w", "Cost to date", "Cost Month", "Status" };

	/**
	 * These classes decide cell formatting in addLines: Date cells get the date style, BigDecimal
	 * cells get the currency style, and anything else is written as text.
	 */
	private static final Class[] classes = { String.class, String.class, String.class, Date.class, Date.class,
		String.class, BigDecimal.class, BigDecimal.class, BigDecimal.class, BigDecimal.class, String.class };

	private static final String[] sections = { null, "Hire Lines", "Sales Lines", "Disposal Lines" };

	/**
	 * Holds the first and last detail rows of a group as 1-based Excel row numbers. getSumFormula
	 * gives null if either is unset, "I7" when both are 7, and "sum(I7:I12)" for 7 to 12.
	 */
	class ReportRange {
		private Integer first = null;
		private Integer last = null;
		
		public String getSumFormula() {
			if (first == null || last == null) {
				return null;
			} else if (first.compareTo(last) == 0) {
				return "" + GOODS_COLUMN + first;
			} else {
				return "sum(" + GOODS_COLUMN + first + ":" + GOODS_COLUMN + last + ")";
			}
		}
	}

	/**
	 * Writes one sheet. _nextRowNum is the 0-based index of the next row to create, so after row k
	 * is made it equals k+1, which is that row's 1-based Excel number. _sectionTotal and
	 * _reportTotal collect formula text joined by '+'. _currRange is the group still open, or null
	 * between groups.
	 */
	class ReportGenerator {
		HSSFWorkbook _workbook;
		HSSFSheet _sheet;
		HSSFDataFormat _dateFormat;
		HSSFCellStyle _bold, _boldCurrency, _dateStyle, _currency;
		int _nextRowNum;
		HSSFRow _currRow;
		StringBuilder _sectionTotal;
		StringBuilder _reportTotal;
		ReportRange _currRange = null;
		
		String _groupBy = null;

		/**
		 * The title goes in row 0, merged across all eleven columns. Row 1 is left blank by
		 * skipping it, and the bold headings go in row 2.
		 */
		public ReportGenerator(Customer cust, Period p) {
			_workbook = new HSSFWorkbook();
			_sheet = _workbook.createSheet("Plant Summary");
			_dateFormat = _workbook.createDataFormat();
			short dfNdx = _dateFormat.getFormat("dd/mm/yyyy");

			_dateStyle = _workbook.createCellStyle();
			_dateStyle.setDataFormat(dfNdx);

			_bold = _workbook.createCellStyle();
			HSSFFont font = _workbook.createFont();
			font.setBold(true);
			_bold.setFont(font);

			_currency = _workbook.createCellStyle();
			_currency.setDataFormat(HSSFDataFormat.getBuiltinFormat("#,##0.00"));
			_boldCurrency = _workbook.createCellStyle();
			_boldCurrency.setDataFormat(HSSFDataFormat.getBuiltinFormat("#,##0.00"));
			_boldCurrency.setFont(font);

			_nextRowNum = 0;
			_currRow = null;

			// Report Title
			createRow();
			StringBuilder title = new StringBuilder(cust.getNam()).append(" - ").append(p.toString());
			HSSFCellStyle titleStyle = _workbook.createCellStyle();
			font = _workbook.createFont();
			font.setBold(true);
			font.setFontHeightInPoints((short) 18);
			titleStyle.setFont(font);

			HSSFCell titleCell = createCell(0, titleStyle);
			titleCell.setCellValue(title.toString());
			_sheet.addMergedRegion(new CellRangeAddress(_currRow.getRowNum(), _currRow.getRowNum(), 0,
					10));
			
			_nextRowNum++;
			createRow();
			
			for (int col = 0; col < headings.length; col++) {
				HSSFCell cell = createCell(col, _bold);
				cell.setCellValue(headings[col]);
			}
			_reportTotal = new StringBuilder();
		}

		/**
		 * Rows are made only here, and advancing _nextRowNum without a call leaves a blank row.
		 */
		HSSFRow createRow() {
			_currRow = _sheet.createRow((short) _nextRowNum);
			_nextRowNum++;
			return _currRow;
		}
		
		HSSFCell createCell(int col) {
			if (_currRow != null) {
				return _currRow.createCell((short) col);
			} else {
				return null;
			}
		}
		
		HSSFCell createCell(int col, HSSFCellStyle style) {
			HSSFCell c = createCell(col);
			if (c != null) {
				c.setCellStyle(style);
			}
			return c;
		}
		
		int getCurrRowNum() {
			if (_currRow != null) {
				return _currRow.getRowNum();
			} else {
				return -1;
			}
		}

		/**
		 * This is the last created row as long as no row has been skipped since; if the row was
		 * never created, the sheet returns null.
		 */
		HSSFRow getPreviousRow() {
			if (_nextRowNum > 0) {
				return _sheet.getRow(_nextRowNum - 1);
			} else {
				return null;
			}
		}

		/**
		 * Sorts the caller's list in place by line type, single items before multiple ones, item
		 * ref, contract key, credits before invoices, then date out when both rows have one. After
		 * a blank row and a bold section title, the first range starts at the next row. For
		 * example, with next index 6 the first value is 7.
		 */
		private void addLines(List<ReportRowBean> lines, String section) {
			Collections.sort(lines, new Comparator<ReportRowBean>() {
				@Override
				public int compare(ReportRowBean o1, ReportRowBean o2) {
					int comp = o1.lineType - o2.lineType;
					if (comp != 0) {
						return comp;
					}
					if (o1.isMultiple != o2.isMultiple) {
						return (o2.isMultiple) ? -1 : +1;
					}
					comp = o1.itemRef.compareTo(o2.itemRef);
					if (comp != 0) {
						return comp;
					}
					comp = o1.contractKey.compareTo(o2.contractKey);
					if (comp != 0) {
						return comp;
					}
					if (o1.isCredit != o2.isCredit) {
						return o1.isCredit ? -1 : +1;
					}
					if (o1.dateOut != null && o2.dateOut != null) {
						return o1.dateOut.compareTo(o2.dateOut);
					}
					return 0;
				}
			});

			/*
			 * A new section - add blank line, then heading
			 */
			_nextRowNum++;
			HSSFRow row = createRow();
			HSSFCell c = createCell(0, _bold); c.setCellValue(section);
			_nextRowNum++;
			_groupBy = null;
			
			_sectionTotal = new StringBuilder();
			_currRange = new ReportRange();
			_currRange.first = _nextRowNum + 1;

			// A new group starts whenever groupBy changes, including a change to or from null. For
			// the first grouped row, the closed range covers no rows (last 6, first 7), so nothing
			// is written before the new range opens.
			for (ReportRowBean bean : consolidateLines(lines)) {
				if ((bean.groupBy != null && (_groupBy == null || !_groupBy.equals(bean.groupBy)))
						|| (bean.groupBy == null && _groupBy != null)) {
					addGroupTotal();
					// start new group
					_groupBy = bean.groupBy;
					if (_currRange == null) {
						_currRange = new ReportRange();
						_currRange.first = _nextRowNum + 1;
					}
				}				
				row = createRow();
				for (int col = 0; col < headings.length; col++) {
					HSSFCell cell = createCell(col);
					Object o = getValue(bean, col);
					if (o != null) {
						if (Date.class.equals(classes[col])) {
							cell.setCellValue((Date)o);
							cell.setCellStyle(_dateStyle);
						} else if (BigDecimal.class.equals(classes[col])) {
							cell.setCellValue(((BigDecimal)o).doubleValue());
							cell.setCellStyle(_currency);
						} else {
							cell.setCellValue(o.toString());
						}
					}
				}
			}
			_currRange.last = _nextRowNum;
			
			// Closes the last group; an empty section adds nothing, because its range has last
			// below first.
			addGroupTotal();
			
			// A section total row is written only when some group contributed to it. It sums the
			// detail ranges rather than the group total rows, so nothing is counted twice. Its
			// cell, such as "I12", joins the report total, and one blank row follows.
			if (_sectionTotal.length() > 0) {
				String cellAddr = addTotal(section + " total", _sectionTotal.toString());
				_nextRowNum++;
				if (cellAddr != null) {
					augmentTotal(_reportTotal, cellAddr);				
				}
			}
		}
		
		/**
		 * Sets the range end to the last created row. Only a group with a groupBy gets a visible
		 * subtotal row, captioned from column 2 of the row above, for example "Excavator : Total".
		 * Every non-empty range, grouped or not, feeds the section total.
		 */
		void addGroupTotal() {
			if (_currRange != null) {
				// finish previous group
				_currRange.last = _nextRowNum;
				if (_currRange.last >= _currRange.first) {
					// at least one item
					if (_groupBy != null) {
						// insert total line
						addTotal(getPreviousRow().getCell((short)2).getStringCellValue() + " : Total", _currRange.getSumFormula());
					}
					augmentTotal(_sectionTotal, _currRange);
				}
				_currRange = null;
			}
		}
		
		/**
		 * Writes one Report Total row summing the section total cells, for example "I12+I20", only
		 * if some section produced a total.
		 */
		void finaliseReport() {
			if (_reportTotal.length() > 0) {
				addTotal("Report Total", _reportTotal.toString());
			}
		}
		
		String addTotal(String caption, String formula) {
			if (formula == null) {
				return null;
			}
			HSSFRow row = createRow();
			HSSFCell cell = createCell(2, _bold);
			cell.setCellValue(caption);
			cell = createCell(8, _boldCurrency);
			cell.setCellFormula(formula);
			return "" + GOODS_COLUMN + (row.getRowNum() + 1);
		}
		
		private void augmentTotal(StringBuilder total, ReportRange r) {
			augmentTotal(total, r.getSumFormula());
		}

		/**
		 * Null formulas are skipped, and a '+' goes between terms only after the first.
		 */
		private void augmentTotal(StringBuilder total, String formula) {
			if (formula != null) {
				if (total.length() > 0) {
					total.append('+');
				}
				total.append(formula);
			}
		}
		
		/**
		 * Writes the workbook to a new temp file whose name starts with inv_summary, which the
		 * caller deletes after mailing. On failure the error is reported, any partial file is
		 * removed, and null is returned.
		 */
		File writeReport() {
			File xlsFilename = null;
			try {
				xlsFilename = File.createTempFile("inv_summary", ".xls");
				FileOutputStream fileOut = new FileOutputStream(xlsFilename);
				_workbook.write(fileOut);
				fileOut.close();
				return xlsFilename;
			} catch (Exception e) {
				log.error(e.getLocalizedMessage(), e);
				report(e.getLocalizedMessage());
				if (xlsFilename != null) {
					try {
						xlsFilename.delete();
					} catch (Exception ex) {
						log.error(ex.getLocalizedMessage(), ex);
					}
				}
				return null;
			}			
		}

	}

	/**
	 * Counts the weekdays from d1 up to but not including d2. Monday to the next Monday gives 5,
	 * Friday to Monday gives 1, and Saturday to Monday gives 0.
	 */
	private long diffWeekDays(final Date d1, final Date d2) {
		return wdnum(d2) - wdnum(d1);
	}

	/**
	 * Counts weekdays before the date's UTC day. The epoch day fell on a Thursday, so adding 3
	 * makes remainder 0 a Monday. Saturday and Sunday give remainders 5 and 6, both capped at 5,
	 * so weekends add nothing.
	 */
	private long wdnum(final Date date) {
		final long l = div(date.getTime(), 86400000L)[0] + 3L;
		final long[] d = div(l, 7L);
		return (5L * d[0]) + Math.min(d[1], 5L);
	}

	/**
	 * Floor division with a non-negative remainder, so div(-1, 7) gives {-1, 6} and dates before
	 * the epoch still fall into the right week.
	 */
	private static long[] div(final long n, final long d) {
		long q = n / d;
		long r = n % d;
		if (r < 0L) {
			--q;
			r += d;
		}
		return new long[] { q, r };
	}

	@Override
	public void cancel() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}

}
