package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.stock.StockDB;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Contract entity class.
 */

public class Contract extends AbstractBusinessDocument implements BusinessObject 
{   
    
    private static EntityTable thisTable;
    
    /**
     * Status constants
     */
    
    public static final int BEING_CREATED = 0;
    public static final int AWAITING_DELIVERY = 5;
    public static final int LIVE = 1;
    public static final int DELETED = 6;
    public static final int COMPLETED = 7;
    public static final int SUSPENDED = 8;

    
    private String myInternalNoteText = null;
    
    static
    {
        String[] pks = { "nsuk" };
        
        // The table is keyed on nsuk alone. Location and number are looked up through the mapped
        // statement below.
        thisTable = new EntityTable("contract", Contract.class, pks);
        
        Object[] cols = { "location", "number" };
        
        thisTable.generateMSfromArray("contract.SELECT_LOC_NUMBER", cols, null, null);
        
        HashMap foreignKey = new HashMap();
        // The child tables link back through their contract column, which holds this contract's
        // nsuk.
        foreignKey.put("nsuk", "contract");

        thisTable.addRelationship(ContractSale.class, foreignKey, null);
        
        thisTable.addRelationship(ContractRental.class, foreignKey, null);  
        
        thisTable.generateMSfromArray("contract.SELECT_NUMBER", new Object[] {"number"}, null, null);

    }

    
    /*
     * Constructor
     */
    public Contract()
    {
        // A new row is marked as in creation so that cancel deletes it instead of reverting it.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        
        initialise();
    }
    /**
     * contruct using existing row
     * @param dr
     */
    public Contract(JDataRow dr)
    {        
        // Rows passed in skip initialise, so docName and the defaults stay unset.
        this.myRow = dr;
    }
    
    
    
    /**
     * set defaults
     */
   private void initialise()
    {
        this.setDateEntered(new Date());
        this.setTimeEntered(new Date());
        // From and to both start at the operating date, not the clock date, which gives a contract
        // of no length until it is edited.
        this.setDateFrom(SystemInfo.getOperatingDate());
        this.setTimeFrom(SystemInfo.getOperatingDate());
        this.setDateTo(SystemInfo.getOperatingDate());
        this.setTimeTo(SystemInfo.getOperatingDate());
        this.setLocation(SystemInfo.DEPOT_LOGGED_IN);
        this.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
        // The sales rep defaults to the operator who is logged in.
        this.setSalesRep(getOperator());
        this.setSite(null);
        this.setStatus(LIVE);
        this.setCustomerContact(0);
        // The number stays 0 until saveAllDetails assigns the depot's next contract number.
        this.setNumber(0);
        
        this.docName = "Contract";
    }
    
    
    /**
     * Retrieval methods
     * @param key Integer
     * @return Contract
     */
 
    public static final Contract findbyPK( final Integer key )
    {
        return (Contract) thisTable.loadbyPK( key );
    }
    
    public static Contract findbyHashMap(final HashMap key, String mappedstatement)
    {
        return (Contract)thisTable.loadbyHashMap(key, mappedstatement);
    }
    
    /**
     * Marks underlying row for deletion
     * JDataRow.setDeleted
     */
    public final void setDeleted() 
    { 
        this.myRow.setDeleted();
    }
    
    /**
     * marks underlying row for undeletion
     * JDataRow.unDelete
     */
    public final void unDelete() 
    {
        this.myRow.unDelete();
    }
    
    /**
     * get deleted states underlying row
     * @return
     * JDataRow.isDeleted
     */
    public final boolean isDeleted() 
    {
        return this.myRow.isDeleted();
    }
    
    /**
     * set the underlying row
     * @param row
     */
    public void setRow(JDataRow row)
    {
        this.myRow = row;
    }
    
    /**
     * get the underlying row
     * @return
     */
    public JDataRow getRow()
    {
        return this.myRow;
    }
    
    /**
     * get EntityTable with links to this class
     * @return
     */
    public static EntityTable getET()
    {
        return thisTable;
    }
    
    
    /**
     * is this row equal to a passed JDataRow
     * @param o
     * @return
     */
    public boolean equals(Object o)
    {
        // Equality is delegated to the row, so a Contract is compared against whatever the row
        // accepts, not against another Contract.
        return this.myRow.equals(o);
    }
    
    /**
     *resets underlying row to original values
     */
    public void revert()
    {
        this.myRow.revert();
    }
    
