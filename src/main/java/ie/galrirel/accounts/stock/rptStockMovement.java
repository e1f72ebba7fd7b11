/*
 * Builds the stock movements table by querying the database directly. report assembles
 * parameterised SQL from whichever filters are non-null and turns each movement into a row of
 * COLUMNS. When snapshots are shown, addFreeze puts opening snapshot lines before the movements
 * and closing lines after them. The two setters change the query and the rows, so they must be
 * called before report. Each call replaces the report's table model with a new one, and an
 * SQLException comes out wrapped in WrappedException.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.stocktake.StockFreeze;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The stock movements report: the movements of the chosen periods (by department, department
 * group, depots and movement type), optionally with the stock snapshots taken at the start and
 * end, one row per movement in the columns the stock movement enquiry shows.
 */
public class rptStockMovement extends DCSReportJfree8
{
	/** The columns of the report, as the stock movement enquiry fills them. */
	public static final String[] COLUMNS = { "Product Type", "Product Type Description", "On Date", "Type", "Source",
			"Reference", "Quantity", "Unit Cost", "Unit Sell", "Value", "Period", "Period Range", "Note", "From Depot",
			"To Depot" };

	/**
	 * Both flags start false; only report reads them.
	 */
	private boolean displayStockFreeze = false;
	private boolean excludeNoPhysicalEffect = false;

	public rptStockMovement()
	{
		setXMLFile();
		setReportAbbreviatedName();
	}

	public void setXMLFile()
	{
		setXMLFile("/ie/galrirel/accounts/stock/StockMovement.xml");
	}

	public void setReportAbbreviatedName()
	{
		abbreviation = "STKMOV";
	}

	/** Whether the snapshot lines of the start and end stock freezes are shown. */
	public void setDisplayStockFreeze(boolean display)
	{
		displayStockFreeze = display;
	}

	/** Whether movements that do not change physical stock (quantity 0) are left out. */
	public void setExcludeItemsWithNoEffectOnPhysicalStock(boolean exclude)
	{
		excludeNoPhysicalEffect = exclude;
	}

