/*
 * Drives the sales program's Swing screens. setUp starts the program and inserts a nominal code, a
 * hire department with one group, an existing equipment type and one item with serial SN-HEQ-1.
 * The first test fills in the new-type editor and checks the saved rows. The second opens the
 * existing type, presses New on its items and types the used serial in lower case to bring up the
 * question naming the other item. tidy runs before and after, so leftovers from a failed run
 * cannot break the inserts.
 */
package ie.galrirel.PointOfHireUI;

import static ie.galrirel.common.ScreenDriver.all;
import static ie.galrirel.common.ScreenDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.dlgnewplant.DlgNewPlant;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.beans.BeanNominalSearch;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanPlantDescSearch;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.TestDatabase;
import ie.torletec.hire.HireTestData;
import ie.torletec.hire.PlantDesc;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Equipment types from Workshop > Tables: New Equipment Type creates one (the editor's create
 * mode); Open Equipment Type finds one, and its Items tab's New asks before a new item takes a
 * serial number another item already has. Runs under Xvfb.
 */
public class EquipmentTypeMenuTest
{
	/**
	 * NEW_TYPE is made by the first test; TYPE comes from setUp and owns the item with the used
	 * serial.
	 */
	private static final String NEW_TYPE = "HEQNEW";
	private static final String TYPE = "HEQOLD";

