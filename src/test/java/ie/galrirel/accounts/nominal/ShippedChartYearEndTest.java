package ie.galrirel.accounts.nominal;

import static ie.galrirel.accounts.nominal.NominalScreens.*;
import static ie.galrirel.accounts.nominal.NominalScreensTest.journalLine;
import static ie.galrirel.accounts.nominal.NominalScreensTest.one;
import static ie.galrirel.accounts.nominal.NominalScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.nominalUI.dlgNominalEndOfPeriod;
import ie.galrirel.accounts.nominalUI.ifrmJournal;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSComboBoxModel;

import java.awt.GraphicsEnvironment;
import java.util.Date;

import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The year end on the shipped chart of a fresh database, from frmMain_1's Nominal menu: after a
 * journal to the purchases account 5000, End Of Month Update in the year's last period carries the
 * profit and loss to the reserved capital account 3100, its carried-forward batch balanced. Runs
 * under Xvfb.
 */
public class ShippedChartYearEndTest
{
	/**
	 * Saved from nparams and period_map before the test changes them, and written back after it.
	 */
	private String period;
	private String boy;
	private String nextMap;
	private String next;
	/**
	 * Stays "0" if the test fails before posting, so the JE deletes after the test match no batch.
	 */
	private String batch = "0";
	/** Other tests' batches of the period that are not updated yet, with their states. */
	private String outstanding;

	@Before
	public void yearsLastPeriod() throws Exception
	{
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		NominalTestData.connect();
		start();
		period = one("select current_period from nparams");
		boy = one("select boy_period from nparams");
		next = one("select (current_period + interval '1 month')::date from nparams");
		// Null when the next period has no map row; in that case no row is put back after the
		// test.
		nextMap = one("select boy_period from period_map where period = '" + next + "'");
		// the current period is the last of its year
		Helper.executeUpdate("update nparams set boy_period = (current_period - interval '11 month')::date");
		Nparams.clearNparams();
		// the month end is refused while a batch of the period is outstanding: other tests' are set aside
		outstanding = one("select coalesce(string_agg(source || '/' || seq || '/' || stat, ','), '') from nlbatch where period = '" + period + "' and stat <> 'U'");
		Helper.executeUpdate("update nlbatch set stat = 'U' where period = '" + period + "' and stat <> 'U'");
	}

	@After
	public void restore() throws Exception
	{
		closeScreens();
		// The CP rows of the next period are those the year end wrote. The JE rows are only the
		// batch this test posted.
		Helper.executeUpdate("delete from nltrans where (source = 'CP' and period = '" + next + "') or (source = 'JE' and batch = " + batch + ")");
		Helper.executeUpdate("delete from nlbatch where (source = 'CP' and period = '" + next + "') or (source = 'JE' and seq = " + batch + ")");
		Helper.executeUpdate("update nparams set current_period = '" + period + "', boy_period = '" + boy + "'");
		for (String b : outstanding.isEmpty() ? new String[0] : outstanding.split(","))
			Helper.executeUpdate("update nlbatch set stat = '" + b.split("/")[2] + "' where source = '" + b.split("/")[0] + "' and seq = " + b.split("/")[1]);
		// The year end may have written a map row for the next period, so that row is replaced by
		// the saved one.
		Helper.executeUpdate("delete from period_map where period = '" + next + "'");
		if (nextMap != null)
			Helper.executeUpdate("insert into period_map (period, boy_period) values ('" + next + "', '" + nextMap + "')");
		Nparams.clearNparams();
	}

	@Test
	public void journalToPurchasesThenYearEndBalances() throws Exception
	{
		ifrmJournal screen = open("ie.galrirel.action.nominal.procedures.JournalEntryAction", ifrmJournal.class);
		onEdt(() -> {
			((DCSComboBoxModel) ((JComboBox) field(screen, "cboSource")).getModel()).setSelectedViaShadow("JE");
			((beanDatePicker) field(screen, "beanDate")).setDate(new Date());
			return null;
		});
		journalLine(screen, "5000", "100.00", true);
		journalLine(screen, "1200", "100.00", false);
		press(screen, "Post");
		String message = answerBox("OK");
		assertTrue(message, message.startsWith("Journal posted as batch JE"));
		// The newest JE batch is the one just posted.
		batch = one("select max(seq) from nlbatch where source = 'JE'");
		// posted as Batch Update's Update posts it
		java.util.HashMap<String, Object> key = new java.util.HashMap<String, Object>();
		key.put("source", "JE");
		key.put("seq", Integer.valueOf(batch));
		assertTrue(NominalBatch.findbyPK(key).updateBatch());

		clickMenu("ie.galrirel.action.nominal.procedures.EndOfMonthUpdateAction");
		dlgNominalEndOfPeriod dlg = waitFor(dlgNominalEndOfPeriod.class);
		press(dlg, "Run");
		// The month end finishes after the dialog returns, so the test polls the period instead of
		// reading it at once.
		waitUntil(() -> next.equals(one("select current_period from nparams")), "the nominal period moves on into the new year");
		assertEquals(next, one("select boy_period from nparams"));
		// The carried-forward batch must balance: its lines sum to 0.00.
		assertEquals("0.00", one("select sum(amount)::numeric(15,2) from nltrans where source = 'CP' and period = '" + next + "'"));
		assertEquals("the year's profit and loss is carried to capital", "1", one("select count(*) from nltrans where source = 'CP' and period = '" + next + "' and cod = '3100'"));
	}
}
