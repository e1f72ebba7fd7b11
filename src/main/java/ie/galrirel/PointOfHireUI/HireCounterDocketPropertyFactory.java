package ie.galrirel.PointOfHireUI;

import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;

import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * Builds the named variables of a hire counter docket printed from a dot matrix template: the
 * depot's name and address, the operator, the date printed, the report description and the
 * docket's barcode.
 */
public class HireCounterDocketPropertyFactory
{
	/**
	 * The keys are the template's variable names. Values are trimmed strings, except DocNo, which
	 * is an Integer.
	 */
	private final HashMap<String, Object> map = new HashMap<String, Object>();

	public HireCounterDocketPropertyFactory()
	{
		Depot depot = SystemInfo.getDepot();
		// Without a depot, the depot keys are absent rather than empty.
		if (depot != null)
		{
			map.put("DepotName", nvl(depot.getName()));
			map.put("DepotAdd1", nvl(depot.getAdd1()));
			map.put("DepotAdd2", nvl(depot.getAdd2()));
			map.put("DepotAdd3", nvl(depot.getAdd3()));
			map.put("DepotAdd4", nvl(depot.getAdd4()));
			map.put("DepotPhone", nvl(depot.getPhone()));
		}
		Operator op = SystemInfo.getOperator();
		map.put("Operator", op == null ? "" : nvl(op.getDescription()));
		map.put("PrintDate", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new java.util.Date()));
		// Barcode is always present, and stays empty until addBarcode is called.
		map.put("Barcode", "");
	}

	private static String nvl(String s)
	{
		return s == null ? "" : s.trim();
	}

	/**
	 * The docket's title, e.g. "HireDocket" and 123 give "HIRE DOCKET No. 123".
	 */
	public void addReportDesc(String reportName, int docNo)
	{
		// Only the text after the last '/' is kept, so "reports/HireDocket" gives "HireDocket". A
		// name without '/' is kept whole, since lastIndexOf's -1 + 1 is 0.
		String name = reportName == null ? "" : reportName.substring(reportName.lastIndexOf('/') + 1);
		// "HireDocket" -> "HIRE DOCKET"
		String desc = name.replaceAll("([a-z])([A-Z])", "$1 $2").toUpperCase();
		map.put("ReportName", name);
		map.put("ReportDesc", desc + " No. " + docNo);
		map.put("DocNo", Integer.valueOf(docNo));
	}

	public void addBarcode(String reference)
	{
		map.put("Barcode", reference == null ? "" : reference);
	}

	/**
	 * The map itself is returned, so later add calls still show in it.
	 */
	public HashMap getPropertyMap()
	{
		return map;
	}
}
