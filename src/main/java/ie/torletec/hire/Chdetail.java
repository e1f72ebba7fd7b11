/*
 * Represents one rental contract detail line stored in the chdetail table and keyed by contract,
 * lin and location. A static initializer builds the shared EntityTable and registers the named
 * queries that the static finders run. Most accessors read or write columns of the wrapped
 * JDataRow. Status, date in, charge line and dimensions live on a companion Chdetailext record,
 * which is loaded or created lazily. On save, rates held in a ChargeLines object are copied into
 * the day, week and other rate columns, then the row, the extension, the day-to-week ratio mapping
 * and the location link are written in that order.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.SalesOrder.SOToDDRental;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.torletec.dao.ChdetailLocationDAO;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.daytoweekratio.facade.ChdetailDtwrManager;
import ie.torletec.hire.document.DocumentDetailLine;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Also exposes the row under the DocumentDetailLine names, so getDocumentNumber and getDocNumber
 * give the contract, getNsuk gives the id column and getLineNumber gives lin.
 */
public class Chdetail extends AbstractRentalLine implements DocumentDetailLine
{
	/**
	 * Status value on the chdetailext record that getOffHire filters on; the FIND_BY_PATIENTID
	 * query excludes the same value written as the literal 9.
	 */
	public static final int STATUS_OFFHIRE = 9;	
	
	/**
	 * Shared by every instance and built once in the static block; the finders, getET and the
	 * no-argument constructor all rely on it being set.
	 */
	private static EntityTable thisTable;
	/**
	 * Cached ratio header, filled lazily by getDayToWeekRatioHdrDAO or pushed in by
	 * setChargeLines, and handed to the manager when a non-deleted line is saved.
	 */
	private DayToWeekRatioHdrDAO dayToWeekRatioHrdDAO;
	private ChdetailDtwrManager manager = new ChdetailDtwrManager();
	/**
	 * Null until getMyChdetailext or readyToSave fills it; save calls getMyChdetailext before it
	 * uses this field, so it is never null by then.
	 */
	private Chdetailext myChdetailext = null;
	/**
	 * Fixed at "H"; setAssetReg has an empty body, so getAssetReg always returns this value.
	 */
	private String assetReg = "H";
	/**
	 * Held only in memory and never written to the row, so it starts false on every newly built or
	 * loaded instance.
	 */
	private boolean _dimReqd = false;

    /**
     * Standard constructor
     */
    public Chdetail()
    {
        // A new row is flagged as in creation, so cancel marks it deleted instead of reverting it.
        myRow = new JDataRow( thisTable );
        myRow.setInCreation( true );
        initialise();
    }
    
    /**
     * Wraps a row that already exists and skips initialise, so none of the default values are
     * applied to it.
     */
    public Chdetail( JDataRow dr )
    {
    	myRow = dr;
    }
    
    
    private void initialise() 
    {
    	// Fills defaults for a brand-new line. setChargeLine writes to the extension record, so
    	// building a line already fetches or creates its Chdetailext through getMyChdetailext.
    	setOperator(SystemInfo.OPERATOR_LOGGED_IN);
    	setChargeLine(0);
        // The default charge period is "W" when day-to-week ratios are enabled system-wide and "D"
        // otherwise; getChargeLines later passes this value on as the period.
        if (SystemConfiguration.isDayToWeekRatioEnabled())
        {
            setChargePeriod("W");
        }
        else
        {
            setChargePeriod("D");
        }        
		setVcode(1);
		setAlreadyCharged((short)0);
		setAlreadyInvoiced(Helper.ZERO);
		setCredit((short)0);
		setDaysOnHire(0);
		setPricetype("STANDARD");
		// a new line has zero rates until its plant description is chosen
		setDay1(Helper.ZERO);
		setDay2(Helper.ZERO);
		setDay3(Helper.ZERO);
		setDay4(Helper.ZERO);
		setDay5(Helper.ZERO);
		setDay6(Helper.ZERO);
		setWeek(Helper.ZERO);
		setHr(Helper.ZERO);
		setHalfDay(Helper.ZERO);
		setSame(Helper.ZERO);
		setMinCharge(Helper.ZERO);
	}
    
    /**
     * The key map is expected to hold the primary key columns given in the static block: contract,
     * lin and location.
     */
    public static final Chdetail findbyPK( HashMap key ) {
		return (Chdetail) thisTable.loadbyPK( key );
	}

    public static Chdetail findbyHashMap (HashMap key, String mappedstatement) {
        return (Chdetail) thisTable.loadbyHashMap(key, mappedstatement);
    }

	public final void setDeleted() {
		myRow.setDeleted();
	}
	
	public final void unDelete() {
		myRow.unDelete();
	}
	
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

	public boolean equals(Object o) {
		return myRow.equals(o);
	}	
	
	public void revert() {
		myRow.revert();
	}

	/**
	 * A line that was never saved is dropped by marking it deleted, while a saved line has its
	 * column values reverted.
	 */
	public final void cancel() {
		if( isInCreation() ) {
			setDeleted();
		} else {
			revert();
		}
	}
	
	/**
	 * Marks the line as no longer in creation and snapshots the row without writing it, so a later
	 * cancel reverts to this point instead of deleting.
	 */
	public final void virtualSave() throws JDataUserException {
		readyToSave();
		myRow.setInCreation( false );
		myRow.snapShot();
	}

		
	public final int getContract() {
		return myRow.getInt( "contract" );
	}
	
	public final void setContract( int value ) {
		myRow.setInt( "contract", value );
	}
	
	public final void setContract( Integer value ) {
		myRow.setInteger( "contract", value );
	}
	
	/**
	 * Each isnull method checks the raw column value, because the primitive getters cannot signal
	 * a null.
	 */
	public final boolean isnullContract() {
		if( myRow.getColumnValue( "contract" ) == null )
			return true;
		else 
			return false;
	}
	
