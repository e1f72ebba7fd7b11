package ie.galrirel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.sales.collectableDebtReport.IfrmCollectableDebtEnquiry;
import ie.galrirel.accounts.sales.collectableDebtReport.beans.CollectableDebtResultBean;
import ie.galrirel.accounts.salesUI.DlgCreditLetterEmailDetails;
import ie.galrirel.accounts.common.DlgLogin;
import ie.galrirel.accounts.purchases.PLPaymentType;
import ie.galrirel.accounts.purchases.ProcessPassInvoices;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchasesUI.PurchaseScreens;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.beans.BeanPaymentMethodCombo;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.accounts.sales.ContactType;
import ie.torletec.hire.mailshot.wizard.ui.MailshotStep1Panel;
import ie.torletec.hire.mailshot.wizard.ui.MailshotStep3Panel;
import ie.torletec.hire.mailshot.wizard.ui.MailshotStep4Panel;
import ie.torletec.hire.mailshot.wizard.ui.MailshotStep5Panel;
import ie.torletec.dao.CreditLetterTextDAO;
import ie.galrirel.beans.beanCustomerSearch;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jakarta.mail.Address;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;
import mail.standin.MailServerStandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The e-mail jobs from the program's start, sent through the mail stand-in on the port of
 * config.ini: a sales document e-mailed from the customer account's transactions (Email Invoice,
 * the mail form's Send) arrives at the customer's accounts contact with the invoice's PDF; a credit
 * letter e-mailed from the collectable debt enquiry (its menu's Email Credit Letter, the letter
 * chosen, the e-mail details' Ok) arrives at the debtor's accounts contact with the letter, and so
 * does it from Email/Print Credit Letter for a debtor whose statements go by e-mail; the
 * remittance advice of a Remittances run paying a supplier by EFT (Purchases > Procedures >
 * Remittances, to its print and e-mail step) arrives at the supplier's accounts contact, from the
 * program's own address (mail.from, set here in a copy of config.ini), as does the one of a payment
 * batch paid by online banking on Supplier Payments (Finish, then Print/Email Remittances with
 * e-mail only); the plant list of a customer sent from the plant list desktop (its login,
 * External Reports > Run PlantList, Single Customer, Send) arrives at the customer's contact with the plant list's PDF; a mailshot from its wizard
 * (Sales > Mailshot, to the customers' plant list contacts, with subject, cc, text and status
 * note) arrives at the customer's contact and its cc, from the operator's address, and notes the
 * status on the customer, while a customer with no plant list contact, listed on the wizard's
 * second step, is skipped.
 */
public class EmailJobsTest
{
	private static final String CUST = "PMMAIL";
	private static final String DEBTOR = "PMLET";
	private static final String LETTER = "PM mail reminder";
	private static final String SUPPLIER = "ZZMAIL";
	private static final String HIRER = "PMPLST";
	private static final String SHOT = "PMSHOT";
	private static final String UNSHOT = "PMNOPL";
	private static final String FROM = "office@galrirel.test";
	private static MailServerStandIn server;

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Configuration.create("config.ini");
		server = new MailServerStandIn();
		server.start(Integer.parseInt(Configuration.get("mail.smtp.port")));
		SalesGui.start();
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		if (server == null)
			return;
		tidy();
		SalesGui.stop();
		server.stop();
	}

	/** Removes what the tests made for their codes (each test's customers go before the next test's mailshot to all customers). */
	@After
	public void tidyAfter()
	{
		tidy();
	}

	private static void tidy()
	{
		for (String cod : new String[] { CUST, DEBTOR, HIRER, SHOT, UNSHOT })
		{
			Helper.executeUpdate("delete from contact where cod = '" + cod + "'");
			Helper.executeUpdate("delete from cust_status_hist where cust_id = '" + cod + "'");
			SalesTestData.tidy(cod);
		}
		SalesTestData.tidyProduct();
		Helper.executeUpdate("delete from credit_letter_text where nam = '" + LETTER + "'");
	}

	@Before
	public void clear()
	{
		server.clear();
	}

	@Test
	public void salesDocumentFromTheCustomerAccount() throws Exception
	{
		Sledger invoice = SalesTestData.invoicedCustomer(CUST, "Mail test customer", "3");
		Helper.executeUpdate("delete from contact where cod = '" + CUST + "'");
		Helper.executeUpdate("insert into contact (cod, depot, typ, nam, email) values ('" + CUST + "', 1, 'A', 'Accounts', 'accounts@customer.test')");
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.view.CustomerViewAction");
		assertNotNull(f);
		beanCustomerSearch bean = SalesGui.field(f, "beanSearch");
		SalesGui.run(() -> bean.setCustomer(Customer.findbyLocationCust(SalesTestData.DEPOT, CUST)));
		Thread.sleep(1000);
		JTable table = SalesGui.field(f, "tblTransactions");
		DCSTableModel model = SalesGui.field(f, "thisLedgerTransactionsTM");
		int row = -1;
		for (int r = 0; r < model.getRowCount(); r++)
			if (((Sledger) model.getShadowValueAt(r, 0)).getSer() == invoice.getSer())
				row = table.convertRowIndexToView(r);
		assertTrue("the invoice is listed", row >= 0);
		final int view = row;
		SalesGui.run(() -> table.setRowSelectionInterval(view, view));
		JMenuItem email = SalesGui.field(f, "mniEmail");
		SwingUtilities.invokeLater(() -> email.doClick());
		send(mailForm(), "Your invoice");
		MimeMessage m = arrived();
		assertEquals("accounts@customer.test", only(m.getAllRecipients()));
		assertEquals("Your invoice", m.getSubject());
		List<String> files = attachments(m);
		assertEquals(1, files.size());
		assertTrue(files.get(0), files.get(0).endsWith(".pdf") && files.get(0).contains(CUST));
		SalesGui.close(f);
	}

	@Test
	public void creditLetterFromTheCollectableDebtEnquiry() throws Exception
	{
		IfrmCollectableDebtEnquiry debt = creditLetter("Email Credit Letter", 0);
		MimeMessage m = arrived();
		assertEquals("debts@debtor.test", only(m.getAllRecipients()));
		assertEquals("About your account", m.getSubject());
		List<String> files = attachments(m);
		assertEquals(1, files.size());
		assertTrue(files.get(0), files.get(0).startsWith("CreditLetter_" + DEBTOR));
		SalesGui.close(debt);
	}

	@Test
	public void creditLetterSentByEmailOrPrint() throws Exception
	{
		IfrmCollectableDebtEnquiry debt = creditLetter("Email/Print Credit Letter", 1);
		// the printer is asked for once, whether or not a letter is printed: none is chosen (or
		// there is none to choose)
		Window print = null;
		for (int i = 0; i < 40 && print == null; i++)
		{
			for (Window w : SalesGui.dialogs())
				if (!(w instanceof DlgCreditLetterEmailDetails))
					print = w;
			if (print == null)
				Thread.sleep(250);
		}
		if (print != null)
		{
			final Window p = print;
			SalesGui.run(() -> {
				if (!SalesGui.click((Container) p, "Cancel"))
					SalesGui.click((Container) p, "OK");
			});
		}
		MimeMessage m = arrived();
		assertEquals("debts@debtor.test", only(m.getAllRecipients()));
		assertTrue(attachments(m).get(0), attachments(m).get(0).startsWith("CreditLetter_" + DEBTOR));
		SalesGui.close(debt);
	}

	/**
	 * Makes the debtor (with the statement form, 1 = e-mail) and the letter, runs the collectable
	 * debt enquiry, ticks the debtor and starts the letter action of the menu item; chooses the
	 * letter and enters the e-mail details. Returns the enquiry.
	 */
	private static IfrmCollectableDebtEnquiry creditLetter(String menuItem, int statementForm) throws Exception
	{
		SalesTestData.connect();
		SalesTestData.tidy(DEBTOR);
		SalesTestData.product();
		SalesTestData.customer(DEBTOR, "Mail letter debtor");
		Helper.executeUpdate("delete from contact where cod = '" + DEBTOR + "'");
		Helper.executeUpdate("insert into contact (cod, depot, typ, nam, email) values ('" + DEBTOR + "', 1, 'A', 'Accounts', 'debts@debtor.test')");
		Helper.executeUpdate("delete from credit_letter_text where nam = '" + LETTER + "'");
		Helper.executeUpdate("insert into credit_letter_text (nam, text_body, active) values ('" + LETTER + "', 'Your account is overdue.', 'Y')");
		Helper.executeUpdate("update cust set statement_form = " + statementForm + " where cod = '" + DEBTOR + "'");
		SalesTestData.invoice(DEBTOR, "5");
		IfrmCollectableDebtEnquiry debt = (IfrmCollectableDebtEnquiry) SalesGui.open("ie.galrirel.action.sales.reports.CollectableDebtAction", "Rebuild");
		assertNotNull(debt);
		Thread.sleep(1000);
		SalesGui.press(debt.getContentPane(), "Run");
		JTable table = debt.getTable();
		int row = -1;
		for (int i = 0; i < 80 && row < 0; i++)
		{
			Thread.sleep(250);
			for (int r = 0; r < table.getModel().getRowCount(); r++)
				if (String.valueOf(table.getModel().getValueAt(r, 1)).trim().endsWith(DEBTOR))
					row = r;
		}
		assertTrue("the debtor is listed", row >= 0);
		BeanTableModel model = (BeanTableModel) table.getModel();
		for (int r = 0; r < model.getRowCount(); r++)
			((CollectableDebtResultBean) model.getBean(r)).setSelected(r == row);
		// a right-click on the table hands the ticked rows to the letter actions, then its menu
		SalesGui.run(() -> debt.setSelectedCustomers());
		JPopupMenu popup = SalesGui.field(debt, "popup");
		JMenuItem email = null;
		for (java.awt.Component c : popup.getComponents())
			if (c instanceof JMenuItem && menuItem.equals(((JMenuItem) c).getText()))
				email = (JMenuItem) c;
		assertNotNull(email);
		final JMenuItem item = email;
		SwingUtilities.invokeLater(() -> item.doClick());
		Window choose = dialogWith(JList.class, 10);
		assertNotNull("the letter is chosen", choose);
		SalesGui.run(() -> {
			JList list = SalesGui.find((Container) choose, JList.class);
			for (int i = 0; i < list.getModel().getSize(); i++)
				if (LETTER.equals(((CreditLetterTextDAO) list.getModel().getElementAt(i)).getLetterName().trim()))
					list.setSelectedIndex(i);
			SalesGui.click((Container) choose, "OK");
		});
		Window details = ScreenDriver.waitForWindow(DlgCreditLetterEmailDetails.class, 10);
		JTextField from = SalesGui.field(details, "txtEmailFrom");
		JTextField subject = SalesGui.field(details, "txtEmailSubject");
		SalesGui.run(() -> {
			from.setText(FROM);
			subject.setText("About your account");
			SalesGui.click((Container) details, "Ok");
		});
		return debt;
	}

	@Test
	public void remittanceAdviceOfTheRemittanceRun() throws Exception
	{
		PurchaseLedger invoice = supplier();
		new ProcessPassInvoices(invoice, true).runProcess();
		File folder = Files.createTempDirectory("remittance").toFile();
		File config = senderConfig();
		try
		{
			JInternalFrame screen = open("PURCHASES", "ie.galrirel.action.purchases.procedures.RemittanceAction");
			beanDatePicker cutOff = SalesGui.field(screen, "beanStep1PriorToDate");
			SalesGui.run(() -> cutOff.setDate(new Date(System.currentTimeMillis() + 86400000L)));
			click(screen, "Next");
			click(screen, "Next");
			SalesGui.answer("Yes", 10);
			click(screen, "Select Path to Create Class In");
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof java.awt.Dialog)
					for (JFileChooser chooser : ScreenDriver.all((Container) w, JFileChooser.class))
						SwingUtilities.invokeAndWait(() -> {
							chooser.setSelectedFile(folder);
							chooser.approveSelection();
						});
			click(screen, "Next");
			click(screen, "Next");
			MimeMessage m = arrived();
			assertEquals("payments@supplier.test", only(m.getAllRecipients()));
			assertEquals(FROM, only(m.getFrom()));
			assertEquals("Remittance Advice", m.getSubject());
			assertEquals(1, attachments(m).size());
			click(screen, "Finish");
		}
		finally
		{
			Configuration.create("config.ini");
			config.delete();
			for (File f : folder.listFiles())
				f.delete();
			folder.delete();
			tidySupplier();
		}
	}

	@Test
	public void remittanceAdviceOfSupplierPayments() throws Exception
	{
		supplier();
		File config = senderConfig();
		try
		{
			JInternalFrame screen = open("PURCHASES", "ie.galrirel.action.purchases.procedures.SupplierPaymentsAction");
			JComboBox<?> banks = SalesGui.field(screen, "cboBankAccount");
			SalesGui.run(() -> {
				for (int i = 0; i < banks.getItemCount(); i++)
					if (banks.getItemAt(i).toString().startsWith("T7PBANK"))
						banks.setSelectedIndex(i);
			});
			for (JTextField f : ScreenDriver.all(screen.getContentPane(), JTextField.class))
				if ("BEANSUPP_TXT".equals(f.getName()) && f.isShowing())
					purchases("type", f, SUPPLIER);
			purchases("type", SalesGui.field(SalesGui.field(screen, "calcCurrency"), "enteredValue"), "123.00");
			purchases("type", SalesGui.field(screen, "txtReference"), "ZZOLB2");
			BeanPaymentMethodCombo method = SalesGui.field(screen, "beanPaymentMethod");
			SalesGui.run(() -> method.setSelectedPaymentType(PLPaymentType.ONLINE_BANKING));
			JTable transactions = SalesGui.field(screen, "tblTransactions");
			int allocation = transactions.getColumnModel().getColumnIndex("Allocation");
			SalesGui.run(() -> transactions.setValueAt(new BigDecimal("123.00"), 0, allocation));
			click(screen, "Next Payment");
			click(screen, "Finish");
			// the remittances of the batch: e-mailed only
			JCheckBox print = SalesGui.field(screen, "cbxPrint");
			SalesGui.run(() -> print.setSelected(false));
			click(screen, "Print/Email Remittances");
			MimeMessage m = arrived();
			assertEquals("payments@supplier.test", only(m.getAllRecipients()));
			assertEquals(FROM, only(m.getFrom()));
			assertEquals("Remittance Advice", m.getSubject());
			assertEquals(1, attachments(m).size());
		}
		finally
		{
			Configuration.create("config.ini");
			config.delete();
			tidySupplier();
		}
	}

	/**
	 * The supplier, paid by EFT, with its accounts contact's address, the accounts the purchase
	 * tests use, the bank file's control record and format (Banklink), and an invoice of 123.00.
	 */
	private static PurchaseLedger supplier() throws Exception
	{
		purchases("tidy", SUPPLIER);
		purchases("accounts", SUPPLIER);
		Helper.executeUpdate("insert into supplier_terms (cod, payment_method, on_remittance, credit_period, bank_ac_num, bank_sorting_code) values ('"
			+ SUPPLIER + "', 'E', 'Y', 0, '12345678', '990001')");
		Helper.executeUpdate("insert into scontact (supplier, typ, nam, email) values ('" + SUPPLIER + "', 'A', 'Accounts', 'payments@supplier.test')");
		Helper.executeUpdate("delete from eft_control");
		Helper.executeUpdate("insert into eft_control (next_file_num, next_vol_num, bank_user_name, bank_sort_code, bank_ac_num) values (71, 1, 'Our Company', '990001', '87654321')");
		Helper.executeUpdate("delete from sys_config where num = 250");
		Helper.executeUpdate("insert into sys_config (num, set, nam) values (250, 1, 'EFT file format')");
		ie.galrirel.accounts.common.SystemConfiguration.getET().clearCache();
		return (PurchaseLedger) purchases("invoice", SUPPLIER, "ZZ-MAIL-1", "123.00", "23.00");
	}

	private static void tidySupplier() throws Exception
	{
		Helper.executeUpdate("delete from scontact where supplier = '" + SUPPLIER + "'");
		purchases("tidy", SUPPLIER);
		Helper.executeUpdate("delete from eft_control");
		Helper.executeUpdate("delete from sys_config where num = 250");
		ie.galrirel.accounts.common.SystemConfiguration.getET().clearCache();
	}

	/** A copy of config.ini with the program's own address (mail.from), made the configuration. */
	private static File senderConfig() throws Exception
	{
		File config = File.createTempFile("config", ".ini");
		Files.write(config.toPath(), new String(Files.readAllBytes(new File("config.ini").toPath()), "UTF-8").replace("[jtest]", "[jtest]\nmail.from=" + FROM).getBytes("UTF-8"));
		Configuration.create(config.getAbsolutePath());
		return config;
	}

	@Test
	public void plantListFromThePlantListDesktop() throws Exception
	{
		SalesTestData.connect();
		SalesTestData.tidy(HIRER);
		Customer hirer = SalesTestData.customer(HIRER, "Plant list customer");
		Helper.executeUpdate("delete from contact where cod = '" + HIRER + "'");
		Helper.executeUpdate("insert into contact (cod, depot, typ, nam, email, pdf) values ('" + HIRER + "', 1, 'P', 'Plant', 'plant@hirer.test', 'Y')");
		File config = null;
		JFrame desktopFrame = null;
		try
		{
			Thread start = new Thread(() -> ie.galrirel.hire.frmPlantListDesktop.main(new String[0]));
			start.setDaemon(true);
			start.start();
			DlgLogin login = ScreenDriver.waitFor(DlgLogin.class, null);
			assertNotNull("the plant list desktop asks for a login", login);
			SalesGui.run(() -> {
				ScreenDriver.find(login.getContentPane(), JTextField.class).setText("admin");
				ScreenDriver.find(login.getContentPane(), JPasswordField.class).setText("admin");
				ScreenDriver.clickText(login.getContentPane(), "OK");
			});
			desktopFrame = ScreenDriver.waitFor(ie.galrirel.hire.frmPlantListDesktop.class, null);
			assertNotNull(desktopFrame);
			start.join(20000);
			// after the desktop's start, which reads config.ini
			config = senderConfig();
			JDesktopPane desktop = ScreenDriver.find(desktopFrame.getContentPane(), JDesktopPane.class);
			JMenuItem run = null;
			JMenuBar bar = desktopFrame.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++)
				for (int j = 0; j < bar.getMenu(i).getItemCount(); j++)
					if (bar.getMenu(i).getItem(j) != null && "Run PlantList".equals(bar.getMenu(i).getItem(j).getText()))
						run = bar.getMenu(i).getItem(j);
			final JMenuItem item = run;
			SalesGui.run(() -> item.doClick());
			JInternalFrame runner = desktop.getAllFrames()[0];
			JRadioButton single = SalesGui.field(runner, "rbtnSingleCustomer");
			SalesGui.run(() -> single.doClick());
			beanCustomerSearch bean = SalesGui.field(runner, "beanCustomerSearch");
			SalesGui.run(() -> bean.setCustomer(hirer));
			JTextField subject = SalesGui.field(runner, "txtEmailSubjectADRR");
			SalesGui.run(() -> subject.setText("Your plant on hire"));
			JButton send = SalesGui.field(runner, "cmdSend");
			assertTrue("Send is offered for a customer with a contact", send.isEnabled());
			SwingUtilities.invokeLater(() -> send.doClick());
			String told = SalesGui.answer("OK", 30);
			assertEquals("Report(s) have been emailed.", told);
			MimeMessage m = arrived();
			assertEquals("plant@hirer.test", only(m.getAllRecipients()));
			assertEquals("Your plant on hire", m.getSubject());
			List<String> files = attachments(m);
			assertEquals(1, files.size());
			assertTrue(files.get(0), files.get(0).endsWith("_1_" + HIRER + "_Plantlist.pdf"));
		}
		finally
		{
			Configuration.create("config.ini");
			if (config != null)
				config.delete();
			if (desktopFrame != null)
			{
				final JFrame f = desktopFrame;
				SwingUtilities.invokeAndWait(() -> f.dispose());
			}
			// the screens open on the main program's desktop again (the plant list desktop took their place)
			ie.galrirel.JData.HelperSwing.setDesktop(SalesGui.desktop());
		}
	}

	@Test
	public void mailshotThroughItsWizard() throws Exception
	{
		SalesTestData.connect();
		SalesTestData.tidy(SHOT);
		SalesTestData.customer(SHOT, "Mailshot customer");
		Helper.executeUpdate("insert into contact (cod, depot, typ, nam, email) values ('" + SHOT + "', 1, 'P', 'Plant', 'yard@shot.test')");
		SalesTestData.tidy(UNSHOT);
		SalesTestData.customer(UNSHOT, "No plant list contact");
		Helper.executeUpdate("insert into contact (cod, depot, typ, nam, email) values ('" + UNSHOT + "', 1, 'A', 'Accounts', 'accounts@noplant.test')");
		// the operator's own address, as the operator editor keeps it
		ie.galrirel.accounts.common.Operator operator = ie.galrirel.accounts.common.SystemInfo.getOperator();
		String address = operator.getEmail();
		operator.setEmail(FROM);
		try
		{
			JInternalFrame wizard = open("SALES", "ie.torletec.hire.mailshot.action.MailshotAction");
			JComboBox types = ScreenDriver.find(ScreenDriver.find(wizard.getContentPane(), MailshotStep1Panel.class), JComboBox.class);
			SalesGui.run(() -> {
				for (int i = 0; i < types.getItemCount(); i++)
					if ("P".equals(((ContactType) types.getItemAt(i)).getCod().trim()))
						types.setSelectedIndex(i);
			});
			click(wizard, "Next >");
			// the customer without a plant list contact is listed; Next goes on without it
			click(wizard, "Next >");
			assertNull("no message on leaving the contacts step", SalesGui.answer("OK", 1));
			MailshotStep3Panel step3 = ScreenDriver.find(wizard.getContentPane(), MailshotStep3Panel.class);
			JTextField subject = SalesGui.field(step3, "subject");
			JTextField cc = SalesGui.field(step3, "cc");
			SalesGui.run(() -> {
				subject.setText("New plant in the yard");
				cc.setText("sales@galrirel.test");
			});
			click(wizard, "Next >");
			javax.swing.JTextPane text = SalesGui.field(ScreenDriver.find(wizard.getContentPane(), MailshotStep4Panel.class), "text");
			SalesGui.run(() -> text.setText("Come and see the new excavators."));
			click(wizard, "Next >");
			JTextField status = SalesGui.field(ScreenDriver.find(wizard.getContentPane(), MailshotStep5Panel.class), "status");
			SalesGui.run(() -> status.setText("Mailshot: new plant"));
			click(wizard, "Finish");
			SalesGui.answer("Yes", 10);
			MimeMessage m = null;
			for (int i = 0; i < 40 && m == null; i++)
			{
				server.waitFor(1, 250);
				for (MimeMessage r : server.received())
					if (r.getRecipients(jakarta.mail.Message.RecipientType.TO) != null
						&& "yard@shot.test".equals(r.getRecipients(jakarta.mail.Message.RecipientType.TO)[0].toString()))
						m = r;
			}
			assertNotNull("the mailshot arrived; showing: " + showing(), m);
			assertEquals("yard@shot.test", only(m.getRecipients(jakarta.mail.Message.RecipientType.TO)));
			assertEquals("sales@galrirel.test", only(m.getRecipients(jakarta.mail.Message.RecipientType.CC)));
			assertEquals(FROM, only(m.getFrom()));
			assertEquals("New plant in the yard", m.getSubject());
			assertTrue(String.valueOf(m.getContent()), String.valueOf(m.getContent()).contains("Come and see the new excavators."));
			Object note = null;
			for (int i = 0; i < 40 && note == null; i++)
			{
				Thread.sleep(250);
				note = SalesTestData.value("select description from cust_status_hist where cust_id = ?", SHOT);
			}
			assertEquals("Mailshot: new plant", String.valueOf(note).trim());
			for (MimeMessage r : server.received())
				assertTrue(r.getRecipients(jakarta.mail.Message.RecipientType.TO) == null
					|| !"accounts@noplant.test".equals(r.getRecipients(jakarta.mail.Message.RecipientType.TO)[0].toString()));
			assertNull(SalesTestData.value("select description from cust_status_hist where cust_id = ?", UNSHOT));
			SalesGui.close(wizard);
		}
		finally
		{
			operator.setEmail(address);
		}
	}

	/** Calls the purchase screen tests' data helper of the name (PurchaseScreens, package-private there). */
	private static Object purchases(String name, Object... args) throws Exception
	{
		for (Method m : PurchaseScreens.class.getDeclaredMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length)
			{
				m.setAccessible(true);
				return m.invoke(null, args);
			}
		throw new NoSuchMethodException(name);
	}

	/** Picks the module and clicks its menu item of the action class; returns the screen it opened. */
	private static JInternalFrame open(String module, String actionClass) throws Exception
	{
		java.util.Set<JInternalFrame> before = new java.util.HashSet<JInternalFrame>(java.util.Arrays.asList(SalesGui.desktop().getAllFrames()));
		SalesGui.clickMenu(module, actionClass);
		for (int i = 0; i < 80; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (!before.contains(f))
				{
					Thread.sleep(500);
					return f;
				}
		}
		throw new AssertionError("no screen from " + actionClass + "; showing: " + showing());
	}

	/**
	 * Clicks the showing button of the screen with the text or tooltip (waiting up to 10 seconds
	 * for it to show) and waits for the event queue.
	 */
	private static void click(Container c, String text) throws Exception
	{
		AbstractButton button = null;
		for (int i = 0; i < 40 && button == null; i++)
		{
			SwingUtilities.invokeAndWait(() -> {
			});
			for (AbstractButton b : ScreenDriver.all(c, AbstractButton.class))
				if (b.isShowing() && (text.equals(b.getText()) || text.equals(b.getToolTipText())))
					button = b;
			if (button == null)
				Thread.sleep(250);
		}
		if (button == null)
			System.err.println("no button " + text + "; showing: " + showing() + " on the screen: " + SalesGui.describe(c));
		assertNotNull("no button " + text, button);
		final AbstractButton b = button;
		SwingUtilities.invokeLater(() -> b.doClick(0));
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	private static Window dialogWith(Class<?> cls, int seconds) throws Exception
	{
		for (int i = 0; i < seconds * 4; i++)
		{
			for (Window w : SalesGui.dialogs())
				if (SalesGui.find((Container) w, cls) != null)
					return w;
			Thread.sleep(250);
		}
		return null;
	}

	/** The mail form once it shows (up to 30 seconds); fails, naming what shows instead, when none came. */
	static ifrmMailForm mailForm() throws Exception
	{
		for (int i = 0; i < 120; i++)
		{
			for (Window w : Window.getWindows())
				if (w instanceof ifrmMailForm && w.isShowing())
					return (ifrmMailForm) w;
			Thread.sleep(250);
		}
		throw new AssertionError("no mail form; showing: " + showing());
	}

	/** The messages of the showing dialogs (the buttons of other dialogs), for a failure's message. */
	static String showing()
	{
		StringBuilder showing = new StringBuilder();
		for (Window w : SalesGui.dialogs())
		{
			javax.swing.JOptionPane box = ScreenDriver.find((Container) w, javax.swing.JOptionPane.class);
			showing.append(w.getClass().getSimpleName()).append(": ")
				.append(box == null ? SalesGui.describe((Container) w) : String.valueOf(box.getMessage())).append('\n');
		}
		return showing.toString();
	}

	/** Types the sender and subject into the mail form and presses Send. */
	static void send(ifrmMailForm form, String subject) throws Exception
	{
		List<JTextField> fields = ScreenDriver.onEdt(() -> ScreenDriver.all(form.getContentPane(), JTextField.class));
		SalesGui.run(() -> {
			fields.get(0).setText(FROM);
			fields.get(3).setText(subject);
		});
		SwingUtilities.invokeLater(() -> ScreenDriver.clickText(form.getContentPane(), "Send"));
		for (int i = 0; i < 40 && form.isShowing(); i++)
			Thread.sleep(250);
		for (Window w : SalesGui.dialogs())
			System.err.println("showing: " + SalesGui.describe((Container) w));
	}

	static MimeMessage arrived() throws Exception
	{
		assertTrue("a message arrived; showing: " + showing(), server.waitFor(1, 10000));
		assertEquals(1, server.received().size());
		return server.received().get(0);
	}

	public static String only(Address[] addresses)
	{
		assertEquals(1, addresses.length);
		return addresses[0].toString();
	}

	/** The file names of the message's attachments. */
	public static List<String> attachments(MimeMessage m) throws Exception
	{
		List<String> names = new ArrayList<String>();
		if (m.getContent() instanceof Multipart)
		{
			Multipart mp = (Multipart) m.getContent();
			for (int i = 0; i < mp.getCount(); i++)
				if (Part.ATTACHMENT.equalsIgnoreCase(mp.getBodyPart(i).getDisposition()) || mp.getBodyPart(i).getFileName() != null)
					names.add(mp.getBodyPart(i).getFileName());
		}
		return names;
	}
}
