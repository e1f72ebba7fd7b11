package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * Business Object for UnmatchedPlant unmatched table
 * 
 */
public class UnmatchedPlant implements BusinessObject
{
	
	/**
	 * Built once in the static block below and shared by every instance. Each row created here is
	 * bound to this table's column and key definitions.
	 */
	private static EntityTable thisTable; // Cache this tables meta data
	/**
	 * This key is only registered the first time findBySingleItem runs. Any other code using this
	 * name must run after that call.
	 */
	private static final String MS_FIND_BY_SINGLE_ITEM = "unmatched.find_by_single_item";
	
	static
	{
		// STATIC : One time only loading of data at class level
		String[] pks = {"ser"};
		// "ser" is the only primary key column, which is why findbyPK takes a single Integer and
		// there is no setter for it.
		thisTable = new EntityTable("unmatched", UnmatchedPlant.class, pks);
	}
	
	private JDataRow myRow = null;
	public UnmatchedPlant()
	{
		// A new object owns a fresh row that is flagged as in creation. cancel and virtualSave
		// depend on that flag.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	public UnmatchedPlant(JDataRow dr)
	{
		// Wraps an existing row as it stands, keeping its creation, deleted and persistent state
		// unchanged.
		myRow = dr;
	}
	
	//*****************************************************************
	// 			PRIMARY KEY FIND and FIND BY HASHMAP
	//*****************************************************************
	
	private void initialise()
	{}
	
	/**
	 * Static Finder, loads UnmatchedPlant from pk fields in the database.
	 */
	public static final UnmatchedPlant findbyPK(Integer key)
	{
		return (UnmatchedPlant) thisTable.loadbyPK(key);
	}
	
	public static UnmatchedPlant findbyHashMap(HashMap key, String mappedstatement)
	{
		return (UnmatchedPlant) thisTable.loadbyHashMap(key, mappedstatement);
	}
	
	/**
	 * Additional delete only call, not Row-level
	 */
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
		// Swaps the backing row without touching its flags, so later calls act on the new row's
		// state.
		myRow = row;
	}
	
	@Override
	public JDataRow getRow()
	{
		return myRow;
	}
	
	/**
	 * Retrieve JData Table definition
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}
	
	@Override
	public boolean equals(Object arg0)
	{
		// Equality is delegated to the backing row, so the argument is compared against the row,
		// not against another UnmatchedPlant.
		return myRow.equals(arg0);
	}
	
	// Proxy Row methods
	
	/**
	 * Revert this UnmatchedPlant
	 */
	public void revert()
	{
		myRow.revert();
	}
	
	/**
	 * Cancel this UnmatchedPlant
	 */
	public final void cancel()
	{
		// An unsaved row has nothing to go back to, so it is marked deleted. A loaded or virtually
		// saved row is reverted instead.
		if	(isInCreation())
			setDeleted();
		else
			revert();
	}
	
	/**
	 * Move this business object data to row level but dont save to database
	 * 
	 * @throws JDataUserException
	 */
	public final void virtualSave() throws JDataUserException
	{
		// readyToSave runs first, so if it throws, the row stays in creation and no snapshot is
		// taken.
		readyToSave();
		myRow.setInCreation(false);
		// The snapshot comes after the creation flag is cleared, so a later revert returns to this
		// state rather than discarding the row.
		myRow.snapShot();
	}
	//*****************************************************************
	// 				PROPERTY ACCESSORS
	// For all public Methods below, please use these as reference :
	//
	//		public String getSOMESTRING, setSOMESTRING, isnullSOMESTRING
	//		public Integer getSOMEINTEGER, setSOMEINTEGER, isnullSOMEINTEGER
	//		public int getSOMEINT, setSOMEINT, isnullSOMEINT
	//		public boolean getSOMEBOOLEAN, setSOMEBOOLEAN, isnullSOMEBOOLEAN
	//*****************************************************************
	
	/**
	 * Get the Supplier which is a String attribute 
	 * 
	 * @return THE SUPPLIER
	 */
	public final String getSupplier()
	{
		return myRow.getString("supplier");
	}
	
