/*
 * Integration tests that run the hire counter's new-contract process from start to finish against
 * a test database. connect seeds one customer with a site, a hire product with its department
 * group and STANDARD rates, and one single item at the operator's depot. clean deletes all of
 * these rows and runs both before seeding and after the class. newContract builds and completes a
 * contract for that item. contractDeletedFromTheMenu then deletes it through the menu, and
 * newContractThenReturn invoices it and returns the item; each of these two ends by asserting that
 * the shared item is available again. The other two tests insert and remove their own chead rows,
 * numbered 990001 to 990003.
 */
package ie.torletec.hire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.common.TestDatabase;

import ie.galrirel.accounts.sales.ProcessCreateInvoices;
import ie.torletec.hire.calc.HireCalendarCalculation;
import ie.torletec.hire.contract.report.HireDocket;
import ie.torletec.hire.report.DMReportContext;
import ie.torletec.hire.report.DMReportTemplate;
import ie.torletec.hire.jobcard.report.DocumentReport;

import ie.galrirel.accounts.salesUI.SalesGui;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.sql.ResultSet;

import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A hire contract as the hire counter makes it (ProcessNewContract, the process behind
 * ifrmBusinessDocumentEditor): customer, site, one rental line of a single item through the
 * rental line manager, complete; the contract and its line are saved, the item goes out on hire
 * and the contract prints to PDF. Then the item comes back (ProcessReturn); or the contract is
 * deleted from Point of Hire > Procedures (ProcessDeleteContract).
 */
public class ProcessNewContractTest
{
	/**
	 * Customer code used by every insert and delete; clean removes the rows of the transaction
	 * tables by this code.
	 */
	private static final String CUST = "HHCUST";
	private static final String PDESC = "HHDRILL";
	private static final String REG = "HH001";
	/**
	 * Operator's depot code, read once in connect; it is the depot and location of every customer,
	 * site, item and contract row here.
	 */
	private static short depot;
	/**
	 * True only when HireTestData.policyAndVat added VAT code 1, so that clean deletes that code
	 * only in that case.
	 */
	private static boolean vatAdded;

