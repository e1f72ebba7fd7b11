/*
 * Wraps one row of the driver table, keyed by nsuk, behind typed getters and setters that read and
 * write named columns of a JDataRow. A shared EntityTable, built once when the class loads, loads
 * instances by key or mapped statement and builds combo box and table models. A new instance
 * starts in creation; virtualSave clears that flag and takes a snapshot, save writes the row, and
 * cancel either discards a new row or reverts a loaded one. The asset reg, pdesc and cod columns
 * together identify a SingleItem, which getSingle and setSingle read and write.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;

import java.util.HashMap;
import java.util.List;

/**
 * Class to wrap entity driver
 *
 */

public class Driver implements BusinessObject
{
  private static EntityTable thisTable;
  private JDataRow myRow = null;


  static
  {
    String[] pks =
    {
      "nsuk"
    };
    thisTable = new EntityTable("driver",Driver.class,pks);
  }

  private void initialise()
  {
  }


  public Driver()
  {
    myRow = new JDataRow(thisTable);
    // Marking the row in creation is what makes cancel delete it rather than revert it.
    myRow.setInCreation(true);
    initialise();
  }


  public Driver(JDataRow dr)
  {
    myRow = dr;
  }


  public final static Driver findbyPK(Integer key)
  {
    return (Driver)thisTable.loadbyPK(key);
  }


  public static Driver findbyHashMap(HashMap key, String mappedstatement)
  {
    return (Driver)thisTable.loadbyHashMap(key,mappedstatement);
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
    if (isInCreation() )//newly created therefore no reason to persist
      setDeleted();
    else
      revert();
  }


  public final void virtualSave() throws JDataUserException
  {
    // Runs the save checks, then clears the creation flag and snapshots the current values without
    // calling save on the row, so a later cancel reverts to this point.
    readyToSave();
    myRow.setInCreation(false);
    myRow.snapShot();
  }

  public final String getCod()
  {
    return myRow.getString("cod");
  }

  public final void setCod(String i)
  {
    myRow.setString("cod",i);
  }

  public final boolean isnullCod()
  {
    // Checks the raw column value rather than the converted result of getString.
    if (myRow.getColumnValue("cod") == null)
      return true;
    else
      return false;
  }

  public final String getPdesc()
  {
    return myRow.getString("pdesc");
  }

  public final void setPdesc(String i)
  {
    myRow.setString("pdesc",i);
  }

  public final boolean isnullPdesc()
  {
    if (myRow.getColumnValue("pdesc") == null)
      return true;
    else
      return false;
  }

  public final int getNsuk()
  {
    return myRow.getInt("nsuk");
  }

  public final String getAssetReg()
  {
    return myRow.getString("asset_reg");
  }

  public final void setAssetReg(String i)
  {
    myRow.setString("asset_reg",i);
  }

  public final boolean isnullAssetReg()
  {
    if (myRow.getColumnValue("asset_reg") == null)
      return true;
    else
      return false;
  }

  public final String getName()
  {
    return myRow.getString("name");
  }

  public final void setName(String i)
  {
    myRow.setString("name",i);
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
  
  
  
  
  /** return a ComboBoxModel containing all Driver objects
  * @return DriverCBM 
  */
 public static DCSComboBoxModel getCBM()
 {
   return thisTable.getComboModel("name", true);
 }

 
 
	public static final DCSTableModel modelDrivers(){

		String[] cols = {"name"};
		String[] heads = {"Name"};

		// Loads every driver through the driver.SELECT_ALL mapped statement with no parameters and
		// shows only the name column, headed Name.
		List all = thisTable.buildList(null, "driver.SELECT_ALL");

		return Helper.buildTM(all, cols,heads,thisTable);

	}

	
	 public SingleItem getSingle()
	 {
	   try
	   {
	     // A lookup that finds no item is turned into a null result instead of an exception.
	     return SingleItem.findbyRegPdescCod(getAssetReg(),getPdesc(),getCod());
	   }
	   catch (JDataNotFoundException jdnfe)
	   {
	     return null;
	   }
	 }

	 public void setSingle(SingleItem single)
	 {
	   // A null item clears all three columns, leaving the driver pointing at no item.
	   if (single == null)
	   {
		    setAssetReg(null);
		    setPdesc(null);
		    setCod(null);  
	     return;
	   }
		 setAssetReg(single.getAssetReg());
		 setPdesc(single.getPdesc());
		 setCod(single.getCod());
	 }
	
	
	
}
