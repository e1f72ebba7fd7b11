/*
 * Wraps one row of cust_order_to_sigcap_queue_map, linking a customer order id to a sigcap queue
 * id. All instances share a static EntityTable keyed on "id", and each holds a JDataRow that its
 * accessors and state methods delegate to. When the class loads, the static block registers a
 * named select by cust_order_id, and findByCustOrderId binds that statement's parameter and loads
 * one row through findbyHashMap. The usual in-creation flag decides whether cancel deletes or
 * reverts.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

public class CustOrderToSigcapQueueMapDAO implements BusinessObject {

    public static CustOrderToSigcapQueueMapDAO findByCustOrderId(Integer custOrderId) {

        HashMap hashMap = new HashMap();
        // The key "custOrderId" must match the :custOrderId parameter in the statement registered
        // in the static block.
        hashMap.put("custOrderId", custOrderId);

        // Returns the single object that loadbyHashMap yields for the matching rows.
        return findbyHashMap(hashMap, CUSTORDERTOSIGCAPQUEUEMAP_FIND_BY_CUST_ORDER_ID);
    }
    /**
     * One constant names the statement both where it is registered and where it is used, so the
     * two cannot drift apart; as a compile-time constant it is usable in the static block and in
     * findByCustOrderId despite being declared after the method.
     */
    private static final String CUSTORDERTOSIGCAPQUEUEMAP_FIND_BY_CUST_ORDER_ID = "cust_order_to_sigcap_queue_map.find_by_cust_order_id";
    private static EntityTable thisTable;
    private JDataRow myRow = null;

    static {
        String[] pks = {"id"};
        thisTable = new EntityTable("cust_order_to_sigcap_queue_map",
                CustOrderToSigcapQueueMapDAO.class, pks);

        // The named parameter is camel-case, unlike the column name, so callers of findbyHashMap
        // with this statement must use the key "custOrderId".
        String sql = "select * from cust_order_to_sigcap_queue_map where cust_order_id = :custOrderId";

        MappedStatement.registerMS(CUSTORDERTOSIGCAPQUEUEMAP_FIND_BY_CUST_ORDER_ID, sql);
    }

    public CustOrderToSigcapQueueMapDAO() {
        myRow = new JDataRow(thisTable);
        // New rows start in creation; cancel relies on this flag.
        myRow.setInCreation(true);
        initialise();
    }

    public CustOrderToSigcapQueueMapDAO(JDataRow dr) {
        // Adopts the given row without changing its in-creation flag.
        myRow = dr;
    }

    private void initialise() {
    }

    public final static CustOrderToSigcapQueueMapDAO findbyPK(Integer key) {
        return (CustOrderToSigcapQueueMapDAO) thisTable.loadbyPK(key);
    }

    public static CustOrderToSigcapQueueMapDAO findbyHashMap(
            HashMap key,
            String mappedstatement) {
        return (CustOrderToSigcapQueueMapDAO) thisTable.loadbyHashMap(key, mappedstatement);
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
        // A never-saved row is marked deleted; any other row has its changes reverted.
        if (isInCreation()) {
            setDeleted();
        } else {
            revert();
        }
    }

    /**
     * Clears the in-creation flag and snapshots without the row's save, so cancel afterwards takes
     * the revert branch.
     */
    public final void virtualSave() throws JDataUserException {
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    //<column_methods>
    public final int getId() {
        return myRow.getInt("id");
    }

    public final int getCustOrderId() {
        // Primitive result; isnullCustOrderId distinguishes a null column.
        return myRow.getInt("cust_order_id");
    }

    public final void setCustOrderId(int i) {
        myRow.setInt("cust_order_id", i);
    }

    /**
     * Use this overload to store null; the int version cannot.
     */
    public final void setCustOrderId(Integer i) {
        myRow.setInteger("cust_order_id", i);
    }

    public final boolean isnullCustOrderId() {
        if (myRow.getColumnValue("cust_order_id") == null) {
            return true;
        } else {
            return false;
        }
    }

    public final int getSigcapQueueId() {
        return myRow.getInt("sigcap_queue_id");
    }

    public final void setSigcapQueueId(int i) {
        myRow.setInt("sigcap_queue_id", i);
    }

    public final void setSigcapQueueId(Integer i) {
        myRow.setInteger("sigcap_queue_id", i);
    }

    public final boolean isnullSigcapQueueId() {
        if (myRow.getColumnValue("sigcap_queue_id") == null) {
            return true;
        } else {
            return false;
        }
    }
    //</column_methods>

    public final boolean isInCreation() {
        return myRow.isInCreation();
    }

    public boolean isPersistent() {
        return myRow.isPersistent();
    }

    /**
     * Empty hook called first by save and virtualSave; throwing from it would abort either.
     */
    private final void readyToSave() throws JDataUserException {
    }

    public final void save() throws JDataUserException {
        readyToSave();
        myRow.save();
    }

    public String toString() {
        return myRow.toString();
    }
}
