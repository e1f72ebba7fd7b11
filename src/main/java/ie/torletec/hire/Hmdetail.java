/*
 * Wraps one row of the hmdetail table as a business object, passing every column getter and
 * setter, the deletion flag, revert and save straight through to a JDataRow. A static block
 * registers the table with its four-column key and a set of named SQL lookups. Each finder fills a
 * column-to-value map and hands it, with a statement name, to the shared EntityTable, which
 * returns the loaded object. The lookups split rows by the sign of qty: negative rows are fetched
 * as the original line and zero or positive rows as the current line. The class also serves docket
 * and document detail line views and fetches a linked meter reading through two DAOs.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.torletec.dao.HmdetailMeterreadingMapDAO;
import ie.torletec.dao.WsMeterDAO;
import ie.torletec.dao.WsMeterReadingsDAO;
import ie.torletec.hire.document.DocumentDetailLine;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class Hmdetail  implements BusinessObject, DocketDetailLine, DocumentDetailLine
{
	/**
	 * Shared by every instance and set once in the static block; all loading and row creation go
	 * through it.
	 */
	private static EntityTable thisTable;
	/**
	 * Name of the registered lookup that returns the negative-qty row for a contract line.
	 */
	private static String FINDORIGINALLINE ="hmdetail.findChangeoverLine";

	private static String FINDCURRENTLINE = "hmdetail.findCurrentLine";

	private static String FINDCURRENTCHANGEOVERLINE =  "hmdetail.findCurrentChangeOverLine";

	private static String FINDORIGINALCHANGEOVERLINE =  "hmdetail.findOriginalChangeOverLine";

	/**
	 * Holds all column state for this object; every accessor, save and revert works on this row.
	 */
	private JDataRow myRow = null;
	/**
	 * Cache for getDescription, filled on first call and kept for the life of the object.
	 */
	private String myDescription = null;
	private PlantDesc myPlantDesc = null;

	/**
	 * Held only on this object and not in myRow, so save() does not write it.
	 */
	private WsMeterDAO wsMeterDAO;

	/**
	 * Like wsMeterDAO, this value lives outside myRow and is never persisted by save().
	 */
	private BigDecimal wsMeterReadingValue;

	static
	{
		// Key columns used by loadbyPK; the int findbyPK overload matches on a different column
		// set.
		String[] pks = {"doc_type","doc_number","location","contract_line"};
		thisTable = new EntityTable("hmdetail",Hmdetail.class,pks);

		// Matches on contract fields rather than the table key, so it finds a line without knowing
		// the document number.
		String pkLoad1 = "SELECT * FROM hmdetail WHERE contract_location = :contract_location AND contract = :contract AND contract_line = :contract_line AND doc_type = :doc_type ";
		MappedStatement.registerMS("hmdetail.FindByPK_MAP1",pkLoad1);
		// qty < 0 and the qty >= 0 query below split rows between them, so a zero-qty row counts
		// as current.
		String sql = " select * from hmdetail where contract_location= :contract_location and contract = :contract and contract_line = :contract_line and doc_type = :doc_type and qty < 0 ";
		MappedStatement.registerMS(FINDORIGINALLINE,sql);
		sql = " select * from hmdetail where contract_location= :contract_location and contract = :contract and contract_line = :contract_line and doc_type = :doc_type and qty >= 0 ";
		MappedStatement.registerMS(FINDCURRENTLINE,sql);

		// Changeover variants add doc_number, so they only match lines on one document.
		sql = " select * from hmdetail where contract_location= :contract_location and doc_number = :doc_number and contract_line = :contract_line and doc_type = :doc_type and contract = :contract and qty < 0 ";
		MappedStatement.registerMS(FINDORIGINALCHANGEOVERLINE,sql);


		sql = " select * from hmdetail where contract_location= :contract_location and doc_number = :doc_number and contract_line = :contract_line and doc_type = :doc_type and contract = :contract and qty >= 0 ";
		MappedStatement.registerMS(FINDCURRENTCHANGEOVERLINE,sql);
	}
	public Hmdetail()
	{
		// Marking the row as in creation makes cancel() delete it instead of reverting it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}


	/**
	 * Wraps a row that already exists and leaves its creation and deletion flags as they are.
	 */
	public Hmdetail(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}


	/**
	 * The map must hold values for the four key columns listed in the static block.
	 */
	public final static Hmdetail findbyPK(java.util.HashMap key)
	{
		return (Hmdetail)thisTable.loadbyPK(key);
	}


	/**
	 * The statement name must have been registered through MappedStatement.registerMS, as the
	 * static block does.
	 */
	public static Hmdetail findbyHashMap(java.util.HashMap key, String mappedstatement)
	{
		return (Hmdetail)thisTable.loadbyHashMap(key,mappedstatement);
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


	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}


	public void revert()
	{
		myRow.revert();
	}

	/**
	 * An unsaved new row has no earlier state to go back to, so it is flagged deleted; a loaded
	 * row is reverted instead.
	 */
	public final void cancel()
	{
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}


	/**
	 * Runs the same pre-save hook as save() and then takes a snapshot without calling
	 * myRow.save(), so a later revert returns to this state.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}


/** contract_location   */

	public final short getContractLocation()
	{
		return myRow.getshort("contract_location");
	}


	public final void setContractLocation(short i)
	{
		myRow.setshort("contract_location",i);
	}

	public final void setContractLocation(Short i)
	{
		myRow.setShort("contract_location",i);
	}

	public final boolean isnullContractLocation()
	{
		// Checks the raw column value because the primitive getter cannot return null.
		if (myRow.getColumnValue("contract_location") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/** contract   */

	public final int getContract()
	{
		return myRow.getInt("contract");
	}


	public final void setContract(int i)
	{
		myRow.setInt("contract",i);
	}

	public final void setContract(Integer i)
	{
		myRow.setInteger("contract",i);
	}

	public final boolean isnullContract()
	{
		if (myRow.getColumnValue("contract") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/** charge_period   */

	public final String getChargePeriod()
	{
		return myRow.getString("charge_period");
	}


	public final void setChargePeriod(String i)
	{
		myRow.setString("charge_period",i);
	}


	public final boolean isnullChargePeriod()
	{
		if (myRow.getColumnValue("charge_period") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/** notes   */

	public final int getNotes()
	{
		return myRow.getInt("notes");
	}


	public final void setNotes(int i)
	{
		myRow.setInt("notes",i);
	}

	public final void setNotes(Integer i)
	{
		myRow.setInteger("notes",i);
	}

	public final boolean isnullNotes()
	{
		if (myRow.getColumnValue("notes") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/** contract_line   */

	public final short getContractLine()
	{
		return myRow.getshort("contract_line");
	}


	public final void setContractLine(short i)
	{
		myRow.setshort("contract_line",i);
	}

	public final void setContractLine(Short i)
	{
		myRow.setShort("contract_line",i);
	}

	public final boolean isnullContractLine()
	{
		if (myRow.getColumnValue("contract_line") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/** pdesc   */

	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}


	public final void setPdesc(String i)
	{
		myRow.setString("pdesc",i);
	}


	public final boolean isnullPdesc()
	{
		if (myRow.getColumnValue("pdesc") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/** qty   */

	public final int getQty()
	{
		return myRow.getInt("qty");
	}


	public final void setQty(int i)
	{
		myRow.setInt("qty",i);
	}

	public final void setQty(Integer i)
	{
		myRow.setInteger("qty",i);
	}

	public final boolean isnullQty()
	{
		if (myRow.getColumnValue("qty") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/** lock_count   */

	public final int getLockCount()
	{
		return myRow.getInt("lock_count");
	}


	public final void setLockCount(int i)
	{
		myRow.setInt("lock_count",i);
	}

	public final void setLockCount(Integer i)
	{
		myRow.setInteger("lock_count",i);
	}

	public final boolean isnullLockCount()
	{
		if (myRow.getColumnValue("lock_count") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/** status   */

	public final int getStatus()
	{
		return myRow.getInt("status");
	}


	public final void setStatus(int i)
	{
		myRow.setInt("status",i);
	}

	public final void setStatus(Integer i)
	{
		myRow.setInteger("status",i);
	}

	public final boolean isnullStatus()
	{
		if (myRow.getColumnValue("status") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/** total_days   */

	public final int getTotalDays()
	{
		return myRow.getInt("total_days");
	}


	public final void setTotalDays(int i)
	{
		myRow.setInt("total_days",i);
	}

	public final void setTotalDays(Integer i)
	{
		myRow.setInteger("total_days",i);
	}

	public final boolean isnullTotalDays()
	{
		if (myRow.getColumnValue("total_days") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/** dat   */

	public final Date getDat()
	{
		return myRow.getDate("dat");
	}


	public final void setDat(Date i)
	{
		myRow.setDate("dat",i);
	}


	public final boolean isnullDat()
	{
		if (myRow.getColumnValue("dat") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/** doc_type   */

	public final short getDocType()
	{
		return myRow.getshort("doc_type");
	}


	public final void setDocType(short i)
	{
		myRow.setshort("doc_type",i);
	}

	public final void setDocType(Short i)
	{
		myRow.setShort("doc_type",i);
	}

	public final boolean isnullDocType()
	{
		if (myRow.getColumnValue("doc_type") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/** tim   */

	public final Date getTim()
	{
		return myRow.getDate("tim");
	}


	public final void setTim(Date i)
	{
		myRow.setDate("tim",i);
	}


	public final boolean isnullTim()
	{
		if (myRow.getColumnValue("tim") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/** doc_number   */

	public final int getDocNumber()
	{
		return myRow.getInt("doc_number");
	}


	public final void setDocNumber(int i)
	{
		myRow.setInt("doc_number",i);
	}

	public final void setDocNumber(Integer i)
	{
		myRow.setInteger("doc_number",i);
	}

	public final boolean isnullDocNumber()
	{
		if (myRow.getColumnValue("doc_number") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/** location   */

	public final short getLocation()
	{
		return myRow.getshort("location");
	}


	public final void setLocation(short i)
	{
		myRow.setshort("location",i);
	}

	public final void setLocation(Short i)
	{
		myRow.setShort("location",i);
	}

	public final boolean isnullLocation()
	{
		if (myRow.getColumnValue("location") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/** dayes   */

	public final int getDayes()
	{
		return myRow.getInt("dayes");
	}


	public final void setDayes(int i)
	{
		myRow.setInt("dayes",i);
	}

	public final void setDayes(Integer i)
	{
		myRow.setInteger("dayes",i);
	}

	public final boolean isnullDayes()
	{
		if (myRow.getColumnValue("dayes") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/** reg   */

	public final String getReg()
	{
		return myRow.getString("reg");
	}


	public final void setReg(String i)
	{
		myRow.setString("reg",i);
	}


	public final boolean isnullReg()
	{
		if (myRow.getColumnValue("reg") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

/** id  */

	public final int getId()
	{
		return myRow.getInt("id");
	}


	public final void setId(int id)
	{
		myRow.setInt("id",id);
	}

	public final void setId(Integer id)
	{
		myRow.setInteger("id",id);
	}

	/**
	 * Checks the id column, which getMeterReading uses to find the linked meter reading.
	 */
	public final boolean isnull()
	{
		if (myRow.getColumnValue("id") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}


	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * Empty hook that both save() and virtualSave() call first; a check added here can stop a save
	 * by throwing JDataUserException.
	 */
	private final void readyToSave() throws JDataUserException
	{
	}


	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}


	public String toString()
	{
		return myRow.toString();
	}


	/**
	 * Keeps the sign of qty, so an original line with qty -2 gives a BigDecimal of -2.
	 */
	public BigDecimal getBDQty()
	{
		return new BigDecimal(getQty());
	}


	public String getCode()
	{
		// Joins the two strings directly, e.g. pdesc "EX" and reg "12" give "EX12"; a null part
		// becomes the text "null".
		return getPdesc() + getReg();
	}


	public String getDescription()
	{
		// Looks up the plant description only once; a later setPdesc does not clear the cached
		// text.
		if (myDescription == null)
		{
			PlantDesc thisPlantDesc = PlantDesc.findbyPK(getPdesc());
			myDescription = thisPlantDesc.getDescription();
		}
		return myDescription;
	}


	public String getLineType()
	{
		return "Hire";
	}

	/**
	 * Each int is boxed to Integer before it goes into the map, and the lookup uses the
	 * contract-based statement, not the table key.
	 */
	public static final Hmdetail findbyPK(int contractLocation, int contract, int contractLine, int docType)
	{
		java.util.HashMap map = new java.util.HashMap();
		map.put("contract_location",new Integer(contractLocation));
		map.put("contract",new Integer(contract));
		map.put("contract_line",new Integer(contractLine));
		map.put("doc_type",new Integer(docType));
		return findbyHashMap(map,"hmdetail.FindByPK_MAP1");
	}


	public final Hmhead getMyHead()
	{
		// Finds the header by the document type, number and location held on this line.
		return Hmhead.findbyTypeNumberLocation(this.getDocType(),this.getDocNumber(),this.getLocation());
	}


	public static final Hmdetail findbyLocationDocumentType(int location, int number, int type)
	{

		// Builds the query from three equality parameters; unlike the mapped lookups, it does not
		// filter on contract or line.
		DCSPreparedStatement stat = new DCSPreparedStatement();
		stat.addTables("hmdetail");
		stat.addColumns("*");
		stat.addParameter(new DCSParameter("contract_location",Integer.valueOf(location)));
		stat.addParameter(new DCSParameter("doc_type",Integer.valueOf(type)));
		stat.addParameter(new DCSParameter("doc_number",Integer.valueOf(number)));

		PreparedStatement statement = null;
		ResultSet results = null;
		try
		{
			statement = stat.getPreparedStatement();
			results = statement.executeQuery();
			Hmdetail detail = null;
			// Only the first matching row is used and any others are ignored; if no row matches,
			// null is returned.
			if (results.next())
			{
				detail = (Hmdetail)getET().generateBOfromRS(results);
			}

			return detail;

		} catch (SQLException ex)
		{
			// WrappedException must be unchecked, since this method declares no checked
			// exceptions, so SQL failures reach callers as runtime errors.
			throw new WrappedException(ex);
		} finally
		{
			// Runs on success and on failure, releasing the query resources through the result
			// set.
			Helper.killResultSetandStatement(results);
		}

	}


	public static final Hmdetail findOriginalLine(int location, int docType, int contract, int line)
	{
		java.util.HashMap map = new java.util.HashMap();
		// The int arguments are autoboxed to Integer, matching the explicit boxing in the int
		// findbyPK.
		map.put("contract_location", location);
		map.put("doc_type", docType);
		map.put("contract", contract);
		map.put("contract_line", line);
		return findbyHashMap(map,FINDORIGINALLINE);
	}


	public static final Hmdetail findCurrentLine(int location, int docType, int contract, int line)
	{
		java.util.HashMap map = new java.util.HashMap();
		map.put("contract_location", location);
		map.put("doc_type", docType);
		map.put("contract", contract);
		map.put("contract_line", line);
		return findbyHashMap(map,FINDCURRENTLINE);
	}


	/**
	 * Parameter order differs from findOriginalLine: docNumber comes third and contract comes
	 * last.
	 */
	public static final Hmdetail findOriginalChangeOverLine(int location, int docType, int docNumber, int line, int contract)
	{
		java.util.HashMap map = new java.util.HashMap();
		map.put("contract_location", location);
		map.put("doc_type", docType);
		map.put("doc_number", docNumber);
		map.put("contract_line", line);
		map.put("contract", contract);
		return findbyHashMap(map,FINDORIGINALCHANGEOVERLINE);
	}


	public static final Hmdetail findCurrentChangeOverLine(int location, int docType, int docNumber, int line, int contract)
	{
		java.util.HashMap map = new java.util.HashMap();
		map.put("contract_location", location);
		map.put("doc_type", docType);
		map.put("doc_number", docNumber);
		map.put("contract_line", line);
		map.put("contract", contract);
		return findbyHashMap(map,FINDCURRENTCHANGEOVERLINE);
	}


	/**
	 * Maps the notes column onto the detail line interface name.
	 */
	public int getLineNotes()
	{
		return this.getNotes();
	}


	/**
	 * Uses the contract line number as the line number.
	 */
	public short getLin()
	{
		return this.getContractLine();
	}

	/**
	 * Reports the contract location, not the document location column.
	 */
	public short getDetailLocation()
	{
		return this.getContractLocation();
	}

	public WsMeterDAO getWsMeterDAO() {
		return wsMeterDAO;
	}

	public void setWsMeterDAO(WsMeterDAO wsMeterDAO) {
		this.wsMeterDAO = wsMeterDAO;
	}

	public BigDecimal getWsMeterReadingValue() {
		return wsMeterReadingValue;
	}

	public void setWsMeterReadingValue(BigDecimal value) {
		wsMeterReadingValue = value;
	}

	/**
	 * Makes two lookups, from line id to mapping and from mapping to reading; if either is not
	 * found, an empty WsMeterReadingsDAO is returned in its place.
	 */
	public WsMeterReadingsDAO getMeterReading(){
		HmdetailMeterreadingMapDAO dao;
		try {
			// The mapping is keyed on this row's id column, so a row without an id cannot be
			// linked.
			dao = HmdetailMeterreadingMapDAO.findbyHmdetailId(this.getId());
		} catch (JDataNotFoundException ex) {
			return new WsMeterReadingsDAO();
		}
		try {
			// If the mapping exists but its reading is gone, an empty DAO is returned in the same
			// way as a missing mapping.
			return WsMeterReadingsDAO.findbyPK(dao.getWsMeterReadingsId());
		} catch (JDataNotFoundException ex) {
			return new WsMeterReadingsDAO();
		}
	}
}
