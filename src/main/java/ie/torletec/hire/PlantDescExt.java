package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.sql.ResultSet;
import java.util.HashMap;

public class PlantDescExt implements BusinessObject {
	
	
	private static EntityTable thisTable;
	
	
	private JDataRow myRow = null;
	
	
	public PlantDescExt() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	public PlantDescExt(JDataRow dr) {
		myRow = dr;
	}
	
	/**
	 * A new row takes the default department group when one exists; if none is found the group is
	 * left unset. Auto depreciation is on by default.
	 */
	private void initialise() {
		try {
			HireDeptGroup defGroup = HireDeptGroup.getDefault();
			this.setDeptGroup(defGroup.getNsuk());
		} catch (JDataNotFoundException e) {
			
		}
		
		this.setAutoDepreciate(true);
	}
	
	public static final PlantDescExt findbyPK(String key) {
		return (PlantDescExt) thisTable.loadbyPK(key);
	}
	
	public static PlantDescExt findbyHashMap(HashMap key, String mappedstatement) {
		return (PlantDescExt) thisTable.loadbyHashMap(key, mappedstatement);
	}
	
	public final void setDeleted() {
		myRow.setDeleted();
	}
	
	public final void unDelete() {
		myRow.unDelete();
	}
	
	public final boolean isDeleted() {
		return myRow.isDeleted();
	}
	
	public void setRow(JDataRow row) {
		this.myRow = row;
	}
	
	public JDataRow getRow() {
		return this.myRow;
	}
	
	public static EntityTable getET() {
		return thisTable;
	}
	
	public boolean equals(Object o) {
		return myRow.equals(o);
	}
	
	
	public void revert() {
		myRow.revert();
	}
	
	/** 
	 *  Cancel the current row
	 */
	public final void cancel() {
		if(isInCreation()) {
			this.setDeleted();
		}
		else {
			this.revert();
		}
	}
	
	
	public final void virtualSave() throws JDataUserException {
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	
	
	/**
	 * Getter method for AutoDepreciate
	 * @return the value of AutoDepreciate 
	 */
	public final boolean isAutoDepreciate() {
		return myRow.getBoolean("auto_depreciate"); 
	}
	
	/**
	 * Setter method for AutoDepreciate
	 * @param i Value to set AutoDepreciate to
	 */
	public final void setAutoDepreciate(boolean i) {
		myRow.setBoolean("auto_depreciate", i);
	}
	

	/**
	 * Is null method for AutoDepreciate
	 * @return true if it is null
	 */
	public final boolean isnullAutoDepreciate() {
		if(myRow.getColumnValue("auto_depreciate") == null)
			return true;
		return false;
	}


	/**
	 * Getter method for DeptGroup
	 * @return the value of DeptGroup 
	 */
	public final int getDeptGroup() {
		return myRow.getInt("dept_group"); 
	}
	
	/**
	 * Setter method for DeptGroup
	 * @param i Value to set DeptGroup to
	 */
	public final void setDeptGroup(int i) {
		myRow.setInt("dept_group", i);
	}
	
	
	/**
	 * Setter method for DeptGroup
	 * @param i Value to set DeptGroup to
	 */
	public final void setDeptGroup(Integer i) {
		myRow.setInteger("dept_group", i);
	}
	

	/**
	 * Is null method for DeptGroup
	 * @return true if it is null
	 */
	public final boolean isnullDeptGroup() {
		if(myRow.getColumnValue("dept_group") == null)
			return true;
		return false;
	}


	/**
	 * Getter method for Pdesc
	 * @return the value of Pdesc 
	 */
	public final String getPdesc() {
		return myRow.getString("pdesc"); 
	}
	
	/**
	 * Setter method for Pdesc
	 * @param i Value to set Pdesc to
	 */
	public final void setPdesc(String i) {
		myRow.setString("pdesc", i);
	}
	

	/**
	 * Is null method for Pdesc
	 * @return true if it is null
	 */
	public final boolean isnullPdesc() {
		if(myRow.getColumnValue("pdesc") == null)
			return true;
		return false;
	}


	public final boolean isInCreation() {
		return myRow.isInCreation();
	}
	
	
	public boolean isPersistent() {
		return myRow.isPersistent();
	}
	
	
	private final void readyToSave() throws JDataUserException {
	}
	
	public final void save() throws JDataUserException {
		readyToSave();
		myRow.save();
	}
	
	public String toString() {
		return myRow.toString();
	}
	
	
	// Static reusable code...
	
	static {
		String[] pks = {"pdesc"};
		thisTable = new EntityTable("pdesc_ext", PlantDescExt.class, pks);
	}
	
	private Integer dept = null; 
	/**
	 * Looked up once by the department group's nsuk and then cached. Any failure reading the
	 * result, such as no matching row, caches -1. Changing the department group afterwards does
	 * not refresh the cached value.
	 */
	public int getDept()
	{
		if (dept == null)
		{
			int d = 0;
			String sql = "select dept from dept_group where nsuk = "  + this.getDeptGroup();
			ResultSet rs = Helper.executeQuery(sql);
			try {
				rs.next();
				d = rs.getInt(1);
			} catch(Exception w) {
				d = -1;
			}
			
			dept = new Integer(d);
		}
		return dept;
	}
	
	/**
	 * Sets only the cached value; it is not written to this row or to dept_group.
	 */
	public void setDept(int dep)
	{
		dept = new Integer(dep);
	}

}
