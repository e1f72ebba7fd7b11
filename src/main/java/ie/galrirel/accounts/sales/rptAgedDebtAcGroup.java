/*
 * Builds an aged debtors report that groups slave accounts under their master account. agedDebt
 * stores the filter settings, reads the period descriptions from dparams and works out five
 * earlier periods from the current one. It then calls the aged_filter procedure, and
 * generateReport walks the rows it returns. For each customer, generateReport calls grp_cust_age,
 * filters the lines by balance, adds a cash/suspended marker, the contact and the name, and writes
 * each kept line both to dcsTable and to the temp table tdump. populateCSVTableModel then reads
 * tdump back into csvTable, and the output methods pick the table model they need before handing
 * off to the parent class, so agedDebt must run first.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.JDesktopPane;

/**
 * Setting stopped through stop() makes agedDebt and generateReport return at their next check, and
 * ok stays false in that case.
 */
public class rptAgedDebtAcGroup extends DCSReportJfree8 {

	/**
	 * Has 32 columns and is filled one row per kept line by generateReport; preview, print and
	 * email use it.
	 */
	private DCSTableModel dcsTable = null;
	/**
	 * Has 15 columns, a header row first and then one row per distinct tdump line; only saveCSV
	 * uses it.
	 */
	private DCSTableModel csvTable = null;
	
	/**
	 * Hold the trimmed descriptions from the last dparams row read, and are copied into every
	 * report row.
	 */
	private String cpHeader, p1Header, p2Header, p3Header, p4Header, p5Header;
	/**
	 * cper comes from DparamsDB, and per1 to per5 are the months one to five before it; only
	 * validatePeriod reads them.
	 */
	private String cper,per1,per2,per3,per4,per5;	
	/**
	 * balance, operator and excludeZeroBal are set by agedDebt and read by the two validate
	 * helpers, so those helpers must run after agedDebt.
	 */
	private double balance;
	private String operator;
	private String acType;
	private boolean excludeZeroBal;
	
	private boolean stopped = false;
	/**
	 * Becomes true only after every customer row has been processed without a stop.
	 */
	private boolean ok = false;
	
	/**
	 * Opened lazily by the query helpers; generateReport sets it to null at its start and at its
	 * end.
	 */
	Connection obj_Connection = null;
	
	/**
	 * Both table models exist from construction, so an output method called before agedDebt finds
	 * no rows and returns false.
	 */
	public rptAgedDebtAcGroup(){
		super();
		createTable();
	}
	
	public void stop() {
		stopped = true;
	}
	
	public boolean ok() {
		return ok;
	}
	
