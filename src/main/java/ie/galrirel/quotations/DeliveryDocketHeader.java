/*
 * Represents one delivery docket header row in ddoc_head, together with an in-memory list of
 * DeliveryDocketDetail lines read from ddoc_detail joined to the product type and VAT tables.
 * Constructing with a key loads the header and then its details, and insert writes the header and
 * every listed detail inside one named transaction. Static helpers compute a VAT-inclusive total,
 * delete a docket along with its cross references and details, and call stored procedures that
 * turn a sales order into a docket, turn a docket into a contract and queue a contract for
 * printing. updateSalesOrderDetails pushes delivered quantities back onto the sales order lines
 * and marks the order header status 1 once nothing remains outstanding.
 */
package ie.galrirel.quotations;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSError;
import ie.galrirel.common.DCSUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * This represents a delivery docket.
 */
public class DeliveryDocketHeader extends DBTable
{
	/**
	 * Holds DeliveryDocketDetail objects in document order; it is left null when loading fails,
	 * and getDetailList then tries the load again.
	 */
	private List mobj_DetailList = new Vector();


	//------------------------------------------------------------------------------------
	public DeliveryDocketHeader()
	{
		// A new, unsaved docket gets today's date in the "dat" column from DCSUtils.getDate.
		setDefaults();
	}


	//------------------------------------------------------------------------------------
	public DeliveryDocketHeader( HashMap aKey ) throws DCException
	{
		// The superclass fills the columns from the key first, because setDetailList reads the
		// "location" and "nsuk" columns to select this docket's detail rows.
		super( aKey );

		try
		{
			setDetailList();
		}
		catch(SQLException e)
		{
			// A failed detail load leaves the list null rather than throwing, so that the next
			// getDetailList call retries the query.
			mobj_DetailList = null;
		}
	}


	//------------------------------------------------------------------------------------
	protected void setTableName()
	{
		// ddoc_head is the table that DBTable reads and writes for this class.
		tableName = "ddoc_head";
	}

	//------------------------------------------------------------------------------------
	private void setDefaults()
	{
		setString("dat" , DCSUtils.getDate() );
	}

