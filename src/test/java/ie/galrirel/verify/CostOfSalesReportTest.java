/*
 * Starts the program with an invoiced customer, opens Nominal, Reports, Cost Of Sales Report, sets
 * the from/to dialog's combo boxes to the current period and presses OK. It then looks through
 * internal frames opened after the click for a table row naming the customer and checks its cost
 * and selling totals. Internal frames already on the desktop before the click are recorded, so
 * only those the report opened are searched and closed; other showing windows except the main
 * frame are disposed. The whole class is skipped without a display.
 */
package ie.galrirel.verify;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.verify.ui.FromToReportDialog;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Nominal > Reports > Cost Of Sales Report from the program's start: the from/to dialog's
 * periods, then OK, list each invoice line of the periods with its cost and selling value (and
 * the report's table frame shows them).
 */
public class CostOfSalesReportTest
{
	private static final String COD = "S6COS";

	@BeforeClass
	public static void setUp() throws Exception
	{
		// When this assumption fails the class is skipped, and both class cleanup methods repeat
		// the headless check so they do nothing.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		// The description given here is the text searched for in the report table's first column.
		SalesTestData.invoicedCustomer(COD, "Cost of sales test", "4");
	}

	@AfterClass
	public static void tearDown()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		SalesTestData.tidyWithProduct(COD);
	}

	@AfterClass
	public static void closeProgram() throws Exception
	{
		if (!GraphicsEnvironment.isHeadless())
			SalesGui.stop();
	}

	@Test
	public void listsTheInvoiceLinesOfThePeriods() throws Exception
	{
		// Snapshot of frames open before the menu click, to tell the report's own frames apart.
		java.util.Set<JInternalFrame> before = new java.util.HashSet<JInternalFrame>(java.util.Arrays.asList(SalesGui.desktop().getAllFrames()));
		SalesGui.clickMenu("NOMINAL", "ie.galrirel.verify.action.CostOfSalesReportAction");
		FromToReportDialog dlg = null;
		// Waits up to 40 tries of 250 ms, about ten seconds, for the dialog to be showing.
		for (int i = 0; i < 40 && dlg == null; i++)
		{
			Thread.sleep(250);
			for (Window w : Window.getWindows())
				if (w instanceof FromToReportDialog && w.isShowing())
					dlg = (FromToReportDialog) w;
		}
		assertNotNull("the period dialog opens", dlg);
		final FromToReportDialog d = dlg;
		String current = Dparams.getCurrentPeriod().toString();
		// Every combo holding the current period is set to it, so from and to both select that one
		// period.
		SalesGui.run(() -> {
			for (JComboBox combo : SalesGui.all(d.getContentPane(), JComboBox.class))
				for (int i = 0; i < combo.getItemCount(); i++)
					if (current.equals(String.valueOf(combo.getItemAt(i))))
						combo.setSelectedIndex(i);
		});
		SalesGui.press(d.getRootPane(), "OK");

		TableModel found = null;
		// Waits up to about twenty seconds for a new frame whose table lists the customer's line.
		for (int i = 0; i < 80 && found == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (!before.contains(f))
					for (JTable t : SalesGui.all(f.getContentPane(), JTable.class))
						for (int r = 0; r < t.getModel().getRowCount(); r++)
							if ("Cost of sales test".equals(String.valueOf(t.getModel().getValueAt(r, 0)).trim()))
								found = t.getModel();
		}
		assertNotNull("the invoice line is listed", found);
		for (int r = 0; r < found.getRowCount(); r++)
			if ("Cost of sales test".equals(String.valueOf(found.getValueAt(r, 0)).trim()))
			{
				// 4 at cost 6.00 and price 10.00
				assertTrue(String.valueOf(found.getValueAt(r, 10)), new java.math.BigDecimal("24.00").compareTo(new java.math.BigDecimal(found.getValueAt(r, 10).toString())) == 0);
				// Column 11 is the selling value; the cell is parsed from its text, so a number or
				// string form both compare, and compareTo ignores scale.
				assertTrue(String.valueOf(found.getValueAt(r, 11)), new java.math.BigDecimal("40.00").compareTo(new java.math.BigDecimal(found.getValueAt(r, 11).toString())) == 0);
			}
		// Disposes every other showing window on the event thread, keeping only the main program
		// frame.
		for (Window w : Window.getWindows())
			if (w.isShowing() && !(w instanceof ie.galrirel.accounts.frmMain_1))
				SwingUtilities.invokeAndWait(() -> w.dispose());
		// Only frames opened by this test are closed, so frames open before it stay on the
		// desktop.
		for (JInternalFrame f : SalesGui.desktop().getAllFrames())
			if (!before.contains(f))
				SalesGui.close(f);
	}
}