	/**
	 * Column positions matter: generateReport fills rows by index and addItemToDB reads them by
	 * index, so adding or reordering a column means changing both.
	 */
	private void createTable() {
		
		// Index 0 holds the cash/suspended marker. Indices 23 to 30 (t_Total..t_P5) are filled
		// only on master rows; on slave rows they stay null.
		String[] headers = { 	"Cash",
								"Depot",
								"Account",
								"Slave Depot",
								"Slave Account",
								"Customer Name",
								"Total",
								"Unalloc",
								"Last Payment",
								"Current Period",
								"Current Period Desc",
								"Period1",
								"Period1 Desc",
								"Period2",
								"Period2 Desc",
								"Period3",
								"Period3 Desc",
								"Period4",
								"Period4 Desc",
								"Period5",
								"Period5 Desc",
								"Account Type",
								"hasSlave",
								"t_Total", //for total
								"t_Unalloc", //for total
								"t_CP", //for total
								"t_P1", //for total
								"t_P2", //for total
								"t_P3", //for total
								"t_P4", //for total
								"t_P5",
								"Contact"
								};
		
		Class[] dTypes = new Class[] {	String.class,
										Integer.class,
										String.class,
										Integer.class,
										String.class,
										String.class,
										Double.class,
										Double.class,
										String.class,
										Double.class,
										String.class,
										Double.class,
										String.class,
										Double.class,
										String.class,
										Double.class,
										String.class,
										Double.class,
										String.class,
										Double.class,
										String.class,
										String.class,
										String.class,
										Double.class,
										Double.class,
										Double.class,
										Double.class,
										Double.class,
										Double.class,
										Double.class,
										Double.class,
										String.class
										};
		String[] shadowHeaders =
			{ 	"Cash",
				"Depot",
				"Account",
				"Slave Depot",
				"Slave Account",
				"Customer Name",
				"Total",
				"Unalloc",
				"Last Payment",
				"Current Period",
				"Current Period Desc",
				"Period1",
				"Period1 Desc",
				"Period2",
				"Period2 Desc",
				"Period3",
				"Period3 Desc",
				"Period4",
				"Period4 Desc",
				"Period5",
				"Period5 Desc",
				"Account Type",
				"hasSlave",
				"t_Total", //for total
				"t_Unalloc", //for total
				"t_CP", //for total
				"t_P1", //for total
				"t_P2", //for total
				"t_P3", //for total
				"t_P4", //for total
				"t_P5" //for total
			};		
			Class[] shadowDTypes = new Class[] {	String.class,
				Integer.class,
				String.class,
				Integer.class,
				String.class,
				String.class,
				Double.class,
				Double.class,
				String.class,
				Double.class,
				String.class,
				Double.class,
				String.class,
				Double.class,
				String.class,
				Double.class,
				String.class,
				Double.class,
				String.class,
				Double.class,
				String.class,
				String.class,
				String.class,
				Double.class,
				Double.class,
				Double.class,
				Double.class,
				Double.class,
				Double.class,
				Double.class,
				Double.class,
				String.class
				};
			// dcsTable is built from both header/type pairs.
			dcsTable = new DCSTableModel(headers,dTypes,shadowHeaders,shadowDTypes);
			
			// These columns match, in order, the 15-element rows built in populateCSVTableModel.
			String[] csv_headers = {"Type","MDepot",
					"SDepot",
					"MAccount",
					"SAccount",
					"Customer Name",
					"Total",
					"CPeriod",
					"Period1",
					"Period2",
					"Period3",
					"Period4",
					"Period5",
					"Unalloc",
					"Last Payment"};
			
			Class[] csv_dTypes = new Class[] {	String.class,
					Integer.class,
					Integer.class,
					String.class,
					String.class,
					String.class,
					Double.class,
					Double.class,
					Double.class,
					Double.class,
					Double.class,
					Double.class,
					Double.class,
					Double.class,
					String.class
										};
							
			String[] csv_headers2 = {"Type","MDepot",
					"SDepot",
					"MAccount",
					"SAccount",
					"Customer Name",
					"Total",
					"CPeriod",
					"Period1",
					"Period2",
					"Period3",
					"Period4",
					"Period5",
					"Unalloc",
					"Last Payment"};
			
			Class[] csv_dTypes2 = new Class[] {	String.class,
					Integer.class,
					Integer.class,
					String.class,
					String.class,
					String.class,
					Double.class,
					Double.class,
					Double.class,
					Double.class,
					Double.class,
					Double.class,
					Double.class,
					Double.class,
					String.class
										};

			csvTable = new DCSTableModel(csv_headers,csv_dTypes,csv_headers2,csv_dTypes2);
		
	}
	