	//------------------------------------------------------------------------------------
	private void setDetailList() throws SQLException
	{
		String ls_SQL = "";

		// Each detail row takes its description from product_type and its VAT rate from vat
		// through the vcode-to-cod join; rows whose product type has no matching product row are
		// left out by the join on product b.
		ls_SQL = "Select d.* , c.rate as vatRate , ";
		ls_SQL = ls_SQL + "a.descr as PLUDesc ";
		ls_SQL = ls_SQL + "from product_type a, product b, vat c, ddoc_detail d ";
		ls_SQL = ls_SQL + "where a.nsuk = d.product_type ";
		ls_SQL = ls_SQL + "and d.location = " + getInt("location");
		ls_SQL = ls_SQL + " and d.delivery_docket = " + getInt("nsuk");
		ls_SQL = ls_SQL + " and a.product  = b.nsuk ";
		ls_SQL = ls_SQL + " and d.vcode = c.cod ";

		// The built SQL is printed to standard output on every load.
		System.out.println("SQL = " + ls_SQL);

		// A fresh list is created on each load, so a reload replaces the earlier details instead
		// of appending to them.
		mobj_DetailList = new Vector();

		Statement obj_ST = null;
		ResultSet rsDetailList;

		try
		{
			Connection conn = ConnectDB.getConnection();
			obj_ST = conn.createStatement();
			obj_ST.executeQuery(ls_SQL);
			rsDetailList = obj_ST.getResultSet();

			while( rsDetailList.next() )
			{
				DeliveryDocketDetail obj_DDDetail = new DeliveryDocketDetail();
				BigDecimal lBD_Value;


				// Each numeric column passes from double to BigDecimal and back to double, so the
				// value reaching the detail equals the column's double value.
				lBD_Value = new BigDecimal( rsDetailList.getDouble("unit_cost") );
				obj_DDDetail.setCostPrice(lBD_Value.doubleValue() , false );

				obj_DDDetail.setQty( rsDetailList.getDouble("qty") );

				obj_DDDetail.setDocumentNumber( rsDetailList.getInt("delivery_docket") );

				obj_DDDetail.setLocation(rsDetailList.getInt("location"));

				obj_DDDetail.setDocumentLine( rsDetailList.getInt("lin") );

				// If product is not null then set the PLU
				if( rsDetailList.getObject("product") != null )
				{
					// Product is nullable in ddoc_detail; the PLU is set and trimmed only when a
					// value is present.
					obj_DDDetail.setPLU( rsDetailList.getString("product").trim() );
				}

				obj_DDDetail.setProductType( rsDetailList.getInt("product_type") );
				obj_DDDetail.setPLUDescription( rsDetailList.getString("PLUDesc").trim() );

				//	Set Vat Code and Vat Rate from the vat table
				obj_DDDetail.setVatCode( rsDetailList.getInt("vcode") );

				lBD_Value = new BigDecimal( rsDetailList.getDouble("vatRate") );
				obj_DDDetail.setVatRate( lBD_Value.doubleValue() );




				lBD_Value = new BigDecimal( rsDetailList.getDouble("discount") );
				obj_DDDetail.setDiscPercent(lBD_Value.doubleValue() , false);

				lBD_Value = new BigDecimal( rsDetailList.getDouble("unit_sell") );
				// Selling price is set after the VAT rate and discount have been applied to the
				// detail, and it is the only setter here called with true.
				obj_DDDetail.setSellingPrice( lBD_Value.doubleValue() , true);

				mobj_DetailList.add( obj_DDDetail );

				lBD_Value = null;
				obj_DDDetail = null;
			}

		}
		catch(SQLException e)
		{
			// The SQLException goes to the caller unchanged; the finally block still closes the
			// statement, which under JDBC also closes its result set.
			throw e;
		}
		finally
		{
			if( obj_ST != null )
			{
				obj_ST.close();
			}
		}

		rsDetailList = null;
		obj_ST = null;
	}

	//------------------------------------------------------------------------------------
	public List getDetailList()
	{
		// If list not instanciated create new and refresh
		if( mobj_DetailList == null)
		{
			try
			{
				// Reached only when an earlier load failed; if this load fails too, null is
				// returned to the caller.
				setDetailList();
			}
			catch(SQLException e)
			{
				mobj_DetailList = null;
			}
		}

		return mobj_DetailList;
	}

	//------------------------------------------------------------------------------------
	public static String getStatusDescription( int ai_Status )
	{
		String ls_Status = "";

		// Codes 1 to 3 are the same status values that getComboModelStatus offers; any other
		// value, including 0, gives "UNKNOWN".
		switch( ai_Status )
		{
			case 1 : ls_Status = "Picked"; break;
			case 2 : ls_Status = "Dispatched"; break;
			case 3 : ls_Status = "Complete"; break;
			default : ls_Status = "UNKNOWN"; break;
		}

		return ls_Status;
	}

	//------------------------------------------------------------------------------------
 	/**
 	 * Updates the docket header in the database
 	 */
 	public void		update() throws DCException
 	{
		try
		{
			// Writes only the header row through DBTable; the detail list is not saved by this
			// method.
			super.update();
		}
		catch (DCException dce)
		{
			throw dce;
		}

 	}


