/*
 * Maps one row of the ioh_chdetail table to a rental detail line: each instance wraps a JDataRow,
 * and the getters and setters read and write named columns on that row. The static block registers
 * the table with its key columns and a set of named SQL lookups. The static finders build a
 * HashMap of parameters and pass it, with a statement name, to the shared EntityTable. Related
 * records (the contract head, the extension record, the return docket, and the location links) are
 * loaded on first use and cached in fields, so later key changes do not reload them. Edits stay on
 * the row until save or virtualSave, and cancel either deletes a new row or reverts an existing
 * one.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.SalesOrder.SOToDDRental;
import ie.torletec.dao.ChdetailLocationDAO;
import ie.torletec.dao.CustomerLocationDAO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

public class IohChdetail extends AbstractRentalLine
{
	/**
	 * Shared by every instance and assigned once in the static block below; the finders, getET and
	 * the no-argument constructor all depend on it being set before any instance exists.
	 */
	private static EntityTable thisTable;
	/**
	 * Holds every column value; each column getter and setter reads or writes this row, and setRow
	 * swaps it for another one.
	 */
	private JDataRow myRow = null;
	/**
	 * Cache filled by getHead on first call.
	 */
	private Chead myHead = null;
	/**
	 * Cache filled by getMyChdetailext; it holds an empty Chdetailext when the lookup found
	 * nothing.
	 */
	private Chdetailext myChdetailext = null;
	/**
	 * Cache filled by getMyReturnDocket; it holds an empty Hmdetail when the lookup found nothing.
	 */
	private Hmdetail myReturnDocket = null;
	private BigDecimal goods = Helper.ZERO;
	private int dayes = 0 ;
	/**
	 * vrate, vat, rate and tchrg live only in memory and are never written to myRow, so save does
	 * not store them.
	 */
	private BigDecimal vrate=Helper.ZERO;
	private BigDecimal vat = Helper.ZERO ;
	private BigDecimal rate = Helper.ZERO ;
	private BigDecimal tchrg = Helper.ZERO;
	private String assetReg = "H";
	private Date	dateStarted	= null;
	private Date	dateFrom	= null;
	private Date	dateTo	= null;
	private Date	timeFrom	= null;
	private Date	timeTo	= null;
	private Date	dateEntered	= null;
	private Date	timeEntered	= null;

	static
	{
		// The three key columns that loadbyPK matches; getSourceDetail and findbyPK callers supply
		// a map with these same keys.
		String[] pks =
		{
		                "contract", "lin", "location"
		};
		thisTable = new EntityTable("ioh_chdetail", IohChdetail.class, pks);

		// Each name registered here is a mappedstatement string for findbyHashMap, and each :name
		// placeholder is filled from the map key of the same name; this one adds pdesc and reg to
		// the contract, cust, lin and location match.
		String sql = " select *" +
		             " from ioh_chdetail " +
		             " where contract = :contract " +
		             " and  cust = :cust " +
		             " and  lin = :lin " +
		             " and  location = :location " +
		             " and  pdesc = :pdesc " +
		             " and  reg = :reg ";
		MappedStatement.registerMS("ioh_chdetail.FIND_BY_PK_SINGLE", sql);

		// Same match as FIND_BY_PK_SINGLE but without reg.
		sql = " select *" +
		      " from ioh_chdetail " +
		      " where contract = :contract " +
		      " and  cust = :cust " +
		      " and  lin = :lin " +
		      " and  location = :location " +
		      " and  pdesc = :pdesc ";
		MappedStatement.registerMS("ioh_chdetail.FIND_BY_PK_MULTIPLE", sql);

		// Matches the picked column against the :nsuk parameter; setIohHireNsuk writes that
		// column.
		sql = " select *" +
		      " from ioh_chdetail " +
		      " where picked = :nsuk " ;
		MappedStatement.registerMS("ioh_chdetail.FIND_BY_PICKED_NSUK", sql);

		// Used by findbyContractLocationLinCust; it matches cust as well as the three key columns.
		sql = " select *" +
        	" from ioh_chdetail " +
        	" where contract = :contract " +
        	" and  cust = :cust " +
        	" and  lin = :lin " +
        	" and  location = :location ";
		MappedStatement.registerMS("ioh_chdetail.FIND_BY_PK", sql);

		// Used by findbyContractLocationLinCustReturnDocNumber; it narrows FIND_BY_PK by the
		// return_docket column.
		sql = " select *" +
        	" from ioh_chdetail " +
        	" where contract = :contract " +
        	" and  cust = :cust " +
        	" and  lin = :lin " +
        	" and  location = :location " +
        	" and  return_docket = :returnDocNumber";
		MappedStatement.registerMS("ioh_chdetail.FIND_BY_PK_RETURNDOCNUMBER", sql);
		
		sql = "select * from ioh_chdetail where id = :id ";
		MappedStatement.registerMS("ioh_chdetail.FIND_BY_ID", sql);
	}

	/**
	 * Marks the new row as in creation, so cancel deletes it rather than reverting it until
	 * virtualSave clears the flag.
	 */
	public IohChdetail()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	  	initialise();
	}

	/**
	 * Wraps a row the caller already has, such as one loaded by the EntityTable, and leaves its
	 * creation flag as it is.
	 */
	public IohChdetail(JDataRow row)
	{
		myRow = row;
	}

	/**
	 * Writes the picked column that the FIND_BY_PICKED_NSUK statement matches.
	 */
	public void setIohHireNsuk(int nsuk)
	{
		myRow.setInt("picked",nsuk);
	}
	
	public void setIohHireNsuk(Integer nsuk)
	{
		myRow.setInteger("picked",nsuk);
	}

	private void initialise()
	{
	}

	/**
	 * The map needs the contract, lin and location keys declared as the table's key columns; the
	 * EntityTable builds the row and the result is cast to this class.
	 */
	public static final IohChdetail findbyPK(HashMap key)
	{
		return (IohChdetail) thisTable.loadbyPK(key);
	}

	/**
	 * The statement name must be one registered in the static block, and the map must hold a value
	 * for each of its :name placeholders.
	 */
	public static IohChdetail findbyHashMap(HashMap key, String mappedstatement)
	{
		return (IohChdetail) thisTable.loadbyHashMap(key, mappedstatement);
	}
	
	/**
	 * Example: contract 100, location 2, lin 1 and cust "C1" fill the four placeholders of
	 * FIND_BY_PK; the int arguments are boxed into the map as Integers.
	 */
	public static IohChdetail findbyContractLocationLinCust(int contract, int location, int lin, String cust)
	{
		HashMap map = new HashMap();
		map.put("contract", contract);
		map.put("location", location);
		map.put("lin", lin);
		map.put("cust", cust);
		return findbyHashMap(map, "ioh_chdetail.FIND_BY_PK");
	}

	/**
	 * Same as findbyContractLocationLinCust plus the returnDocNumber key for the return_docket
	 * match.
	 */
	public static IohChdetail findbyContractLocationLinCustReturnDocNumber(int contract, int location, int lin, String cust, int returnDocNumber)
	{
		HashMap map = new HashMap();
		map.put("contract", contract);
		map.put("location", location);
		map.put("lin", lin);
		map.put("cust", cust);
		map.put("returnDocNumber", returnDocNumber);
		return findbyHashMap(map, "ioh_chdetail.FIND_BY_PK_RETURNDOCNUMBER");
	}
	
	/**
	 * Looks up by the id column, which getId reads.
	 */
	public static IohChdetail findById(Integer id)
	{
		HashMap map = new HashMap();
		map.put("id", id);
		return findbyHashMap(map, "ioh_chdetail.FIND_BY_ID");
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

	public void setRow(JDataRow row)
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

	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public void revert()
	{
		myRow.revert();
	}

	/**
	 * A row that is still in creation is marked deleted, and a row loaded or already virtually
	 * saved is reverted instead; the choice rests on the creation flag set in the constructor.
	 */
	public final void cancel()
	{
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/**
	 * Runs readyToSave first so a JDataUserException stops the step before anything changes, then
	 * clears the creation flag so a later cancel reverts instead of deleting, and snapshots the
	 * row without calling myRow.save.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getReturnDocket()
	{
		return myRow.getInt("return_docket");
	}

	public final void setReturnDocket(int returnDocket)
	{
		myRow.setInt("return_docket", returnDocket);
	}

	public final void setReturnDocket(Integer returnDocket)
	{
		myRow.setInteger("return_docket", returnDocket);
	}

	/**
	 * Checks the raw column value, so callers can tell an empty return_docket from a stored number
	 * before using getReturnDocket; the other isnull methods follow the same pattern for their
	 * columns.
	 */
	public final boolean isnullReturnDocket()
	{
		if (myRow.getColumnValue("return_docket") == null)
		{
			return true;
		}
		return false;
	}

	public final int getContract()
	{
		return myRow.getInt("contract");
	}

	public final void setContract(int contract)
	{
		myRow.setInt("contract", contract);
	}

	public final void setContract(Integer contract)
	{
		myRow.setInteger("contract", contract);
	}

	public final boolean isnullContract()
	{
		if (myRow.getColumnValue("contract") == null)
		{
			return true;
		}
		return false;
	}

	public final String getChargePeriod()
	{
		return myRow.getString("charge_period");
	}

	public final void setChargePeriod(String chargePeriod)
	{
		myRow.setString("charge_period", chargePeriod);
	}

	public final boolean isnullChargePeriod()
	{
		if (myRow.getColumnValue("charge_period") == null)
		{
			return true;
		}
		return false;
	}

	public final Date getDateFrom()
	{
		return myRow.getDate("date_from");
	}

	public final void setDateFrom(Date dateFrom)
	{
		myRow.setDate("date_from", dateFrom);
	}

	public final boolean isnullDateFrom()
	{
		if (myRow.getColumnValue("date_from") == null)
		{
			return true;
		}
		return false;
	}

	public final BigDecimal getAlreadyInvoiced()
	{
		return myRow.getBigDecimal("already_invoiced");
	}

	public final void setAlreadyInvoiced(BigDecimal alreadyInvoiced)
	{
		myRow.setBigDecimal("already_invoiced", alreadyInvoiced);
	}

	public final boolean isnullAlreadyInvoiced()
	{
		if (myRow.getColumnValue("already_invoiced") == null)
		{
			return true;
		}
		return false;
	}

	public final int getPicked()
	{
		return myRow.getInt("picked");
	}

	public final void setPicked(int picked)
	{
	}

	public final void setPicked(Integer picked)
	{
	}

	public final boolean isnullPicked()
	{
		if (myRow.getColumnValue("picked") == null)
		{
			return true;
		}
		return false;
	}

	public final int getQty()
	{
		return myRow.getInt("qty");
	}

	public final void setQty(int qty)
	{
		myRow.setInt("qty", qty);
	}

	public final short getAlreadyCharged()
	{
		return myRow.getshort("already_charged");
	}

	public final void setAlreadyCharged(short alreadyCharged)
	{
		myRow.setshort("already_charged", alreadyCharged);
	}

	public final void setAlreadyCharged(Short alreadyCharged)
	{
		myRow.setShort("already_charged", alreadyCharged);
	}

	public final boolean isnullAlreadyCharged()
	{
		if (myRow.getColumnValue("already_charged") == null)
		{
			return true;
		}
		return false;
	}

	public final String getPackageName()
	{
		return myRow.getString("package_name");
	}

	public final void setPackageName(String packageName)
	{
		myRow.setString("package_name", packageName);
	}

	public final boolean isnullPackageName()
	{
		if (myRow.getColumnValue("package_name") == null)
		{
			return true;
		}
		return false;
	}

	public final BigDecimal getDay6()
	{
		return myRow.getBigDecimal("day6");
	}

	public final void setDay6(BigDecimal day6)
	{
		myRow.setBigDecimal("day6", day6);
	}

	public final Date getDateDueBack()
	{
		return myRow.getDate("date_due_back");
	}

	public final void setDateDueBack(Date dateDueBack)
	{
		myRow.setDate("date_due_back", dateDueBack);
	}

	public final boolean isnullDateDueBack()
	{
		if (myRow.getColumnValue("date_due_back") == null)
		{
			return true;
		}
		return false;
	}

	public final BigDecimal getWeek()
	{
		return myRow.getBigDecimal("week");
	}

	public final void setWeek(BigDecimal week)
	{
		myRow.setBigDecimal("week", week);
	}

	public final Date getDateStarted()
	{
		return myRow.getDate("date_started");
	}

	public final void setDateStarted(Date dateStarted)
	{
		myRow.setDate("date_started", dateStarted);
	}

	public final boolean isnullDateStarted()
	{
		if (myRow.getColumnValue("date_started") == null)
		{
			return true;
		}
		return false;
	}

	public final String getCust()
	{
		return myRow.getString("cust");
	}

	public final void setCust(String cust)
	{
		myRow.setString("cust", cust);
	}

	public final boolean isnullCust()
	{
		if (myRow.getColumnValue("cust") == null)
		{
			return true;
		}
		return false;
	}

	public final short getVcode()
	{
		return myRow.getshort("vcode");
	}

	public final void setVcode(short vcode)
	{
		myRow.setshort("vcode", vcode);
	}

	public final void setVcode(Short vcode)
	{
		myRow.setShort("vcode", vcode);
	}

	public final boolean isnullVcode()
	{
		if (myRow.getColumnValue("vcode") == null)
		{
			return true;
		}
		return false;
	}

	public final String getPricetype()
	{
		return myRow.getString("pricetype");
	}

	public final void setPricetype(String pricetype)
	{
		myRow.setString("pricetype", pricetype);
	}

	public final boolean isnullPricetype()
	{
		if (myRow.getColumnValue("pricetype") == null)
		{
			return true;
		}
		return false;
	}

	public final BigDecimal getHalfDay()
	{
		return myRow.getBigDecimal("half_day");
	}

	public final void setHalfDay(BigDecimal halfDay)
	{
		myRow.setBigDecimal("half_day", halfDay);
	}

	public final BigDecimal getDay5()
	{
		return myRow.getBigDecimal("day5");
	}

	public final void setDay5(BigDecimal day5)
	{
		myRow.setBigDecimal("day5", day5);
	}

	public final short getDepot()
	{
		return myRow.getshort("depot");
	}

	public final void setDepot(short depot)
	{
		myRow.setshort("depot", depot);
	}

	public final void setDepot(Short depot)
	{
		myRow.setShort("depot", depot);
	}

	public final boolean isnullDepot()
	{
		if (myRow.getColumnValue("depot") == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * lin is held as a short; getLineNumber and setLineNumber(int) both go through this column.
	 */
	public final short getLin()
	{
		return myRow.getshort("lin");
	}

	public final void setLin(short lin)
	{
		myRow.setshort("lin", lin);
	}

	public final void setLin(Short lin)
	{
		myRow.setShort("lin", lin);
	}

	public final boolean isnullLin()
	{
		if (myRow.getColumnValue("lin") == null)
		{
			return true;
		}
		return false;
	}

	public final short getLocation()
	{
		return myRow.getshort("location");
	}

	public final void setLocation(short location)
	{
		myRow.setshort("location", location);
	}

	public final void setLocation(Short location)
	{
		myRow.setShort("location", location);
	}

	public final boolean isnullLocation()
	{
		if (myRow.getColumnValue("location") == null)
		{
			return true;
		}
		return false;
	}

	public final BigDecimal getHr()
	{
		return myRow.getBigDecimal("hr");
	}

	public final void setHr(BigDecimal hr)
	{
		myRow.setBigDecimal("hr", hr);
	}

	public final BigDecimal getMinCharge()
	{
		return myRow.getBigDecimal("min_charge");
	}

	public final void setMinCharge(BigDecimal minCharge)
	{
		myRow.setBigDecimal("min_charge", minCharge);
	}

	public final BigDecimal getDiscount()
	{
		return myRow.getBigDecimal("discount");
	}

	public final void setDiscount(BigDecimal discount)
	{
		myRow.setBigDecimal("discount", discount);
	}

	public final BigDecimal getDay4()
	{
		return myRow.getBigDecimal("day4");
	}

	public final void setDay4(BigDecimal day4)
	{
		myRow.setBigDecimal("day4", day4);
	}

	public final int getNotes()
	{
		return myRow.getInt("notes");
	}

	public final void setNotes(int notes)
	{
		myRow.setInt("notes", notes);
	}

	public final void setNotes(Integer notes)
	{
		myRow.setInteger("notes", notes);
	}

	public final boolean isnullNotes()
	{
		if (myRow.getColumnValue("notes") == null)
		{
			return true;
		}
		return false;
	}

	public final int getDaysOnHire()
	{
		return myRow.getInt("days_on_hire");
	}

	public final void setDaysOnHire(int daysOnHire)
	{
		myRow.setInt("days_on_hire", daysOnHire);
	}

	public final void setDaysOnHire(Integer daysOnHire)
	{
		myRow.setInteger("days_on_hire", daysOnHire);
	}

	public final boolean isnullDaysOnHire()
	{
		if (myRow.getColumnValue("days_on_hire") == null)
		{
			return true;
		}
		return false;
	}

	public final Date getTimeOut()
	{
		return myRow.getDate("time_out");
	}

	public final void setTimeOut(Date timeOut)
	{
		myRow.setDate("time_out", timeOut);
	}

	public final boolean isnullTimeOut()
	{
		if (myRow.getColumnValue("time_out") == null)
		{
			return true;
		}
		return false;
	}

	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}

	public final void setPdesc(String pdesc)
	{
		myRow.setString("pdesc", pdesc);
	}

	public final short getPackageSeq()
	{
		return myRow.getshort("package_seq");
	}

	public final void setPackageSeq(short packageSeq)
	{
		myRow.setshort("package_seq", packageSeq);
	}

	public final void setPackageSeq(Short packageSeq)
	{
		myRow.setShort("package_seq", packageSeq);
	}

	public final boolean isnullPackageSeq()
	{
		if (myRow.getColumnValue("package_seq") == null)
		{
			return true;
		}
		return false;
	}

	public final short getOperator()
	{
		return myRow.getshort("operator");
	}

	public final void setOperator(short operator)
	{
		myRow.setshort("operator", operator);
	}

	public final void setOperator(Short operator)
	{
		myRow.setShort("operator", operator);
	}

	public final boolean isnullOperator()
	{
		if (myRow.getColumnValue("operator") == null)
		{
			return true;
		}
		return false;
	}

	public final BigDecimal getSame()
	{
		return myRow.getBigDecimal("same");
	}

	public final void setSame(BigDecimal same)
	{
		myRow.setBigDecimal("same", same);
	}

	public final BigDecimal getDay1()
	{
		return myRow.getBigDecimal("day1");
	}

	public final void setDay1(BigDecimal day1)
	{
		myRow.setBigDecimal("day1", day1);
	}

	public final short getCredit()
	{
		return myRow.getshort("credit");
	}

	public final void setCredit(short credit)
	{
		myRow.setshort("credit", credit);
	}

	public final void setCredit(Short credit)
	{
		myRow.setShort("credit", credit);
	}

	public final boolean isnullCredit()
	{
		if (myRow.getColumnValue("credit") == null)
		{
			return true;
		}
		return false;
	}

	public final BigDecimal getDay2()
	{
		return myRow.getBigDecimal("day2");
	}

	public final void setDay2(BigDecimal day2)
	{
		myRow.setBigDecimal("day2", day2);
	}

	public final String getReg()
	{
		return myRow.getString("reg");
	}

	public final void setReg(String reg)
	{
		myRow.setString("reg", reg);
	}

	public final boolean isnullReg()
	{
		if (myRow.getColumnValue("reg") == null)
		{
			return true;
		}
		return false;
	}

	public final BigDecimal getDay3()
	{
		return myRow.getBigDecimal("day3");
	}

	public final void setDay3(BigDecimal day3)
	{
		myRow.setBigDecimal("day3", day3);
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	private final void readyToSave()
			throws JDataUserException
	{
	}

	public final void save()
			throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}

	/**
	 * Loads the Chead by this line's location and contract on first call only, so changing either
	 * key afterwards still returns the head already cached.
	 */
	public BusinessDocument getHead()
	{
		if( myHead == null )
		{
			myHead = Chead.findbyPK(getLocation(), getContract() );
		}
		return myHead;
	}

	/**
	 * Loads the head through getHead when it has not been loaded yet.
	 */
	public int getHeadNsuk()
	{
		return getHead().getNsuk();
	}

	/**
	 * Maps the first character of the charge period to a unit label; for example "W" gives "Week"
	 * and "F" gives "Half-Day", while any letter not listed leaves unit null.
	 */
	public String getUnit()
	{
		String unit = null;
		
		// Only the first character of getPeriod, which reads charge_period, decides the unit.
		char periodCod = new StringBuffer(getPeriod()).charAt(0);
		
		switch( periodCod )
		{
		case 'D':
			unit = new String( "Day" );
			break;
		case 'E':
			unit = new String( "Weekend" );
			break;
		case 'F':
			unit = new String( "Half-Day" );
			break;
		case 'H':
			unit = new String( "Hour" );
			break;
		case 'M':
			unit = new String( "Month" );
			break;
		case 'S':
			unit = new String( "Same Day" );
			break;
		case 'W':
			unit = new String( "Week" );
			break;
		default:
			;
		}
		
		return unit;
	}

	public final void setQty(Integer qty)
	{
    	myRow.setInt("qty", qty);
	}

	/**
	 * myChargeLines is built once from the rate columns and the charge period; later setDay1,
	 * setWeek or setChargePeriod calls on this line do not change the cached object.
	 */
	public ChargeLines getChargeLines()
	{
		if( myChargeLines == null )
		{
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
		}
		return myChargeLines;
	}

	public int getChargeLine()
    {
	    return 0;
    }

	/**
	 * Date in, time in and time due back all read the same date_in value from the extension
	 * record, and setDateIn, setTimeIn and setTimeDueBack all write it.
	 */
	public final Date getDateIn() {
		return getMyChdetailext().getDateIn() ;
	}

	/**
	 * The document number of this line is its contract number, through getDocumentNo.
	 */
	public int getDocumentNumber() {
		return getDocumentNo();
	}

	/**
	 * Loads the head through getHead when needed and takes its price list.
	 */
	public int getDocumentPriceList() {
		return getHead().getPriceList();
	}

	public Date getFrom() {
		return getDateFrom();
	}

	public String getPeriod() {
		return getChargePeriod();
	}

	/**
	 * Returns "H" whatever the assetReg field holds, and setAssetReg stores nothing.
	 */
	public String getAssetReg() {
		return "H";
	}

	public short getLineNumber() {
		return getLin();
	}

	public int getNote() {
		return getNotes();
	}

	public int getId() {
		return myRow.getInt("id");
	}

	public int getNsuk() {
		return 0;
	}

	/**
	 * Looks up the extension record by location, contract and line on first call; when it is not
	 * found, a new empty Chdetailext is cached and the setters below write to that object.
	 */
	public Chdetailext getMyChdetailext() {
		if(myChdetailext == null)
		{
			try
			{
				myChdetailext =  Chdetailext.findbyLocationContractLine(  getLocation(), getContract(),  getLin() ) ;
			}
			catch (JDataNotFoundException e) 
			{
				myChdetailext = new Chdetailext() ; 
			}
		}
		return myChdetailext;
	}

	public Hmdetail getMyReturnDocket() {
		if(myReturnDocket == null)
		{
			try
			{
				// The fourth key part is fixed at DOCTYPE_RETURN for the return docket lookup. A miss caches an
				// empty Hmdetail, and getDayes then reads its total days.
				myReturnDocket =  Hmdetail.findbyPK(  getLocation(), getContract(),  getLin(), Hmhead.DOCTYPE_RETURN ) ;
			}
			catch (JDataNotFoundException e) 
			{
				myReturnDocket = new Hmdetail() ; 
			}
		}
		return myReturnDocket;
	}

	public int getStatus() {
		return getMyChdetailext().getStatus();
	}

	public Date getTimeDueBack() {
		return getMyChdetailext().getDateIn() ;
	}

	public Date getTimeIn() {
		return getMyChdetailext().getDateIn() ;
	}

	/**
	 * Reads total days from the return docket, which is an empty Hmdetail when no return docket
	 * was found.
	 */
	public int getDayes() {
		return getMyReturnDocket().getTotalDays() ;
	}

	public BigDecimal getVat()
	{
	    return vat;
	}

	/**
	 * Returns the already_invoiced column rather than the goods field that setGoods writes.
	 */
	public BigDecimal getGoods()
	{
	    return getAlreadyInvoiced();
	}

	public boolean isnullDateIn()
    {
	    return getMyChdetailext().isnullDateIn() ; 
    }

	public boolean isnullNote()
    {
	    return isnullNotes(); 
    }

	public boolean isnullTimeDueBack()
    {
		return true;
    }

	public boolean isnullTimeIn()
    {
	    return true;
    }

	public void setAssetReg(String assetReg)
    {
    }

	/**
	 * Writes the charge line onto the extension record held by getMyChdetailext.
	 */
	public void setChargeLine(int chargeLine)
    {
		 getMyChdetailext().setChargeLine(chargeLine);
    }

	public void setDateIn(Date dateIn)
    {
		getMyChdetailext().setDateIn(dateIn);
    }

	public void setGoods(BigDecimal goods)
    {
	    this.goods = goods;
    }

	/**
	 * The int is cast to short, so values beyond the short range wrap; for example 70000 is stored
	 * as 4464, since 70000 minus 65536 is 4464.
	 */
	public void setLineNumber(int lineNumber)
    {
	    setLin((short)lineNumber);
    }

	public void setNote(int note)
    {
	    setNotes(note);
    }

	public void setNote(Integer note)
    {
	    setNotes(note);
    }

	/**
	 * Writes the status onto the extension record, the same object getStatus reads.
	 */
	public void setStatus(int status)
    {
		getMyChdetailext().setStatus(status);
    }

	public void setTimeDueBack(Date timeDueBack)
    {
	   getMyChdetailext().setDateIn(timeDueBack);
    }

	public void setTimeIn(Date timeIn)
    {
	    getMyChdetailext().setDateIn(timeIn);
    }

	public void setDayes(int dayes)
    {
	    this.dayes = dayes;
    }

	public void setVat(BigDecimal vat)
    {
	    this.vat = vat;
    }


	/**
	 * These int overloads write with setInt, while the short and Short overloads of the same
	 * columns write with setshort and setShort.
	 */
	public final void setOperator(int operator){myRow.setInt("operator", operator);}
	
	public final void setVcode(int vcode){myRow.setInt("vcode", vcode);}

	public final void setLocation(int location){myRow.setInt("location", location);}

	public int getDocumentNo()
    {
	    return getContract();
    }

	public int getOriginalLineNsuk()
    {
	    return 0;
    }

	public BigDecimal getTimeCharged()
    {
		return tchrg;
    }

	public BigDecimal getVrate()
    {
	    return vrate;
    }

	public boolean isnullTimeCharged()
    {
	    return false;
    }

	public void setTimeCharged(BigDecimal timeCharged)
    {
		tchrg = timeCharged;
    }

	public void setVrate(BigDecimal vrate)
    {
		this.vrate = vrate;
    }

	/**
	 * The account location is stored in the depot column, and getAcLocation reads it back from
	 * there.
	 */
	public final void setAcLocation(short acLocation) 	{	setDepot(acLocation);};


	
	public void setCod( String cod )
    {

    }

	public BigDecimal getRate()
    {
	    return rate;
    }
	public void setRate(BigDecimal rate)
    {
		this.rate = rate;
		
    }


	/**
	 * Returns the cached source line when one is set; otherwise only a persistent row looks it up,
	 * and a row not yet persistent returns whatever mySourceDetail holds.
	 */
	public DetailLine getSourceDetail()
    {
		if(mySourceDetail != null)
		{
			return mySourceDetail;
		}
		else
		{
			if( isPersistent() )
			{
				try
				{
					// First path: the SOToDDRental link for this contract, line and location gives
					// the ORental id, which loads the CustOrderRental source line.
					SOToDDRental myLink = SOToDDRental.findby( getContract(), getLin(), getLocation() );
					mySourceDetail = CustOrderRental.findbyPK( new Integer(myLink.getORental() ) );
				}
				catch(Throwable e)
				{
					// Any Throwable from the first path falls back to loading this table's row by
					// its three key columns; a miss leaves null, which is then cached.
					HashMap key = new HashMap();
					key.put( "contract", getContract() );
					key.put( "lin", getLin() );
					key.put( "location", getLocation() );
					IohChdetail ioh = null;
					try
					{
						ioh = findbyPK( key );
					}
					catch(JDataNotFoundException notFound)
					{
						ioh = null;
					}
					mySourceDetail = ioh;
				}
			}
			
		}
		return mySourceDetail;
	    
    }
	
	public short getAcLocation()
    {
	    return getDepot();
    }

	public void setLineNumber(short lineNumber)
    {
    }

	public boolean isDetailValid()
    {
	    return true;
    }

	public String getValidationErrors()
    {
	    return "";
    }
	

	
	/**
	 * Built once with location, contract and lin as Integers; getChdetailLocationDAO uses it as
	 * the lookup key, so key changes after the first call are not reflected.
	 */
	public HashMap getHeadKey()
    {
		if(myHeadKey == null)
		{
			myHeadKey = new HashMap();
			myHeadKey.put("location",	new Integer( getLocation()) );
			myHeadKey.put("contract",	new Integer( getContract() ) );	 
			myHeadKey.put("lin",		new Integer( getLin() ) );
		}
	    return myHeadKey;
    }
	
	/**
	 * Cache for the location link of this line, filled by getChdetailLocationDAO.
	 */
	ChdetailLocationDAO link = null;
	
	

	/**
	 * A persistent row looks up its existing link by the head key; a row not yet persistent, or
	 * one with no link found, gets a new ChdetailLocationDAO filled with its location, contract
	 * and line number, which this method does not save.
	 */
	public ChdetailLocationDAO getChdetailLocationDAO()
    {

		if(link == null)
		{
			boolean create = false;
			if( isPersistent() )
			{

				try
				{
					link = ChdetailLocationDAO.findbyPK( getHeadKey() );
				}
				catch(JDataNotFoundException e)
				{
					create = true;
				}
			}
			else
			{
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

	/**
	 * Cache for the customer location, filled by getMyCustomerLocationDAO or
	 * setMyCustomerLocationDAO.
	 */
	CustomerLocationDAO custLocDAO = null;

	/**
	 * A customer location id of zero on the link means none is set, so no lookup is made; a lookup
	 * that finds nothing also leaves the cache null, so the next call tries again.
	 */
	public CustomerLocationDAO getMyCustomerLocationDAO()
    {
		if( custLocDAO == null  )
		{
			if(getChdetailLocationDAO().getCustomerLocationId() != 0)
			{
				try
				{
					custLocDAO = CustomerLocationDAO.findbyPK(getChdetailLocationDAO().getCustomerLocationId() );
				}
				catch( JDataNotFoundException e )
				{
				}
			}
		}
		return custLocDAO ;
    }


	/**
	 * A null argument is ignored; otherwise the DAO is cached and its id is written onto the
	 * location link, which later lookups in getMyCustomerLocationDAO read.
	 */
	public void setMyCustomerLocationDAO(CustomerLocationDAO dao)
    {
		if( dao != null )
		{
		    custLocDAO = dao;
		    getChdetailLocationDAO().setCustomerLocationId(dao.getId());
		}
    }
	
}
