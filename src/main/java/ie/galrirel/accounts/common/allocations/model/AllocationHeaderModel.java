package ie.galrirel.accounts.common.allocations.model;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.allocations.beans.AllocationHeadBean;
import ie.galrirel.common.Period;
import ie.galrirel.common.map.LinkedMap;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Allocation header table model for the Allocation header panels
 * which are displayed in the allocation screens.
 */
public class AllocationHeaderModel extends AbstractAllocationModel
{
	/**
	 * @param transactionSerial - matched against the "er" column of the allocation link table
	 */
	public AllocationHeaderModel(int transactionSerial, String ledger)
	{
		// The constructor runs the whole query, so building a model hits the database immediately.
		buildModel(transactionSerial, ledger);
	}

	public void buildModel(final int transactionSerial, final String ledger)
	{
		final ResultSet rs = buildRS(transactionSerial, ledger);
		// Clears the bean table before rows are added; each call starts from an empty list.
		setAllocationBeanTable(null);
		try
		{
			while (rs.next())
			{
				AllocationHeadBean bean = new AllocationHeadBean();
				bean.setPeriod(new Period(rs.getDate("period")));
				bean.setDate(rs.getDate("date"));
				String operatorUsername = "Undefined";
				try
				{
					// A missing operator record leaves the username as "Undefined" rather than
					// failing the whole load.
					operatorUsername = Operator.findbyPK(rs.getShort("operator")).getUsername();
				}
				catch (JDataNotFoundException e)
				{
				}
				bean.setOperator(operatorUsername);
				// Only "S" reads depot and customer; "P" reads supplier; any other ledger leaves
				// both unset.
				if (ledger.equals("S"))
				{
					bean.setDepot(rs.getShort("depot"));
					bean.setAllocateeCod(rs.getString("cust"));
				}
				else if (ledger.equals("P"))
				{
					bean.setAllocateeCod(rs.getString("supplier"));
				}
				getObList().add(bean);
			}

		}
		catch (SQLException serr)
		{
			// SQL failures are rethrown unchecked, so callers see a RuntimeException, not
			// SQLException.
			throw new RuntimeException(serr);
		}
		finally
		{
			Helper.killResultSetandStatement(rs);
		}
	}

	/**
	 * Selects the allocation periods linked to the given transaction for the sales or purchase ledger.
	 */
	private ResultSet buildRS(final int transactionSerial, final String ledger)
	{
		final StringBuilder sql = new StringBuilder("Select a.* from ");
		if (ledger.equals("S"))
		{
			sql.append(" sallocper as a join sallocer as er on ( a.allocation = er.allocation ) ");
		}
		else if (ledger.equals("P"))
		{
			sql.append(" pallocper as a join pallocer as er on ( a.allocation = er.allocation ) ");
		}
		// For a ledger other than "S" or "P" no table is appended and the statement is invalid
		// SQL.
		sql.append("where er.er = ? order by date,period ");
		try
		{
			final PreparedStatement stat = DBConnection.getConnection().prepareStatement(sql.toString());
			stat.setInt(1, transactionSerial);
			// The statement and result set are not closed here; the caller iterates the open
			// result set.
			return stat.executeQuery();
		}
		catch (SQLException serr)
		{
			throw new RuntimeException(serr);
		}
	}

	/**
	 * @return LinkedMap
	 * 
	 *         Maps the sensible names to what JTable will display as column headings
	 * 
	 */
	@Override
	@SuppressWarnings(
	{ "unchecked", "rawtypes" })
	public LinkedMap getColumns()
	{
		LinkedMap map = new LinkedMap();
		map.put("Period", "period");
		map.put("Date", "date");
		map.put("Operator", "operator");
		return map;
	}

}
