/*
 * Drives the workshop and job-certificate Swing screens end to end against a test database. Each
 * test builds a screen on the event dispatch thread, fills fields and presses buttons found by
 * their text, polls until a dialog opens or closes, then checks the stored rows with count
 * queries. Class setup skips every test on a headless machine and opens the "jtest" connection
 * from config.ini. After each test, rows keyed by the fixed test names are deleted and every
 * showing window is disposed. Presses are queued with invokeLater, so a modal dialog they open
 * never blocks the test thread.
 */
package ie.torletec.hire.workshop.ui;

import static ie.galrirel.common.ScreenDriver.all;
import static ie.galrirel.common.ScreenDriver.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.ScreenDriver;
import ie.torletec.hire.employee.ui.DlgJobCertText;
import ie.torletec.hire.employee.ui.ifrmJobCertContents;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.process.ProcessWsJobTemplate;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The workshop tables entered through their screens, as the Workshop menu opens them: a meter
 * unit and a meter type of that unit (each list's New opens its editor on a new record), and a
 * job certificate's contents. Runs under Xvfb (a display is needed).
 */
public class WorkshopTablesScreensTest
{
	/**
	 * These names are both what the tests type and the keys tidy deletes by, so a run leaves no
	 * rows behind even when an assertion fails midway.
	 */
	private static final String UNIT = "WT test unit";
	private static final String TYPE = "WT test meter";
	private static final String CERT = "WT test cert";
	private static final String JOBTYPE = "WT test service";

	@BeforeClass
	public static void connect()
	{
		// A failed assumption marks every test in the class as skipped rather than failed.
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@After
	public void tidy()
	{
		// Rows that point at others go first: meter types name a unit by its nsuk, templates name
		// a job type, and product types name a product. So each delete precedes the delete of the
		// rows it refers to.
		Helper.executeUpdate("delete from ws_meter_type where description = '" + TYPE + "'");
		Helper.executeUpdate("delete from ws_meter_units where description = '" + UNIT + "'");
		Helper.executeUpdate("delete from job_certificate_text where nam = '" + CERT + "'");
		Helper.executeUpdate("delete from ws_job_template_ext where product_type_id in (select nsuk from product_type where plu = 'WTPROC')");
		Helper.executeUpdate("delete from ws_job_template where job_type in (select nsuk from ws_job_type where description = '" + JOBTYPE + "')");
		Helper.executeUpdate("delete from ws_job_type where description = '" + JOBTYPE + "'");
		Helper.executeUpdate("delete from product_type where plu = 'WTPROC'");
		Helper.executeUpdate("delete from product where cod = 'WTPROC'");
		// Leftover editors are disposed so the next test's waitForWindow cannot pick up a stale
		// window of the same class.
		for (Window w : Window.getWindows())
			if (w.isShowing())
				w.dispose();
	}

	@Test
	public void meterUnitThenMeterTypeOfThatUnit() throws Exception
	{
		final DlgWsMeterUnits units = onEdt(() -> new DlgWsMeterUnits());
		press(units, "New");
		// The editor is looked up by class because New opens it asynchronously from the queued
		// click.
		Window editor = waitForWindow(DlgWsMeterUnitEditor.class, 20);
		// The description is the editor's first text component.
		SwingUtilities.invokeAndWait(() -> all(editor, JTextComponent.class).get(0).setText(UNIT));
		press(editor, "OK");
		waitClosed(editor);
		assertEquals(1, count("select count(*) from ws_meter_units where description = '" + UNIT + "'"));

		final DlgWsMeterTypes types = onEdt(() -> new DlgWsMeterTypes());
		press(types, "New");
		// The second half depends on the unit saved above, since the type editor's combo must list
		// it.
		saveMeterType(waitForWindow(DlgWsMeterTypeEditor.class, 20));
	}

	/** The meter type editor opened with no record (its no-argument form) saves a new meter type. */
	@Test
	public void meterTypeEditorWithoutARecordSavesANewMeterType() throws Exception
	{
		// The unit is inserted directly so the editor's combo has it to offer. showMe is queued
		// rather than awaited because it may block while modal.
		Helper.executeUpdate("insert into ws_meter_units (description) values ('" + UNIT + "')");
		final DlgWsMeterTypeEditor editor = onEdt(() -> new DlgWsMeterTypeEditor());
		SwingUtilities.invokeLater(() -> editor.showMe());
		saveMeterType(waitForWindow(DlgWsMeterTypeEditor.class, 20));
	}

	/** Enters the test meter type of the test unit in the open meter type editor, OK; it is saved. */
	private static void saveMeterType(Window typeEditor) throws Exception
	{
		// Items are matched by their trimmed string form. If none matches, the combo keeps its
		// default and the joined count below comes out 0.
		SwingUtilities.invokeAndWait(() -> {
			all(typeEditor, JTextComponent.class).get(0).setText(TYPE);
			JComboBox combo = all(typeEditor, JComboBox.class).get(0);
			for (int i = 0; i < combo.getItemCount(); i++)
				if (UNIT.equals(String.valueOf(combo.getItemAt(i)).trim()))
					combo.setSelectedIndex(i);
		});
		press(typeEditor, "OK");
		waitClosed(typeEditor);
		// The join proves the new type refers to the test unit, not merely that a row with the
		// description exists.
		assertEquals(1, count("select count(*) from ws_meter_type t join ws_meter_units u on u.nsuk = t.meter_units"
			+ " where t.description = '" + TYPE + "' and u.description = '" + UNIT + "'"));
	}

	/** A meter unit's Delete asks first; closing that question, neither Yes nor No, keeps the unit. */
	@Test
	public void meterUnitIsKeptWhenTheDeleteQuestionIsClosed() throws Exception
	{
		Helper.executeUpdate("insert into ws_meter_units (description) values ('" + UNIT + "')");
		final DlgWsMeterUnits units = onEdt(() -> new DlgWsMeterUnits());
		SwingUtilities.invokeAndWait(() -> {
			// The row whose first column is the test unit is selected, so Delete acts on it.
			JTable table = all(units, JTable.class).get(0);
			for (int r = 0; r < table.getRowCount(); r++)
				if (UNIT.equals(String.valueOf(table.getValueAt(r, 0)).trim()))
					table.setRowSelectionInterval(r, r);
		});
		press(units, "Delete");
		JDialog question = null;
		// Polls up to 80 times at 250 ms, about 20 s, for a showing dialog holding a JOptionPane,
		// the confirmation question.
		for (int i = 0; i < 80 && question == null; i++)
		{
			Thread.sleep(250);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !all((Container) w, JOptionPane.class).isEmpty())
					question = (JDialog) w;
		}
		assertTrue("Delete asks first", question != null);
		final JDialog q = question;
		// WINDOW_CLOSING mimics closing the window frame, so the option pane answers neither Yes
		// nor No.
		SwingUtilities.invokeAndWait(() -> q.dispatchEvent(new WindowEvent(q, WindowEvent.WINDOW_CLOSING)));
		for (int i = 0; i < 40 && q.isShowing(); i++)
			Thread.sleep(250);
		// The pause plus an empty invokeAndWait lets any delete queued after the dialog closed run
		// before the count.
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(1, count("select count(*) from ws_meter_units where description = '" + UNIT + "'"));
	}

	@Test
	public void jobCertificateContents() throws Exception
	{
		final ifrmJobCertContents frame = onEdt(() -> ifrmJobCertContents.newIFrame());
		waitClosed(newCertificate(frame, "6"));
		// The saved months arrive as the integer 6, and active reads "Y" although the test never
		// types it.
		ResultSet rs = Helper.executeQuery("select title, text_body, equipment_used, next_calibration_period, active from job_certificate_text where nam = '" + CERT + "'");
		rs.next();
		assertEquals("Certificate of thorough examination", rs.getString(1));
		assertEquals("Examined and found safe", rs.getString(2));
		assertEquals("Load cell", rs.getString(3));
		assertEquals(6, rs.getInt(4));
		assertEquals("Y", rs.getString(5));
		rs.close();
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	/** The months to the next calibration typed with a space after them are taken as the number. */
	@Test
	public void jobCertificatePeriodWithASpaceIsSaved() throws Exception
	{
		final ifrmJobCertContents frame = onEdt(() -> ifrmJobCertContents.newIFrame());
		waitClosed(newCertificate(frame, "6 "));
		// The count requires next_calibration_period = 6, so "6 " must have been stored as the
		// number 6.
		assertEquals(1, count("select count(*) from job_certificate_text where nam = '" + CERT + "' and next_calibration_period = 6"));
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	/** Presses the contents' New, enters the test certificate with the months given and presses OK. */
	private static Window newCertificate(ifrmJobCertContents frame, String months) throws Exception
	{
		press(frame, "New");
		Window editor = waitForWindow(DlgJobCertText.class, 20);
		SwingUtilities.invokeAndWait(() -> {
			// body, name, months to the next calibration, title, equipment used
			List<JTextComponent> fields = all(editor, JTextComponent.class);
			fields.get(0).setText("Examined and found safe");
			fields.get(1).setText(CERT);
			fields.get(2).setText(months);
			fields.get(3).setText("Certificate of thorough examination");
			fields.get(4).setText("Load cell");
		});
		press(editor, "OK");
		// The editor is returned unclosed, so each caller chooses its own wait.
		return editor;
	}

	/** A job certificate edited with its title cleared is not saved: the editor asks for the title. */
	@Test
	public void jobCertificateKeepsItsTitle() throws Exception
	{
		// The certificate starts out stored with a title, so an accepted edit would be visible as
		// a changed title.
		Helper.executeUpdate("insert into job_certificate_text (nam, title, text_body, equipment_used, next_calibration_period, active)"
			+ " values ('" + CERT + "', 'Certificate of thorough examination', 'Examined and found safe', 'Load cell', 6, 'Y')");
		final ifrmJobCertContents frame = onEdt(() -> ifrmJobCertContents.newIFrame());
		SwingUtilities.invokeAndWait(() -> {
			JTable table = all(frame.getContentPane(), JTable.class).get(0);
			for (int r = 0; r < table.getRowCount(); r++)
				if (CERT.equals(String.valueOf(table.getValueAt(r, 0)).trim()))
					table.setRowSelectionInterval(r, r);
		});
		press(frame, "Edit");
		Window editor = waitForWindow(DlgJobCertText.class, 20);
		// body, name, months to the next calibration, title, equipment used
		SwingUtilities.invokeAndWait(() -> all(editor, JTextComponent.class).get(3).setText(""));
		press(editor, "OK");
		String asked = null;
		// Each round records the first option pane's message and queues an OK answer. The loop
		// stops after the round that found one, or after 40 tries.
		for (int i = 0; i < 40 && asked == null; i++)
		{
			Thread.sleep(250);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog)
					for (JOptionPane box : all(((JDialog) w).getContentPane(), JOptionPane.class))
					{
						asked = String.valueOf(box.getMessage());
						SwingUtilities.invokeLater(() -> box.setValue(Integer.valueOf(JOptionPane.OK_OPTION)));
					}
		}
		assertEquals("Title required", asked);
		// The title in the database is unchanged, so the rejected edit was not saved.
		assertEquals(1, count("select count(*) from job_certificate_text where nam = '" + CERT + "' and title = 'Certificate of thorough examination'"));
		SwingUtilities.invokeAndWait(() -> {
			editor.dispose();
			frame.dispose();
		});
	}

	/**
	 * Workshop > Open Job Template lists every service procedure, also a product type's, which has
	 * no equipment: Run lists it with its job type and blank equipment, and one saved by a job
	 * completed without a job type with all blank.
	 */
	@Test
	public void serviceProceduresListAProductTypesProcedure() throws Exception
	{
		Helper.executeUpdate("insert into ws_job_type (description) values ('" + JOBTYPE + "')");
		Helper.executeUpdate("insert into product (cod, description, vcode) values ('WTPROC', 'Procedure item', 1)");
		// The product type is inserted pointing at the new product through its nsuk.
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product) select 'WTPROC', 'Procedure item', 'Each', nsuk"
			+ " from product where cod = 'WTPROC'");
		// as the product type editor's new service procedure saves it
		ProcessWsJobTemplate process = new ProcessWsJobTemplate();
		process.setProductType(ProductType.findbyPlu("WTPROC"));
		// count returns the first column as an int, which here is the job type's nsuk.
		WsJobType type = WsJobType.findbyPK(count("select nsuk from ws_job_type where description = '" + JOBTYPE + "'"));
		process.getTemplate().setMyJobType(type);
		process.setJobType(type);
		// These steps mirror the product type editor. The template carries the product type and
		// job type but no equipment.
		process.completeProcess();
		// as completing a job without a job type or equipment saves its template
		new ProcessWsJobTemplate().completeProcess();

		final ServiceProcedureEnquiryIFrame frame = onEdt(() -> new ServiceProcedureEnquiryIFrame());
		SwingUtilities.invokeAndWait(() -> frame.runQuery());
		final List<String> rows = new ArrayList<String>();
		// Polls until the model has rows. Each row becomes its cells, each followed by '|'. Cells
		// "", "", "" and the job type give "|||WT test service|".
		for (int i = 0; i < 40 && rows.isEmpty(); i++)
		{
			Thread.sleep(250);
			SwingUtilities.invokeAndWait(() -> {
				TableModel m = frame.getTable().getModel();
				for (int r = 0; r < m.getRowCount(); r++)
				{
					StringBuilder row = new StringBuilder();
					for (int c = 0; c < m.getColumnCount(); c++)
						row.append(m.getValueAt(r, c)).append('|');
					rows.add(row.toString());
				}
			});
		}
		assertTrue(String.valueOf(rows), rows.contains("|||" + JOBTYPE + "|"));
		// Four empty cells give "||||". A null cell would append "null", so blanks must come back
		// as empty strings.
		assertTrue(String.valueOf(rows), rows.contains("||||"));
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Test
	public void editDisallowedAfterTheMenuLeavesTheRightClickMenu() throws Exception
	{
		final ServiceProcedureEnquiryIFrame frame = onEdt(() -> new ServiceProcedureEnquiryIFrame());
		// Edit is disallowed after construction, the case where the right-click menu is already
		// built.
		SwingUtilities.invokeAndWait(() -> frame.setEditAllowed(false));
		MouseListener[] listeners = frame.getTable().getMouseListeners();
		// The popup is taken from the table's last mouse listener, through that listener's field
		// named menu.
		JPopupMenu menu = ScreenDriver.field(listeners[listeners.length - 1], "menu");
		for (JMenuItem item : all(menu, JMenuItem.class))
			assertFalse("Edit is not offered", "Edit".equals(item.getText()));
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	private interface Make<T>
	{
		T make();
	}

	private static <T> T onEdt(Make<T> make) throws Exception
	{
		// A list holds the result because the lambda cannot assign a local. invokeAndWait returns
		// only after make ran, so get(0) exists. An exception thrown in make surfaces as
		// InvocationTargetException.
		final List<T> out = new ArrayList<T>();
		SwingUtilities.invokeAndWait(() -> out.add(make.make()));
		return out.get(0);
	}

	/** Presses the button later on the event thread: it may open a modal dialog. */
	private static void press(Container c, String text)
	{
		// Only the first button whose text matches exactly is clicked. A missing button fails the
		// test at once.
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()))
			{
				SwingUtilities.invokeLater(() -> b.doClick());
				return;
			}
		throw new AssertionError("no button " + text);
	}

	private static void waitClosed(Window w) throws InterruptedException
	{
		// Waits up to 80 × 250 ms, about 20 s, and then asserts the window closed. The extra pause
		// precedes the caller's database query.
		for (int i = 0; i < 80 && w.isShowing(); i++)
			Thread.sleep(250);
		assertEquals(w.getClass().getSimpleName() + " closes after its save", false, w.isShowing());
		Thread.sleep(300);
	}

	private static int count(String sql) throws Exception
	{
		// Reads the first column of the first row as an int, so the query must return at least one
		// row.
		ResultSet rs = Helper.executeQuery(sql);
		rs.next();
		int n = rs.getInt(1);
		rs.close();
		return n;
	}
}
