/*
 * Wraps one row of loyalty_rewards, keyed on id, which holds a description and a points figure
 * along with reward amount and discount percentage columns. No mapped statement is registered
 * here. Lookups therefore go through findbyPK(), or through findbyHashMap() with a statement name
 * the caller supplies. Every accessor and lifecycle call forwards to the one JDataRow the instance
 * holds.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

public class LoyaltyRewardsDAO implements BusinessObject
{
	private static EntityTable thisTable;
	private JDataRow myRow = null;

	static
	{
		String[] pks =
		{"id"};
		
		thisTable = new EntityTable("loyalty_rewards", LoyaltyRewardsDAO.class, pks);
		
	}


	/**
	 * Creates a new row flagged in creation, so cancel() marks it deleted rather than reverting
	 * it.
	 */
	public LoyaltyRewardsDAO()
	{
	myRow = new JDataRow(thisTable);
	myRow.setInCreation(true) ;
	initialise();
	}


	public LoyaltyRewardsDAO(JDataRow dr)
	{
	myRow = dr;
	}


	private void initialise()
	{
	}


	public final static LoyaltyRewardsDAO findbyPK(Integer key)
	{
	return (LoyaltyRewardsDAO) thisTable.loadbyPK(key);
	}


	public static LoyaltyRewardsDAO findbyHashMap(HashMap key, String mappedstatement)
	{
	return (LoyaltyRewardsDAO) thisTable.loadbyHashMap(key,mappedstatement);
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
	 * Rows that were never saved are flagged deleted, and loaded rows are reverted.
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
	 * Clears the in-creation flag and then takes a snapshot, so cancel() afterwards takes the
	 * revert branch.
	 */
	public final void virtualSave() throws JDataUserException
	{
	readyToSave();
	myRow.setInCreation(false);
	myRow.snapShot();
	}


	public final int getId()
	{
	return myRow.getInt("id");
	}


	/**
	 * This class exposes only whether reward_amount is null and has no typed getter for its value.
	 */
	public final boolean isnullRewardAmount()
	{
	if ( myRow.getColumnValue("reward_amount") == null ) return true;
	return false;
	}


	public final boolean isnullDiscountPerc()
	{
	if ( myRow.getColumnValue("discount_perc") == null ) return true;
	return false;
	}


	public final String getDescription()
	{
	return myRow.getString("description");
	}


	public final void setDescription(String description)
	{
	myRow.setString("description",description);
	}


	public final boolean isnullDescription()
	{
	if ( myRow.getColumnValue("description") == null ) return true;
	return false;
	}


	public final int getPoints()
	{
	return myRow.getInt("points");
	}


	public final void setPoints(int points)
	{
	myRow.setInt("points",points);
	}


	public final void setPoints(Integer points)
	{
	myRow.setInteger("points",points);
	}


	/**
	 * Pairs with getPoints(), whose int result cannot show a null column.
	 */
	public final boolean isnullPoints()
	{
	if ( myRow.getColumnValue("points") == null ) return true;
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
	 * readyToSave() runs before the write, and a JDataUserException from it prevents myRow.save().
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