	/**
	 * Any operator other than ">=" is treated as "<=". A negative ai_Depot processes every depot.
	 * SQL failures are rethrown as RuntimeException.
	 */
	public void agedDebt(double adbl_Balance, String as_Operator, String as_ACType, int ai_Depot,boolean ab_ExcludeZeroBal){
		balance = adbl_Balance;
		operator = as_Operator;
		acType = as_ACType;
		excludeZeroBal = ab_ExcludeZeroBal;
		
		/*drop this table so that it is refreshed*/
		try{
			Helper.executeUpdate("drop table t_uniq_accounts");
		}catch (Exception e){
			//dont care
		}
		
		// If dparams holds several rows, the last one's descriptions win. If it holds none, the
		// headers keep their earlier values.
		String sql = "SELECT * FROM dparams";
		System.out.println("agedDebt get1");
		if(stopped)return;
		ResultSet rs = null;
		try{
			rs = getRecords(sql);
			System.out.println("agedDebt after get1");
			while(rs.next()){
				cpHeader = rs.getString("cur_desc").trim();
				p1Header = rs.getString("p1_desc").trim();
				p2Header = rs.getString("p2_desc").trim();
				p3Header = rs.getString("p3_desc").trim();
				p4Header = rs.getString("p4_desc").trim();
				p5Header = rs.getString("p5_desc").trim();
			}
			
			DCSUtils.killResultSet(rs);
			
		}catch (SQLException se){
			throw new RuntimeException("SQLException:" + se.getMessage(), se);
		}finally{
			Helper.killResultSetandStatement(rs);
		}
		
		if(stopped)return;
		// The current period is split by position: the year is the first four characters and the
		// month is everything from index 5, so a "YYYY-MM" shape is expected.
		cper = DparamsDB.currentPeriod();
		
		int y = new Integer(cper.substring(0,4)).intValue();
		int m = new Integer(cper.substring(5)).intValue();
		
		// Each call steps back a further month, crossing into the previous year when needed.
		per1 = getPeriod(y,m,1);
		per2 = getPeriod(y,m,2);
		per3 = getPeriod(y,m,3);
		per4 = getPeriod(y,m,4);
		per5 = getPeriod(y,m,5);
		
		ResultSet rs2 = null;
		PreparedStatement obj_Stat = null;
		
		try{
			
			// The filters go to aged_filter in the order account type, operator, balance, and a
			// numeric flag for excluding zero balances. Columns 1 and 2 of the result are used as
			// the depot and the account code.
			obj_Stat = Helper.prepareSP("{call aged_filter(?,?,?,?)}");
			obj_Stat.setString(1,acType);
			obj_Stat.setString(2,operator);
			obj_Stat.setDouble(3,balance);
			obj_Stat.setInt(4,DCSUtils.getBooleanToNumericValue(excludeZeroBal));
			rs2 = obj_Stat.executeQuery();
			generateReport(rs2,ai_Depot);
			
		}catch (SQLException err){
			throw new RuntimeException("SQLExcelption:", err);
		}finally{
			// These are closed only after generateReport has read rsCustomer to the end.
			Helper.close(rs2);
			Helper.close(obj_Stat);
		}
		
	}	
	
	@Override
	public String getReportName(){
		return "Aged Debtors";
	}
	
	/**
	 * Subtracts diff from month, and for results from 0 down to -4 maps to 12..8 in the previous
	 * year. With diff at most 5 and month at least 1, the result never goes below -4. Example:
	 * month 2, diff 3 gives -1, so "11" of year-1; month 7, diff 2 gives "Y-07" after zero
	 * padding.
	 */
	private String getPeriod(int year, int month, int diff){
		String y = "";
		String m = "";
		int mth = month - diff;
		if(mth < 1){
			switch(mth){
				case (0) : 	m = "12";
							break;
				case (-1) : m = "11";
							break;
				case (-2) : m = "10";
							break;
				case (-3) : m = "9";
							break;
				case (-4) : m = "8";
			}
			y = new Integer(year-1).toString();
		}else{
			m = new Integer(mth).toString();
			y = new Integer(year).toString();
		}
		if(m.length()== 1) m = "0"+m;
		return y+"-"+m;
	}
	
	/**
	 * On success the Statement stays open behind the returned ResultSet, so the caller must
	 * release both. On SQLException it returns null and closes the statement, which is why callers
	 * check for null.
	 */
	private ResultSet getRecords(String sql){
		ResultSet r = null;
		Statement obj_ST = null;
		try{
			if(obj_Connection == null)obj_Connection = ConnectDB.getConnection();
			obj_ST = obj_Connection.createStatement();
			obj_ST.executeQuery(sql);
			r = obj_ST.getResultSet();
		}catch (SQLException s){
				String s1 = s.getMessage();
		}finally{
			if(r == null) Helper.close(obj_ST);
		}
		return r;
	}
	
	/**
	 * Binds depot to parameter 1 and cod to parameter 2, matching the "depot = ? AND cod = ?"
	 * queries in generateReport. On failure it returns null and closes the statement.
	 */
	private ResultSet getRecords(String sql, int depot, String cod){
		ResultSet r = null;
		PreparedStatement obj_PS = null;
		try{
			if(obj_Connection == null)obj_Connection = ConnectDB.getConnection();
			obj_PS = obj_Connection.prepareStatement(sql);
			obj_PS.setInt(1, depot);
			obj_PS.setString(2, cod);
			r = obj_PS.executeQuery();
		}catch (SQLException s){
				String s1 = s.getMessage();
		}finally{
			if(r == null) Helper.close(obj_PS);
		}
		return r;
	}
	