	/**
	 * Set the Supplier with a String value.
	 */
	public final void setSupplier(String i)
	{
		myRow.setString("supplier", i);
	}
	
	
	/**
	 * Find if Supplier is null (ie. no value)
	 */
	public final boolean isnullSupplier()
	{
		// This tests the raw column value, because getters such as getQtyLeft return a primitive
		// and cannot show null.
		if	(myRow.getColumnValue("supplier") == null)
			return true;
		else
			return false;
	}
	/**
	 * Get the Dat which is a Date attribute 
	 * 
	 * @return THE DAT
	 */
	public final Date getDat()
	{
		return myRow.getDate("dat");
	}
	
	/**
	 * Set the Dat with a Date value.
	 */
	public final void setDat(Date i)
	{
		myRow.setDate("dat", i);
	}
	
	
	/**
	 * Find if Dat is null (ie. no value)
	 */
	public final boolean isnullDat()
	{
		if	(myRow.getColumnValue("dat") == null)
			return true;
		else
			return false;
	}
	/**
	 * Get the CostPerUnit which is a BigDecimal attribute 
	 * 
	 * @return THE COSTPERUNIT
	 */
	public final BigDecimal getCostPerUnit()
	{
		return myRow.getBigDecimal("cost_per_unit");
	}
	
	/**
	 * Set the CostPerUnit with a BigDecimal value.
	 */
	public final void setCostPerUnit(BigDecimal i)
	{
		myRow.setBigDecimal("cost_per_unit", i);
	}
	
	
	/**
	 * Find if CostPerUnit is null (ie. no value)
	 */
	public final boolean isnullCostPerUnit()
	{
		if	(myRow.getColumnValue("cost_per_unit") == null)
			return true;
		else
			return false;
	}
	/**
	 * Get the QtyLeft which is a int attribute 
	 * 
	 * @return THE QTYLEFT
	 */
	public final int getQtyLeft()
	{
		return myRow.getInt("qty_left");
	}
	
	/**
	 * Set the QtyLeft with a int value.
	 */
	public final void setQtyLeft(int i)
	{
		// setInt and setInteger both write qty_left. Only the Integer overload can store null.
		myRow.setInt("qty_left", i);
	}
	
	/**
	 * Set the QTYLEFT with the Integer value.
	 */
	
	public final void setQtyLeft(Integer i)
	{
		myRow.setInteger("qty_left", i);
	}
	
