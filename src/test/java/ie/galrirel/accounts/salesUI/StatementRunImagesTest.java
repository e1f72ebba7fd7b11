/*
 * Runs the statement and document run end to end for one customer whose invoice is tied to a hire
 * contract, and checks what the run mails or prints. setUp builds the data in order: the invoice;
 * a temp folder served as an SMB share whose URL the imaging service is started with; the customer
 * set to include images; an inv_details row linking the invoice to the contract; a barcode scanned
 * for one docket; two dockets on the contract; and a sig_cap_head record with a one-page PDF for
 * the other docket. runScreen prepares the run screen for the customer and period, and each test
 * presses Print. tearDown deletes child rows before their parents and then stops the services.
 */
package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.Period;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.beans.BeanCustInternalSearch;
import ie.galrirel.common.ScreenDriver;
import ie.galrirel.common.TestDatabase;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ImagingService;
import ie.torletec.hire.ws.proxy.ImagingProxy;
import ie.torletec.signaturecapture.mvc.signeddockets.FilePrinterLookup;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import mail.standin.MailServerStandIn;
import smbshare.standin.SmbShareStandIn;

/**
 * Sales > Procedures > Statement and Document Run from the program's start, printed with its
 * documents collated (option 140, the imaging service's stand-in): the invoice of a hire contract brings
 * the contract's images, a docket's scan (put in under its barcode's number) and a docket signed
 * on the signature pad (its PDF on the signature share, stubs/smbshare), into the printed document.
 */
