/*
 * Builds the query for an enquiry that lists plant items from their current status records and
 * from customer contract lines, optionally adding finished (history) lines. prepareSQL reads the
 * filter values held by the AbstractEnquiry superclass and adds matching clauses to up to eight
 * WHERE buffers. It then joins the chosen SELECT/FROM/WHERE branches with UNION into one
 * PreparedStatement, binding the '?' values in text order. processRow turns each result row into a
 * PlantStatusHistoryBean, whose properties getColumns maps to table headings. convertMap turns the
 * same filter values into a labelled summary for display.
 */
package ie.torletec.hire.equipment.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.PlantStatus;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.hire.equipment.beans.PlantStatusHistoryBean;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Branches are split by plant type. PD.typ 'S' rows are singles, tracked one by one in the singles
 * table; every other type is a multiple, counted per location in pavail. Each type has a
 * current-status branch, a live contract branch and a history branch. Singles add two more
 * branches for contract lines whose reg is '9', which have no singles row.
 */
public class PlantStatusHistoryEnquiry extends AbstractEnquiry<PlantStatusHistoryBean> {
	private static final Log logger = LogFactory.getLog(PlantStatusHistoryEnquiry.class);
	
	/**
	 * Keys under which filter values are stored and read back through isValueSet, getObject,
	 * getString, getShort and getDate. For inc_hist only presence is tested; it adds the history
	 * branches and enables the from/to date clauses.
	 */
	public static final String PROPERTY_INCLUDE_HISTORY = "inc_hist";
	public static final String PROPERTY_FROM = "from_date";
	public static final String PROPERTY_TO = "to_date";
	public static final String PROPERTY_PDESC = "pdesc";
	/**
	 * dept holds a List of HireDept and becomes an IN list. It is read only when dept_group is
	 * unset, because a department group always takes precedence in prepareSQL.
	 */
	public static final String PROPERTY_DEPT = "dept";
	public static final String PROPERTY_DEPT_GROUP = "dept_group";
	public static final String PROPERTY_REGISTER = "register";
	public static final String PROPERTY_STATUS = "status";
	public static final String PROPERTY_LOCATION = "location";
	/**
	 * An equip_type of 'S' keeps only single branches, any other value keeps only multiple
	 * branches, and leaving it unset keeps both.
	 */
	public static final String PROPERTY_EQUIP_TYPE = "equip_type";
	public static final String PROPERTY_CUST = "cust";
	public static final String PROPERTY_CUST_SITE = "cust_site";
	/**
	 * Matched against CU.account_type, so it only narrows branches that join the customer table.
	 */
	public static final String PROPERTY_ACCOUNT_TYPE = "Account Type";
	
	/**
	 * Calls getBusinessObject and discards the returned bean; processRow builds its own beans.
	 */
	public PlantStatusHistoryEnquiry() {
		getBusinessObject();
	}

	@Override
	public LinkedMap getColumns() {
		LinkedMap columnMap = new LinkedMap();
		columnMap.put("Reg", "assetRegDesc");
		columnMap.put("Cust", "customerCode");
		columnMap.put("Cust Name", "customerName");
		columnMap.put("Code", "plantCode");
		columnMap.put("Number", "singlesCode");
		columnMap.put("Description", "plantDesc");
		columnMap.put("Serial", "serialNo");
		columnMap.put("Status", "statusDesc");
		columnMap.put("Location", "depot");
		columnMap.put("Contract", "contractNo");
		columnMap.put("Del No", "deliveryNo");
		columnMap.put("Del Ref", "deliveryRef");
		columnMap.put("Quantity", "qty");
		columnMap.put("Site Name", "siteName");
		columnMap.put("Date Started", "dateOut");
		columnMap.put("Date Due Back", "dateIn");
		columnMap.put("Rate / Wk", "weeklyRate");
		columnMap.put("Invoiced", "invoiced");
		columnMap.put("Ret No", "returnNo");
		columnMap.put("Ret Ref", "returnRef");
		return columnMap;
	}