	//------------------------------------------------------------------------------------
	/**
	 * Inserts the docket header AND ALL DETAILS to the database
	 */
	public void		insert() throws DCException
	{
		// Only insert when a location is set
		if( getColumn("location") != null && getInt("location") != 0 )
		{
			// The same transaction name is passed to startTransaction and commitOrRollback, and
			// success turns true only after the last detail has been inserted, so any exception
			// along the way leads to a rollback.
			String transaction = "docket header";
			boolean success = false;

			try
			{
				try
				{
					DBConnection.startTransaction( transaction );

					// nsuk is cleared before the header insert and then set from getSerial, so
					// that the details carry the new header's key.
					setInteger("nsuk", 0);
					super.insert();

					setInteger("nsuk", getSerial() );

					for( int i = 0 ; i < mobj_DetailList.size() ; i++)
					{
						// The new detail object is replaced at once by the list element; the
						// element itself is the object that gets changed and inserted.
						DeliveryDocketDetail obj_Details = new DeliveryDocketDetail();
						obj_Details = (DeliveryDocketDetail) mobj_DetailList.get(i);
						obj_Details.setInteger("lin" , i + 1);
						obj_Details.setInteger("location" , getInt("location") );
						obj_Details.setInteger("delivery_docket", getInt("nsuk"));
						obj_Details.insert();
					}

					success = true;
				}
				catch (DCException dce)
				{
					throw dce;
				}
			}
			finally
			{
				// Commits when every insert succeeded and rolls back otherwise, even while a
				// DCException is propagating.
				DBConnection.commitOrRollback( transaction , success );
			}
		}

	}

	//------------------------------------------------------------------------------------
	public void AddDetail( DeliveryDocketDetail aobj_Detail )
	{
		// Only changes the in-memory list; the detail reaches the database on the next insert.
		mobj_DetailList.add( aobj_Detail );
	}

	//------------------------------------------------------------------------------------
	public int getDetailCount()
	{
		return mobj_DetailList.size();
	}

	//------------------------------------------------------------------------------------
	public String getCustName()
	{
		// Returns an empty name when the customer or depot is missing or the depot is 0; otherwise
		// the customer is looked up by depot and by cod, which is this docket's "cust" value.
		if ( getColumn("cust") == null || getInt("depot") == 0 || getColumn("depot") == null )
		{
			return "";
		}

		Customer obj_Cust;
		HashMap lhm_Key = new HashMap();
		lhm_Key.put("depot" , getColumn("depot")	);
		lhm_Key.put("cod" , getString("cust")	);

		try
		{
			obj_Cust = Customer.findbyPK( lhm_Key );
			return obj_Cust.getNam();
		}
		catch(JDataNotFoundException dce)
		{
			return "";
		}
	}

	//------------------------------------------------------------------------------------
	public String getDepotDescription()
	{
		// Returns an empty description for a missing or zero depot, and likewise when no depot row
		// matches.
		if ( getColumn("depot") == null || getInt("depot") == 0 )
		{
			return "";
		}

		Depot obj_Depot ;

		try
		{
			// The depot key is passed as a Short, narrowed from the int column value.
			obj_Depot = Depot.findbyPK( new Short( (short)getInt("depot") ) );
			return obj_Depot.getDescr();
		}
		catch(JDataNotFoundException dce)
		{
			return "";
		}
	}

	//------------------------------------------------------------------------------------
	public double getTotalSPExVat()
	{
		// Sums each detail's display ex-VAT selling total from the in-memory list, not from the
		// database; an empty list gives 0.
		double ldTotal = 0;
		int liCnt = 0;
		for( liCnt = 0 ; liCnt < mobj_DetailList.size() ; liCnt++)
		{
			DeliveryDocketDetail obj_Detail = (DeliveryDocketDetail) mobj_DetailList.get(liCnt);
			ldTotal = ldTotal + obj_Detail.getDisplayTotalSellPriceExVat();

			obj_Detail = null;
		}

		return ldTotal;
	}

