/*
 * Wraps one row of the except table, whose key is the four columns invoice_ref, location, depot
 * and cust, so findbyPK takes a HashMap of key values rather than a single number. Each column has
 * a getter, setters and an isnull test that read or write a JDataRow by column name; beside the
 * key the record holds amounts due and paid, dates, a contract, a note and an operator. The
 * lifecycle matches the other wrappers: a new row is in creation until virtualSave or save, and
 * cancel deletes a new row but reverts a loaded one.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * Class to wrap entity except
 *
 */

public class Except implements BusinessObject
{
  private static EntityTable thisTable;
  private JDataRow myRow = null;


  /**
   * Runs once when the class loads, so every instance shares one EntityTable.
   */
  static
  {
    String[] pks =
    {
      "invoice_ref","location","depot","cust"
    };
    thisTable = new EntityTable("except",Except.class,pks);
  }

  private void initialise()
  {
  }


  public Except()
  {
    myRow = new JDataRow(thisTable);
    // The creation flag decides whether cancel deletes or reverts this row.
    myRow.setInCreation(true);
    initialise();
  }


  public Except(JDataRow dr)
  {
    myRow = dr;
  }


  /**
   * The map has to supply values for all four key columns named in the static block.
   */
  public final static Except findbyPK(HashMap key)
  {
    return (Except)thisTable.loadbyPK(key);
  }


  public static Except findbyHashMap(HashMap key, String mappedstatement)
  {
    return (Except)thisTable.loadbyHashMap(key,mappedstatement);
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
    // A row never saved has nothing to restore, so it is marked deleted; a loaded row goes back to
    // its last snapshot.
    if (isInCreation() )//newly created therefore no reason to persist
      setDeleted();
    else
      revert();
  }


  public final void virtualSave() throws JDataUserException
  {
    // Checks readiness, clears the creation flag and snapshots the values, leaving the database
    // untouched until save.
    readyToSave();
    myRow.setInCreation(false);
    myRow.snapShot();
  }

  public final Date getDat()
  {
    return myRow.getDate("dat");
  }

  public final void setDat(Date i)
  {
    myRow.setDate("dat",i);
  }

  public final boolean isnullDat()
  {
    // Tests the stored column value directly, so a missing date can be detected before calling
    // getDat.
    if (myRow.getColumnValue("dat") == null)
      return true;
    else
      return false;
  }

  public final BigDecimal getAmountPaid()
  {
    return myRow.getBigDecimal("amount_paid");
  }

  public final void setAmountPaid(BigDecimal i)
  {
    myRow.setBigDecimal("amount_paid",i);
  }

  public final boolean isnullAmountPaid()
  {
    if (myRow.getColumnValue("amount_paid") == null)
      return true;
    else
      return false;
  }

  public final int getInvoiceRef()
  {
    // Returns a primitive int, which cannot show a missing value; isnullInvoiceRef is the way to
    // tell whether the column is empty.
    return myRow.getInt("invoice_ref");
  }

  public final void setInvoiceRef(int i)
  {
    myRow.setInt("invoice_ref",i);
  }

  public final void setInvoiceRef(Integer i)
  {
    // The boxed overload lets a caller pass null, whereas the int overload always passes a number.
    myRow.setInteger("invoice_ref",i);
  }

  public final boolean isnullInvoiceRef()
  {
    if (myRow.getColumnValue("invoice_ref") == null)
      return true;
    else
      return false;
  }

  public final int getContract()
  {
    return myRow.getInt("contract");
  }

  public final void setContract(int i)
  {
    myRow.setInt("contract",i);
  }

  public final void setContract(Integer i)
  {
    myRow.setInteger("contract",i);
  }

  public final boolean isnullContract()
  {
    if (myRow.getColumnValue("contract") == null)
      return true;
    else
      return false;
  }

  public final short getLocation()
  {
    // The lowercase getshort and setshort work on primitive shorts, while setShort below takes a
    // Short wrapper.
    return myRow.getshort("location");
  }

  public final void setLocation(short i)
  {
    myRow.setshort("location",i);
  }

  public final void setLocation(Short i)
  {
    myRow.setShort("location",i);
  }

  public final boolean isnullLocation()
  {
    if (myRow.getColumnValue("location") == null)
      return true;
    else
      return false;
  }

  public final short getDepot()
  {
    return myRow.getshort("depot");
  }

  public final void setDepot(short i)
  {
    myRow.setshort("depot",i);
  }

  public final void setDepot(Short i)
  {
    myRow.setShort("depot",i);
  }

  public final boolean isnullDepot()
  {
    if (myRow.getColumnValue("depot") == null)
      return true;
    else
      return false;
  }

  public final Date getPeriod()
  {
    return myRow.getDate("period");
  }

  public final void setPeriod(Date i)
  {
    myRow.setDate("period",i);
  }

  public final boolean isnullPeriod()
  {
    if (myRow.getColumnValue("period") == null)
      return true;
    else
      return false;
  }

  public final BigDecimal getAmountDue()
  {
    return myRow.getBigDecimal("amount_due");
  }

  public final void setAmountDue(BigDecimal i)
  {
    myRow.setBigDecimal("amount_due",i);
  }

  public final boolean isnullAmountDue()
  {
    if (myRow.getColumnValue("amount_due") == null)
      return true;
    else
      return false;
  }

  public final Date getTim()
  {
    // tim is read as a Date through the same accessor as dat and period.
    return myRow.getDate("tim");
  }

  public final void setTim(Date i)
  {
    myRow.setDate("tim",i);
  }

  public final boolean isnullTim()
  {
    if (myRow.getColumnValue("tim") == null)
      return true;
    else
      return false;
  }

  public final int getNote()
  {
    return myRow.getInt("note");
  }

  public final void setNote(int i)
  {
    myRow.setInt("note",i);
  }

  public final void setNote(Integer i)
  {
    myRow.setInteger("note",i);
  }

  public final boolean isnullNote()
  {
    if (myRow.getColumnValue("note") == null)
      return true;
    else
      return false;
  }

  public final short getOperator()
  {
    return myRow.getshort("operator");
  }

  public final void setOperator(short i)
  {
    myRow.setshort("operator",i);
  }

  public final void setOperator(Short i)
  {
    myRow.setShort("operator",i);
  }

  public final boolean isnullOperator()
  {
    if (myRow.getColumnValue("operator") == null)
      return true;
    else
      return false;
  }

  public final String getCust()
  {
    return myRow.getString("cust");
  }

  public final void setCust(String i)
  {
    myRow.setString("cust",i);
  }

  public final boolean isnullCust()
  {
    if (myRow.getColumnValue("cust") == null)
      return true;
    else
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

  }


  public final void save() throws JDataUserException
  {
    // readyToSave performs no checks in this class, so save passes straight to the row's own save.
    readyToSave();
    myRow.save();
  }


  public String toString()
  {
    return myRow.toString();
  }
}
