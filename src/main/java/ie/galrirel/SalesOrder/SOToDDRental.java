package ie.galrirel.SalesOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.CustOrderRental;

import java.util.HashMap;
import java.util.List;

/**
 * Links an entry in the o_rental table to chead detail lines (contract, line and location).
 * 
 * More than one row may be linked to the same entry in the o_rental table.
 */
public class SOToDDRental implements BusinessObject
{
	private static EntityTable thisTable;
	private JDataRow myRow = null;
	static
	{
		String[] pks = {
				"nsuk"}
				;
		// Rows are keyed on nsuk alone. The keys of the findbyContractLinLoc statement are the
		// names findby puts into its map.
		thisTable = new EntityTable("so_dd_rental", SOToDDRental.class, pks);
		
		/** 
		 * find a SOToDDRental record by chead contract, line and location
		 */
		thisTable.generateMSfromArray("SOToDDRental.findbyContractLinLoc",
				new Object[]{
				"chd_contract", "chd_lin", "chd_location"}
				,null
				,null );
		
		// The :oRentalId parameter must match the map key used in listLinksForCustOrderRental.
		// Results come back in nsuk order.
		String sql = "SELECT x.* FROM so_dd_rental x WHERE x.o_rental=:oRentalId  order by nsuk ";
		MappedStatement.registerMS("so_dd_rental.LIST_FOR_CUSTORDER_RENTAL", sql);
    }
	
	/** 
	 * Create new
	 */
	public SOToDDRental()
	{
		myRow = new JDataRow(thisTable );
 
		// New rows are flagged as in creation so that cancel deletes them instead of reverting
		// them.
		myRow.setInCreation(true);
		initialise();
	}
	
	/** 
	 * use DataRow with no check for InCreation check 
	 */
	public SOToDDRental(JDataRow dr)
	{
		// Wraps an existing row as given and leaves its in-creation flag untouched.
		myRow = dr;
	}
	
	private void initialise()
	{
	}
	
	/**
	 * The map keys must match the statement columns registered in the static block.
	 */
	public static final SOToDDRental findby(int contract, short lin, int location)
    {
		HashMap map = new HashMap();
		map.put("chd_contract", new Integer(contract));
		map.put("chd_lin", new java.lang.Short(lin));
		map.put("chd_location", new Integer(location));
		return (SOToDDRental) thisTable.loadbyHashMap(map, "SOToDDRental.findbyContractLinLoc");
    }

	public static final SOToDDRental findbyPK( Integer key)
    {
		return (SOToDDRental) thisTable.loadbyPK(key);
    }
	public static SOToDDRental findbyHashMap(HashMap key, String mappedstatement)
    {
		return (SOToDDRental) thisTable.loadbyHashMap(key, mappedstatement);
    }
	
	/**
	 * sets this data object to be deleted
	 *
	 */
	@Override
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	
	/**
	 * Resurrect an object that was previously marked for deletion.
	 */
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
	
	/**
	 * Revert back to the snapshot.
	 *
	 */
	public void revert()
	{
		myRow.revert();
	}
	
	public final void cancel()
	{
		// A row never saved is marked deleted. An existing row is rolled back to its last
		// snapshot.
		if(this.isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();   /* undo any changes */
		}
	}
	
	/**
	 * Clears the in-creation flag and takes a snapshot without calling save, so a later revert or
	 * cancel returns to this state.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();		 
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/** Getters and setters for all data items */
	
	public final int getORental()
	{
		return myRow.getInt("o_rental");
	}
	
	public final void setORental(int value)
	{
		myRow.setInt("o_rental", value );
	}
	
	public final short getChdLocation()
	{
		return myRow.getshort("chd_location");
	}
	
	public final void setChdLocation(short value)
	{
		myRow.setshort("chd_location", value );
	}
	
	public final short getChdLin()
	{
		return myRow.getshort("chd_lin");
	}
	
	public final void setChdLin(short value)
	{
		myRow.setshort("chd_lin", value );
	}
	
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	
	public final int getOriginalQty()
	{
		return myRow.getInt("original_qty");
	}
	
	public final void setOriginalQty(int value)
	{
		myRow.setInt("original_qty", value );
	}
	
	public final int getChdContract()
	{
		return myRow.getInt("chd_contract");
	}
	
	public final void setChdContract(int value)
	{
		myRow.setInt("chd_contract", value );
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
	 * Get The list of persistent SO_DD_Rental objects connected to this line
	 */
	public static List<SOToDDRental> listLinksForCustOrderRental(CustOrderRental oRentalLine)
	{
		HashMap map = new HashMap();
		map.put("oRentalId", oRentalLine.getNsuk());
    	return getET().buildList(map, "so_dd_rental.LIST_FOR_CUSTORDER_RENTAL");
	}

	
}
