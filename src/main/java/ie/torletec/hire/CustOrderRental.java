/*
 * Wraps one row of the "o_rental" entity table as a rental line of a customer order. Typed getters
 * and setters read and write named columns of myRow. The static block builds the shared table with
 * "nsuk" as its key and registers a query that finds lines by patient reference, customer and
 * depot. save() writes the charge lines first, copies their key into charge_line, then writes the
 * row and finally the location link. The header, source quotation line, location link and customer
 * location are loaded lazily and cached in fields.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.SalesOrder.SOToDDRental;
import ie.galrirel.accounts.common.LineStatus;
import ie.galrirel.accounts.common.LineType;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.ORentalLocationDAO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CustOrderRental extends AbstractRentalLine {

	/**
	 * Shared by all instances and assigned once in the static initializer; the constructors,
	 * finders and getET() all depend on it.
	 */
	private static EntityTable thisTable;

	/**
	 * Marks the new row as in creation, which is what makes cancel() flag it deleted rather than
	 * revert it.
	 */
	public CustOrderRental() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps a loaded row without calling initialise(), so stored values are not overwritten by the
	 * defaults.
	 */
	public CustOrderRental( JDataRow dr ) {
		myRow = dr;
	}

	/**
	 * Defaults for a new line only: zero time charged, charge period "D", vcode 1 and a delivery
	 * line type.
	 */
	private void initialise() {
        setTimeCharged( Helper.ZERO );
        setChargePeriod( "D" );
        setVcode( (short)1 );
        setLineType( LineType.LT_DELIVER );
	}

	/**
	 * The cast holds because thisTable was built with CustOrderRental.class.
	 */
	public final static CustOrderRental findbyPK( Integer key ) {
		return (CustOrderRental) thisTable.loadbyPK( key );
	}

	/**
	 * The statement name must already be registered with MappedStatement.registerMS, as the static
	 * block does for the patient query.
	 */
	public static CustOrderRental findbyHashMap( HashMap key, String mappedStatement ) {
		return (CustOrderRental) thisTable.loadbyHashMap( key, mappedStatement );
	}

	/**
	 * Call before save to remove from underlying store.<br>
	 * 
	 */public final void setDeleted() {
		myRow.setDeleted();
	}

	/** Undelete a deleted object, but it does not write it to db though.
	 * 
	 */public final void unDelete(){
			myRow.unDelete();
	}
	
	 /**
	  * Has this record been flaged as deleted?
	  * 
	  * True<br>
	  * False
	  */
	public final boolean isDeleted() {
		return myRow.isDeleted();
	}

	public void setRow( JDataRow row ) {
		myRow = row;
	}

	public JDataRow getRow() {
		return myRow;
	}

	public static EntityTable getET() {
		return thisTable;
	}

	public boolean equals( Object o ) {
		return myRow.equals( o );
	}

	/**
	 * Use to revert the changes made other than the ones done in a database transaction before save
	 */public void revert() {
		 	myRow.revert();
    }

	/**
	 * If the rows are still in creation, setDelete is invoke on the row ,
	 * otherwise the row is reverted.<br>
	 * A reversed stated reflects the status from the DB, afte the last save.<br>
	 * setDeleted jus flags the row to be deleted.
	 */public final void cancel(){
		// An unsaved line is only flagged, so a later save removes it; a saved line goes back to
		// its state after the last save.
		if (isInCreation()) setDeleted();
		else revert();
	}
	
	/**
	 * Saves nothing to the database: it clears the in-creation flag and snapshots the row, so a
	 * later cancel() takes the revert branch instead of flagging the line deleted.
	 */
	public final void virtualSave() throws JDataUserException {
		readyToSave();
		myRow.setInCreation( false );
		myRow.snapShot();
	}

	public final java.util.Date getDateFrom() {
			return myRow.getDate( "date_from" );
	}

	public final void setDateFrom( java.util.Date dateFrom ) {
			myRow.setDate( "date_from", dateFrom );
	}

	public final java.lang.String getChargePeriod() {
			return myRow.getString( "charge_period" );
	}

	public final void setChargePeriod( java.lang.String chargePeriod ) {
			myRow.setString( "charge_period", chargePeriod );
	}

	public final java.util.Date getTimeDueBack() {
			return myRow.getDate( "time_due_back" );
	}

	public final void setTimeDueBack( java.util.Date timeDueBack ) {
			myRow.setDate( "time_due_back", timeDueBack );
	}

	/**
	 * Reads the raw column value, because the typed getters return primitives and cannot show a
	 * null; each isnull method below works the same way.
	 */
	public final boolean isnullTimeDueBack() {
		if( myRow.getColumnValue("time_due_back") == null) {
			return true;
		}
		return false;
	}

	public final int getLineType() {
			return myRow.getInt( "line_type" );
	}

	public final void setLineType( int lineType ) {
			myRow.setInt( "line_type", lineType );
	}

	/**
	 * The boxed overload goes through setInteger and can carry a null, which the int overload
	 * cannot.
	 */
	public final void setLineType( Integer lineType ) {
			myRow.setInteger( "line_type", lineType );
	}

	public final boolean isnullLineType() {
		if( myRow.getColumnValue("line_type") == null) {
			return true;
		}
		return false;
	}

	public final int getQty() {
			return myRow.getInt( "qty" );
	}

	public final void setQty( int qty ) {
			myRow.setInt( "qty", qty );
	}

	public final BigDecimal getTimeCharged() {
			return myRow.getBigDecimal( "time_charged" );
	}

	public final void setTimeCharged( BigDecimal timeCharged ) {
			myRow.setBigDecimal( "time_charged", timeCharged );
	}

	public final boolean isnullTimeCharged() {
		if( myRow.getColumnValue("time_charged") == null) {
			return true;
		}
		return false;
	}

	public final BigDecimal getGoods() {
			return myRow.getBigDecimal( "goods" );
	}

	public final void setGoods( BigDecimal goods ) {
			myRow.setBigDecimal( "goods", goods );
	}

	public final java.util.Date getDateDueBack() {
			return myRow.getDate( "date_due_back" );
	}

	public final void setDateDueBack( java.util.Date dateDueBack ) {
			myRow.setDate( "date_due_back", dateDueBack );
	}

	public final boolean isnullDateDueBack() {
		if( myRow.getColumnValue("date_due_back") == null) {
			return true;
		}
		return false;
	}

	public final java.util.Date getDateIn() {
			return myRow.getDate( "date_in" );
	}

	public final void setDateIn( java.util.Date dateIn ) {
			myRow.setDate( "date_in", dateIn );
	}

	public final boolean isnullDateIn() {
		if( myRow.getColumnValue("date_in") == null) {
			return true;
		}
		return false;
	}

	public final short getVcode() {
			return myRow.getshort( "vcode" );
	}

	public final void setVcode( short vcode ) {
			myRow.setshort( "vcode", vcode );
	}

	public final void setVcode( Short vcode ) {
			myRow.setShort( "vcode", vcode );
	}

	public final boolean isnullVcode() {
		if( myRow.getColumnValue("vcode") == null) {
			return true;
		}
		return false;
	}

	public final BigDecimal getVrate() {
			return myRow.getBigDecimal( "vrate" );
	}

	public final void setVrate( BigDecimal vrate ) {
			myRow.setBigDecimal( "vrate", vrate );
	}

	public final boolean isnullVrate() {
		if( myRow.getColumnValue("vrate") == null) {
			return true;
		}
		return false;
	}

	/**
	 * Only a getter: "nsuk" is the key column given to the EntityTable, and save() copies it into
	 * the location link.
	 */
	public final int getNsuk() {
			return myRow.getInt( "nsuk" );
	}

	public final BigDecimal getRate() {
			return myRow.getBigDecimal( "rate" );
	}

	public final void setRate( BigDecimal rate ) {
			myRow.setBigDecimal( "rate", rate );
	}

	public final BigDecimal getDiscount() {
			return myRow.getBigDecimal( "discount" );
	}

	public final void setDiscount( BigDecimal discount ) {
			myRow.setBigDecimal( "discount", discount );
	}

	public final int getQuotationLine() {
			return myRow.getInt( "quotation_line" );
	}

	public final void setQuotationLine( int quotationLine ) {
			myRow.setInt( "quotation_line", quotationLine );
	}

	public final void setQuotationLine( Integer quotationLine ) {
			myRow.setInteger( "quotation_line", quotationLine );
	}

	public final boolean isnullQuotationLine() {
		if( myRow.getColumnValue("quotation_line") == null) {
			return true;
		}
		return false;
	}

	public final java.util.Date getTimeOut() {
			return myRow.getDate( "time_out" );
	}

	public final void setTimeOut( java.util.Date timeOut ) {
			myRow.setDate( "time_out", timeOut );
	}

	public final java.lang.String getPdesc() {
			return myRow.getString( "pdesc" );
	}

	public final void setPdesc( java.lang.String pdesc ) {
			myRow.setString( "pdesc", pdesc );
	}

	public final java.lang.String getAssetReg() {
			return myRow.getString( "asset_reg" );
	}

	public final void setAssetReg( java.lang.String assetReg ) {
			myRow.setString( "asset_reg", assetReg );
	}

	/**
	 * Holds the key of the header CustOrder; getHead() loads by it and the patient query joins on
	 * it.
	 */
	public final int getOrder() {
			return myRow.getInt( "order" );
	}

	public final void setOrder( int order ) {
			myRow.setInt( "order", order );
	}

	public final short getOperator() {
			return myRow.getshort( "operator" );
	}

	public final void setOperator( short operator ) {
			myRow.setshort( "operator", operator );
	}

	public final void setOperator( Short operator ) {
			myRow.setShort( "operator", operator );
	}

	public final boolean isnullOperator() {
		if( myRow.getColumnValue("operator") == null) {
			return true;
		}
		return false;
	}

	public final int getStatus() {
			return myRow.getInt( "status" );
	}

	public final void setStatus( int status ) {
			myRow.setInt( "status", status );
	}

	public final int getNote() {
			return myRow.getInt( "note" );
	}

	public final void setNote( int note ) {
			myRow.setInt( "note", note );
	}

	public final void setNote( Integer note ) {
			myRow.setInteger( "note", note );
	}

	public final boolean isnullNote() {
		if( myRow.getColumnValue("note") == null) {
			return true;
		}
		return false;
	}

	public final short getLineNumber() {
			return myRow.getshort( "line_number" );
	}

	public final void setLineNumber( short lineNumber ) {
			myRow.setshort( "line_number", lineNumber );
	}

	public final void setLineNumber( Short lineNumber ) {
			myRow.setShort( "line_number", lineNumber );
	}

	public final boolean isnullLineNumber() {
		if( myRow.getColumnValue("line_number") == null) {
			return true;
		}
		return false;
	}

	public final java.util.Date getTimeIn() {
			return myRow.getDate( "time_in" );
	}

	public final void setTimeIn( java.util.Date timeIn ) {
			myRow.setDate( "time_in", timeIn );
	}

	public final boolean isnullTimeIn() {
		if( myRow.getColumnValue("time_in") == null) {
			return true;
		}
		return false;
	}

	public final int getWorklist() {
			return myRow.getInt( "worklist" );
	}

	public final void setWorklist( int worklist ) {
			myRow.setInt( "worklist", worklist );
	}

	public final void setWorklist( Integer worklist ) {
			myRow.setInteger( "worklist", worklist );
	}

	public final boolean isnullWorklist() {
		if( myRow.getColumnValue("worklist") == null) {
			return true;
		}
		return false;
	}

	public final java.lang.String getReg() {
			return myRow.getString( "reg" );
	}

	public final void setReg( java.lang.String reg ) {
			myRow.setString( "reg", reg );
	}

	public final boolean isnullReg() {
		if( myRow.getColumnValue("reg") == null) {
			return true;
		}
		return false;
	}

	public final int getDayes() {
			return myRow.getInt( "dayes" );
	}

	public final void setDayes( int dayes ) {
			myRow.setInt( "dayes", dayes );
	}

	public final void setDayes( Integer dayes ) {
			myRow.setInteger( "dayes", dayes );
	}

	public final boolean isnullDayes() {
		if( myRow.getColumnValue("dayes") == null) {
			return true;
		}
		return false;
	}

	public final BigDecimal getVat() {
			return myRow.getBigDecimal( "vat" );
	}

	public final void setVat( BigDecimal vat ) {
			myRow.setBigDecimal( "vat", vat );
	}

	/**
	 * save() overwrites this with the key of myChargeLines, so a value set here does not survive a
	 * full save.
	 */
	public final int getChargeLine() {
			return myRow.getInt( "charge_line" );
	}

	public final void setChargeLine( int chargeLine ) {
			myRow.setInt( "charge_line", chargeLine );
	}

	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	private final void readyToSave() throws JDataUserException {
	}
	/**
	 * The order matters: the charge lines are saved before their key is copied into charge_line,
	 * and the row is saved before the link is stamped with getNsuk(). A deleted line skips the
	 * link entirely.
	 */
	public final void save() throws JDataUserException {
		readyToSave();
		myChargeLines.save();
		this.setChargeLine(myChargeLines.getNsuk());
		handleNote();
		myRow.save();
		if (!isDeleted() && getORentalLocationDAO() != null) {
			link.setORentalId(getNsuk());
			link.save();
		}
	}

	/**
	 * Updates changes to <br>
	 * underlying  source while<br>
	 * retaining all the <br>
	 * non-persistent<br>
	 * changes made <br>
	 * to object. <br>
	 * Will not controll related objects.
	 */public final void saveSimple() throws JDataUserException{
		// Writes only this row; the charge lines, the note handling and the location link are left
		// untouched.
		readyToSave();
		myRow.save();
	}
	public String toString() {
		return myRow.toString();
	}
	
	/**
	 * In-memory only. Neither field maps to a column, so neither is written by save(), and this
	 * dayes is separate from the "dayes" column.
	 */
	private Date startDate = null;
	private BigDecimal dayes = Helper.ZERO;
	
	/**
	 * May trigger the header load described at getHead().
	 */
	public int getHeadNsuk() {
		return getHead().getNsuk();
	}

	public final void setQty( Integer qty ) {
		myRow.setInt( "qty", qty );
	}
	
	/**
	 * Lazily resolves the header. A persistent line loads its order by the order column, and an
	 * unsaved line gets a fresh CustOrder. setCust, setAcLocation and getLocation read myHead
	 * directly, so they need this or setHead to have run first.
	 */
	public BusinessDocument getHead() {
		if ( myHead == null ) {
			if ( isPersistent() ) {
				myHead = CustOrder.findbyPK(getOrder());
			} else {
				myHead = new CustOrder();
			}
		}
		return myHead;
	}
	
	public int getDocumentNumber() {
		return getHead().getNumber();
	}
	
	public int getDocumentPriceList() {
		return getHead().getPriceList();
	}

	public Date getFrom() {
		return getDateFrom();
	}
	
	/**
	 * Falls back to date_from until setDateStarted gives a value; passing null restores the
	 * fallback.
	 */
	public Date getDateStarted() {
		if (startDate == null) { 
			return getDateFrom();
		} else {
			return startDate;
		}
		
	}
	
	public void setDateStarted(Date dateStarted) {
		startDate = dateStarted;
	}
	
	public int getOriginalLineNsuk() {
		return getQuotationLine();
	}

	/**
	 * Sets only the in-memory field, so getDayes() still returns the "dayes" column.
	 */
	public void setDayes(BigDecimal days) {
		this.dayes = days;
	}
	
	/**
	 * Stores the status's own nsuk in the status column; a null argument throws
	 * NullPointerException.
	 */
	public void setStatus(LineStatus status) {
		setStatus(status.getNsuk());
	}
	
	public void setLineType(LineType type) {
		setLineType(type.getValue());
	}
	
	public String getCust() {
		return getHead().getCustomer();
	}
	
	public void setAcLocation(short location) {
		myHead.setDepot(location);
	}
	
	public void setCust(String cust) {
		myHead.setCustomer(cust);
	}
	
	/**
	 * The header location is narrowed to short, so values outside the short range wrap.
	 */
	public short getLocation() {
		return (short) myHead.getLocation();
	}
	
	public void setLocation(int location) {
		
	}
	
	/**
	 * Caches the result in mySourceDetail. A saved line loads the quotation rental whose key is in
	 * quotation_line. An unsaved line, or one whose quotation row is missing, gets null, and the
	 * lookup is tried again on the next call.
	 */
	public DetailLine getSourceDetail() {
	
		if ( mySourceDetail != null ) {
			return mySourceDetail;
		}
		if ( isPersistent() ) {
			try {
				mySourceDetail = QuotationRental.findbyPK( new Integer( getQuotationLine() ) );
			} catch ( JDataNotFoundException e ) {
				// No problem.
			}
		}
		return mySourceDetail;
	}
	
	public short getAcLocation() {
		return (short) getHead().getDepot();
	}
		
	/**
	 * Narrowing wraps large values; for example, 40000 becomes 40000 - 65536 = -25536.
	 */
	public void setLineNumber(int lineNumber) {
		this.setLineNumber((short) lineNumber);
	}
	
	public void setLocation(short location) {
	}
	
	public void setHead(CustOrder head) {
		myHead = head;
	}
	