	//------------------------------------------------------------------------------------
	public void deleteInvalidDetails(String asValidLineNumbers) throws SQLException
	{
		// Deletes every detail line of this docket whose lin is not in the comma-separated list:
		// "1, 3" yields "lin not in ( ?, ? )" bound to 1 and 3, while a blank string deletes all
		// of the docket's details.
		String ls_SQL = "";
		int[] liValidLines = new int[0];

		if( asValidLineNumbers.trim().length() > 0 )
		{
			String[] lsLines = asValidLineNumbers.split(",");
			StringBuffer lsPlaceholders = new StringBuffer();
			liValidLines = new int[lsLines.length];

			for( int i = 0 ; i < lsLines.length ; i++ )
			{
				try
				{
					// Each entry must be a plain integer after trimming; an empty entry, as in
					// "1,,2", or a non-numeric one throws SQLException before any delete runs.
					liValidLines[i] = Integer.parseInt( lsLines[i].trim() );
				}
				catch( NumberFormatException nfe )
				{
					throw new SQLException( "Invalid line number: " + lsLines[i].trim() );
				}

				if( i > 0 )
				{
					lsPlaceholders.append( ", " );
				}
				// One placeholder is added per parsed line number, and they are bound later in the
				// same order.
				lsPlaceholders.append( "?" );
			}

			// If there is more than 1 then build delete SQL to remove those NOT IN LIST
			ls_SQL = "DELETE FROM ddoc_detail WHERE delivery_docket = " + getString("nsuk");
			ls_SQL = ls_SQL + " AND lin not in ( " + lsPlaceholders.toString() + ")";
		}
		else
		{
			// If there is NO numbers then delete ALL details for this DEliveryDocket
			ls_SQL = "DELETE FROM ddoc_detail WHERE delivery_docket = " + getString("nsuk");
		}

		PreparedStatement obj_ST = null;
		try
		{
			Connection conn = ConnectDB.getConnection();
			obj_ST = conn.prepareStatement(ls_SQL);
			// In the delete-all case the array is empty, so nothing gets bound.
			for( int i = 0 ; i < liValidLines.length ; i++ )
			{
				obj_ST.setInt( i + 1, liValidLines[i] );
			}
			obj_ST.executeUpdate();
			ResultSet rsSalesOrder = obj_ST.getResultSet();
			rsSalesOrder = null;
			// The statement is nulled after closing so that the finally block does not close it a
			// second time.
			obj_ST.close();
			obj_ST = null;
		}
		catch(SQLException e)
		{
			throw e;
		}
		finally
		{
			if( obj_ST != null )
			{
				obj_ST.close();
			}
		}

	}

	//------------------------------------------------------------------------------------
	public static DCSComboBoxModel getComboModelStatus()
	{
		// Shadow holds the status codes
		HashMap shadow = new HashMap();

		// Data holds the display values
		Vector data = new Vector();


		// The shadow map turns the combo position into the stored status code: position 0, 1 or 2
		// gives 1, 2 or 3, so choosing "Dispatched" yields 2.
		data.add (0, "Picked" );
		shadow.put( new Integer(0), new Integer( 1 ) );

		data.add (1, "Dispatched" );
		shadow.put( new Integer(1), new Integer( 2 ) );

		data.add (2, "Complete" );
		shadow.put( new Integer(2), new Integer( 3 ));



		return new DCSComboBoxModel(data, shadow);
	}

	//------------------------------------------------------------------------------------
	public static Double getDeliveryDocketTotal(int aDeliveryDocket)
	throws SQLException
	 {
		 // Sums unit_sell times qty for each VAT rate and adds every group's sum grossed up by its
		 // rate: 100 at rate 23 plus 50 at rate 0 gives 123 + 50 = 173; a docket with no detail
		 // rows returns 0.
		 Double ldTotal = new Double(0);
		 BigDecimal lBDSum = new BigDecimal( 0 );


		 String lsSQL = "select sum( unit_sell * qty ),  v.rate from ddoc_detail dd, vat v where dd.delivery_docket =  " +
		 aDeliveryDocket + "  and dd.vcode = v.cod group by rate";

		 Statement obj_ST = null;
		 ResultSet rsDeliveryDocket;

 		 try
		 {
			 // get the connection from the pool
			 Connection conn = ConnectDB.getConnection();

			 // create a new statement
			 obj_ST = conn.createStatement();

			 // create a resultset
			 obj_ST.executeQuery(lsSQL);

			 rsDeliveryDocket = obj_ST.getResultSet();

			 // Each row is one VAT rate group, with the net sum in column 1 and the rate
			 // percentage in column 2.
			 while( rsDeliveryDocket.next() )
			 {
				 lBDSum =  new BigDecimal( rsDeliveryDocket.getDouble(1) );

				 ldTotal = new Double( ldTotal.doubleValue() + lBDSum.doubleValue() * (1 + rsDeliveryDocket.getDouble(2) / 100) );
			}

	 	}
	  	catch(SQLException e)
	  	{
	  		throw e;
	  	}
	  	finally
	  	{
	  		if( obj_ST != null )
	  		{
	  			obj_ST.close();
	  		}
	  	}

		rsDeliveryDocket = null;
		obj_ST = null;


		return ldTotal;
	 }


