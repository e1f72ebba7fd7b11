/*
 * Maps rows of the opportunity_status table, each an id and a description, and builds a combo box
 * model that lists them. The EntityTable is created in its field initialiser, keyed on id, and
 * every constructor and finder goes through it. A new object wraps a fresh row flagged as in
 * creation, while the other constructor wraps a loaded row. getOpportunityStatusCBM reads all
 * statuses by SQL and can place a default entry ahead of them.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;

/**
 * Object-relational mapping of table 'opportunity_status'.
 */
public class OpportunityStatusDAO implements BusinessObject 
   {
   /**
    * Created when the class is initialised, so it already exists before any constructor or finder
    * runs.
    */
   private static EntityTable thisTable = new EntityTable("opportunity_status", OpportunityStatusDAO.class, new String[]{"id"});
   private JDataRow myRow = null;


   public OpportunityStatusDAO()
      {
      myRow = new JDataRow(thisTable);
      // The in-creation flag makes cancel delete this row rather than revert it.
      myRow.setInCreation(true);
      initialise();
      }

   /**
    * @param dr
    */
   public OpportunityStatusDAO(JDataRow dr)
      {
      myRow = dr;
      }

   private void initialise()
      {
      }

   /**
    * search on primary key.
    * @param key
    * @return OpportunityStatusDAO
    */
   public final static OpportunityStatusDAO findbyPK(Integer key)
      {
      // Casts the loaded object to this class, which is the class the table was registered with.
      return (OpportunityStatusDAO)thisTable.loadbyPK(key);
      }

   /**
    * search on a combination.
    * @param key
    * @param mappedstatement
    * @return OpportunityStatusDAO
    */
   public static OpportunityStatusDAO findbyHashMap(HashMap key, String mappedstatement)
      {
      return (OpportunityStatusDAO)thisTable.loadbyHashMap(key, mappedstatement);
      }


   /**
    * set the "deleted" value of the JDataRow, so the object is not stored to the DB.
    */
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

   /**
    * Deletes a row still in creation, otherwise reverts it.
    */
   public final void cancel()
      {
      if (isInCreation())
         {
         // A row still in creation was never stored, so it is only marked deleted; a stored row is
         // reverted.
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
      // Nothing is written to the database: the flag is cleared so a later cancel reverts, and
      // then the row is snapshotted.
      myRow.setInCreation(false);
      myRow.snapShot();
      }

   /**
    *  primary key
    * @return int
    */
   public final int getId()
      {
      // The primary key; no setter is offered for it.
      return myRow.getInt("id");
      }

   public final String getDescription()
      {
      return myRow.getString("description");
      }

   public final void setDescription(String i)
      {
      myRow.setString("description", i);
      }

   public final boolean isnullDescription()
      {
      // Checks the raw column, so null is distinguished from any value the string getter returns.
      if (myRow.getColumnValue("description") == null)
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
    */
   private final void readyToSave() throws ie.galrirel.JData.JDataUserException
      {
      }

   public final void save()
         throws ie.galrirel.JData.JDataUserException
      {
      readyToSave();
      // readyToSave is empty and throws nothing, so every call reaches the row save.
      myRow.save();
      }

   public String toString()
      {
      return myRow.toString();
      }

    public static DCSComboBoxModel getOpportunityStatusCBM(String defaultValue)
    {
        getET().listAll();
        // Builds the model from every row of the table, passing description and id as its two
        // columns.
        DCSComboBoxModel comboModel = Helper.buildDCSComboFromSQL("select * from opportunity_status", "description",
              "id");
        // A non-empty default is inserted at index 0 with a null value, so for example "Any"
        // becomes the first item ahead of all statuses; null or an empty string adds nothing.
        if (defaultValue != null && !defaultValue.isEmpty())
        {
             comboModel.insertElementAt(defaultValue, null, 0);
        }
        return comboModel;
    }
   
   }
