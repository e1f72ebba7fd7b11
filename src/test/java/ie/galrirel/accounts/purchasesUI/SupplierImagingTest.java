/*
 * Drives purchase ledger imaging end to end through the running application's Supplier Accounts
 * screen and an imaging service started alongside it. start() brings up the GUI and the service
 * once for the class and sets up the supplier, and stop() tidies the supplier and shuts both down
 * in reverse order. The test creates an invoice and selects its row. It then generates a barcode,
 * scans under that reference, checks the image list and opens the fetched PDF.
 */
package ie.galrirel.accounts.purchasesUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.common.ScreenDriver;
import ie.torletec.hire.imaging.ImagingService;
import ie.torletec.hire.imaging.ui.DIPrintBarcodeDlg;
import ie.torletec.hire.imaging.ui.ImageListDlg;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Purchase ledger imaging from frmMain_1's start (option 139, the imaging service's stand-in): in
 * Supplier Accounts an invoice is given its barcode (Generate Barcode shows its label), its scanned
 * copy is put in under that number, then View Associated lists it and View Scanned Image fetches it
 * as a PDF.
 */
public class SupplierImagingTest
{
	private static final String SUPPLIER = "ZZIMG1";

	@BeforeClass
	public static void start() throws Exception
	{
		// Skips the class when there is no display.
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		SalesGui.start();
		ImagingService.start();
		PurchaseScreens.tidy(SUPPLIER);
		PurchaseScreens.accounts(SUPPLIER);
	}

	@AfterClass
	public static void stop() throws Exception
	{
		PurchaseScreens.tidy(SUPPLIER);
		ImagingService.stop();
		SalesGui.stop();
	}

	/** Clicks later on the event thread (the item may open a modal dialog). */
	private static void click(JMenuItem item) throws Exception
	{
		// invokeLater, not invokeAndWait, so the test thread is not held while a modal dialog
		// runs. Callers then wait for the dialog with ScreenDriver.waitFor.
		javax.swing.SwingUtilities.invokeLater(() -> item.doClick(0));
	}

	@Test
	public void invoiceBarcodeScanIsShownAsPdf() throws Exception
	{
		PurchaseLedger pl = PurchaseScreens.invoice(SUPPLIER, "ZZIMG-1", "123.00", "23.00");
		ifrmSupplierView screen = PurchaseMenuJobsTest.open("ie.galrirel.action.purchases.file.SupplierAccountsAction", ifrmSupplierView.class);
		for (JTextField f : PurchaseScreens.all(screen.getContentPane(), JTextField.class))
			if ("BEANSUPP_TXT".equals(f.getName()) && f.isShowing())
				PurchaseScreens.type(f, SUPPLIER);
		JTable table = SalesGui.field(screen, "tblTransactions");
		// The menu items below are used with this first row selected.
		SalesGui.run(() -> table.setRowSelectionInterval(0, 0));
		click(SalesGui.field(screen, "mniGenerateBarcode"));
		DIPrintBarcodeDlg label = ScreenDriver.waitFor(DIPrintBarcodeDlg.class, null);
		assertNotNull("Generate Barcode shows the label", label);
		// The fourth label in the barcode dialog carries the reference, which must be 13
		// characters long.
		String reference = ScreenDriver.all(label.getContentPane(), JLabel.class).get(3).getText();
		assertEquals(13, reference.length());
		SalesGui.run(() -> label.dispose());
		// A non-null image_ref_id shows that generating the barcode stored the link on the
		// invoice's pledger row.
		String id = PurchaseScreens.string("select image_ref_id from pledger where ser = " + pl.getSer());
		assertNotNull("the invoice is linked to its barcode", id);

		ImagingService.scan(reference);
		click(SalesGui.field(screen, "mniViewAssoc"));
		ImageListDlg list = ScreenDriver.waitFor(ImageListDlg.class, null);
		JTable images = ScreenDriver.find(list.getContentPane(), JTable.class);
		assertEquals(reference, images.getValueAt(0, 0));
		SalesGui.run(() -> list.dispose());

		// Taken before the click, so fetched() only accepts a file named "pledger<ser>_" that was
		// produced after this moment.
		long since = System.currentTimeMillis();
		click(SalesGui.field(screen, "mniViewImage"));
		File pdf = ImagingService.fetched("pledger" + pl.getSer() + "_", since);
		assertNotNull("View Scanned Image fetched the scan", pdf);
		try (PDDocument doc = PDDocument.load(pdf))
		{
			assertEquals(1, doc.getNumberOfPages());
		}
		// A message follows the view and is dismissed before the screen is closed.
		PurchaseScreens.answer("OK");
		SalesGui.close(screen);
		// deleteIfExists returning true also checks the PDF was still on disk.
		assertTrue(Files.deleteIfExists(pdf.toPath()));
	}
}
