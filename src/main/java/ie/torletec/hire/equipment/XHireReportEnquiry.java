/*
 * Builds the cross-hire report query and turns each result row into an XHireReportBean. getColumns
 * maps table headings to bean property names in display order. prepareSQL joins contract headers
 * to their lines, customers, plant descriptions, depots and availability, and narrows the result
 * by depot when one is set. processRow wraps the Chdetail it is given and copies the joined
 * columns onto the new bean.
 */
package ie.torletec.hire.equipment;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class XHireReportEnquiry extends AbstractEnquiry<XHireReportBean> {

	/**
	 * Parameter keys, read through isValueSet and getInt when the SQL is built.
	 */
	public static final String ALL_LOCATIONS = "All Locs";

	public static final String DEPOT = "Depot";

	public LinkedMap getColumns() {
		LinkedMap map = new LinkedMap();

		// Values name XHireReportBean getters, so "Available" reads getInStock and "Cross Hired"
		// reads getCrossHired.
		map.put(DEPOT, "depotName");
		map.put("Plant", "pdesc");
		map.put("Description", "pdescName");
		map.put("Available", "inStock");
		map.put("Cross Hired", "crossHired");
		map.put("Contract", "contract");
		map.put("Date", "dateFrom");
		map.put("Due Back", "dateDueBack");
		map.put("Cust", "customerCode");
		map.put("Name", "customerName");

		return map;
	}

	protected PreparedStatement prepareSQL() {
		DCSPreparedStatement stat = new DCSPreparedStatement();

		// The aliases cust_cod, cust_name, pname, in_stock and depot_name are the names processRow
		// reads back, so renaming one here means changing it there too.
		stat.addColumns("distinct l.*, c.cod as cust_cod, c.nam as cust_name, pd.desc1 as pname, av.qty as in_stock, d.descr as depot_name");

		StringBuilder tbls = new StringBuilder(
				"chead as h left outer join chdetail as l on (h.contract=l.contract and h.location=l.location) left outer join cust as c on (h.cust=c.cod and h.depot=c.depot) ")
				.append("left outer join pdesc as pd on (l.pdesc=pd.cod) ")
				.append("left outer join depot as d on (l.location=d.cod)")
				.append("left outer join pavail as av on (l.pdesc=av.pdesc and av.stat=")
				.append(1);

		// With a depot chosen and All Locs not set, the depot test is added inside the pavail join
		// condition; the closing parenthesis that follows ends that condition either way.
		if (isValueSet(DEPOT) && !isValueSet(ALL_LOCATIONS))
			tbls.append(" and ").append("l.location=").append(getInt(DEPOT));

		tbls.append(')');

		stat.addTables(tbls.toString());
		stat.addOrderBys("depot_name, pdesc");

		stat.addParameter(new DCSParameter(" and ", "l.reg", "=", "9"));

		// A set depot limits lines to that location even when All Locs is also set, because All
		// Locs only drops the extra join condition above.
		if (isValueSet(DEPOT))
			stat.addParameter(new DCSParameter(" and ", "l.location", "=",
					getInt(DEPOT)));

		try {
			// SQLException is rethrown unchecked as WrappedException, since prepareSQL declares no
			// checked exceptions.
			return stat.getPreparedStatement();
		} catch (SQLException ex) {
			throw new WrappedException(ex);
		}
	}

	public BusinessObject processRow(BusinessObject bo, ResultSet results) {
		Chdetail line = (Chdetail) bo;
		XHireReportBean bean = new XHireReportBean(line);

		try {
			bean.setCustomerCode(getString(results.getString("cust_cod")));
			bean.setCustomerName(getString(results.getString("cust_name")));
			bean.setPdescName(getString(results.getString("pname")));
			bean.setDepotName(getString(results.getString("depot_name")));
			// JDBC getInt returns 0 for SQL NULL, so a line with no joined availability row gets
			// 0, not null.
			bean.setInStock(results.getInt("in_stock"));
			
			return bean;
		} catch (SQLException sql) {
			throw new WrappedException(sql);
		}
	}

	private String getString(String v) {
		// Nulls from the outer joins become empty strings and other values are trimmed, so " ABC "
		// becomes "ABC".
		return v == null ? "" : v.trim();
	}

	public BusinessObject getBusinessObject() {
		return new XHireReportBean();
	}

	public boolean isNormal() {
		return false;
	}

	public Map convertMap() {
		return getMap();
	}
}
