/*
 * Wraps one row of the return_reason table, keyed by the nsuk column, as a business object with a
 * description and an active flag. Every accessor reads or writes the wrapped JDataRow, so loading,
 * deletion flags, snapshots and saving are all handed to it; the static finders return the loaded
 * row already cast to this type.
 */
package ie.torletec.hire.returns;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.Describable;

import java.util.HashMap;

public class ReturnReason
	implements BusinessObject, Describable {
	
	/**
	 * Shared table definition for every instance, built once in the static block before any
	 * constructor or finder can use it.
	 */
	private static EntityTable thisTable;
	
	static{
	    String[] pks = {"nsuk"};
	    thisTable = new EntityTable("return_reason", ReturnReason.class, pks);
	}

	private JDataRow myRow = null;
	
	/**
	 * Starts a new, unsaved record: the row is flagged as in creation, which cancel later uses to
	 * choose between deleting and reverting.
	 */
	public ReturnReason(){
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public ReturnReason(JDataRow dr){
		myRow = dr;
	}

	private void initialise(){}
	
	public static final ReturnReason findbyPK(Integer key){
		return (ReturnReason)(thisTable.loadbyPK(key));
	}
	
	public static ReturnReason findbyHashMap(HashMap key, String mappedstatement){
		return (ReturnReason)(thisTable.loadbyHashMap(key, mappedstatement));
	}

	public final void setDeleted(){
		myRow.setDeleted();
	}
	
	public final void unDelete(){
		myRow.unDelete();
	}
	
	public final boolean isDeleted(){
		return myRow.isDeleted();
	}
	
	public void setRow(JDataRow row){
		myRow = row;
	}
	
	public JDataRow getRow(){
		return myRow;
	}
	
	public static EntityTable getET(){ return thisTable; }
	
	public boolean equals(Object o){ return myRow.equals(o); }

	public void revert(){
		myRow.revert();
	}

	public final void cancel(){
		// A record still in creation is marked deleted; any other record has revert called on its
		// row instead.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	/**
	 * Runs the same checks as save, then clears the in-creation flag and snapshots the row,
	 * without calling save on it.
	 */
	public final void virtualSave() throws JDataUserException{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	
	public final String getDescription(){
		return myRow.getString("description");
	}

	public final void setDescription(String description){
		myRow.setString("description", description);
	}

	public final boolean isnullDescription(){
		if (myRow.getColumnValue("description") == null)
			return true;
		else
			return false;
	}
	public final String getActive(){
		return myRow.getString("active");
	}

	public final void setActive(String active){
		myRow.setString("active", active);
	}

	public final boolean isnullActive(){
		if (myRow.getColumnValue("active") == null)
			return true;
		else
			return false;
	}
	public final int getNsuk(){
		return myRow.getInt("nsuk");
	}
	
	public final boolean isInCreation(){
		return myRow.isInCreation();
	}
	
	public boolean isPersistent(){
		return myRow.isPersistent();
	}

	private final void readyToSave() throws JDataUserException{

	}
	
	public final void save()  throws JDataUserException{
		readyToSave();
		myRow.save();
	}
	public String toString(){
		return getDescription();
	}
}
