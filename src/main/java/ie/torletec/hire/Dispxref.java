/*
 * Wraps one row of the "dispxref" table, keyed by the integer column "ser", which links a disposal
 * to a purchase with a type code, quantity, unit cost and unit depreciation. A static block
 * registers a shared EntityTable and generates a mapped statement over disposal, purchase and typ;
 * findbyDisposal uses that statement. The lifecycle methods (delete, revert, cancel, virtualSave,
 * save) pass to the wrapped JDataRow and work on its in-creation flag. The list methods run SQL
 * against typ 'U' or 'P' through a prepared statement on DBConnection's connection. They close the
 * statement in finally and rethrow SQLException as JDataRuntimeException.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class Dispxref
    implements BusinessObject
{

// Attributes
    private JDataRow myRow = null;
    /**
     * Shared by all instances, finders and the SQL list builders below.
     */
    private static EntityTable thisTable;

    static
    {
        String[] pks = {"ser"};
        thisTable = new EntityTable("dispxref", Dispxref.class, pks);

        Object[] cols = {"disposal", "purchase", "typ"};
        // Builds the mapped statement "dispxref.SELECT_DISPOSAL" from these three columns.
        // findbyDisposal must fill a HashMap with exactly these column names.
        thisTable.generateMSfromArray("dispxref.SELECT_DISPOSAL", cols, null, null);

    }

    public Dispxref()
    {
        myRow = new JDataRow(thisTable);
        // The in-creation flag decides whether cancel deletes or reverts this object.
        myRow.setInCreation(true);
        initialise();
    }

    public Dispxref(JDataRow dr)
    {
        myRow = dr;
    }

    private void initialise()
    {
    }

    public static final Dispxref findbyPK(Integer key)
    {
        // The key must be an Integer to match the single "ser" key column.
        return (Dispxref)thisTable.loadbyPK(key);
    }

    // use only when HashMap can hold a complete key
    public static Dispxref findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Dispxref)thisTable.loadbyHashMap(key,mappedstatement);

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
        // An unsaved new row is marked deleted, while one that has left creation is reverted.
        if(isInCreation())
        {
            setDeleted();
        }
        else
        {
            revert();
        }
    }

    public final void virtualSave()
        throws JDataUserException
    {
        readyToSave();
        // After readyToSave passes, the row leaves creation and a snapshot is taken in that order,
        // so a later cancel takes the revert branch.
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    // Attribute getter methods
    public final int getPurchase()
    {
        // Returns a primitive int, so use isnullPurchase to tell a null column from a stored
        // value.
        return myRow.getInt("purchase");
    }

    // Attribute setter methods
    public final void setPurchase(int purchase)
    {
        myRow.setInt("purchase",purchase);
    }

    public final void setPurchase(Integer purchase)
    {
        // The boxed overload goes through setInteger, so a caller can pass null, while the
        // primitive one always sets a value.
        myRow.setInteger("purchase",purchase);
    }

    public final boolean isnullPurchase()
    {
        if(myRow.getColumnValue("purchase") == null)
            return true;
        else
            return false;
    }

    // Attribute getter methods
    public final BigDecimal getUnitCost()
    {
        return myRow.getBigDecimal("unit_cost");
    }

    // Attribute setter methods
    public final void setUnitCost(BigDecimal unitCost)
    {
        myRow.setBigDecimal("unit_cost",unitCost);
    }

    public final boolean isnullUnitCost()
    {
        if(myRow.getColumnValue("unit_cost") == null)
            return true;
        else
            return false;
    }

    // Attribute getter methods
    public final String getTyp()
    {
        return myRow.getString("typ");
    }

    // Attribute setter methods
    public final void setTyp(String typ)
    {
        myRow.setString("typ",typ);
    }

    public final boolean isnullTyp()
    {
        if(myRow.getColumnValue("typ") == null)
            return true;
        else
            return false;
    }

    // Attribute getter methods
    public final short getQty()
    {
        // The primitive getter uses getshort, while the boxed setter below uses setShort.
        return myRow.getshort("qty");
    }

    // Attribute setter methods
    public final void setQty(short qty)
    {
        myRow.setshort("qty",qty);
    }

    public final void setQty(Short qty)
    {
        // Accepts a Short object, so null can be passed through to the row.
        myRow.setShort("qty",qty);
    }

    public final boolean isnullQty()
    {
        if(myRow.getColumnValue("qty") == null)
            return true;
        else
            return false;
    }

    // Attribute getter methods
    public final String getAssetReg()
    {
        return myRow.getString("asset_reg");
    }

    // Attribute setter methods
    public final void setAssetReg(String assetReg)
    {
        myRow.setString("asset_reg",assetReg);
    }

    public final boolean isnullAssetReg()
    {
        if(myRow.getColumnValue("asset_reg") == null)
            return true;
        else
            return false;
    }

    // Attribute getter methods
    public final BigDecimal getUnitDep()
    {
        return myRow.getBigDecimal("unit_dep");
    }

    // Attribute setter methods
    public final void setUnitDep(BigDecimal unitDep)
    {
        myRow.setBigDecimal("unit_dep",unitDep);
    }

    public final boolean isnullUnitDep()
    {
        if(myRow.getColumnValue("unit_dep") == null)
            return true;
        else
            return false;
    }

    // Attribute getter methods
    public final int getDisposal()
    {
        return myRow.getInt("disposal");
    }

    // Attribute setter methods
    public final void setDisposal(int disposal)
    {
        myRow.setInt("disposal",disposal);
    }

    public final void setDisposal(Integer disposal)
    {
        myRow.setInteger("disposal",disposal);
    }

    public final boolean isnullDisposal()
    {
        if(myRow.getColumnValue("disposal") == null)
            return true;
        else
            return false;
    }

    // Attribute getter methods
    public final int getSer()
    {
        // The key column has a getter only; this class offers no setter for ser.
        return myRow.getInt("ser");
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    private final void readyToSave()
        throws JDataUserException
    {
// Code to check before saving - public attributes may not be valid
    }

    public final void save()
        throws JDataUserException
    {
        readyToSave();
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }

    public static List getAllUnmatched()
    {

       // Fixed SQL with no parameters selects every row whose typ is 'U'.
       String sql =  "select * from dispxref where typ = 'U'";
       PreparedStatement s = null;


        try
        {
           // The statement is closed in finally by Helper.close, whether buildListFromPS returns
           // or throws.
           s = DBConnection.getConnection().prepareStatement(sql);
           return thisTable.buildListFromPS(s);
        }
        catch (SQLException exc)
        {
          // Wrapping the SQLException in a runtime exception means callers need not declare it.
          throw new JDataRuntimeException("Failed to get list of all unmatched disposals", exc);
        }
        finally
        {
          Helper.close(s);
        }


    }


   public static List getAllMatched()
    {

       // Same pattern as getAllUnmatched, but selects rows with typ 'P'.
       String sql =  "select * from dispxref where typ = 'P'";
       PreparedStatement s = null;


        try
        {
           s = DBConnection.getConnection().prepareStatement(sql);
           return thisTable.buildListFromPS(s);

        }
        catch (SQLException exc)
        {
          throw new JDataRuntimeException("Failed to get list of all matched disposals", exc);
        }
        finally
        {
          Helper.close(s);
        }


    }

   public static Dispxref findbyDisposal(int disp, int purchase, String typ)
   {

       // The map keys must match the column names used to generate "dispxref.SELECT_DISPOSAL" in
       // the static block.
       HashMap key = new HashMap();
       // The int arguments are boxed as Integer values for the map.
       key.put("disposal", new Integer(disp));
       key.put("purchase", new Integer(purchase));
       key.put("typ", typ);
       return findbyHashMap(key, "dispxref.SELECT_DISPOSAL");

   }

   public static List<Dispxref> findbyUnmatched(UnmatchedPlant unmatched)
    {

       String sql =  "select * from dispxref  where typ = 'U' and purchase = ? ";
       PreparedStatement s = null;


        try
        {
           s = DBConnection.getConnection().prepareStatement(sql);
           // Binds the unmatched plant's ser to the single purchase placeholder. For example, a
           // plant with ser 42 selects the 'U' rows whose purchase is 42.
           s.setInt(1, unmatched.getSer());
           return thisTable.buildListFromPS(s);

        }
        catch (SQLException exc)
        {
          throw new JDataRuntimeException("Failed to get list of all matched disposals", exc);
        }
        finally
        {
          // The statement is closed here even when binding or building the list throws.
          Helper.close(s);
        }


    }




}
