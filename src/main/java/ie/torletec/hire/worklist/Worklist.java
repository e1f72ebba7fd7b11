/*
 * Represents one worklist stored in the worklist table through a JDataRow, with its rental and
 * sale lines linked back by their worklist column. Plain fields read and write the row directly.
 * The driver and truck are cached objects kept in step with assigned_to and with v_asset_reg,
 * v_pdesc and v_cod, and are reloaded when those columns change. Line lists load lazily, and lines
 * taken off move to removed lists with their worklist cleared. saveAllDetails then saves the
 * worklist first, then current and removed rentals, then current and removed sales. Line edits
 * and, after setListener, row changes set the dirty flag.
 */
package ie.torletec.hire.worklist;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DirtyObserver;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.LineStatus;
import ie.torletec.hire.CustOrderRental;
import ie.torletec.hire.CustOrderSale;
import ie.torletec.hire.Driver;
import ie.torletec.hire.SingleItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Worklist implements BusinessObject, DirtyObserver
{
	/**
	 * Shared table definition for every Worklist, set up once in the static block below.
	 */
	static private EntityTable thisTable = null;

	private Driver _driver = null;
	
	private SingleItem _truck = null;
	
	/**
	 * Filled on first use by getRentalLines; null means not yet loaded.
	 */
	private List _rentals = null;

	/**
	 * Rental lines taken off this worklist with their worklist cleared, kept so that
	 * saveAllDetails saves them too.
	 */
	private List _removedRentals = new ArrayList();
	
	private List _sales = null;
	
	private List _removedSales = new ArrayList();

	// Observing
	private boolean _dirty = false;
	/**
	 * The JData backing row
	 */
	private JDataRow myRow = null;

	/**
	 * Links rental and sale lines to this table by matching this row's nsuk to their worklist
	 * column, which getRelations uses to load them.
	 */
	static
	{
		String[] pks =
		{ "nsuk" };
		thisTable = new EntityTable("worklist", Worklist.class, pks);
		HashMap foreignKey = new HashMap();
		foreignKey.put("nsuk", "worklist");
		thisTable.addRelationship(CustOrderRental.class, foreignKey, null);
		thisTable.addRelationship(CustOrderSale.class, foreignKey, null);
	}

	/**
	 * Use for creating a new row
	 */
	public Worklist()
	{
		// New rows are flagged as in creation and given defaults: scheduled and created set to
		// now, status pending.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	/**
	 * Use for pulling a row out of database
	 */
	public Worklist(JDataRow dr)
	{
		myRow = dr;
	}
	
	/**
	 * Anything that needs to be initialised
	 */
	private void initialise()
	{
		setDateScheduled(new Date());
		setCreated(new Date());
		setStatus(LineStatus.LS_PENDING);
	}

	public static final Worklist findbyPK(Integer key)
	{
		return (Worklist) thisTable.loadbyPK(key);
	}

	public static Worklist findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Worklist) thisTable.loadbyHashMap(key, mappedstatement);
	}

	@Override
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final void unDelete()
	{
		myRow.unDelete();
	}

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

	public static EntityTable getET()
	{
		return thisTable;
	}

	@Override
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public void revert()
	{
		myRow.revert();
	}

	/**
	 * A row still in creation is marked deleted, while an existing one is reverted through its
	 * row.
	 */
	public final void cancel()
	{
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
	 * Runs validation, clears the in-creation flag and snapshots the row without writing it to the
	 * database.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final Date getCreated()
	{
		return myRow.getDate("created");
	}

	public final void setCreated(java.util.Date value)
	{
		myRow.setDate("created", value);
	}

	public final boolean isnullCreated()
	{
		if (myRow.getColumnValue("created") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final String getVCod()
	{
		return myRow.getString("v_cod");
	}

	public final void setVCod(java.lang.String value)
	{
		myRow.setString("v_cod", value);
	}

	public final boolean isnullVCod()
	{
		if (myRow.getColumnValue("v_cod") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final Date getDateScheduled()
	{
		return myRow.getDate("date_scheduled");
	}

	public final void setDateScheduled(java.util.Date value)
	{
		myRow.setDate("date_scheduled", value);
	}

	public final Date getDateCompleted()
	{
		return myRow.getDate("date_completed");
	}

	public final void setDateCompleted(java.util.Date value)
	{
		myRow.setDate("date_completed", value);
	}

	public final boolean isnullDateCompleted()
	{
		if (myRow.getColumnValue("date_completed") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final int getStatus()
	{
		return myRow.getInt("status");
	}

	public final void setStatus(int value)
	{
		myRow.setInt("status", value);
	}

	public final String getVPdesc()
	{
		return myRow.getString("v_pdesc");
	}

	public final void setVPdesc(java.lang.String value)
	{
		myRow.setString("v_pdesc", value);
	}

	public final boolean isnullVPdesc()
	{
		if (myRow.getColumnValue("v_pdesc") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final String getVAssetReg()
	{
		return myRow.getString("v_asset_reg");
	}

	public final void setVAssetReg(java.lang.String value)
	{
		myRow.setString("v_asset_reg", value);
	}

	public final boolean isnullVAssetReg()
	{
		if (myRow.getColumnValue("v_asset_reg") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final int getAssignedTo()
	{
		return myRow.getInt("assigned_to");
	}

	public final void setAssignedTo(int value)
	{
		myRow.setInt("assigned_to", value);
	}

	public final void setAssignedTo(Integer value)
	{
		myRow.setInteger("assigned_to", value);
	}

	public final boolean isnullAssignedTo()
	{
		if (myRow.getColumnValue("assigned_to") == null)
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

	@Override
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	private final void readyToSave() throws JDataUserException
	{
		// Add any pre-save validation code in here
	}

	@Override
	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	@Override
	public String toString()
	{
		return myRow.toString();
	}
	
	/**
	 * Manual coupling _driver with assignedTo
	 * @return Driver
	 */	
	public Driver getDriver()
	{
		// Keeps _driver in step with assigned_to. With assigned_to 7 and either no cached driver
		// or a cached driver of nsuk 5, driver 7 is loaded. With assigned_to null, the cache is
		// cleared and null returned. If the load finds no driver, the stack trace is printed and
		// null returned, leaving any earlier cache in place.
		boolean loadReqd = false;
		if (_driver == null) // Not loaded
		{
			if (!isnullAssignedTo()) // Has a link
			{
				loadReqd = true;
			}
		}
		else
		{
			if (isnullAssignedTo())
			{
				_driver = null;
				return null;
			}
			else
			{
				loadReqd = (_driver.getNsuk() != getAssignedTo());
			}
		}
		if (loadReqd)
		{
			try
			{
				setDriver(Driver.findbyPK(new Integer(getAssignedTo())));
			}
			catch(JDataNotFoundException e)
			{
				e.printStackTrace();
				return null;
			}
		}
		return _driver;
	}
	
	public void setDriver(Driver d)
	{
		_driver = d;
		// Passing null clears assigned_to through the Integer overload, which the int setter
		// cannot do.
		setAssignedTo((null == d) ? null : new Integer(d.getNsuk()));
	}
	
	public SingleItem getTruck()
	{
		// Same scheme as getDriver over three columns: any one set triggers a load when nothing is
		// cached, any one null clears the cache, and any mismatch with the cached item reloads it
		// by asset reg, pdesc and cod.
		boolean loadReqd = false;
		if (_truck == null) // Not loaded
		{
			if (!isnullVPdesc() || !isnullVCod() || !isnullVAssetReg()) // Has a link
			{
				loadReqd = true;
			}
		}
		else
		{
			if (isnullVPdesc() || isnullVCod() || isnullVAssetReg())
			{
				_truck = null;
				return null;
			}
			else
			{
				loadReqd = (!getVAssetReg().equals(_truck.getAssetReg()) || !getVPdesc().equals(_truck.getPdesc()) || !getVCod().equals(_truck.getCod()));
			}
		}
		if (loadReqd)
		{
			try
			{
				setTruck(SingleItem.findbyRegPdescCod(getVAssetReg(), getVPdesc(), getVCod()));
			}
			catch(JDataNotFoundException e)
			{
				e.printStackTrace();
				return null;
			}
		}
		return _truck;
	}
	
	public void setTruck(SingleItem t)
	{
		_truck = t;
		if (t == null)
		{
			setVAssetReg(null);
			setVPdesc(null);
			setVCod(null);
			return;
		}
		// Stored values are trimmed before comparison, so padding in the columns is not counted as
		// a change. The columns are rewritten only when one of the truck's three values differs,
		// and those values must be non-null since equals is called on them.
		String ar = getVAssetReg();
		if (ar != null) ar = ar.trim();
		String pd = getVPdesc();
		if (pd != null) pd = pd.trim();
		String cod = getVCod();
		if (cod != null) cod = cod.trim();
		
		String nar = t.getAssetReg();
		String npd = t.getPdesc();
		String ncod = t.getCod();
		
		if (	!nar.equals(ar) ||
				!npd.equals(pd) ||
				!ncod.equals(cod)
		)
		{
			setVAssetReg(nar);
			setVPdesc(npd);
			setVCod(ncod);
		}
	}
	
	public void saveAllDetails()
	{
		try
		{
			// The worklist row is saved before its lines. Lines are given its nsuk here only while
			// isInCreation() still holds after that save; otherwise addRentalLine and addSaleLine
			// set it when the lines were added.
			readyToSave();
			save();
			// The Rentals
			Iterator rentalIterator = getRentalLines().iterator();
			while(rentalIterator.hasNext())
			{
				CustOrderRental line = (CustOrderRental)rentalIterator.next();
				if (isInCreation())
				{
					line.setWorklist(getNsuk());
				}
				// Rental lines are written with saveSimple, while sale lines below use save.
				line.saveSimple();
			}
			// Removed lines already carry a null worklist, so saving them takes them off this
			// worklist in the database.
			Iterator removedRentalIterator = _removedRentals.iterator();
			while(removedRentalIterator.hasNext())
			{
				((CustOrderRental)removedRentalIterator.next()).saveSimple();
			}
			// The Sales
			Iterator saleIterator = getSaleLines().iterator();
			while(saleIterator.hasNext())
			{
				CustOrderSale line = (CustOrderSale)saleIterator.next();
				if (isInCreation())
				{
					line.setWorklist(getNsuk());
				}
				line.save();
			}
			Iterator removedSaleIterator = _removedSales.iterator();
			while(removedSaleIterator.hasNext())
			{
				((CustOrderSale)removedSaleIterator.next()).save();
			}
		}
		catch(Throwable e)
		{
			// Any failure, including errors and runtime exceptions, is wrapped in one
			// JDataRuntimeException carrying the cause.
			throw new JDataRuntimeException("Error saving worklist [ROLLBACK]", e);
		}		
	}
	
	public final List getRentalLines()
	{
		// Loaded once: a persistent row reads its related rental lines and a new row starts with
		// an empty list. Later calls return the same list, so additions and removals accumulate in
		// it.
		if (_rentals != null)
		{
			return _rentals;
		}
		if (isPersistent()) // Does it have relations
		{
			_rentals = myRow.getRelations(CustOrderRental.class);
		}
		else
		{
			_rentals = new ArrayList();
		}
		return _rentals;
	}
	
	public void addRentalLine(CustOrderRental rental)
	{
		List lines = getRentalLines();
		// A line added to an unsaved worklist gets no worklist key until saveAllDetails stamps it;
		// contains relies on the line's equals, so the same line is not listed twice.
		if (isPersistent()) // Persistent so link to this worklist
		{
			rental.setWorklist(getNsuk());
		}
		if (!lines.contains(rental)) // Add if not already present
		{
			lines.add(rental);
		}		
	}
	
	public void addRentalLine(Integer lineId)
	{
		// Reuses a line already in memory, first from the current list and then from those
		// removed, before loading it by key, so pending edits on that object are kept. A line
		// taken from _removedRentals stays in that list too, so saveAllDetails saves it in both
		// passes.
		CustOrderRental line = null;
		List lines = getRentalLines();

		// Find in existing lines
		Iterator linesIterator = lines.iterator();
		while(linesIterator.hasNext())
		{
			CustOrderRental tline = (CustOrderRental)linesIterator.next();
			if (tline.getNsuk() == lineId.intValue())
			{
				line = tline;
				break;
			}
		}
		
		// Check if its one we removed
		if (null == line)
		{
			Iterator removedIterator = _removedRentals.iterator();
			while(removedIterator.hasNext())
			{
				CustOrderRental tline = (CustOrderRental)removedIterator.next();
				if (tline.getNsuk() == lineId.intValue())
				{
					line = tline;
					break;
				}				
			}			
		}
		
		// Finally need to load from database
		if (null == line)
		{
			line = CustOrderRental.findbyPK(lineId);			
		}

		
		setDirty(true);
		addRentalLine(line);
	}	
	
	public void removeRentalLine(CustOrderRental rental)
	{
		List lines = getRentalLines();
		// lastIndexOf uses equals, and the worklist is marked dirty even when the line was not on
		// the list.
		int ndx = lines.lastIndexOf(rental);
		if (ndx > -1)
		{
			CustOrderRental line = (CustOrderRental)lines.get(ndx);
			lines.remove(ndx);
			line.setWorklist(null);
			_removedRentals.add(line);
		}
		setDirty(true);
	}
	
	public void removeRentalLine(Integer lineId)
	{
		List lines = getRentalLines();
		int ndx = 0;
		Iterator linesIterator = lines.iterator();
		while(linesIterator.hasNext())
		{
			CustOrderRental line = (CustOrderRental)linesIterator.next();	
			if (line.getNsuk() == lineId.intValue())
			{
				// The loop breaks straight after removing by index, so the iterator is not
				// advanced after the list has changed; dirty is set only when a matching nsuk is
				// found.
				lines.remove(ndx);
				line.setWorklist(null);
				_removedRentals.add(line);
				setDirty(true);
				break;
			}
			else
			{
				ndx++;
			}
		}
	}
	
	public final List getSaleLines()
	{
		// Sale line handling mirrors the rental methods above, using _sales and _removedSales.
		if (_sales != null)
		{
			return _sales;
		}
		if (isPersistent()) // Does it have relations
		{
			_sales = myRow.getRelations(CustOrderSale.class);
		}
		else
		{
			_sales = new ArrayList();
		}
		return _sales;
	}
	
	public void addSaleLine(CustOrderSale sale)
	{
		List lines = getSaleLines();
		if (isPersistent()) // Persistent so link to this worklist
		{
			sale.setWorklist(getNsuk());
		}
		if (!lines.contains(sale)) // Add if not already present
		{
			lines.add(sale);
		}		
	}
	
	public void addSaleLine(Integer lineId)
	{
		CustOrderSale line = null;
		List lines = getSaleLines();

		// Find in existing lines
		Iterator linesIterator = lines.iterator();
		while(linesIterator.hasNext())
		{
			CustOrderSale tline = (CustOrderSale)linesIterator.next();
			if (tline.getNsuk() == lineId.intValue())
			{
				line = tline;
				break;
			}
		}
		
		// Check if its one we removed
		if (null == line)
		{
			Iterator removedIterator = _removedSales.iterator();
			while(removedIterator.hasNext())
			{
				CustOrderSale tline = (CustOrderSale)removedIterator.next();
				if (tline.getNsuk() == lineId.intValue())
				{
					line = tline;
					break;
				}				
			}			
		}
		
		// Finally need to load from database
		if (null == line)
		{
			line = CustOrderSale.findbyPK(lineId);			
		}

		
		setDirty(true);
		addSaleLine(line);
	}	
	
	public void removeSaleLine(CustOrderSale sale)
	{
		List lines = getSaleLines();
		int ndx = lines.lastIndexOf(sale);
		if (ndx > -1)
		{
			CustOrderSale line = (CustOrderSale)lines.get(ndx);
			lines.remove(ndx);
			line.setWorklist(null);
			_removedSales.add(line);
		}
		setDirty(true);
	}
	
	public void removeSaleLine(Integer lineId)
	{
		List lines = getSaleLines();
		int ndx = 0;
		Iterator linesIterator = lines.iterator();
		while(linesIterator.hasNext())
		{
			CustOrderSale line = (CustOrderSale)linesIterator.next();	
			if (line.getNsuk() == lineId.intValue())
			{
				lines.remove(ndx);
				line.setWorklist(null);
				_removedSales.add(line);
				setDirty(true);
				break;
			}
			else
			{
				ndx++;
			}
		}
	}	

	
	public LineStatus getStatusByValue()
	{
		return LineStatus.getByValue(getStatus());
	}
	
	public void setStatus(LineStatus status)
	{
		setStatus(status.getNsuk());
	}
	
	/**
	 * Whether this worklist has been changed.
	 */
	public boolean isDirty()
	{
		return _dirty;
	}
	
	public void setDirty(boolean dirty)
	{
		_dirty = dirty;
	}
	
	/**
	 * From DirtyObserver interface
	 */
	@Override
	public void nowDirty(Object obj, boolean dirty) 
	{
		// Only a dirty notice is passed on; a clean notice does not clear the flag, which only
		// setDirty(false) does.
		if (dirty)
		{
			setDirty(true);
		}
	}	
	
	/**
	  * Indicate to the current JDataRow object that you now wish to know about
	  * any changes in the actual JData backing tier.
	  */
	public void setListener()
	{
		// Registers for row change notices through nowDirty and also switches on the row's debug
		// mode; removeListener undoes only the registration.
		myRow.addDirtyObserver(this);
		myRow.setDebug(true);
	}
	
	public void removeListener()
	{
		myRow.removeDirtyObserver(this);
	}
}
