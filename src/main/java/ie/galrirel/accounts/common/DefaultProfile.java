package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * This InterfaceObject class implements the base table DefaultProfile giving
 * Java to Data Base access.
 *
 */
public class DefaultProfile implements BusinessObject {

	private static EntityTable thisTable;
	static {
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("default_profile", DefaultProfile.class, pks);
	}
	/*
	 * For maintaining profile details seperately
	 */
	private static String MS_INSERT_INTO_PROFILE_DETAIL = "profile.INSERT_INTO_PROFILE_DETAIL";
	private static String MS_DELETE_FROM_PROFILE_DETAIL = "profile.DELETE_FROM_PROFILE_DETAIL";

	private JDataRow myRow = null;

	public DefaultProfile() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * this constructor is used by the table when building new objects, from
	 * database rows.
	 */
	public DefaultProfile(JDataRow dr) {
		myRow = dr;
	}

	private void initialise() {
	}

	/**
	 * Method findbyPK find a single row from the table matching the key.
	 */
	public final static DefaultProfile findbyPK(Integer key) {
		return (DefaultProfile) thisTable.loadbyPK(key);
	}

	/**
	 * Method findbyHashMap will execute the mappedStatement named by passing
	 * the hashMap argument into the query. This is for use when you know the
	 * query will return a single result.
	 */
	public static DefaultProfile findbyHashMap(HashMap key, String mappedstatement) {
		return (DefaultProfile) thisTable.loadbyHashMap(key, mappedstatement);
	}

	/**
	 * Sets this value object as deleted, only commited when object is saved.
	 */
	public final void setDeleted() {
		myRow.setDeleted();
	}

	/*
	 * Sets the object un deleted
	 */
	public final void unDelete() {
		myRow.unDelete();
	}

	/**
	 * Returns the value of the deleted flag.
	 */
	public final boolean isDeleted() {
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row) {
		myRow = row;
	}

	/**
	 * Getter for the row object.
	 */
	public JDataRow getRow() {
		return myRow;
	}

	/**
	 * Get ET returns the EntityTable for this class.
	 */
	public static EntityTable getET() {
		return thisTable;
	}

	/**
	 * Compares the contained row to the specified object.
	 */
	public boolean equals(Object o) {
		return myRow.equals(o);
	}

	/**
	 * Resets all columns to there stored values . Pending changes are lost when
	 * revert is called.
	 */
	public void revert() {
		myRow.revert();
	}