	//----------------------------------------------------------------------------------------------------------------
	public static int createDeliveryDocketFromSalesOrder(int salesOrder, int operator)throws DCException
	{
		// Calls sorder_to_delivery, whose first result row carries a status in column 1 (1 means
		// failure), a message in column 2 and, on success, the new docket number in column 3; the
		// method returns 0 if the call gives no result set.
		int SONumber = 0;

		PreparedStatement obj_Statement;
		ResultSet rsResult;

		// Create the statement string
		// -------------------------------------------------------------------
		try
		{
			obj_Statement = Helper.prepareSP("{call sorder_to_delivery(?,?)}");

			// Add the input parameters
			obj_Statement.setInt(1,salesOrder);
			obj_Statement.setInt(2, operator);

			rsResult = obj_Statement.executeQuery();

			// Throw exception if the procedure reports an error
			if(rsResult != null)
			{
				// Only the first result row is read, and the boolean that next returns is not
				// checked.
				rsResult.next();
				if ( rsResult.getInt(1) == 1 )
				{
					// Procedure failed
					DCException dce = new DCException(DCSError.STORE_PROCEDURE_ERROR.errorNumber(), DCSError.STORE_PROCEDURE_ERROR.errorText());
					dce.setOriginalDescription(rsResult.getString(2));

					throw dce;
				}
				else
				{
					SONumber = rsResult.getInt(3);
				}
			}
		}
		catch (SQLException excp )
		{
			// Any SQLException from preparing or running the call is wrapped in a DCException that
			// names the procedure and holds the driver message.
			DCException dce = new DCException(DCSError.STORE_PROCEDURE_ERROR.errorNumber(), DCSError.STORE_PROCEDURE_ERROR.errorText());
			dce.setOriginalDescription("Execution of stored procedure 'sorder_to_delivery' failed.\n" + excp.getMessage());

			throw dce;
		}

		obj_Statement = null;
		return SONumber;

}

	//----------------------------------------------------------------------------------------------------------------
	public static int createContractFromDeliveryDocket(int deliveryDocket, int operator, int location, int site)throws DCException
	 {
		// Uses the same result contract as createDeliveryDocketFromSalesOrder: a status of 1
		// raises the procedure's message, and otherwise column 3 is returned as the new contract
		// number.
		int contractNumber = 0;

		PreparedStatement obj_Statement;
		ResultSet rsResult;

		// Create the statement string
		// -------------------------------------------------------------------
		try
		{
			obj_Statement = Helper.prepareSP("{call ddoc_to_contract(?,?,?,?)}");

			// Add the input parameters
			obj_Statement.setInt(1,deliveryDocket);
			obj_Statement.setInt(2, operator);
			obj_Statement.setInt(3, location );
			obj_Statement.setInt(4, site );

			rsResult = obj_Statement.executeQuery();

			// Throw exception if the procedure reports an error
			if(rsResult != null)
			{
				rsResult.next();
				if ( rsResult.getInt(1) == 1 )
				{
					// Procedure failed
					DCException dce = new DCException(DCSError.STORE_PROCEDURE_ERROR.errorNumber(), DCSError.STORE_PROCEDURE_ERROR.errorText());
					dce.setOriginalDescription(rsResult.getString(2));

					throw dce;
				}
				else
				{
					contractNumber = rsResult.getInt(3);
				}
			}
		}
		catch (SQLException excp )
		{
			DCException dce = new DCException(DCSError.STORE_PROCEDURE_ERROR.errorNumber(), DCSError.STORE_PROCEDURE_ERROR.errorText());
			dce.setOriginalDescription("Execution of stored procedure 'ddoc_to_contract' failed.\n" + excp.getMessage());

			throw dce;
		}

		obj_Statement = null;
		return contractNumber;

	}

