/*
 * Maps the override_document_address table, where each row holds a name and address lines add1 to
 * add4 for a document identified by its type and id. A static block creates the EntityTable keyed
 * on id and registers the SQL that findByDocumentNsuk uses to find the override for a given
 * document. The named address accessors map onto the numbered columns: county to add2, post code
 * to add3, and country writes to add4. A new object wraps a fresh row flagged as in creation, and
 * save writes that row through the table.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.beans.NameAndAddressable;
import ie.torletec.hire.AbstractNameAndAddressable;

import java.util.HashMap;

/**
 * Object-relational mapping of table 'override_document_address': a name and address
 * that replaces the usual one on a document, identified by document type and id.
 */
public class OverrideDocumentAddressDAO extends AbstractNameAndAddressable implements BusinessObject, NameAndAddressable
   {
   
   /**
    * Assigned in the static block at the end of the class, which also registers the lookup query.
    */
   private static EntityTable thisTable; // Metadata holding DB and Class attributes
   /**
    * Declared before the static block, so it already holds the statement name when the block
    * registers the query under that name.
    */
   private static String FIND_BY_DOCUMENT_NSUK = "override_document_address.find_by_document_nsuk";
   private JDataRow myRow = null;


   public OverrideDocumentAddressDAO()
      {
      // The in-creation flag makes cancel delete this row rather than revert it.
      myRow = new JDataRow(thisTable);
      myRow.setInCreation(true);
      initialise();
      }

   /**
    * @param dr
    */
   public OverrideDocumentAddressDAO(JDataRow dr)
      {
      // Wraps a loaded row as it is, and no defaults are applied.
      myRow = dr;
      }

   private void initialise()
      {
      }

   /**
    * search on primary key.
    * @param key
    */
   public final static OverrideDocumentAddressDAO findbyPK(Integer key)
      {
      return (OverrideDocumentAddressDAO)thisTable.loadbyPK(key);
      }

   /**
    * search on a combination.
    * @param key
    * @param mappedstatement
    */
   public static OverrideDocumentAddressDAO findbyHashMap(HashMap key, String mappedstatement)
      {
      return (OverrideDocumentAddressDAO)thisTable.loadbyHashMap(key, mappedstatement);
      }

   public static OverrideDocumentAddressDAO findByDocumentNsuk(String doc_type, int doc_id)
   {
        // The map keys match the :doc_type and :doc_id placeholders of the registered query, and
        // doc_id is boxed to an Integer; for example, ("X", 42) selects the row whose doc_type is
        // X and whose doc_id is 42.
        HashMap hmap = new HashMap();
        hmap.put("doc_type", doc_type);
        hmap.put("doc_id",  doc_id);      
        return findbyHashMap(hmap, FIND_BY_DOCUMENT_NSUK);
   }

   /**
    * set the "deleted" value of the JDataRow, so the object is not stored to the DB.
    */
   @Override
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

   @Override
    public String getCounty()
   {
        // The county is read from the add2 column.
        return getAdd2();
   }

    @Override
    public void setCounty(String country)
    {
        // Writes to add2, the same column that getCounty reads.
        setAdd2(country);
    }

    @Override
    public String getCountry()
    {
        // Reads through the superclass rather than directly from a column of this row.
        return super.getCountry();
    }

    @Override
    public void setCountry(String country)
    {
        // The country value is written to the add4 column.
        setAdd4(country);
    }

    @Override
    public String getPostCode()
    {
        // The post code is held in add3, the column shared with getAdd3 and setAdd3.
        return getAdd3();
    }

    public void setPostCode(String postCode)
    {
        setAdd3(postCode);
    }
    
   public void revert()
      {
      myRow.revert();
      }

   /**
    * Deletes a row still in creation, otherwise reverts it.
    */
   public final void cancel()
      {
      // A row still in creation was never stored, so it is only marked deleted; a stored row is
      // reverted.
      if (isInCreation())
         {
         setDeleted();
         }
      else
         {
         revert();
         }
      }

   /**
    * Possibility to 'save' to the DB has been disabled.
    */
   public final void virtualSave()
         throws ie.galrirel.JData.JDataUserException
      {
      readyToSave();
      // Nothing is written here: the flag is cleared so a later cancel reverts, and then the row
      // is snapshotted.
      myRow.setInCreation(false);
      myRow.snapShot();
      }

   /**
    *  primary key.
    */
   public final int getId()
      {
      // The primary key; no setter is offered for it.
      return myRow.getInt("id");
      }

   @Override
   public final String getName()
      {
      return myRow.getString("name");
      }

   @Override
   public final void setName(String i)
      {
      myRow.setString("name", i);
      }

   public final boolean isnullName()
      {
      // Checks the raw column, so a null name is distinguished from any value the string getter
      // returns.
      if (myRow.getColumnValue("name") == null)
         {
         return true;
         }
      return false;
      }


   public final int getDocId()
      {
      return myRow.getInt("doc_id");
      }

   public final void setDocId(int i)
      {
      myRow.setInt("doc_id", i);
      }

   public final void setDocId(Integer i)
      {
      // The Integer overload goes through setInteger and so can also take null, which the int
      // overload cannot.
      myRow.setInteger("doc_id", i);
      }

   public final boolean isnullDocId()
      {
      if (myRow.getColumnValue("doc_id") == null)
         {
         return true;
         }
      return false;
      }


   public final String getDocType()
      {
      return myRow.getString("doc_type");
      }

   public final void setDocType(String i)
      {
      myRow.setString("doc_type", i);
      }

   public final boolean isnullDocType()
      {
      if (myRow.getColumnValue("doc_type") == null)
         {
         return true;
         }
      return false;
      }

   @Override
   public final String getAdd4()
      {
      // add1 to add4 are the raw address columns; the county, post code and country accessors
      // above read or write add2, add3 and add4.
      return myRow.getString("add4");
      }

   @Override
   public final void setAdd4(String i)
      {
      myRow.setString("add4", i);
      }

   public final boolean isnullAdd4()
      {
      if (myRow.getColumnValue("add4") == null)
         {
         return true;
         }
      return false;
      }

   @Override
   public final String getAdd3()
      {
      return myRow.getString("add3");
      }

   @Override
   public final void setAdd3(String i)
      {
      myRow.setString("add3", i);
      }

   public final boolean isnullAdd3()
      {
      if (myRow.getColumnValue("add3") == null)
         {
         return true;
         }
      return false;
      }

   @Override
   public final String getAdd2()
      {
      return myRow.getString("add2");
      }

   @Override
   public final void setAdd2(String i)
      {
      myRow.setString("add2", i);
      }

   public final boolean isnullAdd2()
      {
      if (myRow.getColumnValue("add2") == null)
         {
         return true;
         }
      return false;
      }

   @Override
   public final String getAdd1()
      {
      return myRow.getString("add1");
      }

   @Override
   public final void setAdd1(String i)
      {
      myRow.setString("add1", i);
      }

   public final boolean isnullAdd1()
      {
      if (myRow.getColumnValue("add1") == null)
         {
         return true;
         }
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

   /**
    * always allowable. If not, change method to public and re-write, throwing exception.
    * @throws ie.galrirel.JData.JDataUserException
    */
   private final void readyToSave() throws ie.galrirel.JData.JDataUserException
      {
      }

   /**
    * @throws ie.galrirel.JData.JDataUserException
    */
   public final void save()
         throws ie.galrirel.JData.JDataUserException
      {
      readyToSave();
      // readyToSave is empty, so the row is always passed on to its save.
      myRow.save();
      }

   public String toString()
      {
      // The text comes from the wrapped row.
      return myRow.toString();
      }
   
    static
    {
        String[] pks = { "id" };
        thisTable = new EntityTable("override_document_address", OverrideDocumentAddressDAO.class, pks);
        String sql = "select * from override_document_address where doc_type = :doc_type and doc_id = :doc_id ";
        // Registered during class initialisation, so the statement exists before any call to
        // findByDocumentNsuk can use it.
        MappedStatement.registerMS(FIND_BY_DOCUMENT_NSUK, sql);

    }

   }
