/*
 * Drives the hire screens end to end against a PDF service started in this class on the port of
 * config.ini's PDFServiceURL, and against printer 903, whose device writes into a temp file.
 * data() connects, sets the options, and makes the customer, site, equipment type and printer. The
 * test then opens a contract and prints it. It reads the stored PDF from the service's folder
 * through the filename that sigcap_queue keeps, chooses the unsigned print, and reads the printed
 * output back. clean() runs both before the data, to remove leftovers, and after the class, to
 * undo rows, options, the printer hook, the service and the temp files.
 */
package ie.torletec.androidsignaturecapture.document;

import static ie.galrirel.common.TestDatabase.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.DlgPrintOption;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.common.ScreenDriver;
import ie.galrirel.common.TestDatabase;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.androidsignaturecapture.ui.signedunsigneddialog.SignedUnsignedDialog;
import ie.torletec.hire.HireTestData;
import ie.torletec.signaturecapture.mvc.signeddockets.FilePrinterLookup;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import pdfservice.standin.PdfServiceStandIn;

/**
 * Proof of delivery (option 231) with the PDF service (its stand-in, on config.ini's
 * PDFServiceURL): Point of Hire > New Contract, a rental line, Complete, Print: the docket is
 * stored with the service under a name the contract's sigcap_queue row keeps, and, the operator
 * choosing Print Unsigned Document, fetched back from the service and printed.
 */
public class ProofOfDeliveryScreenTest
{
	private static final String CUST = "ZZPODCUS";
	private static final String PDESC = "ZZPODBAR";
	/**
	 * OPTIONS and SETTINGS pair by index: option 231 is set to 1, 202 and 328 to 0, and 208 to 1.
	 */
	private static final int[] OPTIONS = { 231, 202, 328, 208 };
	private static final int[] SETTINGS = { 1, 0, 0, 1 };
	/**
	 * The options' values as TestDatabase.options returned them before the change. It is null
	 * until then, so clean restores only values that were really taken.
	 */
	private static String[] before;
	private static PdfServiceStandIn service;
	private static Path folder;
	/**
	 * The temp file that printer 903's device writes to. It is also clean's sign that data() got
	 * through its whole set-up: only then are the service stopped and the files removed.
	 */
	private static File printed;
	/**
	 * Kept open from data() until the test closes it, so the printed bytes are all in the file
	 * before it is read.
	 */
	private static FileOutputStream printerOutput;

