package ie.galrirel.accounts.stock.product.ui;

import static ie.galrirel.common.ScreenDriver.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.TestDatabase;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Stock menu's New Product Form (ProductIFrame) filled in as a user does (each field reported
 * on Enter) and saved: the product and its product type under the code, with the supplier link,
 * the barcode, the department group and VAT chosen and the prices typed. Runs under Xvfb.
 */
public class ProductFormTest
{
	private static final String CODE = "HK9FORM";
	private static final String CODE2 = "HK9FORM2";
	private static final String SUPPLIER = "HK9FSP";
	/** Whether this test made the default supplier a new product starts with. */
	private boolean madeDefault = false;

	@BeforeClass
	public static void connect()
	{
		// Without a display the form cannot open, so the class is skipped rather than failed.
		Assume.assumeFalse("the form needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		SystemInfo.setOperatorOnly(Operator.findbyPK(new Short((short) 1)));
	}

	@After
	public void tidy()
	{
		// The LIKE pattern also matches CODE2 and any other code starting with CODE, so one tidy
		// removes both products.
		String types = "select nsuk from product_type where plu like '" + CODE + "%'";
		// Rows that point at a product type go first, then the types, then the products. Cost
		// prices are reached through their pt_supplier link, so they must go before that link.
		Helper.executeUpdate("delete from barcode where product_type in (" + types + ")");
		Helper.executeUpdate("delete from cost_price where pt_supplier in (select nsuk from pt_supplier where product_type in (" + types + "))");
		Helper.executeUpdate("delete from sell_price where product_type in (" + types + ")");
		Helper.executeUpdate("delete from pt_supplier where product_type in (" + types + ")");
		Helper.executeUpdate("delete from pt_search where plu like '" + CODE + "%'");
		Helper.executeUpdate("delete from product_type where plu like '" + CODE + "%'");
		Helper.executeUpdate("delete from product where cod like '" + CODE + "%'");
		Helper.executeUpdate("delete from supplier where cod = '" + SUPPLIER + "'");
		// The default supplier is removed only when this test created it. One that was already
		// there stays.
		if (madeDefault)
			Helper.executeUpdate("delete from supplier where cod = 'DEFAUL'");
		madeDefault = false;
		// The supplier cache would otherwise still hold the rows just deleted.
		Supplier.getET().clearCache();
	}

	/** Stock > New Product Form, from the program's start. */
	private static ProductIFrame openForm() throws Exception
	{
		SalesGui.clickMenu("STOCK", "ie.galrirel.action.stock.file.ProductFormAction");
		// Polls up to 80 × 250 ms = 20 s for the frame to become visible.
		for (int i = 0; i < 80; i++)
		{
			Thread.sleep(250);
			for (javax.swing.JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (f instanceof ProductIFrame && f.isVisible())
					return (ProductIFrame) f;
		}
		throw new AssertionError("the form did not open");
	}

	private static void type(JTextField field, String text) throws Exception
	{
		// Setting the text and posting Enter on the event thread, and waiting, lets the form's
		// Enter handler finish before the next field is typed.
		SwingUtilities.invokeAndWait(() -> {
			field.setText(text);
			field.postActionEvent();
		});
	}

	/** Fills the form in for a product with the code, type description and barcode, cost 5 and price 9, and saves: the message shown. */
	private static String save(ProductIFrame form, String code, String description, String barcode) throws Exception
	{
		// Fields are taken by position in the panels' component order. If the layout is reordered,
		// the indices below point at the wrong fields.
		ProductPanel product = all(form.getContentPane(), ProductPanel.class).get(0);
		ProductTypePanel type = all(form.getContentPane(), ProductTypePanel.class).get(0);
		List<JTextField> p = all(product, JTextField.class);
		List<JComboBox> combos = all(product, JComboBox.class);
		List<JTextField> t = all(type, JTextField.class);
		type(p.get(0), code);
		type(p.get(1), "Form hammer");
		type(p.get(2), SUPPLIER);
		SwingUtilities.invokeAndWait(() -> combos.get(0).setSelectedIndex(0));
		SwingUtilities.invokeAndWait(() -> {
			combos.get(1).setSelectedIndex(0);
			// Selects the VAT rate equal to 23, compared by value so a stored 23.00 matches. If no
			// rate matches, the first entry stays selected.
			for (int i = 0; i < combos.get(2).getItemCount(); i++)
				if (((Vat) combos.get(2).getItemAt(i)).getRate().compareTo(new java.math.BigDecimal("23")) == 0)
					combos.get(2).setSelectedIndex(i);
		});
		type(t.get(0), description);
		type(t.get(2), "5");
		type(t.get(3), "9");
		type(t.get(5), barcode);

		final String[] message = { null };
		// The click is queued, not waited for, because the saved message is a modal dialog.
		// Waiting on the click would block until someone closed it.
		SwingUtilities.invokeLater(() -> all(form.getContentPane(), JButton.class).stream()
				.filter(b -> "Save".equals(b.getText())).findFirst().get().doClick());
		// Waits up to 80 × 100 ms = 8 s for an option-pane dialog. The result is null if none
		// appears, else the first one's message, with its dialog closed.
		for (int i = 0; i < 80 && message[0] == null; i++)
		{
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !all((JDialog) w, JOptionPane.class).isEmpty())
				{
					message[0] = String.valueOf(all((JDialog) w, JOptionPane.class).get(0).getMessage());
					SwingUtilities.invokeLater(() -> w.dispose());
				}
		}
		return message[0];
	}

	@Test
	public void newProductFormSavesProductAndType() throws Exception
	{
		// Clears leftovers from an earlier run that stopped before its own tidy.
		tidy();
		Helper.executeUpdate("insert into supplier (cod, nam, currency, addr1, addr2, addr3, addr4) values ('" + SUPPLIER
				+ "', 'HK9 form supplier', '" + SystemInfo.getBaseCurrency() + "', '1 Road', '', '', '')");
		// the default supplier a new product starts with (the program makes it on first use)
		madeDefault = Helper.executeUpdate("insert into supplier (cod, nam, currency, addr1, addr2, addr3, addr4) select 'DEFAUL', 'Default Supplier', '"
				+ SystemInfo.getBaseCurrency() + "', '', '', '', '' where not exists (select 1 from supplier where cod = 'DEFAUL')") > 0;
		// Lets the form's supplier lookup see the rows just inserted.
		Supplier.getET().clearCache();
		ProductIFrame form = openForm();
		// CODE2 is saved first so the second save shows what happens after a save in the same
		// window.
		assertEquals("Product created ok!", save(form, CODE2, "Form drill", "96385081"));
		// a second product typed into the same window after the save is one of its own
		assertEquals("Product created ok!", save(form, CODE, "Form hammer 16oz", "96385074"));
		// The product and its type share the code: the product's cod equals the type's plu.
		assertEquals(1, TestDatabase.single("select count(*) from product_type t join product p on p.nsuk = t.product and p.cod = t.plu where t.plu = '" + CODE2 + "'"));
		// a word of its description finds it at once, with no Rebuild Product Searches
		assertEquals(CODE, ((ProductType) ProductType.getFTS().search("16oz").getShadowValueAt(0, 0)).getPlu().trim());

		ResultSet rs = Helper.executeQuery("select p.supplier, t.descr, t.curr_sell_price, s.supplier, b.ean, p.dept_group, s.unit_cost, s.last_cost"
				+ " from product p join product_type t on t.product = p.nsuk join pt_supplier s on s.product_type = t.nsuk"
				+ " join barcode b on b.product_type = t.nsuk where p.cod = '" + CODE + "' and t.plu = '" + CODE + "'");
		assertTrue(rs.next());
		assertEquals(SUPPLIER, rs.getString(1).trim());
		assertEquals("Form hammer 16oz", rs.getString(2).trim());
		assertEquals(9.0, rs.getDouble(3), 0.001);
		assertEquals(SUPPLIER, rs.getString(4).trim());
		assertEquals("96385074", rs.getString(5).trim());
		assertTrue(rs.getInt(6) > 0);
		// the cost reaches the supplier link's unit and last cost (Return To Supplier reads the last)
		assertEquals("5.0 5.0", rs.getDouble(7) + " " + rs.getDouble(8));
		Helper.close(rs);
		// the department and cost land where Stock Status (the group string), Products and the
		// quotations (the current cost) read them
		rs = Helper.executeQuery("select p.grp, trim(d.cod) || trim(g.cod), p.cost, t.curr_cost_price from product p join product_type t on t.product = p.nsuk"
				+ " join dept_group g on g.nsuk = p.dept_group join dept d on d.nsuk = g.dept where p.cod = '" + CODE + "'");
		assertTrue(rs.next());
		// The product's group text is the department code followed by the group code, each
		// trimmed.
		assertEquals(rs.getString(2), rs.getString(1).trim());
		assertEquals(5.0, rs.getDouble(3), 0.001);
		assertEquals(5.0, rs.getDouble(4), 0.001);
		Helper.close(rs);
		SwingUtilities.invokeAndWait(() -> form.dispose());
	}

	/** Saved with the barcode left blank, the form is told the barcode is required and saves nothing. */
	@Test
	public void blankBarcodeIsRequired() throws Exception
	{
		tidy();
		Helper.executeUpdate("insert into supplier (cod, nam, currency, addr1, addr2, addr3, addr4) values ('" + SUPPLIER
				+ "', 'HK9 form supplier', '" + SystemInfo.getBaseCurrency() + "', '1 Road', '', '', '')");
		Supplier.getET().clearCache();
		ProductIFrame form = openForm();
		List<JTextField> p = all(all(form.getContentPane(), ProductPanel.class).get(0), JTextField.class);
		List<JComboBox> combos = all(all(form.getContentPane(), ProductPanel.class).get(0), JComboBox.class);
		List<JTextField> t = all(all(form.getContentPane(), ProductTypePanel.class).get(0), JTextField.class);
		type(p.get(0), CODE);
		type(p.get(1), "Form hammer");
		type(p.get(2), SUPPLIER);
		SwingUtilities.invokeAndWait(() -> {
			combos.get(0).setSelectedIndex(0);
			combos.get(1).setSelectedIndex(0);
			combos.get(2).setSelectedIndex(0);
		});
		type(t.get(5), "");
		try
		{
			SwingUtilities.invokeAndWait(() -> all(form.getContentPane(), JButton.class).stream()
					.filter(b -> "Save".equals(b.getText())).findFirst().get().doClick());
			org.junit.Assert.fail("saved without a barcode");
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			assertEquals("EAN required", e.getCause().getMessage());
		}
		ResultSet rs = Helper.executeQuery("select count(*) from product where cod = '" + CODE + "'");
		rs.next();
		assertEquals(0, rs.getInt(1));
		Helper.close(rs);
		// the barcode entered, the second Save makes the product once, with its supplier link
		type(t.get(5), "96385074");
		SwingUtilities.invokeLater(() -> all(form.getContentPane(), JButton.class).stream()
				.filter(b -> "Save".equals(b.getText())).findFirst().get().doClick());
		assertEquals("Product created ok!", SalesGui.answer("OK", 20));
		rs = Helper.executeQuery("select count(distinct p.nsuk), count(distinct t.nsuk), count(distinct s.nsuk), count(distinct b.ean) from product p"
				+ " join product_type t on t.product = p.nsuk join pt_supplier s on s.product_type = t.nsuk join barcode b on b.product_type = t.nsuk where p.cod = '" + CODE + "'");
		rs.next();
		assertEquals("1 1 1 1", rs.getInt(1) + " " + rs.getInt(2) + " " + rs.getInt(3) + " " + rs.getInt(4));
		Helper.close(rs);
		// the link is active, as a purchase order line from the supplier needs it
		assertEquals(1, TestDatabase.single("select count(*) from pt_supplier where active = 'Y' and product_type in (select nsuk from product_type where plu = '" + CODE + "')"));
		SwingUtilities.invokeAndWait(() -> form.dispose());
	}
}
