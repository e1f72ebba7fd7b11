/*
 * Builds and runs a sales transaction detail report for credit notes or invoices. Each matching
 * detail line becomes an 11-column row of a DCSTableModel. A caller sets the mode (through the
 * constructor or setMode) and the query parameters, then calls run(). run() gets its SQL from
 * buildSQL, which picks buildCreditNoteSQL or buildInvoiceSQL by mode; each builder unions several
 * SELECTs, adds the same date, period, location and cash filters to every one, and sorts the
 * combined result. run() loads the rows into a new model, installs it only after every row is
 * read, and then records the parameters it used, while getTableModel hands out that model or a
 * blank one before any run has completed.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.util.ListMap;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Holds one report's state between calls: mode picks which ledger entries are read,
 * queryParameters supply the filters, and tableModel keeps the rows from the latest run that
 * finished.
 */
public class ProcessSalesTransactionDetail
{
	/**
	 * Used by run() to log the generated SQL at info level.
	 */
	private Logger logger = Logger.getLogger(ProcessSalesTransactionDetail.class);	
	
	/**
	 * buildSQL compares against these two instances by reference, so only they select a query;
	 * another Mode with the same name would be rejected.
	 */
	public static final Mode CREDIT_NOTE 	= new Mode("Credit Note");
	public static final Mode INVOICE			= new Mode("Invoice");	
	
	/**
	 * Filters for the next run; must be set before run(), because buildSQL dereferences it with no
	 * null check.
	 */
	private ProcessSalesTransactionAnalysis.QueryParameters queryParameters;
	/**
	 * Parameters object used by the latest run that read all its rows; a failed run leaves it
	 * unchanged.
	 */
	private ProcessSalesTransactionAnalysis.QueryParameters lastQueryParameters;	
	/**
	 * Created lazily by getTableModel() or replaced whole by run(), which fills a separate model
	 * first and assigns it here only afterwards.
	 */
	private DCSTableModel tableModel;	
	/**
	 * Null after the no-argument constructor, and buildSQL throws until setMode() supplies one of
	 * the two constants.
	 */
	private Mode mode;
	
	/**
	 * Leaves mode and queryParameters null; both must be set before run().
	 */
	public ProcessSalesTransactionDetail()
	{
		
	}
	
	public ProcessSalesTransactionDetail(Mode mode)
	{
		this.setMode(mode);
	}
	
	/**
	 * Create a DCSTableModel for this report
	 * @return Blank DCSTableModel
	 */
	private DCSTableModel createBlankTableModel()
	{
		// Entries are put in the same order as the first 11 columns each SELECT returns: customer,
		// reference, VAT number, header date, group description, quantity, goods, VAT code, VAT
		// rate, VAT and total.
		ListMap tableData = new ListMap();
		tableData.put("Customer",	 String.class);
		tableData.put("Reference",  Integer.class);
		tableData.put("VatNumber",  String.class);		
		tableData.put("Date",		 Date.class);
		tableData.put("Group",      String.class);
    tableData.put("Qty",        Integer.class);
		tableData.put("Goods",      BigDecimal.class);
		tableData.put("Vat Code",   Short.class);
		tableData.put("Vat Rate",   BigDecimal.class);
    tableData.put("Vat",        BigDecimal.class);
		tableData.put("Total",      BigDecimal.class);
        
    // An empty shadow map is passed, so no shadow columns are declared here.
    ListMap shadowData = new ListMap();

    return new DCSTableModel(tableData, shadowData);
	}

	/**
	 * Gets the tableModel behind this report. 
	 * Note this method may return an empty TableModel.
	 */
	public DCSTableModel getTableModel()
	{
		// Lazy creation gives callers an empty model with the report's columns before any run,
		// rather than null.
		if (tableModel == null)
		{
			tableModel = createBlankTableModel();
		}
		return tableModel;
	}
	
	/**
	 * Build the SQL query based on the mode invoice / credit note
	 */
	private String buildSQL()
	{
		// Identity comparison against the two constants; a null mode or any other Mode falls
		// through to the exception.
		if (mode == CREDIT_NOTE)
		{
			return buildCreditNoteSQL();
		}
		else if (mode == INVOICE)
		{
			return buildInvoiceSQL();
		}
		else
		{
			throw new JDataRuntimeException("Mode is invalid");
		}
	}
	
