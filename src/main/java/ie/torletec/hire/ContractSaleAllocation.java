package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * This class provides an implementation of the BusinessObject interface
 * More complex processing should be placed here.
 *
 */


public class ContractSaleAllocation
implements BusinessObject, ProductAllocation
{
	/**
	 * One table definition shared by every allocation; built once in the static block below.
	 */
	private	static 	EntityTable		thisTable;
	private 		JDataRow myRow = null;

	/*
	 * Definition of the entity table representing this entity (static)
	 *  - this is in order to expose the entity to 'Java Data' the data platform of the frame3x
	 */
	static
	{
		String pks[] = {"nsuk"};

		// Keyed on nsuk alone; the sale line is held in the detail column, not in the key.
		thisTable = new EntityTable("c_sale_allocation", ContractSaleAllocation.class, pks);
	
	}

	/**
	 * Fired by JData when a new entity is required
	 */
	public ContractSaleAllocation()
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
	public ContractSaleAllocation(JDataRow dr)
	{
		this.myRow = dr;
	}

	/**
	 * Static locator method to find an entity using provided PK
	 */
	public static final ContractSaleAllocation findbyPK(Integer key)
	{
		return (ContractSaleAllocation) thisTable.loadbyPK(key);
	}

	/**
	 * Static locator method to find an entity using HashMap (which can hold a PK or PK's or where clause)
	 */
	public static ContractSaleAllocation findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ContractSaleAllocation) thisTable.loadbyHashMap(key,mappedstatement);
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
		// A row never written is marked deleted instead of reverted, as there is no stored state
		// to go back to.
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
		// Clearing the in-creation flag before the snapshot means a later cancel reverts to this
		// state instead of deleting the row.
		this.myRow.setInCreation(false);
		this.myRow.snapShot();
	}

	// Getters and Setters

	public final int getGidetail()
	{
		return this.myRow.getInt("gidetail");
	}
	public final void setGidetail(int i)
	{
		this.myRow.setInt("gidetail",i);
	}

	public final int getDetail()
	{
		return this.myRow.getInt("detail");
	}
	public final void setDetail(int i)
	{
		this.myRow.setInt("detail",i);
	}
	/**
	 * The Integer overload lets callers set detail to null, which isnullDetail can then report.
	 */
	public final void setDetail(Integer i)
	{
		this.myRow.setInteger("detail",i);
	}
	public final boolean isnullDetail()
	{
		if (this.myRow.getColumnValue("detail") == null)
			return true;
		else
			return false;
	}
	public final int getNsuk()
	{
		return this.myRow.getInt("nsuk");
	}
	
	public final BigDecimal getQuantity()
	{
		return this.myRow.getBigDecimal("quantity");
	}
	
	public final void setQuantity(BigDecimal i)
	{
		this.myRow.setBigDecimal("quantity",i);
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
		// readyToSave does no checks here, so save writes whatever the row holds, and commit must
		// still follow.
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

}
