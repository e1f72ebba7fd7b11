/*
 * Wraps one row of the "pstock" entity table, whose key is pdesc, asset_reg and location, as a
 * business object. The static block builds the table description once, when the class is
 * initialised, and registers relations to SingleItem, PlantCost and PlantStock using one
 * pdesc/asset_reg column map. An instance either starts a new row flagged as in creation or wraps
 * a row it is given. Every getter, setter and state query passes straight through to that row.
 * Both save and virtualSave call readyToSave before they act on the row.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;
import java.util.List;

public class PlantStock implements BusinessObject
{
	private static EntityTable thisTable;
	private JDataRow myRow = null;
	
	static
	{
		// Location is part of the key, so the same pdesc/asset_reg pair can have one row for each
		// location value.
		String[] pks = {"pdesc", "asset_reg", "location"} ;
		thisTable = new EntityTable("pstock", PlantStock.class, pks);

		// One {pdesc, asset_reg} key map shared by all relationships
		HashMap foreignKey = new HashMap();
		foreignKey.put("pdesc", "pdesc");
		foreignKey.put("asset_reg", "asset_reg");
		thisTable.addRelationship(SingleItem.class, foreignKey, null);
		thisTable.addRelationship(PlantCost.class, foreignKey, null);
		// The self-relation matches on pdesc and asset_reg only, leaving location out, so it can
		// link rows for the same item at different locations.
		thisTable.addRelationship(PlantStock.class, foreignKey, null);
	}

	public PlantStock()
	{
		myRow = new JDataRow(thisTable);
		// New rows are flagged as in creation so that cancel deletes them rather than reverting,
		// until virtualSave clears the flag.
		myRow.setInCreation(true);
		initialise();
	}

	public PlantStock(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}

	public final static PlantStock findbyPK(HashMap key)
	{
		return(PlantStock)thisTable.loadbyPK(key);
	}

	public static PlantStock findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PlantStock)thisTable.loadbyHashMap(key, mappedstatement);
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

	/**
	 * Passes o unchanged to the row's equals, not o's row, so the result depends entirely on how
	 * JDataRow compares itself with a PlantStock.
	 */
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public void revert()
	{
		myRow.revert();
	}

	/**
	 * A row still in creation has no earlier state to go back to, so it is marked deleted; any
	 * other row is reverted.
	 */
	public final void cancel()
	{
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
	 * Clears the creation flag and snapshots the row without calling the row's save, so a later
	 * cancel reverts instead of marking the row deleted.
	 */
	public final void virtualSave()
	throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
		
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
		return false;
	}
	
	public final int getPicked()
	{
		return myRow.getInt("picked");
	}

	public final void setPicked(int i)
	{
		myRow.setInt("picked", i);
	}

	public final void setPicked(Integer i)
	{
		myRow.setInteger("picked", i);
	}
	
	/**
	 * The null checks read the raw column value because getInt and getshort return primitives and
	 * cannot report a null column.
	 */
	public final boolean isnullPicked()
	{
		if(myRow.getColumnValue("picked") == null) 
		{
			return true;
		}
		return false;
	}
	
	public final int getQty()
	{
		return myRow.getInt("qty");
	}

	public final void setQty(int i)
	{
		myRow.setInt("qty", i);
	}

	public final void setQty(Integer i)
	{
		myRow.setInteger("qty", i);
	}
	
	public final boolean isnullQty()
	{
		if(myRow.getColumnValue("qty") == null) 
		{
			return true;
		}
		return false;
	}
	
	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}

	public final void setAssetReg(String i)
	{
		myRow.setString("asset_reg", i);
	}
	
	public final boolean isnullAssetReg()
	{
		if(myRow.getColumnValue("asset_reg") == null) 
		{
			return true;
		}
		return false;
	}
	
	public final short getLocation()
	{
		return myRow.getshort("location");
	}

	public final void setLocation(short i)
	{
		myRow.setshort("location", i);
	}

	public final void setLocation(Short i)
	{
		myRow.setShort("location", i);
	}
	
	public final boolean isnullLocation()
	{
		if(myRow.getColumnValue("location") == null) 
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

	private final void readyToSave()
	throws JDataUserException
	{
	}

	public final void save()
	throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}

	/**
	 * Existence is tested by a full primary-key load; a missing row shows up as
	 * JDataNotFoundException and becomes false, while any other exception propagates.
	 */
	public static boolean isExistingOnPstock(HashMap map)
	{
		try
		{
			findbyPK(map);
			return true;
		}
		catch (JDataNotFoundException jdnfe)
		{
			return false;
		}
	}

	/**
	 * Uses the pdesc/asset_reg relation registered in the static block.
	 */
	public final List getPlantCostList()
	{
		return myRow.getRelations(PlantCost.class);
	}

	public final List getSingleItemList()
	{
		return myRow.getRelations(SingleItem.class);
	}
}
