/*
 * Wraps one row of the hire_calc_msg table, keyed by nsuk, as a business object with a date and a
 * message text. The table descriptor is static and built once at class load, and each instance
 * owns its row. A new instance starts in the creation state, which decides whether cancel deletes
 * or reverts it. createMessage joins construction, filling and saving so that a dated message can
 * be recorded in one call.
 */
package ie.torletec.hire.calc;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;

import java.util.Date;
import java.util.HashMap;

public class  HireCalculationMessage implements BusinessObject
{
    private static EntityTable thisTable;
    private JDataRow myRow = null;
    
    static
    {
	 String[] pks = { "nsuk"};
        thisTable = new EntityTable("hire_calc_msg", HireCalculationMessage.class, pks );
    }
    
    public HireCalculationMessage() // constructor
    {
    	myRow = new JDataRow(thisTable);
        // isInCreation and cancel read this flag until virtualSave clears it.
        myRow.setInCreation(true);
        initialise();
    }
    
    /**
     * Adopts a row already loaded, for example by the finders, and leaves its creation state
     * unchanged.
     */
    public HireCalculationMessage(JDataRow dr) // constructor
    {
    	myRow = dr;
    }
    
    private void initialise()
    {
    }
  
    
    public static final HireCalculationMessage findbyPK(Integer key)
    {
        return (HireCalculationMessage)(thisTable.loadbyPK(key));
    }
    
    public static HireCalculationMessage findbyHashMap(HashMap key, String mappedstatement)
    {
    return (HireCalculationMessage)(thisTable.loadbyHashMap(key,mappedstatement));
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
     * A row never saved has nothing to revert to, so it is flagged deleted; otherwise its values
     * are rolled back.
     */
    public final void cancel()
    {
    if(isInCreation())
        this.setDeleted();
    else
        this.revert();
    }

    /**
     * Ends the creation state and snapshots the row without writing to the database, so a later
     * cancel reverts to these values.
     */
    public final void virtualSave() throws JDataUserException
    {
    readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }
    
    public final String getMessage()
    {
        return  myRow.getString("message");
    }
    
    public final  void  setMessage(String message)
    {
        myRow.setString("message", message);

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
    
    /**
     * Builds, fills and saves a new row in one step. A JDataUserException from the save is
     * rethrown unchecked as a WrappedException, so callers need no checked handling.
     */
    public static void createMessage(Date date, String message)
    {
    	HireCalculationMessage msg = new HireCalculationMessage();
    	msg.setDate(date);
    	msg.setMessage(message);
    	try
        {
			msg.save();
		}
        catch (JDataUserException ex)
        {
			throw new WrappedException(ex);
		}
    }
}
