/*
 * Wraps one scaff_docket row, held in a JDataRow, as a docket with typed column accessors. Related
 * status, customer, signer, job and issued-to worker are looked up on demand and cached until the
 * matching id column changes. Docket lines load lazily into a list. save() writes the docket row
 * first, then its changed lines, then the lines queued by removeLine. The static initializer binds
 * the class to its table, registers the named queries behind the static finders, and links lines
 * to dockets through docket_id.
 */
package ie.torletec.hire.scaffolding.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.torletec.hire.employee.data.Worker;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ScaffoldingDocket implements BusinessObject
{
	
	private static EntityTable thisTable;
	private static final String STMT_GET_MAX_NO = "scaff_docket.GET_MAX_DOC_NO";
	
	public static final String STMT_FIND_BY_TYPE_NUM = "scaff_docket.FIND_BY_TYPE_NUM";
	public static final String STMT_FIND_BY_STATUS = "scaff_docket.FIND_BY_STATUS";
	public static final String STMT_FIND_BY_DOCKET_NO = "scaff_docket.FIND_BY_DOC_NO";
	
	public static final String STMT_FIND_BY_CUST = "scaff_docket.FIND_BY_CUST";
	
	private JDataRow myRow = null;
	/**
	 * Stays null until getLines() first runs, so save() can skip the lines when they were never
	 * touched.
	 */
	private List<ScaffoldingDocketLine> _lines = null;
	/**
	 * Holds only lines that were already persistent when removed. save() writes each one as
	 * deleted.
	 */
	private List<ScaffoldingDocketLine> _deletedLines = new ArrayList<ScaffoldingDocketLine>();
	
	public ScaffoldingDocket()
	{	
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	public ScaffoldingDocket(JDataRow dr)
	{
		myRow = dr;
	}
	/**
	 * Defaults for a new docket: the deleted column is "N" and the issue date is the operating
	 * date.
	 */
	private void initialise()
	{			
		setDeleted("N");
		setIssueDate(SystemInfo.getOperatingDate());
	}

	public static final ScaffoldingDocket findbyPK(Integer key)
	{
		return (ScaffoldingDocket)thisTable.loadbyPK(key);
	}
	public static ScaffoldingDocket findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ScaffoldingDocket)thisTable.loadbyHashMap(key, mappedstatement);
	}
	public final void setDeleted()
	{	myRow.setDeleted();}
	public final void unDelete()
	{ 	myRow.unDelete(); }
	public final boolean isDeleted()
	{	return myRow.isDeleted(); }
	public void setRow(JDataRow row)
	{ myRow = row; }
	public JDataRow getRow()
	{	return myRow; }
	public static EntityTable getET()
	{ return thisTable; }
	public boolean equals(Object other)
	{	return myRow.equals(other); }
	public void revert()
	{	myRow.revert(); }
	/**
	 * A docket that was never saved is marked deleted. A loaded docket has its row reverted
	 * instead.
	 */
	public final void cancel() 
	{
		if (isInCreation())
			setDeleted();
		else
			revert();
	}
	
	/**
	 * Runs the pre-save checks and takes a snapshot of the row without calling myRow.save, so this
	 * method writes nothing to the database.
	 */
	public final  void virtualSave() throws JDataUserException	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	public final int getDocketTypeId() {
		return myRow.getInt("docket_type_id");
	}

	public final void setDocketTypeId(int value) {
		myRow.setInt("docket_type_id", value);
	}

	public final int getIssuedToId() {
		return myRow.getInt("issued_to_id");
	}

	public final void setIssuedToId(int value) {
		myRow.setInt("issued_to_id", value);
	}
	public final void setIssuedToId(Integer value) {
		myRow.setInteger("issued_to_id", value);
	}
	public final boolean isnullIssuedToId() {
		if ( myRow.getColumnValue("issued_to_id") == null )
			return true;
		return false;
	}
	public final Date getDocketDate() {
		return myRow.getDate("docket_date");
	}

	public final void setDocketDate(Date value) {
		myRow.setDate("docket_date", value);
	}

	public final boolean isnullDocketDate() {
		if ( myRow.getColumnValue("docket_date") == null )
			return true;
		return false;
	}
	public final int getStatusId() {
		return myRow.getInt("status_id");
	}

	public final void setStatusId(int value) {
		myRow.setInt("status_id", value);
	}

	public final Date getIssueDate() {
		return myRow.getDate("issue_date");
	}

	public final void setIssueDate(Date value) {
		myRow.setDate("issue_date", value);
	}

	public final Date getReceivedDate() {
		return myRow.getDate("received_date");
	}

	public final void setReceivedDate(Date value) {
		myRow.setDate("received_date", value);
	}

	public final boolean isnullReceivedDate() {
		if ( myRow.getColumnValue("received_date") == null )
			return true;
		return false;
	}
	public final String getDeleted() {
		return myRow.getString("deleted");
	}

	public final void setDeleted(String value) {
		myRow.setString("deleted", value);
	}

	public final int getSignerId() {
		return myRow.getInt("signer_id");
	}

	public final void setSignerId(int value) {
		myRow.setInt("signer_id", value);
	}
	public final void setSignerId(Integer value) {
		myRow.setInteger("signer_id", value);
	}
	public final boolean isnullSignerId() {
		if ( myRow.getColumnValue("signer_id") == null )
			return true;
		return false;
	}
	public final String getCod() {
		return myRow.getString("cod");
	}

	public final void setCod(String value) {
		myRow.setString("cod", value);
	}

	public final boolean isnullCod() {
		if ( myRow.getColumnValue("cod") == null )
			return true;
		return false;
	}
	public final Date getUpdated() {
		return myRow.getDate("updated");
	}

	public final void setUpdated(Date value) {
		myRow.setDate("updated", value);
	}

	public final Date getCreated() {
		return myRow.getDate("created");
	}

	public final void setCreated(Date value) {
		myRow.setDate("created", value);
	}
	public final short getDepot() {
		return myRow.getshort("depot");
	}

	public final void setDepot(short value) {
		myRow.setshort("depot", value);
	}
	public final void setDepot(Short value) {
		myRow.setShort("depot", value);
	}
	public final boolean isnullDepot() {
		if ( myRow.getColumnValue("depot") == null )
			return true;
		return false;
	}	
	public final int getNsuk() {
		return myRow.getInt("nsuk");
	}
	public final int getJobId() {
		return myRow.getInt("job_id");
	}

	public final void setJobId(int value) {
		myRow.setInt("job_id", value);
	}
	public final void setJobId(Integer value) {
		myRow.setInteger("job_id", value);
	}
	public final boolean isnullJobId() {
		if ( myRow.getColumnValue("job_id") == null )
			return true;
		return false;
	}
	public final int getDocketNo() {
		return myRow.getInt("docket_no");
	}

	public final void setDocketNo(int value) {
		myRow.setInt("docket_no", value);
	}

	
	
	

	public final boolean isInCreation()  {
		return myRow.isInCreation();
	}

	
	public boolean isPersistent() {
		return myRow.isPersistent();
	}
	
	private final void readyToSave() throws JDataUserException
	{
		
	}

	/**
	 * Both timestamps come from the same instant. For a new row, created and updated are equal.
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		
		java.util.Date now = new java.util.Date();
		
		this.setUpdated(now);
		
		if(!isPersistent())
		{
			this.setCreated(now);
		}	
		
		myRow.save();
		
		// The header row is saved first, so each dirty line takes the docket's nsuk as it reads
		// after that save. A line that is not dirty is skipped entirely, including its timestamps.
		if(_lines != null)
		{
			for(ScaffoldingDocketLine line : _lines)
			{
				if(line.isDirty())
				{
					line.setDocketId(getNsuk());
					if(!line.isPersistent())
					{
						line.setCreated(now);
					}
					line.setUpdated(now);
					line.save();
				}
			}
		}
		

		
		// Lines removed through removeLine are marked deleted and saved here, after the remaining
		// lines.
		for(ScaffoldingDocketLine line : _deletedLines)
		{
			line.setDeleted();
			line.save();
		}
		
	}
	
	public String toString()
	{
		return myRow.toString();
	}
	private ScaffoldingDocketStatus _stat = null;
	
	/**
	 * The cached status is reused only while its nsuk still equals status_id. After
	 * setStatusId(2), for example, a cached status with nsuk 1 is reloaded by primary key.
	 */
	public ScaffoldingDocketStatus getDocketStatus()
	{
		if(_stat == null || _stat.getNsuk() != getStatusId())
		{
			_stat = ScaffoldingDocketStatus.findbyPK(new Integer(getStatusId()));	

		}
		
		return _stat;
				
	}
	
	public void setDocketStatus(ScaffoldingDocketStatus status)
	{
		_stat = status;
		this.setStatusId(status.getNsuk());
	}
	
	/**
	 * Only type id 1 maps to the handover type. Every other value, including 0 on an unset row, is
	 * reported as a strike docket.
	 */
	public ScaffoldingDocketType getDocketType()
	{
		return this.getDocketTypeId() == 1 ? ScaffoldingDocketType.HANDOVER_DOCKET : ScaffoldingDocketType.STRIKE_DOCKET;
	}
	
	public void setDocketType(ScaffoldingDocketType type)
	{
		this.setDocketTypeId(type.getNsuk());
	}	
	
	private Customer cust = null;
	/**
	 * The cache is reused only when depot and code both match the current columns. If either
	 * column is null, the cache is cleared and null is returned. Otherwise the customer is looked
	 * up by depot and code.
	 */
	public Customer getCustomer()
	{
		short depot = getDepot();
		String code = getCod();
		
		if(cust != null && !this.isnullDepot() && depot == cust.getDepot() && code != null && code.equals(cust.getCod()))
		{
			return cust;
		}
		else
		{
			if(isnullCod() || isnullDepot())
			{
				cust = null;
				return cust;
			}
			
			cust = Customer.findbyLocationCust(depot, code);	
			return cust;
		}
	}
	
	/**
	 * A null customer sets cod to null but sets depot to 0 rather than null. getCustomer then
	 * still returns null, because isnullCod is true.
	 */
	public void setCustomer(Customer customer)
	{
		cust = customer;
		this.setCod(customer != null ? customer.getCod() : null);
		this.setDepot(customer != null ? customer.getDepot() : (short)0);
	}
	
	
	private Worker _signedBy = null;
	/**
	 * A null signer_id returns null without touching the cache. A changed id triggers a reload by
	 * primary key.
	 */
	public Worker getSignedBy()
	{
		if(this.isnullSignerId())
		{
			return null;
		}
		
		if(_signedBy == null || _signedBy.getNsuk() != this.getSignerId())
		{
			_signedBy = Worker.findbyPK(new Integer(getSignerId()));	

		}
		
		return _signedBy;
	}
	
	public void setSignedBy(Worker signedBy)
	{
		// Clearing the signer nulls only the column. getSignedBy checks the column first, so the
		// old cached worker is never returned.
		if(signedBy == null)
		{
			this.setSignerId(null);
		}
		else
		{
			_signedBy = signedBy;
			this.setSignerId(signedBy.getNsuk());
		}
	}
	
	private ScaffoldingJob _job = null;
	/**
	 * The lookup runs whenever job_id differs from the cached job's nsuk.
	 */
	public ScaffoldingJob getJob()
	{
		if(_job == null || _job.getNsuk() != this.getJobId())
		{
			
			try {
				_job = ScaffoldingJob.findbyPK(new Integer(getJobId()));
			} catch (JDataNotFoundException e) {
				// Not found: _job keeps its previous value
			}
			
		}
		
		
		return _job;
	}
	
	public void setJob(ScaffoldingJob job)
	{
		_job = job;
		// A null job stores a null job_id rather than 0.
		this.setJobId(job != null ? new Integer(job.getNsuk()) : null);
	}
	
	
	
	private Worker _issuedTo = null;
	public Worker getIssuedTo()
	{
		if(isnullIssuedToId())
		{
			return null;
		}
		
		if(_issuedTo == null || _issuedTo.getNsuk() != getIssuedToId())
		{
			_issuedTo = Worker.findbyPK(new Integer(this.getIssuedToId()));	
		}
		
		return _issuedTo;
	}
	
	public void setIssuedTo(Worker issuedTo)
	{
		_issuedTo = issuedTo;
		if(issuedTo == null)
		{
			this.setIssuedToId(null);
		}
		else
		{
			this.setIssuedToId(issuedTo.getNsuk());
		}
		
	}
	
	/**
	 * Each :Name placeholder in these statements must match a key that the finders put in their
	 * HashMap, for example Type and Number in findByTypeNumber.
	 */
	static
	{
		String[] pks =
    	{ 
			"nsuk"
    	};
		thisTable = new EntityTable("scaff_docket", ScaffoldingDocket.class, pks);
		
		String sqlString = "SELECT * FROM scaff_docket "
			+ "where job_id=:JobID";
		MappedStatement.registerMS("ScaffoldDocket.FIND_JOB_ID", sqlString);
		
		MappedStatement.registerMS(STMT_GET_MAX_NO, "select max (docket_no) from scaff_docket where docket_type_id=:Type");
		MappedStatement.registerMS(STMT_FIND_BY_TYPE_NUM, "select * from scaff_docket where docket_type_id=:Type and docket_no=:Number");
		
		MappedStatement.registerMS(STMT_FIND_BY_STATUS, "select * from scaff_docket where docket_type_id=:Type and status_id=:Status order by docket_no asc");
		
		MappedStatement.registerMS(STMT_FIND_BY_DOCKET_NO, "select * from scaff_docket where docket_type_id=:typeId and issued_to_id=:issuedTo and docket_no=:docketNo order by docket_no asc");
		
		MappedStatement.registerMS(STMT_FIND_BY_CUST, "select * from scaff_docket where depot=:depot and cod=:cust order by docket_type_id, docket_date, docket_no asc");
		
		
		// Column 'docket_id'		
		HashMap foreignKey = new HashMap();	
		// Maps this docket's nsuk to the line's docket_id. getLines relies on this mapping for
		// getRelations.
		foreignKey.put("nsuk", "docket_id");
		thisTable.addRelationship(ScaffoldingDocketLine.class, foreignKey, null);
		
	}
	
	public static List getDocketsByStatus(ScaffoldingDocketType type, ScaffoldingDocketStatus status)
	{		
		HashMap key = new HashMap();
		key.put("Type", new Integer(type.getNsuk()));
		key.put("Status", new Integer(status.getNsuk()));	
	
		return thisTable.buildList(key, STMT_FIND_BY_STATUS);
	}
	
	/**
	 * Returns the largest docket_no for the type. SQL MAX over no rows yields one row with NULL,
	 * which ResultSet.getInt reads as 0. A type with no dockets therefore gives 0, and 1 comes
	 * back only when there is no row or an SQLException occurs.
	 */
	public static int getMaxDocketNumber(ScaffoldingDocketType type)
	{		
		HashMap key = new HashMap();
		key.put("Type", new Integer(type.getNsuk()));
		
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try
		{
			statement = DBConnection.getConnection().prepareStatement("select max (docket_no) from scaff_docket where docket_type_id=?");
			statement.setInt(1, type.getNsuk());
			
			resultSet = statement.executeQuery();
			if(resultSet.next())
			{
				return resultSet.getInt(1);
			}
			return 1;
			
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			return 1;
		}
		finally
		{
			// Result set and statement are closed in the finally block on every path, including
			// the early returns.
			Helper.close(resultSet);
			Helper.close(statement);
		}

	}	
	public static ScaffoldingDocket findByTypeNumber(ScaffoldingDocketType type, int no)
	{		
		HashMap key = new HashMap();
		key.put("Type", new Integer(type.getNsuk()));
		key.put("Number", new Integer(no));
		
		return findbyHashMap(key, STMT_FIND_BY_TYPE_NUM);
	}
	
	/**
	 * A persistent docket loads its lines from the relation. An unsaved docket starts with an
	 * empty Vector. Once set, the list is kept, so lines added before the first save are still
	 * present when save() runs.
	 */
	public List<ScaffoldingDocketLine> getLines()
	{	
		if(_lines == null)
		{
			if(this.isPersistent())
			{
				_lines = (List<ScaffoldingDocketLine>)myRow.getRelations(ScaffoldingDocketLine.class);
			}
			else
			{
				_lines = new Vector<ScaffoldingDocketLine>();
			}
		}
		
		
		return _lines;
		
	}
	
	public void addLine(ScaffoldingDocketLine line)
	{
		getLines().add(line);
	}
	
	/**
	 * A line that was never persisted is only dropped from the list. A persisted line is also
	 * queued so save() can delete it. Nothing happens if the line was not in the list.
	 */
	public void removeLine(ScaffoldingDocketLine line)
	{
		if(getLines().remove(line))
		{
			if(line.isPersistent())
			{
				_deletedLines.add(line);
			}
		}
	}	
	public static List findByCustomer(Customer cust)
	{		
		HashMap key = new HashMap();
		// The short depot is boxed as an Integer for the :depot parameter.
		key.put("depot", new Integer(cust.getDepot()));
		key.put("cust", cust.getCod());
		
		return ScaffoldingDocket.getET().buildList(key, STMT_FIND_BY_CUST);
	}	
	
	/**
	 * Compares against the loaded type constants. A type id that matches neither constant makes
	 * both isStrike and isHandover false.
	 */
	public boolean isStrike()
	{
		return this.getDocketTypeId() == ScaffoldingDocketType.STRIKE_DOCKET.getNsuk();
	}	
	public boolean isHandover()
	{
		return this.getDocketTypeId() == ScaffoldingDocketType.HANDOVER_DOCKET.getNsuk();
	}	
	
}
