/*
 * Maps one row of the ioh_hire table onto the rental-line, rental-parent and invoice-header roles,
 * so one object serves as both a hire line and its own invoice header. Column values live in the
 * inherited myRow and are reached through typed getters and setters. The extra Date fields and the
 * cached head, charge lines and price item exist only in memory. Many interface methods map onto
 * differently named columns (date from onto date_out, date due back onto date_in, reg onto
 * plant_ref) or return fixed values. Charge lines are rebuilt from the stored goods, rate,
 * discount, quantity and time charged, scaled by dimensions found through a link table, and feed
 * the price item.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.RentalParent;
import ie.galrirel.accounts.common.RentalPriceItem;
import ie.galrirel.common.Period;
import ie.torletec.dao.IohhireToIohchdetailMap;
import ie.torletec.hire.AbstractRentalLine;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.ChargeLines;
import ie.torletec.hire.Chdetailext;
import ie.torletec.hire.IohChdetail;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/*
 * Table Class
*/

public class IohHire extends AbstractRentalLine implements RentalParent, InvoiceHeader
{
	/**
	 * Shared description of the ioh_hire table, set up once in the static block and used by every
	 * finder and every new row.
	 */
	private static EntityTable thisTable;
        
    //Not in Database
    private InvDetails myInvDetails = null;
    private Date dateStarted = null;
    private Date dateFrom = null;
    private Date dateTo = null;
    /**
     * setTimeFrom and setTimeOut both write timeFrom, and getTimeOut reads it back, so it is the
     * value behind getTimeFrom as well.
     */
    private Date timeFrom = null;
    private Date timeTo = null;
    private Date dateEntered = null;
    private Date timeEntered = null;
    /**
     * While this is null, getHeight, getWidth and getLength each fetch a dimension record through
     * getChdetailext.
     */
    private Chdetailext chdetailExt = null;

	static
	{
		// nsuk is the only primary key column, and new keys come from the sequence named below.
		String[] pks = {"nsuk"};
		thisTable = new EntityTable("ioh_hire", IohHire.class,pks);
		thisTable.setSequenceName("ioh_hire_nsuk_seq");
	}
        
        /*
         * Not Used
         */
        public void setRealInvoice(boolean real)
        {
        }
        
        public void setAllocationRequired(boolean all)
        {
            
        }
        
        public void setInvoiceSite(int s)
        {
           // The invoice site is the row's site column, so setInvoiceSite and setSite change the
           // same value.
           setSite(s); 
        }
        
        public int getInvoiceSite()
        {
           return getSite(); 
        }
        
        public Date getInvoicePeriod()
        {
            // The period is derived from the dat column by wrapping it in a Period and returning
            // that Period's date; setInvoicePeriod accordingly stores nothing.
            Period p = new Period(this.getDat());
            return p.getDate();
        }
        
        public void setInvoiceOperator(int op)
        {
           // The int argument selects setOperator(int), which writes the operator column, while
           // getInvoiceOperator goes through getOperator, which reads the loaded head rather than
           // this column.
           setOperator(op); 
        }
        
        public int getInvoiceOperator()
        {
           // Returns 0 unless getHead has already run, because getOperator reads only a head that
           // is already cached.
           return getOperator(); 
        }
        
        
        public void setInvoicePeriod(Date period)
        {
           
        }
        public int getInvoiceLocation()
        {
           // Location is a short column widened to int here; getDepot returns this same value.
           return getLocation(); 
        }
        
        public void setTimeTo(Date date)
        {
            // Only the transient field changes; getTimeTo answers from the time_in column instead.
            this.timeTo = date;
        }
            
        public void setDateTo(Date date)
        {
            // getDateTo reads date_in, so the value stored here does not change what getDateTo
            // returns.
            this.dateTo = date;
        }
        
        public void setTimeFrom(Date date)
        {
            // Shares timeFrom with setTimeOut, so a value set here is what getTimeFrom and
            // getTimeOut return.
            this.timeFrom = date;
        }
        public void setDate(Date date)
        {
            
        }

        public void setTimeEntered(Date date)
        {
            this.timeEntered = date;
        }

        public void setDateEntered(Date date)
        {
            this.dateEntered = date;
        }

        public Date getTimeTo()
        {
            // The to-time maps onto time_in, the same column getTimeDueBack reads.
            return getTimeIn();
        }

        public Date getTimeFrom()
        {
           // Goes through getTimeOut, which falls back to time_in for a persistent row whose
           // timeFrom is unset.
           return getTimeOut();
        }

        public Date getTimeEntered()
        {
            return null;
            
        }

        public Date getDateTo()
        {
            // date_in serves as the to-date, the due-back date, and the date in copied by
            // generateInvoiceHireDetail.
            return getDateIn();
        }

        public Date getDateEntered()
        {
            return null;
        }

        public Date getDate()
        {
            return null;
        }
        
        //Implementing Rental Parent
        public void setPolicy(String policy)
        {
            
        }
        
        /**
         * The rental-parent setters from here down drop their values, and most matching getters
         * return null or 0; getDepot, getCustomer and getCalendar instead derive their values from
         * columns.
         */
        public void setNumber(int num)
        {
            
        }
        
        public void setManualDocket(Integer d)
        {
            
        }
        
        public void setManualDocket(int d)
        {
            
        }
        
        public void setInternalNoteText(String text)
        {
            
        }
        
        public void setInternalNote(int note)
        {
            
        }
        
        public void setInternalNote(Integer note)
        {
            
        }
        
        public void setDiscountStructure(int st)
        {
            
        }
        
        public void setDiscountStructure(Integer st)
        {
            
        }
        
        public void setDepot(int depot)
        {
            
        }
        
