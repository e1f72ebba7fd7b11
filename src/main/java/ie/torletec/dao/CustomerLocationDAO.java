/*
 * Wraps one row of customer_location, whose only editable column is description. As in the other
 * row wrappers, a static EntityTable keyed on "id" and an instance JDataRow back every accessor
 * and state method. When the class loads, it registers two named queries that reach locations
 * through chdetail_location and chead, filtered by customer site or by customer. A static map
 * keyed by description acts as a cache: getCustomerLocations fills it from the whole table while
 * it is empty, and createDAO saves a new location and adds it. toString returns the description,
 * so lists and combo boxes show that text.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CustomerLocationDAO implements BusinessObject {

    private static EntityTable thisTable;
    private JDataRow myRow = null;
    /**
     * Static, so one cache is shared by every caller; keyed by description, so two locations with
     * the same description keep only the one put last.
     */
    private static HashMap<String, CustomerLocationDAO> myLocations;

    static {
        String[] pks = {"id"};
        thisTable = new EntityTable("customer_location", CustomerLocationDAO.class, pks);

        // Shared base query: a location is reached through its chdetail_location rows and the
        // chead rows with the same location and contract; the two registered statements each
        // append their own filter.
        String sql =
                "select l.* \n"
                + " from customer_location l\n"
                + " join chdetail_location r on (r.customer_location_id = l.id)\n"
                + " join chead h on (h.location = r.location and h.contract = r.contract)\n";

        // Also joins custsite, and filters on the site's depot, customer and site number.
        String get_for_cust_site = sql
                + " join custsite s on (h.depot = s.depot and h.cust = s.cust and h.site = s.site)\n"
                + " where s.depot = :depot and s.cust = :cust and s.site = :site order by description ";
        MappedStatement.registerMS("customer_location.LIST_FOR_CUST_SITE", get_for_cust_site);

        // Filters on the chead row's depot and cust, bound from the ":depot" and ":cust" map keys
        // in listLocationsForCustomer.
        String get_for_cust = sql + " where h.depot = :depot and h.cust = :cust order by description ";
        MappedStatement.registerMS("customer_location.LIST_FOR_CUSTOMER", get_for_cust);


        // Starts empty; getCustomerLocations uses emptiness to decide whether to load from the
        // table.
        myLocations = new HashMap<String, CustomerLocationDAO>();
    }

    public CustomerLocationDAO() {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    public CustomerLocationDAO(JDataRow dr) {
        myRow = dr;
    }

    private void initialise() {
    }

    public final static CustomerLocationDAO findbyPK(Integer key) {
        return (CustomerLocationDAO) thisTable.loadbyPK(key);
    }

    public static CustomerLocationDAO findbyHashMap(HashMap key, String mappedstatement) {
        return (CustomerLocationDAO) thisTable.loadbyHashMap(key, mappedstatement);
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
        // Passes o to the row's equals unchanged.
        return myRow.equals(o);
    }

    public void revert() {
        myRow.revert();
    }

    public final void cancel() {
        // Unsaved rows are marked deleted; saved ones are reverted.
        if (isInCreation()) {
            setDeleted();
        } else {
            revert();
        }
    }

    /**
     * Clears the in-creation flag and snapshots the row without the row's save, so cancel later
     * reverts rather than deletes.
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

    public final String getDescription() {
        return myRow.getString("description");
    }

    public final void setDescription(String i) {
        myRow.setString("description", i);
    }

    public final boolean isnullDescription() {
        if (myRow.getColumnValue("description") == null) {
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

    private final void readyToSave() throws JDataUserException {
    }

    public final void save() throws JDataUserException {
        readyToSave();
        myRow.save();
    }

    @Override
    public String toString() {
        // Shows the description rather than the row; the result is whatever getString returns for
        // description, including when that column is null.
        return getDescription();
    }

    public static void saveDAO(CustomerLocationDAO dao) {
        // Lets callers save without handling a checked exception: a JDataException resurfaces as a
        // RuntimeException carrying the original as its cause.
        try {
            dao.save();
        } catch (JDataException ex) {
            throw new RuntimeException("Failed to Save Customer Location Details.", ex);
        }
    }

    public static HashMap getCustomerLocations() {

        // The table is read only while the cache is empty. Once it holds any entry, including one
        // added by createDAO before the first call, the map is returned as is and rows missing
        // from it are not loaded.
        if (!getET().listAll().isEmpty() && myLocations.isEmpty()) {
            Iterator it = getET().listAll().iterator();
            while (it.hasNext()) {
                CustomerLocationDAO myDAO = (CustomerLocationDAO) it.next();
                addToHashMap(myDAO);
            }
        }
        return myLocations;
    }

    public static void addToHashMap(CustomerLocationDAO dao) {
        // A second location with the same description replaces the first under that key.
        myLocations.put(dao.getDescription(), dao);
    }

    public static CustomerLocationDAO createDAO(String aStr) {
        // Saved straight away through saveDAO; if that throws, the exception propagates and the
        // new location is never added to the cache.
        CustomerLocationDAO aLoc = new CustomerLocationDAO();
        aLoc.setDescription(aStr);
        saveDAO(aLoc);
        addToHashMap(aLoc);

        return aLoc;

    }

    /**
     * The three keys must match the ":depot", ":cust" and ":site" parameters of the
     * LIST_FOR_CUST_SITE statement; results come back ordered by description.
     */
    public static List<CustomerLocationDAO> listLocationsForCustomerSite(CustomerSite site) {
        HashMap map = new HashMap();
        // The keys must match the ":depot", ":cust" and ":site" parameters in the registered SQL.
        map.put("depot", site.getDepot());
        map.put("cust", site.getCust());
        map.put("site", site.getSite());

        return getET().buildList(map, "customer_location.LIST_FOR_CUST_SITE");
    }

    public static List<CustomerLocationDAO> listLocationsForCustomer(Customer cust) {
        HashMap map = new HashMap();
        map.put("depot", cust.getDepot());
        // The customer's getCod value is what fills the ":cust" parameter, matched against
        // chead.cust.
        map.put("cust", cust.getCod());

        return getET().buildList(map, "customer_location.LIST_FOR_CUSTOMER");
    }
}