	public final String getChargePeriod() {
		return myRow.getString( "charge_period" );
	}
	
	public final void setChargePeriod( String value ) {
		myRow.setString( "charge_period", value );
	}
	
	public final boolean isnullChargePeriod() {
		if( myRow.getColumnValue( "charge_period" ) == null )
			return true;
		else 
			return false;
	}
	
	public final Date getDateFrom() {
		return myRow.getDate( "date_from" );
	}
	
	public final void setDateFrom( Date value ) {
		myRow.setDate( "date_from", value );
	}
	
	public final boolean isnullDateFrom() {
		if( myRow.getColumnValue( "date_from" ) == null )
			return true;
		else 
			return false;
	}
	
	public final BigDecimal getAlreadyInvoiced() {
		return myRow.getBigDecimal( "already_invoiced" );
	}
	
	public final void setAlreadyInvoiced( BigDecimal value ) {
		myRow.setBigDecimal( "already_invoiced", value );
	}
	
	public final boolean isnullAlreadyInvoiced() {
		if( myRow.getColumnValue( "already_invoiced" ) == null )
			return true;
		else 
			return false;
	}
	
	public final int getPicked() {
		return myRow.getInt( "picked" );
	}
	
	public final void setPicked( int value ) {
		myRow.setInt( "picked", value );
	}
	
	public final void setPicked( Integer value ) {
		myRow.setInteger( "picked", value );
	}
	
	public final boolean isnullPicked() {
		if( myRow.getColumnValue( "picked" ) == null )
			return true;
		else 
			return false;
	}
	
	public final int getQty() {
		return myRow.getInt( "qty" );
	}
	
	public final void setQty( int value ) {
		myRow.setInt( "qty", value );
	}
	
	public final short getAlreadyCharged() {
		return myRow.getshort( "already_charged" );
	}
	
	public final void setAlreadyCharged( short value ) {
		myRow.setshort( "already_charged", value );
	}
	
	public final void setAlreadyCharged( Short value ) {
		myRow.setShort( "already_charged", value );
	}
	
	public final boolean isnullAlreadyCharged() {
		if( myRow.getColumnValue( "already_charged" ) == null )
			return true;
		else 
			return false;
	}
	
	public final String getPackageName() {
		return myRow.getString( "package_name" );
	}
	
	public final void setPackageName( String value ) {
		myRow.setString( "package_name", value );
	}
	
	public final boolean isnullPackageName() {
		if( myRow.getColumnValue( "package_name" ) == null )
			return true;
		else 
			return false;
	}
	
	public final BigDecimal getDay6() {
		return myRow.getBigDecimal( "day6" );
	}
	
	public final void setDay6( BigDecimal value ) {
		myRow.setBigDecimal( "day6", value );
	}
	
	public final Date getDateDueBack() {
		return myRow.getDate( "date_due_back" );
	}
	
	public final void setDateDueBack( Date value ) {
		myRow.setDate( "date_due_back", value );
	}
	
	public final boolean isnullDateDueBack() {
		if( myRow.getColumnValue( "date_due_back" ) == null )
			return true;
		else 
			return false;
	}
	
	public final BigDecimal getWeek() {
		return myRow.getBigDecimal( "week" );
	}
	
	public final void setWeek( BigDecimal value ) {
		myRow.setBigDecimal( "week", value );
	}
	
	public final Date getDateStarted() {
		return myRow.getDate( "date_started" );
	}
	
	public final void setDateStarted( Date value ) {
		myRow.setDate( "date_started", value );
	}
	
	public final boolean isnullDateStarted() {
		if( myRow.getColumnValue( "date_started" ) == null )
			return true;
		else 
			return false;
	}
	
	public final String getCust() {
		return myRow.getString( "cust" );
	}
	
	public final void setCust( String value ) {
		myRow.setString( "cust", value );
	}
	
	public final boolean isnullCust() {
		if( myRow.getColumnValue( "cust" ) == null )
			return true;
		else 
			return false;
	}
	
	public final short getVcode() {
		return myRow.getshort( "vcode" );
	}
	
	public final void setVcode( short value ) {
		myRow.setshort( "vcode", value );
	}
	
	public final void setVcode( Short value ) {
		myRow.setShort( "vcode", value );
	}
	
	public final boolean isnullVcode() {
		if( myRow.getColumnValue( "vcode" ) == null )
			return true;
		else 
			return false;
	}
	
	public final String getPricetype() {
		return myRow.getString( "pricetype" );
	}
	
	public final void setPricetype( String value ) {
		myRow.setString( "pricetype", value );
	}
	
	public final boolean isnullPricetype() {
		if( myRow.getColumnValue( "pricetype" ) == null )
			return true;
		else 
			return false;
	}
	
	public final BigDecimal getHalfDay() {
		return myRow.getBigDecimal( "half_day" );
	}
	
	public final void setHalfDay( BigDecimal value ) {
		myRow.setBigDecimal( "half_day", value );
	}
	
	public final BigDecimal getDay5() {
		return myRow.getBigDecimal( "day5" );
	}
	
	public final void setDay5( BigDecimal value ) {
		myRow.setBigDecimal( "day5", value );
	}
	
	public final short getDepot() {
		return myRow.getshort( "depot" );
	}
	
	public final void setDepot( short value ) {
		myRow.setshort( "depot", value );
	}
	
	public final void setDepot( Short value ) {
		myRow.setShort( "depot", value );
	}
	
	public final boolean isnullDepot() {
		if( myRow.getColumnValue( "depot" ) == null )
			return true;
		else 
			return false;
	}
	
	public final short getLin() {
		return myRow.getshort( "lin" );
	}
	
	public final void setLin( short value ) {
		myRow.setshort( "lin", value );
	}
	
