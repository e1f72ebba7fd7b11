/*
 * Represents one purchase allocation row of the "pallocper" table through a JDataRow, together
 * with three child collections linked to it by the allocation column: allocators, allocatees and
 * extensions. Each child list is loaded or created on first access and cached, and saveAllDetails
 * saves the parent, copies its key into new children, saves each child and then saves the parent
 * again. The static methods build period reports as table models and check that an allocation
 * belongs to a supplier and that its two sides sum to the same total. reverseAndSave undoes the
 * ledger and supplier effects of an allocation inside one transaction and then deletes the
 * allocation with its children.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PurchaseAllocation implements BusinessObject
{
	/**
	 * Keys for the mapped statements this class builds. Each statement is registered on the first
	 * call that needs it and fetched by key on every later call.
	 */
	private static final String MS_REP_ALLOC = "pallocper.SELECT_REP_ALLOC";
	private static final String MS_REP_SUP_ALLOC = "pallocper.SELECT_REP_SUP_ALLOC";
	private static final String MS_COUNT_ALLOC_SUP = "pallocper.COUNT_ALLOC_SUP";
	private static final String MS_UPD_SUP_UNALLOC = "pallocper.UPDATE_SUP_UNALLOC";
	/**
	 * Table metadata shared by every instance. It is built once in the static block and handed to
	 * each new JDataRow.
	 */
	private static EntityTable thisTable = null;
	private JDataRow myRow = null;
	/**
	 * Child lists stay null until their getter is first called. saveAllDetails only walks lists
	 * that are non-null, so children that were never fetched are not saved again.
	 */
	private List allocators = null;
	private List allocatees = null;
	private List allocExt = null;

	/**
	 * Registers the table with "allocation" as its primary key and three child relationships, each
	 * joined on the allocation column. The extension relationship reuses the second key map and
	 * passes null as its last argument, where the other two pass "ee" and "er".
	 */
	static
	{
		String[] pks =
			{ "allocation" };
		thisTable = new EntityTable("pallocper", PurchaseAllocation.class, pks );
		HashMap<String, String> foreignKey = new HashMap<String, String>();
		foreignKey.put( "allocation", "allocation" );
		thisTable.addRelationship( PurchaseAllocatee.class, foreignKey, "ee" );
		foreignKey = new HashMap<String, String>();
		foreignKey.put( "allocation", "allocation" );
		thisTable.addRelationship( PurchaseAllocator.class, foreignKey, "er" );
		thisTable.addRelationship( PurchaseAllocationExt.class, foreignKey, null );
	}

	/**
	 * Builds a fresh row marked as in creation, so cancel deletes it instead of reverting it.
	 */
	public PurchaseAllocation()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps a row that is already loaded. It does not call initialise, so the loaded operator
	 * value is kept.
	 */
	public PurchaseAllocation(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
		// The cast picks the Integer overload, so the operator column is set to null instead of an
		// int value.
		setOperator((Integer)null);
	}

	public static final PurchaseAllocation findbyPK(Integer key) throws JDataNotFoundException
	{
		return (PurchaseAllocation) thisTable.loadbyPK(key);
	}

	public static PurchaseAllocation findbyHashMap(HashMap key, String mappedstatement) throws JDataNotFoundException
	{
		return (PurchaseAllocation) thisTable.loadbyHashMap(key, mappedstatement);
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

	/**
	 * readyToSave has an empty body, so this writes the row straight away.
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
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
	 * A row that was never saved has no earlier state to return to, so cancelling it marks it
	 * deleted. A loaded row is reverted instead.
	 */
	public final void cancel()
	{
		if(this.isInCreation())
		{
			// Irrecoverable
			this.setDeleted();
		}
		else
		{
			// Return to previous state
			revert();
		}
	}

	/**
	 * Runs the same pre-save step as save, then clears the in-creation flag and snapshots the row
	 * without writing to the database.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	///////////////////////////////////////////////////////////////////////////
	//
	//           Column Access Methods.
	//

		public final int getAllocation()
		{
			// This is the primary key. saveAllDetails reads it right after the first save and
			// copies it into new children.
			return myRow.getInt("allocation");
		}

		public final Date getPeriod()
		{
			return myRow.getDate("period");
		}

		public final void setPeriod(Date period)
		{
			myRow.setDate("period", period);
		}

		public final boolean isnullPeriod()
		{
			if( myRow.getColumnValue("period") == null )
				return true;
			else
				return false;
		}

		public final String getSupplier()
		{
			return myRow.getString("supplier");
		}

		public final void setSupplier(String supplier)
		{
			myRow.setString("supplier", supplier);
		}

		public final boolean isnullSupplier()
		{
			if( myRow.getColumnValue("supplier") == null )
				return true;
			else
				return false;
		}

		public final Date getDat()
		{
			return myRow.getDate("dat");
		}

		public final void setDat(Date dat)
		{
			myRow.setDate("dat", dat);
		}

		public final boolean isnullDat()
		{
			if( myRow.getColumnValue("dat") == null )
				return true;
			else
				return false;
		}

		/**
		 * Returns a primitive int, so a null operator cannot be seen here. Use isnullOperator to
		 * detect null.
		 */
		public final int getOperator()
		{
			return myRow.getInt("operator");
		}

		public final void setOperator(int operator)
		{
			myRow.setInt("operator", operator);
		}

		/**
		 * This overload accepts null, which initialise relies on.
		 */
		public final void setOperator(Integer operator)
		{
			myRow.setInteger("operator", operator);
		}

		public final boolean isnullOperator()
		{
			if( myRow.getColumnValue("operator") == null )
				return true;
			else
				return false;
		}

	///////////////////////////////////////////////////////////////////////////



	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	public String toString()
	{
		return myRow.toString();
	}

	private final void readyToSave() throws JDataUserException
	{
	}

	/**
	 * On the first call, a persistent allocation loads its related allocator rows and an unsaved
	 * one gets an empty Vector. Later calls return the same cached list, so additions made through
	 * it are kept for saveAllDetails.
	 */
	public final List getAllocators() 
	{
		if (this.allocators != null){
			return  allocators;
		}
		else if (isPersistent()){
			this.allocators = myRow.getRelations(PurchaseAllocator.class);
		}
		else{
			this.allocators = new Vector();
		}
		return allocators;
	}

	/**
	 * Uses the same load-once rule as getAllocators, applied to the allocatee relationship.
	 */
	public final List getAllocatees() 
	{
		if (this.allocatees != null){
			return allocatees;
		}
		else if (isPersistent()){
			this.allocatees = myRow.getRelations(PurchaseAllocatee.class);
		}
		else{
			this.allocatees = new Vector();
		}
		return allocatees;
	}
	
	/**
	 * Uses the same load-once rule, applied to the extension relationship.
	 */
	public final List getAllocationExtensions()
	{
		if (this.allocExt != null)
			return allocExt;
		
		if (isPersistent())
			this.allocExt = myRow.getRelations(PurchaseAllocationExt.class);
		else
			this.allocExt = new Vector();
		
		return allocExt;
	}

	/**
	 * The allocation key is copied only when the parent is persistent, because an unsaved parent
	 * has no key yet and saveAllDetails fills it in later. The child is added to the cached list
	 * so that saveAllDetails will save it.
	 */
	public PurchaseAllocatee newPurchaseAllocatee()
	{
		PurchaseAllocatee newAllocatee = new PurchaseAllocatee();
		if (isPersistent()){
			newAllocatee.setAllocation( getAllocation() );
		}
		getAllocatees().add(newAllocatee);
		return newAllocatee;
	}

	/**
	 * Works like newPurchaseAllocatee, but for the allocator list.
	 */
	public PurchaseAllocator newPurchaseAllocator()
	{
		PurchaseAllocator newAllocator = new PurchaseAllocator();
		if (isPersistent()){
			newAllocator.setAllocation( getAllocation() );
		}
		getAllocators().add(newAllocator);
		return newAllocator;
	}
	
	/**
	 * Works like newPurchaseAllocatee, but for the extension list.
	 */
	public PurchaseAllocationExt newPurchaseAllocationExt()
	{
		PurchaseAllocationExt ext = new PurchaseAllocationExt();
		if (isPersistent())
			ext.setAllocation( getAllocation() );
		getAllocationExtensions().add( ext );
		return ext;
	}

	/**
	 * Saves the allocation and all its child collections.
	 */
	public void saveAllDetails()
	{
		// The parent is saved first so that its key can be read, and then every child in the
		// loaded lists is saved, including deleted ones. Any Throwable, including a checked save
		// error, is rethrown as an unchecked JDataRuntimeException whose message is marked as a
		// rollback.
		try
		{
			// Save the parent
			save();
			// The parent AutoKey
			int allocationNumber = getAllocation();
			// Save off the children
			// Save the Allocator collection
			if (allocators != null){
				Iterator i = allocators.iterator();
				while(i.hasNext())
				{
					PurchaseAllocator allocator = (PurchaseAllocator) i.next();
					// Only children that are new and not deleted receive the key. Persistent
					// children already carry it, and a deleted new child is saved without it.
					if (allocator.isPersistent() == false && allocator.isDeleted() == false ){
						allocator.setAllocation(allocationNumber);
					}
					allocator.save();
		    	}
			}
			// Save the Allocatee collection
			if (allocatees != null){
				Iterator i = allocatees.iterator();
				while(i.hasNext())
				{
					PurchaseAllocatee allocatee = (PurchaseAllocatee) i.next();
					if (allocatee.isPersistent() == false && allocatee.isDeleted() == false){
						allocatee.setAllocation(allocationNumber);
					}
					allocatee.save();
		    	}
			}
			
			// Save the AllocationExt collection
			if (allocExt != null){
				Iterator i = allocExt.iterator();
				while(i.hasNext())
				{
					PurchaseAllocationExt ext = (PurchaseAllocationExt) i.next();
					if (ext.isPersistent() == false && ext.isDeleted() == false){
						ext.setAllocation(allocationNumber);
					}
					ext.save();
		    	}
			}
			// Save the parent
			save();
		}
		catch (Throwable e)
		{
			throw new JDataRuntimeException("Error saving PurchaseAllocation [ROLLBACK]", e);
		}
	}

	/**
	 * Lists every allocation line for the period as a UNION of two halves. Allocator lines show
	 * their amount negated with a fixed discount of 0.0, and allocatee lines show their amount and
	 * discount. Both halves are joined to the ledger entry, the supplier and the transaction type.
	 * Rows are sorted by allocation number descending, then by allocation date, then by allocated
	 * amount; for example, an allocator amount of 100 is shown as -100.
	 */
	public static DCSTableModel modelReportAllocation(Period period)
	{
		//Get the data
		if	(!MappedStatement.isRegisteredMS(MS_REP_ALLOC))
		{
			String sql = 
				"select ap.allocation, ap.dat AS alloc_date,  " +
				"s.cod AS supplier_code, s.nam AS supplier_name, pt.description AS transaction, pl.dat AS trans_date, " +
				"pl.ref AS reference, ar.amount *-1 AS allocated , 0.0 AS discount " +
				"from pallocper ap, pallocer ar, supplier s, pledger pl, ptrans pt  where ap.period = :period1 " +
				"and ar.allocation = ap.allocation and pl.ser = ar.er and s.cod = pl.supplier and pt.cod = pl.typ " +
				"UNION " +
				"select ap.allocation, ap.dat AS alloc_date,  s.cod AS supplier_code, s.nam AS supplier_name, " +
				"pt.description AS transaction, pl.dat AS trans_date, pl.ref AS reference, ae.amount AS allocated, " +
				"ae.discount AS discount from pallocper ap, pallocee ae, supplier s, pledger pl, ptrans pt  " +
				"where ap.period = :period2 and ae.allocation = ap.allocation and pl.ser = ae.ee " +
				"and s.cod = pl.supplier and pt.cod = pl.typ order by 1 desc,2, 8 ";

			MappedStatement.registerMS(MS_REP_ALLOC, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_REP_ALLOC);		
		// Each half of the UNION has its own named parameter, so the same period is bound twice.
		ms.setObject("period1", period, 0);
		ms.setObject("period2", period, 0);
		
		ResultSet rs = Helper.executeQuery(ms);

		//Create the Table Model
		String[] cols =
		{
			"allocation",
			"alloc_date",
			"supplier_code",
			"supplier_name",
			"transaction",
			"trans_date",
			"reference",
			"allocated",
			"discount" };

		// Gives one heading for each entry in cols, in the same order.
		String[] heads =
		{
			"Allocation",
			"Date",
			"SupplierCode",
			"SupplierName",
			"Transaction",
			"TransDate",
			"Reference",
			"Allocated",
			"Discount" };
		String[] shads = {"allocation"};
		
									

		return Helper.buildTM(rs, cols, shads, heads);   

	}
	
	
	/**
	 * Builds the same report as the period-only version, but both halves are also filtered on the
	 * ledger entry's supplier. The supplier code and the period are therefore each bound twice.
	 */
	public static DCSTableModel modelReportAllocation(Period period, String supplier)
	{
		//Get the data
		if	(!MappedStatement.isRegisteredMS(MS_REP_SUP_ALLOC))
		{
			String sql = 
				"select ap.allocation, ap.dat AS alloc_date,  " +
				"s.cod AS supplier_code, s.nam AS supplier_name, pt.description AS transaction, pl.dat AS trans_date, " +
				"pl.ref AS reference, ar.amount *-1 AS allocated , 0.0 AS discount " +
				"from pallocper ap, pallocer ar, supplier s, pledger pl, ptrans pt  where ap.period = :period1 " +
				"and ar.allocation = ap.allocation and pl.ser = ar.er " +
				"and s.cod = pl.supplier and pt.cod = pl.typ and pl.supplier = :supplier1 " +
				"UNION " +
				"select ap.allocation, ap.dat AS alloc_date,  s.cod AS supplier_code, s.nam AS supplier_name, " +
				"pt.description AS transaction, pl.dat AS trans_date, pl.ref AS reference, ae.amount AS allocated, " +
				"ae.discount AS discount from pallocper ap, pallocee ae, supplier s, pledger pl, ptrans pt  " +
				"where ap.period = :period2 and ae.allocation = ap.allocation and pl.ser = ae.ee " +
				"and s.cod = pl.supplier and pt.cod = pl.typ and pl.supplier = :supplier2 " +
				"order by 1 desc,2, 8 ";

			MappedStatement.registerMS(MS_REP_SUP_ALLOC, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_REP_SUP_ALLOC);		
		ms.setObject("period1", period, 0);
		ms.setObject("period2", period, 0);
		ms.setString("supplier1", supplier );
		ms.setString("supplier2", supplier );
		
		ResultSet rs = Helper.executeQuery(ms);

		//Create the Table Model
		String[] cols =
		{
			"allocation",
			"alloc_date",
			"supplier_code",
			"supplier_name",
			"transaction",
			"trans_date",
			"reference",
			"allocated",
			"discount" };

		String[] heads =
		{
			"Allocation",
			"Date",
			"SupplierCode",
			"SupplierName",
			"Transaction",
			"TransDate",
			"Reference",
			"Allocated",
			"Discount" };
		String[] shads = {"allocation"};
									

		return Helper.buildTM(rs, cols, shads, heads);   

	}

	/**
	 * Fails with a RuntimeException unless exactly one pallocper row matches both the allocation
	 * and the supplier code. If one row matches, it returns true only when the allocator total
	 * equals the allocatee total, where the allocatee total includes discounts. For example,
	 * allocators of 150 against allocatees of 140 plus a 10 discount gives true.
	 */
	public static boolean isInBalance( int allocation, Supplier aSupplier )
	{
		if ( !MappedStatement.isRegisteredMS( MS_COUNT_ALLOC_SUP ) )
			MappedStatement.registerMS( MS_COUNT_ALLOC_SUP, "SELECT count(*) FROM pallocper WHERE allocation  = :allocation AND supplier = :supplier" );
		MappedStatement countMs = MappedStatement.getRegisteredMS( MS_COUNT_ALLOC_SUP );
		countMs.setInt( "allocation", allocation );
		countMs.setString( "supplier", aSupplier.getCod() );
		
		ResultSet rs = Helper.executeQuery( countMs );
		
		try
		{
			// count(*) always yields one row, so the result of next is not checked.
			rs.next();
			int result = rs.getInt( 1 );
		
			if ( result != 1 )
			{
				String message = "\nError checking Allocation[" + allocation + "] in balance \n - Supplier = " + aSupplier.getCod() + "\n - Results found matching allocation [" + result + "]\n";
				Logger logger = Logger.getLogger( "JData" );
				logger.info( message );
				throw new RuntimeException( "Allocation cannot be reversed. Error matching Allocation to Supplier." );
			}
		}
		catch( SQLException e )
		{
			throw new JDataRuntimeException( "Error checking Allocation in Balance", e );
		}
		
		
		
		// The first row read is taken as the allocator total and the second as the allocatee
		// total; the 'er' and 'ee' labels are never read.
		String sql = 
			"select 'er', sum( amount ) from pallocer where allocation = " + allocation + " " + 
			"union select 'ee', sum( amount + discount ) from pallocee where allocation = " + allocation ;
	

		rs = Helper.executeQuery( sql );;
		
		// If no result set is returned, the allocation is treated as not in balance.
		if ( rs == null ) return false;
		
		BigDecimal er = null;
		BigDecimal ee = null;
		
		try
		{
			rs.next();
			er = rs.getBigDecimal( 2 );
			rs.next();
			ee = rs.getBigDecimal( 2 );
		}
		catch( SQLException e )
		{
			throw new JDataRuntimeException( "Error checking Allocation in Balance", e );
		}
		
		// compareTo ignores scale, so 10.0 and 10.00 count as equal, whereas equals would not
		// treat them as equal.
		if ( er.compareTo( ee ) != 0 )
		{
			String msg = "Reversal of allocation failed because its out of balance.";
			msg += "\n     Allocation = " + allocation;
			msg += "\n     Total Er   = " + er.toString();
			msg += "\n     Total Ee   = " + ee.toString();
			Logger logger = Logger.getLogger( "JData" );
			logger.warn( msg );
			
			return false;
		}
		
		Helper.killResultSet( rs );

		return true;
	}

	/**
	 * Reverses the allocation against the ledger and supplier, then deletes it.
	 */ 
	public void reverseAndSave() {
		
		// All updates run in one named transaction. success is set only after every step has
		// finished, so any exception, checked or not, leads the finally block to roll back instead
		// of commit.
		String transaction = "PLAllocReverse&Save";
		DBConnection.startTransaction( transaction );
		
		boolean success = false;
		
		try{
		
			//Ee's
			Iterator i = getAllocatees().iterator();
			while(i.hasNext()) 
			{
				PurchaseAllocatee ee = (PurchaseAllocatee) i.next();
		
				// Adds the allocatee's amount plus discount back to the outstanding balance of its
				// ledger entry. For example, an amount of 90 with a discount of 10 raises os by
				// 100, and then the allocatee row is deleted.
				String sql = "UPDATE pledger SET os = os + " + ( ee.getAmount().add(ee.getDiscount()) ) + " WHERE ser = " + ee.getEe();
				Helper.executeUpdate( sql );
				
				ee.setDeleted();
				ee.save();
			}
			
			//Er's
			Iterator i1 = getAllocators().iterator();
			while(i1.hasNext()) 
			{
				PurchaseAllocator er = (PurchaseAllocator) i1.next();
		
				// Subtracts the allocator's amount from its ledger entry's outstanding balance and
				// adds the same amount to this allocation's supplier's unallocated total, before
				// deleting the allocator row.
				String sql = "UPDATE pledger SET os = os - " + ( er.getAmount() ) + " WHERE ser = " + er.getEr();
				Helper.executeUpdate( sql );
				if ( !MappedStatement.isRegisteredMS( MS_UPD_SUP_UNALLOC ) )
					MappedStatement.registerMS( MS_UPD_SUP_UNALLOC, "UPDATE supplier SET unallocated = unallocated + :amount WHERE cod = :supplier" );
				MappedStatement ms = MappedStatement.getRegisteredMS( MS_UPD_SUP_UNALLOC );
				ms.setObject( "amount", er.getAmount(), java.sql.Types.DECIMAL );
				ms.setString( "supplier", getSupplier() );
				Helper.executeUpdate( ms );
				
				er.setDeleted();
				er.save();
			}
		
			// The parent is deleted only after all its children have been reversed and deleted.
			setDeleted();
			save();
			
			success = true;
		}
		catch( JDataUserException jdue )
		{
			throw new JDataRuntimeException( "Error Reversing Allocation", jdue );
		}
		finally
		{
			DBConnection.commitOrRollback( transaction, success );
		}
	}

}
