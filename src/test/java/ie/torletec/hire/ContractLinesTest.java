package ie.torletec.hire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.DlgDisposalLineEditor;
import ie.galrirel.PointOfHireUI.dlgSalesLineEditor;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.beanPlantSearch;
import ie.galrirel.beans.beanProductTypeSearch;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The lines of a hire contract besides rentals, as the contract editor (ifrmBusinessDocumentEditor)
 * adds them: a sale line through dlgSalesLineEditor and a disposal line through
 * DlgDisposalLineEditor, each editor filled as the user fills it; then off-hire, collection and
 * the enquiries on the plant item. Runs under Xvfb (the editors are dialogs).
 */
public class ContractLinesTest
{
	private static final String CUST = "HLCUST";
	private static final String PDESC = "HLSAW";
	private static final String REG = "HL001";
	private static final String SOLD = "HL002";
	private static final String PLU = "HLNAILS";
	private static short depot;
	private static boolean vatAdded;
	private static boolean assetRegAdded;

	@BeforeClass
	public static void connect()
	{
		Assume.assumeFalse("the line editors need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		SystemInfo.setOperatorOnly(Operator.findbyPK(new Short((short) 1)));
		SystemInfo.setDepotOnly(Depot.findbyPK(new Short((short) 1)));
		depot = (short) SystemInfo.getDepot().getCod();
		watchBoxes();
		clean();
		Helper.executeUpdate("insert into policy (nam, sat, sun, return_day, max_charge, invoice_weeks, invoice_day, ratio, hrs_per_day, hrs_per_week)"
			+ " select 'NORMAL', 'N', 'N', 'N', 5, 1, 5, 5, 8, 40 where not exists (select 1 from policy where nam = 'NORMAL')");
		if (Helper.executeUpdate("insert into vat (cod, rate, resale) values (1, 23, 'N') on conflict (cod) do nothing") > 0)
			vatAdded = true;
		Helper.executeUpdate("insert into pricelist (cod, description, type_id, discountable)"
			+ " select 'STANDARD', 'Standard', 0, 1 where not exists (select 1 from pricelist where cod = 'STANDARD')");
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, tender, policy, credit_days, hire_disc, sales_disc, cr_limit, balance, vat_exempt, suspend, order_req, bad_debt, charge_deliv, charge_fuel, account_type)"
			+ " values ('" + CUST + "', " + depot + ", 'Lines Test Customer', 'Main Street', 'STANDARD', 'NORMAL', 30, 0, 0, 10000, 0, 'N', 'N', 'N', 'N', 'N', 'N', 'A')");
		Helper.executeUpdate("insert into custsite (cust, site, depot, description, add1, active)"
			+ " values ('" + CUST + "', 1, " + depot + ", 'Test Site', 'Site Road', 'Y')");
		Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, deposit, selling_price)"
			+ " values ('" + PDESC + "', 'Con Saw', 'H', 'S', 'D', 1, 0, 250)");
		if (count("select count(*) from asset_reg where cod = 'H'") == 0)
			assetRegAdded = Helper.executeUpdate("insert into asset_reg (cod, description) values ('H', 'Hire')") > 0;
		Helper.executeUpdate("insert into hrates (pdesc, tender, day1, day2, day3, day4, day5, day6, week, hr, half_day, same, min_charge)"
			+ " values ('" + PDESC + "', 'STANDARD', 30, 30, 30, 30, 30, 30, 120, 0, 0, 0, 0)");
		for (String reg : new String[] { REG, SOLD })
			Helper.executeUpdate("insert into singles (cod, asset_reg, pdesc, stat, location)"
				+ " values ('" + reg + "', 'H', '" + PDESC + "', 1, " + depot + ")");
		Helper.executeUpdate("insert into singles (cod, asset_reg, pdesc, stat, location)"
			+ " values ('HLTRUCK', 'H', '" + PDESC + "', 1, " + depot + ")");
		Helper.executeUpdate("insert into driver (cod, pdesc, asset_reg, name) values ('HLTRUCK', '" + PDESC + "', 'H', 'HL Driver')");
		// the count of available items of the description at the depot, as new plant keeps it
		Helper.executeUpdate("insert into pavail (stat, pdesc, location, qty) values (1, '" + PDESC + "', " + depot + ", 2)");
		Helper.executeUpdate("insert into product (cod, description, vcode, sell, cost) values ('" + PLU + "', 'Nails', 1, 5, 3)");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product, unit_cost)"
			+ " select '" + PLU + "', 'Nails 1kg', 'Each', max(nsuk), 3 from product where cod = '" + PLU + "'");
	}

	@AfterClass
	public static void clean()
	{
		String contracts = "(select contract from chead where cust = '" + CUST + "')";
		for (String t : new String[] { "hmdetail", "hmsales", "hmdisposal", "ioh_chdetail", "ioh_codetail", "ioh_cdisposal", "chdetail", "codetail", "cdisposal" })
			Helper.executeUpdate("delete from " + t + " where contract in " + contracts);
		for (String t : new String[] { "hmhead", "pmoves", "inv_details", "ihdetail", "ihead" })
			Helper.executeUpdate("delete from " + t + " where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from chead where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from pavail where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from driver where name = 'HL Driver'");
		Helper.executeUpdate("delete from singles where cod in ('" + REG + "', '" + SOLD + "', 'HLTRUCK')");
		if (assetRegAdded)
			Helper.executeUpdate("delete from asset_reg where cod = 'H'");
		Helper.executeUpdate("delete from hrates where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pdesc where cod = '" + PDESC + "'");
		Helper.executeUpdate("delete from product_type where plu = '" + PLU + "'");
		Helper.executeUpdate("delete from product where cod = '" + PLU + "'");
		Helper.executeUpdate("delete from custsite where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
		if (vatAdded)
			Helper.executeUpdate("delete from vat where cod = 1");
	}

	@Test
	public void saleAndDisposalLines() throws Exception
	{
		ProcessNewContract process = newContract();

		// the sale line: picking the product type in the editor posts a new point-of-hire line
		SaleLine sale = process.addNewSale();
		final boolean[] saleOk = { false };
		SwingUtilities.invokeAndWait(() -> {
			dlgSalesLineEditor dlg = new dlgSalesLineEditor(process, process.getDocument(), sale, true, true, process.isPOH());
			dlg.addPropertyChangeListener("dlg_saleline_finished", e -> saleOk[0] = true);
			beanProductTypeSearch bean = field(dlg, "beanProductType", beanProductTypeSearch.class);
			bean.setProductType(ProductType.findbyPlu(PLU));
			dlg.dispose();
		});
		assertEquals("[]", boxes.toString());
		assertTrue("the sale line editor accepts the product", saleOk[0]);
		process.saveNewSale(sale);
		process.addDetailLine((DetailLine) sale);

		// the disposal line: the item is picked by its register code, then OK
		DisposalLine disposal = process.addNewDisposal();
		final int[] status = { -1 };
		SwingUtilities.invokeAndWait(() -> {
			DlgDisposalLineEditor dlg = new DlgDisposalLineEditor(process, process.getDocument(), disposal);
			beanPlantSearch bean = field(dlg, "beanPlantCode", beanPlantSearch.class);
			bean.setSelectedObject(SingleItem.findbyRegCod("H", SOLD));
			for (JButton b : all(dlg.getRootPane(), JButton.class))
				if ("OK".equals(b.getText()))
					b.doClick();
			status[0] = dlg.getReturnStatus();
			dlg.dispose();
		});
		assertEquals("[]", boxes.toString());
		assertEquals("the disposal line editor accepts the item", DlgDisposalLineEditor.RET_OK, status[0]);
		process.saveNewDisposal(disposal);
		process.addDetailLine((DetailLine) disposal);

		assertTrue(process.isDocumentValid());
		deliveredBy(process);
		process.completeProcess();
		int contract = process.getDocumentNo();
		assertTrue(contract > 0);
		assertEquals(1, count("select count(*) from codetail where contract = " + contract));
		assertEquals(1, count("select count(*) from cdisposal where contract = " + contract + " and reg = '" + SOLD + "'"));
	}

	/** Closes each message box the screens show and keeps its text. */
	private static final List<String> boxes = new java.util.concurrent.CopyOnWriteArrayList<String>();

	private static void watchBoxes()
	{
		Thread t = new Thread(() -> {
			while (true)
			{
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w.isShowing() && w instanceof javax.swing.JDialog)
						for (JOptionPane box : all(((javax.swing.JDialog) w).getContentPane(), JOptionPane.class))
						{
							boxes.add(String.valueOf(box.getMessage()));
							SwingUtilities.invokeLater(() -> w.dispose());
						}
				try
				{
					Thread.sleep(200);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static ProcessNewContract newContract()
	{
		Customer cust = Customer.findbyLocationCust(depot, CUST);
		ProcessNewContract process = new ProcessNewContract();
		process.setPOH(true);
		process.setCustomer(cust);
		process.handleCustomerChange(cust);
		process.setMySite(CustomerSite.findbyDepotCustSite(depot, CUST, 1));
		return process;
	}

	/** The driver and truck chosen on the document. */
	private static void deliveredBy(AbstractBusinessProcess process)
	{
		Driver driver = null;
		for (int i = 0; i < Driver.getCBM().getSize(); i++)
			if ("HL Driver".equals(((Driver) Driver.getCBM().getShadowElementAt(i)).getName()))
				driver = (Driver) Driver.getCBM().getShadowElementAt(i);
		process.setDriver(driver);
		process.setTruck(driver.getSingle());
	}

	private static <T> T field(Object o, String name, Class<T> cls)
	{
		try
		{
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return cls.cast(f.get(o));
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	private static <T> List<T> all(Container c, Class<T> cls)
	{
		List<T> out = new ArrayList<T>();
		for (Component k : c.getComponents())
		{
			if (cls.isInstance(k))
				out.add(cls.cast(k));
			if (k instanceof Container)
				out.addAll(all((Container) k, cls));
		}
		return out;
	}

	private static int count(String sql)
	{
		ResultSet rs = Helper.executeQuery(sql);
		try
		{
			rs.next();
			return rs.getInt(1);
		}
		catch (java.sql.SQLException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			Helper.killResultSetandStatement(rs);
		}
	}
}
