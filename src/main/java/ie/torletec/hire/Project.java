package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.beans.Describable;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;

/**
* Description:  Bean for table project
* @table project
*/

public class Project implements BusinessObject, Describable
{
	
	
	/**
	 * One table mapping, keyed on nsuk, is shared by every Project instance.
	 */
	private static EntityTable thisTable;
	private JDataRow myRow = null;
	private String myNoteText = null;
	private String myDescription = null;

	/**
	 * Internal build Associative Class 
	 */
	static
	{
		String[] pks = {"nsuk"};
		thisTable = new EntityTable("project", Project.class, pks);
	}

	public Project()
	{
		myRow = new JDataRow(thisTable);
		// Marks a new row, so cancel deletes it rather than reverting it.
		myRow.setInCreation(true);
		initialise();
	}
	
	/**
	* Construct from an existing data row
	*/
	public Project(JDataRow dr)
	{
		myRow = dr;
	}
	
	private void initialise()
	{

	}
	
	/**
	 * Find an existing row by primary key.
	 *      @param key
	 *      @return Project
	 */
	public final static Project findbyPK(Integer key)
	{
		return (Project)thisTable.loadbyPK(key);
	}

	public static Project findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Project)thisTable.loadbyHashMap(key,mappedstatement);
	}
	
	
	/**
	 * Delete method 
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	
	/**
	 * unDelete method
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}
	
	//--------------------------------------DataRow Interaction methods
	/**
	* Pass the Row back to the object
	* @param row 
	*/
	public void setRow(JDataRow row)
	{
		myRow = row;
	}    
	    

	/**
	* getRow method
	* @return ie.galrirel.JData.JDataRow
	*/
	public JDataRow getRow()
	{
		return myRow;
	}
	
	/**
	* Returns the EntityTable for this bean.
	* @return ie.galrirel.JData.EntityTable
	*/
	public static EntityTable getET()
	{
		return thisTable;
	}	   

	public boolean equals(Object o)
	{
		// Compares the row with the given object as it is, so a Project is never equal to another
		// Project, only to a matching row.
		return myRow.equals(o);
	}	

	/**
	* Pass on the revert to the row
	*/
	public void revert()
	{
		myRow.revert();
	}
	
	/**
	* If in creation this will result in object
	* being marked for deletion at next save 
	* otherwise it will reset this object to its 
	* state before the last alteration. 
	*/
	public final void cancel()
	{
		// A row not yet saved is discarded; a saved row gets its last snapshot back.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}    
	    
	/**
	* This methods flushs the object to the RDBMS
	* without doing pre or post save start or end
	* transaction calls.
	* 
	* It is not crucical to call this method but it helps
	* in situations where you want the object to be in the
	* database but you are still editing it. 
	* @throws ie.galrirel.JData.JDataUserException
	*/
	public final void virtualSave()
			throws JDataUserException
	{
		// Clearing the creation flag and taking a snapshot makes later cancels revert to this
		// state rather than delete.
		this.readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}    
	    

	// -------------------------Helper Methods-------------

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final String getNam()
	{
		return myRow.getString("nam");
	}
		
	public final void setNam(String nam)
	{
		myRow.setString("nam",nam);
	}
			    
	public final boolean isnullNam()
	{
		if (myRow.getColumnValue("nam") == null)
			return true;
		else
			return false;
	}

	public final int getNote()
	{
		return myRow.getInt("note");
	}

	public final void setNote(int note)
	{
		myRow.setInt("note",note);
	}

	public final void setNote(Integer note)
	{
		myRow.setInteger("note",note);
	}

	
	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
			return true;
		else
			return false;
	}
	
	/**
	* isInCreation method
	*
	* @return boolean
	*/
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	/**
	 * The all mighty persistence state indicater
	 *
	 * @return       True if this object has been persisted.
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * This method prepares and validates the object for writing to the dbrow. A
	 *     valid field value is no guarantee "saveability", this is left to the
	 *      database
	 *
	 * @throws ie.galrirel.JData.JDataUserException
	 */
	private final void readyToSave()
			throws JDataUserException
	{
	}

	/**
	* Save method this is the one that actually puts the data into
	* the database performing pre and post save actions
	* @throws ie.galrirel.JData.JDataUserException
	*/

	public final void save()
			throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	/**
	* Returns object as row of fields. In current code this is actually
	* returning the underlying data of the bean
	* @returns java.lang.String
	*/
	public String toString()
	{
		return myRow.toString();
	}

	/*
	 * Return a DCSCombo box model populated from the underlying table
	 */
	public static DCSComboBoxModel getCBM()
	{
		// Combo entries come from the nam column of the project table.
		return thisTable.getComboModel("nam", true);
	}
	
	public final String getNoteText()
	{
		// Note zero means no note, so the text is loaded only when a note exists and is cached
		// after the first read.
		if(myNoteText == null && getNote() != 0)
		{
			myNoteText = ie.galrirel.accounts.common.NoteDB.GetNote(getNote());
		}
		return myNoteText;
	}

	public final void setNoteText(String noteText)
	{
		myNoteText = noteText;
	}
	
	
	/*
	 * Implementation of Describable Interface
	 */

	public String getDescription()
	{
		// Never returns null; a project with no note text describes itself as the empty string.
		if(getNoteText() == null)
		{
			myDescription = "";
		}
		else
		{
			myDescription = getNoteText();
			if(myDescription == null)
			{
				myDescription = "";
			}
		}	
		return myDescription;
	}		   		   
	    
}
