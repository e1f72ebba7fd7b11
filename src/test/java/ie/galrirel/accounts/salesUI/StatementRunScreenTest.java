package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.beans.BeanCustInternalSearch;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;

import javax.swing.JInternalFrame;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sales > Procedures > Statement Run from the program's start: the statement of one customer
 * (Single), previewed, is written as the customer's PDF and collated into the preview document
 * (in the run's spool directory, c:\dcs-java\spooler\ as the code names it).
 */
public class StatementRunScreenTest
{
	private static final String COD = "S6STM";
	private static final File PREVIEW = new File("c:\\dcs-java\\spooler\\PREVIEWSTAT_CONCAT.pdf");
	private static final File STATEMENT = new File("c:\\dcs-java\\spooler\\" + COD + "_STATEMENT.pdf");

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		SalesTestData.invoicedCustomer(COD, "Statement run test", "5");
	}

	@AfterClass
	public static void tearDown()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		SalesTestData.tidyWithProduct(COD);
		PREVIEW.delete();
		STATEMENT.delete();
	}

	@AfterClass
	public static void closeProgram() throws Exception
	{
		if (!GraphicsEnvironment.isHeadless())
			SalesGui.stop();
	}

	@Test
	public void previewsTheCustomersStatement() throws Exception
	{
		File preview = PREVIEW;
		preview.delete();
		STATEMENT.delete();
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.procedures.StatementRunAction");
		assertNotNull(f);
		JRadioButton single = SalesGui.field(f, "radSingle");
		BeanCustInternalSearch customer = SalesGui.field(f, "beanCustSingle");
		SalesGui.run(() -> {
			single.doClick();
			customer.setCustomer(Customer.findbyLocationCust(SalesTestData.DEPOT, COD));
		});
		long before = System.currentTimeMillis();
		SalesGui.press(f.getContentPane(), "Preview");
		// the preview is complete once it is written and no longer growing
		long size = -1;
		for (int i = 0; i < 120 && !(preview.length() > 0 && preview.length() == size && preview.lastModified() >= before - 2000); i++)
		{
			size = preview.length();
			Thread.sleep(500);
			for (Window w : SalesGui.dialogs())
			{
				javax.swing.JOptionPane box = SalesGui.find((Container) w, javax.swing.JOptionPane.class);
				if (box != null)
				{
					System.out.println("statement run box: " + box.getMessage());
					SwingUtilities.invokeAndWait(() -> SalesGui.click((Container) w, "OK"));
				}
			}
		}
		assertTrue("the preview document is written", preview.exists() && preview.length() > 0);
		assertTrue("the customer's statement is written", STATEMENT.exists() && STATEMENT.length() > 0);
		SalesGui.close(f);
	}

	/**
	 * A run whose statement process cannot be built (its log table cannot be cleared: a view
	 * stands in for it) reports the error and then closes its progress dialog.
	 */
	@Test
	public void runThatCannotStartClosesItsProgress() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.procedures.StatementRunAction");
		ie.galrirel.JData.Helper.executeUpdate("create temp view statement_log as select 1 as cod");
		Object progress = null;
		try
		{
			SalesGui.press(f.getContentPane(), "Preview");
			String msg = SalesGui.answer("OK", 30);
			assertTrue(msg, msg != null && msg.contains("statement_log"));
			progress = f;
			for (int i = 0; i < 20 && progress != null; i++)
			{
				Thread.sleep(250);
				progress = SalesGui.field(f, "dlgCancel");
			}
			assertTrue("the progress dialog is closed", progress == null);
		}
		finally
		{
			ie.galrirel.JData.Helper.executeUpdate("drop view if exists pg_temp.statement_log");
			if (progress instanceof Window)
				SalesGui.run(((Window) progress)::dispose);
			SalesGui.close(f);
		}
	}
}
