/*
 * Static builders for three printed documents, each for one header key: a purchase order, a credit
 * claim and a goods-inward note. Each method runs one query, builds a table model from a fixed
 * column list, then walks the rows to post-process them. That work includes swapping in note text,
 * adding bin locations, and replacing column 2 (the supplier code) with a supplier reference
 * looked up per row. Later steps read and write cells by index into the column list, so reordering
 * that list means updating every index that follows. The purchase-order builder also rounds costs,
 * computes VAT per line and can pad the table with blank rows.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.stock.PtBinLoc;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class rptReports
{
	public static DCSTableModel reportPurchaseOrder(int poh, boolean includeBlanks)
	{
		// ORDER BY 19 refers to the nineteenth select-list item, d.nsuk, so lines come out in
		// detail-key order.
		String sql = "" +
				"SELECT distinct " +
				"h.order_no as order_no, h.date_entered as date_entered, date_required as date_required, s.cod as cod, s.nam as name, s.addr1 as addr1, " +
				"s.addr2 as addr2, s.addr3 as addr3, o.username as username, " +
				"dep.descr as depot, h.status as status, " +
				"pt.plu as plu, pt.descr as descr, d.qty_ordered as qty_ordered, " +
				"h.agreed_rate as agreed_rate, " +
		        "d.unitcost_exp_for as unit_cost, ( d.qty_ordered * d.unitcost_exp_for " +
		        " ) as total_cost, " +
				"d.note as note, d.nsuk, pts.supplier_ref, pt.nsuk as ptnsuk, " +
				"d.vat as vatcode, 0 as vat_amount " +
				"FROM po_head as h " +
				"join po_detail as d on (h.nsuk = d.po_head) " +
				"join product_type as pt on (pt.nsuk = d.product_type) "+
				"join supplier as s on (h.supplier =  s.cod) "+
				"join depot as dep on (dep.cod = h.location) " +
				"left outer join pt_supplier as pts on (pt.nsuk = pts.product_type   AND pts.supplier = h.supplier and pts.active = 'Y'  ) " +
				"left OUTER join operator as o on (o.cod = h.authorised_by) "+
				" WHERE h.nsuk = " + poh + " ORDER BY 19 "; 

		// Indices used below: 2 cod, 11 descr, 14 unit_cost, 15 total_cost, 16 note, 19 ptnsuk, 20
		// vatcode, 21 vat_amount. date_required sits last, at 22, although it is third in the
		// SELECT.
		String[] strCols = {"order_no", "date_entered", "cod", "name", "addr1", "addr2", "addr3", "username", "depot", "status", "plu",
							"descr", "qty_ordered", "agreed_rate", "unit_cost", "total_cost", "note", 
							"nsuk", "supplier_ref", "ptnsuk", "vatcode", "vat_amount", "date_required"};
		String[] strHeadings =   {"Order Number", "Date Entered", "Cod", "Name", "Address1", "Address2", "Address3", "Authorised By", "Depot", "Status", "Plu", "Description", "Qty Order", "Agreed Rate", "Unit Cost", "Total Cost", "Note", "Nsuk", "Supplier Ref", "PTNSUK", "VatCode", "VatAmount", "Date Required"};

		ResultSet rs = Helper.executeQuery(sql);
		DCSTableModel tm = Helper.buildTM(rs,  strCols, new String[0], strHeadings);
		DCSUtils.killResultSet(rs);

		// get foreign exchange rate for goods
		// Agreed rate from supplier (if no agreed rate set rate from currency)
		PoHead poHead = PoHead.findbyPK(poh);
		// The currency's rate is the default, and a non-null, non-zero agreed rate on the order
		// header overrides it.
		BigDecimal rate = ForeignExchange.findbyPK(poHead.getCurrency()).getRate();
		if (poHead.isnullAgreedRate() == false && poHead.getAgreedRate().compareTo(Helper.ZERO) != 0)
		{
			rate = poHead.getAgreedRate();
		}
		boolean isForeignCurrency = rate.compareTo(new BigDecimal("1")) != 0;

		for (int i = 0; i <tm.getRowCount(); i++)
		{
			// Unit cost
			BigDecimal unit = (BigDecimal) tm.getValueAt(i, 14);
			// Unit cost is rounded to 4 places and line total to 2, for example 1.23456 becomes
			// 1.2346. The total was computed in SQL from the unrounded unit cost: qty 3 × 1.23456
			// = 3.70368, which becomes 3.70.
			tm.setValueAt(unit.setScale(4, BigDecimal.ROUND_HALF_UP), i, 14);

			// Total cost
			BigDecimal goods = (BigDecimal) tm.getValueAt(i, 15);
			tm.setValueAt(goods.setScale(2, BigDecimal.ROUND_HALF_UP), i, 15);

			// Print the note
			if ((Integer) tm.getValueAt(i, 16) != null)
			{
				int noteNumber = ((Integer) tm.getValueAt(i, 16)).intValue();
				// The note text replaces the description in column 11 rather than filling a column
				// of its own. The bin location below is then appended to that text.
				tm.setValueAt(NoteDB.GetNote(noteNumber), i, 11);
			}

			//Vat on this item
			if (tm.getValueAt(i , 20) != null)
			{
				// VAT is the VAT-inclusive amount minus the rounded line total from column 15.
				// Lines without a VAT code, or without a total, get zero in column 21.
				Short vcode = ((Number) tm.getValueAt(i , 20)).shortValue();
				BigDecimal vatEx = (BigDecimal)tm.getValueAt(i, 15);
				if (vatEx != null)
				{
					BigDecimal vatInc = Vat.vatInclusive(vcode.shortValue(), vatEx);
					tm.setValueAt(vatInc.subtract(vatEx), i , 21);
				}
				else
				{
					tm.setValueAt(BigDecimal.valueOf(0), i , 21);
				}

			}
			else
			{
				tm.setValueAt(Helper.ZERO, i , 21);

			}

			// When the product type has a bin location, it is added on a new line after the
			// trimmed description.
			PtBinLoc ptb = PtBinLoc.findbyPT(((Integer) tm.getValueAt(i, 19)).intValue());
			if (ptb != null)
			{
				String desc = (String) tm.getValueAt(i, 11);
				desc = desc.trim() + "\nBin Loc : " + ptb.getBinLocationTag();
				tm.setValueAt(desc, i, 11);
			}
			ptb = null;

			//  Add a supplier reference field
			try
			{
				// Uses the supplier code still held in column 2, then overwrites that column with
				// the matching active supplier reference. After this the supplier code is no
				// longer in the row. An SQLException leaves column 2 as it was.
				String sqlPt = "select supplier_ref from pt_supplier " +
									"where active = 'Y' AND supplier = " +
									"\"" + (String) tm.getValueAt(i, 2) + "\" " +
									"and product_type = " + ((Integer) tm.getValueAt(i, 19)).intValue();
				ResultSet rsPt = Helper.executeQuery(sqlPt);

				if (rsPt != null)
				{
					rsPt.next();
					tm.setValueAt(rsPt.getString("supplier_ref"), i, 2);
				}
				else
				{
					tm.setValueAt("", i, 2);
				}

				DCSUtils.killResultSet(rsPt);
			}
			catch (SQLException sqlEx)
			{

			}
		}


		// Fill up the last page with blanks
		if (includeBlanks)
		{
			int rows = tm.getRowCount();
			int max = 32;    // Rows per page for 1st page
			int max2 = 37;   // For following pages
			// Padding pages are counted at 37 rows, then 5 rows are taken off. For example, 10
			// rows gives pages = 1 and 37 - 10 - 5 = 22 blanks. With 32 rows, pages = 2 and 74 -
			// 32 - 5 = 37 blanks.
			int pages = (rows / max) + 1;
			int blanks = (max2 * pages) - rows;

			blanks = blanks - 5;

			for (int i = 0; i < blanks; i++)
			{
				// Each padding row is made of empty strings.
				tm.addDataRow(new Object[] {"", "", "", "","", "","", "","", "","", "","", "","", ""});
			}
		}

		return tm;
	}

	/**
	 * No rounding or VAT is applied here. ORDER BY 18 is d.nsuk, so lines come out in detail-key
	 * order. The operator left join keeps claims whose entered_by has no match.
	 */
	public static DCSTableModel reportCreditClaim(int CcHead)
	{
		String sql = "SELECT " +
				"h.claim_number AS claim_number, h.date_entered AS date_entered, s.cod AS cod, s.nam AS name, s.addr1 AS addr1, " +
				"s.addr2 AS addr2, s.addr3 AS addr3, o.username AS username, " +
				"dep.descr AS depot, h.status AS status, pt.plu AS plu, pt.descr AS descr, " +
				"d.qty AS qty,  d.qty_absorbed AS qty_absorbed, d.claim_value AS claim_value, " +
				"d.claim_absorbed AS claim_absorbed, d.note AS note, d.nsuk, pt.nsuk AS ptnsuk " +
				"FROM cc_head h " +
				" LEFT OUTER JOIN operator o ON (o.cod = h.entered_by), cc_detail d, " +
				"product_type pt, supplier s, depot dep " +
				"WHERE h.nsuk = d.cc_head " +
				" AND h.nsuk = " + CcHead +
				" AND h.supplier =  s.cod " +
				" AND pt.nsuk = d.product_type " +
				" AND dep.cod = h.location " +
				" ORDER BY 18 "; 
		
		String[] strCols = {"claim_number", "date_entered", "cod", "name", "addr1", "addr2", "addr3", "username", "depot", "status", "plu",
								"descr", "qty", "qty_absorbed", "claim_value", "claim_absorbed", "note", "nsuk", "ptnsuk"
							};
		String[] strHeadings =   {
									"Claim Number", 
									"Date Entered",
									"Cod",
									"Name",
									"Address1",
									"Address2",
									"Address3",
									"Entered By",
									"Depot",
									"Status",
									"Plu",
									"Description",
									"Qty",
									"Qty Absorbed",
									"Claim Value",
									"Claim Absorbed",
									"Note",
									"Nsuk",
									"ptnsuk"
								};

		ResultSet rs = Helper.executeQuery(sql);
		DCSTableModel tm = Helper.buildTM(rs,  strCols, new String[0], strHeadings);		
		DCSUtils.killResultSet(rs);


		for (int i = 0; i <tm.getRowCount(); i++)
		{
			// Print the note
			if ((Integer) tm.getValueAt(i, 16) != null)
			{
				int noteNumber = ((Integer) tm.getValueAt(i, 16)).intValue();
				// As on the purchase order, the note text replaces the description in column 11.
				tm.setValueAt(NoteDB.GetNote(noteNumber), i, 11);
			}


			//  Add a supplier reference field
			try
			{
				// Unlike the purchase-order lookup, this one does not restrict pt_supplier to
				// active rows. The product type is read from column 18, and the reference
				// overwrites the supplier code in column 2.
				String sqlPt = "select supplier_ref from pt_supplier " +										
									"where supplier = " +
									"\"" + (String) tm.getValueAt(i, 2) + "\" " +
									"and product_type = " + ((Integer) tm.getValueAt(i, 18)).intValue();
				ResultSet rsPt = Helper.executeQuery(sqlPt);

				if (rsPt != null)
				{
					rsPt.next();
					tm.setValueAt(rsPt.getString("supplier_ref"), i, 2);
				}
				else
				{
					tm.setValueAt("", i, 2);
				}

				DCSUtils.killResultSet(rsPt);
			}
			catch (SQLException sqlEx)
			{

			}
		}							


		
		return tm;
	}

	/**
	 * ORDER BY 13 is the received quantity, so lines are ordered by quantity rather than by detail
	 * key. The "0 AS bin" column is a slot filled with the bin location tag below.
	 */
	public static DCSTableModel reportGoodsInward(int GiHead)
	{
		String sql = "SELECT " +
				"h.gi_number AS gi_number, h.date_entered AS date_entered, s.cod AS cod, s.nam AS name, s.addr1 AS addr1, " +
				"s.addr2 AS addr2, s.addr3 AS addr3, o.username AS username, " +
				"dep.descr AS depot, pt.plu AS plu, pt.descr AS descr, h.delivery_ref AS delivery_ref, " +
				"d.qty_received AS qty,  d.nsuk, 0 AS bin, pt.nsuk AS ptnsuk " +
				"FROM gi_head h " +
				" LEFT OUTER JOIN operator o ON (o.cod = h.operator), gi_detail d, " +
				"product_type pt, supplier s, depot dep " +
				"WHERE h.nsuk = d.gi_head " +
				" AND h.nsuk = " + GiHead +
				" AND h.supplier =  s.cod " +
				" AND pt.nsuk = d.product_type " +
				" AND dep.cod = h.location " +
				" ORDER BY 13 "; 
		
		String[] strCols = {"gi_number", "date_entered", "cod", "name", "addr1", "addr2", "addr3", "username", "depot", "plu",
								"descr", "delivery_ref", "qty", "nsuk", "bin", "ptnsuk"
							};
		String[] strHeadings =   {
									"GI Number", 
									"Date Entered",
									"Cod",
									"Name",
									"Address1",
									"Address2",
									"Address3",
									"Received By",
									"Depot",
									"Plu",
									"Description",
									"Delivery Ref",
									"Qty",
									"Nsuk",
									"Bin",
									"ptnsuk"
								};

		ResultSet rs = Helper.executeQuery(sql);
		DCSTableModel tm = Helper.buildTM(rs,  strCols, new String[0], strHeadings);		


		for (int i = 0; i <tm.getRowCount(); i++)
		{
			
			// Product types with no bin location keep the SQL placeholder value 0 in column 14.
			PtBinLoc ptb = PtBinLoc.findbyPT(((Integer) tm.getValueAt(i, 15)).intValue());
			if (ptb != null)
			{
				tm.setValueAt(ptb.getBinLocationTag(), i, 14);
			}
			ptb = null;


			//  Add a supplier reference field
			try
			{
				// Same lookup as on the credit claim, with the product type taken from column 15.
				// The result replaces the supplier code in column 2.
				String sqlPt = "select supplier_ref from pt_supplier " +										
									"where supplier = " +
									"\"" + (String) tm.getValueAt(i, 2) + "\" " +
									"and product_type = " + ((Integer) tm.getValueAt(i, 15)).intValue();
				ResultSet rsPt = Helper.executeQuery(sqlPt);

				if (rsPt != null)
				{
					rsPt.next();
					tm.setValueAt(rsPt.getString("supplier_ref"), i, 2);
				}
				else
				{
					tm.setValueAt("", i, 2);
				}

				DCSUtils.killResultSet(rsPt);
			}
			catch (SQLException sqlEx)
			{

			}
		}


		// The main result set is released only after the row loop, whereas the other two builders
		// release it straight after building the table.
		DCSUtils.killResultSet(rs);
		return tm;
	}
}
