/*
 * Reads and writes the disc_struct table through DBTable, where each row ties a discount structure
 * code (cod) to a department, an optional department group and a discount percentage. Static
 * helpers build a combo model with one entry per distinct code, build a table model of one code's
 * department and group discounts, and find the code of the structure linked to a customer at a
 * depot.
 */
package ie.galrirel.quotations;

import ie.galrirel.accounts.sales.CustomerDiscountStructure;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSError;
import ie.galrirel.common.DCSTableModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

/**
 * Access to the discount structure table.
 */
public class DiscountStructureDB extends DBTable
{

 	// ---------------------------------------------------------------------------------------------------------------------
 	public DiscountStructureDB()
	{
	}



	// ---------------------------------------------------------------------------------------------------------------------
	public DiscountStructureDB( HashMap aKey ) throws DCException
	{
		super(aKey);
	}



	// ---------------------------------------------------------------------------------------------------------------------
 	protected void setTableName()
 	{
 		tableName = "disc_struct";
 	}



	/**
	 * Create the model for the discount codes combo.
	 */
	// ---------------------------------------------------------------------------------------------------------------------
 	public static DCSComboBoxModel getComboModel()
	{
		// Shadow holds the keys
		HashMap shadow = new HashMap();

		// Data holds the display values
		Vector data = new Vector();

		// index counts the distinct codes added so far; shadow maps each combo position to the
		// nsuk of the first row seen with that code. Rows (5,"A"), (7,"A"), (9,"B") give data
		// ["A","B"] and shadow {0→5, 1→9}.
		int index = 0;

		String sql = new String("SELECT nsuk, cod FROM disc_struct ORDER BY cod");

		try
		{
			// get the connection from the pool
			Connection conn = ConnectDB.getConnection();

			// create a statement
			Statement stmt = conn.createStatement();

			// execute the select statement
			stmt.executeQuery(sql);

			// Holds the results
			ResultSet rs = stmt.getResultSet();

			// Process the result set rows
			while ( rs.next() )
			{
				// only add unique values to the model
				if (!data.contains(rs.getString(2).trim()) )
				{
					data.add(index, rs.getString(2).trim());
					shadow.put(new Integer( index ), new Integer(rs.getInt(1)) );
					index++;
				}
			}
		}
		catch(SQLException e)
		{
			// An SQL error is only printed, and the model is returned with whatever rows were read
			// before the failure, which may be none.
			System.out.println( e.getMessage() );
		}

		// Return the model
		return new DCSComboBoxModel(data, shadow);
	}



