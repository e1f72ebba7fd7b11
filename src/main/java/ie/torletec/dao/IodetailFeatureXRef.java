/*
 * Wraps one iodetail_feature_xref row that links a detail id to a sale line feature id. It
 * implements FeatureXRefInterface so code using that interface can set which detail owns the link.
 * The static block creates the shared EntityTable keyed on "id" and registers a select by
 * detail_id. listbyIodetail binds that select and returns the resulting list. Creation, cancel,
 * virtualSave and save follow the same creation-flag lifecycle as the other row wrappers.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.Collection;
import java.util.HashMap;

public class IodetailFeatureXRef
	implements BusinessObject, FeatureXRefInterface
{
	private static EntityTable 	thisTable;
	private JDataRow 			myRow = null;

	static
	{
		String[] pks = { "id" };

		thisTable = new EntityTable("iodetail_feature_xref", IodetailFeatureXRef.class, pks);
		
		// The :detail_id placeholder must match the map key that listbyIodetail puts.
		String select = "SELECT x.* FROM iodetail_feature_xref x WHERE x.detail_id=:detail_id ";
		// listbyIodetail repeats this literal name, so the two strings must stay identical.
		MappedStatement.registerMS( "iodetail_feature_xref.SELECT_BY_DETAIL_ID", select);

	}

	public IodetailFeatureXRef()
	{
		myRow = new JDataRow(thisTable);
		// Flagged as in creation so that cancel deletes this row rather than reverting it.
		myRow.setInCreation( true );
		initialise();
	}


	public IodetailFeatureXRef(JDataRow dr)
	{
		myRow = dr;

	}


	private void initialise()
	{
	}


	public static final IodetailFeatureXRef findbyPK(Integer key)
	{
		return (IodetailFeatureXRef)(thisTable.loadbyPK(key));
	}

	public static IodetailFeatureXRef findbyHashMap(HashMap key, String mappedstatement)
	{
		return (IodetailFeatureXRef)(thisTable.loadbyHashMap(key, mappedstatement));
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
    	// A row that was never saved is flagged deleted, while a loaded row is reverted.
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
        // The flag is cleared before the snapshot so later cancels revert to this state.
        myRow.setInCreation( false );
		myRow.snapShot();
	}




    // Column info for:id Integer
    public final int getId()
    {
        return myRow.getInt( "id" );
    }

    // Column info for:detailId Integer
    public final int getDetailId()
    {
        // Primitive int result; use isnullDetailId to tell a null column apart.
        return myRow.getInt( "detail_id" );
    }

    public final void setDetailId(int i)
    {
        myRow.setInt("detail_id",i);

    }

    public final void setDetailId(Integer i)
    {
        myRow.setInteger("detail_id",i);

    }



    public final boolean isnullDetailId()
    {
        if (myRow.getColumnValue("detail_id") == null)
        {
         return true;
        }
        return false;
    }
    // Column info for:saleLineFeatureId Integer
    public final int getSaleLineFeatureId()
    {
        return myRow.getInt( "sale_line_feature_id" );
    }

    public final void setSaleLineFeatureId(int i)
    {
        myRow.setInt("sale_line_feature_id",i);
    }

    public final void setSaleLineFeatureId(Integer i)
    {
        myRow.setInteger("sale_line_feature_id",i);

    }



    public final boolean isnullSaleLineFeatureId()
    {
        if (myRow.getColumnValue("sale_line_feature_id") == null)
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
	
	public String toString()
	{
		
		return this.myRow.toString();

	}

	public static Collection<IodetailFeatureXRef> listbyIodetail(int detailId)
	{
		HashMap map = new HashMap();
		// The int is boxed explicitly under the same key the SQL placeholder names.
		map.put("detail_id", new Integer(detailId));
		return thisTable.buildList(map, "iodetail_feature_xref.SELECT_BY_DETAIL_ID");
	}
	
	    	 		

	/**
	 * Example: setSaleId(3, 17, 42) writes 42 to detail_id, and 3 and 17 are not recorded on this
	 * row.
	 */
	@Override
	public void setSaleId(int location, int contract, int lin) 
	{
		// Only the line number is kept; it becomes the detail id.
		setDetailId(lin);
	}
}