    /**
     * marks the row deleted if still in creation, otherwise reverts it to its original values
     */
    public final void cancel()
    {
        // An unsaved contract is cancelled by marking its row deleted. A stored one gets its
        // loaded values back.
        if (this.isInCreation())
        {
            this.setDeleted();
        }
        else
        {
            this.revert();
        }
    }

    
/**
 * marks the row as no longer in creation and snapshots its values
 * @throws JDataUserException
 */
    public final void virtualSave()
    throws JDataUserException
    {
        // The row stays in memory, but it is no longer treated as in creation and its current
        // values become the baseline for revert.
        this.readyToSave();
        this.myRow.setInCreation(false);
        this.myRow.snapShot();
    }
    
    
    /**
     * get stored value of entered
     * @return
     */
    public final Date getDateEntered()
    {
        return this.myRow.getDate("date_entered");
    }
    
    /**
     * set value entered date
     * @param value - .
     */
    public final void setDateEntered(final Date value)
    {
        this.myRow.setDate("date_entered", value);
    }
    
    /**
     * test if stored value is null
     * @return
     */
    public final boolean isnullDateEntered()
    {
        if (this.myRow.getColumnValue("date_entered") == null)
            return true;
        else
            return false;
    }
    
    
    /**
     * get price list for the customer
     * @return
     */
    public final int getPriceList()
    {
        return this.myRow.getInt("price_list");
    }
    
    /**
     * set value price list for the customer
     * @param value - .
     */
    public final void setPriceList(final int value)
    {
        this.myRow.setInt("price_list", value);
    }
    
      
    /**
     * set value price list for the customer
     * @param value - .
     */
    public final void setPriceList(final Integer value)
    {
        this.myRow.setInteger("price_list", value);
    }
    
    
    /**
     * test if stored value is null
     * @return
     */
    public final boolean isnullPriceList()
    {
        if (this.myRow.getColumnValue("price_list") == null)
            return true;
        else
            return false;
    }
    
    
    /**
     * get value date from
     * @return
     */
    public final Date getDateFrom()
    {
        return this.myRow.getDate("date_from");
    }
    
    /**
     * set date from
     * @param value
     */
    public final void setDateFrom(final Date value)
    {
        this.myRow.setDate("date_from", value);
    }

    /**
     * test if date from is null
     * @return
     */
    public final boolean isnullDateFrom()
    {
        if (this.myRow.getColumnValue("date_from") == null)
            return true;
        else
            return false;
    }
    
    /**
     * get value date to
     * @return
     */
    public final Date getDateTo()
    {
        return this.myRow.getDate("date_to");
    }
    
    /**
     * set date to
     * @param value
     */
    public final void setDateTo(final Date value)
    {
        this.myRow.setDate("date_to", value);
    }

    /**
     * test if date to is null
     * @return
     */
    public final boolean isnullDateTo()
    {
        if (this.myRow.getColumnValue("date_to") == null)
            return true;
        else
            return false;
    }
    
    
    /**
     * get stored value of time from
     * @return
     */
    public final Date getTimeFrom()
    {
        return this.myRow.getDate("time_from");
    }
    
    /**
     * set value time from
     * @param value - .
     */
    public final void setTimeFrom(final Date value)
    {
        this.myRow.setDate("time_from", value);
    }
    
    
    /**
     * test if stored value is null
     * @return
     */
    public final boolean isnullTimeFrom()
    {
        if (this.myRow.getColumnValue("time_from") == null)
            return true;
        else
            return false;
    }
   
    
    /**
     * get stored value of calendar
     * @return
     */
    public final String getCalendar()
    {
        return this.myRow.getString("calendar");
    }
    
    /**
     * set value calendar
     * @param value - .
     */
    public final void setCalendar(final String value)
    {
        this.myRow.setString("calendar", value);
    }
    
    
    /**
     * get internal note
     * @return
     */
    public final int getInternalNote()
    {
        return this.myRow.getInt("internal_note");
    }
    
    /**
     * set internal note
     * @param value
     */
    public final void setInternalNote(final int value)
    {
        this.myRow.setInt("internal_note", value);
    }    
    
    /**
     * set internal note
     * @param value
     */
    public final void setInternalNote(final Integer value)
    {
        this.myRow.setInteger("internal_note", value);
    }
    
    /** test if internal note is null
     * @return
     */
    public final boolean isnullInternalNote()
    {
        if (this.myRow.getColumnValue("internal_note") == null)
            return true;
        else
            return false;
    }    
    
    
    /**
     * get the customer contact who ordered this contract
     * @return
     */       
    public final int getCustomerContact()
    {
        return this.myRow.getInt("customer_contact");
    }    
 
    /**
     * set the customer contact who ordered this contract
     * @param value
     */     
    public final void setCustomerContact(final int value)
    {
        this.myRow.setInt("customer_contact", value);
    }
    
    public final void setCustomerContact(final Integer value)
    {
        this.myRow.setInteger("customer_contact", value);
    }
    
