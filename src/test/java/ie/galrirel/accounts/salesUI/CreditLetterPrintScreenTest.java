/*
 * Prints a credit letter through the file printer that FilePrinterLookup installs, which writes to
 * a temp file. The test opens the collectable debt enquiry, ticks only the debtor's row and clicks
 * the menu item. It then answers the letter list, the e-mail details dialog if it appears and the
 * print dialog, polling the open dialogs for each. It passes when the file begins with a
 * PostScript header. setUp makes an invoiced debtor with an accounts contact and a letter text.
 * Both tests go through letter(), and the second first sets the debtor's statement_form to 0.
 */
package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.accounts.sales.collectableDebtReport.IfrmCollectableDebtEnquiry;
import ie.galrirel.accounts.sales.collectableDebtReport.beans.CollectableDebtResultBean;
import ie.galrirel.common.BeanTableModel;
import ie.torletec.dao.CreditLetterTextDAO;
import ie.torletec.signaturecapture.mvc.signeddockets.FilePrinterLookup;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Print Credit Letter from the collectable debt enquiry (Sales > Reports > Collectable Debt): the
 * letter of a ticked debtor goes to the printer chosen in the print dialog (the tests' stand-in
 * printer, writing PostScript to a file); Email/Print Credit Letter prints it there too when the
 * debtor's statements are printed.
 */
public class CreditLetterPrintScreenTest
{
	/**
	 * The debtor's row in the enquiry is found by column 1 ending with this code.
	 */
	private static final String DEBTOR = "S6CLP";
	private static final String LETTER = "S6 print letter";

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		SalesTestData.invoicedCustomer(DEBTOR, "Print letter debtor", "5");
		// the enquiry lists debtors with an accounts contact
		Helper.executeUpdate("delete from contact where cod = '" + DEBTOR + "'");
		Helper.executeUpdate("insert into contact (cod, depot, typ, nam) values ('" + DEBTOR + "', 1, 'A', 'Accounts')");
		Helper.executeUpdate("delete from credit_letter_text where nam = '" + LETTER + "'");
		Helper.executeUpdate("insert into credit_letter_text (nam, text_body, active) values ('" + LETTER + "', 'Your account is overdue.', 'Y')");
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		// JUnit still runs @AfterClass when the assumption in setUp fails, so this guard stops
		// cleanup of rows and a GUI that were never made.
		if (GraphicsEnvironment.isHeadless())
			return;
		// The printer is removed here as well, for a test that failed before letter() removed it.
		FilePrinterLookup.remove();
		Helper.executeUpdate("delete from contact where cod = '" + DEBTOR + "'");
		Helper.executeUpdate("delete from credit_letter_text where nam = '" + LETTER + "'");
		SalesTestData.tidyWithProduct(DEBTOR);
		SalesGui.stop();
	}

	@Test
	public void printsTheLetterOfATickedDebtor() throws Exception
	{
		letter("Print Credit Letter");
	}

	/** Email/Print Credit Letter prints the letter of a debtor whose statements are printed (form 0). */
	@Test
	public void sendPrintsTheLetterOfADebtorWithPrintedStatements() throws Exception
	{
		Helper.executeUpdate("update cust set statement_form = 0 where cod = '" + DEBTOR + "'");
		letter("Email/Print Credit Letter");
	}

	/**
	 * Runs the enquiry, ticks the debtor, starts the menu item, chooses the letter (and, when
	 * asked, enters the e-mail details), picks the stand-in printer in the print dialog and checks
	 * that the letter was printed.
	 */
	private static void letter(String menuItem) throws Exception
	{
		File printed = File.createTempFile("creditletter", ".ps");
		FileOutputStream out = new FileOutputStream(printed);
		FilePrinterLookup.install(out);
		IfrmCollectableDebtEnquiry debt = (IfrmCollectableDebtEnquiry) SalesGui.open("ie.galrirel.action.sales.reports.CollectableDebtAction", "Rebuild");
		assertNotNull(debt);
		// The pause gives the opened frame time to settle before Run is pressed.
		Thread.sleep(1000);
		SalesGui.press(debt.getContentPane(), "Run");
		JTable table = debt.getTable();
		int row = -1;
		// The loop polls for up to 80 × 250 ms = 20 s while the enquiry fills its table.
		for (int i = 0; i < 80 && row < 0; i++)
		{
			Thread.sleep(250);
			for (int r = 0; r < table.getModel().getRowCount(); r++)
				if (String.valueOf(table.getModel().getValueAt(r, 1)).trim().endsWith(DEBTOR))
					row = r;
		}
		assertTrue("the debtor is listed", row >= 0);
		BeanTableModel model = (BeanTableModel) table.getModel();
		// Every other row is unticked, so the letter goes to this debtor alone.
		for (int r = 0; r < model.getRowCount(); r++)
			((CollectableDebtResultBean) model.getBean(r)).setSelected(r == row);
		SalesGui.run(() -> debt.setSelectedCustomers());
		JPopupMenu popup = SalesGui.field(debt, "popup");
		JMenuItem print = null;
		for (java.awt.Component c : popup.getComponents())
			if (c instanceof JMenuItem && menuItem.equals(((JMenuItem) c).getText()))
				print = (JMenuItem) c;
		assertNotNull(print);
		final JMenuItem item = print;
		// doClick runs through invokeLater because the menu item opens modal dialogs, which would
		// block the calling thread.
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
		Window dialog = null;
		// Each pass, up to 40 × 250 ms = 10 s, fills and confirms the e-mail details dialog if it
		// is open. Any other dialog that is not the letter list and holds no JList is taken as the
		// print dialog.
		for (int i = 0; i < 40 && dialog == null; i++)
		{
			Thread.sleep(250);
			for (Window w : SalesGui.dialogs())
				if (w instanceof DlgCreditLetterEmailDetails)
				{
					JTextField from = SalesGui.field(w, "txtEmailFrom");
					SalesGui.run(() -> {
						from.setText("office@galrirel.test");
						SalesGui.click((Container) w, "Ok");
					});
				}
				else if (w != choose && SalesGui.find((Container) w, JList.class) == null)
					dialog = w;
		}
		assertNotNull("the print dialog", dialog);
		final Window d = dialog;
		SalesGui.run(() -> assertTrue(SalesGui.click((Container) d, "Print")));
		// The loop waits up to 20 s for the first bytes, then one more second so the print job can
		// finish before the stream is closed and read.
		for (int i = 0; i < 80 && printed.length() == 0; i++)
			Thread.sleep(250);
		Thread.sleep(1000);
		out.close();
		FilePrinterLookup.remove();
		// ISO-8859-1 maps each byte to one char, so binary content cannot break the header check.
		String ps = new String(Files.readAllBytes(printed.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue("printed: " + ps.length() + " bytes", ps.startsWith("%!PS"));
		printed.delete();
		SalesGui.close(debt);
	}

	/**
	 * Polls every 250 ms, seconds × 4 times, and returns the first dialog that contains a
	 * component of the class, or null.
	 */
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
}
