package ie.torletec.hire.scaffolding.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;

/**
 * Business object for one row of time_rec_status; every accessor reads or writes through the
 * wrapped JDataRow.
 */
public class TimeStatus implements BusinessObject
{
	public static final String STMT_GET_BY_DESC = "time_rec_status.GET_BY_DESC";
	
	private static EntityTable thisTable;
	public static final TimeStatus ON_SITE;
	
	/**
	 * Order matters: the table and the mapped statement must exist before ON_SITE is looked up,
	 * because findbyHashMap uses both.
	 */
	static
	{
		String [] pks = {"nsuk"};
		thisTable = new EntityTable("time_rec_status", TimeStatus.class,  pks);
		
		MappedStatement.registerMS(STMT_GET_BY_DESC, 
				"select * from time_rec_status where description=:Desc");
		
		HashMap key = new HashMap();
		key.put("Desc", "Site");
		// ON_SITE is resolved once, when the class loads, from the row whose description is
		// "Site"; a failed lookup here fails class initialisation.
		ON_SITE = findbyHashMap(key, STMT_GET_BY_DESC);
	}
	
	private JDataRow myRow = null;
	
	/**
	 * Constructor for bean not known in table
	 */
	public TimeStatus()
	{
		// A new bean gets a fresh row flagged in creation, so cancel() deletes it rather than
		// reverting it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	/**
	* Constructor for bean known in table
	*/
	public TimeStatus( JDataRow dr )
	{
		myRow = dr;
	}
	
	private void initialise()
	{
	}
	
	/**
	 * JDataRelationshipGetInfo 
	 */
	public static final TimeStatus findbyPK(Integer nsuk)
	{
		return (TimeStatus) thisTable.loadbyPK( nsuk );

	}
	/**
	 * JDataRelationshipGetInfo  
	 */
	public static TimeStatus findbyHashMap(HashMap key, String mapname)
	{
		return (TimeStatus) thisTable.loadbyHashMap(key, mapname);
	}
	/**
	* Delete & Undelete capability - JDataRow setDeleted, unDelete
	*/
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

	/**
	* Need to do this to all fkeys that have been retrieved before row is replaced
	* also call in constructor
	*/
	public void setRow( JDataRow dr )
	{
		myRow = dr;
	}
	/**
	 * need to allow other Jdata records access to this row 
	 */
	public JDataRow getRow()
	{
		return myRow;
	}
	
	public static EntityTable getET()
	{
		return thisTable;
	}
	/**
	 * Implements equals by using its JdataRow by delegation
	 */
	public boolean equals ( Object obj )
	{
		// Compares the row with the object passed in, not with that object's row, so two
		// TimeStatus beans only match if JDataRow.equals accepts a bean.
		return myRow.equals(obj);
	}
	/**
	 * JDataRow delegate
	 * The revert method should restore the original values to the bean, but it is not
	 * clear how this effects a clean row?
	 */
	public void revert()
	{
		myRow.revert();

	}
	/**
	 * The cancel() method performs an undelete or revert() as appropriate.
	 */
	public final void cancel()
	{
		// A row never saved has nothing to revert to, so it is marked deleted instead.
		if( isInCreation()) setDeleted();
		else  revert();
	}	
	/**
	 * To simply cancel this (new) object.
	 * Balance to cancel
	 */
	public final void virtualSave() throws JDataUserException
	{
	  // Clears the in-creation flag and takes a snapshot without writing to the database, so a
	  // later revert returns to these values.
	  readyToSave();
	  // no rows are dirty.
	  myRow.setInCreation(false);
	  myRow.snapShot();
	}	
	public final String getDescription()
	{
	  return myRow.getString("description");
	}
	public final void setDescription( String description )
	{ 
		myRow.setString("description", description);
	}

	public final int getNsuk()
	{
	  return myRow.getInt("nsuk");
	}
	/**
	 * post creation as persistent
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	/**
	 * JDataRow has a fkey to this
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	private final void readyToSave() throws JDataUserException
	{
		 
	}
	/**
	 * Persist using JDataRow save
	 */
	public final void save()  throws JDataUserException
	{
	 readyToSave();
	 myRow.save();
	}
	/**
	 * toString
	 * shows in combo box
	 */
	public String toString()
	{
		// Combo boxes show this text, so a null description shows as an empty entry.
		return getDescription();
	}
	
	public static DCSComboBoxModel getCBM()
	{
		// Combo model keyed on the description column, which is the same text toString() returns.
		return thisTable.getComboModel("description", true);
	}
}