	public final void setLin( Short value ) {
		myRow.setShort( "lin", value );
	}
	
	public final boolean isnullLin() {
		if( myRow.getColumnValue( "lin" ) == null )
			return true;
		else 
			return false;
	}
	
	public final short getLocation() {
		return myRow.getshort( "location" );
	}
	
	public final void setLocation( short value ) {
		myRow.setshort( "location", value );
	}
	
	public final void setLocation( Short value ) {
		myRow.setShort( "location", value );
	}
	
	public final boolean isnullLocation() {
		if( myRow.getColumnValue( "location" ) == null )
			return true;
		else 
			return false;
	}
	
	public final BigDecimal getHr() {
		return myRow.getBigDecimal( "hr" );
	}
	
	public final void setHr( BigDecimal value ) {
		myRow.setBigDecimal( "hr", value );
	}
	
	public final BigDecimal getMinCharge() {
		return myRow.getBigDecimal( "min_charge" );
	}
	
	public final void setMinCharge( BigDecimal value ) {
		myRow.setBigDecimal( "min_charge", value );
	}
	
	public final BigDecimal getDiscount() {
		return myRow.getBigDecimal( "discount" );
	}
	
	public final void setDiscount( BigDecimal value ) {
		myRow.setBigDecimal( "discount", value );
	}
	
	public final BigDecimal getDay4() {
		return myRow.getBigDecimal( "day4" );
	}
	
	public final void setDay4( BigDecimal value ) {
		myRow.setBigDecimal( "day4", value );
	}
	
	public final int getNotes() {
		return myRow.getInt( "notes" );
	}
	
	public final void setNotes( int value ) {
		myRow.setInt( "notes", value );
	}
	
	public final void setNotes( Integer value ) {
		myRow.setInteger( "notes", value );
	}
	
	public final boolean isnullNotes() {
		if( myRow.getColumnValue( "notes" ) == null )
			return true;
		else 
			return false;
	}
	
	public final int getDaysOnHire() {
		return myRow.getInt( "days_on_hire" );
	}
	
	public final void setDaysOnHire( int value ) {
		myRow.setInt( "days_on_hire", value );
	}
	
	public final void setDaysOnHire( Integer value ) {
		myRow.setInteger( "days_on_hire", value );
	}
	
	public final boolean isnullDaysOnHire() {
		if( myRow.getColumnValue( "days_on_hire" ) == null )
			return true;
		else 
			return false;
	}
	
	public final Date getTimeOut() {
		return myRow.getDate( "time_out" );
	}
	
	public final void setTimeOut( Date value ) {
		myRow.setDate( "time_out", value );
	}
	
	public final boolean isnullTimeOut() {
		if( myRow.getColumnValue( "time_out" ) == null )
			return true;
		else 
			return false;
	}
	
	public final String getPdesc() {
		return myRow.getString( "pdesc" );
	}
	
	public final void setPdesc( String value ) {
		myRow.setString( "pdesc", value );
	}
	
	public final short getPackageSeq() {
		return myRow.getshort( "package_seq" );
	}
	
	public final void setPackageSeq( short value ) {
		myRow.setshort( "package_seq", value );
	}
	
	public final void setPackageSeq( Short value ) {
		myRow.setShort( "package_seq", value );
	}
	
	public final boolean isnullPackageSeq() {
		if( myRow.getColumnValue( "package_seq" ) == null )
			return true;
		else 
			return false;
	}
	
	public final short getOperator() {
		return myRow.getshort( "operator" );
	}
	
	public final void setOperator( short value ) {
		myRow.setshort( "operator", value );
	}
	
	public final void setOperator( Short value ) {
		myRow.setShort( "operator", value );
	}
	
	public final boolean isnullOperator() {
		if( myRow.getColumnValue( "operator" ) == null )
			return true;
		else 
			return false;
	}
	
	public final BigDecimal getSame() {
		return myRow.getBigDecimal( "same" );
	}
	
	public final void setSame( BigDecimal value ) {
		myRow.setBigDecimal( "same", value );
	}
	
	public final BigDecimal getDay1() {
		return myRow.getBigDecimal( "day1" );
	}
	
	public final void setDay1( BigDecimal value ) {
		myRow.setBigDecimal( "day1", value );
	}
	
	public final short getCredit() {
		return myRow.getshort( "credit" );
	}
	
	public final void setCredit( short value ) {
		myRow.setshort( "credit", value );
	}
	
	public final void setCredit( Short value ) {
		myRow.setShort( "credit", value );
	}
	
	public final boolean isnullCredit() {
		if( myRow.getColumnValue( "credit" ) == null )
			return true;
		else 
			return false;
	}
	
	public final BigDecimal getDay2() {
		return myRow.getBigDecimal( "day2" );
	}
	
	public final void setDay2( BigDecimal value ) {
		myRow.setBigDecimal( "day2", value );
	}
	
	public final String getReg() {
		return myRow.getString( "reg" );
	}
	
	public final void setReg( String value ) {
		myRow.setString( "reg", value );
	}
	
	public final boolean isnullReg() {
		if( myRow.getColumnValue( "reg" ) == null )
			return true;
		else 
			return false;
	}
	
	public final BigDecimal getDay3() {
		return myRow.getBigDecimal( "day3" );
	}
	
	public final void setDay3( BigDecimal value ) {
		myRow.setBigDecimal( "day3", value );
	}
	
	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * Runs the statement generated in the static block from the pdesc and reg columns.
	 */
	public static final Chdetail findbyPdescReg( String pdesc, String reg )
	{
		HashMap key = new HashMap();
		key.put( "pdesc", pdesc );
		key.put( "reg", reg );
		return findbyHashMap( key, "chdetail.SELECT_PDESC_REG" );
	}

