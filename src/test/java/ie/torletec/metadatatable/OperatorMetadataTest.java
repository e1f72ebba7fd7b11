/*
 * Exercises operator settings against the jtest database in two ways: directly through
 * OperatorMetadata, checked by SQL and by reading the Operator record, and through the operators
 * maintenance screen driven on the Swing event thread. The connection is opened once for the
 * class. After each test, tidy removes the fixed-code operator's rows and anything saved under the
 * HMTESTOP username. The screen test polls both for windows and for the action to finish, giving
 * each up to about ten seconds (100 rounds of 100 ms).
 */
package ie.torletec.metadatatable;

import static ie.galrirel.common.ScreenDriver.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.DlgOperatorEditor;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.action.maintenance.OperatorsAction;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import java.sql.ResultSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Operator metadata: settings kept as attribute rows of the operator, the e-mail password stored
 * encrypted, and read back by the operator record.
 */
public class OperatorMetadataTest
{
	/**
	 * Operator code for the direct test; it is cast to short for Operator.findbyPK, so it must
	 * stay within the short range.
	 */
	private static final int OPERATOR = 9913;

	@BeforeClass
	public static void connect()
	{
		// Configuration is loaded before the jtest connection that every query in these tests runs
		// on is opened.
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@After
	public void tidy()
	{
		// Each delete matches nothing if its rows were never made, so tidy also copes with a test
		// that failed part-way.
		Helper.executeUpdate("delete from operator_metadata where foreign_id = " + OPERATOR);
		Helper.executeUpdate("delete from operator where cod = " + OPERATOR);
		// For HMTESTOP the metadata and team_member rows are found through the operator's cod, so
		// the operator row itself must be deleted last.
		Helper.executeUpdate("delete from operator_metadata where foreign_id in (select cod from operator where username = 'HMTESTOP')");
		Helper.executeUpdate("delete from team_member where operator in (select cod from operator where username = 'HMTESTOP')");
		Helper.executeUpdate("delete from operator where username = 'HMTESTOP'");
	}

	@Test
	public void settingsAreStoredPerOperator() throws Exception
	{
		// No operator row exists yet, so the settings are written under the code alone; the flag
		// reads false before it is set.
		OperatorMetadata metadata = new OperatorMetadata(OPERATOR);
		assertFalse(metadata.isSalesRep());
		metadata.setSalesRep(true);
		metadata.setEmailUsername("sales@plant-hire.ie");
		metadata.setEmailPassword("s3cret");
		metadata.setMobilePhoneNumber("087 1234567");
		// a second setting of the same attribute replaces the first
		metadata.setMobilePhoneNumber("087 7654321");

		// Exactly one email.password row must exist, and its value must differ from the plain
		// text, so the password is not stored as typed.
		ResultSet rs = Helper.executeQuery("select count(*), max(value) from operator_metadata where foreign_id = " + OPERATOR
				+ " and attribute = 'email.password'");
		rs.next();
		assertEquals(1, rs.getInt(1));
		assertFalse("s3cret".equals(rs.getString(2)));
		Helper.close(rs);

		// The operator row is inserted only now, so the record must pick up settings that were
		// written before it existed.
		Helper.executeUpdate("insert into operator (cod, username) values (" + OPERATOR + ", 'HMTEST')");
		Operator operator = Operator.findbyPK((short) OPERATOR);
		assertTrue(operator.isSalesRep());
		assertEquals("sales@plant-hire.ie", operator.getEmailUsername());
		assertEquals("s3cret", operator.getEmailPassword());
		assertEquals("087 7654321", operator.getMobilePhoneNumber());
	}

	/**
	 * Maintenance > System > Operators: a new operator entered on the operator screen is saved with
	 * its sales rep flag and phone numbers as its settings. Runs under Xvfb.
	 */
	@Test
	public void operatorsScreenStoresTheSettings() throws Exception
	{
		Assume.assumeFalse("the screen needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		// One-element array so the lambda can record that doAction returned; the test thread reads
		// it after Save.
		final boolean[] done = { false };
		// Queued rather than waited on, so the test thread stays free to poll for and drive the
		// windows the action shows.
		SwingUtilities.invokeLater(() -> {
			new OperatorsAction().doAction(null);
			done[0] = true;
		});
		// the operator to edit: a new one is proposed
		Window choice = waitFor(w -> w instanceof JDialog && find((JDialog) w, JOptionPane.class) != null);
		click((JDialog) choice, "OK");
		DlgOperatorEditor editor = (DlgOperatorEditor) waitFor(w -> w instanceof DlgOperatorEditor);
		// The editor's fields are private and are reached by reflection through field; they are
		// set on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			((JTextComponent) field(editor, "txtUserName")).setText("HMTESTOP");
			((JTextComponent) field(editor, "txtOfficePhoneNumber")).setText("041 9800000");
			((JTextComponent) field(editor, "txtMobilePhoneNumber")).setText("087 1112223");
			((JCheckBox) field(editor, "cbxSalesRep")).setSelected(true);
		});
		click(editor, "Save");
		// Waits up to about ten seconds for doAction to return after Save; the assertTrue below
		// fails if it never did.
		for (int i = 0; i < 100 && !done[0]; i++)
			Thread.sleep(100);
		assertTrue(done[0]);

		int cod;
		// The screen assigns the new operator's code, so it is looked up by the username that was
		// typed in; try-with-resources closes the ResultSet.
		try (ResultSet rs = Helper.executeQuery("select cod from operator where username = 'HMTESTOP'"))
		{
			assertTrue("the operator is saved", rs.next());
			cod = rs.getInt(1);
		}
		OperatorMetadata metadata = new OperatorMetadata(cod);
		assertTrue(metadata.isSalesRep());
		assertEquals("041 9800000", metadata.getOfficePhoneNumber());
		assertEquals("087 1112223", metadata.getMobilePhoneNumber());
	}

	/**
	 * Every 100 ms, up to 100 rounds, checks all showing windows and returns the first that
	 * matches; if none appears it fails the test with an AssertionError.
	 */
	private static Window waitFor(java.util.function.Predicate<Window> which) throws InterruptedException
	{
		for (int i = 0; i < 100; i++)
		{
			for (Window w : Window.getWindows())
				if (w.isShowing() && which.test(w))
					return w;
			Thread.sleep(100);
		}
		throw new AssertionError("no window");
	}

	/**
	 * Searches from the root pane, so option-pane buttons are found too, and clicks the first
	 * button whose text is exactly equal. An AssertionError thrown inside invokeAndWait reaches
	 * the caller wrapped in an InvocationTargetException.
	 */
	private static void click(JDialog dialog, String text) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (AbstractButton b : all(dialog.getRootPane(), AbstractButton.class))
				if (text.equals(b.getText()))
				{
					b.doClick();
					return;
				}
			throw new AssertionError("no button " + text);
		});
	}

	/**
	 * getDeclaredField finds only fields declared on DlgOperatorEditor itself, not on its
	 * superclasses; any reflection failure becomes an IllegalStateException.
	 */
	private static javax.swing.JComponent field(DlgOperatorEditor editor, String name)
	{
		try
		{
			java.lang.reflect.Field f = DlgOperatorEditor.class.getDeclaredField(name);
			f.setAccessible(true);
			return (javax.swing.JComponent) f.get(editor);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the first component of the type under the root pane, or null; waitFor's predicate
	 * uses it to recognise the option dialog.
	 */
	private static <T> T find(JDialog d, Class<T> cls)
	{
		List<T> l = all(d.getRootPane(), cls);
		return l.isEmpty() ? null : l.get(0);
	}
}
