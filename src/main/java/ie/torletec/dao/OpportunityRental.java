/*
 * Models one rental line of an opportunity as a wrapper over a row of the opportunity_rental
 * table, keyed by nsuk, where each accessor maps to one named column. A line can start blank, wrap
 * a loaded row, or be built from a header Opportunity whose dates and times it copies. Saving
 * writes the line's ChargeLines first and records their nsuk, then writes the row and keeps a
 * QRentalLocation link row in step, deleting the link along with the line or pointing it at the
 * line's nsuk. The header, the link and the customer location are each fetched lazily and cached
 * in fields, and static helpers turn charge period codes into readable text.
 */
package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.hire.AbstractRentalLine;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.ChargeLines;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

public class OpportunityRental extends AbstractRentalLine {
	
	/**
	 * Holds the wrapped row that every accessor reads and writes; setRow replaces it.
	 */
	private JDataRow myRow = null;
	
	/**
	 * Standard Constructor
	 *
	 */
	public OpportunityRental()
	{
		// Marked in creation so that cancel deletes rather than reverts, and initialise then fills
		// the defaults and a fresh ChargeLines.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation( true );
		initialise();
	}

	/**
	 * Wraps an existing row
	 *
	 */
	public OpportunityRental(JDataRow dr)
	{
		// Wraps the row without running initialise, so this constructor sets neither the defaults
		// nor a new ChargeLines object.
		myRow = dr;
	}
		
	/*
	 * Special Constructor for OpportunityRental objects
	 */
	public OpportunityRental( Opportunity header ){
		myRow = new JDataRow(thisTable);
		myRow.setInCreation( true );
		initialise();
		// The header's date from fills date_from, and it is also passed to setDateStarted, which
		// stores nothing; the header's date to becomes date_due_back, and its from and to times
		// become time_out and time_in.
		setDateFrom( header.getDateFrom() );
		setDateStarted( header.getDateFrom() );
		setDateDueBack( header.getDateTo() );
		setTimeOut( header.getTimeFrom() );
		setTimeIn( header.getTimeTo() );
		// Re-applies the daily charge period and vcode 1 that initialise has already set.
		setChargePeriod( "D" );
		setVcode ( (short)1 );
		
		// With the head set here, getHead returns this header instead of loading or creating one.
		myHead = header;
	}

	private void initialise()
    {    	
    	// New lines start with qty 0, time charged 0, asset_reg "H", a daily charge period and vcode 1.
    	setQty( 0 );                 
    	setTimeCharged( Helper.ZERO );
		setAssetReg( "H" );       
		setChargePeriod( "D" );   
		setVcode( (short)1 );
		// Each new line gets its own ChargeLines object, and save calls save on it before writing
		// the row.
		myChargeLines = new ChargeLines();
	}
    

	public static final OpportunityRental findbyPK(Integer key)
	{
		return (OpportunityRental)thisTable.loadbyPK(key);
	}

	public static OpportunityRental findbyHashMap(HashMap key, String mappedstatement)
	{
		return (OpportunityRental)thisTable.loadbyHashMap(key,mappedstatement);
	}
	
		
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	
	public final void unDelete()
	{
		myRow.unDelete();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}
	
