package ie.galrirel.SalesOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.Parentable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * A discount of a discount structure (discount_detail): the percentage off for a department, or for
 * one department group of it, for one type of line (TYPE_RENTAL or TYPE_SALE).
 */
public class DiscountDetail
	implements BusinessObject, Parentable
{
	/**
	 * Set once in the static block, together with the named statements.
	 */
	private static EntityTable thisTable = null;

	/** the discount applies to rental lines */
	public static final int TYPE_RENTAL = 0;
	/** the discount applies to sale lines */
	public static final int TYPE_SALE = 1;

	private static final String FINDBYDEPTGROUP = "discount_detail.findbyNameDeptGroupType";
	private static final String FINDBYDEPT = "discount_detail.findbyNameDeptType";
	private static final String LISTFORSTRUCTURE = "discount_detail.listForStructure";

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("discount_detail", DiscountDetail.class, pks);
		// A group's discount is matched on its group alone, not on its department.
		MappedStatement.registerMS(FINDBYDEPTGROUP, "select * from discount_detail where discount_structure = :structure and dept_group = :deptGroup and type = :type");
		// the discount of the whole department: the row without a department group
		MappedStatement.registerMS(FINDBYDEPT, "select * from discount_detail where discount_structure = :structure and dept = :dept and dept_group is null and type = :type");
		// Rental discounts come before sale ones; within a department the whole-department row
		// comes before its group rows.
		MappedStatement.registerMS(LISTFORSTRUCTURE, "select * from discount_detail where discount_structure = :structure order by type, dept, dept_group nulls first");
	}

	private JDataRow myRow = null;

	public DiscountDetail()
	{
		myRow = new JDataRow(thisTable);
		// A new discount is in creation until it is saved.
		myRow.setInCreation(true);
		initialise();
	}

	public DiscountDetail(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{}

	public static final DiscountDetail findbyPK(Integer key)
	{
		return (DiscountDetail)thisTable.loadbyPK(key);
	}

	public static DiscountDetail findbyHashMap(HashMap key, String mappedstatement)
	{
		return (DiscountDetail)thisTable.loadbyHashMap(key, mappedstatement);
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

	@Override
	public int hashCode()
	{
		return myRow.hashCode();
	}

	public void revert()
	{
		myRow.revert();
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

// == Getters and Setters ===

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final int getDiscountStructure()
	{
		return myRow.getInt("discount_structure");
	}

	public final void setDiscountStructure(int i)
	{
		myRow.setInt("discount_structure", i);
	}

	public final void setDiscountStructure(Integer i)
	{
		myRow.setInteger("discount_structure", i);
	}

	public final boolean isnullDiscountStructure()
	{
		return myRow.getColumnValue("discount_structure") == null;
	}

	public final int getDept()
	{
		return myRow.getInt("dept");
	}

	public final void setDept(int i)
	{
		myRow.setInt("dept", i);
	}

	public final void setDept(Integer i)
	{
		myRow.setInteger("dept", i);
	}

	public final boolean isnullDept()
	{
		return myRow.getColumnValue("dept") == null;
	}

	/**
	 * Check isnullDeptGroup first; a whole-department discount has no group.
	 */
	public final int getDeptGroup()
	{
		return myRow.getInt("dept_group");
	}

	public final void setDeptGroup(int i)
	{
		myRow.setInt("dept_group", i);
	}

	public final void setDeptGroup(Integer i)
	{
		myRow.setInteger("dept_group", i);
	}

	public final boolean isnullDeptGroup()
	{
		return myRow.getColumnValue("dept_group") == null;
	}

	public final int getType()
	{
		return myRow.getInt("type");
	}

	public final void setType(int i)
	{
		myRow.setInt("type", i);
	}

	public final void setType(Integer i)
	{
		myRow.setInteger("type", i);
	}

	public final boolean isnullType()
	{
		return myRow.getColumnValue("type") == null;
	}

	public final BigDecimal getDiscount()
	{
		return myRow.getBigDecimal("discount");
	}

	public final void setDiscount(BigDecimal i)
	{
		myRow.setBigDecimal("discount", i);
	}

	public final boolean isnullDiscount()
	{
		return myRow.getColumnValue("discount") == null;
	}

	/**
	 * The discount of a structure for a department group and type of line.
	 * @throws ie.galrirel.JData.JDataNotFoundException when there is none
	 */
	public static DiscountDetail findbyNameDeptGroupType(int structure, int deptGroup, int type)
	{
		HashMap map = new HashMap();
		map.put("structure", Integer.valueOf(structure));
		map.put("deptGroup", Integer.valueOf(deptGroup));
		map.put("type", Integer.valueOf(type));
		// No match throws rather than returning null.
		return findbyHashMap(map, FINDBYDEPTGROUP);
	}

	/**
	 * The discount of a structure for a whole department and type of line.
	 * @throws ie.galrirel.JData.JDataNotFoundException when there is none
	 */
	public static DiscountDetail findbyNameDeptType(int structure, int dept, int type)
	{
		HashMap map = new HashMap();
		map.put("structure", Integer.valueOf(structure));
		map.put("dept", Integer.valueOf(dept));
		map.put("type", Integer.valueOf(type));
		// Only the row with a null group matches, so a department with only group discounts finds
		// nothing.
		return findbyHashMap(map, FINDBYDEPT);
	}

	/** The discounts of a structure. */
	public static List listForStructure(int structure)
	{
		HashMap map = new HashMap();
		map.put("structure", Integer.valueOf(structure));
		return thisTable.buildList(map, LISTFORSTRUCTURE);
	}

	/** Links a new discount to its structure when the structure is saved with its details. */
	public void setParent(JDataRow parent)
	{
		// The structure row must already carry its key when it passes it to its discounts.
		myRow.setInt("discount_structure", parent.getInt("nsuk"));
	}

	/** A new discount with the same department, group, type and percentage. */
	public DiscountDetail copy()
	{
		// The structure is not copied, so the copy belongs to none until it is given a parent.
		DiscountDetail copy = new DiscountDetail();
		copy.setDept(getDept());
		// A group is set only when there is one, so a whole-department discount stays one.
		if (!isnullDeptGroup())
			copy.setDeptGroup(getDeptGroup());
		copy.setType(getType());
		copy.setDiscount(getDiscount());
		return copy;
	}


	private void readyToSave()
		throws JDataUserException
	{}

	public void save()
		throws JDataUserException
	{
		// Checks before saving; it has none yet, so save writes the row as it stands.
		readyToSave();
		myRow.save();
	}

	@Override
	public String toString()
	{
		return myRow.toString();
	}
}
