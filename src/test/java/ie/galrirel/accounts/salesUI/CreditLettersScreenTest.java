/*
 * Drives the running sales program end to end to check that a credit letter's contents can be
 * saved and then previewed for one debtor. Class setup skips the whole class when there is no
 * display, starts the program, clears rows left by an earlier run, then creates a product, a
 * customer with an accounts contact and an invoice. The single test saves the letter through the
 * contents screen, finds the debtor in the collectable debt enquiry and ticks only that row. It
 * then fires the enquiry's registered ViewCreditLetterAction listener and picks the letter in the
 * chooser that appears. Cleanup deletes by the fixed code and letter name, so every run starts
 * from the same state.
 */
package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.accounts.sales.collectableDebtReport.IfrmCollectableDebtEnquiry;
import ie.galrirel.accounts.sales.collectableDebtReport.beans.CollectableDebtResultBean;
import ie.galrirel.accounts.salesUI.action.ViewCreditLetterAction;
import ie.galrirel.common.BeanTableModel;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Credit letters from the program's start: a letter's contents entered through Sales > Tables >
 * Credit Letter Contents (New), then viewed for a debtor picked in the collectable debt enquiry
 * (Sales > Reports > Collectable Debt, its aged debt rebuilt first), as the enquiry's right-click
 * menu does.
 */
public class CreditLettersScreenTest
{
	/**
	 * Fixed customer code used by every insert and delete, so a rerun replaces the earlier run's
	 * rows instead of adding to them.
	 */
	private static final String COD = "S6LET";
	private static final String LETTER = "S6 first reminder";

	@BeforeClass
	public static void setUp() throws Exception
	{
		// assumeFalse marks the class as skipped rather than failed on a machine without a
		// display, and none of the setup below runs.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		SalesTestData.connect();
		// Cleanup runs before any data is created so rows left by an interrupted earlier run
		// cannot clash with the inserts that follow; the same method is also the class's
		// after-class cleanup.
		tidy();
		SalesTestData.product();
		SalesTestData.customer(COD, "Credit letter test");
		// letters go to the account's accounts contact
		Helper.executeUpdate("insert into contact (cod, depot, typ, nam, email) values ('" + COD + "', 1, 'A', 'Letter Accounts', 'letters@example.com')");
		// The invoice gives the account debt for the collectable debt enquiry to list.
		SalesTestData.invoice(COD, "7");
	}

	@AfterClass
	public static void tidy()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		// The saved letter is removed by its name, then the contact, then the customer together
		// with the product.
		Helper.executeUpdate("delete from credit_letter_text where nam = '" + LETTER + "'");
		Helper.executeUpdate("delete from contact where cod = '" + COD + "'");
		SalesTestData.tidyWithProduct(COD);
	}

	/**
	 * Polls the open dialogs every 250 ms, seconds × 4 times: for 10 that is 40 polls, about ten
	 * seconds. Returns the first dialog holding a component of the given class, or null on timeout
	 * so the caller's assertNotNull names the window that never appeared.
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

	@AfterClass
	public static void closeProgram() throws Exception
	{
		if (!GraphicsEnvironment.isHeadless())
			SalesGui.stop();
	}

	@Test
	public void letterContentsThenViewForADebtor() throws Exception
	{
		JInternalFrame contents = SalesGui.open("ie.galrirel.action.sales.tables.CreditLetterContentsAction");
		assertNotNull(contents);
		SalesGui.press(contents.getContentPane(), "New");
		// The letter editor is recognised by its JTextArea, because it is not looked up by title.
		Window editor = dialogWith(JTextArea.class, 10);
		assertNotNull("the letter editor opens", editor);
		SalesGui.run(() -> {
			SalesGui.find((Container) editor, JTextField.class).setText(LETTER);
			SalesGui.find((Container) editor, JTextArea.class).setText("Dear customer, your account is overdue.");
			SalesGui.click((Container) editor, "OK");
		});
		// The pause gives the save time to reach the database before the active flag is read back.
		Thread.sleep(500);
		assertEquals("Y", SalesTestData.value("select active from credit_letter_text where nam = ?", LETTER));
		SalesGui.close(contents);

		// The second argument, Rebuild, makes the enquiry rebuild its aged debt; the one-second
		// sleep gives that time before Run is pressed.
		IfrmCollectableDebtEnquiry debt = (IfrmCollectableDebtEnquiry) SalesGui.open("ie.galrirel.action.sales.reports.CollectableDebtAction", "Rebuild");
		assertNotNull(debt);
		Thread.sleep(1000);
		SalesGui.press(debt.getContentPane(), "Run");
		JTable table = debt.getTable();
		int row = -1;
		// Polls up to 80 times at 250 ms, about twenty seconds, until a row's column 1 text ends
		// with the customer code; if several rows match, the last one wins.
		for (int i = 0; i < 80 && row < 0; i++)
		{
			Thread.sleep(250);
			for (int r = 0; r < table.getModel().getRowCount(); r++)
				if (String.valueOf(table.getModel().getValueAt(r, 1)).trim().endsWith(COD))
					row = r;
		}
		assertTrue("the debtor is listed", row >= 0);
		BeanTableModel model = (BeanTableModel) table.getModel();
		// Only the found row is ticked and every other row is unticked, so the letter is produced
		// for this debtor alone.
		for (int r = 0; r < model.getRowCount(); r++)
			((CollectableDebtResultBean) model.getBean(r)).setSelected(r == row);
		// a right-click on the table hands the ticked rows to the letter actions
		SalesGui.run(() -> debt.setSelectedCustomers());

		// The view action is reached through the enquiry's property change listeners instead of
		// through the popup menu; if several are registered, the last one is used.
		ViewCreditLetterAction view = null;
		for (java.beans.PropertyChangeListener l : debt.getPropertyChangeListeners())
			if (l instanceof ViewCreditLetterAction)
				view = (ViewCreditLetterAction) l;
		final ViewCreditLetterAction action = view;
		// Run through invokeLater so the test thread is not blocked and can wait for the letter
		// chooser the action opens.
		SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "view")));
		Window choose = dialogWith(JList.class, 10);
		assertNotNull("the letter is chosen", choose);
		SalesGui.run(() -> {
			JList list = SalesGui.find((Container) choose, JList.class);
			// An entry matches either when its text contains the letter name, or when it is a
			// CreditLetterTextDAO whose trimmed name equals the letter; the last match is selected
			// before OK.
			for (int i = 0; i < list.getModel().getSize(); i++)
				if (String.valueOf(list.getModel().getElementAt(i)).contains(LETTER)
					|| (list.getModel().getElementAt(i) instanceof ie.torletec.dao.CreditLetterTextDAO
						&& LETTER.equals(((ie.torletec.dao.CreditLetterTextDAO) list.getModel().getElementAt(i)).getLetterName().trim())))
					list.setSelectedIndex(i);
			SalesGui.click((Container) choose, "OK");
		});
		// Relies on the report test's helper, which waits up to 20 for a preview to appear.
		assertTrue("the letter is previewed", SalesReportsScreenTest.previewed(20));
		SalesGui.close(debt);
	}
}
