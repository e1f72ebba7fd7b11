package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;

/** Reference rows the hire tests share, added where the test database lacks them. */
public class HireTestData
{
	/**
	 * The usual policy NORMAL (weekdays, at most 5 days a week, a week is 5 days, invoiced
	 * weekly) and VAT code 1 (the STANDARD price list ships with the schema); true when VAT code 1
	 * was added.
	 */
	public static boolean policyAndVat()
	{
		// The not-exists guard means a second run adds nothing; hrs_per_week 40 is 5 days of 8
		// hours.
		Helper.executeUpdate("insert into policy (nam, sat, sun, return_day, max_charge, invoice_weeks, invoice_day, ratio, hrs_per_day, hrs_per_week)"
			+ " select 'NORMAL', 'N', 'N', 'N', 5, 1, 5, 5, 8, 40 where not exists (select 1 from policy where nam = 'NORMAL')");
		// On conflict the update count is 0, so true means this call added VAT code 1 and false
		// that it was already there.
		return Helper.executeUpdate("insert into vat (cod, rate, resale) values (1, 23, 'N') on conflict (cod) do nothing") > 0;
	}

	/**
	 * An equipment type of the hire register hired by quantity (typ N), in its own hire department
	 * and group, with STANDARD rates.
	 */
	public static void equipmentType(String pdesc, String description)
	{
		Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, deposit, selling_price)"
			+ " values ('" + pdesc + "', '" + description + "', 'H', 'N', 'D', 1, 0, 0)");
		// Each step finds the row the one before made by its description, so the order is dept,
		// then group, then pdesc_ext.
		Helper.executeUpdate("insert into hire_dept (descr, nominal) values ('" + pdesc + " dept', null)");
		// max(nsuk) takes the highest nsuk when the description repeats; with no match it yields
		// null and the row still goes in.
		Helper.executeUpdate("insert into hire_dept_group (descr, hire_dept, nominal)"
			+ " select '" + pdesc + " group', max(nsuk), null from hire_dept where descr = '" + pdesc + " dept'");
		Helper.executeUpdate("insert into pdesc_ext (pdesc, auto_depreciate, dept_group)"
			+ " select '" + pdesc + "', 0, max(nsuk) from hire_dept_group where descr = '" + pdesc + " group'");
		Helper.executeUpdate("insert into hrates (pdesc, tender, day1, day2, day3, day4, day5, day6, week, hr, half_day, same, min_charge)"
			+ " values ('" + pdesc + "', 'STANDARD', 2, 2, 2, 2, 2, 2, 8, 0, 0, 0, 0)");
	}

	/** Removes what equipmentType made (and the availability its hires counted). */
	public static void tidyEquipmentType(String pdesc)
	{
		// Reverse order of creation: rows naming the type first, then the group before its dept,
		// and pdesc last.
		for (String t : new String[] { "hrates", "pdesc_ext", "pavail" })
			Helper.executeUpdate("delete from " + t + " where pdesc = '" + pdesc + "'");
		Helper.executeUpdate("delete from hire_dept_group where descr = '" + pdesc + " group'");
		Helper.executeUpdate("delete from hire_dept where descr = '" + pdesc + " dept'");
		Helper.executeUpdate("delete from pdesc where cod = '" + pdesc + "'");
	}

	/**
	 * A customer order of the customer's site for qty of the equipment type, completed, then
	 * delivered as the order's next step (the delivery, a hire contract): its number. The order is
	 * reconciled (so_dd) when sales order processing is in use (system setting 50).
	 */
	public static int deliveredOrder(Customer cust, int site, String pdesc, int qty) throws Exception
	{
		ProcessNewCustOrder order = new ProcessNewCustOrder();
		order.setPOH(true);
		order.setCustomer(cust);
		order.handleCustomerChange(cust);
		order.setMySite(CustomerSite.findbyDepotCustSite(cust.getDepot(), cust.getCod(), site));
		RentalLine line = order.addNewRental();
		RentalLineManager manager = order.getRentalLineManager();
		manager.setRentalLine(line);
		manager.setPlantDesc(PlantDesc.findbyPK(pdesc));
		manager.setQty(qty);
		// A refused line stops here, before the rental is saved or added to the order.
		if (!manager.handleOK())
			throw new IllegalStateException("the rental line is refused");
		order.saveNewRental(line);
		order.addDetailLine((DetailLine) line);
		if (!order.isDocumentValid())
			throw new IllegalStateException("the order is not valid");
		// Completing the order is what makes its next step; the delivery's number is returned only
		// once that completes too.
		order.completeProcess();
		BusinessProcess next = order.getNextProcess();
		if (!next.isDocumentValid())
			throw new IllegalStateException("the delivery is not valid");
		next.completeProcess();
		return next.getDocumentNo();
	}
}
