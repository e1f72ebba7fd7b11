package ie.galrirel.accounts.stock;

import static ie.galrirel.common.TestDatabase.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.accounts.stocktake.StockFreeze;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.common.DCSUtils;

import java.awt.Container;
import java.awt.Window;
import java.math.BigDecimal;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A stock take on the stock adjustment screen (jifStockAdjust): the counted quantities are
 * entered as the new levels (the screen stores the difference from the quantity before), with
 * its "store stock freeze" box ticked. The stock is set to the counts, a movement is posted only
 * for the item that changed, and the snapshot holds every counted line; being an adjustment
 * snapshot it is not offered to the stock movements report. Add with no item shows the screen's
 * check in an error box.
 */
public class StockTakeTest
{
	private static final String PLU = "HK9TAKE";

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		// Operator 1 is the current operator for the adjustments made here.
		SystemInfo.setOperatorOnly(Operator.findbyPK(new Short((short) 1)));
	}

	@After
	public void tidy()
	{
		String types = "select nsuk from product_type where plu like '" + PLU + "%'";
		// Headers are found through their details' PLU, so they must go before the details.
		Helper.executeUpdate("delete from stk_freeze_hdr where nsuk in (select stk_freeze_hdr_id from stk_freeze_dtl where plu like '" + PLU + "%')");
		Helper.executeUpdate("delete from stk_freeze_dtl where plu like '" + PLU + "%'");
		Helper.executeUpdate("delete from stock_movement where product_type in (" + types + ")");
		Helper.executeUpdate("delete from stock where product_type in (" + types + ")");
		Helper.executeUpdate("delete from product_type where plu like '" + PLU + "%'");
		Helper.executeUpdate("delete from product where cod like '" + PLU + "%'");
	}

	private static void item(String plu, int qty) throws Exception
	{
		Helper.executeUpdate("insert into product (cod, description, vcode, stock_type) values ('" + plu + "', 'Counted " + plu + "', 1, 'P')");
		int product = single("select max(nsuk) from product where cod = '" + plu + "'");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product, redundant, curr_cost_price, unit_cost) values ('" + plu
				+ "', 'Counted " + plu + "', 'Each', " + product + ", 'N', 3, 3)");
		int pt = single("select max(nsuk) from product_type where plu = '" + plu + "'");
		// the quantities a stock row starts with (Stock)
		Helper.executeUpdate("insert into stock (product_type, location, qty_physical, qty_onhire, qty_allocated, qty_onorder, qty_oncustorder, qty_uninspected)"
				+ " values (" + pt + ", 1, " + qty + ", 0, 0, 0, 0, 0)");
	}

	/** A line as the screen makes it in "set to" mode: the change is the count less the quantity before. */
	private static StkAdjWebDetail counted(String plu, double before, double count) throws Exception
	{
		StkAdjWebDetail line = new StkAdjWebDetail();
		line.setProductTypePLU(plu);
		// false is "set to" mode: the change is the count less the quantity before, e.g. 9 counted
		// of 12 gives -3.
		line.setChangeByQty(false);
		line.setQtyChange(count - before);
		line.setQtyBefore(before);
		return line;
	}

	@Test
	public void stockTakeWithSnapshot() throws Exception
	{
		// Runs the deletes first so rows left by a run stopped before @After do not break the
		// counts.
		tidy();
		item(PLU + "A", 12);
		item(PLU + "B", 4);

		StockAdjustment take = new StockAdjustment();
		take.StockAdjWebDetailList().add(counted(PLU + "A", 12, 9));
		// B counted at its 4: a change of 0, so no movement is posted for it.
		take.StockAdjWebDetailList().add(counted(PLU + "B", 4, 4));
		take.setDepot(1);
		take.setOperator(1);
		take.setDateReceived(DCSUtils.getDate());
		take.setTakeSnapshot(true);
		assertTrue(take.UpdateComplete());

		assertEquals(9, single("select s.qty_physical from stock s join product_type t on t.nsuk = s.product_type where t.plu = '" + PLU + "A'"));
		assertEquals(4, single("select s.qty_physical from stock s join product_type t on t.nsuk = s.product_type where t.plu = '" + PLU + "B'"));
		// Only A's change of -3 posts a movement.
		assertEquals(1, single("select count(*) from stock_movement m join product_type t on t.nsuk = m.product_type where t.plu like '" + PLU + "%'"));
		assertEquals(-3, single("select m.qty_physical from stock_movement m join product_type t on t.nsuk = m.product_type where t.plu = '" + PLU + "A'"));

		int freeze = single("select max(stk_freeze_hdr_id) from stk_freeze_dtl where plu = '" + PLU + "A'");
		// The snapshot holds both counted lines, the unchanged one too.
		assertEquals(2, single("select count(*) from stk_freeze_dtl where stk_freeze_hdr_id = " + freeze));
		assertEquals(9, single("select qty from stk_freeze_dtl where stk_freeze_hdr_id = " + freeze + " and plu = '" + PLU + "A'"));
		// Marked as an adjustment snapshot, so the list of non-adjustment snapshots leaves it out.
		assertEquals(StockFreeze.EOM_ADJUSTMENT, single("select eom from stk_freeze_hdr where nsuk = " + freeze));
		for (StockFreeze f : StockFreeze.listAllNonAdjustmentStockFreezes())
			assertFalse(f.getNsuk() == freeze);
	}

	/** Stock > Stock Adjustment from the program's start. */
	static jifStockAdjust openAdjustment() throws Exception
	{
		SalesGui.clickMenu("STOCK", "ie.galrirel.action.stock.file.StockAdjustmentAction");
		jifStockAdjust screen = null;
		for (int i = 0; i < 80 && screen == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (f instanceof jifStockAdjust)
					screen = (jifStockAdjust) f;
		}
		assertNotNull("the stock adjustment screen did not open", screen);
		return screen;
	}

	/**
	 * The screen's check thrown from its button reaches the user: Add with no item shows "Please
	 * enter an item first!" in an error box.
	 */
	@Test
	public void addWithNoItemShowsAnErrorBox() throws Exception
	{
		jifStockAdjust adjust = openAdjustment();
		SalesGui.press(adjust.getContentPane(), "Add");
		JOptionPane box = null;
		// The box is polled for up to 40 x 250 ms = 10 s after Add.
		for (int i = 0; i < 40 && box == null; i++)
		{
			for (Window w : SalesGui.dialogs())
				box = SalesGui.find((Container) w, JOptionPane.class);
			Thread.sleep(250);
		}
		assertNotNull("no box on screen", box);
		assertEquals(JOptionPane.ERROR_MESSAGE, box.getMessageType());
		assertEquals("Please enter an item first!", SalesGui.answer("OK", 5));
		SalesGui.close(adjust);
	}

	/**
	 * Stock > Stock Adjustment from the program's start, "Set To Quantity": each item picked and
	 * its count entered, Add; a note, Process Stock Adjustments: the stock is set to the counts and
	 * a stock freeze holds the counted lines.
	 */
	@Test
	public void stockTakeOnTheStockAdjustmentScreen() throws Exception
	{
		tidy();
		item(PLU + "A", 12);
		item(PLU + "B", 4);
		assertEquals("Stock Adjustment Complete.", adjustOnScreen(true, new String[][] { { PLU + "A", "9" }, { PLU + "B", "4" } }));
		assertEquals(9, single("select s.qty_physical from stock s join product_type t on t.nsuk = s.product_type where t.plu = '" + PLU + "A'"));
		assertEquals(4, single("select s.qty_physical from stock s join product_type t on t.nsuk = s.product_type where t.plu = '" + PLU + "B'"));
		assertEquals(2, single("select count(*) from stk_freeze_dtl where plu like '" + PLU + "%'"));
		for (JInternalFrame f : SalesGui.desktop().getAllFrames())
			SalesGui.close(f);
	}

	/**
	 * Stock > Stock Adjustment from the program's start: "Set To Quantity" when setTo, each
	 * item (plu, quantity) picked and its quantity entered, Add; a note, Process Stock
	 * Adjustments. Returns the message the screen then shows.
	 */
	public static String adjustOnScreen(boolean setTo, String[][] lines) throws Exception
	{
		final jifStockAdjust adjust = openAdjustment();
		SalesGui.run(() -> {
			try
			{
				if (setTo)
					((JRadioButton) SalesGui.field(adjust, "rad_SetToQuantity")).doClick();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		for (String[] count : lines)
			SalesGui.run(() -> {
				try
				{
					((beanProductTypeSearch) SalesGui.field(adjust, "beanProductType")).setProductType(ProductType.findbyPlu(count[0]));
					((JTextField) SalesGui.field(adjust, "txt_SAQtyChange")).setText(count[1]);
					assertTrue(SalesGui.click(adjust.getContentPane(), "Add"));
					((beanDescription) SalesGui.field(adjust, "beanNote2")).setDescription("HK9 count");
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			});
		SalesGui.press(adjust.getContentPane(), "Process Stock Adjustments");
		// The message shown after processing is answered OK and its text returned, waiting up to
		// 20.
		return SalesGui.answer("OK", 20);
	}
}