    public final boolean isnullCustomerContact()
    {
        if (this.myRow.getColumnValue("customer_contact") == null)
            return true;
        else
            return false;
    }           
    
    
    /**
     * get stored value of depot
     * @return
     */
    public final int getDepot()
    {
        return this.myRow.getInt("depot");
    }
    
    /**
     * set value depot
     * @param value - .
    */  
    public final void setDepot(final int value)
    {
        this.myRow.setInt("depot", value);
    }
    
    
    /**
     * get stored value of discount structure
     * @return
     */
    public final int getDiscountStructure()
    {
        return this.myRow.getInt("discount_structure");
    }
    
    /**
     * set value discount structure
     * @param value - .
     */
    public final void setDiscountStructure(final int value)
    {
        this.myRow.setInt("discount_structure", value);
    }
    
    
    /**
     * set value discount structure
     * @param value - .
     */
    public final void setDiscountStructure(final Integer value)
    {
        this.myRow.setInteger("discount_structure", value);
    }
    
    
    /**
     * test if stored value is null
     * @return
     */
    public final boolean isnullDiscountStructure()
    {
        if (this.myRow.getColumnValue("discount_structure") == null)
            return true;
        else
            return false;
    }
    
    
    /**
     * get the Primary Key NSUK
     * @return
     */
    public final int getNsuk()
    {
        return this.myRow.getInt("nsuk");
    }
    
    
    /**
     * get manual docket
     * @return
     */
    public final int getManualDocket()
    {
        return this.myRow.getInt("manual_docket");
    }
    
    /**
     * set manual docket
     * @param value
     */
    public final void setManualDocket(final int value)
    {
        this.myRow.setInt("manual_docket", value);
    }
    
    /**
     * set manual docket
     * @param value
     */
    public final void setManualDocket(final Integer value)
    {
        this.myRow.setInteger("manual_docket", value);
    }
    
    /**
     * test if manual docket is null
     * @return
     */
    public final boolean isnullManualDocket()
    {
        if (this.myRow.getColumnValue("manual_docket") == null)
            return true;
        else
            return false;
    }
    
    
    /**
     * get location
     * @return
     */
    public final int getLocation()
    {
        return this.myRow.getInt("location");
    }
    
    /**
     * set location
     * @param value
     */
    public final void setLocation(final int value)
    {
        this.myRow.setInt("location", value);
    }
    
    
    /**
     * get number
     * @return
     */
    public final int getNumber()
    {
        return this.myRow.getInt("number");
    }
    
    /**
     * set number
     * @param value
     */
    public final void setNumber(final int value)
    {
        this.myRow.setInt("number", value);
    }
    
    
    /**
     * get stored value of policy
     * @return
     */
    public final String getPolicy()
    {
        return this.myRow.getString("policy");
    }
    
    /**
     * set value policy
     * @param value - .
     */
    public final void setPolicy(final String value)
    {
        this.myRow.setString("policy", value);
    }
    
    
    /**
     * get value time to
     * @return
     */
    public final Date getTimeTo()
    {
        return this.myRow.getDate("time_to");
    }
    
    /**
     * set value time to
     * @param value
     */
    public final void setTimeTo(final Date value)
    {
        this.myRow.setDate("time_to", value);
    }
    
    
    public final boolean isnullTimeTo()
    {
        if (this.myRow.getColumnValue("time_to") == null)
            return true;
        else
            return false;
    }
    
    
    /**
     * get stored value of entered time
     * @return
     */
    public final Date getTimeEntered()
    {
        return this.myRow.getDate("time_entered");
    }
    
    /**
     * set value entered time of this contract
     * @param value - .
     */
    public final void setTimeEntered(final Date value)
    {
        this.myRow.setDate("time_entered", value);
    }
    
    
    /**
     * test if stored value is null
     * @return
     */
    public final boolean isnullTimeEntered()
    {
        if (this.myRow.getColumnValue("time_entered") == null)
            return true;
        else
            return false;
    }
    
    
    /**
     * get stored value of customer
     * @return
     */
    public final String getCustomer()
    {
        return this.myRow.getString("customer");
    }
    
    /**
     * set value customer
     * @param value - .
     */
    public final void setCustomer(final String value)
    {
        this.myRow.setString("customer", value);
    }
    
    
    /**
     * get stored value of salesRep, the salesperson associated with the customer
     * @return
     */
    public final int getSalesRep()
    {
        return this.myRow.getInt("sales_rep");
    }
    
    /**
     * set value salesRep, the salesperson associated with the customer
     * @param value - .
     */
    public final void setSalesRep(final int value)
    {
        this.myRow.setInt("sales_rep", value);
    }
    
    
    /**
     * get order
     * @return
     */
    public final int getOrder()
    {
        return this.myRow.getInt("order");
    }    
  
