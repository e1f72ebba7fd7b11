package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Extension row for one job template, keyed by ws_job_template_id, which equals the template's
 * nsuk.
 */
public class WsJobTemplateExt implements BusinessObject
{
	private static EntityTable thisTable;
	private JDataRow		   myRow = null;
	static
	{
		//Set up the primary key
 		String[] pks = {"ws_job_template_id"};
 		
		//Create the EntityTable
		thisTable = new EntityTable("ws_job_template_ext",WsJobTemplateExt.class, pks);

	}
	
	
	/**
	 * Default Constructor
	 */
 	public WsJobTemplateExt()
 	{
 		// New rows start in creation, so cancel() marks them deleted instead of reverting.
 		myRow = new JDataRow( thisTable );
 		myRow.setInCreation(true);
 		initialise();
 	}
 	/**
 	 * Constructor from a JDataRow.
 	 */
 	public WsJobTemplateExt(JDataRow dr)
 	{
 		myRow = dr;
 	}
 	
 	private void initialise()
 	{
 	}	
 	
 	
 	// Static Finders
 	public static final WsJobTemplateExt findbyPK( java.lang.Integer key)
 	{
 		return (WsJobTemplateExt) thisTable.loadbyPK(key);
 	}
 	public static WsJobTemplateExt findbyHashMap( HashMap key, String mappedStatement)
 	{
 		return (WsJobTemplateExt) thisTable.loadbyHashMap(key,mappedStatement);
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
		// Compares the row with the argument as given, not with the other object's row.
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
 		// Unsaved rows can only be discarded; loaded rows roll back to their snapshot.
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
 		// Marks the row as loaded and snapshots it without any database write.
 		readyToSave();
 		myRow.setInCreation(false);
 		myRow.snapShot();
 	}
 	
 	public final int getWsJobTemplateId()
 	{
		return( myRow.getInt("ws_job_template_id"));
 	}
	/**
	 * WsJobTemplate.save sets this after saving itself, so a new template's key is known by then.
	 */
	public final void setWsJobTemplateId(int i)
	{
		myRow.setInt("ws_job_template_id", i);
	}
	public final void setWsJobTemplateId(Integer i)
	{
		myRow.setInteger("ws_job_template_id", i);
	}
	public final boolean isnullWsJobTemplateId()
	{
		if (myRow.getColumnValue("ws_job_template_id") == null)
			return(true);
		return(false);
	}
	
	public final int getProductTypeId()
 	{
		// Zero is read by WsJobTemplate as no product type set.
		return( myRow.getInt("product_type_id"));
 	}
	public final void setProductTypeId(int i)
	{
		myRow.setInt("product_type_id", i);
	}
	public final void setProductTypeId(Integer i)
	{
		myRow.setInteger("product_type_id", i);
	}
	public final boolean isnullProductTypeId()
	{
		if (myRow.getColumnValue("product_type_id") == null)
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
		// Saving a row marked deleted removes it; WsJobTemplate relies on this when deleting its
		// extension.
		readyToSave();
		
		myRow.save();
		
	}
	
	public String toString()
	{
		return( myRow.toString());
	}
	
	
 }
