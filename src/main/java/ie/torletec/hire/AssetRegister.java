/*
 * Wraps one row of the asset_reg table, keyed by the single column "cod", and exposes its
 * description and nominal account code columns through typed getters and setters on a JDataRow. A
 * static EntityTable, built once when the class loads, serves the finders, the list and the combo
 * model, while each instance holds its own row. A new instance starts its row in creation mode,
 * and cancel, virtualSave and save then move that row to deleted, reverted, snapshotted or stored.
 * canDelete counts pstock rows that use this code, and assetRegExists tests a code through the
 * finder.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class AssetRegister
implements BusinessObject
{

	private static EntityTable thisTable;
	
	static
	{
		String[] pks = {"cod"};
		thisTable = new EntityTable("asset_reg", AssetRegister.class, pks);
	}
	
	private	JDataRow		myRow = null;

	public AssetRegister( )
	{
		// Marking the new row as in creation is what makes a later cancel delete it rather than
		// revert it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps an existing row as given, without marking it in creation, so cancel on it takes the
	 * revert branch.
	 */
	public AssetRegister( JDataRow dr )
	{
		myRow = dr;
	}

	private void initialise()
	{
		
		
	}


	public static final AssetRegister findbyPK(String key)
	{
		return (AssetRegister)thisTable.loadbyPK(key);
	}

	public static AssetRegister findbyHashMap(HashMap key, String mappedstatement)
	{
		return (AssetRegister)thisTable.loadbyHashMap(key, mappedstatement);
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

	public void setRow( JDataRow dr )
	{
		myRow = dr;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public boolean equals( Object o )
	{
		// Delegates to the row's equals, passing the other object unchanged rather than that
		// object's row.
		return this.myRow.equals(o);
	}



	public void revert()
	{
		this.myRow.revert();
	}

	public final void cancel()
	{
		// A row still in creation is discarded by marking it deleted; an existing row is rolled
		// back instead.
		if( isInCreation() )
			setDeleted();
		else
			revert();
	}

	/**
	 * Utility method to perform a virtual save on this object
	 */
	public final void virtualSave()
	throws JDataUserException
	{
		readyToSave();
		// Clearing creation mode before the snapshot means a later cancel reverts rather than
		// deletes, and myRow.save is not called here.
		this.myRow.setInCreation(false);
		this.myRow.snapShot();
	}


	public final String getNominalPlondi()
	{
		return this.myRow.getString("nominal_plondi");
	}
	public final void setNominalPlondi(String value)
	{
		this.myRow.setString("nominal_plondi",value);
	}
	public final boolean isnullNominalPlondi()
	{
	    if (		this.myRow.getColumnValue("nominal_plondi")==null) return true;
		return false;
	}

	public final String getNominalAccumDepn()
	{
		return this.myRow.getString("nominal_accum_depn");
	}
	public final void setNominalAccumDepn(String value)
	{
		this.myRow.setString("nominal_accum_depn",value);
	}
	public final boolean isnullNominalAccumDepn()
	{
	    if (		this.myRow.getColumnValue("nominal_accum_depn")==null) return true;
		return false;
	}

	public final String getNominalDisposals()
	{
		return this.myRow.getString("nominal_disposals");
	}
	public final void setNominalDisposals(String value)
	{
		this.myRow.setString("nominal_disposals",value);
	}
	public final boolean isnullNominalDisposals()
	{
	    if (		this.myRow.getColumnValue("nominal_disposals")==null) return true;
		return false;
	}

	public final String getCod()
	{
		return this.myRow.getString("cod");
	}
	public final void setCod(String value)
	{
		this.myRow.setString("cod",value);
	}

	public final String getDescription()
	{
		return this.myRow.getString("description");
	}
	public final void setDescription(String value)
	{
		this.myRow.setString("description",value);
	}
	public final boolean isnullDescription()
	{
	    if (		this.myRow.getColumnValue("description")==null) return true;
		return false;
	}

	public final String getNominalCost()
	{
		return this.myRow.getString("nominal_cost");
	}
	public final void setNominalCost(String value)
	{
		this.myRow.setString("nominal_cost",value);
	}
	public final boolean isnullNominalCost()
	{
	    if (		this.myRow.getColumnValue("nominal_cost")==null) return true;
		return false;
	}


	public final String getNominalDepnExp()
	{
		return this.myRow.getString("nominal_depn_exp");
	}
	public final void setNominalDepnExp(String value)
	{
		this.myRow.setString("nominal_depn_exp",value);
	}
	public final boolean isnullNominalDepnExp()
	{
	    if (		this.myRow.getColumnValue("nominal_depn_exp")==null) return true;
		return false;
	}

	public final String getNominalSuspense()
	{
		// This pair reads and writes the column "equipment_suspense", unlike the other nominal
		// accessors, whose columns carry a nominal_ prefix.
		return myRow.getString("equipment_suspense");
	}
	public final void setNominalSuspense(String value)
	{
		this.myRow.setString("equipment_suspense",value);
	}
	public final boolean isnullNominalSuspense()
	{
	    if (		myRow.getColumnValue("equipment_suspense")==null) return true;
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

	private final void readyToSave()
	throws JDataUserException
	{

	}


	public final void save()
	throws JDataUserException
	{
		readyToSave();
		this.myRow.save();
	}


	public String toString()
	{
		return this.myRow.toString();
	}
	
	public static DCSComboBoxModel getCBM()
	{
		return thisTable.getComboModel("description", true);
	}
	
	public static List getList()
	{
		// Passes no parameters to the mapped statement, so the result depends only on what that
		// statement selects.
		return thisTable.buildList(null,"asset_reg.SELECT_ALL");
	}
	
	public static String getRegisterName(String aRegCode)
	{
		AssetRegister aRegister = AssetRegister.findbyPK(aRegCode);
		return aRegister.getDescription();
	}

	public boolean canDelete()
	{
		// An unsaved register skips the query and may always be deleted.
		if (!isPersistent())
			return true;
		try
		{
			// double any quotes so the code cannot end the quoted literal
			String cod = getCod();
			String safeCod = (cod == null) ? null : cod.replace("\"", "\"\"");
			// For example, a code X"Y produces the literal "X""Y" at the end of the query text.
			String sql = "Select count(*) from pstock where asset_reg = \""+safeCod+"\"";
			ResultSet rs = Helper.executeQuery(sql);
			rs.next();
			// Any pstock row that refers to this code, meaning a count above zero, blocks
			// deletion.
			if (rs.getInt(1) != 0)
				return false;

			return true;
		}
		catch (SQLException e)
		{
			// A failed query is treated as not deletable.
			return false;
		}

	}
	
	public static boolean assetRegExists(String cod) 
	{
		try
		{
			// Existence is judged only by whether the finder throws: any Throwable means absent,
			// and any returned value, even null, means present.
			AssetRegister.findbyPK(cod);
			return true;
		}
		catch (Throwable t)
		{
			return false;
		}
	}
}
