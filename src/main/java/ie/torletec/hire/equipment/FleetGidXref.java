package ie.torletec.hire.equipment;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.HashMap;

public class FleetGidXref implements BusinessObject {
/**
 * The thisTable private variable is used 
 *  by all the methods to access the database
 */
	private static EntityTable thisTable;
	static {
		String[] pkf = { "nsuk" };
		thisTable = new EntityTable("fleet_gid_xref", FleetGidXref.class, pkf);
	}
/**
 * the JDataRow that all data is stored in
 */
	private JDataRow myRow=null;
	
	
	public FleetGidXref() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
/**
 * This convenience constuctor wraps an existing row
 */
	public FleetGidXref(JDataRow dr) {
		myRow = dr;
	}	
/**
 * This intialise() method is used to set any non zero defaults and to
 * initialise object references. It is called from the no-argument
 * constructor after the DataRow has been set.
 */
	private void initialise() {

	} 
	
	/**
	 * This findbyPK method loads the row with the given primary key
	 */
		public static final FleetGidXref findbyPK(Integer nsuk) {
			// thisTable's key is the single field nsuk, so a single value is enough.
			return (FleetGidXref) thisTable.loadbyPK(nsuk);
	}

	/**
	 * Loads a row using the given parameters and mapped statement
	 */
		public static FleetGidXref findbyHashMap(HashMap parms, String mappedstatement) {
			return (FleetGidXref) thisTable.loadbyHashMap(parms, mappedstatement);
	} 
	
	/** 
	 *	Flags the object as a dead object
	 */
	public final void setDeleted() { myRow.setDeleted(); };	

	/** 
	 *	Reverses the deletion of the object
	 */
	public final void unDelete()   { myRow.unDelete(); };
	/** 
	 *	return state of deleted flag
	 */
	public final boolean isDeleted() { return myRow.isDeleted(); };
	/** 
	 *  can be used to set a new JDataRow to this class's row variable
	 */
	 public void setRow(JDataRow dr)  { myRow = dr; }
	/** 
	 *	return the JDataRow
	 */
	 public JDataRow getRow()  { return myRow;  }
	 
/**
 * returns the entity table
 */	 
	 public static EntityTable getET() { return thisTable; }

		/**
		 * Compares the row to the argument directly, so two FleetGidXref objects are compared
		 * through the row's own equals, not by their rows.
		 */
		public boolean equals(Object ob) { return myRow.equals(ob); }
	/** 
	 * revert() this method rollback's any uncommited changes that this
	 * object has made to the state of the dataobject
	 */
		public void revert() { myRow.revert(); };
		public final void cancel(){
			// An unsaved new row is discarded by marking it deleted; a loaded row has its changes
			// rolled back instead.
			if (isInCreation()) setDeleted();
			else revert();
		}
		
		
	
	/**
	 * virtualSave() 
	 * perform all validations
	 * mark the object as saved
	 */
	public final void virtualSave() throws JDataUserException
	{	readyToSave();
		// Clearing the creation flag and taking a snapshot makes later revert() calls go back to
		// this state, without writing anything to the database.
		myRow.setInCreation(false);
		myRow.snapShot();
	}	
	
	/**********************************************
	 **************   USER METHODS     ************
	 **********************************************/
	
	
	public final int getGiDetail() {
		return myRow.getInt("gi_detail");
	}
	public final void setGiDetail(int val) {
		myRow.setInt("gi_detail",val);
	}
	public final int getPcost() {
		return myRow.getInt("pcost");
	}
	public final void setPcost(int val) {
		myRow.setInt("pcost",val);
	}
	public final int getPtSerial() {
		return myRow.getInt("pt_serial");
	}
	public final void setPtSerial(int val) {
		myRow.setInt("pt_serial",val);
	}
	public final void setPtSerial(Integer val) {
		myRow.setInteger("pt_serial",val);
	}
	/**
	 * getPtSerial returns an int, so this is the way to tell a null column from a stored value.
	 */
	public final boolean isnullPtSerial() {
		if (myRow.getColumnValue("pt_serial") == null) {
			return true; 
		} else {
			return false;
		}
	}
	public final int getNsuk() {
		return myRow.getInt("nsuk");
	}

	public final BigDecimal getQuantity() { return myRow.getBigDecimal("quantity"); }
	public final void setQuantity(BigDecimal quantity) { myRow.setBigDecimal("quantity", quantity); }
	

	public final boolean isInCreation() {
		return myRow.isInCreation();
	}
	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	/**********************************************
	 ***********   Validation  Methods     ********
	 **********************************************/
	private final void readyToSave() throws JDataUserException {
	
	}
	
	public final void save() throws JDataUserException {
		// The validation hook runs before every write, and also in virtualSave.
		readyToSave();
		this.myRow.save();
	}
	
	/**
	 * toString() method
	 * returns the string form of the underlying row
	 */
	public String toString() {
		return myRow.toString();
	}

	
	
}
