/*
 * Builds a balance-forward customer statement for one period as a Jasper report, and can also
 * print or preview it as a dot-matrix docket. The constructor does all the work: it checks the
 * customer and period, and sets header properties from the customer, company, depot, location and
 * loyalty data. It then fills the table model from an aging stored procedure and from one of four
 * ledger queries registered in the static block. The aging total at period end seeds the running
 * balance, which is either rebuilt from outstanding amounts (hybrid mode) or walked backwards to
 * an opening balance. The filled model is kept in a static field shared by every instance, and the
 * print methods read it together with the property map.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.beans.ReportStatus;
import ie.galrirel.beans.ReportStatusListener;
import ie.galrirel.beans.Reportable;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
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
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class rptStatementBalForward extends DCSReportJasper implements Reportable
{	
	/**
	 * Shared by every instance: each fillReport replaces it, so getReportableTM and printDocket
	 * see the model of the most recently built statement.
	 */
	private static DCSTableModel myModel = null;
	private Customer myCustomer = null;
	private Period myPeriod = null;
	/**
	 * Set by fillReport to the day before the date one month after the period's date, and passed
	 * to the aging procedure as the as-at date.
	 */
	private Date myDate =  null;
	/**
	 * 1 when built as reversing, else 0; sent unchanged as the fourth parameter of the aging
	 * procedure.
	 */
	private int myReversing = 0;
    /** Apache Commons Logging instance. */
    protected static final Log log = LogFactory.getLog(rptInvoice.class);
	
	/**
	 * Registry keys for the four ledger queries; the _H pair is used in hybrid mode and the
	 * EXCLUDE pair when zero-amount rows are left out.
	 */
	private static final String MS_SELECT_SLEDGERS_H = "rptStatementBalForward.SLEDGERS_H";
	private static final String MS_SELECT_SLEDGERS_EXCLUDE_H = "rptStatementBalForward.SLEDGERS_EXCLUDE_H";
	private static final String MS_SELECT_SLEDGERS = "rptStatementBalForward.SLEDGERS";
	private static final String MS_SELECT_SLEDGERS_EXCLUDE = "rptStatementBalForward.SLEDGERS_EXCLUDE";
	/**
	 * Indexes into the model built from cols in fillReport, so they must follow that array's
	 * order: dat is 0, dr 3, cr 4, balance 5.
	 */
	private static final int COLUMN_DATE = 0;
	private static final int COLUMN_DR = 3;
	private static final int COLUMN_CR = 4;
	private static final int COLUMN_BALANCE = 5;
	/**
	 * Flips the sign of credit amounts when they are undone in the backwards balance walk.
	 */
	private static final BigDecimal MINUS_ONE = BigDecimal.valueOf(-1);
	
	/**
	 * Set only by the four-argument constructor; when true, fillReport picks the queries
	 * registered under the EXCLUDE keys, which add sl.amount <> 0 to each branch.
	 */
	private boolean excludeZeroTransactionFromCurrentPeriod = false;
	
	/**
	 * Runs once when the class loads, so each query is registered under its key before any
	 * constructor can reach fillReport.
	 */
	static
	{
		 // Current-period rows only: types below 10 fill DR and types above 10 fill CR, so type 10
		 // is never listed; the left join adds the order number when the ledger reference matches
		 // an invoice head for the same customer and location.
		 String staticsql = 
		        "SELECT sl.dat, sl.description, sl.ref, sl.amount AS dr, 0 AS cr, 0 AS balance, i.order_no "
		        + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
		        + "WHERE sl.typ = t.cod   and sl.period = :period   and sl.depot = :depot   and sl.cod = :cod   and sl.typ < 10 "
		        + "UNION "
		        + "SELECT sl.dat, sl.description, sl.ref, 0 AS dr, sl.amount AS cr, 0 AS balance, i.order_no "
		        + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
		        + "WHERE sl.typ = t.cod   and sl.period = :period2   and sl.depot = :depot2   and sl.cod = :cod2   and sl.typ > 10 order by 1";		
		 MappedStatement.registerMS(MS_SELECT_SLEDGERS, staticsql);
		 
		 // Same as the plain query, with zero-amount rows removed from both halves.
		 staticsql = 
		        "SELECT sl.dat, sl.description, sl.ref, sl.amount AS dr, 0 AS cr, 0 AS balance, i.order_no "
		        + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
		        + "WHERE sl.typ = t.cod   and sl.period = :period   and sl.depot = :depot   and sl.cod = :cod   and sl.typ < 10   and sl.amount <> 0 "
		        + "UNION "
		        + "SELECT sl.dat, sl.description, sl.ref, 0 AS dr, sl.amount AS cr, 0 AS balance, i.order_no "
		        + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
		        + "WHERE sl.typ = t.cod   and sl.period = :period2   and sl.depot = :depot2   and sl.cod = :cod2   and sl.typ > 10   and sl.amount <> 0 order by 1";		
		 MappedStatement.registerMS(MS_SELECT_SLEDGERS_EXCLUDE, staticsql);
		 
		 // Hybrid query. The first branch takes debits from this or any earlier period that still
		 // have an outstanding amount and are not among this period's allocations, showing the
		 // amount as DR and the allocated part (amount minus os) as CR. The second adds this
		 // period's credits. The third adds any ledger row whose ser appears in an allocation made
		 // this period for the customer, whatever its period or type.
		 staticsql = 
		        "SELECT sl.dat, sl.description, sl.ref, sl.amount AS dr, (sl.amount-sl.os) AS cr, 0 AS balance, i.order_no "
		        + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
		        + "WHERE sl.typ = t.cod   and sl.period <= :period   and sl.depot = :depot   and sl.cod = :cod   and sl.typ < 10   and sl.os <> 0"
		        + "  and sl.ser not in (select ee from sallocee as ee join sallocper as per on (per.allocation = ee.allocation) where per.acdepot = :depot1 and per.cust = :cod1 and per.period = :period1)"
		        + "UNION "
		        + "SELECT sl.dat, sl.description, sl.ref, 0 AS dr, sl.amount AS cr, 0 AS balance, i.order_no "
		        + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
		        + "WHERE sl.typ = t.cod   and sl.period = :period2   and sl.depot = :depot2   and sl.cod = :cod2   and sl.typ > 10 "
		        + "UNION "
		        + "SELECT sl.dat, sl.description, sl.ref, sl.amount AS dr, (sl.amount-sl.os) AS cr, 0 AS balance, i.order_no "
		        + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
		        + " WHERE sl.typ = t.cod   and sl.depot = :depot3   and sl.cod = :cod3   and sl.ser in (select ee from sallocee as ee join sallocper as per on (per.allocation = ee.allocation) where per.acdepot = :depot4 and per.cust = :cod4 and per.period = :period4)"
		        + "order by 1";		
		 MappedStatement.registerMS(MS_SELECT_SLEDGERS_H, staticsql);
		 
		 
		 // Hybrid query with sl.amount <> 0 added to every branch.
		 staticsql = 
		        "SELECT sl.dat, sl.description, sl.ref, sl.amount AS dr, (sl.amount-sl.os) AS cr, 0 AS balance, i.order_no "
		        + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
		        + "WHERE sl.typ = t.cod   and sl.period <= :period   and sl.depot = :depot   and sl.cod = :cod   and sl.typ < 10   and sl.amount <> 0   and sl.os <> 0"
		        + "  and sl.ser not in (select ee from sallocee as ee join sallocper as per on (per.allocation = ee.allocation) where per.acdepot = :depot1 and per.cust = :cod1 and per.period = :period1)"
		        + "UNION "
		        + "SELECT sl.dat, sl.description, sl.ref, 0 AS dr, sl.amount AS cr, 0 AS balance, i.order_no "
		        + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
		        + "WHERE sl.typ = t.cod   and sl.period = :period2   and sl.depot = :depot2   and sl.cod = :cod2   and sl.amount <> 0   and sl.typ > 10 "
		        + "UNION "
		        + "SELECT sl.dat, sl.description, sl.ref, sl.amount AS dr, (sl.amount-sl.os) AS cr, 0 AS balance, i.order_no "
		        + "FROM sledger sl left outer join ihead i on (sl.cod = i.cust AND  sl.location = i.location and sl.ref  = cast(i.ref as text)) , trans t "
		        + " WHERE sl.typ = t.cod   and sl.depot = :depot3   and sl.cod = :cod3   and sl.amount <> 0   and sl.ser in (select ee from sallocee as ee join sallocper as per on (per.allocation = ee.allocation) where per.acdepot = :depot4 and per.cust = :cod4 and per.period = :period4)"
		        + "order by 1";		
		 MappedStatement.registerMS(MS_SELECT_SLEDGERS_EXCLUDE_H, staticsql);
	}



	/**
	 * Leaves excludeZeroTransactionFromCurrentPeriod false, so the queries without the amount
	 * filter are used.
	 */
	public rptStatementBalForward(Period aPeriod, Customer aCustomer, boolean isReversing )
	{
		super();
		setInternal(false);
		myCustomer = aCustomer;
		myPeriod = aPeriod;
		if ( isReversing )
		{
			myReversing = 1; 
		}
		else
		{
			myReversing = 0; 
		}
		
		
		// A null customer or period throws before any property or query work is done; otherwise
		// the layout file, abbreviation, header properties and table model are set up in that
		// order.
		if (myCustomer != null && myPeriod != null) 
		{
			setXMLFile();
			setReportAbbreviatedName();
			setProperties();
			fillReport();
		}
		else
		{
			throw new JDataRuntimeException("Customer and Period need to be provided");
		}
		
	}
	
	/**
	 * Same steps as the three-argument constructor, with the zero-amount choice stored first so
	 * fillReport sees it.
	 */
	public rptStatementBalForward(Period aPeriod, Customer aCustomer, boolean isReversing, boolean excludeZeroTransactionFromCurrentPeriod )
	{
		super();
		setInternal(false);
		this.excludeZeroTransactionFromCurrentPeriod = excludeZeroTransactionFromCurrentPeriod;
		myCustomer = aCustomer;
		myPeriod = aPeriod;
		if ( isReversing )
		{
			myReversing = 1; 
		}
		else
		{
			myReversing = 0; 
		}
		
		
		if (myCustomer != null && myPeriod != null) 
		{
			setXMLFile();
			setReportAbbreviatedName();
			setProperties();
			fillReport();
		}
		else
		{
			throw new JDataRuntimeException("Customer and Period need to be provided");
		}
		
	}

	
	public String getReportName()
	{
		return "Statement Forward";
	}
	
		
	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/accounts/sales/StatementFWD.xml");
	}	

	public void setReportAbbreviatedName()
	{
		abbreviation = "STATFWD";
	}
	
	/**
	 * The company block is added only when Company.findbyPK(null) returns a record; depot,
	 * location and loyalty values come from the helpers called at the end.
	 */
	private void setProperties()
	{
		addProperty("Customer Name",myCustomer.getName());
		addProperty("Address1",myCustomer.getAdd1());
		addProperty("Address2",myCustomer.getAdd2());
		addProperty("Address3",myCustomer.getAdd3());
		addProperty("Address4",myCustomer.getAdd4());
		addProperty("Period", myPeriod.toString() );
 		addProperty("AccountCode", myCustomer.getCod() );
 		addProperty("AccountDepot", myCustomer.getDepot() );
 		addProperty("Account", myCustomer.getDepot() + " / " + myCustomer.getCod() );
 		Company myCompany = Company.findbyPK(null);
 		// StatementDate is the system operating date, not the period end used for aging.
 		addProperty("StatementDate", SystemInfo.getOperatingDate());
		if (myCompany != null)
		{
		 		addProperty("Company Name",myCompany.getNam());
		 		addProperty("Company1",myCompany.getAdd1());
		 		addProperty("Company2",myCompany.getAdd2());
		 		addProperty("Company3",myCompany.getAdd3());
		 		addProperty("Company4",myCompany.getAdd4());
		 		addProperty("CompanyPhone",myCompany.getPhone());
		 		addProperty("CompanyFax",myCompany.getFax());
		 		addProperty("CompanyVat",myCompany.getVat());
		}
		myCompany = null;

		addProperty("LastDay",myPeriod.getLastDayofMonth());
		assignDepotProperties(myCustomer.getDepot());
		assignLocationProperties(myCustomer);
		assignLoyaltyProperties(myCustomer);
	}
	
	/**
	 * Returns the static model from the most recent fillReport, or null if none has run yet.
	 */
	public static DCSTableModel getReportableTM()
	{
		return myModel;
	}
	
	private void clearModel()
	{
		//Get the report details
		String[] ls_Columns = 
			{ "Date", "Transaction","Reference", "DR", "CR", "Balance", "Order No" } ;
		Class[] lcl_DataTypes = 
			{ String.class, String.class, String.class , BigDecimal.class , BigDecimal.class , BigDecimal.class , String.class} ;
		String[] ls_Shadows = 
			{""};
		Class[] lcl_ShadowTypes = 
			{ Integer.class };
			
		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;
	
		myModel = new DCSTableModel(ls_Columns,lcl_DataTypes,ls_Shadows, lcl_ShadowTypes );

	}

	/**
	 * The aging procedure gives the period-end total and age buckets, and a ledger query chosen by
	 * mode and filter gives the rows. The balance column is then filled either forwards from
	 * outstanding amounts (hybrid) or backwards from the aging total (standard).
	 */
	private void fillReport()
	{
		String ls_period = myPeriod.toString();
		short depot =  myCustomer.getDepot();
		String cod = myCustomer.getCod();
		//Get current transactions	
		BigDecimal balForward = new BigDecimal("0.00");
		BigDecimal balOriginal = new BigDecimal("0.00");
		
		// Example: if the period's date is 1 March, addMonths(1) gives 1 April and stepping one
		// day back gives 31 March, the as-at date sent to the procedure.
		myDate = myPeriod.addMonths(1).getDate();
		GregorianCalendar gdate = new GregorianCalendar();
		gdate.setTime(myDate);
		gdate.add(Calendar.DAY_OF_MONTH, -1 );
		 myDate = gdate.getTime();
				
		PreparedStatement obj_Statement = null;
		ResultSet rsCustAgeDebt = null;

		try 
		{
			
			// The configuration picks between the two aging procedures; both take depot, account
			// code, as-at date, the reversing flag and an aged-credit flag of 1 or 0.
			if ( SystemConfiguration.isUsingNewAgingStoredProcedures())
			{
				obj_Statement = Helper.prepareSP("{call ncustaged_at(?,?,?,?,?)}");
			}
			else
			{
				obj_Statement = Helper.prepareSP("{call custaged_at(?,?,?,?,?)}");
			}
			obj_Statement.setInt(1, myCustomer.getDepot() );
			obj_Statement.setString(2, myCustomer.getCod() );
			obj_Statement.setDate(3,new java.sql.Date(myDate.getTime()));
			obj_Statement.setInt(4, myReversing );
			if ( SystemConfiguration.isAgedCreditStatementsUsed())
				obj_Statement.setInt(5, 1 );	
			else
				obj_Statement.setInt(5, 0 );	
			rsCustAgeDebt = obj_Statement.executeQuery();

			Object[] arrAgeDebt = new Object[13];
			Object[] loadArray = new Object[4];
			if (rsCustAgeDebt != null)
			{
				// Each row overwrites the same properties, so with several rows the last one wins;
				// with no rows balForward stays 0.00 and none of these properties are set. Column
				// 4 is the total, 5 the unallocated amount, 8 the current bucket and 9 to 13
				// buckets P1 to P5, each rounded half-up to two places, e.g. 123.456 becomes
				// 123.46.
				while( rsCustAgeDebt.next() )
				{
					addProperty("lastUnalloc"
							, new BigDecimal(rsCustAgeDebt.getDouble(5))
							  .setScale(2, BigDecimal.ROUND_HALF_UP));
					addProperty("P5Sum"
							, new BigDecimal(rsCustAgeDebt.getDouble(13))
							  .setScale(2, BigDecimal.ROUND_HALF_UP));
					addProperty("P4Sum"
							, new BigDecimal(rsCustAgeDebt.getDouble(12))
							  .setScale(2, BigDecimal.ROUND_HALF_UP));
					addProperty("P3Sum"
							, new BigDecimal(rsCustAgeDebt.getDouble(11))
							  .setScale(2, BigDecimal.ROUND_HALF_UP));
					addProperty("P2Sum"
							, new BigDecimal(rsCustAgeDebt.getDouble(10))
							  .setScale(2, BigDecimal.ROUND_HALF_UP));
					addProperty("P1Sum"
							, new BigDecimal(rsCustAgeDebt.getDouble(9))
							  .setScale(2, BigDecimal.ROUND_HALF_UP));
					addProperty("CSum"
							, new BigDecimal(rsCustAgeDebt.getDouble(8))
							  .setScale(2, BigDecimal.ROUND_HALF_UP));
					addProperty("lastTotal"
							, new BigDecimal(rsCustAgeDebt.getDouble(4))
							  .setScale(2, BigDecimal.ROUND_HALF_UP));
					
					// The period-end total also seeds balForward for the balance calculation
					// below.
					balForward = new BigDecimal(rsCustAgeDebt.getDouble(4))
					  			.setScale(2, BigDecimal.ROUND_HALF_UP);
				}
			}
		}
		catch (SQLException e) 
		{
			// Any SQL failure aborts construction; the finally block still closes the result set
			// and statement.
			throw new JDataRuntimeException("Error with aging stored procedure", e);
		}
		finally
		{
			Helper.close(rsCustAgeDebt);
			Helper.close(obj_Statement);
		}
		
		MappedStatement ms;
		// Hybrid queries need the extra allocation parameters; the parameters shared by all four
		// queries are bound after the branch.
		if (SystemConfiguration.useHybridBFStatement())
		{
			if (excludeZeroTransactionFromCurrentPeriod)
			{
				ms = MappedStatement.getRegisteredMS(MS_SELECT_SLEDGERS_EXCLUDE_H);
			}
			else
			{
				ms = MappedStatement.getRegisteredMS(MS_SELECT_SLEDGERS_H);
			}
			// period1 and period4 take the same period date, limiting both allocation subqueries
			// to allocations made in this period.
			ms.setDate("period1", myPeriod.getDate());
			ms.setShort("depot1", depot);
			ms.setString("cod1", cod);
			ms.setShort("depot3", depot);
			ms.setString("cod3", cod);
			ms.setShort("depot4", depot);
			ms.setString("cod4", cod);
			
			ms.setDate("period4", myPeriod.getDate());
		}
		else
		{
			if (excludeZeroTransactionFromCurrentPeriod)
			{
				ms = MappedStatement.getRegisteredMS(MS_SELECT_SLEDGERS_EXCLUDE);
			}
			else
			{
				ms = MappedStatement.getRegisteredMS(MS_SELECT_SLEDGERS);
			}
		}
		ms.setDate("period", myPeriod.getDate());
		ms.setShort("depot", depot);
		ms.setString("cod", cod);
		ms.setDate("period2", myPeriod.getDate());
		ms.setShort("depot2", depot);
		ms.setString("cod2", cod);
		
		// The column order here fixes the COLUMN_ indexes; shadows is empty, so the model gets no
		// shadow columns.
		String[] cols =	{ "dat", "description", "ref", "dr", "cr", "balance", "order_no"};
		String[] shadows = new String[]{};
		String[] heads =	{ "Date", "Transaction", "Reference", "Dr", "Cr", "Balance", "Order No"};
		
		ResultSet rs = null;
		try
		{
			rs = Helper.executeQuery(ms);	
			myModel = Helper.buildTM(rs, cols, shadows, heads);
		}
		finally
		{
			// The result set is released even if buildTM throws.
			Helper.killResultSet(rs);
		}
		
		BigDecimal dr, cr;
			
		Date date;
		if (SystemConfiguration.useHybridBFStatement())
		{
			//now need to calculate brought forward
			//as we have taken os / trans value as displayed as CR, we need to add these together as the brought forward fig
			balOriginal = balForward;
			// The aging total is kept in balOriginal, and the running balance restarts at zero to
			// be rebuilt from the rows.
			balForward = new BigDecimal("0.00");
			// Only rows with a positive DR add to the balance, each adding DR minus CR, which is
			// the outstanding amount: an invoice of 100 with 60 allocated shows DR 100 and CR 60,
			// and adds 40. Credit rows have DR 0 and leave the total unchanged, but still show it
			// in their Balance cell.
			for (int i = 0; i < myModel.getRowCount(); i++)
			{
				dr = (BigDecimal) myModel.getValueAt(i, COLUMN_DR);
				cr = (BigDecimal) myModel.getValueAt(i, COLUMN_CR);
				date = (Date) myModel.getValueAt(i, COLUMN_DATE);
				
				//now need to get the standard trans values out of the transaction... ie what the customer sale was
				//therefore on the dr side, we want this value as the dr fig so we take away cr
				//on the cr side, we just want to minus that same trans fig by the os value, to just leave the allocated value, so we add the cr (which is a minus value)
				if (dr.doubleValue() > 0 )
				{
					//processing 1st SQL statement
					balForward = balForward.add(dr.subtract(cr));
				}
				// Dates are replaced by their UK_FORMAT text, so the column holds strings once the
				// loop ends; DR and CR are written back as they were, zeros included.
				myModel.setValueAt(Helper.UK_FORMAT.format(date), i, COLUMN_DATE);
				myModel.setValueAt(dr, i, COLUMN_DR);
				myModel.setValueAt(cr, i, COLUMN_CR);
				myModel.setValueAt(balForward, i, COLUMN_BALANCE);
			}
			// When the rebuilt total differs from the aging total, a closing row shows the gap as
			// CR and the aging total as the balance; e.g. rows summing to 140 against an aging
			// total of 100 give CR 40 and balance 100.
			if ( balOriginal.compareTo(balForward) != 0)
			{
				myModel.insertRow(myModel.getRowCount(), new Object[]{null, "Unallocated", null, null, balForward.subtract(balOriginal), balOriginal});
			}
		}
		else
		{
			// Walks from the last row back to the first, starting from the period-end total: each
			// row shows the balance after it, then its effect is undone. A positive DR is
			// subtracted; otherwise the negated CR is added. Example: closing 500; a last-row
			// invoice of 200 shows 500 and leaves 300; a prior receipt stored as -100 shows 300
			// and leaves 400.
			for (int i = myModel.getRowCount()-1; i >= 0; i--)
			{
				dr = (BigDecimal) myModel.getValueAt(i, COLUMN_DR);
				cr = (BigDecimal) myModel.getValueAt(i, COLUMN_CR);
				date = (Date) myModel.getValueAt(i, COLUMN_DATE);
				myModel.setValueAt(Helper.UK_FORMAT.format(date), i, COLUMN_DATE);
				// Zero DR or CR values become null so the cell prints blank; the local dr and cr
				// still hold the numbers for the arithmetic below.
				myModel.setValueAt(formatBDasObject(dr), i, COLUMN_DR);
				myModel.setValueAt(formatBDasObject(cr), i, COLUMN_CR);
				myModel.setValueAt(balForward, i, COLUMN_BALANCE);
				cr = cr.multiply(MINUS_ONE);
				if (dr.doubleValue() > 0)
				{
					balForward = balForward.subtract(dr);
				}
				else
				{
					balForward = balForward.add(cr);
				}
			}
			if (!SystemConfiguration.useHybridBFStatement())
			{
				// What is left after undoing every row is the opening balance, placed as the first
				// row.
				myModel.insertRow(0, new Object[]{null, "Opening Balance B/F", null, null, null, balForward});
			}
		}
		// Hands the finished model to the base report.
		setTableModel(myModel);
	}
	
	/**
	 * Fills the Depot* properties from the record for the customer's depot.
	 */
	private  void assignDepotProperties(short depot)
	{
		Depot myDepot = Depot.findbyPK(depot);
		addProperty("Depot Name",myDepot.getDescr());
		addProperty("Depot1",myDepot.getAdd1());
		addProperty("Depot2",myDepot.getAdd2());
		addProperty("Depot3",myDepot.getAdd3());
		addProperty("Depot4",myDepot.getAdd4());
		addProperty("DepotPhone",myDepot.getPhone());
		addProperty("DepotFax",myDepot.getFax());
	}
	
	/**
	 * Same fields as assignDepotProperties, but taken from the record for the customer's location
	 * and stored under Location* keys.
	 */
	private  void assignLocationProperties(Customer cust)
	{
		Depot myDepot = Depot.findbyPK(cust.getLocation());
		addProperty("Location Name",myDepot.getDescr());
		addProperty("Location1",myDepot.getAdd1());
		addProperty("Location2",myDepot.getAdd2());
		addProperty("Location3",myDepot.getAdd3());
		addProperty("Location4",myDepot.getAdd4());
		addProperty("LocationPhone",myDepot.getPhone());
		addProperty("LocationFax",myDepot.getFax());
	}

	/**
	 * Adds the loyalty points property only when loyalty is enabled in the configuration and the
	 * customer is a loyalty customer; otherwise the template gets no such property.
	 */
	private void assignLoyaltyProperties(Customer cust)
	{
		if (!SystemConfiguration.isCustomerLoyaltyEnabled())
		{
			return;
		}
		
		final LoyaltyManager loyaltyManager = new LoyaltyManager(cust);
		
		if (!loyaltyManager.isLoyaltyCustomer())
		{
			return;
		}
		
		final int currentAvailablePoints = loyaltyManager.getCurrentAvailablePoints();
		addProperty("Loyalty Points Available", currentAvailablePoints);
	}
	
	/**
	 * compareTo ignores scale, so 0.00 and 0 both count as zero and come back as null; any other
	 * value is returned as is.
	 */
	private Object formatBDasObject(BigDecimal bd)
	{
		if (bd.compareTo(BigDecimal.ZERO) == 0 )
			return null;
		return bd;
	}

	
    /**
     * Renders the statement through a dot-matrix template whose name FindCustomDotMatrixReport
     * supplies for the key StatementBalForward. The shared report context is cleared, then given
     * the template, the static model as parameters and this report's property map as variables,
     * with strict variable handling off. With a printer, the rendered text is written to the
     * printer's device path; with null, it is shown in a previewer.
     */
    public void printDocket(Prynter prn)
    {
	    FindCustomDotMatrixReport findCustomerDotMatrixReport = new FindCustomDotMatrixReport();
	    DMReportTemplate rep = null;
	    try
	    {
	    	rep = DMReportTemplate.load(findCustomerDotMatrixReport.getReportName("StatementBalForward"));
	    }
	    catch (DMTemplateException e)
	    {
	    	log.error("Error loading template", e);
	    	throw new JDataRuntimeException("Error loading template", e);
	    }

	    DMReportContext cxt = DMReportContext.getContext();
	    // The context comes from a static getter and is cleared so it starts empty for this
	    // report.
	    cxt.clear();
	    
	    cxt.setTemplate(rep);
	    cxt.setParams(myModel);
	    
	    cxt.setStrictVariableHandling(false);
	    try
	    {
	    	cxt.setVariables(this.getPropertyMap());
	    }
	    catch (DMTemplateVariableException e)
	    {
	    	throw new WrappedException(e);
	    }
	    
	    log.info("Property Map : " + getPropertyMap().toString());

	    if (prn != null)
	    {
	        log.info("Printing to printer '" + prn.getDevice() + "'");
	        FileWriter prnOut = null;
	        try
	        {
		        // The device string is opened as a file and the whole rendered text is written in
		        // one call; the writer is closed in finally, and a failure to close is only
		        // logged.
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
	        	{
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
	    }
	    else
	    {
		    DMReportPreviewer preview = new DMReportPreviewer();
		    preview.setText(rep.render());
	        preview.showMe(false);
	    }
    }

	public void print()
	{
		print(true);
	}
    
	/**
	 * Sends the docket to the configured invoice printer; when that setting is null, printDocket
	 * shows a preview instead.
	 */
	public void print(final boolean showDialog)
	{
		Prynter prn = ApplicationProperties.INVOICE_PRINTER.getValue();
		printDocket(prn);
    }
    
    public void print(PrinterJob pj)
    {
    	// Opens with the print dialog and a logo setting of 0.
    	print(true, pj, 0);
    }

    public void print(final boolean showPrintDialog, final PrinterJob pj, final int printLogo)
    {
		Prynter prn = ApplicationProperties.INVOICE_PRINTER.getValue();
	    // A missing invoice printer, or one whose model starts with LASER, goes to the inherited
	    // PDF path with the given dialog, job and logo settings; any other printer gets the
	    // dot-matrix docket.
	    if ( (prn == null) || (prn.getModel().startsWith("LASER")))
	    {
	    	printPDF(showPrintDialog, pj, printLogo);
	    }
	    else
	    {
			printDocket( prn);
	    }
    }
    
	public void preview()
	{
		// Passing null makes printDocket show the rendered docket on screen rather than print it.
		printDocket(null);
    }

	/**
	 * This method and each one after it throw UnsupportedOperationException, so callers get no
	 * report object, status or listener support from this class.
	 */
	public DCSReportJfree8 getReport()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void reportEvent(int event)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void addReportStatusListener(ReportStatusListener reportStatusListener)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void removeReportStatusListener(ReportStatusListener reportStatusListener)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public ReportStatus getReportStatus()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
