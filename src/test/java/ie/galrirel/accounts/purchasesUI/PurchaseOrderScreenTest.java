/*
 * Drives the purchase order screen end to end. A one-line .xls is written with Apache POI to a
 * temp file before each test, alongside supplier, product and product type rows. The test opens
 * the screen through PurchaseOrderAction and types the supplier. It then loads the sheet through
 * the spreadsheet dialog's file chooser, runs Validate, Process and OK, and saves. Next it checks
 * the stored line. Finally it calls the private isReadyToReport and writes the report to PDF. tidy
 * closes every frame, deletes the rows and removes the sheet.
 */
package ie.galrirel.accounts.purchasesUI;

import static ie.galrirel.accounts.purchasesUI.PurchaseScreens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.PurchaseOrderUI.DlgPOFromSpreadSheet;
import ie.galrirel.action.purchases.orders.PurchaseOrderAction;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Purchase Order (the menu's screen): the lines are loaded from a spreadsheet (columns named PLU,
 * QTY and EXP COST in its first row) through Load from File, validated and processed; the order is
 * saved with the item's purchase nominal, and the order's report (what Print and Print Preview
 * show) lists the line and prints to PDF. Runs under
 * Xvfb (a display is needed).
 */
public class PurchaseOrderScreenTest
{
	/**
	 * These codes differ from the menu test's (990719, PLU9919), so the two classes never touch
	 * each other's rows.
	 */
	private static final String SUPPLIER = "ZZPO1";
	private static final int PT = 990708;
	/**
	 * A fresh temp file for each test, deleted in tidy.
	 */
	private File sheet;

	@BeforeClass
	public static void display() throws Exception
	{
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		PurchaseScreens.connect();
	}

	@Before
	public void data() throws Exception
	{
		// Clears leftovers from a stopped run before inserting.
		tidyRows();
		Helper.executeUpdate("insert into supplier (cod, nam, addr1, currency, balance, unallocated, turnover_ytd, turnover_cm, suspended) values ('"
			+ SUPPLIER + "', 'Order test', '1 Quay Street', 'EUR', 0, 0, 0, 0, 'N')");
		Helper.executeUpdate("insert into product (cod, description, purchase_nominal) values ('PLU9908', 'Timber [test]', '1300')");
		Helper.executeUpdate("insert into product_type (nsuk, plu, descr, stock_level, stock_value, last_cost, product) values (" + PT
			+ ", 'PLU9908', 'Timber [test]', 0, 0, 0, (select max(nsuk) from product where cod = 'PLU9908'))");
		// Row 0 holds the headers the dialog looks for. Row 1 is the single line: PLU9908,
		// quantity 3, cost 5.5, later expected back as 3.0000 and 5.5000.
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet page = book.createSheet("order");
		HSSFRow head = page.createRow(0);
		head.createCell(0).setCellValue("PLU");
		head.createCell(1).setCellValue("QTY");
		head.createCell(2).setCellValue("EXP COST");
		HSSFRow line = page.createRow(1);
		line.createCell(0).setCellValue("PLU9908");
		line.createCell(1).setCellValue(3);
		line.createCell(2).setCellValue(5.5);
		sheet = File.createTempFile("order", ".xls");
		// try-with-resources closes the stream, so the file is complete before the dialog reads
		// it.
		try (FileOutputStream out = new FileOutputStream(sheet))
		{
			book.write(out);
		}
	}

	@After
	public void tidy() throws Exception
	{
		// Frames are closed before their rows are deleted.
		PurchaseScreens.closeAll();
		tidyRows();
		sheet.delete();
	}

	private static void tidyRows()
	{
		Helper.executeUpdate("delete from po_detail where po_head in (select nsuk from po_head where supplier = '" + SUPPLIER + "')");
		Helper.executeUpdate("delete from po_head where supplier = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from product_type where nsuk = " + PT);
		Helper.executeUpdate("delete from product where cod = 'PLU9908'");
		Helper.executeUpdate("delete from supplier where cod = '" + SUPPLIER + "'");
	}

