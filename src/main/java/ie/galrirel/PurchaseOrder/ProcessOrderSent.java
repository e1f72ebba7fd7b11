package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.stock.StockDB;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;

/**
 * Marks a purchase order as sent to the supplier: the quantity still to come of each stock line is
 * put on order at the depot (StockDB.orderStock, with its stock movement), and the order takes the
 * sent status and today's order date. All in one transaction.
 */
public class ProcessOrderSent
{
	private final PurchaseOrder order;
	private Depot depot = null;

	public ProcessOrderSent(PurchaseOrder order)
	{
		this.order = order;
	}

	/**
	 * The depot the goods are ordered for (the order's location when not set).
	 */
	public void setDepot(Depot depot)
	{
		this.depot = depot;
	}

	public void completeProcess()
	{
		PoHead head = order.getHead();
		// Checked before the transaction starts, so a refused order changes nothing.
		if (head.getStatus() == PoStatus.SENT_STATUS.getNsuk())
			throw new JDataRuntimeException("Purchase Order " + head.getOrderNo() + " has already been sent");
		if (head.getStatus() == PoStatus.CANCELLED_STATUS.getNsuk() || head.getStatus() == PoStatus.COMPLETE_STATUS.getNsuk())
			throw new JDataRuntimeException("Purchase Order " + head.getOrderNo() + " is " + PoStatus.getDescription(new Short(head.getStatus())));
		// An explicitly set depot wins over the order's own location.
		short location = depot == null ? head.getLocation() : depot.getCod();
		// The operating date, not the clock, is both the order date and the date of the stock
		// movements.
		Date today = SystemInfo.getOperatingDate();
		String transaction = "ProcessOrderSent";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try
		{
			head.setStatus(PoStatus.SENT_STATUS);
			head.setDateOrdered(today);
			order.save();
			for (Iterator it = order.getPoDetails().iterator(); it.hasNext();)
			{
				PoDetail pod = (PoDetail) it.next();
				// Deleted lines, lines still being entered and non-stock lines put nothing on
				// order.
				if (pod.isDeleted() || pod.isInCreation() || pod.getOrderType() != PoDetail.STOCK_ORDER.intValue())
					continue;
				// Only the part still to come goes on order: 10 ordered with 4 received puts 6 on
				// order; nothing when received is equal to or more than ordered.
				BigDecimal toCome = pod.getQtyOrdered().subtract(pod.getQtyReceived());
				if (toCome.signum() <= 0)
					continue;
				StockDB.orderStock(pod.getProductType(), head.getSupplier(), location, toCome,
					pod.getUnitcostExp(), today, "PO " + head.getOrderNo());
			}
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}
}
