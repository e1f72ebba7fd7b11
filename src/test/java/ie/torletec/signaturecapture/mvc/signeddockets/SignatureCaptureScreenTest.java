/*
 * Drives a full hire contract through the sales screens with signature capture on, then checks
 * where the signed docket ends up and that the statement run can copy it back. data() starts the
 * SMB share on a temporary folder, sets the options and inserts a customer, site, product, rates,
 * asset, driver and a printer that writes to a file; clean() deletes the same rows, child tables
 * first. clean() also runs at the start of data() to clear rows left by an earlier run. The single
 * test signs on the pad, polls the database for the docket's file name, reads that file from the
 * shared folder and checks it as a PDF, and checks the PostScript printed. It then invoices the
 * contract so that PODImageFilesFactory copies the docket back.
 */
package ie.torletec.signaturecapture.mvc.signeddockets;

import static ie.galrirel.common.TestDatabase.string;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.DlgPrintOption;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.common.ScreenDriver;
import ie.galrirel.common.TestDatabase;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.androidsignaturecapture.document.printing.factory.PODImageFilesFactory;
import ie.torletec.hire.HireTestData;
import ie.torletec.signaturecapture.SignatureCaptureDialog;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import smbshare.standin.SmbShareStandIn;

/**
 * A hire contract printed with signature capture on this workstation (option 202, neither POD
 * option on): Point of Hire > New Contract, a rental line, Complete, Print: the customer signs
 * on the pad, the docket goes to the workstation's printer (a PostScript printer writing to a
 * file) and is kept on the SMB share (its stand-in), named by a sig_cap_head row of the docket.
 * Once the contract is invoiced, the statement run copies the signed docket from the share.
 */
public class SignatureCaptureScreenTest
{
	/**
	 * Codes of the customer and product created here; every row clean() deletes is found through
	 * them or through the other ZZSIG names, so they must not match real data.
	 */
	private static final String CUST = "ZZSIGCON";
	private static final String PDESC = "ZZSIGBAR";
	/**
	 * Option numbers and the values data() gives them, paired by index: 202 gets 1, 231 gets 0,
	 * 328 gets 0 and 208 gets 1. TestDatabase.options returns the earlier values, which clean()
	 * puts back.
	 */
	private static final int[] OPTIONS = { 202, 231, 328, 208 };
	private static final int[] SETTINGS = { 1, 0, 0, 1 };
	/**
	 * Earlier option values; null until the options are set, so clean() run from data() before
	 * then leaves the options alone.
	 */
	private static String[] before;
	private static SmbShareStandIn share;
	private static Path folder;
	/**
	 * The PostScript file the workstation printer writes to, and the stream into it; the test
	 * closes the stream before reading the file.
	 */
	private static File printed;
	private static FileOutputStream printerOutput;

