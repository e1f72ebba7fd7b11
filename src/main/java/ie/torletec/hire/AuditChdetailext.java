package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.Date;
import java.util.HashMap;

/**
 * Business object wrapping one row of audit_chdetailext. All state is held in the single JDataRow
 * in myRow.
 */
public class AuditChdetailext implements ie.galrirel.JData.BusinessObject
{
   //------------------------------------------------------
   // attributes
   //------------------------------------------------------
   private static EntityTable thisTable;
   private JDataRow myRow = null;
   static { 
      // Keyed on audit_nsuk alone. The key has a getter but no setter.
      String[] pks = {"audit_nsuk"};
      // One table definition is created statically and shared by every instance and finder.
      thisTable = new EntityTable( "audit_chdetailext", AuditChdetailext.class, pks);
   }
   //------------------------------------------------------
   // constructors
   //------------------------------------------------------
   /**
   * Constructs a new, not yet saved row for this object.
   */
   public AuditChdetailext()
   {
      myRow = new JDataRow( thisTable);
      // An unsaved row is one that cancel() will delete rather than revert.
      myRow.setInCreation(true);
      initialise();
   }
   /**
   * If the database already contains this object
   * construct a new instance of it.
   *
   * @param dr the data row that is used to represent this object.
   */
   public AuditChdetailext(JDataRow dr)
   {
      // Adopts an existing row as is, without touching its in-creation flag.
      myRow = dr;
   }
   /**
   * performs any initialisation needed to get ready for use.
   */
   private void initialise()
   {
   }
   //------------------------------------------------------
   // static methods
   //------------------------------------------------------
   /**
   * Returns an object that represents the matching row in the database.
   * 
   * @param key the primary key of the row.
   * @return the object that maps to the row of interest.
   */
   final public static AuditChdetailext findbyPK(Integer key)
   {
      // The cast is valid because the table was built with this class.
      return (AuditChdetailext)thisTable.loadbyPK( key);
   }
   /**
   * Returns an object that represents the first matching row in the database.
   * 
   * @param key A hashmap of field names and values.
   * @return the object that matches the query.
   */
   public static AuditChdetailext findbyHashMap(HashMap key, String mappedstatement)
   {
      // Returns only the first matching row.
      return (AuditChdetailext)thisTable.loadbyHashMap( key, mappedstatement);
   }
   //------------------------------------------------------
   // delete methods
   //------------------------------------------------------
   /**
   * marks this object for deletion to happen on save.
   */
   final public void setDeleted()
   {
      // Takes effect in the database only on the next save().
      myRow.setDeleted();
   }
  /**
   * undeletes this object.
   */
   final public void unDelete()
   {
      myRow.unDelete();
   }
   /**
   * returns true if this object is deleted otherwise false
   */
   final public boolean isDeleted()
   {
      return myRow.isDeleted();
   }
   //------------------------------------------------------
   // get/set methods
   //------------------------------------------------------
    public void setRow(JDataRow row)
    {
        // Replaces the backing row, so later accessors work on the new row.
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
        // Compares the row with the raw argument, not with that argument's row. hashCode is not
        // overridden.
        return myRow.equals( o);
    }

    public void revert()
    {
        myRow.revert();
    }
   final public void cancel()
   {
      // A new row cannot be reverted, so it is discarded by flagging it deleted.
      if (isInCreation())
         setDeleted(); // undo
      else
         revert(); // overwrite changes
   }
 
