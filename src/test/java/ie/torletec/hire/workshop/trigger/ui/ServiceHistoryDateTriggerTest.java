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
import java.sql.ResultSet;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A single item's service history (the item viewer's View Service History): Add Trigger, Date
 * Trigger, a date a week on, re-occurring, Save; the trigger is stored against the item with the
 * job type to create, and the item's service history lists it. Runs under Xvfb.
 */
public class ServiceHistoryDateTriggerTest
{
	private static final String PDESC = "STMIXER";
	private static final String COD = "ST001";
	private static final int TYPE = 990071;

	@BeforeClass
	public static void connect()
	{
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		clean();
		Helper.executeUpdate("insert into ws_job_type (nsuk, description) values (" + TYPE + ", 'Trigger test service')");
		Helper.executeUpdate("insert into singles (pdesc, cod, asset_reg, stat, location) values ('" + PDESC + "', '" + COD + "', 'H', 1, 1)");
	}

	@AfterClass
	public static void clean()
	{
		// a dialog a failed step left open is closed on the event thread (it may be modal)
		if (!GraphicsEnvironment.isHeadless())
			SwingUtilities.invokeLater(() -> {
				for (Window w : Window.getWindows())
					w.dispose();
			});
		Helper.executeUpdate("delete from workshop_trigger where ws_job_type_id = " + TYPE);
		Helper.executeUpdate("delete from singles where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from ws_job_type where nsuk = " + TYPE);
	}

	@Test
	public void dateTriggerIsKeptAgainstTheItem() throws Exception
	{
		SwingUtilities.invokeLater(() -> new DlgServiceHistory(new MetersManager(PDESC, COD)).showMe(false));
		Window history = waitForWindow(DlgServiceHistory.class, 20);
		press(history, "Add Trigger");
		Thread.sleep(500);
		JMenuItem date = null;
		for (Window w : Window.getWindows())
			if (w.isShowing())
				for (JMenuItem m : all(w, JMenuItem.class))
					if ("Date Trigger".equals(m.getText()))
						date = m;
		for (MenuElement e : javax.swing.MenuSelectionManager.defaultManager().getSelectedPath())
			if (e instanceof JPopupMenu)
				for (MenuElement m : ((JPopupMenu) e).getSubElements())
					if (m instanceof JMenuItem && "Date Trigger".equals(((JMenuItem) m).getText()))
						date = (JMenuItem) m;
		assertNotNull("Add Trigger offers a date trigger", date);
		final JMenuItem dateItem = date;
		SwingUtilities.invokeLater(() -> dateItem.doClick());
		Window editor = waitForWindow(DlgAddDateTrigger.class, 20);
		final Date due = new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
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
		press(editor, "Save");
		for (int i = 0; i < 40 && editor.isShowing(); i++)
			Thread.sleep(100);

		ResultSet rs = Helper.executeQuery("select t.trigger_date_value, t.reoccur from workshop_trigger t join singles s on s.id = t.singles_id"
			+ " where s.pdesc = '" + PDESC + "' and s.cod = '" + COD + "' and t.ws_job_type_id = " + TYPE);
		assertEquals("the trigger is stored against the item", true, rs.next());
		assertEquals(new java.sql.Date(due.getTime()).toString(), rs.getDate(1).toString());
		rs.close();

		SwingUtilities.invokeAndWait(() -> history.dispose());
		SwingUtilities.invokeLater(() -> new DlgServiceHistory(new MetersManager(PDESC, COD)).showMe(false));
		Window again = waitForWindow(DlgServiceHistory.class, 20);
		JTable triggers = all(again, JTable.class).get(0);
		assertEquals("the item's service history lists it", 1, triggers.getRowCount());
		SwingUtilities.invokeAndWait(() -> again.dispose());
	}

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
