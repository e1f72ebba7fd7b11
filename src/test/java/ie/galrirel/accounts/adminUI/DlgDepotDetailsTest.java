/*
 * Drives the depot details dialog on the Swing event thread against the jtest database. A fixed
 * depot number and cost centre are deleted before the class and after each test, and the centre is
 * inserted once so the dialog's cost centre combo can offer it. The values saved by the dialog are
 * read back through Depot from the database. A second test checks that Depot.LoadList drops a code
 * that has no depot row and keeps the rest.
 */
package ie.galrirel.accounts.adminUI;

import static ie.galrirel.common.ScreenDriver.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The depot details screen: a new depot (which has no address yet) opens, and Save writes the
 * number, name, address lines, phone, first invoice number, account depot and cost centre that
 * were entered. Runs under Xvfb (a display is needed).
 */
public class DlgDepotDetailsTest
{
	/**
	 * Depot number and cost centre code used only by this test; tidy deletes the rows with exactly
	 * these keys.
	 */
	private static final short DEPOT = 912;
	private static final String CENTRE = "T912";

	@BeforeClass
	public static void connect()
	{
		// Without a display the whole class is skipped before any database work.
		Assume.assumeFalse("the screen needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		// Removes leftovers of an interrupted earlier run so the centre below is inserted on a
		// clean table.
		tidy();
		Helper.executeUpdate("insert into ccentre (cod, description) values ('" + CENTRE + "', 'Test centre')");
	}

	@After
	public void after()
	{
		tidy();
	}

	/**
	 * The depot goes first, then the cost centre that it may name.
	 */
	private static void tidy()
	{
		Helper.executeUpdate("delete from depot where cod = " + DEPOT);
		Helper.executeUpdate("delete from ccentre where cod = '" + CENTRE + "'");
	}

	@Test
	public void newDepotIsSaved() throws Exception
	{
		// A one-element array lets the event-thread lambda hand the save result back;
		// invokeAndWait has returned by the time the test reads it.
		final boolean[] saved = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			DlgDepotDetails dlg = new DlgDepotDetails(null);
			// The text components come in container order, so the indexes used below depend on the
			// dialog's layout.
			List<JTextComponent> fields = all(dlg.getContentPane(), JTextComponent.class);
			// number, name, address; the document numbers start at index 3; phone is 11
			fields.get(0).setText(String.valueOf(DEPOT));
			fields.get(1).setText("Test Depot");
			assertEquals("a new depot shows no address", "", fields.get(2).getText());
			fields.get(2).setText("1 Quay Street\nDrogheda");
			set(fields.get(3), "7000");
			fields.get(11).setText("041-9876543");
			List<JComboBox> combos = all(dlg.getContentPane(), JComboBox.class);
			// Takes the first entry of the account depot combo.
			combos.get(0).setSelectedIndex(0);
			JComboBox centres = combos.get(1);
			// Items are matched on their trimmed text, so a padded entry such as "T912 " is still
			// found.
			for (int i = 0; i < centres.getItemCount(); i++)
				if (centres.getItemAt(i).toString().trim().equals(CENTRE))
					centres.setSelectedIndex(i);
			for (AbstractButton b : all(dlg.getRootPane(), AbstractButton.class))
				if ("Save".equals(b.getText()))
					b.doClick();
			// Read inside the same event-thread task, right after the click has run Save.
			saved[0] = dlg.isSaved();
		});
		assertTrue(saved[0]);
		// Read from the database rather than the dialog, so the asserts show what Save wrote.
		Depot depot = Depot.findbyPK(DEPOT);
		assertEquals("Test Depot", depot.getDescr());
		// The two lines of the address text, split at the newline, land in add1 and add2.
		assertEquals("1 Quay Street", depot.getAdd1());
		assertEquals("Drogheda", depot.getAdd2());
		assertEquals("041-9876543", depot.getPhone());
		assertEquals(7000, depot.getInvoiceNo());
		assertEquals(CENTRE, depot.getCostCentre().trim());
	}

	@Test
	public void listOfDepotsSkipsTheDeletedDepot() throws Exception
	{
		// depot 913 is not there (as if deleted after the list query), depot 1 follows it
		List list = Depot.LoadList("select cod from (values (913), (1)) as v (cod)");
		// Code 913 has no depot, so only depot 1 remains: one element, with code 1.
		assertEquals(1, list.size());
		assertEquals(1, ((Depot) list.get(0)).getCod());
	}

	/**
	 * A formatted field keeps its old value until the edit is committed. commitEdit parses the
	 * text at once, and a ParseException is wrapped so it can be thrown from the Runnable given to
	 * invokeAndWait.
	 */
	private static void set(JTextComponent field, String text)
	{
		field.setText(text);
		try
		{
			((JFormattedTextField) field).commitEdit();
		}
		catch (java.text.ParseException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
