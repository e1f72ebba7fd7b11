/*
 * Builds the aged-debtors enquiry report. The constructor sets up two 23-column table models and
 * the company and rebuild-date properties. agedDebt reads the period descriptions from dparams,
 * assembles a query over the customer ageing table joined to cust, contact, cust_ext and operator,
 * and passes the result set to generateReport. generateReport turns each row into an Object[23]
 * that addRowToModel adds to both models, then hands jfreeTableDetails to setTableModel and clears
 * that field, so setReportPeriod must be called before agedDebt. One lazily opened connection is
 * shared by the query helpers, and stop() lets another thread end the row loop early.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.table.TableModel;

public class rptAgedDebtEnq extends DCSReportJasper
{
	/**
	 * Set only by setReportPeriod, which uses it to relabel the four monthly ageing columns.
	 */
	private Period reportPeriod;
	
	// Flags for what Icon to show
	private static final int ICON_SUSPEND = 0;
	private static final int ICON_BADDEBT = 1;
	private static final BigDecimal ZERO = BigDecimal.valueOf(0);
	
	/**
	 * Set by stop(). agedDebt checks it once after the query runs, and generateReport checks it
	 * before each row; either check makes the method return false.
	 */
	private boolean stopped = false;
	
	private DCSTableModel dcsTable;
	private DCSTableModel csvTable;
	/**
	 * Report model whose Name column also carries the contact details. generateReport sets it to
	 * null after passing it to setTableModel.
	 */
	private DCSTableModel jfreeTableDetails = null;	

	private String cpHeader;
	private String p1Header;
	private String p2Header;
	private String p3Header;
	private String p4Header;
	private String p5Header;
	/**
	 * cper and per1..per5 are filled by agedDebt: the current period and the five periods before
	 * it, as yyyy-MM strings. validatePeriod depends on them.
	 */
	private ie.galrirel.common.Period cper;
	private String per1;
	private String per2;
	private String per3;
	private String per4;
	private String per5;
	private boolean postgresDatabase = false;
    
	private java.math.BigDecimal balance_from;
	private java.math.BigDecimal balance_to;
	private String acType;
	private boolean excludeZeroBal;
	/**
	 * Ageing table named in the FROM clause of agedDebt; setCustAgeTableName can replace it before
	 * the query runs.
	 */
	private String custAgeTableName = "cust_age";

	private Runtime rt; 
	/**
	 * Opened on first use by getRecords, executeStatement or agedDebt. generateReport sets it back
	 * to null, so the next query opens a new connection.
	 */
	Connection obj_Connection = null;
	
	private Boolean staff;
    private CustomerCreditStatus status;

	private boolean showCashCustomerAsterisk = false;
	
	private boolean printNotes = false;
    
	/**
	 * Only raises the flag; the running query finishes, and the row loop stops at its next check.
	 */
	public synchronized void stop()
	{
		stopped = true;
	}

	/**
	 * No arg constructor
	 */
	public rptAgedDebtEnq()
	{	
		// On Postgres the credit limit column is read as cr_limit, elsewhere as limit; both the
		// SELECT and generateReport follow this flag.
		rt = Runtime.getRuntime(); 
		if( DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES)
		{
			postgresDatabase = true;
		}

		// These steps must come in this order: createTable needs the XML file and abbreviation in
		// place before it adds header properties and builds the models.
		setXMLFile();
		setReportAbbreviatedName();
		createTable();
		
		this.custAgeTableName = "cust_age";
	
		// add Company title fields
		
		// Let's get company details from Company object.
		Company myCompany = Company.findbyPK( null );
		
		if(myCompany != null)
		{
			addProperty( "Company Name", myCompany.getNam() );
			addProperty( "Company1", myCompany.getAdd1() );
			addProperty( "Company2", myCompany.getAdd2() );	
			addProperty( "Company3", myCompany.getAdd3() );	
			addProperty( "Company4", myCompany.getAdd4() );			
		}
		
		myCompany = null;
		
		// Exposes when the ageing table was last rebuilt, so readers can see how current the
		// balances are.
		addProperty("Rebuild Date", ProcessRebuildCustAge.getLastRunDate() );
		
		printNotes = SystemConfiguration.isPrintNotesOnAgedDebt();
		
	}

	
	public void setPrintNotes( boolean aFlag )
	{
		this.printNotes = aFlag;
	}
	
	
	/**
	 * If set, cash customer codes are shown with a leading *.
	 * 
	 * @param b
	 */
	public void setCashCustomerAsterisk(boolean b)
	{
		this.showCashCustomerAsterisk = b; 
	}
	
	
	/**
	 * Use to change name of database table that holds a summary of customer balances for aged debt. 
	 * Initial table is "cust_age"
	 * 
	 * Change name to the particular cust_age table required for report
	 * @param aName
	 */
	public void	setCustAgeTableName(String aName)
	{
		this.custAgeTableName = aName;
	}
	
	
	private void createTable()
	{
		// Labels come from the current period. For example, if the current period is March, the
		// 30-day JFree header and the header30 property both read February. setReportPeriod can
		// later relabel them from another period.
		Period currentPeriod = Dparams.getCurrentPeriod();
		String[] headersJFree = {"Icon", "Acc", "Location", "Customer", "Name", "Current", getStringDate(currentPeriod.addMonths(-1)), getStringDate(currentPeriod.addMonths(-2)), getStringDate(currentPeriod.addMonths(-3)),
				getStringDate(currentPeriod.addMonths(-4)), "Unallocated", "Total", "Last Payment", "Date", "LocName", "Controller", "Amount", "AccountType", "Contact", "Contact #", "Credit Days","Limit", "Notes" };

		String[] headers = {"", "Acc", "Location", "Customer", "Name", "Current", "30 Days", "60 Days", "90 Days",
				"120 Days", "Unallocated", "Total", "Last Payment", "Date", "LocName", "Controller", "Amount", "AccountType", "Contact", "Contact #", "Credit Days", "Limit", "Notes" };

		// Headers are passed as properties as well as column names, so the report layout can show
		// month names for the ageing buckets.
		addProperty("header30", getStringDate(currentPeriod.addMonths(-1)));
		addProperty("header60", getStringDate(currentPeriod.addMonths(-2)));
		addProperty("header90", getStringDate(currentPeriod.addMonths(-3)));
		addProperty("header120", getStringDate(currentPeriod.addMonths(-4)));

		// The 23 types line up by index with the transItem array that generateReport fills. Index
		// 2 is the depot, 5–11 are the money buckets and totals, 13 is the last payment date and
		// 22 is the notes.
		Class[] dTypes = new Class[]
				{ Icon.class, String.class, Integer.class, String.class, String.class, java.math.BigDecimal.class,
						java.math.BigDecimal.class, java.math.BigDecimal.class, java.math.BigDecimal.class,
						java.math.BigDecimal.class, java.math.BigDecimal.class, java.math.BigDecimal.class,
						java.math.BigDecimal.class, Date.class, String.class, String.class, java.math.BigDecimal.class,
						String.class, String.class, String.class, Integer.class, BigDecimal.class, String.class };

		// Both models share the same types but differ in headers: dcsTable uses fixed day labels,
		// and jfreeTableDetails uses month names.
		dcsTable = new DCSTableModel(headers, dTypes);
		jfreeTableDetails = new DCSTableModel(headersJFree, dTypes);
	}

	/**
	 * Set the balance_from and balance_to values. Check if the search is on Account customers, Cash customers
	 * or all customers. Generate the correct sql statement depending on the search requirements. Check if depot
	 * is specified then set depot qry string and concatenate it onto the sql statement. Execute the query
	 * against the cust_age table and place the results into the table model shown in the report.
	 * 
	 * @param adbl_Balance_from,
	 *            balance range to find debts greater than balance_from.
	 * @param adbl_Balance_to,
	 *            balance range to find debts less than the balance_to.
	 * @param as_ACType,
	 *            A for account, C for cash and B for all customers
	 * @param ai_Depot,
	 *            depot, 0 or less for all depots.
	 * @param ab_ExcludeZeroBal,
	 *            true or false
	 */
	public boolean agedDebt(BigDecimal adbl_Balance_from, BigDecimal adbl_Balance_to, String as_ACType, int ai_Depot, boolean ab_ExcludeZeroBal, String accStatus, String filter, Integer aSalesRep, Integer aCreditController, String filterPeriod, Boolean staff, CustomerCreditStatus status)
	{
		// Stored in fields because generateReport and validateBalanceField read them later. Both
		// accStatus and filter must be non-null, because isEmpty is called on each.
		balance_from = adbl_Balance_from;
		balance_to = adbl_Balance_to;
		acType = as_ACType;
		excludeZeroBal = ab_ExcludeZeroBal;
		this.staff = staff;
        this.status = status;
        
		String sql = "";
		ResultSet rs = null;

			try
			{
				// If dparams returns more than one row, the descriptions from the last row are
				// kept.
				sql = "SELECT * FROM dparams";
				rs = getRecords(sql);
				
				while (rs.next())
				{
					cpHeader = rs.getString("cur_desc").trim();
					p1Header = rs.getString("p1_desc").trim();
					p2Header = rs.getString("p2_desc").trim();
					p3Header = rs.getString("p3_desc").trim();
					p4Header = rs.getString("p4_desc").trim();
					p5Header = rs.getString("p5_desc").trim();
				}
			}
			catch (SQLException se)
			{
				throw new JDataRuntimeException("SQLException", se);
			}
			finally
			{
				/* Close the result set and statement */
				Helper.killResultSetandStatement( rs );
			}

			// per1..per5 step back one to five months from the current period. For example, a
			// current period with month 2 gives per1 with month 01 and per2 with month 12 of the
			// previous year.
			cper = Dparams.getCurrentPeriod();
			int y = cper.getYear();
			int m = cper.getMonth();
			per1 = getPeriod(y, m, 1);
			per2 = getPeriod(y, m, 2);
			per3 = getPeriod(y, m, 3);
			per4 = getPeriod(y, m, 4);
			per5 = getPeriod(y, m, 5);

			rs = null;
			String sqlSelect;
			// The credit limit column has a different name per database, so the alias in the
			// SELECT must match the name generateReport reads later.
			if( postgresDatabase )
			{
				sqlSelect = "SELECT CA.*, cust.nam as custnam, con.nam as connam, con.phone as conphone ," +
						"cust.account_type as account_type ,cust.credit_days,cust.cr_limit ";
			}
			else
			{
				sqlSelect = "SELECT CA.*, cust.nam as custnam, con.nam as connam, con.phone as conphone," +
						"cust.account_type as account_type,cust.credit_days,cust.limit ";
			}
			
			// The rep and credctrl aliases come from two joins onto operator; only credctrl is
			// placed in the row (column 15).
			sqlSelect += ",salesrep.username as rep, controller.username as credctrl ";

			String sqlFrom = " ";
			String sqlWhere = null;

			if (filterPeriod == null)
			{
				filterPeriod = "";
			}

			// An empty or null filterPeriod means the current period; otherwise the string is
			// parsed as a Period. The chosen period restricts CA.period and is exposed as
			// REPORT_PERIOD.
			Period p = filterPeriod.length() == 0 ? Dparams.getCurrentPeriod() : new Period(filterPeriod);
			addProperty("REPORT_PERIOD", p);

			// The contact join is outer and limited to type 'A' contacts, so customers without
			// such a contact still appear, with null contact fields.
			sqlFrom = "FROM cust, " + custAgeTableName + " CA " +
					" LEFT OUTER JOIN contact con ON (con.depot = CA.slave_depot AND con.cod = CA.slave_cod AND con.typ='A') ";

			// The ageing table is matched to cust on the slave depot and code. The cust_ext join
			// below uses CA.depot and CA.cod instead.
			sqlWhere = " WHERE CA.period = '" + p.dbformat() + "' ";
			sqlWhere += " AND CA.slave_depot = cust.depot  " +
						" AND CA.slave_cod   = cust.cod ";
			
			//	Add in the join on the Sales Rep.
			String ac_type_qry = "";
			String incl_zero_qry = "";
			String balance_qry = "";
			String depot_qry = "";
			String location_qry = "";
	
	        // With a sales rep or credit controller filter, an inner join drops customers that
	        // have no cust_ext row. Without either filter, the outer join keeps them.
	        if(aSalesRep == null && aCreditController == null)
			{
	             sqlFrom += " LEFT OUTER JOIN ";
			}
			else
			{
				sqlFrom += " JOIN ";
			}
			
			sqlFrom += "cust_ext ON (CA.depot = cust_ext.depot and CA.cod = cust_ext.cod) ";
			
	        sqlFrom += " LEFT OUTER JOIN operator as salesrep ON (cust_ext.sales_rep = salesrep.cod)";
	        sqlFrom += " LEFT OUTER JOIN operator as controller ON (cust_ext.credit_controller = controller.cod)";
	     	     
			//	Apply the search criteria if user has selected a salesrep / controller.
			if( aSalesRep != null )
			{
				sqlWhere += " AND cust_ext.sales_rep = " + aSalesRep.intValue(); 
			}
			if( aCreditController != null )
			{
				sqlWhere += " AND cust_ext.credit_controller = " + aCreditController.intValue();
			}			
			
			
			
			// "B" means all account types, so no condition is added. Any other value becomes the
			// single bound parameter, at index 1.
			if (acType.equals("B") == false)
			{
				ac_type_qry = "CA.account_type = ? ";
			}
			
			if (excludeZeroBal == true)
			{
				incl_zero_qry = "CA.balance <> 0";
			}
			
			// With both bounds the SQL BETWEEN is inclusive; for example, from 100 to 500 keeps
			// balances of 100 and 500. A single bound is strict: > from, or < to.
			if ((balance_from != null) && (balance_to != null))
			{
				balance_qry = "CA.balance between  " + balance_from.toString() + " AND " + balance_to.toString();
			}
			else if (balance_from != null)
			{
				balance_qry = "CA.balance > " + balance_from.toString();
			}
			else if (balance_to != null)
			{
				balance_qry = "CA.balance < " + balance_to.toString();
			}
			
			// A depot of 0 or less adds no depot condition.
			if (ai_Depot > 0)
			{
				depot_qry = "CA.slave_depot = '" + ai_Depot + "'";
			}
			
			// If the user wants to search on location, then adjust the 
			// search criteria to search on customers location and not depot number.
			if( (ai_Depot > 0) && ie.galrirel.accounts.common.SystemConfiguration.locationAgeDebt())
			{
				// When the system is set to age debt by location, the same number is matched
				// against cust.location instead of the slave depot.
				depot_qry = "cust.location = '" + ai_Depot + "'";
			}
			
			// Conditions are joined with AND in a fixed order; conditions left as empty strings
			// add nothing.
			if (!incl_zero_qry.isEmpty())
			{
				sqlWhere = sqlWhere + " AND " + incl_zero_qry;
			}
			if (!balance_qry.isEmpty())
			{
				sqlWhere = sqlWhere + " AND " + balance_qry;
			}
			if (!ac_type_qry.isEmpty())
			{
				sqlWhere = sqlWhere + " AND " + ac_type_qry;
			}
			if (!depot_qry.isEmpty())
			{
				sqlWhere = sqlWhere + " AND " + depot_qry;
			}
			if (!location_qry.isEmpty())
			{
				sqlWhere = sqlWhere + " AND " + location_qry;
			}
		
			// accStatus and filter are raw SQL fragments from the caller and are appended to the
			// WHERE clause as given.
			if (!accStatus.isEmpty())
			{
				sqlWhere = sqlWhere + " AND " + accStatus;
			}

			if (!filter.isEmpty())
			{ 
				sqlWhere = sqlWhere + (" AND " + filter);
			}

			// A null staff argument adds no staff condition, so staff and non-staff customers are
			// both included.
			if (staff == Boolean.TRUE)
            {
                sqlWhere += " AND cust.staff = 1";
            }
            else if (staff == Boolean.FALSE)
            {
                sqlWhere += " AND cust.staff = 0";
            }

			// A non-null status limits the results to customers whose cust_status_id equals the
			// status's getNsuk value.
			if (status != null)
            {
                sqlWhere += " AND cust.cust_status_id = " + status.getNsuk();
            }
			
			sql = sqlSelect + sqlFrom + sqlWhere;

			System.out.println( sql );
			PreparedStatement ps = null;
			try
			{
				if(obj_Connection == null )
				{
					obj_Connection = ConnectDB.getConnection();
				}
				ps = obj_Connection.prepareStatement( sql );
				// Only the account-type condition uses a placeholder, so it is always parameter 1
				// when present.
				if (!ac_type_qry.isEmpty())
				{
					ps.setString(1, acType);
				}
				rs = ps.executeQuery();
								
				// A stop request made while the query was running is honoured here, before any
				// rows are built.
				if( stopped )
				{
					return false;
				}
				else
				{
					// The balance arguments are passed by position; generateReport's parameter
					// names list them in the other order.
					return generateReport(rs, ai_Depot,balance_from,balance_to, acType);
				}
			}
			catch (SQLException se)
			{
				throw new JDataRuntimeException("SQLException", se);
			}
			finally
			{
				/* Close the result set and statement */
				Helper.killResultSetandStatement( rs );
				Helper.close( ps );
			}
	}

	/*
	 * Return the period diff months before the given year and month, formatted as yyyy-MM.
	 */
	private String getPeriod(int year, int month, int diff)
	{
		// Months below 1 roll back into the previous year. For example, month 3 with diff 5 gives
		// mth -2, which becomes month 10 of year-1. The switch covers mth down to -4, which is as
		// far as the callers reach, since month is at least 1 and diff at most 5.
		String y = "";
		String m = "";
		int mth = month - diff;

		if (mth < 1)
		{
			switch (mth)
			{
			case 0:
				m = "12";
				break;
			case -1:
				m = "11";
				break;
			case -2:
				m = "10";
				break;
			case -3:
				m = "9";
				break;
			case -4:
				m = "8";
				break;
			} // end switch
			y = new Integer(year - 1).toString();
		} 
		else
		{
			m = new Integer(mth).toString();
			y = new Integer(year).toString();
		} // end if

		// Pads single-digit months so that, for example, month 9 becomes "09" and the result is
		// yyyy-MM.
		if (m.length() == 1)
		{
			m = "0" + m;
		} // end if


		return y + "-" + m;
	}

	/**
	 * Runs a plain Statement on the shared connection. On SQLException it returns null and closes
	 * the statement. Otherwise the statement stays open, and Helper.killResultSetandStatement
	 * releases it along with the result set.
	 */
	private ResultSet getRecords (String sql)
	{
		ResultSet r = null;
		Statement obj_ST = null;
		try
		{
			if(obj_Connection == null )
			{
				obj_Connection = ConnectDB.getConnection();
			}
			obj_ST = obj_Connection.createStatement();
			// The result is read back through getResultSet rather than from the return value of
			// executeQuery.
			obj_ST.executeQuery(sql);
			r = obj_ST.getResultSet();
		}
		catch (SQLException s)
		{
			String mes = s.getMessage();
		}
		finally {
			// The statement is closed only when no result set came back, because closing it would
			// also close an open result set.
			if( r == null )
			{
				Helper.close( obj_ST );
			}
		}
		return r;
	}
	
	/*
	 * execute a SQL update statement
	 */
	private boolean executeStatement (String sql)
	{
		// Unlike getRecords, a failure here is rethrown as JDataRuntimeException, and the
		// statement is always closed.
		Statement obj_ST = null;
		try
		{
			if(obj_Connection == null )
			{
				obj_Connection = ConnectDB.getConnection();
			}
			obj_ST = obj_Connection.createStatement();
			obj_ST.executeUpdate(sql);
		}
		catch (SQLException s)
		{
			throw new JDataRuntimeException("SQL Exception", s );
		}
		finally
		{
			Helper.close( obj_ST );			
		}
		
		return true;
	}

	/**
	 * A new ImageIcon is loaded from the classpath on each call. Any type other than the two flags
	 * throws.
	 */
	private Icon getIcon(int iconType)
	{
		if (iconType == ICON_SUSPEND)
		{
			return new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/stop.png"));
		}
		else if (iconType == ICON_BADDEBT)
		{
			return new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/warning.png"));
		}
		else
		{
			throw new JDataRuntimeException("Unknown Icon Type [" + iconType + "]");
		}
	}

	/*
	 * Add the row to both table models, appending the contact details to the name in the report model.
	 */
	private void addRowToModel(Object[] rowdata)
	{
		// The row goes into dcsTable before the name is changed, and into jfreeTableDetails after.
		dcsTable.addRow(rowdata);

		// Modify the customer details to be a single field containing contact person.
		// [18]=name, [19]=number, [4]=customer
		String contactName = (String) rowdata[18];
		String contactNumber = (String) rowdata[19];

		if (contactName == null)
		{
			contactName = "";
		}
		else
		{
			contactName = contactName.trim();
		}
		if (contactNumber == null)
		{
			contactNumber = "";
		}
		else
		{
			contactNumber = contactNumber.trim();
		}

		// The contact is appended on a second line only if a name or number is present. For
		// example, name "Ann " and number "" give "Customer\nAnn  ".
		if ((contactName.length() > 0) || (contactNumber.length() > 0))
		{
			rowdata[4] = rowdata[4] + "\n" + contactName + "  " + contactNumber;
		}

		jfreeTableDetails.addRow(rowdata);
	}

	/*
	 * Read the cust age columns: getdouble(6)=total balance, getstring(9) is a char check for suspend y or n,
	 * getstring(10) is a char check for badDebt y or n. Set the icon to the credit status.
	 */
	private boolean generateReport(ResultSet rsCustomer, int ai_Depot, BigDecimal Balance_to, BigDecimal balance_from, String acType)
	{
		// Columns are read by position from CA.*: 2–3 are the customer depot and code, 4–5 the
		// slave depot and code, 6 the total, 7 unallocated, 9–10 the suspend and bad-debt flags,
		// 11–12 the last payment, and 13–18 the ageing buckets.
		long i = 0;
		
		long c = 0;
		String depSql = "";
		String depotType = "";
		String customer = "";
		final int NORMAL = 0;
		final int SUSPENDED = 1;
		final int BADDEBT = 2;

		// This label goes into column 17 of every row. An acType other than A, B or C leaves it
		// empty.
		if (acType.equals("B"))
		{
			customer = "All Customers";
		}
		else if (acType.equals("A"))
		{
			customer = "Account Customers";
		}
		else if (acType.equals("C"))
		{
			customer = "Cash Customers";
		}

		// The depot name in column 14 is the same for every row. For -1 it is "All Depots". For 0
		// or more, the depot table is looked up; if there is no match or the query fails, it stays
		// empty.
		if (ai_Depot == -1)
		{
			depotType = "All Depots";
		}
		if (ai_Depot > -1)
		{
			depSql = "select descr from depot where cod = " + ai_Depot + " ";
			ResultSet dep = null;

			try
			{
				dep = DCSUtils.getRecords(depSql);

				while (dep.next())
				{
					depotType = dep.getString(1);
				}

				DCSUtils.killResultSet(dep);

			}
			catch (SQLException jsqle)
			{
			}
			finally
			{
				Helper.killResultSetandStatement( dep );
			}
		}

		String sql = "";
		String period = "";
		boolean skipCustomer = false;
		boolean provisionallySkipCustomer = false;
		boolean skipDepot = false;

		BigDecimal ls_LastPay = new BigDecimal("0.00");
		String ls_LastPaid = "";
	
		String lsCode = "";
		int liDepot = 0;
		int mi_Depot = 0;

		if (rsCustomer != null)
		{
			Object[] transItem = null;
			
			// Clears the shared connection reference, so later queries through this object open a
			// new connection.
			obj_Connection = null;
			
			double dbl_FieldBalance = 0.0;
			double dbl_FieldGroup = 0.0;

			try
			{
				while (rsCustomer.next() == true)
				{
					if( stopped )
					{
						return false;
					}
					
					// Read by position as the total balance; column 11 below re-reads the same
					// column as a BigDecimal.
					dbl_FieldBalance = rsCustomer.getDouble(6);  

					transItem = new Object[23];

					int accountStatus = NORMAL;

					liDepot = rsCustomer.getInt(4);
					lsCode = rsCustomer.getString(5);

					// When the slave depot is 0 and the slave code is null, the row is shown under
					// the customer's own depot and code.
					if (liDepot == 0 && lsCode == null) // Use the original customer if not set (not a sub-ledger customer)
					{
						liDepot = rsCustomer.getInt(2);
						lsCode = rsCustomer.getString(3);
					}

					transItem[2] = new Integer(liDepot);

					transItem[3] = lsCode;

					// Column 3 gets a leading * only for cash customers and only when
					// setCashCustomerAsterisk(true) was called; column 1 keeps the plain type.
					if (rsCustomer.getString("account_type").equals("C")
							&& showCashCustomerAsterisk)
					{
						transItem[3] = "*" + lsCode;
					}

					// Determine Status if any
					if (rsCustomer.getObject(9) != null)
					{
						// A suspended customer gets the stop icon. Any other non-null flag clears
						// the icon.
						if (rsCustomer.getString(9).equals("Y"))
						{
							transItem[0] = getIcon(ICON_SUSPEND);
							accountStatus = SUSPENDED;
						}
						else
						{
							transItem[0] = null;
						}
					}

					// Checked after suspend, so a customer flagged as both ends up with the
					// warning icon and BADDEBT status.
					if ((rsCustomer.getObject(10)) != null)
					{
						if (rsCustomer.getString(10).equals("Y"))
						{
							transItem[0] = getIcon(ICON_BADDEBT);
							accountStatus = BADDEBT;
						}
					}

					transItem[1] = rsCustomer.getString("account_type");
					transItem[4] = rsCustomer.getString("custnam");

					// Doubles are converted to BigDecimal and rounded half-up to 2 places. For
					// example, 12.345 stored as a double may round to 12.34 or 12.35, depending on
					// the double's exact binary value.
					transItem[5] = new BigDecimal(rsCustomer.getDouble(13)).setScale(2, BigDecimal.ROUND_HALF_UP);
					transItem[6] = new BigDecimal(rsCustomer.getDouble(14)).setScale(2, BigDecimal.ROUND_HALF_UP);
					transItem[7] = new BigDecimal(rsCustomer.getDouble(15)).setScale(2, BigDecimal.ROUND_HALF_UP);
					transItem[8] = new BigDecimal(rsCustomer.getDouble(16)).setScale(2, BigDecimal.ROUND_HALF_UP);
					// The 120 Days column adds columns 17 and 18, so it covers everything four or
					// more periods old.
					transItem[9] = new BigDecimal(rsCustomer.getDouble(17) + rsCustomer.getDouble(18)).setScale(2, BigDecimal.ROUND_HALF_UP);
					transItem[10] = new BigDecimal(rsCustomer.getDouble(7)).setScale(2, BigDecimal.ROUND_HALF_UP);

					transItem[11] = new BigDecimal(rsCustomer.getDouble(6)).setScale(2, BigDecimal.ROUND_HALF_UP);

					if (rsCustomer.getObject(11) == null)
					{
						ls_LastPay = new BigDecimal("0.00");
					}
					else
					{
						ls_LastPay = rsCustomer.getBigDecimal(11);
					}

					if (rsCustomer.getObject(12) == null)
					{
						ls_LastPaid = "";
					}

					transItem[12] = ls_LastPay;
					transItem[13] = rsCustomer.getDate(12);
					transItem[14] = depotType;
					transItem[15] = rsCustomer.getString("credctrl");

					// Column 16 starts as "Cash" plus padding for cash customers and as empty for
					// others; "Suspended" or "Bad Debt" is appended when that status applies.
					if (transItem[1].equals("C")) // cash customer
					{
						transItem[16] = "Cash         ";

						switch (accountStatus)
						{
						case SUSPENDED:
							transItem[16] = transItem[16].toString().concat("Suspended");
							break;
						case BADDEBT:
							transItem[16] = transItem[16].toString().concat("Bad Debt");
							break;
						default:
							break;
						}

					}
					else
					{ // customer
						transItem[16] = "";

						switch (accountStatus)
						{
						case SUSPENDED:
							transItem[16] = transItem[16].toString().concat("Suspended");
							break;
						case BADDEBT:
							transItem[16] = transItem[16].toString().concat("Bad Debt");
							break;
						default:
							break;
						}

					}

					transItem[17] = customer;
					transItem[18] = rsCustomer.getString("connam");
					transItem[19] = rsCustomer.getString("conphone");
					// Credit days are read as a short, so the cell holds a Short even though the
					// model declares Integer.
					transItem[20] = rsCustomer.getShort("credit_days");
					if( postgresDatabase )
					{
						transItem[21] = rsCustomer.getBigDecimal("cr_limit");
					}
					else
					{
						transItem[21] = rsCustomer.getBigDecimal("limit");
					}
					
					// Notes are fetched one customer at a time, adding a lookup per row. A
					// customer that isn't found leaves column 22 null.
					if( printNotes )
					{
						try
						{
							Customer cust = Customer.findbyLocationCust((short) liDepot, lsCode);
							String notes = cust.getNoteText();
							
							if( notes != null )
							{
								transItem[22] = notes;
							}
						}
						catch (JDataNotFoundException e)
						{
							//	Customer not found, so there are no notes to show
						}
					}
					// The same array goes to both models, and addRowToModel changes index 4
					// between the two adds.
					addRowToModel(transItem);
				}
			}
			catch (SQLException jsqle)
			{
				throw new WrappedException(jsqle);
			}

			// After this, jfreeTableDetails is null, so setReportPeriod can no longer be called.
			setTableModel(jfreeTableDetails);
			jfreeTableDetails = null;
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns true for any balance unless excludeZeroBal is set; in that case only a balance of
	 * exactly zero returns false.
	 */
	private boolean validateBalanceField(double ai_Balance)
	{
		if (excludeZeroBal)
		{
			if ((ai_Balance < 0) || (ai_Balance > 0))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return true;
		}
	}

	@Override
	public String getReportName()
	{
		return "Aged Debtors Enquiry";
	}

	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/accounts/sales/AgedDebtEnq.xml");
	}

	public void setReportAbbreviatedName()
	{
		this.abbreviation = "AGEDDEBTENQ";
	}

	/**
	 * Clamps a yyyy-MM period between per5 and the current period by comparing year-and-month
	 * strings converted to integers. It needs cper and per5, which agedDebt sets.
	 */
	private String validatePeriod(String pd)
	{
		String y = pd.substring(0, 4);
		String m = pd.substring(5);

		String y1 = String.valueOf(cper.getYear());
		String m1 = String.valueOf(cper.getMonth());

		String y2 = per5.substring(0, 4);
		String m2 = per5.substring(5);

		int temp = new Integer(y + m).intValue();
		int temp1 = new Integer(y1 + m1).intValue();
		int temp2 = new Integer(y2 + m2).intValue();

		// A period at or after the current one becomes cper.toString(); a period at or before per5
		// becomes per5.
		if (temp >= temp1)
		{
			pd = cper.toString();
		}

		if (temp <= temp2)
		{
			pd = per5;
		}
		return pd;
	}

	/*
	 * Return the month name of the period
	 */
	private String getStringDate(Period aValue)
	{
		// MMMM gives the full month name in the default locale, which is used for the column
		// headers.
		SimpleDateFormat sdformat = new SimpleDateFormat("MMMM");
		return sdformat.format(aValue.getDate());
	}

	/**
	 * Clears dcsTable, then copies source into it cell by cell, adding one blank row at a time
	 * before filling it. source must have at most 23 columns.
	 */
	public void setTableModelFinal(TableModel source)
	{

		dcsTable.setRowCount(0);

		for (int i = 0; i < source.getRowCount(); i++)
		{
			dcsTable.addRow(new Object[source.getColumnCount()]);
			for (int j = 0; j < source.getColumnCount(); j++)
			{
				dcsTable.setValueAt(source.getValueAt(i, j), i, j);

			}
		}
		setTableModel(dcsTable);
	}

	/**
	 * The headings follow the column order in createTable, with month names taken from aPeriod
	 * instead of the current period. jfreeTableDetails must still exist, so this must be called
	 * before agedDebt.
	 */
	public void setReportPeriod(Period aPeriod)
	{
		this.reportPeriod = aPeriod;

		// jfreeTableDetails setColumnIdentifiers;
		Vector headings = new Vector();
		headings.add("");
		headings.add("Acc");
		headings.add("Location");
		headings.add("Customer");
		headings.add("Name");
		headings.add("Current");
		headings.add(getStringDate(this.reportPeriod.addMonths(-1)));
		headings.add(getStringDate(this.reportPeriod.addMonths(-2)));
		headings.add(getStringDate(this.reportPeriod.addMonths(-3)));
		headings.add(getStringDate(this.reportPeriod.addMonths(-4)));
		headings.add("Unallocated");
		headings.add("Total");
		headings.add("Last Payment");
		headings.add("Date");
		headings.add("LocName");
		headings.add("Controller");
		headings.add("Amount");
		headings.add("AccountType");
		headings.add("Contact");
		headings.add("Contact #");
		headings.add("Credit Days");
		headings.add("Limit");
		headings.add("Notes");
		
		jfreeTableDetails.setColumnIdentifiers(headings);

		// Overwrites the header properties set in createTable, so the report layout matches the
		// new column names.
		addProperty("header30", getStringDate(reportPeriod.addMonths(-1)));
		addProperty("header60", getStringDate(reportPeriod.addMonths(-2)));
		addProperty("header90", getStringDate(reportPeriod.addMonths(-3)));
		addProperty("header120", getStringDate(reportPeriod.addMonths(-4)));
	}

}
