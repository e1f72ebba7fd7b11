/*
 * Keeps one so_head row together with an in-memory list of SalesOrderDetail lines and an optional
 * note, and offers static queries for lists, totals and conversions. Building from a key passes
 * the key to DBTable, copies the note number, then runs setDetailList to rebuild the lines from
 * so_detail. insert and deleteAll each run inside a named DBConnection transaction: insert writes
 * the note, then the header, then every detail stamped with the header's nsuk; deleteAll removes
 * the details before the header. update saves the note text before writing the header. The static
 * methods run their own SQL to fill table and combo models, total an order with discount and VAT,
 * and call the quote_to_sorder stored procedure.
 */
package ie.galrirel.quotations;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSError;
import ie.galrirel.common.DCSTableModel;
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
 * Columns are read and written by name through the DBTable accessors, against the table named in
 * setTableName.
 */
public class SalesOrderHeader extends DBTable {

	/**
	 * Status codes; getStatusDescription and getComboModelStatus use the same values 0 and 1.
	 */
	public static int NOT_COMPLETE = 0 ;
	public static int COMPLETE = 1 ;
	/**
	 * In-memory detail lines; it is null after a failed load, and getDetailList reloads it in that
	 * case.
	 */
	private List mobj_DetailList = new Vector() ; 
	/**
	 * -1 means no note number is known; update and insert choose between editing, linking and
	 * creating a note on this value.
	 */
	private int mi_NoteNumber = -1 ;
	/**
	 * Empty text means insert and update create no new note.
	 */
	private String ms_NoteText = "" ;
	/**
	 * Constructor 
	 */
	public SalesOrderHeader() {
		super() ;
		// A new header starts dated with DCSUtils.getDate() and with a zero sales discount.
		setDefaults() ; 
	}
	
	/**
	 * Constructor with key. If the record 
	 * is found , then the detail lines are also created.
	 */
	public SalesOrderHeader( HashMap lhm_Key ) throws DCException {
		// A non-null note column is copied into mi_NoteNumber, so a later update edits that note
		// instead of creating one.
		super( lhm_Key ) ; 
		// Only need to load details list if the Sales Order exists
		if(getColumn("note") != null)
			mi_NoteNumber = getInt("note");
		// A database error leaves the detail list null rather than failing the constructor.
		try {
			setDetailList() ;
		} catch ( SQLException e ) {
			mobj_DetailList = null ; // No Details Lines loaded .
		}
	}
	
	/**
	 * DBTable uses this name for all the row operations inherited by this class.
	 */
	protected void setTableName() {
		tableName = "so_head" ; 
	}
	
	/**
	 * Set default values on construction
	 *
	 */
	private void setDefaults() {
		setString( "dat" , DCSUtils.getDate() ) ;
		setDouble( "sales_disc" , 0 ) ;
	}
	