	/**
	 * Build the SQL query for the Credit Note
	 */
	private String buildCreditNoteSQL()
	{
		// Three SELECTs, one per detail table (ihdetail, iddetail, iodetail), are joined with
		// UNION ALL. Each must return the same 12 columns in the same order, so a column change in
		// one needs the same change in the others.
		StringBuffer query1 = new StringBuffer();
		// Each money column takes the line's share of the ledger amount allocated through SER,
		// then negates it. For example, goods 200 on a ledger amount of 400 with 100 allocated
		// gives (200 / 400) * 100 * -1 = -50. The twelfth column, line_number, is selected, but
		// run() copies only the first 11.
		query1.append("SELECT IHD.cust, IHD.ref, CE.vatnumber, IH.dat, HDG.descr,  IHD.qty, ((IHD.goods / SL.amount) * SER.amount) * -1, IHD.vcode, IHD.vrate, ((IHD.vat / SL.amount) * SER.amount) * -1, (((IHD.goods + IHD.vat) / SL.amount) * SER.amount) * -1, IHD.line_number ");
		query1.append(" FROM ihdetail              as IHD "); 
		// Detail lines are matched to their header on all four of doc_type, ref, location and
		// cust.
		query1.append(" join ihead           as IH  on (IHD.doc_type = IH.doc_type and IHD.ref = IH.ref and IHD.location = IH.location and IHD.cust = IH.cust)");
		// IH.REF is cast to CHAR(10) for comparison with the ledger's ref column, and the ledger
		// row must also share the header's location.
		query1.append(" join sledger         as SL  on (SL.ref = CAST(IH.REF AS CHAR(10)) and SL.location = IH.location)");
		// Inner joins: a line is dropped unless its ledger entry has an allocation record and an
		// allocation period row; that period row supplies the dat and period the filters test.
		query1.append(" join sallocer        as SER on (SL.ser = SER.er)");
		query1.append(" join sallocper       as PER on (PER.allocation = SER.allocation) ");
		// Hire lines take their group text from hire_dept_group through pdesc and pdesc_ext, so a
		// plant description with no extension row drops the line.
		query1.append(" join pdesc           as PD  on (IHD.plant_desc = PD.cod)");
		query1.append(" join pdesc_ext       as PDX on (PD.cod = PDX.pdesc)");
		query1.append(" join hire_dept_group as HDG on (PDX.dept_group = HDG.nsuk)");
		query1.append(" join hire_dept       as HD  on (HDG.hire_dept = HD.nsuk)");
		// Left outer join, so a customer with no cust_ext row still appears, with a null VAT
		// number.
		query1.append(" left outer join cust_ext        as CE  on (CE.depot = IH.ac_location AND CE.cod = IH.cust) ");
		// Only ledger entries of type 12 from source 'MC' with a non-null cod, on 'CR' documents,
		// are counted, and zero allocations are excluded.
		query1.append(" WHERE SL.typ = 12 ");
		query1.append(" AND SL.source = 'MC' ");
		query1.append(" AND SL.cod is not null ");
		query1.append(" AND IH.doc_type = 'CR' ");
		query1.append(" AND SER.amount <> 0");

		
		StringBuffer query2 = new StringBuffer();
		// Sold-equipment lines have no group lookup, so the literal 'Equipment Sold' fills the
		// group column.
		query2.append("SELECT IDD.cust, IDD.ref, CE.vatnumber, IH.dat, 'Equipment Sold',  IDD.qty, ((IDD.goods / SL.amount) * SER.amount) * -1, IDD.vcode, IDD.vrate, ((IDD.vat / SL.amount) * SER.amount)  * -1 , (((IDD.goods + IDD.vat) / SL.amount) * SER.amount) * -1, IDD.line_number");
		query2.append(" FROM iddetail              as IDD "); 
		query2.append(" join ihead           as IH  on (IDD.doc_type = IH.doc_type and IDD.ref = IH.ref and IDD.location = IH.location and IDD.cust = IH.cust)");
		query2.append(" join sledger         as SL  on (SL.ref = CAST(IH.REF AS CHAR(10)) and SL.location = IH.location)");
		query2.append(" join sallocer        as SER on (SL.ser = SER.er)");
		query2.append(" join sallocper       as PER on (PER.allocation = SER.allocation) ");
		query2.append(" join pdesc           as PD  on (IDD.pdesc = PD.cod)");
		query2.append(" left outer join cust_ext        as CE  on (CE.depot = IH.ac_location AND CE.cod = IH.cust) ");
		query2.append(" WHERE SL.typ = 12 ");
		query2.append(" AND SL.source = 'MC' ");
		query2.append(" AND IH.doc_type = 'CR' ");
		query2.append(" AND SL.cod is not null ");
		query2.append(" AND SER.amount <> 0");
		
		StringBuffer query3 = new StringBuffer();
		// These lines take their group text from dept, reached through product_type, product and
		// dept_group; a line missing any link is dropped.
		query3.append(" SELECT IOD.cust, IOD.ref, CE.vatnumber, IH.dat, D.descr,  IOD.qty, ((IOD.goods / SL.amount) * SER.amount) * -1, IOD.vcode, IOD.vrate, ((IOD.vat / SL.amount) * SER.amount) * -1, (((IOD.goods + IOD.vat) / SL.amount) * SER.amount) * -1, IOD.line_number ");
		query3.append(" FROM iodetail              as IOD ");
		query3.append(" join ihead           as IH  on (IOD.doc_type = IH.doc_type and IOD.ref = IH.ref and IOD.location = IH.location and IOD.cust = IH.cust)");
		query3.append(" join sledger         as SL  on (SL.ref = CAST(IH.REF AS CHAR(10)) and SL.location = IH.location)");
		query3.append(" join sallocer        as SER on (SL.ser = SER.er)");
		query3.append(" join sallocper       as PER on (PER.allocation = SER.allocation) ");
		query3.append(" join product_type    as PT on (IOD.product_type = PT.nsuk)");
        query3.append(" join product         as P  on (P.nsuk = PT.product)");
        query3.append(" join dept_group      as DG on (P.dept_group = DG.nsuk)");
        query3.append(" join dept            as D  on (DG.dept = D.nsuk)");
        query3.append(" left outer join cust_ext        as CE  on (CE.depot = IH.ac_location AND CE.cod = IH.cust) ");
        query3.append(" WHERE SL.typ = 12 ");
        query3.append(" AND SL.source = 'MC' ");
        query3.append(" AND IH.doc_type = 'CR' ");
        query3.append(" AND SL.cod is not null ");
        query3.append(" AND SER.amount <> 0");
        
		/*
		 * Add query parameters
		 */
		if (getQueryParameters().getDateFrom() != null && getQueryParameters().getDateTo() != null)
		{
			// With both dates set, a BETWEEN on the allocation period date is added; with one
			// date, an open-ended bound; with neither, nothing. The same clause goes on every
			// SELECT so that all branches of the union are filtered alike. Helper.formatUKDate
			// supplies the text placed between the quotes.
			query1.append(" AND PER.dat BETWEEN '" + Helper.formatUKDate(getQueryParameters().getDateFrom()) + "' AND '" + Helper.formatUKDate(getQueryParameters().getDateTo()) + "'"); 
			query2.append(" AND PER.dat BETWEEN '" + Helper.formatUKDate(getQueryParameters().getDateFrom()) + "' AND '" + Helper.formatUKDate(getQueryParameters().getDateTo()) + "'"); 
			query3.append(" AND PER.dat BETWEEN '" + Helper.formatUKDate(getQueryParameters().getDateFrom()) + "' AND '" + Helper.formatUKDate(getQueryParameters().getDateTo()) + "'"); 
		}
		else if (getQueryParameters().getDateFrom() != null)
		{
			query1.append(" AND PER.dat >= '" + Helper.formatUKDate(getQueryParameters().getDateFrom()) + "'");
			query2.append(" AND PER.dat >= '" + Helper.formatUKDate(getQueryParameters().getDateFrom()) + "'");
			query3.append(" AND PER.dat >= '" + Helper.formatUKDate(getQueryParameters().getDateFrom()) + "'");
		}
		else if (getQueryParameters().getDateTo() != null)
		{
			query1.append(" AND PER.dat <= '" + Helper.formatUKDate(getQueryParameters().getDateTo()) + "'");
			query2.append(" AND PER.dat <= '" + Helper.formatUKDate(getQueryParameters().getDateTo()) + "'");
			query3.append(" AND PER.dat <= '" + Helper.formatUKDate(getQueryParameters().getDateTo()) + "'");
		}
		
		// Accounting periods follow the same three cases as dates, using each period's dbformat()
		// text. When date and period filters are both set, they combine with AND.
		if (getQueryParameters().getPeriodFrom() != null && getQueryParameters().getPeriodTo() != null)
		{
			query1.append(" AND PER.period BETWEEN '" + getQueryParameters().getPeriodFrom().dbformat() + "' AND '" + getQueryParameters().getPeriodTo().dbformat() + "'"); 
			query2.append(" AND PER.period BETWEEN '" + getQueryParameters().getPeriodFrom().dbformat() + "' AND '" + getQueryParameters().getPeriodTo().dbformat() + "'");
			query3.append(" AND PER.period BETWEEN '" + getQueryParameters().getPeriodFrom().dbformat() + "' AND '" + getQueryParameters().getPeriodTo().dbformat() + "'"); 
		}
		else if (getQueryParameters().getPeriodFrom() != null)
		{
			query1.append(" AND PER.period >= '" + getQueryParameters().getPeriodFrom().dbformat() + "'");
			query2.append(" AND PER.period >= '" + getQueryParameters().getPeriodFrom().dbformat() + "'");
			query3.append(" AND PER.period >= '" + getQueryParameters().getPeriodFrom().dbformat() + "'"); 
		}
		else if (getQueryParameters().getPeriodTo() != null)
		{
			query1.append(" AND PER.period <= '" + getQueryParameters().getPeriodTo().dbformat() + "'");
			query2.append(" AND PER.period <= '" + getQueryParameters().getPeriodTo().dbformat() + "'");
			query3.append(" AND PER.period <= '" + getQueryParameters().getPeriodTo().dbformat() + "'");
		}			
		
		if (getQueryParameters().getLocation() != null)
		{
			// The location code is appended unquoted, as getCod() returns it.
			query1.append(" AND SL.location = " + getQueryParameters().getLocation().getCod());
			query2.append(" AND SL.location = " + getQueryParameters().getLocation().getCod());
			query3.append(" AND SL.location = " + getQueryParameters().getLocation().getCod());
		}
		
		if (getQueryParameters().getCash() != null)
		{
			// The cash value goes through quoteLiteral, which wraps it in quotes and doubles any
			// single quote inside it.
			query1.append(" AND SL.cash_nominal = " + quoteLiteral(getQueryParameters().getCash()));
			query2.append(" AND SL.cash_nominal = " + quoteLiteral(getQueryParameters().getCash()));
			query3.append(" AND SL.cash_nominal = " + quoteLiteral(getQueryParameters().getCash()));
		}
			
		// The complete statement is printed to standard output as well as returned.
		System.out.println(query1.toString() + " UNION ALL " + query2.toString() + " UNION ALL " + query3.toString() + " ORDER BY 9, 5, 1 ");
		
		// ORDER BY positions refer to the select list: 9 is VAT rate, 5 the group description and
		// 1 the customer. Rows therefore sort by VAT rate, then group, then customer.
		return query1.toString() + " UNION ALL " + query2.toString() + " UNION ALL " + query3.toString() + " ORDER BY 9, 5, 1 "; 
	}