        public void setCustomer(String cust)
        {
            
        }
        
        public void setCalendar(String calendar)
        {
            
        }
        
        public String getPolicy()
        {
            return null;
        }
        
        
        public int getNumber()
        {
            return 0;
        }
        
        public int getManualDocket()
        {
            return 0;
        }
        
        public String getInternalNoteText()
        {
          return null;
        }
        
        public int getInternalNote()
        {
            return 0;
        }
        
        public int getDiscountStructure()
        {
            return 0;
        }
        
        public int getDepot()
        {
            // The depot is the location column, not ac_location, whereas getHead fills a fallback
            // head's depot from ac_location.
            return getInvoiceLocation();
        }
        
        public String getCustomer()
        {
            // The customer code comes from the cust column; setCustomer leaves that column
            // unchanged, so it is set with setCust.
            return getCust();
        }
        
        public String getCalendar()
        {
            // Looks the customer up on each call by account location and customer code, with no
            // caching, and returns that customer's calendar.
            Customer customer = Customer.findbyLocationCust(getAcLocation(), getCust());
            return customer.getCalendar();
        }
        
        
        /**
         * The cc, delivery, total, credited and printed accessors hold nothing: the setters drop
         * their values and the getters return null.
         */
        public void setCc(String cc)
        {
            
        }
        
        public String getCc()
        {
            return null;
        }
        
        public void setDelivery1(String d)
        {
            
        }
        
        public String getDelivery1()
        {
            return null;
        }
        
        public void setDelivery2(String d)
        {
            
        }
        
        public String getDelivery2()
        {
            return null;
        }
        
        public void setTot(BigDecimal tot)
        {
            
        }
        
        public BigDecimal getTot()
        {
            return null;
        }
        
        public void setCredited(String c)
        {
         
        }
        
        public String getCredited()
        {
            return null;
        }
        
        public void setPrinted(String printed)
        {
            
        }
        
        public String getPrinted()
        {
            return null;
        }
        
        public InvoiceHireDetail generateInvoiceHireDetail()
	{
            // Builds a detail linked to this line and copies the pricing, VAT, quantity and date
            // values across; the getChargeLines call may build and cache this line's charge lines
            // as a side effect.
            InvoiceHireDetail detail = new InvoiceHireDetail(this);
            detail.setGoods(getGoods());
            detail.setRate(getRate());
            detail.setPdesc(getPdesc());
            detail.setQty(getQty());
            detail.setRef(getRef());
            // getStatus returns 0 in this class, so the detail's status is 0.
            detail.setStatus(getStatus());
            detail.setTyp(getTyp());
            detail.setChargePeriod(getChargePeriod());
            detail.setChargeLines(getChargeLines());
            detail.setUnitSell(getUnitSell());
            detail.setVat(getVat());
            detail.setVcode(getVcode());
            detail.setVrate(getVrate());
            // Dates pass through the interface mappings: date from and date out both come from
            // date_out, and date in comes from date_in by way of getDateTo.
            detail.setDateFrom(getDateFrom());
            detail.setDateOut(getDateOut());
            detail.setDateIn(getDateTo());
            detail.setTimeCharged(getTimeCharged());
            detail.setDiscount(getDiscount());

            return detail;
	}
	
	/**
	 * Constructor for creating NEW IohHire objects
	 * Use this constructor only to create objects 
	 * which will be INSERTED to the database
	*/	
	public IohHire()
	{
		// A new row starts flagged as in creation, which makes cancel mark it deleted rather than
		// revert it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		// Sets nsuk to 0, so the key column holds 0 rather than being unset before any save.
		initialise();
	}
	
	/**
	 * Constructor for cloning ioh_hire objects from JDataRows
	 * Use this constructor only to clone rows returned
	 * by EntityTable objects
	 * @param JDataRow dr - datarow to clone
	*/	
	public IohHire(JDataRow dr)
	{
		// Wraps the given row directly without flagging it as in creation or calling initialise,
		// so its existing nsuk and state are kept.
		myRow = dr;
	}
	
	/**
	 * initialise() called by constructors
	*/	
	private void initialise()
	{	
		setNsuk(0);
	}

	
	/**
	 * findbyPK()
	 * static search on Primary Key 
	*/
	public static final IohHire findbyPK(Integer key)
	{
		// The cast relies on the table building IohHire objects, as registered with IohHire.class
		// in the static block.
		return (IohHire)thisTable.loadbyPK(key);
	}
	
	/**
	 * findbyHashMap()
	 * static search using a mapped statement
	*/
	public static IohHire findbyHashMap(HashMap key, String mappedstatement)
	{
		// The mapped statement name selects the query, and the map holds the values passed to it;
		// the result is cast to IohHire.
		return (IohHire)thisTable.loadbyHashMap(key, mappedstatement);
	}
	public final void setDeleted()
	{
		this.myRow.setDeleted();
	}
		
	public final void unDelete()
	{
		this.myRow.unDelete();
	}
		
	public final boolean isDeleted()
	{
		return this.myRow.isDeleted();
	}
		
	public void setRow(JDataRow row)
	{
		// Only the row reference changes; the cached head, charge lines and price item stay as
		// they were.
		this.myRow = row;
	}
		
	public JDataRow getRow()
	{
		return this.myRow;
	}
	
	public static EntityTable getET()
	{
		return IohHire.thisTable;
	}
	
	/**
	 * Compares the row with the other object; the row's equals takes a BusinessObject by its row,
	 * so two IohHire instances of the same row (or of saved rows with the same key) are equal.
	 */
	public boolean equals(Object o)
	{
		return this.myRow.equals(o);
	}
	
	public void revert()
	{
		this.myRow.revert();
	}
	
