package ie.galrirel.quotations;

import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The links between sales orders and the quotations they were made from (soq_xref). Made with a
 * key map (e.g. sales_order), it stands for the links with those values; a sales order made
 * without a quotation simply has none.
 */
public class SalesOrderQuotationXref extends DBTable
{
	/**
	 * The key values are copied into this map so that delete builds its where clause from them,
	 * unaffected by later changes to the caller's map.
	 */
	private final Map keyValues = new HashMap();

	public SalesOrderQuotationXref()
	{
		super();
	}

	public SalesOrderQuotationXref(HashMap keyValues) throws DCException
	{
		super();
		this.keyValues.putAll(keyValues);
		for (Iterator it = keyValues.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			// Each key is also set as a column of the row held by DBTable.
			setColumn(e.getKey().toString(), e.getValue());
		}
	}

	protected void setTableName()
	{
		tableName = "soq_xref";
	}

	/**
	 * Deletes the links with the key values this was made with.
	 * @return the number of links deleted (0 when there were none)
	 * @throws WrappedException when the database refuses the delete
	 */
	public int delete()
	{
		// With no key values nothing is deleted, which avoids a delete without a where clause that
		// would remove every link.
		if (keyValues.isEmpty())
			return 0;
		StringBuilder sql = new StringBuilder("delete from soq_xref");
		List values = new ArrayList();
		String joiner = " where ";
		for (Iterator it = keyValues.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			// Keys are written into the SQL as lower-case column names, and values are bound as
			// parameters. For example, {sales_order=12, location=1} gives "where sales_order = ?
			// and location = ?".
			sql.append(joiner).append(e.getKey().toString().toLowerCase()).append(" = ?");
			joiner = " and ";
			// The values are collected in the same pass as the column names, so their positions
			// match whatever order the map iterates in.
			values.add(e.getValue());
		}
		PreparedStatement ps = null;
		try
		{
			ps = ConnectDB.getConnection().prepareStatement(sql.toString());
			for (int i = 0; i < values.size(); i++)
				ps.setObject(i + 1, values.get(i));
			return ps.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new WrappedException("Failed to delete the quotation links of " + keyValues, e);
		}
		finally
		{
			// A failure while closing is ignored so that it cannot hide the delete count or the
			// wrapped exception.
			try
			{
				if (ps != null)
					ps.close();
			}
			catch (SQLException e)
			{
			}
		}
	}
}