    /**
     * set order
     * @param value
     */      
    public final void setOrder(final int value)
    {
        this.myRow.setInt("order", value);
    }
    
    
    /**
     * get operator
     * @return
     */
    public final int getOperator()
    {
        return this.myRow.getInt("operator");
    }    
    
    /**
     * set operator
     * @param value
     */     
    public final void setOperator(final int value)
    {
        this.myRow.setInt("operator", value);
    }
    
    
    /**
     * get stored value of status
     * @return
     */
    public final int getStatus()
    {
        return this.myRow.getInt("status");
    }
    
    /**
     * set value status
     * @param value - .
     */
    public final void setStatus(final int value)
    {
        this.myRow.setInt("status", value);
    }
    
    
    /**
     * get note
     * @return
     */
    public final int getNote()
    {
        return this.myRow.getInt("note");
    }
    
    
    /**
     * set note
     * @param value
     */
    public final void setNote(final int value)
    {
        this.myRow.setInt("note", value);
    }
    
    
    /**
     * set note
     * @param value
     */
    public final void setNote(final Integer value)
    {
        this.myRow.setInteger("note", value);
    }
    
    
    /**
     * test if note is null
     * @return
     */
    public final boolean isnullNote()
    {
        if (this.myRow.getColumnValue("note") == null)
            return true;
        else
            return false;
    }
    
    
    /** get order_no
     * @return
     */
    public final String getOrderNo()
    {
        return this.myRow.getString("order_no");
    }
    
    /**
     * set order_no
     * @param value
     */
    public final void setOrderNo(final String value)
    {
        this.myRow.setString("order_no", value);
    }
    
    
    /**
     * test if order_no is null
     * @return
     */
    public final boolean isnullOrderNo()
    {
        if (this.myRow.getColumnValue("order_no") == null)
            return true;
        else
            return false;
    }
    
    
    /**
     * get stored value of site
     * @return
     */
    public final int getSite()
    {
        return this.myRow.getInt("site");
    }
    
    /**
     * set value site
     * @param value - .
     */
    public final void setSite(final int value)
    {
        this.myRow.setInt("site", value);
    }
    
    
    /**
     * set value site
     * @param value - .
     */
    public final void setSite(final Short value)
    {
        this.myRow.setShort("site", value);
    }

    
    /**
     * Boolean test for InCreation status
     * @return
     * @see JDataRow
     */
    
    public final boolean isInCreation() { return this.myRow.isInCreation(); }
    
    /**
     * checks if the underlying row is in the table
     * @return
     */
    public boolean isPersistent()
    {
        return this.myRow.isPersistent();
    }
    

    /**
     * checks before saving; currently nothing is checked
     * @throws JDataUserException
     */
    private final void readyToSave()
    throws JDataUserException
    {        
    }
    
    /**
     * @throws JDataUserException
     */
    public final void save()
    throws JDataUserException
    {
        this.readyToSave();        
        this.myRow.save();
    }
    
    public String toString() { return this.myRow.toString(); }
        
    
    /**
     * Find by primary key
     * @param key NSUK 
     * @return instance of Contract
     */
    
    public final static Contract findbyPK(final int key)
    { 
        // This works the same as the Integer overload. It boxes the key first.
        return (Contract) Contract.thisTable.loadbyPK(new Integer(key));
    }
    
    /**
     * find by Location and Number
     * @param location
     * @param number
     * @return
     */
    public final static Contract findbyLocationNumber(int location, int number)
    {
        HashMap key = new HashMap();
        key.put("location", new Integer(location));
        key.put("number", new Integer(number));
        
        // This returns whatever loadbyHashMap gives when no contract has that location and number.
        return findbyHashMap(key, "contract.SELECT_LOC_NUMBER");
    }
    
    
    /**
     * sale lines of this contract, loaded from the relation when persistent
     */
	public final List getSaleLines() {
		
	    // The list is cached on first call. Rows added or removed elsewhere after that are not
	    // picked up until this object is rebuilt.
	    if (this.saleLines != null) return this.saleLines;
	    
        if (this.isPersistent())
        {
            this.saleLines = this.myRow.getRelations(ContractSale.class);
        }
        else
        {
        	// A contract not yet stored starts with an empty list, so new lines can be collected
        	// before the header has a key.
        	this.saleLines = new Vector();
        }
		            
        return this.saleLines;
	}

