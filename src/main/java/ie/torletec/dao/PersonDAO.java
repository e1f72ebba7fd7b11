package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.BusinessDocument;

import java.util.HashMap;

public class PersonDAO implements BusinessObject
{
  private static EntityTable thisTable;
  static {
    String[] pks = {"id"};
    thisTable = new EntityTable("person", PersonDAO.class, pks);
    String sql = "select person.* from person_to_document_map as acom join person on ( person.id = acom.person_id ) where acom.mapping_document_type_id = :mappingDocumentTypeId and acom.document_id = :documentId";
    MappedStatement.registerMS("person.findPersonForDocument", sql);
}

  private JDataRow myRow = null;

  public PersonDAO()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise(); //do not edit
  }

  public PersonDAO(JDataRow dr)
  {
    myRow = dr;
  }
  private void initialise()
  {
    //add any initialisation info here
    setOptlock(0);
  }


  public static final PersonDAO findbyPK(Integer key)
  {
    return (PersonDAO) thisTable.loadbyPK(key);
  }
  
  public static PersonDAO findbyHashMap(HashMap key, String mappedstatement )
		  {
		  return (PersonDAO) thisTable.loadbyHashMap(key,mappedstatement);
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
 public final String getName()
         {
        return myRow.getString("name");
         }
  public final void setName(String  name)
               {
               myRow.setString("name", name);
               }


   public final boolean isnullName()
   {
     if (myRow.getColumnValue("name")  == null)
     return true;
     return false;
   }
  public final String getReference1()
         {
        return myRow.getString("reference1");
         }
  public final void setReference1(String  reference1)
               {
               myRow.setString("reference1", reference1);
               }


   public final boolean isnullreference1()
   {
     if (myRow.getColumnValue("reference1")  == null)
     return true;
     return false;
   }
  public final int getOptlock()
         {
        return myRow.getInt("optlock");
         }
  public final void setOptlock(int  optlock)
               {
               myRow.setInt("optlock", optlock);
               }

 public final String getPhoto()
         {
        return myRow.getString("photo");
         }
  public final void setPhoto(String  photo)
               {
               myRow.setString("photo", photo);
               }


   public final boolean isnullPhoto()
   {
     if (myRow.getColumnValue("photo")  == null)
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
  
  public static PersonDAO findPersonForDocument(BusinessDocument aDocument)
  {
      HashMap hmap = new HashMap();
      hmap.put("mappingDocumentTypeId", aDocument.getMappingDocumentTypeId());
      hmap.put("documentId", aDocument.getNsuk());
      return findbyHashMap(hmap, "person.findPersonForDocument");
  }
  
  public static PersonDAO findPersonForDocument(Integer docType, Integer documentId)
  {
      HashMap hmap = new HashMap();
      hmap.put("mappingDocumentTypeId", docType);
      hmap.put("documentId", documentId);
      return findbyHashMap(hmap, "person.findPersonForDocument");
  }
}
