/*
 * Saves a group with code T01 under the default department, then checks that a second save with
 * the same code in the same department is refused with JDataUserException. The lookup by
 * department and code still returns the first group. tidy removes T01 after each test so the next
 * run can save it again.
 */
package ie.galrirel.accounts.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A department group's code is unique within its department; the default group is code "000"
 * of the default department.
 */
public class DepartmentGroupTest
{
	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@After
	public void tidy()
	{
		Helper.executeUpdate("delete from dept_group where cod = 'T01'");
	}

	@Test
	public void codeIsUniqueInTheDepartment() throws JDataUserException
	{
		// setupDefault comes before getDefault so the default department and its group exist.
		Department.setupDefault();
		Department dept = Department.getDefault();
		assertEquals("000", DepartmentGroup.getDefault().getCod().trim());
		// getProduct on a group's nsuk gives back the department it belongs to, here the default
		// one.
		assertEquals(dept.getNsuk(), DepartmentGroup.getProduct(DepartmentGroup.getDefault().getNsuk()));

		DepartmentGroup group = new DepartmentGroup();
		group.setDept(dept.getNsuk());
		group.setCod("T01");
		group.setDescr("Test group");
		group.save();

		DepartmentGroup twin = new DepartmentGroup();
		twin.setDept(dept.getNsuk());
		twin.setCod("T01");
		twin.setDescr("Same code");
		try
		{
			twin.save();
			fail("a second group with the code was saved");
		}
		catch (JDataUserException expected)
		{
			// refused
		}
		// The refused save left the first group as the one found.
		assertEquals(group.getNsuk(), DepartmentGroup.findbyDeptCod(dept.getNsuk(), "T01").getNsuk());
	}
}
