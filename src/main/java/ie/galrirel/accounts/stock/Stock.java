package ie.galrirel.accounts.stock;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Sledger;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public  class Stock implements BusinessObject
{
	private static EntityTable thisTable = null;
	private JDataRow myRow = null;
	private static PreparedStatement stockLevelStatement;
	
	static
	{
        String[] s = new String[] { "nsuk" };
        thisTable = new ie.galrirel.JData.EntityTable("stock", Stock.class, s);
        
        Object[] mapKeys = new Object[2];
        mapKeys[0] = "location"; mapKeys[1] = "product_type";      
        // This registers the "stock.SELECT_LOC_PT" statement keyed on location and product_type.
        // findbyLocationPT must put exactly these two map keys.
        thisTable.generateMSfromArray("stock.SELECT_LOC_PT", mapKeys, null, null);
	}
	
    public Stock() 
    {
    	// A fresh row is marked in creation, so cancel deletes it rather than reverting it.
    	myRow = new JDataRow(thisTable);
    	myRow.setInCreation(true);
        initialise();
    }

	/**
	 * Wraps a row loaded from the DB.
	 * @param dr row to wrap
	 */
	public Stock(JDataRow dr)
	{
		// Unlike the no-argument constructor, this does not call initialise. Null quantities in
		// the loaded row stay null.
		myRow = dr;
	}

	private void initialise()
	{
        setQtyPhysical( new BigDecimal(0));
        setQtyAllocated( new BigDecimal(0));
        setQtyOnorder( new BigDecimal(0));
        setQtyOnhire( new BigDecimal(0));  
        setQtyOncustorder( new BigDecimal(0));
        setQtyUninspected( new BigDecimal(0));
	}
	
    /**
     * A finder method, ie it finds a Stock in the DB with a given key
     * @param key
     * @return Stock
     */
	public static final Stock findbyPK( Integer key)
    {
		return (Stock)Stock.thisTable.loadbyPK(key);
    }
    
	public static Stock findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Stock)Stock.thisTable.loadbyHashMap(key, mappedstatement);
	}
	
	/**
	 * see {@link #cancel()}
	 */
	@Override
	public final void setDeleted()
	{
		myRow.setDeleted();			
	}
	
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	 * see {@link #cancel()}
	 */
	@Override
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}
	
	public void setRow(JDataRow row)
	{
		myRow = row;
	}
   
	@Override
	public JDataRow getRow()
	{
		return myRow;
	}
	
	/**
	 * 
	 * @return EntityTable
	 */
    public static EntityTable getET()
    {
        return Stock.thisTable;
    }
    
	/**
	 * delegation
	 */
	@Override
	public boolean equals(Object o)
	{
		// Equality is delegated to the row, and o is passed through unchanged.
		return myRow.equals(o);
	}
	
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * Deletes a new object, otherwise reverts it to its last snapshot
	 */
	public final void cancel()
	{
		// A new object has no snapshot to return to, so it is marked deleted. A loaded object is
		// reverted instead.
		if(isInCreation())
			setDeleted();
		else
			revert();
	}
	
	
	/**
	 * Marks this object as saved without writing it to the DB
	 * @throws JDataUserException
	 */
	public final void virtualSave() throws JDataUserException
	{	
		// The same business checks as save run here. Afterwards the row counts as no longer new,
		// and the snapshot taken becomes the point revert returns to.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	
	/**
	 * Saves this object to the DB
	 * @throws JDataUserException
	 */
	@Override
	public final void save() throws JDataUserException
	{	
		// Checks run before the transaction starts, so a rejected object never opens one.
		readyToSave();
		///////////////////////////////////////////////////////////////////
		// Transaction capable method
		///////////////////////////////////////////////////////////////////
		final String transaction = "StockSave";
		DBConnection.startTransaction(transaction);
		// success stays false unless myRow.save returns normally. The finally block then rolls the
		// transaction back on any exception.
		boolean success = false;	
		try
		{
			myRow.save();
			success = true;
		}
		finally
		{
	  		//roll back every thing if anything fails in my block
	  		DBConnection.commitOrRollback(transaction, success);
		}
		///////////////////////////////////////////////////////////////////
		// End Transaction capable method
		///////////////////////////////////////////////////////////////////
	}//save


   /*
	FIELD
	the number of stock items allocted to works orders/jobs 
	for this product type at this depot.
	*/
	public final BigDecimal getQtyAllocated()
	{
		return myRow.getBigDecimal("qty_allocated");
	}
	
	/**
	*Bean Set Method
	*/
	public final void setQtyAllocated(BigDecimal i)
	{
		myRow.setBigDecimal("qty_allocated", i);
	}

	public final boolean isnullQtyAllocated()
	{
		// A true result means the column holds no value at all, which is different from holding
		// zero.
		if ( myRow.getColumnValue("qty_allocated") == null ) 
			return true;
		else
			return false;
	}
	
   /*
	FIELD
	the number of stock items being hired out to customers
	for this product type at this depot.
	*/
	public final BigDecimal getQtyOnhire()
	{
		return myRow.getBigDecimal("qty_onhire");
	}
	
	/**
	*Bean Set Method
	*/
	public final void setQtyOnhire(BigDecimal i)
	{
		myRow.setBigDecimal("qty_onhire", i);
	}

	public final boolean isnullQtyOnhire()
	{
		if ( myRow.getColumnValue("qty_onhire") == null ) 
			return true;
		else
			return false;
	}
	
   /*
	FIELD
	foreign key from to product_types table that links to this Stock item
	*/
	public final int getProductType()
	{
		return myRow.getInt("product_type");
	}
	
	/**
	*Bean Set Method
	*/
	public final void setProductType(int i)
	{
		myRow.setInt("product_type", i);
	}

   /*
	FIELD
	the number of ordered items of this product type at this depot
	*/
	public final BigDecimal getQtyOnorder()
	{
		return myRow.getBigDecimal("qty_onorder");
	}
	
	/**
	*Bean Set Method
	*/
	public final void setQtyOnorder(BigDecimal i)
	{
		myRow.setBigDecimal("qty_onorder", i);
	}

	public final boolean isnullQtyOnorder()
	{
		if ( myRow.getColumnValue("qty_onorder") == null ) 
			return true;
		else
			return false;
	}
	
   /*
	FIELD
	the actual number of items of this product type at this depot
	*/
	public final BigDecimal  getQtyPhysical()
	{
		return myRow.getBigDecimal("qty_physical");
	}
	
	/**
	*Bean Set Method
	*/
	public final void setQtyPhysical(BigDecimal i)
	{
		myRow.setBigDecimal("qty_physical", i);
	}

   /*
	FIELD
	primary key for table
	*/
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	
   /*
	FIELD
	the number of uninspected stock items for this product type at this depot
	ie. pending codes of practice inspections
	*/
	public final BigDecimal getQtyUninspected()
	{
		return myRow.getBigDecimal("qty_uninspected");
	}
	
	/**
	*Bean Set Method
	*/
	public final void setQtyUninspected(BigDecimal i)
	{
		myRow.setBigDecimal("qty_uninspected", i);
	}

	public final boolean isnullQtyUninspected()
	{
		if ( myRow.getColumnValue("qty_uninspected") == null ) 
			return true;
		else
			return false;
	}
	
   /*
	FIELD
	the stock location (depot) of this item
	*/
	public final short  getLocation()
	{
		return myRow.getshort("location");
	}
	
	/**
	*Bean Set Method
	*/
	public final void setLocation(short i)
	{
		myRow.setshort("location", i);
	}

   /*
	FIELD
	the number of items on customer order at this depot
	*/
	public final BigDecimal getQtyOncustorder()
	{
		return myRow.getBigDecimal("qty_oncustorder");
	}
	
	/**
	*Bean Set Method
	*/
	public final void setQtyOncustorder(BigDecimal i)
	{
		myRow.setBigDecimal("qty_oncustorder", i);
	}

	public final boolean isnullQtyOncustorder()
	{
		if ( myRow.getColumnValue("qty_oncustorder") == null ) 
			return true;
		else
			return false;
	}
	
   /*
	FIELD
	indicates whether this is a new object (true) or has been retrieved from DB (false)
	*/
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
		
	/**
	* 
	* @return boolean
	*/
	@Override
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	* The Business Logic
	* @throws JDataUserException
	*/
	private final void readyToSave()  throws JDataUserException
	{
		// BL goes here
		
	}//readyToSave
	
	
	/**
	 * delegation
	 */
	@Override
	public String toString()
	{
		return myRow.toString();
	}

	public static final Stock  findbyLocationPT(short location, int pt ) 
	{
		HashMap hm = new HashMap();
		hm.put("location", new Short(location));
		hm.put("product_type", new Integer(pt));
		return findbyHashMap(hm, "stock.SELECT_LOC_PT");
	}

	/**
	 * This overload stores location as an Integer, where the short overload stores a Short. Both
	 * feed the same mapped statement.
	 */
	public static final Stock  findbyLocationPT(int location, int pt ) 
	{
		HashMap hm = new HashMap();
		hm.put("location", new Integer(location));
		hm.put("product_type", new Integer(pt));
		return findbyHashMap(hm, "stock.SELECT_LOC_PT");
	}
	
	/**
	 * 
	 * @param pt product type id
	 * @return List<Stock> the stock rows for the product type, ordered by location
	 */
	public static final List<Stock> getListStockByProductType( int pt )
	{
		// The prepared statement must be built before the list is read from it.
		handlePrepareStockLevelStatement( pt );
		return Stock.getET().buildListFromPS( stockLevelStatement );
	}

	private static void handlePrepareStockLevelStatement(int pt)
	{
		try
		{
			// The statement is kept in a static field and replaced on every call. The product type
			// is written directly into the SQL text.
			stockLevelStatement = DBConnection.getConnection().prepareStatement(
										" select * from stock where product_type = " + pt +" order by location ");
		}
		catch (SQLException ex)
		{
			// A SQLException is turned into an unchecked exception, so callers see no checked
			// failure.
			throw new RuntimeException("Failed to retrieve stock levels for product_type id " + pt, ex);
		}
	}
	
	
	
	public static void onJob(int ptype, int location, BigDecimal qty_used, Date date, String ref)
	{
		Stock thisStock = null;
		// The caller's location is mapped through Depot.getStockLocation first. The stock row
		// lookup and both depot fields of the movement all use the mapped value, not the one
		// passed in.
		location = Depot.getStockLocation(location);
		try
		{
			// If no row exists for this location and product type, a new Stock is built instead.
			// Its constructor zeroes every quantity, so the arithmetic below starts from 0 rather
			// than null.
			thisStock = Stock.findbyLocationPT(location, ptype);
		}
		catch(JDataNotFoundException excp)
		{
			thisStock = new Stock();
			// The int location is narrowed to short. Values outside the short range wrap silently.
			thisStock.setLocation((short)location);
			thisStock.setProductType(ptype);
		}
		// A job only raises qty_onhire. qty_physical is left unchanged, so stock on hire still
		// counts as physically held.
		thisStock.setQtyOnhire(thisStock.getQtyOnhire().add(qty_used));
		///////////////////////////////////////////////////////////////////////////////////////////////////
		/// Create StockMovement
		///////////////////////////////////////////////////////////////////////////////////////////////////
		StockMovement thisStockMovement = new StockMovement();
		thisStockMovement.setProductType(ptype);
		
		thisStockMovement.setTyp( StockMovementType.ON_JOB.intValue() );
		
		thisStockMovement.setDateEntered(date);
		thisStockMovement.setTimestamp( SystemInfo.getOperatingDate() );
		thisStockMovement.setQtyOnhire(qty_used);
		thisStockMovement.setQtyOnorder(Helper.ZERO);
		thisStockMovement.setDepotBefore((short)location);
		thisStockMovement.setDepotAfter((short)location);
		thisStockMovement.setSupplier("");
		thisStockMovement.setMovementRef(0);
		thisStockMovement.setTransRef(ref);
		thisStockMovement.setUnitsell(Helper.ZERO);
		thisStockMovement.setUnitcost(Helper.ZERO);
		thisStockMovement.setUnitcostBefore(Helper.ZERO);
		thisStockMovement.setUnitcostAfter(Helper.ZERO);
		
		// The period comes from the system operating date, not from the date argument. A backdated
		// entry is still posted to the current period.
		thisStockMovement.setPeriod( Sledger.getPeriodForDate( SystemInfo.getOperatingDate() ).getDate() );
		
		final String transaction = "StockOnJob";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try
		{
			// The stock row is saved before its movement. A JDataUserException from either save is
			// rethrown as an unchecked WrappedException.
			thisStock.save();
			thisStockMovement.save();
			success = true;
		}
		catch (JDataUserException e)	{throw new WrappedException(e);}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}
	
	
	public static void usedInWorkshop(int ptype, int location, BigDecimal qty_used, Date date, String ref)
	{
		Stock thisStock = null;
		location = Depot.getStockLocation(location);
		try
		{
			thisStock = Stock.findbyLocationPT(location, ptype);
		}
		catch(JDataNotFoundException excp)
		{
			thisStock = new Stock();
			thisStock.setLocation((short)location);
			thisStock.setProductType(ptype);
		}
		BigDecimal qtyOnhire = thisStock.getQtyOnhire();
		qtyOnhire = qtyOnhire.subtract(qty_used);
		
		// some rows dont have this so may try and bring the qty down to < 0
		// this is bad for the job reports, so stop it here!
		//
		if(qtyOnhire.compareTo(BigDecimal.ZERO ) < 0) qtyOnhire = BigDecimal.ZERO;

		thisStock.setQtyOnhire(qtyOnhire);
		
		// qty_physical takes the full qty_used, whatever clamping was applied to qty_onhire.
		thisStock.setQtyPhysical( thisStock.getQtyPhysical().subtract(qty_used));
		
		///////////////////////////////////////////////////////////////////////////////////////////////////
		/// Create StockMovement
		///////////////////////////////////////////////////////////////////////////////////////////////////
		StockMovement thisStockMovement = new StockMovement();
		thisStockMovement.setProductType(ptype);
		
		thisStockMovement.setTyp( StockMovementType.USED_IN_WORKSHOP.intValue() );
		
		thisStockMovement.setDateEntered(date);
		thisStockMovement.setTimestamp( SystemInfo.getOperatingDate() );
		// The movement records the physical change as negative, so it matches the subtraction
		// applied to the stock row.
		thisStockMovement.setQtyPhysical(qty_used.negate());
		thisStockMovement.setQtyOnorder(Helper.ZERO);
		thisStockMovement.setDepotBefore((short)location);
		thisStockMovement.setDepotAfter((short)location);
		thisStockMovement.setSupplier("");
		thisStockMovement.setMovementRef(0);
		thisStockMovement.setTransRef(ref);
		thisStockMovement.setUnitsell(Helper.ZERO);
		thisStockMovement.setUnitcost(Helper.ZERO);
		thisStockMovement.setUnitcostBefore(Helper.ZERO);
		thisStockMovement.setUnitcostAfter(Helper.ZERO);
		
		thisStockMovement.setPeriod( Sledger.getPeriodForDate( SystemInfo.getOperatingDate() ).getDate() );
		
		final String transaction = "StockInWorkshop";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try
		{
			thisStock.save();
			thisStockMovement.save();
			success = true;
		}
		catch (JDataUserException e)	{throw new WrappedException(e);}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}
	

	public static void transferToFleet(int ptype, int location, BigDecimal qty_used, Date date, String ref)
	{
		Stock thisStock = null;
		location = Depot.getStockLocation(location);
		try
		{
			thisStock = Stock.findbyLocationPT(location, ptype);
		}
		catch(JDataNotFoundException excp)
		{
			thisStock = new Stock();
			thisStock.setLocation((short)location);
			thisStock.setProductType(ptype);
		}
		
		// A transfer to fleet lowers qty_physical only. qty_onhire is not touched.
		thisStock.setQtyPhysical( thisStock.getQtyPhysical().subtract( qty_used ));
		
		///////////////////////////////////////////////////////////////////////////////////////////////////
		/// Create StockMovement
		///////////////////////////////////////////////////////////////////////////////////////////////////
		StockMovement thisStockMovement = new StockMovement();
		thisStockMovement.setProductType(ptype);
		
		thisStockMovement.setTyp( StockMovementType.TRANSFER_TO_FLEET.intValue() );
		
		thisStockMovement.setDateEntered(date);
		thisStockMovement.setTimestamp( SystemInfo.getOperatingDate() );
		// The negated quantity keeps the movement's sign consistent with the reduction on the
		// stock row.
		thisStockMovement.setQtyPhysical(qty_used.negate());
		thisStockMovement.setQtyOnorder(Helper.ZERO);
		thisStockMovement.setDepotBefore((short)location);
		thisStockMovement.setDepotAfter((short)location);
		thisStockMovement.setSupplier("");
		thisStockMovement.setMovementRef(0);
		thisStockMovement.setTransRef(ref);
		thisStockMovement.setUnitsell(Helper.ZERO);
		thisStockMovement.setUnitcost(Helper.ZERO);
		thisStockMovement.setUnitcostBefore(Helper.ZERO);
		thisStockMovement.setUnitcostAfter(Helper.ZERO);
		
		thisStockMovement.setPeriod( Sledger.getPeriodForDate( SystemInfo.getOperatingDate() ).getDate() );
		
		final String transaction = "StockToFleet";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try
		{
			thisStock.save();
			thisStockMovement.save();
			success = true;
		}
		catch (JDataUserException e)	{throw new WrappedException(e);}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}


}//class
