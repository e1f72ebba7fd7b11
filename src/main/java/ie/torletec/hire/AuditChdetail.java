package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.Date;
import java.util.HashMap;

/**
 * Business object wrapping one row of audit_chdetail. All state is held in the single JDataRow in
 * myRow.
 */
public class AuditChdetail implements ie.galrirel.JData.BusinessObject
{
   //------------------------------------------------------
   // attributes
   //------------------------------------------------------
   private static EntityTable thisTable;
   private JDataRow myRow = null;
   static { 
      // Single-column key audit_nsuk, matching the Integer argument of findbyPK. No setter for it
      // exists here.
      String[] pks = {"audit_nsuk"};
      // Static and shared across all instances, and used by the finders and by new rows.
      thisTable = new EntityTable( "audit_chdetail", AuditChdetail.class, pks);
   }
   //------------------------------------------------------
   // constructors
   //------------------------------------------------------
   /**
   * Constructs a new, not yet saved row for this object.
   */
   public AuditChdetail()
   {
      // A new row on the shared table, with no column values yet.
      myRow = new JDataRow( thisTable);
      // Marks the row as unsaved, so cancel() deletes it instead of reverting it.
      myRow.setInCreation(true);
      initialise();
   }
   /**
   * If the database already contains this object
   * construct a new instance of it.
   *
   * @param dr the data row that is used to represent this object.
   */
   public AuditChdetail(JDataRow dr)
   {
      // Wraps an existing row without changing its in-creation flag.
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
   final public static AuditChdetail findbyPK(Integer key)
   {
      // The cast relies on the table having been registered with this class.
      return (AuditChdetail)thisTable.loadbyPK( key);
   }
   /**
   * Returns an object that represents the first matching row in the database.
   * 
   * @param key A hashmap of field names and values.
   * @return the object that matches the query.
   */
   public static AuditChdetail findbyHashMap(HashMap key, String mappedstatement)
   {
      // When several rows match, only the first is returned.
      return (AuditChdetail)thisTable.loadbyHashMap( key, mappedstatement);
   }
   //------------------------------------------------------
   // delete methods
   //------------------------------------------------------
   /**
   * marks this object for deletion to happen on save.
   */
   final public void setDeleted()
   {
      // Deletion is deferred until save().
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
        // Swaps the backing row. Edits on the previous row are no longer seen through this object.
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
        // Delegates to the row's equals with the raw argument, so two wrappers of the same row do
        // not compare equal through this call. hashCode is not overridden.
        return myRow.equals( o);
    }

    public void revert()
    {
        myRow.revert();
    }

   final public void cancel()
   {
      // An unsaved row has no snapshot to fall back on, so it is flagged deleted. A saved row is
      // reverted.
      if (isInCreation())
         setDeleted(); // undo
      else
         revert(); // overwrite changes
   }

    /**
     * Commits the values in memory only: it runs the hook, clears in-creation and takes a snapshot
     * that later revert() calls return to. No database write occurs.
     */
    final public void virtualSave() throws JDataUserException
    {
        // Must run before the state changes, so a thrown exception leaves the object as it was.
        readyToSave();
        // Cleared before the snapshot, so the snapshot belongs to a row treated as existing.
        myRow.setInCreation(false);
        myRow.snapShot();
    }
 //-- date_from
   /** 
   * Returns the value of attribute date_from
   */
   final public java.util.Date getDateFrom()
   {
      return myRow.getDate("date_from");
   }
   /** 
   * Sets the attribute date_from to the passed value.
   */
   final public void setDateFrom(java.util.Date value)
   {
      myRow.setDate("date_from", value);
   }
   /** 
   * Returns true if the attribute date_from is null.
   */
   final public boolean isnullDateFrom()
   {
      // A raw null test. The int and Date getters give no way to tell null from a value.
      if (myRow.getColumnValue("date_from") == null)
         return true;
      else
         return false;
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
      // Only an int setter exists for location, so it cannot be set back to null through this
      // class. There is also no isnull test for it.
      return myRow.getInt("location");
   }
   /** 
   * Sets the attribute location to the passed value.
   */
   final public void setLocation(int value)
   {
      myRow.setInt("location", value);
   }
 //-- days_on_hire
   /** 
   * Returns the value of attribute days_on_hire
   */
   final public int getDaysOnHire()
   {
      // The int getter cannot show null. Use isnullDaysOnHire() to tell null apart.
      return myRow.getInt("days_on_hire");
   }
   /** 
   * Sets the attribute days_on_hire to the passed value.
   */
   final public void setDaysOnHire(int value)
   {
      myRow.setInt("days_on_hire", value);
   }
   /** 
   * Sets the attribute days_on_hire to the passed value.
   */
   final public void setDaysOnHire(Integer value)
   {
      // The Integer overload allows a null value.
      myRow.setInteger("days_on_hire", value);
   }
   /** 
   * Returns true if the attribute days_on_hire is null.
   */
   final public boolean isnullDaysOnHire()
   {
      if (myRow.getColumnValue("days_on_hire") == null)
         return true;
      else
         return false;
    }
 //-- depot
   /** 
   * Returns the value of attribute depot
   */
   final public int getDepot()
   {
      return myRow.getInt("depot");
   }
   /** 
   * Sets the attribute depot to the passed value.
   */
   final public void setDepot(int value)
   {
      myRow.setInt("depot", value);
   }
   /** 
   * Sets the attribute depot to the passed value.
   */
   final public void setDepot(Integer value)
   {
      myRow.setInteger("depot", value);
   }
   /** 
   * Returns true if the attribute depot is null.
   */
   final public boolean isnullDepot()
   {
      if (myRow.getColumnValue("depot") == null)
         return true;
      else
         return false;
    }
 //-- charge_period
   /** 
   * Returns the value of attribute charge_period
   */
   final public String getChargePeriod()
   {
      return myRow.getString("charge_period");
   }
   /** 
   * Sets the attribute charge_period to the passed value.
   */
   final public void setChargePeriod(String value)
   {
      myRow.setString("charge_period", value);
   }
   /** 
   * Returns true if the attribute charge_period is null.
   */
   final public boolean isnullChargePeriod()
   {
      if (myRow.getColumnValue("charge_period") == null)
         return true;
      else
         return false;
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
      // pdesc has a getter and a setter but no isnull check in this class.
      myRow.setString("pdesc", value);
   }
 //-- credit
   /** 
   * Returns the value of attribute credit
   */
   final public int getCredit()
   {
      return myRow.getInt("credit");
   }
   /** 
   * Sets the attribute credit to the passed value.
   */
   final public void setCredit(int value)
   {
      myRow.setInt("credit", value);
   }
   /** 
   * Sets the attribute credit to the passed value.
   */
   final public void setCredit(Integer value)
   {
      myRow.setInteger("credit", value);
   }
   /** 
   * Returns true if the attribute credit is null.
   */
   final public boolean isnullCredit()
   {
      if (myRow.getColumnValue("credit") == null)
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
 //-- date_started
   /** 
   * Returns the value of attribute date_started
   */
   final public java.util.Date getDateStarted()
   {
      return myRow.getDate("date_started");
   }
   /** 
   * Sets the attribute date_started to the passed value.
   */
   final public void setDateStarted(java.util.Date value)
   {
      myRow.setDate("date_started", value);
   }
   /** 
   * Returns true if the attribute date_started is null.
   */
   final public boolean isnullDateStarted()
   {
      if (myRow.getColumnValue("date_started") == null)
         return true;
      else
         return false;
    }
 //-- already_invoiced
   /**
   * Returns true if the attribute already_invoiced is null.
   */
   final public boolean isnullAlreadyInvoiced()
   {
      // already_invoiced is exposed only through this null test.
      if (myRow.getColumnValue("already_invoiced") == null)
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
      // Primitive access only. contract has no Integer setter and no null test here.
      return myRow.getInt("contract");
   }
   /** 
   * Sets the attribute contract to the passed value.
   */
   final public void setContract(int value)
   {
      myRow.setInt("contract", value);
   }
 //-- time_out
   /**
   * Returns true if the attribute time_out is null.
   */
   final public boolean isnullTimeOut()
   {
      // time_out is exposed only through this null test.
      if (myRow.getColumnValue("time_out") == null)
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
      // Only an int setter exists for lin, so null cannot be written back.
      return myRow.getInt("lin");
   }
   /** 
   * Sets the attribute lin to the passed value.
   */
   final public void setLin(int value)
   {
      myRow.setInt("lin", value);
   }
 //-- already_charged
   /** 
   * Returns the value of attribute already_charged
   */
   final public int getAlreadyCharged()
   {
      return myRow.getInt("already_charged");
   }
   /** 
   * Sets the attribute already_charged to the passed value.
   */
   final public void setAlreadyCharged(int value)
   {
      myRow.setInt("already_charged", value);
   }
   /** 
   * Sets the attribute already_charged to the passed value.
   */
   final public void setAlreadyCharged(Integer value)
   {
      myRow.setInteger("already_charged", value);
   }
   /** 
   * Returns true if the attribute already_charged is null.
   */
   final public boolean isnullAlreadyCharged()
   {
      if (myRow.getColumnValue("already_charged") == null)
         return true;
      else
         return false;
    }
 //-- package_name
   /** 
   * Returns the value of attribute package_name
   */
   final public String getPackageName()
   {
      return myRow.getString("package_name");
   }
   /** 
   * Sets the attribute package_name to the passed value.
   */
   final public void setPackageName(String value)
   {
      myRow.setString("package_name", value);
   }
   /** 
   * Returns true if the attribute package_name is null.
   */
   final public boolean isnullPackageName()
   {
      if (myRow.getColumnValue("package_name") == null)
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
      // qty has int access only, with no Integer overload and no null test.
      return myRow.getInt("qty");
   }
   /** 
   * Sets the attribute qty to the passed value.
   */
   final public void setQty(int value)
   {
      myRow.setInt("qty", value);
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
 //-- picked
   /** 
   * Returns the value of attribute picked
   */
   final public int getPicked()
   {
      return myRow.getInt("picked");
   }
   /** 
   * Sets the attribute picked to the passed value.
   */
   final public void setPicked(int value)
   {
      myRow.setInt("picked", value);
   }
   /** 
   * Sets the attribute picked to the passed value.
   */
   final public void setPicked(Integer value)
   {
      myRow.setInteger("picked", value);
   }
   /** 
   * Returns true if the attribute picked is null.
   */
   final public boolean isnullPicked()
   {
      if (myRow.getColumnValue("picked") == null)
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
 //-- date_due_back
   /** 
   * Returns the value of attribute date_due_back
   */
   final public java.util.Date getDateDueBack()
   {
      return myRow.getDate("date_due_back");
   }
   /** 
   * Sets the attribute date_due_back to the passed value.
   */
   final public void setDateDueBack(java.util.Date value)
   {
      myRow.setDate("date_due_back", value);
   }
   /** 
   * Returns true if the attribute date_due_back is null.
   */
   final public boolean isnullDateDueBack()
   {
      if (myRow.getColumnValue("date_due_back") == null)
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
      // The key column is read-only in this class.
      return myRow.getInt("audit_nsuk");
   }
 //-- pricetype
   /** 
   * Returns the value of attribute pricetype
   */
   final public String getPricetype()
   {
      return myRow.getString("pricetype");
   }
   /** 
   * Sets the attribute pricetype to the passed value.
   */
   final public void setPricetype(String value)
   {
      myRow.setString("pricetype", value);
   }
   /** 
   * Returns true if the attribute pricetype is null.
   */
   final public boolean isnullPricetype()
   {
      if (myRow.getColumnValue("pricetype") == null)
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
 //-- package_seq
   /** 
   * Returns the value of attribute package_seq
   */
   final public int getPackageSeq()
   {
      return myRow.getInt("package_seq");
   }
   /** 
   * Sets the attribute package_seq to the passed value.
   */
   final public void setPackageSeq(int value)
   {
      myRow.setInt("package_seq", value);
   }
   /** 
   * Sets the attribute package_seq to the passed value.
   */
   final public void setPackageSeq(Integer value)
   {
      myRow.setInteger("package_seq", value);
   }
   /** 
   * Returns true if the attribute package_seq is null.
   */
   final public boolean isnullPackageSeq()
   {
      if (myRow.getColumnValue("package_seq") == null)
         return true;
      else
         return false;
    }
 //-- cust
   /** 
   * Returns the value of attribute cust
   */
   final public String getCust()
   {
      return myRow.getString("cust");
   }
   /** 
   * Sets the attribute cust to the passed value.
   */
   final public void setCust(String value)
   {
      myRow.setString("cust", value);
   }
   /** 
   * Returns true if the attribute cust is null.
   */
   final public boolean isnullCust()
   {
      if (myRow.getColumnValue("cust") == null)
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
      // A JDataUserException from the hook aborts the save before the row is written.
      readyToSave();
      myRow.save();
   }    
    /**
     * Delegates to the row's own text form.
     */
    public String toString()
    {
        return myRow.toString();
    }
}
