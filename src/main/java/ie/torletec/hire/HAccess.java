/*
 * Wraps one row of the haccess table, keyed by pdesc and package, with typed accessors for those
 * columns and a quantity. The lifecycle follows the other wrappers: new rows are in creation until
 * virtualSave or save, and cancel deletes a new row or reverts a loaded one. The row's pdesc also
 * links it to a PlantDesc, which getMyPlantDesc loads on first use and keeps.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Class to wrap entity haccess
 *
 */

public class HAccess implements BusinessObject
{
  private static EntityTable thisTable;
  private JDataRow myRow = null;

  //JDataRow Relationships
  private PlantDesc myPlantDesc = null;

  static
  {
    // The two key columns mean findbyPK takes a HashMap holding both pdesc and package.
    String[] pks =
    {
      "pdesc","package"
    };
    thisTable = new EntityTable("haccess",HAccess.class,pks);
  }

  private void initialise()
  {
  }


  public HAccess()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }


  public HAccess(JDataRow dr)
  {
    myRow = dr;
  }


  public final static HAccess findbyPK(HashMap key)
  {
    return (HAccess)thisTable.loadbyPK(key);
  }


  public static HAccess findbyHashMap(HashMap key, String mappedstatement)
  {
    return (HAccess)thisTable.loadbyHashMap(key,mappedstatement);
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
    // A new row has no stored state to revert to, so cancel marks it deleted instead.
    if (isInCreation() )//newly created therefore no reason to persist
      setDeleted();
    else
      revert();
  }


  public final void virtualSave() throws JDataUserException
  {
    readyToSave();
    myRow.setInCreation(false);
    myRow.snapShot();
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

  /**
   * Returns a primitive short; isnullQty is the way to tell an empty column from zero.
   */
  public final short getQty()
  {
    return myRow.getshort("qty");
  }

  public final void setQty(short i)
  {
    myRow.setshort("qty",i);
  }

  public final void setQty(Short i)
  {
    myRow.setShort("qty",i);
  }

  public final boolean isnullQty()
  {
    if (myRow.getColumnValue("qty") == null)
      return true;
    else
      return false;
  }

  public final String getPackage()
  {
    return myRow.getString("package");
  }

  public final void setPackage(String i)
  {
    myRow.setString("package",i);
  }

  public final boolean isnullPackage()
  {
    if (myRow.getColumnValue("package") == null)
      return true;
    else
      return false;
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

  //JDataRow Relationship Getters and Setters

  public final PlantDesc getMyPlantDesc()
  {
    // Loads the PlantDesc by this row's pdesc on the first call and caches it; setPdesc does not
    // clear the cache, so after a change the earlier PlantDesc is still returned.
    if (myPlantDesc == null)
    {
      myPlantDesc = PlantDesc.findbyPK(this.getPdesc());
    }
    return myPlantDesc;
  }
}