	/**
	 * Build the SQL Query for Invoices
	 */
	private String buildInvoiceSQL()
	{
		// Six SELECTs read each detail table twice: ihdetail in 1 and 2, iddetail in 3 and 4,
		// iodetail in 5 and 6. One branch takes 'CA' documents whose ledger invtype is 'C'; the
		// other takes 'IN' documents whose invtype is anything else, so the two cases never share
		// a ledger row.
		StringBuffer query1 = new StringBuffer();
        // Invoice amounts are apportioned as for credit notes, but through sallocee and without
        // negation. For example, goods 300 on a ledger amount of 600 with 150 allocated gives (300
        // / 600) * 150 = 75.
        query1.append("SELECT IHD.cust, IHD.ref, CE.vatnumber, IH.dat, HDG.descr, IHD.qty, ((IHD.goods / SLEE.amount) * EE.amount), IHD.vcode, IHD.vrate, ((IHD.vat / SLEE.amount) * EE.amount), (((IHD.goods + IHD.vat) / SLEE.amount) * EE.amount), IHD.line_number ");
        query1.append(" FROM ihdetail              as IHD "); 
        query1.append(" join ihead           as IH   on (IHD.doc_type = IH.doc_type and IHD.ref = IH.ref and IHD.location = IH.location and IHD.cust = IH.cust)");
        query1.append(" join sledger         as SLEE on (SLEE.ref = CAST(IH.REF AS CHAR(10)) and SLEE.location = IH.location)");
        // Allocations join through the ledger's ser matching EE.ee, and the period row joins
        // through EE.allocation.
        query1.append(" join sallocee        as EE   on (SLEE.ser = EE.ee)");
        query1.append(" join sallocper       as PER  on (PER.allocation = EE.allocation) ");
        query1.append(" join pdesc           as PD   on (IHD.plant_desc = PD.cod)");
        query1.append(" join pdesc_ext       as PDX  on (PD.cod = PDX.pdesc)");
        query1.append(" join hire_dept_group as HDG  on (PDX.dept_group = HDG.nsuk)");
        query1.append(" join hire_dept       as HD   on (HDG.hire_dept = HD.nsuk)");
        query1.append(" left outer join cust_ext        as CE   on (CE.depot = IH.ac_location AND CE.cod = IH.cust) ");
        // Only ledger entries of type 2 with a non-null cod and a non-zero allocation are read.
        query1.append(" WHERE SLEE.typ = 2 ");
        query1.append(" AND SLEE.invtype = 'C' ");
        query1.append(" AND IH.doc_type = 'CA' ");
        query1.append(" AND SLEE.cod is not null ");
        query1.append(" AND EE.amount <> 0");
		
		StringBuffer query2 = new StringBuffer();
		query2.append("SELECT IHD.cust, IHD.ref, CE.vatnumber, IH.dat, HDG.descr, IHD.qty, ((IHD.goods / SLEE.amount) * EE.amount), IHD.vcode, IHD.vrate, ((IHD.vat / SLEE.amount) * EE.amount), (((IHD.goods + IHD.vat) / SLEE.amount) * EE.amount), IHD.line_number ");
		query2.append(" FROM ihdetail              as IHD "); 
		query2.append(" join ihead           as IH   on (IHD.doc_type = IH.doc_type and IHD.ref = IH.ref and IHD.location = IH.location and IHD.cust = IH.cust)");
		query2.append(" join sledger         as SLEE on (SLEE.ref = CAST(IH.REF AS CHAR(10)) and SLEE.location = IH.location)");
		query2.append(" join sallocee        as EE   on (SLEE.ser = EE.ee)");
		query2.append(" join sallocper       as PER  on (PER.allocation = EE.allocation) ");
		query2.append(" join pdesc           as PD   on (IHD.plant_desc = PD.cod)");
		query2.append(" join pdesc_ext       as PDX  on (PD.cod = PDX.pdesc)");
		query2.append(" join hire_dept_group as HDG  on (PDX.dept_group = HDG.nsuk)");
		query2.append(" join hire_dept       as HD   on (HDG.hire_dept = HD.nsuk)");
		query2.append(" left outer join cust_ext        as CE   on (CE.depot = IH.ac_location AND CE.cod = IH.cust) ");
		query2.append(" WHERE SLEE.typ = 2 ");
		// In SQL a null invtype satisfies neither = 'C' nor != 'C', so such ledger rows appear in
		// no branch.
		query2.append(" AND SLEE.invtype != 'C' ");
		query2.append(" AND IH.doc_type = 'IN' ");
		query2.append(" AND SLEE.cod is not null ");
		query2.append(" AND EE.amount <> 0");

		
		StringBuffer query3 = new StringBuffer();
		// The iddetail branches fill the group column with the literal 'Equipment Sold'.
		query3.append("SELECT IDD.cust, IDD.ref, CE.vatnumber, IH.dat, 'Equipment Sold', IDD.qty, ((IDD.goods / SLEE.amount) * EE.amount), IDD.vcode, IDD.vrate, ((IDD.vat / SLEE.amount) * EE.amount), (((IDD.goods + IDD.vat) / SLEE.amount) * EE.amount), IDD.line_number ");
		query3.append(" FROM iddetail              as IDD ");
		query3.append(" join ihead           as IH   on (IDD.doc_type = IH.doc_type and IDD.ref = IH.ref and IDD.location = IH.location and IDD.cust = IH.cust)");
		query3.append(" join sledger         as SLEE on (SLEE.ref = CAST(IH.REF AS CHAR(10)) and SLEE.location = IH.location)");
		query3.append(" join sallocee        as EE   on (SLEE.ser = EE.ee)");
		query3.append(" join sallocper       as PER  on (PER.allocation = EE.allocation) ");
		query3.append(" join pdesc           as PD   on (IDD.pdesc = PD.cod)");
		query3.append(" left outer join cust_ext        as CE   on (CE.depot = IH.ac_location AND CE.cod = IH.cust) ");
		query3.append(" WHERE SLEE.typ = 2 ");
		query3.append(" AND IH.doc_type = 'CA' ");
		query3.append(" AND SLEE.invtype = 'C'");
		query3.append(" AND SLEE.cod is not null ");
		query3.append(" AND EE.amount <> 0");

		
		StringBuffer query4 = new StringBuffer();
		query4.append("SELECT IDD.cust, IDD.ref, CE.vatnumber, IH.dat, 'Equipment Sold', IDD.qty, ((IDD.goods / SLEE.amount) * EE.amount), IDD.vcode, IDD.vrate, ((IDD.vat / SLEE.amount) * EE.amount), (((IDD.goods + IDD.vat) / SLEE.amount) * EE.amount), IDD.line_number ");
		query4.append(" FROM iddetail              as IDD "); 
		query4.append(" join ihead           as IH   on (IDD.doc_type = IH.doc_type and IDD.ref = IH.ref and IDD.location = IH.location and IDD.cust = IH.cust)");
		query4.append(" join sledger         as SLEE on (SLEE.ref = CAST(IH.REF AS CHAR(10)) and SLEE.location = IH.location)");
		query4.append(" join sallocee        as EE   on (SLEE.ser = EE.ee)");
        query4.append(" join sallocper       as PER  on (PER.allocation = EE.allocation) ");
        query4.append(" join pdesc           as PD   on (IDD.pdesc = PD.cod)");
        query4.append(" left outer join cust_ext        as CE   on (CE.depot = IH.ac_location AND CE.cod = IH.cust) ");
        query4.append(" WHERE SLEE.typ = 2 ");
        query4.append(" AND IH.doc_type = 'IN' ");
        query4.append(" AND SLEE.invtype != 'C'");
        query4.append(" AND SLEE.cod is not null ");
        query4.append(" AND EE.amount <> 0");
        
        
        StringBuffer query5 = new StringBuffer();
        // The iodetail branches reach the department description through product_type, product and
        // dept_group; the inner joins drop a line that lacks any link.
        query5.append("SELECT IOD.cust, IOD.ref, CE.vatnumber, IH.dat, D.descr, IOD.qty, ((IOD.goods / SLEE.amount) * EE.amount), IOD.vcode, IOD.vrate, ((IOD.vat / SLEE.amount) * EE.amount), (((IOD.goods + IOD.vat) / SLEE.amount) * EE.amount), IOD.line_number ");
        query5.append(" FROM iodetail              as IOD "); 
        query5.append(" join ihead           as IH  on (IOD.doc_type = IH.doc_type and IOD.ref = IH.ref and IOD.location = IH.location and IOD.cust = IH.cust)");
        query5.append(" join sledger         as SLEE on (SLEE.ref = CAST(IH.REF AS CHAR(10)) and SLEE.location = IH.location)");
        query5.append(" join sallocee        as EE   on (SLEE.ser = EE.ee)");
        query5.append(" join sallocper       as PER  on (PER.allocation = EE.allocation) ");
        query5.append(" join product_type    as PT   on (IOD.product_type = PT.nsuk)");
        query5.append(" join product         as P    on (P.nsuk = PT.product)");
        query5.append(" join dept_group      as DG   on (P.dept_group = DG.nsuk)");
        query5.append(" join dept            as D    on (DG.dept = D.nsuk)");
        query5.append(" left outer join cust_ext        as CE   on (CE.depot = IH.ac_location AND CE.cod = IH.cust) ");
        query5.append(" WHERE SLEE.typ = 2 ");
        query5.append(" AND SLEE.invtype = 'C'");
        query5.append(" AND IH.doc_type = 'CA' ");
        query5.append(" AND SLEE.cod is not null ");
        query5.append(" AND EE.amount <> 0");
        
        StringBuffer query6 = new StringBuffer();
        query6.append(" SELECT IOD.cust, IOD.ref, CE.vatnumber, IH.dat, D.descr, IOD.qty, ((IOD.goods / SLEE.amount) * EE.amount), IOD.vcode, IOD.vrate, ((IOD.vat / SLEE.amount) * EE.amount), (((IOD.goods + IOD.vat) / SLEE.amount) * EE.amount), IOD.line_number  ");
        query6.append(" FROM iodetail              as IOD "); 
		query6.append(" join ihead           as IH   on (IOD.doc_type = IH.doc_type and IOD.ref = IH.ref and IOD.location = IH.location and IOD.cust = IH.cust)");
		query6.append(" join sledger         as SLEE on (SLEE.ref = CAST(IH.REF AS CHAR(10)) and SLEE.location = IH.location)");
		query6.append(" join sallocee        as EE   on (SLEE.ser = EE.ee)");
		query6.append(" join sallocper       as PER  on (PER.allocation = EE.allocation) ");
		query6.append(" join product_type    as PT   on (IOD.product_type = PT.nsuk)");
		query6.append(" join product         as P    on (P.nsuk = PT.product)");
		query6.append(" join dept_group      as DG   on (P.dept_group = DG.nsuk)");
	    query6.append(" join dept            as D    on (DG.dept = D.nsuk)");
	    query6.append(" left outer join cust_ext        as CE   on (CE.depot = IH.ac_location AND CE.cod = IH.cust) ");
		query6.append(" WHERE SLEE.typ = 2 ");
		query6.append(" AND SLEE.invtype != 'C'");
		query6.append(" AND IH.doc_type = 'IN' ");
		query6.append(" AND SLEE.cod is not null ");
		query6.append(" AND EE.amount <> 0");

		
		/*
		 * Add query parameters
		 */	
		if (getQueryParameters().getDateFrom() != null && getQueryParameters().getDateTo() != null)
		{
			// Filters are built as for credit notes, except that location and cash test the SLEE
			// alias. Each clause must be added to all six SELECTs.
			query1.append(" AND PER.dat BETWEEN '" + Helper.formatUKDate(getQueryParameters().getDateFrom()) + "' AND '" + Helper.formatUKDate(getQueryParameters().getDateTo()) + "'"); 
			query2.append(" AND PER.dat BETWEEN '" + Helper.formatUKDate(getQueryParameters().getDateFrom()) + "' AND '" + Helper.formatUKDate(getQueryParameters().getDateTo()) + "'"); 
			query3.append(" AND PER.dat BETWEEN '" + Helper.formatUKDate(getQueryParameters().getDateFrom()) + "' AND '" + Helper.formatUKDate(getQueryParameters().getDateTo()) + "'"); 
			query4.append(" AND PER.dat BETWEEN '" + Helper.formatUKDate(getQueryParameters().getDateFrom()) + "' AND '" + Helper.formatUKDate(getQueryParameters().getDateTo()) + "'"); 
			query5.append(" AND PER.dat BETWEEN '" + Helper.formatUKDate(getQueryParameters().getDateFrom()) + "' AND '" + Helper.formatUKDate(getQueryParameters().getDateTo()) + "'"); 
			query6.append(" AND PER.dat BETWEEN '" + Helper.formatUKDate(getQueryParameters().getDateFrom()) + "' AND '" + Helper.formatUKDate(getQueryParameters().getDateTo()) + "'"); 
		}
		else if (getQueryParameters().getDateFrom() != null)
		{
			query1.append(" AND PER.dat >= '" + Helper.formatUKDate(getQueryParameters().getDateFrom()) + "'");
			query2.append(" AND PER.dat >= '" + Helper.formatUKDate(getQueryParameters().getDateFrom()) + "'");
			query3.append(" AND PER.dat >= '" + Helper.formatUKDate(getQueryParameters().getDateFrom()) + "'"); 
			query4.append(" AND PER.dat >= '" + Helper.formatUKDate(getQueryParameters().getDateFrom()) + "'"); 
			query5.append(" AND PER.dat >= '" + Helper.formatUKDate(getQueryParameters().getDateFrom()) + "'"); 
			query6.append(" AND PER.dat >= '" + Helper.formatUKDate(getQueryParameters().getDateFrom()) + "'");
		}
		else if (getQueryParameters().getDateTo() != null)
		{
			query1.append(" AND PER.dat <= '" + Helper.formatUKDate(getQueryParameters().getDateTo()) + "'");
			query2.append(" AND PER.dat <= '" + Helper.formatUKDate(getQueryParameters().getDateTo()) + "'");
			query3.append(" AND PER.dat <= '" + Helper.formatUKDate(getQueryParameters().getDateTo()) + "'");
			query4.append(" AND PER.dat <= '" + Helper.formatUKDate(getQueryParameters().getDateTo()) + "'");
			query5.append(" AND PER.dat <= '" + Helper.formatUKDate(getQueryParameters().getDateTo()) + "'");
			query6.append(" AND PER.dat <= '" + Helper.formatUKDate(getQueryParameters().getDateTo()) + "'");
		}
		
		if (getQueryParameters().getPeriodFrom() != null && getQueryParameters().getPeriodTo() != null)
		{
			query1.append(" AND PER.period BETWEEN '" + getQueryParameters().getPeriodFrom().dbformat() + "' AND '" + getQueryParameters().getPeriodTo().dbformat() + "'"); 
			query2.append(" AND PER.period BETWEEN '" + getQueryParameters().getPeriodFrom().dbformat() + "' AND '" + getQueryParameters().getPeriodTo().dbformat() + "'");
			query3.append(" AND PER.period BETWEEN '" + getQueryParameters().getPeriodFrom().dbformat() + "' AND '" + getQueryParameters().getPeriodTo().dbformat() + "'"); 
			query4.append(" AND PER.period BETWEEN '" + getQueryParameters().getPeriodFrom().dbformat() + "' AND '" + getQueryParameters().getPeriodTo().dbformat() + "'");
			query5.append(" AND PER.period BETWEEN '" + getQueryParameters().getPeriodFrom().dbformat() + "' AND '" + getQueryParameters().getPeriodTo().dbformat() + "'");
			query6.append(" AND PER.period BETWEEN '" + getQueryParameters().getPeriodFrom().dbformat() + "' AND '" + getQueryParameters().getPeriodTo().dbformat() + "'");
		}
		else if (getQueryParameters().getPeriodFrom() != null)
		{
			query1.append(" AND PER.period >= '" + getQueryParameters().getPeriodFrom().dbformat() + "'");
			query2.append(" AND PER.period >= '" + getQueryParameters().getPeriodFrom().dbformat() + "'");
			query3.append(" AND PER.period >= '" + getQueryParameters().getPeriodFrom().dbformat() + "'"); 
			query4.append(" AND PER.period >= '" + getQueryParameters().getPeriodFrom().dbformat() + "'"); 
			query5.append(" AND PER.period >= '" + getQueryParameters().getPeriodFrom().dbformat() + "'"); 	
			query6.append(" AND PER.period >= '" + getQueryParameters().getPeriodFrom().dbformat() + "'"); 
		}
		else if (getQueryParameters().getPeriodTo() != null)
		{
			query1.append(" AND PER.period <= '" + getQueryParameters().getPeriodTo().dbformat() + "'");
			query2.append(" AND PER.period <= '" + getQueryParameters().getPeriodTo().dbformat() + "'");
			query3.append(" AND PER.period <= '" + getQueryParameters().getPeriodTo().dbformat() + "'");
			query4.append(" AND PER.period <= '" + getQueryParameters().getPeriodTo().dbformat() + "'");
			query5.append(" AND PER.period <= '" + getQueryParameters().getPeriodTo().dbformat() + "'");
			query6.append(" AND PER.period <= '" + getQueryParameters().getPeriodTo().dbformat() + "'");
		}			
		
		if (getQueryParameters().getLocation() != null)
		{
			query1.append(" AND SLEE.location = " + getQueryParameters().getLocation().getCod());
			query2.append(" AND SLEE.location = " + getQueryParameters().getLocation().getCod());
			query3.append(" AND SLEE.location = " + getQueryParameters().getLocation().getCod());
			query4.append(" AND SLEE.location = " + getQueryParameters().getLocation().getCod());
			query5.append(" AND SLEE.location = " + getQueryParameters().getLocation().getCod());
			query6.append(" AND SLEE.location = " + getQueryParameters().getLocation().getCod());
		}
		
		if (getQueryParameters().getCash() != null)
		{
			query1.append(" AND SLEE.cash_nominal = " + quoteLiteral(getQueryParameters().getCash()));
			query2.append(" AND SLEE.cash_nominal = " + quoteLiteral(getQueryParameters().getCash()));
			query3.append(" AND SLEE.cash_nominal = " + quoteLiteral(getQueryParameters().getCash()));
			query4.append(" AND SLEE.cash_nominal = " + quoteLiteral(getQueryParameters().getCash()));
			query5.append(" AND SLEE.cash_nominal = " + quoteLiteral(getQueryParameters().getCash()));
			query6.append(" AND SLEE.cash_nominal = " + quoteLiteral(getQueryParameters().getCash()));
		}
		
		System.out.println(query1.toString() + " UNION ALL " + query2.toString() + " UNION ALL " + query3.toString() + " UNION ALL " + query4.toString() + " UNION ALL " + query5.toString() + " UNION ALL " + query6.toString() + " ORDER BY 9, 5, 1 ");
				
		// Sorting is by VAT rate, then group, then customer, as in the credit note query.
		return query1.toString() + " UNION ALL " + query2.toString() + " UNION ALL " + query3.toString() + " UNION ALL " + query4.toString() + " UNION ALL " + query5.toString() + " UNION ALL " + query6.toString() + " ORDER BY 9, 5, 1 ";
		} 	
	