        /**
         * Commits current values in memory only: it clears in-creation and snapshots for later
         * revert(). Nothing is written to the database.
         */
        final public void virtualSave() throws JDataUserException
        {
            readyToSave();
            // Has to precede the snapshot, so that cancel() afterwards reverts instead of
            // deleting.
            myRow.setInCreation(false);
            myRow.snapShot();
        }
 //-- audit_timestamp
   /** 
   * Returns the value of attribute audit_timestamp
   */
   final public java.util.Date getAuditTimestamp()
   {
      return myRow.getDate("audit_timestamp");
   }
   /** 
   * Sets the attribute audit_timestamp to the passed value.
   */
   final public void setAuditTimestamp(java.util.Date value)
   {
      myRow.setDate("audit_timestamp", value);
   }
   /** 
   * Returns true if the attribute audit_timestamp is null.
   */
   final public boolean isnullAuditTimestamp()
   {
      if (myRow.getColumnValue("audit_timestamp") == null)
         return true;
      else
         return false;
    }
 //-- location
   /** 
   * Returns the value of attribute location
   */
   final public int getLocation()
   {
      // location, contract and lin here have only int accessors, with no null test.
      return myRow.getInt("location");
   }
   /** 
   * Sets the attribute location to the passed value.
   */
   final public void setLocation(int value)
   {
      myRow.setInt("location", value);
   }
 //-- contract
   /** 
   * Returns the value of attribute contract
   */
   final public int getContract()
   {
      return myRow.getInt("contract");
   }
   /** 
   * Sets the attribute contract to the passed value.
   */
   final public void setContract(int value)
   {
      myRow.setInt("contract", value);
   }
 //-- status
   /** 
   * Returns the value of attribute status
   */
   final public int getStatus()
   {
      // The int getter hides null. Check isnullStatus() first.
      return myRow.getInt("status");
   }
   /** 
   * Sets the attribute status to the passed value.
   */
   final public void setStatus(int value)
   {
      myRow.setInt("status", value);
   }
   /** 
   * Sets the attribute status to the passed value.
   */
   final public void setStatus(Integer value)
   {
      myRow.setInteger("status", value);
   }
   /** 
   * Returns true if the attribute status is null.
   */
   final public boolean isnullStatus()
   {
      if (myRow.getColumnValue("status") == null)
         return true;
      else
         return false;
    }
 //-- lin
   /** 
   * Returns the value of attribute lin
   */
   final public int getLin()
   {
      return myRow.getInt("lin");
   }
   /** 
   * Sets the attribute lin to the passed value.
   */
   final public void setLin(int value)
   {
      myRow.setInt("lin", value);
   }
 //-- width
   /**
   * Returns true if the attribute width is null.
   */
   final public boolean isnullWidth()
   {
      // width, height and length are exposed only through null tests.
      if (myRow.getColumnValue("width") == null)
         return true;
      else
         return false;
    }
 //-- charge_line
   /** 
   * Returns the value of attribute charge_line
   */
   final public int getChargeLine()
   {
      return myRow.getInt("charge_line");
   }
   /** 
   * Sets the attribute charge_line to the passed value.
   */
   final public void setChargeLine(int value)
   {
      myRow.setInt("charge_line", value);
   }
   /** 
   * Sets the attribute charge_line to the passed value.
   */
   final public void setChargeLine(Integer value)
   {
      myRow.setInteger("charge_line", value);
   }
   /** 
   * Returns true if the attribute charge_line is null.
   */
   final public boolean isnullChargeLine()
   {
      if (myRow.getColumnValue("charge_line") == null)
         return true;
      else
         return false;
    }
 //-- audit_type
   /** 
   * Returns the value of attribute audit_type
   */
   final public int getAuditType()
   {
      return myRow.getInt("audit_type");
   }
   /** 
   * Sets the attribute audit_type to the passed value.
   */
   final public void setAuditType(int value)
   {
      myRow.setInt("audit_type", value);
   }
   /** 
   * Sets the attribute audit_type to the passed value.
   */
   final public void setAuditType(Integer value)
   {
      myRow.setInteger("audit_type", value);
   }
   /** 
   * Returns true if the attribute audit_type is null.
   */
   final public boolean isnullAuditType()
   {
      if (myRow.getColumnValue("audit_type") == null)
         return true;
      else
         return false;
    }
 //-- height
   /**
   * Returns true if the attribute height is null.
   */
   final public boolean isnullHeight()
   {
      if (myRow.getColumnValue("height") == null)
         return true;
      else
         return false;
    }
 //-- audit_nsuk
   /** 
   * Returns the value of attribute audit_nsuk
   */
   final public int getAuditNsuk()
   {
      return myRow.getInt("audit_nsuk");
   }
 //-- length
   /**
   * Returns true if the attribute length is null.
   */
   final public boolean isnullLength()
   {
      if (myRow.getColumnValue("length") == null)
         return true;
      else
         return false;
    }
 //-- date_in
   /** 
   * Returns the value of attribute date_in
   */
   final public java.util.Date getDateIn()
   {
      return myRow.getDate("date_in");
   }
   /** 
   * Sets the attribute date_in to the passed value.
   */
   final public void setDateIn(java.util.Date value)
   {
      myRow.setDate("date_in", value);
   }
   /** 
   * Returns true if the attribute date_in is null.
   */
   final public boolean isnullDateIn()
   {
      if (myRow.getColumnValue("date_in") == null)
         return true;
      else
         return false;
    }
 //-- audit_operator
   /** 
   * Returns the value of attribute audit_operator
   */
   final public int getAuditOperator()
   {
      return myRow.getInt("audit_operator");
   }
   /** 
   * Sets the attribute audit_operator to the passed value.
   */
   final public void setAuditOperator(int value)
   {
      myRow.setInt("audit_operator", value);
   }
   /** 
   * Sets the attribute audit_operator to the passed value.
   */
   final public void setAuditOperator(Integer value)
   {
      myRow.setInteger("audit_operator", value);
   }
   /** 
   * Returns true if the attribute audit_operator is null.
   */
   final public boolean isnullAuditOperator()
   {
      if (myRow.getColumnValue("audit_operator") == null)
         return true;
      else
         return false;
    }
   /**
   * returns true if this object has yet to be persisted in the database.
   * this is either because it was created new or it was instantiated by some
   * other object but not yet saved.
   */
   final public boolean isInCreation()
   {
      return myRow.isInCreation();
   }

  /**
   * returns true if this object is persistent else false. a persistent object
   * is one that is in the database.
   */
   public boolean isPersistent()
   {
       return myRow.isPersistent();
   }


      //------------------------------------------------------
    // extra validation and persistence methods
    //------------------------------------------------------
    /**
    * called just before save() is performed, useful for validation
    */
    private final void readyToSave() throws JDataUserException
    {
    }

   /**
   * saves this object to the database. also responsible for inserting
   * new objects into the database.
   */
   final public void save() throws JDataUserException
   {
      // The hook runs first, and a thrown exception prevents the write.
      readyToSave();
      myRow.save();
   }    
    public String toString()
    {
        return myRow.toString();
    }
}
