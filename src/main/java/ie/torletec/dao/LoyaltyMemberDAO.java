/*
 * Wraps one row of loyalty_member, keyed on id, which records a customer code at a depot with an
 * enabled flag, points redeemed and a start date. The static block creates the shared EntityTable
 * and registers the depot-and-code lookup under the public FINDBY_DEPOT_COD. findByDepotCod() uses
 * that lookup through findbyHashMap(). All getters, setters and lifecycle calls forward to the
 * single wrapped JDataRow, whose creation state steers cancel().
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.Date;
import java.util.HashMap;

public class LoyaltyMemberDAO implements BusinessObject
{
	private static EntityTable thisTable;
	/**
	 * Public, so other code can pass this name to findbyHashMap() with its own map; that map's
	 * keys must be depot and customerCode.
	 */
	public static String FINDBY_DEPOT_COD = "loyalty_member.find_by_depot_cod";
	private JDataRow myRow = null;

	static
	{
		String[] pks =
		{"id"};
		
		thisTable = new EntityTable("loyalty_member", LoyaltyMemberDAO.class, pks);
		
		// cod is bound from the parameter named customerCode rather than cod, so callers' maps
		// must use that key.
		String sql = "select * from loyalty_member " +
					"where depot = :depot " +
					"and cod = :customerCode ";
		MappedStatement.registerMS(FINDBY_DEPOT_COD,sql);

	}


	public LoyaltyMemberDAO()
	{
	myRow = new JDataRow(thisTable);
	myRow.setInCreation(true) ;
	initialise();
	}


	public LoyaltyMemberDAO(JDataRow dr)
	{
	myRow = dr;
	}


	private void initialise()
	{
	}


	public final static LoyaltyMemberDAO findbyPK(Integer key)
	{
	return (LoyaltyMemberDAO) thisTable.loadbyPK(key);
	}


	public static LoyaltyMemberDAO findbyHashMap(HashMap key, String mappedstatement)
	{
	return (LoyaltyMemberDAO) thisTable.loadbyHashMap(key,mappedstatement);
	}

	
	/**
	 * Autoboxes depot into the map, and both keys match the named parameters of FINDBY_DEPOT_COD.
	 * Returns the one member found.
	 */
	public static LoyaltyMemberDAO findByDepotCod(int depot, String customerCode) throws JDataNotFoundException
	{
		HashMap map = new HashMap();
		map.put("depot", depot);
		map.put("customerCode", customerCode);
		
		return LoyaltyMemberDAO.findbyHashMap(map, FINDBY_DEPOT_COD);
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
	 * Unsaved members are flagged deleted; loaded members have their edits reverted.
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
	 * Takes the row out of creation and snapshots it, so a later cancel() reverts instead of
	 * deleting.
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
	 * Reads enabled as a primitive boolean; isnullEnabled() is what separates a null column from
	 * false.
	 */
	public final boolean isEnabled()
	{
	return myRow.getBoolean("enabled");
	}


	public final void setEnabled(boolean enabled)
	{
	myRow.setBoolean("enabled",enabled);
	}


	public final boolean isnullEnabled()
	{
	if ( myRow.getColumnValue("enabled") == null ) return true;
	return false;
	}


	public final int getPointsRedeemed()
	{
	return myRow.getInt("points_redeemed");
	}


	public final void setPointsRedeemed(int pointsRedeemed)
	{
	myRow.setInt("points_redeemed",pointsRedeemed);
	}


	public final void setPointsRedeemed(Integer pointsRedeemed)
	{
	myRow.setInteger("points_redeemed",pointsRedeemed);
	}


	/**
	 * getPointsRedeemed() returns an int, so this check is how a null column is told apart.
	 */
	public final boolean isnullPointsRedeemed()
	{
	if ( myRow.getColumnValue("points_redeemed") == null ) return true;
	return false;
	}


	public final String getCod()
	{
	return myRow.getString("cod");
	}


	public final void setCod(String cod)
	{
	myRow.setString("cod",cod);
	}


	public final boolean isnullCod()
	{
	if ( myRow.getColumnValue("cod") == null ) return true;
	return false;
	}


	public final int getDepot()
	{
	return myRow.getInt("depot");
	}


	public final void setDepot(int depot)
	{
	myRow.setInt("depot",depot);
	}


	public final Date getLDateStart()
	{
	return myRow.getDate("l_date_start");
	}


	public final void setLDateStart(Date lDateStart)
	{
	myRow.setDate("l_date_start",lDateStart);
	}


	public final boolean isnullLDateStart()
	{
	if ( myRow.getColumnValue("l_date_start") == null ) return true;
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
	 * Runs readyToSave() first, and a JDataUserException from it stops the write.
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