	@Override
	protected PreparedStatement prepareSQL() {
		
		// Every branch's SELECT starts with PD.* and then names the same derived columns in the
		// same order, because UNION pairs columns by position. Branches without contract data fill
		// those slots with constants: -1 for contract and site, 0 for document numbers and a fixed
		// 31/12/1899 date.
		StringBuilder singleSQLselect1 = new StringBuilder();
		StringBuilder singleSQLfrom1 = new StringBuilder();
		String from1 = "";
		String where1 = "";
		String from2 = "";
		String where2 = "";
		
		//*************** QUERY TO GET SINGLES - current
		
		singleSQLselect1.append("select PD.*, A.cod as ar_cod, A.description as ar_desc, PD.cod as plant_code, S.cod as singles_code,"
				+ " PD.desc1 as plant_desc, D.descr as dept_name, DG.descr as dept_grp_name, 'Single' as type,  S.serial_no as serial_no,"
				+ " S.stat as status, L.descr as depot, -1 as contract_no, 1 as qty, '' as cust_code, '' as cust_name, -1 as site_code,"
				+ " '' as site_name, date('31/12/1899') as date_out, date('31/12/1899') as date_in, HR.week as per_week,"
				+ " 0.00 as invoiced, 0 as del_number, 0 as del_ref, 0 as ret_number, 0 as ret_ref,   1 as line");
		
			// Lists each single by its own row. Every join is inner, so a single with no extension
			// row, asset register, package-less rate, department group, department or depot is
			// left out. The weekly rate comes from hrates.
			singleSQLfrom1.append(" from"
				+ " pdesc as PD"
				+ "  join pdesc_ext as PDX on (PD.cod = PDX.pdesc)"
				+ "  join singles as S on ( S.pdesc = PD.cod )"
				+ "  join asset_reg as A on (A.cod = S.asset_reg)"	
				+ "  join hrates as HR on (PD.cod = HR.pdesc and HR.package is null)"
				+ "  join hire_dept_group as DG on (PDX.dept_group = DG.nsuk)"
				+ "  join hire_dept as D on (DG.hire_dept = D.nsuk)"
				+ "  join depot as L on (L.cod = S.location) ");

		StringBuilder singleWhereBuf1 = new StringBuilder(" where ");
		// Restricts the rate rows to the STANDARD tender, and plant type 'S' marks the row as a
		// single.
		singleWhereBuf1.append("HR.tender = 'STANDARD' and PD.typ = 'S' ");
		if (!from1.equals("")){
			singleSQLfrom1.append(from1);
			singleWhereBuf1.append(" and " + where1);
		}

		//*************** QUERY TO GET SINGLES - live contract line
		
		StringBuilder singleSQLselect2 = new StringBuilder();
		StringBuilder singleSQLfrom2 = new StringBuilder();
		
		// Customer, site, dates, weekly rate, invoiced amount and delivery document all come from
		// the contract line. cust_code is built as depot/code (account type): depot 2, code AB1
		// and type C give '2/AB1 (C) '.
		singleSQLselect2.append("select PD.*, A.cod as ar_cod, A.description as ar_desc, PD.cod as plant_code, S.cod as singles_code,"
				+ " PD.desc1 as plant_desc, D.descr as dept_name, DG.descr as dept_grp_name, 'Single' as type,"
				+ " S.serial_no as serial_no, S.stat as status, L.descr as depot, CH.contract as contract_no, 1 as qty,"
				+ " CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ' as cust_code, CU.nam as cust_name,"
				+ " CH.site as site_code, CS.description as site_name, CHD.date_started as date_out, CHD.date_due_back as date_in,"
				+ " CHD.week as per_week, CHD.already_invoiced as invoiced, hmhead_d.doc_number as del_number, hmhead_d.manual_ref as del_ref, 0 as ret_number,"
				+ " 0 as ret_ref, CHD.lin as line");
		
			// The single is tied to its contract line by reg = S.cod and the same plant code.
			// Extension, site and delivery document are outer joins, so a line without them still
			// appears with nulls in those columns. Only document types 1 and 3 count as
			// deliveries, and a line with several of them yields one row per document.
			singleSQLfrom2.append(" from"
				+ " pdesc as PD"
				+ "  join pdesc_ext as PDX on (PD.cod = PDX.pdesc)"
				+ " join singles as S on (S.pdesc = PD.cod)"
				+ " join chdetail as CHD on (CHD.reg = S.cod and CHD.pdesc = S.pdesc)"
				+ " join chead as CH on (CH.location = CHD.location "
				+ " and CH.contract = CHD.contract) "
				+ " join hire_dept_group as DG on (PDX.dept_group = DG.nsuk)"
				+ " join hire_dept as D on (DG.hire_dept = D.nsuk)"
				+ " join depot as L on (L.cod = S.location)"
				+ " join cust as CU "
				+ " on (CU.cod = CH.cust "
				+ " and CU.depot = CH.depot)"
				+ " join asset_reg as A on (A.cod = S.asset_reg)"
				+ " LEFT OUTER JOIN chdetailext as CHDX on (CHDX.location = CHD.location "
				+ " and CHDX.contract = CHD.contract and CHDX.lin = CHD.lin) "
				+ " LEFT OUTER JOIN custsite as CS ON ("
				+ " CS.depot = CH.depot and CS.cust = CH.cust and CS.site = CH.site)"
				+ " LEFT OUTER JOIN hmdetail as hmd_d on (hmd_d.doc_type in (1,3) and "
				+ " hmd_d.contract_location = CHD.location and "
				+ " hmd_d.contract          = CHD.contract and "
				+ " hmd_d.contract_line     = CHD.lin) "
				+ " LEFT OUTER JOIN hmhead as hmhead_d on (hmhead_d.doc_type   = hmd_d.doc_type"
				+ " and hmhead_d.location   = hmd_d.location "
				+ " and hmhead_d.doc_number = hmd_d.doc_number)");

		StringBuilder singleWhereBuf2 = new StringBuilder(" where ");
		// This branch's status filter is added later, depending on whether a status was chosen.
		singleWhereBuf2.append(" PD.typ = 'S'");
		if (!from1.equals("")){
			singleSQLfrom2.append(from1);
			singleWhereBuf2.append(" and " + where1);
		}

		//*************** QUERY TO GET SINGLES - dummy singles contract line
		
		StringBuilder singleSQLselect3 = new StringBuilder();
		StringBuilder singleSQLfrom3 = new StringBuilder();
		
		// Contract lines with reg '9' have no singles row, so this branch reports singles_code
		// '9', an empty serial and a fixed status of 2.
		singleSQLselect3.append("select PD.*, A.cod as ar_cod, A.description as ar_desc, PD.cod as plant_code, '9' as singles_code,"
				+ " PD.desc1 as plant_desdc, D.descr as dept_name, DG.descr as dept_grp_name, 'Single' as type, '' as serial_no, 2 as status,"
				+ " L.descr as depot, CH.contract as contract_no, 1 as qty, CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ' as cust_code,"
				+ " CU.nam as cust_name, CH.site as site_code, CS.description as site_name, CHD.date_started as date_out,"
				+ " CHD.date_due_back as date_in, CHD.week as per_week, CHD.already_invoiced as invoiced, hmhead_d.doc_number as del_number, hmhead_d.manual_ref as del_ref, 0 as ret_number,"
				+ " 0 as ret_ref, CHD.lin as line");
		
			// Without S, the depot comes from the contract line's location and the asset register
			// from the plant description.
			singleSQLfrom3.append(" from "
				+ " pdesc as PD"
				+ "  join pdesc_ext as PDX on ( PD.cod = PDX.pdesc ) "
				+ "  join chdetail as CHD on ( CHD.reg = '9' and CHD.pdesc = PD.cod )"
				+ " join chead as CH on ( CH.location = CHD.location "
				+ " and CH.contract = CHD.contract )"
				+ " join hire_dept_group as DG on ( PDX.dept_group = DG.nsuk  ) "
				+ " join hire_dept as D on ( DG.hire_dept = D.nsuk )"
				+ " join depot as L on ( L.cod = CH.location ) "
				+ " join cust as CU "
				+ " on ( CU.cod = CH.cust "
				+ " and CU.depot = CH.depot ) "
				+ " join asset_reg as A on ( A.cod = PD.asset_reg )"
				+ "  LEFT OUTER JOIN chdetailext as CHDX on (CHDX.location = CHD.location "
				+ " and CHDX.contract = CHD.contract and CHDX.lin = CHD.lin)"
				+ " LEFT OUTER JOIN custsite CS ON ("
				+ " CS.depot = CH.depot and CS.cust = CH.cust and CS.site = CH.site)"
				+ " LEFT OUTER JOIN hmdetail as hmd_d on (hmd_d.doc_type in (1,3) and "
				+ " hmd_d.contract_location = CHD.location and "
				+ " hmd_d.contract          = CHD.contract and "
				+ " hmd_d.contract_line     = CHD.lin) "
				+ " LEFT OUTER JOIN hmhead as hmhead_d on (hmhead_d.doc_type   = hmd_d.doc_type"
				+ " and hmhead_d.location   = hmd_d.location "
				+ " and hmhead_d.doc_number = hmd_d.doc_number)");

		StringBuilder singleWhereBuf3 = new StringBuilder(" where ");
		// This branch is limited to asset register 'H' rather than by plant type, and the register
		// filter added later never reaches it.
		singleWhereBuf3.append(" A.cod = 'H' ");
		if (!from1.equals("")){
			singleSQLfrom3.append(from1);
			singleWhereBuf3.append(" and " + where1);
		}

		
		//*************** QUERY TO GET SINGLES - contract line - InOutHistory
		
		StringBuilder singleSQLselect12 = new StringBuilder();
		StringBuilder singleSQLfrom12 = new StringBuilder();
		
		// Reads lines from ioh_chdetail instead of chdetail, reports status 2 for every row, and
		// adds the return document number and reference.
		singleSQLselect12.append("select PD.*, A.cod as ar_cod, A.description as ar_desc, PD.cod as plant_code, S.cod as singles_code,"
				+ " PD.desc1 as plant_desc, D.descr as dept_name, DG.descr as dept_grp_name, 'Single' as type,"
				+ " S.serial_no as serial_no, 2 as status, L.descr as depot, CH.contract as contract_no, 1 as qty,"
				+ " CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ' as cust_code, CU.nam as cust_name,"
				+ " CH.site as site_code, CS.description as site_name, CHD.date_started as date_out, CHD.date_due_back as date_in,"
				+ " CHD.week as per_week, CHD.already_invoiced as invoiced, hmhead_d.doc_number as del_number, hmhead_d.manual_ref as del_ref, hmhead_r.doc_number as ret_number,"
				+ " hmhead_r.manual_ref as ret_ref, CHD.lin as line");
		
			// Same joins as the live singles branch except for the line table. A second
			// hmdetail/hmhead pair, restricted to document type 2, supplies the return; the
			// from/to dates are checked against hmhead_r.dat.
			singleSQLfrom12.append(" from"
				+ " pdesc as PD"
				+ "  join pdesc_ext as PDX on (PD.cod = PDX.pdesc)"
				+ " join singles as S on (S.pdesc = PD.cod)"
				+ " join ioh_chdetail as CHD on (CHD.reg = S.cod and CHD.pdesc = S.pdesc)"
				+ " join chead as CH on (CH.location = CHD.location "
				+ " and CH.contract = CHD.contract) "
				+ " join hire_dept_group as DG on (PDX.dept_group = DG.nsuk)"
				+ " join hire_dept as D on (DG.hire_dept = D.nsuk)"
				+ " join depot as L on (L.cod = S.location)"
				+ " join cust as CU "
				+ " on (CU.cod = CH.cust "
				+ " and CU.depot = CH.depot)"
				+ " join asset_reg as A on (A.cod = S.asset_reg)"
				+ " LEFT OUTER JOIN chdetailext as CHDX on (CHDX.location = CHD.location "
				+ " and CHDX.contract = CHD.contract and CHDX.lin = CHD.lin) "
				+ " LEFT OUTER JOIN custsite as CS ON ("
				+ " CS.depot = CH.depot and CS.cust = CH.cust and CS.site = CH.site)"
				+ " LEFT OUTER JOIN hmdetail as hmd_d on (hmd_d.doc_type in (1,3) and "
				+ " hmd_d.contract_location = CHD.location and "
				+ " hmd_d.contract          = CHD.contract and "
				+ " hmd_d.contract_line     = CHD.lin) "
				+ " LEFT OUTER JOIN hmhead as hmhead_d on (hmhead_d.doc_type   = hmd_d.doc_type"
				+ " and hmhead_d.location   = hmd_d.location "
				+ " and hmhead_d.doc_number = hmd_d.doc_number)"
				+ " LEFT OUTER JOIN hmdetail as hmd_r on (hmd_r.doc_type = 2 and "
				+ " hmd_r.contract_location = CHD.location and "
				+ " hmd_r.contract          = CHD.contract and "
				+ " hmd_r.contract_line     = CHD.lin) "
				+ " LEFT OUTER JOIN hmhead as hmhead_r on (hmhead_r.doc_type   = hmd_r.doc_type"
				+ " and hmhead_r.location   = hmd_r.location "
				+ " and hmhead_r.doc_number = hmd_r.doc_number)");
		
		StringBuilder singleWhereBuf12 = new StringBuilder(" where ");
		singleWhereBuf12.append(" PD.typ = 'S'");
		if (!from1.equals("")){
			singleSQLfrom12.append(from1);
			singleWhereBuf12.append(" and " + where1);
		}
		
		//*************** QUERY TO GET SINGLES - dummy singles contract line - InOutHistory
		
		StringBuilder singleSQLselect13 = new StringBuilder();
		StringBuilder singleSQLfrom13 = new StringBuilder();
		
		// History counterpart of the reg '9' branch: same shape, but lines come from ioh_chdetail
		// and return documents are joined as well.
		singleSQLselect13.append("select PD.*, A.cod as ar_cod, A.description as ar_desc, PD.cod as plant_code, '9' as singles_code,"
				+ " PD.desc1 as plant_desc, D.descr as dept_name , DG.descr as dept_grp_name, 'Single' as type, '' as serial_no, 2 as status,"
				+ " L.descr as depot, CH.contract as contract_no, 1 as qty, CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ' as cust_code,"
				+ " CU.nam as cust_name, CH.site as site_code, CS.description as site_name, CHD.date_started as date_out,"
				+ " CHD.date_due_back as date_in, CHD.week as per_week, CHD.already_invoiced as invoiced, hmhead_d.doc_number as del_number, hmhead_d.manual_ref as del_ref, hmhead_r.doc_number as ret_number,"
				+ " hmhead_r.manual_ref as ret_ref, CHD.lin as line");
		
			singleSQLfrom13.append(" from "
				+ " pdesc as PD"
				+ "  join pdesc_ext as PDX on ( PD.cod = PDX.pdesc ) "
				+ "  join ioh_chdetail as CHD on ( CHD.reg = '9' and CHD.pdesc = PD.cod )"
				+ " join chead as CH on ( CH.location = CHD.location "
				+ " and CH.contract = CHD.contract )"
				+ " join hire_dept_group as DG on ( PDX.dept_group = DG.nsuk  ) "
				+ " join hire_dept as D on ( DG.hire_dept = D.nsuk )"
				+ " join depot as L on ( L.cod = CH.location ) "
				+ " join cust as CU "
				+ " on ( CU.cod = CH.cust "
				+ " and CU.depot = CH.depot ) "
				+ " join asset_reg as A on ( A.cod = PD.asset_reg )"
				+ "  LEFT OUTER JOIN chdetailext as CHDX on (CHDX.location = CHD.location "
				+ " and CHDX.contract = CHD.contract and CHDX.lin = CHD.lin)"
				+ " LEFT OUTER JOIN custsite CS ON ("
				+ " CS.depot = CH.depot and CS.cust = CH.cust and CS.site = CH.site)"
				+ " LEFT OUTER JOIN hmdetail as hmd_d on (hmd_d.doc_type in (1,3) and "
				+ " hmd_d.contract_location = CHD.location and "
				+ " hmd_d.contract          = CHD.contract and "
				+ " hmd_d.contract_line     = CHD.lin) "
				+ " LEFT OUTER JOIN hmhead as hmhead_d on (hmhead_d.doc_type   = hmd_d.doc_type"
				+ " and hmhead_d.location   = hmd_d.location "
				+ " and hmhead_d.doc_number = hmd_d.doc_number)"
				+ " LEFT OUTER JOIN hmdetail as hmd_r on (hmd_r.doc_type = 2 and "
				+ " hmd_r.contract_location = CHD.location and "
				+ " hmd_r.contract          = CHD.contract and "
				+ " hmd_r.contract_line     = CHD.lin) "
				+ " LEFT OUTER JOIN hmhead as hmhead_r on (hmhead_r.doc_type   = hmd_r.doc_type"
				+ " and hmhead_r.location   = hmd_r.location "
				+ " and hmhead_r.doc_number = hmd_r.doc_number)");

		StringBuilder singleWhereBuf13 = new StringBuilder(" where ");
		// Like the live reg '9' branch, this one is bypassed by the register filter.
		singleWhereBuf13.append(" A.cod = 'H' ");
		if (!from1.equals("")){
			singleSQLfrom13.append(from1);
			singleWhereBuf13.append(" and " + where1);
		}

		//*************** QUERY TO GET MULTIPLES - current
		
		StringBuilder multipleSQLselect1 = new StringBuilder();
		StringBuilder multipleSQLfrom1 = new StringBuilder();
		
		// Multiples have no serial or singles code; quantity and status come from the pavail row
		// for each location.
		multipleSQLselect1.append("select PD.*, A.cod as ar_cod, A.description as ar_desc, PD.cod as plant_code, '' as singles_code"
				+ " ,PD.desc1 as plant_desc, D.descr as dept_name, DG.descr as dept_grp_name, 'Multiple' as type, '' as serial_no,"
				+ " PA.stat as status, L.descr as depot, -1 as contract_no, PA.qty as qty,"
				+ " '' as cust_code, '' as cust_name, -1 as site_code,"
				+ " '' as site_name, date('31/12/1899') as date_out, date('31/12/1899') as date_in,"
				+ " HR.week as per_week, 0.00 as invoiced, 0 as del_number, 0 as del_ref, 0 as ret_number, 0 as ret_ref, 1 as line ");
		
			// Gives one row per pavail row. The depot is the pavail location and the asset
			// register comes from the plant description.
			multipleSQLfrom1.append("from "
				+ " pdesc as PD"
				+ "  join pdesc_ext as PDX on (PD.cod = PDX.pdesc) "
				+ " join hrates as HR on (PD.cod = HR.pdesc and HR.package is null)"
				+ " join hire_dept_group as DG on (PDX.dept_group = DG.nsuk)"
				+ " join hire_dept as D on (DG.hire_dept = D.nsuk)"
				+ " join pavail as PA on (PA.pdesc = PD.cod) "
				+ "  join asset_reg as A on (A.cod = PD.asset_reg)"
				+ " join depot as L on (L.cod = PA.location)");

		StringBuilder multipleWhereBuf1 = new StringBuilder(" where ");
		// Any plant type other than 'S' is treated as a multiple.
		multipleWhereBuf1.append(" PD.typ <> 'S'");
		multipleWhereBuf1.append(" and HR.tender = 'STANDARD'");
		if (!from2.equals("")){
			multipleSQLfrom1.append(from2);
			multipleWhereBuf1.append(" and " + where2);
		}

		//*************** QUERY TO GET MULTIPLES - live contract line
		
		StringBuilder multipleSQLselect2 = new StringBuilder();
		StringBuilder multipleSQLfrom2 = new StringBuilder();
		
		// The quantity shown is the contract line's, not the availability total.
		multipleSQLselect2.append("select PD.*, A.cod as ar_cod, A.description as ar_desc, PD.cod as plant_code, '' as singles_code,"
				+ " PD.desc1 as plant_desc, D.descr as dept_name, DG.descr as dept_grp_name, 'Multiple' as type, '' as serial_no, PA.stat as status, "
				+ " L.descr as depot, CH.contract as contract_no, CHD.qty as qty, CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ' as cust_code,"
				+ " CU.nam as cust_name, CH.site as site_code,"
				+ " CS.description as site_name, CHD.date_started as date_out, CHD.date_due_back as date_in,"
				+ " CHD.week as per_week, CHD.already_invoiced as invoiced, hmhead_d.doc_number as del_number, hmhead_d.manual_ref as del_ref, 0 as ret_number,"
				+ " 0 as ret_ref, CHD.lin as line");
		
			// A contract line is joined only to the pavail rows at its own location. Its status
			// column therefore comes from that pavail row rather than from the line.
			multipleSQLfrom2.append(" from"
				+ " pdesc as PD"
				+ "  join pdesc_ext as PDX on (PD.cod = PDX.pdesc) "
				+ " join pavail as PA on (PA.pdesc = PD.cod)"
				+ " join hire_dept_group as DG on (PDX.dept_group = DG.nsuk)"
				+ " join hire_dept as D on (DG.hire_dept = D.nsuk)"
				+ " join chdetail as CHD on (CHD.pdesc = PD.cod "
				+ " and CHD.location = PA.location) "
				+ " join chead as CH on (CH.contract = CHD.contract "
				+ " and CH.location = CHD.location) "
				+ " join cust as CU on (CU.cod = CH.cust "
				+ " and CU.depot = CH.depot) "
				+ " join asset_reg as A on (A.cod = PD.asset_reg)"
				+ " join depot as L on (L.cod = PA.location)"
				+ " LEFT OUTER JOIN chdetailext as CHDX on (CHDX.location = CHD.location "
				+ " and CHDX.contract = CHD.contract and CHDX.lin = CHD.lin) "
				+ " LEFT OUTER JOIN custsite as CS ON (CS.depot = CH.depot "
				+ " and CS.cust = CH.cust "
				+ " and CS.site = CH.site)"
				+ " LEFT OUTER JOIN hmdetail as hmd_d on (hmd_d.doc_type in (1,3) and "
				+ " hmd_d.contract_location = CHD.location and "
				+ " hmd_d.contract          = CHD.contract and "
				+ " hmd_d.contract_line     = CHD.lin) "
				+ " LEFT OUTER JOIN hmhead as hmhead_d on (hmhead_d.doc_type   = hmd_d.doc_type"
				+ " and hmhead_d.location   = hmd_d.location "
				+ " and hmhead_d.doc_number = hmd_d.doc_number)");

		StringBuilder multipleWhereBuf2 = new StringBuilder(" where ");
		multipleWhereBuf2.append(" PD.typ <> 'S'");
		if (!from2.equals("")){
			multipleSQLfrom2.append(from2);
			multipleWhereBuf2.append(" and " + where2);
		}

		//*************** QUERY TO GET MULTIPLES - InOutHistory
		
		StringBuilder multipleSQLselect12 = new StringBuilder();
		StringBuilder multipleSQLfrom12 = new StringBuilder();
		
		// History of multiples: status fixed at 2, with return document number and reference.
		multipleSQLselect12.append("select PD.*, A.cod as ar_code, A.description as ar_desc, PD.cod as plant_code, '' as singles_code,"
				+ " PD.desc1 as plant_desc, D.descr as dept_name, DG.descr as dept_grp_name, 'Multiple' as type, '' as serial_no,"
				+ " 2 as status,  L.descr as depot, CH.contract as contract_no, CHD.qty as qty,"
				+ " CU.depot || '/' || CU.cod || ' (' || CU.account_type || ') ' as cust_code, CU.nam as cust_name, CH.site as site_code,"
				+ " CS.description as site_name, CHD.date_started as date_out, "
				+ " CHD.date_due_back as date_in, CHD.week as per_week, CHD.already_invoiced as invoiced, hmhead_d.doc_number as del_number, hmhead_d.manual_ref as del_ref, hmhead_r.doc_number as ret_number, "
				+ " hmhead_r.manual_ref as ret_ref, CHD.lin as line");
		
			// Mirrors the live multiples FROM, using ioh_chdetail and adding the return document
			// pair.
			multipleSQLfrom12.append(" from"
				+ " pdesc as PD"
				+ "  join pdesc_ext as PDX on (PD.cod = PDX.pdesc)"
				+ " join pavail as PA on (PA.pdesc = PD.cod)"
				+ " join hire_dept_group as DG on (PDX.dept_group = DG.nsuk)"
				+ " join hire_dept as D on (DG.hire_dept = D.nsuk)"
				+ " join ioh_chdetail as CHD on (CHD.pdesc = PD.cod "
				+ " and CHD.location = PA.location) "
				+ " join chead as CH on (CH.contract = CHD.contract "
				+ " and CH.location = CHD.location) "
				+ " join cust as CU on (CU.cod = CH.cust "
				+ " and CU.depot = CH.depot) "
				+ " join asset_reg as A on (A.cod = PD.asset_reg)"
				+ " join depot as L on (L.cod = PA.location)"
				+ " LEFT OUTER JOIN chdetailext as CHDX on (CHDX.location = CHD.location "
				+ " and CHDX.contract = CHD.contract and CHDX.lin = CHD.lin) "
				+ " LEFT OUTER JOIN custsite as CS ON (CS.depot = CH.depot "
				+ " and CS.cust = CH.cust "
				+ " and CS.site = CH.site)"
				+ " LEFT OUTER JOIN hmdetail as hmd_d on (hmd_d.doc_type in (1,3) and "
				+ " hmd_d.contract_location = CHD.location and "
				+ " hmd_d.contract          = CHD.contract and "
				+ " hmd_d.contract_line     = CHD.lin) "
				+ " LEFT OUTER JOIN hmhead as hmhead_d on (hmhead_d.doc_type   = hmd_d.doc_type"
				+ " and hmhead_d.location   = hmd_d.location "
				+ " and hmhead_d.doc_number = hmd_d.doc_number)"
				+ " LEFT OUTER JOIN hmdetail as hmd_r on (hmd_r.doc_type = 2 and "
				+ " hmd_r.contract_location = CHD.location and "
				+ " hmd_r.contract          = CHD.contract and "
				+ " hmd_r.contract_line     = CHD.lin) "
				+ " LEFT OUTER JOIN hmhead as hmhead_r on (hmhead_r.doc_type   = hmd_r.doc_type"
				+ " and hmhead_r.location   = hmd_r.location "
				+ " and hmhead_r.doc_number = hmd_r.doc_number) ");

		StringBuilder multipleWhereBuf12 = new StringBuilder(" where ");
		multipleWhereBuf12.append(" PD.typ <> 'S'");
		if (!from2.equals("")){
			multipleSQLfrom12.append(from2);
			multipleWhereBuf12.append(" and " + where2);
		}

		//******************* ADD WHERE CRITERIA
		Map<StringBuilder, List<Object>> whereParams = new IdentityHashMap<StringBuilder, List<Object>>();
		// whereParams records, for each WHERE buffer, the values of the '?' markers it holds. It
		// is keyed by buffer identity, so each of the eight buffers keeps its own list. The plant
		// code filter is bound as a parameter and applies to all eight branches.
		if (isValueSet(PROPERTY_PDESC)){
			String pdesc = getString(PROPERTY_PDESC);
			String crit = " and PD.cod = ?" ;
			addCriterion(whereParams, crit, pdesc, singleWhereBuf1, singleWhereBuf2, singleWhereBuf3,
					singleWhereBuf12, singleWhereBuf13, multipleWhereBuf1, multipleWhereBuf2, multipleWhereBuf12);
		}
		
		// Singles branches filter on the register joined through S, and multiples on PD.asset_reg.
		// The reg '9' branches keep their own fixed register.
		if (isValueSet(PROPERTY_REGISTER)){
			String reg = ((AssetRegister) getObject(PROPERTY_REGISTER)).getCod();
			String regClause1 = " and A.cod = ?";
			String regClause2 = " and PD.asset_reg = ?";
			addCriterion(whereParams, regClause1, reg, singleWhereBuf1, singleWhereBuf2, singleWhereBuf12);
			addCriterion(whereParams, regClause2, reg, multipleWhereBuf1, multipleWhereBuf2, multipleWhereBuf12);
		}
		
		// The group's nsuk is written into the SQL text rather than bound, and goes to all eight
		// buffers.
		if (isValueSet(PROPERTY_DEPT_GROUP)){
			Integer deptGroup = ((HireDeptGroup) getObject(PROPERTY_DEPT_GROUP)).getNsuk();
			String deptClause = " and DG.nsuk = " + deptGroup;
			singleWhereBuf1.append(deptClause);
			singleWhereBuf2.append(deptClause);
			singleWhereBuf3.append(deptClause);
			singleWhereBuf12.append(deptClause);
			singleWhereBuf13.append(deptClause);
			multipleWhereBuf1.append(deptClause);
			multipleWhereBuf2.append(deptClause);
			multipleWhereBuf12.append(deptClause);
		} else if (isValueSet(PROPERTY_DEPT)){
			// Builds an IN list from the chosen departments' nsuk values: departments 3 and 7 give
			// ' and D.nsuk in (3,7)'. The first flag stops a comma being written before the first
			// value.
			StringBuilder dc = new StringBuilder(" and D.nsuk in (");
			
			boolean first = true;
			for (HireDept d : (List<HireDept>) getObject(PROPERTY_DEPT)){
				if (!first){
					dc.append(',');
				}
				dc.append(d.getNsuk());
				first = false;
			}
			String deptClause = dc.append(')').toString(); 
			singleWhereBuf1.append(deptClause);
			singleWhereBuf2.append(deptClause);
			singleWhereBuf3.append(deptClause);
			singleWhereBuf12.append(deptClause);
			singleWhereBuf13.append(deptClause);
			multipleWhereBuf1.append(deptClause);
			multipleWhereBuf2.append(deptClause);
			multipleWhereBuf12.append(deptClause);
		}
		
		if (isValueSet(PROPERTY_LOCATION)){
			// The depot code is inlined. Singles filter on their own location and multiples on the
			// pavail location. The reg '9' branches, which have no singles row, filter on the
			// contract line location.
			Short location = ((Depot) getObject(PROPERTY_LOCATION)).getCod();
			
			String singleLocationClause = " and S.location = " + location;
			String crossHireLocationClause = " and CHD.location = " + location;
			String multipleLocationClause = " and PA.location = " + location;
			
			singleWhereBuf1.append(singleLocationClause);
			singleWhereBuf2.append(singleLocationClause);
			singleWhereBuf3.append(crossHireLocationClause);
			singleWhereBuf12.append(singleLocationClause);
			singleWhereBuf13.append(crossHireLocationClause);
			multipleWhereBuf1.append(multipleLocationClause);
			multipleWhereBuf2.append(multipleLocationClause);
			multipleWhereBuf12.append(multipleLocationClause);	
		}
		
		// cust stays null when no customer is chosen. Later code tests it to drop the
		// current-status branches, which carry no customer data.
		Customer cust = null;
		if (isValueSet(PROPERTY_CUST)){
			cust = (Customer) getObject(PROPERTY_CUST);
		}
		if (cust != null){
			// The customer code is bound and the depot inlined. Only the six contract and history
			// buffers receive the clause, since the current-status branches do not join chdetail.
			String customerClause = " and CHD.cust = ? and CHD.depot = " + cust.getDepot();
			addCriterion(whereParams, customerClause, cust.getCod(), singleWhereBuf2, singleWhereBuf3,
					multipleWhereBuf2, singleWhereBuf12, singleWhereBuf13, multipleWhereBuf12);
			
			if (isValueSet(PROPERTY_CUST_SITE)){
				// A site is only applied together with a customer. The customer code is bound a
				// second time for CS.cust, with depot and site number inlined.
				String siteClause =  " and CS.cust = ? and CS.depot = " + cust.getDepot() + " and CS.site = " + ((CustomerSite) getObject(PROPERTY_CUST_SITE)).getSite();
				addCriterion(whereParams, siteClause, cust.getCod(), singleWhereBuf2, singleWhereBuf3,
						multipleWhereBuf2, singleWhereBuf12, singleWhereBuf13, multipleWhereBuf12);
			}
		}
		// Bound as a parameter and applied to the six contract and history buffers, the only ones
		// that join cust.
		if (isValueSet(PROPERTY_ACCOUNT_TYPE)){
			String accountType = getString(PROPERTY_ACCOUNT_TYPE);
			String accountTypeClause = " and CU.account_type = ? ";
			addCriterion(whereParams, accountTypeClause, accountType, singleWhereBuf2, singleWhereBuf3,
					multipleWhereBuf2, singleWhereBuf12, singleWhereBuf13, multipleWhereBuf12);
		}
		
		// Date limits are read only when history is included, and apply only to the three history
		// buffers, the ones that join return documents. For example, a from date alone adds just
		// the >= clause. Dates go through Helper.formatUKDate and are written into the SQL as
		// quoted literals.
		if (isValueSet(PROPERTY_INCLUDE_HISTORY)) {
			StringBuilder dates = new StringBuilder();
			if (isValueSet(PROPERTY_FROM)){
				dates.append(" and hmhead_r.dat>='").append(Helper.formatUKDate(getDate(PROPERTY_FROM))).append('\'');
			}
			if (isValueSet(PROPERTY_TO)){
				dates.append(" and hmhead_r.dat<='").append(Helper.formatUKDate(getDate(PROPERTY_TO))).append('\'');
			}
			
			if (dates.length() > 0){
				String dc = dates.toString();
				singleWhereBuf12.append(dc);
				singleWhereBuf13.append(dc);
				multipleWhereBuf12.append(dc);
			}
		}
		
		// params collects bound values in the same order as the '?' markers in resultBuffer,
		// because appendWhere adds a buffer's values exactly when it appends that buffer's text.
		StringBuilder resultBuffer = new StringBuilder();
		List<Object> params = new ArrayList<Object>();

		//******************* APPEND APPROPRIATE SQL STRINGS BASED ON FILTER CRITERIA
		
		if (isValueSet(PROPERTY_STATUS)) {
			// A chosen status decides which branches run: 2, 4 and 5 are matched against contract
			// lines, and every other value against current-status rows.
			short status = getShort(PROPERTY_STATUS);
			
			// For these statuses only the current-status branches are used, with the value inlined
			// into the singles and multiples WHERE clauses.
			if (status != 2 && status != 5 && status != 4) {
				// current stock only; nothing is listed when a customer is selected
				if (cust == null){
					singleWhereBuf1.append(" and S.stat = " + status);
					multipleWhereBuf1.append(" and PA.stat = " + status);
					
					if (!isValueSet(PROPERTY_EQUIP_TYPE)){
						resultBuffer.append(singleSQLselect1);
						resultBuffer.append(singleSQLfrom1);
						appendWhere(resultBuffer, params, whereParams, singleWhereBuf1);
						resultBuffer.append(" union ");
						resultBuffer.append(multipleSQLselect1);
						resultBuffer.append(multipleSQLfrom1);
						appendWhere(resultBuffer, params, whereParams, multipleWhereBuf1);
					} else {
						String equipType = getString(PROPERTY_EQUIP_TYPE);
						if (!equipType.equals("S")) {
							resultBuffer.append(multipleSQLselect1);
							resultBuffer.append(multipleSQLfrom1);
							appendWhere(resultBuffer, params, whereParams, multipleWhereBuf1);
						} else {
							resultBuffer.append(singleSQLselect1);
							resultBuffer.append(singleSQLfrom1);
							appendWhere(resultBuffer, params, whereParams, singleWhereBuf1);
						}
					}
				} else {
					// With a customer set, a statement is still returned, but ' and 1 = 0' makes
					// it yield no rows. It still binds any plant code or register values that
					// singleWhereBuf1 recorded.
					resultBuffer.append(singleSQLselect1);
					resultBuffer.append(singleSQLfrom1);
					appendWhere(resultBuffer, params, whereParams, singleWhereBuf1);
					resultBuffer.append(" and 1 = 0");
				}
			} else {
				// For contract statuses the live branches filter on the item's current status. The
				// reg '9' and history branches report a fixed status and are not filtered by it.
				singleWhereBuf2.append(" and S.stat = " + status);
				multipleWhereBuf2.append(" and PA.stat = " + status);
				// Status 5 removes the reg '9' branch with an always-false condition, which keeps
				// the UNION text intact.
				if (status == 5){
					singleWhereBuf3.append(" and 1 = 0 ");
				}
				
				// Status 4 also requires the line's chdetailext status to be 9. A missing
				// extension row gives NULL, which fails the test, so those lines drop out.
				if (status == 4){
					singleWhereBuf2.append(" and CHDX.status = 9 ");
					singleWhereBuf3.append(" and CHDX.status = 9 ");
					multipleWhereBuf2.append(" and CHDX.status = 9 ");
				}
				
				// With no equipment type, live singles, reg '9' singles and live multiples are
				// unioned, followed by the three history branches when inc_hist is set. Each '
				// union ' is written just before the next branch, so the text never ends with a
				// dangling union.
				if (!isValueSet(PROPERTY_EQUIP_TYPE)){
					resultBuffer.append(singleSQLselect2);
					resultBuffer.append(singleSQLfrom2);
					appendWhere(resultBuffer, params, whereParams, singleWhereBuf2);
					resultBuffer.append(" union ");
					resultBuffer.append(singleSQLselect3);
					resultBuffer.append(singleSQLfrom3);
					appendWhere(resultBuffer, params, whereParams, singleWhereBuf3);
					resultBuffer.append(" union ");
					resultBuffer.append(multipleSQLselect2);
					resultBuffer.append(multipleSQLfrom2);
					appendWhere(resultBuffer, params, whereParams, multipleWhereBuf2);
					if (isValueSet(PROPERTY_INCLUDE_HISTORY)){
						resultBuffer.append(" union ");
						resultBuffer.append(singleSQLselect12);
						resultBuffer.append(singleSQLfrom12);
						appendWhere(resultBuffer, params, whereParams, singleWhereBuf12);
						resultBuffer.append(" union ");
						resultBuffer.append(singleSQLselect13);
						resultBuffer.append(singleSQLfrom13);
						appendWhere(resultBuffer, params, whereParams, singleWhereBuf13);
						resultBuffer.append(" union ");
						resultBuffer.append(multipleSQLselect12);
						resultBuffer.append(multipleSQLfrom12);
						appendWhere(resultBuffer, params, whereParams, multipleWhereBuf12);
					}
				} else {
					// 'S' keeps the two live singles branches and their history; any other value
					// keeps live multiples and its history.
					String equipType = getString(PROPERTY_EQUIP_TYPE);
					if (!equipType.equals("S")) {
						resultBuffer.append(multipleSQLselect2);
						resultBuffer.append(multipleSQLfrom2);
						appendWhere(resultBuffer, params, whereParams, multipleWhereBuf2);
						if (isValueSet(PROPERTY_INCLUDE_HISTORY)){
							resultBuffer.append(" union ");
							resultBuffer.append(multipleSQLselect12);
							resultBuffer.append(multipleSQLfrom12);
							appendWhere(resultBuffer, params, whereParams, multipleWhereBuf12);
						}
					} else {
						resultBuffer.append(singleSQLselect2);
						resultBuffer.append(singleSQLfrom2);
						appendWhere(resultBuffer, params, whereParams, singleWhereBuf2);
						resultBuffer.append(" union ");
						resultBuffer.append(singleSQLselect3);
						resultBuffer.append(singleSQLfrom3);
						appendWhere(resultBuffer, params, whereParams, singleWhereBuf3);
						if (isValueSet(PROPERTY_INCLUDE_HISTORY)){
							resultBuffer.append(" union ");
							resultBuffer.append(singleSQLselect12);
							resultBuffer.append(singleSQLfrom12);
							appendWhere(resultBuffer, params, whereParams, singleWhereBuf12);
							resultBuffer.append(" union ");
							resultBuffer.append(singleSQLselect13);
							resultBuffer.append(singleSQLfrom13);
							appendWhere(resultBuffer, params, whereParams, singleWhereBuf13);
						}
					}
				}
			}
		} else {
			// With no status chosen, current-status rows exclude the codes from
			// PlantStatus.getExcludedStatusList, and live contract rows are limited to statuses 2,
			// 4 and 5. The reg '9' and history branches get no status filter.
			singleWhereBuf1.append(" and S.stat not in ( " + getExcludedStatusString() + ")");
			singleWhereBuf2.append(" and S.stat in (2,4,5)");
			multipleWhereBuf1.append(" and PA.stat not in ( " + getExcludedStatusString() + ")");
			multipleWhereBuf2.append(" and PA.stat in (2,4,5)");
			
			// Here ' union ' follows each branch except the last, live multiples, which is always
			// present. The current-status branches are skipped when a customer is set. Full order:
			// current singles, live singles, reg '9', the two singles history branches, current
			// multiples, live multiples, multiples history.
			if (!isValueSet(PROPERTY_EQUIP_TYPE)){
				if(cust == null){
					resultBuffer.append(singleSQLselect1);
					resultBuffer.append(singleSQLfrom1);
					appendWhere(resultBuffer, params, whereParams, singleWhereBuf1);
					resultBuffer.append(" union ");
				}
				resultBuffer.append(singleSQLselect2);
				resultBuffer.append(singleSQLfrom2);
				appendWhere(resultBuffer, params, whereParams, singleWhereBuf2);
				resultBuffer.append(" union ");
				resultBuffer.append(singleSQLselect3);
				resultBuffer.append(singleSQLfrom3);
				appendWhere(resultBuffer, params, whereParams, singleWhereBuf3);
				resultBuffer.append(" union ");
				if (isValueSet(PROPERTY_INCLUDE_HISTORY)){
					resultBuffer.append(singleSQLselect12);
					resultBuffer.append(singleSQLfrom12);
					appendWhere(resultBuffer, params, whereParams, singleWhereBuf12);
					resultBuffer.append(" union ");
					resultBuffer.append(singleSQLselect13);
					resultBuffer.append(singleSQLfrom13);
					appendWhere(resultBuffer, params, whereParams, singleWhereBuf13);
					resultBuffer.append(" union ");
				}
				if (cust == null){
					resultBuffer.append(multipleSQLselect1);
					resultBuffer.append(multipleSQLfrom1);
					appendWhere(resultBuffer, params, whereParams, multipleWhereBuf1);
					resultBuffer.append(" union ");
				}
				resultBuffer.append(multipleSQLselect2);
				resultBuffer.append(multipleSQLfrom2);
				appendWhere(resultBuffer, params, whereParams, multipleWhereBuf2);
				if (isValueSet(PROPERTY_INCLUDE_HISTORY)){
					resultBuffer.append(" union ");
					resultBuffer.append(multipleSQLselect12);
					resultBuffer.append(multipleSQLfrom12);
					appendWhere(resultBuffer, params, whereParams, multipleWhereBuf12);
				}
			} else {
				// For 'S', current singles lead when no customer is set and end with ' union ',
				// followed by the always-present live singles branch. Other values follow the same
				// pattern with multiples.
				String equipType = getString(PROPERTY_EQUIP_TYPE);
				if (equipType.equals("S")) {
					if(cust == null){
						resultBuffer.append(singleSQLselect1);
						resultBuffer.append(singleSQLfrom1);
						appendWhere(resultBuffer, params, whereParams, singleWhereBuf1);
						resultBuffer.append(" union ");
					}
					resultBuffer.append(singleSQLselect2);
					resultBuffer.append(singleSQLfrom2);
					appendWhere(resultBuffer, params, whereParams, singleWhereBuf2);
					resultBuffer.append(" union ");
					resultBuffer.append(singleSQLselect3);
					resultBuffer.append(singleSQLfrom3);
					appendWhere(resultBuffer, params, whereParams, singleWhereBuf3);
					if (isValueSet(PROPERTY_INCLUDE_HISTORY)){
						resultBuffer.append(" union ");
						resultBuffer.append(singleSQLselect12);
						resultBuffer.append(singleSQLfrom12);
						appendWhere(resultBuffer, params, whereParams, singleWhereBuf12);
						resultBuffer.append(" union ");
						resultBuffer.append(singleSQLselect13);
						resultBuffer.append(singleSQLfrom13);
						appendWhere(resultBuffer, params, whereParams, singleWhereBuf13);
					}
				} else {
					if(cust == null){
						resultBuffer.append(multipleSQLselect1);
						resultBuffer.append(multipleSQLfrom1);
						appendWhere(resultBuffer, params, whereParams, multipleWhereBuf1);
						resultBuffer.append(" union ");
					}
					resultBuffer.append(multipleSQLselect2);
					resultBuffer.append(multipleSQLfrom2);
					appendWhere(resultBuffer, params, whereParams, multipleWhereBuf2);
					if (isValueSet(PROPERTY_INCLUDE_HISTORY)){
						resultBuffer.append(" union ");
						resultBuffer.append(multipleSQLselect12);
						resultBuffer.append(multipleSQLfrom12);
						appendWhere(resultBuffer, params, whereParams, multipleWhereBuf12);
					}
				}
			}
		}
		
		// The logged text shows '?' markers, not the bound values.
		logger.info("query: " + resultBuffer.toString());
		try {
			// JDBC parameters are 1-based, so params index i fills marker i + 1. SQL errors are
			// rethrown as WrappedException.
			PreparedStatement ps = DBConnection.getConnection().prepareStatement(resultBuffer.toString());
			for (int i = 0; i < params.size(); i++){
				ps.setObject(i + 1, params.get(i));
			}
			return ps;
		} catch (SQLException ex) {
			throw new WrappedException(ex);
		}
	}
	
