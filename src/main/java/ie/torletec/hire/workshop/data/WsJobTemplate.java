/*
 * Wraps one ws_job_template row as a business object and lazily looks up its linked equipment
 * type, job type, plant description and product type. The product type is held in a companion
 * ws_job_template_ext row whose key is this row's nsuk. The static block registers the table,
 * three lookup statements and the link to task template rows ordered by sequence, and it runs
 * before any finder or constructor. Setters write straight into the shared row. save turns pending
 * note text into a note id, then saves the main row and the extension in an order that depends on
 * deletion. Related objects are cached on first read and are not reset by revert or cancel.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.PlantDesc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class WsJobTemplate implements BusinessObject
{
	/**
	 * Built once in the static block and shared by every instance. Finders, new rows and buildList
	 * calls all go through it.
	 */
	private static EntityTable thisTable;
	private JDataRow		   myRow = null;
	private String 		myNoteText = null;
	
	//Hierarchical objects
	private WsEquipmentType myEquipmentType = null;
	private WsJobType myJobType = null;
	private PlantDesc myPlantDesc = null;
	// Extension
	private ProductType myProductType = null;
	/**
	 * Stays null until getMyExt runs, through getMyProductType or setMyProductType. save only
	 * touches the extension when this is set.
	 */
	private WsJobTemplateExt myExt = null;
	
	// Mapped Statements.
	static
	{
		//Set up the primary key
 		String[] pks = {"nsuk"};
 		
		//Create the EntityTable
		thisTable = new EntityTable("ws_job_template",WsJobTemplate.class, pks);
		
		// The generated statement filters on the equipment and job_type columns, and
		// findbyEquipJobType supplies both keys under these exact names.
		Object[] cols = {"equipment", "job_type"};
 		thisTable.generateMSfromArray("ws_job_template.SELECT_EQUIP_JOB_TYPE", cols, null, null);
 		
 		// The inner join on nsuk = ws_job_template_id means a template with no extension row never
 		// matches either product-type query.
 		String sql = "SELECT jt.* FROM ws_job_template jt join ws_job_template_ext jts on (jt.nsuk = jts.ws_job_template_id)" +
 					 "  WHERE jt.job_type=:job_type and jts.product_type_id=:product_type_id ";
 	 	MappedStatement.registerMS("ws_job_template.SELECT_PRODUCT_TYPE_JOB_TYPE",sql);
 	 	
 	 	sql = "SELECT jt.* FROM ws_job_template jt join ws_job_template_ext jts on (jt.nsuk = jts.ws_job_template_id)" +
 				 "  WHERE jts.product_type_id=:product_type_id ";
	 	MappedStatement.registerMS("ws_job_template.SELECT_PRODUCT_TYPE",sql);
 		
 		// Maps this table's nsuk to the task template's job_template column. getTaskList reads the
 		// related rows through this link, ordered by sequence.
 		HashMap foreignKey = new HashMap();
 		foreignKey.put("nsuk","job_template");
 		thisTable.addRelationship(ie.torletec.hire.workshop.data.WsTaskTemplate.class, foreignKey, "sequence");
	}
	
	
	/**
	 * Default Constructor
	 */
 	public WsJobTemplate()
 	{
 		// A new row starts in creation, so cancel deletes it instead of reverting it.
 		myRow = new JDataRow( thisTable );
 		myRow.setInCreation(true);
 		initialise();
 	}
 	/**
 	 * Constructor from a JDataRow.
 	 */
 	public WsJobTemplate(JDataRow dr)
 	{
 		// The row is used as given, and its in-creation and persistent flags come from whoever
 		// built it.
 		myRow = dr;
 	}
 	
 	private void initialise()
 	{
 	}	
 	
 	
 	// Static Finders
 	public static final WsJobTemplate findbyPK( java.lang.Integer key)
 	{
 		return (WsJobTemplate) thisTable.loadbyPK(key);
 	}
 	public static WsJobTemplate findbyHashMap( HashMap key, String mappedStatement)
 	{
 		return (WsJobTemplate) thisTable.loadbyHashMap(key,mappedStatement);
 	}
 	
 	/**
 	 * BO 'deletion'
 	 */
 	public final void setDeleted()
 	{
 		myRow.setDeleted();
 	}
 	/**
 	 * BO undeletion
 	 */
 	final public void unDelete()
 	{
 		myRow.unDelete();
 	}
 	/**
 	 * BO 'deleted' query
 	 */
 	public final boolean isDeleted()
 	{
 		return( myRow.isDeleted());
 	}

 	/**
 	 * For extension to the object
 	 */
 	public void setRow(JDataRow row)
 	{
 		myRow = row;
 	}
 	/**
 	 * For extension to the object
 	 */
 	public JDataRow getRow()
 	{
 		return myRow;
 	}
 	/**
 	 * Accessor for the thisTable variable
 	 */
 	static public EntityTable getET()
 	{
 		return thisTable;
 	}
 	
	/**
	 * boolean equal to compare two different objects
	 */
	public boolean equals(Object o)
	{
		return( this.myRow.equals(o));
	}
	
 	/**
 	 * BO Revertion
 	 */
 	public void revert()
 	{
 		myRow.revert();
 	}
 	
 	/**
 	 * Undoes the effects of calling an accessor
 	 */
 	public final void cancel()
 	{
 		// The in-creation flag picks the undo path. A row never saved is marked deleted, while a
 		// loaded or virtually saved row is reverted.
 		if(isInCreation())
		{
 	 		// Item at time of creation or non persistant item was modified
 			setDeleted();
		}
 		else
 		{
 	 		// parts of row already updated.
 	 		revert();
 		}
 	}
 	
 	/**
 	 * Sets the row to the state as if it had just been loaded from the database
 	 */
 	public final void virtualSave() throws JDataUserException
 	{
 		readyToSave();
 		// The flag is cleared before the snapshot, so a later cancel reverts to this state instead
 		// of deleting the row.
 		myRow.setInCreation(false);
 		myRow.snapShot();
 	}
 	
 	public final int getJobType()
 	{
		return( myRow.getInt("job_type"));
 	}
	public final void setJobType(int i)
	{
		myRow.setInt("job_type", i);
	}
	public final void setJobType(Integer i)
	{
		myRow.setInteger("job_type", i);
	}
	public final boolean isnullJobType()
	{
		// getJobType returns an int, so this null test is the only way to tell an unset column
		// from 0. getMyJobType also treats 0 as none.
		if (myRow.getColumnValue("job_type") == null)
			return(true);
		return(false);
	}
	
	public final int getNsuk()
 	{
		return( myRow.getInt("nsuk"));
 	}
	
	public final int getEquipment()
 	{
		return( myRow.getInt("equipment"));
 	}
	public final void setEquipment(int i)
	{
		myRow.setInt("equipment", i);
	}
	public final void setEquipment(Integer i)
	{
		myRow.setInteger("equipment", i);
	}
	public final boolean isnullEquipment()
	{
		if (myRow.getColumnValue("equipment") == null)
			return(true);
		return(false);
	}
	
	public final int getNote()
 	{
		return( myRow.getInt("note"));
 	}
	public final void setNote(int i)
	{
		myRow.setInt("note", i);
	}
	public final void setNote(Integer i)
	{
		myRow.setInteger("note", i);
	}
	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
			return(true);
		return(false);
	}
	
	/**
	 * BO creation
	 */
	public final boolean isInCreation()
 	{
 		return( myRow.isInCreation());
 	}
	/**
	 * BO persistance
	 */
	public boolean isPersistent()
 	{
 		return(myRow.isPersistent());
 	} 

 	/**
 	 * BO: Must be called before attempting to save this object
 	 */
 	private final void readyToSave() throws JDataUserException
 	{
 	}
 	
 	/**
	 * BO save method
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		
		// Create new note if required,
		if (myNoteText != null)
		{
			// The note is created only at save time, so its id is in the row before myRow.save
			// writes it. Clearing the text stops a second save from creating another note.
			setNote(ie.galrirel.accounts.common.NoteDB.CreateNote(myNoteText));
			myNoteText = null;
		}
		
		// A deleted template removes its extension before the main row is saved.
		if (isDeleted() && (myExt != null))
		{
			myExt.setDeleted();
			myExt.save();
		}

		myRow.save();
		if (!isDeleted() && (myExt != null))
		{
			// nsuk is read after the main row is saved, so the extension's key is the value that
			// save left on the row.
			myExt.setWsJobTemplateId(getNsuk());
 			myExt.save();
		}
		
	}
	
	public String toString()
	{
		return( myRow.toString());
	}
	
	
	  
	/**
	 * list of associated WsTask objects
	 */
	public final List getTaskList()
 	{
  		return( myRow.getRelations(ie.torletec.hire.workshop.data.WsTaskTemplate.class));
 	}
	
 	//Getters & Setters for the Hierarchy
 	public WsEquipmentType getMyEquipmentType()
 	{
 		if (myEquipmentType == null)
 		{
 	 		// An equipment of 0 means none (a product type's procedure), so nothing is looked up.
 	 		if (isPersistent() && getEquipment() != 0)
 	 		{
 	 			// For example, equipment 7 on a persistent row loads equipment type 7 once, and
 	 			// later calls return the cached object.
 	 			myEquipmentType = WsEquipmentType.findbyPK(new Integer(getEquipment()));
 	 		}
  		}	
 		return(myEquipmentType);
 	}
 	
 	private WsJobTemplateExt getMyExt()
 	{
 		if (myExt == null)
 		{
 	 		// A saved template looks up its extension by its own nsuk. If none is found it gets a
 	 		// fresh unsaved one instead of an error, and an unsaved template always gets a fresh
 	 		// one.
 	 		if (isPersistent())
 	 		{
 	 	 		try
 	 	 		{
 	 	 			myExt = WsJobTemplateExt.findbyPK(getNsuk()); 
 	 	 		}
 	 	 		catch (JDataNotFoundException ex)
	 	 		{
 	 	 			myExt = new WsJobTemplateExt();
 	 	 		}
 	 		}
 	 		else
 	 		{
 	 			myExt = new WsJobTemplateExt();
 	 		}
 		}	
 		return(myExt);
 	}
 	
 	public ProductType getMyProductType()
 	{
 		// Even this read creates and keeps an extension object, which save will then write. A
 		// product_type_id of 0 means none, and the result is not cached, so the lookup repeats on
 		// each call.
 		if ((myProductType == null) && (getMyExt().getProductTypeId() != 0))
 		{
 			myProductType = ProductType.findbyPK(getMyExt().getProductTypeId());
 		}
 		return(myProductType);
 	}

  	public WsJobType getMyJobType()
 	{
 		if (myJobType == null)
 		{
 	 		// A job type of 0 means none (a job completed without one saves such a template).
 	 		if (isPersistent() && getJobType() != 0)
 	 		{
		 		myJobType = WsJobType.findbyPK(new Integer(getJobType()));
 	 		}
 		}	
 		return(myJobType);
 	}
 	
  	public PlantDesc getMyPlantDesc()
 	{
 		if (myPlantDesc == null)
 		{
 	 		// The plant description is reached only through the equipment type's pdesc. If there
 	 		// is no equipment type, the result stays null and the plant code and description read
 	 		// as empty.
 	 		if (isPersistent() && getMyEquipmentType() != null)
 	 		{
 	 			// Goes through the equipment type's pdesc.
 	 			myPlantDesc = PlantDesc.findbyPK(getMyEquipmentType().getPdesc());
 	 		}
 		}
 		
 		return(myPlantDesc);
 	}
 	
 	public void setMyPlantDesc(PlantDesc aPD)
 	{
 		myPlantDesc = aPD;
 		// This also sets the equipment column from the description's equipment type. aPD must not
 		// be null.
 		setMyEquipmentType(aPD.getEquipmentType());
 	}
 	
 	public void setMyJobType(WsJobType anItem)
 	{
 		myJobType = anItem;
 		// anItem must not be null, and its nsuk becomes this row's job_type.
 		setJobType(myJobType.getNsuk());
 	}
 	
 	public void setMyEquipmentType(WsEquipmentType anItem)
 	{
 		myEquipmentType = anItem;
 		setEquipment(myEquipmentType.getNsuk());
 	}
 	
 	public void setMyProductType(ProductType anItem)
 	{
 		myProductType = anItem;
 		// Only the extension's column changes here. The extension's ws_job_template_id is filled
 		// in when save runs.
 		getMyExt().setProductTypeId(myProductType.getNsuk());
 	}
 	
	public static WsJobTemplate findbyEquipJobType(int equipType, int jobType)
 	{
 		HashMap map = new HashMap();
 	  	map.put("equipment", new Integer(equipType));
 	   	map.put("job_type", new Integer(jobType));
 	   	return findbyHashMap(map,"ws_job_template.SELECT_EQUIP_JOB_TYPE");
 	}
  	
	
	public static Collection<WsJobTemplate> listbyProductType(int productTypeId)
 	{
 		HashMap map = new HashMap();
 	  	map.put("product_type_id", new Integer(productTypeId));
 	   	// Lists every template whose extension names this product type, whatever its job type.
 	   	return getET().buildList(map,"ws_job_template.SELECT_PRODUCT_TYPE");
 	}
 	
	public static WsJobTemplate findbyProductTypeJobType(int productTypeId,int jobType)
 	{
 		HashMap map = new HashMap();
 	  	map.put("product_type_id", new Integer(productTypeId));
 	   	map.put("job_type", new Integer(jobType));
 	   	return findbyHashMap(map,"ws_job_template.SELECT_PRODUCT_TYPE_JOB_TYPE");
 	}
 	
 	// Note
	public final String getNoteText()
 	{
		// Reads the stored note when no new text has been set; it is not kept, so only set text is saved.
		if (myNoteText == null && !isnullNote())
		{
			// The stored note is fetched again on every call while no new text is pending.
			return( ie.galrirel.accounts.common.NoteDB.GetNote(getNote()));
		}
		return( myNoteText);
 	}
	public final void setNoteText(String i)
	{
		myNoteText = i;
	}
	public final Integer getNoteNull()
 	{
		if (isnullNote())
			return(null);
		
		// Returns null instead of 0 when the note column is unset, for callers that need to tell
		// the two apart.
		return(new Integer(getNote()));
 	}
	
	/**************************************************
	*                                                 *
	*         Enable use in a table                   *
	*             View.                               *
	*                                                 *
	**************************************************/
 	public String getCategoryDescription()
 	{
 		String description = "";
 		// A template with no equipment type, or an equipment type with no category, yields the
 		// empty string.
 		WsEquipmentType et = getMyEquipmentType();
 		if (et != null)
 		{
 			WsEquipCategory ec = et.getMyEquipCategory();
 			if (ec != null)
 			{
 				description = ec.getDescription();
 			}
 		}
 		return(description);
 	}
 	
 	public String getPlantCode()
 	{
 		// Empty when this template has no plant description (a product type's), as the category.
 		return(getMyPlantDesc() == null ? "" : getMyPlantDesc().getCod());
 	}
 	
 	
 	public String getPlantDescription()
 	{
 		return(getMyPlantDesc() == null ? "" : getMyPlantDesc().getDescription());
 	}
 	
 	public String getTypeDescription()
 	{
 		// A job type of 0 makes getMyJobType return null, so the description is empty.
 		return(getMyJobType() == null ? "" : getMyJobType().getDescription());
 	}
 	
 	public Collection<WsTask> getTasks()
 	{
 		List<WsTaskTemplate> templateTasks = getTaskList();
 		Collection<WsTask> tasks = new ArrayList<WsTask>();
 		
 		for (WsTaskTemplate taskTemplate : templateTasks) {
 			// Does one task lookup per task template, keeping the sequence order of getTaskList.
 			WsTask task = WsTask.findbyPK(taskTemplate.getTask());
 			tasks.add(task);
		}
 		 		
 		return tasks;
 	}
}