	public final void cancel()
	{
		// An unsaved row is marked deleted; a row that has been saved or virtually saved goes back
		// through revert.
		if (isInCreation()) 
            this.setDeleted();
		else
            revert();
	}

	public final void virtualSave() throws JDataUserException
	{
		// readyToSave is empty, so no checks run. The in-creation flag is then cleared, so a later
		// cancel reverts instead of deleting, and snapShot is called on the row. Unlike save,
		// myRow.save is not called.
		readyToSave();
		this.myRow.setInCreation(false);
		this.myRow.snapShot();
	}
		
	public final int getContractLocation()
	{
		return this.myRow.getInt("contract_location");
	}
		
	public final void setContractLocation(int i)
	{
		this.myRow.setInt("contract_location",i);
	}

	public final void setContractLocation(Integer i)
	{
		this.myRow.setInteger("contract_location",i);
	}
		
	public final boolean isnullContractLocation()
	{
		// Checks the raw column value because getInt returns a primitive and cannot show an absent
		// value; the other isnull methods below follow the same pattern.
		if (this.myRow.getColumnValue("contract_location") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final int getReturnDocket()
	{
		return this.myRow.getInt("return_docket");
	}
		
	public final void setReturnDocket(int i)
	{
		this.myRow.setInt("return_docket",i);
	}

	public final void setReturnDocket(Integer i)
	{
		this.myRow.setInteger("return_docket",i);
	}
		
	public final boolean isnullReturnDocket()
	{
		if (this.myRow.getColumnValue("return_docket") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final int getContract()
	{
		return this.myRow.getInt("contract");
	}
		
	public final void setContract(int i)
	{
		this.myRow.setInt("contract",i);
	}

	public final void setContract(Integer i)
	{
		this.myRow.setInteger("contract",i);
	}
		
	public final boolean isnullContract()
	{
		if (this.myRow.getColumnValue("contract") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final Date getDocDate()
	{
		return this.myRow.getDate("doc_date");
	}
		
	public final void setDocDate(Date i)
	{
		this.myRow.setDate("doc_date",i);
	}
		
	public final boolean isnullDocDate()
	{
		if (this.myRow.getColumnValue("doc_date") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final short getAcLocation()
	{
		// Account location is a short column; getHead uses it as a fallback head's depot, and
		// getCalendar uses it to find the customer.
		return this.myRow.getshort("ac_location");
	}
		
	public final void setAcLocation(short i)
	{
		this.myRow.setshort("ac_location",i);
	}

	public final void setAcLocation(Short i)
	{
		this.myRow.setShort("ac_location",i);
	}
		
	public final boolean isnullAcLocation()
	{
		if (this.myRow.getColumnValue("ac_location") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final String getChargePeriod()
	{
		// The first character of this code picks the slot that createNewChargeLines fills, for
		// example 'W' fills the week slot and 'D' the day slots.
		return this.myRow.getString("charge_period");
	}
		
	public final void setChargePeriod(String i)
	{
		this.myRow.setString("charge_period",i);
	}
		
	public final boolean isnullChargePeriod()
	{
		if (this.myRow.getColumnValue("charge_period") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final String getMinApplied()
	{
		// Stored as string text; setMinimumApplied writes "1" or "0", and isMinimumApplied tests
		// for "1".
		return this.myRow.getString("min_applied");
	}
		
	public final void setMinApplied(String i)
	{
		this.myRow.setString("min_applied",i);
	}
		
	public final boolean isnullMinApplied()
	{
		if (this.myRow.getColumnValue("min_applied") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final BigDecimal getTimeCharged()
	{
		// Number of periods charged; createNewChargeLines divides the list amount by it and treats
		// 0 as 1.
		return this.myRow.getBigDecimal("time_charged");
	}
		
	public final void setTimeCharged(BigDecimal i)
	{
		this.myRow.setBigDecimal("time_charged",i);
	}
		
	public final boolean isnullTimeCharged()
	{
		if (this.myRow.getColumnValue("time_charged") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final int getQty()
	{
		return this.myRow.getInt("qty");
	}
		
	public final void setQty(int i)
	{
		this.myRow.setInt("qty",i);
	}
		
	public final String getTyp()
	{
		return this.myRow.getString("typ");
	}
		
	public final void setTyp(String i)
	{
		this.myRow.setString("typ",i);
	}
		
	public final boolean isnullTyp()
	{
		if (this.myRow.getColumnValue("typ") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final BigDecimal getGoods()
	{
		// createNewChargeLines treats this as the discounted line amount and rebuilds the list
		// amount from it.
		return this.myRow.getBigDecimal("goods");
	}
		
	public final void setGoods(BigDecimal i)
	{
		this.myRow.setBigDecimal("goods",i);
	}
		
	public final Date getDateIn()
	{
		return this.myRow.getDate("date_in");
	}
		
	public final void setDateIn(Date i)
	{
		this.myRow.setDate("date_in",i);
	}
		
	public final boolean isnullDateIn()
	{
		if (this.myRow.getColumnValue("date_in") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final Date getDat()
	{
		// The dat column is the source of getInvoicePeriod.
		return this.myRow.getDate("dat");
	}
		
	public final void setDat(Date i)
	{
		this.myRow.setDate("dat",i);
	}
		
	public final boolean isnullDat()
	{
		if (this.myRow.getColumnValue("dat") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final String getCust()
	{
		return this.myRow.getString("cust");
	}
		
	public final void setCust(String i)
	{
		this.myRow.setString("cust",i);
	}
		
	public final boolean isnullCust()
	{
		if (this.myRow.getColumnValue("cust") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final short getVcode()
	{
		return this.myRow.getshort("vcode");
	}
		
	public final void setVcode(short i)
	{
		this.myRow.setshort("vcode",i);
	}

	public final void setVcode(Short i)
	{
		this.myRow.setShort("vcode",i);
	}
		
	public final boolean isnullVcode()
	{
		if (this.myRow.getColumnValue("vcode") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final BigDecimal getVrate()
	{
		return this.myRow.getBigDecimal("vrate");
	}
		
	public final void setVrate(BigDecimal i)
	{
		this.myRow.setBigDecimal("vrate",i);
	}
		
	public final boolean isnullVrate()
	{
		if (this.myRow.getColumnValue("vrate") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final String getDocType()
	{
		return this.myRow.getString("doc_type");
	}
		
	public final void setDocType(String i)
	{
		this.myRow.setString("doc_type",i);
	}
		
	public final boolean isnullDocType()
	{
		if (this.myRow.getColumnValue("doc_type") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final int getNsuk()
	{
		// Primary key; getIohChdetail finds the dimension link by this value.
		return this.myRow.getInt("nsuk");
	}
		
	public final void setNsuk(int i)
	{
		this.myRow.setInt("nsuk",i);
	}

	public final void setNsuk(Integer i)
	{
		this.myRow.setInteger("nsuk",i);
	}
		
	public final boolean isnullNsuk()
	{
		if (this.myRow.getColumnValue("nsuk") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final String getPlantRef()
	{
		// plant_ref doubles as the reg of the rental-line role through getReg, setReg and
		// isnullReg.
		return this.myRow.getString("plant_ref");
	}
		
	public final void setPlantRef(String i)
	{
		this.myRow.setString("plant_ref",i);
	}
		
	public final boolean isnullPlantRef()
	{
		if (this.myRow.getColumnValue("plant_ref") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final short getLocation()
	{
		// location, cust, ref and doc_type together are the key getHead searches with.
		return this.myRow.getshort("location");
	}
		
	public final void setLocation(short i)
	{
		this.myRow.setshort("location",i);
	}

	public final void setLocation(Short i)
	{
		this.myRow.setShort("location",i);
	}
		
	public final boolean isnullLocation()
	{
		if (this.myRow.getColumnValue("location") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final BigDecimal getRate()
	{
		// Unit rate; createNewChargeLines builds the list amount from it when the minimum charge
		// applies or when the discount is 100.
		return this.myRow.getBigDecimal("rate");
	}
		
	public final void setRate(BigDecimal i)
	{
		this.myRow.setBigDecimal("rate",i);
	}
		
	public final int getHeadNote()
	{
		return this.myRow.getInt("head_note");
	}
		
	public final void setHeadNote(int i)
	{
		this.myRow.setInt("head_note",i);
	}

	public final void setHeadNote(Integer i)
	{
		this.myRow.setInteger("head_note",i);
	}
		
	public final boolean isnullHeadNote()
	{
		if (this.myRow.getColumnValue("head_note") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final int getManual()
	{
		return this.myRow.getInt("manual");
	}
		
	public final void setManual(int i)
	{
		this.myRow.setInt("manual",i);
	}

	public final void setManual(Integer i)
	{
		this.myRow.setInteger("manual",i);
	}
		
	public final boolean isnullManual()
	{
		if (this.myRow.getColumnValue("manual") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final BigDecimal getDiscount()
	{
		// Held as a percentage, for example 10 for ten percent; unDiscount divides by 100 minus
		// this value.
		return this.myRow.getBigDecimal("discount");
	}
		
	public final void setDiscount(BigDecimal i)
	{
		this.myRow.setBigDecimal("discount",i);
	}
		
	public final boolean isnullDiscount()
	{
		if (this.myRow.getColumnValue("discount") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final String getPlantDesc()
	{
		return this.myRow.getString("plant_desc");
	}
		
	public final void setPlantDesc(String i)
	{
		this.myRow.setString("plant_desc",i);
	}
		
	public final boolean isnullPlantDesc()
	{
		if (this.myRow.getColumnValue("plant_desc") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final int getSalesRep()
	{
		return this.myRow.getInt("sales_rep");
	}
		
	public final void setSalesRep(int i)
	{
		this.myRow.setInt("sales_rep",i);
	}

	public final void setSalesRep(Integer i)
	{
		this.myRow.setInteger("sales_rep",i);
	}
		
	public final boolean isnullSalesRep()
	{
		if (this.myRow.getColumnValue("sales_rep") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final int getNote()
	{
		return this.myRow.getInt("note");
	}
		
	public final void setNote(int i)
	{
		this.myRow.setInt("note",i);
	}

	public final void setNote(Integer i)
	{
		this.myRow.setInteger("note",i);
	}
		
	public final boolean isnullNote()
	{
		if (this.myRow.getColumnValue("note") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final short getLineNumber()
	{
		return this.myRow.getshort("line_number");
	}
		
	public final void setLineNumber(short i)
	{
		this.myRow.setshort("line_number",i);
	}

	public final void setLineNumber(Short i)
	{
		this.myRow.setShort("line_number",i);
	}
		
	public final boolean isnullLineNumber()
	{
		if (this.myRow.getColumnValue("line_number") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final int getDocketNumber()
	{
		return this.myRow.getInt("docket_number");
	}
		
	public final void setDocketNumber(int i)
	{
		this.myRow.setInt("docket_number",i);
	}

	public final void setDocketNumber(Integer i)
	{
		this.myRow.setInteger("docket_number",i);
	}
		
	public final boolean isnullDocketNumber()
	{
		if (this.myRow.getColumnValue("docket_number") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final Date getTimeIn()
	{
		return this.myRow.getDate("time_in");
	}
		
	public final void setTimeIn(Date i)
	{
		this.myRow.setDate("time_in",i);
	}
		
	public final boolean isnullTimeIn()
	{
		if (this.myRow.getColumnValue("time_in") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final String getOrderNo()
	{
		return this.myRow.getString("order_no");
	}
		
	public final void setOrderNo(String i)
	{
		this.myRow.setString("order_no",i);
	}
		
	public final boolean isnullOrderNo()
	{
		if (this.myRow.getColumnValue("order_no") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final int getRef()
	{
		// Document reference; getDocumentNumber returns it, and getHead searches with its string
		// form.
		return this.myRow.getInt("ref");
	}
		
	public final void setRef(int i)
	{
		this.myRow.setInt("ref",i);
	}

	public final void setRef(Integer i)
	{
		this.myRow.setInteger("ref",i);
	}
		
	public final boolean isnullRef()
	{
		if (this.myRow.getColumnValue("ref") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final int getSite()
	{
		return this.myRow.getInt("site");
	}
		
	public final void setSite(int i)
	{
		this.myRow.setInt("site",i);
	}

	public final void setSite(Integer i)
	{
		this.myRow.setInteger("site",i);
	}
		
	public final boolean isnullSite()
	{
		if (this.myRow.getColumnValue("site") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final short getDocketType()
	{
		return this.myRow.getshort("docket_type");
	}
		
	public final void setDocketType(short i)
	{
		this.myRow.setshort("docket_type",i);
	}

	public final void setDocketType(Short i)
	{
		this.myRow.setShort("docket_type",i);
	}
		
	public final boolean isnullDocketType()
	{
		if (this.myRow.getColumnValue("docket_type") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final String getNominal()
	{
		return this.myRow.getString("nominal");
	}
		
	public final void setNominal(String i)
	{
		this.myRow.setString("nominal",i);
	}
		
	public final boolean isnullNominal()
	{
		if (this.myRow.getColumnValue("nominal") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final int getDayes()
	{
		// setDayes(BigDecimal) further down drops any fraction before writing this column.
		return this.myRow.getInt("dayes");
	}
		
	public final void setDayes(int i)
	{
		this.myRow.setInt("dayes",i);
	}

	public final void setDayes(Integer i)
	{
		this.myRow.setInteger("dayes",i);
	}
		
	public final boolean isnullDayes()
	{
		if (this.myRow.getColumnValue("dayes") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final BigDecimal getVat()
	{
		return this.myRow.getBigDecimal("vat");
	}
		
	public final void setVat(BigDecimal i)
	{
		this.myRow.setBigDecimal("vat",i);
	}
		
	public final Date getDateOut()
	{
		return this.myRow.getDate("date_out");
	}
		
	public final void setDateOut(Date i)
	{
		this.myRow.setDate("date_out",i);
	}
		
	public final boolean isnullDateOut()
	{
		if (this.myRow.getColumnValue("date_out") == null)
			{
				return true;
			}
		else
			{
				return false;
			}
	}
		
	public final boolean isInCreation()
	{
		return this.myRow.isInCreation();
	}
	
	public boolean isPersistent()
	{
		return this.myRow.isPersistent();
	}	

	/**
	 * Contains no checks, so save and virtualSave go ahead without validation.
	 */
	private final void readyToSave() throws JDataUserException
	{
	}
		
	public final void save() throws JDataUserException
	{
		readyToSave();
		// Only the row is saved after the empty readyToSave; transient fields such as timeFrom are
		// not part of it.
		this.myRow.save();
	}

	public String toString()
	{
		return this.myRow.toString();
	}
        
        public String getAssetReg()
        {
        	// Fixed register code for every row of this class; setAssetReg ignores its argument.
        	return "H";
        }
  
        public BusinessDocument getHead()
        {
            // Once a head is cached in myHead it is kept, so later changes to location, cust, ref
            // or doc_type do not reload it.
            if(myHead == null)
            {
                try
                {
                    // The head's finder takes the reference as a string, so ref is turned into its
                    // decimal text, for example 1204 becomes "1204".
                    myHead = Ihead.findbyPK(getLocation(), getCust(), new Integer(getRef()).toString(), getDocType());
                }
                catch(JDataNotFoundException jd)
                {
                    //new entry to ioh_hire - shouldnt really happen
                    myHead = new Ihead();
                    // The fallback head is not saved here. It receives location, customer,
                    // ac_location as depot and doc type, and its other values stay as the Ihead
                    // constructor leaves them.
                    myHead.setLocation(getLocation());
                    myHead.setCustomer(getCust());
                    myHead.setDepot(getAcLocation());
                    myHead.setDocType(getDocType());
                }
            }
            return myHead;
        }
        
        /**
         * Loads the header through getHead when it has not been loaded yet.
         */
        public int getHeadNsuk()
        {
                return getHead().getNsuk();
        }
        
        public String getUnit()
        {
            return "";
        }
        
        public int getChargeLine()
        {
            // Returning 0 makes getChargeLines build new charge lines instead of loading them by
            // key.
            return 0;
        }
        
        
        public Date getDateDueBack()
        {
            return getDateIn();
        }
        
        
        public Date getDateFrom()
        {
                // date_out serves as date from, date started and from, so all three read the same
                // column.
                return getDateOut();
        }
        
        
        public Date getDateStarted()
        {
                return getDateOut();
        }
        
        
        public int getDocumentNumber()
        {
            return getRef();
        }
        
        public Date getFrom()
        {
                return getDateOut();
        }

        public short getOperator()
        {
        	// Reads the operator only from a head that is already cached and never calls getHead
        	// itself, so the result depends on whether getHead ran earlier; the value is narrowed
        	// to short.
        	if(myHead != null)
        	{
        		return (short)myHead.getOperator();
        	}
            return 0;
        }
        
        public String getPdesc()
        {
            return getPlantDesc();
        }
        
        public String getReg()
        {
            return getPlantRef();
        }
        
        public int getStatus()
        {
            return 0;
        }
        
        public Date getTimeDueBack()
        {
            return getTimeIn();
        }
        
        public Date getTimeOut()
        {
            // A persistent row with no time set copies time_in into timeFrom once. An unsaved row
            // returns null until setTimeOut or setTimeFrom is called.
            if (isPersistent() && timeFrom == null)
                timeFrom = getTimeIn();            
            return timeFrom;
        }
        
        public boolean isnullDateDueBack()
        {
            // The isnull checks follow the same column mappings as the getters: due back to
            // date_in, reg to plant_ref, time due back to time_in.
            return isnullDateIn();
        }
        
        public boolean isnullReg()
        {
            return isnullPlantRef();
        }
        
        public boolean isnullTimeDueBack()
        {
            return isnullTimeIn();

        }
        
        public void setAssetReg(String i)
        {
            
        }
        
        public void setChargeLine(int i)
        {
            
        }
        
        public void setDateDueBack(Date i)
        {
        	setDateIn(i);
        }
        
        public void setDateFrom(Date i)
        {
        	// setDateFrom and setDateStarted both write date_out, so setting either one changes
        	// getDateFrom, getDateStarted, getFrom and getDateOut together.
        	setDateOut(i);
        }
        
        public void setDateStarted(Date i)
        {
        	setDateOut(i);
        }
        
        public void setOperator(short i)
        {
    		
        }
        
        public void setPdesc(String i)
        {
           setPlantDesc(i);
        }

        
        public void setQty(Integer i)
        {
            // Unboxes the Integer, so a null argument throws NullPointerException.
            setQty(i.intValue());
        }
        
        public void setReg(String i)
        {
           setPlantRef(i);
        }
        
        public void setStatus(int i)
        {
            //not a field in db
        }
        public void setTimeDueBack(Date i)
        {
        	setTimeIn(i);
        }
        
        public void setTimeOut(Date i)
        {
           // Only the transient field changes; time_in, which getTimeOut falls back to, is left as
           // it is.
           timeFrom = i;
        }
        
        public final void setVcode(int i)
        {
                // The int and Integer overloads share columns with the short setters above. Java
                // picks the overload by the argument's static type, so a short argument still goes
                // through setshort.
                myRow.setInt("vcode",i);
        }

        public final void setVcode(Integer i)
        {
                myRow.setInteger("vcode",i);
        }
        
        public final void setLocation(int i)
        {
                myRow.setInt("location",i);
        }

        public final void setLocation(Integer i)
        {
                myRow.setInteger("location",i);
        }
        
        public final void setLineNumber(int i)
        {
                myRow.setInt("line_number",i);
        }

        public final void setLineNumber(Integer i)
        {
                myRow.setInteger("line_number",i);
        }
        
        public final void setOperator(int i)
        {
                // setOperator(int) and setOperator(Integer) write the operator column, while
                // setOperator(short) stores nothing; the overload chosen depends on the argument's
                // static type.
                myRow.setInt("operator",i);
        }

        public final void setOperator(Integer i)
        {
                myRow.setInt("operator",i);
        }

        public int getDocumentNo() {
            // Returns the head's ref, loading or creating the head through getHead, whereas
            // getDocumentNumber returns this row's own ref.
            return getHead().getRef();
        }
        
        public int getOriginalLineNsuk()
        {
            return 0;
        }
        
        public final void setDayes(BigDecimal i)
        {
           // intValue drops the fraction, for example 2.7 is stored as 2.
           myRow.setInt("dayes", i.intValue());
        }
        
        private ChargeLines createNewChargeLinesx()
        {
            ChargeLines result = new ChargeLines();
            result.setPeriod(getChargePeriod());
            result.setDay1(new BigDecimal("0"));
            result.setDay2(new BigDecimal("0"));
            result.setDay3(new BigDecimal("0"));
            result.setDay4(new BigDecimal("0"));
            result.setDay5(new BigDecimal("0"));
            result.setDay6(new BigDecimal("0"));
            result.setHalfDay(new BigDecimal("0"));
            result.setHr(new BigDecimal("0"));
            result.setMinCharge(new BigDecimal("0"));
            result.setMonth(new BigDecimal("0"));
            result.setSame(new BigDecimal("0"));
            result.setWeek(new BigDecimal("0"));
            result.setWeekend(new BigDecimal("0"));
            
            if(isPersistent())
            {
                char periodCod = new StringBuffer(result.getPeriod()).charAt(0);
                
                switch(periodCod)
                {
                    case 'D':
                    {
                        result.setDay1(getRate());
                        break;
                    }
                    case 'E':
                    {
                        result.setWeekend(getRate());
                        break;
                    }
                    case 'F':
                    {
                        result.setHalfDay(getRate());
                        break;
                    }
                    case 'H':
                    {
                        result.setHr(getRate());
                        break;
                    }
                    case 'M':
                    {
                        result.setMonth(getRate());
                        break;
                    }
                    case 'S':
                    {
                        result.setSame(getRate());
                        break;
                    }
                    case 'W':
                    {
                        result.setWeek(getRate());
                        break;
                    }
                }
                if(isMinimumApplied())
                {
                    if (getBDQty().compareTo(BigDecimal.ZERO) == 0)
                        result.setMinCharge(getGoods());
                    else
                        result.setMinCharge(getGoods().divide(getBDQty()));
                }
            }
            return result;
        }

        public ChargeLines createNewChargeLines()
        {
            // Starts from unsaved charge lines with every slot at zero and the period copied. Only
            // for a persistent row is a per-unit rate rebuilt from the stored amounts and placed
            // in the slot chosen by the period's first letter, so new rows get all-zero lines.
            ChargeLines result = new ChargeLines();
            result.setPeriod(getChargePeriod());
            result.setDay1(new BigDecimal("0"));
            result.setDay2(new BigDecimal("0"));
            result.setDay3(new BigDecimal("0"));
            result.setDay4(new BigDecimal("0"));
            result.setDay5(new BigDecimal("0"));
            result.setDay6(new BigDecimal("0"));
            result.setHalfDay(new BigDecimal("0"));
            result.setHr(new BigDecimal("0"));
            result.setMinCharge(new BigDecimal("0"));
            result.setMonth(new BigDecimal("0"));
            result.setSame(new BigDecimal("0"));
            result.setWeek(new BigDecimal("0"));
            result.setWeekend(new BigDecimal("0"));

            if (isPersistent())
            {
                // A charge period that is empty makes charAt throw
                // StringIndexOutOfBoundsException.
                char periodCod = new StringBuffer(getPeriod()).charAt(0); //this rec
                BigDecimal timeCharged = getTimeCharged();
                if (timeCharged.compareTo(Helper.ZERO) == 0) //avoid dividing by zero
                    timeCharged = new BigDecimal(1);
                // Only the divisors are replaced; the stored time and quantity are unchanged, and
                // 0 is treated as one in the division.
                BigDecimal qtyCharged = getBDQty();
                if (qtyCharged.compareTo(Helper.ZERO) == 0) //avoid dividing by zero
                    qtyCharged = new BigDecimal(1);

                BigDecimal listGoods = null, totalDailyRate = null, unitDailyRate = null;

                //if minimum charge was applied then its a one off
                //divide line goods by no of days
                // else it was a broken day
                // so unDiscount the amount. not the rate
                if (isMinimumApplied())
                {
                    // With the minimum charge, the list amount is rate times quantity, for example
                    // rate 20 and quantity 2 give 40; a zero rate falls back to the goods amount.
                    if (getRate().compareTo(BigDecimal.ZERO) == 0)
                    {
                        listGoods = getGoods();
                    }
                    else
                    {
                        listGoods = getRate().multiply(qtyCharged);
                    }
                }
                else
                //working periods
                {
                    // Working periods rebuild the list amount from the discounted goods. Example:
                    // goods 90 at a 10 percent discount gives 90 / 90 * 100 = 100. A full discount
                    // leaves no goods to rebuild from, so the list amount comes from the rate.
                    if (getDiscount().compareTo(new BigDecimal(100)) == 0)
                        listGoods = getRate().multiply(timeCharged).multiply(qtyCharged).multiply(getDimensions());
                    else
                        listGoods = unDiscount(getGoods(), getDiscount());
                }

                // Example without a minimum charge: goods 90, discount 10, time charged 3,
                // quantity 2 and dimensions 1 give a list amount of 100.000000, a daily total of
                // 100 / 3 = 33.333333 and a unit rate of 33.333333 / 2 = 16.666667, each rounded
                // half up to six places.
                totalDailyRate = listGoods.divide(timeCharged, 6,
                        BigDecimal.ROUND_HALF_UP);
                //area
                unitDailyRate = totalDailyRate.
                                        divide(qtyCharged.multiply(getDimensions()), 6,
                                     BigDecimal.ROUND_HALF_UP);
                // Only the minimum case fills minCharge, using the same unit rate; rate 20,
                // quantity 2 and time 0 (taken as 1) give 40 / 1 / 2 = 20.
                if (isMinimumApplied())
                {
                    result.setMinCharge(unitDailyRate);
                }

                switch (periodCod)
                {
                    case 'D':
                        // For a time charged from 2 to 6, the unit rate fills day slots one to n,
                        // for example 3 fills day1 to day3 and leaves day4 to day6 at zero;
                        // intValue drops fractions, so 2.5 fills two slots.
                        if ( (timeCharged.compareTo(BigDecimal.valueOf(2)) >= 0) &&
                            (timeCharged.compareTo(BigDecimal.valueOf(6)) <= 0) )
                        {
                            for (int i = 1; i <= timeCharged.intValue(); i++)
                            {
                                switch(i)
                                {
                                    case 1:
                                        result.setDay1(unitDailyRate);
                                        break;
                                    case 2:
                                        result.setDay2(unitDailyRate);
                                        break;
                                    case 3:
                                        result.setDay3(unitDailyRate);
                                        break;
                                    case 4:
                                        result.setDay4(unitDailyRate);
                                        break;
                                    case 5:
                                        result.setDay5(unitDailyRate);
                                        break;
                                    case 6:
                                        result.setDay6(unitDailyRate);
                                        break;
                                }
                            }
                        }
                        else //reduced to one daily so just use the current field only
                        {
                            // Any other time, such as 1 or 7, puts the rate in day1 only.
                            result.setDay1(unitDailyRate);
                            result.setDay2(Helper.ZERO);
                            result.setDay3(Helper.ZERO);
                            result.setDay4(Helper.ZERO);
                            result.setDay5(Helper.ZERO);
                            result.setDay6(Helper.ZERO);
                        }
                        break;
                    // Each remaining letter fills one slot; a letter not listed leaves every slot
                    // except minCharge at zero.
                    case 'E':
                        result.setWeekend(unitDailyRate);
                        break;
                    case 'F':
                        result.setHalfDay(unitDailyRate);
                        break;
                    case 'H':
                        result.setHr(unitDailyRate);
                        break;
                    case 'M':
                        result.setMonth(unitDailyRate);
                        break;
                    case 'S':
                        result.setSame(unitDailyRate);
                        break;
                    case 'W':
                        result.setWeek(unitDailyRate);
                        break;
                }
            }
            return result;
        }

        public String getPeriod()
        {
            return this.getChargePeriod();
        }

        private BigDecimal unDiscount(BigDecimal aValue,
                                      BigDecimal theDiscPercent)
        {
            // A zero discount returns the value itself and skips the rounding.
            if (theDiscPercent.compareTo(Helper.ZERO) == 0)
                return aValue;

            BigDecimal ONEHUNDRED = new BigDecimal(100);
            // Divides by the share kept, rounds to six places and scales back up, for example 90
            // at 25 percent gives 90 / 75 = 1.200000, times 100 is 120.000000. A discount of 100
            // would make the divisor zero, which createNewChargeLines avoids by taking its rate
            // branch.
            return aValue.divide(ONEHUNDRED.subtract(theDiscPercent), 6,
                                   BigDecimal.ROUND_HALF_UP).multiply(
                    ONEHUNDRED);
        }

        public boolean isDetailValid()
        {
            // isDetailValid returns true and getValidationErrors returns an empty string, so no
            // row is rejected by these checks.
            return true;
        }
        
        public String getValidationErrors()
        {

            return "";
        }
        
        

    public ChargeLines getChargeLines()
    {
            if (this.myChargeLines == null)
            {
                    if (getContract() == 180886 && getPdesc().equals("0213"))
                        System.out.println("problem");
                    // Charge lines are built or loaded once and then cached; with getChargeLine
                    // returning 0 in this class, they come from createNewChargeLines.
                    if (getChargeLine() != 0)
                        this.myChargeLines = ChargeLines.findbyPK(getChargeLine());
                    else
                        this.myChargeLines = createNewChargeLines();
            }
            return this.myChargeLines;
    }
    
        public void setMinimumApplied(boolean aBoolean)
        {
            super.setMinimumApplied(aBoolean);

            // The column text is written after the inherited setter runs, and isMinimumApplied
            // reads only this column.
            if (aBoolean)
                this.setMinApplied("1");
            else
                this.setMinApplied("0");
        }
        public boolean isMinimumApplied()
        {
            // Only "1" counts as applied, so "0" or any other stored text reads as not applied.
            return this.getMinApplied().equalsIgnoreCase("1");
        }
        
        public BigDecimal getHeight()
        {
            // This branch returns the fetched value without storing it in chdetailExt, so each
            // call repeats the lookup.
            if (chdetailExt == null)
            {
                 return this.getChdetailext().getHeight();
            }
            return chdetailExt.getHeight();
        }

        public BigDecimal getWidth()
        {
            if (chdetailExt == null)
            {
                 return this.getChdetailext().getWidth();
            }
            return chdetailExt.getWidth();
        }

        public BigDecimal getLength()
        {
            if (chdetailExt == null)
            {
                 return this.getChdetailext().getLength();
            }
            return chdetailExt.getLength();
        }

        public Chdetailext getChdetailext()
        {
            // The new Chdetailext is the fallback: when a lookup throws JDataNotFoundException,
            // height, width and length are set to 1, giving dimensions of 1 so charges are not
            // scaled.
            Chdetailext chdetailext = new Chdetailext();
            try
            {
               chdetailext = getIohChdetail().getMyChdetailext();
            }
            catch (JDataNotFoundException nf)
            {
                chdetailext.setHeight(BigDecimal.ONE);
                chdetailext.setWidth(BigDecimal.ONE);
                chdetailext.setLength(BigDecimal.ONE);
            }
            return chdetailext;
        }

        public IohChdetail getIohChdetail() throws JDataNotFoundException
        {
            // Takes two lookups: the link from this row's nsuk to a detail id, then the detail
            // itself. JDataNotFoundException from them passes to the caller.
            IohhireToIohchdetailMap map = IohhireToIohchdetailMap.
                                          findByIohHireId(this.getNsuk());
            IohChdetail iohChdetail = IohChdetail.findById(map.
                    getIohchdetailId());
            return iohChdetail;
        }

        public BigDecimal getDimensions()
        {
            // Multiplies the three measures, for example height 2, width 0.5 and length 3 give 3;
            // with no dimension record the result is 1 × 1 × 1 = 1. createNewChargeLines divides
            // by quantity times this value.
            return getHeight().multiply(
                            getWidth().multiply(getLength()));
        }
        
        public PriceItem getPriceItem()
        {
            // Built once from the current cost, sell price, discount, VAT code, quantity, time
            // charged and charge lines; changes made after the first call do not show in it while
            // myPriceItem is kept.
            if (myPriceItem == null)
            {
                myPriceItem = new RentalPriceItem(
                                getUnitCost(), getUnitSell(), getDiscount(), getVcode(), this.getBDQty(), getTimeCharged(), getChargeLines());
                ((RentalPriceItem)myPriceItem).setHeight(getHeight());
                ((RentalPriceItem)myPriceItem).setWidth(getWidth());
                ((RentalPriceItem)myPriceItem).setLength(getLength());
                ((RentalPriceItem)myPriceItem).setAlreadyCharged(this.getAlreadyCharged());
                ((RentalPriceItem)myPriceItem).setAlreadyInvoiced(this.getAlreadyInvoiced());
                ((RentalPriceItem)myPriceItem).setReturn(getReturnDocket() != 99999999);
                // setTotals is called last, after the dimension, charged, invoiced and return
                // settings above have been applied.
                myPriceItem.setTotals();
            }
            return myPriceItem;
        }

        public boolean isOrderNoEditable()
        {
            return true;
        }

}