	// appends a clause holding one parameter marker to each where buffer and records its value
	private static void addCriterion(Map<StringBuilder, List<Object>> whereParams, String clause, Object value, StringBuilder... wheres){
		// Each buffer gets its own list, created on first use, and receives the value once. A
		// clause sent to six buffers therefore adds one value to each of six lists. Clauses must
		// be added before appendWhere copies the buffer, or the value never reaches the parameter
		// list.
		for (StringBuilder where : wheres){
			where.append(clause);
			List<Object> values = whereParams.get(where);
			if (values == null){
				values = new ArrayList<Object>();
				whereParams.put(where, values);
			}
			values.add(value);
		}
	}
	
	// appends a where buffer to the query and its recorded values to the parameter list
	private static void appendWhere(StringBuilder sql, List<Object> params, Map<StringBuilder, List<Object>> whereParams, StringBuilder where){
		// Appends the buffer's values in the order addCriterion added them, which is the order of
		// its '?' markers. A buffer with no parameters has no map entry and adds nothing.
		sql.append(where);
		List<Object> values = whereParams.get(where);
		if (values != null){
			params.addAll(values);
		}
	}
	
	/**
	 * Joins the excluded status codes with commas for use inside a NOT IN list: codes 0, 6 and 9
	 * give '0,6,9'.
	 */
	private String getExcludedStatusString(){
		StringBuilder sql = new StringBuilder();
		List<Short> excludedStatuses = PlantStatus.getExcludedStatusList();
		for (Short s : excludedStatuses){
			short stat = s.shortValue();
			sql.append(stat).append(",");
		}
		// Cuts the last character to drop the trailing comma, so the list must not be empty; with
		// no entries, substring(0, -1) throws.
		return sql.substring(0, sql.length() - 1);
	}

