package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.beans.Describable;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;

/**
 * A group within a department (table dept_group: nsuk, dept = the department's nsuk, cod, descr).
 * Products belong to a department group. Its code is unique within its department; the default
 * group has the code "000" in the default department.
 */
public class DepartmentGroup implements BusinessObject, IDeptDeptGroup, Describable
{
	private static EntityTable thisTable = null;

	private static final String SELECT_DEPT_COD = "dept_group.SELECT_DEPT_COD";

	private static final String SELECT_DESCRIPTIONS = "dept_group.SELECT_DESCRIPTIONS";

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("dept_group", DepartmentGroup.class, pks);
		// Lookup by department and code, used by findbyDeptCod and so by the uniqueness check in
		// readyToSave.
		thisTable.generateMSfromArray(SELECT_DEPT_COD, new String[] { "dept", "cod" }, null, null);
		// Matches both the department and the group by description; ordering by nsuk makes "first"
		// the lowest nsuk.
		MappedStatement.registerMS(SELECT_DESCRIPTIONS,
				"select dg.* from dept_group dg, dept d where dg.dept = d.nsuk"
						+ " and d.descr = :dept_descr and dg.descr = :descr order by dg.nsuk");
	}

	private JDataRow myRow = null;

	public DepartmentGroup()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public DepartmentGroup(JDataRow dr)
	{
		myRow = dr;
	}

	public static final DepartmentGroup findbyPK(Integer key)
	{
		return (DepartmentGroup)thisTable.loadbyPK(key);
	}

	public static final DepartmentGroup findbyPK(int key)
	{
		return findbyPK(Integer.valueOf(key));
	}

	/**
	 * The group of the code in the department.
	 * @throws JDataNotFoundException when there is none
	 */
	public static final DepartmentGroup findbyDeptCod(int dept, String cod)
	{
		HashMap key = new HashMap();
		key.put("dept", Integer.valueOf(dept));
		key.put("cod", cod);
		// Throws JDataNotFoundException when there is no such group; readyToSave relies on that to
		// find the code free.
		return (DepartmentGroup)thisTable.loadbyHashMap(key, SELECT_DEPT_COD);
	}

	/**
	 * The first group of the description in the department of the description; null when there
	 * is none.
	 */
	public static DepartmentGroup findFirstDepartmentGroupByDescription(String deptDescr, String descr)
	{
		HashMap key = new HashMap();
		key.put("dept_descr", deptDescr);
		key.put("descr", descr);
		try
		{
			// Only the first row is used when several groups share the descriptions.
			return (DepartmentGroup)thisTable.loadbyHashMap(key, SELECT_DESCRIPTIONS);
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * The default group: code "000" of the default department (see Department.setupDefault).
	 */
	public static DepartmentGroup getDefault()
	{
		// Throws JDataNotFoundException when the default department has no group "000".
		return findbyDeptCod(Department.getDefault().getNsuk(), "000");
	}

	/**
	 * The department (nsuk) of the group.
	 * @throws JDataNotFoundException when there is no such group
	 */
	public static int getProduct(int deptGroup)
	{
		// Loads the group only to read its department; throws when the nsuk is unknown.
		return findbyPK(deptGroup).getDept();
	}

	/**
	 * The groups of the department by description, each with its nsuk as shadow.
	 */
	public static DCSComboBoxModel getComboModel(int dept)
	{
		// The department is an int, so the SQL text can only take a number here.
		String sql = "select nsuk, descr from dept_group where dept = " + dept + " order by descr";
		return Helper.buildDCSComboFromSQL(sql, "descr", "nsuk");
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public boolean equals(Object o)
	{
		// Equality and hash both come from the row, so they agree in hashed collections.
		return myRow.equals(o);
	}

	public int hashCode()
	{
		return myRow.hashCode();
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	/**
	 * Checks the group before it is saved: a code and a description are needed, the department
	 * must be set, and the code must be unique within the department.
	 */
	private void readyToSave() throws JDataUserException
	{
		// The group's code and description follow the same rules as a department's.
		if (!Department.isValidCode(getCod()))
		{
			throw new JDataUserException("The Department Group Code must be entered");
		}
		if (!Department.isValidDescription(getDescr()))
		{
			throw new JDataUserException("The Department Group Description must be entered");
		}
		// The dept column reads 0 when it was never set.
		if (getDept() == 0)
		{
			throw new JDataUserException("The Department Group must belong to a Department");
		}
		// The uniqueness query runs only for a new group or a changed code or department, so an
		// unchanged group saves without it.
		if (myRow.isInCreation() || myRow.isColChanged("cod") || myRow.isColChanged("dept"))
		{
			try
			{
				DepartmentGroup other = findbyDeptCod(getDept(), getCod());
				// The group found may be this group itself, which is no clash.
				if (other.getNsuk() != getNsuk())
				{
					throw new JDataUserException("The Department Group Code [" + getCod()
							+ "] is already used in this Department");
				}
			}
			catch (JDataNotFoundException e)
			{
				// the code is free
			}
		}
	}

	public void save() throws JDataUserException
	{
		// A deleted group skips the checks, so deleting is never blocked by a missing code or
		// description.
		if (!isDeleted())
		{
			readyToSave();
		}
		myRow.save();
	}

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final int getDept()
	{
		return myRow.getInt("dept");
	}

	public final void setDept(int i)
	{
		myRow.setInt("dept", i);
	}

	/**
	 * The group's department.
	 */
	public final Department getDepartment()
	{
		return Department.findbyPK(getDept());
	}

	public final String getCod()
	{
		return myRow.getString("cod");
	}

	public final void setCod(String i)
	{
		myRow.setString("cod", i);
	}

	public final String getDescr()
	{
		return myRow.getString("descr");
	}

	public final void setDescr(String i)
	{
		myRow.setString("descr", i);
	}

	public boolean isDept()
	{
		// Tells a group from a department among IDeptDeptGroup objects.
		return false;
	}

	public String getDescription()
	{
		return getDescr();
	}

	public String toString()
	{
		// E.g. "Fruit(001)"; a null description or code prints as "null".
		return getDescr() + "(" + getCod() + ")";
	}
}
