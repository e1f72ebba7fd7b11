package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.Date;
import java.util.HashMap;

/**
 * This class provides an implementation of the BusinessObject interface
 * More complex processing should be placed here.
 *
 */


public class ContractSuspend implements BusinessObject{
    private static EntityTable thisTable;
    private	JDataRow myRow = null;


    /*
     * Definition of the entity table representing this entity (static)
     *  - this is in order to expose the entity to 'Java Data' the data platform of the frame3x
     */
    static
    {
        // The key has three parts, so findbyPK needs a HashMap holding contract, cust and depot,
        // not a single number.
        String pks[] = {"contract","cust","depot"};

        thisTable = new EntityTable("contract_suspend", ContractSuspend.class, pks);
        Object cols[] = {"depot","contract"};
        // Registers the lookup by depot and contract that findByDepotContract runs; it leaves out
        // cust, so it need not pick out a single row.
        thisTable.generateMSfromArray("csusp.SELECT_DEPOT_CONTRACT", cols, null, null);

    }

    /**
     * Fired by JData when a new entity is required
     */
    public ContractSuspend()
    {
	this.myRow = new JDataRow(thisTable);
	this.myRow.setInCreation(true);
	this.initialise();
    }

    /**
     * Initialisation required for an entity created by JDATA
     */
    private void initialise()
    {
    }

    /**
     * Fired by JData for an existing row
     * @param dr The JDataRow that will represent this entity
     */
    public ContractSuspend(JDataRow dr)
    {
	this.myRow = dr;
    }

    /**
     * Static locator method to find an entity using provided PK
     */
    public static final ContractSuspend findbyPK(HashMap key)
    {
	return (ContractSuspend) thisTable.loadbyPK(key);
    }

    /**
     * Static locator method to find an entity using HashMap (which can hold a PK or PK's or where clause)
     */
    public static ContractSuspend findbyHashMap(HashMap key, String mappedstatement)
    {
	return (ContractSuspend) thisTable.loadbyHashMap(key,mappedstatement);
    }

    public final void setDeleted()
    {
	this.myRow.setDeleted();
    }

    public final void unDelete()
    {
	this.myRow.unDelete();
    }

    public final boolean isDeleted()
    {
	return this.myRow.isDeleted();
    }

    public void setRow(JDataRow row)
    {
	this.myRow = row;
    }

    public JDataRow getRow()
    {
	return this.myRow;
    }

    public static EntityTable getET()
    {
	return thisTable;
    }

    public boolean equals(Object o)
    {
	return this.myRow.equals(o);
    }

    public void revert()
    {
	this.myRow.revert();
    }

    /**
     * Will discard all changes if the entity is not new, if it is new it will be marked deleted
     */
    public final void cancel()
    {
	// A row never written is marked deleted instead of reverted, as there is no stored state to go
	// back to.
	if (this.isInCreation())
	    this.setDeleted();
	else
	    this.revert();
    }


    /**
     * This method will save as far as the JVM holding but will NOT write back to database
     * and commit will need to be called to persist virtually saved changes to database.
     */
    public final void virtualSave()
	throws JDataUserException
    {
	this.readyToSave();
	// Clearing the in-creation flag before the snapshot means a later cancel reverts to this state
	// instead of deleting the row.
	this.myRow.setInCreation(false);
	this.myRow.snapShot();
    }

    // Getters and Setters

    public final int getContract()
    {
	return this.myRow.getInt("contract");
    }
    public final void setContract(int i)
    {
	this.myRow.setInt("contract",i);
    }
    public final void setContract(Integer i)
    {
	this.myRow.setInteger("contract",i);
    }
    public final boolean isnullContract()
    {
	if (this.myRow.getColumnValue("contract") == null)
	    return true;
	else
	    return false;
    }
    public final Date getDat()
    {
	return this.myRow.getDate("dat");
    }
    public final void setDat(Date i)
    {
	this.myRow.setDate("dat",i);
    }
    public final boolean isnullDat()
    {
	if (this.myRow.getColumnValue("dat") == null)
	    return true;
	else
	    return false;
    }
    public final String getCust()
    {
	return this.myRow.getString("cust");
    }
    public final void setCust(String i)
    {
	this.myRow.setString("cust",i);
    }
    public final boolean isnullCust()
    {
	if (this.myRow.getColumnValue("cust") == null)
	    return true;
	else
	    return false;
    }
    public final String getSuspended()
    {
	return this.myRow.getString("suspended");
    }
    public final void setSuspended(String i)
    {
	this.myRow.setString("suspended",i);
    }
    public final boolean isnullSuspended()
    {
	if (this.myRow.getColumnValue("suspended") == null)
	    return true;
	else
	    return false;
    }
    public final short getDepot()
    {
	// Depot is held as a short, so callers must fit depot numbers in the range -32768 to 32767.
	return this.myRow.getshort("depot");
    }
    public final void setDepot(short i)
    {
	this.myRow.setshort("depot",i);
    }
    /**
     * The boxed overloads for depot and operator let callers store null, which the isnull checks
     * then report.
     */
    public final void setDepot(Short i)
    {
	this.myRow.setShort("depot",i);
    }
    public final boolean isnullDepot()
    {
	if (this.myRow.getColumnValue("depot") == null)
	    return true;
	else
	    return false;
    }
    public final short getOperator()
    {
	return this.myRow.getshort("operator");
    }
    public final void setOperator(short i)
    {
	this.myRow.setshort("operator",i);
    }
    public final void setOperator(Short i)
    {
	this.myRow.setShort("operator",i);
    }
    public final boolean isnullOperator()
    {
	if (this.myRow.getColumnValue("operator") == null)
	    return true;
	else
	    return false;
    }
    /**
     * No setter is given for ser, so it is only read from a stored row.
     */
    public final int getSer()
    {
	return this.myRow.getInt("ser");
    }

    /* FRAMEWORK CODE - DO NOT DELETE */
    public final boolean isInCreation()
    {
	return this.myRow.isInCreation();
    }

    /* FRAMEWORK CODE - DO NOT DELETE */
    public boolean isPersistent()
    {
	return this.myRow.isPersistent();
    }

    private final void readyToSave()
	throws JDataUserException
    {
    }

    /**
     * Calling this method will write any changes to the database ( but will *NOT* commit ).
     * Commit should be called after this method.
     */
    public final void save()
	throws JDataUserException
    {
	// readyToSave does no checks here, so save writes the row as it stands and commit must still
	// follow.
	readyToSave();
	this.myRow.save();
    }

    /**
     * String representation of the underlying row
     */
    public String toString()
    {
	return myRow.toString();
    }

    /**
     * Looks up the suspension by depot and contract through the statement registered in the static
     * block. Both values are boxed to match the types the key map holds for those columns.
     */
    public static final ContractSuspend findByDepotContract(short depot, int contract) {
	HashMap key = new HashMap();
	key.put("depot", new Short(depot));
	key.put("contract", new Integer(contract));
	return findbyHashMap(key, "csusp.SELECT_DEPOT_CONTRACT");
    }
}