	//----------------------------------------------------------------------------------------------------------------
	public static void queueContractToPrint(int contract, int location, int printerNumber)throws DCException
	 {
		// Only the status and message columns of the result row are used; a successful call
		// returns nothing.
		PreparedStatement obj_Statement;
		ResultSet rsResult;

		// Create the statement string
		// -------------------------------------------------------------------
		try
		{
			obj_Statement = Helper.prepareSP("{call queue_contract(?,?,?)}");

			// Add the input parameters
			obj_Statement.setInt(1,contract);
			obj_Statement.setInt(2, location);
			obj_Statement.setInt(3, printerNumber );

			rsResult = obj_Statement.executeQuery();

			// Throw exception if the procedure reports an error
			if(rsResult != null)
			{
				rsResult.next();
				if ( rsResult.getInt(1) == 1 )
				{
					// Procedure failed
					DCException dce = new DCException(DCSError.STORE_PROCEDURE_ERROR.errorNumber(), DCSError.STORE_PROCEDURE_ERROR.errorText());
					dce.setOriginalDescription(rsResult.getString(2));

					throw dce;
				}
			}
		}
		catch (SQLException excp )
		{
			DCException dce = new DCException(DCSError.STORE_PROCEDURE_ERROR.errorNumber(), DCSError.STORE_PROCEDURE_ERROR.errorText());
			dce.setOriginalDescription("Execution of stored procedure 'queue_contract' failed.\n" + excp.getMessage());

			throw dce;
		}

		obj_Statement = null;
	}


	//------------------------------------------------------------------------------------
	public static void delete( int deliveryDocket )
	throws DCException
	{
		// Joins a transaction the caller already has open; when none is open, it starts its own
		// and is the only party that commits or rolls it back on SQL failure.
		boolean transStartedByUs = false;

		if (!ConnectDB.isInTransaction())
		{
			try
			{
				ConnectDB.startTransaction();
				transStartedByUs = true;
			}
			catch (DCException a)
			{
				a.setOriginalDescription("Error Deleting Delivery Docket.\nAttempt to Start a Transaction Failed.\n" + a.getOriginalDescription());
				throw a;
			}
		}

		// Cross references and details are deleted before the header row, all three keyed by the
		// docket number.
		String ls_SQL1 = "DELETE FROM ddso_xref where delivery_docket = " + (new Integer(deliveryDocket)).toString() ; // Remove any cross refs
		String ls_SQL2 = "DELETE FROM ddoc_detail where delivery_docket = " + (new Integer(deliveryDocket)).toString() ;
		String ls_SQL3 = "DELETE FROM ddoc_head where nsuk = " + (new Integer(deliveryDocket)).toString() ;

		Statement obj_ST = null;
		try
		{
			Connection conn = ConnectDB.getConnection();
			obj_ST = conn.createStatement();
			obj_ST.executeUpdate(ls_SQL1);
			obj_ST.executeUpdate(ls_SQL2);
			obj_ST.executeUpdate(ls_SQL3);

			// After closing, the statement is nulled so that Helper.close in the finally block has
			// nothing left to close.
			obj_ST.close();
			obj_ST = null;
			if (transStartedByUs)
				ConnectDB.commit();
		}
		catch( SQLException e )
		{
			DCException dce = new DCException(DCSError.STORE_PROCEDURE_ERROR.errorNumber(), DCSError.STORE_PROCEDURE_ERROR.errorText());
			dce.setOriginalDescription("Error deleting Delivery Docket\n" +
										e.getMessage());

			if (transStartedByUs)
			{
				try
				{
					ConnectDB.rollback();
				}
				catch (DCException c)
				{
					dce.setOriginalDescription(dce.getOriginalDescription() + "\nAttempt to Rollback Transaction Failed.\n" + c.getOriginalDescription());
				}
			}

			throw dce;
		}
		catch (DCException dce)
		{
			// A DCException raised inside the try block is reported as a failed commit and rolled
			// back, with any rollback failure appended to its description.
			dce.setOriginalDescription("Error Committing Deletion of Delivery Docket.\n" + dce.getOriginalDescription());
			try
			{
				ConnectDB.rollback();
			}
			catch (DCException c)
			{
				dce.setOriginalDescription(dce.getOriginalDescription() + "\nAttempt to Rollback Transaction Failed.\n" + c.getOriginalDescription());
			}

			throw dce;
		}
		finally
		{
			Helper.close(obj_ST);
		}
	}


