package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
* Table Encapsulation Class
*/

public class Cheadext implements BusinessObject
{

  /**
   * One EntityTable shared by all instances, built once in the static block before any lookup can
   * run.
   */
  private static EntityTable thisTable;

  private JDataRow myRow = null;

  /**
  * Caters for
  * one or more PKs
  */
  static
  {
    // Primary key is the pair contract and location, so findbyPK needs both entries in its map.
    String [] pks = {"contract", 
                "location"};

    thisTable = new EntityTable(
                    "cheadext", 
                    ie.torletec.hire.Cheadext.class,
                    pks);

    // Column order here defines the mapped statement that findbyLocationContract loads through.
    Object[] cols = { "location", 
                "contract"};

    /**
    * Creates a MappedStatement which
    * allows loadbyHashMap
    */
    thisTable.generateMSfromArray(
                    "cheadext.SELECT_LOC_NUMBER",
                    cols, 
                    null,
                    null);

  }

  public Cheadext()
  {
    // A new object starts as an unsaved row flagged in creation, which decides how cancel behaves.
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  /**
   * Wraps an existing row as is; the in-creation flag is left as the row already has it.
   */
  public Cheadext(JDataRow dr)
  {
    myRow = dr;
  }

  /**
  * Add any code to be executed at instantiation,
  * whether from user code or otherwise
  */
  private void initialise()
  {

  }

  public final static Cheadext findbyPK( HashMap key )
  {
    return (Cheadext)thisTable.loadbyPK(key);
  }

  /**
  * For loading via MappedStatement functions
  */
  public static Cheadext findbyHashMap(HashMap key, String mappedstatement) 
  {
   return (Cheadext)thisTable.loadbyHashMap(key, mappedstatement);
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
    // Delegates to the row, so a Cheadext compared with itself is only equal if the row treats it
    // so.
    return myRow.equals(o); 
  }
  
    public void revert()
	{
  		myRow.revert();
  	}
  	
  	public final void cancel()
  	{
  		// An unsaved row is marked deleted on cancel; a saved one is reverted to its last
  		// snapshot.
  		if ( isInCreation() ) 
		{
  			setDeleted();
  		}
  		else
  		{
  			revert();
  		}
  	} 
	
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		// Clears the in-creation flag and snapshots the row, so a later cancel reverts to this
		// state instead of deleting.
		myRow.setInCreation(false);
		myRow.snapShot();
	}

    /**
    * Gets the CONTRACT attribute of the Cheadext object
    *
    * @return   The CONTRACT value
    */
    public final int getContract() {
    	return myRow.getInt("contract");
    }			
	 
    /**
    * Sets the CONTRACT attribute of the Cheadext object
    *
    * @param  contract  The new CONTRACT value
    */
    public final void setContract(int contract) {
    	myRow.setInt("contract", contract);
    }
   

      
    /**
    * Gets the LOCATION attribute of the Cheadext object
    *
    * @return   The LOCATION value
    */
    public final int getLocation() {
    	return myRow.getInt("location");
    }			
	 
    /**
    * Sets the LOCATION attribute of the Cheadext object
    *
    * @param  location  The new LOCATION value
    */
    public final void setLocation(int location) {
    	myRow.setInt("location", location);
    }
   

      
    /**
    * Gets the CUSTOMER_CONTACT attribute of the Cheadext object
    *
    * @return   The CUSTOMER_CONTACT value
    */
    public final int getCustomerContact() {
    		return myRow.getInt("customer_contact");
    }
	 			
											 
    /**
    * Sets the CUSTOMER_CONTACT attribute of the Cheadext object
    *
    * @param  customerContact The new CUSTOMER_CONTACT value
    */
    public final void setCustomerContact(int customerContact) {
		// Zero is ignored, so passing 0 leaves the previous value, or null, in place; use the
		// Integer overload to clear it.
		if ( customerContact != 0 ) 
    		myRow.setInt("customer_contact", customerContact);
    }
	
    public final void setCustomerContact(Integer customerContact) {
    	myRow.setInteger("customer_contact", customerContact);
    }

	public final boolean isnullCustomerContact()
	{
		// A null column value is reported separately because getCustomerContact returns an int.
		if ( myRow.getColumnValue("customer_contact") == null ) 
		{
			return true;
		}
		else
		{
			return false;
		}
	}		   

      
    /**
    * Gets the INTERNAL_NOTE attribute of the Cheadext object
    *
    * @return   The INTERNAL_NOTE value
    */
    public final int getInternalNote() {
    		return myRow.getInt("internal_note");
    }
	 			
											 
    /**
    * Sets the INTERNAL_NOTE attribute of the Cheadext object
    *
    * @param  internalNote The new INTERNAL_NOTE value
    */
    public final void setInternalNote(int internalNote) {
    	myRow.setInt("internal_note", internalNote);
    }
	
    public final void setInternalNote(Integer internalNote) {
    	myRow.setInteger("internal_note", internalNote);
    }

	public final boolean isnullInternalNote()
	{
		if ( myRow.getColumnValue("internal_note") == null ) 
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
    *
    * @param Location the location
    * @param Number the contract number
    * @return Cheadext 
    */	
    public final static Cheadext findbyLocationContract( int Location, int Number )
	{
 		// Keys must match the column names used when the SELECT_LOC_NUMBER statement was
 		// generated.
 		HashMap key = new HashMap();
 		key.put("location", new Integer(Location));
 		key.put("contract", new Integer(Number));
 		return findbyHashMap( key, "cheadext.SELECT_LOC_NUMBER" );
  	}


}
