/*
 * Wraps one row of the image_type table, with columns id, description and typ, in a JDataRow. A
 * static EntityTable keyed on "id" is built at class load and shared by all instances and the
 * static finders. New instances start in creation, and cancel deletes or reverts depending on that
 * flag. virtualSave snapshots the row in memory, while save writes it through the row.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

public class ImageTypeDAO 
	implements BusinessObject
{
	private static EntityTable 	thisTable;
	private JDataRow 			myRow = null;

	static
	{
		String[] pks = { "id" };

		// Registers the table name and the primary-key column that the shared table is built with.
		thisTable = new EntityTable("image_type", ImageTypeDAO.class, pks);
	}

	public ImageTypeDAO()
	{
		myRow = new JDataRow(thisTable);
		// Marks the new row as not yet persisted, which decides the branch cancel takes.
		myRow.setInCreation( true );
		initialise();
	}


	public ImageTypeDAO(JDataRow dr)
	{
		myRow = dr;

	}


	private void initialise()
	{
	}


	public static final ImageTypeDAO findbyPK(Integer key)
	{
		return (ImageTypeDAO)(thisTable.loadbyPK(key));
	}

	public static ImageTypeDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ImageTypeDAO)(thisTable.loadbyHashMap(key, mappedstatement));
	}



	public final void setDeleted()
	{
		myRow.setDeleted();
	}


	public final void unDelete()
	{
		myRow.unDelete();
	}


	public final  boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public  void setRow(JDataRow row)
	{
		this.myRow = row;
	}

	public  JDataRow getRow()
	{
		return myRow;
	}


	public static EntityTable getET()
	{
		return thisTable;
	}


	public boolean equals(Object o)
	{
		return this.myRow.equals(o);

	}


    public void revert()
    {
    	this.myRow.revert();
    }

    public final void cancel()
    {
    	// A new row is flagged deleted; a loaded one is rolled back to its last snapshot.
    	if (isInCreation())
		{
        	setDeleted();
		}
        else
		{
        	revert();
		}
    }

	public final void virtualSave() throws JDataUserException
	{

        readyToSave();
        // Any exception from readyToSave stops the flag change and snapshot that follow.
        myRow.setInCreation( false );
		myRow.snapShot();
	}




    // Column info for:id Integer
    public final int getId()
    {
        return myRow.getInt( "id" );
    }

    // Column info for:description String
    public final String getDescription()
    {
        // Returns what the row holds for description; isnullDescription tests the raw column so a
        // missing value can be told apart.
        return myRow.getString( "description" );
    }

    public final void setDescription(String i)
    {
        myRow.setString("description",i);

    }



    public final boolean isnullDescription()
    {
        if (myRow.getColumnValue("description") == null)
        {
         return true;
        }
        return false;
    }
    // Column info for:typ Integer
    public final int getTyp()
    {
        // A primitive int comes back here, so check isnullTyp when null must be told apart from a
        // number.
        return myRow.getInt( "typ" );
    }

    public final void setTyp(int i)
    {
        myRow.setInt("typ",i);

    }

    public final void setTyp(Integer i)
    {
        myRow.setInteger("typ",i);

    }



    public final boolean isnullTyp()
    {
        if (myRow.getColumnValue("typ") == null)
        {
         return true;
        }
        return false;
    }
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}


	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}


	private final void readyToSave() throws JDataUserException
	{

	}

	public final void save() throws JDataUserException
	{
		readyToSave();
   		this.myRow.save();
	}
	
	public static final int DEFAULT_IMAGE = 1;
	public static final int NORMAL_IMAGE = 2;
	
	public String toString()
	{
		
		return this.myRow.toString();

	}

 	

}
