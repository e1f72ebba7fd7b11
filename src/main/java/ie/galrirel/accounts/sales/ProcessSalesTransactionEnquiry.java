/*
 * Runs the sales ledger transaction enquiry. Criteria stored under the PROPERTY_ keys become SQL
 * over the sledger table and its joined customer, depot, transaction-type, operator, source and
 * invoice-header tables. prepareSQL builds the parameterised main query of 24 columns, or 27 when
 * a transaction type is chosen, and addDataRow splits each result row into four hidden shadow
 * values and the visible cells of the table model that getTM creates lazily. buildSQL, buildSQL1
 * and buildMS1 build similar queries as literal text or as a named mapped statement,
 * prepareSQLForQuery returns whole ledger rows, and buildSQL2 finds the entries sharing one
 * entry's latest allocation. getTM must run before addDataRow, getDocumentType, getSL or
 * handleMultiDocuments, because all of them read the shared thisTM; handleMultiDocuments prints or
 * previews invoice and credit-note documents for the selected rows.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperText;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.galrirel.common.report.Reportable;

import java.awt.print.PrinterJob;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Date;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Process Enquiry screen to do with Sales Transactions.
 */
public class ProcessSalesTransactionEnquiry extends AbstractEnquiryProcess 
{
    private static final Logger logger = Logger.getLogger(ProcessSalesTransactionEnquiry.class);
    
	/**
	 * Seventeen pixel widths, one per visible column in header order from Date through Period;
	 * getWidths hands out this same array.
	 */
	private int[] widths =
		{ 30, 70, 30, 80, 40, 70, 30, 30, 40, 40, 40, 70, 30, 40, 30, 40, 50 };
	/**
	 * Keys under which the screen stores its criteria; every query builder below tests each key
	 * with isValueSet and reads it with getObject, getString, getBigDecimal or valueToString, so a
	 * key only takes part in a query once a value is set under it.
	 */
	public static final String PROPERTY_CUSTOMER = "Customer";
	public static final String PROPERTY_DATE_FROM = "DateFrom";
	public static final String PROPERTY_DATE_TO = "DateTo";
	public static final String PROPERTY_PERIOD_FROM = "PeriodFrom";
	public static final String PROPERTY_PERIOD_TO = "PeriodTo";
	public static final String PROPERTY_TRANSACTION_TYPE = "TransactionType";
	public static final String PROPERTY_AMOUNT = "Amount";
	/**
	 * Holds comparison operator text that is placed verbatim between the column and the value, so
	 * an operator of ">=" with an Amount of 100 gives sl.amount >= 100 in the literal builders and
	 * a ">=" parameter in the prepared ones.
	 */
	public static final String PROPERTY_AMOUNT_OPERATOR = "Amount Operator";
	public static final String PROPERTY_VAT = "VAT";
	public static final String PROPERTY_VAT_OPERATOR = "VAT Operator";
	public static final String PROPERTY_LOCATION = "Location";
	public static final String PROPERTY_CONTRACT = "Contract";
	public static final String PROPERTY_REFERENCE = "Reference";
	public static final String PROPERTY_OS = "OS";
	public static final String PROPERTY_OS_OPERATOR = "OS Operator";
	public static final String PROPERTY_BATCH = "Batch";
	public static final String PROPERTY_SOURCE = "Source";
	public static final String PROPERTY_LODGEMENT = "Lodgement";
	public static final String PROPERTY_OPERATOR = "Operator";
	public static final String PROPERTY_INVOICE_TYPE = "InvoiceType";
	public static final String PROPERTY_CASH_ACCOUNT = "CashAccount";
	public static final String PROPERTY_NOTE_GROUP = "NoteGroup";
	public static final String PROPERTY_PRODUCT = "Product";
	public static final String PROPERTY_ACCOUNT_TYPE = "Account Type";
	public static final String PROPERTY_RECEIPT = "Receipt Reference";
	public static final String PROPERTY_SALES_REP = "Sales Rep";
	public static final String PROPERTY_ORDER_NUMBER = "Order Number"; 
    public static final String PROPERTY_SITE = "Site"; 
	
	/**
	 * Only the presence of a value under this key is tested; the value itself is never read, so
	 * any set value turns the bad-debt exclusion on.
	 */
	public static final String PROPERTY_EXCLUDE_BAD_DEBT = "ExcludeBadDebt";
	public static final String PROPERTY_CREDIT_CONTROLLER = "Credit Controller";
	public static final String PROPERTY_SENT = "Printed";

	public ProcessSalesTransactionEnquiry() 
	{
		super();
		// Sets the base class's prepared flag at construction, before any query is built for this
		// process.
		setPrepared(true);
	}
	/**
	 * Reads hidden column 1, which addDataRow fills with SL.typ from the result row; going through
	 * Number accepts whatever numeric type the driver returned, and the row must already exist in
	 * thisTM.
	 */
	public int getDocumentType(int row)
	{
		return ((Number) thisTM.getShadowValueAt(row, 1)).intValue();
	}
	/**
	 * Reads hidden column 2, which holds SL.ser; the direct cast needs the driver to hand that
	 * column back as an Integer, otherwise a ClassCastException is thrown. handleMultiDocuments
	 * uses it as the primary key for Sledger.findbyPK.
	 */
	public Integer getSL(int row)
	{
		return (Integer) thisTM.getShadowValueAt(row, 2);
	}

	/**
	 * Returns the field itself rather than a copy, so a caller that changes an entry changes the
	 * widths seen by every later call.
	 */
	@Override
	public int[] getWidths()
	{
		return widths;
	}
	
