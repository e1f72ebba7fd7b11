package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.beans.beanCustomerSearch;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.math.BigDecimal;

import javax.swing.JInternalFrame;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Bad debt and its recovery on ifrmCustomerView (Sales > View > Customers): the Bad debt status,
 * authorised by an operator's password and confirmed, writes the balance off and marks the
 * account; Normal, authorised and confirmed, recovers it and puts the balance back.
 */
public class CustomerBadDebtScreenTest
{
	private static final String COD = "S6BAD";

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		SalesTestData.connect();
		SalesTestData.tidy(COD);
		SalesTestData.product();
		SalesTestData.customer(COD, "Bad debt test");
		SalesTestData.invoice(COD, "2");
	}

	@AfterClass
	public static void tearDown()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		ie.galrirel.JData.Helper.executeUpdate("delete from cust_status_hist where cust_id = '" + COD + "'");
		SalesTestData.tidy(COD);
		SalesTestData.tidyProduct();
	}

	/** Answers the boxes that follow a status change: the password, then Yes to the confirmation; the rest OK. */
	private static void authoriseAndConfirm() throws Exception
	{
		assertTrue("the operator is asked for a password", SalesGui.password("admin", 10));
		String confirm = SalesGui.answer("Yes", 10);
		assertNotNull("the change is confirmed", confirm);
		for (int i = 0; i < 8; i++)
		{
			Thread.sleep(250);
			for (Window w : SalesGui.dialogs())
			{
				SwingUtilities.invokeAndWait(() -> {
					if (!SalesGui.click((Container) w, "OK"))
						w.dispose();
				});
			}
		}
	}

	@AfterClass
	public static void closeProgram() throws Exception
	{
		if (!GraphicsEnvironment.isHeadless())
			SalesGui.stop();
	}

	@Test
	public void writeOffAndRecover() throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.view.CustomerViewAction");
		assertNotNull(f);
		beanCustomerSearch bean = SalesGui.field(f, "beanSearch");
		SalesGui.run(() -> bean.setCustomer(Customer.findbyLocationCust(SalesTestData.DEPOT, COD)));
		Thread.sleep(1000);

		JRadioButton badDebt = SalesGui.field(f, "jradioBadDebt");
		SwingUtilities.invokeLater(() -> badDebt.doClick());
		authoriseAndConfirm();
		Customer c = Customer.findbyLocationCust(SalesTestData.DEPOT, COD);
		assertTrue(c.isBadDebt());
		assertEquals(0, BigDecimal.ZERO.compareTo(c.getBalance()));
		assertEquals(new BigDecimal("-22.00"), SalesTestData.decimal("select amount from sledger where cod = ? and typ = 16", COD));

		JRadioButton normal = SalesGui.field(f, "jradioNormal");
		SwingUtilities.invokeLater(() -> normal.doClick());
		authoriseAndConfirm();
		c = Customer.findbyLocationCust(SalesTestData.DEPOT, COD);
		assertTrue(!c.isBadDebt());
		assertEquals(0, new BigDecimal("22.00").compareTo(c.getBalance()));
		for (JInternalFrame o : SalesGui.desktop().getAllFrames())
			if (o instanceof ifrmCustomerView)
				SalesGui.close(o);
	}
}
