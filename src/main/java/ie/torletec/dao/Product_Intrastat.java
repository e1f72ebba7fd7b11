/*
 * Wraps one row of pt_intrastat, which holds a weight and a comm_code for the product type given
 * by pt_id and is keyed on "id". The static block builds the shared EntityTable and registers the
 * pt_id query under a literal name. findByPt_id repeats that name, so the two strings must stay
 * equal. Each instance forwards reads, writes, deletion state and saves to its JDataRow.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 *  Pojo object representing a row on the pt_intrastat table.
 *
 * Mapped onto database table pt_intrastat
 * 
 */

public class Product_Intrastat implements BusinessObject
{
	/**
	 * Shared by all instances, set once during class initialisation and exposed through getET.
	 */
	private static EntityTable thisTable = null;
	
    static 
    {
		String[] pks  =
		{
			"id"
		};

		thisTable = new EntityTable("pt_intrastat", Product_Intrastat.class, pks);
        {
        	String staticsql = "select * from pt_intrastat where pt_id = :pt_id ";
        	MappedStatement.registerMS("pt_intrastat.FIND_BY_PTID", staticsql);
        }
	}

    private JDataRow myRow = null;

    public Product_Intrastat()
    {
        myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps an already loaded row without touching its in-creation flag or running initialise.
	 */
	public Product_Intrastat(JDataRow dr)
    {
		myRow = dr;
	}

	/**
	 * Initialise any other variables to default values
	 */
	private void initialise()
	{  }

	public final static Product_Intrastat findbyPK(Integer key)
    {
		return (Product_Intrastat)thisTable.loadbyPK(key);
	}

	public static Product_Intrastat findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Product_Intrastat)thisTable.loadbyHashMap(key, mappedstatement);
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

    /**
     * A new, unsaved row is marked deleted; a row that has been saved or virtually saved is
     * reverted.
     */
    public final void cancel()
	{
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	/**
	 * In-creation is cleared before the snapshot, so a cancel afterwards reverts the row rather
	 * than deleting it.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId()
	{
		return myRow.getInt("id");
	}

	public final BigDecimal getWeight()
	{
		return myRow.getBigDecimal("weight");
	}

	public final void setWeight(BigDecimal weight)
	{
		myRow.setBigDecimal("weight", weight);
	}

	public final boolean isnullWeight()
	{
		if (myRow.getColumnValue("weight") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final int getPtId()
	{
		return myRow.getInt("pt_id");
	}

	public final void setPtId(int ptId)
	{
		myRow.setInt("pt_id", ptId);
	}

	public final String getCommCode()
	{
		return myRow.getString("comm_code");
	}

	public final void setCommCode(String commCode)
	{
		myRow.setString("comm_code", commCode);
	}

	public final boolean isnullCommCode()
	{
		if (myRow.getColumnValue("comm_code") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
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

	/**
	 * readyToSave runs before the row's save, so a JDataUserException from it stops the write.
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return this.myRow.toString();
	}

	/**
	 * Boxes pt_id under the key "pt_id" to fill the :pt_id placeholder. Nothing is caught here, so
	 * any exception from loadbyHashMap reaches the caller.
	 */
	public static Product_Intrastat findByPt_id(int pt_id) 
	{
		HashMap key = new HashMap();
		key.put("pt_id", pt_id );
		return findbyHashMap(key, "pt_intrastat.FIND_BY_PTID");
	}

}
