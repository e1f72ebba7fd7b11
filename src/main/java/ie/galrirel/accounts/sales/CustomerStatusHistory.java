/*
 * Records a customer's status changes as rows of cust_status_hist, each with depot, customer code,
 * description, date and one or two operator ids. The newEntry methods build and save an entry in
 * one step, stamping the current time. getHistory reads a customer's entries back newest first by
 * nsuk, and compareTo orders entries by date. Rows are keyed by nsuk alone, and no setter for it
 * is provided here.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CustomerStatusHistory implements BusinessObject, Comparable
{
  /**
   * Shared descriptor for cust_status_hist, whose only key column is nsuk.
   */
  private static EntityTable thisTable;
  private JDataRow myRow = null;
  // init the class variables

  static
  {
    String[] pks =
      {"nsuk"};
    thisTable = new EntityTable("cust_status_hist", CustomerStatusHistory.class, pks);
  }

  // constructors
  public CustomerStatusHistory()
  {
    // The row is of this table, and in creation
    myRow = new JDataRow(thisTable);
    // A new entry is in creation, so cancel() deletes it instead of reverting it.
    myRow.setInCreation(true);
    // Initialise the new bean
    initialise();
  }

  public CustomerStatusHistory(JDataRow dr)
  {
    myRow = dr;
  }

  /**
   * No column gets a default, so anything a caller leaves unset stays null.
   */
  private void initialise()
  {
  }
  // statics

  public static final CustomerStatusHistory findbyPK(Integer key)
  {
    // The key is the nsuk value itself, passed as an Integer rather than as a map.
    return (CustomerStatusHistory) thisTable.loadbyPK(key);
  }

  public static CustomerStatusHistory findbyHashMap(HashMap key, String mappedstatement)
  {
    return (CustomerStatusHistory) thisTable.loadbyHashMap(key, mappedstatement);
  }
  // RowLevel methods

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
   * An unsaved entry is dropped by marking it deleted; a stored one is reverted to its snapshot.
   */
  public final void cancel()
  {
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
    readyToSave();
    // DataBase Calls
    myRow.setInCreation(false);
    // snapShot
    myRow.snapShot();
  }
  // Add and Get extension methods for fields
  // Column Name  [comment]
  // =========== =========
  // operator1_id
  // cust_id
  // description
  // depot
  // nsuk
  // operator2_id
  // date
  //

  public final short getOperator1Id()
  {
    return myRow.getshort("operator1_id");
  }

  public final void setOperator1Id(short value)
  {
    myRow.setshort("operator1_id", value);
  }

  public final void setOperator1Id(Short value)
  {
    myRow.setShort("operator1_id", value);
  }

  public final boolean isnullOperator1Id()
  {
    if (myRow.getColumnValue("operator1_id") == null)
    {
      return true;
    }
    return false;
  }
  //

  public final String getCustId()
  {
    return myRow.getString("cust_id");
  }

  public final void setCustId(String value)
  {
    myRow.setString("cust_id", value);
  }

  public final boolean isnullCustId()
  {
    if (myRow.getColumnValue("cust_id") == null)
    {
      return true;
    }
    return false;
  }
  //

  public final String getDescription()
  {
    return myRow.getString("description");
  }

  public final void setDescription(String value)
  {
    myRow.setString("description", value);
  }

  public final boolean isnullDescription()
  {
    if (myRow.getColumnValue("description") == null)
    {
      return true;
    }
    return false;
  }
  //

  public final short getDepot()
  {
    return myRow.getshort("depot");
  }

  public final void setDepot(short value)
  {
    myRow.setshort("depot", value);
  }

  public final void setDepot(Short value)
  {
    myRow.setShort("depot", value);
  }

  public final boolean isnullDepot()
  {
    if (myRow.getColumnValue("depot") == null)
    {
      return true;
    }
    return false;
  }
  //

  public final int getNsuk()
  {
    return myRow.getInt("nsuk");
  }

  public final short getOperator2Id()
  {
    return myRow.getshort("operator2_id");
  }

  public final void setOperator2Id(short value)
  {
    myRow.setshort("operator2_id", value);
  }

  public final void setOperator2Id(Short value)
  {
    myRow.setShort("operator2_id", value);
  }

  public final boolean isnullOperator2Id()
  {
    if (myRow.getColumnValue("operator2_id") == null)
    {
      return true;
    }
    return false;
  }
  //

  public final Date getDate()
  {
    return myRow.getDate("date");
  }

  public final void setDate(Date value)
  {
    myRow.setDate("date", value);
  }

  public final boolean isnullDate()
  {
    if (myRow.getColumnValue("date") == null)
    {
      return true;
    }
    return false;
  }
  //

  public final boolean isInCreation()
  {
    return myRow.isInCreation();
  }

  @Override
  public boolean isPersistent()
  {
    return myRow.isPersistent();
  }
  // DataBase methods

  private final void readyToSave() throws JDataUserException
  {
  }

  /**
   * readyToSave checks nothing, so entries are written without any validation of their columns.
   */
  public final void save() throws JDataUserException
  {
    readyToSave();
    myRow.save();
  }

  @Override
  public String toString()
  {
    return myRow.toString();
  }
  
  /**
   * Saves an entry credited to operator1 and, when operator2 is non-zero, also to operator2;
   * passing 0 leaves operator2_id null. A JDataUserException from the save is rethrown as an
   * unchecked RuntimeException.
   */
  public static void newEntry (short depot, String cod, String description, short operator1, short operator2)
  {
    CustomerStatusHistory status = new CustomerStatusHistory();
    status.setDepot(depot);
    status.setCustId(cod);
    status.setDescription(description);
    status.setDate(new Date());
    status.setOperator1Id(operator1);
    if(operator2 != 0)
    {
      status.setOperator2Id(operator2);
    }
    try
    {
      status.save();
    }
    catch (JDataUserException jd) {
        throw new RuntimeException("Error saving status!", jd);
    }
    
  }
  
  /**
   * Works like the five-argument form but credits only the operator returned by
   * SystemInfo.getOperator(), leaving operator2_id null.
   */
  public static void newEntry (short depot, String cod, String description)
  {
    CustomerStatusHistory status = new CustomerStatusHistory();
    status.setDepot(depot);
    status.setCustId(cod);
    status.setDescription(description);
    status.setDate(new Date());
    status.setOperator1Id(SystemInfo.getOperator().getCod());
    try
    {
      status.save();
    }
    catch (JDataUserException jd) {
        throw new RuntimeException("Error saving status!", jd);
    }
    
  }

  public static List getHistory (short depot, String cod)
  {
      List list = new ArrayList();
      PreparedStatement stat = null;
      ResultSet results = null;
      
      try{
          // Highest nsuk comes first, so entries 4, 9 and 12 come back as 12, 9, 4.
          String sql = "select * from cust_status_hist where depot=? and cust_id=? ORDER by nsuk desc";
          stat = DBConnection.getConnection().prepareStatement(sql);
          stat.setShort(1, depot);
          stat.setString(2, cod);
          results = stat.executeQuery();
          while (results.next())
          {
              // Each matching row is reloaded through findbyPK rather than built from this result
              // set, which costs one extra lookup per entry.
              CustomerStatusHistory st = findbyPK(new Integer(results.getInt("nsuk")));
              list.add(st);
          }
      }
      catch (SQLException e)
      {
          // On an SQL error the entries gathered so far are returned instead of an exception, so a
          // short list can mean a failed read.
          return list;
      }
      finally
      {
          // The result set and statement are closed here on both the normal and the error path.
          Helper.close(results);
          Helper.close(stat);
      }
      return list;
  }

    @Override
    public int compareTo(Object object)
    {
        // Another entry is ordered by date ascending; any other object makes this one compare as
        // greater, returning 1.
        if(object instanceof CustomerStatusHistory)
           return getDate().compareTo(((CustomerStatusHistory)object).getDate());
                   
        return 1;
}  
  
}
