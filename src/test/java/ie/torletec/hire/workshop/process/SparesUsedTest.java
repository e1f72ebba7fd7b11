package ie.torletec.hire.workshop.process;

import static org.junit.Assert.assertEquals;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.TestDatabase;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsSparesUsed;
import ie.torletec.hire.workshop.data.WsTask;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A spare part used on a workshop job that is not chargeable: saving the job stores the spare
 * against the job's first task and books the stock out on the job; completing it takes the stock
 * as used in the workshop (physical stock down by the quantity, nothing left booked on the job)
 * and costs the job with the spare (quantity times unit cost).
 */
public class SparesUsedTest
{
	private static final String PLU = "WSSPARE";
	private static final int TYPE = 990061;
	private static final int TASK = 990062;
	private static int productType;

	@BeforeClass
	public static void connect() throws Exception
	{
		TestDatabase.connectAsOperatorAtDepot();
		clean();
		Helper.executeUpdate("insert into ws_job_type (nsuk, description) values (" + TYPE + ", 'Spares test')");
		Helper.executeUpdate("insert into ws_task (nsuk, description) values (" + TASK + ", 'Change the filter')");
		// a regular stock item
		Helper.executeUpdate("insert into product (cod, description, vcode, stock_type) values ('" + PLU + "', 'Oil filter', 1, 'P')");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product) select '" + PLU + "', 'Oil filter', 'Each', nsuk"
			+ " from product where cod = '" + PLU + "'");
		productType = ProductType.findbyPlu(PLU).getNsuk();
	}

	@AfterClass
	public static void clean()
	{
		Helper.executeUpdate("delete from stock_movement where product_type in (select nsuk from product_type where plu = '" + PLU + "')");
		Helper.executeUpdate("delete from stock where product_type in (select nsuk from product_type where plu = '" + PLU + "')");
		Helper.executeUpdate("delete from ws_spares_used where plu = '" + PLU + "'");
		Helper.executeUpdate("delete from ws_job_tasks where job in (select nsuk from ws_job where job_type = " + TYPE + ")");
		Helper.executeUpdate("delete from ws_job where job_type = " + TYPE);
		Helper.executeUpdate("delete from ws_job_type where nsuk = " + TYPE);
		Helper.executeUpdate("delete from ws_task where nsuk = " + TASK);
		Helper.executeUpdate("delete from product_type where plu = '" + PLU + "'");
		Helper.executeUpdate("delete from product where cod = '" + PLU + "'");
	}

	private static BigDecimal stock(String column) throws Exception
	{
		ResultSet rs = Helper.executeQuery("select coalesce(sum(" + column + "), 0) from stock where product_type = " + productType);
		rs.next();
		BigDecimal v = rs.getBigDecimal(1);
		rs.close();
		return v;
	}

	@Test
	public void spareBookedOnTheJobThenUsedInTheWorkshop() throws Exception
	{
		ProcessWsJob process = new ProcessWsJob();
		process.setJobType(WsJobType.findbyPK(Integer.valueOf(TYPE)));
		process.getJob().setChargeable("N");
		process.setMyTasks(Collections.singletonList(WsTask.findbyPK(Integer.valueOf(TASK))));
		WsSparesUsed spare = new WsSparesUsed();
		spare.setProductType(ProductType.findbyPlu(PLU));
		spare.setQuantity(new BigDecimal("3"));
		spare.setUnitCost(new BigDecimal("4.50"));
		process.addSparesUsed(spare);
		process.saveJob();

		ResultSet rs = Helper.executeQuery("select s.quantity from ws_spares_used s join ws_job_tasks t on t.nsuk = s.task"
			+ " join ws_job j on j.nsuk = t.job where j.job_type = " + TYPE + " and s.plu = '" + PLU + "'");
		rs.next();
		assertEquals("the spare is stored on the job's task", 0, new BigDecimal("3").compareTo(rs.getBigDecimal(1)));
		rs.close();
		assertEquals("booked out on the job", 0, new BigDecimal("3").compareTo(stock("qty_onhire")));

		process.getJob().setCompletedDate(new Date());
		process.completeJob();
		assertEquals("nothing left booked on the job", 0, BigDecimal.ZERO.compareTo(stock("qty_onhire")));
		assertEquals("used in the workshop", 0, new BigDecimal("-3").compareTo(stock("qty_physical")));
		WsJob job = WsJob.findbyPK(Integer.valueOf(process.getJob().getNsuk()));
		assertEquals(0, new BigDecimal("13.50").compareTo(job.getCost()));
	}
}
