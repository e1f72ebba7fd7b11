package ie.galrirel.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.DCSTableModel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class HireCalendar implements BusinessObject{
	
	private JDataRow myRow = null;
	
	static private EntityTable thisTable;
	
	/**
	 * SQL for lists
	 */
	static private final String MS_LIST_BY_NAME_AND_DATE_RANGE =
		"calendar.MS_LIST_BY_NAME_AND_DATE_RANGE";
	/**
	 * SQL for names
	 */
	static private final String MS_NAME_AND_YEAR =
		"calendar.MS_NAME_AND_YEAR";

	
	static {
		// Date and name together form the key, so a calendar holds at most one row per day.
		String[] pks = {"dat","nam" };
		
		thisTable = new EntityTable("calendar", HireCalendar.class,pks);
		
	}
	
	public HireCalendar(){
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();	
	}
	
	public HireCalendar(JDataRow dr){
		myRow = dr;
	}

	private void initialise(){
					
	}
	
	public final static HireCalendar findbyPK(java.util.HashMap key) {
	    return (HireCalendar)(thisTable.loadbyPK(key) ) ;
	   }
	
	public static HireCalendar findbyHashMap(
			java.util.HashMap key,
			String mappedstatement) {
			return (HireCalendar)(thisTable.loadbyHashMap(key,mappedstatement)) ;
	   }
	
	 public final void setDeleted() {
        myRow.setDeleted() ;
    }


	public final void unDelete() {
        myRow.unDelete() ;
    }
    
    public final boolean isDeleted() {
	    return myRow.isDeleted() ;
	}

	public void setRow(JDataRow row){
		myRow = row;
	}
	
	public JDataRow getRow(){
		return myRow;
	}
	
	public static EntityTable getET(){
		return thisTable;
	}
	
    /**
     * Comparison is passed to the row, so a HireCalendar is compared against whatever object the
     * row accepts.
     */
    public boolean equals(Object o) {
		return myRow.equals(o);
	}

	public void revert(){
		myRow.revert();
	}
	
	/**
	 * A row never saved is marked deleted instead, since it has no stored state to revert to.
	 */
	public final void cancel(){
		if (isInCreation()){
			setDeleted();
		}
		else{
			revert();
		}
	}

	/**
	 * Runs the same checks as save and snapshots the row as if stored, without writing it to the
	 * database.
	 */
	public final void virtualSave()  throws ie.galrirel.JData.JDataUserException{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

		public final Date getDat(){
		
		
			return myRow.getDate("dat");
		}
	
	public final void setDat(Date i){
		myRow.setDate("dat", i);
		
	}
	
	public final boolean isnullDat(){
		
			if (myRow.getColumnValue("dat") == null){
				return true;
		}
			
		return false;
	}

		public final String getTyp(){
		
		
			return myRow.getString("typ");
		}
	
	public final void setTyp(String i){
		myRow.setString("typ", i);
		
	}
	
	public final boolean isnullTyp(){
		
			if (myRow.getColumnValue("typ") == null){
				return true;
		}
			
		return false;
	}

		public final String getNam(){
		
		
			return myRow.getString("nam");
		}
	
	public final void setNam(String i){
		myRow.setString("nam", i);
		
	}
	
	public final boolean isnullNam(){
		
			if (myRow.getColumnValue("nam") == null){
				return true;
		}
			
		return false;
	}
	
	public final boolean isInCreation(){
		return myRow.isInCreation();
	}
	
	public boolean isPersistent(){
		return myRow.isPersistent();
	}
	
	private final void readyToSave()
	throws ie.galrirel.JData.JDataUserException{
		
	}
	
	public final void save()
	throws ie.galrirel.JData.JDataUserException{
		readyToSave();
		myRow.save();
	}
	
	 public String toString() {

		return myRow.toString();
	} // end toString
	
	public static DCSComboBoxModel HireCalendarCBM(){
		String sql = "select distinct nam, 1 as one from calendar order by nam";
		
		// The constant column supplies the second field the combo builder needs; each distinct
		// name appears once.
		return Helper.buildDCSComboFromSQL(sql,"nam","one");
	}
	
	/**
	 * Get the distinct name and year of all calendar entries
	 * 
	 * @return
	 */
	
	public static DCSTableModel hireCalendarTM() {

		if (!MappedStatement.isRegisteredMS(MS_NAME_AND_YEAR)){
			// The year expression comes from the database helper, since each database spells the
			// year-of-date function differently.
			String sql =  "select distinct nam , " + DBConnection.getDBHelper().yearFunction("dat") + " as year from calendar";
			MappedStatement.registerMS(MS_NAME_AND_YEAR,sql);			
		}
		
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_NAME_AND_YEAR);
		
		
		
		ResultSet rs = Helper.executeQuery(ms.getPS());
		DCSTableModel result = Helper.buildTM(rs, new String[]{"nam","year"}, new String[]{"nam","year"}, new String[]{"Name","Year"});		
		// The table model is built before the result set is released, so all rows are read while
		// it is still open.
		Helper.killResultSet(rs);
		
		return result;
	}
	
	/** 
	 * Loads all free dates belonging to the calendar given in a HashMap with key being a GregorianCalendar
	 * representing that free day and value being null.
	 * @param A string giving the name of the calendar to load dates for
	 * @return A HashMap keyed by GregorianCalendar objects representing free days for the specified Calendar
	 */
	public static HashMap getFreeDates(String aCalendarName) {
		HashMap freeDates = new HashMap();
		ResultSet rs = null;

		try {
			DCSPreparedStatement stat = new DCSPreparedStatement();
			stat.addColumns("dat");
			stat.addTables("calendar");
			// A day with no type is treated as a free day; days carrying any type are left out.
			stat.addWheres("typ is null");
			stat.addParameter(new DCSParameter("nam",aCalendarName));
			rs = Helper.executeQuery(stat.getPreparedStatement());

			while (rs.next()) {
				// Rows with a null date are skipped, as getDate would give null and the year
				// arithmetic below would fail.
				if(rs.getObject(1)==null)
					continue;
				
				java.sql.Date sqlDate = rs.getDate(1);
				GregorianCalendar utilDate = new GregorianCalendar();
				utilDate.clear();
				
				// java.sql.Date years are offset from 1900
				utilDate.set(sqlDate.getYear() + 1900, sqlDate.getMonth(), sqlDate.getDate(), 0, 0);
				freeDates.put(utilDate, null);
			}

		} catch (SQLException e) {
			throw new JDataRuntimeException("SQL Exception", e);
		}
		finally{
			Helper.killResultSetandStatement(rs);
		}

		return freeDates;
	}
	
	
	public static Collection<java.util.Date> getFreeDays(String name){
		DCSPreparedStatement stat = new DCSPreparedStatement();
		stat.addColumns("dat");
		stat.addTables("calendar");
		stat.addWheres("typ is null");
		stat.addParameter(new DCSParameter("nam",name));
						
		Collection data = new ArrayList();
		

		ResultSet results = null;
		
		try {
		
			// Get the ps
			PreparedStatement statement = stat.getPreparedStatement();

			// execute it
			results = Helper.executeQuery(statement);
			
			while (results.next()) {
				Object o = results.getObject("dat");
				java.sql.Date d = null;
				// Any value that is not a java.sql.Date, including null, is dropped rather than
				// cast.
				if(o instanceof java.sql.Date)
					d = (java.sql.Date)o;
								
				if(d != null)
					data.add(new java.util.Date(d.getTime()));
			}
		} catch (SQLException sql) {
			throw new WrappedException(sql);
		}
		finally{
			Helper.killResultSetandStatement(results);
		}

		return data;	
	}

	/**
	 * Return a list for a range of dates in a year representing a calendar
	 * Will return an error if the calendar exists for nearly but not all days in the year.
	 * @param year
	 * @param name
	 */
	
	public static List getCalendar(int year, String name){
		
		// The statement is registered once under its key and reused on later calls; its parameters
		// are set again on every call before it runs.
		if (!MappedStatement
				.isRegisteredMS(MS_LIST_BY_NAME_AND_DATE_RANGE)) {
			String sql = "select * from calendar "
					+ " where nam = :name and dat >= :startDate and dat <= :endDate";
			
			
			
			MappedStatement.registerMS(MS_LIST_BY_NAME_AND_DATE_RANGE, sql);
		}
		// Month numbers in GregorianCalendar start at 0, so 0 is January and 11 is December; both
		// bounds are inclusive in the query, covering every day of the year.
		GregorianCalendar startGC =	new GregorianCalendar(year, 0, 1);
		GregorianCalendar endGC =	new GregorianCalendar(year, 11, 31);
		
		MappedStatement ms = MappedStatement
		.getRegisteredMS(MS_LIST_BY_NAME_AND_DATE_RANGE);
		ms.setString("name",name);
		ms.setDate("startDate", startGC.getTime());
		ms.setDate("endDate", endGC.getTime());

		List result = thisTable.buildListFromPS(ms.getPS());	
		
		// A year has 366 entries when leap, else 365; for example 2024 gives 366 and 2023 gives
		// 365. isLeapYear uses the year argument, not the date held by startGC.
		int daysInYear = startGC.isLeapYear(year)?366:365;
		
		// An empty list means no calendar for that year and is returned as is; any other count
		// short of or over a full year is rejected, so a partly loaded year never reaches callers.
		if(result.size()==0||result.size()==daysInYear)
			return result;
		else
			throw new JDataRuntimeException("Incorrect number of entries for calendar year");
	}	
	
	
	/** 
	 * Checks to see if a given calendar exists.
	 * @param the name of the calendar to check
	 * @return true if the calendar with the specified name exists, otherwise false is returned.
	 */
	public static boolean exists(String aCalendarName){
		boolean calendarExists = false;
		
		try {
			DCSPreparedStatement stat = new DCSPreparedStatement();
			stat.addColumns("nam");
			stat.addTables("calendar");
			stat.addParameter(new DCSParameter("nam",aCalendarName));
			ResultSet rs  = Helper.executeQuery(stat.getPreparedStatement());
			
			// One matching row is enough; the remaining rows are not read.
			if(rs.next()){
				calendarExists = true;
			}
			
			// The result set is only released when no exception occurs, as there is no finally
			// block here, unlike getFreeDates.
			Helper.killResultSetandStatement(rs);
			
		} catch (SQLException e) {
			throw new JDataRuntimeException("SQL Exception", e);
		}

				
		return calendarExists; 
	}
	
	/** 
	 * Checks to see if a given calendar exists.
	 * @param the name of the calendar to check
	 * @param year representing year to check
	 * @return true if the calendar with the specified name and year exists, otherwise false is returned.
	 */
	public static boolean exists(String aCalendarName, int year){
		boolean calendarExists = false;
		
		try {
			DCSPreparedStatement stat = new DCSPreparedStatement();
			stat.addColumns("nam");
			stat.addTables("calendar");
			// The year is appended to the SQL text, not bound; it is an int, so only digits reach
			// the query.
			stat.addWheres(DBConnection.getDBHelper().yearFunction("dat") + " = " + year);
			stat.addParameter(new DCSParameter("nam",aCalendarName));
			ResultSet rs  = Helper.executeQuery(stat.getPreparedStatement());
			
			if(rs.next()){
				calendarExists = true;
			}
			
			Helper.killResultSetandStatement(rs);
			
		} catch (SQLException e) {
			throw new JDataRuntimeException("SQL Exception", e);
		}
				
		return calendarExists; 
	}

}
