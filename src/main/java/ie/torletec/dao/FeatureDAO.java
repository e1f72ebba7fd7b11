package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.Describable;

import java.util.HashMap;
import java.util.List;

/**
 * Wraps one row of the feature table; every accessor reads or writes through myRow, so a null row
 * makes them all fail.
 */
public class FeatureDAO implements BusinessObject, Describable
{
	private static EntityTable thisTable;
	
	static
	{
		String[] pks =
		{
			"id"
		};
		thisTable = new EntityTable("feature", FeatureDAO.class, pks);
		Object[] cols =
		{
			"feature_name"
		};
		// Registers a lookup keyed on "feature_name", the key findbyName puts its value under;
		// the key names must agree with this statement's parameters.
		thisTable.generateMSfromArray("feature.SELECT_BY_NAME", cols,
			null, null);
	}
	
	
	private JDataRow myRow = null;
	// Constructor
	
	public FeatureDAO()
	{
		// A new instance starts as an unsaved row in creation; cancel deletes such rows instead of
		// reverting them.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	/**
	 * Wraps an existing row as given, without marking it in creation.
	 */
	public FeatureDAO(JDataRow dr)
	{
		myRow = dr;
	}
	

	
	private void initialise()
	{	}
	
	public static final FeatureDAO findbyPK(Integer key)
	{
		return (FeatureDAO) thisTable.loadbyPK(key);
	}
	
	public static FeatureDAO findbyHashMap(HashMap key, String mappedstatement)
	 {
		 return (FeatureDAO) thisTable.loadbyHashMap(key, mappedstatement);
	 }

	
	// Delete
	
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
	
	
	/**
	 * Two features are equal when they are the same class and have the same id; the row contents
	 * are not compared.
	 */
	public boolean equals(Object obj)
	{
		 if (obj == this)
		  {
		     return true;
		  }

			if ((obj == null) || (obj.getClass() != this.getClass()))
		  {
		     return false;
		  }
			// object must be FeatureDAO at this point
			FeatureDAO featureDAO = (FeatureDAO)obj;
			if (featureDAO.getId() == this.getId() )
		  {
		     return true;
		  }
			else
		  {
		     return false;
		  }
	}

	public int hashCode() 
	{
		int hash = 7;
		// Hashes the row, whose hash is its table's name, so equal features share a hash.
		hash = 67 * hash + (this.myRow != null ? this.myRow.hashCode() : 0);
		return hash;
	}
	
	// Method to undo unsaved updates to the record
	public void revert()
	{
		myRow.revert();
	}
	
	/**
	 * Method to undo unsaved updates to the record
	 * If the record is in Creation it is deleted.
	 */
	public final void cancel()
	{
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}


	/**
	 * Applies the save rules, marks the row as no longer in creation
	 * and takes a snapshot of it.
	 */
	public final void virtualSave() throws JDataUserException
	{
		// Runs the save rules first so that a rule failure leaves the row still in creation and
		// unsnapshotted.
		readyToSave();

		myRow.setInCreation(false);
		myRow.snapShot();
	}
	
	// Method to return the value of the id column
	public final int getId()
	{
		return myRow.getInt("id");
	}
	
	// Method to return the value of the feature_name column
	public final String getFeatureName()
	{
		return myRow.getString("feature_name");
	}
	
	// Method to set the value of the feature_name column
	public final void setFeatureName(String featureName)
	{
		myRow.setString("feature_name", featureName);
	}
	
	// Method to test if the value of the feature_name column is null
	public final boolean isnullFeatureName()
	{
		if (myRow.getColumnValue("feature_name") == null)
			return true;
		else
			return false;
	}

	// Method to decide whether the current row is in creation
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	// Method to decide whether the current row is a Persistent Object
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	//  Hook called before save and virtualSave to apply extra rules to the data;
	//  none at present.
	private final void readyToSave() throws JDataUserException 
	{
	}
	
	// Method to save the instance to the Database.
	// When creating, the instance becomes Persistent
	public final void save() throws JDataUserException 
	{
		readyToSave();
		myRow.save();
	}
	
	public String toString()
	{
		// Returns null when feature_name is null.
		return getFeatureName();
	}
	
	public String getDescription()
	{
		return getFeatureName();
	}
	
	/**
	 * Looks up a single feature by its name through the statement registered in the static block.
	 */
	public static final FeatureDAO findbyName(String aName)
	{
		HashMap key = new HashMap();
		key.put("feature_name", aName);
		return findbyHashMap(key, "feature.SELECT_BY_NAME");
	}
	
	public static List<FeatureDAO> listAllOrderById()
	{
		// Returns every feature row ordered by id, loading them all at once.
		return getET().buildListFromSQL("select * from feature order by id");
	}
}
