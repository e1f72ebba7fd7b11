/*
 * Wraps one ws_job row in a JDataRow and exposes its columns through typed getters and setters,
 * plus lazily cached links to related records such as the customer, single item or serviceable
 * serial, engineer, job type, job template, extension record and financial lists. The static block
 * at the end builds the EntityTable shared by all instances, ties task and engineer-time rows to
 * the job through its nsuk, and registers the named SQL that the static list and find methods run.
 * The no-argument constructor fills a new row with defaults from system info and configuration,
 * while the row constructor wraps existing data unchanged. saveAll writes the row with its note,
 * extension record, serial mapping and web address links inside one transaction. The cost and
 * profit getters build totals from cost categories, labour time, quotations and invoices and keep
 * them in fields.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.PurchaseOrder.PoHead;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.dao.ProjectCostCategoryDAO;
import ie.torletec.dao.RegionDAO;
import ie.torletec.dao.ServiceEnquiryDAO;
import ie.torletec.dao.WsEngineerTimeByDateDAO;
import ie.torletec.dao.WsJobProjectCostCategoryDAO;
import ie.torletec.dao.WsJobURLDAO;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.Quotation;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.Serviceable;
import ie.torletec.project.entities.WsJobProjectLabourCost;
import ie.torletec.webaddressslink.WebAddressLink;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Jobs sort by job number through compare; equality is handed to the backing row, so a job
 * compared with another object gets whatever the row's equals decides.
 */
public class WsJob implements BusinessObject, Comparator
{
	/**
	 * Shared by every instance and created in the static block, which runs when the class is
	 * initialised and so before any constructor or finder can use it.
	 */
	private static EntityTable thisTable;

	/**
	 * Status codes stored in the status column; getJobStatusCBM pairs each with a label, and the
	 * named SQL in the static block filters on 4 and 5 among others.
	 */
	public static final short JOB_UNASSIGNED = 1;
	public static final short JOB_ASSIGNED = 2;
	public static final short JOB_INPROGRESS = 3;
	public static final short JOB_COMPLETE = 4;
	public static final short JOB_CANCELLED = 5;

	/**
	 * Every column accessor reads and writes through this row. The cached objects below are
	 * derived from its values; most are filled once and kept even if the matching column is
	 * changed through a plain setter, while the cached customer rechecks depot and cust on each
	 * call.
	 */
	private JDataRow myRow = null;
	private String myNoteText = null;
	private String mySurveyNoteText = null;
	private WsEquipmentType myEquipmentType = null;
	private WsJobType myJobType = null;
	private WsJobTemplate myJobTemplate = null;
	private Worker myEngineer = null;
	private SingleItem mySingleItem = null;
	private ProductType myProductType = null;
	private Customer myCustomer = null;
	private List<Quotation> myQuotations = null;
	private List<WsJobProjectCostCategoryDAO> myCostCategories = null;
	private List<Ihead> myInvoices = null;
	private List<PoHead> myPurchaseOrders = null;
	private List<NominalTransaction> myNominalTransactions = null;
	private RegionDAO regionDAO = null;
	private ServiceEnquiryDAO serviceEnquiryDAO  = null;

	/**
	 * A new job gets a fresh row on the shared table, flagged as in creation, which is what cancel
	 * uses to choose between deleting and reverting. Defaults are applied only here, never when
	 * wrapping an existing row.
	 */
	public WsJob()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps a row supplied by the caller as it stands; no defaults are written and no caches are
	 * filled.
	 */
	public WsJob(JDataRow dr)
	{
		myRow = dr;
	}
	
	 
	private void initialise()
	{
		// The scheduled date and the scheduled time both start from the same operating date value.
		setScheduledDate(SystemInfo.getOperatingDate());
	    setScheduledTime(SystemInfo.getOperatingDate());
	    setStatus(JOB_UNASSIGNED);
	    setInvoiced("N");
	    //Set up some default values
	    setLocation(SystemInfo.getDepot().getCod());
	    if (SystemConfiguration.defaultServiceLocation() != 0){
	    	setLocation((short) SystemConfiguration.defaultServiceLocation());
	    }
	    //If default engineer assignment is enabled, assign the job to the current operator or else the default engineer
	    if (SystemConfiguration.isDefaultEngineerSet()){
	    	// The current operator's username is tried first. Only when no worker matches is the
	    	// configured default engineer name used, and that second lookup is skipped when the
	    	// configured name is empty.
	    	String engineerName = SystemInfo.getOperator().getUsername();
	    	List<Worker> nameList = Worker.getWorkersByName(engineerName);
	    	if (nameList.size() == 0){
	    		engineerName = SystemConfiguration.getDefaultEngineer();
	        	if (!engineerName.isEmpty()){
	        		nameList = Worker.getWorkersByName(engineerName);
	        	}
	    	}
    		// The first worker in the list wins when several share a name. If neither lookup found
    		// anyone, the status set a few steps earlier stays JOB_UNASSIGNED; otherwise it
    		// becomes the ASSIGNED task status value.
    		if (nameList.size() > 0){
        		setMyEngineer(nameList.get(0));
    	        setStatus((short)WsTaskStatus.ASSIGNED.getNsuk());
    		}
	    }
	    if (SystemConfiguration.isDefaultJobTypeSet()){
	    	// Goes through setJobTypeByName, which also resets the cached job template to an empty
	    	// one.
	    	setJobTypeByName(SystemConfiguration.getDefaultJobType());
	    }
	    // Called for its side effect: it makes sure an extension record exists, so isProject and
	    // the contact methods work on a new job and saveAll has an extension to write.
	    getMyWsJobExt();
	}

	/**
	 * Orders by job number ascending, for example 12 against 40 gives a negative result and equal
	 * numbers give 0. Any argument that is not a WsJob makes the comparison throw a
	 * RuntimeException.
	 */
	public int compare(Object o1, Object o2)
	{
		
		if ((o1 instanceof WsJob) && (o2 instanceof WsJob))
		{
			Integer num1 = new Integer(((WsJob)o1).getJobNumber());
			Integer num2 = new Integer(((WsJob)o2).getJobNumber());
			return num1.compareTo(num2);
		}
		else
		{
			throw new RuntimeException("Incompatible comparison!");
		}
		
	}

	public static final WsJob findbyPK(Integer key)
	{
		// The key is the nsuk value, the one primary key column declared for the table in the
		// static block.
		return (WsJob)thisTable.loadbyPK(key);
	}