	private static <T extends Window> T window(Class<T> cls) throws Exception
	{
		// Polls up to 40 times at 250 ms, about 10 s. It returns null rather than throwing, so the
		// caller's assertNotNull gives the message.
		for (int i = 0; i < 40; i++)
		{
			for (Window w : Window.getWindows())
				if (w.isShowing() && cls.isInstance(w))
					return cls.cast(w);
			Thread.sleep(250);
		}
		return null;
	}

	@Test
	public void orderFromSpreadsheetIsSavedAndPreviewed() throws Exception
	{
		JInternalFrame screen = PurchaseScreens.open(new PurchaseOrderAction());
		for (JTextField f : PurchaseScreens.all(screen.getContentPane(), JTextField.class))
			if ("BEANSUPP_TXT".equals(f.getName()))
				PurchaseScreens.type(f, SUPPLIER);

		PurchaseScreens.click(screen, "Load from File");
		DlgPOFromSpreadSheet load = window(DlgPOFromSpreadSheet.class);
		assertNotNull("Load from File opens the spreadsheet dialog", load);
		JButton pick = PurchaseScreens.field(load, "btnPick");
		// Queued with invokeLater so this thread is not held while the chooser's dialog is open;
		// idle then lets it appear.
		SwingUtilities.invokeLater(() -> pick.doClick(0));
		PurchaseScreens.idle();
		// The chooser is found in any showing dialog other than the load dialog. approveSelection
		// accepts the file as the Open button would.
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof Dialog && w != load)
				for (JFileChooser chooser : PurchaseScreens.all((Container) w, JFileChooser.class))
					SwingUtilities.invokeAndWait(() -> {
						chooser.setSelectedFile(sheet);
						chooser.approveSelection();
					});
		JButton validate = PurchaseScreens.field(load, "btnValidate");
		// Waits up to about 10 s for Validate to be enabled once the file is read.
		for (int i = 0; i < 40 && !validate.isEnabled(); i++)
			Thread.sleep(250);
		PurchaseScreens.click(load, "Validate");
		PurchaseScreens.click(load, "Process");
		JTable lines = PurchaseScreens.field(screen, "tblDetailLines");
		// Waits for Process to fill the order's table before OK closes the dialog.
		for (int i = 0; i < 40 && lines.getRowCount() == 0; i++)
			Thread.sleep(250);
		PurchaseScreens.click(load, "OK");
		assertEquals("the spreadsheet's line is on the order", 1, lines.getRowCount());

		PurchaseScreens.click(screen, "Save");
		String head = string("select nsuk from po_head where supplier = '" + SUPPLIER + "'");
		assertNotNull("the order is saved", head);
		// The sheet's quantity 3 comes back as text with four decimal places.
		assertEquals("3.0000", string("select qty_ordered from po_detail where po_head = " + head + " and product_type = " + PT));
		assertEquals("5.5000", string("select unitcost_exp from po_detail where po_head = " + head));
		assertEquals("1300", string("select trim(nominal) from po_detail where po_head = " + head));

		// the order's report as the screen's Print and Print Preview build it, saved as PDF
		java.lang.reflect.Method ready = screen.getClass().getDeclaredMethod("isReadyToReport");
		// isReadyToReport is private, so it is called reflectively on the event thread. A
		// one-element array carries its result out, because the lambda can only capture
		// effectively final variables.
		ready.setAccessible(true);
		final boolean[] built = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				built[0] = (Boolean) ready.invoke(screen);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		assertTrue("the saved order can be printed", built[0]);
		// Read only after isReadyToReport returned true.
		ie.galrirel.PurchaseOrder.rptPurchaseOrder rpt = PurchaseScreens.field(screen, "rpt");
		assertEquals("the printed order lists the line", 1, rpt.getTableModel().getRowCount());
		File pdf = File.createTempFile("order", ".pdf");
		try
		{
			rpt.savePDF(pdf.getPath());
			// Only checks that something was written. The finally deletes the PDF whether or not
			// this passes.
			assertTrue("the order prints to PDF", pdf.length() > 0);
		}
		finally
		{
			pdf.delete();
		}
	}
}
