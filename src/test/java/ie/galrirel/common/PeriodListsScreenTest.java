package ie.galrirel.common;

import static ie.galrirel.common.ScreenDriver.field;
import static ie.galrirel.common.ScreenDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.nominal.NominalScreens;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.torletec.hire.disposal.ui.DisposalPanel;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The period lists of the screens that open on the sales ledger's periods, from frmMain_1's menus,
 * while nothing is posted to the sales ledger yet (as on a fresh database; an empty sledger of
 * the session stands in front of the test database's own): each opens on the current period.
 * Runs under Xvfb.
 */
public class PeriodListsScreenTest
{
	@BeforeClass
	public static void display() throws Exception
	{
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		SalesGui.start();
		// The temp table of the same name is found before public.sledger in this session, so the
		// screens see an empty sales ledger.
		Helper.executeUpdate("create temp table sledger (like public.sledger)");
	}

	@After
	public void close() throws Exception
	{
		NominalScreens.closeScreens();
	}

	@AfterClass
	public static void restore() throws Exception
	{
		// @AfterClass still runs when the assumption in display() stops the class, so under a
		// headless run there is nothing started to undo.
		if (GraphicsEnvironment.isHeadless())
			return;
		Helper.executeUpdate("drop table if exists pg_temp.sledger");
		// The details are found through their header's nsuk, so they are deleted before the
		// header.
		Helper.executeUpdate("delete from stk_freeze_dtl where stk_freeze_hdr_id in (select nsuk from stk_freeze_hdr where description = 'Period test snapshot')");
		Helper.executeUpdate("delete from stk_freeze_hdr where description = 'Period test snapshot'");
		SalesGui.stop();
	}

	/**
	 * Clicks the module's menu item and waits for the screen it opens (an internal frame or a
	 * dialog); fails on an error box.
	 */
	private static java.awt.Container screen(String module, String action) throws Exception
	{
		// The windows open before the click are recorded, so only a new one counts as the opened
		// screen.
		Set<Object> before = new HashSet<Object>(Arrays.asList(SalesGui.desktop().getAllFrames()));
		before.addAll(SalesGui.dialogs());
		SalesGui.clickMenu(module, action);
		// 80 polls of 250 ms give the screen up to 20 seconds.
		for (int i = 0; i < 80; i++)
		{
			Thread.sleep(250);
			// Checked on every poll, so an error box fails at once, naming the action, instead of
			// waiting out the time.
			assertNull(action, NominalScreens.errorBox());
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (!before.contains(f) && f.isShowing())
					return f;
			for (java.awt.Window w : SalesGui.dialogs())
				if (!before.contains(w))
					return w;
		}
		throw new AssertionError(action + " opened no screen");
	}

	@Test
	public void screensOpenOnTheCurrentPeriod() throws Exception
	{
		Period now = new Period(new Date());
		for (String action : new String[] { "ie.galrirel.action.poh.procedures.DisposalsAction", "ie.galrirel.action.poh.procedures.YearOfPurchaseAction" })
		{
			DisposalPanel panel = find(screen("POH", action), DisposalPanel.class);
			assertEquals(now, ((JComboBox) field(panel, "fromPeriod")).getSelectedItem());
			assertEquals(now, ((JComboBox) field(panel, "toPeriod")).getSelectedItem());
		}
		// the report compares stock snapshots: the one a sales end of month takes
		Helper.killResultSetandStatement(Helper.executeQuery("select * from freeze_stock(1, 'Period test snapshot', 1)"));
		java.awt.Container movements = screen("STOCK", "ie.galrirel.action.stock.reports.StockMovementReportAction");
		// This screen's combos hold the period as text, not as a Period.
		assertEquals(now.toString(), ((JComboBox) field(movements, "fromPeriodCombo")).getSelectedItem());
		assertEquals(now.toString(), ((JComboBox) field(movements, "toPeriodCombo")).getSelectedItem());
		JComboBox period = field(screen("NOMINAL", "ie.galrirel.action.nominal.procedures.BatchUpdateAction"), "cboPeriod");
		// Only "All" and the current period are listed, since nothing is posted yet.
		assertEquals(Arrays.asList("All", now), Arrays.asList(period.getItemAt(0), period.getItemAt(1)));
		assertEquals(2, period.getItemCount());
	}
}
