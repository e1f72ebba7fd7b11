/*
 * Links customer orders to ihead records through rows of corder_ihead_map, each keyed by id and
 * holding ihead_id and custorder_id. The static block registers two selects, one per foreign
 * column, which findByIheadId and handleFindByCustomerOrderId run through findbyHashMap.
 * findByCustomerOrderId and the private handleFindingCorderMappingsFromIheadId turn a
 * JDataNotFoundException into a fresh in-creation instance, so callers test isPersistent instead
 * of catching. deleteCorderMappingsFromIheadId chains the two directions. It finds the mapping for
 * an ihead, reads its order id and deletes every mapping row for that order with one SQL update.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

public class CorderIheadMapDAO implements BusinessObject {
    /**
     * Name of the select on ihead_id; the map key iheadId used by findByIheadId must match its
     * :iheadId placeholder.
     */
    private static final String SELECT_BY_IHEAD = "corder_ihead_map.select_by_iheadId";

    /**
     * Name of the select on custorder_id, bound through the map key orderId.
     */
    private static String SELECT_BY_CUSTOMERORDERID = "corder_ihead_map.select_by_customerorderid";
    private static EntityTable thisTable;
    private JDataRow myRow = null;

    static {
        String[] pks = {"id"};
        thisTable = new EntityTable("corder_ihead_map", CorderIheadMapDAO.class, pks);


        String sql;
        sql = "select * from corder_ihead_map where ihead_id = :iheadId ";
        MappedStatement.registerMS(SELECT_BY_IHEAD, sql);

        sql = "select * from corder_ihead_map where custorder_id = :orderId ";
        MappedStatement.registerMS(SELECT_BY_CUSTOMERORDERID, sql);
    }

    public CorderIheadMapDAO() {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    public CorderIheadMapDAO(JDataRow dr) {
        myRow = dr;
    }

    private void initialise() {

    }

    public static final CorderIheadMapDAO findbyPK(Integer key) {
        return (CorderIheadMapDAO) thisTable.loadbyPK(key);
    }

    public static CorderIheadMapDAO findbyHashMap(HashMap key, String mappedstatement) {
        return (CorderIheadMapDAO) thisTable.loadbyHashMap(key, mappedstatement);
    }

    public final void setDeleted() {
        myRow.setDeleted();
    }

    public final void unDelete() {
        myRow.unDelete();
    }

    public final boolean isDeleted() {
        return myRow.isDeleted();
    }

    public void setRow(JDataRow row) {
        myRow = row;
    }

    public JDataRow getRow() {
        return myRow;
    }

    public static EntityTable getET() {
        return thisTable;
    }

    public boolean equals(Object o) {
        return myRow.equals(o);
    }

    public void revert() {
        myRow.revert();
    }

    public final void cancel() {
        if (isInCreation())
            setDeleted();
        else
            revert();
    }

    public final void virtualSave() throws JDataUserException {
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    public final int getId() {
        return myRow.getInt("id");
    }


    public final int getIheadId() {
        return myRow.getInt("ihead_id");
    }

    public final void setIheadId(int iheadId) {
        myRow.setInt("ihead_id", iheadId);
    }

    public final void setIheadId(Integer iheadId) {
        myRow.setInteger("ihead_id", iheadId);
    }

    public final boolean isnullIheadId() {
        if (myRow.getColumnValue("ihead_id") == null)
            return true;
        else
            return false;
    }


    public final int getCustorderId() {
        return myRow.getInt("custorder_id");
    }

    public final void setCustorderId(int custorderId) {
        myRow.setInt("custorder_id", custorderId);
    }

    public final void setCustorderId(Integer custorderId) {
        myRow.setInteger("custorder_id", custorderId);
    }

    public final boolean isnullCustorderId() {
        if (myRow.getColumnValue("custorder_id") == null)
            return true;
        else
            return false;
    }


    public final boolean isInCreation() {
        return myRow.isInCreation();
    }

    public boolean isPersistent() {
        return myRow.isPersistent();
    }

    final private void readyToSave() throws JDataUserException {
    }

    public final void save() throws JDataUserException {
        readyToSave();
        myRow.save();
    }

    public String toString() {
        return myRow.toString();
    }

    /**
     * Does not pass on JDataNotFoundException: when no row matches, it returns a new unsaved
     * instance, which callers can tell apart with isPersistent.
     */
    public static CorderIheadMapDAO findByCustomerOrderId(int orderId) {
        try {
            return handleFindByCustomerOrderId(orderId);
        } catch (JDataNotFoundException ex) {
            return new CorderIheadMapDAO();
        }

    }

    /**
     * Unlike findByCustomerOrderId, this lets JDataNotFoundException propagate to the caller.
     */
    public static CorderIheadMapDAO handleFindByCustomerOrderId(int orderId) {
        HashMap map = new HashMap();
        map.put("orderId", orderId);
        return findbyHashMap(map, SELECT_BY_CUSTOMERORDERID);
    }

    /**
     * Lets JDataNotFoundException propagate when nothing matches;
     * handleFindingCorderMappingsFromIheadId wraps it to return a fallback instance instead.
     */
    public static CorderIheadMapDAO findByIheadId(int iheadId) {
        HashMap map = new HashMap();
        map.put("iheadId", iheadId);
        return findbyHashMap(map, SELECT_BY_IHEAD);
    }

    /**
     * Deletes by order rather than by ihead: if ihead 7 maps to order 300 and order 300 also maps
     * to ihead 9, both rows are removed. The delete runs only when isPersistent is true for the
     * found or fallback instance.
     */
    public static void deleteCorderMappingsFromIheadId(int iheadId) {
        CorderIheadMapDAO dao = handleFindingCorderMappingsFromIheadId(iheadId);
        if (dao.isPersistent())
            deleteCorderMappingsForOrder(dao.getCustorderId());

    }

    private static CorderIheadMapDAO handleFindingCorderMappingsFromIheadId(int iheadId) {
        try {
            return findByIheadId(iheadId);
        } catch (JDataNotFoundException ex) {
            return new CorderIheadMapDAO();
        }


    }

    /**
     * Works outside the row objects and removes every mapping whose custorder_id equals
     * orderNumber in one statement, with the number appended to the SQL text.
     */
    public static void deleteCorderMappingsForOrder(int orderNumber) {
        String sql = "delete from corder_ihead_map where custorder_id = " + orderNumber;
        Helper.executeUpdate(sql);
    }
}
