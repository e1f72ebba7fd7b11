/*
 * Drives the scaffolding screens end to end against a test database. Class setup inserts a
 * customer with one site, a worker with scaffolder and team-leader roles, and an issued docket.
 * clean() deletes every row the tests create by their fixed codes and runs both before setup and
 * as teardown. The main test builds a job in the new-job dialog, receives its docket with one
 * line, then reads the daybook and customer report tables. Two smaller tests save docket lines
 * directly and close an unsaved line editor. Static helpers do all Swing work on the event thread,
 * sleep so the screens can react, and run one-value queries for the assertions.
 */
package ie.torletec.hire.scaffolding.ui;

import static ie.galrirel.common.ScreenDriver.all;
import static ie.galrirel.common.ScreenDriver.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.TestDatabase;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.employee.data.WorkerRole;
import ie.torletec.hire.scaffolding.data.SDLineStatus;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocket;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocketLine;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A scaffolding docket through the Scaffolding menu's screens: a team leader's issued handover
 * docket is used on a new scaffolding job with the leader's day on site (New Job); the docket is
 * then received with its line (Receive Dockets); the daybook shows the leader's hours under the
 * job's customer and the customer report lists the docket's line. Runs under Xvfb.
 */
public class ScaffoldingDocketFlowTest
{
	/**
	 * Fixed values let clean() find each test row by value. The docket numbers differ so that each
	 * test's dockets can be told apart in queries.
	 */
	private static final String CUST = "SDCUST";
	private static final String LEADER = "SD Test Leader";
	private static final int DOCKET = 99041;
	private static final int HANDOVER = 99042;
	private static final int STRIKE = 99043;
	private static final int CLOSED = 99044;
	/**
	 * Key of the saved leader, set in connect() and used to filter the time records in the hours
	 * assertion.
	 */
	private static int worker;