	/**
	 * Create list of Sales Order Detail agaginst the Sales Order Header
	 * @throws  : SQLException Database error.
	 */
	private void setDetailList() throws SQLException {
		// The query joins so_detail to product_type for the description (PLUDesc), to product to
		// reach the VAT code, and to vat for the rate (vatRate). It matches this header's location
		// and its nsuk against the detail's order_number, the same value insert writes into each
		// detail.
		String ls_SQL = "" ;
		ls_SQL = "Select d.* , c.rate as vatRate , " ; 
		ls_SQL = ls_SQL + "a.descr as PLUDesc "  ; 
		ls_SQL = ls_SQL + "from product_type a, product b, vat c, so_detail d "; 
		ls_SQL = ls_SQL + "where a.nsuk = d.product_type " ;
		ls_SQL = ls_SQL + "and d.location = " + getInt("location" );
		ls_SQL = ls_SQL + " and d.order_number = " + getInt( "nsuk" ) ; 
		ls_SQL = ls_SQL + " and a.product  = b.nsuk " ; 
		ls_SQL = ls_SQL + " and b.vcode = c.cod " ; 
		System.out.println( "SQL = " + ls_SQL);
		// The list is replaced before the query runs; on an SQLException both callers reset it to
		// null, so partial results are dropped.
		mobj_DetailList = new Vector() ;
		Statement obj_ST = null ;
		ResultSet rsSODetailList ;
		try {
			Connection conn = ConnectDB.getConnection();
			obj_ST = conn.createStatement() ;
			obj_ST.executeQuery( ls_SQL ) ;
			rsSODetailList = obj_ST.getResultSet() ;
			while ( rsSODetailList.next() ) {
				SalesOrderDetail obj_SODetail = new SalesOrderDetail() ;
				BigDecimal lBD_Value = new BigDecimal( rsSODetailList.getDouble( "unit_cost" ) );
				obj_SODetail.setCostPrice( lBD_Value.doubleValue() , false );	
				obj_SODetail.setQty( rsSODetailList.getDouble( "qty" ) ) ;
				obj_SODetail.setDocumentNumber( rsSODetailList.getInt( "order_number" ) ) ;
 				obj_SODetail.setLocation( rsSODetailList.getInt( "location" ) ) ;
 				obj_SODetail.setDocumentLine( rsSODetailList.getInt( "lin" ) ) ;		
 				// A null product column leaves the PLU unset on that detail.
 				if ( rsSODetailList.getObject( "product" ) != null ) {
	 				obj_SODetail.setPLU( rsSODetailList.getString( "product" ).trim() ) ;
 				}
 				obj_SODetail.setProductType( rsSODetailList.getInt( "product_type" ) ) ;
 				obj_SODetail.setPLUDescription( rsSODetailList.getString( "PLUDesc" ).trim() ) ;
 				obj_SODetail.setVatCode( rsSODetailList.getInt( "vcode" ) ) ;
				lBD_Value = new BigDecimal( rsSODetailList.getDouble( "vatRate" ) );				
 				obj_SODetail.setVatRate( lBD_Value.doubleValue()) ;
				lBD_Value = new BigDecimal( rsSODetailList.getDouble( "discount" ) );				
 				obj_SODetail.setDiscPercent( lBD_Value.doubleValue() , false) ;
				lBD_Value = new BigDecimal( rsSODetailList.getDouble( "unit_sell" ) );				
 				obj_SODetail.setSellingPrice( lBD_Value.doubleValue() , true) ;				
				lBD_Value = new BigDecimal( rsSODetailList.getDouble( "qty_delivered" ) );
				obj_SODetail.setQuantityDelivered( lBD_Value.doubleValue() );				
				
 				// Lines are added in result-set order; the query has no ORDER BY.
 				mobj_DetailList.add( obj_SODetail );
 				lBD_Value = null ;	
 				obj_SODetail = null ;
			}
		} catch ( SQLException e) {
			throw e ;
		} finally {
			// The statement is closed on both success and failure before the exception propagates.
			if ( obj_ST != null ) {
				obj_ST.close() ;
			}
		}
		rsSODetailList = null ;
		obj_ST = null ;
	}
	
	/**
	 * Get a list of sales order detail objects. 
	 */
	public List getDetailList() {
		// Only a previous failed load triggers a reload, and the result is null again if the
		// reload fails.
		if ( mobj_DetailList == null ) {
			try {
				setDetailList() ;
			} catch  ( SQLException e ) {
				mobj_DetailList = null ;
			}
		}
		return mobj_DetailList ; 
	}	
	/**
	 * getStatusDescription
	 *
	 */
	public static String getStatusDescription( int ai_Status ) {
		// Codes other than 0 and 1 map to "UNKNOWN", e.g. 2 gives "UNKNOWN".
		String ls_Status = "" ; 
		switch ( ai_Status ) {
			case 0 : 
				ls_Status = "Not Complete" ;
				break ; 
			case 1 : 
				ls_Status = "Complete"	;
				break ;  
			default :
				ls_Status = "UNKNOWN" ;
		}		
		return ls_Status ; 
	}
	
	/**
	 * insert tries to link this number, and update edits the note with it.
	 */
	public void AttachNoteNumber( int ai_NoteNumber ) {
		mi_NoteNumber = ai_NoteNumber ;
	}

	/**
	 * The text is only written to the note store by a later update or insert.
	 */
	public void setNoteText( String as_NoteText ) {
		ms_NoteText = as_NoteText ;
	}

