package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.HashMap;

public class PdescResidualDAO implements BusinessObject
{
  private static EntityTable thisTable;
  static {
    String[] pks = {"id"};
    thisTable = new EntityTable("pdesc_residual", PdescResidualDAO.class, pks);
    Object[] cols = {"pdesc_id"};
    thisTable.generateMSfromArray("pdesc_residual.SELECT_BY_PDESC", cols, null, null);
  }

  private JDataRow myRow = null;

  public PdescResidualDAO()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise(); //do not edit
  }

  public PdescResidualDAO(String pdesc, BigDecimal percent)
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise(); //do not edit
    
    setPdescId(pdesc);
    setResidualPercent(percent);
  }
  
  public PdescResidualDAO(JDataRow dr)
  {
    myRow = dr;
  }
  private void initialise()
  {
    //add any initialisation info here
  }


  public static final PdescResidualDAO findbyPK(Integer key)
  {
    return (PdescResidualDAO) thisTable.loadbyPK(key);
  }
  
  public static PdescResidualDAO findbyHashMap(HashMap key, String mappedstatement )
		  {
		  return (PdescResidualDAO) thisTable.loadbyHashMap(key,mappedstatement);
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
  public final BigDecimal getResidualPercent()
         {
        return myRow.getBigDecimal("residual_percent");
         }
  public final void setResidualPercent(BigDecimal  residualPercent)
               {
               myRow.setBigDecimal("residual_percent", residualPercent);
               }


   public final boolean isnullResidualPercent()
   {
     if (myRow.getColumnValue("residual_percent")  == null)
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
  
  public static PdescResidualDAO findByPdesc(String pdesc_id)
  {
      HashMap map = new HashMap();
      map.put("pdesc_id", pdesc_id);
      return findbyHashMap(map, "pdesc_residual.SELECT_BY_PDESC");
  }
}
