/*
 * Wraps one row of the policy table, keyed on nam, as a hire charging policy. Each instance holds
 * a JDataRow, and every getter and setter reads or writes that row by column name. A new instance
 * starts a row marked in creation, while loaded rows come through findbyPK, findbyHashMap or
 * getList via the shared EntityTable. Changes stay in the row until save writes them or
 * virtualSave snapshots them without writing, and cancel either discards a new row or reverts a
 * loaded one. Yes/no flags are stored as "Y" strings and read back through helpers such as
 * chargeSaturdays, and getNormal fetches the NORMAL row that setupNormal rebuilds.
 */
package ie.galrirel.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HirePolicy implements BusinessObject
{
  // The table this class models.
  private static EntityTable thisTable;
  /**
   * The wrapped row, which every accessor, finder result and save goes through; both constructors
   * set it, and setRow can swap it later.
   */
  private JDataRow 			 myRow = null;


  /**
   * Runs once when the class loads, so thisTable exists before any static finder or getET call;
   * nam is the only key column, which is what findbyPK matches against.
   */
  static
    {
      String[] pks = { "nam" };
      thisTable = new EntityTable("policy", HirePolicy.class, pks);
    }


  public HirePolicy()
    {
      // Flagging the fresh row as in creation is what lets cancel mark it deleted instead of
      // reverting it.
      myRow = new JDataRow(thisTable);
      myRow.setInCreation(true);
      initialise();
    }


  public HirePolicy(JDataRow dr)
    {
      // Adopts an already loaded row as it is, so its in-creation and deleted state come from the
      // row itself.
      myRow = dr;
    }


  private void initialise()
    {
      // Do any initial setup in here.
    }


  public final static HirePolicy findbyPK(String key)
    {
      // Looks up by the nam value; getNormal shows that a missing key can surface as
      // JDataNotFoundException rather than a null result.
      return (HirePolicy) thisTable.loadbyPK(key);
    }


  public static HirePolicy findbyHashMap(HashMap key, String mappedstatement)
    {
      // mappedstatement names the query that is run with the values in key; the result is cast to
      // HirePolicy the same way as in findbyPK.
      return (HirePolicy) thisTable.loadbyHashMap(key, mappedstatement);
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
      return myRow.equals(o);
    }


    public void revert()
    {
      myRow.revert();
    }


    public final void cancel()
    {
      // A row that was never saved has nothing to revert to, so cancelling it marks it deleted; a
      // loaded row is reverted to its last state instead.
      if (this.isInCreation())
      {
        this.setDeleted();
      }
      else
      {
        this.revert();
      }
    }

    public final void virtualSave() throws JDataUserException
    {
      // The checks run first, so a JDataUserException leaves the row still in creation and without
      // a new snapshot.
      readyToSave();
      // Clearing the flag before the snapshot means a later cancel reverts to this snapshot rather
      // than deleting the row.
      myRow.setInCreation(false);
      myRow.snapShot();
    }


    /**
     * Getter for sat column
     */
    public final String getSat()
    {
      return myRow.getString("sat");
    }

    /**
     * Setter for sat column.
     */
    public final void setSat(String i)
    {
      myRow.setString("sat", i);
    }

    /**
     *  Returns true if sat column is null
     */
    public final boolean isnullSat()
    {
      if(myRow.getColumnValue("sat") == null)
      {
        return true;
      }

     return false;
    }

    /**
     * Getter for invoice_weeks column
     */
    public final short getInvoiceWeeks()
    {
      return myRow.getshort("invoice_weeks");
    }

    /**
     * Setter for invoice_weeks column.
     */
    public final void setInvoiceWeeks(short i)
    {
      myRow.setshort("invoice_weeks", i);
    }

    /**
     * Boxed overload routed through setShort rather than setshort, so callers holding a Short pass
     * it without unboxing.
     */
    public final void setInvoiceWeeks(Short i)
    {
      myRow.setShort("invoice_weeks", i);
    }

    /**
     *  Returns true if invoice_weeks column is null
     */
    public final boolean isnullInvoiceWeeks()
    {
      // The raw value is checked because getInvoiceWeeks returns a primitive short, which cannot
      // show that the column is null.
      if(myRow.getColumnValue("invoice_weeks") == null)
      {
        return true;
      }

     return false;
    }

    /**
     * Getter for sun column
     */
    public final String getSun()
    {
      return myRow.getString("sun");
    }

    /**
     * Setter for sun column.
     */
    public final void setSun(String i)
    {
      myRow.setString("sun", i);
    }

    /**
     *  Returns true if sun column is null
     */
    public final boolean isnullSun()
    {
      if(myRow.getColumnValue("sun") == null)
      {
        return true;
      }

     return false;
    }

    /**
     * Getter for hrs_per_week column
     */
    public final BigDecimal getHrsPerWeek()
    {
      return myRow.getBigDecimal("hrs_per_week");
    }

    /**
     * Setter for hrs_per_week column.
     */
    public final void setHrsPerWeek(BigDecimal i)
    {
      myRow.setBigDecimal("hrs_per_week", i);
    }

    /**
     *  Returns true if hrs_per_week column is null
     */
    public final boolean isnullHrsPerWeek()
    {
      if(myRow.getColumnValue("hrs_per_week") == null)
      {
        return true;
      }

     return false;
    }

    /**
     * Getter for hrs_per_day column
     */
    public final BigDecimal getHrsPerDay()
    {
      return myRow.getBigDecimal("hrs_per_day");
    }

    /**
     * Setter for hrs_per_day column.
     */
    public final void setHrsPerDay(BigDecimal i)
    {
      myRow.setBigDecimal("hrs_per_day", i);
    }

    /**
     *  Returns true if hrs_per_day column is null
     */
    public final boolean isnullHrsPerDay()
    {
      if(myRow.getColumnValue("hrs_per_day") == null)
      {
        return true;
      }

     return false;
    }

    /**
     * Getter for flexi_time column
     */
    public final java.util.Date getFlexiTime()
    {
      return myRow.getDate("flexi_time");
    }

    /**
     * Setter for flexi_time column.
     */
    public final void setFlexiTime(java.util.Date i)
    {
      myRow.setDate("flexi_time", i);
    }

    /**
     *  Returns true if flexi_time column is null
     */
    public final boolean isnullFlexiTime()
    {
      if(myRow.getColumnValue("flexi_time") == null)
      {
        return true;
      }

     return false;
    }

    /**
     * Getter for invoice_day column
     */
    public final short getInvoiceDay()
    {
      return myRow.getshort("invoice_day");
    }

    /**
     * Setter for invoice_day column.
     */
    public final void setInvoiceDay(short i)
    {
      myRow.setshort("invoice_day", i);
    }

    public final void setInvoiceDay(Short i)
    {
      myRow.setShort("invoice_day", i);
    }

    /**
     *  Returns true if invoice_day column is null
     */
    public final boolean isnullInvoiceDay()
    {
      // As with invoice_weeks, only this raw check can detect a null invoice_day, since
      // getInvoiceDay returns a primitive.
      if(myRow.getColumnValue("invoice_day") == null)
      {
        return true;
      }

     return false;
    }

    /**
     * Getter for return_day column
     */
    public final String getReturnDay()
    {
      return myRow.getString("return_day");
    }

    /**
     * Setter for return_day column.
     */
    public final void setReturnDay(String i)
    {
      myRow.setString("return_day", i);
    }

    /**
     *  Returns true if return_day column is null
     */
    public final boolean isnullReturnDay()
    {
      if(myRow.getColumnValue("return_day") == null)
      {
        return true;
      }

     return false;
    }

    /**
     * Getter for nam column
     */
    public final String getNam()
    {
      return myRow.getString("nam");
    }

    /**
     * Setter for nam column.
     */
    public final void setNam(String i)
    {
      myRow.setString("nam", i);
    }

    /**
     *  Returns true if nam column is null
     */
    public final boolean isnullNam()
    {
      if(myRow.getColumnValue("nam") == null)
      {
        return true;
      }

     return false;
    }

    /**
     * Getter for ratio column
     */
    public final BigDecimal getRatio()
    {
      return myRow.getBigDecimal("ratio");
    }

    /**
     * Setter for ratio column.
     */
    public final void setRatio(BigDecimal i)
    {
      myRow.setBigDecimal("ratio", i);
    }

    /**
     *  Returns true if ratio column is null
     */
    public final boolean isnullRatio()
    {
      if(myRow.getColumnValue("ratio") == null)
      {
        return true;
      }

     return false;
    }

    /**
     * Getter for max_charge column
     */
    public final short getMaxCharge()
    {
      return myRow.getshort("max_charge");
    }

    /**
     * Setter for max_charge column.
     */
    public final void setMaxCharge(short i)
    {
      myRow.setshort("max_charge", i);
    }

    public final void setMaxCharge(Short i)
    {
      myRow.setShort("max_charge", i);
    }

    /**
     *  Returns true if max_charge column is null
     */
    public final boolean isnullMaxCharge()
    {
      // getMaxCharge returns a primitive short, so this raw check is the only way to tell that
      // max_charge is null.
      if(myRow.getColumnValue("max_charge") == null)
      {
        return true;
      }

     return false;
    }

    /**
     *  Returns true if the row is in creation.
     */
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
    }

    /**
     *  Saves the row.
     */
    public final void save() throws JDataUserException
    {
      // readyToSave runs before myRow.save, so a JDataUserException from it stops the write.
      readyToSave();
      myRow.save();
    }

    /**
     * Returns a string of the table row
     */
    public String toString()
    {
      return myRow.toString();
    }


	public static DCSComboBoxModel HirePolicyCBM()
	{
		// The constant second column gives the combo builder a value field alongside the nam
		// display field, and distinct keeps each name from appearing twice.
		String sql = "select distinct nam, 1 as one from policy order by nam" ;
		return Helper.buildDCSComboFromSQL(sql,"nam","one");
	}
	
	
	public boolean chargeSaturdays()
	{
		// Only the exact string "Y" counts as true; "y", "N" or any other text gives false.
		if (this.getSat().equals("Y"))
		{
			return true ;
		}
		else
		{
			return false ;
		}				
	}
	
	
	public boolean chargeSundays()
	{
		if (this.getSun().equals("Y"))
		{
			return true ;
		}
		else
		{
			return false ;
		}		
	}	
	
	
	public boolean chargeReturnDay()
	{
		if (this.getReturnDay().equals("Y"))
		{
			return true ;
		}
		else
		{
			return false ;
		}		
	}
	
	
	public static List getList()
	{
	    // A null parameter map with the mapped statement policy.SELECT_ALL loads the policy rows
	    // as a list.
	    return thisTable.buildList(null, "policy.SELECT_ALL");
	}
	
	
	public static void setupNormal()
	{
        // Deleting first means the following insert does not meet an existing NORMAL row, so
        // repeated calls still leave a single NORMAL policy.
        Helper.executeUpdate("delete from policy where nam = 'NORMAL'");
        // The values are positional, so they depend on the column order of the policy table; the
        // first one is the nam key NORMAL.
        Helper.executeUpdate("insert into policy values ('NORMAL', 'N','N', 5, 5, 'N', 8, 40, '0:00', 10, 5)");
	}


    public boolean isSaturdayChargable() 
    {
        // Gives the same answer as chargeSaturdays: true only for exactly "Y".
        String sat = this.getSat();
        if(sat.equals("Y"))
        {
            return true;
        }
        return false;
    }


    public boolean isSundayChargable() 
    {
        String sun = this.getSun();
        if(sun.equals("Y"))
        {
            return true;
        }
        return false;
    }


    public boolean isReturnDayChargable() 
    {
        // Same result as chargeReturnDay, written as a single comparison.
        return this.getReturnDay().equals("Y");	
    }


    public String getUpToLast() 
    {
        // Reads the raw column value with a cast instead of a typed getter, so a null column comes
        // back as null.
        return (String)this.myRow.getColumnValue("up_to_last");	
    }
    
    
    
    public void setUpToLast(String value)
    {
        this.myRow.setColumnValue("up_to_last", value);
    }
    
    
    
    public Date getResetTime() 
    {
        // The raw value is cast to Date, so a null reset_time returns null.
        return (Date)this.myRow.getColumnValue("reset_time");
    }
    
 
    
    public void setResetTime(Date time)
    {
        this.myRow.setColumnValue("reset_time", time);
    }
    
    
    //END OF BUSINESS RULES ACCESSORS
    //-------------------------------------------------------------------------
    //GENERAL HELPER FUNCTIONS
    
    
    public boolean isUpToLastChargableDayOnly() 
    {
        String upToLast = this.getUpToLast();
        
        // A null column counts as false, so a policy without the value is not limited to the last
        // chargeable day.
        if(upToLast == null)
        {
            return false;
        }
        
        return (upToLast.equals("Y"));
    }
    

    public boolean ifSettingFromDateToDateAfterCalc()
    {
        // Delegates to isUpToLastChargableDayOnly, so the two always agree.
        return isUpToLastChargableDayOnly();
    }


    public Date getTimeOutReset()
    {
        return this.getResetTime();
    }


    public boolean isStartDayOddness()
    {
        // Returns true for every policy; no column is read.
        return true;
    }
    
    //END OF GENERAL HELPER FUNCTIONS
    
    
    public static HirePolicy getNormal()
    {
        try
        {
            // When the lookup throws JDataNotFoundException, null is returned instead, so callers
            // must check the result before using it.
            return HirePolicy.findbyPK("NORMAL");
        }
        catch (JDataNotFoundException e)
        {
            return null;
        }
    }
    
    

}
