/*
 * Wraps one row of o_sale_feature_xref, which pairs an o_sale id with a sale line feature id. It
 * follows the same pattern as the other row wrappers: a static EntityTable keyed on "id", an
 * instance JDataRow that every accessor delegates to, and an in-creation flag that decides what
 * cancel does. When the class loads, it registers a named statement that selects rows by
 * o_sale_id, and listbyQuotationSaleLine runs that statement. setSaleId fulfils
 * FeatureXRefInterface by storing only its last argument.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.Collection;
import java.util.HashMap;

public class CustOrderSaleLineFeatureXRefDAO implements BusinessObject, FeatureXRefInterface 
{
    private static EntityTable thisTable;
    private JDataRow myRow = null;

    static
    {
        String[] pks =
        {
            "id"
        };
        thisTable = new EntityTable("o_sale_feature_xref", CustOrderSaleLineFeatureXRefDAO.class, pks);
        
        // The named parameter :o_sale_id is bound from the map key of the same name that
        // listbyQuotationSaleLine supplies.
        String sql = "SELECT x.* "
                   + "FROM o_sale_feature_xref x "
                   + "WHERE x.o_sale_id=:o_sale_id ";        
        // Registered in the static block, so the statement name exists as soon as any static
        // method of this class can run; listbyQuotationSaleLine must use exactly this name.
        MappedStatement.registerMS("o_sale_feature_xref.SELECT_BY_O_SALE_ID", sql);         
        
    }

    public CustOrderSaleLineFeatureXRefDAO()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }
    
    public CustOrderSaleLineFeatureXRefDAO(JDataRow dr)
    {
        // Takes the given row as is, without setting the in-creation flag.
        myRow = dr;
    }
    
    private final void initialise()
    {
    }
    
    public final static CustOrderSaleLineFeatureXRefDAO findbyPK(Integer key)
    {
        return (CustOrderSaleLineFeatureXRefDAO)thisTable.loadbyPK(key);
    }

    public static CustOrderSaleLineFeatureXRefDAO findbyHashMap(HashMap key, String mappedstatement)
    {
        return (CustOrderSaleLineFeatureXRefDAO)thisTable.loadbyHashMap(key, mappedstatement);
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
        // A row that was never saved or virtually saved is dropped by marking it deleted;
        // otherwise its changes are reverted.
        if (isInCreation())
        {
            setDeleted();
        }
        else
        {
            revert();
        }
    }

	/**
	 * Clears the in-creation flag and snapshots the row without writing through the row's save, so
	 * cancel afterwards reverts rather than deletes.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	
	//<column_methods>
	public final int getId()
	{
		return myRow.getInt("id");
	}
	/**
	 * Primitive int result; use isnullOSaleId to detect a null column.
	 */
	public final int getOSaleId()
	{
		return myRow.getInt("o_sale_id");
	}

	public final void setOSaleId(int i)
	{
		myRow.setInt("o_sale_id", i);
	}

	/**
	 * The Integer overload is the one that can store null in o_sale_id.
	 */
	public final void setOSaleId(Integer i)
	{
		myRow.setInteger("o_sale_id", i);
	}

	public final boolean isnullOSaleId()
	{
		    if ( myRow.getColumnValue("o_sale_id") == null )
		    {
		        return true;
		    }
		    else
		    {
		        return false;
		    }
	}
	public final int getSaleLineFeatureId()
	{
		return myRow.getInt("sale_line_feature_id");
	}

	public final void setSaleLineFeatureId(int i)
	{
		myRow.setInt("sale_line_feature_id", i);
	}

	public final void setSaleLineFeatureId(Integer i)
	{
		myRow.setInteger("sale_line_feature_id", i);
	}

	public final boolean isnullSaleLineFeatureId()
	{
		    if ( myRow.getColumnValue("sale_line_feature_id") == null )
		    {
		        return true;
		    }
		    else
		    {
		        return false;
		    }
	}
	//</column_methods>

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

	/**
	 * Empty pre-save hook shared by save and virtualSave; an exception thrown here would stop
	 * both.
	 */
	private final void readyToSave() throws JDataUserException
	{
	}
	
	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}

    public static Collection<CustOrderSaleLineFeatureXRefDAO> listbyQuotationSaleLine(int oSaleId)
    {
        HashMap map = new HashMap();
        // The key must be "o_sale_id" to bind the statement's :o_sale_id parameter; the int is
        // boxed before it goes into the raw map.
        map.put("o_sale_id", new Integer(oSaleId));
        
        return getET().buildList(map, "o_sale_feature_xref.SELECT_BY_O_SALE_ID");
    }

    /**
     * Location and contract are ignored; only the line is stored as the o_sale id.
     */
    public void setSaleId(int location, int contract, int lin)
    {
        // For example, setSaleId(3, 7, 42) stores 42 in o_sale_id and discards 3 and 7; it calls
        // the int overload, so null is not possible.
        setOSaleId(lin);
    }
    
}