	public void setRow( JDataRow row )
	{
		myRow = row;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public boolean equals( Object o )
	{		
		return this.myRow.equals(o);
	}

	public void revert()
	{
		myRow.revert();
	}

	public final void cancel()
	{
		if( this.isInCreation() )
			setDeleted();
		else
			revert();
	}

	/*
	 * Just do the work of saving this object without ANY
	 * chargeLines processing
	 */
	public final void virtualSave() throws JDataUserException
	{
		// Runs the pre-save check, clears the in-creation flag and snapshots the row; no row,
		// charge line, note or link write takes place.
		readyToSave();
		myRow.setInCreation( false );
		myRow.snapShot();
	}
	
	public final int getOpportunity()
	{
		return myRow.getInt( "opportunity" );
	}

	public final void setOpportunity(int i)
	{
		myRow.setInt("opportunity",i);
	}

	
	public final Date getDateFrom()
	{
		return myRow.getDate( "date_from" );
	}

	
	public final void setDateFrom(Date i)
	{
		myRow.setDate("date_from",i);
	}

	
	public final String getChargePeriod()
	{
		return myRow.getString( "charge_period" );
	}

	
	public final void setChargePeriod(String i)
	{
		myRow.setString("charge_period",i);
	}

	
	public final Date getTimeDueBack()
	{
		return myRow.getDate( "time_due_back" );
	}

	
	public final void setTimeDueBack(Date i)
	{
		myRow.setDate("time_due_back",i);
	}

	public final boolean isnullTimeDueBack()
	{
		if(myRow.getColumnValue("time_due_back") == null)
			return true;
		return false;
	}

	
	public final int getQty()
	{
		return myRow.getInt( "qty" );
	}

	
	public final void setQty(int i)
	{
		myRow.setInt("qty",i);
	}

	
	public final BigDecimal getTimeCharged()
	{
		return myRow.getBigDecimal( "time_charged" );
	}

	
	public final void setTimeCharged(BigDecimal i)
	{
		myRow.setBigDecimal("time_charged",i);
	}

	public final boolean isnullTimeCharged()
	{
		if(myRow.getColumnValue("time_charged") == null)
			return true;
		return false;
	}

	
	public final BigDecimal getGoods()
	{
		return myRow.getBigDecimal( "goods" );
	}

	
	public final void setGoods(BigDecimal i)
	{
		myRow.setBigDecimal("goods",i);
	}

	
	public final Date getDateDueBack()
	{
		return myRow.getDate( "date_due_back" );
	}

	
	public final void setDateDueBack(Date i)
	{
		myRow.setDate("date_due_back",i);
	}

	public final boolean isnullDateDueBack()
	{
		if(myRow.getColumnValue("date_due_back") == null)
			return true;
		return false;
	}

	
	public final Date getDateIn()
	{
		return myRow.getDate( "date_in" );
	}

	
	public final void setDateIn(Date i)
	{
		myRow.setDate("date_in",i);
	}

	public final boolean isnullDateIn()
	{
		if(myRow.getColumnValue("date_in") == null)
			return true;
		return false;
	}

	
	public final short getVcode()
	{
		return myRow.getshort( "vcode" );
	}

	
	public final void setVcode(short i)
	{
		myRow.setshort("vcode",i);
	}

	
	public final BigDecimal getVrate()
	{
		return myRow.getBigDecimal( "vrate" );
	}

	
	public final void setVrate(BigDecimal i)
	{
		myRow.setBigDecimal("vrate",i);
	}

	public final boolean isnullVrate()
	{
		if(myRow.getColumnValue("vrate") == null)
			return true;
		return false;
	}

	
	public final int getNsuk()
	{
		return myRow.getInt( "nsuk" );
	}

	
	public final BigDecimal getRate()
	{
		return myRow.getBigDecimal( "rate" );
	}

	
	public final void setRate(BigDecimal i)
	{
		myRow.setBigDecimal("rate",i);
	}

	
	public final BigDecimal getDiscount()
	{
		return myRow.getBigDecimal( "discount" );
	}

	
	public final void setDiscount(BigDecimal i)
	{
		myRow.setBigDecimal("discount",i);
	}

	
	public final Date getTimeOut()
	{
		return myRow.getDate( "time_out" );
	}

	
	public final void setTimeOut(Date i)
	{
		myRow.setDate("time_out",i);
	}

	
	public final String getPdesc()
	{
		return myRow.getString( "pdesc" );
	}

	
	public final void setPdesc(String i)
	{
		myRow.setString("pdesc",i);
	}

	
	public final String getAssetReg()
	{
		return myRow.getString( "asset_reg" );
	}

	
	public final void setAssetReg(String i)
	{
		myRow.setString("asset_reg",i);
	}

	
	public final short getOperator()
	{
		return myRow.getshort( "operator" );
	}

	
	public final void setOperator(short i)
	{
		myRow.setshort("operator",i);
	}

	
	public final int getStatus()
	{
		return myRow.getInt( "status" );
	}

	
	public final void setStatus(int i)
	{
		myRow.setInt("status",i);
	}

	
	public final int getNote()
	{
		return myRow.getInt( "note" );
	}

	
	public final void setNote(int i)
	{
		myRow.setInt("note",i);
	}

	public final void setNote(Integer i)
	{
		myRow.setInteger("note",i);
	}

	public final boolean isnullNote()
	{
		if(myRow.getColumnValue("note") == null)
			return true;
		return false;
	}

	
	public final short getLineNumber()
	{
		return myRow.getshort( "line_number" );
	}

	
	public final void setLineNumber(short i)
	{
		myRow.setshort("line_number",i);
	}

	
	public final Date getTimeIn()
	{
		return myRow.getDate( "time_in" );
	}

	
	public final void setTimeIn(Date i)
	{
		myRow.setDate("time_in",i);
	}

	public final boolean isnullTimeIn()
	{
		if(myRow.getColumnValue("time_in") == null)
			return true;
		return false;
	}

	
	public final String getReg()
	{
		return myRow.getString( "reg" );
	}

	
	public final void setReg(String i)
	{
		myRow.setString("reg",i);
	}

	public final boolean isnullReg()
	{
		if(myRow.getColumnValue("reg") == null)
			return true;
		return false;
	}

	
	public final int getDayes()
	{
		return myRow.getInt( "dayes" );
	}

	
	public final void setDayes(int i)
	{
		myRow.setInt("dayes",i);
	}

	public final void setDayes(Integer i)
	{
		myRow.setInteger("dayes",i);
	}

	public final boolean isnullDayes()
	{
		if(myRow.getColumnValue("dayes") == null)
			return true;
		return false;
	}

	
	public final BigDecimal getVat()
	{
		return myRow.getBigDecimal( "vat" );
	}

	
	public final void setVat(BigDecimal i)
	{
		myRow.setBigDecimal("vat",i);
	}

	
	public final int getChargeLine()
	{
		return myRow.getInt( "charge_line" );
	}

	
	public final void setChargeLine(int i)
	{
		myRow.setInt("charge_line",i);
	}

	
	public final int getCustomerLocationId()
	{
		return myRow.getInt( "customer_location_id" );
	}

	
	public final void setCustomerLocationId(int i)
	{
		myRow.setInt("customer_location_id",i);
	}

	public final void setCustomerLocationId(Integer i)
	{
		myRow.setInteger("customer_location_id",i);
	}

	public final boolean isnullCustomerLocationId()
	{
		if(myRow.getColumnValue("customer_location_id") == null)
			return true;
		return false;
	}

	
	public final int getCustomerRequestRentalId()
	{
		return myRow.getInt( "customer_request_rental_id" );
	}

	
	public final void setCustomerRequestRentalId(int i)
	{
		myRow.setInt("customer_request_rental_id",i);
	}

	public final void setCustomerRequestRentalId(Integer i)
	{
		myRow.setInteger("customer_request_rental_id",i);
	}

	public final boolean isnullCustomerRequestRentalId()
	{
		if(myRow.getColumnValue("customer_request_rental_id") == null)
			return true;
		return false;
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	
	private final void readyToSave() throws JDataUserException
	{
	}

	public final void save() throws JDataUserException
	{
		readyToSave();
		
		// Charge lines are saved first so that their nsuk can be copied into charge_line before
		// the row itself is written.
		myChargeLines.save();
		setChargeLine( myChargeLines.getNsuk() );
		
		handleNote();
		
		// For a deleted line the link is marked deleted and saved before the row; getLocationDAO
		// loads or creates the link if none is cached yet.
		if ( this.isDeleted() && (this.getLocationDAO() != null))
		{
			link.setDeleted();
			link.save();
		}
			
		myRow.save();
		
		// For a line that is kept, the link is pointed at this row's nsuk after myRow.save, so it
		// takes the key the row holds once written.
		if ( !this.isDeleted() && (this.getLocationDAO() != null ))
		{
			link.setQRentalId(getNsuk());
			link.save();
		}
		
	}

	public String toString()
	{
		return myRow.toString();
	}

	
	/**
	 * Return the header's nsuk
	 */
	public int getHeadNsuk()
	{
		// Goes through getHead, so the header may be loaded or created here.
		return getHead().getNsuk();
	}

	
	public final void setQty(Integer i)
	{
		myRow.setInt("qty",i);
	}


	/*
	 * Loads the header Opportunity on first use
	 */
	public BusinessDocument getHead()
	{
		// The header is cached on the first call: a persistent row loads it by the opportunity
		// column, and an unsaved row gets a new empty Opportunity.
		if ( myHead == null )
		{
			if ( isPersistent() )
			{
				myHead = Opportunity.findbyPK(getOpportunity());
			}
			else
			{
				myHead = new Opportunity();
			}
		}
		return myHead;
	}

	public int getDocumentNumber()
	{
		return getHead().getNumber();
	}
	
	public int getDocumentPriceList()
	{
		return getHead().getPriceList();
	}
	
	public Date getFrom()
	{
		return this.getDateFrom();
	}
	
	/*
	 * use the head
	 */
	public int getDocumentNo()
	{
		return getHead().getNumber();
	}

	/*
	 * There is no parent
	 */
	public int getOriginalLineNsuk()
	{
		return 0;
	}
	
	public final void setDateStarted(Date i)
	{
	}
	
	/**
	 * setDateStarted discards its value, so the start date is reported as date_from.
	 */
	public final Date getDateStarted()
	{
		return getDateFrom();
	}
			
	public String getCust()
	{
		// Reads myHead directly rather than through getHead, so the head must already be set by
		// the header constructor, setHead or an earlier getHead call; setAcLocation, setCust and
		// getLocation have the same precondition.
		return myHead.getCustomer();
	}
	
	public void setAcLocation(short i)
	{
		myHead.setDepot(i);
	}
	
	public void setCust( String i)
	{
		myHead.setCustomer( i );
	}
	
	public short getLocation()
	{
		// The header's int location is narrowed to short.
		return (short)myHead.getLocation();
	}
	
	public void setLocation(int location)
	{
		/*
		 * DO NOTHING
		 */
	}

	public short getAcLocation()
	{
		// Unlike getLocation, this goes through getHead, so it works before the head has been
		// cached.
		return (short)this.getHead().getDepot();
	}
	
	public void setLocation(short location)
	{
		/*
		 * DO NOTHING
		 */
	}

	public void setLineNumber( int i )
	{
		// Narrowing keeps only the low 16 bits, so 70000 becomes 4464.
		setLineNumber( (short)i );
	}
	
	public void setHead( Opportunity aQuote )
	{
		myHead = aQuote;
	}
	

	/**
	 * Describes a charge time, e.g. the time followed by the period name
	 */
	public static String getChargePeriodDesc(String aChargePeriod, BigDecimal aChargeTime)
	{

	String 	myCharge;
	
		// Relies on the single-argument overload, which reads only the first character of the
		// period code.
		myCharge = getChargePeriodDesc( aChargePeriod);
		
		// A null time returns the bare period name, for example "Day".
		if (aChargeTime == null)
			return myCharge;

		// Only a time above zero takes the plural, so zero or a negative time keeps the singular.
		if (aChargeTime.compareTo( new BigDecimal(0) ) > 0)
			myCharge = myCharge + "s";
	
		// The time is rounded half up to one decimal place, so "D" with 2 gives "2.0 Days" and "H"
		// with 1.25 gives "1.3 Hours".
		return aChargeTime.setScale(1, BigDecimal.ROUND_HALF_UP) + " " + myCharge;

	}
	
	/**
	 * Returns the name of a charge period code
	 */
	public static String getChargePeriodDesc(String aValue)
	{
		// Only the first character counts, so "Day" and "D" give the same result; an empty code
		// throws from charAt(0), and a null code throws when the StringBuffer is built.
		char periodCod = new StringBuffer(aValue).charAt(0);
		switch (periodCod) {
		case 'H':
			return "Hour";
		case 'F':
			return "Half-Day";
		case 'D':
			return "Day";
		case 'E':
			return "Weekend";
		case 'W':
			return "Week";
		case 'M':
			return "Month";
		case 'S':
			return "Same Day";
		}

		// Any letter not matched above, including the lower-case forms of the matched letters,
		// yields "*UNKNOWN*".
		return "*UNKNOWN*";
	}
	
	/**
	 * This method validates the detail line before committing them to the
	 * DB
	 */
	public boolean isDetailValid()
	{
	    return true;
	}
	
	/**
	 * Returns a description of any validation problems, always empty here
	 */
	public String getValidationErrors()
	{
	    return "";
	}
	
	/**
	 * Cached QRentalLocation link row, filled by getLocationDAO and written by save.
	 */
	QRentalLocation link = null;
	
	private static EntityTable thisTable;
	static
	{
		// nsuk is the only key column; the block runs at class load, before any constructor or
		// finder reads thisTable.
		String[] pks = { "nsuk" };
		thisTable = new EntityTable( "opportunity_rental", OpportunityRental.class, pks );
	}
	
	public QRentalLocation getLocationDAO(){
		if ( link == null ){
			boolean create = false;
			if ( isPersistent() ){
				try{
					// A persistent line looks up its link by its own nsuk; if none is found, or
					// the line is unsaved, a new link is made with the current nsuk, which save
					// sets again after writing a kept line.
					link = QRentalLocation.findbyPK(getNsuk());
				}catch(JDataNotFoundException jde){
					create = true;
				}
				
			} else {
				create = true;
			}
			if ( create ){
				link = new QRentalLocation();
				link.setQRentalId( getNsuk() );
			}
		}
		return link;
	}
	
	CustomerLocationDAO custLocDAO = null;
	
	public CustomerLocationDAO getMyCustomerLocationDAO(){
		
		// The customer location id is read from the link row, not from this row's
		// customer_location_id column, and an id of 0 skips the lookup and returns null.
		if ( custLocDAO == null && getLocationDAO().getCustomerLocationId() != 0 ) 
		{
			try{
				custLocDAO = CustomerLocationDAO.findbyPK(getLocationDAO().getCustomerLocationId());
			} catch(JDataNotFoundException e){
				// DO NOTHING
			}
		}
		// A failed lookup leaves the cache null, so later calls try again.
		return custLocDAO;
	}
	
	public void setMyCustomerLocationDAO(CustomerLocationDAO dao ){
		custLocDAO = dao;
		// A null dao clears the cache but leaves the link's customer location id unchanged.
		if ( dao != null ){
			this.getLocationDAO().setCustomerLocationId(dao.getId());	
		}
		
	}
	
	
}