   /**
    * rental lines of this contract, loaded from the relation when persistent
    */
    public final List getRentalLines() {
		
	    if (this.rentalLines != null) return this.rentalLines;
	    
        if (this.isPersistent())
        {
            this.rentalLines = this.myRow.getRelations(ContractRental.class);
        }
        else
        {
        	this.rentalLines = new Vector();
        }
		            
        return this.rentalLines;
	}    
    
    
  /**
    * disposal lines of this contract, loaded from the relation when persistent
    */
   public final List getDisposalLines() {
	   
	    if (this.disposals != null) return this.disposals;
	    
        if (this.isPersistent())
        {
            this.disposals = this.myRow.getRelations(ContractDisposal.class);
        }
        else
        {
        	this.disposals = new Vector();
        }
	    
		return this.disposals;
	}    
	
    
    /**
     * adds a new sale line to this contract
     */
    public SaleLine newSaleLine()
    {
        // A line on a new contract has no parent key yet. saveAllDetails fills it in once the
        // header is stored.
        ContractSale newdetail = new ContractSale();
        
        if (this.isPersistent())  newdetail.setContract(this.getNsuk());
        
        // Line numbers are the list size plus one. Three existing lines give 4. Deleted lines
        // still in the list count toward this.
        int lines = this.getSaleLines().size() + 1;
        newdetail.setLineNumber(lines);
        
        this.getSaleLines().add(newdetail);
        
        return newdetail;
    }
    
    
    /**
     * adds a new rental line to this contract
     */
    public RentalLine newRentalLine()
    {
        ContractRental newdetail = new ContractRental();
        
        if (this.isPersistent())  newdetail.setContract(this.getNsuk());
        
		// initiate to correct date, if present
        newdetail.setDateFrom(this.getDateFrom());
        newdetail.setTimeOut(this.getTimeFrom());        
        
        
        int lines = this.getRentalLines().size() + 1;
        // Rental line numbers are stored as short, so the count is narrowed to that type.
        newdetail.setLineNumber( (short) lines);
        
        this.getRentalLines().add(newdetail);
        
        return newdetail;
    }
    
    
    /**
     * adds a new disposal line to this contract
     */
    public DisposalLine newDisposalLine() {

		ContractDisposal newdetail = new ContractDisposal();
        
		if (this.isPersistent())  newdetail.setContract(this.getNsuk());
		
		int lines = this.getDisposalLines().size() + 1;
		newdetail.setLineNumber(lines);
		
		this.getDisposalLines().add(newdetail);
		
		return newdetail;
	}

    
    /**
     * get stored value of internal note, this value is related to note
     * @return
     */
    public final Integer getInternalNoteNull()
    {
    	if (this.isnullInternalNote())
    		return null;
    	else
    		return new Integer(this.getInternalNote());
    }
	
    
    /**
     * Returns the internal note text for this contract
     * @return the internal note text
     */        
    public final String getInternalNoteText() 
    {
        // The field starts as null, so the note lookup runs on first call or after
        // setInternalNoteText(null) has been called.
        if (myInternalNoteText == null)
        {
        	if (!this.isnullInternalNote())
        	{
        		   // The text is loaded once and then kept, so later changes to the stored note
        		   // are not reread.
        		   myInternalNoteText = NoteDB.GetNote(this.getInternalNote());
        	}
        	else
        	{
        		   myInternalNoteText = "";
        	}
        }
     
        return myInternalNoteText;
    }

    
    /**
     * Sets the internal note text for this contract
     */
    public final void setInternalNoteText( String newNote )
    {
        myInternalNoteText = newNote;
    }
    
    
    /**
     * saves the header and all detail lines, numbering new contracts
     * and adjusting customer stock for sale lines
     */
    public void saveAllDetails()
    {
        try
        {
        	this.readyToSave();
        	
        	// Only a new contract takes a number from the logged-in depot. A contract that is
        	// already stored keeps its number, so saving it again never uses up a second number.
        	if (!this.isPersistent())
        	{   	
            	// The number comes from the logged-in depot, not from getLocation(). A location
            	// changed after construction does not change which depot's sequence is used.
            	int contractNumber = Depot.getNextContractNumber ((short) SystemInfo.DEPOT_LOGGED_IN);
            	
            	this.setNumber (contractNumber);
            	this.setDateEntered ( new Date() );
            	
            	this.setOrder(0);
        	}
        	
        	// The header is written before any lines. Its nsuk is then available to the new lines
        	// below, which take it as their parent key.
        	if (!this.isDeleted())
        	{
        		this.handleNote();
	        	this.myRow.save();
	        	
        	}
        	
			// Only lists that have already been loaded or added to are walked. A list never
			// touched through its getter stays null and is skipped, so saving costs nothing for
			// lines that were never loaded.
			if (this.rentalLines != null)
			{
				int lineNumber = 1;
				Iterator iterator = this.rentalLines.iterator();
				while (iterator.hasNext())
				{
					ContractRental rentalLine = (ContractRental) iterator.next();
					
					// need to set parent key on children now persistent
					// set the header row if not yet persistent     
					if (!rentalLine.isPersistent() && !rentalLine.isDeleted()) 
					{
						rentalLine.setContract(this.getNsuk());
						rentalLine.setStatus(this.getStatus());
					}					
					
					rentalLine.save();
				}
			}
			
			if (this.saleLines != null)
			{
				int lineNumber = 1;
				Iterator iterator = this.saleLines.iterator();
				while (iterator.hasNext())
				{
					ContractSale saleLine = (ContractSale) iterator.next();    
					
					// need to set parent key on children now persistent
					// set the header row if not yet persistent     
					if (!saleLine.isPersistent() && !saleLine.isDeleted()) 
					{
						saleLine.setContract(this.getNsuk());
						saleLine.setStatus(this.getStatus());
					}					
					
					// deleted lines return their quantity, changed lines adjust
					// by the difference, new lines deliver their quantity
					if (saleLine.isDeleted())
					{
						if (saleLine.isPersistent())
                        StockDB.custDeliverStock(saleLine.getProductType()
                                , this.getLocation()
                                , saleLine.getRow().getOrigBigDecimal("qty").negate()
                           , saleLine.getUnitSell()
                           , this.getDateFrom()
                           , (short) this.getDepot()
                           , this.getCust()
                           , this.getNumber());	
					}
					else if(saleLine.isPersistent())
					{
						// compare against the originally loaded quantity
						BigDecimal prevQty = 
							saleLine.getRow().getOrigBigDecimal("qty");
						
						// Stock only moves when the quantity differs, so saving a line twice with
						// no edits adds no stock movement.
						if (prevQty.compareTo(saleLine.getBDQty()) != 0)
						{
							StockDB.custDeliverStock(saleLine.getProductType()
									                , this.getLocation()
									                , saleLine.getQty().subtract(prevQty) 
													, saleLine.getUnitSell() 
													, this.getDateFrom() 
													, (short) this.getDepot()
													, this.getCust()
													, this.getNumber());
						}
					}
					else
					{
                        StockDB.custDeliverStock(saleLine.getProductType()
                                , this.getLocation()
                                , saleLine.getQty()
                                , saleLine.getUnitSell()
                                , this.getDateFrom()
                                , (short) this.getDepot()
                                , this.getCust()
                                , this.getNumber());						
					}
				
					// The line is saved only after its stock call. If the stock call throws, this
					// line stays unsaved, while the header and lines saved before it have already
					// been written.
					saleLine.save();
				}
			}

			
			if (this.disposals != null)
			{	
				int lineNumber = 1;				
				Iterator iterator = this.disposals.iterator();
				
				while (iterator.hasNext())
				{
					ContractDisposal disposalLine = (ContractDisposal) iterator.next();                
					
					// need to set parent key on children now persistent
					// set the header row if not yet persistent
					if (!disposalLine.isPersistent() && !disposalLine.isDeleted()) 
					{
						disposalLine.setContract(this.getNsuk());
						disposalLine.setStatus(this.getStatus());
					}					
					disposalLine.save();
				}
			}
			
			// A deleted header is saved last, after its lines, so the lines are dealt with before
			// the parent row goes.
			if (this.isDeleted())
			{
				this.handleNote();
				this.myRow.save();
				return;
			}
					    	
        }
        catch (Throwable e)
        {
            throw new JDataRuntimeException("Error saving Contract [ROLLBACK]", e);  
        }    	
    }
    
    
	/**
	 * saves the header and all detail lines without numbering the contract
	 * or adjusting stock
	 */
	public void saveAllDetailsUpgrade()
	{
		try
		{
			this.readyToSave();
        	
			// This variant does not draw a number, stamp the entry date or touch stock. A new
			// contract is forced to LIVE and keeps the number it already holds, 0 if it was built
			// with the default constructor.
			if (!this.isPersistent())
			{   	
				this.setStatus(LIVE);
				this.setOrder(0);
			}
        	
			if (!this.isDeleted())
			{
				this.handleNote();
				this.myRow.save();
			}
        	
			if (this.rentalLines != null)
			{
				int lineNumber = 1;
				Iterator iterator = this.rentalLines.iterator();
				while (iterator.hasNext())
				{
					ContractRental rentalLine = (ContractRental) iterator.next();
					
					// need to set parent key on children now persistent
					// set the header row if not yet persistent     
					if (!rentalLine.isPersistent() && !rentalLine.isDeleted()) 
					{
						rentalLine.setContract(this.getNsuk());
						rentalLine.setStatus(this.getStatus());
					}					
					
					rentalLine.save();
				}
			}
			
			// Unlike saveAllDetails, sale lines here are saved with no stock movement.
			if (this.saleLines != null)
			{
				int lineNumber = 1;
				Iterator iterator = this.saleLines.iterator();
				while (iterator.hasNext())
				{
					ContractSale saleLine = (ContractSale) iterator.next();    
					
					// need to set parent key on children now persistent
					// set the header row if not yet persistent     
					if (!saleLine.isPersistent() && !saleLine.isDeleted()) 
					{
						saleLine.setContract(this.getNsuk());
						saleLine.setStatus(this.getStatus());
					}			
					
					saleLine.save();
				}
			}

			
			if (this.disposals != null)
			{	
				int lineNumber = 1;				
				Iterator iterator = this.disposals.iterator();
				
				while (iterator.hasNext())
				{
					ContractDisposal disposalLine = (ContractDisposal) iterator.next();                
					
					// need to set parent key on children now persistent
					// set the header row if not yet persistent
					if (!disposalLine.isPersistent() && !disposalLine.isDeleted()) 
					{
						disposalLine.setContract(this.getNsuk());
						disposalLine.setStatus(this.getStatus());
					}					
					disposalLine.save();
				}
			}
			
			if (this.isDeleted())
			{
				this.handleNote();
				this.myRow.save();
				return;
			}
					    	
		}
		catch (Throwable e)
		{
			throw new JDataRuntimeException("Error saving Contract [ROLLBACK]", e);  
		}    	
	}
    

