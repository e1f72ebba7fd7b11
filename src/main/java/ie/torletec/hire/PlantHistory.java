/*
 * Wraps one row of the phistory table, whose only primary key is ser, and exposes each column
 * through typed getters, setters and null checks that all read and write the JDataRow held in
 * myRow. New records start from the no-argument constructor, which marks the row as in creation.
 * Both save and virtualSave run readyToSave first, so a zero depot becomes null before the row is
 * stored or snapshotted. The static list methods register their SQL once under a fixed name, bind
 * named parameters and build lists through the shared EntityTable. References to PlantDesc and
 * SingleItem are loaded lazily and, when set, write their codes back into the pdesc, asset_reg and
 * reg columns.
 */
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
import java.util.List;

public class PlantHistory 
 implements BusinessObject 
{
	//	The EntityTable
	private static EntityTable thisTable;
	
    /**
     * Names under which each SQL text is registered with MappedStatement. Every list method checks
     * its name, registers the SQL on the first call and reuses the registered statement
     * afterwards, so editing a SQL string has no effect on a name already registered in the
     * running process.
     */
    private static final String MS_ITEM_HISTORY = "phistory.item_history";
    private static final String MS_SELECT_FOR_PERIOD_TYP = "phistory.SELECT_FOR_PERIOD_TYP";
    private static final String MS_SELECT_FOR_PERIOD = "phistory.SELECT_FOR_PERIOD";
    private static final String MS_SELECT_B4_PERIOD = "phistory.SELECT_B4_PERIOD";
    private static final String MS_SELECT_AF_PERIOD = "phistory.SELECT_AF_PERIOD";
    private static final String MS_SELECT_AF_PERIOD_ITEM = "phistory.SELECT_AF_PERIOD_ITEM";
    private static final String MS_SELECT_PCOST_TYP = "phistory.SELECT_PCOST_TYP";
    
    
    /**
     * Cached related objects, where null means not yet loaded or set; the getters fill them on
     * demand.
     */
    protected PlantDesc myPlantDesc = null;
    protected SingleItem mySingleItem = null;

    /**
     * Hold the reference replaced by the last call to setMySingleItem or setMyPlantDesc that took
     * effect; calls those setters ignore leave these unchanged.
     */
    protected SingleItem origSingleItem;
    protected PlantDesc origPlantDesc;
    
    
	/**
	 * Every accessor goes through this row: either a fresh row from the no-argument constructor,
	 * or one passed in through the JDataRow constructor or setRow.
	 */
	private JDataRow myRow = null;

// Static block of code
	static 
	{
        // Runs once when the class loads, so the table description exists before any constructor,
        // finder or list method uses thisTable.
        String[] pks = {"ser"};
        thisTable = new EntityTable("phistory", PlantHistory.class, pks);
	}
	
// Constructor Method
	public PlantHistory()
	{
	    // The in-creation flag is what cancel checks to choose between deleting and reverting.
	    myRow = new JDataRow(thisTable); 
	    myRow.setInCreation(true);
        initialise();
    }
	
// Constructor Method
	public PlantHistory(JDataRow dr)
	{
	    // Wraps the given row as it is, so its in-creation and deleted flags are whatever the row
	    // already carries.
	    myRow = dr;
    }

	private void initialise()
	{
	}

// Find by PK Method
	public static final PlantHistory findbyPK(Integer key)
	{
	    // Loads by the ser value and casts the result, relying on the table having been built with
	    // PlantHistory.class.
	    return (PlantHistory)thisTable.loadbyPK(key);
    }

	/**
	 * Load a BusinessObject, where primary key is a HashMap of PK Fields
	 */
	public static PlantHistory findbyHashMap(java.util.HashMap key, String mappedstatement)
	{
		return (PlantHistory)thisTable.loadbyHashMap(key, mappedstatement);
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
	
	/**
	 * Get the EntyTable description
	 */
	public static EntityTable getET() 
	{
	    return thisTable;
	}

    /**
     * Equality
     */
    public boolean equals(Object o)
    {
        // Delegates to the row's equals with the argument passed unchanged, so the outcome depends
        // on how JDataRow compares itself with that object.
        return myRow.equals(o);
    }

    /**
     * Discard any modifications since last save.
     */
    public void revert()
    {
        myRow.revert();
    }

    /**
     * Cancel the current creation.
     */
    public final void cancel()
    {
        // An unsaved row is marked deleted; a row already saved has its changes discarded through
        // revert instead.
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
     * Save to memory
     */
    public final void virtualSave() throws JDataUserException
    {
        // Tidy-up runs before the in-creation flag is cleared and the snapshot is taken, so the
        // snapshot already holds the tidied values, for example a depot of 0 turned into null.
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

//	String

	public final String getInvoiceRef()
	{
	    return myRow.getString("invoice_ref");
	}
					
	public final void setInvoiceRef(String i)
	{
	    myRow.setString("invoice_ref", i);
	}	

	public final boolean isnullInvoiceRef()
	{
	    if(myRow.getColumnValue("invoice_ref") == null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }	    
	}
						
//	Integer

	public final int getSer()
	{
	    // ser is the primary key and has a getter only; nothing here can change it.
	    return myRow.getInt("ser");
	}
	
//	Short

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
	    else
	    {
	        return false;
	    }	    
	}
						
//	BigDecimal

	public final BigDecimal getUnitCost()
	{
	    return myRow.getBigDecimal("unit_cost");
	}
					
	public final void setUnitCost(BigDecimal i)
	{
	    myRow.setBigDecimal("unit_cost", i);
	}	

	public final boolean isnullUnitCost()
	{
	    if(myRow.getColumnValue("unit_cost") == null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }	    
	}
						
//	Integer

	public final int getQtyLeft()
	{
	    return myRow.getInt("qty_left");
	}
					
	public final void setQtyLeft(int i)
	{
	    myRow.setInt("qty_left", i);
	}	

	public final void setQtyLeft(Integer i)
	{
	    myRow.setInteger("qty_left", i);
	}

	public final boolean isnullQtyLeft()
	{
	    if(myRow.getColumnValue("qty_left") == null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }	    
	}
						
//	Integer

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
	    else
	    {
	        return false;
	    }	    
	}
						
//	BigDecimal

	public final BigDecimal getUnitSell()
	{
	    return myRow.getBigDecimal("unit_sell");
	}
					
	public final void setUnitSell(BigDecimal i)
	{
	    myRow.setBigDecimal("unit_sell", i);
	}	

	public final boolean isnullUnitSell()
	{
	    if(myRow.getColumnValue("unit_sell") == null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }	    
	}
						
//	Date

	public final Date getDat()
	{
	    return myRow.getDate("dat");
	}
					
	public final void setDat(Date i)
	{
	    myRow.setDate("dat", i);
	}	

	public final boolean isnullDat()
	{
	    if(myRow.getColumnValue("dat") == null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }	    
	}
						
//	BigDecimal

	public final BigDecimal getUnitPlondi()
	{
	    return myRow.getBigDecimal("unit_plondi");
	}
					
	public final void setUnitPlondi(BigDecimal i)
	{
	    myRow.setBigDecimal("unit_plondi", i);
	}	

	public final boolean isnullUnitPlondi()
	{
	    if(myRow.getColumnValue("unit_plondi") == null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }	    
	}
						
//	Date

	public final Date getSalesPeriod()
	{
	    return myRow.getDate("sales_period");
	}
					
	public final void setSalesPeriod(Date i)
	{
	    myRow.setDate("sales_period", i);
	}	

	public final boolean isnullSalesPeriod()
	{
	    if(myRow.getColumnValue("sales_period") == null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }	    
	}
						
//	BigDecimal

	public final BigDecimal getUnitDepn()
	{
	    return myRow.getBigDecimal("unit_depn");
	}
					
	public final void setUnitDepn(BigDecimal i)
	{
	    myRow.setBigDecimal("unit_depn", i);
	}	

	public final boolean isnullUnitDepn()
	{
	    if(myRow.getColumnValue("unit_depn") == null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }	    
	}
						
//	Date

	public final Date getNominalPeriod()
	{
	    return myRow.getDate("nominal_period");
	}
					
	public final void setNominalPeriod(Date i)
	{
	    myRow.setDate("nominal_period", i);
	}	

	public final boolean isnullNominalPeriod()
	{
	    if(myRow.getColumnValue("nominal_period") == null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }	    
	}
						
//	String

	public final String getReg()
	{
	    return myRow.getString("reg");
	}
					
	public final void setReg(String i)
	{
	    myRow.setString("reg", i);
	}	

	public final boolean isnullReg()
	{
	    if(myRow.getColumnValue("reg") == null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }	    
	}
						
//	String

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
	    else
	    {
	        return false;
	    }	    
	}
						
//	Short

	public final short getDepot()
	{
	    return myRow.getshort("depot");
	}
					
	public final void setDepot(short i)
	{
	    myRow.setshort("depot", i);
	}	

	public final void setDepot(Short i)
	{
	    myRow.setShort("depot", i);
	}

	public final boolean isnullDepot()
	{
	    if(myRow.getColumnValue("depot") == null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }	    
	}
						
//	String

	public final String getSupp()
	{
	    return myRow.getString("supp");
	}
					
	public final void setSupp(String i)
	{
	//	Null or blank values are ignored
		if(i == null || i.trim().isEmpty())
		{
		}
		else
		{
    	    // Example: with supp already "ABC", setSupp("  ") or setSupp(null) leaves "ABC" in
    	    // place, so this setter cannot clear the column.
    	    myRow.setString("supp", i);
		}
	}	

	public final boolean isnullSupp()
	{
	    if(myRow.getColumnValue("supp") == null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }	    
	}
						
//	String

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
	    else
	    {
	        return false;
	    }	    
	}
						
