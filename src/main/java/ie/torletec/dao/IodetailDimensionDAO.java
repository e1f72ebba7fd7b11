/*
 * Wraps the iodetail_dimension row holding width, height and length for an iodetail. The row is
 * keyed on iodetail_id itself, so the declared key allows one dimension row per detail. A static
 * EntityTable built at class load is shared by all instances and by the finders, which cast what
 * it loads. New instances start in creation with all three dimensions set to Helper.ONE.
 * virtualSave, save and cancel follow the creation flag in the same way as the other row wrappers.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.HashMap;

public class IodetailDimensionDAO 
	implements BusinessObject
{
	private static EntityTable 	thisTable;
	private JDataRow 			myRow = null;

	static
	{
		// The detail id doubles as the primary key, so findbyPK takes an iodetail id; there is no
		// separate id column.
		String[] pks = { "iodetail_id" };

		thisTable = new EntityTable("iodetail_dimension", IodetailDimensionDAO.class, pks);
	}

	public IodetailDimensionDAO()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation( true );
		initialise();
	}


	public IodetailDimensionDAO(JDataRow dr)
	{
		myRow = dr;

	}


	private void initialise()
	{
	    // A new row starts with each dimension at Helper.ONE rather than with empty columns; rows
	    // wrapped through the JDataRow constructor keep their stored values.
	    setLength(Helper.ONE);
	    setWidth(Helper.ONE);
	    setHeight(Helper.ONE);
	}


	public static final IodetailDimensionDAO findbyPK(Integer key)
	{
		return (IodetailDimensionDAO)(thisTable.loadbyPK(key));
	}

	public static IodetailDimensionDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (IodetailDimensionDAO)(thisTable.loadbyHashMap(key, mappedstatement));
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
    	// New rows are flagged deleted, and persisted ones are reverted to their last snapshot.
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
        // Clearing the creation flag before the snapshot means a later cancel reverts to these
        // values instead of deleting.
        myRow.setInCreation( false );
		myRow.snapShot();
	}




    // Column info for:width BigDecimal
    public final BigDecimal getWidth()
    {
        // Returns the BigDecimal as the row holds it; isnullWidth checks the raw column so a
        // missing width can be detected.
        return myRow.getBigDecimal( "width" );
    }

    public final void setWidth(BigDecimal i)
    {
        myRow.setBigDecimal("width",i);

    }



    public final boolean isnullWidth()
    {
        if (myRow.getColumnValue("width") == null)
        {
         return true;
        }
        return false;
    }
    // Column info for:height BigDecimal
    public final BigDecimal getHeight()
    {
        return myRow.getBigDecimal( "height" );
    }

    public final void setHeight(BigDecimal i)
    {
        myRow.setBigDecimal("height",i);

    }



    public final boolean isnullHeight()
    {
        if (myRow.getColumnValue("height") == null)
        {
         return true;
        }
        return false;
    }
    // Column info for:length BigDecimal
    public final BigDecimal getLength()
    {
        return myRow.getBigDecimal( "length" );
    }

    public final void setLength(BigDecimal i)
    {
        myRow.setBigDecimal("length",i);

    }



    public final boolean isnullLength()
    {
        if (myRow.getColumnValue("length") == null)
        {
         return true;
        }
        return false;
    }
    // Column info for:iodetailId Integer
    public final int getIodetailId()
    {
        return myRow.getInt( "iodetail_id" );
    }

    /**
     * initialise sets no key, so on a new row this is the only setter here that gives the row its
     * iodetail id.
     */
    public final void setIodetailId(int i)
    {
        myRow.setInt("iodetail_id",i);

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
	
	public String toString()
	{
		
		return this.myRow.toString();

	}

}