	//========================================================================
	public void updateSalesOrderDetails()
	throws DCException
	{
		// For each detail line of this docket, adds its qty to qty_delivered on the so_detail row
		// named by order_detail, then checks whether that sales order is fully delivered.
		String lsSQL =
		"SELECT order_detail, qty FROM   ddoc_detail" +
		" WHERE  delivery_docket = " + getString("nsuk");

		ResultSet rsDetails;
		Statement obj_ST = null;
		Statement obj_ST2 = null;


		try
		{
			// get the connection from the pool

			Connection conn = ConnectDB.getConnection();

			// create new statements
			obj_ST = conn.createStatement();
			// A second statement runs the updates because running another query or update on
			// obj_ST would close the result set still being read.
			obj_ST2 = conn.createStatement();

			String orderDetail = "";

			obj_ST.executeQuery(lsSQL);
			rsDetails = obj_ST.getResultSet();
			while (rsDetails.next())
			{
			 	lsSQL =
				"UPDATE so_detail SET qty_delivered = qty_delivered + " +
				rsDetails.getString(2) + " WHERE nsuk = " +
				rsDetails.getString(1);
				// Lines whose order_detail is 0 or negative are not tied to a sales order line and
				// are skipped.
				if( (new Integer(rsDetails.getString(1))).intValue() > 0  )
				{
					obj_ST2.executeUpdate(lsSQL);
				}
				// After the loop this holds the order_detail of the last row read, and only that
				// value is used to find the sales order.
				orderDetail = rsDetails.getString(1);

			}


			// Check if the order is picked than if its fulfilled update the status of the order header
			if( orderDetail.length() > 0 && (new Integer(orderDetail)).intValue() > 0  )
			{
				HashMap map = new HashMap();
				map.put( "nsuk", orderDetail);
				// Loads the sales order line by nsuk to get the order_number it belongs to.
				SalesOrderDetail sod = new SalesOrderDetail(map);


				// Adds up the outstanding quantity over all of the order's lines: lines of 10 with
				// 10 delivered and 5 with 5 delivered give 0, so the header gets status 1, while
				// any line still short by 2 leaves the header unchanged.
				lsSQL =
				"SELECT SUM( qty - qty_delivered ) FROM   so_detail " +
				"WHERE  order_number = " + sod.getString("order_number");

				obj_ST.executeQuery(lsSQL);
				rsDetails = obj_ST.getResultSet();
				while (rsDetails.next())
				{
					if( rsDetails.getDouble(1) <= 0 )
					{
						lsSQL = "UPDATE so_head SET status = 1 WHERE nsuk = " + sod.getString("order_number");
						obj_ST2.executeUpdate(lsSQL);
					}
				}

				map = null;
			}
		}
		catch( SQLException e)
		{
			// SQL failures from any step are wrapped in a DCException describing the sales order
			// update.
			DCException excp = new DCException(DCSError.GENERAL_RESULTSET_NEXT.errorNumber(), DCSError.GENERAL_RESULTSET_NEXT.errorText());
			excp.setOriginalDescription("Error Updating Sales Order Details\n" + e.getMessage());

			throw excp;
		}
		finally
		{
			Helper.close(obj_ST);
			Helper.close(obj_ST2);
		}

		rsDetails = null;
		obj_ST = null;
		obj_ST2 = null;
	}


}