	/**
	 * Wraps a value in single quotes for use as an SQL string literal and doubles embedded quotes:
	 * a'b becomes 'a''b'. A null value would give the text 'null', but callers pass only non-null
	 * values.
	 */
	private static String quoteLiteral(Object value)
	{
		return "'" + String.valueOf(value).replaceAll("'", "''") + "'";
	}

	/**
	 * Runs the query for the current mode and parameters and replaces the table model with the
	 * result. It needs a valid mode and non-null parameters. A database error becomes a
	 * JDataRuntimeException and leaves the previous model and lastQueryParameters in place.
	 */
	public void run()
	{
		// Rows go into a new model, so a failure partway through leaves the existing model
		// untouched.
		DCSTableModel newTableModel = createBlankTableModel();
		String sql = buildSQL();
		
		logger.info(sql);
		
		// buildSQL() is called again here; with mode and parameters unchanged, it yields the same
		// text that was logged.
		ResultSet rs = Helper.executeQuery(buildSQL());
		
		try
		{
            while (rs.next())
            {    
                // The eleven slots match the model's columns, so the twelfth selected column,
                // line_number, is not copied. JDBC columns are 1-based, hence ndx + 1.
                Object rowData[] = new Object[11];				
                for (int ndx = 0; ndx < rowData.length; ndx++)
                {
                    rowData[ndx] = rs.getObject(ndx+1);
                }							

                newTableModel.addDataRow(rowData);			
            }
            // Assigned only after the whole result set has been read.
            tableModel = newTableModel;
		}
		catch (SQLException sqle)
		{
			throw new JDataRuntimeException("Error running Sales Transaction Analysis", sqle);
		}		
																		
		// The parameters just used are kept in lastQueryParameters, and the current field switches
		// to what getCopy() returns. Later edits through getQueryParameters() then go to that
		// object rather than to the record of this run, provided getCopy() returns a separate
		// instance.
		lastQueryParameters = getQueryParameters();
		setQueryParameters(getQueryParameters().getCopy());
	}

