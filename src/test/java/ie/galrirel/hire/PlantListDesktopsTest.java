package ie.galrirel.hire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.DlgLogin;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.common.EmailJobsTest;
import ie.galrirel.common.ScreenDriver;
import ie.galrirel.common.TestDatabase;
import ie.torletec.hire.HireTestData;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.Session;
import mail.standin.MailServerStandIn;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plant list from the four hire desktops (each started through its main and logged into):
 * External Reports > Run PlantList for one customer (Preview writes the plant list with the
 * customer's hired items, Send mails it to each of the customer's contacts with the PDF), for a
 * customer list (Send mails each listed customer's contacts) and for all customers (Both, Preview:
 * the plant lists joined in one PDF), through either plant status enquiry (system setting 121);
 * and Configuration > Report Distribution for a customer with
 * no distribution yet and a contact made without formats. The hired items are customer orders
 * delivered as hire contracts (sales order processing in use), each mail is kept as a .eml file by
 * the mail stand-in.
 */
public class PlantListDesktopsTest
{
	private static final String[] CUSTS = { "PLDK01", "PLDK02" };
	private static final String PDESC = "PLDKBR";
	private static final String LIST = "PLDK list";
	/** The customer whose distribution is made on Report Distribution. */
	private static final String DIST = "PLDK03";
	private static MailServerStandIn server;
	private static Path mailFolder;
	private static String sopWas;
	private static boolean vatAdded;
	private static String oldEnquiryWas;

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse("the desktops need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		System.setProperty("jpoint.setup", "jtest");
		TestDatabase.connectAsOperatorAtDepot();
		// Rows left by an earlier failed run are removed first, so the inserts below do not meet
		// existing keys.
		clean();
		// Settings 50 and 121 are remembered before they are changed, and tearDown puts them back;
		// a null means the row was absent and stays absent.
		sopWas = TestDatabase.string("select set from sys_config where num = 50");
		Helper.executeUpdate("delete from sys_config where num = 50");
		// sales order processing in use: a delivery reconciles its customer order
		Helper.executeUpdate("insert into sys_config (num, set, nam) values (50, 1, 'SOP in use')");
		// The cached settings are dropped so the new value of setting 50 is read.
		SystemConfiguration.getET().clearCache();
		vatAdded = HireTestData.policyAndVat();
		oldEnquiryWas = TestDatabase.string("select set from sys_config where num = 121");
		HireTestData.equipmentType(PDESC, "Plant list barrier");
		for (int i = 0; i < CUSTS.length; i++)
		{
			String cod = CUSTS[i];
			Helper.executeUpdate("insert into cust (cod, depot, location, nam, add1, tender, policy, credit_days, hire_disc, sales_disc, cr_limit, balance, vat_exempt, suspend, order_req, bad_debt, charge_deliv, charge_fuel, account_type)"
				+ " values ('" + cod + "', 1, 1, 'Desk customer " + (i + 1) + "', 'Main Street', 'STANDARD', 'NORMAL', 30, 0, 0, 10000, 0, 'N', 'N', 'N', 'N', 'N', 'N', 'A')");
			Helper.executeUpdate("insert into custsite (cust, site, depot, description, add1, active) values ('" + cod + "', 1, 1, 'Site of " + cod + "', 'Site Road', 'Y')");
			Helper.executeUpdate("insert into custlist (list_name, depot, cust) values ('" + LIST + "', 1, '" + cod + "')");
			// the first customer has two plant list contacts, the second one
			for (int c = 0; c < 2 - i; c++)
				Helper.executeUpdate("insert into contact (cod, depot, typ, nam, email, pdf) values ('" + cod + "', 1, 'P', 'Plant " + c + "', 'plant" + c + "@" + cod.toLowerCase() + ".test', 'Y')");
			// Each customer gets one delivered order of the plant list type, which is why the
			// joined PDF later holds the item exactly twice.
			HireTestData.deliveredOrder(Customer.findbyLocationCust((short) 1, cod), 1, PDESC, 3 + i);
		}
		mailFolder = Files.createTempDirectory("plantlist-mail");
		server = new MailServerStandIn(mailFolder);
		server.start(Integer.parseInt(Configuration.get("mail.smtp.port")));
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		// Windows are disposed before the mail server stops, so no desktop is still sending.
		for (Window w : Window.getWindows())
			w.dispose();
		if (server != null)
			server.stop();
		// setUp returns before touching the database when there is no display, so there is nothing
		// to restore in that case.
		if (GraphicsEnvironment.isHeadless())
			return;
		clean();
		Helper.executeUpdate("delete from sys_config where num = 50");
		if (sopWas != null)
			Helper.executeUpdate("insert into sys_config (num, set, nam) values (50, " + sopWas + ", 'SOP')");
		SystemConfiguration.getET().clearCache();
		Helper.executeUpdate("delete from sys_config where num = 121");
		if (oldEnquiryWas != null)
			Helper.executeUpdate("insert into sys_config (num, nam, set, value, editable) values (121, 'Use Old Plant Status Enquiry', " + oldEnquiryWas + ", '', 0)");
		SystemConfiguration.getET().clearCache();
		if (vatAdded)
			Helper.executeUpdate("delete from vat where cod = 1");
	}

