/*
 * Creates two customers through the new customer editor and then finds both with the customer
 * view's name search. Setup and teardown delete both codes from csearch and the customer tables;
 * teardown also stops the program. For each code, the test fills the code and name, saves, answers
 * the saved message and counts the row at the test depot. It then types a shared word into the
 * view's search field, sends Enter to the field's key listeners and reads the codes from the
 * search dialog's results table.
 */
package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.beans.DialogSearch;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.common.ScreenDriver;
import ie.galrirel.common.TestDatabase;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sales > View > New Customer from frmMain_1: two customers opened there (code and name, Save)
 * are stored at the depot logged in, and Sales > View > Customers finds both by a word of their
 * name.
 */
public class NewCustomerScreenTest
{
	/**
	 * Both names become "Quillfeather " plus the code, so one search word matches both customers.
	 */
	private static final String[] CODES = { "W17BNC1", "W17BNC2" };

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		tidy();
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		tidy();
		SalesGui.stop();
	}

	private static void tidy()
	{
		for (String cod : CODES)
		{
			// csearch rows are deleted alongside the customer rows for each code.
			Helper.executeUpdate("delete from csearch where cod = '" + cod + "'");
			SalesTestData.tidy(cod);
		}
	}

	@Test
	public void twoNewCustomersFoundByTheCustomerView() throws Exception
	{
		for (String cod : CODES)
		{
			JInternalFrame editor = SalesGui.open("ie.galrirel.action.sales.view.NewCustomerAction");
			assertTrue(editor instanceof ifrmCustomerEditor);
			JTextField code = SalesGui.field(editor, "txtCode");
			JTextField name = SalesGui.field(editor, "txtName");
			SalesGui.run(() -> {
				code.setText(cod);
				name.setText("Quillfeather " + cod);
			});
			SalesGui.press(editor.getContentPane(), "Save");
			assertEquals("Customer " + cod + " saved.", SalesGui.answer("OK", 10));
			// Counts the saved customer by code and by the depot logged in, so a row stored at
			// another depot fails the test.
			assertEquals(1, TestDatabase.single("select count(*) from cust where cod = '" + cod + "' and depot = " + SalesTestData.DEPOT));
		}

		JInternalFrame view = SalesGui.open("ie.galrirel.action.sales.view.CustomerViewAction");
		assertNotNull(view);
		beanCustomerSearch bean = SalesGui.field(view, "beanSearch");
		JTextField search = SalesGui.field(bean, "txtSearch");
		// The search word is upper case while the stored names are mixed case; the test expects
		// both to be found regardless.
		SalesGui.run(() -> search.setText("QUILLFEATHER"));
		javax.swing.SwingUtilities.invokeLater(() -> {
			// Enter is delivered by calling keyPressed on each of the field's listeners directly.
			// invokeLater keeps the test thread free to wait for the search dialog this opens.
			KeyEvent enter = new KeyEvent(search, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
			for (KeyListener l : search.getKeyListeners())
				l.keyPressed(enter);
		});
		// Waits up to 20 for the dialog; the extra second lets its results fill before they are
		// read.
		DialogSearch dialog = (DialogSearch) ScreenDriver.waitForWindow(DialogSearch.class, 20);
		Thread.sleep(1000);
		JTable results = SalesGui.field(dialog, "tblResults");
		// Reads the trimmed column 0 code of every result row on the event thread and returns them
		// as a set.
		Set<String> found = SalesGui.onEdt(() -> {
			Set<String> codes = new HashSet<String>();
			for (int row = 0; row < results.getRowCount(); row++)
				codes.add(String.valueOf(results.getValueAt(row, 0)).trim());
			return codes;
		});
		// The dialog is disposed before the assertions, so a failing assertion does not leave it
		// open.
		SalesGui.run(() -> dialog.dispose());
		for (String cod : CODES)
			assertTrue(cod + " listed: " + found, found.contains(cod));
		SalesGui.close(view);
	}
}
