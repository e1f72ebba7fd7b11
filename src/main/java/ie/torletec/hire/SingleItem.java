/*
 * Wraps one row of the singles table in a JDataRow and gives typed getters, setters and null
 * checks for its columns, lookups by several key combinations, and lazily loaded related data such
 * as the plant description, an extension record, residual values, web links, invoice lines and
 * completed jobs. SQL for the ad hoc queries is registered once under a fixed name in the
 * MappedStatement registry and then reused, with parameters rebound on every call. save() writes
 * the residual value first, then the row, then the web links. The table definition and the
 * residual record for multiple items are static and shared by all instances.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.InvoiceHireDetail;
import ie.galrirel.beans.Describable;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.dao.SinglesResidualDAO;
import ie.torletec.dao.SinglesURL;
import ie.torletec.webaddressslink.WebAddressLink;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleItem implements BusinessObject, Describable
{
	/**
	 * Shared table definition for every instance, keyed on cod, asset_reg and pdesc; it is built
	 * once in the static block below.
	 */
	private static EntityTable thisTable;
	private JDataRow myRow = null;
	private String myDescription = null;
	/**
	 * Loaded or created on first call to getMySinglesExt and kept for the life of this object.
	 */
	private SinglesExt mySinglesExt = null;
	private PlantDesc plantDescription;
	
	/**
	 * Residual record for this item, keyed on pdesc and cod; it is loaded on first use and written
	 * by readyToSave.
	 */
	private SinglesResidualDAO singlesResidualDAO;
	/**
	 * Static, so every call to the multiple-item residual methods replaces it for all callers.
	 */
	private static SinglesResidualDAO multipleResidualDAO;
	/**
	 * Null means not yet loaded; saveSinglesURLs does nothing until getWebAddressLinks has filled
	 * it.
	 */
	private List<WebAddressLink> singlesURLs  = null;
	private List<InvoiceHireDetail> invoiceLines = null;
	private List<ie.torletec.hire.workshop.data.WsJob> serviceHistory = null; 
	
	/**
	 * Names under which SQL is registered in the MappedStatement registry; the first method to use
	 * a name registers its SQL, and later calls reuse it.
	 */
	private static final String MS_CHECK_EXISTS = "SingleItem.MS_CHECK_EXISTS";
	private static final String MS_CHECK_COD_IN_USE = "SingleItem.MS_CHECK_COD_IN_USE";
	private static final String MS_SELECT_SINGLES_BY_SERIAL = "SingleItem.SELECT_BY_SERIAL";
	private static final String MS_SELECT_SINGLES_BY_COD = "SingleItem.SELECT_BY_COD";
	private static final String MS_SELECT_SCHEDULED_JOBS = "SingleItem.SELECT_SCHEDULED_JOBS";
	private static final String MS_SELECT_SERVICE_HISTORY = "SingleItem.SELECT_SERVICE_HISTORY";
	private static final String MS_SELECT_METERS = "SingleItem.SELECT_METERS";
	/**
	 * Contract fields are held only on this object and are not columns of the row.
	 */
	private int contractLocation = 0;
	private int contract = 0;
	

	/**
	 * Sets the three-column key and registers the named statements that the find methods below
	 * pass to findbyHashMap.
	 */
	static
	{
		String[] pks = {"cod", "asset_reg", "pdesc"};
		thisTable = new EntityTable("singles", SingleItem.class, pks);


		Object[] cols = {"asset_reg", "pdesc", "cod"};
		thisTable .generateMSfromArray("singles.SELECT_REG_PD_COD", cols, null, null);
		// The cols variable is reused with a new array for each statement so that each one gets
		// its own column list.
		cols =  new Object[2];
		cols[0] = "asset_reg";
		cols[1] = "cod";
		thisTable .generateMSfromArray("singles.SELECT_REG_COD", cols, null, null);
		cols =  new Object[2];
		cols[0] = "pdesc";
		cols[1] = "cod";
		thisTable .generateMSfromArray("singles.SELECT_PDESC_COD", cols, null, null);
		cols =  new Object[1];
		cols[0] = "serial_no";
		thisTable .generateMSfromArray("singles.SELECT_SERIAL_NO", cols, null, null);
	}


	/**
	 * A new item starts with an empty row flagged as in creation, which cancel() and virtualSave()
	 * check.
	 */
	public SingleItem()
	{
			myRow = new JDataRow(thisTable);
			myRow.setInCreation(true);
			initialise();
	}

	/**
	 * Wraps an existing row as given, so the in-creation flag is whatever the row already carries.
	 */
	public SingleItem(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{

	}

	/**
	 * The map should hold the three key columns cod, asset_reg and pdesc.
	 */
	public static final SingleItem findbyPK(HashMap key)
	{

		return (SingleItem)thisTable.loadbyPK(key);
	}
	
	public void setContractLocation(int loc){
		this.contractLocation = loc;
	}
	
	public void setContract(int num){
		this.contract = num;
	}
	
	public int getContractLocation(){
		return this.contractLocation;
	}
	
	public int getContract(){
		return this.contract;
	}


/**
 * Loads one item using the named statement, with the map values bound to its columns.
 */
public static SingleItem findbyHashMap(HashMap key, String mappedstatement)
{
		return (SingleItem)thisTable.loadbyHashMap(key, mappedstatement);
}
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final void unDelete()
	{
		myRow.unDelete();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	 * Two items are equal when asset reg, pdesc and cod all match; other columns are ignored.
	 */
	public boolean equals(Object o)
	{
		if(o instanceof SingleItem)
		{
			SingleItem d = (SingleItem)o;
			return (d.getAssetReg().equals(this.getAssetReg()) && d.getPdesc().equals(this.getPdesc()) && d.getCod().equals(this.getCod()));
		}
		return false;
	}

	public void revert()
	{
		myRow.revert();
	}
	
	/**
	 * An item never saved is marked deleted; one already saved has its row reverted to its last
	 * snapshot.
	 */
	public final void cancel()
	{
		if(isInCreation())
		{
			setDeleted();
		}
		else
			revert();

	}

	/**
	 * Runs readyToSave, which writes the residual record, then clears the creation flag and
	 * snapshots the row, so a later revert returns to this state; the row itself is not written.
	 */
	public final void virtualSave() throws JDataUserException
	{
			readyToSave();
			myRow.setInCreation(false);
			myRow.snapShot();
	}

	public final String getCod()
	{
		return myRow.getString("cod");
	}

	public final void setCod(String cod)
	{
		myRow.setString("cod", cod);
	}

	public final boolean isnullCod()
	{
		if(myRow.getColumnValue("cod") == null)
			return true;
		return false;
	}

	public final String getRef3()
	{
		return myRow.getString("ref3");
	}

	public final void setRef3(String ref3)
	{
		myRow.setString("ref3", ref3);
	}

	public final boolean isnullRef3()
	{
		if(myRow.getColumnValue("ref3") == null)
			return true;
		return false;
	}

	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}

	public final void setPdesc(String pdesc)
	{
		myRow.setString("pdesc", pdesc);
	}

	public final boolean isnullPdesc()
	{
		if(myRow.getColumnValue("pdesc") == null)
			return true;
		return false;
	}

	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}

	public final void setAssetReg(String assetReg)
	{
		myRow.setString("asset_reg", assetReg);
	}

	public final boolean isnullAssetReg()
	{
		if(myRow.getColumnValue("asset_reg") == null)
			return true;
		return false;
	}

	public final String getPicked()
	{
		return myRow.getString("picked");
	}

	public final void setPicked(String picked)
	{
		myRow.setString("picked", picked);
	}

	public final boolean isnullPicked()
	{
		if(myRow.getColumnValue("picked") == null)
			return true;
		return false;
	}

	public final int getId()
	{
		return myRow.getInt("id");
	}

	public final void setId(int id)
	{
		myRow.setInt("id", id);
	}

	public final void setId(Integer id)
	{
		myRow.setInteger("id", id);
	}

	public final int getLockCount()
	{
		return myRow.getInt("lock_count");
	}

	public final void setLockCount(int lockCount)
	{
		myRow.setInt("lock_count", lockCount);
	}

	public final void setLockCount(Integer lockCount)
	{
		myRow.setInteger("lock_count", lockCount);
	}

	public final boolean isnullLockCount()
	{
		if(myRow.getColumnValue("lock_count") == null)
			return true;
		return false;
	}

	public final java.util.Date getDate2()
	{
		return myRow.getDate("date2");
	}

	public final void setDate2(java.util.Date date2)
	{
		myRow.setDate("date2", date2);
	}

	public final boolean isnullDate2()
	{
		if(myRow.getColumnValue("date2") == null)
			return true;
		return false;
	}

	public final String getRef2()
	{
		return myRow.getString("ref2");
	}

	public final void setRef2(String ref2)
	{
		myRow.setString("ref2", ref2);
	}

	public final boolean isnullRef2()
	{
		if(myRow.getColumnValue("ref2") == null)
			return true;
		return false;
	}

	public final String getRef4()
	{
		return myRow.getString("ref4");
	}

	public final void setRef4(String ref4)
	{
		myRow.setString("ref4", ref4);
	}

	public final boolean isnullRef4()
	{
		if(myRow.getColumnValue("ref4") == null)
			return true;
		return false;
	}

	public final java.util.Date getLastHireDate()
	{
		return myRow.getDate("last_hire_date");
	}

	public final void setLastHireDate(java.util.Date lastHireDate)
	{
		myRow.setDate("last_hire_date", lastHireDate);
	}

	public final boolean isnullLastHireDate()
	{
		if(myRow.getColumnValue("last_hire_date") == null)
			return true;
		return false;
	}

	public final java.util.Date getDate1()
	{
		return myRow.getDate("date1");
	}

	public final void setDate1(java.util.Date date1)
	{
		myRow.setDate("date1", date1);
	}

	public final boolean isnullDate1()
	{
		if(myRow.getColumnValue("date1") == null)
			return true;
		return false;
	}

	public final String getRef1()
	{
		return myRow.getString("ref1");
	}

	public final void setRef1(String ref1)
	{
		myRow.setString("ref1", ref1);
	}

	public final boolean isnullRef1()
	{
		if(myRow.getColumnValue("ref1") == null)
			return true;
		return false;
	}

	public final short getStat()
	{
		return myRow.getshort("stat");
	}

	public final void setStat(short stat)
	{
		myRow.setshort("stat", stat);
	}

	public final void setStat(Short stat)
	{
		myRow.setShort("stat", stat);
	}

	public final boolean isnullStat()
	{
		if(myRow.getColumnValue("stat") == null)
			return true;
		return false;
	}
	
	
	public final String getBarcode()
	{
		return myRow.getString("barcode");
	}

	public final void setBarcode(String barcode)
	{
		myRow.setString("barcode", barcode);
	}
	
	public final boolean isnullBarcode()
	{
		if(myRow.getColumnValue("barcode") == null)
			return true;
		return false;
	}
	
	public final String getSerialNo()
	{
		return myRow.getString("serial_no");
	}

	public final void setSerialNo(String serialNo)
	{
		myRow.setString("serial_no", serialNo);
	}

	public final boolean isnullSerialNo()
	{
		if(myRow.getColumnValue("serial_no") == null)
			return true;
		return false;
	}

	public final short getLocation()
	{
		return myRow.getshort("location");
	}

	public final void setLocation(short location)
	{
		myRow.setshort("location", location);
	}

	public final void setLocation(Short location)
	{
		myRow.setShort("location", location);
	}

	public final boolean isnullLocation()
	{
		if(myRow.getColumnValue("location") == null)
			return true;
		return false;
	}

	public final java.util.Date getLastServiceDate()
	{
		return myRow.getDate("last_service_date");
	}

	public final void setLastServiceDate(java.util.Date lastServiceDate)
	{
		myRow.setDate("last_service_date", lastServiceDate);
	}

	public final boolean isnullLastServiceDate()
	{
		if(myRow.getColumnValue("last_service_date") == null)
			return true;
		return false;
	}

	public final String getServicePeriod()
	{
		return myRow.getString("service_period");
	}

	public final void setServicePeriod(String servicePeriod)
	{
		myRow.setString("service_period", servicePeriod);
	}

	public final boolean isnullServicePeriod()
	{
		if(myRow.getColumnValue("service_period") == null)
			return true;
		return false;
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	
	public boolean isPersistent(){
		return myRow.isPersistent();
	}

	/**
	 * The only pre-save step is writing the residual record, so any residual change is persisted
	 * before the row.
	 */
	private final void readyToSave() throws JDataUserException
	{
	
		saveSinglesResidualDAO();
	}
	
	/**
	 * Loads the residual record or creates a zero one first, so save never sees null; a save error
	 * is rethrown unchecked.
	 */
	private void saveSinglesResidualDAO(){
		getSinglesResidualDAO();
		try {
			singlesResidualDAO.save();
			
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save SinglesResidual value", ex);
		}
	}

	/**
	 * Order matters: residual record, then the row, then the web links, each stamped with getId()
	 * as it stands after the row save.
	 */
	public void save() throws JDataUserException
	{
		// A cod of "9" returns at once and writes nothing: no residual, no row and no links, and
		// no error is raised.
		if ("9".equals(this.getCod())){
			return;
		} 
		
		readyToSave();         
		myRow.save();

		saveSinglesURLs();

	}

	public String toString()
	{
		return myRow.toString();
	}

	public static final SingleItem findbyRegPdescCod(
		String assetReg,
		String plantDesc,
		String cod)
	{

			HashMap key = new HashMap();
			key.put("asset_reg", assetReg);
			key.put("pdesc", plantDesc);
			key.put("cod", cod);

		return findbyHashMap(key, "singles.SELECT_REG_PD_COD");
	}

	public static final SingleItem findbyRegCod(String assetReg, String cod)
	{

			HashMap key = new HashMap();
			key.put("asset_reg", assetReg);
			key.put("cod", cod);

		return findbyHashMap(key, "singles.SELECT_REG_COD");
	}
	
	/**
	 * Matches anywhere in the trimmed serial number, for example "AB1" is bound as "%AB1%"; the
	 * same registered statement is shared and rebound on every call.
	 */
	public static List<SingleItem> getSerialNo(String serialNo){
		MappedStatement ms = null;
		if(! MappedStatement.isRegisteredMS(MS_SELECT_SINGLES_BY_SERIAL)){ 
			String sql = "Select * from singles where rtrim(ltrim(serial_no)) like :serial_no ";
		    MappedStatement.registerMS(MS_SELECT_SINGLES_BY_SERIAL, sql);
		}
		ms = MappedStatement.getRegisteredMS(MS_SELECT_SINGLES_BY_SERIAL);
		ms.setString("serial_no", "%" + serialNo + "%");
		return thisTable.buildListFromPS(ms.getPS());
	}
	
	/**
	 * A prefix match on the upper-cased cod; the argument is bound as given with % added, so "EX"
	 * becomes "EX%".
	 */
	public static List<SingleItem> listByPlantCode(String plantCode){
		MappedStatement ms = null;
		if(! MappedStatement.isRegisteredMS(MS_SELECT_SINGLES_BY_COD)){ 
			String sql = "Select * from singles where upper(cod) like :cod "; 
		    MappedStatement.registerMS(MS_SELECT_SINGLES_BY_COD, sql);
		}
		ms = MappedStatement.getRegisteredMS(MS_SELECT_SINGLES_BY_COD);
		ms.setString("cod", plantCode + "%");
		return thisTable.buildListFromPS(ms.getPS());
	}

	
	public static final SingleItem findbyPdescCod(
		String plantDesc,
		String cod)
	{

			HashMap key = new HashMap();
			key.put("pdesc", plantDesc);
			key.put("cod", cod);

		return findbyHashMap(key, "singles.SELECT_PDESC_COD");
	}

	/**
	 * Cached after the first call, so a later setPdesc does not change the returned text.
	 */
	public String getDescription()
	{
		if(myDescription == null)
		{
			myDescription = getPlantDesc().getDescription();
		}
		return myDescription;
	}
	
	/**
	 * Fetched once by pdesc and then reused for the life of this object.
	 */
	public PlantDesc getPlantDesc()
	{
		if ( plantDescription == null)
		{
			plantDescription = PlantDesc.findbyPK(getPdesc());
		}
		return plantDescription;
	}
	
	/**
	 * Returns true when at least one singles row matches. Which columns are checked depends on
	 * configuration: pdesc is compared only when neither unique plant numbers nor simple plant
	 * codes are in use.
	 */
	public static boolean isCodInUse(String pdesc, String assetReg, String cod){
		
		MappedStatement ms = null;
		// When either setting is on, cod and asset_reg alone decide whether the code is taken,
		// across all pdesc values.
		if((! SystemConfiguration.usingUniquePlantNumbers()) && ! SystemConfiguration.usingSimplePlantCode()){
			if(! MappedStatement.isRegisteredMS(MS_CHECK_EXISTS)){ 
				String sql = "Select count(*) from singles where cod = :cod and pdesc = :pdesc and asset_reg = :asset_reg";
			    MappedStatement.registerMS(MS_CHECK_EXISTS, sql);
			}
			ms = MappedStatement.getRegisteredMS(MS_CHECK_EXISTS);
			ms.setString("cod", cod);
			ms.setString("asset_reg", assetReg);
			ms.setString("pdesc", pdesc);
		} else {
			if(! MappedStatement.isRegisteredMS(MS_CHECK_COD_IN_USE)){
				String sql = "Select count(*) from singles where cod = :cod and asset_reg = :asset_reg";
				MappedStatement.registerMS(MS_CHECK_COD_IN_USE, sql);
			}
			ms = MappedStatement.getRegisteredMS(MS_CHECK_COD_IN_USE);
			ms.setString("cod", cod);
			ms.setString("asset_reg", assetReg);
		}
		java.sql.ResultSet rs = Helper.executeQuery(ms.getPS());
		
		try{
			// A count query always returns one row, so the first column of that row holds the
			// count.
			rs.next();
			return rs.getInt(1) != 0;
		} catch (java.sql.SQLException sqle){
			throw new JDataRuntimeException("Validation check for Single Item failed", sqle);
		}
		
	}
	
	/**
	 * Maps the stat codes 1 to 9 to text, for example 5 gives "Broken Down"; any other value gives
	 * "Invalid Status".
	 */
	public final static String getStatusString(short stat)
	{
		String result = "Invalid Status";
		switch(stat)
		{
			case 2 : result = "On Hire";
			break;
			case 1 : result = "Available";
			break;
			case 3 : result = "In Repair";
			break;
			case 5 : result = "Broken Down";
			break;
			case 4 : result = "Collection";
			break;
			case 8 : result = "In Transfer";
			break;
			case 6 : result = "Unavailable";
			break;
			case 7 : result = "Sold";
			break;
			case 9 : result = "Mid Disposal";
			break;
			default: break;
		}
		return result;
	}
	
	/**
	 * Lists this item's workshop jobs with statuses other than 7 and 5, matched on pdesc, cod and
	 * asset reg. The outer join keeps jobs that have no engineer, showing an empty name.
	 */
	public DCSTableModel getScheduledJobsTM()
	{
		String cols[] = {"job_number","scheduled_date","description","nsuk", "status_desc", "engineer_name"};
		String headings[] = {"Job Number","Schedule Date","Description","Job Serial", "Status", "Who"};

		String sql = "SELECT J.job_number, J.scheduled_date, JT.description,  J.nsuk, TS.description AS status_desc, E.name AS engineer_name "+
		" FROM ws_job J LEFT OUTER JOIN ws_engineer E ON (E.nsuk = J.engineer) "+
			",ws_job_type JT, ws_task_status TS "+
		" WHERE J.job_type = JT.nsuk  "+
		" AND J.status = TS.nsuk " +
		" AND J.pdesc = :pdesc "+
		" AND J.cod = :cod "+
		" AND J.asset_reg = :asset_reg " +
		" AND J.status <> 7 and J.status <> 5";  // completed jobs are left out

		// The SQL string is built on every call, but it is registered only the first time.
		if(! MappedStatement.isRegisteredMS(MS_SELECT_SCHEDULED_JOBS)){
			MappedStatement.registerMS(MS_SELECT_SCHEDULED_JOBS, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_SCHEDULED_JOBS);
		ms.setString("pdesc", this.getPdesc());
		ms.setString("cod", this.getCod());
		ms.setString("asset_reg", this.getAssetReg());
		
		ResultSet rs = Helper.executeQuery(ms.getPS());
		// An empty shadow array means every selected column is shown under the headings given.
		return Helper.buildTM(rs, cols, new String[0], headings);
	}

	
	/**
	 * Lists this item's jobs with status 7 or 5, newest completion first. The cost column is
	 * selected as 0 and then filled in for each row from the getjobcost procedure; status is
	 * carried as a hidden shadow column.
	 */
	public DCSTableModel getServiceHistoryTM()
	{
		String cols[] = {"work_list", "job_number","description", "status_desc", "scheduled_date", "start_date", "completed_date", "cost","nsuk"};
		String headings[] = {"Work List", "Job Number","Description", "Status", "Schedule Date", "Start Date", "Completed Date", "Cost","Job Serial"};
		String shadowColumns[] = {"status"};
		
		String sql = "SELECT J.work_list, J.job_number, JT.description, TS.description status_desc, J.scheduled_date," + 
		" J.start_date, J.completed_date, 0 cost, J.nsuk, J.status " + 
		" FROM ws_job J, ws_job_type JT, ws_task_status TS, ws_equipment_type ET" +
		" WHERE J.job_type = JT.nsuk  "+
		" AND J.status = TS.nsuk " +
		" AND J.equipment_type = ET.nsuk " +
		" AND J.pdesc = :pdesc "+
		"  AND J.cod = :cod "+
		" AND J.asset_reg = :asset_reg "+
		" AND (J.status = 7 or J.status = 5)" +
		" ORDER BY J.completed_date DESC";

		if(! MappedStatement.isRegisteredMS(MS_SELECT_SERVICE_HISTORY)){
			MappedStatement.registerMS(MS_SELECT_SERVICE_HISTORY, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_SERVICE_HISTORY);
		ms.setString("pdesc", this.getPdesc());
		ms.setString("cod", this.getCod());
		ms.setString("asset_reg", this.getAssetReg());
			
		ResultSet rs = Helper.executeQuery(ms.getPS());
		DCSTableModel aModel = Helper.buildTM(rs, cols, shadowColumns, headings);
		
		// Find costs
		PreparedStatement myStatement = null;
		try
		{
			// One prepared call is reused for every row, with only the job serial rebound each
			// time.
			myStatement = Helper.prepareSP("{call getjobcost(?)}");
			for (int i = 0; i < aModel.getRowCount(); i++)
			{
				// Column 8 is "nsuk", the job serial passed to getjobcost.
				Short mySerial = ((Number)aModel.getValueAt(i, 8)).shortValue();
				myStatement.setShort(1, mySerial.shortValue());
				ResultSet rsCost = myStatement.executeQuery();
				rsCost.next();
				// Only when the first returned column is 0 is the fourth column taken as the cost;
				// otherwise the row keeps its 0 cost.
				if (rsCost.getInt(1) == 0)
				{
					BigDecimal bd = rsCost.getBigDecimal(4);
					// Rounds to two places, half up, for display, for example 12.345 shows as
					// 12.35. The unrounded value is added to myExpenditure, which this method does
					// not reset.
					aModel.setValueAt(bd.setScale(2,  BigDecimal.ROUND_HALF_UP), i, 7);
					myExpenditure = myExpenditure.add(bd); // add expenditure to total
				}
			}
		} 
		catch (SQLException err)
		{
			throw new JDataRuntimeException("Error loading Service History", err);
		}
		finally
		{ 
			myStatement = null;
		}
		return aModel;
	}

	/**
	 * Lists each meter on this item with its type, units and last reading, joined through the
	 * named-meter, type and units tables; the ids are kept as shadow columns.
	 */
	public DCSTableModel getMetersTM()
	{
		String[] cols = {"meter_name", "meter_type_desc", "meter_units_desc", "last_read_date", "last_read_value"};
		String[] headings = {"Meter Name", "Meter Type", "Units", "Last Read", "Level"};
		String[] shadows = {"meter", "named_meter", "meter_type", "meter_units"};
		
		String sql = "SELECT ws_meter.nsuk AS meter, meter_name, named_meter, meter_type, ws_meter_type.description AS meter_type_desc," +
		" meter_units, ws_meter_units.description AS meter_units_desc, last_read_date, last_read_value" +
		" FROM ws_meter, ws_named_meter, ws_meter_type, ws_meter_units" +  
		" WHERE ws_meter.pdesc = :pdesc" +
		" AND ws_meter.asset_reg = :asset_reg" +
		" AND ws_meter.cod = :cod" +
		" AND ws_meter.named_meter = ws_named_meter.nsuk" +
		" AND ws_named_meter.meter_type = ws_meter_type.nsuk" +
		" AND ws_meter_type.meter_units = ws_meter_units.nsuk"; 

		if(! MappedStatement.isRegisteredMS(MS_SELECT_METERS)){
			MappedStatement.registerMS(MS_SELECT_METERS, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_METERS);
		ms.setString("pdesc", this.getPdesc());
		ms.setString("asset_reg", this.getAssetReg());
		ms.setString("cod", this.getCod());
		
		ResultSet rs = Helper.executeQuery(ms.getPS());
		DCSTableModel aModel = Helper.buildTM(rs, cols, shadows, headings);
		// Column 3 is switched to Object so that the loop below can replace each Date with
		// formatted text.
		aModel.setColumnClass(3, Object.class);
		// show the last read date as formatted text
		int i = 0;
		for (i = 0; i < aModel.getRowCount(); i++)
		{
			java.util.Date aDate = (java.util.Date)aModel.getValueAt(i, 3);
			// A row with no last read date shows an empty string.
			String strDate = aDate == null ? "" : Helper.UK_DATE_TIME_FORMAT.format(aDate);
			aModel.setValueAt(strDate, i, 3);
		}
		
		return aModel;
	}
	
	/**
	 * Returns the extension record for this item's three keys. When none is stored, it builds a
	 * new one carrying the same keys, which is cached like a loaded one.
	 */
	public SinglesExt getMySinglesExt()
	{
		if (mySinglesExt == null)
		{
			try
			{
				mySinglesExt = SinglesExt.findbyRegPdescCod(this.getAssetReg(), this.getPdesc(), this.getCod());
			}
			catch (JDataNotFoundException e)
			{
				mySinglesExt = new SinglesExt();
				mySinglesExt.setAssetReg(this.getAssetReg());
				mySinglesExt.setPdesc(this.getPdesc());
				mySinglesExt.setCod(this.getCod());
			}
			
		}
		return mySinglesExt;
	}
	
	/**
	 * Both values are set on the cached extension record, which is created first if needed.
	 */
	public void setMileage(Integer aValue, java.util.Date aDate)
	{
		this.getMySinglesExt().setLastMileageRead(aValue);
		this.getMySinglesExt().setLastMileageDate(aDate);
	}
	/**
	 * Running totals; getRevenue and getExpenditure rebuild them, and getServiceHistoryTM adds to
	 * myExpenditure.
	 */
	BigDecimal myExpenditure = BigDecimal.ZERO;
	BigDecimal myRevenue = BigDecimal.ZERO;
	/**
	 * Sums the goods value of each invoice line, subtracting lines whose doc type is "CR"; for
	 * example lines of 100 and 40 and a CR of 30 give 110.
	 */
	public BigDecimal getRevenue() {
		if(this.getInvoiceLines() != null) {
			myRevenue = BigDecimal.ZERO;
			for (InvoiceHireDetail link : this.getInvoiceLines()) {
				if (link instanceof InvoiceHireDetail) {
					InvoiceHireDetail dao = link;
					
					if (dao.getDocType().equals("CR")){   // note credits go negative
						myRevenue = myRevenue.subtract(dao.getGoods());
					}else{ 
						myRevenue = myRevenue.add(dao.getGoods());
					}
				}
			}
		}
		return myRevenue;
	}
	/**
	 * Resets the total and sums the cost of each completed job for this item; with no jobs the
	 * result is zero.
	 */
	public BigDecimal getExpenditure() {
		if (this.getServiceHistory() != null) {
			myExpenditure = BigDecimal.ZERO;
			for (ie.torletec.hire.workshop.data.WsJob link : this.getServiceHistory()) {
				if (link instanceof ie.torletec.hire.workshop.data.WsJob) {
					ie.torletec.hire.workshop.data.WsJob dao = link;
					myExpenditure = myExpenditure.add(dao.getCost());
				}
			}
		}
		return myExpenditure;
	}
	/**
	 * An item with no stored residual record reads as zero, taken from the new record created on
	 * load.
	 */
	public BigDecimal getResidualValue() {
		getSinglesResidualDAO();
		return singlesResidualDAO.getResidualValue();
	}
	
	public void setResidualValue(BigDecimal residualValue) {
		getSinglesResidualDAO();
		singlesResidualDAO.setResidualValue(residualValue);
	}

	/**
	 * Reloads the shared multiple-item record on every call, replacing whatever an earlier call
	 * left in the static field.
	 */
	public static BigDecimal getResidualValueForMultiple(String pdesc) {
		getMultipleResidualDAO(pdesc);
		return multipleResidualDAO.getResidualValue();
	}
	
	/**
	 * Loads the record, sets the value and saves it at once; a save error is rethrown unchecked.
	 */
	public static void setResidualValueForMultiple(String pdesc, BigDecimal value) {
		getMultipleResidualDAO(pdesc);
		multipleResidualDAO.setResidualValue(value);
		handleSave();
	}

	private static void handleSave() {
		try {
			multipleResidualDAO.save();
			
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save multiple item residual Value", ex);
		}
	}

	/**
	 * Loads only once per instance; later calls keep the record already held, including any
	 * unsaved change.
	 */
	private void getSinglesResidualDAO() {
		if(singlesResidualDAO == null){
			populateSinglesResidualDAO();
		}
	}

	/**
	 * Looks the record up by pdesc and cod only; if none exists, a new one starts at zero.
	 */
	private void populateSinglesResidualDAO() {
		try {
			singlesResidualDAO = SinglesResidualDAO.findByPdescCod(getPdesc(), getCod());
		} catch (JDataNotFoundException e) {
			singlesResidualDAO = new SinglesResidualDAO(getPdesc(), getCod(), BigDecimal.ZERO);
		}
	}
	
	/**
	 * Unlike the per-item version, this always reloads.
	 */
	private static void getMultipleResidualDAO(String pdesc) {
		populateMultipleResidualDAO(pdesc);
	}

	private static void populateMultipleResidualDAO(String pdesc) {
		try {
			multipleResidualDAO = SinglesResidualDAO.findMultipleByPdesc(pdesc);
		} catch (JDataNotFoundException e) {
			// A multiple-item record has a null cod.
			multipleResidualDAO = new SinglesResidualDAO(pdesc, null, BigDecimal.ZERO);
		}
	}
	
	/**
	 * Sets each link's singles id to this row's id and saves it. Only SinglesURL entries are
	 * saved, and other WebAddressLink types are skipped.
	 */
	public void saveSinglesURLs() {
		if (singlesURLs != null) {
			for (WebAddressLink link : singlesURLs) {
				if (link instanceof SinglesURL) {
					SinglesURL dao = (SinglesURL)link;
					dao.setSinglesId(this.getId());
					saveSinglesURL(dao);
				}
			}
		}
	}
	
	private void saveSinglesURL(SinglesURL dao) {
		try {
			dao.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save Web Address Link", ex);
		}
	}
	
	/**
	 * Returns the cached list itself, so links added to it are saved by the next save().
	 */
	public List<WebAddressLink> getWebAddressLinks() {
		if(singlesURLs == null){
			try {
				singlesURLs = SinglesURL.findBySinglesId(this.getId());
			} catch (JDataNotFoundException ex) {
				singlesURLs = new ArrayList<WebAddressLink>();
			}
		}
		return singlesURLs;
	}
	
	/**
	 * Loaded once by this item and cached; when nothing is found, the result is an empty list.
	 */
	public List<InvoiceHireDetail> getInvoiceLines() { 
		if(invoiceLines == null){
			try {
				invoiceLines = InvoiceHireDetail.findBySingleItem(this);
			} catch (JDataNotFoundException ex) {
				invoiceLines = new ArrayList<InvoiceHireDetail>();
			}
		}
		return invoiceLines;
	}
	
	/**
	 * Completed jobs for this item, loaded once and cached; an empty list when none are found.
	 */
	public List<ie.torletec.hire.workshop.data.WsJob> getServiceHistory() { 
		if(serviceHistory == null){
			try {
				serviceHistory = ie.torletec.hire.workshop.data.WsJob.listCompletedJobsForSingleItem(this);
			} catch (JDataNotFoundException ex) {
				serviceHistory = new ArrayList<ie.torletec.hire.workshop.data.WsJob>();
			}
		}
		return serviceHistory;
	}	

	/**
	 * Returns an empty string for a null or blank argument, or when nothing is found; reg is
	 * passed as the cod argument of findbyPdescCod, so for example ("X", " ") gives "".
	 */
	public static String getSingleItemSerialNumber(String pdesc, String reg)
			throws SQLException {
		if(pdesc==null || reg==null)
			return "";
		if(pdesc.trim().isEmpty() || reg.trim().isEmpty())
			return "";
		
		SingleItem single;
		try{
			single = SingleItem.findbyPdescCod(pdesc, reg);
		}catch(JDataNotFoundException ex){
			return "";
		}
		
		if(single == null){
			return "";
		}else{
			return single.getSerialNo();
		}
	}

	
}
