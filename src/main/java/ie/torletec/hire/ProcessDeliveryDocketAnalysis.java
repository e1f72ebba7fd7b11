/*
 * Builds the SQL for a delivery docket enquiry and defines the table that holds its rows. buildSQL
 * joins customer, depot, docket header and lines, contract, product, department, invoice detail
 * and the optional driver and goods-in rows, then adds one filter for each property that is set
 * and orders by cod. getTM builds the 18-column model once, and addDataRow copies each result row
 * straight into it, so the select list and the two column arrays must stay in the same order.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.util.Date;

import javax.swing.table.TableModel;

public class ProcessDeliveryDocketAnalysis  extends AbstractEnquiryProcess {

	/**
	 * Property keys that buildSQL reads through isValueSet and the typed getters; pdesc and cod
	 * are read only together with register, and site only together with depot.
	 */
	public static final String PROPERTY_REGISTER = "register";
	public static final String PROPERTY_PDESC = "pdesc";
	public static final String PROPERTY_COD = "cod";
	public static final String PROPERTY_DEPT = "dept";
	public static final String PROPERTY_DEPT_GROUP = "deptGroup";
	public static final String PROPERTY_LOCATION = "location";
	public static final String PROPERTY_DELIVERY_FROM = "deliveryFrom";
	public static final String PROPERTY_DELIVERY_TO = "deliveryTo";
	public static final String PROPERTY_DRIVER = "driver";
	public static final String PROPERTY_CUST_DEPOT = "depot";
	public static final String PROPERTY_CUST_COD = "customer";
	public static final String PROPERTY_CUST_SITE = "site";
	public static final String PROPERTY_PRODUCT = "product";
	public static final String PROPERTY_SUPPLIER = "supplier";

	@Override
	protected String buildSQL()
	{
		// The 18 selected columns map one to one, in order, onto the columns in getTM; the [1,15]
		// and [1,20] suffixes keep only the first 15 or 20 characters, and drv and gih are outer
		// joined so dockets without a driver or goods-in record still appear.
		String result = "select " +
		"c.cod, c.nam, c.add1, l.descr, hmh.doc_number, hmh.manual_ref, ch.dat, " +
		" drv.name[1,15], hmh.pdesc || hmh.cod, d.descr[1,15], dg.descr[1,15], hms.product, " +
		"p.description[1,20], hms.qty, gih.supplier, iod.goods, iod.vat, (iod.goods + iod.vat) total " +
		" from " +
		"cust c, depot l, hmhead hmh, chead ch, hmsales hms, product_type pt, product p, dept d, dept_group dg,  outer driver drv, " +
		"inv_details invd, iodetail iod, outer gi_head gih " +
		"where " +
		"(hmh.depot = c.depot and hmh.cust = c.cod) " +
		"and (hmh.location = l.cod)  " +
		"and (hmh.doc_type = hms.doc_type and hmh.doc_number = hms.doc_number and  hmh.location = hms.location) " +
		"and (hms.product = p.cod) " +
		"and (iod.product_type = pt.nsuk) and (p.nsuk = pt.product) " +
		"and  hmh.location = invd.contract_location and hmh.doc_type = invd.docket_type and hmh.doc_number = invd.docket_number " +
		"and  invd.idetail_type = 'S' and invd.idetail_line = iod.nsuk " +
		"and  hmh.location = ch.location and hmh.doc_type = 1 and hmh.doc_number = ch.contract  " +
		"and (hmh.location = gih.chead_location and hmh.doc_number = gih.chead_contract)  " +
		"and (hmh.driver = drv.nsuk) " +
		"and (dg.dept = d.nsuk) and (p.dept_group = dg.nsuk)";

		// Only register is tested, yet pdesc and cod are applied with it, so this filter matches
		// one item on all three values.
		if (isValueSet(PROPERTY_REGISTER)) {
			String reg = getString(PROPERTY_REGISTER);
			String pdesc = getString(PROPERTY_PDESC);
			String cod = getString(PROPERTY_COD);
			result += " and (hmh.asset_reg = \"" + quote(reg) + "\" and hmh.pdesc = \"" + quote(pdesc) + "\" and hmh.cod = \"" + quote(cod) + "\") ";
		}
		
		// A department group takes precedence, so when both are set the department value is
		// ignored.
		if (isValueSet(PROPERTY_DEPT_GROUP)) {
			Integer deptGroup = getInt(PROPERTY_DEPT_GROUP);
			result += " and (dg.nsuk = " + deptGroup + ") ";
		} else	if (isValueSet(PROPERTY_DEPT)) {
			Integer dept = getInt(PROPERTY_DEPT);
			result += " and (d.nsuk = " + dept + ") ";
		}
		
		if (isValueSet(PROPERTY_DRIVER)) {
			Integer driver = getInt(PROPERTY_DRIVER);
			result += " and (drv.nsuk = " + driver + ") ";
		}

		if (isValueSet(PROPERTY_PRODUCT)) {
			String product = getString(PROPERTY_PRODUCT);
			result += " and (p.cod = \"" + quote(product) + "\") ";
		}
		
		// The dates filter only when the from date is set; the to date is then used in the between
		// clause when it is set, otherwise only a lower bound is applied.
		if (isValueSet(PROPERTY_DELIVERY_FROM)) {
			Date deliveryFrom = getDate(PROPERTY_DELIVERY_FROM);
			if (isValueSet(PROPERTY_DELIVERY_TO)) {
				Date deliveryTo = getDate(PROPERTY_DELIVERY_TO);
				result += " and (ch.dat between \"" + Helper.formatUKDate(deliveryFrom) + "\" and \"" + Helper.formatUKDate(deliveryTo) + "\") ";
			} else {
				result += " and (ch.dat >= \"" + Helper.formatUKDate(deliveryFrom) + "\") ";
			}
		}
		
		// Depot and customer code filter together, and site is added only inside this branch, so a
		// site set without a depot filters nothing.
		if (isValueSet(PROPERTY_CUST_DEPOT)) {
			Short depot = getShort(PROPERTY_CUST_DEPOT);
			String cod = getString(PROPERTY_CUST_COD);
			result += " and (hmh.depot = " + depot + " and hmh.cust = \"" + quote(cod) + "\" )";
			
			if (isValueSet(PROPERTY_CUST_SITE))
			{
				Short site = getShort(PROPERTY_CUST_SITE);
				result += " and (hmh.site = " + site + " )";
			}
		}
		if (isValueSet(PROPERTY_SUPPLIER)) {
			String supplier = getString(PROPERTY_SUPPLIER);
			// The join already requires hmh.doc_type = 1, so in effect this clause only adds the
			// supplier match.
			result += " and (hmh.doc_type = 1 and gih.supplier = \"" + quote(supplier) + "\" )";
		}
		
		result += " order by cod";
		System.out.println(result);
		return result;
	}

	/** Doubles any double quotes so the value can sit inside a quoted SQL string */
	private static String quote(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\"", "\"\"");
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public TableModel getTM() {
		// The model is created once and reused on later calls, so its rows build up across calls
		// to addDataRow.
		if(thisTM == null)
		{
			Class s = String.class;
			Class b = BigDecimal.class;
			Class i = Integer.class;
			
			String[] columns = new String[]
              {"Customer","Name","Address","Location", "Docket No", "Manual", "Date", "Driver",
						"Vehicle", "Dept","Group", "Code", "Description", "Quantity", "Supplier", "Goods", "VAT", "Total"};
			
			Class[] classes = new Class[]
              { s,s,s,s,i,i,Date.class,s,s,s,s,s,s,b,s,b,b,b };
			
			// The classes array lines up with columns by position: Docket No and Manual are
			// Integer, Date is Date, Quantity and the three money columns are BigDecimal.
			thisTM = new DCSTableModel(columns, classes);
		}
		return thisTM;
	}
	
	private static void and( StringBuffer sb, String add ) {
		Helper.sepAppend( sb, " AND ", add );
	}

	@Override
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData) {
		// getTM must have created thisTM before the first row arrives; each row is added as it is,
		// in select-list order.
		thisTM.addDataRow(resultSetRowData);
	}	
}