//	Short

	public final short getTyp()
	{
	    return myRow.getshort("typ");
	}
					
	public final void setTyp(short i)
	{
	    myRow.setshort("typ", i);
	}	

	public final void setTyp(Short i)
	{
	    myRow.setShort("typ", i);
	}

	public final boolean isnullTyp()
	{
	    if(myRow.getColumnValue("typ") == null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }	    
	}
						
//	Integer

	public final int getNote()
	{
	    return myRow.getInt("note");
	}
					
	public final void setNote(int i)
	{
	    myRow.setInt("note", i);
	}	

	public final void setNote(Integer i)
	{
	    myRow.setInteger("note", i);
	}

	public final boolean isnullNote()
	{
	    if(myRow.getColumnValue("note") == null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }	    
	}
						
//	String

	public final String getCust()
	{
	    return myRow.getString("cust");
	}
					
	public final void setCust(String i)
	{
	    myRow.setString("cust", i);
	}	

	public final boolean isnullCust()
	{
	    if(myRow.getColumnValue("cust") == null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }	    
	}
						
//	Integer

	public final int getPcost()
	{
	    return myRow.getInt("pcost");
	}
					
	public final void setPcost(int i)
	{
	    myRow.setInt("pcost", i);
	}	

	public final void setPcost(Integer i)
	{
	    myRow.setInteger("pcost", i);
	}

	public final boolean isnullPcost()
	{
	    if(myRow.getColumnValue("pcost") == null)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }	    
	}


	/**
	 * true if this is just created and not saved.
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}	

	/**
	 * true if persistent.
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * Tidy up the fields ready for saving.
	 */
	private final void readyToSave() throws JDataUserException
	{
		//	A zero depot is stored as null
	if(getDepot() == 0)
	{
	    // The Short overload is used because only it can write a real null. Example: a depot of 0
	    // is saved as null, while a depot of 3 is saved as 3.
	    setDepot(null);
	}
	}
		
	/**
	 * Save to the database
	 */ 
	public final void save() throws JDataUserException
	{
		// readyToSave runs before the write, so the zero-depot rule applies to every database save
		// as well as to virtualSave.
		readyToSave();
		myRow.save();
	}

	/* 	The toString() method has its limits but is quite useful for debugging.
		If required just call it explicitly eg System.out.println("focus is on: " + myInstance.toString()) 
		Can be upset if lookups have not been setup correctly.
	*/
    public String toString()
    {
        return myRow.toString();
    }

	
	
	