	@BeforeClass
	public static void data() throws Exception
	{
		// Either assumption skips the class before share is set, so clean() then returns at once.
		Assume.assumeTrue("the SMB share stand-in needs Samba's smbd (Debian package samba)", SmbShareStandIn.available());
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		folder = Files.createTempDirectory("sigcap");
		share = new SmbShareStandIn(folder);
		// The port is 4450 plus the process id modulo 500, so it falls in 4450 to 4949; a pid of
		// 12345 gives 4795, and separate processes usually pick different ports.
		share.start(4450 + (int) (ProcessHandle.current().pid() % 500));
		TestDatabase.connectAsOperatorAtDepot();
		// clean() runs here before the options are saved and before printed is set, so it removes
		// rows left by an earlier run without restoring options or stopping the share just
		// started.
		clean();
		before = TestDatabase.options(OPTIONS, SETTINGS);
		HireTestData.policyAndVat();
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, tender, policy, credit_days, hire_disc, sales_disc, cr_limit, balance, vat_exempt, suspend, order_req, bad_debt, charge_deliv, charge_fuel, account_type)"
			+ " values ('" + CUST + "', 1, 'Signature customer', 'Main Street', 'STANDARD', 'NORMAL', 30, 0, 0, 10000, 0, 'N', 'N', 'N', 'N', 'N', 'N', 'A')");
		Helper.executeUpdate("insert into custsite (cust, site, depot, description, add1, active) values ('" + CUST + "', 1, 1, 'Signature Site', 'Site Road', 'Y')");
		Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, deposit, selling_price)"
			+ " values ('" + PDESC + "', 'Barrier', 'H', 'N', 'D', 1, 0, 0)");
		Helper.executeUpdate("insert into hire_dept (descr, nominal) values ('ZZSIG Tools', null)");
		// max(nsuk) picks the department just inserted by its description; the next line links the
		// product to the new group the same way.
		Helper.executeUpdate("insert into hire_dept_group (descr, hire_dept, nominal) select 'ZZSIG Group', max(nsuk), null from hire_dept where descr = 'ZZSIG Tools'");
		Helper.executeUpdate("insert into pdesc_ext (pdesc, auto_depreciate, dept_group) select '" + PDESC + "', 0, max(nsuk) from hire_dept_group where descr = 'ZZSIG Group'");
		Helper.executeUpdate("insert into hrates (pdesc, tender, day1, day2, day3, day4, day5, day6, week, hr, half_day, same, min_charge)"
			+ " values ('" + PDESC + "', 'STANDARD', 2, 2, 2, 2, 2, 2, 8, 0, 0, 0, 0)");
		Helper.executeUpdate("insert into singles (cod, asset_reg, pdesc, stat, location) values ('ZZSIGTRK', 'H', '" + PDESC + "', 1, 1)");
		Helper.executeUpdate("insert into driver (cod, pdesc, asset_reg, name) values ('ZZSIGTRK', '" + PDESC + "', 'H', 'ZZSIG Driver')");
		printed = File.createTempFile("docket", ".ps");
		// The printer row's device is the name of the service FilePrinterLookup installs over the
		// stream into the .ps file; because of on conflict do nothing, an existing printer 902
		// keeps its own row.
		Helper.executeUpdate("insert into printer (cod, device, model) values (902, '"
			+ FilePrinterLookup.install(printerOutput = new FileOutputStream(printed)).getName() + "', 'LASER') on conflict (cod) do nothing");
		// Clears the cached configuration so the option values set above are read again.
		SystemConfiguration.getET().clearCache();
	}

	@AfterClass
	public static void clean() throws Exception
	{
		// share is null when an assumption failed, and then nothing was set up.
		if (share == null)
			return;
		SalesGui.stop();
		// Subquery over the customer's contracts; rows keyed by contract must be deleted before
		// chead, or it would match nothing.
		String contracts = "(select contract from chead where cust = '" + CUST + "')";
		// Deletes run from child rows to parent rows, ending with the customer and the printer.
		Helper.executeUpdate("delete from sig_cap_head where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from hmdetail where contract in " + contracts);
		for (String t : new String[] { "hmhead", "pmoves", "inv_details", "ihead" })
			Helper.executeUpdate("delete from " + t + " where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from sledger where cod = '" + CUST + "'");
		Helper.executeUpdate("delete from chdetail_location where contract in " + contracts);
		Helper.executeUpdate("delete from chdetail where contract in " + contracts);
		Helper.executeUpdate("delete from chead where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from driver where name = 'ZZSIG Driver'");
		Helper.executeUpdate("delete from singles where cod = 'ZZSIGTRK'");
		Helper.executeUpdate("delete from pavail where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from hrates where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pdesc_ext where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from hire_dept_group where descr = 'ZZSIG Group'");
		Helper.executeUpdate("delete from hire_dept where descr = 'ZZSIG Tools'");
		Helper.executeUpdate("delete from pdesc where cod = '" + PDESC + "'");
		Helper.executeUpdate("delete from custsite where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
		Helper.executeUpdate("delete from printer where cod = 902");
		if (before != null)
			TestDatabase.restoreOptions(OPTIONS, before);
		FilePrinterLookup.remove();
		// The share is stopped only once printed is set, which keeps it running when clean() is
		// called from data().
		if (printed != null)
			share.stop();
	}

	@Test
	public void contractPrintedWithSignatureIsKeptOnTheShare() throws Exception
	{
		SalesGui.start();
		// the share the program keeps the signed dockets on, and the workstation's printer
		String ini = new String(Files.readAllBytes(new File("config.ini").toPath()), StandardCharsets.UTF_8);
		File copy = File.createTempFile("config", ".ini");
		copy.deleteOnExit();
		// The setting goes right after the [jtest] header so it is read with that section; the
		// copy is loaded in place of config.ini.
		Files.write(copy.toPath(), ini.replace("[jtest]", "[jtest]\nsigCaptureRepository=" + share.url() + "\n").getBytes(StandardCharsets.UTF_8));
		Configuration.create(copy.getAbsolutePath());
		// The workstation printer becomes the 902 row inserted in data().
		ApplicationProperties.PRINTER.setValue(Prynter.findbyPK((short) 902));

		// the contract's docket printed, as the editor's print question offers it
		DlgPrintOption option = SalesGui.newContract(CUST, PDESC, 2, "ZZSIG-PO", "ZZSIG Driver");
		// invokeLater returns at once, so the test thread is free to wait for the signature pad
		// that printing opens.
		SwingUtilities.invokeLater(() -> SalesGui.click(option.getContentPane(), " Print"));
		// The contract is saved before the print question is offered, so its number can be read
		// before signing.
		String contract = string("select contract from chead where cust = '" + CUST + "'");
		assertNotNull("the contract is saved", contract);

		// Waits for the pad window with a limit of 30, in ScreenDriver's units.
		SignatureCaptureDialog pad = (SignatureCaptureDialog) ScreenDriver.waitForWindow(SignatureCaptureDialog.class, 30);
		SalesGui.run(() -> {
			// a stroke on the pad
			java.awt.Component canvas = null;
			// The canvas is found by its class's simple name; the last match is kept, and with
			// none the dispatch below throws a NullPointerException.
			for (java.awt.Component c : SalesGui.all(pad.getContentPane(), java.awt.Component.class))
				if (c.getClass().getSimpleName().equals("SignatureCaptureCanvas"))
					canvas = c;
			// A press at (20,30), then eleven drags for x from 20 to 120 with y = 30 + (x - 20) /
			// 2, so x = 60 gives y = 50, and a release at (120,80), the last drag point.
			canvas.dispatchEvent(event(canvas, MouseEvent.MOUSE_PRESSED, 20, 30));
			for (int x = 20; x <= 120; x += 10)
				canvas.dispatchEvent(event(canvas, MouseEvent.MOUSE_DRAGGED, x, 30 + (x - 20) / 2));
			canvas.dispatchEvent(event(canvas, MouseEvent.MOUSE_RELEASED, 120, 80));
			SalesGui.click(pad.getContentPane(), "Save Signature");
		});
		// Polls up to 120 times at 250 ms, about 30 seconds, until a sig_cap_head row joined to
		// its hmhead docket on number, type and depot gives a file name.
		String file = null;
		for (int i = 0; i < 120 && file == null; i++)
		{
			Thread.sleep(250);
			file = string("select s.filename from sig_cap_head s join hmhead h on h.doc_number = s.doc_number and h.doc_type = s.doc_type"
				+ " and h.location = s.depot where s.cust = '" + CUST + "'");
		}
		assertNotNull("the signed docket is named", file);
		// The name is trimmed of surrounding blanks and read from the local folder behind the
		// share, where the program's copy lands.
		byte[] kept = Files.readAllBytes(folder.resolve(file.trim()));
		// Only the first five bytes are decoded, as ASCII, to check for the %PDF header.
		assertTrue("a PDF on the share", new String(kept, 0, 5, StandardCharsets.US_ASCII).startsWith("%PDF"));
		try (PDDocument pdf = PDDocument.load(new ByteArrayInputStream(kept)))
		{
			assertTrue("the contract's docket", new PDFTextStripper().getText(pdf).contains("DocumentContract"));
			// Images in the first page's resources; exactly one, the signature, is expected.
			java.util.Map<String, PDXObjectImage> images = ((PDPage) pdf.getDocumentCatalog().getAllPages().get(0)).getResources().getImages();
			assertEquals("the signature on its page", 1, images.size());
			BufferedImage signature = images.values().iterator().next().getRGBImage();
			// Counts pixels whose lowest byte, the blue channel, is below 128: white 0xFFFFFFFF
			// gives 255 and is not counted, black 0xFF000000 gives 0 and is.
			int dark = 0;
			for (int x = 0; x < signature.getWidth(); x++)
				for (int y = 0; y < signature.getHeight(); y++)
					dark += (signature.getRGB(x, y) & 0xff) < 128 ? 1 : 0;
			assertTrue("the stroke drawn on the pad", dark > 0);
		}
		// Closing the stream flushes the printer output before it is read.
		printerOutput.close();
		// ISO-8859-1 maps each byte to one character, so the reported length is the byte count.
		String ps = new String(Files.readAllBytes(printed.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue("printed: " + ps.length() + " bytes", ps.startsWith("%!PS"));

		// the contract invoiced: the statement run attaches the signed docket from the share
		int ser = TestDatabase.single("insert into sledger (cod, typ, invtype, ref, location, depot, contract, amount, dat) values ('" + CUST
			+ "', 2, 'A', '7703', 1, 1, '" + contract + "', 4, current_date) returning ser");
		Helper.executeUpdate("insert into ihead (cust, doc_type, typ, location, ref, contract, dat, tot) values ('" + CUST + "', 'IN', 'A', 1, 7703, "
			+ contract + ", current_date, 4)");
		Helper.executeUpdate("insert into inv_details (cust, doc_type, location, ref, contract, contract_location) values ('" + CUST
			+ "', 'IN', 1, 7703, " + contract + ", 1)");
		// The statement run's copy step, given the ledger serial, must give one local file equal
		// byte for byte to the file on the share.
		List<File> copies = new PODImageFilesFactory(Collections.singletonList(Integer.valueOf(ser))).createLocalDocketFiles();
		assertEquals(1, copies.size());
		assertArrayEquals(kept, Files.readAllBytes(copies.get(0).toPath()));
		copies.get(0).delete();
	}

	/**
	 * A left-button event at (x, y) on c, stamped now, with no modifiers and a click count of 1.
	 */
	private static MouseEvent event(java.awt.Component c, int id, int x, int y)
	{
		return new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1);
	}
}
