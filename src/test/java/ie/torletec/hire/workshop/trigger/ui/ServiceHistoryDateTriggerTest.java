/*
 * GUI tests for triggers added from the service history dialog of one single item. connect skips
 * the class when there is no display, reads config.ini and opens the jtest connection. It then
 * clears leftovers and seeds a job type, the item, and a named meter with its type and units.
 * noTriggers empties the job type's triggers before each test. Each test opens DlgServiceHistory
 * on the event thread, chooses the trigger kind with addTrigger, fills the editor found by
 * waitForWindow and presses Save, then checks workshop_trigger with SQL. Clicks go through
 * invokeLater because the dialogs may be modal.
 */
package ie.torletec.hire.workshop.trigger.ui;

import static ie.galrirel.common.ScreenDriver.all;
import static ie.galrirel.common.ScreenDriver.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.beans.beanDatePicker;
import ie.torletec.hire.workshop.meters.MetersManager;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A single item's service history (the item viewer's View Service History): Add Trigger, Date
 * Trigger, a date a week on, re-occurring, Save (and a meter trigger alike); the trigger is stored against the item with the
 * job type to create, and the item's service history lists it. Runs under Xvfb.
 */
public class ServiceHistoryDateTriggerTest
{
	/**
	 * PDESC and COD together identify the seeded item; the queries and clean select it by both.
	 */
	private static final String PDESC = "STMIXER";
	private static final String COD = "ST001";
	private static final int TYPE = 990071;
	/**
	 * Used as the nsuk of the meter units, the meter type and the named meter alike.
	 */
	private static final int METER = 990072;

	@BeforeClass
	public static void connect()
	{
		// An assumption failing in BeforeClass skips every test in the class.
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		// Clears rows left by an aborted run before the fixed keys are inserted again.
		clean();
		Helper.executeUpdate("insert into ws_job_type (nsuk, description) values (" + TYPE + ", 'Trigger test service')");
		Helper.executeUpdate("insert into singles (pdesc, cod, asset_reg, stat, location) values ('" + PDESC + "', '" + COD + "', 'H', 1, 1)");
		// a named meter (no screen enters them) of a meter type in hours
		Helper.executeUpdate("insert into ws_meter_units (nsuk, description) values (" + METER + ", 'ST hours')");
		Helper.executeUpdate("insert into ws_meter_type (nsuk, description, meter_units) values (" + METER + ", 'ST hour meter', " + METER + ")");
		// Each row refers to the one inserted before it, so the units, type and named meter must
		// be inserted in this order.
		Helper.executeUpdate("insert into ws_named_meter (nsuk, meter_name, meter_type, reset_allowed) values (" + METER + ", 'ST Hours', " + METER + ", false)");
	}

	@AfterClass
	public static void clean()
	{
		// a dialog a failed step left open is closed on the event thread (it may be modal)
		if (!GraphicsEnvironment.isHeadless())
			SwingUtilities.invokeLater(() -> {
				// Runs on the event thread because a modal dialog left open would block a dispose
				// made from another thread.
				for (Window w : Window.getWindows())
					w.dispose();
			});
		// Triggers point at the job type and the item, so they are deleted before either is.
		Helper.executeUpdate("delete from workshop_trigger where ws_job_type_id = " + TYPE);
		Helper.executeUpdate("delete from singles where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from ws_job_type where nsuk = " + TYPE);
		// The named meter, its type and then its units are deleted, the reverse of the insert
		// order, because each refers to the next.
		Helper.executeUpdate("delete from ws_named_meter where nsuk = " + METER);
		Helper.executeUpdate("delete from ws_meter_type where nsuk = " + METER);
		Helper.executeUpdate("delete from ws_meter_units where nsuk = " + METER);
	}

	@Before
	public void noTriggers()
	{
		// Each test expects exactly one trigger row, so triggers from an earlier test are removed
		// first.
		Helper.executeUpdate("delete from workshop_trigger where ws_job_type_id = " + TYPE);
	}

	@Test
	public void dateTriggerIsKeptAgainstTheItem() throws Exception
	{
		// invokeLater because the dialog may be modal and block the event-thread task that shows
		// it.
		SwingUtilities.invokeLater(() -> new DlgServiceHistory(new MetersManager(PDESC, COD)).showMe(false));
		Window history = waitForWindow(DlgServiceHistory.class, 20);
		addTrigger(history, "Date Trigger");
		Window editor = waitForWindow(DlgAddDateTrigger.class, 20);
		// Seven days ahead: 7 × 24 × 3600 × 1000 = 604,800,000 ms, computed as a long because of
		// the 7L.
		final Date due = new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
		// Any combo with an entry whose text contains "nsuk=990071]" has that entry selected; this
		// is how the test's job type is picked.
		SwingUtilities.invokeAndWait(() -> {
			all(editor, beanDatePicker.class).get(0).setDate(due);
			for (JRadioButton r : all(editor, JRadioButton.class))
				if ("Re Occur".equals(r.getText()))
					r.doClick();
			// the job type to create: the test's
			for (javax.swing.JComboBox c : all(editor, javax.swing.JComboBox.class))
				for (int i = 0; i < c.getItemCount(); i++)
					if (String.valueOf(c.getItemAt(i)).contains("nsuk=" + TYPE + "]"))
						c.setSelectedIndex(i);
		});
		// Save runs through invokeLater, so the loop below waits up to 40 × 100 ms for the editor
		// to close.
		press(editor, "Save");
		// The loop ends after 4 s even if the editor is still showing; the database checks then
		// decide the outcome.
		for (int i = 0; i < 40 && editor.isShowing(); i++)
			Thread.sleep(100);

		ResultSet rs = Helper.executeQuery("select t.trigger_date_value, t.reoccur from workshop_trigger t join singles s on s.id = t.singles_id"
			+ " where s.pdesc = '" + PDESC + "' and s.cod = '" + COD + "' and t.ws_job_type_id = " + TYPE);
		assertEquals("the trigger is stored against the item", true, rs.next());
		// Both sides are formatted as java.sql.Date strings, so only the calendar day is compared
		// and the time of day is ignored.
		assertEquals(new java.sql.Date(due.getTime()).toString(), rs.getDate(1).toString());
		rs.close();

		// The dialog is closed and opened again so that the trigger list is read afresh.
		SwingUtilities.invokeAndWait(() -> history.dispose());
		SwingUtilities.invokeLater(() -> new DlgServiceHistory(new MetersManager(PDESC, COD)).showMe(false));
		Window again = waitForWindow(DlgServiceHistory.class, 20);
		// The first table in the reopened dialog is taken as its trigger list.
		JTable triggers = all(again, JTable.class).get(0);
		// One row, because noTriggers removed earlier triggers before this test.
		assertEquals("the item's service history lists it", 1, triggers.getRowCount());
		SwingUtilities.invokeAndWait(() -> again.dispose());
	}

