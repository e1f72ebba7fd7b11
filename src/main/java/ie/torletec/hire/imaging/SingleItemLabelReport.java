package ie.torletec.hire.imaging;

import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.SingleItem;

/**
 * The barcode label of one equipment item (design /ie/torletec/hire/imaging/SingleItemLabel):
 * its barcode, plant and item codes, description and serial number.
 */
public class SingleItemLabelReport extends DCSReportJasper
{
	public SingleItemLabelReport()
	{
		super.setXMLFile("/ie/torletec/hire/imaging/SingleItemLabel.xml");
	}

	/**
	 * Trims, so a blank value becomes "" and counts as missing.
	 */
	private static String nvl(String s)
	{
		return s == null ? "" : s.trim();
	}

	/** The item the label is for. */
	public void setSingleItem(SingleItem item)
	{
		// One row only: the report prints a single label. The item must not be null.
		DCSTableModel model = new DCSTableModel(new String[] { "Barcode", "Plant Code", "Item Code", "Description", "Serial No" });
		String barcode = nvl(item.getBarcode());
		// With no barcode, plant and item code stand in: plant "MX10" and item "0042" give
		// "MX10/0042".
		if (barcode.length() == 0)
			barcode = nvl(item.getPdesc()) + "/" + nvl(item.getCod());
		model.addDataRow(new Object[] { barcode, nvl(item.getPdesc()), nvl(item.getCod()), nvl(item.getDescription()),
			nvl(item.getSerialNo()) });
		setTableModel(model);
	}
}