//	For validation
	public boolean isDetailValid() {
		return true;
	}
	
	public String getValidationErrors(){
		return "";
	}
	
	/**
	 * Lazy cache for the location link; it stays null until getORentalLocationDAO() runs.
	 */
	ORentalLocationDAO link = null;
	
	/**
	 * Lazy cache filled by getMyCustomerLocationDAO() or setMyCustomerLocationDAO().
	 */
	CustomerLocationDAO custLocDAO = null;
	
	static {
		// The statement name below is repeated as a literal in
		// findCustOrderRentalsForCustomerAndPatientID, and the map keys there must match
		// :patientId, :cust and :depot. Changing one side alone breaks the lookup. The query also
		// drops lines whose header has status 4.
		String[] pks = { "nsuk" };
		final String TAB = "o_rental";
		final String FIND_BY_PATIENTID_MS = TAB + ".FIND_BY_PATIENTID";
		thisTable = new EntityTable(TAB, CustOrderRental.class, pks );
		String sql = 
		"select * from o_rental as ohd\n" +
		"join cust_order as co on ( co.nsuk = ohd.order )\n" + 
		"join person_to_document_map as ptdm on ( ptdm.document_id = co.nsuk and ptdm.mapping_document_type_id = 6 )\n" + 
		"join person as p on ( p.id = ptdm.person_id )\n" + 
		"where p.reference1 = :patientId \n" + 
		"and co.customer = :cust \n" + 
		"and co.depot = :depot \n" + 
		"and co.status <> 4";
 		MappedStatement.registerMS(FIND_BY_PATIENTID_MS, sql );
	}
	
	/**
	 * A saved line looks up its link by its own nsuk. If none is found, or the line is unsaved, it
	 * creates a new link stamped with the current nsuk. Because the result is cached and one of
	 * these branches always assigns it, this never returns null.
	 */
	public ORentalLocationDAO getORentalLocationDAO() {
		if (link == null) {
			boolean create = false;
			if(isPersistent()) {
				try{
					getNsuk();
					link = ORentalLocationDAO.findbyPK(getNsuk());
				} catch ( JDataNotFoundException jde ) {
					create = true;
				}
			} else {
				create = true;
			}
			if (create) {
				link = new ORentalLocationDAO();
				link.setORentalId(getNsuk());
			}
		}
		return link;
	}

	public CustomerLocationDAO getMyCustomerLocationDAO() {
		// A customer location id of 0 counts as none, so this returns null. A lookup that finds
		// nothing also leaves the cache null and is tried again on the next call.
		if ( custLocDAO == null && getORentalLocationDAO().getCustomerLocationId() != 0 ) {
			try {
				custLocDAO = CustomerLocationDAO.findbyPK(getORentalLocationDAO().getCustomerLocationId());
			} catch ( JDataNotFoundException jde ) {
				
			}
		}
		return custLocDAO;
	}
	
	/**
	 * A null argument is ignored and the previous value kept. Otherwise the id goes onto the link,
	 * which is written to the database only by save().
	 */
	public void setMyCustomerLocationDAO(CustomerLocationDAO dao) {
		if ( dao != null ) {
			custLocDAO = dao;
			getORentalLocationDAO().setCustomerLocationId(dao.getId());
		}
	}
	
	/**
	 * Uses the original quantity of the first link only, because the loop breaks after one
	 * element. With no links it returns the line's current qty; for example, links holding 5 then
	 * 3 give 5.
	 */
	public int getOriginalQuantity () {
		int qty = 0;
		List<SOToDDRental> allLinks = SOToDDRental.listLinksForCustOrderRental(this);
		if ( allLinks.size() > 0 ) {
			
			for ( Iterator iterator = allLinks.iterator(); iterator.hasNext(); ) {
				SOToDDRental dao = (SOToDDRental) iterator.next();
				qty = dao.getOriginalQty();
				break;
			}
		
		} else {
			qty = this.getQty();
		}
		return qty;
	}
	
	/**
	 * Depot is passed boxed and unchecked into the map. The result holds every row the registered
	 * query returns for these three values.
	 */
	public static List<CustOrderRental> findCustOrderRentalsForCustomerAndPatientID (String patientId, String custCode, Integer depot) {
		HashMap map = new HashMap();
		map.put("patientId", patientId);
		map.put("cust", custCode);
		map.put("depot", depot);
		return CustOrderRental.getET().buildList( map, "o_rental.FIND_BY_PATIENTID" );	
	}
}
