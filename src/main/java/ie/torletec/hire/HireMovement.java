package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

//
// Class HireMovement
//
//  This class represents a single row in the table hm_rental from the 
//  database.
//
public class HireMovement implements BusinessObject
{
    // This is the JDataRow that this class wraps
    private JDataRow myRow = null;

    // The entity table for this object
    private static EntityTable thisTable;
    
    /**
     * Runs once per class load, so every HireMovement shares this single entity table.
     */
    static
    {
        // Initialise the specific entity table
        String[] pks = { "nsuk" };
        // The key column named here must match getNsuk(), and findbyPK passes its key to loadbyPK
        // on this table.
        thisTable = new EntityTable("hm_rental", HireMovement.class, pks );
    }
    
    //----------------------------------------//
    //-- Public Constructors
        
    //
    // Default constructor - 
    //  Creates a new entity from the hm_rental entity table.
    //
    public HireMovement()
    {
        // Initialise my row
        this.myRow = new JDataRow(thisTable);      
        // A new row starts as in creation, so cancel() deletes it instead of reverting it until
        // save or virtualSave clears the flag.
        this.myRow.setInCreation(true);
        // Runs only for new rows. Rows wrapped by the JDataRow constructor skip it.
        this.initialise();
    }
    
    //
    // Constructor - 
    //  Wraps the JDataRow provided. Does not check that 
    //  the table name == this table's name. 
    //
    public HireMovement(JDataRow dr)
    {
        // Initialise my row
        this.myRow = dr;
    }
    
    //
    // Performs any initilisation required. Called from Default constructor.
    //
    private void initialise()
    {
    }
    
    //---------------------------//
    //-- Static Access Methods --//
    
    //
    // Retrieves an instance of HireMovement from the database 
    //  using the primary key.
    //
    public static final HireMovement findbyPK( Integer key )
    {
        // The cast assumes the table was built with HireMovement.class, as the static block does.
        return (HireMovement)thisTable.loadbyPK( key );
    }
    
    //
    // Retrieves an instance of HireMovement from the database 
    //  using a HashMap to describe a where clause, this is to be
    //  matched to a mapped select statement.
    //
    public static HireMovement findbyHashMap( java.util.HashMap key, String mappedstatement )
    {
        // The keys in the map must match the parameters of the mapped statement named here.
        return (HireMovement)thisTable.loadbyHashMap( key, mappedstatement );
    }
    
    //----------------------------------------//
    //-- BusinessObject
    
    //
    // Marks this object as deleted
    //
    @Override
    public final void setDeleted()
    {
        this.myRow.setDeleted();
    }
    
    //
    // unDeletes this object so that it can be persisted to the database.
    //
    public final void unDelete()
    {
        // Reverses setDeleted(), so the row is written again on the next save instead of being
        // dropped.
        this.myRow.unDelete();
    }
    
    //
    // Indicates if this object is deleted or not.
    //
    @Override
    public final boolean isDeleted()
    {
        return this.myRow.isDeleted();
    }
    
    //
    // Replaces the wrapped JDataRow. The row passed must be an
    //  hm_rental row.
    //
    public void setRow(JDataRow row)
    {
        // Nothing checks the row's table here. A row from another table would make the attribute
        // methods read columns it may not have.
        myRow = row;
    }
    
    //
    // Returns the JDataRow that this classe wraps
    //
    @Override
    public JDataRow getRow()
    {
        return myRow;
    }
    
    //
    // Return the Entity Table for this BusinessObject
    //
    public static EntityTable getET()
    {
        return thisTable;
    }
    
    //
    // equals \- Checks for equality of the wrapped row.
    //
    @Override
    public boolean equals(Object o)
    {
        return this.myRow.equals(o);
    }
    
    //
    // hashCode - Consistent with equals, based on the wrapped row.
    //
    @Override
    public int hashCode()
    {
        return this.myRow.hashCode();
    }
    
    //
    // Reverts this object to its original state.
    //
    public void revert()
    {
        this.myRow.revert();
    }
    
    //
    // Cancels all pending changes, if object is still in creation then
    //  it will no longer exists as a valid entity, if it is persistent
    //  then the object is reverted to its persited state.
    //
    public final void cancel()
    {
        // A row never saved has no stored state to go back to, so it is marked deleted. A row that
        // has been saved or virtually saved is reverted to its last snapshot instead.
        if ( isInCreation() )
        {
            setDeleted();
        }
        else
        {
            revert();
        }
    }
    
    //
    // Marks this object as no longer in creation and snapshots its
    //  current state, without writing it to the database.
    //
    public final void virtualSave() throws JDataUserException
    {
        // Runs the same pre-save step as save(), so virtualSave() and save() apply the same rules
        // before the row's state changes.
        readyToSave();
        
        myRow.setInCreation(false);
        // The snapshot is taken only after the in-creation flag is cleared, so a later revert()
        // restores this state, and cancel() reverts rather than deletes.
        myRow.snapShot();
    }
    