	/**
	 * The plant status enquiry the plant list runs through (system setting 121): the old one
	 * (items by register, contract and customer) or the one for reports (customer orders).
	 */
	private static void oldEnquiry(boolean on)
	{
		Helper.executeUpdate("delete from sys_config where num = 121");
		Helper.executeUpdate("insert into sys_config (num, nam, set, value, editable) values (121, 'Use Old Plant Status Enquiry', " + (on ? 1 : 0) + ", '', 0)");
		SystemConfiguration.getET().clearCache();
	}

	private static void clean()
	{
		// DIST is included because reportDistributionOfANewCustomer creates that customer and
		// leaves it for this method to remove.
		for (String cod : new String[] { CUSTS[0], CUSTS[1], DIST })
		{
			// The subqueries read chead and cust_order, so rows found through them are deleted
			// before those tables are, and child rows go before their parents.
			String contracts = "(select contract from chead where cust = '" + cod + "')";
			String orders = "(select nsuk from cust_order where customer = '" + cod + "')";
			Helper.executeUpdate("delete from hmdetail where contract in " + contracts);
			Helper.executeUpdate("delete from hmhead where cust = '" + cod + "'");
			Helper.executeUpdate("delete from pmoves where cust = '" + cod + "'");
			Helper.executeUpdate("delete from so_dd where cust_order in " + orders);
			Helper.executeUpdate("delete from so_dd_rental where chd_contract in " + contracts);
			Helper.executeUpdate("delete from chdetail_location where contract in " + contracts);
			Helper.executeUpdate("delete from chdetail where contract in " + contracts);
			Helper.executeUpdate("delete from chead where cust = '" + cod + "'");
			Helper.executeUpdate("delete from o_rental_location where o_rental_id in (select nsuk from o_rental where \"order\" in " + orders + ")");
			Helper.executeUpdate("delete from o_rental where \"order\" in " + orders);
			Helper.executeUpdate("delete from cust_order where customer = '" + cod + "'");
			Helper.executeUpdate("delete from rpt_dist_detail where distribution in (select nsuk from rpt_dist where cod = '" + cod + "')");
			Helper.executeUpdate("delete from rpt_dist where cod = '" + cod + "'");
			Helper.executeUpdate("delete from contact where cod = '" + cod + "'");
			Helper.executeUpdate("delete from custsite where cust = '" + cod + "'");
			Helper.executeUpdate("delete from cust where cod = '" + cod + "'");
		}
		Helper.executeUpdate("delete from custlist where list_name = '" + LIST + "'");
		// The equipment type goes last, after the orders and contracts that use it.
		HireTestData.tidyEquipmentType(PDESC);
	}