	/**
	 * The key values go in as Integer, matching the column list used to generate
	 * SELECT_LOCATION_CONTRACT_LIN.
	 */
	public static final Chdetail findbyLocationContractLin( int location, int contract, int lin )
	{
		HashMap key = new HashMap();
		key.put( "location", location );
		key.put( "contract", contract );
		key.put( "lin", lin );
		return findbyHashMap( key, "chdetail.SELECT_LOCATION_CONTRACT_LIN" );
	}
	
	/**
	 * For a line marked deleted, replaces the cached extension with the stored one found by
	 * location, contract and lin; when none is stored, the cached one is kept and the error is
	 * swallowed.
	 */
	private final void readyToSave() throws JDataUserException {
		if (isDeleted())
		{
			try
			{
				myChdetailext = Chdetailext.findbyLocationContractLine(
					getLocation(), getContract(), getLin());
			}
			catch (JDataNotFoundException e)
			{
				//it's possible that the Chdetailext record hasn't been
				//created yet
			}
		}	
	}
	
	/**
	 * True only when the row has been stored before and at least one column has changed since.
	 */
	private boolean auditThis()
	{
		if (!isPersistent())
			return false;
		
		if (!myRow.isDirty())
			return false;
		
		return true;
	}
	
	/**
	 * Builds one audit row stamped with the logged-in operator code and the current time, with
	 * type 2 when the line is deleted and 1 otherwise. It copies the original value of each
	 * changed column and saves the audit row only when some column differs.
	 */
	private final void handleAudit()
	throws JDataUserException
	{
		boolean saveAudit = false;
		Integer auditType = new Integer(1);
		
		if (isDeleted())
			auditType = new Integer(2);		
		
		AuditChdetail thisAuditRow = new AuditChdetail();
		thisAuditRow.setAuditOperator(SystemInfo.getOperator().getCod());
		thisAuditRow.setAuditTimestamp(new Date());
		thisAuditRow.setAuditType(auditType);
		
		Map chdRow = getRow().getColumns();
		Iterator it = chdRow.values().iterator();
		while (it.hasNext())
		{
			JDataRow.ColumnData chdCol = (JDataRow.ColumnData)it.next();
				
			if (chdCol.originalValue == null)
			{
				if (chdCol.currentValue != null)
				{
					//value changed from null to non-null
					saveAudit = true;
					thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), 
						chdCol.originalValue);					
				}
			}
			else if (chdCol.currentValue == null)
			{
				//value changed from non-null to null
				saveAudit = true;
				thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), 
					chdCol.originalValue);
			}
			else 
			{
				if (	(chdCol.originalValue instanceof String) &&
						(chdCol.currentValue instanceof String))
				{
					String origVal = (String)chdCol.originalValue;
					String currVal = (String)chdCol.currentValue;
				
					// Strings are compared after trimming, so "AB " against "AB" counts as
					// unchanged and is not audited.
					if (!origVal.trim().equals(currVal.trim()))
					{
						saveAudit = true;
						thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), 
							chdCol.originalValue);
					}				
				}
				
				else if (!chdCol.originalValue.equals(chdCol.currentValue))
				{
					saveAudit = true;
					thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), 
						chdCol.originalValue);
				}
			}	
		}
		
		// No audit row is written when every column compares equal.
		if (saveAudit)
			thisAuditRow.save();

	}
	
	/**
	 * Saves to dataSource.
	 */
	
	public final void save() throws JDataUserException {
		// The order matters: rates go to the columns first, the extension is loaded next, then the
		// note is handled, and only after that are the row and its dependent records written.
		readyToSave();

		// Calling getChargeLines here builds myChargeLines from the current columns when it is
		// still null, so the later lines can read the field directly.
		setDay1(getChargeLines().getDay1());
		setDay2(myChargeLines.getDay2());
		setDay3(myChargeLines.getDay3());
		setDay4(myChargeLines.getDay4());
		setDay5(myChargeLines.getDay5());
		setDay6(myChargeLines.getDay6());
		setHalfDay(myChargeLines.getHalfDay());
		setHr(myChargeLines.getHr());
		setMinCharge(myChargeLines.getMinCharge());
		setSame(myChargeLines.getSame());
		setWeek(myChargeLines.getWeek());
		
		// Makes sure myChdetailext is loaded or freshly created before the non-deleted branch
		// writes through it.
		getMyChdetailext();

        handleNote();

		// A deleted line has its ratio mapping removed by id and its row deleted; the extension
		// record is not saved in this branch.
		if( isDeleted() ) {
			manager.deleteMap(getId());
			myRow.save();
		}
		else {
			// The key columns are copied onto the extension so that a freshly created Chdetailext
			// gets the same location, contract and lin as this line.
			myChdetailext.setLocation(getLocation());
			myChdetailext.setContract(getContract());
			myChdetailext.setLin(getLin());
			// The row is saved before the extension and before saveChdetailDtwr, which is keyed by
			// the id read from the row after this save.
			myRow.save();
			myChdetailext.save();
			manager.saveChdetailDtwr(getId(), dayToWeekRatioHrdDAO);
		}
		
		// getChdetailLocationDAO fills link, creating a new one when none is stored, so for a
		// non-deleted line this branch always runs and copies the current key before saving.
		if( !isDeleted() && getChdetailLocationDAO() != null ) 
		{
			link.setContract(getContract());
			link.setLin(getLin());
			link.setLocation(getLocation());
			link.save();
		}
    }
	
	public String toString() {
		return myRow.toString();
	}
	
	/**
	 * The contract header is fetched once by location and contract, then reused from myHead.
	 */
	public BusinessDocument getHead() {
		
		if( myHead == null )
		{
			myHead = Chead.findbyPK( getLocation(), getContract() );
		}
		
		return myHead;
	}
	
	public int getHeadNsuk(){
		return getHead().getNsuk();
	}
	
	public final void setQty( Integer value ) {
		myRow.setInt( "qty", value );
	}
	
	/**
	 * Built once from the current rate columns, the charge period and the ratio header; later
	 * column changes do not reach an existing ChargeLines unless setChargeLines replaces it.
	 */
	public ChargeLines getChargeLines() {
		if (myChargeLines == null){
			myChargeLines = new ChargeLines();		
			myChargeLines.setDay1(getDay1());
			myChargeLines.setDay2(getDay2());
			myChargeLines.setDay3(getDay3());
			myChargeLines.setDay4(getDay4());
			myChargeLines.setDay5(getDay5());
			myChargeLines.setDay6(getDay6());
			myChargeLines.setHalfDay(getHalfDay());
			myChargeLines.setHr(getHr());
			myChargeLines.setMinCharge(getMinCharge());
			myChargeLines.setSame(getSame());
			myChargeLines.setWeek(getWeek());
			myChargeLines.setPeriod(getPeriod());
            myChargeLines.setDayToWeekRatioHdrDAO(getDayToWeekRatioHdrDAO());
    	}
    	
    	return myChargeLines;
	}

	/**
	 * The date in, the time due back and the time in all read the same dateIn field of the
	 * extension.
	 */
	public final Date getDateIn() {
		return getMyChdetailext().getDateIn();
	}
	
	public int getDocumentNumber() {
		return getDocumentNo();
	}
	
	public int getDocumentPriceList(){
		return getHead().getPriceList();
	}
	
	public Date getFrom() {
		return getDateFrom();
	}
	
	public String getPeriod(){
		return getChargePeriod();
	}
	
	public String getAssetReg() {
		return assetReg;
	}
	
	public short getLineNumber() {
		return getLin();
	}		
	
	public int getNote() {
		return getNotes();		
	}
	
	public int getNsuk(){
		return getId();
	}
	
	public final int getId() {
		return myRow.getInt( "id" );
	}
	
	/**
	 * When no extension is stored, a new unsaved Chdetailext is used; its key columns are only set
	 * when save runs for a non-deleted line.
	 */
	public Chdetailext getMyChdetailext() {
		if (myChdetailext == null) {
			try {
				myChdetailext = Chdetailext.findbyLocationContractLine(
						getLocation(), getContract(), getLin());
			} catch (JDataNotFoundException e) {
				myChdetailext = new Chdetailext();
			}
		}
		
		return myChdetailext;
	}	
	
	public boolean isnullStatus() {
		return getMyChdetailext().isnullStatus();
	}
	
	public int getStatus() {
		return getMyChdetailext().getStatus();
	}
	
	public Date getTimeDueBack() {
		return getMyChdetailext().getDateIn();
	}
	
	public Date getTimeIn() {		
		return getMyChdetailext().getDateIn();
	}
	
	public int getDayes() {
		return getDaysOnHire();
	}
	
	public boolean isnullDateIn() {
		return getMyChdetailext().isnullDateIn();
	}
	
	public boolean isnullNote(){
		return isnullNotes();
	}
	
	/**
	 * Always reports null, even though getTimeDueBack may return a date from the extension.
	 */
	public boolean isnullTimeDueBack(){		
		return true;
	}
	
	public boolean isnullTimeIn() {
		return true;
	}

	public void setAssetReg(String value){
	}
	public void setChargeLine(int value){
		getMyChdetailext().setChargeLine(value);
	}
	public void setDateIn(Date value){
		getMyChdetailext().setDateIn(value);
	}

	public void setLineNumber(int value){
		setLin( (short)value );
	}

	public void setNote(int value){
		setNotes(value);
	}

	public void setNote(Integer value){
		setNotes(value);
	}

	public void setStatus(int value){
		getMyChdetailext().setStatus(value);
	}

	public void setTimeDueBack(Date value){
		getMyChdetailext().setDateIn(value);
	}

	public void setTimeIn(Date value){
		getMyChdetailext().setDateIn(value);
	}

	public void setDayes(int value){
		setDaysOnHire(value);
	}
	
	public final void setOperator(int value) {
		myRow.setInt( "operator", value );
	}
	
	public final void setVcode(int value) {
		myRow.setInt( "vcode", value );
	}
	
	public final void setLocation(int value) {
		myRow.setInt( "location", value );
	}
	
	public int getDocumentNo(){
		return getContract();
	}
	
	public int getOriginalLineNsuk() {
		return 0;
	}

	public final void setAcLocation(short value) {
		setDepot(value);		
	}
	
	public void setCod(String value) {}
	
	/**
	 * Returns the cached source when one is set. Otherwise, for a stored line, it follows the
	 * sales-order link to the CustOrderRental. If that lookup throws anything at all, it reloads
	 * this line's own stored row by key, which leaves null when the row is not found. A line that
	 * was never stored gets null.
	 */
	public DetailLine getSourceDetail() {
		
		if ( mySourceDetail != null ) 
		{
			return mySourceDetail;
		}
		
		if (isPersistent() )
		{
            // Link from Rental Detail line to Sales Order
			try {
				SOToDDRental myLink = SOToDDRental.findby( getContract(), getLin(), getLocation() );
				
				mySourceDetail = CustOrderRental.findbyPK( new Integer( myLink.getORental() ) );
			}
			catch (Throwable jdnfe) {
				
				// Otherwise fall back to this line's own stored record
				HashMap key = new HashMap();
				key.put( "contract", getContract() );
				key.put( "lin", getLin() );
				key.put( "location", getLocation() );
				
				Chdetail ch = null;
				
				try {
					ch = findbyPK( key );
				}
				catch (JDataNotFoundException jerr) {				
					ch = null;
				}				
				mySourceDetail = ch;
			}
		}
		
		return mySourceDetail;
	}

	public short getAcLocation() {
		return getDepot();
	}

	public void setLineNumber(short value){}	

	public int getChargeLine() {
		return 0;
	}

	/**
	 * Only plant descriptions of type "S" need a single item; every other type passes.
	 */
	public boolean isDetailValid() {
		if (getMyPlantDesc().getTyp().equals("S"))
		{
			if (getMySingleItem() == null)
			{
				return false;
			}	
		}
		return true;
	}

	public String getValidationErrors()
	{
		return "";
	}

	
	public boolean isDimensionsRequired()
	{
		return _dimReqd;
	}
	
	public void setDimensionsRequired(boolean dimensionsRequired)
	{
		_dimReqd = dimensionsRequired;
	}
	
	public BigDecimal getLength()
	{
		return getMyChdetailext().getLength();
	}

	public void setLength(BigDecimal length)
	{
		getMyChdetailext().setLength(length);		
	}

	public BigDecimal getWidth()
	{
		return getMyChdetailext().getWidth();
	}

	public void setWidth(BigDecimal width)
	{
		getMyChdetailext().setWidth(width);		
	}

	public BigDecimal getHeight()
	{
		return getMyChdetailext().getHeight();
	}

	public void setHeight(BigDecimal height)
	{
		getMyChdetailext().setHeight(height);
	}
	
	public String getTender()
	{
		return getPricetype();
	}

	public void setTender(String tender)
	{
		setPricetype(tender);
	}
	
	/**
	 * Built once from location, contract and lin and then cached, so later changes to those
	 * columns do not alter the returned map.
	 */
	public HashMap getKey() {
		if (myKey == null){
			myKey = new HashMap();
			myKey.put("location", new Integer(getLocation()));
			myKey.put("contract", new Integer(getContract()));
			myKey.put("lin", new Integer(getLin()));
		}
		return myKey;
	}
	
	/**
	 * Holds the same three values as getKey, lin included, and is the key used to look up the
	 * ChdetailLocationDAO.
	 */
	public HashMap getHeadKey() {
		if (myHeadKey == null){
			myHeadKey = new HashMap();
			myHeadKey.put("location", new Integer(getLocation()));
			myHeadKey.put("contract", new Integer(getContract()));
			myHeadKey.put("lin", new Integer(getLin()));
		}
		return myHeadKey;
	}

	/**
	 * Returns the detail rows whose extension status is STATUS_OFFHIRE. The customer and depot
	 * filters are added only when their argument is non-null; for example, a null customer with
	 * depot 3 filters on status and depot 3 only. Each result row becomes a business object
	 * through the shared EntityTable.
	 */
	public static List getOffHire(Customer customer, Depot depot)
	{
		DCSPreparedStatement stat = new DCSPreparedStatement();
		stat.addColumns("d.*");
		stat.addTables("chead h " +
				"inner join " +
				"chdetail d on (h.location = d.location and h.contract = d.contract) " +
				"inner join " +
				"chdetailext e on (d.location = e.location and d.contract = e.contract and d.lin=e.lin)");
		stat.addParameter(new DCSParameter("e.status", STATUS_OFFHIRE));
		if(customer != null)
		stat.addParameter(new DCSParameter("h.cust", customer.getCod()));
		if(depot != null)
		stat.addParameter(new DCSParameter("h.depot", depot.getCod()));
		
		PreparedStatement statement = null;
		ResultSet results = null;
		List data = new ArrayList();
		
		try 
		{
			statement = stat.getPreparedStatement();
			results = statement.executeQuery();
			while(results.next())
			{
				data.add(getET().generateBOfromRS(results));
			}
		}
		catch (SQLException sql)
		{
			// SQL errors are rethrown unchecked, and the finally block still closes the result set
			// and statement.
			throw new WrappedException(sql);
		}
		finally
		{
			Helper.killResultSetandStatement(results);
		}
		
		return data;
	}

    /**
     * Joins the plant description and registration, so "PD" and "12" give "PD12"; a null reg
     * becomes the text "null" under Java string concatenation.
     */
    public String getPlantCode()
    {
        return getPdesc() + getReg();
    }

    /**
     * An overload rather than an override of equals(Object); two lines match when lin, contract
     * and location are all equal.
     */
    public boolean equals(Chdetail detail)
    {
      return getLin() == detail.getLin()
        && getContract() == detail.getContract()
        && getLocation() == detail.getLocation();
    }

    public int getLineType()
    {
        return 1;
    }

    
    @Override
	public short getDocType() 
	{
		return 1;
	}
	
	public int getDocNumber()
    {
        return getContract();
    }

    public short getDetailLocation()
    {
        return getLocation();
    }

    public int getLineNotes()
    {
        return getNote();
    }

    public int getTotalDays()
    {
        return getDayes();
    }

    public Date getDat()
    {
        return getDateStarted();
    }

    public Date getTim()
    {
        return getTimeOut();
    }
    
    
    /**
     * Counts rows for the customer's code and depot together; the single row from count(*) sets
     * the result, and it stays 0 if no row comes back.
     */
    public static int countRentalLines(Customer customer)
    {
    	ResultSet r = null;
    	int rentalLineCount = 0;
    	try
    	{
    		PreparedStatement s = DBConnection.getConnection().prepareStatement(
    			"select count(*) as cnt from chdetail as ch where ch.cust=? and ch.depot=? ");
    		
    		s.setString(1, customer.getCod());
    		s.setInt(2, customer.getDepot());
    		
    		r = s.executeQuery();
    		while (r.next())
    		{
    			rentalLineCount = r.getInt("cnt");
    		}
    	}
    	catch (SQLException e)
    	{
    		throw new JDataRuntimeException("Database error", e);
    	}
    	finally
    	{
    		Helper.killResultSetandStatement(r);
    	}
    	
    	return rentalLineCount;
    }
    
    /**
     * Counts rows across all contracts for one plant description, using the same read pattern as
     * countRentalLines.
     */
    public static int countRentalLinesForEquipmentType(String pdesc)
    {
    	ResultSet r = null;
    	int rentalLineCount = 0;
    	try
    	{
    		PreparedStatement s = DBConnection.getConnection().prepareStatement(
    			"select count(*) as cnt from chdetail as ch where ch.pdesc=? ");
    		
    		s.setString(1, pdesc);
    		
    		r = s.executeQuery();
    		while (r.next())
    		{
    			rentalLineCount = r.getInt("cnt");
    		}
    	}
    	catch (SQLException e)
    	{
    		throw new JDataRuntimeException("Database error", e);
    	}
    	finally
    	{
    		Helper.killResultSetandStatement(r);
    	}
    	
    	return rentalLineCount;

    }
    

	/**
	 * Replaces the cached ChargeLines and writes its rates and ratio header straight into this
	 * line, so the columns match even before save.
	 */
	@Override
	public void setChargeLines(ChargeLines chargeLines) 
	{
		myChargeLines = chargeLines;
		setDay1(myChargeLines.getDay1());
		setDay2(myChargeLines.getDay2());
		setDay3(myChargeLines.getDay3());
		setDay4(myChargeLines.getDay4());
		setDay5(myChargeLines.getDay5());
		setDay6(myChargeLines.getDay6());
		setWeek(myChargeLines.getWeek());
		setHr(myChargeLines.getHr());
		setHalfDay(myChargeLines.getHalfDay());
		setSame(myChargeLines.getSame());
		setMinCharge(myChargeLines.getMinCharge());
		setDayToWeekRatioHdrDAO(myChargeLines.getDayToWeekRatioHdrDAO());
	}	
	
	static {
		// The primary key order here, contract then lin then location, defines the columns that
		// findbyPK expects in its key map.
		String[] pks = { "contract", "lin", "location" };
		thisTable = new EntityTable( "chdetail", Chdetail.class, pks );	
		Object[] cols = { "pdesc", "reg" };
		thisTable.generateMSfromArray( "chdetail.SELECT_PDESC_REG", cols, null, null );
		cols = new Object[] { "location", "contract", "lin" };
		thisTable.generateMSfromArray( "chdetail.SELECT_LOCATION_CONTRACT_LIN", cols, null, null );
		
		// Lists the detail lines linked to one sales-order rental line through the so_dd_rental
		// mapping table.
		String sql = "SELECT r.* FROM chdetail r join so_dd_rental x on "
			+ "(x.chd_location = r.location and x.chd_contract = r.contract and x.chd_lin = r.lin)  WHERE x.o_rental=:oRentalId  ";
		MappedStatement.registerMS("chdetail.LIST_CHDETAIL_FOR_CUSTORDER_RENTAL", sql);
		
		// Used when reg is known; the next statement drops reg to match any registration.
		sql = "select * from chdetail where location = :location and contract = :contract and pdesc = :pdesc and reg = :reg";
		MappedStatement.registerMS("chdetail.SELECT_LOCATION_CONTRACT_PDESC_REG", sql);
		
		sql = "select * from chdetail where location = :location and contract = :contract and pdesc = :pdesc ";
		MappedStatement.registerMS("chdetail.SELECT_LOCATION_CONTRACT_PDESC", sql);

		// Finds lines for a plant description with a given width and height at a customer site,
		// newest contract first.
		sql = "select ch.* from chead as c\n" +
				"join chdetail as ch on ( c.location = ch.location and c.contract = ch.contract )\n" +
				"join chdetailext as chext on ( ch.location = chext.location and ch.contract = chext.contract and ch.lin = chext.lin )\n" +
				"join custsite as cs on ( c.depot = cs.depot and c.cust = cs.cust and c.site = cs.site )\n" +
				"\n" +
				"where ch.pdesc = :pdesc \n" +
				"and  chext.width = :width \n" +
				"and  chext.height = :height \n" +
				"and  cs.id = :site \n" +
				"order by ch.contract desc";
		MappedStatement.registerMS("chdetail.SELECT_PDESC_WIDTH_HEIGHT_SITE", sql);
	
		
		// Finds the open lines for a patient reference under one customer and depot; a line whose
		// status is null counts as open.
		sql = "select * from chdetail as chd \n" +
				"join chdetailext as chdext on ( chd.location = chdext.location and chd.contract = chdext.contract and chd.lin = chdext.lin ) " +
				"join chead as c on ( c.location = chd.location and c.contract = chd.contract )\n" +
				"join person_to_document_map as ptdm on ( ptdm.document_id = c.id and ptdm.mapping_document_type_id = 1 )\n" +
				"join person as p on ( p.id = ptdm.person_id )\n" +
				"where p.reference1 = :patientId \n" +
				"and c.cust = :cust \n" +
				"and c.depot = :depot and ( chdext.status is null or chdext.status != 9 ) ";
		MappedStatement.registerMS("chdetail.FIND_BY_PATIENTID", sql);
	}
	
	/**
	 * Lazily filled by getChdetailLocationDAO and saved by save for non-deleted lines.
	 */
	ChdetailLocationDAO link = null;
	
	/**
	 * For a stored line, the link is looked up by getHeadKey; a line that was never stored, or one
	 * with no stored link, gets a new link holding the line's key. Once set, the link is reused.
	 */
	public ChdetailLocationDAO getChdetailLocationDAO() {
    	
		if( link == null ){
			boolean create = false;
			
			if( isPersistent() ) {
				try {
					link = ChdetailLocationDAO.findbyPK( getHeadKey() );
				}
				catch (JDataNotFoundException jde) {
					create = true;
				}
			}
			else {
				create = true;
			}
			
			if( create ) 
			{
				link = new ChdetailLocationDAO();
				link.setLocation( getLocation() );
				link.setContract( getContract() );
				link.setLin( getLineNumber() );
			}
			
		}
		
    	return link;
    }
	
	CustomerLocationDAO custLocDAO = null;
	
	/**
	 * Returns null when the link holds customer location id 0 or when no record has that id; a
	 * found record is cached.
	 */
	public CustomerLocationDAO getMyCustomerLocationDAO()
	{
		// If already got CustomerDAO, return it
		if( custLocDAO == null && getChdetailLocationDAO().getCustomerLocationId() != 0 )
		{
			// try & locate customer DAO via the mapping table, leave it empty if not found
			try
			{
				custLocDAO = CustomerLocationDAO.findbyPK( getChdetailLocationDAO().getCustomerLocationId() );
			}
			catch( JDataNotFoundException jdnfe ) 
			{}
		}
		
		return custLocDAO;
		
	}
	
	/**
	 * A null argument changes nothing; otherwise the id is written to the link, which reaches the
	 * database when save writes the link.
	 */
	public void setMyCustomerLocationDAO(CustomerLocationDAO dao)
	{
		if( dao != null )
		{
			custLocDAO = dao;
			// Set on the middle table so the data is there
			getChdetailLocationDAO().setCustomerLocationId( dao.getId() );
		}
	}

	/**
	 * Loaded once from the manager by this line's id, and left alone after setDayToWeekRatioHdrDAO
	 * or setChargeLines has set it.
	 */
	public DayToWeekRatioHdrDAO getDayToWeekRatioHdrDAO()
	{
		if (dayToWeekRatioHrdDAO == null)
		{
			dayToWeekRatioHrdDAO = manager.getDayToWeekRatioForChargeLines(getNsuk());
		}
		return dayToWeekRatioHrdDAO;
	}
	
	public void setDayToWeekRatioHdrDAO(DayToWeekRatioHdrDAO dao)
	{
		dayToWeekRatioHrdDAO = dao;
	}
	
	/**
	 * The parameters are contract first, then location. A count of 2 picks index 1, the second
	 * matching row; when the count is past the end of the list, a new blank Chdetail is returned
	 * instead of null.
	 */
	public static Chdetail findByLocationContractPdescRegCount(int contract, int location,
			String pdesc, String reg, int count)
	{
		count--; // count is 1-based, the list index starts at zero
		
		List data = findListOfCHeadsByLocationContractPdescRegCount(contract, location, pdesc, reg);
		
		int c = 0;
		for (Iterator iterator = data.iterator(); iterator.hasNext();)
		{
			Chdetail aDetailLine = (Chdetail) iterator.next();
			if (c == count)
			{
				return (aDetailLine);
			}
			c++;			
		}
		
		return new Chdetail();
		
	}
	
	/**
	 * A null reg matches every line with the plant description on the contract; otherwise pdesc
	 * and reg must both match.
	 */
	public static List findListOfCHeadsByLocationContractPdescRegCount(int contract, int location, String pdesc, String reg)
	{
		if (reg == null)
		{
			return findListOfCHeadsByLocationContractPdescCountMultiple(contract, location, pdesc);
		}
		else
		{
			return findListOfCHeadsByLocationContractPdescRegCountSingle(contract, location, pdesc, reg);
		}
	}
	
	public static List findListOfCHeadsByLocationContractPdescRegCountSingle(int contract, int location, String pdesc, String reg)
	{
		MappedStatement stmt = MappedStatement.getRegisteredMS("chdetail.SELECT_LOCATION_CONTRACT_PDESC_REG");
		stmt.setInt("contract", contract);
		stmt.setInt("location", location);
		stmt.setString("pdesc", pdesc);
		stmt.setString("reg", reg);
		
		return getET().buildListFromPS(stmt.getPS());
	}

	public static List findListOfCHeadsByLocationContractPdescCountMultiple(int contract, int location, String pdesc)
	{
		MappedStatement stmt = MappedStatement.getRegisteredMS("chdetail.SELECT_LOCATION_CONTRACT_PDESC");
		stmt.setInt("contract", contract);
		stmt.setInt("location", location);
		stmt.setString("pdesc", pdesc);
		
		return getET().buildListFromPS(stmt.getPS());
	}

	/**
	 * The site filter compares against the custsite id, not the customer code.
	 */
	public static List findStrikeChdetailLines( String pdesc, int width, int height, Integer siteId )
	{
		MappedStatement stmt = MappedStatement.getRegisteredMS("chdetail.SELECT_PDESC_WIDTH_HEIGHT_SITE");
		stmt.setString("pdesc", pdesc);
		stmt.setInt("width", width);
		stmt.setInt("height", height);
		stmt.setInt("site", siteId);
		
		return getET().buildListFromPS(stmt.getPS());
	}
	
	/**
	 * Binds the sales-order rental line's nsuk as oRentalId in the mapping-table query.
	 */
	public static List<Chdetail> listChdetailsForCustOrderRental(CustOrderRental oRentalLine)
	{
		HashMap map = new HashMap();
		map.put("oRentalId", oRentalLine.getNsuk());
		return (List<Chdetail>) getET().buildList(map, "chdetail.LIST_CHDETAIL_FOR_CUSTORDER_RENTAL");

	}
	
	/**
	 * Binds the patient reference, customer code and depot for FIND_BY_PATIENTID, which leaves out
	 * lines at status 9.
	 */
	public static List<Chdetail> findChdetailsForCustomerAndPatientID( String patientId, String custCode, Integer depot )
	{
		HashMap map = new HashMap();
		map.put("patientId", patientId);
		map.put("cust", custCode);
		map.put("depot", depot);
		return (List<Chdetail>) getET().buildList(map, "chdetail.FIND_BY_PATIENTID");
	}
}
