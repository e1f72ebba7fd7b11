package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

public class ContractRental extends AbstractRentalLine
{
	private static EntityTable thisTable;
	private JDataRow myRow = null;
	private Contract myHead = null;
	
	static
	{
		// nsuk is the only key column; findbyPK looks rows up by this value.
		String[] pks = new String[]{"nsuk"};
		thisTable = new EntityTable("c_rental", ContractRental.class, pks);
	}
	
	/**
	 * Creates a new Rental and a backing JDataRow
	*/
	public ContractRental()
	{
		myRow = new JDataRow(thisTable);
		// Marks the row as new so cancel() deletes it rather than reverting.
		myRow.setInCreation(true);
		initialise();
	}
	
	/**
		 * Creates a new Rental linked to the JDataRow passed
		 * This constructor should only be called by JData internals
	*/
	public ContractRental(JDataRow dr)
	{
		// No defaults are applied here, because the row already carries its stored values.
		myRow = dr;
	}

	/**
		* Set default values 
	 */
	private void initialise()
	{
		// New rows record the logged-in operator, narrowed to short, and start with charge_line 0
		// until save() links the real charge lines.
		setOperator((short)SystemInfo.OPERATOR_LOGGED_IN);
		setChargeLine(0);
	}

	/**
	 * Finds the Rental By pk
	*/
	public final static ContractRental findbyPK(Integer key)
	{
		return (ContractRental)thisTable.loadbyPK(key);
	}
	/**
	 * Finds the Rental based on HashMap query.
	*/
	public static ContractRental findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ContractRental)thisTable.loadbyHashMap(key, mappedstatement);
	}
	/**
	 * Sets the Rental for deletion
	*/
	public final void setDeleted(){ myRow.setDeleted();}
	/**
	 * unDeletes  the Rental
	*/
	public final void unDelete(){ myRow.unDelete();}
	/**
	 * Checks if the Rental is marked for deletion
	*/
	public final boolean isDeleted(){ return myRow.isDeleted();}
	/**
	 * Sets the JDataRow for this Object Replacing if it exists, this should only
		 * be called from JData internals.
	*/
	public void setRow(JDataRow row){ myRow=row; }
	/**
	 * Returns the JDataRow for this Object
	*/
	public JDataRow getRow(){ return myRow ;}
	/**
	 * Returns the entity table for this business object
	*/
	public static EntityTable getET(){ return thisTable ;}
	
	
	/**
	  * Compares this Rental with another
		* for equality based on DCS.JData.JDataRow.equals(Object o)
	*/
	public boolean equals(Object o)
	{
		// Equality is delegated to the backing row, so o is compared with the JDataRow rather than
		// with another ContractRental.
		return this.myRow.equals(o);
	}
	/**
	 * Reverts the object back to its original state based on DCS.JData.JDataRow.Revert()
	*/
 	public void revert()
	{
		myRow.revert();
	}
	/**
	 * Cancels the object, setting it for deletion if in creation, otherwise reverting it
	*/
	public final void cancel()
	{
		// A row never saved is marked deleted rather than reverted, since there is no earlier
		// state to return to.
		if(isInCreation())
				setDeleted();
		else
				revert();
	}

	/**
	 * Virtually saves the Rental
	 * Should be called to finalise the save locking the objects snapshot
	*/
	public final void virtualSave() throws JDataUserException
	{		readyToSave();
			// Clearing the creation flag before taking the snapshot makes later cancel() calls
			// revert to this snapshot instead of deleting the row.
			myRow.setInCreation(false);
			myRow.snapShot();
	}
	/**
	  * Getter for contract
	 */
	public final int getContract()
	{
		return myRow.getInt("contract");
	}

	/**
	  * Setter for contract
	 */
	public final void setContract(int i)
	{
		myRow.setInt("contract", i );
	}

	/**
	  * Getter for discount
	 */
	public final BigDecimal getDiscount()
	{
		return myRow.getBigDecimal("discount");
	}

	/**
	  * Setter for discount
	 */
	public final void setDiscount(BigDecimal i)
	{
		myRow.setBigDecimal("discount", i );
	}

	/**
	  * Getter for charge_period
	 */
	public final String getChargePeriod()
	{
		return myRow.getString("charge_period");
	}

	/**
	  * Setter for charge_period
	 */
	public final void setChargePeriod(String i)
	{
		myRow.setString("charge_period", i );
	}

	/**
	  * Getter for quotation_line
	 */
	public final int getQuotationLine()
	{
		return myRow.getInt("quotation_line");
	}

	/**
	  * Setter for quotation_line
	 */
	public final void setQuotationLine(int i)
	{
		myRow.setInt("quotation_line", i );
	}

	/**
		* Explicitly sets quotation_line to NULL
	 */
	public final void setQuotationLine(Integer i)
	{
		// Passing null stores a database NULL, which the int overload cannot express.
		myRow.setInteger("quotation_line", i);
	}

	/**
		* Checks if quotation_line has been explicitly set to NULL
	 */
	public final boolean isnullQuotationLine()
	{
		// Tests the raw column value, because getInt would not tell a NULL apart from a stored
		// number.
		if ( myRow.getColumnValue("quotation_line")==null )
			return true ;
		else
			return false ;
	}
	/**
	  * Getter for date_from
	 */
	public final Date getDateFrom()
	{
		return myRow.getDate("date_from");
	}

	/**
	  * Setter for date_from
	 */
	public final void setDateFrom(Date i)
	{
		myRow.setDate("date_from", i );
	}

	/**
	  * Getter for time_out
	 */
	public final Date getTimeOut()
	{
		return myRow.getDate("time_out");
	}

	/**
	  * Setter for time_out
	 */
	public final void setTimeOut(Date i)
	{
		myRow.setDate("time_out", i );
	}

	/**
		* Checks if time_out has been explicitly set to NULL
	 */
	public final boolean isnullTimeOut()
	{
		if ( myRow.getColumnValue("time_out")==null )
			return true ;
		else
			return false ;
	}
	/**
	  * Getter for time_due_back
	 */
	public final Date getTimeDueBack()
	{
		return myRow.getDate("time_due_back");
	}

	/**
	  * Setter for time_due_back
	 */
	public final void setTimeDueBack(Date i)
	{
		myRow.setDate("time_due_back", i );
	}

	/**
		* Checks if time_due_back has been explicitly set to NULL
	 */
	public final boolean isnullTimeDueBack()
	{
		if ( myRow.getColumnValue("time_due_back")==null )
			return true ;
		else
			return false ;
	}
	/**
	  * Getter for pdesc
	 */
	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}

	/**
	  * Setter for pdesc
	 */
	public final void setPdesc(String i)
	{
		myRow.setString("pdesc", i );
	}

	/**
	  * Getter for qty
	 */
	public final int getQty()
	{
		return myRow.getInt("qty");
	}

	/**
	  * Setter for qty
	 */
	public final void setQty(int i)
	{
		myRow.setInt("qty", i );
	}

	/**
		* Explicitly sets qty to NULL
	 */
	public final void setQty(Integer i)
	{
		myRow.setInteger("qty", i);
	}


	/**
	  * Getter for asset_reg
	 */
	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}

	/**
	  * Setter for asset_reg
	 */
	public final void setAssetReg(String i)
	{
		myRow.setString("asset_reg", i );
	}

	/**
	  * Getter for status
	 */
	public final int getStatus()
	{
		return myRow.getInt("status");
	}

	/**
	  * Setter for status
	 */
	public final void setStatus(int i)
	{
		myRow.setInt("status", i );
	}

	/**
	  * Getter for operator
	 */
	public final short getOperator()
	{
		return myRow.getshort("operator");
	}

	/**
	  * Setter for operator
	 */
	public final void setOperator(short i)
	{
		myRow.setshort("operator", i );
	}

	/**
	  * Getter for note
	 */
	public final int getNote()
	{
		return myRow.getInt("note");
	}

	/**
	  * Setter for note
	 */
	public final void setNote(int i)
	{
		myRow.setInt("note", i );
	}

	/**
		* Explicitly sets note to NULL
	 */
	public final void setNote(Integer i)
	{
		myRow.setInteger("note", i);
	}

	/**
		* Checks if note has been explicitly set to NULL
	 */
	public final boolean isnullNote()
	{
		if ( myRow.getColumnValue("note")==null )
			return true ;
		else
			return false ;
	}
	/**
	  * Getter for line_number
	 */
	public final short getLineNumber()
	{
		return myRow.getshort("line_number");
	}

	/**
	  * Setter for line_number
	 */
	public final void setLineNumber(short i)
	{
		myRow.setshort("line_number", i );
	}

	/**
	  * Getter for date_due_back
	 */
	public final Date getDateDueBack()
	{
		return myRow.getDate("date_due_back");
	}

	/**
	  * Setter for date_due_back
	 */
	public final void setDateDueBack(Date i)
	{
		myRow.setDate("date_due_back", i );
	}

	/**
		* Checks if date_due_back has been explicitly set to NULL
	 */
	public final boolean isnullDateDueBack()
	{
		if ( myRow.getColumnValue("date_due_back")==null )
			return true ;
		else
			return false ;
	}
	/**
	  * Getter for time_in
	 */
	public final Date getTimeIn()
	{
		return myRow.getDate("time_in");
	}

	/**
	  * Setter for time_in
	 */
	public final void setTimeIn(Date i)
	{
		myRow.setDate("time_in", i );
	}

	/**
		* Checks if time_in has been explicitly set to NULL
	 */
	public final boolean isnullTimeIn()
	{
		if ( myRow.getColumnValue("time_in")==null )
			return true ;
		else
			return false ;
	}
	/**
	  * Getter for date_started
	 */
	public final Date getDateStarted()
	{
		return myRow.getDate("date_started");
	}

	/**
	  * Setter for date_started
	 */
	public final void setDateStarted(Date i)
	{
		myRow.setDate("date_started", i );
	}

	/**
	  * Getter for date_in
	 */
	public final Date getDateIn()
	{
		return myRow.getDate("date_in");
	}

	/**
	  * Setter for date_in
	 */
	public final void setDateIn(Date i)
	{
		myRow.setDate("date_in", i );
	}

	/**
		* Checks if date_in has been explicitly set to NULL
	 */
	public final boolean isnullDateIn()
	{
		if ( myRow.getColumnValue("date_in")==null )
			return true ;
		else
			return false ;
	}
	/**
	  * Getter for vcode
	 */
	public final short getVcode()
	{
		return myRow.getshort("vcode");
	}

	/**
	  * Setter for vcode
	 */
	public final void setVcode(short i)
	{
		myRow.setshort("vcode", i );
	}

	/**
	  * Getter for nsuk
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	/**
	  * Getter for reg
	 */
	public final String getReg()
	{
		return myRow.getString("reg");
	}

	/**
	  * Setter for reg
	 */
	public final void setReg(String i)
	{
		myRow.setString("reg", i );
	}

	/**
		* Checks if reg has been explicitly set to NULL
	 */
	public final boolean isnullReg()
	{
		if ( myRow.getColumnValue("reg")==null )
			return true ;
		else
			return false ;
	}
	/**
	  * Getter for charge_line
	 */
	public final int getChargeLine()
	{
		return myRow.getInt("charge_line");
	}

	/**
	  * Setter for charge_line
	 */
	public final void setChargeLine(int i)
	{
		myRow.setInt("charge_line", i );
	}

	/**
	 * Reports the creation flag of the backing row; cancel() depends on it.
	 */
	public final boolean isInCreation(){ return myRow.isInCreation();}
	/**
	 * Tests is the record has been persisted to the database
	*/
	public boolean isPersistent()
	{
		return myRow.isPersistent() ;
	}
	/**
	 * This is called by both save() and virtualSave(), so any checks added here apply to both
	 * paths.
	 */
	private final void readyToSave() throws JDataUserException
	{	//Add  code here if required
	}
	/**
	  * Saves the Rental and associated ChargeLines
	*/
	public final void save() throws JDataUserException
	{	readyToSave();
		// Charge lines are saved first so their key exists; it is then copied into charge_line
		// before this row is written, so reversing these steps would store a stale or zero
		// reference.
		myChargeLines.save();
	 	setChargeLine(	 myChargeLines.getNsuk());
		myRow.save();
	}
	/**
	 * Returns a string representation of the object
	*/
	public String toString()
	{
		return myRow.toString();
	}

	@Override
	public short getLocation() 
	{
		// Contract rentals keep no location of their own, so -1 is always returned and the setters
		// ignore their argument.
		return -1;
	}
	
	@Override
	public void setLocation(short location) 
	{
	}

	public void setLocation(int location) 
	{
	}

	@Override
	public short getAcLocation()
	{
		// The account location is fixed at 1 here, while the setter writes the depot onto the
		// contract head.
		return 1;
	}

	@Override
	public void setAcLocation(short i) 
	{
		// myHead is only filled by getHead(), so this, getCust, setCust and getHeadNsuk go
		// through getHead() to load it first.
		getHead().setDepot(i);
	}

	@Override
	public BigDecimal getRate() 
	{
		// Rate, VAT, goods, time charged and days are not held on this line; the getters always
		// return zero and the matching setters do nothing.
		return new BigDecimal(0);
	}

	@Override
	public void setRate(BigDecimal i) 
	{
	}

	@Override
	public BigDecimal getVrate() 
	{
		return new BigDecimal(0);
	}

	@Override
	public void setVrate(BigDecimal dayes) 
	{
	}

	@Override
	public String getCust()
	{
		return getHead().getCustomer();
	}

	@Override
	public void setCust(String i) 
	{
		getHead().setCustomer(i);
	}

	@Override
	public BusinessDocument getHead()
	{
		// The contract head is loaded lazily by the contract column and cached; after the first
		// call, later changes to contract are not reflected.
		if (myHead== null)
			myHead = Contract.findbyPK(this.getContract());
		return myHead;
	}

	@Override
	public int getHeadNsuk()
	{
		// Loads the head through getHead(), like getDocumentNumber and getDocumentNo.
		return getHead().getNsuk();
	}

	@Override
	public String getUnit() 
	{
		// The unit is always "Day" and the period is always empty, whatever charge_period holds.
		return "Day";
	}

	@Override
	public int getDayes() 
	{
		return 0;
	}

	public void setDayes(BigDecimal goods) 
	{
	}
	
	@Override
	public void setDayes(int i) 
	{
	}

	@Override
	public void setVat(BigDecimal goods) 
	{
	}

	@Override
	public void setGoods(BigDecimal goods) 
	{
	}

	@Override
	public BigDecimal getVat() 
	{
		return new BigDecimal(0);
	}

	@Override
	public BigDecimal getGoods() 
	{
		return new BigDecimal(0);
	}

	@Override
	public int getDocumentNumber()
	{
		return this.getHead().getNumber();
	}
	
	public int getDocumentPriceList()
	{
		return this.getHead().getPriceList();
	}

	@Override
	public Date getFrom()
	{
		return getDateFrom();
	}

	@Override
	public String getPeriod()
	{
		return "";
	}

	@Override
	public int getDocumentNo() 
	{
		return getHead().getNumber();
	}

	@Override
	public int getOriginalLineNsuk() 
	{
		// If quotation_line is NULL, the value returned is whatever getInt gives for a NULL
		// column.
		return getQuotationLine();
	}

	@Override
	public BigDecimal getTimeCharged() 
	{
		return new BigDecimal(0);
	}

	@Override
	public void setTimeCharged(BigDecimal dayes)
	{

	}

	@Override
	public boolean isnullTimeCharged() 
	{
		// Time charged is never stored here, so it always reports as NULL.
		return true;
	}

	@Override
	public boolean isDetailValid() 
	{
		// There are no line-level checks, so the line always passes validation with an empty error
		// text.
		return true;
	}

	@Override
	public String getValidationErrors() 
	{
		return "";
	}
}
