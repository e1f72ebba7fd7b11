/*
 * Wraps one row of the cumulative_stock_count table so callers can read and change it through
 * typed, column-named accessors. Every instance shares one static EntityTable, keyed on "id", and
 * holds its own JDataRow, which each instance method delegates to. A new instance starts "in
 * creation". virtualSave clears that flag, save goes through the row, and cancel picks between
 * deleting and reverting by testing the flag. Two static helpers query the table directly for its
 * distinct zone values, for a combo box or a list.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

public class CumulativeStockCountDAO implements BusinessObject
{
    /**
     * Built once when the class loads and shared by every instance, so lookups, list building and
     * new rows all use the same table definition.
     */
    private static EntityTable thisTable;
    /**
     * Every accessor and state method dereferences this field, so it must hold a row before any of
     * them runs; the row constructor and setRow store whatever they are given.
     */
    private JDataRow myRow = null;

    static
    {
        String[] pks =
        {
            "id"
        };
        thisTable = new EntityTable("cumulative_stock_count", CumulativeStockCountDAO.class, pks);
    }

    public CumulativeStockCountDAO()
    {
        // Flagging the fresh row as in creation is what makes cancel delete it rather than revert
        // it.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }
    
    public CumulativeStockCountDAO(JDataRow dr)
    {
        // Adopts an existing row as is; unlike the no-argument constructor it neither sets the
        // in-creation flag nor calls initialise.
        myRow = dr;
    }
    
    private final void initialise()
    {
    }
    
    public final static CumulativeStockCountDAO findbyPK(Integer key)
    {
        // The cast assumes loadbyPK hands back an instance of this class, the class the table was
        // registered with in the static block.
        return (CumulativeStockCountDAO)thisTable.loadbyPK(key);
    }

    public static CumulativeStockCountDAO findbyHashMap(HashMap key, String mappedstatement)
    {
        return (CumulativeStockCountDAO)thisTable.loadbyHashMap(key, mappedstatement);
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
        // Passes o on to the row's equals unchanged.
        return myRow.equals(o);
    }

    public void revert()
    {
        myRow.revert();
    }

    public final void cancel()
    {
        // A row still in creation is marked deleted; one that is no longer in creation is reverted
        // instead.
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
	 * Runs the same pre-save hook as save, then clears the in-creation flag and snapshots the row
	 * without calling the row's save, so a later cancel takes the revert branch instead of
	 * deleting.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	
	//<column_methods>
	public final int getStockCountType()
	{
		// Returns a primitive int, so isnullStockCountType is the way to tell a null column apart
		// from a stored value.
		return myRow.getInt("stock_count_type");
	}

	public final void setStockCountType(int i)
	{
		myRow.setInt("stock_count_type", i);
	}

	/**
	 * This overload goes through setInteger and accepts an Integer; the int overload cannot carry
	 * null.
	 */
	public final void setStockCountType(Integer i)
	{
		myRow.setInteger("stock_count_type", i);
	}

	public final boolean isnullStockCountType()
	{
		    if ( myRow.getColumnValue("stock_count_type") == null )
		    {
		        return true;
		    }
		    else
		    {
		        return false;
		    }
	}
	/**
	 * id is the primary-key column and is exposed read-only; there is no setter for it here.
	 */
	public final int getId()
	{
		return myRow.getInt("id");
	}
	/**
	 * qty has only this null test in this class, with no getter or setter.
	 */
	public final boolean isnullQty()
	{
		    if ( myRow.getColumnValue("qty") == null )
		    {
		        return true;
		    }
		    else
		    {
		        return false;
		    }
	}
	public final int getProductType()
	{
		return myRow.getInt("product_type");
	}

	public final void setProductType(int i)
	{
		myRow.setInt("product_type", i);
	}

	public final void setProductType(Integer i)
	{
		myRow.setInteger("product_type", i);
	}

	public final boolean isnullProductType()
	{
		    if ( myRow.getColumnValue("product_type") == null )
		    {
		        return true;
		    }
		    else
		    {
		        return false;
		    }
	}
	public final java.util.Date getStockCountDate()
	{
		return myRow.getDate("stock_count_date");
	}

	public final void setStockCountDate(java.util.Date i)
	{
		myRow.setDate("stock_count_date", i);
	}

	public final boolean isnullStockCountDate()
	{
		    if ( myRow.getColumnValue("stock_count_date") == null )
		    {
		        return true;
		    }
		    else
		    {
		        return false;
		    }
	}
	public final String getZone()
	{
		return myRow.getString("zone");
	}

	public final void setZone(String i)
	{
		myRow.setString("zone", i);
	}

	public final boolean isnullZone()
	{
		    if ( myRow.getColumnValue("zone") == null )
		    {
		        return true;
		    }
		    else
		    {
		        return false;
		    }
	}
	public final int getOperator()
	{
		return myRow.getInt("operator");
	}

	public final void setOperator(int i)
	{
		myRow.setInt("operator", i);
	}

	public final void setOperator(Integer i)
	{
		myRow.setInteger("operator", i);
	}

	public final boolean isnullOperator()
	{
		    if ( myRow.getColumnValue("operator") == null )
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
	 * Empty hook run first by both save and virtualSave; a JDataUserException thrown here would
	 * stop either of them before the row changes.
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

    public static DCSComboBoxModel stockCountZoneCBM()
    {
        // The constant "one" column is there only to give buildDCSComboFromSQL the second column
        // it is named with, next to zone; distinct leaves one entry per zone.
        String sql = "select distinct zone, 1 as one from cumulative_stock_count order by zone";
        
        DCSComboBoxModel model = Helper.buildDCSComboFromSQL(sql, "zone", "one");
        
        return model;
    }
    
    public static ListModel stockCountZoneListModel()
    {
        DefaultListModel model = new DefaultListModel();
        
        String sql = "select distinct zone from cumulative_stock_count order by zone";
        
        try
        {            
            int index = 0;
            ResultSet rs = Helper.executeQuery(sql);
            
            while(rs.next())
            {
               // index starts at 0 and rises by one per row, so zones are appended in the query's
               // sort order.
               model.add(index ++, rs.getString(1));
            }
            
            return model;
        }
        catch(SQLException ex)
        {
            // On an SQLException the model comes back holding whatever zones were added before the
            // failure, possibly none, and the exception is not passed on.
            return model;
        }
    }
}