	/**
	 * Find if QtyLeft is null (ie. no value)
	 */
	public final boolean isnullQtyLeft()
	{
		if	(myRow.getColumnValue("qty_left") == null)
			return true;
		else
			return false;
	}
	/**
	 * Get the Pdesc which is a String attribute 
	 * 
	 * @return THE PDESC
	 */
	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}
	
	/**
	 * Set the Pdesc with a String value.
	 */
	public final void setPdesc(String i)
	{
		myRow.setString("pdesc", i);
	}
	
	
	/**
	 * Find if Pdesc is null (ie. no value)
	 */
	public final boolean isnullPdesc()
	{
		if	(myRow.getColumnValue("pdesc") == null)
			return true;
		else
			return false;
	}
	/**
	 * Get the Qty which is a int attribute 
	 * 
	 * @return THE QTY
	 */
	public final int getQty()
	{
		return myRow.getInt("qty");
	}
	
	/**
	 * Set the Qty with a int value.
	 */
	public final void setQty(int i)
	{
		myRow.setInt("qty", i);
	}
	
	/**
	 * Set the QTY with the Integer value.
	 */
	
	public final void setQty(Integer i)
	{
		myRow.setInteger("qty", i);
	}
	
	/**
	 * Find if Qty is null (ie. no value)
	 */
	public final boolean isnullQty()
	{
		if	(myRow.getColumnValue("qty") == null)
			return true;
		else
			return false;
	}
	/**
	 * Get the AssetReg which is a String attribute 
	 * 
	 * @return THE ASSETREG
	 */
	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}
	
	/**
	 * Set the AssetReg with a String value.
	 */
	public final void setAssetReg(String i)
	{
		myRow.setString("asset_reg", i);
	}
	
	
	/**
	 * Find if AssetReg is null (ie. no value)
	 */
	public final boolean isnullAssetReg()
	{
		if	(myRow.getColumnValue("asset_reg") == null)
			return true;
		else
			return false;
	}
	/**
	 * Get the Location which is a short attribute 
	 * 
	 * @return THE LOCATION
	 */
	public final short getLocation()
	{
		return myRow.getshort("location");
	}
	
	/**
	 * Set the Location with a short value.
	 */
	public final void setLocation(short i)
	{
		// The primitive short overload cannot clear the column. Use setLocation(Short) with null
		// for that.
		myRow.setshort("location", i);
	}
	
	/**
	 * Set the LOCATION with the Short value.
	 */
	
	public final void setLocation(Short i)
	{
		myRow.setShort("location", i);
	}
	
	/**
	 * Find if Location is null (ie. no value)
	 */
	public final boolean isnullLocation()
	{
		if	(myRow.getColumnValue("location") == null)
			return true;
		else
			return false;
	}
	/**
	 * Get the Reg which is a String attribute 
	 * 
	 * @return THE REG
	 */
	public final String getReg()
	{
		return myRow.getString("reg");
	}
	
	/**
	 * Set the Reg with a String value.
	 */
	public final void setReg(String i)
	{
		myRow.setString("reg", i);
	}
	
	
	/**
	 * Find if Reg is null (ie. no value)
	 */
	public final boolean isnullReg()
	{
		if	(myRow.getColumnValue("reg") == null)
			return true;
		else
			return false;
	}
	/**
	 * Get the Ser which is a int attribute 
	 * 
	 * @return THE SER
	 */
	public final int getSer()
	{
		return myRow.getInt("ser");
	}
	
	
	/**
	 * Get the QtySold which is a int attribute 
	 * 
	 * @return THE QTYSOLD
	 */
	public final int getQtySold()
	{
		return myRow.getInt("qty_sold");
	}
	
	/**
	 * Set the QtySold with a int value.
	 */
	public final void setQtySold(int i)
	{
		myRow.setInt("qty_sold", i);
	}
	
	/**
	 * Set the QTYSOLD with the Integer value.
	 */
	
	public final void setQtySold(Integer i)
	{
		myRow.setInteger("qty_sold", i);
	}
	
	/**
	 * Find if QtySold is null (ie. no value)
	 */
	public final boolean isnullQtySold()
	{
		if	(myRow.getColumnValue("qty_sold") == null)
			return true;
		else
			return false;
	}
	/**
	 * Find if Row is unsaved
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	
	/**
	 * Find if row is in the database.
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	
	private final void readyToSave() throws JDataUserException
	{
		
	}
	
	/**
	 * Persist this object immediately
	 * 
	 * @throws JDataUserException
	 */
	public final void save() throws JDataUserException
	{
		// The same pre-save step as virtualSave, kept in front of the database write so both paths
		// check the row alike.
		readyToSave();
		myRow.save();
	}
	
	@Override
	public String toString()
	{
		return myRow.toString();
	}
	
	/**
	 * Finds the unmatched plant table with details that match the given single item.
	 */
	public static UnmatchedPlant findBySingleItem(SingleItem item)
	{
		// The mapped statement is registered lazily, so the first lookup pays the generation cost.
		// Later calls reuse the registered statement.
		if (!MappedStatement.isRegisteredMS(MS_FIND_BY_SINGLE_ITEM))
		{
			// These column names must match the keys put in the map below. A key left out of this
			// list would play no part in the lookup.
			thisTable.generateMSfromArray(MS_FIND_BY_SINGLE_ITEM, new String[]{"asset_reg", "pdesc", "reg"}, null, null);
		}
		
		HashMap key = new HashMap();
		key.put("asset_reg", item.getAssetReg());
		key.put("pdesc", item.getPdesc());
		// The "reg" column is matched against the item's getCod value, not a getter named Reg.
		key.put("reg", item.getCod());
		
		// Returns whatever loadbyHashMap gives for the asset_reg, pdesc and reg values of the
		// item.
		return findbyHashMap(key, MS_FIND_BY_SINGLE_ITEM);
	}
}