    //---------------------------------------//
    //-- Attribute methods for
    //-- Table: hm_rental
    
    //
    // Attribute: contract 
    //
    public final int getContract()
    {
        return myRow.getInt( "contract" );
    }
       
    //
    // Attribute: contract 
    //
    public final void setContract(int contract)
    {
        myRow.setInt( "contract", contract );
    }
                   
    
    //
    // Attribute: discount 
    //
    public final java.math.BigDecimal getDiscount()
    {
        return myRow.getBigDecimal( "discount" );
    }
       
    //
    // Attribute: discount 
    //
    public final void setDiscount(java.math.BigDecimal discount)
    {
        myRow.setBigDecimal( "discount", discount );
    }
                   
    
    //
    // Attribute: charge_period 
    //
    public final String getChargePeriod()
    {
        return myRow.getString( "charge_period" );
    }
       
    //
    // Attribute: charge_period 
    //
    public final void setChargePeriod(String chargePeriod)
    {
        myRow.setString( "charge_period", chargePeriod );
    }
                   
    
    //
    // Attribute: quotation_line 
    //
    public final int getQuotationLine()
    {
        return myRow.getInt( "quotation_line" );
    }
       
    //
    // Attribute: quotation_line 
    //
    public final void setQuotationLine(int quotationLine)
    {
        myRow.setInt( "quotation_line", quotationLine );
    }
                      
    //
    // Attribute: quotation_line 
    //
    public final void setQuotationLine(Integer quotationLine)
    {
        // This overload passes a null Integer through, which is how quotation_line is cleared. The
        // int overload cannot express null.
        myRow.setInteger( "quotation_line", quotationLine );
    }
                                   
    //
    // isNull: quotation_line
    //  Accepts null as valid value for this attribute
    //
    public final boolean isnullQuotationLine()
    {
        // Tests the raw column value because getInt would give an int, and an int cannot show that
        // the column is null.
        if (myRow.getColumnValue("quotation_line") == null) 
        {
            return true;
        }
        return false;
    }
    
    //
    // Attribute: date_from 
    //
    public final java.util.Date getDateFrom()
    {
        return myRow.getDate( "date_from" );
    }
       
    //
    // Attribute: date_from 
    //
    public final void setDateFrom(java.util.Date dateFrom)
    {
        myRow.setDate( "date_from", dateFrom );
    }
                   
    
    //
    // Attribute: time_out 
    //
    public final java.util.Date getTimeOut()
    {
        return myRow.getDate( "time_out" );
    }
       
    //
    // Attribute: time_out 
    //
    public final void setTimeOut(java.util.Date timeOut)
    {
        myRow.setDate( "time_out", timeOut );
    }
                   
    
    //
    // Attribute: time_due_back 
    //
    public final java.util.Date getTimeDueBack()
    {
        return myRow.getDate( "time_due_back" );
    }
       
    //
    // Attribute: time_due_back 
    //
    public final void setTimeDueBack(java.util.Date timeDueBack)
    {
        myRow.setDate( "time_due_back", timeDueBack );
    }
                   
    
    //
    // isNull: time_due_back
    //  Accepts null as valid value for this attribute
    //
    public final boolean isnullTimeDueBack()
    {
        // Checks the raw value for null. Call this before relying on getTimeDueBack() when no
        // due-back time has been set.
        if (myRow.getColumnValue("time_due_back") == null) 
        {
            return true;
        }
        return false;
    }
    
    //
    // Attribute: pdesc 
    //
    public final String getPdesc()
    {
        return myRow.getString( "pdesc" );
    }
       
    //
    // Attribute: pdesc 
    //
    public final void setPdesc(String pdesc)
    {
        myRow.setString( "pdesc", pdesc );
    }
                   
    
    //
    // Attribute: qty 
    //
    public final int getQty()
    {
        return myRow.getInt( "qty" );
    }
       
    //
    // Attribute: qty 
    //
    public final void setQty(int qty)
    {
        myRow.setInt( "qty", qty );
    }
                   
    
    //
    // Attribute: asset_reg 
    //
    public final String getAssetReg()
    {
        return myRow.getString( "asset_reg" );
    }
       
    //
    // Attribute: asset_reg 
    //
    public final void setAssetReg(String assetReg)
    {
        myRow.setString( "asset_reg", assetReg );
    }
                   
    
    //
    // Attribute: status 
    //
    public final int getStatus()
    {
        return myRow.getInt( "status" );
    }
       
    //
    // Attribute: status 
    //
    public final void setStatus(int status)
    {
        myRow.setInt( "status", status );
    }
                   
    
    //
    // Attribute: operator 
    //
    public final int getOperator()
    {
        return myRow.getInt( "operator" );
    }
       
    //
    // Attribute: operator 
    //
    public final void setOperator(int operator)
    {
        myRow.setInt( "operator", operator );
    }
                   
    
    //
    // Attribute: note 
    //
    public final int getNote()
    {
        return myRow.getInt( "note" );
    }
       