	/**
	 * returns the customer
	 * */
	public String getCust() {
		
		// The customer is the stored customer code, used as the account for stock movements.
		return this.getCustomer();
	}


	/**
	 * returns the nominal batch
	 * */
	public NominalBatch getNominalBatch() {
		
		return thisNominalBatch;
	}

	
	/**
	 * the period is the entered date
	 * */
	public Date getPeriod() {
		
		// The accounting period follows the entered date, which saveAllDetails resets when a
		// contract is first stored.
		return this.getDateEntered();
	}

	
	/**
	 * the reference is the contract number
	 * */
	public int getRef() {
		
		return this.getNumber();
	}
	
	public final boolean isnullRef()
	{
		// This checks a column named ref, while getRef returns the contract number.
		if (this.myRow.getColumnValue("ref") == null)
			return true;
		else
			return false;
	}            
	

	/**
	 * unmapped
	 * */
	public void setDocType(String type) {
	
	}


	/**
	 * unmapped
	 * */
	public void setTyp(String type) {
		
	}
	
	/**
	 * get the JFree report printer
	 * */
	public DCSReportJfree8 getReport()
	{
		throw new RuntimeException("ie.torletec.hire.Contract.getReport() not Coded Yet!");
	}
	
    /**
     * get the name of the report design
     * */
	public String getReportName()
	{
		throw new RuntimeException("ie.torletec.hire.Contract.getReportName() not Coded Yet!");
	}	
	 

