/*
 * Runs a hire contract's imaging path through the real screens. Setup is skipped without a
 * display; otherwise it starts the GUI, connects through ProcessNewContractTest and starts
 * ImagingService, and teardown cleans the contract data and stops both. The single test makes a
 * contract, checks its docket's barcode and that the barcode text appears in the docket's PDF,
 * then reprints the label from Docket Review. It next records a scan under the barcode, seeds an
 * invoice for the contract and checks that the customer view lists and fetches that scan. Screen
 * changes go to the Swing thread through SalesGui.run.
 */
package ie.torletec.hire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.ScreenDriver;
import ie.torletec.hire.contract.report.ui.IfrmDocketReview;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ImagingService;
import ie.torletec.hire.imaging.ScannedDocketType;
import ie.torletec.hire.imaging.ui.DIPrintBarcodeDlg;
import ie.torletec.hire.imaging.ui.ImageListDlg;
import ie.torletec.hire.jobcard.report.DocumentReport;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Hire counter imaging from frmMain_1's start (option 140, the imaging service's stand-in): a new
 * contract's docket gets its barcode, printed on the docket; Point of Hire > View > Docket Review
 * reprints its label; its scan, put in under that number, is listed and fetched from the customer
 * view's View Scanned Dockets on the invoice of the contract.
 */
public class PohImagingTest
{
	/**
	 * Customer the contract is made for and the key of every invoice row seeded below.
	 */
	private static final String CUST = "HHCUST";

	@BeforeClass
	public static void start() throws Exception
	{
		// A headless run is skipped, not failed.
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		SalesGui.start();
		ProcessNewContractTest.connect();
		ImagingService.start();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		ProcessNewContractTest.clean();
		ImagingService.stop();
		SalesGui.stop();
	}

