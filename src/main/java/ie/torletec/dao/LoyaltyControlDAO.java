/*
 * Wraps one row of loyalty_control, keyed on id, which holds the points and cash conversion ratios
 * and a product type. No mapped statement is registered here. Rows are therefore reached by
 * findbyPK(), or by findbyHashMap() with a statement name the caller supplies. Each instance
 * forwards field access and lifecycle calls to its single JDataRow.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.HashMap;

public class LoyaltyControlDAO implements BusinessObject
{
	private static EntityTable thisTable;
	private JDataRow myRow = null;

	static
	{
		String[] pks =
		{"id"};
		
		thisTable = new EntityTable("loyalty_control", LoyaltyControlDAO.class, pks);
		
	}


	/**
	 * Creates a new row flagged in creation, so cancel() marks it deleted instead of reverting it.
	 */
	public LoyaltyControlDAO()
	{
	myRow = new JDataRow(thisTable);
	myRow.setInCreation(true) ;
	initialise();
	}


	public LoyaltyControlDAO(JDataRow dr)
	{
	myRow = dr;
	}


	private void initialise()
	{
	}


	public final static LoyaltyControlDAO findbyPK(Integer key)
	{
	return (LoyaltyControlDAO) thisTable.loadbyPK(key);
	}


	public static LoyaltyControlDAO findbyHashMap(HashMap key, String mappedstatement)
	{
	return (LoyaltyControlDAO) thisTable.loadbyHashMap(key,mappedstatement);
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
	 * Branches on creation state: unsaved rows are flagged deleted, and loaded ones are reverted.
	 */
	public final void cancel()
	{
	if ( isInCreation() )
	{
		setDeleted();
	}
	else
	{
		revert();
	}
	}


	/**
	 * Clears the in-creation flag and then takes a snapshot, so a later cancel() reverts instead
	 * of deleting.
	 */
	public final void virtualSave() throws JDataUserException
	{
	readyToSave();
	myRow.setInCreation(false);
	myRow.snapShot();
	}


	/**
	 * points_cash_ratio is read as a BigDecimal, while the separate cash_points_ratio column below
	 * is read as an int.
	 */
	public final BigDecimal getPointsCashRatio()
	{
	return myRow.getBigDecimal("points_cash_ratio");
	}


	public final void setPointsCashRatio(BigDecimal value)
	{
	myRow.setBigDecimal("points_cash_ratio",value);
	}


	public final boolean isnullPointsCashRatio()
	{
	if ( myRow.getColumnValue("points_cash_ratio") == null ) return true;
	return false;
	}


	public final int getId()
	{
	return myRow.getInt("id");
	}


	/**
	 * Tests max_reward_div for null directly on the row; the class has no typed getter for that
	 * column.
	 */
	public final boolean isnullMaxRewardDiv()
	{
	if ( myRow.getColumnValue("max_reward_div") == null ) return true;
	return false;
	}


	public final int getCashPointsRatio()
	{
	return myRow.getInt("cash_points_ratio");
	}


	public final void setCashPointsRatio(int cashPointsRatio)
	{
	myRow.setInt("cash_points_ratio",cashPointsRatio);
	}


	public final void setCashPointsRatio(Integer cashPointsRatio)
	{
	myRow.setInteger("cash_points_ratio",cashPointsRatio);
	}


	/**
	 * Needed because getCashPointsRatio() returns a primitive int, which cannot carry null.
	 */
	public final boolean isnullCashPointsRatio()
	{
	if ( myRow.getColumnValue("cash_points_ratio") == null ) return true;
	return false;
	}


	public final int getProductTypeId()
	{
	return myRow.getInt("product_type_id");
	}


	public final void setProductTypeId(int productTypeId)
	{
	myRow.setInt("product_type_id",productTypeId);
	}


	public final void setProductTypeId(Integer productTypeId)
	{
	myRow.setInteger("product_type_id",productTypeId);
	}


	public final boolean isnullProductTypeId()
	{
	if ( myRow.getColumnValue("product_type_id") == null ) return true;
	return false;
	}


	public final boolean isInCreation()
	{
	return myRow.isInCreation();
	}


	public boolean isPersistent()
	{
	return  myRow.isPersistent();
	}


	private final void readyToSave() throws JDataUserException
	{
	}


	/**
	 * readyToSave() runs first, and any JDataUserException from it stops the call before
	 * myRow.save().
	 */
	public final void save() throws JDataUserException
	{
	readyToSave();
	myRow.save();
	}


	public String toString()
	{
	return myRow.toString();
	}


	
}
