package ie.galrirel.SalesOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Discount structures: saved with their discounts, and the discount a rental line gets from its
 * department group or, failing that, its department.
 */
public class DiscountStructureTest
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
		Helper.executeUpdate("delete from discount_detail where discount_structure in (select nsuk from discount_structure where cod like 'HKT%')");
		Helper.executeUpdate("delete from discount_structure where cod like 'HKT%'");
	}

	private static DiscountDetail detail(int dept, Integer group, String discount)
	{
		DiscountDetail d = new DiscountDetail();
		d.setDept(dept);
		if (group != null)
			d.setDeptGroup(group.intValue());
		d.setType(DiscountDetail.TYPE_RENTAL);
		d.setDiscount(new BigDecimal(discount));
		return d;
	}

	@Test
	public void groupDiscountBeforeDepartmentDiscount() throws Exception
	{
		DiscountStructure ds = new DiscountStructure();
		ds.setCod("HKT1");
		ds.setDescription("Trade");
		ds.addDetail(detail(5, Integer.valueOf(51), "12.5"));
		ds.addDetail(detail(5, null, "5"));
		ds.save();

		DiscountStructure found = DiscountStructure.findbyCod("HKT1");
		assertEquals(2, found.listDetails().size());
		int nsuk = found.getNsuk();
		assertEquals(0, new BigDecimal("12.5").compareTo(DiscountDetail.findbyNameDeptGroupType(nsuk, 51, 0).getDiscount()));
		assertEquals(0, new BigDecimal("5").compareTo(DiscountDetail.findbyNameDeptType(nsuk, 5, 0).getDiscount()));
		try
		{
			DiscountDetail.findbyNameDeptGroupType(nsuk, 52, 0);
			fail("no discount for group 52");
		}
		catch (JDataNotFoundException e)
		{
		}

		// a copy is a new structure with the same discounts
		DiscountStructure copy = found.copy("HKT2");
		copy.save();
		assertEquals(2, DiscountStructure.findbyCod("HKT2").listDetails().size());

		// removing a discount deletes it with the next save
		DiscountDetail dept = null;
		for (Object o : found.listDetails())
			if (((DiscountDetail) o).isnullDeptGroup())
				dept = (DiscountDetail) o;
		found.removeDetail(dept);
		found.save();
		assertEquals(1, DiscountDetail.listForStructure(nsuk).size());
	}

	@Test(expected = JDataUserException.class)
	public void aStructureNeedsACode() throws Exception
	{
		new DiscountStructure().save();
	}
}
