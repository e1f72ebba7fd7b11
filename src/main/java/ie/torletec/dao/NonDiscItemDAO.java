package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
 *  Object Class File
 */
public class NonDiscItemDAO implements BusinessObject
{
	
	private static EntityTable thisTable;
	
	private JDataRow myRow = null;
	
	static{
		// nsuk is the primary key, and this class offers no setter for it.
		String pks[] =
			{
				"nsuk"
			};
		thisTable = new EntityTable("non_disc_item", NonDiscItemDAO.class, pks);
		// Both named parameters must be supplied; findByPdescAssetReg fills them with map keys
		// spelled the same as the placeholders.
		String sql = "select * from non_disc_item where pdesc_asset_reg = :pdesc_asset_reg and pdesc_cod = :pdesc_cod ";
		// This statement key has to match the string used in findByPdescAssetReg.
		MappedStatement.registerMS("NONDISCITEMDAO.assetRegPdesc", sql);
	}
	
	/**
	 *  ********************************************************************
	 *  Constructor for a not persistent object ie to be inserted later on
	 *  ********************************************************************
	 */
	public NonDiscItemDAO()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	/**
	 * Builds an unsaved item already keyed by asset register and description code, ready for
	 * save().
	 */
	public NonDiscItemDAO(String assetReg, String descCod)
	{
		// The blank in-creation row has to exist before the two setters can write into it.
		this();
		setPdescAssetReg(assetReg);
		setPdescCod(descCod);
	}
	
	/**
	 *  Constructor for a persistent object
	 *  @param dr corresponding ie.galrirel.JData.JDataRow
	 */
	public NonDiscItemDAO(JDataRow dr)
	{
		myRow = dr;
	}
	
	/**
	 *  Not really used
	 */
	private void initialise()
	{
	}
	
	/**
	 * Find a non_disc_item by primary key
	 * @param  key  Integer
	 * @return  ie.torletec.dao.NonDiscItemDAO
	 */
	public static final NonDiscItemDAO findbyPK(Integer key)
	{
		return (NonDiscItemDAO) thisTable.loadbyPK(key);
	}
	
	/**
	 * Find a non_disc_item by some mapped attributes
	 * @param  key  java.util.HashMap
	 * @param  mappedstatement  java.lang.String
	 * @return  ie.torletec.dao.NonDiscItemDAO
	 */
	public static NonDiscItemDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (NonDiscItemDAO) thisTable.loadbyHashMap(key, mappedstatement);
	}
	
	/**
	 * Delete
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	
	/**
	 * undelete
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}
	
	/**
	 * isDeleted
	 * @see ie.galrirel.JData.BusinessObject
	 * @return boolean
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}
	
	/**
	 * Set the row of this non_disc_item
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	
	/**
	 * Get the row of this non_disc_item
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public JDataRow getRow()
	{
		return myRow;
	}
	
	/**
	 * Get the entity table of this class
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}
	
	/**
	 * Compares 2 non_disc_item
	 * @return boolean
	 */
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}
	
	/**
	 * Revert
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public void revert()
	{
		myRow.revert();
	}
	
	/**
	 * It cancels any insert or updates depending on the state of this Non Disc Item object
	 * as regards persistence
	 */
	public final void cancel()
	{
				   // An unsaved item is dropped by marking it deleted; a loaded one is reverted to
				   // its snapshot.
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
	 * Update the row and takes a snapshot so object can be reverted to newly saved state
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public final void virtualSave()  throws JDataUserException
	{
					 readyToSave();
					 // The flag is cleared before the snapshot so that cancel() afterwards reverts
					 // to this state instead of deleting.
					 myRow.setInCreation(false);
					 myRow.snapShot();
	}
	
	/**
	 * Getter and Setters for the column mapped attributes
	 */
	// Getters
	
	// Integer getter
	public final int getPdescId()
	{
				return myRow.getInt("pdesc_id");
	}
	
	// Integer setter
	public final void setPdescId(int i)
	{
				myRow.setInt("pdesc_id",i);
	}
	
	/**
	 * Passing null here clears pdesc_id, which the int overload cannot do.
	 */
	public final void setPdescId(Integer i)
	{
				myRow.setInteger("pdesc_id",i);
	}
	
	public final boolean isnullPdescId()
	{
				if (myRow.getColumnValue("pdesc_id") == null)
				{
		  			return true;
				}
			return false;
	}
	
	// String getter
	public final String getPdescCod()
	{
				return myRow.getString("pdesc_cod");
	}
	
	// String setter
	public final void setPdescCod(String i)
	{
				myRow.setString("pdesc_cod",i);
	}
	
	public final boolean isnullPdescCod()
	{
				if (myRow.getColumnValue("pdesc_cod") == null)
				{
		  			return true;
				}
			return false;
	}
	
	// Integer getter
	public final int getProductId()
	{
				return myRow.getInt("product_id");
	}
	
	// Integer setter
	public final void setProductId(int i)
	{
				myRow.setInt("product_id",i);
	}
	
	public final void setProductId(Integer i)
	{
				myRow.setInteger("product_id",i);
	}
	
	public final boolean isnullProductId()
	{
				if (myRow.getColumnValue("product_id") == null)
				{
		  			return true;
				}
			return false;
	}
	
	// String getter
	public final String getPdescAssetReg()
	{
				return myRow.getString("pdesc_asset_reg");
	}
	
	// String setter
	public final void setPdescAssetReg(String i)
	{
				myRow.setString("pdesc_asset_reg",i);
	}
	
	public final boolean isnullPdescAssetReg()
	{
				if (myRow.getColumnValue("pdesc_asset_reg") == null)
				{
		  			return true;
				}
			return false;
	}
	
	// Integer getter
	public final int getNsuk()
	{
				// There is no setter for nsuk because it is the key column.
				return myRow.getInt("nsuk");
	}
	
	// Integer getter
	public final int getProductTypeId()
	{
				return myRow.getInt("product_type_id");
	}
	
	// Integer setter
	public final void setProductTypeId(int i)
	{
				myRow.setInt("product_type_id",i);
	}
	
	public final void setProductTypeId(Integer i)
	{
				myRow.setInteger("product_type_id",i);
	}
	
	public final boolean isnullProductTypeId()
	{
				if (myRow.getColumnValue("product_type_id") == null)
				{
		  			return true;
				}
			return false;
	}
	
	/**
	 * @return boolean
	 */
	public final boolean isInCreation()
	{
				return myRow.isInCreation();
	}
	
	public boolean isPersistent()
	{
					  return myRow.isPersistent();
	}
	
	/**
	 * Checks run before saving; currently none.
	 */
	private final void readyToSave() throws JDataUserException
	{
	}
	
	/**
	 * @throws JDataUserException
	 */
	public final void save() throws JDataUserException
	{
					  readyToSave();
					  // readyToSave is called first so any checks added there can abort the save.
					  myRow.save();
	}
	
	/**
	 * toString
	 * @see ie.galrirel.JData.BusinessObject
	 */
	public String toString()
	{
						  return myRow.toString();
	}
	
	/**
	 * Returns what loadbyHashMap finds for that pair of values; the map keys must match the
	 * placeholders in the registered SQL.
	 */
	public static NonDiscItemDAO findByPdescAssetReg(String assetReg, String cod)
	{
		HashMap hmap = new HashMap();
		hmap.put("pdesc_asset_reg", assetReg);
		hmap.put("pdesc_cod", cod);
		return findbyHashMap(hmap, "NONDISCITEMDAO.assetRegPdesc");
	}
}
