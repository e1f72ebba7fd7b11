/*
 * Stores hire departments as rows of the hire_dept table, with each object wrapping one JDataRow
 * that its getters and setters read and write by column name. A static block registers the table,
 * its nsuk key, a lookup by description and the link to department groups before any instance is
 * used. New objects start as rows in creation holding the default rental nominal account, and are
 * written by save() or committed in memory by virtualSave(). setupDefault() and getDefault() work
 * together on the 'Default Hire' department and its matching group.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.nominal.ReservedAccount;

import java.util.HashMap;
import java.util.List;

public class HireDept implements BusinessObject, IHireDeptGroup {

	private static EntityTable thisTable;
	private JDataRow myRow = null;

	/**
	 * Runs once when the class loads; the statement name registered here is the one findbyDescr()
	 * passes to loadbyHashMap, so the two must stay equal.
	 */
	static
	{
		String[] pks = {"nsuk"};
		
		thisTable = new EntityTable("hire_dept", HireDept.class, pks);

		Object[] cols = {"descr"};
		thisTable.generateMSfromArray("hire_dept.SELECT_BY_DESCR", cols, null, null);
		// Maps this table's nsuk to the hire_dept column of hire_dept_group, which is how each
		// group points at its department.
		HashMap fkmap = new HashMap();
		fkmap.put("nsuk", "hire_dept");
		thisTable.addRelationship(HireDeptGroup.class, fkmap, null);

	}
	
	/**
	 * Builds an unsaved row; while it stays in creation, cancel() deletes it instead of reverting
	 * it.
	 */
	public HireDept()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps an existing row without calling initialise(), so the stored nominal is left as it is.
	 */
	public HireDept(JDataRow dr)
	{
		myRow = dr;
	}

  	/**
  	 * Defaults the nominal column to the account code of the reserved account keyed
  	 * default_rental.
  	 */
  	private void initialise()
   	{
            setNominal(ReservedAccount.findByKeyName("default_rental").getAccountCode());
   	}
	public static final HireDept findbyPK(Integer key)
	{
		return (HireDept)thisTable.loadbyPK(key);
	}

        public static HireDept findbyHashMap(HashMap key,String mappedstatement)
        {
            return (HireDept)thisTable.loadbyHashMap(key,mappedstatement);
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
	 * A row never saved is marked deleted, while a row that has left creation goes back through
	 * revert().
	 */
	public final void cancel()
	{
		if( isInCreation() )
			setDeleted();
		else
			revert();
	}

	/**
	 * Ends the creation state and snapshots the row without calling save() on it.
	 */
	public final void virtualSave()
			throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	 public final String getDescr()
        {
                return myRow.getString("descr");
        }


        public final void setDescr(String i)
        {
                myRow.setString( "descr", i);
        }

        public final boolean isnullDescr()
        {
                if( myRow.getColumnValue("descr") == null)
                        return true;
                else
                        return false;
        }


        public final int getNsuk()
        {
                return myRow.getInt("nsuk");
        }


        public final String getNominal()
        {
                return myRow.getString("nominal");
        }


        public final void setNominal(String i)
        {
                myRow.setString( "nominal", i);
        }

        public final boolean isnullNominal()
        {
                if( myRow.getColumnValue("nominal") == null)
                        return true;
                else
                        return false;
        }

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

		public boolean isPersistent()
		{
			return myRow.isPersistent();
		}

	private final void readyToSave()
	throws JDataUserException
	{
	}

	public final void save()
         throws JDataUserException
         {
		 	readyToSave();

			myRow.save();
        }

	public String toString()
	{
		return myRow.toString();
	}
       /**
         * List all Departments.
         */
	public static List listAllHireDepts()
	{
		return thisTable.buildListFromSQL("select * from hire_dept order by descr");
	}

        public List  getDeptGroups()
        {
            // Selects groups whose hire_dept column equals this department's nsuk, sorted by
            // description.
            return HireDeptGroup.getET().buildListFromSQL("select * from hire_dept_group where hire_dept = " + getNsuk() + " order by descr");
        }

        public boolean isHireDept()
        {
            return true;
        }

        /**
         * Deletes every department and group described as 'Default Hire' before creating one of
         * each, so a repeated call does not add a second pair.
         */
        public static void setupDefault()
        {
			Helper.executeUpdate("delete from hire_dept where descr = 'Default Hire' ");
			Helper.executeUpdate("delete from hire_dept_group where descr = 'Default Hire' ");
            try
            {
                HireDept dept = new HireDept();
                dept.setDescr("Default Hire");
                dept.setNominal(ReservedAccount.findByKeyName("default_rental").getAccountCode());
                dept.save();
                HireDeptGroup deptGroup = new HireDeptGroup();
                // The group's hire_dept is read from the department after its save(), which links
                // the new group to it.
                deptGroup.setHireDept(dept.getNsuk());
                deptGroup.setDescr("Default Hire");
                deptGroup.setNominal(ReservedAccount.findByKeyName("default_rental").getAccountCode());
                deptGroup.save();

            }
            catch (JDataUserException dce)
            {
                // A save failure is rethrown unchecked, carrying the original message.
                throw new RuntimeException("Error creating default HireDept " + dce.getMessage());
            }
        }

	/**
	 * Find by the description supplied.
	 * @param descr the description
	 * @return HireDept
	 */
	public static final HireDept findbyDescr(String descr)
	{
		HashMap key = new HashMap();
		key.put("descr", descr);
		return findbyHashMap(key, "hire_dept.SELECT_BY_DESCR");
	}

    /**
     * @return HireDept
     */
    public static HireDept getDefault()
    {
        // Finds, by its description, the department that setupDefault() creates.
        return findbyDescr("Default Hire");
    }
}
