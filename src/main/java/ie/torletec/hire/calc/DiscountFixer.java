/*
 * Runs the database stored procedure fixdiscounts as a JDBC call statement. Any SQLException is
 * rethrown unchecked as a WrappedException, and the statement is released in every case.
 */
package ie.torletec.hire.calc;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;

import java.sql.CallableStatement;
import java.sql.SQLException;

public class DiscountFixer
{
	private DiscountFixer()
	{

	}

	private static final String sql = "{call fixdiscounts()}";

	public static void fix()
	{
		CallableStatement stat = Helper.prepareSP(sql);

		try
		{
			stat.execute();
		}
		catch (SQLException sql)
		{
			throw new WrappedException(sql);
		}
		finally
		{
			Helper.killStatement(stat);
		}
	}
}
