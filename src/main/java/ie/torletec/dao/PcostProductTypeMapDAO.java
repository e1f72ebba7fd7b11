package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
 * Object-relational mapping of table 'pcost_product_type_map'.
 */
public class PcostProductTypeMapDAO implements BusinessObject
{
    /**
     * The metadata uses the single key column "id". The trailing comma in the array initialiser
     * adds no element.
     */
    private static EntityTable thisTable = new EntityTable("pcost_product_type_map", PcostProductTypeMapDAO.class,
            new String[]
            { "id", });

    private JDataRow myRow = null;

    public PcostProductTypeMapDAO()
    {
        myRow = new JDataRow(thisTable);
        // Flagged as in creation, so cancel() deletes the row instead of reverting it.
        myRow.setInCreation(true);
        initialise();
    }

    /**
     * @param dr
     */
    public PcostProductTypeMapDAO(JDataRow dr)
    {
        myRow = dr;
    }

    private void initialise()
    {
    }

    /**
     * search on primary key.
     * @param key
     * @return PcostProductTypeMapDAO
     */
    public final static PcostProductTypeMapDAO findbyPK(Integer key)
    {
        return (PcostProductTypeMapDAO) thisTable.loadbyPK(key);
    }

    /**
     * search on a combination.
     * @param key
     * @param mappedstatement
     * @return PcostProductTypeMapDAO
     */
    public static PcostProductTypeMapDAO findbyHashMap(HashMap key, String mappedstatement)
    {
        return (PcostProductTypeMapDAO) thisTable.loadbyHashMap(key, mappedstatement);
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

    @Override
    public boolean equals(Object o)
    {
        // Delegates to the row's equals with the raw argument. Two DAO wrappers match only if that
        // accepts one. hashCode is not overridden to match.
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
            setDeleted();
        }
        else
        {
            revert();
        }
    }

    /**
     * Possibility to 'save' to the DB has been disabled.
     * @throws ie.galrirel.JData.JDataUserException
     */
    public final void virtualSave() throws ie.galrirel.JData.JDataUserException
    {
        readyToSave();
        // Marks the row as stored and snapshots it without a database write, so cancel() later
        // reverts to this state.
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    /**
     *  primary key.
     * @return int
     */
    public final int getId()
    {
        return myRow.getInt("id");
    }

    public final int getPcostId()
    {
        return myRow.getInt("pcost_id");
    }

    public final void setPcostId(int i)
    {
        myRow.setInt("pcost_id", i);
    }

    /**
     * Passing null stores a null pcost_id through setInteger.
     */
    public final void setPcostId(Integer i)
    {
        myRow.setInteger("pcost_id", i);
    }

    public final boolean isnullPcostId()
    {
        if (myRow.getColumnValue("pcost_id") == null)
        {
            return true;
        }
        return false;
    }

    public final int getProductTypeId()
    {
        return myRow.getInt("product_type_id");
    }

    public final void setProductTypeId(int i)
    {
        myRow.setInt("product_type_id", i);
    }

    public final void setProductTypeId(Integer i)
    {
        myRow.setInteger("product_type_id", i);
    }

    public final boolean isnullProductTypeId()
    {
        if (myRow.getColumnValue("product_type_id") == null)
        {
            return true;
        }
        return false;
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    @Override
    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    /**
     * always allowable. If not, change method to public and re-write, throwing exception.
     * @throws ie.galrirel.JData.JDataUserException
     */
    private final void readyToSave() throws ie.galrirel.JData.JDataUserException
    {
    }

    /**
     * @throws ie.galrirel.JData.JDataUserException
     */
    public final void save() throws ie.galrirel.JData.JDataUserException
    {
        readyToSave();
        myRow.save();
    }

    @Override
    public String toString()
    {
        return myRow.toString();
    }

    static
    {
        String sql	= 
        	"SELECT m.* " +
        	"FROM pcost_product_type_map m " +
                "WHERE m.pcost_id=:pcost_id ";
        // This name must equal the string used in findByPcostId. The query is registered once,
        // when the class loads.
        MappedStatement.registerMS("pcost_product_type_map.SELECT_BY_PCOST_ID", sql);
    }

    /**
     * Return the PcostProductTypeMapDAO for the pcost record identified by the parameter.
     * @param pcostSer
     */
    public static PcostProductTypeMapDAO findByPcostId(final int pcostSer)
    {
        // The key "pcost_id" must match the :pcost_id placeholder. The query can match several
        // rows, but a single object is returned.
        HashMap map = new HashMap();
        map.put("pcost_id", new Integer(pcostSer));
        return findbyHashMap(map, "pcost_product_type_map.SELECT_BY_PCOST_ID");
    }

}