	@Test
	public void docketBarcodeIsPrintedReprintedAndItsScanShown() throws Exception
	{
		short depot = SystemInfo.getDepot().getCod();
		ProcessNewContract process = ProcessNewContractTest.newContract(Customer.findbyLocationCust(depot, CUST), new Driver[1]);
		Hmhead docket = process.getDeliveryDocket();
		ImagingBarcode bc = docket.getBarcode();
		assertEquals(ScannedDocketType.CONTRACT, bc.getDocketType());
		// The barcode's second description carries the docket number as text.
		assertEquals(String.valueOf(docket.getDocNumber()), bc.getDescription2());
		File pdf = File.createTempFile("docket", ".pdf");
		DocumentReport report = new DocumentReport(docket, 1);
		report.setBarcode(bc);
		report.savePDF(pdf.getPath(), 0);
		try (PDDocument doc = PDDocument.load(pdf))
		{
			// Only the first 12 characters of the reference are looked for in the text PDFBox
			// extracts.
			assertTrue("the docket shows its barcode", new PDFTextStripper().getText(doc).contains(bc.getReference().substring(0, 12)));
		}
		// Deleted after the try block has closed the document.
		pdf.delete();

		// Docket Review: the customer's dockets, Reprint Barcode Label on the contract's
		JInternalFrame review = SalesGui.openFrom("POH", "ie.galrirel.action.poh.view.DocketReviewAction");
		assertTrue(review instanceof IfrmDocketReview);
		// The range's start is set to the docket's date so the review list reaches back to it.
		beanDatePicker from = SalesGui.field(SalesGui.field(review, "beanDateRange"), "beanStart");
		beanCustomerSearch search = SalesGui.field(review, "beanCustomerSearch1");
		SalesGui.run(() -> {
			from.setDate(docket.getDat());
			search.setCustomer(Customer.findbyLocationCust(depot, CUST));
		});
		JTable dockets = SalesGui.field(review, "tblDockets");
		// Polls up to ten seconds for the customer's dockets to load.
		for (int i = 0; i < 40 && dockets.getRowCount() == 0; i++)
			Thread.sleep(250);
		SalesGui.run(() -> dockets.setRowSelectionInterval(0, 0));
		// Column 5 is expected to hold the docket number of the selected first row.
		assertEquals(docket.getDocNumber(), dockets.getValueAt(0, 5));
		// The popup item is found by its text; its click is queued so this thread can wait for the
		// label dialog.
		for (JMenuItem item : ScreenDriver.all((JPopupMenu) SalesGui.field(review, "mnuPopup"), JMenuItem.class))
			if ("Reprint Barcode Label".equals(item.getText()))
				SwingUtilities.invokeLater(() -> item.doClick(0));
		DIPrintBarcodeDlg label = ScreenDriver.waitFor(DIPrintBarcodeDlg.class, null);
		// The fourth label of the dialog is expected to show the full reference.
		assertEquals(bc.getReference(), ScreenDriver.all(label.getContentPane(), JLabel.class).get(3).getText());
		SalesGui.run(() -> label.dispose());
		SalesGui.close(review);

		// the contract's invoice in the customer view: View Scanned Dockets lists the scan, View fetches it
		ImagingService.scan(bc.getReference());
		// Ledger row, invoice header and invoice details all use reference 7703 and the contract's
		// document number, which link the invoice to the contract; 7703 is matched again when the
		// ledger row is selected.
		Helper.executeUpdate("insert into sledger (cod, typ, invtype, ref, location, depot, contract, amount, os, dat) values ('" + CUST
			+ "', 2, 'A', '7703', " + depot + ", " + depot + ", '" + process.getDocumentNo() + "', 100, 100, current_date)");
		Helper.executeUpdate("insert into ihead (cust, doc_type, typ, location, ref, contract, dat, tot) values ('" + CUST + "', 'IN', 'A', "
			+ depot + ", 7703, " + process.getDocumentNo() + ", current_date, 100)");
		Helper.executeUpdate("insert into inv_details (cust, doc_type, location, ref, contract, contract_location) values ('" + CUST + "', 'IN', "
			+ depot + ", 7703, " + process.getDocumentNo() + ", " + depot + ")");
		Helper.executeUpdate("update cust set location = " + depot + " where cod = '" + CUST + "'");
		JInternalFrame view = SalesGui.open("ie.galrirel.action.sales.view.CustomerViewAction");
		beanCustomerSearch customer = SalesGui.field(view, "beanSearch");
		SalesGui.run(() -> customer.setCustomer(Customer.findbyLocationCust(depot, CUST)));
		// Fixed one-second pause for the ledger table to load.
		Thread.sleep(1000);
		JTable transactions = SalesGui.field(view, "tblTransactions");
		DCSTableModel model = SalesGui.field(view, "thisLedgerTransactionsTM");
		for (int r = 0; r < model.getRowCount(); r++)
			if ("7703".equals(((ie.galrirel.accounts.sales.Sledger) model.getShadowValueAt(r, 0)).getRef().trim()))
			{
				// The model index is converted because the table's view order can differ from the
				// model's.
				int row = transactions.convertRowIndexToView(r);
				SalesGui.run(() -> transactions.setRowSelectionInterval(row, row));
			}
		JMenuItem scanned = SalesGui.field(view, "mniViewScanned");
		SwingUtilities.invokeLater(() -> scanned.doClick(0));
		ImageListDlg list = ScreenDriver.waitFor(ImageListDlg.class, null);
		assertNotNull("View Scanned Dockets lists the docket's scan", list);
		JTable images = ScreenDriver.find(list.getContentPane(), JTable.class);
		assertEquals(bc.getReference(), images.getValueAt(0, 0));
		// Taken before View is pressed and passed with the name prefix to ImagingService.fetched.
		long since = System.currentTimeMillis();
		SalesGui.run(() -> {
			images.setRowSelectionInterval(0, 0);
			SalesGui.click(list.getRootPane(), "View");
		});
		File fetched = ImagingService.fetched("scanned" + bc.getNsuk() + "_", since);
		assertNotNull("View fetches the scan as a PDF", fetched);
		fetched.delete();
		// Dismisses the message shown after View, waiting up to five seconds.
		SalesGui.answer("OK", 5);
		SalesGui.run(() -> list.dispose());
		SalesGui.close(view);
	}
}