	@BeforeClass
	public static void connect() throws Exception
	{
		// An assumption skips the class instead of failing it on a headless JVM. clean() repeats
		// the same display check before its window step because it also runs as the class
		// teardown.
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		TestDatabase.connectAsOperatorAtDepot();
		// Removes rows left by an earlier run that stopped before teardown, so the sums and counts
		// asserted later start from this run's rows only.
		clean();
		// The connected depot's code goes into the customer, site and docket rows so they all
		// belong to the same depot.
		short depot = SystemInfo.getDepot().getCod();
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, add2, add3, add4, account_type, suspend, bad_debt) values ('" + CUST + "', "
			+ depot + ", 'Docket Customer', 'Quay Road', '', '', '', 'A', 'N', 'N')");
		Helper.executeUpdate("insert into custsite (cust, site, depot, description, add1, active) values ('" + CUST + "', 1, " + depot
			+ ", 'North Block', 'Quay Road', 'Y')");
		// The leader is saved through Worker so its roles are stored with it, and its generated
		// key is read back once save() returns. clean() removes the worker_role_map rows before
		// the worker row.
		Worker leader = new Worker();
		leader.setName(LEADER);
		leader.addRole(WorkerRole.getRoleByName(WorkerRole.SCAFFOLDER));
		leader.addRole(WorkerRole.getRoleByName("TeamLeader"));
		leader.setDeleted("N");
		leader.save();
		worker = leader.getNsuk();
		// a handover docket issued to the leader (as Manage Dockets' Create and Issue leave it)
		Helper.executeUpdate("insert into scaff_docket (docket_type_id, issued_to_id, status_id, issue_date, deleted, depot, docket_no)"
			+ " select 1, " + worker + ", nsuk, current_date, 'N', " + depot + ", " + DOCKET + " from sd_status where status = 'Issued'");
	}

	/**
	 * Child rows are deleted before the rows they reference: lines before dockets, time records
	 * before jobs, role maps before the worker, and sites before the customer. Deleting rows that
	 * don't exist does nothing, so this method also serves as setup.
	 */
	@AfterClass
	public static void clean()
	{
		// a dialog a failed step left open is closed on the event thread (it may be modal)
		if (!GraphicsEnvironment.isHeadless())
			SwingUtilities.invokeLater(() -> {
				for (Window w : Window.getWindows())
					w.dispose();
			});
		// The issued docket's lines reference it through docket_id, so they go first.
		Helper.executeUpdate("delete from sd_line where docket_id in (select nsuk from scaff_docket where docket_no = " + DOCKET + ")");
		Helper.executeUpdate("delete from scaff_docket where docket_no = " + DOCKET);
		Helper.executeUpdate("delete from sd_line where docket_id in (select nsuk from scaff_docket where docket_no in (" + HANDOVER + ", " + STRIKE + "))");
		Helper.executeUpdate("delete from scaff_docket where docket_no in (" + HANDOVER + ", " + STRIKE + ")");
		// The CLOSED docket gets no line saved, so only the docket row needs deleting.
		Helper.executeUpdate("delete from scaff_docket where docket_no = " + CLOSED);
		// Time records point at jobs through job_id, so they are removed before the customer's
		// jobs.
		Helper.executeUpdate("delete from scaff_time_rec where job_id in (select nsuk from scaffolding_job where cod = '" + CUST + "')");
		Helper.executeUpdate("delete from scaffolding_job where cod = '" + CUST + "'");
		Helper.executeUpdate("delete from worker_role_map where worker_id in (select nsuk from worker where name = '" + LEADER + "')");
		Helper.executeUpdate("delete from worker where name = '" + LEADER + "'");
		Helper.executeUpdate("delete from custsite where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
	}

	@Test
	public void docketUsedOnAJobReceivedThenInDaybookAndCustomerReport() throws Exception
	{
		// New Job: customer, handover, leader, site, the issued docket; then the team's hours
		EditJobDialog job = make(() -> new EditJobDialog());
		// The customer is entered before the combos are read, and the helper waits for the dialog
		// to react to it.
		enterCustomer(job);
		// Combos and fields are picked by their position in the dialog, in the order given above:
		// handover, leader, site. Reordering the dialog's components breaks these indexes. Index 1
		// selects the entry after the one at 0.
		List<JComboBox> combos = all(job, JComboBox.class);
		// Swing state changes run inside invokeAndWait, so they happen on the event thread and
		// finish before the next step.
		SwingUtilities.invokeAndWait(() -> {
			combos.get(0).setSelectedIndex(1);
			select(combos.get(1), LEADER);
			combos.get(2).setSelectedIndex(1);
		});
		JFormattedTextField docketNo = all(job, JFormattedTextField.class).get(0);
		// The docket number is set as an Integer value, not as text, so the field needs no commit.
		SwingUtilities.invokeAndWait(() -> docketNo.setValue(Integer.valueOf(DOCKET)));
		// Next leads to the team page. There the leader is found by the trimmed text in the first
		// column and then moved across with >>.
		press(job, "Next", true);
		JTable available = all(job, JTable.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < available.getRowCount(); r++)
				if (LEADER.equals(String.valueOf(available.getValueAt(r, 0)).trim()))
					available.setRowSelectionInterval(r, r);
		});
		press(job, ">>", true);
		press(job, "Save", true);
		// compareTo compares numeric value and ignores scale, so a stored 8.00 still matches 8.
		// The sum covers every time record of the customer's jobs for the leader.
		assertEquals("the job is saved with the leader's 8 hours", 0,
			new BigDecimal("8").compareTo(decimal("select sum(t.hours) from scaff_time_rec t join scaffolding_job j on j.nsuk = t.job_id"
				+ " where j.cod = '" + CUST + "' and t.scaffolder_id = " + worker)));
		// text() returns null when no row matches. A docket left without a job_id therefore fails
		// here as null against "Used".
		assertEquals("the docket is used on the job", "Used", text("select s.status from scaff_docket d join sd_status s on s.nsuk = d.status_id"
			+ " where d.docket_no = " + DOCKET + " and d.job_id is not null"));

		// Receive Dockets: the used docket is received with one line
		IfrmManagesDockets receive = make(() -> new IfrmManagesDockets(2));
		press(receive, "Search", true);
		JTable dockets = all(receive, JTable.class).get(0);
		int row = -1;
		// The listed number may be formatted with a separator, such as 99,041, so commas are
		// stripped before comparing. If several rows match, the last one wins.
		for (int r = 0; r < dockets.getRowCount(); r++)
			if (String.valueOf(DOCKET).equals(String.valueOf(dockets.getValueAt(r, 0)).replace(",", "")))
				row = r;
		assertTrue("the used docket is listed to receive", row >= 0);
		// The row is copied into a final local so the lambda below can capture it.
		final int docketRow = row;
		// Selecting the row is followed by a MOUSE_CLICKED event two pixels inside the first cell.
		// The event is passed straight to each of the table's mouse listeners, the way a user's
		// click would reach them.
		SwingUtilities.invokeAndWait(() -> {
			dockets.setRowSelectionInterval(docketRow, docketRow);
			Rectangle cell = dockets.getCellRect(docketRow, 0, true);
			MouseEvent click = new MouseEvent(dockets, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1, false);
			for (MouseListener m : dockets.getMouseListeners())
				m.mouseClicked(click);
		});
		// Receive is queued without waiting because it opens a modal dialog, which would block
		// invokeAndWait. waitForWindow then looks for that dialog.
		press(receive, "Receive", false);
		Window docket = waitForWindow(EditDocketDlg.class, 20);
		press(docket, "New", false);
		// lineEditor() also dismisses the message dialogs that appear before the editor.
		final Window lineDlg = lineEditor();
		// The first two numeric fields take 10.00 and 5.00 through commit(), which sets their
		// values and not just their text. The report check at the end expects 50, which is 10 × 5.
		SwingUtilities.invokeAndWait(() -> {
			all(lineDlg, JComboBox.class).get(0).setSelectedIndex(1);
			all(lineDlg, JTextArea.class).get(0).setText("Front elevation");
			List<JFormattedTextField> numbers = all(lineDlg, JFormattedTextField.class);
			commit(numbers.get(0), "10.00");
			commit(numbers.get(1), "5.00");
		});
		press(lineDlg, "Save", true);
		press(docket, "Save", true);
		// The docket must be both in the Received status and have a received_date, or no row
		// matches.
		assertEquals("Received", text("select s.status from scaff_docket d join sd_status s on s.nsuk = d.status_id where d.docket_no = " + DOCKET
			+ " and d.received_date is not null"));
		assertEquals(0, new BigDecimal("10").compareTo(decimal("select l.qty from sd_line l join scaff_docket d on d.nsuk = l.docket_id"
			+ " where d.docket_no = " + DOCKET)));

		// the daybook of today: the leader's hours under the job's customer
		ViewDaybookIfrm daybook = make(() -> new ViewDaybookIfrm());
		// The daybook has two parallel tables: index 1 holds worker names by row, and index 0
		// holds hours in the same rows, with one column per customer name. The leader's row in the
		// names table is used as the row in the hours table.
		List<JTable> tables = all(daybook, JTable.class);
		JTable hours = tables.get(0);
		JTable names = tables.get(1);
		int leaderRow = -1;
		for (int r = 0; r < names.getRowCount(); r++)
			if (LEADER.equals(String.valueOf(names.getValueAt(r, 0))))
				leaderRow = r;
		assertTrue("the leader has a row in the daybook", leaderRow >= 0);
		int column = -1;
		for (int c = 0; c < hours.getColumnCount(); c++)
			if ("Docket Customer".equals(hours.getColumnName(c)))
				column = c;
		assertTrue("the job's customer has a column", column >= 0);
		assertEquals(0, new BigDecimal("8").compareTo((BigDecimal) hours.getValueAt(leaderRow, column)));

		// the customer report: the received docket's line
		IfrmCustomerReport report = make(() -> new IfrmCustomerReport());
		enterCustomer(report);
		press(report, "Search", true);
		JTable lines = all(report, JTable.class).get(0);
		// The report fills its table after the search returns, so the test polls every 250 ms for
		// up to 40 tries (10 s) before it expects exactly one row.
		for (int i = 0; i < 40 && lines.getRowCount() == 0; i++)
			Thread.sleep(250);
		assertEquals(1, lines.getRowCount());
		// Column 1 holds the docket number as an Integer, column 3 the line text, and column 10
		// the amount, 10 × 5.00 = 50.
		assertEquals(Integer.valueOf(DOCKET), lines.getValueAt(0, 1));
		assertEquals("Front elevation", lines.getValueAt(0, 3));
		assertEquals(0, new BigDecimal("50").compareTo((BigDecimal) lines.getValueAt(0, 10)));
	}

	/**
	 * A strike docket's line takes 4 of a handover line's 10 off hire (as Receive Dockets saves
	 * it): the handover line is completed with the 4, a new open line carries the 6 left and the
	 * strike keeps its 4.
	 */
	@Test
	public void partialStrikeLeavesTheRestOnHire() throws Exception
	{
		short depot = SystemInfo.getDepot().getCod();
		// Two Received dockets dated 14 days back: type 1 for the handover and type 2 for the
		// strike.
		for (int[] d : new int[][] {{HANDOVER, 1}, {STRIKE, 2}})
			Helper.executeUpdate("insert into scaff_docket (docket_type_id, docket_date, status_id, deleted, depot, docket_no)"
				+ " select " + d[1] + ", current_date - 14, nsuk, 'N', " + depot + ", " + d[0] + " from sd_status where status = 'Received'");
		// The handover line is saved first so that it has a stored row for the strike to link to.
		ScaffoldingDocketLine handover = new ScaffoldingDocketLine();
		handover.setDocket(ScaffoldingDocket.findbyPK(TestDatabase.single("select nsuk from scaff_docket where docket_no = " + HANDOVER)));
		handover.setStatus(SDLineStatus.getByStatus("Open"));
		handover.setQty(new BigDecimal("10"));
		handover.save();
		ScaffoldingDocketLine strike = new ScaffoldingDocketLine();
		strike.setDocket(ScaffoldingDocket.findbyPK(TestDatabase.single("select nsuk from scaff_docket where docket_no = " + STRIKE)));
		strike.setQty(new BigDecimal("4"));
		// The date in is set on the in-memory handover that the strike links to, before the strike
		// is saved.
		handover.setDateIn(new java.util.Date());
		strike.setLinkedTo(handover);
		// The assertions expect strike.save() to split the linked line. The handover ends with 4
		// Complete and 6 Open, because 10 − 4 = 6.
		strike.setOffhireRequired(true);
		strike.save();
		String lines = " and d.docket_no = ";
		// coalesce makes a missing status read as 0, not null, so an absent split fails as an
		// unequal value instead of a NullPointerException inside compareTo.
		String from = "select coalesce(sum(l.qty), 0) from sd_line l join scaff_docket d on d.nsuk = l.docket_id join sd_line_status s on s.nsuk = l.status_id where s.status = ";
		assertEquals("the strike keeps its 4", 0, new BigDecimal("4").compareTo(decimal("select l.qty from sd_line l join scaff_docket d on d.nsuk = l.docket_id where d.docket_no = " + STRIKE)));
		assertEquals("the handover line is completed with the 4 struck", 0, new BigDecimal("4").compareTo(decimal(from + "'Complete'" + lines + HANDOVER)));
		assertEquals("the 6 left stay on hire", 0, new BigDecimal("6").compareTo(decimal(from + "'Open'" + lines + HANDOVER)));
	}

	/** The docket line editor once shown; the scaffolding equipment and charge product codes are not configured: two messages. */
	private static Window lineEditor() throws Exception
	{
		// Polls every 250 ms for up to 80 tries (20 s). Each pass disposes any showing dialog that
		// holds a JOptionPane and keeps a showing EditDocketLineDlg. The loop stops on the first
		// pass that finds the editor.
		Window line = null;
		for (int i = 0; i < 80 && line == null; i++)
		{
			Thread.sleep(250);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && !all(w, JOptionPane.class).isEmpty())
					SwingUtilities.invokeAndWait(() -> w.dispose());
				else if (w.isShowing() && w instanceof EditDocketLineDlg)
					line = w;
		}
		assertNotNull("the docket line editor opens", line);
		return line;
	}

	/**
	 * A docket's New line editor closed by its window's close button, nothing saved: the editor
	 * gives back no line, so none is added to the docket.
	 */
	@Test
	public void lineEditorClosedUnsavedGivesNoLine() throws Exception
	{
		short depot = SystemInfo.getDepot().getCod();
		// A Used docket for the test customer, so the line editor opens on a docket that has a
		// customer.
		Helper.executeUpdate("insert into scaff_docket (docket_type_id, docket_date, status_id, deleted, depot, docket_no, cod)"
			+ " select 1, current_date, nsuk, 'N', " + depot + ", " + CLOSED + ", '" + CUST + "' from sd_status where status = 'Used'");
		ScaffoldingDocket docket = ScaffoldingDocket.findbyPK(TestDatabase.single("select nsuk from scaff_docket where docket_no = " + CLOSED));
		final List<EditDocketLineDlg> made = new ArrayList<EditDocketLineDlg>();
		// The dialog is built and shown from a queued task because showMe() may not return until
		// the dialog closes. The list carries the instance out of the lambda.
		SwingUtilities.invokeLater(() -> {
			EditDocketLineDlg dlg = new EditDocketLineDlg(docket);
			made.add(dlg);
			dlg.showMe();
		});
		final Window lineDlg = lineEditor();
		// WINDOW_CLOSING is what the title-bar close button sends, so the editor handles it as a
		// user's close.
		SwingUtilities.invokeAndWait(() -> lineDlg.dispatchEvent(new WindowEvent(lineDlg, WindowEvent.WINDOW_CLOSING)));
		// Waits up to 10 s for the editor to hide before reading its result.
		for (int i = 0; i < 40 && lineDlg.isShowing(); i++)
			Thread.sleep(250);
		assertNull(made.get(0).getLine());
	}

	/**
	 * A supplier whose make() is run on the event thread by make(Make).
	 */
	private interface Make<T>
	{
		T make();
	}

	/**
	 * Components are built inside invokeAndWait so construction happens on the event thread. The
	 * single-element list carries the result out of the lambda.
	 */
	private static <T> T make(Make<T> make) throws Exception
	{
		final List<T> out = new ArrayList<T>();
		SwingUtilities.invokeAndWait(() -> out.add(make.make()));
		return out.get(0);
	}

	/**
	 * The customer field is found by its component name, and a synthetic Enter is passed straight
	 * to its key listeners. If no field has that name, nothing is typed, but the method still
	 * sleeps 1.5 s.
	 */
	private static void enterCustomer(Container c) throws Exception
	{
		for (JTextField t : all(c, JTextField.class))
			if ("BEANCUST_TXT".equals(t.getName()))
				SwingUtilities.invokeAndWait(() -> {
					t.setText(CUST);
					KeyEvent enter = new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
					for (KeyListener k : t.getKeyListeners())
						k.keyPressed(enter);
				});
		Thread.sleep(1500);
	}

	/**
	 * Compares the trimmed text of each item, and the last match is selected. With no match the
	 * selection is left as it was. Callers run this on the event thread.
	 */
	private static void select(JComboBox combo, String text)
	{
		for (int i = 0; i < combo.getItemCount(); i++)
			if (text.equals(String.valueOf(combo.getItemAt(i)).trim()))
				combo.setSelectedIndex(i);
	}

	/**
	 * commitEdit() parses the text into the field's value. Its checked ParseException is rethrown
	 * unchecked so that the method can be called from a Runnable lambda.
	 */
	private static void commit(JFormattedTextField field, String text)
	{
		field.setText(text);
		try
		{
			field.commitEdit();
		}
		catch (java.text.ParseException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Presses the button: now on the event thread, or later when it opens a modal dialog. */
	private static void press(Container c, String text, boolean wait) throws Exception
	{
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()) && b.isEnabled())
			{
				if (wait)
					SwingUtilities.invokeAndWait(() -> b.doClick());
				else
					SwingUtilities.invokeLater(() -> b.doClick());
				Thread.sleep(500);
				return;
			}
		throw new AssertionError("no enabled button " + text);
	}

	/**
	 * The callers pass aggregates or one-row lookups, so a row is expected. The value can still be
	 * null, for example a sum over no rows.
	 */
	private static BigDecimal decimal(String sql) throws Exception
	{
		ResultSet rs = Helper.executeQuery(sql);
		rs.next();
		BigDecimal v = rs.getBigDecimal(1);
		rs.close();
		return v;
	}

	private static String text(String sql) throws Exception
	{
		ResultSet rs = Helper.executeQuery(sql);
		// Returns null when the query matches no row.
		String v = rs.next() ? rs.getString(1) : null;
		rs.close();
		return v;
	}
}
