/*
 * Tests, against the jtest database, that TenderDtwrManager keeps one tender_dtwr row per tender:
 * a second save replaces the ratio, and a null save leaves no ratio. It also tests that the
 * new-ratio dialog stores a header when only a name is typed and OK is pressed. All rows use the
 * fixed tender code or names starting HMTEST, so the after-test cleanup can find them.
 */
package ie.torletec.daytoweekratio.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.ScreenDriver;
import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.dao.TenderDtwrDAO;
import ie.torletec.daytoweekratio.mvc.DlgDayToWeekRatio;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Day to week ratios of a tender: one row per tender, the ratio replaced when set again, and a
 * cleared ratio giving none.
 */
public class TenderDtwrManagerTest
{
	private static final String TENDER = "HMTEST-DTW";

	/**
	 * The connection is opened once for the class, and every Helper and DAO call in both tests
	 * uses it.
	 */
	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	/**
	 * Runs after each test even when an assertion fails. The HMTEST prefix also covers the "HMTEST
	 * new" header that the dialog saves.
	 */
	@After
	public void tidy()
	{
		Helper.executeUpdate("delete from tender_dtwr where tender_id = '" + TENDER + "'");
		Helper.executeUpdate("delete from day_to_week_ratio_hdr where nam like 'HMTEST%'");
	}

	/**
	 * Saving gives the header an id that a tender row can point to, and the test compares those
	 * ids rather than the objects.
	 */
	private DayToWeekRatioHdrDAO ratio(String name) throws Exception
	{
		DayToWeekRatioHdrDAO dao = new DayToWeekRatioHdrDAO();
		dao.setNam(name);
		dao.save();
		return dao;
	}

	@Test
	public void tenderKeepsOneRatioRow() throws Exception
	{
		DayToWeekRatioHdrDAO first = ratio("HMTEST first");
		DayToWeekRatioHdrDAO second = ratio("HMTEST second");
		TenderDtwrManager manager = new TenderDtwrManager();
		assertNull(manager.getDayToWeekRatioForTender(TENDER));

		manager.saveTenderDtwrDAO(TENDER, first);
		assertEquals(first.getId(), manager.getDayToWeekRatioForTender(TENDER).getId());

		// The row count below reads the table directly, so a second inserted row would give 2 even
		// if the getter returned the newest ratio.
		manager.saveTenderDtwrDAO(TENDER, second);
		assertEquals(second.getId(), manager.getDayToWeekRatioForTender(TENDER).getId());
		int rows = TenderDtwrDAO.getET().buildListFromSQL("select * from tender_dtwr where tender_id = '" + TENDER + "'").size();
		assertEquals(1, rows);

		// A null ratio clears the tender's ratio, and the getter then returns null.
		manager.saveTenderDtwrDAO(TENDER, null);
		assertNull(manager.getDayToWeekRatioForTender(TENDER));
	}

	@Test
	public void newRatioNamedAndOkIsStored() throws Exception
	{
		// Day To Week Ratio > New: a name typed and OK pressed before any line is added
		ScreenDriver.onEdt(() -> {
			// The dialog is built and driven on the event thread through ScreenDriver.onEdt, with
			// its fields looked up by name. No line is added before OK is clicked.
			DlgDayToWeekRatio dlg = new DlgDayToWeekRatio(new DayToWeekRatioHdrDAO());
			((JTextField) ScreenDriver.field(dlg, "txtCode")).setText("HMTEST new");
			((JButton) ScreenDriver.field(dlg, "btnOK")).doClick(0);
			return null;
		});
		// Matching on the exact name means one row shows that OK saved the header once.
		int rows = DayToWeekRatioHdrDAO.getET().buildListFromSQL("select * from day_to_week_ratio_hdr where nam = 'HMTEST new'").size();
		assertEquals(1, rows);
	}
}