	/**
	 * Reverts an interface object either to it's persistent state or if not
	 * persisted, flags the row to be deleted.
	 */
	public final void cancel() {
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	/**
	 * The Virtual Save method, takes the values in the current object, and adds
	 * them to the dataTable without updating the database.
	 */
	public final void virtualSave() throws JDataUserException {
		this.readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	 * Gets the KeyName attribute of the DefaultProfile object
	 *
	 * @return The KeyName value
	 */
	public final String getKeyName() {
		return myRow.getString("key_name");
	}

	/**
	 * Sets the KeyName attribute of the DefaultProfile object
	 *
	 * @param value
	 *            The new KeyName value
	 */
	public final void setKeyName(String value) {
		myRow.setString("key_name", value);
	}

	/**
	 * Returns true if the attribute KeyName has not been set.
	 *
	 * @return The nullKeyName value
	 */
	public final boolean isnullKeyName() {
		if (myRow.getColumnValue("key_name") == null)
			return true;
		return false;
	}

	/**
	 * Gets the Description attribute of the DefaultProfile object
	 *
	 * @return The Description value
	 */
	public final String getDescription() {
		return myRow.getString("description");
	}

	/**
	 * Sets the Description attribute of the DefaultProfile object
	 *
	 * @param value
	 *            The new Description value
	 */
	public final void setDescription(String value) {
		myRow.setString("description", value);
	}

	/**
	 * Returns true if the attribute Description has not been set.
	 *
	 * @return The nullDescription value
	 */
	public final boolean isnullDescription() {
		if (myRow.getColumnValue("description") == null)
			return true;
		return false;
	}

	/**
	 * Gets the Nsuk attribute of the DefaultProfile object
	 *
	 * @return The Nsuk value
	 */
	public final int getNsuk() {
		return myRow.getInt("nsuk");
	}

	/**
	 * Gets the KeyValue attribute of the DefaultProfile object
	 *
	 * @return The KeyValue value
	 */
	public final String getKeyValue() {
		return myRow.getString("key_value");
	}

	/**
	 * Sets the KeyValue attribute of the DefaultProfile object
	 *
	 * @param value
	 *            The new KeyValue value
	 */
	public final void setKeyValue(String value) {
		myRow.setString("key_value", value);
	}

	/**
	 * Returns true if the attribute KeyValue has not been set.
	 *
	 * @return The nullKeyValue value
	 */
	public final boolean isnullKeyValue() {
		if (myRow.getColumnValue("key_value") == null)
			return true;
		return false;
	}

	/**
	 * is InCreation implements part of the persistable interface, if the object
	 * is not yet persisted to the database then this method returns true
	 */
	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	/**
	 * isPersistent implements part of the persistable interface.
	 */
	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	/**
	 * readyToSave keeps the profile details of every profile in step with this
	 * default before it is saved.
	 */
	private final void readyToSave() throws JDataUserException {
		// A new default key is inserted into profile_detail once for every existing profile, so
		// each profile starts with the default value.
		if (!myRow.isPersistent()) {

			// The statement is registered lazily on first use and shared from then on. Each loop
			// pass resets its parameters before executing.
			if (!MappedStatement.isRegisteredMS(MS_INSERT_INTO_PROFILE_DETAIL)) {
				String sql = "insert into profile_detail (profile, key_name, key_value) values(:profile , :key_name, :key_value)";
				MappedStatement.registerMS(MS_INSERT_INTO_PROFILE_DETAIL, sql);
			}

			List list = Profile.getAllProfiles();
			for (int i = 0; i < list.size(); i++) {
				Profile currentProfile = (Profile) list.get(i);
				MappedStatement ms = MappedStatement.getRegisteredMS(MS_INSERT_INTO_PROFILE_DETAIL);
				ms.setInt("profile", currentProfile.getNsuk());
				ms.setString("key_name", this.getKeyName());
				ms.setString("key_value", this.getKeyValue());
				Helper.executeUpdate(ms);
			}
		} else if (myRow.isDeleted()) {
			if (!MappedStatement.isRegisteredMS(MS_DELETE_FROM_PROFILE_DETAIL)) {
				String sql = "delete from profile_detail where key_name=:key_name";
				MappedStatement.registerMS(MS_DELETE_FROM_PROFILE_DETAIL, sql);
			}
			MappedStatement ms = MappedStatement.getRegisteredMS(MS_DELETE_FROM_PROFILE_DETAIL);
			ms.setString("key_name", this.getKeyName());
			Helper.executeUpdate(ms);
		} else if (myRow.isDirty()) {
			// The stored row is reloaded to get the old key name and value, because this row
			// already holds the new ones.
			DefaultProfile dp = findbyPK(new Integer(this.getNsuk()));
			List nameList = null;
			List valueList = null;

			// Every profile's detail for the old key name is renamed.
			if (myRow.isColChanged("key_name")) {
				nameList = ProfileDetail.findByKeyName(dp.getKeyName());
				for (int i = 0; i < nameList.size(); i++) {
					ProfileDetail currentDetail = (ProfileDetail) nameList.get(i);
					currentDetail.setKeyName(this.getKeyName());
				}
			}

			// Only details still holding the old default value are updated, so profiles that
			// changed the value keep it. The lookup uses the old key name.
			if (myRow.isColChanged("key_value")) {
				valueList = ProfileDetail.findByKeyValueAndKeyName(dp.getKeyValue(), dp.getKeyName());
				for (int i = 0; i < valueList.size(); i++) {
					ProfileDetail currentDetail = (ProfileDetail) valueList.get(i);
					currentDetail.setKeyValue(this.getKeyValue());
				}
			}

			// Saves happen after both lists are built, so the lookups above see the state before
			// any of these changes are written. A detail in both lists is saved twice.
			if (nameList != null) {
				for (int i = 0; i < nameList.size(); i++) {
					ProfileDetail currentDetail = (ProfileDetail) nameList.get(i);
					currentDetail.save();
				}
			}
			if (valueList != null) {
				for (int i = 0; i < valueList.size(); i++) {
					ProfileDetail currentDetail = (ProfileDetail) valueList.get(i);
					currentDetail.save();
				}
			}
		}
	}

	/**
	 * The save method does some preparatory work before saving to the dataBase
	 */
	public final void save() throws JDataUserException {
		this.readyToSave();
		myRow.save();
	}

	/**
	 * toString method: creates a String representation of the object
	 * 
	 * @return the String representation
	 */
	public String toString() {
		return myRow.toString();
	}

	/**
	 * Returns all keys from the table.
	 *
	 * @return a list of all of the keys.
	 */
	public static List getAllKeys() {
		PreparedStatement getAllKeys = null;
		try {
			getAllKeys = DBConnection.getConnection().prepareStatement("select * from default_profile");
			return thisTable.buildListFromPS(getAllKeys);
		} catch (SQLException e) {
			// A SQL failure gives null instead of an empty list, so callers must check for null.
			return null;
		} finally {
			Helper.close(getAllKeys);
		}
	}

	public static void setupDefaultProfile() {

		// Wipes every default first, and directly, so readyToSave is bypassed and profile_detail
		// is not cleared. The saves below insert each key for every existing profile again.
		Helper.executeUpdate("delete from default_profile");

		DefaultProfile aDefProfile = null;
		try {
			aDefProfile = new DefaultProfile();
			aDefProfile.setKeyName("DEPOT");
			aDefProfile.setKeyValue("1");
			aDefProfile.setDescription("Depot");
			aDefProfile.save();
		
			aDefProfile = new DefaultProfile();
			aDefProfile.setKeyName("CURRENCY");
			aDefProfile.setKeyValue(SystemConfiguration.getHomeCurrency());
			aDefProfile.setDescription("Default Currency");
			aDefProfile.save();
			
			aDefProfile = new DefaultProfile();
			aDefProfile.setKeyName("BANK");
			aDefProfile.setKeyValue("BANK01");
			aDefProfile.setDescription("Default Bank Account");
			aDefProfile.save();
			
			aDefProfile = new DefaultProfile();
			aDefProfile.setKeyName("CASH");
			aDefProfile.setKeyValue("CASH01");
			aDefProfile.setDescription("Default Cash Account");
			aDefProfile.save();
			
		}

		catch (JDataUserException jde) {
			throw new RuntimeException("Error creating Default Profile - " + jde.getMessage());
		}

	}

}