	/* 
	 * Save the note text (edit the attached note or create a new one) before updating the header.
	 */ 
	public void update() throws DCException {
		// A known note number is edited even when the text is empty. With no note number, a note
		// is created only for non-empty text, and its number is stored in the note column only.
		try {
			if ( mi_NoteNumber != -1 ) {
				// Note number exists , so lets Edit the Note Text
				NoteDB.EditNote( mi_NoteNumber , ms_NoteText ) ;
			} else {
				if ( !"".equals( ms_NoteText ) ) {
					int li_Note = NoteDB.CreateNote( ms_NoteText ) ;
					this.setInteger( "note" , li_Note ) ;
				}
			}
			// The header is written after the note handling so that any new note column value is
			// saved with it.
			super.update() ;
		} catch ( DCException excp ) {
			throw excp ; 
		}
	}
	
	/**
	 * Before this row is  deleted , lets delete the detail lines.
	 */
	public void deleteAll() throws DCException {
		// commitOrRollback receives true only when both deletes finished.
		final String transaction = "deleteall";
		boolean success = false;
		try {
			DBConnection.startTransaction(transaction);
			// Detail lines are matched by order_number against this header's nsuk and are removed
			// before the header row.
			String lsSQL = "DELETE FROM so_detail WHERE order_number = " + this.getInt( "nsuk" ) ;
			Connection conn = ConnectDB.getConnection();
			Statement obj_ST = conn.createStatement();
			obj_ST.executeUpdate( lsSQL );
			obj_ST = null ;
			super.delete();
			success = true;
		} catch (SQLException e) {
			// The SQLException is wrapped unchecked, and the finally block still reports success
			// as false to commitOrRollback.
			throw new RuntimeException(e);
		} finally {
			DBConnection.commitOrRollback(transaction, success);
		}
	}
	/* 
	 * Insert the Sales Order. CreateSalesOrderHeader and Sales Order Details are inserted only once. 
	 * Should it need changing then the existing ones must be deleted and re-entered .	
	 * 
	 */
	public void insert() throws DCException {
		// Without a non-zero location nothing is written: no number, no note, no header and no
		// details.
		if ( getColumn( "location" ) == null || getInt( "location" ) == 0 ) 
		{
			return;
		}
		
		final String transaction = "insertsoh";
		boolean success = false;
		try {
			DBConnection.startTransaction(transaction);
			// The number comes from QuoteNumber for this location and is stored in order_number
			// before the header insert.
			int li_NewOrderNumber = QuoteNumber.getNextQuoteNumber( getInt( "location" ) );
			this.setInteger( "order_number" , li_NewOrderNumber ) ;
			// If NoteDB.link returns false, the note column is left unset.
			if ( mi_NoteNumber != -1 ) {
				// Note number provided , so link it and only attach it to this document if the link succeeds
				if ( NoteDB.link( mi_NoteNumber ) ) {
					this.setInteger( "note" , mi_NoteNumber ) ;
				} 				
			} else {
				if ( !"".equals( ms_NoteText ) ) {
					mi_NoteNumber = NoteDB.CreateNote( ms_NoteText ) ;
					this.setInteger( "note" , mi_NoteNumber ) ;
				}
			}
			// nsuk is taken from getSerial after the header insert, and the detail loop below
			// needs that value, so the order of these steps matters.
			super.insert() ;
			setInteger("nsuk", getSerial());

			// Each detail is renumbered from its list position: three details get lin 1, 2 and 3.
			// Each also takes this header's location and nsuk.
			for ( int i = 0  ; i < mobj_DetailList.size() ; i++) {
				SalesOrderDetail salesOrderDetails = new SalesOrderDetail();
				salesOrderDetails = ( SalesOrderDetail ) mobj_DetailList.get( i );
				salesOrderDetails.setInteger("lin", ( i + 1 ) ) ;
				salesOrderDetails.setInteger("location", this.getInt( "location" ) ) ;
				salesOrderDetails.setInteger("order_number", getInt( "nsuk" ) ) ;
				// SalesOrder is copied only onto details that already carry a non-null SalesOrder
				// column.
				if(salesOrderDetails.getColumn("SalesOrder")!=null)
					salesOrderDetails.setString("SalesOrder", this.getString("SalesOrder"));
				salesOrderDetails.insert() ;
			}
			// Any exception from the note, header or detail inserts skips this line, so
			// commitOrRollback receives false.
			success = true;
		} finally {
			DBConnection.commitOrRollback(transaction, success);
		}
	}
	
	/**
	 * Added details are only written to the database by insert.
	 */
	public void AddDetail( SalesOrderDetail aobj_SalesOrderDetail ) {
		mobj_DetailList.add( aobj_SalesOrderDetail ) ;
	}
	