    //
    // Attribute: note 
    //
    public final void setNote(int note)
    {
        myRow.setInt( "note", note );
    }
                      
    //
    // Attribute: note 
    //
    public final void setNote(Integer note)
    {
        // This Integer overload accepts null to clear note. The int overload always stores a
        // number.
        myRow.setInteger( "note", note );
    }
                                   
    //
    // isNull: note
    //  Accepts null as valid value for this attribute
    //
    public final boolean isnullNote()
    {
        // Use this rather than getNote() to tell an unset note from a numeric one, since getNote()
        // returns a primitive int.
        if (myRow.getColumnValue("note") == null) 
        {
            return true;
        }
        return false;
    }
    
    //
    // Attribute: line_number 
    //
    public final int getLineNumber()
    {
        return myRow.getInt( "line_number" );
    }
       
    //
    // Attribute: line_number 
    //
    public final void setLineNumber(int lineNumber)
    {
        myRow.setInt( "line_number", lineNumber );
    }
                   
    
    //
    // Attribute: date_due_back 
    //
    public final java.util.Date getDateDueBack()
    {
        return myRow.getDate( "date_due_back" );
    }
       
    //
    // Attribute: date_due_back 
    //
    public final void setDateDueBack(java.util.Date dateDueBack)
    {
        myRow.setDate( "date_due_back", dateDueBack );
    }
                   
    
    //
    // isNull: date_due_back
    //  Accepts null as valid value for this attribute
    //
    public final boolean isnullDateDueBack()
    {
        if (myRow.getColumnValue("date_due_back") == null) 
        {
            return true;
        }
        return false;
    }
    
    //
    // Attribute: time_in 
    //
    public final java.util.Date getTimeIn()
    {
        return myRow.getDate( "time_in" );
    }
       
    //
    // Attribute: time_in 
    //
    public final void setTimeIn(java.util.Date timeIn)
    {
        myRow.setDate( "time_in", timeIn );
    }
                   
    
    //
    // isNull: time_in
    //  Accepts null as valid value for this attribute
    //
    public final boolean isnullTimeIn()
    {
        if (myRow.getColumnValue("time_in") == null) 
        {
            return true;
        }
        return false;
    }
    
    //
    // Attribute: date_in 
    //
    public final java.util.Date getDateIn()
    {
        return myRow.getDate( "date_in" );
    }
       
    //
    // Attribute: date_in 
    //
    public final void setDateIn(java.util.Date dateIn)
    {
        myRow.setDate( "date_in", dateIn );
    }
                   
    
    //
    // isNull: date_in
    //  Accepts null as valid value for this attribute
    //
    public final boolean isnullDateIn()
    {
        if (myRow.getColumnValue("date_in") == null) 
        {
            return true;
        }
        return false;
    }
    
    //
    // Attribute: vcode 
    //
    public final int getVcode()
    {
        return myRow.getInt( "vcode" );
    }
       
    //
    // Attribute: vcode 
    //
    public final void setVcode(int vcode)
    {
        myRow.setInt( "vcode", vcode );
    }
                   
    
    //
    // Attribute: nsuk 
    //  Description: Primary key
    //
    public final int getNsuk()
    {
        // The primary key has a getter but no setter, so nsuk is never assigned through this
        // class.
        return myRow.getInt( "nsuk" );
    }
    
               
    //
    // Attribute: reg 
    //
    public final String getReg()
    {
        return myRow.getString( "reg" );
    }
       
    //
    // Attribute: reg 
    //
    public final void setReg(String reg)
    {
        myRow.setString( "reg", reg );
    }
                   
    
    //
    // isNull: reg
    //  Accepts null as valid value for this attribute
    //
    public final boolean isnullReg()
    {
        if (myRow.getColumnValue("reg") == null) 
        {
            return true;
        }
        return false;
    }
    
    //
    // Attribute: charge_line 
    //
    public final int getChargeLine()
    {
        return myRow.getInt( "charge_line" );
    }
       
    //
    // Attribute: charge_line 
    //
    public final void setChargeLine(int chargeLine)
    {
        myRow.setInt( "charge_line", chargeLine );
    }
                   
    
    
    
	// Indicates if this object is still in creation
    public final boolean isInCreation()
    {
        // cancel() uses this flag to choose between deleting and reverting.
        return myRow.isInCreation();
    }     
    
    // 
    // Indicates if this object reference is a persistent object in 
    // the database.
    //
    @Override
    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }
    
    // Called before saving; performs no checks
    private final void readyToSave() throws JDataUserException
    {
        
    }
    
    //
    // Saves all changes performed to this business object
    //
    @Override
    public final void save() throws JDataUserException
    {
        // Both saves share this hook, so any check added to readyToSave also guards virtualSave.
        readyToSave();
        myRow.save();
    }
    
    
    // Generic toString()
    @Override
    public String toString()
    {
        return myRow.toString();
    }
}
