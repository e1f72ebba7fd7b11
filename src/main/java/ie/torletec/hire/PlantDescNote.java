package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

/**
 * 
 *	TableDataModel Object	PlantDescNote
 *	Provides some convenience methods.
 *
 */
 

public class PlantDescNote implements BusinessObject 
{
	//	The EntityTable
	private static EntityTable thisTable = null;
	private JDataRow myRow = null;

// Static block of code
	static 
	{
        // The primary key is the single column nsuk; findbyPK passes its key straight to this
        // table.
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("pdesc_note", PlantDescNote.class, pks);
	}
	
// Constructor Method
	public PlantDescNote()
	{
	    // A new row is flagged as in creation, which lets cancel() mark it deleted instead of
	    // reverting it.
	    myRow = new JDataRow(thisTable); 
	    myRow.setInCreation(true);
        initialise();
    }
	
// Constructor Method
	public PlantDescNote(JDataRow dr)
	{
	    // Wraps an existing row as is; the in-creation flag stays whatever the row already
	    // carries.
	    myRow = dr;
    }

	private void initialise()
	{
	}

// Find by PK Method
	public static final PlantDescNote findbyPK(Integer key)
	{
	    return (PlantDescNote)thisTable.loadbyPK(key);
    }

	/**
	 * Load a BusinessObject, where primary key is a HashMap of PK Fields
	 */
	public static PlantDescNote findbyHashMap(java.util.HashMap key, String mappedstatement)
	{
		return (PlantDescNote)thisTable.loadbyHashMap(key, mappedstatement);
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
	
	/**
	 * Get the EntyTable description
	 */
	public static EntityTable getET() 
	{
	    return thisTable;
	}

    /**
     * Equality
     */
    public boolean equals(Object o)
    {
        // Equality is handed to the row, so comparing two PlantDescNote wrappers relies on how
        // JDataRow treats an argument that is not itself a row.
        return myRow.equals(o);
    }

    /**
     * Discard any modifications since last save.
     */
    public void revert()
    {
        myRow.revert();
    }

    /**
     * Cancel the current creation.
     */
    public final void cancel()
    {
        // A row never saved has nothing to revert to, so cancelling it marks it deleted; a saved
        // row is reverted to its last snapshot instead.
        if(isInCreation())
        {
            setDeleted();
        }
        else
        {
            revert();
        }
    }

    /**
     * Save to memory
     */
    public final void virtualSave() throws JDataUserException
    {
        // Same tidy-up as save(), then the row is treated as existing and snapshotted, so a later
        // revert() returns to this state without touching the database.
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

//	Integer

	public final int getNoteType()
	{
	    return myRow.getInt("note_type");
	}
					
	public final void setNoteType(int i)
	{
	    myRow.setInt("note_type", i);
	}	

	public final void setNoteType(Integer i)
	{
	    myRow.setInteger("note_type", i);
	}

	public final boolean isnullNoteType()
	{
	    // True only when the column value is null; a stored zero counts as not null.
	    if(myRow.getColumnValue("note_type") == null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }	    
	}
						
	public final int getNsuk()
	{
	    // nsuk has a getter but no setter, since it is the key column.
	    return myRow.getInt("nsuk");
	}
	
//	String

	public final String getPdesc()
	{
	    return myRow.getString("pdesc");
	}
					
	public final void setPdesc(String i)
	{
	    myRow.setString("pdesc", i);
	}	

	public final boolean isnullPdesc()
	{
	    if(myRow.getColumnValue("pdesc") == null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }	    
	}
						
//	Integer

	public final int getNote()
	{
	    return myRow.getInt("note");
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
	    if(myRow.getColumnValue("note") == null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }	    
	}


	/**
	 * true if this is just created and not saved.
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}	

	/**
	 * true if persistent.
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * Tidy up the fields ready for saving.
	 */
	private final void readyToSave() throws JDataUserException
	{
	}
		
	/**
	 * Save to the database
	 */ 
	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	/* 	The toString() method has its limits but is quite useful for debugging.
		If required just call it explicitly eg System.out.println("focus is on: " + myInstance.toString()) 
		Can be upset if lookups have not been setup correctly.
	*/
    public String toString()
    {
        return myRow.toString();
    }
}