	/**
	 * Builds one bean per result row from the PlantDesc passed in, copying columns by the aliases
	 * set in prepareSQL. A SQL error is logged and rethrown as WrappedException.
	 */
	@Override
	public BusinessObject processRow(BusinessObject object, ResultSet results) {
		PlantDesc pd = (PlantDesc) object;
		PlantStatusHistoryBean ph = new PlantStatusHistoryBean(pd);
		try {
			// Keeps only the first character of the asset register description, so a null or empty
			// description throws here.
			ph.setAssetRegDesc(results.getString("ar_desc").substring(0, 1));
			ph.setPlantCode(results.getString("plant_code"));
			ph.setSinglesCode(results.getString("singles_code"));
			ph.setPlantDesc(results.getString("plant_desc"));
			ph.setDeptName(results.getString("dept_name"));
			ph.setDeptGroupName(results.getString("dept_grp_name"));
			ph.setType(results.getString("type"));
			ph.setSerialNo(results.getString("serial_no"));
			ph.setStatus(results.getInt("status"));
			ph.setDepot(results.getString("depot"));
			ph.setContractNo((results.getInt("contract_no")));
			ph.setQty(results.getInt("qty"));
			ph.setCustomerCode(results.getString("cust_code"));
			ph.setCustomerName(results.getString("cust_name"));
			ph.setSiteCode((results.getInt("site_code")));
			ph.setSiteName(results.getString("site_name"));
			ph.setDateOut(results.getDate("date_out"));
			ph.setDateIn(results.getDate("date_in"));
			ph.setWeeklyRate(results.getBigDecimal("per_week"));
			ph.setInvoiced(results.getBigDecimal("invoiced"));
			ph.setLine((results.getInt("line")));
			// Delivery and return columns come from outer joins, and ResultSet.getInt reads SQL
			// NULL as 0. A line with no delivery or return document therefore gets 0, the same
			// value the current-status branches give as a constant.
			ph.setDeliveryNo(results.getInt("del_number"));
			ph.setDeliveryRef(results.getInt("del_ref"));
			ph.setReturnNo(results.getInt("ret_number"));
			ph.setReturnRef(results.getInt("ret_ref"));
			
			return ph;
		}catch (SQLException e) {
			logger.error(e.getLocalizedMessage(), e);
			throw new WrappedException(e);
		}
	}

