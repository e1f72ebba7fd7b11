package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.HashMap;

/**
* Table Encapsulation Class
*/

public class CodAllocation implements BusinessObject
{

  private static EntityTable thisTable;

  private JDataRow myRow = null;

  /**
  * Caters for
  * one or more PKs
  */
  static
  {
    // Primary key is the single column nsuk, which has a getter but no setter here.
    String [] pks = {"nsuk"};

    thisTable = new EntityTable(
                    "cod_allocation", 
                    ie.torletec.hire.CodAllocation.class,
                    pks);

    // Location, contract and lin form the lookup key for the mapped statement used by
    // findbyLocationContractLin.
    Object[] cols = { "location", 
                "contract", 
                "lin"};

    /**
    * Creates a MappedStatement which
    * allows loadbyHashMap
    */
    thisTable.generateMSfromArray(
                    "cod_allocation.SELECT_LOC_CONTRACT_LIN",
                    cols, 
                    null,
                    null);

  }

  public CodAllocation()
  {
    // A new object starts as an unsaved row flagged in creation, which decides how cancel behaves.
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  public CodAllocation(JDataRow dr)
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

/**
* gets the CodAllocation for a particular Location, Contract and Line
*
* @param aLocation the location
* @param aContract the contract
* @param aLin the line
* 
* @return CodAllocation
* 
**/
 public final static CodAllocation findbyLocationContractLin( int aLocation, int aContract, short aLin )
 { 
 	HashMap key = new HashMap();
 	key.put("location", new Integer(aLocation));
 	key.put("contract", new Integer(aContract));
 	// Lin is put as a Short while location and contract are Integers; the map values carry these
 	// types into the lookup.
 	key.put("lin", new Short(aLin));
 	// Prints every lookup key to standard output on each call.
 	System.out.println("loading using loc : " + aLocation + " cont : " + aContract + " lin : " + aLin);
 	return findbyHashMap( key, "cod_allocation.SELECT_LOC_CONTRACT_LIN" );
 }


  /**
   * Takes the nsuk value alone, matching the single-column primary key.
   */
  public final static CodAllocation findbyPK( Integer key )
  {
    return (CodAllocation)thisTable.loadbyPK(key);
  }

  /**
  * For loading via MappedStatement functions
  */
  public static CodAllocation findbyHashMap(HashMap key, String mappedstatement) 
  {
   return (CodAllocation)thisTable.loadbyHashMap(key, mappedstatement);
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
    * Gets the CONTRACT attribute of the CodAllocation object
    *
    * @return   The CONTRACT value
    */
    public final int getContract() {
    	return myRow.getInt("contract");
    }			
	 
    /**
    * Sets the CONTRACT attribute of the CodAllocation object
    *
    * @param  contract  The new CONTRACT value
    */
    public final void setContract(int contract) {
    	myRow.setInt("contract", contract);
    }
   

      
    /**
    * Gets the GIDETAIL attribute of the CodAllocation object
    *
    * @return   The GIDETAIL value
    */
    public final int getGidetail() {
    	return myRow.getInt("gidetail");
    }			
	 
    /**
    * Sets the GIDETAIL attribute of the CodAllocation object
    *
    * @param  gidetail  The new GIDETAIL value
    */
    public final void setGidetail(int gidetail) {
    	myRow.setInt("gidetail", gidetail);
    }
   

      
    /**
    * Gets the PT_SERIAL attribute of the CodAllocation object
    *
    * @return   The PT_SERIAL value
    */
    public final int getPtSerial() {
    		return myRow.getInt("pt_serial");
    }
	 			
											 
    /**
    * Sets the PT_SERIAL attribute of the CodAllocation object
    *
    * @param  ptSerial The new PT_SERIAL value
    */
    public final void setPtSerial(int ptSerial) {
    	myRow.setInt("pt_serial", ptSerial);
    }
	
    public final void setPtSerial(Integer ptSerial) {
    	myRow.setInteger("pt_serial", ptSerial);
    }

	public final boolean isnullPtSerial()
	{
		// A null column value is reported separately because getPtSerial returns an int.
		if ( myRow.getColumnValue("pt_serial") == null ) 
		{
			return true;
		}
		else
		{
			return false;
		}
	}		   

      
    /**
    * Gets the NSUK attribute of the CodAllocation object
    *
    * @return   The NSUK value
    */
    public final int getNsuk() {
    	return myRow.getInt("nsuk");
    }			
	 
   

      
    /**
    * Gets the LIN attribute of the CodAllocation object
    *
    * @return   The LIN value
    */
    public final int getLin() {
    	// Read as an int although the finder takes lin as a short.
    	return myRow.getInt("lin");
    }			
	 
    /**
    * Sets the LIN attribute of the CodAllocation object
    *
    * @param  lin  The new LIN value
    */
    public final void setLin(int lin) {
    	myRow.setInt("lin", lin);
    }
   

      
    /**
    * Gets the LOCATION attribute of the CodAllocation object
    *
    * @return   The LOCATION value
    */
    public final int getLocation() {
    	return myRow.getInt("location");
    }			
	 
    /**
    * Sets the LOCATION attribute of the CodAllocation object
    *
    * @param  location  The new LOCATION value
    */
    public final void setLocation(int location) {
    	myRow.setInt("location", location);
    }
   

      
    /**
    * Gets the QUANTITY attribute of the CodAllocation object
    *
    * @return   The QUANTITY value
    */
    public final BigDecimal getQuantity() {
    	return myRow.getBigDecimal("quantity");
    }			
	 
    /**
    * Sets the QUANTITY attribute of the CodAllocation object
    *
    * @param  quantity  The new QUANTITY value
    */
    public final void setQuantity(BigDecimal quantity) {
    	myRow.setBigDecimal("quantity", quantity);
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


}
