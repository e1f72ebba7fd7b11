package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.QRentalLocation;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

public class QuotationRental extends AbstractRentalLine
{

	private static EntityTable thisTable;

	private JDataRow myRow = null;


	public QuotationRental()
	{
		// A new line starts flagged as in creation, so cancel() marks it deleted rather than
		// reverting it, until virtualSave() clears the flag.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}


	/**
	 * This wraps an existing row as it is. No defaults are applied and no head is attached, so
	 * getHead() loads or creates the head on first use.
	 */
	public QuotationRental(JDataRow dr)
	{
		myRow = dr;
	}


	/**
	 * This builds an unsaved line from the quotation header. The header's dates and times are
	 * copied onto the line, the charge period defaults to daily and the vcode to 1. The header is
	 * kept as this line's head.
	 */
	public QuotationRental(Quotation header)
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
		setDateFrom(header.getDateFrom());
		// setDateStarted ignores its argument, and getDateStarted returns date_from instead. The
		// start date is therefore always the date_from copied on the line above.
		setDateStarted(header.getDateFrom());
		//Date
		setDateDueBack(header.getDateTo());
		//Time
		setTimeOut(header.getTimeFrom());
		setTimeIn(header.getTimeTo());

		myHead = header;
	}


	/**
	 * These are the defaults of every new line. Quantity is zero, asset_reg is "H",
	 * the charge is daily, vcode is 1, and the charge lines are empty.
	 */
	private void initialise()
	{
		setQty(0);
		setTimeCharged(Helper.ZERO);
		setAssetReg("H");
		setChargePeriod("D");
		setVcode((short) 1);
		myChargeLines = new ChargeLines();
	}


	/**
	 * Find by pk
	 * 
	 * @param key Integer
	 * @return QuotationRental
	 */
	public final static QuotationRental findbyPK(Integer key)
	{
		return (QuotationRental) thisTable.loadbyPK(key);
	}


	/**
	 * Find by hashmap
	 * 
	 * @param key HashMap
	 * @param mappedstatement String
	 * @return QuotationRental
	 */
	public static QuotationRental findbyHashMap(HashMap key, String mappedstatement)
	{
		return (QuotationRental) thisTable.loadbyHashMap(key, mappedstatement);
	}


	/**
	 * Set the deleted flag to indicate that this row is to be deleted.
	 * 
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}


	/**
	 * Clear the deleted flag.
	 * 
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}


	/**
	 * Return the deleted flag for this row.
	 * 
	 * @return boolean
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}


	/**
	 * Set the row to be the one provided
	 * 
	 * @param row JDataRow
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}


	/**
	 * Return the Obejct's JDataRow
	 * 
	 * @return JDataRow
	 */
	public JDataRow getRow()
	{
		return myRow;
	}