	/**
	 * allocation is always required
	 */
	public boolean isAllocationRequired() {

		return true;
	}


	/**
	 * get the model for the combo box rep of the docs status
	 */
	public DCSComboBoxModel getStatusCBM() {

        // The combo model is built once and then shared on every call.
        if (statusCBM == null)
        {
		   // list of possible statuses, shadowed by the stored status value
           HashMap shadow = new HashMap();
           Vector data = new Vector();
        
           data.add(0, "Active");
           // Shadow maps a list position to a stored status. Position 0 stores LIVE (1) and
           // position 1 stores 2.
           shadow.put(new Integer(0), new Integer(LIVE));
           
           data.add(1, "Suspended");
           // Suspended is stored as 2 here, not the SUSPENDED constant (8). getStatusDescription
           // checks for the same 2.
           shadow.put(new Integer(1), new Integer(2));
           
           // create model
           statusCBM = new DCSComboBoxModel(data, shadow);   
        }

        return statusCBM;
	}


	/**
	 * Derive constant status to textual representation for display
	 * */
	public String getStatusDescription() {

		String statusDesc = "";
		
		switch (this.getStatus())
		{
		    
			case LIVE:
				statusDesc = "Active";
				break;
				
			// suspended, as stored by the status combo box
			case 2:
				statusDesc = "Suspended";
				break;
				
			// Every other status, including AWAITING_DELIVERY, COMPLETED and the SUSPENDED
			// constant, shows as an empty string.
			default:
				statusDesc = "";
				break;				
				
		}
		
		return statusDesc;
	}	
	
	
	/**
	 * The process driving the find screen in Advanced function mode 
	 * for the specific derived document type objects
	 * */
	public ProcessFindDocument getFindProcess() 
	{
		// The find process is created once per contract and reused on later calls.
		if (thisFindProcess == null)
		{
			thisFindProcess = new ProcessFindDocument("contract", "c_rental", "c_sale", "c_disposal", "contract")
			{

				/**
				 * populates documentTable
				 * */
				public void loadDocumentTable(){
                    
					getQueryHelper().buildDocumentQuery();
					String documentQuery = getQueryHelper().getDocumentQuery();
					
					// An empty query means the helper found nothing to search on, so no rows are
					// added.
					if (!documentQuery.equals(""))
					{
						ResultSet documentRS = Helper.executeQuery(documentQuery);
						
						try {
							while (documentRS.next())
							{			
								EntityTable et = Contract.getET();
								Contract aContract = (Contract) et.generateBOfromRS(documentRS);
	                       
								addDocument(aContract);
	                          
							}
						}
						catch (SQLException e) {
							throw new JDataRuntimeException("SQLError:", e);
						}
					}
	              
				}

				/**
				 * populate jTable detailTable
				 * Relative to Contract, the detailed types are Rental, Sale and Disposal
				 * so we have to run multiple queries, one for each type of DetailLine
				 */
				public void loadDetailTable() {

					// Rental, sale and disposal lines live in separate tables, so each kind has
					// its own query. Any of them may be empty and is then skipped.
					getQueryHelper().buildQueries();
					String myRentalQuery = getQueryHelper().getRentalQuery();
					String mySaleQuery = getQueryHelper().getSaleQuery();
					String myDisposalQuery = getQueryHelper().getDisposalQuery();
					
					
					if (!myRentalQuery.equals(""))
					{
						ResultSet rentalRS = Helper.executeQuery(myRentalQuery);

						try
						{
							while (rentalRS.next())
							{
								EntityTable et = ContractRental.getET(); 
								ContractRental aRentalLine = (ContractRental) et.generateBOfromRS(rentalRS);
								addDetailLine(aRentalLine);
							} 
						}
						catch (SQLException e) {
							throw new JDataRuntimeException ("SQLError:", e);
						}
					}
					
					if (!mySaleQuery.equals(""))
					{	
						ResultSet saleRS = Helper.executeQuery(mySaleQuery);

						try
						{
							while (saleRS.next())
							{											
								
								EntityTable et = ContractSale.getET(); 
								ContractSale aSaleLine = (ContractSale) et.generateBOfromRS(saleRS);
								addDetailLine(aSaleLine);
							} 
						}
						catch (SQLException e) {
							throw new JDataRuntimeException ("SQLError:", e);
						}
					}			
					
					if (!myDisposalQuery.equals(""))
					{	
						ResultSet disposalRS = Helper.executeQuery(myDisposalQuery);
						
						try
						{
							while (disposalRS.next())
							{
								
								EntityTable et = ContractDisposal.getET(); 
								ContractDisposal aDisposalLine = (ContractDisposal) et.generateBOfromRS(disposalRS);
								addDetailLine(aDisposalLine);
							} 
						}
						catch (SQLException e) {
							throw new JDataRuntimeException ("SQLError:", e);
						}
					}										
					
				}

				
				/**
				 * find a Contract
				 * */
				public BusinessDocument findbyLocationNumber(int location, int docNumber) {
					return Contract.findbyLocationNumber(location, docNumber);
				}
				
			};			
		}
		return thisFindProcess;
	}

