/*
 * Checks price lists in three ways, each run on a cleared database. One test builds a sales list
 * through the PriceList API with a type-only line and a product-only line, then reads
 * rptPriceList's table model and PDF. Two tests drive the screens from the Stock menu: Tenders
 * saves a rental list, and Price Lists saves a sales list that the Price List report then
 * previews. The screen tests find internal frames by polling the desktop every 250 ms, up to 80
 * times (20 s). Every test calls tidy first and again afterwards, so leftover HK9 codes cannot add
 * rows.
 */
package ie.galrirel.quotations;

import static ie.galrirel.common.TestDatabase.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.SalesOrder.PriceListDetail;
import ie.galrirel.SalesOrderUI.DlgCopyPriceList;
import ie.galrirel.SalesOrderUI.DlgPriceList;
import ie.galrirel.SalesOrderUI.dlgPriceListDetailEditor;
import ie.galrirel.SalesOrderUI.PriceListsIFrame;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.ScreenDriver;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import javax.swing.table.TableModel;

import net.sf.jasperreports.swing.JRViewer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A sales price list as the Price Lists screen saves it (DlgPriceList: the list, a price of a
 * product type and a price of a whole product), printed by the Stock menu's Price List report
 * (SelectPriceList's print: rptPriceList.getPriceList): the product's price under its code (its
 * outer product type absent); the line holding only a product type is not listed.
 */
public class PriceListReportTest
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
		// Details go first, because they are found through the list's nsuk, which the next delete
		// removes.
		Helper.executeUpdate("delete from pricelist_det where pricelist in (select nsuk from pricelist where cod = 'HK9PL')");
		Helper.executeUpdate("delete from pricelist where cod in ('HK9PL', 'HK9TND')");
		// Product types go before products, because the types point at the products' nsuk.
		Helper.executeUpdate("delete from product_type where plu = 'HK9PLT'");
		Helper.executeUpdate("delete from product where cod in ('HK9PLT', 'HK9PLP')");
	}

	@Test
	public void priceListPrintsItsProductPrices() throws Exception
	{
		// Clears leftovers first, so each max(nsuk) below can only find the row just inserted.
		tidy();
		Helper.executeUpdate("insert into product (cod, description, vcode) values ('HK9PLT', 'Typed item', 1)");
		int typed = single("select max(nsuk) from product where cod = 'HK9PLT'");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product) values ('HK9PLT', 'Typed item type', 'Each', " + typed + ")");
		int pt = single("select max(nsuk) from product_type where plu = 'HK9PLT'");
		Helper.executeUpdate("insert into product (cod, description, vcode) values ('HK9PLP', 'Whole product', 1)");
		int whole = single("select max(nsuk) from product where cod = 'HK9PLP'");

		PriceList list = new PriceList();
		list.setCod("HK9PL");
		list.setDescription("HK9 trade");
		list.setTypeId(PriceList._TYPE_SALES_LIST);
		// the screen lists the details (none yet) before New adds to them
		list.listDetails();
		// This line carries only a product type; the next one carries only a product, and only
		// that one is expected in the report.
		PriceListDetail byType = new PriceListDetail();
		byType.setProductType(pt);
		byType.setSellPrice(new BigDecimal("17.50"));
		list.addDetail(byType);
		PriceListDetail byProduct = new PriceListDetail();
		byProduct.setProduct(whole);
		byProduct.setSellPrice(new BigDecimal("8"));
		list.addDetail(byProduct);
		// Saving writes the list and both details; the nsuk read next is the one the report is
		// loaded with.
		list.save();

		rptPriceList rpt = new rptPriceList();
		rpt.getPriceList(list.getNsuk());
		TableModel tm = rpt.getTableModel();
		// the report lists the lines with a product; the type's line has none
		assertEquals(1, tm.getRowCount());
		// Column 0 carries the heading, "PRICE LIST:" followed by two spaces and the list's
		// description.
		assertEquals("PRICE LIST:  HK9 trade", tm.getValueAt(0, 0));
		assertEquals("HK9PLP", tm.getValueAt(0, 1));
		assertEquals("Whole product", tm.getValueAt(0, 2));
		// The price was set as BigDecimal 8, and the model returns it as a Double, so it is
		// compared within 0.001.
		assertEquals(8.0, ((Double) tm.getValueAt(0, 3)).doubleValue(), 0.001);
		File pdf = File.createTempFile("hk9pricelist", ".pdf");
		// The PDF only has to be non-empty; its contents are not read.
		rpt.savePDF(pdf.getPath());
		assertTrue(pdf.length() > 0);
		pdf.delete();
	}

	/**
	 * Stock > Tenders from the program's start, New: the code and description of a new empty
	 * tender, OK, then OK in the price list editor: the rental list is saved and listed (the hire
	 * rates' STANDARD tender is made this way on a new install).
	 */
	@Test
	public void tenderMadeOnTheTendersScreen() throws Exception
	{
		tidy();
		// The menu item is named by its action class; the frame opens asynchronously, hence the
		// polling loop that follows.
		SalesGui.clickMenu("STOCK", "ie.galrirel.action.stock.file.TendersAction");
		PriceListsIFrame tenders = null;
		for (int i = 0; i < 80 && tenders == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (f instanceof PriceListsIFrame)
					tenders = (PriceListsIFrame) f;
		}
		assertNotNull("Tenders opens", tenders);
		assertEquals("Tenders", tenders.getTitle());
		// New opens the first dialog, titled "New Tender", for the code and description.
		SalesGui.press(tenders.getContentPane(), "New");
		DlgCopyPriceList first = (DlgCopyPriceList) ScreenDriver.waitForWindow(DlgCopyPriceList.class, 30);
		assertEquals("New Tender", first.getTitle());
		SalesGui.run(() -> {
			// Relies on the field order: the first text field takes the code, the second the
			// description.
			List<JTextField> fields = SalesGui.all(first.getContentPane(), JTextField.class);
			fields.get(0).setText("HK9TND");
			fields.get(1).setText("HK9 site tender");
		});
		SalesGui.press(first.getRootPane(), "OK");
		DlgPriceList editor = (DlgPriceList) ScreenDriver.waitForWindow(DlgPriceList.class, 30);
		SalesGui.press(editor.getRootPane(), "OK");
		// Null means no message box appeared to be answered with OK, so the save did not report an
		// error.
		assertNull("the editor saves without a message", SalesGui.answer("OK", 2));
		// The same dialogs serve both screens; the Tenders route has to store the rental type,
		// while the Price Lists test below expects the sales type.
		assertEquals(PriceList._TYPE_RENTAL_LIST, single("select type_id from pricelist where cod = 'HK9TND'"));
		// A final copy is needed because the lambda cannot capture tenders, which the polling loop
		// reassigns.
		final PriceListsIFrame screen = tenders;
		// The table model is read on the event thread, and the result comes back as a boolean.
		assertTrue("the new tender is listed", SalesGui.onEdt(() -> {
			javax.swing.table.TableModel tm = screen.getTable().getModel();
			for (int r = 0; r < tm.getRowCount(); r++)
				if ("HK9TND".equals(tm.getValueAt(r, 0)))
					return true;
			return false;
		}));
		SalesGui.close(tenders);
	}

	/**
	 * Stock > Price Lists from the program's start, New: a sales list with the price of a product
	 * entered in its Product tab, OK; then Stock > Reports > Price List: the list chosen, Next,
	 * Print Preview shows the product at its price.
	 */
	@Test
	public void salesPriceListMadeAndPreviewed() throws Exception
	{
		tidy();
		// Only the whole product is needed here; the price line is entered on the screen.
		Helper.executeUpdate("insert into product (cod, description, vcode) values ('HK9PLP', 'Whole product', 1)");
		SalesGui.clickMenu("STOCK", "ie.galrirel.action.stock.file.PriceListsAction");
		PriceListsIFrame lists = null;
		for (int i = 0; i < 80 && lists == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (f instanceof PriceListsIFrame)
					lists = (PriceListsIFrame) f;
		}
		SalesGui.press(lists.getContentPane(), "New");
		DlgCopyPriceList first = (DlgCopyPriceList) ScreenDriver.waitForWindow(DlgCopyPriceList.class, 30);
		assertEquals("New Price List", first.getTitle());
		SalesGui.run(() -> {
			List<JTextField> fields = SalesGui.all(first.getContentPane(), JTextField.class);
			fields.get(0).setText("HK9PL");
			fields.get(1).setText("HK9 trade");
		});
		SalesGui.press(first.getRootPane(), "OK");
		DlgPriceList editor = (DlgPriceList) ScreenDriver.waitForWindow(DlgPriceList.class, 30);
		// The editor's Products tab is the panel held in its panelProducts field; its New button
		// opens the line editor.
		PanelDetailsTable products = SalesGui.field(editor, "panelProducts");
		SalesGui.press(products, "New");
		dlgPriceListDetailEditor item = (dlgPriceListDetailEditor) ScreenDriver.waitForWindow(dlgPriceListDetailEditor.class, 30);
		SalesGui.run(() -> {
			try
			{
				((JRadioButton) SalesGui.field(item, "radProduct")).setSelected(true);
				((JTextField) SalesGui.field(item, "txtCode")).setText("HK9PLP");
				((JTextField) SalesGui.field(item, "txtPrice")).setText("8");
			}
			catch (Exception e)
			{
				// The lambda cannot throw checked exceptions, so a failure in field lookup is
				// rethrown unchecked.
				throw new RuntimeException(e);
			}
		});
		SalesGui.press(item.getContentPane(), "OK");
		SalesGui.press(editor.getRootPane(), "OK");
		assertNull(SalesGui.answer("OK", 2));
		assertEquals(PriceList._TYPE_SALES_LIST, single("select type_id from pricelist where cod = 'HK9PL'"));
		SalesGui.close(lists);

		SalesGui.clickMenu("STOCK", "ie.galrirel.action.sop.reports.PriceListReportAction");
		SelectPriceList report = null;
		for (int i = 0; i < 80 && report == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (f instanceof SelectPriceList)
					report = (SelectPriceList) f;
		}
		final SelectPriceList select = report;
		SalesGui.run(() -> {
			try
			{
				JComboBox combo = SalesGui.field(select, "cbo_PriceLists");
				for (int i = 0; i < combo.getItemCount(); i++)
					if (String.valueOf(combo.getItemAt(i)).trim().equals("HK9 trade") || String.valueOf(combo.getItemAt(i)).trim().equals("HK9PL"))
						combo.setSelectedIndex(i);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		SalesGui.press(select.getContentPane(), "Next");
		// Next moves to the print step; Print Preview opens the viewer in a window of its own.
		SalesGui.press(select.getContentPane(), "Print Preview");
		JRViewer viewer = null;
		for (int i = 0; i < 80 && viewer == null; i++)
		{
			Thread.sleep(250);
			// Looks through every showing JFrame for a JRViewer and disposes the window holding
			// it, unless that window is the main frame.
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && w instanceof javax.swing.JFrame && SalesGui.find(((javax.swing.JFrame) w).getContentPane(), JRViewer.class) != null)
				{
					viewer = SalesGui.find(((javax.swing.JFrame) w).getContentPane(), JRViewer.class);
					if (!(w instanceof ie.galrirel.accounts.frmMain_1))
						SalesGui.run(() -> w.dispose());
				}
		}
		assertNotNull("the price list is previewed", viewer);
		// The viewer's private viewerContext field is read by reflection to reach the filled
		// JasperPrint; its text elements are joined with '|' so the strings can be searched.
		java.lang.reflect.Field ctx = JRViewer.class.getDeclaredField("viewerContext");
		ctx.setAccessible(true);
		StringBuilder text = new StringBuilder();
		for (net.sf.jasperreports.engine.JRPrintPage page : ((net.sf.jasperreports.swing.JRViewerController) ctx.get(viewer)).getJasperPrint().getPages())
			for (net.sf.jasperreports.engine.JRPrintElement e : page.getElements())
				if (e instanceof net.sf.jasperreports.engine.JRPrintText)
					text.append(((net.sf.jasperreports.engine.JRPrintText) e).getFullText()).append('|');
		assertTrue(text.toString(), text.toString().contains("HK9PLP") && text.toString().contains("Whole product"));
		// Closes every internal frame, so the next test starts on an empty desktop.
		for (JInternalFrame f : SalesGui.desktop().getAllFrames())
			SalesGui.close(f);
	}
}