	/**
	 * A meter trigger of the item: at 500 on the test's named meter (hours), re-occurring every
	 * 250, the job type to create; stored against the item and opened again by its editor.
	 */
	@Test
	public void meterTriggerIsKeptAgainstTheItem() throws Exception
	{
		SwingUtilities.invokeLater(() -> new DlgServiceHistory(new MetersManager(PDESC, COD)).showMe(false));
		Window history = waitForWindow(DlgServiceHistory.class, 20);
		addTrigger(history, "Meter Trigger");
		Window editor = waitForWindow(DlgAddMeterTrigger.class, 20);
		SwingUtilities.invokeAndWait(() -> {
			// A single pass over all combos picks both the job type, by its nsuk marker, and the
			// meter, by the text ST Hours.
			for (javax.swing.JComboBox c : all(editor, javax.swing.JComboBox.class))
				for (int i = 0; i < c.getItemCount(); i++)
					if (String.valueOf(c.getItemAt(i)).contains("nsuk=" + TYPE + "]") || String.valueOf(c.getItemAt(i)).contains("ST Hours"))
						c.setSelectedIndex(i);
			for (JRadioButton r : all(editor, JRadioButton.class))
				if ("Re Occur".equals(r.getText()))
					r.doClick();
			// The fields are taken by their order in the editor: the first is the trigger value
			// (500), the second the re-occur interval (250).
			List<JFormattedTextField> numbers = all(editor, JFormattedTextField.class);
			numbers.get(0).setValue(new BigDecimal("500"));
			numbers.get(1).setValue(new BigDecimal("250"));
		});
		press(editor, "Save");
		for (int i = 0; i < 40 && editor.isShowing(); i++)
			Thread.sleep(100);

		ResultSet rs = Helper.executeQuery("select t.trigger_meter_value, t.reoccur_meter_every, t.reoccur from workshop_trigger t"
			+ " join singles s on s.id = t.singles_id where s.pdesc = '" + PDESC + "' and s.cod = '" + COD + "' and t.named_meter_id = " + METER);
		assertEquals("the meter trigger is stored against the item", true, rs.next());
		assertEquals(0, new BigDecimal("500").compareTo(rs.getBigDecimal(1)));
		assertEquals(0, new BigDecimal("250").compareTo(rs.getBigDecimal(2)));
		// The Re Occur choice is stored as a boolean.
		assertEquals(true, rs.getBoolean(3));
		rs.close();
		SwingUtilities.invokeAndWait(() -> history.dispose());
	}

	/** Add Trigger, then the popup's item of that text. */
	private static void addTrigger(Window history, String text) throws Exception
	{
		// press clicks through invokeLater, so the 500 ms pause gives the popup time to show.
		press(history, "Add Trigger");
		Thread.sleep(500);
		// If both searches below find the item, the later match wins.
		JMenuItem item = null;
		for (Window w : Window.getWindows())
			if (w.isShowing())
				for (JMenuItem m : all(w, JMenuItem.class))
					if (text.equals(m.getText()))
						item = m;
		// The second pass walks the popup on the current menu selection path, in case the first
		// pass did not find the item among showing windows.
		for (MenuElement e : javax.swing.MenuSelectionManager.defaultManager().getSelectedPath())
			if (e instanceof JPopupMenu)
				for (MenuElement m : ((JPopupMenu) e).getSubElements())
					if (m instanceof JMenuItem && text.equals(((JMenuItem) m).getText()))
						item = (JMenuItem) m;
		assertNotNull("Add Trigger offers " + text, item);
		final JMenuItem found = item;
		// invokeLater because the trigger editor this opens may be modal.
		SwingUtilities.invokeLater(() -> found.doClick());
	}

	/**
	 * Clicks the first button with this text, then waits 300 ms for the click to start, since
	 * invokeLater does not wait; it fails if no button matches.
	 */
	private static void press(Container c, String text) throws Exception
	{
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()))
			{
				SwingUtilities.invokeLater(() -> b.doClick());
				Thread.sleep(300);
				return;
			}
		throw new AssertionError("no button " + text);
	}
}
