/*
 * Sets up a customer whose tender price list holds hire rates for one plant description, opens the
 * tender report from the running sales program's Stock menu, picks that customer, runs it and
 * checks the weekly rate column. Rows go in so that each one exists before any row that refers to
 * it, and tidy removes them in the reverse order. The report frame and its table rows appear some
 * time after the menu click and the Run press, so both are polled every 250 ms for up to 80 tries,
 * about twenty seconds.
 */
package ie.galrirel.quotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.beans.beanCustomerSearch;
import ie.torletec.hire.tender.ui.IfrmTenderReportEnquiry;
import ie.torletec.hire.tender.ui.PnlTenderReportEnquiry;

import javax.swing.JInternalFrame;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tender report (Stock menu, Reports, Tender Report) for a customer with a tender price list,
 * a hire policy and a hire discount: each plant description's rates from the list, less the
 * customer's discount.
 */
public class TenderReportTest
{
	/**
	 * Codes shared by the inserts, the report lookup and tidy, so every row the test makes is
	 * found and removed by the same value.
	 */
	private static final String CUST = "HK9TC";
	private static final String PDESC = "HK9TP";
	/**
	 * Read once after the program starts; the customer is inserted into this depot and looked up
	 * in it again, so both use the same value.
	 */
	private static short depot;
	/** Whether this test made the STANDARD price list. */

	@BeforeClass
	public static void start() throws Exception
	{
		SalesGui.start();
		depot = SystemInfo.getDepot().getCod();
	}

	@After
	public void tidy()
	{
		// Rates and the extension row refer to the plant description, the group to the department
		// and the customer to the price list, so each is deleted before what it refers to.
		Helper.executeUpdate("delete from hrates where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pdesc_ext where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from hire_dept_group where descr = 'HK9TD Group'");
		Helper.executeUpdate("delete from hire_dept where descr = 'HK9TD Tools'");
		Helper.executeUpdate("delete from pdesc where cod = '" + PDESC + "'");
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
		Helper.executeUpdate("delete from pricelist where cod = 'HK9TEND'");
	}

	@Test
	public void tenderRatesLessTheCustomerDiscount() throws Exception
	{
		// Clears rows left by a run that stopped before its cleanup, since the price list and
		// customer inserts below have no conflict handling.
		tidy();
		// The policy and vat rows are only added when missing and tidy never deletes them, so rows
		// already there are kept.
		Helper.executeUpdate("insert into policy (nam, sat, sun, return_day, max_charge, invoice_weeks, invoice_day, ratio, hrs_per_day, hrs_per_week)"
			+ " select 'NORMAL', 'N', 'N', 'N', 5, 1, 5, 5, 8, 40 where not exists (select 1 from policy where nam = 'NORMAL')");
		Helper.executeUpdate("insert into vat (cod, rate, resale) values (1, 23, 'N') on conflict (cod) do nothing");
		// the rate lookup starts from the shipped STANDARD hire price list
		Helper.executeUpdate("insert into pricelist (cod, description, type_id, discountable) values ('HK9TEND', 'HK9 tender', 0, 1)");
		// hire_disc 10 is the 10% that the report takes off each rate; the tender column names the
		// price list made above.
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, tender, policy, credit_days, hire_disc, sales_disc, cr_limit, balance, vat_exempt, suspend, order_req, bad_debt, charge_deliv, charge_fuel, account_type)"
			+ " values ('" + CUST + "', " + depot + ", 'Tender customer', 'Main Street', 'HK9TEND', 'NORMAL', 30, 10, 0, 10000, 0, 'N', 'N', 'N', 'N', 'N', 'N', 'A')");
		Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, deposit, selling_price)"
			+ " values ('" + PDESC + "', 'Tender drill', 'H', 'S', 'D', 1, 0, 0)");
		Helper.executeUpdate("insert into hire_dept (descr, nominal) values ('HK9TD Tools', null)");
		// The group is tied to the department by the highest nsuk carrying that description, so a
		// leftover duplicate department is never picked.
		Helper.executeUpdate("insert into hire_dept_group (descr, hire_dept, nominal)"
			+ " select 'HK9TD Group', max(nsuk), null from hire_dept where descr = 'HK9TD Tools'");
		Helper.executeUpdate("insert into pdesc_ext (pdesc, auto_depreciate, dept_group)"
			+ " select '" + PDESC + "', 0, max(nsuk) from hire_dept_group where descr = 'HK9TD Group'");
		// Weekly rate 80 is the figure checked at the end; the other rates are only filled so the
		// row is complete.
		Helper.executeUpdate("insert into hrates (pdesc, tender, day1, day2, day3, day4, day5, day6, week, hr, half_day, same, min_charge)"
			+ " values ('" + PDESC + "', 'HK9TEND', 20, 30, 40, 50, 60, 60, 80, 5, 12, 15, 10)");

		// the Stock menu's Tender Report, the customer chosen, Run
		SalesGui.clickMenu("STOCK", "ie.galrirel.action.sop.reports.TenderReportAction");
		IfrmTenderReportEnquiry f = null;
		// Scans every internal frame on the desktop until the tender report frame shows up.
		for (int i = 0; i < 80 && f == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame k : SalesGui.desktop().getAllFrames())
				if (k instanceof IfrmTenderReportEnquiry)
					f = (IfrmTenderReportEnquiry) k;
		}
		assertNotNull("the tender report opens", f);
		PnlTenderReportEnquiry pnl = (PnlTenderReportEnquiry) f.getThisEnquiry();
		beanCustomerSearch search = SalesGui.field(pnl, "beanCust");
		Customer cust = Customer.findbyLocationCust(depot, CUST);
		// Choosing the customer goes through SalesGui.run, so the bean is changed by that helper
		// rather than directly from the test thread.
		SalesGui.run(() -> search.setCustomer(cust, true));
		SalesGui.press(f.getContentPane(), "Run");
		TableModel tm = pnl.getProcess().getTM();
		int row = -1;
		// Rows are matched on the trimmed first column against the plant description code, waiting
		// until the report has filled them.
		for (int i = 0; i < 80 && row < 0; i++)
		{
			Thread.sleep(250);
			for (int r = 0; r < tm.getRowCount(); r++)
				if (PDESC.equals(String.valueOf(tm.getValueAt(r, 0)).trim()))
					row = r;
		}
		assertTrue("the plant description is listed", row >= 0);
		// the weekly rate 80 less the customer's 10% hire discount
		assertEquals("72.00", String.valueOf(tm.getValueAt(row, 11)));
		// Closes the report frame so it is not left open on the shared desktop.
		SalesGui.close(f);
	}
}
