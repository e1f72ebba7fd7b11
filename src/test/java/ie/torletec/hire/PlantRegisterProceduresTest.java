package ie.torletec.hire;

import static ie.galrirel.common.TestDatabase.single;
import static ie.galrirel.common.TestDatabase.string;
import static org.junit.Assert.assertEquals;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalTestData;
import ie.galrirel.accounts.nominalUI.ChangePeriodDialog;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.torletec.hire.equipment.ui.ChangePlantDescriptionDialog;
import ie.torletec.hire.equipment.ui.UpgradePlantRegisterDialog;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.math.BigDecimal;
import java.util.Date;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plant register procedures of Point of Hire > Procedures, each run from its menu item of
 * frmMain_1 on plant of a register of its own (PW, depreciated over ten months): Change Plant Code,
 * Depreciation, Rebuild Plant History and Upgrade Plant Register. Runs under Xvfb.
 */
public class PlantRegisterProceduresTest
{
	private static final String PDESC = "PWMIXER";
	private static final String PDESC2 = "PWMIXER2";
	private static final String REGISTER = "PW";
	private static boolean costCentreSet;
	private static boolean retainedAdded;

	@BeforeClass
	public static void start() throws Exception
	{
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		SalesGui.start();
		clean();
		// the depreciation expense under profit and loss, cost and accumulated depreciation on the balance sheet
		// (profit and loss is the tree of the reserved "retained" account)
		NominalTestData.accounts(new String[][] { { "PWBAL", null }, { "PWCOST", "PWBAL" }, { "PWSUSP", "PWBAL" },
			{ "PWACC", "PWBAL" }, { "PWPL", null } }, true);
		if (single("select count(*) from reserved_account where key_name = 'retained'") == 0)
			retainedAdded = Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) values ('retained', 'PWPL', 'Y')") > 0;
		NominalTestData.accounts(new String[][] { { "PWDEPX", string("select account_code from reserved_account where key_name = 'retained'") } }, true);
		// postings take the depot's cost centre
		if (single("select count(*) from depot where cod = 1 and coalesce(cost_centre, '') = ''") > 0)
		{
			Helper.executeUpdate("insert into ccentre (cod, description) select 'PWC', 'Plant test' where not exists (select 1 from ccentre where cod = 'PWC')");
			costCentreSet = Helper.executeUpdate("update depot set cost_centre = 'PWC' where cod = 1") > 0;
			Depot.getET().clearCache();
			SystemInfo.setDepotOnly(Depot.findbyPK(Short.valueOf((short) 1)));
		}
		Helper.executeUpdate("insert into asset_reg (cod, description, nominal_cost, equipment_suspense, nominal_accum_depn, nominal_depn_exp, nominal_disposals, nominal_plondi)"
			+ " values ('" + REGISTER + "', 'Plant test', 'PWCOST', 'PWSUSP', 'PWACC', 'PWDEPX', 'PWSUSP', 'PWDEPX')");
		for (String pdesc : new String[] { PDESC, PDESC2 })
		{
			Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, deposit, selling_price, dep_months)"
				+ " values ('" + pdesc + "', 'Cement Mixer', '" + REGISTER + "', 'S', 'D', 1, 0, 0, 10)");
			Helper.executeUpdate("insert into pdesc_ext (pdesc, auto_depreciate, dept_group) values ('" + pdesc + "', 1, 0)");
		}
	}

	@AfterClass
	public static void clean()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		tidyPlant();
		Helper.executeUpdate("delete from pdesc_ext where pdesc in ('" + PDESC + "', '" + PDESC2 + "')");
		Helper.executeUpdate("delete from pdesc where cod in ('" + PDESC + "', '" + PDESC2 + "')");
		Helper.executeUpdate("delete from asset_reg where cod = '" + REGISTER + "'");
		if (costCentreSet)
		{
			Helper.executeUpdate("update depot set cost_centre = null where cod = 1");
			Helper.executeUpdate("delete from ccentre where cod = 'PWC'");
			Depot.getET().clearCache();
			costCentreSet = false;
		}
		if (retainedAdded)
			Helper.executeUpdate("delete from reserved_account where key_name = 'retained'");
		retainedAdded = false;
		Helper.executeUpdate("delete from nominal where cod like 'PW%'");
	}

	@After
	public void tidy()
	{
		tidyPlant();
	}

	/** What a run left of the register's plant. */
	private static void tidyPlant()
	{
		String items = "pdesc in ('" + PDESC + "', '" + PDESC2 + "')";
		Helper.executeUpdate("delete from nltrans where cod like 'PW%'");
		for (String t : new String[] { "dispxref", "nltrans_disp" })
			Helper.executeUpdate("delete from " + t + " where disposal in (select ser from disposals where " + items + ")");
		for (String t : new String[] { "disposals", "phistory", "pmoves", "pcost", "singles", "pavail", "pstock", "plant_search", "pdsearch" })
			Helper.executeUpdate("delete from " + t + " where " + items);
	}

	/** A new item of the register, bought on the date for 600 (10 depreciated already). */
	private static void newPlant(String reg, Date received)
	{
		DBConnection.startTransaction("PlantRegisterProceduresTest");
		boolean ok = false;
		try
		{
			NominalBatch batch = ProcessPlantMovement.getBatch(ie.galrirel.accounts.sales.Sledger.getPeriodForDate(received), received);
			ProcessPlantMovement.processNewPlant(batch, PlantDesc.findbyPK(PDESC), null, reg, REGISTER, "SN-" + reg, 1, null, 1,
				new BigDecimal("600"), new BigDecimal("10"), received, "");
			batch.CompleteBatch();
			ok = true;
		}
		finally
		{
			DBConnection.commitOrRollback("PlantRegisterProceduresTest", ok);
		}
	}

	/** Waits up to the seconds for the query's count to reach the number. */
	private static int await(String sql, int number, int seconds) throws Exception
	{
		int n = single(sql);
		for (int i = 0; i < seconds * 4 && n < number; i++)
		{
			Thread.sleep(250);
			n = single(sql);
		}
		return n;
	}

	/** Waits up to a minute for the progress window's run (its worker thread) to end. */
	private static void awaitRunEnd() throws InterruptedException
	{
		for (int i = 0; i < 240 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> "DlgProgressMonitor".equals(t.getName())); i++)
			Thread.sleep(250);
	}

	@Test
	public void changePlantCode() throws Exception
	{
		newPlant("PW001", SystemInfo.getOperatingDate());
		SalesGui.clickMenu("POH", "ie.galrirel.action.poh.procedures.ChangePlantCodeAction");
		ChangePlantDescriptionDialog dlg = (ChangePlantDescriptionDialog) ie.galrirel.common.ScreenDriver.waitForWindow(ChangePlantDescriptionDialog.class, 20);
		SalesGui.run(() -> {
			try
			{
				((ie.galrirel.beans.beanPlantSearch) SalesGui.field(dlg, "beanPlantCode")).setSelectedObject(SingleItem.findbyPdescCod(PDESC, "PW001"));
				((ie.galrirel.beans.beanPlantDescSearch) SalesGui.field(dlg, "beanPlantDescCode")).setPlantDesc(PlantDesc.findbyPK(PDESC2));
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		SalesGui.press(dlg.getContentPane(), "Change");
		assertEquals("Item successfully changed.", SalesGui.answer("OK", 20));
		assertEquals("the old code is retired", 10, single("select stat from singles where pdesc = '" + PDESC + "' and cod = 'PW001'"));
		assertEquals("the item is available under the new code", 1, single("select stat from singles where pdesc = '" + PDESC2 + "' and cod = 'PW001'"));
		assertEquals("its cost moves with it", 1, single("select count(*) from pcost where pdesc = '" + PDESC2 + "' and reg = 'PW001' and qty = 1"));
	}

	@Test
	public void depreciation() throws Exception
	{
		newPlant("PW002", Dparams.getCurrentPeriod().getDate());
		Helper.executeUpdate("delete from nltrans where cod like 'PW%'");
		SalesGui.clickMenu("POH", "ie.galrirel.action.poh.procedures.DepreciationAction");
		assertEquals("a tenth of the cost is depreciated", 1,
			await("select count(*) from pcost where pdesc = '" + PDESC + "' and reg = 'PW002' and unit_depn = 70", 1, 30));
		// the run posts the item's two lines only after its cost row is updated
		await("select count(*) from nltrans where cod in ('PWDEPX', 'PWACC')", 2, 30);
		assertEquals("and posted to depreciation", "60.00", string("select sum(amount) from nltrans where cod = 'PWDEPX'"));
		assertEquals("against the accumulated depreciation", "-60.00", string("select sum(amount) from nltrans where cod = 'PWACC'"));
		assertEquals("the run's history is of the current period", 1, single("select count(*) from phistory where typ = 4 and pdesc = '" + PDESC
			+ "' and sales_period = '" + Dparams.getCurrentPeriod().dbformat() + "'"));
		// the run goes on over the other registers: the tidy waits for its end
		awaitRunEnd();
	}

	@Test
	public void rebuildPlantHistory() throws Exception
	{
		// the period's history of a purchase whose cost and postings are lost: the rebuild buys the item again
		newPlant("PW003", Dparams.getCurrentPeriod().getDate());
		// and of a disposal, whose profit or loss alone takes the depot's cost centre
		dispose("PW005");
		Helper.executeUpdate("delete from pcost where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from nltrans where cod like 'PW%'");
		SalesGui.clickMenu("POH", "ie.galrirel.action.poh.procedures.RebuildPlantHistoryAction");
		Window period = ie.galrirel.common.ScreenDriver.waitForWindow(ChangePeriodDialog.class, 20);
		SalesGui.press((java.awt.Container) period, "Ok");
		assertEquals("the cost is kept again", 1, await("select count(*) from pcost where pdesc = '" + PDESC + "' and reg = 'PW003'", 1, 30));
		assertEquals("and posted to the register's cost account, as is the one disposed of", 2,
			await("select count(*) from nltrans where cod = 'PWCOST' and amount = 600", 2, 30));
		// the rebuild goes on with the disposal under its progress window; the tidy waits for its end
		awaitRunEnd();
		assertEquals("the loss of its book value is posted once, as the disposal posted it", "590.00",
			string("select sum(amount) from nltrans where cod = 'PWDEPX' and description like '%Disposal%'"));
	}

	/** A new item of the register, sold for 700 by a disposal of its own. */
	private static ProcessDisposal dispose(String reg)
	{
		newPlant(reg, Dparams.getCurrentPeriod().getDate());
		ProcessDisposal disposal = new ProcessDisposal();
		SingleItem sold = SingleItem.findbyPdescCod(PDESC, reg);
		disposal.setPdesc(PDESC);
		disposal.setAssetReg(REGISTER);
		disposal.setReg(reg);
		disposal.setLocation(sold.getLocation());
		disposal.setQty(1);
		disposal.setDate(SystemInfo.getOperatingDate());
		disposal.setDepot(SystemInfo.getDepot().getCod());
		disposal.setInvoice_ref("PW-DISP");
		disposal.setOperator(Short.valueOf(SystemInfo.getOperator().getCod()));
		disposal.setUnit_sell(new BigDecimal("700"));
		ProcessDisposalBatch disposals = new ProcessDisposalBatch();
		disposals.addDisposal(disposal);
		disposals.completeProcess();
		return disposal;
	}

	@Test
	public void recostTakesTheStockOnce() throws Exception
	{
		ProcessDisposal disposal = dispose("PW006");
		String stock = "select qty from pstock where pdesc = '" + PDESC + "'";
		int left = single(stock);
		disposal.recostDisposal();
		assertEquals("the stock left", left, single(stock));
		assertEquals("the cost taken", 0, single("select qty from pcost where pdesc = '" + PDESC + "' and reg = 'PW006'"));
	}

	@Test
	public void upgradePlantRegister() throws Exception
	{
		// a register from before the upgrade: costs with no history
		Helper.executeUpdate("insert into pcost (pdesc, asset_reg, reg, qty, unit_cost, unit_depn, dat, supplier, invoice_ref)"
			+ " values ('" + PDESC + "', '" + REGISTER + "', 'PW004', 1, 400, 0, '" + Dparams.getCurrentPeriod().dbformat() + "', '', 'INV-PW004')");
		int ser = single("select ser from pcost where pdesc = '" + PDESC + "' and reg = 'PW004'");
		// the upgrade runs only while no history has a cost: other tests' histories put theirs aside meanwhile
		int last = single("select coalesce(max(ser), 0) from phistory");
		Helper.executeUpdate("create temp table pw_costed as select ser, pcost from phistory where pcost is not null");
		Helper.executeUpdate("update phistory set pcost = null where ser in (select ser from pw_costed)");
		try
		{
			SalesGui.clickMenu("POH", "ie.galrirel.action.poh.procedures.UpgradePlantRegisterAction");
			UpgradePlantRegisterDialog dlg = (UpgradePlantRegisterDialog) ie.galrirel.common.ScreenDriver.waitForWindow(UpgradePlantRegisterDialog.class, 20);
			SalesGui.press(dlg.getContentPane(), "Upgrade");
			assertEquals("the cost gets its addition and purchase history", 2, await("select count(*) from phistory where pcost = " + ser, 2, 30));
			assertEquals("counted as invoiced", 1, single("select qty_invoiced from pcost where ser = " + ser));
			SalesGui.run(() -> dlg.dispose());
		}
		finally
		{
			Helper.executeUpdate("delete from phistory where ser > " + last);
			Helper.executeUpdate("update phistory set pcost = c.pcost from pw_costed c where phistory.ser = c.ser");
			Helper.executeUpdate("drop table pw_costed");
		}
	}
}
