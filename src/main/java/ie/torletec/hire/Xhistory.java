package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.common.Period;
import ie.galrirel.hire.plantHistoryType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class Xhistory implements BusinessObject
{
    private static EntityTable thisTable;

	/*
	 * Named Mapped Statement Keys
	 */
	private static final String MS_ITEM_HISTORY		= "xhistory.item_history";
	private static final String MS_SELECT_FOR_PERIOD = "xhistory.SELECT_FOR_PERIOD";
	private static final String MS_SELECT_B4_PERIOD = "xhistory.SELECT_B4_PERIOD";
	private static final String MS_SELECT_AF_PERIOD	= "xhistory.SELECT_AF_PERIOD";
	private static final String MS_SELECT_AF_PERIOD_ITEM	= "xhistory.SELECT_AF_PERIOD_ITEM";

	protected PlantDesc myPlantDesc = null;

	protected SingleItem mySingleItem = null;
	
	protected SingleItem origSingleItem;
	protected PlantDesc origPlantDesc;

	private JDataRow myRow = null;

	/*
	 * Loads the table model up with basic info and also loads the primary key column(s).
	 */
	static
	{
		String[] pks = { "ser" };
		// "ser" is the only key column; findbyPK loads by that value.
		thisTable = new EntityTable("xhistory",Xhistory.class, pks);
	}

    /**
     * Creates a new Xhistory
      */
    public Xhistory()
    {
		/*
			Create a new row
		*/
		myRow = new JDataRow(thisTable);
		// Marks the row as new so that cancel() deletes it rather than reverting, and save()
		// inserts it.
		myRow.setInCreation(true);	// The JDataRow is instantiated with this not set.

		/*
			Apply default values to the row
		*/
		initialise();

    }

	/**
	* Creates a new Xhistory using a pre-configured Row
	*/
	public Xhistory(JDataRow dr)
	{
		/*
		Initialise my datarow
		*/
		myRow = dr;
	}
		
	/**
	 * Applies default values to a new row
	 */
	private void initialise() 
	{

	} 


    /**
     * Load a Xhistory using its Primary Key (int)
     * @param key the primary key of the required row
     * @return the newly created Xhistory
     */    
    public final static Xhistory findbyPK(Integer key)
	{
		return (Xhistory)thisTable.loadbyPK(key);
	}

	/**
	 * Loads the one row based on a HashMap of PK fields
	 * 
	 * @param key HashMap of params, parameterised by field name
	 * @param mappedstatement Name of the mapped statement to use
	 */
	public static Xhistory findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Xhistory)thisTable.loadbyHashMap(key, mappedstatement);
	}


	/**
	 * Marks this bean as deleted in the underlying database
	 * The actual delete takes place when the save() method is called
	 * 
	 * @see #save
    */
	public final void setDeleted()
	{
	    myRow.setDeleted();
	}

	/**
	 * Un-marks this bean from deletion
	*/
	public final void unDelete()
	{
	    myRow.unDelete();
	}

	/**
	 * Return true if the bean is marked as deleted
	 * @return    the deletion status of the bean
	*/
	public final boolean isDeleted()
	{
	    return myRow.isDeleted();
	}

	/**
	 * Allows sub-classes to set their underlying row data-objects
	 * @param    the    row to set
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	
	/**
	* Gets the Row attribute
	* @return	The JDataRow
	*/
	public JDataRow getRow()
	{
		return myRow;
	}

    /**
     * Gets the Entity Table for this business object
     * @return the Entity Table
     */
    static public EntityTable getET()
    {
       return thisTable;
    }
  
	/**
	* Over-ride equals
	*/
	public boolean equals(Object o)
	{	
		// Equality is handed to the row, so an Xhistory is compared against whatever object the
		// row's equals accepts.
		return myRow.equals(o);
	}

	/**
	* Rolls back data to last retrieval from database
	*/
	public void revert()
	{	
		myRow.revert();
	}

	/**
	* Dont save the row
	*/
	public final void cancel()
	{
		// A row never written to the database has nothing to revert to, so it is only flagged
		// deleted.
		if (isInCreation())
		{
			// Item wasn't persistent anyways, so just delete it
			setDeleted();
		}
		else
		{
			// otherwise, restore the item to its original state
			revert();
		}
		
	}
	
	/**
	 * Data access method for virtual save, 'saves' data to the
	 * business object but does not write it to the database. This is 
	 * useful to cache incomplete data in the parent object without
	 * actually generating a DB record.
	  */
	public final void virtualSave()
		throws JDataUserException
	{
		// just save to the BO and don't do anything else
		readyToSave();
		
		// make sure the row is not marked as in creation
		myRow.setInCreation(false);

		// take a snapshot so that the data that has been saved
		// won't be reverted by calling revert()
		myRow.snapShot();	
	}

    /**
     * Data Access method for the INVOICE_REF column
     * @return INVOICE_REF;
     */
	public final String getInvoiceRef()
	{
		return myRow.getString("invoice_ref");
	}
    /**
     * Data Access method for the INVOICE_REF column
     * @param INVOICE_REF;
     */
	public final void setInvoiceRef(String i)
	{
		myRow.setString("invoice_ref",i);
	}

    /**
     * Has the INVOICE_REF column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullInvoiceRef()
	{
		if (myRow.getColumnValue("invoice_ref") == null)
		{
		return true;
		}
		return false;
	}

    /**
     * Data Access method for the SER column
     * @return SER;
     */
	public final int getSer()
	{
		return myRow.getInt("ser");
	}

    /**
     * Data Access method for the LOCATION column
     * @return LOCATION;
     */
	public final short getLocation()
	{
		return myRow.getshort("location");
	}
    /**
     * Data Access method for the LOCATION column
     * @param LOCATION;
     */
	public final void setLocation(short i)
	{
		myRow.setshort("location",i);
	}
	public final void setLocation(Short i)
	{
		myRow.setShort("location",i);
	}

    /**
     * Has the LOCATION column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullLocation()
	{
		if (myRow.getColumnValue("location") == null)
		{
		return true;
		}
		return false;
	}

    /**
     * Data Access method for the UNIT_COST column
     * @return UNIT_COST;
     */
	public final BigDecimal getUnitCost()
	{
		return myRow.getBigDecimal("unit_cost");
	}
    /**
     * Data Access method for the UNIT_COST column
     * @param UNIT_COST;
     */
	public final void setUnitCost(BigDecimal i)
	{
		myRow.setBigDecimal("unit_cost",i);
	}

    /**
     * Has the UNIT_COST column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullUnitCost()
	{
		if (myRow.getColumnValue("unit_cost") == null)
		{
		return true;
		}
		return false;
	}

    /**
     * Data Access method for the QTY_LEFT column
     * @return QTY_LEFT;
     */
	public final int getQtyLeft()
	{
		return myRow.getInt("qty_left");
	}
    /**
     * Data Access method for the QTY_LEFT column
     * @param QTY_LEFT;
     */
	public final void setQtyLeft(int i)
	{
		myRow.setInt("qty_left",i);
	}
	public final void setQtyLeft(Integer i)
	{
		myRow.setInteger("qty_left",i);
	}

    /**
     * Has the QTY_LEFT column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullQtyLeft()
	{
		if (myRow.getColumnValue("qty_left") == null)
		{
		return true;
		}
		return false;
	}

    /**
     * Data Access method for the QTY column
     * @return QTY;
     */
	public final int getQty()
	{
		return myRow.getInt("qty");
	}
    /**
     * Data Access method for the QTY column
     * @param QTY;
     */
	public final void setQty(int i)
	{
		myRow.setInt("qty",i);
	}
	public final void setQty(Integer i)
	{
		myRow.setInteger("qty",i);
	}

    /**
     * Has the QTY column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullQty()
	{
		if (myRow.getColumnValue("qty") == null)
		{
		return true;
		}
		return false;
	}

    /**
     * Data Access method for the UNIT_SELL column
     * @return UNIT_SELL;
     */
	public final BigDecimal getUnitSell()
	{
		return myRow.getBigDecimal("unit_sell");
	}
    /**
     * Data Access method for the UNIT_SELL column
     * @param UNIT_SELL;
     */
	public final void setUnitSell(BigDecimal i)
	{
		myRow.setBigDecimal("unit_sell",i);
	}

    /**
     * Has the UNIT_SELL column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullUnitSell()
	{
		if (myRow.getColumnValue("unit_sell") == null)
		{
		return true;
		}
		return false;
	}

    /**
     * Data Access method for the DAT column
     * @return DAT;
     */
	public final Date getDat()
	{
		return myRow.getDate("dat");
	}
    /**
     * Data Access method for the DAT column
     * @param DAT;
     */
	public final void setDat(Date i)
	{
		myRow.setDate("dat",i);
	}

    /**
     * Has the DAT column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullDat()
	{
		if (myRow.getColumnValue("dat") == null)
		{
		return true;
		}
		return false;
	}

    /**
     * Data Access method for the PCOST column
     * @return PCOST;
     */
	public final int getPcost()
	{
		return myRow.getInt("pcost");
	}
    /**
     * Data Access method for the PCOST column
     * @param PCOST;
     */
	public final void setPcost(int i)
	{
		myRow.setInt("pcost",i);
	}
	public final void setPcost(Integer i)
	{
		myRow.setInteger("pcost",i);
	}

    /**
     * Has the PCOST column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullPcost()
	{
		if (myRow.getColumnValue("pcost") == null)
		{
		return true;
		}
		return false;
	}

    /**
     * Data Access method for the UNIT_PLONDI column
     * @return UNIT_PLONDI;
     */
	public final BigDecimal getUnitPlondi()
	{
		return myRow.getBigDecimal("unit_plondi");
	}
    /**
     * Data Access method for the UNIT_PLONDI column
     * @param UNIT_PLONDI;
     */
	public final void setUnitPlondi(BigDecimal i)
	{
		myRow.setBigDecimal("unit_plondi",i);
	}

    /**
     * Has the UNIT_PLONDI column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullUnitPlondi()
	{
		if (myRow.getColumnValue("unit_plondi") == null)
		{
		return true;
		}
		return false;
	}

    /**
     * Data Access method for the SALES_PERIOD column
     * @return SALES_PERIOD;
     */
	public final Date getSalesPeriod()
	{
		return myRow.getDate("sales_period");
	}
    /**
     * Data Access method for the SALES_PERIOD column
     * @param SALES_PERIOD;
     */
	public final void setSalesPeriod(Date i)
	{
		myRow.setDate("sales_period",i);
	}

    /**
     * Has the SALES_PERIOD column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullSalesPeriod()
	{
		if (myRow.getColumnValue("sales_period") == null)
		{
		return true;
		}
		return false;
	}

    /**
     * Data Access method for the UNIT_DEPN column
     * @return UNIT_DEPN;
     */
	public final BigDecimal getUnitDepn()
	{
		return myRow.getBigDecimal("unit_depn");
	}
    /**
     * Data Access method for the UNIT_DEPN column
     * @param UNIT_DEPN;
     */
	public final void setUnitDepn(BigDecimal i)
	{
		myRow.setBigDecimal("unit_depn",i);
	}

    /**
     * Has the UNIT_DEPN column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullUnitDepn()
	{
		if (myRow.getColumnValue("unit_depn") == null)
		{
		return true;
		}
		return false;
	}

    /**
     * Data Access method for the NOMINAL_PERIOD column
     * @return NOMINAL_PERIOD;
     */
	public final Date getNominalPeriod()
	{
		return myRow.getDate("nominal_period");
	}
    /**
     * Data Access method for the NOMINAL_PERIOD column
     * @param NOMINAL_PERIOD;
     */
	public final void setNominalPeriod(Date i)
	{
		myRow.setDate("nominal_period",i);
	}

    /**
     * Has the NOMINAL_PERIOD column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullNominalPeriod()
	{
		if (myRow.getColumnValue("nominal_period") == null)
		{
		return true;
		}
		return false;
	}

    /**
     * Data Access method for the REG column
     * @return REG;
     */
	public final String getReg()
	{
		return myRow.getString("reg");
	}
    /**
     * Data Access method for the REG column
     * @param REG;
     */
	public final void setReg(String i)
	{
		myRow.setString("reg",i);
	}

    /**
     * Has the REG column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullReg()
	{
		if (myRow.getColumnValue("reg") == null)
		{
		return true;
		}
		return false;
	}

    /**
     * Data Access method for the ASSET_REG column
     * @return ASSET_REG;
     */
	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}
    /**
     * Data Access method for the ASSET_REG column
     * @param ASSET_REG;
     */
	public final void setAssetReg(String i)
	{
		myRow.setString("asset_reg",i);
	}

    /**
     * Has the ASSET_REG column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullAssetReg()
	{
		if (myRow.getColumnValue("asset_reg") == null)
		{
		return true;
		}
		return false;
	}

    /**
     * Data Access method for the DEPOT column
     * @return DEPOT;
     */
	public final short getDepot()
	{
		return myRow.getshort("depot");
	}
    /**
     * Data Access method for the DEPOT column
     * @param DEPOT;
     */
	public final void setDepot(short i)
	{
		myRow.setshort("depot",i);
	}
	public final void setDepot(Short i)
	{
		myRow.setShort("depot",i);
	}

    /**
     * Has the DEPOT column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullDepot()
	{
		if (myRow.getColumnValue("depot") == null)
		{
		return true;
		}
		return false;
	}

    /**
     * Data Access method for the SUPP column
     * @return SUPP;
     */
	public final String getSupp()
	{
		return myRow.getString("supp");
	}
    /**
     * Data Access method for the SUPP column
     * @param SUPP;
     */
	public final void setSupp(String i)
	{
		myRow.setString("supp",i);
	}

    /**
     * Has the SUPP column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullSupp()
	{
		if (myRow.getColumnValue("supp") == null)
		{
		return true;
		}
		return false;
	}

    /**
     * Data Access method for the PDESC column
     * @return PDESC;
     */
	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}
    /**
     * Data Access method for the PDESC column
     * @param PDESC;
     */
	public final void setPdesc(String i)
	{
		myRow.setString("pdesc",i);
	}

    /**
     * Has the PDESC column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullPdesc()
	{
		if (myRow.getColumnValue("pdesc") == null)
		{
		return true;
		}
		return false;
	}

    /**
     * Data Access method for the TYP column
     * @return TYP;
     */
	public final short getTyp()
	{
		return myRow.getshort("typ");
	}
    /**
     * Data Access method for the TYP column
     * @param TYP;
     */
	public final void setTyp(short i)
	{
		myRow.setshort("typ",i);
	}
	public final void setTyp(Short i)
	{
		myRow.setShort("typ",i);
	}

    /**
     * Has the TYP column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullTyp()
	{
		if (myRow.getColumnValue("typ") == null)
		{
		return true;
		}
		return false;
	}

    /**
     * Data Access method for the NOTE column
     * @return NOTE;
     */
	public final int getNote()
	{
		return myRow.getInt("note");
	}
    /**
     * Data Access method for the NOTE column
     * @param NOTE;
     */
	public final void setNote(int i)
	{
		myRow.setInt("note",i);
	}
	public final void setNote(Integer i)
	{
		myRow.setInteger("note",i);
	}

    /**
     * Has the NOTE column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
		{
		return true;
		}
		return false;
	}

    /**
     * Data Access method for the CUST column
     * @return CUST;
     */
	public final String getCust()
	{
		return myRow.getString("cust");
	}
    /**
     * Data Access method for the CUST column
     * @param CUST;
     */
	public final void setCust(String i)
	{
		myRow.setString("cust",i);
	}

    /**
     * Has the CUST column been set to null in the database?
     * @return boolean
     */
	public final boolean isnullCust()
	{
		if (myRow.getColumnValue("cust") == null)
		{
		return true;
		}
		return false;
	}


	/**
	 * Determines whether another save will result in the row being duplicated.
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
	 * Check to see if we are ready to save; currently there are no checks.
	 *
	 * @throws JDataUserException the data values are incorrectly set or not of the correct type
	 */
	private final void readyToSave()
		throws JDataUserException
	{
	}

	/**
	 * Saves the data to the columns in the database.
	 *
	 * If the primary key values are already set in the database, an update is performed.<br>
	 * If the primary key values do not exist in the database a new row is inserted.
	 *
	 * @see JDataRow#save
	 */
	public final void save()
		throws JDataUserException
	{
		readyToSave();
	    myRow.save();
	}

 	/** 
	* Pretty-print the object
	* @return Pretty String representation
	*/
	public String toString()
	{
		return myRow.toString();
	}
	
	public final String getLocationDesc()
	{
	    // Only rows loaded through listItemHistory carry location_descr; other rows give null
	    // here.
	    String desc = (String)myRow.getLookupCol("location_descr");
		
		if (desc != null)
		{
					
			// remove the padding space
			desc = desc.trim();
		}
		
		return desc;
	}
	
	/**
	 * Set the description of the location for this history
	 * This is a lookup column on the row.
	 */
	public final void setLocationDesc(String desc)
	{
		// Writes the lookup value under the "location_descr" key that getLocationDesc reads.
		myRow.setLookupCol("location_descr",desc);
	}
	
	public final String getTypDesc()
	{
		// A null typ gives null instead of a description; findByHistoryNumber is only reached with
		// a non-null type.
		if(isnullTyp()){
			return null;
		}
		return plantHistoryType.findByHistoryNumber(getTyp()).getHistoryDescription();			
	}
	

	/**
	 * Gets all the history rows for the given item, with the location description,
	 * newest first.
	 * @param item the single item
	 * @return A list of Xhistory
	 */
	public static final List listItemHistory(SingleItem item)
	{
		
		// The statement is registered once per process under a shared key, so the SQL text below
		// only takes effect the first time; editing it needs a restart to be seen.
		if (!MappedStatement.isRegisteredMS(MS_ITEM_HISTORY))
		{
			String sql = "";
			// The left outer join keeps history rows whose location has no matching depot;
			// location_descr is then null.
			sql +=		"select H.*, D.descr AS location_descr from xhistory H left outer join depot D on (location = D.cod)";
			sql += 		" where asset_reg = :assetReg";
			sql += 		" and pdesc = :pDesc";
			sql +=		" and reg = :reg";
			// Newest first; rows sharing the same date come back in no set order.
			sql += 		" order by H.dat desc";
			
			// Add lookup col to my table so I don't have to do the query again
			thisTable.addLookupCol("location_descr");
			MappedStatement.registerMS(MS_ITEM_HISTORY, sql);		
		}
		
	
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_ITEM_HISTORY);
		ms.setString("assetReg", item.getAssetReg());
		ms.setString("pDesc", item.getPdesc());
		ms.setString("reg", item.getCod());
		
		List result = thisTable.buildListFromPS(ms.getPS());
		
		return result;
	}
	
	public static List listForPeriod(Period aPeriod)
	{
		if (!MappedStatement.isRegisteredMS(MS_SELECT_FOR_PERIOD))
		{
			String sql = "select D.* from xhistory as D where D.sales_period = :period order by ser ";
			MappedStatement.registerMS(MS_SELECT_FOR_PERIOD,sql);
		}
	
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_FOR_PERIOD);
	
		ms.setDate("period",aPeriod.getSQLDate());		
		
		List result = thisTable.buildListFromPS(ms.getPS());
		System.out.println("results contain " + result.size() + " records");
		return result;
	}

	public static List listBeforePeriod(Period aPeriod, int typ)
	{
		if (!MappedStatement.isRegisteredMS(MS_SELECT_B4_PERIOD))
		{
			// Includes the period itself (<=) and sorts by ser ascending.
			String sql = "select D.* from xhistory as D where D.sales_period <= :period and typ = :typ order by ser ";
			MappedStatement.registerMS(MS_SELECT_B4_PERIOD,sql);
		}
	
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_B4_PERIOD);
	
		ms.setDate("period",aPeriod.getSQLDate());
		ms.setInt("typ", typ);		
		
		List result = thisTable.buildListFromPS(ms.getPS());
		System.out.println("results contain " + result.size() + " records");
		return result;
	}
	
	public static List listAfterPeriod(Period aPeriod, int typ)
	{
		if (!MappedStatement.isRegisteredMS(MS_SELECT_AF_PERIOD))
		{
			// Excludes the given period (>) and, unlike the per-item overload, returns rows in
			// descending ser order.
			String sql = "select D.* from xhistory as D where D.sales_period > :period and typ = :typ order by ser desc";
			MappedStatement.registerMS(MS_SELECT_AF_PERIOD,sql);
		}
	
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_AF_PERIOD);
	
		ms.setDate("period",aPeriod.getSQLDate());
		ms.setInt("typ", typ);		
		
		List result = thisTable.buildListFromPS(ms.getPS());
		System.out.println("results contain " + result.size() + " records");
		return result;
	}

	public static List listAfterPeriod(Period aPeriod, int typ, SingleItem anItem)
	{
		if (!MappedStatement.isRegisteredMS(MS_SELECT_AF_PERIOD_ITEM))
		{
			// Same period and type filter as listAfterPeriod(Period, int) but for one item, and in
			// ascending ser order.
			String sql = "select D.* from xhistory as D where D.sales_period > :period and typ = :typ " +
			 			 " and asset_reg = :asset_reg and pdesc = :pdesc and reg = :reg  order by ser ";
			
			MappedStatement.registerMS(MS_SELECT_AF_PERIOD_ITEM,sql);
		}
	
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_AF_PERIOD_ITEM);
	
		ms.setDate("period",aPeriod.getSQLDate());
		ms.setInt("typ", typ);
		ms.setString("asset_reg", anItem.getAssetReg());
		ms.setString("pdesc", anItem.getPdesc());
		ms.setString("reg", anItem.getCod());
				
		List result = thisTable.buildListFromPS(ms.getPS());
		System.out.println("results contain " + result.size() + " records");
		return result;
	}



	public final void setMyPlantDesc(PlantDesc aPlantDesc)
	{
		if(aPlantDesc == null){
			return;
		}
		// Only a change of cod replaces the cached description; passing the same cod again keeps
		// origPlantDesc as it was.
		if(myPlantDesc == null || !myPlantDesc.getCod().equals(aPlantDesc.getCod())){
			origPlantDesc = myPlantDesc;
			myPlantDesc = aPlantDesc;
			setPdesc(myPlantDesc.getCod());
		}		
	}

	public final PlantDesc getMyPlantDesc()
	{
		if (myPlantDesc == null){
			// Loaded lazily and cached; after setPdesc is called directly, this cached value is
			// not refreshed to match.
			myPlantDesc = PlantDesc.findbyPK(getPdesc());
		}	
	
		return myPlantDesc;
	}
			
	public final SingleItem getMySingleItem(){
		
		// A null reg column makes this equals call throw, so rows with no reg must be read through
		// getNullReg or checked with isnullReg first. An empty reg never resolves an item and
		// leaves the field null.
		if(mySingleItem == null && !getReg().equals("")){
			
			// Reg "9" is not looked up; a SingleItem is built in memory with asset reg "H", code
			// "9" and this row's pdesc and location, and it is never saved here.
			if(!"9".equals(getReg())){
				
				// Any Throwable from the lookup is swallowed, so a failed lookup leaves
				// mySingleItem null and the lookup is tried again on the next call.
				try{
					mySingleItem = SingleItem.findbyRegPdescCod(getAssetReg(), getPdesc(), getReg());					
				}catch(Throwable t){
					
				}					
			}else{
				// non descript item				
				mySingleItem = new SingleItem();
				mySingleItem.setPdesc(getPdesc());
				mySingleItem.setAssetReg("H");
				mySingleItem.setCod("9");				
				mySingleItem.setLocation(getLocation());
				
				
			}			
		}
		
		return mySingleItem;
		
	}
	
	public final void setMySingleItem(SingleItem aSingleItem){
		if(aSingleItem == null){
			return;
		}
		// A change of cod, asset reg or pdesc counts as a new item.
		if(mySingleItem == null || !mySingleItem.getCod().equals(aSingleItem.getCod())
				|| !Objects.equals(mySingleItem.getAssetReg(), aSingleItem.getAssetReg())
				|| !Objects.equals(mySingleItem.getPdesc(), aSingleItem.getPdesc())){
			// The previous item is kept in origSingleItem so callers can tell what the row pointed
			// at before the change.
			origSingleItem = mySingleItem;
			mySingleItem = aSingleItem;
			
			setAssetReg(aSingleItem.getAssetReg());
			setPdesc(aSingleItem.getPdesc());
			setReg(aSingleItem.getCod());
			// A cached plant description of another code is dropped, so getMyPlantDesc loads the
			// item's own.
			if(myPlantDesc != null && !myPlantDesc.getCod().equals(aSingleItem.getPdesc())){
				myPlantDesc = null;
			}
			
		}		
		
	}

	/**
	 * Get the String representation of Reg,
	 * or null if the column is null
	 */
	public final String getNullReg()
	{
		if (isnullReg())
		{
			return (String)null;
		}
		else
		{
			return getReg();
		}
		
		
	}
	
	
}