public class StatementRunImagesTest
{
	private static final String COD = "S6STI";
	/**
	 * Contract and docket numbers written straight into inv_details, hmhead, hmdetail and
	 * sig_cap_head; tearDown deletes by the same numbers.
	 */
	private static final int CONTRACT = 955029;
	private static final int SCANNED = 988021;
	private static final int SIGNED = 988022;
	/**
	 * The collated invoice PDF the printing test waits for; it is deleted first, and its length
	 * going above zero signals that the run has written it.
	 */
	private static final File PRINTED = new File("c:\\dcs-java\\spooler\\" + COD + "_INVOICES.pdf");
	/**
	 * Still null when an assumption skips the class, so tearDown returns before touching any data.
	 */
	private static SmbShareStandIn share;
	private static Path folder;
	private static Sledger invoice;

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// Both assumptions come before any data is made, so a skipped class leaves nothing to
		// clean.
		Assume.assumeTrue("the signature share's stand-in needs Samba's smbd", SmbShareStandIn.available());
		SalesGui.start();
		invoice = SalesTestData.invoicedCustomer(COD, "Statement images test", "5");
		folder = Files.createTempDirectory("sigcap");
		share = new SmbShareStandIn(folder);
		// Port is 4450 plus the pid modulo 500, a range of 4450–4949, so concurrent test JVMs
		// rarely collide; for example, pid 12345 gives 4450 + 345 = 4795.
		share.start(4450 + (int) (ProcessHandle.current().pid() % 500));
		// The service is configured by a single key=value line that points its signature capture
		// repository at the share.
		ImagingService.start("sigCaptureRepository=" + share.url() + "\n");
		Helper.executeUpdate("update cust set include_images = 'Y', statement_form = 0 where cod = '" + COD + "'");
		// Copies the invoice's ihead key columns into inv_details with the contract at location 1;
		// the trimmed ref is concatenated unquoted, as a number.
		Helper.executeUpdate("insert into inv_details (cust, doc_type, location, ref, contract, contract_location) select cust, doc_type, location, ref, "
			+ CONTRACT + ", 1 from ihead where cust = '" + COD + "' and ref = " + invoice.getRef().trim());
		// A CON barcode carrying the scanned docket's number; scanning its reference gives an
		// image under that barcode.
		ImagingBarcode bc = ImagingProxy.getInstance().createBarcode("CON", "Statement images test", "Depot", String.valueOf(SCANNED));
		ImagingService.scan(bc.getReference());
		for (int docket : new int[] { SCANNED, SIGNED })
		{
			Helper.executeUpdate("insert into hmhead (doc_type, doc_number, location, cust, dat, image_ref_id) values (1, " + docket + ", 1, '" + COD
				+ "', current_date, " + (docket == SCANNED ? bc.getNsuk() : null) + ")");
			// Each docket's line points at the contract, which links both dockets to the invoice
			// through inv_details.
			Helper.executeUpdate("insert into hmdetail (doc_type, doc_number, location, contract_line, contract, contract_location) values (1, " + docket
				+ ", 1, 1, " + CONTRACT + ", 1)");
		}
		// the docket signed on the pad: its PDF on the share and its signature capture record
		Helper.executeUpdate("insert into sig_cap_head (doc_number, depot, filename, doc_type, cust) values (" + SIGNED + ", 1, '" + SIGNED + ".pdf', 1, '" + COD + "')");
		// A one-page PDF reading "Signed docket 988022", saved in the share folder under the same
		// file name that sig_cap_head records; the printing test looks for this text.
		PDDocument signed = new PDDocument();
		PDPage page = new PDPage();
		signed.addPage(page);
		PDPageContentStream text = new PDPageContentStream(signed, page);
		text.beginText();
		text.setFont(PDType1Font.HELVETICA, 12);
		text.moveTextPositionByAmount(72, 700);
		text.drawString("Signed docket " + SIGNED);
		text.endText();
		text.close();
		signed.save(folder.resolve(SIGNED + ".pdf").toFile());
		signed.close();
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		if (share == null)
			return;
		// Subquery of the customer's invoice keys. The statement run heads are deleted while the
		// details that lead to them still exist, and the details after that.
		String iheads = "(select nsuk from ihead where cust = '" + COD + "')";
		Helper.executeUpdate("delete from statement_run_head where id in (select statement_run_head_id from statement_run_detail where ihead_id in " + iheads + ")");
		Helper.executeUpdate("delete from statement_run_detail where ihead_id in " + iheads);
		Helper.executeUpdate("delete from statement_log where cod = '" + COD + "'");
		Helper.executeUpdate("delete from sig_cap_head where cust = '" + COD + "'");
		Helper.executeUpdate("delete from hmdetail where contract = " + CONTRACT);
		Helper.executeUpdate("delete from hmhead where cust = '" + COD + "'");
		Helper.executeUpdate("delete from inv_details where cust = '" + COD + "'");
		SalesTestData.tidyWithProduct(COD);
		ImagingService.stop();
		share.stop();
		// Empties the folder first, since File.delete removes only an empty directory.
		for (File f : folder.toFile().listFiles())
			f.delete();
		folder.toFile().delete();
		// Where backslash is not a path separator, the spooler path names a file in the working
		// directory, so this removes the customer's spooled files found there.
		for (File f : new File(".").listFiles((d, name) -> name.startsWith("c:\\dcs-java\\spooler\\" + COD + "_")))
			f.delete();
		// Undoes FilePrinterLookup.install from the printing test.
		FilePrinterLookup.remove();
		SalesGui.stop();
	}

	/** The run's screen for the customer in the invoice's period, with that statement preference. */
	private static JInternalFrame runScreen(int choice) throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.procedures.StatementDocumentRunAction");
		JRadioButton single = SalesGui.field(f, "radSingle");
		BeanCustInternalSearch customer = SalesGui.field(f, "beanCustSingle");
		JComboBox<?> preference = SalesGui.field(f, "cboStatementPreference");
		JComboBox<?> period = SalesGui.field(f, "cboPeriod");
		SalesGui.run(() -> {
			// Picks the entry whose text equals the invoice's period as Period formats it; with no
			// match the period stays as it was.
			for (int i = 0; i < period.getItemCount(); i++)
				if (period.getItemAt(i).toString().equals(new Period(invoice.getPeriod()).toString()))
					period.setSelectedIndex(i);
			// choice is the statement preference index: 2 in the mail test and 1 in the print
			// test.
			single.doClick();
			customer.setCustomer(Customer.findbyLocationCust(SalesTestData.DEPOT, COD));
			preference.setSelectedIndex(choice);
		});
		return f;
	}

	/**
	 * An E-Mail run for a customer without a statement (its flag N) whose documents are still sent
	 * (option 199): its invoice is mailed to it.
	 */
	@Test
	public void documentsMailedWithoutAStatement() throws Exception
	{
		MailServerStandIn server = new MailServerStandIn();
		// Listens on the SMTP port from the program's configuration, so the run's mail reaches
		// this server.
		server.start(Integer.parseInt(ie.galrirel.JData.Configuration.get("mail.smtp.port")));
		// Sets option 199 to 1 and keeps the earlier values so that the finally block can restore
		// them.
		String[] before = TestDatabase.options(new int[] { 199 }, new int[] { 1 });
		// Statement flag N, form 1 and no images; finally restores the null, 0 and Y that the
		// printing test relies on.
		Helper.executeUpdate("update cust set statement = 'N', statement_form = 1, include_images = 'N' where cod = '" + COD + "'");
		// An accounts contact with an address the invoice can be mailed to.
		Helper.executeUpdate("insert into contact (cod, depot, typ, nam, email) values ('" + COD + "', 1, 'A', 'Accounts', 'accounts@customer.test')");
		try
		{
			JInternalFrame f = runScreen(2);
			SalesGui.press(f.getContentPane(), "Print");
			Window details = ScreenDriver.waitForWindow(DlgStatementEmailDetails.class, 20);
			JTextField from = SalesGui.field(details, "txtEmailFrom");
			SalesGui.run(() -> {
				// A from address is filled in before Ok, on the event thread together with the
				// click.
				from.setText("office@galrirel.test");
				SalesGui.click((Container) details, "Ok");
			});
			// Waits up to 30000 ms for one message.
			assertTrue("the invoice is mailed", server.waitFor(1, 30000));
			java.util.List<String> files = ie.galrirel.common.EmailJobsTest.attachments(server.received().get(0));
			// Exactly one attachment, the customer's invoices PDF, and no statement, because the
			// statement flag is N.
			assertTrue(files.toString(), files.size() == 1 && files.get(0).endsWith(COD + "_INVOICES.pdf"));
			SalesGui.answer("OK", 5);
			SalesGui.close(f);
		}
		finally
		{
			server.stop();
			TestDatabase.restoreOptions(new int[] { 199 }, before);
			Helper.executeUpdate("delete from contact where cod = '" + COD + "'");
			Helper.executeUpdate("update cust set statement = null, statement_form = 0, include_images = 'Y' where cod = '" + COD + "'");
		}
	}

	@Test
	public void printedRunAttachesTheContractImages() throws Exception
	{
		PRINTED.delete();
		// Installs FilePrinterLookup with an in-memory stream; tearDown removes it.
		FilePrinterLookup.install(new ByteArrayOutputStream());
		JInternalFrame f = runScreen(1);
		JCheckBox collate = SalesGui.field(f, "chkAdobe");
		// chkAdobe ticked makes the run collate its documents into the PDF this test reads.
		SalesGui.run(() -> collate.setSelected(true));
		SalesGui.press(f.getContentPane(), "Print");
		// the print dialog is answered with Print, a message with OK
		for (int i = 0; i < 120 && PRINTED.length() == 0; i++)
		{
			Thread.sleep(500);
			for (Window w : SalesGui.dialogs())
				SalesGui.run(() -> {
					if (!SalesGui.click((Container) w, "Print") && SalesGui.find((Container) w, JOptionPane.class) != null)
						SalesGui.click((Container) w, "OK");
				});
		}
		// A non-zero length doesn't mean the file is complete, so the test waits a further two
		// seconds before reading it.
		Thread.sleep(2000);
		assertTrue("the run's documents are collated", PRINTED.length() > 0);
		boolean scanPage = false;
		try (PDDocument doc = PDDocument.load(PRINTED))
		{
			for (Object p : doc.getDocumentCatalog().getAllPages())
				scanPage |= ((PDPage) p).findMediaBox().getWidth() == 60;
			assertTrue("the signed docket is in", new PDFTextStripper().getText(doc).contains("Signed docket " + SIGNED));
		}
		assertTrue("the scanned docket is in", scanPage);
		SalesGui.answer("OK", 5);
		SalesGui.close(f);
	}
}