	/**
	 * Returns false instead of throwing when the update fails; the statement is closed either way.
	 */
	private boolean executeStatement(String sql){
		boolean result = true;
		Statement obj_ST = null;
		try{
			if(obj_Connection == null)obj_Connection = ConnectDB.getConnection();
			obj_ST = obj_Connection.createStatement();
			obj_ST.executeUpdate(sql);
		}catch (SQLException s){
				result = false;
		}finally{
			Helper.close(obj_ST);
		}
		return result;
	}
	
	/**
	 * Each rsCustomer row supplies a depot (column 1) and an account code (column 2). Each
	 * grp_cust_age line is judged on its own, so one customer can add several rows.
	 */
	private void generateReport(ResultSet rsCustomer, int ai_Depot){
	
		long i = 0;
		long c = 0;
		
		try{
			
			String sql = "";
			String period = "";
			String contactName = "";
			String contactPh = "";
			String ls_Contact = "";
			boolean skipCustomer = false;
			boolean provisionallySkipCustomer = false;
			boolean skipDepot = false;
			String ls_LastPay = "";
			String ls_LastPaid = "";
			String lsCode = "";
			int liDepot = 0;
			int mi_Depot = 0;
			
			if(rsCustomer != null){
				// The 21 columns here match, in order, the 21 placeholders in addItemToDB and the
				// 21 columns selected in populateCSVTableModel.
				sql =	"CREATE TEMP TABLE tdump (type char(1) not null ," +	
						"m_depot integer not null ," +	
						"s_depot integer," +
						"m_account char(20) not null ," +
						"s_account char(20)," +
						"customer char(50) not null ," +
						"total money(16,2) not null ," +
						"cperiod_desc char(20) not null ," +
						"cperiod money(16,2) not null ," +
						"period1_desc char(20) not null ," +
						"period1 money(16,2) not null ," +
						"period2_desc char(20) not null ," +
						"period2 money(16,2) not null ," +
						"period3_desc char(20) not null ," +
						"period3 money(16,2) not null ," +
						"period4_desc char(20) not null ," +
						"period4 money(16,2) not null ," +
						"period5_desc char(20) not null ," +
						"period5 money(16,2)," +
						"unalloc money(16,2) not null ," +
						"last_payment char(20))";
				
				executeStatement(sql);
				Object[] transItem = null;
				PreparedStatement obj_Statement = null;
				ResultSet rsTransaction = null;
				obj_Connection = null;
				ResultSet rsContact = null;
				String ls_Account = "";
				ResultSet rsSuspended = null;
				double dbl_FieldBalance = 0.0;
				double dbl_FieldGroup = 0.0;
											
				obj_Connection = ConnectDB.getConnection();
			while(rsCustomer.next()){
						
				System.out.println("Line :" + rsCustomer.getInt(1));
				if(stopped)return;
				
				// Only when ai_Depot is zero or more are rows from other master depots skipped.
				if(ai_Depot > -1){
					mi_Depot = rsCustomer.getInt(1);
					if(mi_Depot == ai_Depot){
						skipDepot = false;
					}
					else{
						skipDepot = true;
					}
				}
				else{
					skipDepot = false;
				}

				if(!skipDepot){
					try{	
						if(obj_Connection == null)obj_Connection = ConnectDB.getConnection();
						// grp_cust_age columns used below: 1 cash flag, 2 depot, 3 code, 4 and 5
						// slave depot and code, 6 balance, 7 unallocated, 8 and 9 last payment
						// amount and text, 10 to 15 current and five periods, 16 "M"/"S" type, 17
						// slave flag, 18 group amount.
						obj_Statement = Helper.prepareSP("{call grp_cust_age(?,?)}");	
						obj_Statement.setInt(1,rsCustomer.getInt(1));
						obj_Statement.setString(2,rsCustomer.getString(2));
						rsTransaction = null;
						rsTransaction = obj_Statement.executeQuery();
						if(rsTransaction != null){
							while(rsTransaction.next()){
									
								//Validate if customer needs processing
								dbl_FieldBalance = rsTransaction.getDouble(6);
								dbl_FieldGroup = rsTransaction.getDouble(18);
											
								// Only a zero balance filter with excludeZeroBal false keeps every
								// line without testing it.
								if(balance == 0.00){
									if(excludeZeroBal){
										provisionallySkipCustomer = true;
									}else{
										provisionallySkipCustomer = false;
									}
								}else{
									provisionallySkipCustomer = true;
								}
											
								// A line is kept when its own balance passes the zero check and
								// its group amount meets the operator. Failing that, a master line
								// is still kept if either amount passes the zero check and either
								// meets the operator. Example: ">=" 100 with zeros excluded,
								// master balance 20 and group 150: the first test fails, but 150
								// meets the operator, so the line is kept. Lines of any other type
								// are skipped.
								if(provisionallySkipCustomer){
									if(validateBalanceField(dbl_FieldBalance) && validateAmountAgainstBalance(dbl_FieldGroup)){
										skipCustomer = false;
									}else if(rsTransaction.getString(16).trim().equals("M")){
												if(!(validateBalanceField(dbl_FieldBalance) || validateBalanceField(dbl_FieldGroup))){
													skipCustomer = true;
												}
										else if(!(validateAmountAgainstBalance(dbl_FieldBalance) || validateAmountAgainstBalance(dbl_FieldGroup))){
											 skipCustomer = true;
										}
										else{
											skipCustomer =  false;
										}
												
									}
									else{
											skipCustomer = true;
									}
								}
								else{
									skipCustomer = provisionallySkipCustomer;
								}
									
								if(!skipCustomer){
										
									// Sized to the 32 dcsTable columns.
									transItem = new Object[32];
												
									String cash = "";
									ls_Account = rsTransaction.getString(16).trim();
												
									// Only master lines get a marker: "*" for cash flag "C", with
									// "S" in front when csuspend has a row, giving "S*". Any
									// SQLException while reading that row is ignored, and the
									// marker stays without "S".
									if(ls_Account.equals("M")){
										String ccust = rsTransaction.getString(1);
										if(ccust == null) ccust = "";
	
										if(ccust.equals("C")) cash = "*";
										sql = "SELECT * FROM csuspend WHERE depot = ? AND cod = ?";
										rsSuspended = getRecords(sql, rsTransaction.getInt(2), rsTransaction.getString(3).trim());
										if(rsSuspended != null){
											try{
												rsSuspended.next();
												if(rsSuspended.getObject("cod") != null) cash = "S" + cash;
											}catch(SQLException e){}
											DCSUtils.killResultSet(rsSuspended);
										}
									}	
									transItem[0] = cash;
											
									// Produces "name (phone)". The parentheses are added only when
									// the phone is non-empty.
									contactName = "";
									contactPh = "";
									sql = "SELECT nam, phone FROM contact WHERE depot = ? AND cod = ?";
									rsContact = getRecords(sql, rsTransaction.getInt(2), rsTransaction.getString(3).trim());
									if(rsContact != null){
										if(rsContact.next()){
											if(rsContact.getObject("nam") != null) contactName = rsContact.getString("nam").trim();
											if(rsContact.getObject("phone") != null){
												contactPh = rsContact.getString("phone").trim();
												if(!contactPh.isEmpty()){
													contactPh = "("+contactPh+")";
												}
											}
										}
										DCSUtils.killResultSet(rsContact);
									}
									ls_Contact = contactName +" " +contactPh;
											
											
									transItem[1] = new Integer(rsTransaction.getInt(2));
									transItem[2] = rsTransaction.getString(3);
									// Slave lines fill columns 3 and 4 and look up the name by the
									// slave depot and code. Master lines use their own depot and
									// code, and copy the balance, unallocated and period amounts
									// into the total columns 23 to 30.
									if(ls_Account.equals("S")){
										transItem[3] = new Integer(rsTransaction.getInt(4));
										transItem[4] = rsTransaction.getString(5);
										liDepot = rsTransaction.getInt(4);
										lsCode = rsTransaction.getString(5);	
									}else{
										liDepot = rsTransaction.getInt(2);
										lsCode = rsTransaction.getString(3);	
										transItem[23] = new Double(rsTransaction.getDouble(6));
										transItem[24] = new Double(rsTransaction.getDouble(7));
										transItem[25] = new Double(rsTransaction.getDouble(10));
										transItem[26] = new Double(rsTransaction.getDouble(11));
										transItem[27] = new Double(rsTransaction.getDouble(12));
										transItem[28] = new Double(rsTransaction.getDouble(13));
										transItem[29] = new Double(rsTransaction.getDouble(14));
										transItem[30] = new Double(rsTransaction.getDouble(15));
									}		
									String nam = "";
									try{
										// The depot is narrowed to short for the lookup. A
										// customer that is not found shows as "NOT FOUND" instead
										// of stopping the report.
										nam = (Customer.findbyLocationCust((short)liDepot,lsCode).getNam());
									}catch(JDataNotFoundException n){
										nam = "NOT FOUND";
									}
									transItem[5] = nam;
									System.out.println("Customer: " + transItem[2]+" "+nam);
									transItem[6] = new Double(rsTransaction.getDouble(6));
									transItem[7] = new Double(rsTransaction.getDouble(7));
									// The amount and text are joined with a space, and master
									// lines get "P" appended. Example: amount 12.5 with a null
									// column 9 gives "12.50 P" for a master and "12.50 " for a
									// slave.
									if(rsTransaction.getObject(8) == null){
										ls_LastPay = "";
									}else{
										// Rounds half up to two places, so 12.345 becomes
										// "12.35".
										ls_LastPay = (new BigDecimal(rsTransaction.getDouble(8))).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
									}
									if(rsTransaction.getObject(9) == null){
										ls_LastPaid = "";
									}else{
										ls_LastPaid = rsTransaction.getString(9);
									}
									if(ls_Account.equals("M")){
										transItem[8] = ls_LastPay + " " + ls_LastPaid + "P";
									}
									else{											
										transItem[8] =ls_LastPay + " " + ls_LastPaid;
									}
									transItem[9] = new Double(rsTransaction.getDouble(10));
									transItem[10] = cpHeader;
									transItem[11] = new Double(rsTransaction.getDouble(11));
									transItem[12] = p1Header;
									transItem[13] = new Double(rsTransaction.getDouble(12));
									transItem[14] = p2Header;
									transItem[15] = new Double(rsTransaction.getDouble(13));
									transItem[16] = p3Header;
									transItem[17] = new Double(rsTransaction.getDouble(14));
									transItem[18] = p4Header;
									transItem[19] = new Double(rsTransaction.getDouble(15));
									transItem[20] = p5Header;
									transItem[21] = ls_Account;
									transItem[31] = ls_Contact;
									// "Y" marks a master whose column 17 is 1, and every slave
									// line; everything else is "N".
									if(ls_Account.equals("M")&&rsTransaction.getInt(17)== 1){
										transItem[22] = "Y";
									}
									else if(ls_Account.equals("S")){
										transItem[22] = "Y";
									}
									else{
										transItem[22] = "N";
									}						
									
									// The same array goes to tdump and then to dcsTable. A new
									// array is made for each kept line.
									addItemToDB(transItem,ls_Account);
									dcsTable.addRow(transItem);
									transItem = null;
								}
							}
						}
			
					}finally{
						// Closed per customer so procedure results do not pile up across the loop.
						Helper.close(rsTransaction);
						Helper.close(obj_Statement);
					}
				}
			}
		}
			// Not reached after a stop, so in that case ok stays false and the table models below
			// are not set up.
			ok = true;
		}
		catch(SQLException rsErr){
			throw new RuntimeException("SQLException:"+rsErr.getMessage(),rsErr);
		}
		
		// Chooses the layout and shows dcsTable, then builds the CSV from tdump while
		// obj_Connection is still set; after that the next call opens a connection again.
		setXMLFile("AgedDebtAcGroup.xml");
		setTableModel(dcsTable);
		populateCSVTableModel();
		obj_Connection = null;
	}
	
