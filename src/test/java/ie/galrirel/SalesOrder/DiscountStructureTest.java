/*
 * Exercises discount structures both through the data classes and through the Stock menu's screen.
 * The first tests build a structure with a group discount and a department discount for the same
 * department, save it, and look the discounts up by group and by department. The screen test
 * drives the New dialog and the discount editor on the running program, then checks the database
 * and the screen's list. Every structure made here has a code starting with HKT, and tidy removes
 * them after each test.
 */
package ie.galrirel.SalesOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.SalesOrderUI.DlgCopyDiscountStructure;
import ie.galrirel.SalesOrderUI.DlgDiscountEditor;
import ie.galrirel.SalesOrderUI.IfrmDiscountEditor;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.common.ScreenDriver;

import java.math.BigDecimal;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Discount structures: saved with their discounts, and the discount a rental line gets from its
 * department group or, failing that, its department.
 */
public class DiscountStructureTest
{
	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@After
	public void tidy()
	{
		// Details are deleted before their structures, and both are matched by the HKT code
		// prefix, so every structure made here goes.
		Helper.executeUpdate("delete from discount_detail where discount_structure in (select nsuk from discount_structure where cod like 'HKT%')");
		Helper.executeUpdate("delete from discount_structure where cod like 'HKT%'");
		Helper.executeUpdate("delete from hire_dept where descr = 'HKT Scaffolding'");
	}

	/**
	 * Builds a rental discount for a department; a null group leaves the group unset, which is how
	 * the department-wide discount is told apart later.
	 */
	private static DiscountDetail detail(int dept, Integer group, String discount)
	{
		DiscountDetail d = new DiscountDetail();
		d.setDept(dept);
		if (group != null)
			d.setDeptGroup(group.intValue());
		d.setType(DiscountDetail.TYPE_RENTAL);
		d.setDiscount(new BigDecimal(discount));
		return d;
	}

	@Test
	public void groupDiscountBeforeDepartmentDiscount() throws Exception
	{
		DiscountStructure ds = new DiscountStructure();
		ds.setCod("HKT1");
		ds.setDescription("Trade");
		// Department 5 gets 12.5 for its group 51 and 5 for the department as a whole.
		ds.addDetail(detail(5, Integer.valueOf(51), "12.5"));
		ds.addDetail(detail(5, null, "5"));
		ds.save();

		DiscountStructure found = DiscountStructure.findbyCod("HKT1");
		assertEquals(2, found.listDetails().size());
		int nsuk = found.getNsuk();
		assertEquals(0, new BigDecimal("12.5").compareTo(DiscountDetail.findbyNameDeptGroupType(nsuk, 51, 0).getDiscount()));
		assertEquals(0, new BigDecimal("5").compareTo(DiscountDetail.findbyNameDeptType(nsuk, 5, 0).getDiscount()));
		// Group 52 has no row, so the lookup must throw JDataNotFoundException, which the empty
		// catch accepts.
		try
		{
			DiscountDetail.findbyNameDeptGroupType(nsuk, 52, 0);
			fail("no discount for group 52");
		}
		catch (JDataNotFoundException e)
		{
		}

		// a copy is a new structure with the same discounts
		DiscountStructure copy = found.copy("HKT2");
		copy.save();
		assertEquals(2, DiscountStructure.findbyCod("HKT2").listDetails().size());

		// removing a discount deletes it with the next save
		DiscountDetail dept = null;
		// The detail with no group is the 5% department discount added above.
		for (Object o : found.listDetails())
			if (((DiscountDetail) o).isnullDeptGroup())
				dept = (DiscountDetail) o;
		found.removeDetail(dept);
		found.save();
		// Only the group 51 discount is left in the database.
		assertEquals(1, DiscountDetail.listForStructure(nsuk).size());
	}

	@Test(expected = JDataUserException.class)
	public void aStructureNeedsACode() throws Exception
	{
		// Saving a structure without a code is refused with a user exception.
		new DiscountStructure().save();
	}

	/**
	 * Stock > Discount Structures from the program's start, New: the code of a new empty
	 * structure, OK; in its editor a discount for a hire department, Add, OK: the structure is
	 * saved with the discount and listed.
	 */
	@Test
	public void structureMadeOnTheDiscountStructuresScreen() throws Exception
	{
		// Tidies first so that no rows from an earlier run remain; the inserted hire department is
		// the one the editor's department list must offer.
		tidy();
		Helper.executeUpdate("insert into hire_dept (descr, nominal) values ('HKT Scaffolding', null)");
		SalesGui.clickMenu("STOCK", "ie.galrirel.action.stock.file.DiscountStructuresAction");
		IfrmDiscountEditor screen = null;
		// Polls the desktop every 250 ms, up to 80 times (20 seconds), for the editor frame that
		// the menu action opens.
		for (int i = 0; i < 80 && screen == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (f instanceof IfrmDiscountEditor)
					screen = (IfrmDiscountEditor) f;
		}
		SalesGui.press(screen.getContentPane(), "New");
		DlgCopyDiscountStructure first = (DlgCopyDiscountStructure) ScreenDriver.waitForWindow(DlgCopyDiscountStructure.class, 20);
		SalesGui.run(() -> {
			// The New dialog's first text field takes the code and its second takes the
			// description.
			List<JTextField> fields = SalesGui.all(first.getContentPane(), JTextField.class);
			fields.get(0).setText("HKT9");
			fields.get(1).setText("HKT screen trade");
		});
		SalesGui.press(first.getRootPane(), "OK");
		DlgDiscountEditor editor = (DlgDiscountEditor) ScreenDriver.waitForWindow(DlgDiscountEditor.class, 20);
		SalesGui.run(() -> {
			try
			{
				// Chooses the department by its description among the combo's items. Field lookups
				// can throw checked exceptions, so they are wrapped in a RuntimeException.
				JComboBox depts = SalesGui.field(editor, "cboDept");
				for (int i = 0; i < depts.getItemCount(); i++)
					if (depts.getItemAt(i).toString().contains("HKT Scaffolding"))
						depts.setSelectedIndex(i);
				((JTextField) SalesGui.field(editor, "txtDiscount")).setText("7.5");
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
			assertTrue(SalesGui.click(editor.getContentPane(), "Add"));
		});
		SalesGui.press(editor.getContentPane(), "OK");
		assertEquals(null, SalesGui.answer("OK", 2));
		DiscountStructure saved = DiscountStructure.findbyCod("HKT9");
		assertEquals(1, saved.listDetails().size());
		// The department's key is read back because the insert above let the database assign it.
		int dept = ie.galrirel.common.TestDatabase.single("select max(nsuk) from hire_dept where descr = 'HKT Scaffolding'");
		assertEquals(0, new BigDecimal("7.5").compareTo(DiscountDetail.findbyNameDeptType(saved.getNsuk(), dept, DiscountDetail.TYPE_RENTAL).getDiscount()));
		final IfrmDiscountEditor list = screen;
		// Reads the list's table model on the event thread and looks for HKT9, trimmed, in the
		// first column.
		assertEquals("the new structure is listed", Boolean.TRUE, SalesGui.onEdt(() -> {
			javax.swing.table.TableModel tm = SalesGui.find(list.getContentPane(), javax.swing.JTable.class).getModel();
			for (int r = 0; r < tm.getRowCount(); r++)
				if ("HKT9".equals(String.valueOf(tm.getValueAt(r, 0)).trim()))
					return Boolean.TRUE;
			return Boolean.FALSE;
		}));
		SalesGui.close(screen);
	}
}
