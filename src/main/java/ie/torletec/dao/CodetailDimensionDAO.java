package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * DAO for the codetail_dimension table
 * 
 */
public class CodetailDimensionDAO implements BusinessObject
{
	/**
	 * Wraps one codetail_dimension row, whose key is contract, location and lin.
	 */
	private static EntityTable	thisTable;
	private JDataRow			myRow	= null;

	static
	{
		String[] pks = new String[3];
		pks[0] = "contract";
		pks[1] = "location";
		pks[2] = "lin";
		// A three-column key, so findbyPK takes a HashMap holding all three values.
		thisTable = new EntityTable("codetail_dimension", ie.torletec.dao.CodetailDimensionDAO.class, pks);
	}

	public CodetailDimensionDAO()
	{
		myRow = new JDataRow(thisTable);
		this.myRow.setInCreation(true);
		// New rows get their default dimensions through initialise.
		this.initialise();
	}

	public CodetailDimensionDAO(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
		// New rows start with length, width and height of one, so their product is 1 rather than
		// 0.
		setLength( Helper.ONE );
		setWidth( Helper.ONE );
		setHeight( Helper.ONE );
	}

	/**
	 * Find CodetailDimensionDAO with given primary key
	 */

	public static final CodetailDimensionDAO findbyPK(HashMap key)
	{
		return (CodetailDimensionDAO) thisTable.loadbyPK(key);
	}

	/**
	 * Find CodetailDimensionDAO with given ALT key Use this method when an alt key (non primary) has been specified
	 */

	public static CodetailDimensionDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (CodetailDimensionDAO) thisTable.loadbyHashMap(key, mappedstatement);
	}

	/**
	 * Mark current row as deleted.
	 */
	public final void setDeleted()
	{
		this.myRow.setDeleted();
	}

	/**
	 * Undelete row
	 */
	public final void unDelete()
	{
		this.myRow.unDelete();
	}

	/**
	 * Check if this row is set to be deleted
	 */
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

	/**
	 * Revert row
	 */
	public void revert()
	{
		this.myRow.revert();
	}

	/**
	 * Undo any changes to the entity If it's new, it's set to be deleted If it's persisent, it's reverted to its original
	 * state
	 */
	public final void cancel()
	{
		// A new row is deleted on cancel; a stored one goes back to its snapshot.
		if (this.isInCreation())
			this.setDeleted();
		else
			this.revert();
	}

	/**
	 * Mark the row as no longer in creation and snapshot it, without writing it to the data store
	 */

	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		this.myRow.setInCreation(false);
		// The snapshot taken here is the state that revert() returns to.
		this.myRow.snapShot();
	}

	/**
	 * get contract attribute
	 */

	public final int getContract()
	{
		return this.myRow.getInt("contract");
	}

	/**
	 * set contract attribute
	 */

	public final void setContract(int contract)
	{
		this.myRow.setInt("contract", contract);
	}

	/**
	 * get location attribute
	 */

	public final int getLocation()
	{
		return this.myRow.getInt("location");
	}

	/**
	 * set location attribute
	 */

	public final void setLocation(int location)
	{
		this.myRow.setInt("location", location);
	}

	/**
	 * get lin attribute
	 */

	public final int getLin()
	{
		return this.myRow.getInt("lin");
	}

	/**
	 * set lin attribute
	 */
	public final void setLin(int lin)
	{
		this.myRow.setInt("lin", lin);
	}

	/**
	 * get width attribute Type: BigDecimal
	 */

	public final BigDecimal getWidth()
	{
		return this.myRow.getBigDecimal("width");
	}

	/**
	 * set width attribute Type: BigDecimal
	 */

	public final void setWidth(BigDecimal width)
	{
		this.myRow.setBigDecimal("width", width);
	}

	/**
	 * isnull width attribute Type: BigDecimal
	 */

	public final boolean isnullWidth()
	{
		// The dimension setters accept null BigDecimals, so use these checks before doing
		// arithmetic with the getters.
		if (this.myRow.getColumnValue("width") == null)
			return true;
		return false;
	}

	/**
	 * get height attribute Type: BigDecimal
	 */

	public final BigDecimal getHeight()
	{
		return this.myRow.getBigDecimal("height");
	}

	/**
	 * set height attribute Type: BigDecimal
	 */

	public final void setHeight(BigDecimal height)
	{
		this.myRow.setBigDecimal("height", height);
	}

	/**
	 * isnull height attribute Type: BigDecimal
	 */

	public final boolean isnullHeight()
	{
		if (this.myRow.getColumnValue("height") == null)
			return true;
		return false;
	}

	/**
	 * get length attribute Type: BigDecimal
	 */
	public final BigDecimal getLength()
	{
		return this.myRow.getBigDecimal("length");
	}

	/**
	 * set length attribute Type: BigDecimal
	 */
	public final void setLength(BigDecimal length)
	{
		this.myRow.setBigDecimal("length", length);
	}

	/**
	 * isnull length attribute Type: BigDecimal
	 */
	public final boolean isnullLength()
	{
		if (this.myRow.getColumnValue("length") == null)
			return true;
		return false;
	}


	public final boolean isInCreation()
	{
		return this.myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return this.myRow.isPersistent();
	}

	private final void readyToSave() throws JDataUserException
	{


	}

	/**
	 * Write current row to the datastore
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		this.myRow.save();
	}

	public String toString()
	{
		return this.myRow.toString();
	}

}