	/**
	 * Fills the report. Null filters select all; the depots bound the depot before or after the
	 * movement; the periods are inclusive, or the snapshots bound the movements when shown.
	 */
	public void report(Period fromPeriod, Period toPeriod, Department department, DepartmentGroup group, Depot fromDepot,
			Depot toDepot, MovementType type, StockFreeze start, StockFreeze end)
	{
		// A fresh model on each call, so rows from an earlier run never carry over.
		DCSTableModel model = new DCSTableModel(COLUMNS);
		// Every row carries this text; with both periods null it is "From:  To: ".
		String range = "From: " + (fromPeriod == null ? "" : fromPeriod.toString()) + " To: "
				+ (toPeriod == null ? "" : toPeriod.toString());
		// Opening snapshot rows are added first and closing rows last, so the movements fall
		// between them.
		if (displayStockFreeze && start != null)
			addFreeze(model, start, "Opening Snapshot", range, department, group);

		// Inner joins leave out movements without a product type or product. Left joins keep
		// movements with no group, type, supplier or header. "where 1 = 1" lets each filter simply
		// append " and ...".
		StringBuilder sql = new StringBuilder("select pt.plu, pt.descr, sm.date_entered, sm.typ, mt.descr as type_descr,"
				+ " s.nam as supplier_name, sm.trans_ref, sm.qty_physical, sm.qty_uninspected, sm.qty_onorder, sm.unitcost,"
				+ " sm.unitsell, sm.period, sm.depot_before, sm.depot_after, sh.note"
				+ " from stock_movement sm join product_type pt on pt.nsuk = sm.product_type"
				+ " join product p on p.nsuk = pt.product"
				+ " left join dept_group dg on dg.nsuk = p.dept_group"
				+ " left join movement_typ mt on mt.nsuk = sm.typ"
				+ " left join supplier s on s.cod = sm.supplier"
				+ " left join stk_header sh on sh.nsuk = sm.stk_header where 1 = 1");
		// Holds the parameters in the same order as the ? marks appended to the query; the loop
		// below binds value i at index i + 1.
		List<Object> values = new ArrayList<Object>();
		// with the snapshots shown, the movements are those between them (the screen's period
		// combos are disabled then)
		if (displayStockFreeze && start != null)
		{
			// Shown snapshots replace the period bounds: movements strictly after the opening
			// snapshot count. This needs a snapshot with a timestamp.
			sql.append(" and sm.timestamp > ?");
			values.add(new java.sql.Timestamp(start.getTimestamp().getTime()));
		}
		else if (fromPeriod != null)
		{
			sql.append(" and sm.period >= ?");
			values.add(fromPeriod.getSQLDate());
		}
		if (displayStockFreeze && end != null)
		{
			// The closing snapshot's own instant is included.
			sql.append(" and sm.timestamp <= ?");
			values.add(new java.sql.Timestamp(end.getTimestamp().getTime()));
		}
		else if (toPeriod != null)
		{
			sql.append(" and sm.period <= ?");
			values.add(toPeriod.getSQLDate());
		}
		// A group takes precedence; the department filter applies only when no group is given, and
		// it drops products with no group.
		if (group != null)
		{
			sql.append(" and p.dept_group = ?");
			values.add(Integer.valueOf(group.getNsuk()));
		}
		else if (department != null)
		{
			sql.append(" and dg.dept = ?");
			values.add(Integer.valueOf(department.getNsuk()));
		}
		if (fromDepot != null)
		{
			// A movement passes when either its before or its after depot is at or above
			// fromDepot's code. With bounds 2 and 5, before 1 and after 7 passes both checks,
			// since 7 >= 2 and 1 <= 5.
			sql.append(" and (sm.depot_before >= ? or sm.depot_after >= ?)");
			values.add(Integer.valueOf(fromDepot.getCod()));
			values.add(Integer.valueOf(fromDepot.getCod()));
		}
		if (toDepot != null)
		{
			sql.append(" and (sm.depot_before <= ? or sm.depot_after <= ?)");
			values.add(Integer.valueOf(toDepot.getCod()));
			values.add(Integer.valueOf(toDepot.getCod()));
		}
		if (type != null)
		{
			sql.append(" and sm.typ = ?");
			values.add(Integer.valueOf(type.getNsuk()));
		}
		if (excludeNoPhysicalEffect)
			sql.append(" and coalesce(sm.qty_physical, 0) <> 0");
		// nsuk breaks ties between movements with the same timestamp, giving a stable order.
		sql.append(" order by pt.plu, sm.timestamp, sm.nsuk");

		SimpleDateFormat dmy = new SimpleDateFormat("dd/MM/yyyy");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(sql.toString());
			for (int i = 0; i < values.size(); i++)
				ps.setObject(i + 1, values.get(i));
			rs = ps.executeQuery();
			while (rs.next())
			{
				// getInt gives 0 for a null type, which matches neither special movement type.
				int typ = rs.getInt("typ");
				// goods inward is valued on the uninspected quantity, purchase orders on the quantity on order
				BigDecimal qty = rs.getBigDecimal("qty_physical");
				// The value uses the uninspected quantity for goods inward and the on-order
				// quantity for purchase orders; the Quantity column still shows the physical
				// quantity.
				if (typ == StockMovementType.GOODS_INWARD.intValue())
					qty = rs.getBigDecimal("qty_uninspected");
				else if (typ == StockMovementType.PURCHASE_ORDER.intValue())
					qty = rs.getBigDecimal("qty_onorder");
				BigDecimal cost = nz(rs.getBigDecimal("unitcost"));
				Object[] row = new Object[COLUMNS.length];
				row[0] = trim(rs.getString("plu"));
				row[1] = trim(rs.getString("descr"));
				row[2] = rs.getDate("date_entered") == null ? "" : dmy.format(rs.getDate("date_entered"));
				// A movement type with no movement_typ row is shown as "Not found!".
				row[3] = rs.getString("type_descr") == null ? "Not found!" : trim(rs.getString("type_descr"));
				// The supplier name is shown only for goods inward.
				row[4] = typ == StockMovementType.GOODS_INWARD.intValue() ? trim(rs.getString("supplier_name")) : "";
				row[5] = trim(rs.getString("trans_ref"));
				row[6] = nz(rs.getBigDecimal("qty_physical")).toString();
				// Unit cost stays a BigDecimal; the other numbers go in as text.
				row[7] = cost;
				row[8] = nz(rs.getBigDecimal("unitsell")).toString();
				// Rounded half up to 2 places: 3 × 1.235 = 3.705 gives "3.71".
				row[9] = nz(qty).multiply(cost).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				row[10] = rs.getDate("period") == null ? "" : new Period(rs.getDate("period")).toString();
				row[11] = range;
				// getInt returns 0 for SQL null, so the null check uses getObject first.
				row[12] = rs.getObject("note") == null ? "" : noteText(rs.getInt("note"));
				// A null depot is shown as 0.
				row[13] = Integer.toString(rs.getInt("depot_before"));
				row[14] = Integer.toString(rs.getInt("depot_after"));
				model.addDataRow(row);
			}
		}
		catch (SQLException e)
		{
			// rs and ps are closed in the finally block whether the query succeeds or fails.
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
		if (displayStockFreeze && end != null)
			addFreeze(model, end, "Closing Snapshot", range, department, group);
		// Set only after the closing snapshot rows are in.
		setTableModel(model);
	}

