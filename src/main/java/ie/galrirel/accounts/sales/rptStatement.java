/*
 * Builds a customer statement report for one depot and a range of customer codes. It gathers sales
 * ledger entries, ages each outstanding amount into the current period or one of five earlier
 * periods, and fills a 24-column table model plus header properties that a report template reads,
 * such as depot, location, company, loyalty points and aging totals. There are two ways to
 * generate it. The seven-argument generateReport queries cust joined to sledger for the current
 * period; the nine-argument one lists customers and calls the sledger_at procedure for each as at
 * the end of a chosen period. Every constructor runs commonInit, which sets the template, the
 * table model and the default periods, before any generation. The result is printed through a
 * dot-matrix template to a printer device or previewer, or through PDF, and a stopped flag that
 * another thread can set lets generation be abandoned part way.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperText;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.JFree.ItemSumReminderFunction;
import ie.galrirel.common.JFree.LastGroupValueFunction;
import ie.galrirel.common.Period;
import ie.galrirel.common.report.Reportable;
import ie.galrirel.common.util.ListMap;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.hire.contract.report.FindCustomDotMatrixReport;
import ie.torletec.hire.report.DMReportContext;
import ie.torletec.hire.report.DMReportTemplate;
import ie.torletec.hire.report.DMTemplateException;
import ie.torletec.hire.report.DMTemplateVariableException;
import ie.torletec.hire.report.ui.DMReportPreviewer;
import ie.torletec.loyaltypoints.LoyaltyManager;

import java.awt.print.PrinterJob;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class rptStatement extends DCSReportJasper implements Reportable
{
  /**
   * Created once in commonInit and never cleared, so calling generateReport twice on the same
   * instance appends the second run's rows after the first run's rows.
   */
  private DCSTableModel            transTable;				// TableModel for our data.
  private ItemSumReminderFunction  itemsumReminder = null;
  private LastGroupValueFunction   lastGroupValue = null;

  protected static final Log log = LogFactory.getLog(rptInvoice.class);

  // 	Class Data
  private Period        latestPeriod,    // Current period
                        period1,         // Current period - 1
                        period2,         // Current period - 2
                        period3,         // Current period - 3
                        period4,         // Current period - 4
                        period5;         // Current period - 5

  /**
   * Aging totals across every customer in a run, filled from the periods set by setupPeriods. Both
   * generateReport methods reset them to zero at the start and publish them as the sumPeriod1 to
   * sumUnalloc properties at the end.
   */
  private BigDecimal    sumPeriod1 = BigDecimal.ZERO,
                        sumPeriod2 = BigDecimal.ZERO,
                        sumPeriod3 = BigDecimal.ZERO,
                        sumPeriod4 = BigDecimal.ZERO,
                        sumPeriod5 = BigDecimal.ZERO,
                        sumCurrent = BigDecimal.ZERO,
                        sumTotalDue = BigDecimal.ZERO,
                        sumUnalloc = BigDecimal.ZERO;

  /**
   * Checked after the main query and after each table row. When it is set, generateReport returns
   * straight away, so ok stays false and neither the totals nor the table model are published for
   * that run.
   */
  private boolean         stopped = false;												// this value will be used in the threads calling this class.
                                                                // this value is set to false here, but the external threads may
                                                                // call the stop() method to set it to true.(i.e. by pressing "Cancel")
                                                                // and whenever the code's logic halts, we check the "stopped" value.
  private boolean         ok = false;
  /**
   * In the period-based path this drops rows whose amount is zero from the table. In the
   * seven-argument path it only adds an amount filter to the current-period part of the union.
   */
  private boolean				  excludeZeroTransactionsInCurrentPeriod = false;
  /**
   * Holds the last invoice header looked up to find an order number in the period-based path.
   */
  private Ihead           ihead;

  /*
   * Creates new rptStatement 
   */  
  public rptStatement()
  {
    // Only sets up an empty report aged on the current period; the caller must then call
    // generateReport to fill it.
    commonInit();
  }

  /*
   * Creates new rptStatement
   */  
  public rptStatement(int depot, String code)
  { 
    // Passing the same code as from and to makes the query match that one customer exactly. No
    // operator, account type or zero-balance filter is applied.
    commonInit();
    generateReport(depot, code, code, null, null, null, false); 
  }


  /**
   * Creates new report with additional parameter for excluding 
   * zero value transactions (filter control) present in current period
   */  
  public rptStatement(int depot, String code, Period aPeriod, boolean reverseFlag,
  		boolean excludeZeroTransactionsInCurrentPeriod)
  {
  	// Stored before generation because the row filter in the period-based generateReport reads
  	// this field.
  	this.excludeZeroTransactionsInCurrentPeriod = excludeZeroTransactionsInCurrentPeriod;
  	commonInit();
  	// Replaces the aging periods that commonInit anchored on the current period with ones anchored
  	// on aPeriod, so rows are bucketed relative to the chosen statement period.
  	setupPeriods(aPeriod);
    generateReport(depot, code, code, null, null, null, false, aPeriod, reverseFlag); 
  }

  public rptStatement(int depot, String code, Period aPeriod, boolean reverseFlag)
  { 
    // Same as the constructor above, except that the zero-amount filter stays at its default of
    // false.
    commonInit();
  	setupPeriods(aPeriod);
    generateReport(depot, code, code, null, null, null, false, aPeriod, reverseFlag); 
  }

  private void commonInit()
  {
	  setInternal(false);
    addProperty("Sequence", "1");

    // Template and abbreviation are set before any data so that the print and PDF paths in the
    // parent class can find them.
    super.setXMLFile("/ie/galrirel/accounts/sales/Statement.xml");
    abbreviation = "SLSTATEMT";
    transTable = createTransTable();

    // Default aging comes from the current period; the constructors that take a period call
    // setupPeriods again afterwards.
    setupPeriods(DparamsDB.getCurrentPeriod());
  }

  /**
   * Sets latestPeriod and the five periods before it by subtracting one to five months. For
   * example, an initial period of June gives May, April, March, February and January as period1 to
   * period5.
   */
  private void setupPeriods(Period initialPeriod)
  {
      latestPeriod = initialPeriod;

      period1 = initialPeriod.subtractMonths(1);
      period2 = initialPeriod.subtractMonths(2);
      period3 = initialPeriod.subtractMonths(3);
      period4 = initialPeriod.subtractMonths(4);
      period5 = initialPeriod.subtractMonths(5);
  }

  /**
   * @see ie.galrirel.common.report.Reportable#getReportName()
   */
  @Override
  public String getReportName()
  {
    return "Statement";
  }
  
  /**
   * Builds one SQL statement from three UNION parts, each joined to cust for the depot: entries
   * with an outstanding amount, every entry posted in latestPeriod, and entries named in
   * allocations made in latestPeriod. Rows come back ordered by customer and then date, and one
   * pass over them builds a running balance for each customer, the aging buckets and the run
   * totals.
   */
  public void generateReport(int depot,
                            String fromCode, String toCode,
                            String operator, String acType, BigDecimal amount, boolean excludeZero)
  {
    // Reset so that a second run on the same instance does not add onto the previous run's totals.
    sumPeriod1 = BigDecimal.ZERO;
    sumPeriod2 = BigDecimal.ZERO;
    sumPeriod3 = BigDecimal.ZERO;
    sumPeriod4 = BigDecimal.ZERO;
    sumPeriod5 = BigDecimal.ZERO;
    sumCurrent = BigDecimal.ZERO;
    sumTotalDue = BigDecimal.ZERO;
    sumUnalloc = BigDecimal.ZERO;

    // The order number of the invoice or credit note a ledger row was posted from (CA, IN or CR by
    // its invtype, as the period report finds it); other rows have none.
    String orderNo = ", (SELECT ihead.order_no FROM ihead WHERE sledger.typ IN (2, 12) "
          + "AND ihead.location = sledger.location AND ihead.cust = sledger.cod AND CAST(ihead.ref AS text) = sledger.ref "
          + "AND ihead.doc_type = (CASE WHEN sledger.invtype = 'C' THEN 'CA' WHEN sledger.invtype IN ('A', 'S') THEN 'IN' ELSE 'CR' END)) AS order_no ";

    // Outstanding entries from any period. The select-list order matters: the ORDER BY further
    // down sorts by the first and ninth columns, which here are cod and dat.
    String sql = "SELECT cust.cod AS cod, "
          + "cust.depot AS depot, "
          + "nam, "
          + "add1, "
          + "add2, "
          + "add3, "
          + "add4, "
          + "balance, "
          + "sledger.dat AS dat, "
          + "description, "
          + "sledger.ref, amount, os, unallocated, sledger.typ, sledger.period AS period " + orderNo
          + "FROM cust, sledger "
          + "WHERE cust.depot = "+ depot + " "
          + "AND cust.cod = sledger.cod AND cust.depot = sledger.depot "
          + "AND sledger.os <> 0 ";

    // Every entry posted in latestPeriod, including fully settled ones, so that current-period
    // activity appears on the statement.
    String sql2 = "UNION SELECT cust.cod AS cod, "
          + "cust.depot AS depot, "
          + "nam, "
          + "add1, "
          + "add2, "
          + "add3, "
          + "add4, "
          + "balance, "
          + "sledger.dat AS dat, "
          + "description, "
          + "sledger.ref, amount, os, unallocated, sledger.typ, sledger.period AS period " + orderNo
          + "FROM cust, sledger  "
          + "WHERE cust.depot = "+ depot + " "
          + "AND cust.cod = sledger.cod AND cust.depot = sledger.depot "
          + "AND sledger.period = \"" + latestPeriod.dbformat() + "\" ";

    // Entries that were the target of an allocation recorded in latestPeriod for the same
    // customer. This lets an older item settled this period appear even though its outstanding
    // amount is now zero.
    String sql3 = " UNION select cust.cod AS cod, "
          + "cust.depot AS depot, "
          + "nam, "
          + "add1, "
          + "add2, "
          + "add3, "
          + "add4, "
          + "balance, "
          + "sledger.dat AS dat, "
          + "description, "
          + "sledger.ref, amount, os, unallocated, sledger.typ, sledger.period AS period " + orderNo
          + " FROM cust, sledger  "
          + "WHERE cust.depot = "+depot
          + " AND cust.cod   = sledger.cod AND cust.depot = sledger.depot  "
          + "AND sledger.ser in (select ee " + "FROM sallocee, sallocper "
          + "WHERE sallocee.allocation = sallocper.allocation "
          + "AND sallocper.period = \"" + latestPeriod.dbformat() + "\" "
          + "AND sallocper.acdepot = cust.depot "
          + "AND sallocper.cust    = cust.cod)";

  	// Added to the current-period part only, so zero-amount entries that the other two parts
  	// return are kept.
  	if (excludeZeroTransactionsInCurrentPeriod)	
  		sql2 += " and sledger.amount <> 0 ";
  			
    // Equal codes give an exact match, two different codes give an inclusive BETWEEN, and a single
    // code gives an open-ended bound. With no codes the whole depot is read. Each part of the
    // union gets the same clause because each filters on its own.
    if (fromCode != null && toCode != null)
    {
      if (fromCode.equals(toCode))
      {
        sql += " AND cust.cod = '" + HelperText.dbSafe(toCode) + "'";
        sql2 += " AND cust.cod = '" + HelperText.dbSafe(toCode) + "'";
        sql3 += " AND cust.cod = '" + HelperText.dbSafe(toCode) + "'";
      }
      else
      {
        sql += " AND cust.cod between '" + HelperText.dbSafe(fromCode) + "' and '" + HelperText.dbSafe(toCode) + "' ";
        sql2 += " AND cust.cod between '" + HelperText.dbSafe(fromCode) + "' and '" + HelperText.dbSafe(toCode) + "' ";
        sql3 += " AND cust.cod between '" + HelperText.dbSafe(fromCode) + "' and '" + HelperText.dbSafe(toCode) + "' ";
      }
    }
    
    else if (toCode != null)
    {
      sql += " AND cust.cod <= '" + HelperText.dbSafe(toCode) + "'";
      sql2 += " AND cust.cod <= '" + HelperText.dbSafe(toCode) + "'";
      sql3 += " AND cust.cod <= '" + HelperText.dbSafe(toCode) + "'";
    }
    
    else if (fromCode != null)
    {
      sql += " AND cust.cod >= '" + HelperText.dbSafe(fromCode) + "'";
      sql2 += " AND cust.cod >= '" + HelperText.dbSafe(fromCode) + "'";
      sql3 += " AND cust.cod >= '" + HelperText.dbSafe(fromCode) + "'";
    }

    // Restricts every part of the union to one account type when one is given.
    if (acType != null)
    {
      sql += " AND cust.account_type = '" + HelperText.dbSafe(acType) + "' ";
      sql2 += " AND cust.account_type = '" + HelperText.dbSafe(acType) + "' ";
      sql3 += " AND cust.account_type = '" + HelperText.dbSafe(acType) + "' ";
    }

    // Added to the outstanding and current-period parts only; the allocation part keeps its rows
    // whatever the customer's balance.
    if (excludeZero)
    {
      sql += " AND cust.balance <> 0 ";
      sql2 += " AND cust.balance <> 0 ";
    }

    // The operator must pass the whitelist in comparisonOperator, or IllegalArgumentException is
    // thrown. The amount is written into the SQL as its BigDecimal text, and if either value is
    // null no balance filter is applied.
    if (amount != null && operator != null)
    {
	  String comparison = comparisonOperator(operator);
	  sql += " and cust.balance " + comparison + " " + amount + " ";
	  sql2 += " and cust.balance " + comparison + " " + amount + " ";
	  sql3 += " and cust.balance " + comparison + " " + amount + " ";
    }

    // ORDER BY is appended after the third part, so it sorts the whole union rather than a single
    // part. UNION also drops identical rows that more than one part returns.
    sql = sql + sql2 + sql3;

    // Sorts by customer code and then transaction date. The customer-change test in the loop below
    // relies on all of a customer's rows being adjacent.
    sql += "ORDER BY 1, 9";

    ResultSet	rsTransaction = null;
    assignDepotProperties(depot);
    // The location and loyalty header properties are looked up from fromCode only, so in a range
    // run they describe the first code of the range.
    assignLoyaltyProperties(depot, fromCode);
    assignLocationProperties(depot, fromCode);
    addProperty("StatementDate", SystemInfo.getOperatingDate());
    try  {
          rsTransaction = Helper.executeQuery(sql);

          if (stopped)
            return;

          String currentCustAccount = null;
          BigDecimal currentCustBalance = null;
          BigDecimal currentPeriodTotal = null;
          BigDecimal   period1Total = null;
          BigDecimal   period2Total = null;
          BigDecimal   period3Total = null;
          BigDecimal   period4Total = null;
          BigDecimal   period5Total = null;
          BigDecimal   unallocTotal = null;
          boolean      firstIteration = true;

          while (rsTransaction.next()) {

            Object[] dataRow = new Object[24];

            // A change of customer code starts a new running balance, which works only because the
            // rows are sorted by code.
            if (firstIteration || ! rsTransaction.getString("cod").equals(currentCustAccount))
            {
                currentCustBalance = new BigDecimal("0");
                currentCustAccount = rsTransaction.getString("cod");
                currentPeriodTotal = new BigDecimal("0");
                period1Total = new BigDecimal("0");
                period2Total = new BigDecimal("0");
                period3Total = new BigDecimal("0");
                period4Total = new BigDecimal("0");
                period5Total = new BigDecimal("0");
                unallocTotal = new BigDecimal("0");
                firstIteration = false;
            }

            dataRow[0] = rsTransaction.getString("nam");
            dataRow[1] = getTrimmedString(rsTransaction.getString("add1"));
            dataRow[2] = getTrimmedString(rsTransaction.getString("add2"));
            dataRow[3] = getTrimmedString(rsTransaction.getString("add3"));
            dataRow[4] = getTrimmedString(rsTransaction.getString("add4"));
            dataRow[5] = new Integer(rsTransaction.getInt("depot"));
            dataRow[6] = rsTransaction.getString("cod");
            // The date goes into the table as text in Helper.UK_FORMAT; the Date column is
            // declared as String in createTransTable.
            java.util.Date d = rsTransaction.getDate("dat");
            dataRow[7] = Helper.UK_FORMAT.format(d);
            dataRow[8] = getTrimmedString(rsTransaction.getString("description"));
            // Builds the reference as depot, slash, then ledger ref when the depot number has one
            // digit; for example, depot 3 and ref 1234 give "03/1234". A null ref leaves the depot
            // part on its own.
            String depotRefStr = "" + rsTransaction.getInt("depot");
            if (depotRefStr.length() == 1)
                depotRefStr = "0"+depotRefStr + "/";
                
            if(rsTransaction.getString("ref")!=null)
                depotRefStr += rsTransaction.getString("ref");
            
            dataRow[9] = depotRefStr;

            BigDecimal currentAmount = rsTransaction.getBigDecimal("amount");
            dataRow[10] = currentAmount;

            BigDecimal os = rsTransaction.getBigDecimal("os");
            
			// Types below 10 keep os positive and show amount minus os as allocated; for example,
			// amount 100 and os 40 give allocated 60 and add 40 to the balance. Types 10 and above
			// show amount plus os as allocated and negate os before it enters the running balance.
			if(rsTransaction.getInt("typ") < 10){
	            dataRow[11] = currentAmount.subtract(os);
			} else {
				dataRow[11] = currentAmount.add(os);
				os = os.negate();
			}
			dataRow[12] = os;

            // The balance column is the running sum of the signed outstanding amounts in date
            // order within one customer.
            currentCustBalance = currentCustBalance.add(os);
            dataRow[13] = currentCustBalance;
							
            // The Total column here is the stored customer balance, not the running balance.
            dataRow[14] = rsTransaction.getBigDecimal("balance");

            // Clamped by getValidPeriod, so any date older than period4 falls into the period5
            // bucket and any later date falls into the current bucket.
            Period period = getValidPeriod(rsTransaction.getDate("dat"));
            
            // Re-read unsigned, so sumTotalDue adds the raw os of every row, whatever its type.
            BigDecimal queryOS = rsTransaction.getBigDecimal("os");
            sumTotalDue = sumTotalDue.add(queryOS);
            
    		// Only types below 10 are aged. For other types, columns 15 to 20 stay null in this
    		// path.
    		if(rsTransaction.getInt("typ") < 10){
		
		            if (period.equals(latestPeriod))
		            {
		              sumCurrent = sumCurrent.add(queryOS);
		              dataRow[15] = (queryOS);
		            }
		            else if (period.equals(period1))
		            {
					  dataRow[16] = queryOS;
					  sumPeriod1 = sumPeriod1.add(queryOS);
		            }
		            else if (period.equals(period2))
		            {
					  dataRow[17] = queryOS;
					  sumPeriod2 = sumPeriod2.add(queryOS);
		            }
		            else if (period.equals(period3))
		            {
					  dataRow[18] = queryOS;
					  sumPeriod3 = sumPeriod3.add(queryOS);
		            }
		            else if (period.equals(period4))
		            {
					  dataRow[19] = queryOS;
					  sumPeriod4 = sumPeriod4.add(queryOS);
		            }
		            else
		            {
					  dataRow[20] = queryOS;
					  sumPeriod5 = sumPeriod5.add(queryOS);
		            }
    		}

            // The unallocated value is copied to the row and added to the run total for every row,
            // whatever its type.
            dataRow[21] = rsTransaction.getBigDecimal("unallocated");
            sumUnalloc = sumUnalloc.add(rsTransaction.getBigDecimal("unallocated"));
            
            // The last day of latestPeriod, the same for every row of the run.
            dataRow[22] = latestPeriod.getLastDayofMonth();

            dataRow[23] = rsTransaction.getString("order_no");

            transTable.addRow(dataRow);

            if (stopped)
                    return;
          }
        // Reached only when every row has been read without a stop request.
        ok = true;
    }
    catch (SQLException rsErr) {
      // A SQLException is rethrown unchecked, so no totals or table model are published.
      throw new JDataRuntimeException("Error generating report", rsErr);
    }
    finally {
      // Runs on the stop returns too, so the result set and its statement are released in every
      // case.
      Helper.killResultSetandStatement(rsTransaction);
    }

    // The template reads these as report-level properties alongside the per-row aging columns.
    addProperty("sumPeriod1", sumPeriod1);
    addProperty("sumPeriod2", sumPeriod2);
    addProperty("sumPeriod3", sumPeriod3);
    addProperty("sumPeriod4", sumPeriod4);
    addProperty("sumPeriod5", sumPeriod5);
    addProperty("sumCurrent", sumCurrent);
    addProperty("sumTotalDue", sumTotalDue);
    addProperty("sumUnalloc", sumUnalloc);
    
    setTableModel(transTable);

  }

  /**
   * generateReport
   * @param depot depot
   * @param fromCode from code
   * @param toCode to code
   * @param operator operator
   * @param acType ac type
   * @param amount amount
   * @param excludeZero exclude zero
   * @param aPeriod a period
   * @param reverseFlag reverse flag
   */
  public void generateReport(int depot,
                            String fromCode, String toCode,
                            String operator, String acType, BigDecimal amount, boolean excludeZero,
                            Period aPeriod, boolean reverseFlag)
  {
    // The period-based path. It selects the matching customers, then for each one reads the ledger
    // as at the last day of aPeriod from the sledger_at procedure, with reverseFlag passed through
    // as 1 or 0. Rows, aging and totals are built per customer, and the running balance restarts
    // for each customer.
    sumPeriod1 = BigDecimal.ZERO;
    sumPeriod2 = BigDecimal.ZERO;
    sumPeriod3 = BigDecimal.ZERO;
    sumPeriod4 = BigDecimal.ZERO;
    sumPeriod5 = BigDecimal.ZERO;
    sumCurrent = BigDecimal.ZERO;
    sumTotalDue = BigDecimal.ZERO;
    sumUnalloc = BigDecimal.ZERO;

    // The header properties are set before any query. Location and loyalty are again taken from
    // fromCode's customer.
    assignDepotProperties(depot);
    assignLocationProperties(depot, fromCode);
    assignLoyaltyProperties(depot, fromCode);

    // The first day of the following period, moved back one day below, gives the last day of
    // aPeriod; for a 30-day month it lands on day 30. This is the as-at date passed to the
    // procedure.
    java.util.Date myDate = aPeriod.addMonths(1).getDate();

    //
    // Decrement the date by 1 day (i.e. last day of month)
    //
    java.util.GregorianCalendar gdate = new java.util.GregorianCalendar();
    gdate.setTime(myDate);
    gdate.add(java.util.Calendar.DATE, -1);
    myDate = gdate.getTime();
    
    // A trailing asterisk on the period label marks a statement generated with reverseFlag set.
    if (reverseFlag)
      addProperty("Period", aPeriod.toString() + " *");
    else
      addProperty("Period", aPeriod.toString());

    addProperty("PeriodDate", aPeriod.getDate()); 

    // Company properties are added only when a company record is found.
    Company myCompany = Company.findbyPK(null);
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

    addProperty("StatementDate", SystemInfo.getOperatingDate());
    myCompany = null;

    // Only the customer columns are read here; the transactions come from the procedure for each
    // customer.
    String sql = "SELECT cust.depot AS depot, "
          + "cust.cod AS cod, "
          + "nam, "
          + "add1, "
          + "add2, "
          + "add3, "
          + "add4 "
          + "FROM cust where 1 = 1 ";

    sql += " and cust.depot = " + depot + " ";

    // Same code-range rules as the other path: an exact match for equal codes, an inclusive
    // BETWEEN for two codes, and a one-sided bound for a single code.
    if (fromCode != null && toCode != null)
    {
      if (fromCode.equals(toCode))
        sql += " AND cust.cod = '" + HelperText.dbSafe(toCode) + "' ";
      else
        sql += " AND cust.cod between '" + HelperText.dbSafe(fromCode) + "' and '" 
             + HelperText.dbSafe(toCode) + "' ";
    }
    else if (toCode != null)
      sql += " AND cust.cod <= '" + HelperText.dbSafe(toCode) + "' ";
    else if (fromCode != null)
      sql += " AND cust.cod >= '" + HelperText.dbSafe(fromCode) + "' ";

    if (acType != null)
      sql += " AND cust.account_type = '" + HelperText.dbSafe(acType)  + "' ";

    // Customers are processed in depot order and then code order, which is the order their blocks
    // of rows appear in the table.
    sql += " ORDER BY 1, 2";

    ResultSet rsCustomer = null;
    try  {
        rsCustomer = Helper.executeQuery(sql);

      if (stopped)
        return;

      Integer       currentCustDepot = null;
      String  currentCustAccount = null;
      BigDecimal  currentCustBalance = null;
      BigDecimal   currentPeriodTotal = null;
      BigDecimal   period1Total = null;
      BigDecimal   period2Total = null;
      BigDecimal   period3Total = null;
      BigDecimal   period4Total = null;
      BigDecimal   period5Total = null;
      BigDecimal   unallocTotal = null;
      
      boolean      firstIteration = true;

      // Each customer starts a running balance from zero and has its own statement and result set,
      // which are closed in the inner finally block.
      while (rsCustomer.next())
      {
        currentCustDepot = new Integer(rsCustomer.getInt("depot"));
        currentCustAccount = rsCustomer.getString("cod");
        currentCustBalance = new BigDecimal(0);

        ConnectDB.getConnection();
        PreparedStatement obj_Statement = null;
        ResultSet rsTransaction = null;

        try
        {
          // The procedure takes the depot, the customer code, the as-at date and the reverse flag.
          // Its result columns are read by position: 4 is the date, 6 the type, 7 the amount, 11
          // the reference, 12 the outstanding amount, 15 the description and 19 the document
          // letter, while 2 and 9 feed the reference prefix and the header lookup.
          obj_Statement = Helper.prepareSP("{call sledger_at(?,?,?,?)}");

          obj_Statement.setInt(1,currentCustDepot.intValue()); 

          obj_Statement.setString(2,currentCustAccount);

          obj_Statement.setDate(3,new java.sql.Date(myDate.getTime()));

          if (reverseFlag)
            obj_Statement.setInt(4,1);
          else
            obj_Statement.setInt(4,0);

          rsTransaction = obj_Statement.executeQuery();

          while (rsTransaction.next())
          {

            // The 24 slots follow the column order declared in createTransTable.
            Object[] dataRow = new Object[24];

            // Name, address, depot and account come from the customer row; everything after them
            // comes from the procedure row.
            dataRow[0] = rsCustomer.getString("nam");
            dataRow[1] = getTrimmedString(rsCustomer.getString("add1"));
            dataRow[2] = getTrimmedString(rsCustomer.getString("add2"));
            dataRow[3] = getTrimmedString(rsCustomer.getString("add3"));
            dataRow[4] = getTrimmedString(rsCustomer.getString("add4"));
            dataRow[5] = new Integer(rsCustomer.getInt("depot"));
            dataRow[6] = rsCustomer.getString("cod");
            java.util.Date d = rsTransaction.getDate(4);
            dataRow[7] = Helper.UK_FORMAT.format(d);
            dataRow[8] = getTrimmedString(rsTransaction.getString(15));
			// The same reference format as the other path; for example, 5 from column 2 and ref 77
			// give "05/77".
			String depotRefStr = "" + rsTransaction.getInt(2);
			if (depotRefStr.length() == 1)
				depotRefStr = "0"+depotRefStr + "/";
          		
			if(rsTransaction.getString(11)!=null)
			    depotRefStr += rsTransaction.getString(11);
			
            dataRow[9] = depotRefStr;

            BigDecimal currentAmount = rsTransaction.getBigDecimal(7);
            dataRow[10] = currentAmount;

            // A null outstanding amount counts as zero, both for the allocated column and for the
            // running balance.
            BigDecimal bd = rsTransaction.getBigDecimal(12);
            if(bd == null)
            	bd = new BigDecimal(0);
            
			// The same sign rule as the other path: types 10 and above add os to the amount for
			// the allocated column and negate os for the balance.
			if(rsTransaction.getInt(6) < 10){
	            dataRow[11] = currentAmount.subtract(bd);
			} else {
				dataRow[11] = currentAmount.add(bd);
				bd = bd.negate();
			}
			dataRow[12] = bd;

            currentCustBalance = currentCustBalance.add(bd);
            dataRow[13] = currentCustBalance;

            // In this path the Total column repeats the running balance instead of the stored
            // customer balance.
            dataRow[14] = currentCustBalance;

            Period period = getValidPeriod(rsTransaction.getDate(4));
            BigDecimal queryOS = rsTransaction.getBigDecimal(12);

            if (queryOS == null)
            	queryOS = BigDecimal.ZERO;
            
        	// The aging columns start at zero so that the template receives zeros, not nulls, for
        	// the buckets a row does not fall into.
        	dataRow[15] = BigDecimal.ZERO;
        	dataRow[16] = BigDecimal.ZERO;
        	dataRow[17] = BigDecimal.ZERO;
        	dataRow[18] = BigDecimal.ZERO;
        	dataRow[19] = BigDecimal.ZERO;
        	dataRow[20] = BigDecimal.ZERO;
        	
            // Only types below 10 are aged, and only they add to sumTotalDue. For example, os 100
            // in period1 adds 100 to both sumPeriod1 and sumTotalDue.
            if(rsTransaction.getInt(6) < 10){

		            if (period.equals(latestPeriod))
		            {
		              dataRow[15] = queryOS;
		              sumCurrent = sumCurrent.add(queryOS);
		            }
		            else if (period.equals(period1))
		            {
		              dataRow[16] = queryOS;
		              sumPeriod1 = sumPeriod1.add(queryOS);
		            }
		            else if (period.equals(period2))
		            {
		              dataRow[17] = queryOS;
		              sumPeriod2 = sumPeriod2.add(queryOS);
		            }
		            else if (period.equals(period3))
		            {
		              dataRow[18] = queryOS;
		              sumPeriod3 = sumPeriod3.add(queryOS);
		            }
		            else if (period.equals(period4))
		            {
		              dataRow[19] = queryOS;
		              sumPeriod4 = sumPeriod4.add(queryOS);
		            }
		            else
		            {
		              dataRow[20] = queryOS;
		              sumPeriod5 = sumPeriod5.add(queryOS);
		            }
		            
		            sumTotalDue = sumTotalDue.add(queryOS);      	
	
            }
            
            // Types above 10 go into Unalloc and reduce the total due; for example, os 30 takes a
            // sumTotalDue of 100 down to 70 and adds 30 to sumUnalloc. A type of exactly 10
            // affects neither total.
            if(rsTransaction.getInt(6) > 10){

    	        dataRow[21] = queryOS;
            	sumUnalloc = sumUnalloc.add(queryOS);

            	sumTotalDue = sumTotalDue.subtract(queryOS);

            } else {
                dataRow[21] = new BigDecimal(0);
            }

            dataRow[22] = latestPeriod.getLastDayofMonth();
            
            // The order number stays empty for any row that is not an invoice or a credit note.
            String orderNo = "";
            String docType = "";
            // Only invoices and credit notes look up an invoice header for an order number. The document type
            // is derived from column 19: C gives CA, A or S gives IN, and anything else gives CR.
            if(rsTransaction.getInt(6) == SalesType.INVOICE.transTypeNumber() || rsTransaction.getInt(6) == SalesType.CREDIT_NOTE.transTypeNumber()){
            	String transactionType = rsTransaction.getString(19);

            	if (transactionType.equalsIgnoreCase("C"))
            		docType = "CA";
            	else if(transactionType.equalsIgnoreCase("A") || transactionType.equalsIgnoreCase("S"))
            		docType = "IN";
            	else
            		docType = "CR";
            }      
            
            // Looks up the invoice header by the location in column 9, the customer, the reference
            // in column 11 and the derived document type, and copies its order number.
            if(!docType.isEmpty()){
            	ihead = Ihead.findbyPK(rsTransaction.getShort(9), currentCustAccount, rsTransaction.getString(11), docType);
            	orderNo = ihead.getOrderNo();
            
            }
            dataRow[23] = orderNo;

            // Only the table row is dropped here. The running balance, aging sums and totals above
            // have already counted the zero-amount row.
            if(!excludeZeroTransactionsInCurrentPeriod || currentAmount.compareTo(BigDecimal.ZERO) != 0)
            	transTable.addRow(dataRow);
            
            if (stopped)
                    return;
          }
        }
        catch (SQLException e)
        {
          // The message names the call and its arguments for the failing customer before the
          // exception is rethrown unchecked.
          String em = "{call sledger_at(" + currentCustDepot.intValue() + "," + currentCustAccount + "," + Helper.UK_FORMAT2.format(myDate) + ",1)}";
          throw new JDataRuntimeException(em, e);
        }
        finally
        {
          Helper.close(rsTransaction);
          Helper.close(obj_Statement);
        }
      }//END 1st WHILE LOOP
      // Set only after every customer's rows have been read without a stop request.
      ok = true;
    }
    catch (SQLException rsErr) {
      throw new JDataRuntimeException("Error generating report", rsErr);
    }
    finally {
      Helper.killResultSetandStatement(rsCustomer);
    }

    // Published only after the run completes normally, the same as in the seven-argument path.
    addProperty("sumPeriod1", sumPeriod1);
    addProperty("sumPeriod2", sumPeriod2);
    addProperty("sumPeriod3", sumPeriod3);
    addProperty("sumPeriod4", sumPeriod4);
    addProperty("sumPeriod5", sumPeriod5);
    addProperty("sumCurrent", sumCurrent);
    addProperty("sumTotalDue", sumTotalDue);
    addProperty("sumUnalloc", sumUnalloc);
    setTableModel(transTable);
  }

  private void assignDepotProperties(int depot)
  {
	  // Narrows the depot to short through Integer.shortValue, the key type Depot.findbyPK takes
	  // here.
	  assignDepotProperties(new Integer(depot).shortValue());
  }

  
  private void assignDepotProperties(short depot)
  {
    // The depot's own name, address, phone and fax become the Depot properties on the statement
    // header.
    Depot myDepot = Depot.findbyPK(depot);
    addProperty("Depot Name", myDepot.getDescr()); 
    addProperty("Depot1", myDepot.getAdd1()); 
    addProperty("Depot2", myDepot.getAdd2()); 
    addProperty("Depot3", myDepot.getAdd3()); 
    addProperty("Depot4", myDepot.getAdd4()); 
    addProperty("DepotPhone", myDepot.getPhone()); 
    addProperty("DepotFax", myDepot.getFax()); 
  }
  
  private void assignLocationProperties(int depot, String custCode)
  {
	// Finds the customer by depot and code, then uses that customer's location to fetch a second
	// depot record for the Location properties.
	Customer cust = Customer.findbyLocationCust(new Integer(depot).shortValue(), custCode);
    Depot myDepot = Depot.findbyPK(cust.getLocation());

    addProperty("Location Name", myDepot.getDescr()); 
    addProperty("Location1", myDepot.getAdd1()); 
    addProperty("Location2", myDepot.getAdd2()); 
    addProperty("Location3", myDepot.getAdd3()); 
    addProperty("Location4", myDepot.getAdd4()); 
    addProperty("LocationPhone", myDepot.getPhone()); 
    addProperty("LocationFax", myDepot.getFax()); 
  }


  public void stop()
  {
    // Only raises the flag; generation stops at its next check of stopped, leaving ok false.
    stopped = true;
  }
	
  public boolean ok()
  {
    // True once a generateReport run has read all its rows; a stopped or failed run leaves it
    // false.
    return ok;
  }
  
  public static DCSTableModel getReportableTM()
  {
    // A fresh, empty model with the statement columns, for callers that need the column layout
    // without any data.
    return createTransTable();
  }

  private static DCSTableModel createTransTable() {

    // The insertion order defines the column indexes, so it must match the dataRow slots 0 to 23
    // filled in both generateReport methods.
    ListMap columnMap = new ListMap();
    columnMap.put("Customer Name", String.class);
    columnMap.put("Address1", String.class);
    columnMap.put("Address2", String.class);
    columnMap.put("Address3", String.class);
    columnMap.put("Address4", String.class);
    columnMap.put("Depot", Integer.class);
    columnMap.put("Account", String.class);
    columnMap.put("Date", String.class);
    columnMap.put("Transaction", String.class);
    columnMap.put("Reference", String.class);
    columnMap.put("Value", BigDecimal.class);
    columnMap.put("Allocated", BigDecimal.class);
    columnMap.put("OS", BigDecimal.class);
    columnMap.put("Balance", BigDecimal.class);
    columnMap.put("Total", BigDecimal.class);
    columnMap.put("Current Period", BigDecimal.class);
    columnMap.put("Period1", BigDecimal.class);
    columnMap.put("Period2", BigDecimal.class);
    columnMap.put("Period3", BigDecimal.class);
    columnMap.put("Period4", BigDecimal.class);
    columnMap.put("Period5", BigDecimal.class);
    columnMap.put("Unalloc", BigDecimal.class);
    columnMap.put("LastDay", java.util.Date.class);
    columnMap.put("Order No", String.class);

    return new DCSTableModel(columnMap);
  }

  private String getTrimmedString(String str)
  {
    // Keeps null as null so that missing address and description values stay empty cells instead
    // of failing.
    if (str == null) return null;

    return str.trim();
  }

  private static String comparisonOperator(String operator)
  {
    // After trimming, only the seven listed comparison operators pass, and the trimmed text is
    // returned for use in the SQL. Anything else, for example "LIKE", throws
    // IllegalArgumentException.
    String op = operator.trim();
    if (op.equals("=") || op.equals("<>") || op.equals("!=") || op.equals("<")
        || op.equals(">") || op.equals("<=") || op.equals(">="))
      return op;
    throw new IllegalArgumentException("Unsupported comparison operator: " + operator);
  }

  /*
   * getValidPeriod - Returns the period of the given date, limited to
   * the range from period5 (oldest) to latestPeriod.
   *
   * @param dat transaction date
   * @return the period the transaction is aged into
   */
  private Period getValidPeriod(java.util.Date dat)
  {
      // Clamps the date's period into the aging window. A date in a period after latestPeriod is
      // treated as current, and one more than five periods back becomes period5.
      Period pd = new Period(dat);

      if (pd.compareTo(latestPeriod) != -1)
        pd = latestPeriod;

      if (pd.compareTo(period5) != 1)
        pd = period5;

      return pd;
  }
	
  public void printDocket(Prynter prn)
  {
          // Loads the dot-matrix template whose name FindCustomDotMatrixReport gives for
          // "Statement", fills the context with the table rows and the report properties, then
          // renders the result. A null printer means preview instead of printing.
          FindCustomDotMatrixReport findCustomerDotMatrixReport = new FindCustomDotMatrixReport();

          DMReportTemplate rep = null;
          try {
                  rep = DMReportTemplate.load(findCustomerDotMatrixReport.getReportName("Statement"));
          } catch (DMTemplateException e) {
                  log.error("Error loading template", e);
                  throw new JDataRuntimeException("Error loading template",e);
          }

          DMReportContext cxt = DMReportContext.getContext();
          // Cleared before use so that template, params and variables set by an earlier report on
          // this context do not carry over.
          cxt.clear();
          cxt.setTemplate(rep);
          cxt.setParams(transTable);
          cxt.setStrictVariableHandling(false);

              try
              {
                      // The property map supplies the header values, such as the depot, period and
                      // aging totals, that the template refers to.
                      cxt.setVariables(this.getPropertyMap());
              } catch (DMTemplateVariableException e) {
                      throw new WrappedException(e);
              }
          log.info("Property Map : " + this.getPropertyMap().toString());

          if (prn != null)
          {
                  log.info("Printing to printer '" + prn.getDevice() + "'");
                  FileWriter prnOut = null;
                try
                {
                    // The printer's device name is opened as a file and the whole rendered text is
                    // written to it in one call.
                    prnOut = new FileWriter(prn.getDevice());
                    prnOut.write(rep.render());
                }
                catch (IOException e) {
                    log.error("Error writing to printer",e);
                    throw new WrappedException(e);
                }
                finally 
                {
                    // A failure while closing is only logged, so a statement that was already
                    // written is not reported as failed.
                    if (prnOut != null)
                    {
                        try
                        {
                                prnOut.close();
                        }
                        catch (IOException e)
                        {
                            log.error("Error closing printer",e);
                            // Just carry on
                        }
                    }
                }
          }
          else
          {
              // Shows the rendered text in a previewer window when no printer is given.
              DMReportPreviewer preview = new DMReportPreviewer();
              preview.setText(rep.render());
              preview.showMe(false);
          }
  }

  /**
   * Prints to the configured invoice printer.
   */
  @Override
  public void print()
  {
    // Goes straight to the dot-matrix path with the configured invoice printer, without the LASER
    // check that the three-argument print makes.
    print(true);
  }

  public void print(boolean showDialog)
  {
      // If no invoice printer is configured, printDocket receives null and shows a preview.
      Prynter prn = ApplicationProperties.INVOICE_PRINTER.getValue();
      printDocket(prn);
  }
  
  public void print(PrinterJob pj)
  {
    // Prints with the dialog shown and a printLogo value of 0.
    print(true, pj, 0);
  }

  @Override
  public void print(boolean showPrintDialog, PrinterJob pj, int printLogo)
  {
	  Prynter prn = ApplicationProperties.INVOICE_PRINTER.getValue();
      
	  // A configured printer whose model does not start with LASER gets the dot-matrix output; a
	  // LASER model or no printer at all goes to printPDF.
	  if(prn != null && !prn.getModel().startsWith("LASER")){
		  printDocket(prn);
	  } else {
		  printPDF(showPrintDialog, pj, printLogo);
	  }
  }


  public void preview()
  {
    // A null printer makes printDocket show the rendered text on screen instead of sending it to a
    // device.
    printDocket(null);
  }


	private void assignLoyaltyProperties(int depot, String fromCode)
	{  
	  // Loyalty points are added only when loyalty is enabled system-wide and fromCode's customer
	  // is a loyalty member; otherwise the property is left unset.
	  if (!SystemConfiguration.isCustomerLoyaltyEnabled())
		  return;
	  
	  LoyaltyManager loyaltyManager = new LoyaltyManager(new Integer(depot).shortValue(), fromCode);
	  if (!loyaltyManager.isLoyaltyCustomer())
		  return;
	  
	  int currentAvailablePoints = loyaltyManager.getCurrentAvailablePoints();
    addProperty("Loyalty Points Available", currentAvailablePoints);
  }
}