	/**
	 * Returns the live object held in the field, so changes to it affect the next run.
	 */
	public ProcessSalesTransactionAnalysis.QueryParameters getQueryParameters()
	{
		return queryParameters;
	}

	/**
	 * Replaces the filters for the next run and leaves lastQueryParameters as it is.
	 */
	public void setQueryParameters(ProcessSalesTransactionAnalysis.QueryParameters parameters)
	{
		queryParameters = parameters;
	}


	public Mode getMode()
	{
		return mode;
	}

	/**
	 * Takes effect at the next run(); until then, the table model keeps the rows of the earlier
	 * mode.
	 */
	public void setMode(Mode mode)
	{
		this.mode = mode;
	}
	
	/**
	 * Marker for the report mode, compared by identity. buildSQL never reads the name.
	 */
	static class Mode
	{
		private String modeName;

		/**
		 * Package-private, so Mode instances beyond CREDIT_NOTE and INVOICE can be made only
		 * within this package, and buildSQL rejects them.
		 */
		Mode(String modeName)
		{
			setModeName(modeName);
		}
		
		public String getModeName()
		{
			return modeName;
		}

		/**
		 * Private, so a Mode's name is fixed once it has been constructed.
		 */
		private void setModeName(String modeName)
		{
			this.modeName = modeName;
		}
	}
}
