/*
 * Wraps one row of the charge_lines table, keyed by nsuk, and exposes typed get, set and
 * null-check accessors for its rate columns, period, dates, package and description. A no-argument
 * instance starts a new row in creation with period "D" and zero amounts, while the other
 * constructor wraps a row that has already been loaded. save() writes the row and then, through
 * ChargeLinesDtwrManager, deletes or stores the day-to-week ratio mapping, using the header DAO
 * that was set or lazily fetched. Two finders build an unsaved ChargeLines from an IohChdetail
 * record instead of a charge_lines row, and copy() builds a fresh new-row instance from this one's
 * values.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.Parentable;
import ie.galrirel.common.CopyUtilities;
import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.daytoweekratio.facade.ChargeLinesDtwrManager;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;

public class ChargeLines extends Observable implements BusinessObject, RentalRate, Parentable
{


	/**
	 * Day-to-week ratio header for this line; it stays null until getDayToWeekRatioHdrDAO loads it
	 * or setDayToWeekRatioHdrDAO assigns it, and save passes whatever it holds to the manager,
	 * null included.
	 */
	private DayToWeekRatioHdrDAO dayToWeekRatioHrdDAO;	
	/**
	 * Each instance owns its own manager, used both for the lazy ratio lookup and for storing or
	 * deleting the ratio mapping in save.
	 */
	private ChargeLinesDtwrManager manager = new ChargeLinesDtwrManager();
	
	
	/**
	 * Built once in the static block and shared by all instances; new rows and every finder go
	 * through it.
	 */
	private static EntityTable thisTable;
	/**
	 * Every accessor reads and writes through this row, so it must be non-null before any of them
	 * is called.
	 */
	private JDataRow myRow = null;
	
	static 
	{
		// The key has a single column, nsuk, which is why findbyPK takes one value.
		String[] pks =  { "nsuk" };

		thisTable = new EntityTable( "charge_lines", ChargeLines.class, pks );
	}
	
	// Constructor to create a new row in the database
	public ChargeLines()
	{
		myRow = new JDataRow( thisTable );
		// The in-creation flag is what makes cancel mark the row deleted instead of reverting it.
		myRow.setInCreation( true );
		
		// Sets period to "D" and every amount column to zero; dates, package, pdesc, pricelist and
		// contract_line are not touched here.
		initialise();
	}
	
	// Constructor wrapping an existing row
	public ChargeLines( JDataRow dr )
	{
		// The row is wrapped as given, so no defaults are applied and its in-creation flag is left
		// as the row has it.
		myRow = dr;
	}

	private void initialise()
	{
		setPeriod( "D" );
		setDay1( new BigDecimal("0") );
		setDay2( new BigDecimal("0") );
		setDay3( new BigDecimal("0") );
		setDay4( new BigDecimal("0") );
		setDay5( new BigDecimal("0") );
		setDay6( new BigDecimal("0") );
		setHalfDay( new BigDecimal("0") );
		setHr( new BigDecimal("0") );
		setMinCharge( new BigDecimal("0") );
		setMonth( new BigDecimal("0") );
		setSame( new BigDecimal("0") );
		setWeek( new BigDecimal("0") );
		setWeekend( new BigDecimal("0") );	
	}
	
	// Standard DataObject statics
	public static final ChargeLines findbyPK( final Integer key )
	{
		return (ChargeLines)thisTable.loadbyPK( key );
	}
	
	/**
	 * Loads the ChargeLines object using the given HashMap for load values and the load statement
	 * specified by the mappedstatement parameter.
	 */
	public static ChargeLines findbyHashMap( final HashMap key, final String mappedstatement ) 
	{
		return (ChargeLines)thisTable.loadbyHashMap( key, mappedstatement );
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
	
	public boolean equals( final Object o )
	{
		return myRow.equals( o );
	}
	
	public void revert()
	{
		myRow.revert();
	}

	public final void cancel()
	{
		// For a line that has never been virtually saved, marking it deleted discards it, whereas
		// an existing line has its edits reverted.
		if ( isInCreation() )
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/**
	 * Runs the readiness hook, then clears in-creation and snapshots the row without writing to
	 * the database, so a later cancel reverts instead of deleting.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation( false );
		myRow.snapShot();
	}	
	
	public final BigDecimal getMonth() {
		return myRow.getBigDecimal( "month" );
	}

	public final void setMonth(BigDecimal value) {
		myRow.setBigDecimal( "month", value );
	}

	/**
	 * Each isnull method tests the raw column value rather than calling the typed getter, so an
	 * absent value can be told apart from a stored one.
	 */
	public final boolean isnullMonth() {
		if (myRow.getColumnValue( "month" ) == null ) return true;
		return false;
	}

	public final BigDecimal getMinCharge() {
		return myRow.getBigDecimal( "min_charge" );
	}

	public final void setMinCharge(BigDecimal value) {
		myRow.setBigDecimal( "min_charge", value );
	}

	public final boolean isnullMinCharge() {
		if (myRow.getColumnValue( "min_charge" ) == null ) return true;
		return false;
	}

	public final String getPeriod() {
		return myRow.getString( "period" );
	}

	public final void setPeriod( String value ) {
		myRow.setString( "period" , value );
	}

	public final boolean isnullPeriod() {
		if (myRow.getColumnValue( "period" ) == null ) return true;
		return false;
	}

	public final int getPricelist() {
		return myRow.getInt( "pricelist" );
	}

	/**
	 * The int overload cannot carry null, while the Integer overload below goes through
	 * setInteger.
	 */
	public final void setPricelist(int value) {
		myRow.setInt( "pricelist", value );
	}

	public final void setPricelist(Integer value) {
		myRow.setInteger( "pricelist", value );
	}

	/**
	 * getPricelist returns a primitive int, so this check is the only way to learn that no price
	 * list is set.
	 */
	public final boolean isnullPricelist() {
		if (myRow.getColumnValue( "pricelist" ) == null ) return true;
		return false;
	}

	public final BigDecimal getDay4() {
		return myRow.getBigDecimal( "day4" );
	}

	public final void setDay4(BigDecimal value) {
		myRow.setBigDecimal( "day4", value );
	}

	public final boolean isnullDay4() {
		if (myRow.getColumnValue( "day4" ) == null ) return true;
		return false;
	}

	public final Date getDateFrom() {
		return myRow.getDate( "date_from" );
	}

	public final void setDateFrom(Date value) {
		myRow.setDate( "date_from", value );
	}

	public final boolean isnullDateFrom() {
		if (myRow.getColumnValue( "date_from" ) == null ) return true;
		return false;
	}

	public final int getContractLine() {
		return myRow.getInt( "contract_line" );
	}

	public final void setContractLine(int value) {
		myRow.setInt( "contract_line", value );
	}

	public final void setContractLine(Integer value) {
		myRow.setInteger( "contract_line", value );
	}

	public final boolean isnullContractLine() {
		if (myRow.getColumnValue( "contract_line" ) == null ) return true;
		return false;
	}

	public final String getPdesc() {
		return myRow.getString( "pdesc" );
	}

	public final void setPdesc( String value ) {
		myRow.setString( "pdesc" , value );
	}

	public final boolean isnullPdesc() {
		if (myRow.getColumnValue( "pdesc" ) == null ) return true;
		return false;
	}

	public final Date getDateTo() {
		return myRow.getDate( "date_to" );
	}

	public final void setDateTo(Date value) {
		myRow.setDate( "date_to", value );
	}

	public final boolean isnullDateTo() {
		if (myRow.getColumnValue( "date_to" ) == null ) return true;
		return false;
	}

	public final BigDecimal getDay6() {
		return myRow.getBigDecimal( "day6" );
	}

	public final void setDay6(BigDecimal value) {
		myRow.setBigDecimal( "day6", value );
	}

	public final boolean isnullDay6() {
		if (myRow.getColumnValue( "day6" ) == null ) return true;
		return false;
	}

	public final BigDecimal getSame() {
		return myRow.getBigDecimal( "same" );
	}

	public final void setSame(BigDecimal value) {
		myRow.setBigDecimal( "same", value );
	}

	public final boolean isnullSame() {
		if (myRow.getColumnValue( "same" ) == null ) return true;
		return false;
	}

	public final BigDecimal getWeek() {
		return myRow.getBigDecimal( "week" );
	}

	public final void setWeek(BigDecimal value) {
		myRow.setBigDecimal( "week", value );
	}

	public final boolean isnullWeek() {
		if (myRow.getColumnValue( "week" ) == null ) return true;
		return false;
	}

	public final BigDecimal getDay1() {
		return myRow.getBigDecimal( "day1" );
	}

	public final void setDay1(BigDecimal value) {
		myRow.setBigDecimal( "day1", value );
	}

	public final boolean isnullDay1() {
		if (myRow.getColumnValue( "day1" ) == null ) return true;
		return false;
	}

	public final BigDecimal getDay5() {
		return myRow.getBigDecimal( "day5" );
	}

	public final void setDay5(BigDecimal value) {
		myRow.setBigDecimal( "day5", value );
	}

	public final boolean isnullDay5() {
		if (myRow.getColumnValue( "day5" ) == null ) return true;
		return false;
	}

	public final BigDecimal getHalfDay() {
		return myRow.getBigDecimal( "half_day" );
	}

	public final void setHalfDay(BigDecimal value) {
		myRow.setBigDecimal( "half_day", value );
	}

	public final boolean isnullHalfDay() {
		if (myRow.getColumnValue( "half_day" ) == null ) return true;
		return false;
	}

	public final BigDecimal getDay2() {
		return myRow.getBigDecimal( "day2" );
	}

	public final void setDay2(BigDecimal value) {
		myRow.setBigDecimal( "day2", value );
	}

	public final boolean isnullDay2() {
		if (myRow.getColumnValue( "day2" ) == null ) return true;
		return false;
	}

	public final int getNsuk() {
		return myRow.getInt( "nsuk" );
	}

	public final void setNsuk(Integer id) {
		myRow.setInt( "nsuk", id);
	}

	public final BigDecimal getWeekend() {
		return myRow.getBigDecimal( "weekend" );
	}

	public final void setWeekend(BigDecimal value) {
		myRow.setBigDecimal( "weekend", value );
	}

	public final boolean isnullWeekend() {
		if (myRow.getColumnValue( "weekend" ) == null ) return true;
		return false;
	}

	public final BigDecimal getDay3() {
		return myRow.getBigDecimal( "day3" );
	}

	public final void setDay3(BigDecimal value) {
		myRow.setBigDecimal( "day3", value );
	}

	public final boolean isnullDay3() {
		if (myRow.getColumnValue( "day3" ) == null ) return true;
		return false;
	}

	public final BigDecimal getHr() {
		return myRow.getBigDecimal( "hr" );
	}

	public final void setHr(BigDecimal value) {
		myRow.setBigDecimal( "hr", value );
	}

	public final boolean isnullHr() {
		if (myRow.getColumnValue( "hr" ) == null ) return true;
		return false;
	}

	public final String getPackage() {
		return myRow.getString( "package" );
	}

	public final void setPackage( String value ) {
		myRow.setString( "package" , value );
	}

	public final boolean isnullPackage() {
		if (myRow.getColumnValue( "package" ) == null ) return true;
		return false;
	}

	
	public final boolean isInCreation() {
		return myRow.isInCreation();
	}
	
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	
	/**
	 * Called first by save and virtualSave; it has no checks, so neither of them throws from here.
	 */
	private final void readyToSave() throws JDataUserException 
	{						
	}
	
	public final void save() throws JDataUserException 
	{
		readyToSave();
		
		// For a deleted line the ratio mapping is removed before the row itself is saved.
		if (isDeleted())
		{
			manager.deleteMap();
		}
		
		myRow.save();
		
		// The mapping is stored only after the row save, keyed by the nsuk that the row holds at
		// that point, together with the cached header DAO.
		if (!isDeleted())
		{
			manager.saveChargeLinesDtwrMapDAO(getNsuk(), dayToWeekRatioHrdDAO);
		}
	}
	
	public String toString()
	{
		return myRow.toString();
	}
	
	public static final ChargeLines findbyPK(final int pk)
	{
		// Boxes the key and uses the same table lookup as the Integer overload.
		return (ChargeLines)thisTable.loadbyPK(new Integer(pk));
	}

	/**
	 * Finds the ChargeLines for the given pick... but using an ioh_chdetail record
	 * as the base for the load as in reality the ChargeLines are stored entirely 
	 * within the charge details pick record
	 */
	public static final ChargeLines findByIohChdetailPK(final int contract, final int lineNumber, final String cust,
													final int location, final String pdesc, final String reg)
	{
		// The result is a new, in-creation ChargeLines with defaults, not a loaded charge_lines
		// row, and no nsuk is assigned to it anywhere in this method.
		ChargeLines result = new ChargeLines();
		HashMap hmap = new HashMap();
		
		hmap.put("contract", new Integer(contract));
		hmap.put("lin", new Integer(lineNumber));		
		hmap.put("cust", cust);
		hmap.put("location",new Integer(location));				
		hmap.put("pdesc", pdesc);
		
		// reg joins the key only when it is non-empty; for example, reg "" leaves five keys and
		// selects FIND_BY_PK_MULTIPLE, while reg "X1" adds a sixth key and selects
		// FIND_BY_PK_SINGLE.
		if (reg != null && !reg.isEmpty())
		{
			hmap.put("reg", reg);
		}
		
		IohChdetail iohcd = null;
		
		if (reg != null && !reg.isEmpty())
		{
			iohcd = IohChdetail.findbyHashMap(hmap, "ioh_chdetail.FIND_BY_PK_SINGLE");
		}
		else
		{
			iohcd = IohChdetail.findbyHashMap(hmap, "ioh_chdetail.FIND_BY_PK_MULTIPLE");
		}		
		
		// When no detail record matches, the ChargeLines built above is dropped and null is
		// returned.
		if (iohcd == null)
		{
			return null;
		}
		
		result.setPeriod(iohcd.getChargePeriod());
		result.setDay1(iohcd.getDay1());
		result.setDay2(iohcd.getDay2());
		result.setDay3(iohcd.getDay3());
		result.setDay4(iohcd.getDay4());
		result.setDay5(iohcd.getDay5());
		result.setDay6(iohcd.getDay6());
		result.setHalfDay(iohcd.getHalfDay());
		result.setHr(iohcd.getHr());
		result.setMinCharge(iohcd.getMinCharge());
		// Month and weekend are not taken from the detail record and are set to zero, and dates,
		// pdesc, package and pricelist are left unset.
		result.setMonth(new BigDecimal("0"));
		result.setSame(iohcd.getSame());
		result.setWeek(iohcd.getWeek());
		result.setWeekend(new BigDecimal("0"));
		
		return result;
	}
	
	/**
	 * Finds the RentalRate for the given picked nsuk... but using an ioh_chdetail record
	 * as the base for the load
	 */
	public static final ChargeLines findByPickedNsuk(final int nsuk)
	{		
		// The nsuk argument only keys the detail lookup and is never assigned to the result, which
		// otherwise gets the same values as in findByIohChdetailPK.
		ChargeLines result = new ChargeLines();
		HashMap hmap = new HashMap();
		
		hmap.put("nsuk", new Integer(nsuk));		
		
		IohChdetail iohcd = IohChdetail.findbyHashMap(hmap, "ioh_chdetail.FIND_BY_PICKED_NSUK");
		
		if (iohcd == null)
		{
			return null;
		}
		
		result.setPeriod(iohcd.getChargePeriod());
		result.setDay1(iohcd.getDay1());
		result.setDay2(iohcd.getDay2());
		result.setDay3(iohcd.getDay3());
		result.setDay4(iohcd.getDay4());
		result.setDay5(iohcd.getDay5());
		result.setDay6(iohcd.getDay6());
		result.setHalfDay(iohcd.getHalfDay());
		result.setHr(iohcd.getHr());
		result.setMinCharge(iohcd.getMinCharge());
		result.setMonth(new BigDecimal("0"));
		result.setSame(iohcd.getSame());
		result.setWeek(iohcd.getWeek());
		result.setWeekend(new BigDecimal("0"));
		
		return result;		
	}

	/**
	 * Has an empty body, so the description passed in is ignored.
	 */
	public void setPDescDesc(String desc) 
	{
		
	}

	public void setParent(JDataRow parent) 
	{
		// The parent row's nsuk becomes this line's pricelist, so the parent must have an integer
		// nsuk column.
		setPricelist(parent.getInt("nsuk"));
	}

	@Override
	public RentalRate copy() 
	{
		// The copy starts from the no-argument constructor, so it is a new row with no nsuk,
		// pricelist or ratio header; a source column that is null keeps the copy's default, for
		// example period stays "D".
		ChargeLines copy = new ChargeLines();
		
		if (!this.isnullContractLine())
		{
			copy.setContractLine(this.getContractLine());
		}
		
		if (!this.isnullDateFrom())
		{
			copy.setDateFrom(this.getDateFrom());	
		}
		if (!this.isnullDateTo())
		{
			copy.setDateTo(this.getDateTo());
		}
		// The amount columns are passed through CopyUtilities.copy without a null check, unlike
		// the text and date columns.
		copy.setDay1(CopyUtilities.copy(this.getDay1()));
		copy.setDay2(CopyUtilities.copy(this.getDay2()));
		copy.setDay3(CopyUtilities.copy(this.getDay3()));
		copy.setDay4(CopyUtilities.copy(this.getDay4()));
		copy.setDay5(CopyUtilities.copy(this.getDay5()));
		copy.setDay6(CopyUtilities.copy(this.getDay6()));
		copy.setHalfDay(CopyUtilities.copy(this.getHalfDay()));
		copy.setHr(CopyUtilities.copy(this.getHr()));
		copy.setMinCharge(CopyUtilities.copy(this.getMinCharge()));
		copy.setMonth(CopyUtilities.copy(this.getMonth()));
		
		if (!this.isnullPackage())
		{
			copy.setPackage(this.getPackage());
		}

		if (!this.isnullPdesc())
		{
			copy.setPdesc(this.getPdesc());
		}
		
		if (!this.isnullPeriod())
		{
			copy.setPeriod(this.getPeriod());
		}		
		
		copy.setSame(CopyUtilities.copy(this.getSame()));
		copy.setWeek(CopyUtilities.copy(this.getWeek()));
		copy.setWeekend(CopyUtilities.copy(this.getWeekend()));
		
		return copy;
	}

	public void announce() 
	{
		// Observable.notifyObservers does nothing unless setChanged was called first, so this
		// order is what makes observers hear the change.
		setChanged();
		notifyObservers();
	}

	@Override
	public Integer getId() 
	{
		return getNsuk();
	}

	@Override
	public DayToWeekRatioHdrDAO getDayToWeekRatioHdrDAO() 
	{
		// The manager is queried once per instance; if it returns null, the next call queries it
		// again.
		if (dayToWeekRatioHrdDAO == null)
		{
			dayToWeekRatioHrdDAO = manager.getDayToWeekRatioForChargeLines(getNsuk());
		}		
		return dayToWeekRatioHrdDAO;
	}

	@Override
	public void setDayToWeekRatioHdrDAO(DayToWeekRatioHdrDAO dao) 
	{
		// Replaces any cached header, and the next save stores the mapping against this DAO.
		this.dayToWeekRatioHrdDAO = dao;		
	}
}
