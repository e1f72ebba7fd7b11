package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

public class PdescSafetyMessageDAO implements BusinessObject
{
  private static EntityTable thisTable;
  static {
    String[] pks = {"id"};
    thisTable = new EntityTable("pdesc_safety_msg", PdescSafetyMessageDAO.class, pks);
    String sql = "select * from pdesc_safety_msg where pdesc_id = :pdesc_id ";
    MappedStatement.registerMS("PDESC_SAFETY_MESSAGE.SELECT_BY_PDESC", sql);
  }

  private JDataRow myRow = null;

  public PdescSafetyMessageDAO()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise(); //do not edit
  }

  public PdescSafetyMessageDAO(JDataRow dr)
  {
    myRow = dr;
  }
  private void initialise()
  {
    //add any initialisation info here
  }


  public static final PdescSafetyMessageDAO findbyPK(Integer key)
  {
    return (PdescSafetyMessageDAO) thisTable.loadbyPK(key);
  }
  
  public static PdescSafetyMessageDAO findbyHashMap(HashMap key, String mappedstatement )
		  {
		  return (PdescSafetyMessageDAO) thisTable.loadbyHashMap(key,mappedstatement);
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

  public final String getMessage()
         {
        return myRow.getString("message");
         }
  public final void setMessage(String  message)
               {
               myRow.setString("message", message);
               }


   public final boolean isnullMessage()
   {
     if (myRow.getColumnValue("message")  == null)
     return true;
     return false;
   }
  public final int getId()
         {
        return myRow.getInt("id");
         }
 public final String getPdescId()
         {
        return myRow.getString("pdesc_id");
         }
  public final void setPdescId(String  pdescId)
               {
               myRow.setString("pdesc_id", pdescId);
               }


   public final boolean isnullPdescId()
   {
     if (myRow.getColumnValue("pdesc_id")  == null)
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
  
  public static PdescSafetyMessageDAO findByPdesc(String pdesc)
  {
      HashMap map = new HashMap();
      map.put("pdesc_id", pdesc);
      return returnSafetyDAO(map, "PDESC_SAFETY_MESSAGE.SELECT_BY_PDESC");
  }
  
  private static PdescSafetyMessageDAO returnSafetyDAO(HashMap map, String mappedStatement)
  {
      PdescSafetyMessageDAO dao = null;
	  
	  try
	{
          dao = findbyHashMap(map, mappedStatement);
        }
          catch (JDataNotFoundException ex)
	{
          dao = new PdescSafetyMessageDAO();
        }
          
          return dao;
  }
}