	@BeforeClass
	public static void data() throws Exception
	{
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		TestDatabase.connectAsOperatorAtDepot();
		String url = Configuration.retrieve().getValue("PDFServiceURL");
		// An empty PDFServiceURL skips the class rather than failing it.
		Assume.assumeFalse("config.ini names no PDF service (PDFServiceURL)", url.isEmpty());
		folder = Files.createTempDirectory("pdfservice");
		service = new PdfServiceStandIn(folder);
		// Listening on the port of the configured URL means the program's requests to
		// PDFServiceURL reach this service, which keeps its documents under folder.
		service.start(new URL(url).getPort());
		// Removes rows left by an earlier run that was cut short. printed is still null here, so
		// this call returns before stopping the service or deleting the folder just made.
		clean();
		// Sets options 231, 202, 328 and 208 and keeps their earlier values for clean.
		before = TestDatabase.options(OPTIONS, SETTINGS);
		HireTestData.policyAndVat();
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, tender, policy, credit_days, hire_disc, sales_disc, cr_limit, balance, vat_exempt, suspend, order_req, bad_debt, charge_deliv, charge_fuel, account_type)"
			+ " values ('" + CUST + "', 1, 'Delivery customer', 'Main Street', 'STANDARD', 'NORMAL', 30, 0, 0, 10000, 0, 'N', 'N', 'N', 'N', 'N', 'N', 'A')");
		Helper.executeUpdate("insert into custsite (cust, site, depot, description, add1, active) values ('" + CUST + "', 1, 1, 'Delivery Site', 'Site Road', 'Y')");
		HireTestData.equipmentType(PDESC, "Barrier");
		printed = File.createTempFile("docket", ".ps");
		// Printer 903's device is the name that FilePrinterLookup.install gives to a stream into
		// printed. "on conflict do nothing" leaves an existing 903 row as it is.
		Helper.executeUpdate("insert into printer (cod, device, model) values (903, '"
			+ FilePrinterLookup.install(printerOutput = new FileOutputStream(printed)).getName() + "', 'LASER') on conflict (cod) do nothing");
	}

	@AfterClass
	public static void clean() throws Exception
	{
		// service is null when data() stopped before making it, so there is nothing of this class
		// to undo.
		if (service == null)
			return;
		SalesGui.stop();
		// A subquery for the customer's contracts, reused below. Rows naming a hire movement or a
		// contract are deleted before chead, and the site before the customer.
		String contracts = "(select contract from chead where cust = '" + CUST + "')";
		Helper.executeUpdate("delete from sigcap_queue where hire_movement_id in (select id from hmhead where cust = '" + CUST + "')");
		Helper.executeUpdate("delete from hmdetail where contract in " + contracts);
		for (String t : new String[] { "hmhead", "pmoves" })
			Helper.executeUpdate("delete from " + t + " where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from chdetail_location where contract in " + contracts);
		Helper.executeUpdate("delete from chdetail where contract in " + contracts);
		Helper.executeUpdate("delete from chead where cust = '" + CUST + "'");
		HireTestData.tidyEquipmentType(PDESC);
		Helper.executeUpdate("delete from custsite where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
		Helper.executeUpdate("delete from printer where cod = 903");
		// Restores the options only if data() got as far as changing them.
		if (before != null)
			TestDatabase.restoreOptions(OPTIONS, before);
		FilePrinterLookup.remove();
		if (printed == null)
			return;
		// Reached only after the full set-up. The service stops before its folder is emptied.
		service.stop();
		printed.delete();
		try (Stream<Path> files = Files.walk(folder))
		{
			// Reverse order puts every path after everything beneath it, so files go before their
			// directory, which can only be deleted once empty.
			files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
	}

	@Test
	public void contractDocketIsStoredWithTheServiceAndPrintedFromIt() throws Exception
	{
		SalesGui.start();
		// Pointing the printer property at row 903 sends this session's printing through the
		// FilePrinterLookup stream into printed.
		ApplicationProperties.PRINTER.setValue(Prynter.findbyPK((short) 903));
		DlgPrintOption option = SalesGui.newContract(CUST, PDESC, 2, "ZZPOD-PO", "Driver");
		// The print-option dialog is modal, so the click is queued with invokeLater rather than
		// waited on.
		SwingUtilities.invokeLater(() -> SalesGui.click(option.getContentPane(), " Print"));

		// stored: the contract's queue entry names the document the service now keeps
		SignedUnsignedDialog choice = (SignedUnsignedDialog) ScreenDriver.waitForWindow(SignedUnsignedDialog.class, 30);
		String hmhead = "(select id from hmhead where cust = '" + CUST + "')";
		String file = string("select filename from sigcap_queue where hire_movement_id in " + hmhead);
		assertNotNull("the docket is queued", file);
		// The queued name may start with slashes, as in /repo/42/x.pdf. Stripped to repo/42/x.pdf,
		// it resolves under folder, whereas Path.resolve would drop folder for an absolute path.
		byte[] kept = Files.readAllBytes(folder.resolve(file.replaceAll("^/+", "")));
		// Decoding just the first five bytes is enough for the %PDF signature.
		assertTrue("the service keeps a PDF", new String(kept, 0, 5, StandardCharsets.US_ASCII).startsWith("%PDF"));

		// fetched back from the service and printed
		SwingUtilities.invokeLater(() -> SalesGui.click(choice.getContentPane(), "Print Unsigned Document"));
		// null means no message with an OK button came up in the wait of 5 that SalesGui.answer is
		// given.
		assertNull("no error", SalesGui.answer("OK", 5));
		assertEquals("manually signed", "5", string("select status from sigcap_queue where hire_movement_id in " + hmhead));
		// Closing flushes the printer stream before its file is read.
		printerOutput.close();
		// ISO-8859-1 maps each byte to one char, so any printer output decodes and ps.length()
		// equals the byte count shown in the message.
		String ps = new String(Files.readAllBytes(printed.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue("printed: " + ps.length() + " bytes", ps.startsWith("%!PS"));
	}
}