	/**
	 * With excludeZeroBal off, every value passes. With it on, only non-zero values pass: 0.0
	 * gives false, -5 gives true.
	 */
	private boolean validateBalanceField(double ai_Balance){
					
		if(excludeZeroBal){
			if(ai_Balance < 0 || ai_Balance > 0){
				return true;
			}
			else{
				return false;
			}
		}else{
			return true;
		}
	}
	
	/**
	 * Both comparisons include equality, so an amount equal to balance passes under either
	 * operator.
	 */
	private boolean validateAmountAgainstBalance(double ai_Amount){
		if(operator.equals(">=")){
			if(ai_Amount >= balance){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			if(ai_Amount <= balance){
				return true;
			}
			else{
				return false;
			}
		}
	}

	/**
	 * Leaves csvTable as the parent's model. The other output methods set dcsTable back before
	 * use. Returns false when there are no rows to save.
	 */
	public boolean saveCSV(Component parent) {
		boolean result = true;
		setTableModel(csvTable);
		if(csvTable.getRowCount() > 0){
			super.saveAsCSV(parent);
		}else{
			result = false;
		}
		return result;
	}

	
	/**
	 * Returns false without sending when dcsTable is empty.
	 */
	public boolean sendEmail(JDesktopPane desktop) {
		boolean result = true;
		setTableModel(dcsTable);
		if(dcsTable.getRowCount() > 0){
			super.sendByEmail(desktop);
		}
		else{
			result = false;
		}
		return result;
	}
	
	/**
	 * Returns false without previewing when dcsTable is empty.
	 */
	public boolean previewDoc() {
		boolean result = true;
		setTableModel(dcsTable);
		if(dcsTable.getRowCount() > 0){
			super.previewPDF();
		}
		else{
			result = false;
		}
		return result;
	}
	
	/**
	 * Returns the parent's print result, or false when there are no rows.
	 */
	public boolean printDoc(boolean showPrintDialog) {
		boolean result = true;
		setTableModel(dcsTable);
		if(dcsTable.getRowCount() > 0){
			result = super.printPDF(showPrintDialog);
		}
		else{
			result = false;  
		}
		return result;
	}
	    	
	/**
	 * Grouping by all 21 selected columns collapses exact duplicate lines. The ORDER BY positions
	 * sort by m_depot, m_account, s_depot, s_account.
	 */
	private void populateCSVTableModel(){
		String sql = "SELECT type, m_depot, s_depot, m_account, s_account, customer, total, cperiod_desc, cperiod, period1_desc, period1, period2_desc, period2, period3_desc, period3, period4_desc, period4, period5_desc, period5, unalloc, last_payment FROM tdump GROUP BY 1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21 ORDER BY 2,4,3,5";
		ResultSet rs = null;
		try {
			rs = getRecords(sql);
			if(rs != null){
				Object[] transItem = null;
				int i = 0;
				while(rs.next()){
					String ls_MAccount = "";
					String ls_SAccount = "";
					String ls_Cust = "";
					// The header row is added only once there is data, and its period labels are
					// taken from the first data row's descriptions.
					if(i == 0){
						transItem = new Object[15];
						transItem[0] = "Type";
						transItem[1] = "M_Depot";
						transItem[2] = "S_Depot";
						transItem[3] = "M_Account";
						transItem[4] = "S_Account";
						transItem[5] = "Customer";
						transItem[6] = "Total";
						transItem[7] = rs.getString("cperiod_desc");
						transItem[8] = rs.getString("period1_desc");
						transItem[9] = rs.getString("period2_desc");
						transItem[10] = rs.getString("period3_desc");
						transItem[11] = rs.getString("period4_desc");
						transItem[12] = rs.getString("period5_desc");
						transItem[13] = "Unalloc";
						transItem[14] = "Last Payment";
						csvTable.addRow(transItem);
						i++;
					}
					transItem = new Object[15];
					transItem[0] = rs.getString("type");
					transItem[1] = new Integer(rs.getInt("m_depot"));
					transItem[2] = rs.getObject("s_depot");
					// Account and customer text passes through both DCSUtils helpers before
					// export.
					ls_MAccount = DCSUtils.fixSingleCommaForCSV(rs.getString("m_account"));
					ls_MAccount = DCSUtils.fixSingleApostropheForDB(new StringBuffer(ls_MAccount));
					transItem[3] = ls_MAccount;
					if(rs.getObject("s_account") != null){
						ls_SAccount = DCSUtils.fixSingleCommaForCSV(rs.getString("s_account"));
						ls_SAccount = DCSUtils.fixSingleApostropheForDB(new StringBuffer(ls_SAccount));
						transItem[4] = ls_SAccount;
					}else{
						// Master rows keep a null slave account.
						transItem[4] = rs.getObject("s_account");
					}
					ls_Cust = DCSUtils.fixSingleCommaForCSV(rs.getString("customer"));
					ls_Cust = DCSUtils.fixSingleApostropheForDB(new StringBuffer(ls_Cust));
					transItem[5] = ls_Cust;
					transItem[6] = new Double(rs.getDouble("total"));
					transItem[7] = new Double(rs.getDouble("cperiod"));
					transItem[8] = new Double(rs.getDouble("period1"));
					transItem[9] = new Double(rs.getDouble("period2"));
					transItem[10] = new Double(rs.getDouble("period3"));
					transItem[11] = new Double(rs.getDouble("period4"));
					transItem[12] = new Double(rs.getDouble("period5"));
					transItem[13] = new Double(rs.getDouble("unalloc"));
					transItem[14] = rs.getString("last_payment");
					csvTable.addRow(transItem);
					i++;
					ls_MAccount = null;
					ls_SAccount = null;
					ls_Cust = null;
				}
			}
		} catch (SQLException err) {
			// A failure is swallowed, and csvTable keeps whatever rows were added before it.
			String e = err.getMessage();
		}finally{
			Helper.killResultSetandStatement(rs);
		}
	}
	
	/**
	 * Master rows store a null slave depot and account. Slave rows put lineItem[3] and lineItem[4]
	 * in the slave columns, and both keep the master account from lineItem[2].
	 */
	private void addItemToDB(Object[] lineItem, String type){
		
		String sql = "INSERT INTO tDump VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// Gives the row index for parameters 6 to 21 in tdump column order, where each description
		// comes before its amount. Example: k=2 binds parameter 8 (cperiod_desc) from index 10,
		// and k=14 binds unalloc from index 7.
		int[] remaining = {5,6,10,9,12,11,14,13,16,15,18,17,20,19,7,8};
		PreparedStatement obj_PS = null;
		
		try{
			if(obj_Connection == null)obj_Connection = ConnectDB.getConnection();
			obj_PS = obj_Connection.prepareStatement(sql);
			obj_PS.setString(1,type);
			obj_PS.setObject(2,lineItem[1]);
			if(type.equals("M")){
				obj_PS.setNull(3,Types.INTEGER);
				obj_PS.setObject(4,lineItem[2]);
				obj_PS.setNull(5,Types.CHAR);
			}else{
				obj_PS.setObject(3,lineItem[3]);
				obj_PS.setObject(4,lineItem[2]);
				obj_PS.setObject(5,lineItem[4]);
			}
			for(int k = 0; k < remaining.length; k++){
				obj_PS.setObject(6 + k, lineItem[remaining[k]]);
			}
			obj_PS.executeUpdate();
		}catch (SQLException s){
				// A failed insert leaves the line out of tdump and so out of the CSV, while it
				// still reaches dcsTable.
				String s1 = s.getMessage();
		}finally{
			Helper.close(obj_PS);
		}
		
	}
	
	/**
	 * Joins the year and month digits into a number such as YYYYMM so periods compare as integers.
	 * A period at or after cper becomes cper, and one at or before per5 becomes per5, so agedDebt
	 * must have set both.
	 */
	private String validatePeriod(String pd){
		String y = pd.substring(0,4);
		String m = pd.substring(5);
		String y1 = cper.substring(0,4);
		String m1 = cper.substring(5);
		String y2 = per5.substring(0,4);
		String m2 = per5.substring(5);
		
		int temp = new Integer(y+m).intValue();
		int temp1 = new Integer(y1+m1).intValue();
		int temp2 = new Integer(y2+m2).intValue();
		
		if(temp >= temp1) pd = cper;
		if(temp <= temp2) pd = per5;
		
		return pd;
	}
}