	/** Starts the desktop through its main and logs in as admin. */
	private static JFrame start(Class<? extends JFrame> desktopClass) throws Exception
	{
		// main runs on its own thread so the test can answer the login dialog while main waits on
		// it; as a daemon it cannot keep the JVM alive.
		Thread start = new Thread(() -> {
			try
			{
				// The cast passes the empty array as the one String[] argument instead of
				// spreading it as varargs.
				desktopClass.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		start.setDaemon(true);
		start.start();
		DlgLogin login = ScreenDriver.waitFor(DlgLogin.class, null);
		assertNotNull(desktopClass.getSimpleName() + " asks for a login", login);
		SalesGui.run(() -> {
			ScreenDriver.find(login.getContentPane(), JTextField.class).setText("admin");
			ScreenDriver.find(login.getContentPane(), JPasswordField.class).setText("admin");
			ScreenDriver.clickText(login.getContentPane(), "OK");
		});
		JFrame desktop = ScreenDriver.waitFor(desktopClass, null);
		assertNotNull(desktopClass.getSimpleName() + " reaches its main window", desktop);
		// This waits at most 20 seconds and does not fail if main is still running.
		start.join(20000);
		return desktop;
	}

	/** Clicks the desktop's menu item and returns the screen it opens. */
	private static JInternalFrame open(JFrame desktop, String menu, String item) throws Exception
	{
		JMenuBar bar = desktop.getJMenuBar();
		JMenuItem found = null;
		// There is no break, so the last matching item is the one clicked.
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (menu.equals(bar.getMenu(i).getText()))
				for (int j = 0; j < bar.getMenu(i).getItemCount(); j++)
					if (bar.getMenu(i).getItem(j) != null && item.equals(bar.getMenu(i).getItem(j).getText()))
						found = bar.getMenu(i).getItem(j);
		assertNotNull(menu + " > " + item, found);
		final JMenuItem click = found;
		SalesGui.run(() -> click.doClick());
		JDesktopPane pane = ScreenDriver.find(desktop.getContentPane(), JDesktopPane.class);
		// If no frame is selected, the first frame of the pane is taken.
		return pane.getSelectedFrame() != null ? pane.getSelectedFrame() : pane.getAllFrames()[0];
	}

	/** The account code typed into the customer search, as the user leaves the field. */
	private static void enter(beanCustomerSearch bean, String cod) throws Exception
	{
		JTextField code = SalesGui.field(bean, "txtSearch");
		SalesGui.run(() -> {
			code.setText(cod);
			// The lookup runs when the field loses focus; focus is never moved here, so the
			// listeners are called directly.
			for (java.awt.event.FocusListener l : code.getFocusListeners())
				l.focusLost(new java.awt.event.FocusEvent(code, java.awt.event.FocusEvent.FOCUS_LOST));
		});
		assertEquals(cod, bean.getCustomer().getCod());
	}

	/** The text of a PDF. */
	private static String text(File pdf) throws Exception
	{
		try (InputStream in = new FileInputStream(pdf); PDDocument doc = PDDocument.load(in))
		{
			return new PDFTextStripper().getText(doc);
		}
	}

	/** The .eml files the mail stand-in has written since the names given, as it writes them while it runs. */
	private static List<MimeMessage> mailsSince(Set<String> before, int expected) throws Exception
	{
		// The loop polls for up to 100 × 200 ms = 20 s until enough new files exist; the exact
		// count check below also catches extra mails.
		for (int i = 0; i < 100 && mails().size() < before.size() + expected; i++)
			Thread.sleep(200);
		Thread.sleep(500);
		List<MimeMessage> out = new ArrayList<MimeMessage>();
		for (String n : mailFolder.toFile().list())
			if (!before.contains(n))
				try (InputStream in = Files.newInputStream(mailFolder.resolve(n)))
				{
					out.add(new MimeMessage(Session.getInstance(new java.util.Properties()), in));
				}
		assertEquals(expected, out.size());
		return out;
	}

	private static Set<String> mails()
	{
		return new HashSet<String>(Arrays.asList(mailFolder.toFile().list()));
	}

	/** The recipient and the attachments of each mail, sorted. */
	private static List<String> sent(List<MimeMessage> mails) throws Exception
	{
		List<String> out = new ArrayList<String>();
		for (MimeMessage m : mails)
		{
			String files = "";
			for (String f : EmailJobsTest.attachments(m))
				files += " " + f.replaceAll("^.*_(\\d+_[A-Z0-9]+_Plantlist\\.pdf)$", "$1");
			out.add(EmailJobsTest.only(m.getAllRecipients()) + files);
		}
		// Sorting makes the result independent of the order the mails arrive in.
		java.util.Collections.sort(out);
		return out;
	}

	/**
	 * From each desktop, Run PlantList for the first customer, through the enquiry for reports:
	 * the runner lists the customer's two contacts, Preview writes the plant list with its hired item, and Send mails it to each
	 * contact with the plant list PDF.
	 */
	@Test
	public void plantListForOneCustomerFromEachDesktop() throws Exception
	{
		oldEnquiry(false);
		for (Class<? extends JFrame> desktopClass : Arrays.asList(frmAZHireDesktop.class, frmSamhireDesktopEmail.class,
			frmSamhirePlantlist.class, frmPlantListDesktop.class))
		{
			// the desktop's profile sets the depot the customer search reads
			SystemInfo.setDepotOnly(null);
			JFrame desktop = start(desktopClass);
			try
			{
				JInternalFrame runner = open(desktop, "External Reports", "Run PlantList");
				assertTrue(runner instanceof ifrmReportRunnerPlantlist);
				beanCustomerSearch bean = SalesGui.field(runner, "beanCustomerSearch");
				enter(bean, CUSTS[0]);
				assertEquals(2, ((JTable) SalesGui.field(runner, "tblEmailADRR")).getRowCount());
				// The customer has no distribution of its own, so the subject comes from the
				// GLOBAL one for report 1.
				assertEquals("the GLOBAL distribution's subject", TestDatabase.string("select trim(subject) from rpt_dist where report = 1 and depot = 1 and cod = 'GLOBAL'"),
					((JTextField) SalesGui.field(runner, "txtEmailSubjectADRR")).getText());

				File tmp = new File(System.getProperty("java.io.tmpdir"));
				// The temp folder is listed first so only a PDF written by this Preview is picked
				// up.
				Set<String> before = new HashSet<String>(Arrays.asList(tmp.list()));
				JButton preview = SalesGui.field(runner, "cmdPreview");
				// The click is queued rather than waited on, because it can open a dialog that
				// blocks the event thread.
				SwingUtilities.invokeLater(() -> preview.doClick(0));
				File pdf = null;
				// The loop waits up to 120 × 250 ms = 30 s, and only for a file that is no longer
				// empty.
				for (int i = 0; i < 120 && pdf == null; i++)
				{
					Thread.sleep(250);
					for (String n : tmp.list())
						if (!before.contains(n) && n.startsWith("PLANTSTAT_") && n.endsWith(".pdf") && new File(tmp, n).length() > 0)
							pdf = new File(tmp, n);
				}
				assertNotNull(desktopClass.getSimpleName() + ": Preview writes the plant list", pdf);
				// The file may still be growing after its first non-zero length.
				Thread.sleep(500);
				String shown = text(pdf);
				assertTrue(shown, shown.contains("Desk customer 1") && shown.contains("Plant list barrier") && shown.contains("On Hire"));
				// the desktop's viewer opens the PDF; there is none here, which the program says
				SalesGui.answer("OK", 2);

				Set<String> was = mails();
				JButton send = SalesGui.field(runner, "cmdSend");
				assertTrue(send.isEnabled());
				SwingUtilities.invokeLater(() -> send.doClick(0));
				assertEquals("Report(s) have been emailed.", SalesGui.answer("OK", 60));
				// The first customer's two contacts each get one mail carrying that customer's
				// PDF.
				assertEquals(Arrays.asList("plant0@pldk01.test 1_PLDK01_Plantlist.pdf", "plant1@pldk01.test 1_PLDK01_Plantlist.pdf"),
					sent(mailsSince(was, 2)));
			}
			finally
			{
				// Disposing in finally means the next desktop starts without this one's windows.
				SwingUtilities.invokeAndWait(() -> desktop.dispose());
			}
		}
	}

	/**
	 * Run PlantList for a customer list (Customer List, the list chosen, Send) mails each listed
	 * customer's plant list to each of its contacts; for all customers (Both, Preview) the plant
	 * lists are joined in one PDF, with the hired items of both customers. Through the old plant
	 * status enquiry.
	 */
	@Test
	public void plantListForACustomerListAndForAll() throws Exception
	{
		oldEnquiry(true);
		JFrame desktop = start(frmPlantListDesktop.class);
		try
		{
			JInternalFrame runner = open(desktop, "External Reports", "Run PlantList");
			JRadioButton list = SalesGui.field(runner, "rbtnCustomerList");
			SalesGui.run(() -> list.doClick(0));
			JComboBox lists = SalesGui.field(runner, "cboCustList");
			SalesGui.run(() -> lists.setSelectedItem(LIST));
			assertEquals(2, ((javax.swing.JList) SalesGui.field(runner, "lstCustList")).getModel().getSize());
			Set<String> was = mails();
			JButton send = SalesGui.field(runner, "cmdSend");
			assertTrue(send.isEnabled());
			SwingUtilities.invokeLater(() -> send.doClick(0));
			assertEquals("Report(s) have been emailed.", SalesGui.answer("OK", 60));
			// Three mails are expected: two for PLDK01's contacts and one for PLDK02's single
			// contact, in sorted order.
			assertEquals(Arrays.asList("plant0@pldk01.test 1_PLDK01_Plantlist.pdf", "plant0@pldk02.test 1_PLDK02_Plantlist.pdf",
				"plant1@pldk01.test 1_PLDK01_Plantlist.pdf"), sent(mailsSince(was, 3)));

			// The file is deleted first so exists() only sees the one written by this Preview.
			File joined = new File("C:/dcs-java/EmailSpool/PlantListConcat.pdf");
			joined.delete();
			JRadioButton both = SalesGui.field(runner, "btnAllBoth");
			SalesGui.run(() -> both.doClick(0));
			JButton preview = SalesGui.field(runner, "cmdPreview");
			SwingUtilities.invokeLater(() -> preview.doClick(0));
			// The loop waits up to 240 × 250 ms = 60 s.
			for (int i = 0; i < 240 && !joined.exists(); i++)
				Thread.sleep(250);
			assertTrue("the plant lists of all customers are joined", joined.exists());
			// the desktop's viewer opens the PDF; there is none here, which the program says
			SalesGui.answer("OK", 10);
			String shown = text(joined);
			assertTrue(shown, shown.contains("Desk customer 1") && shown.contains("Desk customer 2"));
			// The -1 limit keeps a trailing empty piece, so pieces minus one counts every
			// occurrence, including one at the very end.
			assertEquals(shown, 2, shown.split("Plant list barrier", -1).length - 1);
		}
		finally
		{
			SwingUtilities.invokeAndWait(() -> desktop.dispose());
		}
	}

	/**
	 * Configuration > Report Distribution for a customer with no distribution of its own yet: its
	 * mail text is empty, a contact made as Import Customers makes it (no formats) is put in To:
	 * (no formats ticked), and Update saves the distribution with its recipient.
	 */
	@Test
	public void reportDistributionOfANewCustomer() throws Exception
	{
		// DIST is made here without a distribution; clean removes it at tearDown and at the next
		// setUp.
		Helper.executeUpdate("insert into cust (cod, depot, location, nam, add1, account_type) values ('" + DIST + "', 1, 1, 'Imported customer', 'Main Street', 'A')");
		CustomerContact imported = new CustomerContact();
		imported.setDepot((short) 1);
		imported.setCod(DIST);
		imported.setTyp("A");
		imported.setNam("Accounts");
		imported.setEmail("accounts@pldk03.test");
		imported.save();
		JFrame desktop = start(frmSamhirePlantlist.class);
		try
		{
			JInternalFrame dist = open(desktop, "Configuration", "Report Distribution");
			assertTrue(dist instanceof ifrmReportDistribution);
			beanCustomerSearch bean = SalesGui.field(dist, "beanCustomerSearch");
			enter(bean, DIST);
			JTextField subject = SalesGui.field(dist, "txtEmailSubject");
			assertEquals("", subject.getText());
			JTable contacts = SalesGui.field(dist, "tblContactsList");
			assertEquals(1, contacts.getRowCount());
			SalesGui.run(() -> contacts.setRowSelectionInterval(0, 0));
			JButton to = SalesGui.field(dist, "cmdEmailTo");
			SalesGui.run(() -> to.doClick(0));
			JTable toTable = SalesGui.field(dist, "tblEmailTo");
			assertEquals(1, toTable.getRowCount());
			assertEquals("accounts@pldk03.test", toTable.getValueAt(0, 1));
			// Column 2 is false because the contact was made without formats.
			assertEquals(Boolean.FALSE, toTable.getValueAt(0, 2));
			SalesGui.run(() -> subject.setText("Your plant list"));
			SalesGui.run(() -> SalesGui.click(dist.getContentPane(), "Update"));
			// The recipient is saved with pdf 'N', matching the unticked format.
			assertEquals("Your plant list|N|accounts@pldk03.test|1|N", TestDatabase.string("select r.subject || '|' || r.typ || '|' || d.email || '|' || d.recipient_typ || '|' || d.pdf"
				+ " from rpt_dist r join rpt_dist_detail d on d.distribution = r.nsuk where r.report = 1 and r.cod = '" + DIST + "'"));
		}
		finally
		{
			SwingUtilities.invokeAndWait(() -> desktop.dispose());
		}
	}
}