	@BeforeClass
	public static void connect()
	{
		// The connection must exist before SystemInfo gives the depot, and clean must run before
		// the inserts so that rows left by an aborted run don't collide with them.
		TestDatabase.connectAsOperatorAtDepot();
		depot = SystemInfo.getDepot().getCod();
		// vatAdded is still false at this point, so this first clean never deletes VAT code 1.
		clean();
		vatAdded = HireTestData.policyAndVat();
		// Tender STANDARD matches the tender of the hrates row inserted below, so the rental line
		// can find its rates.
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, tender, policy, credit_days, hire_disc, sales_disc, cr_limit, balance, vat_exempt, suspend, order_req, bad_debt, charge_deliv, charge_fuel, account_type)"
			+ " values ('" + CUST + "', " + depot + ", 'Hire Test Customer', 'Main Street', 'STANDARD', 'NORMAL', 30, 0, 0, 10000, 0, 'N', 'N', 'N', 'N', 'N', 'N', 'A')");
		Helper.executeUpdate("insert into custsite (cust, site, depot, description, add1, active)"
			+ " values ('" + CUST + "', 1, " + depot + ", 'Test Site', 'Site Road', 'Y')");
		// asset_reg 'H' matches the singles row and the "H" that newContract passes to
		// SingleItem.findbyRegCod.
		Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, deposit, selling_price)"
			+ " values ('" + PDESC + "', 'Hammer Drill', 'H', 'S', 'D', 1, 0, 0)");
		Helper.executeUpdate("insert into hire_dept (descr, nominal) values ('HH Tools', null)");
		// The department's nsuk is generated, so it is found by description; max(nsuk) keeps the
		// insert to one row if old rows share the name.
		Helper.executeUpdate("insert into hire_dept_group (descr, hire_dept, nominal)"
			+ " select 'HH Drills', max(nsuk), null from hire_dept where descr = 'HH Tools'");
		Helper.executeUpdate("insert into pdesc_ext (pdesc, auto_depreciate, dept_group)"
			+ " select '" + PDESC + "', 0, max(nsuk) from hire_dept_group where descr = 'HH Drills'");
		// Each of the six day rates is 20 and the week rate is 80.
		Helper.executeUpdate("insert into hrates (pdesc, tender, day1, day2, day3, day4, day5, day6, week, hr, half_day, same, min_charge)"
			+ " values ('" + PDESC + "', 'STANDARD', 20, 20, 20, 20, 20, 20, 80, 0, 0, 0, 0)");
		// The item is at the operator's depot, where the contract is made.
		Helper.executeUpdate("insert into singles (cod, asset_reg, pdesc, stat, location)"
			+ " values ('" + REG + "', 'H', '" + PDESC + "', 1, " + depot + ")");
	}

	@AfterClass
	public static void clean()
	{
		// what the return's invoice and dockets made
		Helper.executeUpdate("delete from hmdetail where reg = '" + REG + "'");
		// Rows are removed before the rows they refer to: details before heads, and the product
		// rows before pdesc.
		for (String t : new String[] { "hmhead", "pmoves", "ioh_chdetail", "inv_details", "ihdetail", "ihead" })
			Helper.executeUpdate("delete from " + t + " where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from sledger where cod = '" + CUST + "'");
		// This must run before chead is emptied, because the subquery finds the customer's
		// contracts through chead.
		Helper.executeUpdate("delete from chdetail where contract in (select contract from chead where cust = '" + CUST + "')");
		Helper.executeUpdate("delete from chead where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from singles where cod = '" + REG + "'");
		Helper.executeUpdate("delete from pdesc_ext where pdesc = '" + PDESC + "'");
		// The group goes before its department because the group points at the department.
		Helper.executeUpdate("delete from hire_dept_group where descr = 'HH Drills'");
		Helper.executeUpdate("delete from hire_dept where descr = 'HH Tools'");
		Helper.executeUpdate("delete from hrates where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pdesc where cod = '" + PDESC + "'");
		Helper.executeUpdate("delete from custsite where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
		if (vatAdded)
			Helper.executeUpdate("delete from vat where cod = 1");
	}

	/**
	 * Returns the int in the first column of the first row, so it serves both count(*) and reading
	 * singles.stat. An empty result makes getInt throw, and the exception is rethrown unchecked.
	 */
	private static int count(String sql)
	{
		ResultSet rs = Helper.executeQuery(sql);
		try
		{
			rs.next();
			return rs.getInt(1);
		}
		catch (java.sql.SQLException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			// A failure to close is ignored so it cannot hide the returned value or the original
			// exception.
			try
			{
				rs.close();
			}
			catch (java.sql.SQLException e)
			{
			}
		}
	}

	/** The item on hire to the customer's site since two weeks ago, on a new contract with its delivery driver. */
	static ProcessNewContract newContract(Customer cust, Driver[] driverOut) throws Exception
	{
		ProcessNewContract process = new ProcessNewContract();
		// Point of Hire mode, the same mode that ProcessReturn is put in later.
		process.setPOH(true);
		process.setCustomer(cust);
		process.handleCustomerChange(cust);
		CustomerSite site = CustomerSite.findbyDepotCustSite(depot, CUST, 1);
		process.setMySite(site);

		// The new line is filled in through the rental line manager; handleOK must accept it
		// before it is saved and added to the document.
		RentalLine line = process.addNewRental();
		RentalLineManager manager = process.getRentalLineManager();
		manager.setRentalLine(line);
		manager.setPlantDesc(PlantDesc.findbyPK(PDESC));
		manager.setSingleItem(SingleItem.findbyRegCod("H", REG));
		manager.setQty(1);
		// out on hire since two weeks ago, so continuing hire has time to invoice
		java.util.Date started = new java.util.Date(System.currentTimeMillis() - 14L * 24 * 3600 * 1000);
		manager.setStartDate(started);
		manager.setDateFrom(started);
		assertTrue(manager.handleOK());
		process.saveNewRental(line);
		process.addDetailLine((DetailLine) line);
		assertTrue(process.isDocumentValid());
		Driver driver = null;
		// Searches the driver combo model for the driver named "Driver"; the last match wins, and
		// with no match driver stays null and the next use of it fails.
		for (int i = 0; i < Driver.getCBM().getSize(); i++)
			if ("Driver".equals(((Driver) Driver.getCBM().getShadowElementAt(i)).getName()))
				driver = (Driver) Driver.getCBM().getShadowElementAt(i);
		process.setDriver(driver);
		process.setTruck(driver.getSingle());
		// Completing the process saves the contract and gives it the document number that the
		// tests read back.
		process.completeProcess();

		// The one-element array is how the caller gets the driver, which the return reuses.
		driverOut[0] = driver;
		return process;
	}

	/**
	 * Point of Hire > Procedures > Delete Contract, given the contract's number: its item comes
	 * back off hire and its line is deleted, on an adjustment docket.
	 */
	@Test
	public void contractDeletedFromTheMenu() throws Exception
	{
		// The menu and dialogs are real screens, so the test is skipped when no display exists.
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		int contract = newContract(Customer.findbyLocationCust(depot, CUST), new Driver[1]).getDocumentNo();
		assertEquals(ProcessPlantMovement.ON_HIRE, count("select stat from singles where cod = '" + REG + "'"));
		SalesGui.clickMenu("POH", "ie.galrirel.action.poh.procedures.DeleteContractAction");
		Window box = null;
		for (int i = 0; i < 80 && box == null; i++, Thread.sleep(250))
			for (Window w : SalesGui.dialogs())
				if (SalesGui.find((Container) w, JTextField.class) != null)
					box = w;
		final Window input = box;
		SalesGui.run(() -> {
			SalesGui.find((Container) input, JTextField.class).setText(String.valueOf(contract));
			SalesGui.click((Container) input, "OK");
		});
		// Waits up to 30 for the message answered with OK and checks its text.
		assertEquals("Contract " + contract + " deleted.", SalesGui.answer("OK", 30));
		assertEquals("the item is back", ProcessPlantMovement.AVAILABLE, count("select stat from singles where cod = '" + REG + "'"));
		assertEquals("the contract's line is deleted", 0, count("select count(*) from chdetail where contract = " + contract + " and location = " + depot));
		// An hmhead row of doc_type 5 for the customer is the adjustment docket the assertion
		// names.
		assertEquals("on an adjustment docket", 1, count("select count(*) from hmhead where doc_type = 5 and cust = '" + CUST + "'"));
	}

	/**
	 * The locations a line offers for the contract's site (CustomerLocationDAO, as the rental line
	 * editor lists them) are those of the customer's own site, not of another customer's site 1.
	 */
	@Test
	public void locationsOfTheCustomersOwnSite() throws Exception
	{
		// A second customer also has a site numbered 1, so a lookup that matched on the site
		// number alone would list both yards.
		Helper.executeUpdate("insert into custsite (cust, site, depot, description, add1, active) values ('HHOTHER', 1, " + depot + ", 'Other Site', 'Site Road', 'Y')");
		Helper.executeUpdate("insert into customer_location (description) values ('HH own yard'), ('HH other yard')");
		Helper.executeUpdate("insert into chead (contract, location, depot, cust, site) values (990001, " + depot + ", " + depot + ", '" + CUST + "', 1), (990002, "
			+ depot + ", " + depot + ", 'HHOTHER', 1)");
		// The case sends the own yard to the test customer's contract 990001 and the other yard to
		// 990002.
		Helper.executeUpdate("insert into chdetail_location (contract, location, lin, customer_location_id) select case when description = 'HH own yard' then 990001 else 990002 end, "
			+ depot + ", 1, id from customer_location where description in ('HH own yard', 'HH other yard')");
		try
		{
			assertEquals("[HH own yard]", ie.torletec.dao.CustomerLocationDAO.listLocationsForCustomerSite(CustomerSite.findbyDepotCustSite(depot, CUST, 1)).toString());
		}
		finally
		{
			Helper.executeUpdate("delete from chdetail_location where contract in (990001, 990002)");
			Helper.executeUpdate("delete from chead where contract in (990001, 990002)");
			Helper.executeUpdate("delete from customer_location where description in ('HH own yard', 'HH other yard')");
			Helper.executeUpdate("delete from custsite where cust = 'HHOTHER'");
		}
	}

	/** A suspended contract loaded by its key and saved, as Modify Contract saves it, stays suspended. */
	@Test
	public void suspendedContractStaysSuspendedWhenSaved() throws Exception
	{
		Helper.executeUpdate("insert into chead (contract, location, depot, cust, site, dat) values (990003, " + depot + ", " + depot + ", '" + CUST + "', 1, current_date)");
		// suspended 'Y' marks contract 990003 as suspended; the assertion checks that the row
		// survives the save.
		Helper.executeUpdate("insert into contract_suspend (contract, cust, depot, dat, suspended) values (990003, '" + CUST + "', " + depot + ", current_date, 'Y')");
		try
		{
			Chead contract = Chead.findbyLocationContract(depot, 990003);
			contract.saveAllDetails();
			assertEquals("the contract is still suspended", 1, count("select count(*) from contract_suspend where contract = 990003"));
		}
		finally
		{
			Helper.executeUpdate("delete from contract_suspend where contract = 990003");
			// Also removes any cheadext row for the contract, along with the rows inserted above.
			Helper.executeUpdate("delete from cheadext where contract = 990003");
			Helper.executeUpdate("delete from chead where contract = 990003");
		}
	}

	@Test
	public void newContractThenReturn() throws Exception
	{
		Customer cust = Customer.findbyLocationCust(depot, CUST);
		Driver[] drivers = new Driver[1];
		ProcessNewContract process = newContract(cust, drivers);
		Driver driver = drivers[0];
		int contract = process.getDocumentNo();
		assertTrue("the contract has a number", contract > 0);
		// Exactly one line of the new contract carries the item.
		assertEquals(1, count("select count(*) from chdetail where contract = " + contract + " and reg = '" + REG + "'"));
		assertEquals("the line names no customer location", 0, count("select count(*) from chdetail_location where contract = " + contract
			+ " and location = " + depot + " and customer_location_id is not null"));

		File pdf = File.createTempFile("contract", ".pdf");
		// as PrintContract prints a contract on a laser printer (rates printed)
		new DocumentReport((Chead) process.getContract(), 1).savePDF(pdf.getPath(), 0);
		assertTrue("the contract prints to PDF", pdf.length() > 0);
		pdf.delete();
		// as PrintContract prints it on a dot matrix printer: the depot's phone under the heading's Depot Phone
		String[] phoneFax = { TestDatabase.string("select phone from depot where cod = " + depot), TestDatabase.string("select fax from depot where cod = " + depot) };
		// Distinct numbers let the rendered docket show that it prints the phone and not the fax.
		Helper.executeUpdate("update depot set phone = '01 555 1234', fax = '01 555 9876' where cod = " + depot);
		// The depot cache is cleared so that the report reads the new numbers; it is cleared again
		// after the restore.
		Depot.getET().clearCache();
		try
		{
			DMReportTemplate rep = DMReportTemplate.load("HireDocket", true);
			DMReportContext cxt = DMReportContext.getContext();
			cxt.clear();
			cxt.setStrictVariableHandling(false);
			cxt.setParams(new HireDocket((Chead) process.getContract(), 1).getModel());
			cxt.setTemplate(rep);
			cxt.setVariables(new java.util.HashMap());
			String docket = rep.render();
			assertTrue(docket, docket.contains("01 555 1234") && !docket.contains("01 555 9876"));
		}
		finally
		{
			Helper.executeUpdate("update depot set phone = " + (phoneFax[0] == null ? "null" : "'" + phoneFax[0] + "'") + ", fax = "
				+ (phoneFax[1] == null ? "null" : "'" + phoneFax[1] + "'") + " where cod = " + depot);
			Depot.getET().clearCache();
		}
		assertEquals(ProcessPlantMovement.ON_HIRE, count("select stat from singles where cod = '" + REG + "'"));

		// the continuing hire calculation, as its wizard runs it for one customer: the line on hire
		// is invoiced up to now
		ProcessCreateInvoices hire = new ProcessCreateInvoices();
		hire.setConsumableOnly(false);
		hire.setCustomer(cust);
		hire.setCalcUpToDate(SystemInfo.getOperatingDate());
		hire.setSuspended(new java.util.ArrayList<Chead>());
		hire.setOffhireLines(Chdetail.getOffHire(cust, null));
		hire.setTestCalculation(false);
		// A static flag, so it is reset in finally and does not carry over to other calculations
		// in the same JVM.
		HireCalendarCalculation.setUpdateAlreadyCharged(true);
		try
		{
			hire.process();
		}
		finally
		{
			HireCalendarCalculation.setUpdateAlreadyCharged(false);
		}
		// Completes the invoices that process produced, which the ihead count below checks.
		hire.completeInvoiceProcessing(true);
		// invoiced period by period (the policy invoices weekly) up to today
		assertTrue("the continuing hire invoices", count("select count(*) from ihead where cust = '" + CUST + "'") > 0);
		// invoiced_to may be up to one day before the database's current date.
		assertEquals("the contract is invoiced to today", 1,
			count("select count(*) from chead where contract = " + contract + " and invoiced_to >= current_date - 1"));

		// the return: the contract's line is found and taken, as the editor's find panel does
		ProcessReturn ret = new ProcessReturn();
		ret.setPOH(true);
		ret.setCustomer(cust);
		// The return's find process lists the customer's lines on this contract number; exactly
		// one row is expected, and its shadow value is the detail line taken back.
		ProcessFindDocument find = ret.getFindProcess();
		find.setCustomer(cust);
		find.setDocumentNumber(Integer.valueOf(contract));
		find.loadDocumentTable();
		find.loadDetailTable();
		assertEquals(1, find.getDetailTM().getRowCount());
		ret.addDetailLine((DetailLine) find.getDetailTM().getShadowValueAt(0, 0));
		// The same driver and truck as the delivery.
		ret.setDriver(driver);
		ret.setTruck(driver.getSingle());
		assertTrue(ret.isDocumentValid());
		ret.completeProcess();
		assertTrue("the return has a docket number", ret.getDocumentNo() > 0);
		assertEquals("the item is back", ProcessPlantMovement.AVAILABLE, count("select stat from singles where cod = '" + REG + "'"));
	}
}