	/**
	 * getDetailCount
	 */
	public int getDetailCount() {
		return mobj_DetailList.size() ;
	}
	
	/**
	 * getNoteDescription
	 */
	public String getNoteDescription() {
		// An absent or zero note column gives an empty description with no NoteDB lookup.
		if ( getColumn( "note" ) != null ) {
			if ( getInt( "note" ) != 0 ) {
				return NoteDB.GetNote( getInt( "note" ) ) ;
			}
		}
		return "" ; 
	}
	
	/**
	 * Get customer name
	 *
	 */
	public String getCustName() {
		// The customer is looked up by depot and customer code; missing columns, depot 0 or an
		// unfound customer all give an empty name.
		if ( getColumn( "cust" ) != null && getInt( "depot" ) != 0 && getColumn( "depot" ) != null) {
			HashMap lhm_Key = new HashMap() ;
			lhm_Key.put( "depot" , getColumn( "depot" ) ) ;
			lhm_Key.put( "cod" , getString( "cust" ) ) ;
			try {
				Customer obj_Cust = Customer.findbyPK( lhm_Key ) ;
				return obj_Cust.getNam();
			} catch ( JDataNotFoundException excp ) {
				return "" ;
			}
		}
		return "" ; 
	}
	
	/**
	 * Get Depot Description
	 *
	 */
	public String getDepotDescription() {
		// Depot 0 or an absent depot gives an empty description without a lookup.
		if ( getColumn( "depot" ) != null && getInt( "depot" ) != 0 ) {
			return Depot.findbyPK( new Short( ( short ) getInt( "depot" ) ) ).getDescr();
		}
		return ""  ;
	}
	
	/**
	 * Calculate the total SP ( Ex VAT) of Sales Order
	 *
	 */
	public double getTotalSPExVat() {
		// Sums the in-memory details only, without querying so_detail, so unsaved added lines are
		// included.
		double ldTotal = 0.0  ;
		int liCnt = 0 ;
		for( liCnt = 0 ; liCnt < mobj_DetailList.size() ; liCnt ++ ) {
			SalesOrderDetail obj_Detail = (SalesOrderDetail)mobj_DetailList.get( liCnt ) ;
			ldTotal += obj_Detail.getDisplayTotalSellPriceExVat() ;
			obj_Detail = null ; 
		}
		return ldTotal ;
	}
	
	/**
	 * Load the Sales Order Headers selected by the given SQL ( all when empty ).
	 */
	public static List LoadList( String as_SQL ) throws SQLException {
		// An empty string selects every so_head row. Each row builds a full header through the key
		// constructor, which also runs the detail query for that row.
		List obj_VectorList = new Vector() ;
		String ls_SQL = as_SQL ;
		if  ( new StringBuffer(as_SQL).length() <= 0 )
			ls_SQL = "SELECT * from so_head"  ;
		Statement obj_ST ;
		ResultSet rsSalesOrder ;
		try {
			Connection conn = ConnectDB.getConnection();
			obj_ST = conn.createStatement() ;
			obj_ST.executeQuery( ls_SQL ) ;
			rsSalesOrder = obj_ST.getResultSet() ;
			while ( rsSalesOrder.next() ) {
				HashMap lhm_Key = new HashMap() ;
				try {
					Integer lI_OrderNumber = new Integer( rsSalesOrder.getInt( "order_number" ) ) ;
					Integer lI_Location = new Integer( rsSalesOrder.getInt( "location" ) ) ;
					lhm_Key.put(  "order_number", lI_OrderNumber ) ;
					lhm_Key.put(  "location", lI_Location ) ;
					SalesOrderHeader obj_QHeader = new SalesOrderHeader( lhm_Key ) ;
					obj_VectorList.add( obj_QHeader ) ;
					obj_QHeader = null ;
				} catch ( DCException excp ) {
					// If any header fails to load, loading stops and the result is null.
					obj_VectorList = null ;
					break ;
				}				
			}
		} catch  ( SQLException e ) {
			throw e ;
		}	
		rsSalesOrder = null ;
		obj_ST = null ;
		return obj_VectorList ;
	}
	