//	--------------------------------------------------
//	Location lookup
		//	Reference
	public final String getLocationDesc()
	{
		// location_descr comes from the depot join in listItemHistory, which also registers it as
		// a lookup column on the table; the other queries here do not select it.
		String desc = (String)myRow.getLookupCol("location_descr");
	//	char fields may come back padded to the full length of the field
	//	need to trim
		if(desc != null)
		{
			desc = desc.trim(); 
		}
		return desc;
	}

	public final void setLocationDesc(String desc)
	{
		// Sets only the lookup value held on the row; the location column itself is left as it is.
		myRow.setLookupCol("location_descr", desc);
	}

	public final String getTypDesc()
	{
		// Checked first, so no type lookup is attempted for a row whose typ column is empty.
		if(isnullTyp())
		{
			return null;
		}
		else
		{
			// Looks up the history type by its number and returns that type's description.
			ie.galrirel.hire.plantHistoryType t = plantHistoryType.findByHistoryNumber(this.getTyp()); 
			return t.getHistoryDescription();
		}
	}

//	--------------------------------------------------
	/**
	 * Find in History for a single item
    */
	
	public static final List listItemHistory(SingleItem item)
	{
		// Registration happens once per statement name. On that first pass the table also gains
		// the location_descr lookup column, which is added nowhere else.
		if(!MappedStatement.isRegisteredMS(MS_ITEM_HISTORY))	// move to static class
		{
			String sql = "";
			// The left outer join keeps history rows whose location matches no depot code; for
			// those rows location_descr comes back null.
			sql += "select H.*, D.descr AS location_descr from phistory H left outer join depot D on (location = D.cod)";
			sql += " where asset_reg = :assetReg";
			sql += " and pdesc = :pDesc";
			sql += " and reg = :reg";
			// Newest dates come first.
			sql += " order by H.dat desc";

			thisTable.addLookupCol("location_descr");				// A lookup column
		    MappedStatement.registerMS(MS_ITEM_HISTORY, sql);
		}

		// The registered statement is shared, so its parameters are rebound on every call before
		// the query runs.
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_ITEM_HISTORY);
		ms.setString("assetReg", item.getAssetReg());
		ms.setString("pDesc", item.getPdesc());
		// The item's cod fills the reg parameter, the same pairing setMySingleItem uses when it
		// copies reg.
		ms.setString("reg", item.getCod());

    	return thisTable.buildListFromPS(ms.getPS());
    }

