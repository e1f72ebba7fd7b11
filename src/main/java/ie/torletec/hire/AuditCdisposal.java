package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.Date;
import java.util.HashMap;

/**
 * Business object wrapping one row of the audit_cdisposal table. Every read, write, delete flag
 * and save goes through the single JDataRow held in myRow, so all state lives in that row.
 */
public class AuditCdisposal implements ie.galrirel.JData.BusinessObject
{
   //------------------------------------------------------
   // attributes
   //------------------------------------------------------
   private static EntityTable thisTable;
   private JDataRow myRow = null;
   static { 
      // The table is keyed on audit_nsuk alone, which is why findbyPK takes a single Integer. No
      // setter for audit_nsuk exists here, so a new object cannot choose its own key.
      String[] pks = {"audit_nsuk"};
      // Built once in a static initialiser and shared by every instance. findbyPK, findbyHashMap,
      // getET and the no-argument constructor all use this one table.
      thisTable = new EntityTable( "audit_cdisposal", AuditCdisposal.class, pks);
   }
   //------------------------------------------------------
   // constructors
   //------------------------------------------------------
   /**
   * Constructs a new, not yet saved row for this object.
   */
   public AuditCdisposal()
   {
      // A fresh row bound to the shared table, with no values yet set.
      myRow = new JDataRow( thisTable);
      // Marks the row as not yet in the database, so cancel() deletes it rather than reverting it.
      myRow.setInCreation(true);
      initialise();
   }
   /**
   * If the database already contains this object
   * construct a new instance of it.
   *
   * @param dr the data row that is used to represent this object.
   */
   public AuditCdisposal(JDataRow dr)
   {
      // Adopts the given row as is. The in-creation flag is left as the row already has it.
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
   final public static AuditCdisposal findbyPK(Integer key)
   {
      // The cast assumes loadbyPK returns an object of this class, which the class literal given
      // to the table at construction allows.
      return (AuditCdisposal)thisTable.loadbyPK( key);
   }
   /**
   * Returns an object that represents the first matching row in the database.
   * 
   * @param key A hashmap of field names and values.
   * @return the object that matches the query.
   */
   public static AuditCdisposal findbyHashMap(HashMap key, String mappedstatement)
   {
      // Returns only the first match when several rows fit the query.
      return (AuditCdisposal)thisTable.loadbyHashMap( key, mappedstatement);
   }
   //------------------------------------------------------
   // delete methods
   //------------------------------------------------------
   /**
   * marks this object for deletion to happen on save.
   */
   final public void setDeleted()
   {
      // Only flags the row. The delete reaches the database on the next save().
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
        // Replaces the backing row outright. Every accessor then reads and writes the new row, and
        // changes made to the old one are no longer visible through this object.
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
        // Compares the backing row with the argument itself, not with the argument's row. hashCode
        // is not overridden alongside it.
        return myRow.equals( o);
    }

    public void revert()
    {
        myRow.revert();
    }
   final public void cancel()
   {
      // A row never stored has no saved state to go back to, so it is flagged deleted instead. A
      // stored row is reverted to its last snapshot.
      if (isInCreation())
         setDeleted(); // undo
      else
         revert(); // overwrite changes
   }
 
        /**
         * Commits the current values in memory only. It runs the pre-save hook, clears the
         * in-creation flag and takes a snapshot, so a later cancel() or revert() returns to these
         * values. Nothing is written to the database.
         */
        final public void virtualSave() throws JDataUserException
        {
            // Run first so a hook that throws leaves both the flag and the snapshot untouched.
            readyToSave();
            // Must come before the snapshot. After this, cancel() reverts instead of deleting.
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
      // Tests the raw column value. Use these isnull checks before an int getter, which cannot
      // return null.
      if (myRow.getColumnValue("audit_timestamp") == null)
         return true;
      else
         return false;
    }
 //-- contract
   /** 
   * Returns the value of attribute contract
   */
   final public int getContract()
   {
      // The return type is primitive int, so a null column cannot come back as null. Check
      // isnullContract() first.
      return myRow.getInt("contract");
   }
   /** 
   * Sets the attribute contract to the passed value.
   */
   final public void setContract(int value)
   {
      myRow.setInt("contract", value);
   }
   /** 
   * Sets the attribute contract to the passed value.
   */
   final public void setContract(Integer value)
   {
      // The Integer overload exists so callers can store a null.
      myRow.setInteger("contract", value);
   }
   /** 
   * Returns true if the attribute contract is null.
   */
   final public boolean isnullContract()
   {
      if (myRow.getColumnValue("contract") == null)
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
      return myRow.getInt("location");
   }
   /** 
   * Sets the attribute location to the passed value.
   */
   final public void setLocation(int value)
   {
      myRow.setInt("location", value);
   }
   /** 
   * Sets the attribute location to the passed value.
   */
   final public void setLocation(Integer value)
   {
      myRow.setInteger("location", value);
   }
   /** 
   * Returns true if the attribute location is null.
   */
   final public boolean isnullLocation()
   {
      if (myRow.getColumnValue("location") == null)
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
   /** 
   * Sets the attribute lin to the passed value.
   */
   final public void setLin(Integer value)
   {
      myRow.setInteger("lin", value);
   }
   /** 
   * Returns true if the attribute lin is null.
   */
   final public boolean isnullLin()
   {
      if (myRow.getColumnValue("lin") == null)
         return true;
      else
         return false;
    }
 //-- qty
   /** 
   * Returns the value of attribute qty
   */
   final public int getQty()
   {
      return myRow.getInt("qty");
   }
   /** 
   * Sets the attribute qty to the passed value.
   */
   final public void setQty(int value)
   {
      myRow.setInt("qty", value);
   }
   /** 
   * Sets the attribute qty to the passed value.
   */
   final public void setQty(Integer value)
   {
      myRow.setInteger("qty", value);
   }
   /** 
   * Returns true if the attribute qty is null.
   */
   final public boolean isnullQty()
   {
      if (myRow.getColumnValue("qty") == null)
         return true;
      else
         return false;
    }
 //-- unit_sell
   /**
   * Returns true if the attribute unit_sell is null.
   */
   final public boolean isnullUnitSell()
   {
      // Only a null test is offered for unit_sell, with no getter or setter.
      if (myRow.getColumnValue("unit_sell") == null)
         return true;
      else
         return false;
    }
 //-- operator
   /** 
   * Returns the value of attribute operator
   */
   final public int getOperator()
   {
      return myRow.getInt("operator");
   }
   /** 
   * Sets the attribute operator to the passed value.
   */
   final public void setOperator(int value)
   {
      myRow.setInt("operator", value);
   }
   /** 
   * Sets the attribute operator to the passed value.
   */
   final public void setOperator(Integer value)
   {
      myRow.setInteger("operator", value);
   }
   /** 
   * Returns true if the attribute operator is null.
   */
   final public boolean isnullOperator()
   {
      if (myRow.getColumnValue("operator") == null)
         return true;
      else
         return false;
    }
 //-- discount
   /**
   * Returns true if the attribute discount is null.
   */
   final public boolean isnullDiscount()
   {
      // Only a null test is offered for discount, with no getter or setter.
      if (myRow.getColumnValue("discount") == null)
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
 //-- reg
   /** 
   * Returns the value of attribute reg
   */
   final public String getReg()
   {
      return myRow.getString("reg");
   }
   /** 
   * Sets the attribute reg to the passed value.
   */
   final public void setReg(String value)
   {
      myRow.setString("reg", value);
   }
   /** 
   * Returns true if the attribute reg is null.
   */
   final public boolean isnullReg()
   {
      if (myRow.getColumnValue("reg") == null)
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
      // Read-only here. The key column has no setter.
      return myRow.getInt("audit_nsuk");
   }
 //-- pdesc
   /** 
   * Returns the value of attribute pdesc
   */
   final public String getPdesc()
   {
      return myRow.getString("pdesc");
   }
   /** 
   * Sets the attribute pdesc to the passed value.
   */
   final public void setPdesc(String value)
   {
      myRow.setString("pdesc", value);
   }
   /** 
   * Returns true if the attribute pdesc is null.
   */
   final public boolean isnullPdesc()
   {
      if (myRow.getColumnValue("pdesc") == null)
         return true;
      else
         return false;
    }
 //-- notes
   /** 
   * Returns the value of attribute notes
   */
   final public int getNotes()
   {
      return myRow.getInt("notes");
   }
   /** 
   * Sets the attribute notes to the passed value.
   */
   final public void setNotes(int value)
   {
      myRow.setInt("notes", value);
   }
   /** 
   * Sets the attribute notes to the passed value.
   */
   final public void setNotes(Integer value)
   {
      myRow.setInteger("notes", value);
   }
   /** 
   * Returns true if the attribute notes is null.
   */
   final public boolean isnullNotes()
   {
      if (myRow.getColumnValue("notes") == null)
         return true;
      else
         return false;
    }
 //-- returned
   /** 
   * Returns the value of attribute returned
   */
   final public int getReturned()
   {
      return myRow.getInt("returned");
   }
   /** 
   * Sets the attribute returned to the passed value.
   */
   final public void setReturned(int value)
   {
      myRow.setInt("returned", value);
   }
   /** 
   * Sets the attribute returned to the passed value.
   */
   final public void setReturned(Integer value)
   {
      myRow.setInteger("returned", value);
   }
   /** 
   * Returns true if the attribute returned is null.
   */
   final public boolean isnullReturned()
   {
      if (myRow.getColumnValue("returned") == null)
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
 //-- vcode
   /** 
   * Returns the value of attribute vcode
   */
   final public int getVcode()
   {
      return myRow.getInt("vcode");
   }
   /** 
   * Sets the attribute vcode to the passed value.
   */
   final public void setVcode(int value)
   {
      myRow.setInt("vcode", value);
   }
   /** 
   * Sets the attribute vcode to the passed value.
   */
   final public void setVcode(Integer value)
   {
      myRow.setInteger("vcode", value);
   }
   /** 
   * Returns true if the attribute vcode is null.
   */
   final public boolean isnullVcode()
   {
      if (myRow.getColumnValue("vcode") == null)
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
      // The hook runs before the row is written, so a JDataUserException thrown by it stops the
      // save.
      readyToSave();
      myRow.save();
   }
    public String toString()
    {
        return myRow.toString();
    }
}