	/**
	 * Delete the detail lines whose line numbers are not in the given list ( all when empty ).
	 */
	public void deleteInvalidDetails( String asValidLineNumbers ) throws SQLException {
		// For "1, 3" the split gives "1" and " 3", the SQL ends "lin not in ( ?, ? )", and the
		// trimmed values 1 and 3 are bound. A blank string deletes every detail of this order. A
		// non-numeric entry raises SQLException before anything is deleted.
		String ls_SQL = "" ;
		String[] lsLineNumbers = new String[0] ;
		if ( asValidLineNumbers.trim().length() > 0 ) {
			lsLineNumbers = asValidLineNumbers.split( "," ) ;
			StringBuffer lsbMarkers = new StringBuffer() ;
			for ( int i = 0 ; i < lsLineNumbers.length ; i++ ) {
				if ( i > 0 ) {
					lsbMarkers.append( ", " ) ;
				}
				lsbMarkers.append( "?" ) ;
			}
			ls_SQL = "DELETE FROM so_detail WHERE order_number = " + this.getString( "nsuk" ) + " AND lin not in ( " + lsbMarkers.toString() + ")" ;
		} else {
			ls_SQL = "DELETE FROM so_detail WHERE order_number = " + this.getString( "nsuk" )  ;
		}
		try {
			Connection conn = ConnectDB.getConnection();
			PreparedStatement obj_ST = conn.prepareStatement( ls_SQL ) ;
			for ( int i = 0 ; i < lsLineNumbers.length ; i++ ) {
				try {
					obj_ST.setInt( i + 1 , Integer.parseInt( lsLineNumbers[i].trim() ) ) ;
				} catch ( NumberFormatException e ) {
					throw new SQLException( "Invalid line number: " + lsLineNumbers[i].trim() ) ;
				}
			}
			obj_ST.executeUpdate() ;
			ResultSet rsSalesOrder = obj_ST.getResultSet() ;
			rsSalesOrder = null ;
			obj_ST = null ;
		} catch  ( SQLException e ) {
			throw e ;
		}			
	}
	
	/**
	 * getComboModelStatus
	 */
	public static DCSComboBoxModel getComboModelStatus() {
		// The two labels sit at positions 0 and 1, and the shadow map pairs each position with the
		// same status code.
		HashMap shadow = new HashMap();
		Vector data = new Vector();

		data.add(0, "Not Complete");
		shadow.put(new Integer(0), new Integer(0));
		data.add(1, "Complete");
		shadow.put(new Integer(1), new Integer(1));
		return new DCSComboBoxModel(data, shadow);
	}
	
