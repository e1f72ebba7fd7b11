package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

public class PdescDefaultDtwrDAO implements BusinessObject
{
  private static EntityTable thisTable;
  static {
    String[] pks = {"id"};
    thisTable = new EntityTable("pdesc_default_dtwr", PdescDefaultDtwrDAO.class, pks);
  }

  private JDataRow myRow = null;

  public PdescDefaultDtwrDAO()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise(); //do not edit
  }

  public PdescDefaultDtwrDAO(JDataRow dr)
  {
    myRow = dr;
  }
  private void initialise()
  {
    //add any initialisation info here
  }


  public static final PdescDefaultDtwrDAO findbyPK(Integer key)
  {
    return (PdescDefaultDtwrDAO) thisTable.loadbyPK(key);
  }
  
  public static PdescDefaultDtwrDAO findbyHashMap(HashMap key, String mappedstatement )
		  {
		  return (PdescDefaultDtwrDAO) thisTable.loadbyHashMap(key,mappedstatement);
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
    //delegate to jDataRow
    return myRow.equals(o);
  }

  public void revert()
  {
    myRow.revert();
  }

 public final void cancel()
  {
    if (isInCreation())
      setDeleted();
    else
      revert();
  }
  public final void virtualSave() throws JDataUserException
  {
    readyToSave(); //just throws a JDataUserException if it thinks things are not ok
    myRow.setInCreation(false);
    myRow.snapShot();
  }

  public final int getId()
         {
        return myRow.getInt("id");
         }
 public final int getPdescId()
         {
        return myRow.getInt("pdesc_id");
         }
  public final void setPdescId(int  pdescId)
               {
               myRow.setInt("pdesc_id", pdescId);
               }

   public final void setPdescId(Integer pdescId)
               {
               myRow.setInteger("pdesc_id", pdescId);
               }

   public final boolean isnullPdescId()
   {
     if (myRow.getColumnValue("pdesc_id")  == null)
     return true;
     return false;
   }
  public final int getDayToWeekRatioHdrId()
         {
        return myRow.getInt("day_to_week_ratio_hdr_id");
         }
  public final void setDayToWeekRatioHdrId(int  dayToWeekRatioHdrId)
               {
               myRow.setInt("day_to_week_ratio_hdr_id", dayToWeekRatioHdrId);
               }

   public final void setDayToWeekRatioHdrId(Integer dayToWeekRatioHdrId)
               {
               myRow.setInteger("day_to_week_ratio_hdr_id", dayToWeekRatioHdrId);
               }

   public final boolean isnullDayToWeekRatioHdrId()
   {
     if (myRow.getColumnValue("day_to_week_ratio_hdr_id")  == null)
     return true;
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
   //enforce any rules needed to save here. This is called before a save is done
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