	//------------------------------------------------------------------------------------------------------------------
	public static DCSTableModel getDiscountStructureDetailsTableModel( String asDiscountStructure )
	throws DCException
	{
		// The three visible columns are shown to the user, while the five shadow columns keep the
		// department, group and structure keys plus trimmed copies of the department and group
		// texts.
		String[] ls_Columns = { "Department" ,"Dept Group" , "% Discount" };
		Class[] lcl_DataTypes = { String.class , String.class , Double.class };
		String[] ls_ShadowColumns = { "Department Nsuk" , "Dept Group Nsuk" , "Discount Structure" , "Department Copy" , "Department Copy" };
		Class[] lcl_ShadowDataTypes = { Integer.class , Integer.class, Integer.class, String.class, String.class };

		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;

		// Set up the Model
		DCSTableModel obj_Model = new DCSTableModel( ls_Columns , lcl_DataTypes , ls_ShadowColumns , lcl_ShadowDataTypes);

		String lsDept = "";
		String lsDeptGroup = "";
		Double ldDiscount = new Double(0);
		Integer liDeptNsuk = new Integer(0);
		Integer liDeptGroupNsuk = new Integer(0);
		Integer liDiscStructNsuk = new Integer(0);


		// The first branch returns rows with no department group, using '' for the group text and
		// -1 for its key, and the second returns rows that have a group; ORDER BY 1 sorts the
		// combined rows by department description.
		String lsSQL = "SELECT d.descr , '' , ds.discount, d.nsuk , -1, ds.nsuk " +
										"FROM   dept d, disc_struct ds " +
										"WHERE  ds.department = d.nsuk " +
										"AND  ds.cod = ? " +
 										"AND  ds.dept_group is null " +
										"UNION ALL SELECT d.descr , dg.descr, ds.discount, d.nsuk, dg.nsuk, ds.nsuk " +
										"FROM   dept d, dept_group dg, disc_struct ds " +
										"WHERE  ds.dept_group = dg.nsuk " +
										"AND  ds.department = d.nsuk " +
										"AND  ds.cod = ? " +
										"ORDER BY 1";

		try
		{
			// get the connection from the pool
			Connection conn = ConnectDB.getConnection();

			// create a statement with the discount structure bound to both parts of the union
			PreparedStatement stmt = conn.prepareStatement(lsSQL);
			stmt.setString(1, asDiscountStructure);
			stmt.setString(2, asDiscountStructure);

			// execute the select statement
			ResultSet rs = stmt.executeQuery();

			// Process the result set rows
			while ( rs.next() )
			{
				// Every column is null-checked through getString, so a null text becomes "", a
				// null discount 0 and a null key 0; a row without a group still gets -1 as its
				// group key, because the query supplies that value.
				if( rs.getString(1) != null)
				{
					lsDept = rs.getString(1);
				}
				else
				{
					lsDept = "";
				}

				if( rs.getString(2) != null)
				{
					lsDeptGroup = rs.getString(2);
				}
				else
				{
					lsDeptGroup = "";
				}

				if( rs.getString(3) != null)
				{
					ldDiscount = new Double( rs.getDouble(3) );
				}
				else
				{
					ldDiscount = new Double(0);
				}

				if( rs.getString(4) != null)
				{
					liDeptNsuk = new Integer(rs.getInt(4));
				}
				else
				{
					liDeptNsuk = new Integer(0);
				}

				if( rs.getString(5) != null)
				{
					liDeptGroupNsuk = new Integer(rs.getInt(5));
				}
				else
				{
					liDeptGroupNsuk = new Integer(0);
				}

				if( rs.getString(6) != null)
				{
					liDiscStructNsuk = new Integer(rs.getInt(6));
				}
				else
				{
					liDiscStructNsuk = new Integer(0);
				}

				lobj_Visible = new Object[] { lsDept.trim() , lsDeptGroup.trim() , ldDiscount };
				lobj_Shadow = new Object[] { liDeptNsuk , liDeptGroupNsuk , liDiscStructNsuk , lsDept.trim() , lsDeptGroup.trim() };
				obj_Model.addDataRow( lobj_Visible, lobj_Shadow );

			}

			return obj_Model;
		}
		catch ( SQLException e )
		{
			// Any SQLException becomes a LOAD_ERROR DCException carrying the method name and the
			// driver message.
			DCException excp = new DCException(DCSError.LOAD_ERROR.errorNumber(), DCSError.LOAD_ERROR.errorText());
			excp.setMethodName("getDiscountStructureDetailsTableModel");
			excp.setOriginalDescription( e.getMessage() );

			throw excp;
		}
	}



	//------------------------------------------------------------------------------------------------------------------
	public static String getCustomerDiscountStructureDescription( int depot, String cod )
	{
		// Returns the trimmed code of the discount structure linked to the customer at the depot,
		// or null when there is no link or a lookup throws DCException; the depot is narrowed to
		// short for the lookup.
		String result = null;

		try
		{
			CustomerDiscountStructure cds = CustomerDiscountStructure.findbyLocationCust((short)depot, cod);

			if (cds != null)
			{
				HashMap map = new HashMap();
				map.put("nsuk", new Integer(cds.getDiscStruct()));
				// The customer link holds only the structure's nsuk, so the disc_struct row is
				// loaded by that key to read its cod.
				DiscountStructureDB ds = new DiscountStructureDB(map);
				result = ds.getString("cod").trim();
				map = null;
				ds = null;
			}

			cds = null;

		}
		catch(DCException excp)
		{
			// No description available, return null
		}

		return result;
	}
}