	/**
	 * Specific to this table , getSalesOrderHeaderTableModel
	 */
	public static DCSTableModel getSalesOrderHeaderTableModel( String asSQL ) throws DCException {

		// The order of these names must match the visible array built per row, and the types array
		// below lines up with it position by position.
		String[] ls_Columns ={ "Customer" 
			, "Cust Ref"
			, "Order #"
			, "Date Entered" 
			, "Date Promised" 
			, "Based On Quotation" 
			, "Status" 
			, "Total" 
			, "Created By" };

		Class[] lcl_DataTypes = { String.class 
			, String.class 
			, String.class 
			, String.class 
			, String.class 
			, String.class
			, String.class 
			, Double.class 
			, String.class } ;

		// Hidden columns follow the same rule: their order must match the shadow array built per
		// row.
		String[] ls_ShadowColumns = { "Depot" 
			, "Status"
			, "Operator ID" 
			, "Order #" 
			, "Customer Code" } ;
		Class[] lcl_ShadowDataTypes = {  Integer.class // DepotId 
										,Integer.class	// Status  
										,Integer.class // Operator 
										,Integer.class 
										,String.class } ; 
		Object[] lobj_Visible = null ;
		Object[] lobj_Shadow = null ;
		DCSTableModel obj_Model = new DCSTableModel ( ls_Columns , lcl_DataTypes 
													, ls_ShadowColumns , lcl_ShadowDataTypes ) ;
		String lsCustomerCode = "" ; 
		String lsCustomerName = "" ;
		String lsCustomerRef = "" ;
		String lsSalesOrder = "" ;  
		String lsDateEntered = "" ;
		String lsDatePromised = "" ;
		String lsStatus = "" ;
		String lsBasedOnQuote = "" ;
		Double ldTotal = new Double ( 0.0 ) ;  
		String lsCreatedBy = "" ; 
		Integer liDepot = new Integer( 0 ) ; 
		Integer liStatus = new Integer( 0 ) ; 
		Integer liOperator  = new Integer( 0 ) ; 
		Integer liSalesOrder = new Integer( 0 ) ; 
		
		// The caller's SQL must return cust, depot, nsuk, order_no, valid_from, due_date, status,
		// quotation_number and operator, because each one is read by name below.
		String lsSQL = asSQL ;
		try {
			Connection conn = ConnectDB.getConnection();
			Statement stmt = conn.createStatement() ;
			stmt.executeQuery( lsSQL ) ;
			ResultSet rs = stmt.getResultSet() ;
			while( rs.next() ) {
				
				// Each column is tested with getString for SQL NULL first, because JDBC getInt
				// returns 0 for NULL and could not tell the two apart.
				if ( rs.getString( "cust" ) != null ) {
					lsCustomerCode = rs.getString( "cust" ) ;
					lsCustomerName = Customer.getName( rs.getShort( "depot" ) , rs.getString( "cust" ) ).trim();
				} else {
					lsCustomerCode = "" ; 
					lsCustomerName = "" ;  
				}
				if ( rs.getString( "nsuk" ) != null ) {
					lsSalesOrder = rs.getString( "nsuk" ) ;
					liSalesOrder = new Integer( rs.getInt( "nsuk" ) ) ;
				} else {
					lsSalesOrder = "" ;
					liSalesOrder = new Integer( 0 ) ;
				}
				if ( rs.getString( "order_no" ) != null ) {
					lsCustomerRef = rs.getString( "order_no" ) ; 
				} else {
					lsCustomerRef = "" ; 
				}
				if ( rs.getString( "valid_from" ) != null ) {
					lsDateEntered = rs.getString( "valid_from" ) ;
				} else {
					lsDateEntered = "" ;  
				}
				if ( rs.getString( "due_date" ) != null ) {
					lsDatePromised = rs.getString( "due_date" ) ;
				} else {
					lsDatePromised = "" ; 
				}
				if ( rs.getString( "status" ) != null ) {
					lsStatus = getStatusDescription( rs.getInt( "status" )  ) ;
				} else {
					lsStatus = "" ; 
				}
				if ( rs.getString( "quotation_number" ) != null ) {
					lsBasedOnQuote = rs.getString( "quotation_number" ) ; 
				} else {
					lsBasedOnQuote = "" ; 
				}
				// Each row's total comes from a separate getSalesOrderTotal query on that row's
				// nsuk.
				if ( rs.getString( "nsuk" ) != null ) {
					ldTotal = getSalesOrderTotal( rs.getInt( "nsuk" ) ) ;
				} else {
					ldTotal = new Double( 0.0 ) ;
				}
				if ( rs.getString( "operator" ) != null ) {
					lsCreatedBy = Operator.getOperatorName( rs.getInt( "operator" ) ) ;
				} else {
					// Rows with no operator show "N/A" instead of an empty string.
					lsCreatedBy = "N/A" ;  
				}
				if ( rs.getString( "Depot" ) != null ) {
					liDepot = new Integer( rs.getInt( "Depot" ) ) ;
				} else {
					liDepot = new Integer( 0 ) ;
				}
				if ( rs.getString( "Depot" ) != null ) {
					liStatus = new Integer( rs.getInt( "status" ) ) ;
				} else {
					liStatus = new Integer( 0 ) ;
				}
				if ( rs.getString( "operator" ) != null ) {
					liOperator = new Integer( rs.getInt( "operator" ) ) ;
				} else {
					liOperator = new Integer( 0 ) ;
				}				
				lobj_Visible = new Object[]  { lsCustomerName.trim() ,
											   lsCustomerRef.trim() ,
											   lsSalesOrder.trim() ,
											   lsDateEntered.trim() ,
											   lsDatePromised.trim() ,
											   lsBasedOnQuote.trim() ,
											   lsStatus.trim() ,
											   ldTotal  ,
											   lsCreatedBy.trim() } ;
					lobj_Shadow = new Object[]  { liDepot ,
												  liStatus , 
												  liOperator , 
												  liSalesOrder , 
												  lsCustomerCode.trim() } ;
				
				obj_Model.addDataRow( lobj_Visible , lobj_Shadow ) ;
			}
		} catch ( SQLException e ) {
			// Any SQL failure, including one from the per-row total query, becomes a LOAD_ERROR
			// DCException carrying the method name and the original message.
			DCException excp = new DCException( DCSError.LOAD_ERROR.errorNumber() , DCSError.LOAD_ERROR.errorText() ) ;
			excp.setMethodName( "getSalesOrderHeaderTableModel" ) ;
			excp.setOriginalDescription( e.getMessage() ) ;
			throw excp ;
		}
		return obj_Model ;
	}
	
