package ie.galrirel.PurchaseOrder;

import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.DCSReportJfree8;

/**
 * The printed purchase order sent to the supplier: the lines of the order (rptReports.reportPurchaseOrder),
 * its status, and the order's notes.
 */
public class rptPurchaseOrder extends DCSReportJfree8
{
	public rptPurchaseOrder()
	{
		setXMLFile();
		setReportAbbreviatedName();
	}

	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/PurchaseOrder/PurchaseOrder.xml");
	}

	public String getReportName()
	{
		return "Purchase Order";
	}

	/**
	 * Fills the report with the order of the given po_head key.
	 */
	public void generateReport(int poHead)
	{
		// The lines and the header fields are read separately, by the same po_head key.
		setTableModel(rptReports.reportPurchaseOrder(poHead, false));
		PoHead head = PoHead.findbyPK(poHead);
		addProperty("Order Number", new Integer(head.getOrderNo()));
		addProperty("Status", PoStatus.getDescription(new Short(head.getStatus())));
		addProperty("Manual Ref", head.getManualRef());
		// The order's notes print with the order.
		addProperty("Note", head.getNoteText());
		// Follows the system configuration, so the layout can leave the dates off the printed
		// order.
		addProperty("Hide Dates", Boolean.valueOf(SystemConfiguration.hideDatesOnPurchaseOrder()));
	}
}