	/**
	 * Builds the main prepared query: it first chooses columns and joins, partly on the configured
	 * sales-rep source and on whether the transaction type is an invoice or credit note, then
	 * appends one parameter per set criterion, orders by transaction type description, logs the
	 * SQL and returns the JDBC statement.
	 */
	@Override
	protected java.sql.PreparedStatement prepareSQL()
	{
	    
        // Collects columns, tables, where text, parameters and ordering; nothing becomes SQL until
        // prepare() is called near the end, so the order of the add calls below is the order of
        // the clauses.
        DCSPreparedStatement stat = new DCSPreparedStatement();
	    
	    /*
	     * Attempt to handle extra fields from ihead
	     */
        String columns = "distinct D.cod, SL.typ, SL.ser, L.cod, SL.dat, SL.tim, D.descr, SL.cod, C.nam, T.description, L.descr, SL.contract, SL.ref, (SL.amount - SL.VAT) as goods, SL.VAT, SL.amount,  SL.os, S.description, SL.batch, O.username, SL.period, o2.username, o3.username,CNR.description";
        String tables = null;
		// The Reqd/Done pairs record whether ihead (IH) or inv_details (INVD) is needed and
		// whether it is already in the table list, so that neither table is joined twice.
		boolean joinIheadReqd = false;
		boolean joinIheadDone = false;
		boolean joinInvdReqd = false;
		boolean joinInvdDone = false;
		
		// Both credit-note tables are left outer joined, so a ledger entry with no credit-note
		// reason still appears, with a null in the last column.
		tables = " sledger SL LEFT OUTER JOIN sledger_cr_map slcrmp on ( slcrmp.sledger_ser = SL.ser )  LEFT OUTER JOIN crnote_reason CNR on ( slcrmp.cr_reason_id = CNR.id ) ";
		
		// With the customer-based sales rep setting, o2 is joined on cust_ext.sales_rep and the
		// ledger is not joined to ihead here; this is the only branch whose o2 does not depend on
		// the transaction type.
		if( SystemConfiguration.useSalesRepFromCustomer() )
		{
		    tables += " LEFT OUTER JOIN cust C ON (C.depot = SL.depot and C.cod = SL.cod) LEFT OUTER JOIN cust_ext CX ON (C.depot = CX.depot and C.cod = CX.cod) LEFT OUTER JOIN depot D ON ( D.cod = SL.depot) LEFT OUTER JOIN trans T ON (T.cod = SL.typ) LEFT OUTER JOIN operator O ON (O.cod = SL.operator) LEFT OUTER JOIN operator o2 ON (O2.cod = CX.sales_rep) LEFT OUTER JOIN operator o3 ON (O3.cod = CX.credit_controller) LEFT OUTER JOIN source S ON (S.cod = SL.source)  LEFT OUTER JOIN Depot L ON (L.cod = SL.location)";
		}
		else
		{
			// invoices and credit notes take the sales rep from the invoice header
			if (isValueSet(PROPERTY_TRANSACTION_TYPE)) {
				// The criterion must hold a Number; any other type fails the cast with a
				// ClassCastException before any SQL is built.
				int type = ((Number)getObject(PROPERTY_TRANSACTION_TYPE)).intValue();
				if (type == SalesType.INVOICE.transTypeNumber() || type==SalesType.CREDIT_NOTE.transTypeNumber())						
				{
				    // The inner join to ihead keeps only ledger rows with a matching invoice
				    // header. SL.ref is compared with IH.ref cast to text, and o2 (shown as Sales
				    // Rep) comes from IH.operator rather than the ledger operator.
				    tables += " LEFT OUTER JOIN cust C ON (C.depot = SL.depot and C.cod = SL.cod) LEFT OUTER JOIN cust_ext CX ON (C.depot = CX.depot and C.cod = CX.cod) LEFT OUTER JOIN depot D ON ( D.cod = SL.depot) LEFT OUTER JOIN trans T ON (T.cod = SL.typ) LEFT OUTER JOIN operator O ON (O.cod = SL.operator) join ihead IH on (SL.location = IH.location and SL.ref = cast(IH.ref as text) and SL.cod = IH.cust)  LEFT OUTER JOIN operator o2 ON (O2.cod = IH.operator) LEFT OUTER JOIN operator o3 ON (O3.cod = CX.credit_controller) LEFT OUTER JOIN source S ON (S.cod = SL.source)  LEFT OUTER JOIN Depot L ON (L.cod = SL.location)";
						// Both flags are set together so that the invoice block further down sees
						// ihead as already joined and does not add it again.
						joinIheadReqd = true;
						joinIheadDone = true;
				}	
				else {
				    // For other transaction types o2 is the same operator as O, so the Sales Rep
				    // column repeats the ledger operator's username.
				    tables += " LEFT OUTER JOIN cust C ON (C.depot = SL.depot and C.cod = SL.cod) LEFT OUTER JOIN cust_ext CX ON (C.depot = CX.depot and C.cod = CX.cod) LEFT OUTER JOIN depot D ON ( D.cod = SL.depot) LEFT OUTER JOIN trans T ON (T.cod = SL.typ) LEFT OUTER JOIN operator O ON (O.cod = SL.operator) LEFT OUTER JOIN operator o2 ON (O2.cod = SL.operator) LEFT OUTER JOIN operator o3 ON (O3.cod = CX.credit_controller) LEFT OUTER JOIN source S ON (S.cod = SL.source)  LEFT OUTER JOIN Depot L ON (L.cod = SL.location)";
				}
			}
			else {
			    // With no transaction type chosen the joins are the same as for a non-invoice
			    // type, and no ihead join is made at this point.
			    tables += " LEFT OUTER JOIN cust C ON (C.depot = SL.depot and C.cod = SL.cod) LEFT OUTER JOIN cust_ext CX ON (C.depot = CX.depot and C.cod = CX.cod) LEFT OUTER JOIN depot D ON ( D.cod = SL.depot) LEFT OUTER JOIN trans T ON (T.cod = SL.typ) LEFT OUTER JOIN operator O ON (O.cod = SL.operator) LEFT OUTER JOIN operator o2 ON (O2.cod = SL.operator) LEFT OUTER JOIN operator o3 ON (O3.cod = CX.credit_controller) LEFT OUTER JOIN source S ON (S.cod = SL.source)  LEFT OUTER JOIN Depot L ON (L.cod = SL.location)";
			}
		}
		
		// Every enquiry excludes ledger rows that lack a depot or customer code, whatever other
		// criteria are set.
		String wheres = " SL.depot is not null and SL.cod is not null ";
		
		// Additional invoice fields: order number, site and printed status
		if (isValueSet(PROPERTY_TRANSACTION_TYPE))
		{
		    int type = ((Number)getObject(PROPERTY_TRANSACTION_TYPE)).intValue();
			if (type == SalesType.INVOICE.transTypeNumber())						
			{
				// Three columns for Order No, Site and Sent are added only for invoices, which
				// makes 27 result columns instead of 24.
				columns += ",IH.order_no, si.description,IH.printed";
				joinIheadReqd = true;
				
				// check if table has aleady been added
				if (!joinIheadDone) {
                    tables += " join ihead IH on (SL.location = IH.location and SL.ref = cast(IH.ref as text) and SL.cod = IH.cust) ";
			        joinIheadDone = true;
                }				
				// A left outer join on customer, depot and the invoice header's site, so an
				// invoice with no matching site row is kept with a null site description.
				tables += " LEFT OUTER JOIN custsite si on (C.cod = si.cust and c.depot=si.depot and IH.site=si.site) ";

				// join the invoice lines to filter on product type
				if (getObject(PROPERTY_PRODUCT) != null) {
					// Joining invoice lines yields one row per line, and the distinct at the start
					// of the column list collapses those repeats back to one row per ledger entry.
					tables += " join iodetail ID on (IH.location = ID.location and IH.ref = ID.ref and IH.cust = ID.cust) ";
				}
				
				// inv_details is joined when either criterion object is non-null, and joinInvdDone
				// later makes the contract and order number filters also match on INVD.
				if ( (getObject(PROPERTY_ORDER_NUMBER) != null) || (getObject(PROPERTY_CONTRACT) != null) ) {
				    joinInvdDone = true;
				    tables += " LEFT OUTER join inv_details INVD on (IH.location = INVD.location and IH.ref = INVD.ref and IH.cust = INVD.cust) ";
				}
				
				// A left outer join keyed on both the ledger serial and the invoice header, so
				// invoices with no matching row are not dropped.
				tables += " LEFT OUTER JOIN ihead_chead_sled ICS on (ICS.sledger_ser = SL.ser AND ICS.ihead_id = IH.nsuk) ";

				// Restricts invoice results to ledger rows that carry a non-blank reference and
				// whose header document type is IN or CA.
				wheres += " and SL.ref is not null and SL.ref <> ' '  and IH.doc_type in ('IN','CA') ";
			}
			else
			{
				// Three blank literals keep any other chosen type at 27 columns, so addDataRow's
				// offset of seven from the end still lands on SL.period (27 - 7 = 20).
				columns += ",' ', ' ', ' '";
			}
		}

		// Final guard that IH is in the table list whenever a branch above marked it as required.
		if ( joinIheadReqd && !joinIheadDone ) {
            tables += " join ihead IH on (SL.location = IH.location and SL.ref = cast(IH.ref as text) and SL.cod = IH.cust) ";
		}

		// Columns, tables and base where text are handed over only once the joins are final,
		// because the invoice branch may still have extended all three.
		stat.addColumns( columns );
		
		stat.addTables(tables);
		
		stat.addWheres(wheres);

        // A customer is identified by code and depot together, so both are bound; the depot is
        // wrapped as a Short.
        if (isValueSet(PROPERTY_CUSTOMER))
        {
            Customer cust = (Customer)getObject(PROPERTY_CUSTOMER);
            stat.addParameter(new DCSParameter("SL.cod", cust.getCod() ));
            stat.addParameter(new DCSParameter("SL.depot", new Short( cust.getDepot() )));
            
        }
		
        // When both ends are set, two inclusive bounds are added; with only one end set, the other
        // side stays open. Period values are bound through getSQLDate.
        if (isValueSet(PROPERTY_PERIOD_FROM) && isValueSet(PROPERTY_PERIOD_TO))
        {
            stat.addParameter(new DCSParameter(" and ", "sl.period", ">=", ((Period)getObject(PROPERTY_PERIOD_FROM)).getSQLDate() ));
            stat.addParameter(new DCSParameter(" and ", "sl.period", "<=", ((Period)getObject(PROPERTY_PERIOD_TO)).getSQLDate() ));
        }
        else
        {
            if (isValueSet(PROPERTY_PERIOD_FROM))
            {
                stat.addParameter(new DCSParameter(" and ", "sl.period", ">=", ((Period)getObject(PROPERTY_PERIOD_FROM)).getSQLDate() ));
            }
            else
            {
                if (isValueSet(PROPERTY_PERIOD_TO))
                {
                    stat.addParameter(new DCSParameter(" and ", "sl.period", "<=", ((Period)getObject(PROPERTY_PERIOD_TO)).getSQLDate() ));
                }
            }
        }  

        // Date bounds follow the same pattern as the period: both ends inclusive, with either end
        // optional; the values are bound as stored.
        if (isValueSet(PROPERTY_DATE_FROM) && isValueSet(PROPERTY_DATE_TO))
        {
            stat.addParameter(new DCSParameter( " and " , "sl.dat", ">=", getObject(PROPERTY_DATE_FROM)));
            stat.addParameter(new DCSParameter( " and " , "sl.dat", "<=", getObject(PROPERTY_DATE_TO)));
        }
        else
        {
            if (isValueSet(PROPERTY_DATE_FROM))
            {
                stat.addParameter(new DCSParameter( " and " , "sl.dat", ">=", getObject(PROPERTY_DATE_FROM)));
            }
            else
            {
                if (isValueSet(PROPERTY_DATE_TO))
                {
                    stat.addParameter(new DCSParameter( " and " , "sl.dat", "<=", getObject(PROPERTY_DATE_TO)));
                }
            }
        }             

		// The same criterion that chose the joins above also filters the ledger type; for example,
		// the invoice type number matches only invoice ledger rows.
		if (isValueSet(PROPERTY_TRANSACTION_TYPE))
        {
            stat.addParameter(new DCSParameter("sl.typ", getObject(PROPERTY_TRANSACTION_TYPE) ));
        }

        if (isValueSet(PROPERTY_LOCATION))
        {
            stat.addParameter(new DCSParameter("sl.location", getObject(PROPERTY_LOCATION) ));
        }

        // Added only when both the value and its operator are set; a value without an operator is
        // silently ignored.
        if (isValueSet(PROPERTY_AMOUNT) && isValueSet(PROPERTY_AMOUNT_OPERATOR))
        {
            stat.addParameter(new DCSParameter(" and ", "sl.amount", getString(PROPERTY_AMOUNT_OPERATOR), getObject(PROPERTY_AMOUNT) ));
        }

        if (isValueSet(PROPERTY_VAT) && isValueSet(PROPERTY_VAT_OPERATOR))
        {
            stat.addParameter(new DCSParameter(" and ", "sl.vat", getString(PROPERTY_VAT_OPERATOR), getObject(PROPERTY_VAT) ));
        }

        if (isValueSet(PROPERTY_CONTRACT))
        {
            // With INVD joined, a contract matches either the ledger contract or the invoice
            // details contract; the " (" and ") " arguments pair up across the two parameters to
            // group the OR so it stays inside the surrounding AND chain.
            if ( joinInvdDone ) {
                stat.addParameter(new DCSParameter( " and ", "sl.contract", "=", getString( PROPERTY_CONTRACT ), " (" ));
                stat.addParameter(new DCSParameter( " or ", "INVD.contract", "=", getString( PROPERTY_CONTRACT ), ") " ));
            }
            else {
                // Without INVD, the contract is a plain equality on the ledger.
                stat.addParameter(new DCSParameter("sl.contract", getObject(PROPERTY_CONTRACT) ));
            }
        }

        if (isValueSet(PROPERTY_REFERENCE))
        {
            stat.addParameter(new DCSParameter("sl.ref", getObject(PROPERTY_REFERENCE) ));
        }
		
        if (isValueSet(PROPERTY_OS) && isValueSet(PROPERTY_OS_OPERATOR))
        {
            stat.addParameter(new DCSParameter(" and ", "sl.os", getString(PROPERTY_OS_OPERATOR), getObject(PROPERTY_OS) ));
        }

        if (isValueSet(PROPERTY_BATCH))
        {
            stat.addParameter(new DCSParameter("sl.batch", getObject(PROPERTY_BATCH ) ));
        }

        if (isValueSet(PROPERTY_SOURCE))
        {
            stat.addParameter(new DCSParameter("sl.source", getObject(PROPERTY_SOURCE) ));
        }
		
	    if (isValueSet(PROPERTY_LODGEMENT))
        {
            stat.addParameter(new DCSParameter("sl.lodgement", getObject(PROPERTY_LODGEMENT) ));
        }
		
         if (isValueSet(PROPERTY_OPERATOR))
        {
            stat.addParameter(new DCSParameter("sl.operator", getObject(PROPERTY_OPERATOR) ));
        }
		
         if (isValueSet(PROPERTY_INVOICE_TYPE))
        {
            stat.addParameter(new DCSParameter("sl.invtype", getObject(PROPERTY_INVOICE_TYPE) ));
        }

         if (isValueSet(PROPERTY_CASH_ACCOUNT))
        {
             stat.addParameter(new DCSParameter("sl.cash_nominal", getObject(PROPERTY_CASH_ACCOUNT) ));
        }

        // sledger_query is added to the table list and tied to the ledger by a where condition;
        // only rows with active = 1 match, so ledger entries without an active query row drop out.
        if (isValueSet(PROPERTY_NOTE_GROUP))
        {
            stat.addTables("sledger_query SLQ ");
            stat.addWheres(" and sl.ser = slq.sledger");
            stat.addParameter(new DCSParameter("slq.active", new Integer(1) ));
        }

        if (isValueSet(PROPERTY_EXCLUDE_BAD_DEBT))
        {
            // C is left outer joined, so for a ledger row with no customer row C.bad_debt is null,
            // and null != 'Y' is not true in SQL; such rows are excluded along with bad debts.
            stat.addWheres(" and C.bad_debt != 'Y' ");
        }

        if(isValueSet(PROPERTY_PRODUCT))
        {
            // Filters on the ID alias, which is in the table list only when the invoice branch
            // added iodetail.
            stat.addParameter(new DCSParameter("id.product_type", getObject(PROPERTY_PRODUCT) ));
        }

    	 if(isValueSet(PROPERTY_ACCOUNT_TYPE))
         {
             stat.addParameter(new DCSParameter("C.account_type", getString(PROPERTY_ACCOUNT_TYPE) ));
         }

         if(isValueSet(PROPERTY_RECEIPT))
         {
             // Filters on the invoice header key, so it needs IH in the table list, which happens
             // only in the invoice or credit-note branches above; the value must be an Integer.
             stat.addParameter(new DCSParameter("IH.nsuk", (Integer) getObject(PROPERTY_RECEIPT)));
         }

         if(isValueSet(PROPERTY_SALES_REP))
         {
             // The rep is matched on cust_ext under the customer-based setting and on the invoice
             // header otherwise, mirroring the join choice made for o2.
             if( SystemConfiguration.useSalesRepFromCustomer() )
             {
                 stat.addParameter(new DCSParameter("CX.sales_rep", Short.valueOf(((Operator)getObject(PROPERTY_SALES_REP)).getCod()) ));
             }
             else
             {
                 stat.addParameter(new DCSParameter("IH.sales_rep", Short.valueOf(((Operator)getObject(PROPERTY_SALES_REP)).getCod()) ));
             }
         }

         if(isValueSet(PROPERTY_CREDIT_CONTROLLER))
         {
             // Compared with cust_ext.credit_controller through the operator's code as a Short.
             stat.addParameter(new DCSParameter("CX.credit_controller", Short.valueOf(((Operator)getObject(PROPERTY_CREDIT_CONTROLLER)).getCod()) ));
         }         

    	 if(isValueSet(PROPERTY_ORDER_NUMBER))
         {
             // An empty order number is skipped even though a value is set; otherwise it is
             // matched as a substring, so "123" becomes the LIKE pattern %123%.
             if ( !getString(PROPERTY_ORDER_NUMBER).isEmpty() ) {

                 if ( joinInvdDone ) {
                     // As with the contract, the paired " (" and ") " group the header and details
                     // order-number conditions so the OR stays inside the AND chain.
                     stat.addParameter(new DCSParameter( " and ", "IH.order_no", "like", "%" + getObject( PROPERTY_ORDER_NUMBER ) + "%", " ("   ));
                     stat.addParameter(new DCSParameter( " or ",  "INVD.order_no", "like", "%" + getObject( PROPERTY_ORDER_NUMBER ) + "%", ") " ));
                 }
                 else {
                     stat.addParameter(new DCSParameter( " and ", "IH.order_no", "like", "%" + getObject( PROPERTY_ORDER_NUMBER ) + "%" ));
                 }
             }
         } 
    	 
    	 if(isValueSet(PROPERTY_SITE))
         {
             CustomerSite site = (CustomerSite) getObject(PROPERTY_SITE);
             // Filters on the invoice header's site number taken from the selected customer site.
             stat.addParameter(new DCSParameter("IH.site", Integer.valueOf( site.getSite())) );
         } 
    	 
		String orderBy = "T.description";
		
		stat.addOrderBys(orderBy);
		
		// prepare() assembles the final text, which is logged at info level before the JDBC
		// statement is fetched.
		String sql = stat.prepare();
		
		logger.info(sql);
		
		try 
        {
            return stat.getPreparedStatement();
        }
        catch (SQLException ex) 
        {
            // The SQLException is rethrown as WrappedException; since this method declares no
            // checked exceptions, that type must be unchecked and reaches the caller without a
            // throws clause.
            throw new WrappedException(ex);
        }

	}
	