	/**
	 * Caluate the total value of a Sales Order 
	 */
	public static Double getSalesOrderTotal( int aSalesOrder ) throws SQLException {
		// Detail lines are grouped by VAT rate and discount, so each group has one discount. For a
		// group with sum 100, discount 10 and rate 21: 100 minus 10 gives 90, and 90 times 1.21
		// gives 108.9. Group results are added together, and a zero or negative discount skips the
		// subtraction.
		BigDecimal lBDTotal = new BigDecimal( 0 ) ;
		BigDecimal lBDSum = new BigDecimal( 0 ) ;
		BigDecimal lBDCalc = new BigDecimal( 0 ) ;
		BigDecimal lBDVat = new BigDecimal( 0 ) ;
		BigDecimal lBDDiscount = new BigDecimal( 0 ) ;
		String lsSQL = "select sum( unit_sell * qty ),  v.rate, discount from so_detail so, vat v where so.order_number =  " +  aSalesOrder + "  and so.vcode = v.cod group by rate, discount";
		Statement obj_ST = null ;
		ResultSet rsSalesOrder ;
		try {
			Connection conn = ConnectDB.getConnection();
			obj_ST = conn.createStatement() ;
			obj_ST.executeQuery( lsSQL ) ;
			rsSalesOrder = obj_ST.getResultSet() ;
			while ( rsSalesOrder.next() ) {
				lBDSum = new BigDecimal( rsSalesOrder.getDouble(1) ) ;
				// The rate is turned into a multiplier, so 21 becomes 1.21.
				lBDVat = new BigDecimal( rsSalesOrder.getDouble(2) / 100.0 ) ;
				lBDVat = lBDVat.add(new BigDecimal(1));
				lBDDiscount = new BigDecimal( rsSalesOrder.getDouble(3) / 100.0) ;
				//Apply Discount
				if(lBDDiscount.doubleValue() > 0){
					lBDCalc = lBDSum.multiply(lBDDiscount) ;
					lBDSum = lBDSum.subtract(lBDCalc);
				}
				lBDSum= lBDSum.multiply( lBDVat ) ;
				lBDTotal = lBDTotal.add( lBDSum ) ;
			}
		} catch ( SQLException e ) {
			throw e ;
		} finally {
			if ( obj_ST != null ) {
				obj_ST.close() ;
			}
		}
		rsSalesOrder = null ;
		obj_ST = null ;
		// The total is rounded to two places with halves going up, e.g. 108.905 becomes 108.91.
		return new Double( lBDTotal.setScale( 2 , BigDecimal.ROUND_HALF_UP ).doubleValue() ) ;
	}
	
	/**
	 * createSalesOrderFromQuotation
	 */
	public static int createSalesOrderFromQuotation( int quotation, int operator) throws DCException {
		// The procedure gets the quotation and operator. A first column of 1 is an error whose
		// text is in column 2; any other value means column 3 holds the new order number. A null
		// result set returns 0.
		PreparedStatement obj_Statement;
		int SONumber = 0 ;

		try {
			obj_Statement = Helper.prepareSP("{call quote_to_sorder(?,?)}");
			obj_Statement.setInt(1, quotation);
			obj_Statement.setInt(2, operator);
			ResultSet rsResult = obj_Statement.executeQuery();
			if (rsResult != null) {
				rsResult.next();
				if (rsResult.getInt(1) == 1) {
					DCException excp = new DCException(
							DCSError.STORE_PROCEDURE_ERROR.errorNumber(),
							DCSError.STORE_PROCEDURE_ERROR.errorText());
					excp.setOriginalDescription(rsResult.getString(2));
					throw excp;
				} else
					SONumber = rsResult.getInt( 3 ) ;
			}
		} catch (SQLException excp) {
			// Driver errors are wrapped with the same STORE_PROCEDURE_ERROR code as errors
			// reported by the procedure.
			DCException excp1 = new DCException(
					DCSError.STORE_PROCEDURE_ERROR.errorNumber(),
					DCSError.STORE_PROCEDURE_ERROR.errorText());
			excp1.setOriginalDescription("Execution of stored procedure 'quote_to_so' failed.\n" + excp.getMessage());
			throw excp1;
		}
		obj_Statement = null;
		return SONumber ;
	}
	