	/**
	 * Returns a new empty bean on each call; processRow builds its filled beans separately.
	 */
	@Override
	public BusinessObject getBusinessObject() {
		return new PlantStatusHistoryBean();
	}

	@Override
	public boolean isNormal() {
		return false;
	}

	/**
	 * Builds a labelled summary of the filters that are set, in a fixed order, skipping any whose
	 * value is null. Include-history and account type are not reported.
	 */
	@Override
	public Map convertMap() {
		Map map = new LinkedMap();
		Object object = null;
		
		object = getObject(PROPERTY_CUST);
		if(object != null){
			map.put("Customer", ((Customer)object).getNam());
		}
		
		// Both dates are formatted with Helper.UK_DATE_TIME_FORMAT.
		object = getObject(PROPERTY_FROM);
		if(object != null){
			map.put("From", Helper.UK_DATE_TIME_FORMAT.format(object));
		}
		object = getObject(PROPERTY_TO);
		if(object != null){
			map.put("To", Helper.UK_DATE_TIME_FORMAT.format(object));
		}
		
		object = getObject(PROPERTY_PDESC);
		if(object != null){
			map.put("Item", (String)object);
		}
		
		// Departments are numbered from 1, so two departments give the keys 'Department 1' and
		// 'Department 2'.
		object = getObject(PROPERTY_DEPT);
		if(object != null){
			List<HireDept> list = (ArrayList<HireDept>)object;
			int i = 0;
			for(HireDept dep : list){
				i ++;
				map.put("Department " + i, dep.getDescr());
			}
		}
		
		object = getObject(PROPERTY_DEPT_GROUP);
		if(object != null){
			map.put("Dept Group", ((HireDeptGroup)object).getDescr());
		}
		
		object = getObject(PROPERTY_REGISTER);
		if(object != null){
			map.put("Register", ((AssetRegister)object).getDescription());
		}
		
		// The status is cast to Short and turned into display text by PlantStatus.getStatusString.
		object = getObject(PROPERTY_STATUS);
		if(object != null){
			map.put("Status", PlantStatus.getStatusString((Short)object));
		}
		
		object = getObject(PROPERTY_LOCATION);
		if(object != null){
			Depot d = (Depot)object;
			// Shown as the depot code followed by its description.
			map.put("Location", d.getCod() + " " + d.getDescr());
		}
		
		object = getObject(PROPERTY_EQUIP_TYPE);
		if(object != null){
			map.put("Equipment Type", (String)object);
		}
		
		object = getObject(PROPERTY_CUST_SITE);
		if(object != null){
			map.put("Site", ((CustomerSite)object).getDescription());
		}
		
		return map;
	}
}