	/**
	 * Builds the enquiry query as a plain SQL string.
	 */
	@Override
	protected String buildSQL()
	{
		// A 20-column list without the OS, Sales Rep, Controller and Credit Note Reason columns
		// that prepareSQL returns, so its rows do not follow the 24-column layout addDataRow
		// indexes into.
		String sql = "SELECT distinct D.cod, SL.typ, SL.ser, L.cod, SL.dat, SL.tim, D.descr, SL.cod, C.nam, T.description,  L.descr, SL.contract, SL.ref,  (SL.amount - SL.VAT) AS goods, SL.VAT, SL.amount, S.description, SL.batch, O.username, SL.period "
					 + " FROM sledger SL LEFT OUTER JOIN cust C ON (C.depot = SL.depot and C.cod = SL.cod) LEFT OUTER JOIN depot D ON ( D.cod = SL.depot) LEFT OUTER JOIN trans T ON (T.cod = SL.typ) LEFT OUTER JOIN operator O ON (O.cod = SL.operator) LEFT OUTER JOIN source S ON (S.cod = SL.source)  LEFT OUTER JOIN Depot L ON (L.cod = SL.location) ";
		
    	if(isValueSet(PROPERTY_PRODUCT))
		{
			// When a product is set, ihead and iodetail are appended as comma-separated tables,
			// and the joins between them are written into the where text below.
			sql += ", ihead IH, iodetail ID ";
		}  
		
		StringBuffer where = new StringBuffer();
		
		// where starts empty, so its first clause gets no leading AND; these two not-null tests
		// mean where is never empty when the WHERE is assembled at the end.
		Helper.sepAppend(where, " AND ", "SL.depot is not null");
		Helper.sepAppend(where, " AND ", "SL.cod is not null");

    	if(isValueSet(PROPERTY_PRODUCT))
		{
			// Joins invoice headers to lines and the ledger to headers through where conditions,
			// and limits the results to blank-free references with document type IN or CA.
			Helper.sepAppend(where, " AND ", "SL.ref is not null");
			Helper.sepAppend(where, " AND ", "SL.ref <> ' '");
			Helper.sepAppend(where, " AND ", "IH.doc_type in ('IN','CA')");
		
			Helper.sepAppend(where, " AND ", "IH.location = ID.location");
			Helper.sepAppend(where, " AND ", "IH.ref = ID.ref");
			Helper.sepAppend(where, " AND ", "IH.cust = ID.cust");
			
			Helper.sepAppend(where, " AND ", "SL.location = IH.location");
			Helper.sepAppend(where, " AND ", "SL.ref = IH.ref");
			Helper.sepAppend(where, " AND ", "SL.cod = IH.cust");
		}  

		// where2 starts with a space, so every clause added through and() gets an " AND " in front
		// of it and can follow the where text directly.
		StringBuffer where2 = new StringBuffer(" ");
		
		Period pFrom = null;
		Period pTo = null;
		if (isValueSet(PROPERTY_PERIOD_FROM))
		{
			// Periods are rebuilt from their string form so that dbformat can render them for the
			// literal SQL.
			pFrom = new Period(valueToString(PROPERTY_PERIOD_FROM));
		}
		if (isValueSet(PROPERTY_PERIOD_TO))
		{
			pTo = new Period(valueToString(PROPERTY_PERIOD_TO));
		} 
		
		if (isValueSet(PROPERTY_CUSTOMER))
		{
			Customer cust = (Customer)getObject(PROPERTY_CUSTOMER);
			// The customer code goes through HelperText.dbSafe before being quoted, while the
			// depot is numeric and written unquoted.
			String clause = "SL.cod = '" + HelperText.dbSafe(cust.getCod()) + "' AND SL.depot = " + cust.getDepot() + " ";
			and(where2, clause);
		}

		if (pFrom != null && pTo != null)
		{
			// BETWEEN is inclusive at both ends, the same as the pair of bounds in prepareSQL.
			String clause = "SL.period between '" + pFrom.dbformat() + "' AND '" + pTo.dbformat() + "' ";
			and(where2, clause);
		}
		else
		{
			if (pFrom != null)
			{
				String clause = "SL.period >= '" + pFrom.dbformat() + "' ";
				and(where2, clause);
			}
			else
			{
				if (pTo != null)
				{
					String clause = "SL.period <= '" + pTo.dbformat() + "' ";
					and(where2, clause);
				}
			}
		}  

		if (isValueSet(PROPERTY_DATE_FROM) && isValueSet(PROPERTY_DATE_TO))
		{
			// Dates are written from their string form inside quotes, so the database has to
			// accept that textual form as a date.
			String clause = "SL.dat BETWEEN '" + valueToString(PROPERTY_DATE_FROM) + "' AND '" + valueToString(PROPERTY_DATE_TO) + "'";
			and(where2, clause);
		}
		else
		{
			if (isValueSet(PROPERTY_DATE_FROM))
			{
				String clause = "SL.dat >= '" + valueToString(PROPERTY_DATE_FROM) + "'";
				and(where2, clause);
			}
			else
			{
				if (isValueSet(PROPERTY_DATE_TO))
				{
					String clause = "SL.dat <= '" + valueToString(PROPERTY_DATE_TO) + "'";
					and(where2, clause);
				}
			}
		}             

		if (isValueSet(PROPERTY_TRANSACTION_TYPE))
		{
			// Numeric criteria such as type, location, batch, lodgement and operator are written
			// unquoted from their string form.
			String clause = "SL.typ = " + valueToString(PROPERTY_TRANSACTION_TYPE) + " ";
			and(where2, clause);
		}

		if (isValueSet(PROPERTY_LOCATION))
		{
			String clause = "SL.location = " + valueToString(PROPERTY_LOCATION) + " ";
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_AMOUNT) && isValueSet(PROPERTY_AMOUNT_OPERATOR))
		{
			// The operator text is inserted as is; an operator of "<" with an Amount of 50.00
			// produces SL.amount < 50.00.
			String clause = "SL.amount " + getString(PROPERTY_AMOUNT_OPERATOR) + " " + getBigDecimal(PROPERTY_AMOUNT);
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_VAT) && isValueSet(PROPERTY_VAT_OPERATOR))
		{
			String clause = "SL.VAT " + getString(PROPERTY_VAT_OPERATOR) + " " + getBigDecimal(PROPERTY_VAT);
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_CONTRACT))
		{
			// Text criteria are passed through dbSafe and enclosed in single quotes.
			String clause = "SL.contract = '" + HelperText.dbSafe(valueToString(PROPERTY_CONTRACT)) + "' ";
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_REFERENCE))
		{
			String clause = "SL.ref = '" + HelperText.dbSafe(valueToString(PROPERTY_REFERENCE)) + "' ";
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_OS) && isValueSet(PROPERTY_OS_OPERATOR))
		{
			String clause = "SL.os " + getString(PROPERTY_OS_OPERATOR) + " " + getBigDecimal(PROPERTY_OS);
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_BATCH))
		{
			String clause = "SL.batch = " + valueToString(PROPERTY_BATCH) + " ";
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_SOURCE))
		{
			String clause = "SL.source = '" + HelperText.dbSafe(valueToString(PROPERTY_SOURCE)) + "' ";
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_LODGEMENT))
		{
			String clause = "SL.lodgement = " + valueToString(PROPERTY_LODGEMENT) + " ";
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_OPERATOR))
		{
			String clause = "SL.operator = " + valueToString(PROPERTY_OPERATOR) + " ";
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_INVOICE_TYPE))
		{
			String clause = "SL.invtype = '" + HelperText.dbSafe(valueToString(PROPERTY_INVOICE_TYPE)) + "' ";
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_CASH_ACCOUNT))
		{
			String clause = "SL.cash_nominal = '" + HelperText.dbSafe(valueToString(PROPERTY_CASH_ACCOUNT)) + "' ";
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_NOTE_GROUP))
		{
			// The note-group table is added as a comma join, with its link and active test put
			// into where rather than where2.
			sql += ", sledger_query SLQ ";
			Helper.sepAppend(where, " AND ", "SL.ser = SLQ.sledger");
			Helper.sepAppend(where, " AND ", "SLQ.active = 1");
		}
		
		if (isValueSet(PROPERTY_EXCLUDE_BAD_DEBT))
		{
			String clause = "C.bad_debt != 'Y' ";
			and(where2, clause);
		}
    	
    	if(isValueSet(PROPERTY_ACCOUNT_TYPE))
		{
			String clause = "C.account_type = '" + HelperText.dbSafe(valueToString(PROPERTY_ACCOUNT_TYPE)) + "'";
			and(where2, clause);
		}  
    	
    	if(isValueSet(PROPERTY_RECEIPT))
		{
			// Like the prepared version, this refers to IH, which is in the FROM list only when a
			// product is also set.
			String clause = "IH.nsuk = " +  (Integer) getObject(PROPERTY_RECEIPT);
			and(where2, clause);
		}  
		
		String orderBy = "ORDER BY T.description";
		
		// WHERE and ORDER BY are added only inside this test; because where always holds the
		// not-null tests, the full clause is always appended.
		if (where.toString().trim().length() > 0)
		{
			sql = sql + " WHERE " + where + " " + where2 + " " + orderBy ;
		}
		
		return sql;
	}
	
	/**
	 * Prepared statement returning the full sales ledger rows matching the enquiry.
	 */
	protected java.sql.PreparedStatement prepareSQLForQuery()
	{
	    
        DCSPreparedStatement stat = new DCSPreparedStatement();
	    
		String columnsUnused = "distinct D.cod, SL.typ, SL.ser, L.cod, SL.dat, SL.tim, D.descr, SL.cod, C.nam, T.description, L.descr, SL.contract, SL.ref, (SL.amount - SL.VAT) as goods, SL.VAT, SL.amount, S.description, SL.batch, O.username, SL.period, o2.username";
		
		// Returns every ledger column plus the note group, its active flag and the location
		// description, instead of the display columns used by prepareSQL.
		String columns = "distinct SL.* , SL.description as descType, SLQ.note_group AS note_group, SLQ.active AS active, L.descr AS depotDesc ";
        String tables = null;
		
		// sledger_query is left outer joined in both configurations, so entries without a query
		// row are kept; cust_ext (CX) is joined only under the customer-based sales rep setting.
		if( SystemConfiguration.useSalesRepFromCustomer() )
		{
		    tables = " sledger SL LEFT OUTER JOIN cust C ON (C.depot = SL.depot and C.cod = SL.cod) LEFT OUTER JOIN cust_ext CX ON (C.depot = CX.depot and C.cod = CX.cod) LEFT OUTER JOIN depot D ON ( D.cod = SL.depot) LEFT OUTER JOIN trans T ON (T.cod = SL.typ) LEFT OUTER JOIN operator O ON (O.cod = SL.operator) LEFT OUTER JOIN operator o2 ON (O2.cod = CX.sales_rep) LEFT OUTER JOIN source S ON (S.cod = SL.source)  LEFT OUTER JOIN Depot L ON (L.cod = SL.location) left outer join sledger_query SLQ on ( SL.ser = SLQ.sledger ) ";
		}
		else
		{
		    tables = " sledger SL LEFT OUTER JOIN cust C ON (C.depot = SL.depot and C.cod = SL.cod) LEFT OUTER JOIN depot D ON ( D.cod = SL.depot) LEFT OUTER JOIN trans T ON (T.cod = SL.typ) LEFT OUTER JOIN operator O ON (O.cod = SL.operator) LEFT OUTER JOIN operator o2 ON (O2.cod = SL.operator) LEFT OUTER JOIN source S ON (S.cod = SL.source)  LEFT OUTER JOIN Depot L ON (L.cod = SL.location) left outer join sledger_query SLQ on ( SL.ser = SLQ.sledger ) ";
		}

		// The same not-null base filter as the display query.
		String wheres = " SL.depot is not null and SL.cod is not null ";
		
		// Additional invoice fields: order number, site and printed status
		if (isValueSet(PROPERTY_TRANSACTION_TYPE))
		{
		    int type = ((Number)getObject(PROPERTY_TRANSACTION_TYPE)).intValue();
			if (type == SalesType.INVOICE.transTypeNumber())						
			{
				columns += ",IH.order_no, si.description, IH.printed";
			    // For invoices, ihead is inner joined here directly, without the joinIhead flags
			    // used in prepareSQL, and custsite is left outer joined on the header's site.
			    tables += " join ihead IH on (SL.location = IH.location and SL.ref = cast(IH.ref as text) and SL.cod = IH.cust) ";
				tables += " LEFT OUTER JOIN custsite si on (C.cod = si.cust and c.depot=si.depot and ih.site=si.site) ";
				
				// join the invoice lines to filter on product type
				if (getObject(PROPERTY_PRODUCT) != null) {
					tables += " join iodetail ID on (IH.location = ID.location and IH.ref = ID.ref and IH.cust = ID.cust) ";
				}				
				wheres += " and SL.ref is not null and SL.ref <> ' '  and IH.doc_type in ('IN','CA') ";
			}
			else
			{
				// Two blank literals take the place of the invoice-only columns for other
				// transaction types.
				columns += ",' ', ' '";
			}
		}
		
		stat.addColumns( columns );
		
		stat.addTables(tables);
		
		stat.addWheres(wheres);

		if (isValueSet(PROPERTY_CUSTOMER))
		{
			Customer cust = (Customer)getObject(PROPERTY_CUSTOMER);
			stat.addParameter(new DCSParameter("SL.cod", cust.getCod() ));
			stat.addParameter(new DCSParameter("SL.depot", new Short( cust.getDepot() )));
		}

        if (isValueSet(PROPERTY_PERIOD_FROM) && isValueSet(PROPERTY_PERIOD_TO))
        {
            stat.addParameter(new DCSParameter(" and ", "sl.period", ">=", ((Period)getObject(PROPERTY_PERIOD_FROM)).getSQLDate() ));
            stat.addParameter(new DCSParameter(" and ", "sl.period", "<=", ((Period)getObject(PROPERTY_PERIOD_TO)).getSQLDate() ));
        }
        else
        {
            if (isValueSet(PROPERTY_PERIOD_FROM))
            {
                stat.addParameter(new DCSParameter(" and ", "sl.period", ">=", ((Period)getObject(PROPERTY_PERIOD_FROM)).getSQLDate() ));
            }
            else
            {
                if (isValueSet(PROPERTY_PERIOD_TO))
                {
                    stat.addParameter(new DCSParameter(" and ", "sl.period", "<=", ((Period)getObject(PROPERTY_PERIOD_TO)).getSQLDate() ));
                }
            }
        }  
		
        if (isValueSet(PROPERTY_DATE_FROM) && isValueSet(PROPERTY_DATE_TO))
        {
            stat.addParameter(new DCSParameter( " and " , "sl.dat", ">=", getObject(PROPERTY_DATE_FROM)));
            stat.addParameter(new DCSParameter( " and " , "sl.dat", "<=", getObject(PROPERTY_DATE_TO)));
        }
        else
        {
            if (isValueSet(PROPERTY_DATE_FROM))
            {
                stat.addParameter(new DCSParameter( " and " , "sl.dat", ">=", getObject(PROPERTY_DATE_FROM)));
            }
            else
            {
                if (isValueSet(PROPERTY_DATE_TO))
                {
                    stat.addParameter(new DCSParameter( " and " , "sl.dat", "<=", getObject(PROPERTY_DATE_TO)));
                }
            }
        }             

		if (isValueSet(PROPERTY_TRANSACTION_TYPE))
        {
            stat.addParameter(new DCSParameter("sl.typ", getObject(PROPERTY_TRANSACTION_TYPE) ));
        }

        if (isValueSet(PROPERTY_LOCATION))
        {
            stat.addParameter(new DCSParameter("sl.location", getObject(PROPERTY_LOCATION) ));
        }

        if (isValueSet(PROPERTY_AMOUNT) && isValueSet(PROPERTY_AMOUNT_OPERATOR))
        {
            stat.addParameter(new DCSParameter(" and ", "sl.amount", getString(PROPERTY_AMOUNT_OPERATOR), getObject(PROPERTY_AMOUNT) ));
        }

        if (isValueSet(PROPERTY_VAT) && isValueSet(PROPERTY_VAT_OPERATOR))
        {
            stat.addParameter(new DCSParameter(" and ", "sl.vat", getString(PROPERTY_VAT_OPERATOR), getObject(PROPERTY_VAT) ));
        }

        if (isValueSet(PROPERTY_CONTRACT))
        {
            // Contract is matched on the ledger only; inv_details is not joined in this query.
            stat.addParameter(new DCSParameter("sl.contract", getObject(PROPERTY_CONTRACT) ));
        }

        if (isValueSet(PROPERTY_REFERENCE))
        {
            stat.addParameter(new DCSParameter("sl.ref", getObject(PROPERTY_REFERENCE) ));
        }

        if (isValueSet(PROPERTY_OS) && isValueSet(PROPERTY_OS_OPERATOR))
        {
            stat.addParameter(new DCSParameter(" and ", "sl.os", getString(PROPERTY_OS_OPERATOR), getObject(PROPERTY_OS) ));
        }

        if (isValueSet(PROPERTY_BATCH))
        {
            stat.addParameter(new DCSParameter("sl.batch", getObject(PROPERTY_BATCH ) ));
        }

        if (isValueSet(PROPERTY_SOURCE))
        {
            stat.addParameter(new DCSParameter("sl.source", getObject(PROPERTY_SOURCE) ));
        }

	    if (isValueSet(PROPERTY_LODGEMENT))
        {
            stat.addParameter(new DCSParameter("sl.lodgement", getObject(PROPERTY_LODGEMENT) ));
        }

         if (isValueSet(PROPERTY_OPERATOR))
        {
            stat.addParameter(new DCSParameter("sl.operator", getObject(PROPERTY_OPERATOR) ));
        }

         if (isValueSet(PROPERTY_INVOICE_TYPE))
        {
            stat.addParameter(new DCSParameter("sl.invtype", getObject(PROPERTY_INVOICE_TYPE) ));
        }

         if (isValueSet(PROPERTY_CASH_ACCOUNT))
        {
             stat.addParameter(new DCSParameter("sl.cash_nominal", getObject(PROPERTY_CASH_ACCOUNT) ));
        }

        if (isValueSet(PROPERTY_NOTE_GROUP))
        {
            // Because SLQ is already left outer joined on the same condition, this extra condition
            // plus active = 1 keeps only entries that have an active query row.
            stat.addWheres(" and sl.ser = slq.sledger");
            stat.addParameter(new DCSParameter("slq.active", new Integer(1) ));
        }

		if (isValueSet(PROPERTY_EXCLUDE_BAD_DEBT))
        {
            stat.addWheres(" and C.bad_debt != 'Y' ");
        }
		
        if(isValueSet(PROPERTY_PRODUCT))
        {
            stat.addParameter(new DCSParameter("id.product_type", getObject(PROPERTY_PRODUCT) ));
        }

    	 if(isValueSet(PROPERTY_ACCOUNT_TYPE))
         {
             stat.addParameter(new DCSParameter("C.account_type", getString(PROPERTY_ACCOUNT_TYPE) ));
         }

         if(isValueSet(PROPERTY_RECEIPT))
         {
             stat.addParameter(new DCSParameter("IH.nsuk", (Integer) getObject(PROPERTY_RECEIPT)));
         }

         if(isValueSet(PROPERTY_SALES_REP))
         {
             if( SystemConfiguration.useSalesRepFromCustomer() )
             {
                 stat.addParameter(new DCSParameter("CX.sales_rep", Short.valueOf(((Operator)getObject(PROPERTY_SALES_REP)).getCod()) ));
             }
             else
             {
                 stat.addParameter(new DCSParameter("IH.sales_rep", Short.valueOf(((Operator)getObject(PROPERTY_SALES_REP)).getCod()) ));
             }
         }
		
         if(isValueSet(PROPERTY_CREDIT_CONTROLLER))
         {
             stat.addParameter(new DCSParameter("CX.credit_controller", Short.valueOf(((Operator)getObject(PROPERTY_CREDIT_CONTROLLER)).getCod()) ));
         }         

    	 if(isValueSet(PROPERTY_ORDER_NUMBER))
         {
    		 	if ( !getString(PROPERTY_ORDER_NUMBER).isEmpty() ) {
    		 		// Here the order number must match exactly, unlike the LIKE substring match in
    		 		// prepareSQL.
    		 		stat.addParameter(new DCSParameter("IH.order_no", getString(PROPERTY_ORDER_NUMBER) ));
    		 	}
         }   	 
    	 
    	 if(isValueSet(PROPERTY_SITE))
         {
             CustomerSite site = (CustomerSite) getObject(PROPERTY_SITE);
             stat.addParameter(new DCSParameter("IH.site", Integer.valueOf( site.getSite())) );
         } 
    	 
		// Ledger rows come back in date order, with the serial breaking ties within a day.
		String orderBy = "SL.dat,SL.ser";
		
		stat.addOrderBys(orderBy);
		
		String sql = stat.prepare();
		
		logger.info(sql);
		
		try 
        {
            return stat.getPreparedStatement();
        }
        catch (SQLException ex) 
        {
            throw new WrappedException(ex);
        }

	}

	/**
	 * Builds the full-row query as text with named placeholders for the customer only, registers
	 * it as a mapped statement under a fixed name, and binds the customer values when one is set.
	 */
	public MappedStatement buildMS1()
	{
		// Defaults kept when no customer is set; they are bound only inside the customer test at
		// the end, so they never reach the statement.
		String custCod = new String();
		int depot = 0;
		String sqlStmt = "SELECT distinct SL.*, SL.description as descType, SLQ.note_group AS note_group, SLQ.active AS active, L.descr AS depotDesc " +
					 "FROM sledger SL left outer join cust C on ( SL.depot = C.depot and SL.cod = C.cod ) " +
					 "left outer join depot D on ( SL.depot = D.cod ) " +
					 "left outer join trans T on ( SL.typ = T.cod ) " +
					 "left outer join operator O on ( SL.operator = O.cod ) " +
					 "left outer join source S on ( SL.source = S.cod ) " +
					 "left outer join Depot L on ( SL.location = L.cod ) " +
					 "left outer join sledger_query SLQ on ( SL.ser = SLQ.sledger ) ";
		StringBuffer where = new StringBuffer();
		
		Helper.sepAppend(where, " AND ", "SL.depot is not null");
		Helper.sepAppend(where, " AND ", "SL.cod is not null");

		StringBuffer where2 = new StringBuffer(" ");

		if (isValueSet(PROPERTY_CUSTOMER))
		{
			Customer cust = (Customer)getObject(PROPERTY_CUSTOMER);
			// The :cod and :depot names must match the names used in setString and setInt below.
			String clause = "SL.cod = :cod AND SL.depot = :depot ";
					// The depot is widened through a Short to the int that setInt takes.
					depot = new Short(cust.getDepot()).intValue();
					custCod = cust.getCod();
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_PERIOD_FROM) && isValueSet(PROPERTY_PERIOD_TO))
		{
			// Unlike the customer, period and every other criterion are embedded as literals in
			// the text.
			String clause = "SL.period between '" + ((Period)getObject(PROPERTY_PERIOD_FROM)).dbformat() + "' AND '" + ((Period)getObject(PROPERTY_PERIOD_TO)).dbformat() + "'";
			and(where2, clause);
		}
		else
		{
			if (isValueSet(PROPERTY_PERIOD_FROM))
			{
				String clause = "SL.period >= '" + ((Period)getObject(PROPERTY_PERIOD_FROM)).dbformat() + "' ";
				and(where2, clause);
			}
			else
			{
				if (isValueSet(PROPERTY_PERIOD_TO))
				{
					String clause = "SL.period <= '" + ((Period)getObject(PROPERTY_PERIOD_TO)).dbformat() + "' ";
					and(where2, clause);
				}
			}
		}  

		if (isValueSet(PROPERTY_DATE_FROM) && isValueSet(PROPERTY_DATE_TO))
		{
			String clause = "SL.dat BETWEEN '" + valueToString(PROPERTY_DATE_FROM) + "' AND '" + valueToString(PROPERTY_DATE_TO) + "'";
			and(where2, clause);
		}
		else
		{
			if (isValueSet(PROPERTY_DATE_FROM))
			{
				String clause = "SL.dat >= '" + valueToString(PROPERTY_DATE_FROM) + "'";
				and(where2, clause);
			}
			else
			{
				if (isValueSet(PROPERTY_DATE_TO))
				{
					String clause = "SL.dat <= '" + valueToString(PROPERTY_DATE_TO) + "'";
					and(where2, clause);
				}
			}
		}  
		
		if (isValueSet(PROPERTY_TRANSACTION_TYPE))
		{
			String clause = "SL.typ = " + valueToString(PROPERTY_TRANSACTION_TYPE) + " ";
			and(where2, clause);
		}

		if (isValueSet(PROPERTY_LOCATION))
		{
			String clause = "SL.location = " + valueToString(PROPERTY_LOCATION) + " ";
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_AMOUNT) && isValueSet(PROPERTY_AMOUNT_OPERATOR))
		{
			String clause = "SL.amount " + getString(PROPERTY_AMOUNT_OPERATOR) + " " + getBigDecimal(PROPERTY_AMOUNT);
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_VAT) && isValueSet(PROPERTY_VAT_OPERATOR))
		{
			String clause = "SL.VAT " + getString(PROPERTY_VAT_OPERATOR) + " " + getBigDecimal(PROPERTY_VAT);
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_CONTRACT))
		{
			String clause = "SL.contract = '" + HelperText.dbSafe(valueToString(PROPERTY_CONTRACT)) + "' ";
			and(where2, clause);
		}
		if (isValueSet(PROPERTY_REFERENCE))
		{
			String clause = "SL.ref = '" + HelperText.dbSafe(valueToString(PROPERTY_REFERENCE)) + "' ";
			and(where2, clause);
		}
		if (isValueSet(PROPERTY_OS) && isValueSet(PROPERTY_OS_OPERATOR))
		{
			String clause = "SL.os " + getString(PROPERTY_OS_OPERATOR) + " " + getBigDecimal(PROPERTY_OS);
			and(where2, clause);
		}
		if (isValueSet(PROPERTY_BATCH))
		{
			String clause = "SL.batch = " + valueToString(PROPERTY_BATCH) + " ";
			and(where2, clause);
		}
		if (isValueSet(PROPERTY_SOURCE))
		{
			String clause = "SL.source = '" + HelperText.dbSafe(valueToString(PROPERTY_SOURCE)) + "' ";
			and(where2, clause);
		}
		if (isValueSet(PROPERTY_LODGEMENT))
		{
			String clause = "SL.lodgement = " + valueToString(PROPERTY_LODGEMENT) + " ";
			and(where2, clause);
		}
		if (isValueSet(PROPERTY_OPERATOR))
		{
			String clause = "SL.operator = " + valueToString(PROPERTY_OPERATOR) + " ";
			and(where2, clause);
		}
		if (isValueSet(PROPERTY_INVOICE_TYPE))
		{
			String clause = "SL.invtype = '" + HelperText.dbSafe(valueToString(PROPERTY_INVOICE_TYPE)) + "' ";
			and(where2, clause);
		}
		if (isValueSet(PROPERTY_CASH_ACCOUNT))
		{
			String clause = "SL.cash_nominal = '" + HelperText.dbSafe(valueToString(PROPERTY_CASH_ACCOUNT)) + "' ";
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_NOTE_GROUP))
		{
			// SLQ is left outer joined in the FROM clause, so requiring active = 1 drops ledger
			// rows that have no active query row.
			Helper.sepAppend(where, " AND ", "SLQ.active = 1");
		}
		
		if (isValueSet(PROPERTY_EXCLUDE_BAD_DEBT))
		{
			String clause = "C.bad_debt != 'Y' ";
			and(where2, clause);
		}
		
		// Orders by date, then time, then serial, so entries on the same day keep a stable order.
		String orderBy = "ORDER BY SL.dat,SL.tim,SL.ser";
		
		if (where.toString().trim().length() > 0)
		{
			sqlStmt = sqlStmt + " WHERE " + where + " " + where2 + " " + orderBy ;
		}
		// The assembled SQL is written to standard output with the class name as a prefix.
		System.out.println("[ProcessSalesTransactionEnquiry] " +sqlStmt);
		// The text is registered under a fixed key and then fetched back by that same key before
		// the customer parameters are bound.
		MappedStatement.registerMS("sales.BUILDMS1",sqlStmt);
		MappedStatement ms = MappedStatement.getRegisteredMS("sales.BUILDMS1");
		
		if (isValueSet(PROPERTY_CUSTOMER))
		{
			ms.setString("cod", custCod);
			ms.setInt("depot", depot);
		}
		
		return ms;
	}
	
	/**
	 * Same full-row query as buildMS1, but with the customer code and depot embedded as literals,
	 * the code passed through dbSafe.
	 */
	protected String buildSQL1()
	{
		String sql = "SELECT distinct SL.*, SL.description as descType, SLQ.note_group AS note_group, SLQ.active AS active, L.descr AS depotDesc " +
					 "FROM sledger SL left outer join cust C on ( SL.depot = C.depot and SL.cod = C.cod ) " +
					 "left outer join depot D on ( SL.depot = D.cod ) " +
					 "left outer join trans T on ( SL.typ = T.cod ) " +
					 "left outer join operator O on ( SL.operator = O.cod ) " +
					 "left outer join source S on ( SL.source = S.cod ) " +
					 "left outer join Depot L on ( SL.location = L.cod ) " +
					 "left outer join sledger_query SLQ on ( SL.ser = SLQ.sledger ) ";
		StringBuffer where = new StringBuffer();
		
		Helper.sepAppend(where, " AND ", "SL.depot is not null");
		Helper.sepAppend(where, " AND ", "SL.cod is not null");

		StringBuffer where2 = new StringBuffer(" ");

		if (isValueSet(PROPERTY_CUSTOMER))
		{
			Customer cust = (Customer)getObject(PROPERTY_CUSTOMER);
			String clause = "SL.cod = '" + HelperText.dbSafe(cust.getCod()) + "' AND SL.depot = " + cust.getDepot() + " ";
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_PERIOD_FROM) && isValueSet(PROPERTY_PERIOD_TO))
		{
			// Periods are quoted from valueToString directly, while buildSQL and buildMS1 go
			// through Period.dbformat.
			String clause = "SL.period between '" + valueToString(PROPERTY_PERIOD_FROM) + "' AND '" + valueToString(PROPERTY_PERIOD_TO) + "'";
			and(where2, clause);
		}
		else
		{
			if (isValueSet(PROPERTY_PERIOD_FROM))
			{
				String clause = "SL.period >= '" + valueToString(PROPERTY_PERIOD_FROM) + "' ";
				and(where2, clause);
			}
			else
			{
				if (isValueSet(PROPERTY_PERIOD_TO))
				{
					String clause = "SL.period <= '" + valueToString(PROPERTY_PERIOD_TO) + "' ";
					and(where2, clause);
				}
			}
		}  

		if (isValueSet(PROPERTY_DATE_FROM) && isValueSet(PROPERTY_DATE_TO))
		{
			String clause = "SL.dat BETWEEN '" + valueToString(PROPERTY_DATE_FROM) + "' AND '" + valueToString(PROPERTY_DATE_TO) + "'";
			and(where2, clause);
		}
		else
		{
			if (isValueSet(PROPERTY_DATE_FROM))
			{
				String clause = "SL.dat >= '" + valueToString(PROPERTY_DATE_FROM) + "'";
				and(where2, clause);
			}
			else
			{
				if (isValueSet(PROPERTY_DATE_TO))
				{
					String clause = "SL.dat <= '" + valueToString(PROPERTY_DATE_TO) + "'";
					and(where2, clause);
				}
			}
		}  
		
		if (isValueSet(PROPERTY_TRANSACTION_TYPE))
		{
			String clause = "SL.typ = " + valueToString(PROPERTY_TRANSACTION_TYPE) + " ";
			and(where2, clause);
		}

		if (isValueSet(PROPERTY_LOCATION))
		{
			String clause = "SL.location = " + valueToString(PROPERTY_LOCATION) + " ";
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_AMOUNT) && isValueSet(PROPERTY_AMOUNT_OPERATOR))
		{
			String clause = "SL.amount " + getString(PROPERTY_AMOUNT_OPERATOR) + " " + getBigDecimal(PROPERTY_AMOUNT);
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_VAT) && isValueSet(PROPERTY_VAT_OPERATOR))
		{
			String clause = "SL.VAT " + getString(PROPERTY_VAT_OPERATOR) + " " + getBigDecimal(PROPERTY_VAT);
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_CONTRACT))
		{
			String clause = "SL.contract = '" + HelperText.dbSafe(valueToString(PROPERTY_CONTRACT)) + "' ";
			and(where2, clause);
		}
		if (isValueSet(PROPERTY_REFERENCE))
		{
			String clause = "SL.ref = '" + HelperText.dbSafe(valueToString(PROPERTY_REFERENCE)) + "' ";
			and(where2, clause);
		}
		if (isValueSet(PROPERTY_OS) && isValueSet(PROPERTY_OS_OPERATOR))
		{
			String clause = "SL.os " + getString(PROPERTY_OS_OPERATOR) + " " + getBigDecimal(PROPERTY_OS);
			and(where2, clause);
		}
		if (isValueSet(PROPERTY_BATCH))
		{
			String clause = "SL.batch = " + valueToString(PROPERTY_BATCH) + " ";
			and(where2, clause);
		}
		if (isValueSet(PROPERTY_SOURCE))
		{
			String clause = "SL.source = '" + HelperText.dbSafe(valueToString(PROPERTY_SOURCE)) + "' ";
			and(where2, clause);
		}
		if (isValueSet(PROPERTY_LODGEMENT))
		{
			String clause = "SL.lodgement = " + valueToString(PROPERTY_LODGEMENT) + " ";
			and(where2, clause);
		}
		if (isValueSet(PROPERTY_OPERATOR))
		{
			String clause = "SL.operator = " + valueToString(PROPERTY_OPERATOR) + " ";
			and(where2, clause);
		}
		if (isValueSet(PROPERTY_INVOICE_TYPE))
		{
			String clause = "SL.invtype = '" + HelperText.dbSafe(valueToString(PROPERTY_INVOICE_TYPE)) + "' ";
			and(where2, clause);
		}
		if (isValueSet(PROPERTY_CASH_ACCOUNT))
		{
			String clause = "SL.cash_nominal = '" + HelperText.dbSafe(valueToString(PROPERTY_CASH_ACCOUNT)) + "' ";
			and(where2, clause);
		}
		
		if (isValueSet(PROPERTY_NOTE_GROUP))
		{
			Helper.sepAppend(where, " AND ", "SLQ.active = 1");
		}
		
		if (isValueSet(PROPERTY_EXCLUDE_BAD_DEBT))
		{
			String clause = "C.bad_debt != 'Y' ";
			and(where2, clause);
		}
		
		String orderBy = "ORDER BY SL.dat, SL.tim, SL.ser";
		
		if (where.toString().trim().length() > 0)
		{
			sql = sql + " WHERE " + where + " " + where2 + " " + orderBy ;
		}
		return sql;
	}

	
	/**
	 * Builds a union of the ledger entries sharing the latest allocation with the given serial.
	 */
	protected String buildSQL2(int serial)
	{
			
		// PostgreSQL uses ANSI outer joins, the others the legacy outer syntax
		if ( DBConnection.getDBType()==DBConnection.DBTYPE_POSTGRES )
		{
			// Every result column comes from the ledger, the note query or the depot table;
			// depotDesc here is taken from D (the ledger's depot) rather than L.
			String sql =  "SELECT distinct SL.*, SL.description as descType, SLQ.note_group as note_group, SLQ.active as active, D.descr as depotDesc " +
						  "FROM sledger SL " +
						  "left outer join cust C on ( SL.cod = C.cod and SL.depot = C.depot ) "+
						  "left outer join depot D on ( SL.depot = D.cod ) " +
						  "left outer join trans T on ( SL.typ = T.cod ) " +
						  "left outer join operator O on ( SL.operator = O.cod ) " +
						  "left outer join source S on ( SL.source = S.cod ) " +
						  "left outer join Depot L on ( SL.location = L.cod ) " +
						  "left outer join sledger_query SLQ on ( SL.ser = SLQ.sledger ) ";
			StringBuffer where = new StringBuffer();
			StringBuffer where1 = new StringBuffer();
			StringBuffer where2 = new StringBuffer();
			StringBuffer where3 = new StringBuffer();
			StringBuffer where4 = new StringBuffer();
			
			// where holds only the shared not-null tests; each of the four selects below copies it
			// after its own FROM text.
			Helper.sepAppend(where, " AND ", "SL.depot is not null");
			Helper.sepAppend(where, " AND ", "SL.cod is not null");
	       
	       // Each subquery takes the highest allocation number in which the serial appears, as
	       // payer (er) or payee (ee), and keeps the entries of that allocation with a positive
	       // amount. For example, if serial 500 is an er in allocations 7 and 12 only, sql1 and
	       // sql3 use 12, while sql2 and sql4 find no ee row; max then gives null and IN (null)
	       // matches nothing.
	       String sql1 =  " SL.ser in ( select er from sallocer where amount > 0 and allocation in ( select max(allocation) from sallocer where er = " +serial + ")) " ;
	       String sql2 =  " SL.ser in ( select er from sallocer where amount > 0 and allocation in ( select  max(allocation) from sallocee where ee = " +serial +")) " ;
	       String sql3 =  " SL.ser in ( select ee from sallocee where amount > 0 and allocation in ( select  max(allocation) from sallocer where er = " + serial +")) " ;
	       String sql4 =  " SL.ser in ( select ee from sallocee where amount > 0 and allocation in ( select  max(allocation) from sallocee where ee = " +serial +")) " ;
	       
	       // where1 already holds the select text, so the " WHERE " separator comes before the
	       // shared conditions and " AND " before the allocation test.
	       where1.append(sql);
	       Helper.sepAppend(where1, " WHERE ", where.toString());
		   Helper.sepAppend(where1, " AND ", sql1);
		   
	       where2.append(sql);
	       Helper.sepAppend(where2, " WHERE ", where.toString());
		   Helper.sepAppend(where2, " AND ", sql2);
		   
	       where3.append(sql);
	       Helper.sepAppend(where3, " WHERE ", where.toString());
		   Helper.sepAppend(where3, " AND ", sql3);
		   
	       where4.append(sql);
	       Helper.sepAppend(where4, " WHERE ", where.toString());
		   Helper.sepAppend(where4, " AND ", sql4);
		   
	       
	       // UNION merges the four selects and removes rows found by more than one, so an entry
	       // appears once whether it was a payer or a payee.
	       return where1 + " UNION " + where2 + " UNION " + where3 + " UNION " + where4;
		}
		
		else
		{
			// The same selection, written with the legacy outer-table syntax and without AS before
			// the aliases.
			String sql = "SELECT distinct SL.*, SL.description descType, SLQ.note_group note_group, SLQ.active active, D.descr depotDesc " +
			 "FROM sledger SL, outer cust C, outer depot D, outer trans T, outer operator O, outer source S,  outer Depot L, outer sledger_query SLQ ";
			StringBuffer where = new StringBuffer();
			StringBuffer where1 = new StringBuffer();
			StringBuffer where2 = new StringBuffer();
			StringBuffer where3 = new StringBuffer();
			StringBuffer where4 = new StringBuffer();
			
			// With this syntax the join conditions, including the note-query link, are part of the
			// shared where text instead of ON clauses.
			Helper.sepAppend(where, " AND ", "SL.depot = D.cod");
			Helper.sepAppend(where, " AND ", "SL.depot = C.depot and SL.cod = C.cod");
			Helper.sepAppend(where, " AND ", "SL.typ = T.cod");
			Helper.sepAppend(where, " AND ", "SL.location = L.cod");
			Helper.sepAppend(where, " AND ", "SL.source = S.cod");
			Helper.sepAppend(where, " AND ", "SL.operator = O.cod");
			Helper.sepAppend(where, " AND ", "SL.depot is not null");
			Helper.sepAppend(where, " AND ", "SL.cod is not null");
			Helper.sepAppend(where, " AND ", "SL.ser = SLQ.sledger");
	       
	       String sql1 =  " SL.ser in ( select er from sallocer where amount > 0 and allocation in ( select max(allocation) from sallocer where er = " +serial + ")) " ;
	       String sql2 =  " SL.ser in ( select er from sallocer where amount > 0 and allocation in ( select  max(allocation) from sallocee where ee = " +serial +")) " ;
	       String sql3 =  " SL.ser in ( select ee from sallocee where amount > 0 and allocation in ( select  max(allocation) from sallocer where er = " + serial +")) " ;
	       String sql4 =  " SL.ser in ( select ee from sallocee where amount > 0 and allocation in ( select  max(allocation) from sallocee where ee = " +serial +")) " ;
	       
	       where1.append(sql);
	       Helper.sepAppend(where1, " WHERE ", where.toString());
		   Helper.sepAppend(where1, " AND ", sql1);
		   
	       where2.append(sql);
	       Helper.sepAppend(where2, " WHERE ", where.toString());
		   Helper.sepAppend(where2, " AND ", sql2);
		   
	       where3.append(sql);
	       Helper.sepAppend(where3, " WHERE ", where.toString());
		   Helper.sepAppend(where3, " AND ", sql3);
		   
	       where4.append(sql);
	       Helper.sepAppend(where4, " WHERE ", where.toString());
		   Helper.sepAppend(where4, " AND ", sql4);
		   
	       
	       return where1 + " UNION " + where2 + " UNION " + where3 + " UNION " + where4;
		}
		
	}
	/**
	 * Appends a clause with an " AND " separator; every where2 clause in the literal builders goes
	 * through here.
	 */
	private static void and(StringBuffer sb, String add)
	{
		ie.galrirel.JData.Helper.sepAppend(sb, " AND ", add);
	}

	/**
	 * Creates the table model on first call and returns the same instance afterwards; the rest of
	 * the class uses thisTM and assumes this has already run.
	 */
	@Override
	public TableModel getTM()
	{
		if (thisTM == null)
		{
			// Twenty-three visible headers: the first twenty follow prepareSQL columns 4 to 23,
			// and the last three are the invoice-only columns.
			String[] headers =
				{
					"Date",
					"Time",
					"Depot",
					"Customer",
					"Name",
					"Type",
					"Location",
					"Contract",
					"Number",
					"Goods",
					"VAT",
					"Total",
					"OS",
				 	"Source",
					"Batch",
			 		"Operator",
					"Period",
					"Sales Rep",
					"Controller",
					"Credit Note Reason",
					"Order No",
					"Site",
					"Sent"};

			// One type per header in the same order; Period is declared as String because
			// addDataRow replaces the raw date with Period's text.
			Class[] headerTypes =
			{
				Date.class,
				Time.class,
				String.class,
				String.class,
				String.class,
				String.class,
				String.class,
				String.class,
				String.class,
				BigDecimal.class,
				BigDecimal.class,
				BigDecimal.class,
				BigDecimal.class,
				String.class,
				Integer.class,
				String.class,
				String.class,
				String.class,
				String.class,
				String.class,
				String.class,
				String.class,
				String.class};

			// Hidden columns
			String[] shadows = { "Depot", "Type", "SLser" , "Location"};
			// Shadow indices 0 to 3 hold depot, type, serial and location, which getDocumentType
			// (index 1) and getSL (index 2) read back.
			Class[] shadowTypes =
				{ Integer.class, Integer.class, Integer.class , Integer.class };

			thisTM =
				new DCSTableModel(headers, headerTypes, shadows, shadowTypes);
		}

		return thisTM;
	}

	/**
	 * Splits a prepareSQL result row into its four shadow values and its visible cells, and
	 * replaces the raw period date with its Period text before adding the row.
	 */
	@Override
	public void addDataRow(
			Object[] resultSetRowData,
			ResultSetMetaData metaData) {

		// The array has one slot fewer than the row, but only length - 4 slots are filled. For a
		// 24-column row that gives 23 slots with 20 filled, so Order No, Site and Sent stay null;
		// a 27-column row fills 23 of 26 slots.
		Object[] obj = new Object[resultSetRowData.length - 1];
		Object[] shad = {
			resultSetRowData[0],
			resultSetRowData[1],
			resultSetRowData[2],
			resultSetRowData[3]
		};
		// Copies from index 4 onward, so visible cell 0 is SL.dat and cell 16 is SL.period.
		for (int i = 4; i < resultSetRowData.length; i++) {
			obj[i - 4] = resultSetRowData[i];
		}
		
		Date aDate = null;
		// The offset must follow prepareSQL's column count: a set transaction type gives 27
		// columns and 27 - 7 = 20, otherwise 24 columns and 24 - 4 = 20, both landing on
		// SL.period.
		if( isValueSet( PROPERTY_TRANSACTION_TYPE ) )
		{
			aDate = (Date) resultSetRowData[resultSetRowData.length - 7]; // three extra invoice columns follow the period
		}
		else
		{
			aDate = (Date) resultSetRowData[resultSetRowData.length - 4]; // period precedes sales rep, controller and reason
		}
		

		Period thisPeriod = new Period(aDate);
		// Cell 16 is the Period column; it shows the Period built from the date in place of the
		// raw date.
		obj[16] = thisPeriod.toString();

		thisTM.addDataRow(obj, shad);
	}	
	
	/**
	 * Prints or previews the invoice documents for the selected rows.
	 */
	public void handleMultiDocuments(int reportType, int[] rows) 
	{
		// printLogo is passed as 1 only when the report class says the logo is not printed, and as
		// 0 otherwise.
		int printLogo = 0;
		// Open PrintJob here
		
		PrinterJob pj = null;
		// For printing, one printer dialog covers every selected row; cancelling it returns before
		// any document is handled.
		if (reportType == 0) // print
		{
			pj =PrinterJob.getPrinterJob();
			
			if (!pj.printDialog())
			{
				return;
			}
			
		}
		
		// If the logo has not been printed then we can print pre-printed and
		// the logo will not be printed
		
		if( DCSReportJasper.isLogoPrinted() )
		{
			printLogo = 0;
		}
		else
		{
			printLogo = 1;
		}
		

		// Rows whose hidden type is neither invoice nor credit note are skipped without notice.
		for( int i = 0; i < rows.length; i++ )
		{
			int row = rows[i];
			Number typ = ( Number ) thisTM.getShadowValueAt( row, 1);
			if( typ.intValue() == SalesType.INVOICE.transTypeNumber() || typ.intValue() == SalesType.CREDIT_NOTE.transTypeNumber() )
			{
				// A new report object serves as the fallback and is used as is when the ledger
				// entry has no invoice header.
				rptInvoice rpt = new rptInvoice( );
				// The ledger entry is loaded by the serial held in shadow column 2, and its
				// invoice header supplies the report.
				Sledger myItem = Sledger.findbyPK( getSL( row ) );
				Ihead myIhead = myItem.getMyIhead();
				
				if( myIhead != null )
				{
					// The header's report replaces the fallback and may be null, which the next
					// test handles; it must be an rptInvoice or the cast fails.
					rpt = (rptInvoice)myIhead.getReport();
				}
				if( rpt != null )
				{
					// Type 0 prints, types 2 and 3 do nothing, and any other value, such as 1,
					// opens a preview.
					switch( reportType )
					{
						case 0: // print
						{
							if( rpt != null ) 
							{
							    // Reports that implement Reportable are printed through that
							    // interface, the others through printPDF; both use the shared
							    // printer job and logo flag.
							    if( rpt instanceof Reportable )
						        {
							        ((Reportable)rpt).print( false, pj, printLogo );
						        }
							    else
							    {
							        rpt.printPDF(false, pj, printLogo);
							    }
							}
							break;
						}
		
						case 2:
						case 3:
						{
							break;
						}
						default:
						{
							// Preview is the default for any reportType that is not 0, 2 or 3.
							rpt.previewPDF( 740, 840 );
						}
					}
				}
			}
		}
    }
	
	/**
	 * Returns a constant title that does not depend on the criteria set.
	 */
	@Override
	public String getEnquiryName() { return "Sales Transaction Enquiry"; }   
}
