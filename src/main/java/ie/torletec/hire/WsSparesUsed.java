/*
 * Wraps one row of ws_spares_used, holding a plu code, a unit cost, a quantity and a task key. A
 * static EntityTable keyed on nsuk serves lookups, and each accessor reads or writes a column of
 * the single JDataRow. Unlike the meter classes, a new instance is initialised with quantity 0,
 * and the nullable columns have isnull checks, with Integer setter overloads alongside the int
 * ones for task and quantity. The plu column links to a stock ProductType, fetched on demand by
 * getProductType and copied from one by setProductType.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.stock.ProductType;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * WsSparesUsed, BusinessObject class for managing waterservices spares used.
 *
 */
public class WsSparesUsed implements BusinessObject
{

    /**
     * Registered once at class load with nsuk as the key column and shared by all instances.
     */
    private static EntityTable thisTable;
    
    static
    {
        thisTable = new EntityTable("ws_spares_used", WsSparesUsed.class, new String[]
                {"nsuk"
                });
    }
    /**
     * Holds every column value; the getters and setters below go straight to it.
     */
    private JDataRow myRow = null;

    public WsSparesUsed()
    {
        myRow = new JDataRow(thisTable);
        // Flags the row as unsaved, so cancel deletes it rather than reverting.
        myRow.setInCreation(true);
        initialise();
    }

    public WsSparesUsed(JDataRow dr)
    {
        myRow = dr;
    }

    private void initialise()
    {
        // Gives new records a quantity of 0 instead of leaving the column empty; rows passed to
        // the other constructor are left untouched.
        setQuantity(0);
    }

    public final static WsSparesUsed findbyPK(Integer key)
    {
        // The cast is valid because the table was registered with WsSparesUsed.class.
        return (WsSparesUsed) thisTable.loadbyPK(key);
    }

    public static WsSparesUsed findbyHashMap(HashMap key, String mappedstatement)
    {
        // The named mapped statement runs with the map as its parameters, and its single result is
        // cast to this class.
        return (WsSparesUsed) thisTable.loadbyHashMap(key, mappedstatement);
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
        // A new record is marked deleted, while an existing one has its row reverted.
        if (isInCreation())
        {
            setDeleted();
        } else
        {
            revert();
        }
    }

    public final void virtualSave()
            throws JDataUserException
    {
        // Clears the creation flag and snapshots without saving, so the record then counts as
        // existing for cancel.
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    public final java.math.BigDecimal getUnitCost()
    {
        return myRow.getBigDecimal("unit_cost");
    }

    public final void setUnitCost(BigDecimal i)
    {
        myRow.setBigDecimal("unit_cost", i);
    }

    public final boolean isnullUnitCost()
    {
        // Reads the raw column, so a missing cost is told apart from one that was set.
        if (myRow.getColumnValue("unit_cost") == null)
        {
            return true;
        }
        return false;
    }

    public final java.lang.String getPlu()
    {
        return myRow.getString("plu");
    }

    public final void setPlu(String i)
    {
        myRow.setString("plu", i);
    }

    public final boolean isnullPlu()
    {
        if (myRow.getColumnValue("plu") == null)
        {
            return true;
        }
        return false;
    }

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final int getTask()
    {
        return myRow.getInt("task");
    }

    public final void setTask(int i)
    {
        myRow.setInt("task", i);
    }

    /**
     * Goes through setInteger, unlike the int overload, which uses setInt.
     */
    public final void setTask(Integer i)
    {
        myRow.setInteger("task", i);
    }

    /**
     * getTask returns an int, so this check is the way to tell whether a task key was set.
     */
    public final boolean isnullTask()
    {
        if (myRow.getColumnValue("task") == null)
        {
            return true;
        }
        return false;
    }

    public final int getQuantity()
    {
        return myRow.getInt("quantity");
    }

    public final void setQuantity(int i)
    {
        myRow.setInt("quantity", i);
    }

    /**
     * The Integer overload goes through setInteger rather than setInt.
     */
    public final void setQuantity(Integer i)
    {
        myRow.setInteger("quantity", i);
    }

    public final boolean isnullQuantity()
    {
        if (myRow.getColumnValue("quantity") == null)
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
     * Empty body, so saving never fails at this step.
     */
    private final void readyToSave()
            throws JDataUserException
    {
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

    public ProductType getProductType()
    {
        ProductType myItem = null;

        // A null plu means no product is linked, so null is returned before any lookup.
        if (isnullPlu())
        {
            return myItem;
        }

        // A plu of only spaces, such as "  ", trims to "" and also gives null.
        if ("".equals(getPlu().trim()))
        {
            return myItem;
        }

        // Looks the product up by the untrimmed plu, so a value like " A1" is passed with its
        // leading space.
        return (ProductType.findbyPlu(getPlu()));
    }

    public void setProductType(ProductType pt)
    {
        // Copies only the plu from pt, and pt must not be null because its plu is read directly.
        setPlu(pt.getPlu());
    }
}