	/**
	 * getTotalQuantityDelivered
	 */
	public static double getTotalQuantityDelivered( int aiSalesOrder ) throws DCException {
		// Sums qty_delivered over every line of the order. With no lines the sum is SQL NULL,
		// which getDouble reads as 0.
		Double ldTotal = new Double( 0 ) ;
		String lsSQL = "select sum( qty_delivered ) from so_detail so where so.order_number =  " +  aiSalesOrder ;
		Statement obj_ST ;
		ResultSet rsSalesOrder ;
		try {
			Connection conn = ConnectDB.getConnection();
			obj_ST = conn.createStatement() ;
			obj_ST.executeQuery( lsSQL ) ;
			rsSalesOrder = obj_ST.getResultSet() ;
			while ( rsSalesOrder.next() ) {
				ldTotal = new Double( rsSalesOrder.getDouble(1) ) ;
			}
		} catch ( SQLException e ) {
			DCException excp = new DCException( DCSError.GENERAL_RESULTSET_NEXT.errorNumber() , DCSError.GENERAL_RESULTSET_NEXT.errorText() ) ;
			excp.setOriginalDescription( "Error getting Sum of Quantities Delivered\n" + e.getMessage() ) ;
			throw excp ;			
		}
		rsSalesOrder = null ;
		obj_ST = null ;
		return ldTotal.doubleValue() ;
	}
	
	/**
	 * deleteSalesOrder
	 */
	public static void deleteSalesOrder( int aiSalesOrder ) throws DCException {
		// The transaction starts before the try. The header is loaded by nsuk and the quotation
		// cross-reference by sales_order. The cross-reference is deleted first, then deleteAll,
		// which opens its own named transaction inside this one.
		final String transaction = "delete sales order" ;
		boolean success = false ;
		DBConnection.startTransaction( transaction ) ;
		SalesOrderHeader obj_SOH = null ; 
		HashMap map = new HashMap() ;
		map.put( "nsuk" , new Integer( aiSalesOrder ) ) ;
		try {
			obj_SOH = new SalesOrderHeader( map ) ;
			map = new HashMap() ; 
			map.put( "sales_order" , new Integer( aiSalesOrder ) ) ;
			SalesOrderQuotationXref obj_SOQX = new SalesOrderQuotationXref( map ) ;
			obj_SOQX.delete() ;
			obj_SOH.deleteAll() ;
			obj_SOQX = null ;
			obj_SOH=null ;
			success = true;
		} finally {
			DBConnection.commitOrRollback(transaction, success);
		}
	}
	/**
	 * ConvertedToDeliveryDocket
	 */
	public static int ConvertedToDeliveryDocket( int aSalesOrder ) throws DCException {
		int deliveryDocket = 0 ;
		// Only the first matching row is read.
		String lsSQL = "SELECT delivery_docket FROM ddso_xref WHERE sales_order = " + aSalesOrder ;
		Statement obj_ST ;
		ResultSet rs ;
		try {
			Connection conn = ConnectDB.getConnection();
			obj_ST = conn.createStatement() ;
			obj_ST.executeQuery( lsSQL ) ;
			rs = obj_ST.getResultSet() ;
			if ( rs != null ) {
				if ( rs.next() ) {
					// If a Sales Order is already converted to Delivery Docket get assoicated Delivery Doket nsuk,
					// else Delivery Doket nsuk is 0
					deliveryDocket = rs.getInt( 1 ) ; 
				}
			}
		} catch ( SQLException e ) {
			// Query failures become a GENERAL_RESULTSET_NEXT DCException tagged with this method
			// name.
			DCException excp = new DCException( DCSError.GENERAL_RESULTSET_NEXT.errorNumber() , DCSError.GENERAL_RESULTSET_NEXT.errorText() ) ;
			excp.setMethodName( "ConvertedToDeliveryDocket" ) ;
			excp.setOriginalDescription( "Error checking Sales Order already converted to Delivery Docket" + e.getMessage() ) ;
			throw excp ;			
		}
		rs = null ;
		obj_ST = null ;
		return deliveryDocket ;
	}	
}