//	--------------------------------------------------

	/**
	 * Find in History for a period
	 */
	public static List listForPeriod(Period aPeriod, int typ)
	{
		if(!MappedStatement.isRegisteredMS(MS_SELECT_FOR_PERIOD_TYP))	// move to static class
		{
			// Matches one sales period, taken as the Period's SQL date, and one history type, in
			// ascending ser order.
			String sql = "select D.* from xhistory as D where D.sales_period = :period and typ = :typ order by ser ";
		    MappedStatement.registerMS(MS_SELECT_FOR_PERIOD_TYP, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_FOR_PERIOD_TYP);
		ms.setDate("period", aPeriod.getSQLDate());
		ms.setInt("typ", typ);
    	java.util.List result = thisTable.buildListFromPS(ms.getPS());
    	// Prints the row count to standard output on every call, as the other period lists do.
    	System.out.println("results contain " + result.size() + " records");
    	return result;
	}
	
	
	/**
	 * Same query without the typ filter, registered under its own name so the two SQL texts stay
	 * separate.
	 */
	public static List listForPeriod(Period aPeriod)
	{
		if(!MappedStatement.isRegisteredMS(MS_SELECT_FOR_PERIOD))	// move to static class
		{
			String sql = "select D.* from xhistory as D where D.sales_period = :period order by ser ";
		    MappedStatement.registerMS(MS_SELECT_FOR_PERIOD, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_FOR_PERIOD);
		ms.setDate("period", aPeriod.getSQLDate());
    	java.util.List result = thisTable.buildListFromPS(ms.getPS());
    	System.out.println("results contain " + result.size() + " records");
    	return result;
	}
	
	public static List listBeforePeriod(Period aPeriod, int typ)
	{
		if(!MappedStatement.isRegisteredMS(MS_SELECT_B4_PERIOD))	// move to static class
		{
			// The <= includes the given period itself. Example: for the same typ, a row whose
			// sales_period equals the given period appears here, while listAfterPeriod uses > and
			// leaves it out.
			String sql = "select D.* from xhistory as D where D.sales_period <= :period and typ = :typ order by ser ";
		    MappedStatement.registerMS(MS_SELECT_B4_PERIOD, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_B4_PERIOD);
		ms.setDate("period", aPeriod.getSQLDate());
		ms.setInt("typ", typ);
    	java.util.List result = thisTable.buildListFromPS(ms.getPS());
    	System.out.println("results contain " + result.size() + " records");
    	return result;
	}
	
	public static List listAfterPeriod(Period aPeriod, int typ)
	{
		if(!MappedStatement.isRegisteredMS(MS_SELECT_AF_PERIOD))	// move to static class
		{
			// Only strictly later periods are returned, and unlike the other period lists they are
			// sorted by ser descending.
			String sql = "select D.* from xhistory as D where D.sales_period > :period and typ = :typ order by ser desc";
		    MappedStatement.registerMS(MS_SELECT_AF_PERIOD, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_AF_PERIOD);
		ms.setDate("period", aPeriod.getSQLDate());
		ms.setInt("typ", typ);
		
    	java.util.List result = thisTable.buildListFromPS(ms.getPS());
    	System.out.println("results contain " + result.size() + " records");
    	return result;
	}	

	/**
	 * Find in History after a period for a single item.
	 * @param aPeriod the period
	 * @param typ the history type
	 * @param anItem the item
	 * @return the matching history rows
	 */
	public static List listAfterPeriod(Period aPeriod, int typ, SingleItem anItem)
	{
		if(!MappedStatement.isRegisteredMS(MS_SELECT_AF_PERIOD_ITEM))	// move to static class
		{
			// Narrows the after-period query to one item by the same three columns that
			// listItemHistory matches, sorted by ser ascending.
			String sql = "select D.* from xhistory as D where D.sales_period > :period and typ = :typ "
					+ " and asset_reg = :asset_reg and pdesc = :pdesc and reg = :reg "
					+ " order by ser ";
		    MappedStatement.registerMS(MS_SELECT_AF_PERIOD_ITEM, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_AF_PERIOD_ITEM);
		ms.setDate("period", aPeriod.getSQLDate());
		ms.setInt("typ", typ);
		ms.setString("asset_reg", anItem.getAssetReg());
		ms.setString("pdesc", anItem.getPdesc());
		ms.setString("reg", anItem.getCod());

    	java.util.List result = thisTable.buildListFromPS(ms.getPS());
    	System.out.println("results contain " + result.size() + " records");
    	return result;
	}	
	
//	------------------------------------------
	/**
	 * 	@param aPlantDesc The PlantDesc to set.
	 */
	public final void setMyPlantDesc(PlantDesc aPlantDesc)
	{
		// A null argument leaves both the held reference and the pdesc column untouched.
		if(aPlantDesc == null)
		{
			return;
		}
		//	Update required?
		if(myPlantDesc != null
				&& myPlantDesc.getCod().equals(aPlantDesc.getCod()))
		{
			// Same cod means nothing changes at all, so origPlantDesc keeps whatever it held
			// before.
			return;
		}
		else
		{
			// The previous reference, which is null if none had been loaded or set.
			origPlantDesc = myPlantDesc;
		}
		this.myPlantDesc = aPlantDesc;
		// Keeps the pdesc column in step with the object now held.
		setPdesc(myPlantDesc.getCod());
	}
	
	/**
	 * 	@return Returns the myPlantDesc.
	 */
	public final PlantDesc getMyPlantDesc()
	{
		// Loaded from the pdesc column on first use and then cached; a later setPdesc does not
		// reset this cache, only setMyPlantDesc replaces it.
		if(myPlantDesc == null)
		{
	//		No reference

			myPlantDesc = PlantDesc.findbyPK(this.getPdesc());
		}
		return myPlantDesc;
	}

//		Lookup to SingleItem (by Reg, AssetReg and Pdesc)
	//	@return Returns the mySingleItem.
	public final SingleItem getMySingleItem()
	{
	//	Look up only if not already set
	    if(mySingleItem == null)
	    {
	    	// Putting the literal first means a null reg falls into the lookup branch rather than
	    	// throwing.
	    	if(!"9".equals(this.getReg()))
	    	{
		    	try
		    	{
					// Any failure is swallowed and mySingleItem stays null, so the lookup is tried
					// again on the next call.
					mySingleItem = SingleItem.findbyRegPdescCod(getAssetReg(), getPdesc(), this.getReg());
		    	}
		    	catch(Throwable ignore)
		    	{
			//		a failed lookup leaves the item null
		    	}
	    	}
	//	Customer specific item
	    	else
	    	{
	    		//	Note, this is a new instance because func is dependent on this object's pdesc and asset_reg
	    		mySingleItem = new SingleItem();
	    		// For reg "9" a new unsaved SingleItem is built from this row's pdesc and location
	    		// plus fixed asset reg and cod values, and it is cached like a looked-up item.
	    		mySingleItem.setPdesc(this.getPdesc());
	    		mySingleItem.setAssetReg("H");
	    		mySingleItem.setCod("9");
	    		mySingleItem.setLocation(this.getLocation());
	    	}
	    }
		return mySingleItem;
	}

	/**
	 * Find the cost history for this cost centre
	 * @param pcost The cost centre
	 * @param typ The typ (see ie.galrirel.hire.plantHistoryType)
	 * @return the matching history rows
	 */
	public static final List listPcostTypList(int pcost, int typ)
	{
		// Reads phistory directly, sorted by ser ascending, and unlike the period lists it prints
		// no count.
		if(!MappedStatement.isRegisteredMS(MS_SELECT_PCOST_TYP))	// move to static class
		{
			String sql = "select * from "
				+ "phistory as D where D.pcost =  :pcost and typ = :typ "
				+ " order by ser ";
			
		    MappedStatement.registerMS(MS_SELECT_PCOST_TYP, sql);
		}

		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_PCOST_TYP);
		// The parameters are named, so the order of binding does not matter.
		ms.setInt("typ", typ);
		ms.setInt("pcost", pcost);
		
	//	Result
    	return thisTable.buildListFromPS(ms.getPS());
	}
	
	/**
	 * @param aSingleItem The SingleItem to set.
	 */
	public final void setMySingleItem(SingleItem aSingleItem)
	{
		//	Update this object
		if(aSingleItem == null)
		{
	//		a null SingleItem is ignored
			return;
		}
		//	Update required?
		if(mySingleItem != null
				&& mySingleItem.getCod().equals(aSingleItem.getCod())
				&& java.util.Objects.equals(mySingleItem.getAssetReg(), aSingleItem.getAssetReg())
				&& java.util.Objects.equals(mySingleItem.getPdesc(), aSingleItem.getPdesc()))
		{
			// Matching cod, asset reg and pdesc count as the same item even if the object differs,
			// so the call is ignored and origSingleItem is kept.
			return;
		}
		else
		{
			// Remember the reference being replaced, which may be null.
			origSingleItem = mySingleItem;
		}

		this.mySingleItem = aSingleItem;
//	assetReg, pdesc, reg		
		//	the reference is made by assetReg, pdesc and reg!!! (not reg alone)
		setAssetReg(aSingleItem.getAssetReg());
		// Only the pdesc column changes; myPlantDesc is not touched and can still point at the
		// previous pdesc.
		setPdesc(aSingleItem.getPdesc());
		setReg(aSingleItem.getCod());
	}

	//	use to fix null ref errors on (somehow) empty ref columns
	public final String getNullReg()
	{
		// Gives callers a real null when the reg column is empty, instead of whatever getReg
		// returns for it.
		if(this.isnullReg())
		{
			return (String)null;
		}
		else
		{
			return this.getReg();
		}
	}

}