	/**
	 * Return the Object's EntityTable
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}


	/**
	 * if this row's data is equal to another row's data we are equal
	 * 
	 * @param o object
	 */
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}


	/**
	 * Reverts this row to its last snapShot.
	 * 
	 */
	public void revert()
	{
		myRow.revert();
	}


	/** 
	 * cancel any edited and or pending delete changes made to the row
	 */

	public final void cancel()
	{
		// A line that was never virtually saved has no snapshot to go back to, so cancelling it
		// marks it for deletion instead.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}


	/** 
	 * Attempt to save the row to cache
	 */

	public final void virtualSave() throws JDataUserException
	{
		// Clearing the creation flag and taking a snapshot means a later cancel() reverts to this
		// state rather than deleting the line.
		readyToSave();
		myRow.setInCreation(false); // no longer in creation
		myRow.snapShot();
	}


	// Accessors follow

	/** Get the Field - quotation
	* 
	*@return int
	 */
	public final int getQuotation()
	{
		return myRow.getInt("quotation");
	}


	/** 
	 * Set the value of the field - quotation
	 * Note. if value is null-exception is thrown
	 * 
	 * @param i int
	 */
	public final void setQuotation(int i)
	{
		myRow.setInt("quotation", i);
	}


	/** Get the Field - date_from
	* 
	*@return Date
	 */
	public final java.util.Date getDateFrom()
	{
		return myRow.getDate("date_from");
	}


	/** 
	 * Set the value of the field - date_from
	 * Must have any time componant zeroed prior to usage.
	 * 
	 * @param i Date
	 */
	public final void setDateFrom(java.util.Date i)
	{
		myRow.setDate("date_from", i);
	}


	/** Get the Field - charge_period
	* 
	*@return String
	 */
	public final String getChargePeriod()
	{
		return myRow.getString("charge_period");
	}


	/** 
	 * Set the value of the field - charge_period
	 * Note. if value is null-exception is thrown
	 * 
	 * @param i String
	 */
	public final void setChargePeriod(String i)
	{
		myRow.setString("charge_period", i);
	}


	/** Get the Field - time_due_back
	* 
	*@return Date
	 */
	public final java.util.Date getTimeDueBack()
	{
		return myRow.getDate("time_due_back");
	}


	/** 
	 * Set the value of the field - time_due_back
	 * 
	 * @param i Date
	 */
	public final void setTimeDueBack(java.util.Date i)
	{
		myRow.setDate("time_due_back", i);
	}


	/**
	 * Is the field - time_due_back null?
	 *  
	 * @return boolean
	 */
	public final boolean isnullTimeDueBack()
	{
		// These isnull checks read the raw column value. Getters that return primitives cannot
		// show a null.
		if (myRow.getColumnValue("time_due_back") == null)
			return true;
		return false;
	}


	/** Get the Field - qty
	* 
	*@return int
	 */
	public final int getQty()
	{
		return myRow.getInt("qty");
	}


	/** 
	 * Set the value of the field - qty
	 * Note. if value is null-exception is thrown
	 * 
	 * @param i int
	 */
	public final void setQty(int i)
	{
		myRow.setInt("qty", i);
	}


	/** Get the Field - time_charged
	* 
	*@return BigDecimal
	 */
	public final BigDecimal getTimeCharged()
	{
		return myRow.getBigDecimal("time_charged");
	}


	/** 
	 * Set the value of the field - time_charged
	 * 
	 * @param i BigDecimal
	 */
	public final void setTimeCharged(BigDecimal i)
	{
		myRow.setBigDecimal("time_charged", i);
	}


	/**
	 * Is the field - time_charged null?
	 *  
	 * @return boolean
	 */
	public final boolean isnullTimeCharged()
	{
		if (myRow.getColumnValue("time_charged") == null)
			return true;
		return false;
	}


	/** Get the Field - goods
	* 
	*@return BigDecimal
	 */
	public final BigDecimal getGoods()
	{
		return myRow.getBigDecimal("goods");
	}


	/** 
	 * Set the value of the field - goods
	 * 
	 * @param i BigDecimal
	 */
	public final void setGoods(BigDecimal i)
	{
		myRow.setBigDecimal("goods", i);
	}


	/** Get the Field - date_due_back
	* 
	*@return Date
	 */
	public final java.util.Date getDateDueBack()
	{
		return myRow.getDate("date_due_back");
	}


	/** 
	 * Set the value of the field - date_due_back
	 * Must have any time componant zeroed prior to usage.
	 * 
	 * @param i Date
	 */
	public final void setDateDueBack(java.util.Date i)
	{
		myRow.setDate("date_due_back", i);
	}


	/**
	 * Is the field - date_due_back null?
	 *  
	 * @return boolean
	 */
	public final boolean isnullDateDueBack()
	{
		if (myRow.getColumnValue("date_due_back") == null)
			return true;
		return false;
	}


	/** Get the Field - date_in
	* 
	*@return Date
	 */
	public final java.util.Date getDateIn()
	{
		return myRow.getDate("date_in");
	}


	/** 
	 * Set the value of the field - date_in
	 * Must have any time componant zeroed prior to usage.
	 * 
	 * @param i Date
	 */
	public final void setDateIn(java.util.Date i)
	{
		myRow.setDate("date_in", i);
	}


	/**
	 * Is the field - date_in null?
	 *  
	 * @return boolean
	 */
	public final boolean isnullDateIn()
	{
		if (myRow.getColumnValue("date_in") == null)
			return true;
		return false;
	}


	/** Get the Field - vcode
	* 
	*@return short
	 */
	public final short getVcode()
	{
		return myRow.getshort("vcode");
	}


	/** 
	 * Set the value of the field - vcode
	 * Note. if value is null-exception is thrown
	 * 
	 * @param i short
	 */
	public final void setVcode(short i)
	{
		myRow.setshort("vcode", i);
	}


	/** Get the Field - vrate
	* 
	*@return BigDecimal
	 */
	public final BigDecimal getVrate()
	{
		return myRow.getBigDecimal("vrate");
	}


	/** 
	 * Set the value of the field - vrate
	 * 
	 * @param i BigDecimal
	 */
	public final void setVrate(BigDecimal i)
	{
		myRow.setBigDecimal("vrate", i);
	}


	/**
	 * Is the field - vrate null?
	 *  
	 * @return boolean
	 */
	public final boolean isnullVrate()
	{
		if (myRow.getColumnValue("vrate") == null)
			return true;
		return false;
	}


	/** Get the Field - nsuk
	* 
	*@return int
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}


	/** Get the Field - rate
	* 
	*@return BigDecimal
	 */
	public final BigDecimal getRate()
	{
		return myRow.getBigDecimal("rate");
	}


	/** 
	 * Set the value of the field - rate
	 * 
	 * @param i BigDecimal
	 */
	public final void setRate(BigDecimal i)
	{
		myRow.setBigDecimal("rate", i);
	}


	/** Get the Field - discount
	* 
	*@return BigDecimal
	 */
	public final BigDecimal getDiscount()
	{
		return myRow.getBigDecimal("discount");
	}


	/** 
	 * Set the value of the field - discount
	 * 
	 * @param i BigDecimal
	 */
	public final void setDiscount(BigDecimal i)
	{
		myRow.setBigDecimal("discount", i);
	}


	/** Get the Field - time_out
	* 
	*@return Date
	 */
	public final java.util.Date getTimeOut()
	{
		return myRow.getDate("time_out");
	}


	/** 
	 * Set the value of the field - time_out
	 * 
	 * @param i Date
	 */
	public final void setTimeOut(java.util.Date i)
	{
		myRow.setDate("time_out", i);
	}


	/** Get the Field - pdesc
	* 
	*@return String
	 */
	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}


	/** 
	 * Set the value of the field - pdesc
	 * 
	 * @param i String
	 */
	public final void setPdesc(String i)
	{
		myRow.setString("pdesc", i);
	}


	/** Get the Field - asset_reg
	* 
	*@return String
	 */
	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}


	/** 
	 * Set the value of the field - asset_reg
	 * 
	 * @param i String
	 */
	public final void setAssetReg(String i)
	{
		myRow.setString("asset_reg", i);
	}


	/** Get the Field - operator
	* 
	*@return short
	 */
	public final short getOperator()
	{
		return myRow.getshort("operator");
	}


	/** 
	 * Set the value of the field - operator
	 * 
	 * @param i short
	 */
	public final void setOperator(short i)
	{
		myRow.setshort("operator", i);
	}


	/** Get the Field - status
	* 
	*@return int
	 */
	public final int getStatus()
	{
		return myRow.getInt("status");
	}


	/** 
	 * Set the value of the field - status
	 * Note. if value is null-exception is thrown
	 * 
	 * @param i int
	 */
	public final void setStatus(int i)
	{
		myRow.setInt("status", i);
	}


	/** Get the Field - note
	* 
	*@return int
	 */
	public final int getNote()
	{
		return myRow.getInt("note");
	}


	/** 
	 * Set the value of the field - note
	 * 
	 * @param i int
	 */
	public final void setNote(int i)
	{
		myRow.setInt("note", i);
	}


	/** 
	 * Set the value of the field - note
	 * 
	 * @param i Integer
	 */
	public final void setNote(Integer i)
	{
		myRow.setInteger("note", i);
	}


	/**
	 * Is the field - note null?
	 *  
	 * @return boolean
	 */
	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
			return true;
		return false;
	}


	/** Get the Field - line_number
	* 
	*@return short
	 */
	public final short getLineNumber()
	{
		return myRow.getshort("line_number");
	}


	/** 
	 * Set the value of the field - line_number
	 * 
	 * @param i short
	 */
	public final void setLineNumber(short i)
	{
		myRow.setshort("line_number", i);
	}


	/** Get the Field - time_in
	* 
	*@return Date
	 */
	public final java.util.Date getTimeIn()
	{
		return myRow.getDate("time_in");
	}


	/** 
	 * Set the value of the field - time_in
	 * 
	 * @param i Date
	 */
	public final void setTimeIn(java.util.Date i)
	{
		myRow.setDate("time_in", i);
	}


	/**
	 * Is the field - time_in null?
	 *  
	 * @return boolean
	 */
	public final boolean isnullTimeIn()
	{
		if (myRow.getColumnValue("time_in") == null)
			return true;
		return false;
	}


	/** Get the Field - reg
	* 
	*@return String
	 */
	public final String getReg()
	{
		return myRow.getString("reg");
	}


	/** 
	 * Set the value of the field - reg
	 * 
	 * @param i String
	 */
	public final void setReg(String i)
	{
		myRow.setString("reg", i);
	}


	/**
	 * Is the field - reg null?
	 *  
	 * @return boolean
	 */
	public final boolean isnullReg()
	{
		if (myRow.getColumnValue("reg") == null)
			return true;
		return false;
	}


	/** Get the Field - dayes
	* 
	*@return int
	 */
	public final int getDayes()
	{
		return myRow.getInt("dayes");
	}


	/** 
	 * Set the value of the field - dayes
	 * Note. if value is null-exception is thrown
	 * 
	 * @param i int
	 */
	public final void setDayes(int i)
	{
		myRow.setInt("dayes", i);
	}


	/** 
	 * Set the value of the field - dayes
	 * 
	 * @param i Integer
	 */
	public final void setDayes(Integer i)
	{
		myRow.setInteger("dayes", i);
	}


	/**
	 * Is the field - dayes null?
	 *  
	 * @return boolean
	 */
	public final boolean isnullDayes()
	{
		if (myRow.getColumnValue("dayes") == null)
			return true;
		return false;
	}


	/** Get the Field - vat
	* 
	*@return BigDecimal
	 */
	public final BigDecimal getVat()
	{
		return myRow.getBigDecimal("vat");
	}


	/** 
	 * Set the value of the field - vat
	 * 
	 * @param i BigDecimal
	 */
	public final void setVat(BigDecimal i)
	{
		myRow.setBigDecimal("vat", i);
	}


	/** Get the Field - charge_line
	* 
	*@return int
	 */
	public final int getChargeLine()
	{
		return myRow.getInt("charge_line");
	}


	/** 
	 * Set the value of the field - charge_line
	 * Note. if value is null-exception is thrown
	 * 
	 * @param i int
	 */
	public final void setChargeLine(int i)
	{
		myRow.setInt("charge_line", i);
	}


	// End of Accessors


	/** 
	 * Are we in creation?
	 * 
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}


	/** 
	 * Are we Persistent?
	 * 
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}


	/**
	 * This line has no validation rules, so save() and virtualSave() never fail here.
	 */
	private final void readyToSave() throws JDataUserException
	{
		// no validation rules
	}


	/** 
	 * Saves the row to the database
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		
		// The charge lines are saved first so their nsuk can be written into charge_line before
		// this row itself is saved.
		myChargeLines.save();
		setChargeLine(myChargeLines.getNsuk());
		
		// handleNote() runs before myRow.save() so that any note change is stored together with
		// the row.
		handleNote();
		
		//link
		if(isDeleted() && getLocationDAO() != null)
		{
			// When the line is being deleted, its location link is deleted before the row it
			// refers to.
			link.setDeleted();
			link.save();
		}
		
		myRow.save();
		
		if(!isDeleted() && getLocationDAO() != null)
		{
			// The rental id is read only after myRow.save(), so the link takes whatever nsuk the
			// row holds once it is saved.
			link.setQRentalId(getNsuk());
			link.save();
		}
	}


	/**
	 * toString for QuotationRental
	 * 
	 * @return String
	 */
	public String toString()
	{
		return myRow.toString();
	}


	
	/**
	 * A document line relies on the Document for persistability.
	 * 	Return the Nsuk of that document
	 * @return HeadNsuk
	 */
	public int getHeadNsuk()
	{
		// Loads the head through getHead() when it is not yet set.
		getHead();
		return myHead.getNsuk();
	}


	/**
	 * This takes an Integer but stores it through setInt, so a null argument is unboxed and throws
	 * a NullPointerException.
	 */
	@Override
	public final void setQty(Integer i)
	{
		myRow.setInt("qty", i);		
	}


	public BusinessDocument getHead()
	{
		// The head is fetched lazily and cached. A saved line loads its quotation by the quotation
		// number, and an unsaved line gets a new empty Quotation.
		if (myHead == null)
		{
			if (this.isPersistent())
			{
				myHead = Quotation.findbyPK(this.getQuotation());
			} else
			{
				myHead = new Quotation();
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


	@Override
	public Date getFrom()
	{
		return this.getDateFrom();
	}


	@Override
	public int getDocumentNo()
	{
		return getHead().getNumber();
	}


	@Override
	public int getOriginalLineNsuk()
	{
		// A quotation line has no earlier line it derives from, so this always returns 0.
		return 0;
	}


	public final void setDateStarted(Date i)
	{
	}


	public final Date getDateStarted()
	{
		return getDateFrom();
	}


	public String getCust()
	{
		// setAcLocation, setCust and getLocation use myHead without loading it, unlike getHead().
		getHead();
		return myHead.getCustomer();
	}

	
	@Override
	public void setAcLocation(short i)
	{
	   myHead.setDepot(i);
	}
	
	@Override
	public void setCust(String i)
	{
		myHead.setCustomer(i);
	}
	@Override
	public short getLocation() 
	{		
		// The head's location is narrowed to short. A value above 32767 wraps, for example 40000
		// becomes -25536.
		return (short)myHead.getLocation();
	}
	
	/**
	 * Both setLocation overloads do nothing, because the location is taken from the head.
	 */
	public void setLocation(int location) 
	{}
	
	@Override
	public short getAcLocation()
	{
		return (short)(getHead().getDepot());
	}
	
	@Override
	public void setLocation(short location) 
	{}


	public void setLineNumber(int i) {
		// The int is narrowed to short, so 40000 is stored as -25536.
		setLineNumber((short) i);
		
	}


	public void setHead(Quotation aQuote) {
		myHead = aQuote;
		
	}


	/**
	 * This prefixes the description with the charge time rounded to one place. For example, ("D",
	 * 2.25) gives "2.3 Days", and ("W", null) gives just "Week".
	 */
	public static String getChargePeriodDesc(String aChargePeriod, BigDecimal aChargeTime)
	{
		String myCharge = getChargePeriodDesc(aChargePeriod);
		if (aChargeTime == null)
		{
			return myCharge;
		} else if (aChargeTime.compareTo(new BigDecimal(0.0)) > 0)
		{
			myCharge = myCharge + "s"; // pluralise
		}
		
		return aChargeTime.setScale(1, BigDecimal.ROUND_HALF_UP) + " " + myCharge;
	}
	
	
	public static String getChargePeriodDesc(String aValue)
	{
		// Only the first character is used, so "Day" and "D" give the same result. An empty string
		// throws StringIndexOutOfBoundsException, and a null throws NullPointerException.
		char periodCod = new StringBuffer(aValue).charAt(0);
		
		switch(periodCod)
		{
		case 'E' : return "Weekend";
		case 'S' : return "Same Day";
		case 'F' : return "Half-Day";	
		case 'H' : return "Hour";
		case 'D' : return "Day";
		case 'W' : return "Week";
		case 'M' : return "Month";
		
		// Any code not listed here gives "*UNKNOWN*" instead of an exception.
		default : return "*UNKNOWN*";
		}	
	}


	@Override
	public boolean isDetailValid()
	{
		return true;
	}


	@Override
	public String getValidationErrors()
	{
		return "";
	}


	//-------------------------------------------
	QRentalLocation link = null;
	CustomerLocationDAO custLocDAO = null;

	/**
	 * The location link is created once and cached. It is loaded by this line's nsuk when the line
	 * is persistent. If no link is found, or the line is unsaved, a new link keyed by the current
	 * nsuk is created, so this method never returns null.
	 */
	public QRentalLocation getLocationDAO()
	{
		boolean create = false;

		if (link == null)
		{
			if (isPersistent())
			{
				try
				{
					link = QRentalLocation.findbyPK(getNsuk());
				} catch (JDataNotFoundException jde)
				{
					create = true;
				}
			} else
			{
				create = true;
			}
			if (create)
			{
				link = new QRentalLocation();
				link.setQRentalId(getNsuk());
			}
		}

		return link;

	}
	
	@Override
	public CustomerLocationDAO getMyCustomerLocationDAO()
	{
		// A customer location id of 0 means no location is linked. A lookup that finds nothing
		// leaves the cache null, so the next call tries the lookup again.
		if (custLocDAO == null && getLocationDAO().getCustomerLocationId() != 0)
		{
			try
			{
				custLocDAO = CustomerLocationDAO.findbyPK(getLocationDAO().getCustomerLocationId());
			} catch (JDataNotFoundException e)
			{
			}
		}
		return custLocDAO;
	}
	
	@Override
	public void setMyCustomerLocationDAO(CustomerLocationDAO dao)
	{
		custLocDAO = dao;
		// A null argument clears the cached location but leaves the id stored on the link
		// unchanged.
		if (dao != null)
			getLocationDAO().setCustomerLocationId(dao.getId());
	}

	/**
	 * The static block binds this class to the q_rental table, keyed on nsuk. It runs when the
	 * class loads, before any constructor or finder uses thisTable.
	 */
	static
	{
		String[] pks =
		{ "nsuk" };
		thisTable = new EntityTable("q_rental", QuotationRental.class, pks);
	}

}