	/**
	 * One row for each line of the snapshot (within the department or group chosen).
	 */
	private void addFreeze(DCSTableModel model, StockFreeze freeze, String title, String range, Department department,
			DepartmentGroup group)
	{
		// Snapshot lines use the same department or group rule as the movements, but not the depot
		// or movement type filters.
		StringBuilder sql = new StringBuilder("select d.plu, pt.descr, d.qty, d.unit_cost, d.location"
				+ " from stk_freeze_dtl d join product_type pt on pt.nsuk = d.product_type_id"
				+ " join product p on p.nsuk = pt.product left join dept_group dg on dg.nsuk = p.dept_group"
				+ " where d.stk_freeze_hdr_id = ?");
		List<Object> values = new ArrayList<Object>();
		// The freeze id is always the first parameter.
		values.add(Integer.valueOf(freeze.getNsuk()));
		if (group != null)
		{
			sql.append(" and p.dept_group = ?");
			values.add(Integer.valueOf(group.getNsuk()));
		}
		else if (department != null)
		{
			sql.append(" and dg.dept = ?");
			values.add(Integer.valueOf(department.getNsuk()));
		}
		sql.append(" order by d.plu");
		SimpleDateFormat dmy = new SimpleDateFormat("dd/MM/yyyy");
		// Snapshot rows show only the date, although the combos elsewhere show the time as well.
		String when = freeze.getTimestamp() == null ? "" : dmy.format(freeze.getTimestamp());
		String period = freeze.getSalesPeriod() == null ? "" : new Period(freeze.getSalesPeriod()).toString();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(sql.toString());
			for (int i = 0; i < values.size(); i++)
				ps.setObject(i + 1, values.get(i));
			rs = ps.executeQuery();
			while (rs.next())
			{
				BigDecimal qty = nz(rs.getBigDecimal("qty"));
				BigDecimal cost = nz(rs.getBigDecimal("unit_cost"));
				Object[] row = new Object[COLUMNS.length];
				row[0] = trim(rs.getString("plu"));
				row[1] = trim(rs.getString("descr"));
				row[2] = when;
				// The Type column carries the title and the Source column the snapshot's
				// description.
				row[3] = title;
				row[4] = trim(freeze.getDescription());
				row[5] = "";
				row[6] = qty.toString();
				row[7] = cost;
				row[8] = "";
				row[9] = qty.multiply(cost).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				row[10] = period;
				row[11] = range;
				row[12] = "";
				// A snapshot line has one location, so it fills both the From and To depot
				// columns.
				row[13] = Integer.toString(rs.getInt("location"));
				row[14] = Integer.toString(rs.getInt("location"));
				model.addDataRow(row);
			}
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	/**
	 * A failed note lookup gives empty text, so one bad note does not stop the report.
	 */
	private static String noteText(int note)
	{
		try
		{
			String text = ie.galrirel.accounts.common.NoteDB.GetNote(note);
			return text == null ? "" : text;
		}
		catch (RuntimeException e)
		{
			return "";
		}
	}

	private static BigDecimal nz(BigDecimal bd)
	{
		// Null amounts count as zero, so the arithmetic and toString never meet null.
		return bd == null ? BigDecimal.ZERO : bd;
	}

	private static String trim(String s)
	{
		// Null text becomes empty, so the columns never hold null.
		return s == null ? "" : s.trim();
	}
}
