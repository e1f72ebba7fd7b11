/*
 * Stores hire department groups as rows of the hire_dept_group table, with each object wrapping
 * one JDataRow whose columns are read and written by name. A static block registers the table with
 * nsuk as its key, plus two lookups that the finder methods use: one by description alone and one
 * by description together with department. Each group belongs to a department through its
 * hire_dept column and starts with the default rental nominal account. Objects move out of
 * creation through save() or virtualSave(), and cancel() deletes a new row or reverts a loaded
 * one.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.nominal.ReservedAccount;

import java.util.HashMap;
import java.util.List;

public class HireDeptGroup implements BusinessObject, IHireDeptGroup{

	private static EntityTable thisTable;
	private JDataRow myRow = null;

	/**
	 * The statement names registered here must match the ones passed in findbyDescr() and
	 * findbyDescrHireDept().
	 */
	static
	{
		String[] pks = {"nsuk"};
		thisTable = new EntityTable("hire_dept_group", HireDeptGroup.class, pks);
		Object[] cols = {"descr"};
		thisTable.generateMSfromArray("hire_dept_group.SELECT_BY_DESCR", cols, null, null);
		// Keys on both description and owning department, matching the two map entries that
		// findbyDescrHireDept() sets.
		Object[] cols2 = {"descr", "hire_dept"};
		thisTable.generateMSfromArray("hire_dept_group.SELECT_BY_PRIMARY", cols2, null, null);
	}

	public HireDeptGroup()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps an existing row and skips initialise(), keeping the stored nominal.
	 */
	public HireDeptGroup(JDataRow dr)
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
	public static final HireDeptGroup findbyPK(Integer key)
	{
		return (HireDeptGroup)thisTable.loadbyPK(key);
	}


	public static HireDeptGroup findbyHashMap(HashMap key,String mappedstatement)
	{
		return (HireDeptGroup)thisTable.loadbyHashMap(key,mappedstatement);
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

	@Override
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public void revert()
	{
		myRow.revert();
	}

	/**
	 * A row still in creation is marked deleted; any other row is reverted.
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


        public final int getHireDept()
        {
                return myRow.getInt("hire_dept");
        }


        public final void setHireDept(int i)
        {
                myRow.setInt( "hire_dept", i);
        }

        /**
         * The Integer overload writes through setInteger instead of setInt.
         */
        public final void setHireDept(Integer i)
        {
                myRow.setInteger( "hire_dept", i);
        }

        public final boolean isnullHireDept()
        {
                if( myRow.getColumnValue("hire_dept") == null)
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
     * Returns false so that code holding an IHireDeptGroup can tell a group from a department,
     * whose isHireDept() returns true.
     */
    public boolean isHireDept()
    {
        return false;
    }

    /**
	 * List all department groups.
	 */
	public static List listAllHireDeptGroups()
	{
		// Builds the list from the SELECT_ALL mapped statement, passing no key map.
		return thisTable.buildList(null, "hire_dept_group.SELECT_ALL");
	}

	/**
	 * Find by the description supplied.
	 * @param descr the description
	 * @return HireDeptGroup
	 */
	public static final HireDeptGroup findbyDescr(String descr)
	{
		HashMap key = new HashMap();
		key.put("descr", descr);
		return findbyHashMap(key, "hire_dept_group.SELECT_BY_DESCR");
	}

	/**
	 * Find by the description and hire department supplied.
	 * @param descr the description
	 * @param hireDept the hire department
	 * @return HireDeptGroup
	 */
	public static final HireDeptGroup findbyDescrHireDept(String descr, int hireDept)
	{
		// The int is boxed into the map next to the description, supplying both columns of
		// SELECT_BY_PRIMARY.
		HashMap key = new HashMap();
		key.put("descr", descr);
		key.put("hire_dept", hireDept);
		return findbyHashMap(key, "hire_dept_group.SELECT_BY_PRIMARY");
	}

	/**
	 * @return HireDeptGroup
	 */
	public static HireDeptGroup getDefault()
	{
		// Matches on the description 'Default Hire' alone, without naming a department.
		return findbyDescr("Default Hire");
	}

}
