package ie.galrirel.PurchaseOrder;

import static ie.galrirel.common.TestDatabase.string;
import static org.junit.Assert.assertEquals;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.common.TestDatabase;

import ie.galrirel.common.ScreenDriver;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ImagingService;
import ie.torletec.hire.imaging.ScannedDocketType;
import ie.torletec.hire.imaging.ui.ImageListDlg;
import ie.torletec.hire.imaging.ui.POImageFilter;
import ie.torletec.hire.ws.proxy.ImagingProxy;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A purchase order for a stock item, saved as the order screen saves it, then received in full
 * through goods inward: the line is received and complete, the goods inward is recorded and the
 * item's stock level and value rise by the quantity at the expected cost.
 */
public class GoodsInwardTest
{
	private static final String SUPPLIER = "ZZGI1";
	/**
	 * the product type key every row of the test is found and deleted by
	 */
	private static final int PT = 990201;

	@BeforeClass
	public static void connect()
	{
		TestDatabase.connectAsOperatorAtDepot();
		Money.setBaseCurrency("EUR");
	}

	@After
	public void tidy()
	{
		Helper.executeUpdate("delete from gi_detail where product_type = " + PT);
		Helper.executeUpdate("delete from gi_head where supplier = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from po_detail where product_type = " + PT);
		Helper.executeUpdate("delete from po_head where supplier = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from pt_supplier where product_type = " + PT);
		Helper.executeUpdate("delete from stock_movement where product_type = " + PT);
		Helper.executeUpdate("delete from stock where product_type = " + PT);
		Helper.executeUpdate("delete from product_type where nsuk = " + PT);
		Helper.executeUpdate("delete from product where cod = 'PLU9902'");
		Helper.executeUpdate("delete from supplier where cod = '" + SUPPLIER + "'");
	}

	/** An order of the item for qty at 4.00, saved as the order screen does, received in full (with a delivery docket barcode); its key. */
	private static int receive(String qty, boolean barcode) throws Exception
	{
		PurchaseOrder order = new PurchaseOrder();
		order.getHead().setSupplier(SUPPLIER);
		PoDetail line = order.getNewPoDetail();
		line.setProductType(PT);
		line.setPdesc("Timber [test]");
		line.setNominal("T4STOCK");
		line.setQtyOrdered(new BigDecimal(qty));
		line.setUnitcostExp(new BigDecimal("4.00"));
		line.setUnitcostExpFor(new BigDecimal("4.00"));
		// the line dialog's OK: the line's required columns are checked and it joins the order
		line.virtualSave();
		// saves the order with its line; the key is read back after
		order.save();
		int orderKey = order.getHead().getNsuk();

		ProcessGoodsInward gi = new ProcessGoodsInward(new GoodsInward());
		gi.setDepot(SystemInfo.getDepot());
		gi.setSupplier(Supplier.findbyPK(SUPPLIER));
		gi.setDeliveryRef("DN-1");
		gi.setDateReceived(SystemInfo.getOperatingDate());
		gi.setReceivedBy(SystemInfo.getOperator().getCod());
		gi.addOrder(PoHead.findbyPK(orderKey));
		// each line's full ordered quantity is received
		gi.receiveAll();
		// set before completeProcess, which records the receipt
		gi.setGenerateBarcode(barcode);
		gi.completeProcess();
		return orderKey;
	}

	private void data()
	{
		// rows left by an earlier failed run are removed first
		tidy();
		Helper.executeUpdate("insert into supplier (cod, nam, currency, balance, unallocated, turnover_ytd, turnover_cm, suspended) values ('"
			+ SUPPLIER + "', 'Goods inward test', 'EUR', 0, 0, 0, 0, 'N')");
		Helper.executeUpdate("insert into product (cod, description) values ('PLU9902', 'Timber [test]')");
		// the item starts with no stock and no value
		Helper.executeUpdate("insert into product_type (nsuk, plu, descr, stock_level, stock_value, last_cost, product) values (" + PT
			+ ", 'PLU9902', 'Timber [test]', 0, 0, 0, (select max(nsuk) from product where cod = 'PLU9902'))");
	}

	@Test
	public void orderIsReceivedIntoStock() throws Exception
	{
		data();
		receive("10", false);
		// compareTo, so 10 and 10.0000 count as equal
		assertEquals(0, new BigDecimal("10").compareTo(new BigDecimal(string("select qty_received from po_detail where product_type = " + PT))));
		// ::text gives the boolean as "true"
		assertEquals("true", string("select complete::text from po_detail where product_type = " + PT));
		assertEquals("1", string("select count(*) from gi_head where supplier = '" + SUPPLIER + "'"));
		assertEquals(0, new BigDecimal("10").compareTo(new BigDecimal(string("select qty_received from gi_detail where product_type = " + PT))));
		assertEquals("10", string("select stock_level from product_type where nsuk = " + PT));
		// 10 × 4.00 = 40.00
		assertEquals(0, new BigDecimal("40.00").compareTo(new BigDecimal(string("select stock_value from product_type where nsuk = " + PT))));
		// the goods wait uninspected: the goods inward movement, as the stock row, changes no physical stock
		assertEquals(0, new BigDecimal("10").compareTo(new BigDecimal(string("select qty_uninspected from stock_movement where product_type = " + PT))));
		assertEquals(0, BigDecimal.ZERO.compareTo(new BigDecimal(string("select qty_physical from stock_movement where product_type = " + PT))));

		// a second order of the item from the supplier, whose supplier row the first receipt made
		receive("5", false);
		assertEquals("15", string("select stock_level from product_type where nsuk = " + PT));
		// 10 + 5 = 15 in stock, worth 40.00 + 5 × 4.00 = 60.00
		assertEquals(0, new BigDecimal("60.00").compareTo(new BigDecimal(string("select stock_value from product_type where nsuk = " + PT))));
	}

	/**
	 * Purchase imaging (option 139, the imaging service's stand-in): the goods inward gets its
	 * delivery docket barcode; its scan, put in under that number, is listed by the order's View
	 * Associated Dockets (POImageFilter in ImageListDlg, as ifrmOrder opens it).
	 */
	@Test
	public void deliveryDocketBarcodeScanIsListedForTheOrder() throws Exception
	{
		Assume.assumeFalse("the image list needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		data();
		// stopped in the finally, even when the test fails
		ImagingService.start();
		try
		{
			int order = receive("2", true);
			// gi_head.image_ref_id holds the barcode's id
			ImagingBarcode bc = ImagingProxy.getInstance().getBarcodeById(Integer.parseInt(string("select image_ref_id from gi_head where supplier = '" + SUPPLIER + "'")));
			assertEquals(ScannedDocketType.DELIVERY, bc.getDocketType());
			// the supplier's name, then the delivery reference
			assertEquals("Goods inward test", bc.getDescription());
			assertEquals("DN-1", bc.getDescription1());
			ImagingService.scan(bc.getReference());
			ImageListDlg list = new ImageListDlg(new POImageFilter(order, false));
			JTable images = ScreenDriver.find(list.getContentPane(), JTable.class);
			assertEquals(1, images.getRowCount());
			// column 0 holds the scan's reference
			assertEquals(bc.getReference(), images.getValueAt(0, 0));
			list.dispose();
		}
		finally
		{
			ImagingService.stop();
		}
	}
}
