/*
 * Integration tests of plant register work against the "jtest" database: adding new plant, keeping
 * a cost for multiple-type plant, revaluing, monthly depreciation, and a refused save in the
 * screens. connect builds one shared fixture: HN nominal accounts, reserved accounts, asset
 * register HN and plant description HNMIXER. clean deletes that fixture both before it is built
 * and after the class. Each test changes or adds rows of that shared fixture, and some tests
 * restore what they change in finally blocks.
 */
package ie.torletec.hire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.PointOfHireUI.dlgnewplant.DlgNewPlant;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.beanPlantDescSearch;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.ScreenDriver;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * New plant as DlgNewPlant adds it: in one transaction a plant register batch, then
 * ProcessPlantMovement.processNewPlant makes the single item (available at the depot), its cost
 * and movement, and posts the cost to the asset register's nominal accounts.
 */
public class NewPlantTest
{
	/**
	 * Plant description code that every fixture row and every cleanup delete is keyed on.
	 */
	private static final String PDESC = "HNMIXER";
	private static final String REGISTER = "HN";
	/**
	 * Set only when connect itself inserted the 'retained' reserved account, so clean never
	 * deletes one that existed before.
	 */
	private static boolean retainedAdded;

	@BeforeClass
	public static void connect() throws Exception
	{
		// The configuration must be loaded before the named connection can be opened.
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		// Run first so that rows left by an aborted earlier run cannot collide with the inserts
		// below.
		clean();
		// the cost and suspense accounts on the balance sheet, depreciation under profit and loss
		// (the tree of the "retained" account)
		if (count("select count(*) from reserved_account where key_name = 'retained'") == 0)
		{
			nominal("HNPL", null, "Plant test profit and loss");
			// executeUpdate returns the affected row count, so a count above zero records that
			// this class added the row.
			retainedAdded = Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) values ('retained', 'HNPL', 'Y')") > 0;
		}
		// Fallback used when the query below finds no row; otherwise the existing retained account
		// becomes the parent of the expense account.
		String pl = "HNPL";
		ResultSet rs = Helper.executeQuery("select account_code from reserved_account where key_name = 'retained'");
		try
		{
			if (rs.next())
				pl = rs.getString(1);
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			Helper.killResultSetandStatement(rs);
		}
		// HNBAL is the balance-sheet root and a parent, not a leaf; the last test relies on
		// posting to it being refused.
		nominal("HNBAL", null, "Plant test balance");
		nominal("HNCOST", "HNBAL", "Plant test cost");
		nominal("HNSUSP", "HNBAL", "Plant test suspense");
		nominal("HNDEPX", pl, "Plant test depreciation");
		// Called only for its effect, after all five nominal inserts that left leafs, lft and rgt
		// at 0; its rows are discarded at once.
		Helper.killResultSetandStatement(Helper.executeQuery("select * from celko()"));
		// Added only when absent and never removed by clean.
		if (count("select count(*) from reserved_account where key_name = 'default_rental'") == 0)
			Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) values ('default_rental', 'HNBAL', 'Y')");
		// postings take the shipped cost centre of depot 1
		SystemInfo.setOperatorOnly(Operator.findbyPK(new Short((short) 1)));
		// Depot 1 is set after the operator; the comment above gives why postings depend on it.
		SystemInfo.setDepotOnly(Depot.findbyPK(new Short((short) 1)));
		// Cost and accumulated depreciation go to HNCOST, suspense and disposals to HNSUSP,
		// depreciation expense and profit or loss on disposal to HNDEPX.
		Helper.executeUpdate("insert into asset_reg (cod, description, nominal_cost, equipment_suspense, nominal_accum_depn, nominal_depn_exp, nominal_disposals, nominal_plondi)"
			+ " values ('" + REGISTER + "', 'Plant test', 'HNCOST', 'HNSUSP', 'HNCOST', 'HNDEPX', 'HNSUSP', 'HNDEPX')");
		// typ 'S' makes HNMIXER single-item plant; modifyCostOfMultiplesKeepsACost switches it to
		// 'M' only for the duration of its call.
		Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, deposit, selling_price)"
			+ " values ('" + PDESC + "', 'Cement Mixer', '" + REGISTER + "', 'S', 'D', 1, 0, 0)");
		// Auto-depreciation starts off; only newPlantDepreciatesMonthly turns it on.
		Helper.executeUpdate("insert into pdesc_ext (pdesc, auto_depreciate, dept_group) values ('" + PDESC + "', 0, 0)");
	}

	@AfterClass
	public static void clean() throws Exception
	{
		// Closes any screens the GUI test opened before their rows are deleted.
		SalesGui.stop();
		// Dependent rows (history, postings, movements, costs, items, search rows) go before the
		// pdesc and asset_reg rows they refer to.
		Helper.executeUpdate("delete from phistory where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from nltrans where cod in ('HNCOST', 'HNSUSP', 'HNDEPX')");
		Helper.executeUpdate("delete from pmoves where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pcost where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from singles where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from plant_search where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pdsearch where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pdesc_ext where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pdesc where cod = '" + PDESC + "'");
		Helper.executeUpdate("delete from asset_reg where cod = '" + REGISTER + "'");
		if (retainedAdded)
			Helper.executeUpdate("delete from reserved_account where key_name = 'retained'");
		// Nominal accounts go last, after the nltrans rows posted to them.
		Helper.executeUpdate("delete from nominal where cod in ('HNCOST', 'HNSUSP', 'HNDEPX', 'HNBAL', 'HNPL')");
	}

	/**
	 * Builds the insert from the arguments: a null parent writes SQL null, any other is quoted,
	 * e.g. ("HNCOST", "HNBAL", ...) gives parent 'HNBAL'.
	 */
	private static void nominal(String cod, String parent, String description)
	{
		Helper.executeUpdate("insert into nominal (cod, parent, description, currency_id, leafs, lft, rgt, trading, cc_req) values ('"
			+ cod + "', " + (parent == null ? "null" : "'" + parent + "'") + ", '" + description + "', 'EUR', 0, 0, 0, 'N', 'N')");
	}

	/**
	 * Returns the first column of the first row as an int; it also reads stat and max(ser), and a
	 * null there reads as 0.
	 */
	private static int count(String sql)
	{
		ResultSet rs = Helper.executeQuery(sql);
		try
		{
			rs.next();
			return rs.getInt(1);
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			Helper.killResultSetandStatement(rs);
		}
	}

	@Test
	public void newPlantGoesOnTheRegister()
	{
		Date received = SystemInfo.getOperatingDate();
		// commitOrRollback commits only when ok is true, so an exception from any step leaves no
		// item, cost or posting behind.
		DBConnection.startTransaction("NewPlantTest");
		boolean ok = false;
		SingleItem item;
		try
		{
			NominalBatch batch = ProcessPlantMovement.getBatch(Sledger.getPeriodForDate(received), received);
			ProcessPlantMovement.processNewPlant(batch, PlantDesc.findbyPK(PDESC), null, "HN001", REGISTER, "SN-HN001", 1, null, 1,
				new BigDecimal("500"), new BigDecimal("10"), received, "");
			// Read straight after processNewPlant, before the batch is completed.
			item = ProcessPlantMovement.getNewCreatedSingleItem();
			// Completing the batch inside the transaction commits the postings together with the
			// item.
			batch.CompleteBatch();
			ok = true;
		}
		finally
		{
			DBConnection.commitOrRollback("NewPlantTest", ok);
		}
		assertNotNull(item);
		assertEquals("HN001", item.getCod());
		// stat is read through count() as a number and compared with the AVAILABLE constant.
		assertEquals(ProcessPlantMovement.AVAILABLE, count("select stat from singles where pdesc = '" + PDESC + "' and cod = 'HN001'"));
		assertTrue("a cost is kept for the item", count("select count(*) from pcost where pdesc = '" + PDESC + "'") > 0);
		// Exactly one posting of the 500 cost must reach the register's cost account.
		assertEquals("the cost is posted to the register's cost account", 1, count("select count(*) from nltrans where cod = 'HNCOST' and amount = 500"));
	}

	/**
	 * A cost entered for plant of a multiple type (ProcessPlantMovement.processModifyCost): it has
	 * no single item, so a new costing row is kept with its movement and history.
	 */
	@Test
	public void modifyCostOfMultiplesKeepsACost()
	{
		// The finally block restores 'S' even if processModifyCost throws, so the other tests
		// still see single-item plant.
		Helper.executeUpdate("update pdesc set typ = 'M' where cod = '" + PDESC + "'");
		try
		{
			// Quantity 4 at a unit cost of 25 must leave one pcost row and one phistory row, each
			// with qty 4.
			ProcessPlantMovement.processModifyCost(PlantDesc.findbyPK(PDESC), null, null, REGISTER, null, 1, null, 4,
				new BigDecimal("25"), new BigDecimal("0"), SystemInfo.getOperatingDate(), "");
		}
		finally
		{
			Helper.executeUpdate("update pdesc set typ = 'S' where cod = '" + PDESC + "'");
		}
		assertEquals("a cost is kept for the four", 1, count("select count(*) from pcost where pdesc = '" + PDESC + "' and qty = 4 and unit_cost = 25"));
		assertEquals(1, count("select count(*) from phistory where pdesc = '" + PDESC + "' and qty = 4"));
	}

	/**
	 * Plant revalued (ProcessPlantMovement.revaluePlant, as Modify Cost runs it) whose disposal a
	 * credit note has reversed: the disposal is not reversed and disposed of again.
	 */
	@Test
	public void revalueLeavesADisposalReversedByACreditNote() throws Exception
	{
		// Purchase row HNREV, one unit at 100, which the disposal and its reversal below are
		// linked to.
		Helper.executeUpdate("insert into pcost (invoice_ref, unit_cost, qty_invoiced, source_type, dat, unit_depn, pdesc, qty, asset_reg, original_qty)"
			+ " values ('HNREV', 100, 1, 'P', current_date, 0, '" + PDESC + "', 1, '" + REGISTER + "', 1)");
		// The highest ser for HNREV is the row just inserted.
		int pcost = count("select max(ser) from pcost where invoice_ref = 'HNREV'");
		// the disposal, then the credit note's reversal of it
		for (int qty : new int[] { 1, -1 })
		{
			Helper.executeUpdate("insert into disposals (pdesc, asset_reg, qty, dat, sales_period, unit_cost, unit_depn, unit_sell, depot, location, invoice_ref)"
				+ " values ('" + PDESC + "', '" + REGISTER + "', " + qty + ", current_date, date_trunc('month', current_date), 100, 0, 150, 1, 1, 'HNREV')");
			Helper.executeUpdate("insert into dispxref (purchase, unit_cost, typ, qty, asset_reg, unit_dep, disposal)"
				+ " select " + pcost + ", 100, 'P', 1, '" + REGISTER + "', 0, max(ser) from disposals where invoice_ref = 'HNREV'");
		}
		try
		{
			// Unit cost goes from 100 to 120; afterwards both disposal rows must still be the only
			// two for the description.
			ProcessPlantMovement.revaluePlant(null, PlantCost.findbyPK(Integer.valueOf(pcost)), new BigDecimal("100"), BigDecimal.ZERO,
				new BigDecimal("120"), BigDecimal.ZERO, SystemInfo.getOperatingDate(), (short) 1);
			assertEquals("the new cost", 1, count("select count(*) from pcost where ser = " + pcost + " and unit_cost = 120"));
			assertEquals("no disposal reversed or made again", 2, count("select count(*) from disposals where pdesc = '" + PDESC + "'"));
		}
		finally
		{
			// Only the links and disposals are removed here; the HNREV cost row stays until clean.
			Helper.executeUpdate("delete from dispxref where purchase = " + pcost);
			Helper.executeUpdate("delete from disposals where pdesc = '" + PDESC + "'");
		}
	}

	/**
	 * The month's depreciation (ProcessDepreciate, as its monitor runs it) of new plant bought
	 * this month, its type depreciated over ten months: a tenth of the cost is depreciated and
	 * posted to the register's depreciation account.
	 */
	@Test
	public void newPlantDepreciatesMonthly()
	{
		// These settings are not reset afterwards, so they stay in effect until clean deletes the
		// description.
		Helper.executeUpdate("update pdesc_ext set auto_depreciate = 1 where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("update pdesc set dep_months = 10 where cod = '" + PDESC + "'");
		Date received = SystemInfo.getOperatingDate();
		DBConnection.startTransaction("NewPlantTest");
		boolean ok = false;
		try
		{
			NominalBatch batch = ProcessPlantMovement.getBatch(Sledger.getPeriodForDate(received), received);
			ProcessPlantMovement.processNewPlant(batch, PlantDesc.findbyPK(PDESC), null, "HN002", REGISTER, "SN-HN002", 1, null, 1,
				new BigDecimal("600"), new BigDecimal("10"), received, "");
			batch.CompleteBatch();
			ok = true;
		}
		finally
		{
			DBConnection.commitOrRollback("NewPlantTest", ok);
		}
		// A monitor that ignores progress and never reports cancellation, so the run always goes
		// to its end.
		ie.galrirel.common.task.IProgressMonitor monitor = new ie.galrirel.common.task.IProgressMonitor()
		{
			public void taskStarted(String name, int totalWork)
			{
			}

			public void setWorkDone(int workDone)
			{
			}

			public void changeMessage(String message)
			{
			}

			public boolean isCancelled()
			{
				return false;
			}

			public void taskFinished()
			{
			}
		};
		// Depreciates the period that contains the receipt date, the month HN002 was bought.
		new ProcessDepreciate(Sledger.getPeriodForDate(received)).run(monitor);
		// bought with 10 already depreciated: 60 more
		assertEquals("a tenth of the cost", 1, count("select count(*) from pcost where pdesc = '" + PDESC + "' and reg = 'HN002' and unit_depn = 70"));
		// Only the month's 60 is posted, not the 10 carried in at purchase.
		assertEquals("posted to depreciation", 1, count("select count(*) from nltrans where cod = 'HNDEPX' and amount = 60"));
	}

	/**
	 * Workshop > Open Equipment Type, Items > New: a save the nominal refuses (the register's
	 * cost account is a parent, not a leaf) shows its message in an error box.
	 */
	@Test
	public void refusedNewPlantSaveShowsItsMessage() throws Exception
	{
		// Skips rather than fails when no display is available.
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		// Pointing the cost account at the parent HNBAL makes the nominal refuse the posting.
		Helper.executeUpdate("update asset_reg set nominal_cost = 'HNBAL' where cod = '" + REGISTER + "'");
		try
		{
			javax.swing.JInternalFrame editor = SalesGui.openFrom("WORKSHOP", "ie.torletec.hire.workshop.action.OpenEquipmentTypeAction");
			beanPlantDescSearch search = SalesGui.field(editor, "beanPlantDescCode");
			SalesGui.run(() -> search.setObject(PlantDesc.findbyPK(PDESC)));
			PanelDetailsTable items = SalesGui.field(editor, "pnlItems");
			SalesGui.press(items, "New");
			DlgNewPlant dlg = (DlgNewPlant) ScreenDriver.waitForWindow(DlgNewPlant.class, 20);
			javax.swing.JComboBox register = SalesGui.field(dlg, "cboAssetReg");
			javax.swing.JTextField number = SalesGui.field(dlg, "ftxtAssetNumber");
			// The combo box and text field are changed through SalesGui.run, together in one step.
			SalesGui.run(() -> {
				((DCSComboBoxModel) register.getModel()).setSelectedViaShadow(AssetRegister.findbyPK(REGISTER));
				number.setText("HN003");
			});
			SalesGui.press(dlg, "OK");
			// A null result fails the next assertion as no message box shown.
			String shown = SalesGui.answer("OK", 10);
			assertNotNull("the refused save is shown", shown);
			assertTrue(shown, shown.contains("Cannot post to nominal [HNBAL]"));
			// No HN003 row shows that the refused save stored nothing.
			assertEquals("nothing saved", 0, count("select count(*) from singles where pdesc = '" + PDESC + "' and cod = 'HN003'"));
			SalesGui.run(() -> dlg.dispose());
			SalesGui.close(editor);
		}
		finally
		{
			// Restores HNCOST whether the test passes or fails, since later tests post to it.
			Helper.executeUpdate("update asset_reg set nominal_cost = 'HNCOST' where cod = '" + REGISTER + "'");
		}
	}
}
