/*
 * Wraps one row of the bank_holiday table, keyed by the nsuk column, as a business object holding
 * a date. The table descriptor is static and built once when the class loads, while each instance
 * owns its row. A new instance starts in the creation state, and cancel, virtualSave and save act
 * on it according to that state.
 */
package ie.torletec.hire.calc;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.Date;
import java.util.HashMap;

public class  BankHoliday implements BusinessObject
{
    /**
     * Shared by every instance and by the finders; the static block below sets it before any
     * constructor can run.
     */
    private static EntityTable thisTable;
    private JDataRow myRow = null;
    
    static
    {
	 String[] pks = { "nsuk"};
        thisTable = new EntityTable("bank_holiday", BankHoliday.class, pks );
    }
    
    public BankHoliday() // constructor
    {
    	myRow = new JDataRow(thisTable);
        // Marks the row as not yet stored, which makes cancel delete it rather than revert it.
        myRow.setInCreation(true);
        initialise();
    }
    
    public BankHoliday(JDataRow dr) // constructor
    {
    	myRow = dr;
    }
    
    private void initialise()
    {
    }
  
    
    public static final BankHoliday findbyPK(Integer key)
    {
        return (BankHoliday)(thisTable.loadbyPK(key));
    }
    
    public static BankHoliday findbyHashMap(HashMap key, String mappedstatement)
    {
    	return (BankHoliday)(thisTable.loadbyHashMap(key,mappedstatement));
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
    
    public boolean equals(Object other)
    {
    	return myRow.equals(other);
    }
   
    public void revert()
    {
        myRow.revert();
    }
    
    
    /**
     * A row still in creation has no stored state to return to, so it is flagged deleted; an
     * existing row is rolled back.
     */
    public final void cancel()
    {
    	if(isInCreation())
        	this.setDeleted();
        else
        	this.revert();
    }

    /**
     * Clears the creation flag and snapshots the row without a database write, so a later cancel
     * reverts to this point instead of deleting.
     */
    public final void virtualSave() throws JDataUserException
    {
    	readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }
    
    public final int getNsuk()
    {
        return  myRow.getInt("nsuk");
    }
    
    
    public final Date getDate()
    {
        return  myRow.getDate("date");
    }
    
    public final  void  setDate(Date date)
    {
        myRow.setDate("date", date);

    } 
    
    /**
     * True only when the date column is null, so callers can test before reading getDate.
     */
    public final boolean isnullDate()
    {
    	if (myRow.getColumnValue("date") == null)
			return true;
		else
			return false;
    }
    
    public final  boolean  isInCreation()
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
        myRow.save();    
    }
    

    public String toString()
    {
		return myRow.toString();
    }
}
