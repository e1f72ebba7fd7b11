package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.webaddressslink.WebAddressLink;

import java.util.HashMap;
import java.util.List;

public class PdescWebAddress implements BusinessObject, WebAddressLink
{
  private static EntityTable thisTable;
  private static String FINDBYPDESCID = "pdesc_web_address.find_by_pdesc_id";
  private static String FINDBYURL = "pdesc_web_address.find_by_url";
  static {
    String[] pks = {"id"};
    thisTable = new EntityTable("pdesc_web_address", PdescWebAddress.class, pks);
    String sql = "select * from pdesc_web_address where pdesc_id = :pdescId ";
    MappedStatement.registerMS(FINDBYPDESCID, sql);
    String sqlurl = "select * from pdesc_web_address where web_address_url = :URL ";
    MappedStatement.registerMS(FINDBYURL, sqlurl);
  }
  
  private JDataRow myRow = null;

  public PdescWebAddress()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise(); //do not edit
  }

  public PdescWebAddress(JDataRow dr)
  {
    myRow = dr;
  }
  private void initialise()
  {
    //add any initialisation info here
  }


  public static final PdescWebAddress findbyPK(Integer key)
  {
    return (PdescWebAddress) thisTable.loadbyPK(key);
  }
  
  public static PdescWebAddress findbyHashMap(HashMap key, String mappedstatement )
		  {
		  return (PdescWebAddress) thisTable.loadbyHashMap(key,mappedstatement);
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
  public final String getWebAddressUrl()
         {
        return myRow.getString("web_address_url");
         }
  public final void setWebAddressUrl(String  webAddressUrl)
               {
               myRow.setString("web_address_url", webAddressUrl);
               }


   public final boolean isnullWebAddressUrl()
   {
     if (myRow.getColumnValue("web_address_url")  == null)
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
  
  public static List<PdescWebAddress> findByPdescId(int pdescId)
  {
      HashMap map = new HashMap();
      map.put("pdescId", pdescId);
      return thisTable.buildList(map, FINDBYPDESCID);
  }
  
  public static List<PdescWebAddress> findByURL(String url)
  {
      HashMap map = new HashMap();
      map.put("URL", url);
      return thisTable.buildList(map, FINDBYURL);
  }
}