	public static WsJob findbyHashMap(HashMap key, String mappedstatement)
	{
		// The map keys must match the placeholder names in the named statement, as findByJobNumber
		// does with "jobNumber".
		return (WsJob)thisTable.loadbyHashMap(key,mappedstatement);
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

	public final void cancel()
	{
		// A job that was never saved is simply marked deleted, while a stored one has its row
		// values reverted. The cached related objects are left as they are in both cases.
		if (isInCreation())
		{
			this.setDeleted();
		}
		else
		{
			this.revert();
		}
	}

	public final void virtualSave() throws JDataUserException
	{
		// Runs the same pre-save hook as saveAll, then clears the in-creation flag and snapshots
		// the row; this method issues no SQL of its own, so nothing reaches the database until a
		// save.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/*********************************************************************
	* Accessor for column: job_number
	 *
	 * @return int
	**********************************************************************/

	public final int getJobNumber()
	{
		 return myRow.getInt("job_number");
	}

	/*********************************************************************
	* Mutator for column job_number
	*
	* @param int i
	**********************************************************************/

	public final void setJobNumber(int i)
	{
		myRow.setInt("job_number",i);
	}

	/*********************************************************************
	* Mutator for column job_number
	*
	* @param Integer i
	**********************************************************************/

	public final void setJobNumber(Integer i)
	{
		myRow.setInteger("job_number",i);
	}

	/*********************************************************************
	* null check for column job_number
	**********************************************************************/

	public final boolean isnullJobNumber()
	{
		// Reads the raw column value so that a missing value can be told apart from a stored one;
		// the same pattern is used for every isnull method in the class.
		if (myRow.getColumnValue("job_number") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: location
	 *
	 * @return short
	**********************************************************************/

	public final short getLocation()
	{
		 return myRow.getshort("location");
	}

	/*********************************************************************
	* Mutator for column location
	*
	* @param short i
	**********************************************************************/

	public final void setLocation(short i)
	{
		myRow.setshort("location",i);
	}

	/*********************************************************************
	* Accessor for column: job_type
	 *
	 * @return int
	**********************************************************************/

	public final int getJobType()
	{
		 return myRow.getInt("job_type");
	}

	/*********************************************************************
	* Mutator for column job_type
	*
	* @param int i
	**********************************************************************/

	public final void setJobType(int i)
	{
		myRow.setInt("job_type",i);
	}

	/*********************************************************************
	* Mutator for column job_type
	*
	* @param Integer i
	**********************************************************************/

	public final void setJobType(Integer i)
	{
		myRow.setInteger("job_type",i);
	}

	/*********************************************************************
	* null check for column job_type
	**********************************************************************/

	public final boolean isnullJobType()
	{
		if (myRow.getColumnValue("job_type") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: depot
	 *
	 * @return int
	**********************************************************************/

	public final int getDepot()
	{
		 return myRow.getInt("depot");
	}

	/*********************************************************************
	* Mutator for column depot
	*
	* @param int i
	**********************************************************************/

	public final void setDepot(int i)
	{
		myRow.setInt("depot",i);
	}
	
	public final void setShortDepot(short i)
	{
		// The same depot column read and written as a short, the form the Customer lookups take.
		myRow.setShort("depot",i);
	}
	
	public final short getShortDepot()
	{
		return myRow.getshort("depot");
	}

	/*********************************************************************
	* Mutator for column depot
	*
	* @param Integer i
	**********************************************************************/

	public final void setDepot(Integer i)
	{
		myRow.setInteger("depot",i);
	}

	/*********************************************************************
	* null check for column depot
	**********************************************************************/

	public final boolean isnullDepot()
	{
		if (myRow.getColumnValue("depot") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: nsuk
	 *
	 * @return int
	**********************************************************************/

	public final int getNsuk()
	{
		 return myRow.getInt("nsuk");
	}

	/*********************************************************************
	* Accessor for column: updated_by
	 *
	 * @return int
	**********************************************************************/

	public final int getUpdatedBy()
	{
		 return myRow.getInt("updated_by");
	}

	/*********************************************************************
	* Mutator for column updated_by
	*
	* @param int i
	**********************************************************************/

	public final void setUpdatedBy(int i)
	{
		myRow.setInt("updated_by",i);
	}

	/*********************************************************************
	* Mutator for column updated_by
	*
	* @param Integer i
	**********************************************************************/

	public final void setUpdatedBy(Integer i)
	{
		myRow.setInteger("updated_by",i);
	}

	/*********************************************************************
	* null check for column updated_by
	**********************************************************************/

	public final boolean isnullUpdatedBy()
	{
		if (myRow.getColumnValue("updated_by") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: pdesc
	 *
	 * @return String
	**********************************************************************/

	public final String getPdesc()
	{
		 return myRow.getString("pdesc");
	}

	/*********************************************************************
	* Mutator for column pdesc
	*
	* @param String i
	**********************************************************************/

	public final void setPdesc(String i)
	{
		myRow.setString("pdesc",i);
	}

	/*********************************************************************
	* null check for column pdesc
	**********************************************************************/

	public final boolean isnullPdesc()
	{
		if (myRow.getColumnValue("pdesc") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: chargeable
	 *
	 * @return String
	**********************************************************************/

	public final String getChargeable()
	{
		 return myRow.getString("chargeable");
	}

	/*********************************************************************
	* Mutator for column chargeable
	*
	* @param String i
	**********************************************************************/

	public final void setChargeable(String i)
	{
		myRow.setString("chargeable",i);
	}

	/*********************************************************************
	* null check for column chargeable
	**********************************************************************/

	public final boolean isnullChargeable()
	{
		if (myRow.getColumnValue("chargeable") == null)
		{
			return true;
		}
		return false;
	}
	public boolean isChargeable(){
	    // Case-insensitive match on "Y"; a null column or any other text gives false.
	    return "Y".equalsIgnoreCase(getChargeable());
	  }


	/*********************************************************************
	* Accessor for column: note
	 *
	 * @return int
	**********************************************************************/

	public final int getNote()
	{
		 return myRow.getInt("note");
	}

	/*********************************************************************
	* Mutator for column note
	*
	* @param int i
	**********************************************************************/

	public final void setNote(int i)
	{
		myRow.setInt("note",i);
	}

	/*********************************************************************
	* Mutator for column note
	*
	* @param Integer i
	**********************************************************************/

	public final void setNote(Integer i)
	{
		myRow.setInteger("note",i);
	}

	/*********************************************************************
	* null check for column note
	**********************************************************************/

	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: completed_time
	 *
	 * @return Date
	**********************************************************************/

	public final Date getCompletedTime()
	{
		 return myRow.getDate("completed_time");
	}

	/*********************************************************************
	* Mutator for column completed_time
	*
	* @param Date i
	**********************************************************************/

	public final void setCompletedTime(Date i)
	{
		myRow.setDate("completed_time",i);
	}

	/*********************************************************************
	* null check for column completed_time
	**********************************************************************/

	public final boolean isnullCompletedTime()
	{
		if (myRow.getColumnValue("completed_time") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: site
	 *
	 * @return int
	**********************************************************************/

	public final int getSite()
	{
		 return myRow.getInt("site");
	}

	/*********************************************************************
	* Mutator for column site
	*
	* @param int i
	**********************************************************************/

	public final void setSite(int i)
	{
		myRow.setInt("site",i);
	}

	/*********************************************************************
	* Mutator for column site
	*
	* @param Integer i
	**********************************************************************/

	public final void setSite(Integer i)
	{
		myRow.setInteger("site",i);
	}

	/*********************************************************************
	* null check for column site
	**********************************************************************/

	public final boolean isnullSite()
	{
		if (myRow.getColumnValue("site") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: status
	 *
	 * @return short
	**********************************************************************/

	public final short getStatus()
	{
		 return myRow.getshort("status");
	}

	/*********************************************************************
	* Mutator for column status
	*
	* @param short i
	**********************************************************************/

	public final void setStatus(short i)
	{
		myRow.setshort("status",i);
	}

	/*********************************************************************
	* Mutator for column status
	*
	* @param Short i
	**********************************************************************/

	public final void setStatus(Short i)
	{
		myRow.setShort("status",i);
	}

	/*********************************************************************
	* null check for column status
	**********************************************************************/

	public final boolean isnullStatus()
	{
		if (myRow.getColumnValue("status") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: engineer
	 *
	 * @return int
	**********************************************************************/

	public final int getEngineer()
	{
		 return myRow.getInt("engineer");
	}

	/*********************************************************************
	* Mutator for column engineer
	*
	* @param int i
	**********************************************************************/

	public final void setEngineer(int i)
	{
		myRow.setInt("engineer",i);
	}

	/*********************************************************************
	* Mutator for column engineer
	*
	* @param Integer i
	**********************************************************************/

	public final void setEngineer(Integer i)
	{
		myRow.setInteger("engineer",i);
	}

	/*********************************************************************
	* null check for column engineer
	**********************************************************************/

	public final boolean isnullEngineer()
	{
		if (myRow.getColumnValue("engineer") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: invoiced
	 *
	 * @return String
	**********************************************************************/

	public final String getInvoiced()
	{
		 return myRow.getString("invoiced");
	}

	/*********************************************************************
	* Mutator for column invoiced
	*
	* @param String i
	**********************************************************************/

	public final void setInvoiced(String i)
	{
		myRow.setString("invoiced",i);
	}

	/*********************************************************************
	* null check for column invoiced
	**********************************************************************/

	public final boolean isnullInvoiced()
	{
		if (myRow.getColumnValue("invoiced") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: completed_date
	 *
	 * @return Date
	**********************************************************************/

	public final Date getCompletedDate()
	{
		 return myRow.getDate("completed_date");
	}

	/*********************************************************************
	* Mutator for column completed_date
	*
	* @param Date i
	**********************************************************************/

	public final void setCompletedDate(Date i)
	{
		myRow.setDate("completed_date",i);
	}

	/*********************************************************************
	* null check for column completed_date
	**********************************************************************/

	public final boolean isnullCompletedDate()
	{
		if (myRow.getColumnValue("completed_date") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: manual_ref
	 *
	 * @return int
	**********************************************************************/

	public final int getManualRef()
	{
		 return myRow.getInt("manual_ref");
	}

	/*********************************************************************
	* Mutator for column manual_ref
	*
	* @param int i
	**********************************************************************/

	public final void setManualRef(int i)
	{
		myRow.setInt("manual_ref",i);
	}

	/*********************************************************************
	* Mutator for column manual_ref
	*
	* @param Integer i
	**********************************************************************/

	public final void setManualRef(Integer i)
	{
		myRow.setInteger("manual_ref",i);
	}

	/*********************************************************************
	* null check for column manual_ref
	**********************************************************************/

	public final boolean isnullManualRef()
	{
		if (myRow.getColumnValue("manual_ref") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: cod
	 *
	 * @return String
	**********************************************************************/

	public final String getCod()
	{
		 return myRow.getString("cod");
	}

	/*********************************************************************
	* Mutator for column cod
	*
	* @param String i
	**********************************************************************/

	public final void setCod(String i)
	{
		myRow.setString("cod",i);
	}

	/*********************************************************************
	* null check for column cod
	**********************************************************************/

	public final boolean isnullCod()
	{
		if (myRow.getColumnValue("cod") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: work_list
	 *
	 * @return int
	**********************************************************************/

	public final int getWorkList()
	{
		 return myRow.getInt("work_list");
	}

	/*********************************************************************
	* Mutator for column work_list
	*
	* @param int i
	**********************************************************************/

	public final void setWorkList(int i)
	{
		myRow.setInt("work_list",i);
	}

	/*********************************************************************
	* Mutator for column work_list
	*
	* @param Integer i
	**********************************************************************/

	public final void setWorkList(Integer i)
	{
		myRow.setInteger("work_list",i);
	}

	/*********************************************************************
	* null check for column work_list
	**********************************************************************/

	public final boolean isnullWorkList()
	{
		if (myRow.getColumnValue("work_list") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: scheduled_time
	 *
	 * @return Date
	**********************************************************************/

	public final Date getScheduledTime()
	{
		 return myRow.getDate("scheduled_time");
	}

	/*********************************************************************
	* Mutator for column scheduled_time
	*
	* @param Date i
	**********************************************************************/

	public final void setScheduledTime(Date i)
	{
		myRow.setDate("scheduled_time",i);
	}

	/*********************************************************************
	* null check for column scheduled_time
	**********************************************************************/

	public final boolean isnullScheduledTime()
	{
		if (myRow.getColumnValue("scheduled_time") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: equipment_type
	 *
	 * @return int
	**********************************************************************/

	public final int getEquipmentType()
	{
		 return myRow.getInt("equipment_type");
	}

	/*********************************************************************
	* Mutator for column equipment_type
	*
	* @param int i
	**********************************************************************/

	public final void setEquipmentType(int i)
	{
		myRow.setInt("equipment_type",i);
	}

	/*********************************************************************
	* Mutator for column equipment_type
	*
	* @param Integer i
	**********************************************************************/

	public final void setEquipmentType(Integer i)
	{
		myRow.setInteger("equipment_type",i);
	}

	/*********************************************************************
	* null check for column equipment_type
	**********************************************************************/

	public final boolean isnullEquipmentType()
	{
		if (myRow.getColumnValue("equipment_type") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: asset_reg
	 *
	 * @return String
	**********************************************************************/

	public final String getAssetReg()
	{
		 return myRow.getString("asset_reg");
	}

	/*********************************************************************
	* Mutator for column asset_reg
	*
	* @param String i
	**********************************************************************/

	public final void setAssetReg(String i)
	{
		myRow.setString("asset_reg",i);
	}

	/*********************************************************************
	* null check for column asset_reg
	**********************************************************************/

	public final boolean isnullAssetReg()
	{
		if (myRow.getColumnValue("asset_reg") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: start_time
	 *
	 * @return Date
	**********************************************************************/

	public final Date getStartTime()
	{
		 return myRow.getDate("start_time");
	}

	/*********************************************************************
	* Mutator for column start_time
	*
	* @param Date i
	**********************************************************************/

	public final void setStartTime(Date i)
	{
		myRow.setDate("start_time",i);
	}

	/*********************************************************************
	* null check for column start_time
	**********************************************************************/

	public final boolean isnullStartTime()
	{
		if (myRow.getColumnValue("start_time") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: start_date
	 *
	 * @return Date
	**********************************************************************/

	public final Date getStartDate()
	{
		 return myRow.getDate("start_date");
	}

	/*********************************************************************
	* Mutator for column start_date
	*
	* @param Date i
	**********************************************************************/

	public final void setStartDate(Date i)
	{
		myRow.setDate("start_date",i);
	}

	/*********************************************************************
	* null check for column start_date
	**********************************************************************/

	public final boolean isnullStartDate()
	{
		if (myRow.getColumnValue("start_date") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: scheduled_date
	 *
	 * @return Date
	**********************************************************************/

	public final Date getScheduledDate()
	{
		 return myRow.getDate("scheduled_date");
	}

	/*********************************************************************
	* Mutator for column scheduled_date
	*
	* @param Date i
	**********************************************************************/

	public final void setScheduledDate(Date i)
	{
		myRow.setDate("scheduled_date",i);
	}

	/*********************************************************************
	* null check for column scheduled_date
	**********************************************************************/

	public final boolean isnullScheduledDate()
	{
		if (myRow.getColumnValue("scheduled_date") == null)
		{
			return true;
		}
		return false;
	}

	/*********************************************************************
	* Accessor for column: cust
	 *
	 * @return String
	**********************************************************************/

	public final String getCust()
	{
		 return myRow.getString("cust");
	}

	/*********************************************************************
	* Mutator for column cust
	*
	* @param String i
	**********************************************************************/

	public final void setCust(String i)
	{
		myRow.setString("cust",i);
	}
	
	 /**
	  * Filled by the first successful call to getCustNam and then reused, even if depot or cust
	  * changes afterwards.
	  */
	 private String custName = null;
	  
	  public final String getCustNam()
	  {
	    // A depot of 0 returns an empty string at once, without a lookup and without filling the
	    // cache.
	    if(getDepot() == 0){
	      return "";
	    }
	    if (custName == null)
	    {
	      custName = Customer.getName(getShortDepot(),getCust());
	    }
	    return custName;
	  } 

	/*********************************************************************
	* null check for column cust
	**********************************************************************/

	public final boolean isnullCust()
	{
		if (myRow.getColumnValue("cust") == null)
		{
			return true;
		}
		return false;
	}

	public final BigDecimal getCost()
	{
		// The cost column is read and written as a BigDecimal with no rounding or scale applied
		// here.
		return myRow.getBigDecimal("cost");
	}
	
	public void setCost(BigDecimal cost)
	{
		myRow.setBigDecimal("cost", cost);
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
	 * Has no checks, so virtualSave and saveAll cannot fail at this step; a check added here must
	 * throw JDataUserException, which saveAll turns into a WrappedException.
	 */
	private final void readyToSave() throws JDataUserException
	{
	}

	public final void saveAll()
	{
		
		// Everything up to the final commitOrRollback belongs to one named transaction, so a
		// failure in any later step undoes the row, note and mapping changes together.
		DBConnection.startTransaction("Saving WsJob");
		boolean success = false;

		try
		{
			readyToSave();
		    // Must run before the deletes below: it loads the stored serial mapping into the
		    // cached serviceable while the mapping rows still exist, so the mapping can be
		    // rewritten afterwards.
		    getServiceable();
		    // Only a stored job can have mapping rows. Both map tables are cleared by job id, so
		    // the single mapping written later replaces whichever kind the job had before.
		    if (isPersistent())
		    {
		    	Connection c = DBConnection.getConnection();
			    PreparedStatement s = null;
			    
		    	s = c.prepareStatement("delete from ws_job_pser_map where job_id=?");
			    s.setInt(1,getNsuk());
			    s.executeUpdate();
			    s.close();
			    s = null;
			    
		    	s = c.prepareStatement("delete from ws_job_cser_map where job_id=?");
			    s.setInt(1,getNsuk());
			    s.executeUpdate();
		    }

			if (isDeleted())
			{
			    // A deleted job sends null text, and the note id returned by NoteDB is stored back
			    // in the note column.
			    setNote(NoteDB.updateNote(getNoteNull(),null));
			}
			else
			{
			    // getNoteText loads the stored text when no text was set, so an untouched note is
			    // written back with the same text. When the note column comes back null, the
			    // cached text is cleared to match.
			    setNote(NoteDB.updateNote(getNoteNull(),getNoteText()));
			    if (isnullNote())
			    {
			         setNoteText(null);
			    }
			}
			
			// The extension record, serial mapping and URL links below all take getNsuk(), so they
			// are written only after the job row itself has been saved.
			myRow.save();

			// The extension id is set again here because a new job's extension was created with
			// the nsuk the row had before its first save. A deleted job does not save its
			// extension.
			if (!isDeleted() && (link != null))
			{
				link.setWsJobId(getNsuk());
				link.save();
			}
			
			// The serial mapping is only written when a serviceable has been set or loaded (a stored
			// one is loaded before the deletes above). With none, the job has no serial link.
			if (_serviceable != null)
			{
				JobSerialMap map = _serviceable.mapToJob(this);
				((BusinessObject)map).save();
			}
			
			// Does nothing unless the web address links were loaded or reset-and-reloaded earlier
			// through getWebAddressLinks.
			saveURLs();
			
			success = true;
		}
		catch (SQLException sql)
		{
			throw new WrappedException(sql);
		}
		catch (JDataUserException jd)
		{
			throw new WrappedException(jd);
		}
		finally
		{
			DBConnection.commitOrRollback("Saving WsJob", success);
		}
	}

	public final void save()
	{
		// Saves only the job row: unlike saveAll it writes no note, extension, serial mapping or
		// links and opens no transaction of its own.
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}

	public void setSingleItem(SingleItem mySingle)
	{
		// The three lookup columns are copied first so that getSingleItem would find the same item
		// later; the equipment type is then taken from the item's plant description.
		setPdesc(mySingle.getPdesc());
		setCod(mySingle.getCod());
		setAssetReg(mySingle.getAssetReg());
		this.mySingleItem = mySingle;
		setMyEquipmentType(mySingleItem.getPlantDesc().getEquipmentType());
	}

	/**
	 * Found from asset reg, pdesc and cod, and kept after the first lookup. Null is returned when
	 * pdesc, cod or asset reg is null, or when any of the three is blank after trimming.
	 */
	public SingleItem getSingleItem()
	{
		// Once found, the item is kept even if pdesc, cod or asset reg are later changed through
		// their setters; setSingleItem is the way to replace it. A failed lookup leaves the cache
		// null, so the next call tries again.
		if (mySingleItem == null)
		{
			if (isnullPdesc() || isnullCod() || isnullAssetReg())
			{
				return null;
			}
					
			if ("".equals(getPdesc().trim()) ||
				"".equals(getCod().trim()) ||
				"".equals(getAssetReg().trim()))
			{
				return null;
			}
				
			mySingleItem = SingleItem.findbyRegPdescCod(getAssetReg(), getPdesc(), getCod());
		}
		return mySingleItem;
	}

	public String getSerialNo()
	{
	    // A single item takes precedence; the serviceable serial is consulted only when there is
	    // no single item, and an empty string is returned when neither gives a number.
	    if (getSingleItem() != null)
	    {
		SingleItem item = getSingleItem();
		if (item != null)
		{
			return item.getSerialNo();
	    }
	    }
	    else
	    {
		Serviceable ser = getServiceable();
		if (ser != null)
		{
			return ser.getSerialNo();
		}
	    }
		
	    return "";
	}
	
	private Customer _cust = null;
	
	public Customer getCustomer()
	{
		// With either key column null there is no customer, and the cached one is not consulted.
		if (isnullDepot() || isnullCust()){
			return null;
		}
		
		// The cached customer is reused only while its code and depot still match the columns. For
		// example, after the depot changes from 1 to 2 the next call reloads; a customer that
		// cannot be found raises a WrappedException.
		if (_cust == null || !_cust.getCod().equals(getCust()) || _cust.getDepot() != this.getDepot())
		{
			try{
				_cust = Customer.findbyLocationCust((short)getDepot(), getCust());
			}catch(JDataNotFoundException e){
				throw new WrappedException(e);
			}
		}
		
		return _cust;
	}
	
	public void setCustomer(Customer aCust)
	{
		// Depot and cust are always written as a pair, either both from the customer or both set
		// to null, and the given customer becomes the cached one.
		if (aCust != null)
		{
			setDepot(aCust.getDepot());
			setCust(aCust.getCod());
		}
		else
		{
			setDepot((Integer)null);
			setCust((String)null);
		}
		
		_cust = aCust;
	}
	
	/**
	 * Looks the job type up on every call, unlike getMyJobType, which caches it.
	 */
	public WsJobType getJobTypeObject(){
		if (isnullJobType()){
			return null;
		}
		return WsJobType.findbyPK(new Integer(getJobType()));
	}
	
	public static DCSComboBoxModel getJobStatusCBM(){
		// Each label is paired with the matching JOB_ status constant as the value the model
		// holds.
		DCSComboBoxModel myModel = new DCSComboBoxModel();
		myModel.addElement("Unassigned",new Short(JOB_UNASSIGNED));
		myModel.addElement("Assigned",new Short(JOB_ASSIGNED));
		myModel.addElement("In Progress",new Short(JOB_INPROGRESS));
		myModel.addElement("Complete",new Short(JOB_COMPLETE));
		myModel.addElement("Cancelled",new Short(JOB_CANCELLED));
		return myModel;
	}
	/*********************************************************************
	* Accessor for column note
	 * 
	 * @return String
	**********************************************************************/

	public final String getNoteText()
	{
		// Loaded from NoteDB once, and only when the note column is set; text given through
		// setNoteText is kept in memory until saveAll writes it.
		if (myNoteText == null && !isnullNote())
		{
			myNoteText = NoteDB.GetNote(getNote());
		}
		
	    return myNoteText;
	}

	/*********************************************************************
	* Mutator for note
	* 
	* @param String i
	**********************************************************************/

	public final void setNoteText(String i)
	{
		myNoteText = i;
	}

	/*********************************************************************
	 * @return Integer
	*********************************************************************/
	public final Integer getNoteNull()
	{
		// Boxes the note id for NoteDB.updateNote, where null stands for a job with no note record
		// yet.
		if (isnullNote())
		{
			return null;
		}
	
		return new Integer(getNote());
	}
	
	/**
	 * The serial item this job is mapped to; saveAll writes its mapping when it is set.
	 */
	private Serviceable _serviceable = null;
	
	public Serviceable getServiceable()
	{
		// Only stored jobs look up a mapping, first in JobToPTSerialMap and then in
		// JobToCustSerialMap. When neither has one the field stays null and the lookup is repeated
		// on the next call; an unsaved job returns only what setServiceable gave.
		if (_serviceable == null && isPersistent())
		{
			JobSerialMap m = JobToPTSerialMap.findByJob(this);
			if (m == null)
			{
				m = JobToCustSerialMap.findByJob(this);
			}
			
			if (m != null){
				_serviceable = m.getServiceableSerial();
			}
		}
		return _serviceable;
	}
	
	public void setServiceable(Serviceable s)
	{
		// Takes effect in the database only at the next saveAll, which maps the job to this
		// serviceable after clearing any old mapping.
		_serviceable = s;
	}

	
	public final List getTaskList()
	{
		// Rows come from the relationship set up in the static block, which links them to this
		// job's nsuk through their job column.
		return myRow.getRelations(WsJobTasks.class);
	}

	public final List getEngineerTimeByDateList()
	{
         // Served by the second relationship from the static block, keyed the same way as the
         // tasks; buildActualLabourCost sums these rows.
         return myRow.getRelations(WsEngineerTimeByDateDAO.class);
	}

	  
	public WsEquipmentType getMyEquipmentType()
	{
		// For a stored job the equipment type is derived from the single item's plant description;
		// an unsaved job sees only what setSingleItem or setMyEquipmentType gave.
		if (myEquipmentType == null && isPersistent() && getSingleItem() != null)
		{
			myEquipmentType = getSingleItem().getPlantDesc().getEquipmentType();
		}
		return myEquipmentType;	
	}

	public WsJobType getMyJobType(){
		   // Loaded once by the job_type column for stored jobs; setMyJobType replaces the cached
		   // type and the column together.
		   if(myJobType == null && isPersistent())
		   {
			   myJobType = WsJobType.findbyPK(new Integer(getJobType()));
		   }
		   return myJobType;
	   }
	   
	public WsJobTemplate getMyJobTemplate()
	{
		// The template is rebuilt whenever the cached one is null or has no tasks, so a template
		// without tasks is looked up again on every call. Without a job type the result is an
		// empty template.
		if (myJobTemplate == null || myJobTemplate.getTasks() == null || myJobTemplate.getTasks().isEmpty())
		{
			myJobTemplate = new WsJobTemplate();
			if (getMyJobType() != null)
			{
				// Equipment type is preferred over product type. When no stored template matches,
				// a new unsaved one carries the equipment type or the product type, together with
				// the job type, so the caller still gets a template.
				if (getMyEquipmentType() != null)
				{
					try
					{	
						myJobTemplate = WsJobTemplate.findbyEquipJobType(getMyEquipmentType().getNsuk(), getJobType() );
					}
					catch (JDataNotFoundException jde)
					{
						//Create defaults
						myJobTemplate = new WsJobTemplate();
						myJobTemplate.setEquipment(getMyEquipmentType().getNsuk());
						myJobTemplate.setJobType(getMyJobType().getNsuk());
					}
				}
				else if(getProductType() != null)
				{
					try
					{	
						myJobTemplate = WsJobTemplate.findbyProductTypeJobType(getProductType().getNsuk(), getJobType() );
					}
					catch (JDataNotFoundException jde)
					{
						myJobTemplate = new WsJobTemplate();
						myJobTemplate.setMyProductType(getProductType());
						myJobTemplate.setJobType(getMyJobType().getNsuk());
					}
				}
			}
		}
		return myJobTemplate;	
	}
	
	public void setMyJobTemplate(WsJobTemplate template)
	{
		myJobTemplate = template;	
	}
	   
	public void setMyJobType(WsJobType anItem){
		   // The template is reset to an empty one so the next getMyJobTemplate call rebuilds it
		   // for the new job type.
		   setMyJobTemplate(new WsJobTemplate());
		   this.myJobType = anItem;
		   setJobType(myJobType.getNsuk());
	   }
	   
	public void setMyEquipmentType(WsEquipmentType anItem){
		   this.myEquipmentType = anItem;
		   // Keeps the cached object and the equipment_type column in step; a null argument fails
		   // at getNsuk.
		   setEquipmentType(myEquipmentType.getNsuk());
	   }
	   
	public void setMyEngineer(Worker aWorker){
		   this.myEngineer = aWorker;
		   // Keeps the cached worker and the engineer column in step.
		   setEngineer(aWorker.getNsuk());
	   }
	   
	public Worker getMyEngineer()
	{
		   // An engineer value of 0 means no engineer. A worker that cannot be found leaves the
		   // cache null, so the lookup is repeated on later calls.
		   if (myEngineer == null && getEngineer() !=0)
		   {
			   try
			   {
				   myEngineer = Worker.findbyPK(getEngineer());
			   }
			   catch (JDataNotFoundException e)
			   {
			   }
		   }
		   return myEngineer;
	   
	   }
	   
	
	public String getPlantDescription()
	{
	    // Returns the plant description for the pdesc column, null when the finder returns null,
	    // and an empty string when it reports not found; any other exception or error is discarded
	    // and null is returned. The four description methods below follow the same pattern.
	    String description = null;
	    
	    try
	    {
	      PlantDesc pdesc = PlantDesc.findbyPK(getPdesc());
	      if (pdesc != null)
	      {
	        description = pdesc.getDescription();
	      }
	      
	      return description;
	    }
	    catch (JDataNotFoundException notFound)
	    {
	      return "";
	    }
	    catch (Throwable e)
	    {
	    }
	    
	    return description;
	}
	
	public String getEngineerName()
	{
	    // Looks the worker up by the engineer column on every call, without using or filling the
	    // cached engineer.
	    String description = null;
	    
	    try
	    {
	      Worker worker = Worker.findbyPK(getEngineer());
	      if (worker != null)
	      {
	        description = worker.getName();
	      }
	      
	      return description;
	    }
	    catch (JDataNotFoundException notFound)
	    {
	      return "";
	    }
	    catch (Throwable e)
	    {
	    }
	    
	    return description;
	}

	
	public String getTypeName()
	{
	    String description = null;
	    
	    try
	    {
	      WsJobType type = WsJobType.findbyPK(getJobType());
	      if (type != null)
	      {
	        description = type.getDescription();
	      }
	      
	      return description;
	    }
	    catch (JDataNotFoundException notFound)
	    {
	      return "";
	    }
	    catch (Throwable e)
	    {
	    }
	    
	    return description;
	}
	
	public String getStatusDescription()
	{
	    // The status code is looked up as a WsTaskStatus record, so the text comes from that table
	    // rather than from the labels in getJobStatusCBM.
	    String description = null;
	    
	    try
	    {
	      WsTaskStatus type = WsTaskStatus.findbyPK((int)getStatus());
	      if (type != null)
	      {
	        description = type.getDescription();
	      }
	      
	      return description;
	    }
	    catch (JDataNotFoundException notFound)
	    {
	      return "";
	    }
	    catch (Throwable e)
	    {
	    }
	    
	    return description;
	}
	
	public String getDepotName()
	{
	    // Both this and getLocationName resolve a Depot record, one from the depot column and the
	    // other from the location column.
	    String description = null;
	    
	    try
	    {
	      Depot type = Depot.findbyPK(getDepot());
	      if (type != null)
	      {
	        description = type.getName();
	      }
	      
	      return description;
	    }
	    catch (JDataNotFoundException notFound)
	    {
	      return "";
	    }
	    catch (Throwable e)
	    {
	    }
	    
	    return description;
	}
	
	public String getLocationName()
	{
	    String description = null;
	    
	    try
	    {
	      Depot type = Depot.findbyPK(getLocation());
	      if (type != null)
	      {
	        description = type.getName();
	      }
	      
	      return description;
	    }
	    catch (JDataNotFoundException notFound)
	    {
	      return "";
	    }
	    catch (Throwable e)
	    {
	    }
	    
	    return description;
	}
	
	public ProductType getProductType()
	{
		// Taken from the serviceable serial and cached once found; a job with no serviceable keeps
		// looking on each call.
		if (myProductType == null)
		{
			Serviceable ser = getServiceable();
			if (ser != null)
			{
				myProductType = ser.getProductTypeObj();
			}
		}
		
		return myProductType;
	}
	
	public String getItemCode()
	{
		// A single item gives its pdesc and cod trimmed and joined with a slash, for example "EXC
		// " and " 12" become "EXC/12". Without one the product type's PLU is used, and an empty
		// string when there is neither.
		if (getSingleItem() != null)
		{
			return getSingleItem().getPdesc().trim() + "/" + getSingleItem().getCod().trim();
		}
		else if(getProductType() != null)
		{
			return getProductType().getPlu();
		}
		
		return "";
	}
	
	public String getItemDescription()
	{
		// Follows the same precedence as getItemCode: single item first, then product type, then
		// an empty string.
		if (getSingleItem() != null)
		{
			return getSingleItem().getDescription();
		}
		else if(getProductType() != null)
		{
			return getProductType().getDescr();
		}
		
		return "";
	}
	
	public final List<Quotation> listQuotations()
	{
		// An unsaved job caches an empty list, and that cache is kept after the job is first
		// saved. A stored job loads its quotations once by nsuk; the finder's result is cast to
		// Vector, so it must be one. The three list methods below work the same way.
		if (myQuotations == null)
		{
			if (!isPersistent())
			{
				myQuotations = new Vector<Quotation>();
			}
			else
			{
				myQuotations = (Vector)Quotation.listbyJobNumber(getNsuk());
			}
		}
		return myQuotations;
	}
	
	public final List<PoHead> listPurchaseOrders()
	{
		if (myPurchaseOrders == null)
		{
			if (!isPersistent())
			{
				myPurchaseOrders = new Vector<PoHead>();
			}
			else
			{
				myPurchaseOrders = (Vector)PoHead.listbyJobNumber(this);
			}
		}
		return myPurchaseOrders;
	}
	
	public final List<NominalTransaction> listNominalTransactions()
	{
		if (myNominalTransactions == null)
		{
			if (!isPersistent())
			{
				myNominalTransactions = new Vector<NominalTransaction>();
			}
			else
			{
				myNominalTransactions = (Vector)NominalTransaction.listbyJobNumber(getNsuk());
			}
		}
		return myNominalTransactions;
	}
	
	public final List<Ihead> listInvoices()
	{
		if (myInvoices == null)
		{
			if (!isPersistent())
			{
				myInvoices = new Vector<Ihead>();
			}
			else
			{
				myInvoices = (Vector)Ihead.listbyJobNumber(getNsuk());
			}
		}
		return myInvoices;
	}
	
	
	/**
	 * The extension record holding the project flag and contact id; saveAll writes it after the
	 * job row.
	 */
	WsJobExt link = null;

	public WsJobExt getMyWsJobExt()
	{
		// A stored job looks its extension up by nsuk; when none exists, or the job is unsaved, a
		// new extension is created carrying the current nsuk, which saveAll sets again after the
		// row is saved. The result is cached, so later calls return the same object.
		if (link == null)
		{
			boolean create = false;
			if (isPersistent())
			{
				try
				{
					link = WsJobExt.findbyPK(getNsuk());
				}
				catch (JDataNotFoundException jde)
				{
					create = true;
				}
			}
			else
			{
				create =true;
			}
			
			if (create){
				     link = new WsJobExt();
					 link.setWsJobId(getNsuk());
			}
			
		}
		return link;
	}

	public boolean isProject()
	{
		// Only a project value of 1 counts; this matches the named SQL, which treats project=1 as
		// projects and 0 or null as ordinary jobs.
		return getMyWsJobExt().getProject() == 1;
	}
	
	public void setProject(int anInt)
	{
		getMyWsJobExt().setProject(anInt);
	}
	
	/**
	 * Projects for one customer, matched on its depot and code, leaving out jobs with status 5 or
	 * 7.
	 */
	public static Collection<WsJob> listProjectbyCustomer(Customer aCust)
	{
		HashMap map = new HashMap();
		map.put("depot",aCust.getDepot());
		map.put("cust",aCust.getCod());
	    return getET().buildList(map,"ws_job.SELECT_PROJECT_BY_CUSTOMER");
	}
	
	public static Collection<WsJob> listProjects()
	{
		
	    // No parameters are needed, so a null map is passed to buildList.
	    return getET().buildList(null,"ws_job.LIST_PROJECTS");
	}
	
	
	/**
	 * The non-project counterpart of listProjectbyCustomer, with the same status exclusions.
	 */
	public static Collection<WsJob> listJobbyCustomer(Customer aCust)
	{
		HashMap map = new HashMap();
		map.put("depot",aCust.getDepot());
		map.put("cust",aCust.getCod());
	    return getET().buildList(map,"ws_job.SELECT_JOB_BY_CUSTOMER");
	}
	
	/**
	 * Also leaves out status 4 and returns the highest job numbers first.
	 */
	public static Collection<WsJob> listJobbyCustomerExcludeCompleted(Customer aCust)
	{
		HashMap map = new HashMap();
		map.put("depot",aCust.getDepot());
		map.put("cust",aCust.getCod());
	    return getET().buildList(map,"ws_job.SELECT_JOB_BY_CUSTOMER_EXCLUDE_COMPLETED");
	}
	
	public static Collection<WsJob> listJobs()
	{
		
	    // All non-project jobs without status 5 or 7, highest job number first.
	    return getET().buildList(null,"ws_job.LIST_JOBS");
	}
	
	public final List<WsJobProjectCostCategoryDAO> listCostCategories()
	{
		// A stored job with saved categories keeps them in the cache. An unsaved job, or a stored
		// one with none, gets the default list, which listDefaultCostCategories also stores in the
		// cache so later calls return the same defaults.
		if (myCostCategories == null)
		{
			if (!isPersistent())
			{
				return listDefaultCostCategories(); 
			}
			else
			{
				myCostCategories = (Vector)WsJobProjectCostCategoryDAO.listbyJobNumber(getNsuk());
				if (myCostCategories.isEmpty())
				{
					return listDefaultCostCategories(); 
				}
			}
		}
		return myCostCategories;
	}
	
	public final List<WsJobProjectCostCategoryDAO> listDefaultCostCategories()
	{
		// One new entry per project cost category defined, each tied to the category and carrying
		// this job's current nsuk. This replaces whatever the cache held before.
		myCostCategories = new Vector<WsJobProjectCostCategoryDAO>();
		Iterator it = ProjectCostCategoryDAO.getET().listAll().iterator();
		
		while (it.hasNext())
		{
			ProjectCostCategoryDAO category = (ProjectCostCategoryDAO)it.next();
			WsJobProjectCostCategoryDAO anElem = new WsJobProjectCostCategoryDAO();
			
			anElem.setMyProjectCostCategoryDAO(category);
			anElem.setJobId(getNsuk());
			
			myCostCategories.add(anElem);
		}
		
		return myCostCategories;
	}
	
	/**
	 * Filled together by buildActualLabourCost, so asking for either one fills both.
	 */
	BigDecimal actualHours = null;
	BigDecimal actualLabourCost = null;
	
	public BigDecimal getActualHours()
	{
		if (actualHours == null)
		{
			buildActualLabourCost();
		}
		return actualHours;
	}
	
	public BigDecimal getActualLabourCost()
	{
		if (actualLabourCost == null)
		{
			buildActualLabourCost();
		}
		return actualLabourCost;
	}
	
	private void buildActualLabourCost()
	{
		// Both totals restart at zero and add up every engineer-time row; for example rows of 2.5
		// hours costing 50 and 1.5 hours costing 30 give 4.0 hours and 80. With no rows both stay
		// zero.
		actualHours = BigDecimal.ZERO;
		actualLabourCost = BigDecimal.ZERO;
		for (WsEngineerTimeByDateDAO times : (List<WsEngineerTimeByDateDAO>)getEngineerTimeByDateList())
		{	
			actualHours = actualHours.add(times.getHoursWorked());
			actualLabourCost = actualLabourCost.add(times.getTotalCost());
		}
	}
	
	public BigDecimal getQuoted()
	{
		BigDecimal quoted = BigDecimal.ZERO;
		for (Quotation quote : listQuotations())
		{
			quoted = quote.getGoods();
		}
		return quoted;
	}
	
	public BigDecimal getTotalInvoiced()
	{
		// Adds the goods value of every invoice linked to the job; for example invoices of 100 and
		// 250 give 350, and no invoices give zero.
		BigDecimal totalInvoiced = BigDecimal.ZERO;
		for (Ihead anInv : listInvoices())
		{
			totalInvoiced = totalInvoiced.add(anInv.getGoods());
		}
		return totalInvoiced;
	}
	
	/**
	 * Filled together by buildActualCost and kept until the object is discarded; later changes to
	 * categories or labour time are not picked up.
	 */
	BigDecimal actualCost = null;
	BigDecimal budgetCost = null;
	
	public BigDecimal getBudget()
	{
		if (budgetCost == null)
		{
			buildActualCost();
		}
		return budgetCost;
	}
	
	public BigDecimal getActualCost()
	{
		if (actualCost == null)
		{
			buildActualCost();
		}
		return actualCost;
	}
	
	private void buildActualCost()
	{
		// Sums the actual and budget cost of every cost category, defaults included, then adds the
		// labour cost computed for this job. For example categories of 400 actual and 500 budget
		// plus labour of 200 actual and 300 budget give 600 and 800.
		actualCost = BigDecimal.ZERO;
		budgetCost = BigDecimal.ZERO;
		Iterator it = listCostCategories().iterator();
		
		while(it.hasNext())
		{
			WsJobProjectCostCategoryDAO aCategory = (WsJobProjectCostCategoryDAO)it.next();
			actualCost = actualCost.add(aCategory.getActualCost());
			budgetCost = budgetCost.add(aCategory.getBudgetCost());
		}
		
		WsJobProjectLabourCost myLabourCost = new WsJobProjectLabourCost(this);
		actualCost = actualCost.add(myLabourCost.getActualCost());
		budgetCost = budgetCost.add(myLabourCost.getBudgetCost());
		
	}
	
	public BigDecimal getVarCost()
	{
		// Budget minus actual, so an overspend is negative: a budget of 800 against an actual of
		// 900 gives -100.
		return getBudget().subtract(getActualCost());
	}
	
	public BigDecimal getProjectedProfit()
	{
		// The quoted value from getQuoted minus the budget.
		return getQuoted().subtract(getBudget());
	}
	
	public BigDecimal getProfit()
	{
		// Total invoiced minus actual cost, for example 350 invoiced against 200 spent gives 150.
		return getTotalInvoiced().subtract(getActualCost());
	}
	
	public String getRegion(){
		// A region id of 0 or no service enquiry means no region and a null result; once found,
		// the region is cached.
		if(regionDAO == null && getServiceEnquiryDAO() != null && getServiceEnquiryDAO().getRegionId()!= 0){
		regionDAO = RegionDAO.findbyPK(getServiceEnquiryDAO().getRegionId());
		}
		if (regionDAO != null){
			return regionDAO.getDescription();
		}else{
			return null;
		}
	}
	
	public Date getEnquiryDate(){
		// Null when the job has no service enquiry.
		if (getServiceEnquiryDAO() != null){
			return getServiceEnquiryDAO().getDateOfEnquiry();
		}else{
			return null;
		}
	}
	
	private ServiceEnquiryDAO getServiceEnquiryDAO(){
		// Looked up by the job's nsuk and repeated while nothing is found.
		if (serviceEnquiryDAO == null){
			serviceEnquiryDAO  = ServiceEnquiryDAO.findByJobId(this.getNsuk());
		}
		return serviceEnquiryDAO;
	}

	protected CustomerContact myCustomerContact = null;
	
	public CustomerContact getMyCustomerContact()
	{
		if (myCustomerContact == null)
		{
			try
			{
				// The contact id comes from the extension record; a contact that cannot be found
				// leaves the cache null and the lookup is repeated on later calls.
				myCustomerContact = CustomerContact.findbyPK(getMyWsJobExt().getContactId());
			}
			catch (JDataNotFoundException e)
			{
			}
		}
		return myCustomerContact;
	}
	
	public void setMyCustomerContact(CustomerContact aContact)
	{
		myCustomerContact = aContact;
		
		// The id is written to the extension only for a contact whose nsuk is nonzero; otherwise
		// the extension's contact id is cleared, while the object passed in is still cached.
		if (myCustomerContact != null && myCustomerContact.getNsuk() != 0)
		{
			getMyWsJobExt().setContactId(myCustomerContact.getNsuk());
		}
		else
		{
			getMyWsJobExt().setContactId(null);
		}
	}
	
	public String getCustomerContactName()
	{
		if (getMyCustomerContact() != null)
		{
			return getMyCustomerContact().getNam();
		}
		return "";
	}
	
	protected CustomerSite myCustomerSite = null;
	
	public CustomerSite getMyCustomerSite()
	{
		// A site value of 0 means no site; the site is looked up under the job's customer's depot
		// and code.
		if (myCustomerSite == null && getSite() != 0)
		{
			try
			{
				myCustomerSite = CustomerSite.findbyDepotCustSite(getCustomer().getDepot(), getCustomer().getCod(), getSite());
			}
			catch (JDataNotFoundException e)
			{
			}
		}
		return myCustomerSite;
	}
	
	public void setMyCustomerSite(CustomerSite aSite)
	{
		// Keeps the cached site and the site column in step; null clears the column.
		myCustomerSite = aSite;
		
		if (myCustomerSite != null)
		{
			setSite(myCustomerSite.getSite());
		}
		else
		{
			setSite((Integer)null);
		}
	}
	
	public String getCustomerSiteName()
	{
		if (getMyCustomerSite() != null)
		{
			return getMyCustomerSite().getDescription();
		}
		return "";
	}
	
	protected Depot myLocation = null;
	
	public Depot getMyLocation()
	{
		// A location of 0 means none; a depot that cannot be found leaves the cache null and the
		// lookup is repeated.
		if (myLocation == null && getLocation()!= 0)
		{
			try
			{
				myLocation = Depot.findbyPK(getLocation());
			}
			catch (JDataNotFoundException e)
			{
			}
		}
		return myLocation;
	}
	
	public void setMyLocation(Depot aSite)
	{
		myLocation = aSite;
		
		if (myLocation != null)
		{
			setLocation(myLocation.getCod());
		}
		else
		{
			// The Short overload is used so the column can be set to null, which the short setter
			// cannot take.
			myRow.setShort("location",(Short)null);
		}
	}
	
	/**
	 * Null means the links have not been loaded; saveURLs writes nothing while it is null.
	 */
	private List<WebAddressLink> wsJobURLs = null;
	
	static
	{
		// The table's only primary key column is nsuk, which every finder and relationship below
		// keys on.
		String pks[] = {"nsuk"};
		thisTable = new EntityTable("ws_job", WsJob.class, pks);

		HashMap foreignKey = new HashMap();
		
		// Maps this job's nsuk to the job column of the related table; the same map serves both
		// relationships.
		foreignKey.put("nsuk","job");
		
		// Task rows are related with "sequence" passed as the third argument, and engineer-time
		// rows with "date".
		thisTable.addRelationship(WsJobTasks.class, foreignKey, "sequence");

		thisTable.addRelationship(WsEngineerTimeByDateDAO.class, foreignKey, "date");

		// Placeholders such as :depot and :cust are filled from the map keys put by the list
		// methods. Statuses 5 and 7 are excluded; 5 is JOB_CANCELLED, and 7 has no constant in
		// this class.
		String sql = "SELECT j.* FROM ws_job j join ws_job_ext je on (j.nsuk = je.ws_job_id)  WHERE je.project=1 and j.status not in (5,7) and j.depot=:depot and j.cust=:cust ";
			MappedStatement.registerMS("ws_job.SELECT_PROJECT_BY_CUSTOMER",sql);
		
		sql = "SELECT j.* FROM ws_job j join ws_job_ext je on (j.nsuk = je.ws_job_id)  WHERE je.project=1 and j.status not in (5,7) ";
		MappedStatement.registerMS("ws_job.LIST_PROJECTS",sql);
		
		sql = "SELECT j.* FROM ws_job j join ws_job_ext je on (j.nsuk = je.ws_job_id)  WHERE (je.project=0 or je.project is null) and j.status not in (5,7) and j.depot=:depot and j.cust=:cust ";
			MappedStatement.registerMS("ws_job.SELECT_JOB_BY_CUSTOMER",sql);
			
		// Adds status 4, JOB_COMPLETE, to the exclusions.
		sql = "SELECT j.* FROM ws_job j join ws_job_ext je on (j.nsuk = je.ws_job_id)  WHERE (je.project=0 or je.project is null) and j.status not in (4,5,7) and j.depot=:depot and j.cust=:cust order by j.job_number desc";
			MappedStatement.registerMS("ws_job.SELECT_JOB_BY_CUSTOMER_EXCLUDE_COMPLETED",sql);
		
		sql = "SELECT j.* FROM ws_job j join ws_job_ext je on (j.nsuk = je.ws_job_id)  WHERE (je.project=0 or je.project is null) and j.status not in (5,7) order by j.job_number desc";
			MappedStatement.registerMS("ws_job.LIST_JOBS",sql);
			
		// Selects jobs with status 7 whose pdesc and cod match a row in singles, newest nsuk
		// first.
		sql = "SELECT j.* FROM ws_job j join singles s on (j.pdesc = s.pdesc and j.cod = s.cod)  WHERE j.status in (7) and j.pdesc=:pdesc and j.cod=:cod order by j.nsuk desc";
			MappedStatement.registerMS("ws_job.LIST_COMPLETED_JOBS_FOR_SINGLEITEM",sql);
			
		// Parameter name jobNumber matches the key findByJobNumber puts in its map.
		sql = "SELECT j.* FROM ws_job j where job_number = :jobNumber";
			MappedStatement.registerMS("ws_job.FIND_BY_JOB_NUMBER",sql);	
		}
	
	public void resetWebAddressLinks()
	{
		// Forces the next getWebAddressLinks call to reload; until then saveAll writes no links,
		// so any edits made to the old list are not saved.
		wsJobURLs = null;
	}
	
	public List<WebAddressLink> getWebAddressLinks()
	{
		if (wsJobURLs == null)
		{
			// When the job has a single item whose trimmed cod is not "9", the links belong to
			// that item; otherwise the job's own links are loaded by nsuk, and none found gives an
			// empty list.
			if (getSingleItem() != null && !getSingleItem().getCod().trim().equals("9"))
			{
				wsJobURLs = getSingleItem().getWebAddressLinks();
			}
			else
			{
				try
				{
					wsJobURLs = WsJobURLDAO.findByWsJobId(getNsuk());
				}
				catch (JDataNotFoundException ex)
				{
					wsJobURLs = new ArrayList<WebAddressLink>();
				}
			}
		}
		
		return wsJobURLs;
	}
	
	private void saveURLs()
	{
		// Uses the same branch as getWebAddressLinks, so links are saved where they were loaded
		// from.
		if (wsJobURLs != null)
		{
			if (getSingleItem() != null && !getSingleItem().getCod().trim().equals("9"))
			{
				getSingleItem().saveSinglesURLs();
			}
			else
			{
				for (WebAddressLink dao : wsJobURLs)
				{
					// Each job link is given the job's current nsuk before it is saved; entries of
					// any other link type in the list are skipped.
					if (dao instanceof WsJobURLDAO)
					{
						WsJobURLDAO wsjobdao = (WsJobURLDAO)dao;
						wsjobdao.setWsJobId(getNsuk());
						saveURL(wsjobdao);
					}
				}
			}
		}
	}
	
	private void saveURL(WsJobURLDAO dao)
	{
		try
		{
			// A failure is rethrown as a RuntimeException, which inside saveAll leaves the
			// transaction to roll back.
			dao.save();
		}
		catch (JDataUserException ex)
		{
			throw new RuntimeException("Failed to save Web Address Link", ex);
		}
	}
	
	public static List<WsJob> listCompletedJobsForSingleItem(SingleItem aSingle)
	{
		// Matches on the single item's pdesc and cod through the status 7 statement.
		HashMap map = new HashMap();
		map.put("pdesc",aSingle.getPdesc());
		map.put("cod",aSingle.getCod());
		
		return getET().buildList(map,"ws_job.LIST_COMPLETED_JOBS_FOR_SINGLEITEM");
	}

	public static WsJob findByJobNumber(int jobNumber)
	{
		HashMap map = new HashMap();
		// Boxed into the map under the statement's placeholder name.
		map.put("jobNumber",jobNumber);
		
		return findbyHashMap(map, "ws_job.FIND_BY_JOB_NUMBER");
	}
	
	public String getJobDescriptionLine()
	{
		// Joins item description, serial number, code and job type name with tab and newline
		// separators, for example a line like "Excavator", then the serial, then " Code: 12", then
		// " Job Type: Service".
		return (getItemDescription() + "\t\n" + getSerialNo() + "\t\n Code: " + getCod()+" \t\n Job Type: "+ getTypeName()); 
	}
	
	public void setJobTypeByName(String jobName){
		// An empty name does nothing, and so does a name that matches no job type; when several
		// match, the first is used and the cached template is reset.
		if(!jobName.isEmpty()){
			List<WsJobType> jobList = WsJobType.getJobTypeByDescription(jobName);
			if (jobList.size() > 0){
				setMyJobType(jobList.get(0));
			}
		}
	}
	
}
