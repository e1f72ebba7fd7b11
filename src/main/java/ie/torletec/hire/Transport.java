package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSComboBoxModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * Entity wrapper around one JDataRow of the transport table, keyed on cod; cod links a row to
 * product_type.plu.
 */
public class Transport implements BusinessObject
{
    private static EntityTable thisTable;
    private JDataRow myRow = null;

    public Transport()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    // Constructor - create from existing row
    public Transport(JDataRow dr)
    {
        myRow = dr;
    }

    private void initialise()
    {
    }

    /**
     * The key is the cod value, the single primary key column.
     */
    public final static Transport findbyPK(String key)
    {
        return (Transport) (thisTable.loadbyPK(key));
    }

    // Generic find method (use this for static MappedStatement action calls)
    public static Transport findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Transport) thisTable.loadbyHashMap(key, mappedstatement);
    }

    // Set the deleted flag in jdatarow for this entity to be true
    public final void setDeleted()
    {
        myRow.setDeleted();
    }

    // Clear the deleted flag
    public final void unDelete()
    {
        myRow.unDelete();
    }

    // Has Row been marked deleted
    public final boolean isDeleted()
    {
        return (myRow.isDeleted());
    }

    // Set the internal row on this entity
    public void setRow(JDataRow row)
    {
        myRow = row;
    }

    // Obtain the internal row in this entity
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

    // Discard changes on jdatarow its original values
    public void revert()
    {
        myRow.revert();
    }

    /**
     * A row still in creation is flagged deleted; an existing row goes back to its original
     * values.
     */
    public final void cancel()
    {
        if (isInCreation())
        {
            setDeleted();
        } else
        {
            revert();
        }
    }

    /**
     * Clears the in-creation flag and snapshots the row without a database write, after the same
     * validation as save().
     */
    public final void virtualSave() throws JDataUserException
    {
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    public final String getCod()
    {
        return myRow.getString("cod");
    }

    public final void setCod(String value)
    {
        myRow.setString("cod", value);
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    // Has Row been written to database
    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    //  Any additional validation before object can be persisted
    private final void readyToSave() throws JDataUserException
    {
    }

    //  Save record to DB
    public final void save() throws JDataUserException
    {
        readyToSave();
        myRow.save();
    }

    public String toString()
    {
        return (myRow.toString());
    }

    static
    {
        String[] pks =
            {   "cod"
            };

        thisTable = new EntityTable("transport", Transport.class, pks);

    }

    /**
     * Builds a combo box model of the product types that are transport items.
     */
    public static DCSComboBoxModel getCBM()
    {
        String str;
        DCSComboBoxModel myModel = new DCSComboBoxModel();

        // The join keeps only product types that have a transport row; ORDER BY 1 sorts on the
        // first column of product_type.
        str = "SELECT pt.* " +
        		"FROM product_type pt, transport t " +
        		"WHERE plu = t.cod " +
        		"ORDER BY 1";

        // Each row is turned into a ProductType, so the model holds product types rather than
        // Transport objects, labelled by description.
        ResultSet rs = Helper.executeQuery(str);

        try
        {
            while (rs.next())
            {
                ProductType pt = (ProductType) ProductType.getET().generateBOfromRS(rs);
                myModel.addElement(pt.getDescr(), pt);
            }

            return myModel;
        } catch (SQLException exc)
        {
            // The SQLException is wrapped in an unchecked JDataRuntimeException, so callers do not
            // have to declare it.
            throw new JDataRuntimeException("Error creating Transport Combo", exc);
        }

    }
    
    /**
     * Returns the same joined product types as getCBM as a plain list of ProductType objects,
     * built by the product_type table.
     */
    public static List listAllTransports()
    {
        String sql = 
            "SELECT pt.* " +
                "FROM product_type as pt, transport as t " +
                "WHERE pt.plu = t.cod " +
                "ORDER BY 1";
        
        return ProductType.getET().buildListFromSQL(sql);
    }   
    
}