	/**
	 * set the document name
	 * */
	public void setDocumentName(String aDocName) 
	{
		docName = aDocName;
	}

	/**
	 * get the document name
	 **/
	public String getDocumentName() 
	{
		return docName;
	}	
	
	/**
	 * Used by component Manual Document Number Management
	 **/
    public int usingManualNumbers()
    {
    	return SystemConfiguration.usingManualContractNumbers();
    }

    /**
     * an order number is always required on contracts
     */
	public boolean orderNumberRequired() {
		
		return true;
	}

	/**
	 * find a document by location and number
	 * */
	public BusinessDocument findDocumentByLocNumber(int location, int number) {
		
		return findbyLocationNumber(location, number);
	}
	
    /**
     * get the date from
     * */
	public Date getDate() 
	{
		return this.getDateFrom();
	}


	/**
	 * set date into date from
	 */
	public void setDate(Date value) 
	{
		this.setDateFrom(value);
		
	}

	/**
	 * a contract is never a credit note
	 */
	public boolean isCreditNote() {
		
		return false;
	}

	/**
	 * not allocated at all
	 */
	public void setAllocationRequired(boolean value) {

	}

	/**
	 * Controls the enablement of the disposal tab
	 * @return
	 */
    public boolean isDisposalAllowed()
    {
    	return SystemConfiguration.allowDisposalOnContract();
    }
    
    // the listing methods below return empty lists
    public static List listContractsExcluding(Date cutoffDate, String custList) {
		return new Vector();
	}

	public static List listContracts(Date cutoffDate, String custList) {
		return new Vector();
	}    
	
    public static List listConsumableOnlyExcluding(Date cutoffDate, String custList) {
		return new Vector();
	}

	public static List listConsumableOnly(Date cutoffDate, String custList) {
		return new Vector();
	}       

	/**
	 * Is product required on line from relative screen
	 */
	public boolean isSpecificItemRequired() 
	{
		return true;
	}

}