	@BeforeClass
	public static void setUp() throws Exception
	{
		// A false assumption here skips every test of the class instead of failing them.
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		SalesGui.start();
		tidy();
		HireTestData.policyAndVat();
		Helper.executeUpdate("insert into nominal (cod, parent, description, currency_id, leafs, lft, rgt, trading, cc_req)"
			+ " values ('HEQNOM', null, 'Equipment test rental', 'EUR', 0, 0, 0, 'N', 'N')");
		Helper.executeUpdate("insert into hire_dept (descr) values ('HEQ Tools')");
		// The group is linked to the department that has the highest key under that name, which is
		// the one just inserted.
		Helper.executeUpdate("insert into hire_dept_group (descr, hire_dept) select 'HEQ Mixers', max(nsuk) from hire_dept where descr = 'HEQ Tools'");
		Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, deposit, selling_price)"
			+ " values ('" + TYPE + "', 'Old Mixer', 'H', 'S', 'D', 1, 0, 0)");
		// pdesc_ext ties the type to its group; the first test's check joins through the same
		// tables.
		Helper.executeUpdate("insert into pdesc_ext (pdesc, auto_depreciate, dept_group) select '" + TYPE + "', 0, max(nsuk)"
			+ " from hire_dept_group where descr = 'HEQ Mixers'");
		Helper.executeUpdate("insert into singles (cod, asset_reg, pdesc, serial_no) values ('HEQ1', 'H', '" + TYPE + "', 'SN-HEQ-1')");
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		SalesGui.stop();
		tidy();
	}

	private static void tidy()
	{
		// Rows are removed children first, so no row is deleted while another still refers to it:
		// items, extension and types, then group, department and nominal.
		Helper.executeUpdate("delete from singles where pdesc in ('" + TYPE + "', '" + NEW_TYPE + "')");
		Helper.executeUpdate("delete from pdesc_ext where pdesc in ('" + TYPE + "', '" + NEW_TYPE + "')");
		Helper.executeUpdate("delete from pdesc where cod in ('" + TYPE + "', '" + NEW_TYPE + "')");
		Helper.executeUpdate("delete from hire_dept_group where descr = 'HEQ Mixers'");
		Helper.executeUpdate("delete from hire_dept where descr = 'HEQ Tools'");
		Helper.executeUpdate("delete from nominal where cod = 'HEQNOM'");
	}

	@Test
	public void newEquipmentTypeIsCreated() throws Exception
	{
		// openFrom runs the action from the WORKSHOP menu and returns the frame it opens.
		ifrmEquipmentTypeEditor editor = (ifrmEquipmentTypeEditor) SalesGui.openFrom("WORKSHOP", "ie.torletec.hire.workshop.action.NewEquipmentTypeAction");
		JTextField code = field(editor, "txtPlantDescCode");
		beanDescription description = field(editor, "beanPlantDescription");
		JComboBox period = field(editor, "cboPeriod");
		JComboBox group = field(editor, "cboHireDept");
		JComboBox subGroup = field(editor, "cboHireDeptGroup");
		BeanNominalSearch nominal = field(editor, "beanNominalSearch");
		assertTrue("the code is entered", code.isShowing());
		// Fields are changed on the event thread through SalesGui.run, where Swing components
		// should be changed.
		SalesGui.run(() -> {
			code.setText(NEW_TYPE);
			description.setDescription("Cement Mixer 150L");
			select(period, "Week");
			select(group, "HEQ Tools");
			select(subGroup, "HEQ Mixers");
			nominal.setNominal(Nominal.findbyPK("HEQNOM"));
		});
		// The click is queued with invokeLater, so a modal message it raises cannot block the test
		// thread.
		SwingUtilities.invokeLater(() -> editor.getButtonForAction(DCSInternalFrame.OK_ACTION).doClick());
		// Waits up to 40 × 250 ms, ten seconds, for the editor to save and close.
		for (int i = 0; i < 40 && editor.isShowing(); i++)
			Thread.sleep(250);
		// If the editor is still open a message is expected; answer presses OK on it and its text
		// goes into the failure message.
		assertTrue("saved and closed: " + (editor.isShowing() ? SalesGui.answer("OK", 2) : ""), !editor.isShowing());
		// desc1 and nominal are trimmed, so padding in the columns does not matter. "SW" is typ S
		// followed by hireperiod W from choosing Week, with no separator.
		assertEquals("Cement Mixer 150L|H|SW|HEQNOM|HEQ Mixers", TestDatabase.string("select trim(p.desc1) || '|' || p.asset_reg || '|' || p.typ || p.hireperiod || '|'"
			+ " || trim(p.nominal) || '|' || g.descr from pdesc p join pdesc_ext e on e.pdesc = p.cod join hire_dept_group g on g.nsuk = e.dept_group"
			+ " where p.cod = '" + NEW_TYPE + "'"));
	}

	@Test
	public void newItemWithAUsedSerialIsQuestioned() throws Exception
	{
		ifrmEquipmentTypeEditor editor = (ifrmEquipmentTypeEditor) SalesGui.openFrom("WORKSHOP", "ie.torletec.hire.workshop.action.OpenEquipmentTypeAction");
		beanPlantDescSearch search = field(editor, "beanPlantDescCode");
		// Setting the search's object loads the type into the editor as if a user had chosen it.
		SalesGui.run(() -> search.setObject(PlantDesc.findbyPK(TYPE)));
		PanelDetailsTable items = field(editor, "pnlItems");
		SalesGui.press(items, "New");
		DlgNewPlant dlg = null;
		// The dialog opens later on the event thread, so the windows are searched every 250 ms,
		// for up to twenty seconds.
		for (int i = 0; i < 80 && dlg == null; i++)
		{
			Thread.sleep(250);
			for (Window w : Window.getWindows())
				if (w instanceof DlgNewPlant && w.isShowing())
					dlg = (DlgNewPlant) w;
		}
		assertNotNull("New opens the new plant dialog", dlg);
		FocusFormattedTextField serial = field(dlg, "ftxtSerialNumber");
		// the serial number typed, then the next field
		SalesGui.run(() -> serial.requestFocusInWindow());
		Thread.sleep(500);
		// Lower case, while the stored serial is SN-HEQ-1, so the check must match regardless of
		// case.
		SalesGui.run(() -> serial.setText("sn-heq-1"));
		// Enter accepts what was typed
		java.awt.Robot robot = new java.awt.Robot();
		// A real Enter press goes through the focused field's key handling, which setText alone
		// does not reach.
		robot.keyPress(java.awt.event.KeyEvent.VK_ENTER);
		robot.keyRelease(java.awt.event.KeyEvent.VK_ENTER);
		// Waits up to ten seconds for the question, presses No and returns the question's text.
		String asked = SalesGui.answer("No", 10);
		assertNotNull("a used serial number is questioned", asked);
		// The question names the type and item code that already hold the serial.
		assertTrue(asked, asked.contains("HEQOLD / HEQ1"));
		Thread.sleep(500);
		// Declining clears the serial field; the pause lets that happen on the event thread first.
		assertEquals("declined, the serial number is cleared", "", SalesGui.onEdt(() -> serial.getText()));
		final DlgNewPlant d = dlg;
		SalesGui.run(() -> d.dispose());
		SalesGui.run(() -> editor.dispose());
	}

	/**
	 * Selects the last item whose trimmed text equals text, and fails, giving the item count, if
	 * no such item ends up selected.
	 */
	private static void select(JComboBox combo, String text)
	{
		for (int i = 0; i < combo.getItemCount(); i++)
			if (text.equals(String.valueOf(combo.getItemAt(i)).trim()))
				combo.setSelectedIndex(i);
		if (combo.getSelectedIndex() < 0 || !text.equals(String.valueOf(combo.getSelectedItem()).trim()))
			throw new AssertionError("no " + text + " in " + combo.getItemCount() + " items");
	}
}
