/*
 * Wraps one ihead JDataRow as an invoice or credit note header, adding in-memory status, calendar,
 * policy, discount and date fields. A static initializer builds the shared EntityTable, links it
 * to the three detail-line classes by doc_type, location, ref and cust, and registers the finder
 * and audit statements. saveAllDetails allocates a reference, saves the header, then walks rental,
 * sale and disposal lines for plant movements, contract updates, stock and disposals, summing
 * goods and VAT onto the header. With realInvoice false, lines of a new invoice go into IOH rows
 * instead. Before header writes, readyToSave and handleAudit apply save defaults and record
 * pre-edit values.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.DisposalParent;
import ie.galrirel.accounts.common.RentalParent;
import ie.galrirel.accounts.common.SalesParent;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.StockDB;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.hire.plantMovementType;
import ie.torletec.dao.CheadToPersonMapDAO;
import ie.torletec.dao.IohhireToIohchdetailMap;
import ie.torletec.dao.PersonDAO;
import ie.torletec.hire.AbstractBusinessDocument;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.Cdisposal;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;
import ie.torletec.hire.Codetail;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.DisposalLine;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.IohCdisposal;
import ie.torletec.hire.IohChdetail;
import ie.torletec.hire.IohCodetail;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.PlantMovement;
import ie.torletec.hire.ProcessDisposal;
import ie.torletec.hire.ProcessFindDocument;
import ie.torletec.hire.ProcessReverseDisposal;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobIhead;
import ie.torletec.interfaces.BundleItem;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * <p>Title: Invoice Header Table</p>
 * <p>Description: Contains fields for an Invoice or CreditNote Header. Also
 * contains reference to one of more details.</p>
 * <p>either using the JData framework (JDataRow).</p>
 * <p>
 * Concerning Credit Invoices and Disposals; on a Revise Invoice we could
 * theoretically remove a disposal and already invoiced.
 * <p>
 * Also we could disposal from an invoice line for A, change the product type to
 * B. This would provoke a return/reverse on the disposal for A and a
 * dispose on B.
 *
 */
@SuppressWarnings("serial")
public class Ihead extends AbstractBusinessDocument implements BusinessObject, InvoiceHeader, Comparable<Ihead> {
    
    private static final org.apache.log4j.Logger logger = Logger.getLogger(Ihead.class);


    /**
     * Shared table definition for every Ihead. Java runs static initializers in textual order, so
     * this null assignment runs before the static block near the end of the class replaces it with
     * the built EntityTable. Moving that block above this declaration would leave the table null
     * after class loading, and every constructor and finder would then fail.
     */
    private static EntityTable thisTable = null;

    /**
     * Held only in memory through setNominalBatch and getNominalBatch; it is not a column of the
     * row, so it is lost when the header is reloaded.
     */
    private NominalBatch thisNominalBatch = null; // Batch no.

 
    
    /**
     * Status codes for the in-memory myStatus field. Only LIVE is mapped to a description in
     * getStatusDescription and offered by getStatusCBM; the other values produce an empty
     * description.
     */
    public static final int BEING_CREATED = 0;
    public static final int AWAITING_DELIVERY = 5;
    public static final int LIVE = 1;
    public static final int DELETED = 6;
    public static final int COMPLETED = 7;
    public static final int SUSPENDED = 8;

    /**
     * Reset at the start of each saveAllDetails call and set only when the header itself is marked
     * deleted. It then suppresses the credit note stock-status record, which is written only for a
     * live credit note.
     */
    private boolean deleted = false;
    /**
     * Set during saveAllDetails when the header has not yet been stored. It decides whether
     * deleted lines are skipped or deleted, whether new hire and disposal lines take the IOH path,
     * and it makes auditThis return false. It keeps its value until the next saveAllDetails call.
     */
    private boolean newInvoice = false;

    /**
     * Built lazily by getStatusCBM and then reused for the life of this object.
     */
    private DCSComboBoxModel statusCBM = null;

    /**
     * Created on first call to getFindProcess; the anonymous subclass built there is reused for
     * later calls.
     */
    private ProcessFindDocument thisFindProcess = null;

    private static final HashMap customerNames = new HashMap();
    // cache of site names keyed by location + customer + site
    private static final HashMap siteNames = new HashMap();

    /**
     * Holds every persisted column; all column getters and setters read or write it by column
     * name, so replacing it through setRow changes every value this object reports.
     */
    private JDataRow myRow = null;
    /**
     * In-memory only; isnullDiscountStructure treats 0 as unset.
     */
    private int myDiscStruct = 0;
    /**
     * 0 means not yet known. getCustomerContact fills it from the source document for stored
     * headers, and setCustomerContact refuses 0, so once filled it cannot be cleared.
     */
    private int myCustomerContact = 0;
    /**
     * Starts at 1, the same value as LIVE. saveIOHDetails copies this onto each new line it
     * writes.
     */
    private int myStatus = 1;
    /**
     * Both default to "NORMAL" and live only in this object; they are not written to ihead.
     */
    private String myCalendar = "NORMAL";
    private String myPolicy = "NORMAL";
    /**
     * Consulted only for credit notes ("CR"); isAllocationRequired returns true for any other
     * document type regardless of this flag.
     */
    private boolean allocationRequired = false;
    /**
     * True by default. When false, saveAllDetails draws the reference from the "IOHIHEAD"
     * sequence, skips writing a new header, and copies new invoice lines into IOH rows instead of
     * the normal detail tables.
     */
    private boolean realInvoice = true;
    /**
     * Supplied through setHmhead; when present its document number becomes the return docket on
     * the archive rows written by the saveIOH overloads.
     */
    private Hmhead thisHmhead = null;
    
    /**
     * Builds a new, unsaved header; the constructor that wraps an existing row does not call
     * initialise, so loaded rows keep their stored values.
     */
    public Ihead() {
        super();
        // Marked in creation so that the first save inserts a row rather than updating one.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        // Must run after myRow is assigned, because every setter it calls writes into the row.
        initialise();
    }

    /**
     * Wraps an existing row.
     *
     * @param dr The JDataRow
     */
    public Ihead(JDataRow dr) {
        super();
        // No defaults are applied; the in-memory date fields stay null until their getters fall
        // back to dat or the current time.
        myRow = dr;
    }

    @Override
	public Date getInvoicePeriod() {
        return getPeriod();
    }

    @Override
	public void setInvoicePeriod(Date period) {
        setPeriod(period);
    }

    @Override
	public void setInvoiceSite(int s) {
        // The int is narrowed to short, so values above 32767 wrap, e.g. 40000 is stored as
        // -25536.
        setSite((short) s);
    }

    @Override
	public int getInvoiceSite() {
        return getSite();
    }

    @Override
	public void setInvoiceOperator(int op) {
        setOperator(op);
    }

    @Override
	public int getInvoiceOperator() {
        return getOperator();
    }

    @Override
	public int getInvoiceLocation() {
        return getLocation();
    }

    /**
     * Fills a new header with defaults taken from the logged-in depot, operator and operating
     * date.
     */
    private void initialise() {
        setPrinted("N");
        setDocType("IN");
        setLocation((short) SystemInfo.DEPOT_LOGGED_IN);
        // The period is derived from the operating date through Sledger.getPeriodForDate; setDate
        // on the next line recomputes it from the same date.
        setPeriod(Sledger.getPeriodForDate(SystemInfo.getOperatingDate()).getDate());
        // Goes through the overridden setDate, which also writes the dat column and the period.
        setDate(SystemInfo.getOperatingDate());
        setDateEntered(new Date());
        setTimeEntered(new Date());
        // These four dates are in-memory fields, not row columns, so they are reset on reload and
        // then fall back to dat or the current time in their getters.
        setDateFrom(SystemInfo.getOperatingDate());
        setTimeFrom(SystemInfo.getOperatingDate());
        setDateTo(SystemInfo.getOperatingDate());
        setTimeTo(SystemInfo.getOperatingDate());
        setTot(new BigDecimal("0.00"));
        setVat(new BigDecimal("0.00"));
        setGoods(new BigDecimal("0.00"));
        // The cost centre comes from the depot the user is logged into, not from the header's own
        // location.
        setCc(SystemInfo.getDepot().getCostCentre());
        setOperator((short) SystemInfo.OPERATOR_LOGGED_IN);
        setTyp("A");
        // Copies the operator just set. If the logged-in operator is 0, setSalesRep ignores it and
        // sales_rep stays unset.
        setSalesRep(getOperator());
        setPrinted("N");
        // setNumber does nothing; the reference is only written through setRef, which
        // saveAllDetails calls once a number is chosen.
        setNumber(0);
        setCredited("N");
        // Starts at 99999999. readyToSave turns it into 0 when there is no contract, and
        // saveAllDetails treats a hire line docket of "99999999" as not yet set.
        setReturnDocket(99999999);
    }

    /**
     * Reads an invoice header by location, customer, reference and document type.
     *
     * @return Ihead containing single record
     */
    public static final Ihead findbyPK(short location, String custCode, String ref, String docType) {
        // The map keys must match the named placeholders of ihead.FindByPK_MAP1 exactly. The
        // reference travels as a string and the SQL casts it to Integer. saveAllDetails depends on
        // this call throwing JDataNotFoundException when nothing matches.
        HashMap map = new HashMap();
        map.put("Location", new Short(location));
        map.put("Customer", custCode);
        map.put("Reference", ref);
        map.put("DocumentType", docType);
        // Statement registered in the static block; a differently named key here would leave its
        // placeholder unbound.
        return findbyHashMap(map, "ihead.FindByPK_MAP1");
    }

    /**
     * Reads an invoice header by location, reference and document type.
     *
     * @return Ihead containing single record
     */
    public static final Ihead findbyPK(short location, String ref, String docType) {

        // Omits the customer, so it uses ihead.FindByPK_MAP2; findDocumentByLocNumber is the
        // caller in this class.
        HashMap map = new HashMap();
        map.put("Location", new Short(location));
        map.put("Reference", ref);
        map.put("DocumentType", docType);
        return findbyHashMap(map, "ihead.FindByPK_MAP2");
    }

    /**
     * Loads from DB by a primary key.
     *
     * @param key an Integer object for comparison with the PK
     * @return an instance of Ihead representing the requested data
     */
    public static final Ihead findbyPK(Integer key) {
        // Looks up by nsuk, the single primary key column declared in the static block.
        return (Ihead) thisTable.loadbyPK(key);
    }

    /**
     * Loads a Value Object by a set of field values in HashMap. The values in
     * this HashMap must tie up with what's in the named MappedStatement(key).
     *
     * @param key a Hashmap of field values (req by MS)
     * @param mappedstatement the SQL statement to be used to retrieve the
     * record
     * @return code>BusinessObject</code> representing the requested data
     */
    public static Ihead findbyHashMap(HashMap key, String mappedstatement) {
        // The cast holds because the EntityTable was built with Ihead.class as its business-object
        // type.
        return (Ihead) thisTable.loadbyHashMap(key, mappedstatement);
    }

    @Override
    protected void finalize() throws Throwable {
        // Only releases the in-memory helper references; the row and the line lists are left as
        // they are.
        super.finalize();
        //Null out these variables to force the data to get garbage collected
        thisNominalBatch = null ;
        statusCBM = null ;
        thisFindProcess = null;
    }

    /**
     * setDeleted marks the object for deletion on the next save operation.
     */
    @Override
	public final void setDeleted() {
        // The row is only removed when save or saveAllDetails next writes it; until then unDelete
        // can cancel the request.
        myRow.setDeleted();
    }

    /**
     * Unsets the <code>markForDelete</code> status flag for this object. EG if
     * you have marked for a delete, it will be cancelled.
     */
    public final void unDelete() {
        myRow.unDelete();
    }

    /**
     * Inspect delete status flag
     *
     * @return <code>boolean</code> true if a DELETE has been requested.
     */
    @Override
	public final boolean isDeleted() {
        return myRow.isDeleted();
    }

    /**
     * Sets the row variable. Used mainly in Finds
     *
     * @param row The new row value
     */
    public void setRow(JDataRow row) {
        // Swaps the underlying row without touching any line lists already cached from the
        // previous row.
        this.myRow = row;
    }

    /**
     * Get the JDataRow reference.
     */
    @Override
	public JDataRow getRow() {
        return myRow;
    }

    /**
     * Get the Entity Table definition.
     */
    public static EntityTable getET() {
        return thisTable;
    }

    /**
     * Compares using the encapsulated JDataRow
     */
    @Override
    public boolean equals(Object o) {
        // Equality is decided entirely by the wrapped row's equals, given the argument unchanged.
        return myRow.equals(o);
    }

    public void revert() {
        myRow.revert();
    }

    /**
     * Cancels pending changes. If <code>isInCreation()</code> is
     * <code>true</code>, the object is marked for deletion; otherwise the row
     * is reverted.
     */
    public final void cancel() {
        // A header that was never stored has no saved state to go back to, so it is marked deleted
        // instead of reverted.
        if (isInCreation()) {
            this.setDeleted();
        } else {
            this.revert();
        }
    }

    /**
     * Applies the save defaults and snapshots the row without writing it to
     * the database.
     */
    public final void virtualSave() throws JDataUserException {
        // Runs the same defaults as save and then marks the row as no longer in creation without
        // any database write or audit.
        readyToSave();
        myRow.setInCreation(false);
        // Takes a snapshot so later dirty checks and original values start from this point.
        myRow.snapShot();
    }

    @Override
	public final int getReturnDocket() {
        return myRow.getInt("return_docket");
    }

    @Override
	public final void setReturnDocket(int i) {
        myRow.setInt("return_docket", i);
    }

    @Override
	public final void setReturnDocket(Integer i) {
        myRow.setInteger("return_docket", i);
    }

    public final boolean isnullReturnDocket() {
        // getReturnDocket returns a primitive int, so checking the raw column value is the way to
        // tell a stored null apart from a number.
        if (myRow.getColumnValue("return_docket") == null)
            return true;
        return false;
    }

    @Override
	public final int getContract() {
        return myRow.getInt("contract");
    }

    @Override
	public final void setContract(int i) {
        myRow.setInt("contract", i);
    }

    @Override
	public final void setContract(Integer i) {
        myRow.setInteger("contract", i);
    }

    public final boolean isnullContract() {
        if (myRow.getColumnValue("contract") == null)
            return true;
        return false;
    }

    @Override
	public final short getAcLocation() {
        return myRow.getshort("ac_location");
    }

    @Override
	public final void setAcLocation(short i) {
        myRow.setshort("ac_location", i);
    }

    @Override
	public final void setAcLocation(Short i) {
        myRow.setShort("ac_location", i);
    }

    public final boolean isnullAcLocation() {
        if (myRow.getColumnValue("ac_location") == null)
            return true;
        return false;
    }

    @Override
	public final String getPrinted() {
        return myRow.getString("printed");
    }

    @Override
	public final void setPrinted(String i) {
        myRow.setString("printed", i);
    }

    @Override
	public final String getTyp() {
        return myRow.getString("typ");
    }

    @Override
	public final void setTyp(String i) {
        myRow.setString("typ", i);
    }

    public final boolean isnullTyp() {
        if (myRow.getColumnValue("typ") == null)
            return true;
        return false;
    }

    @Override
	public final BigDecimal getGoods() {
        return myRow.getBigDecimal("goods");
    }

    @Override
	public final void setGoods(BigDecimal i) {
        myRow.setBigDecimal("goods", i);
    }

    @Override
	public final Date getDat() {
        return myRow.getDate("dat");
    }

    @Override
	public final void setDat(Date i) {
        myRow.setDate("dat", i);
    }

    public final boolean isnullDat() {
        if (myRow.getColumnValue("dat") == null)
            return true;
        return false;
    }

    @Override
	public final String getCust() {
        return myRow.getString("cust");
    }

    @Override
	public final void setCust(String i) {
        myRow.setString("cust", i);
    }

    public final boolean isnullCust() {
        if (myRow.getColumnValue("cust") == null)
            return true;
        return false;
    }

    @Override
	public final String getDocType() {
        return myRow.getString("doc_type");
    }

    @Override
	public final void setDocType(String i) {
        myRow.setString("doc_type", i);
    }

    public final boolean isnullDocType() {
        if (myRow.getColumnValue("doc_type") == null)
            return true;
        return false;
    }

    /**
     * Has no setter here; nsuk is the only key column registered for the EntityTable, and
     * getMyWsJobIhead and the credit note stock status use it as the header's identity.
     */
    @Override
	public final int getNsuk() {
        return myRow.getInt("nsuk");
    }

    @Override
	public final String getCredited() {
        return myRow.getString("credited");
    }

    @Override
	public final void setCredited(String i) {
        myRow.setString("credited", i);
    }

    public final boolean isnullCredited() {
        if (myRow.getColumnValue("credited") == null)
            return true;
        return false;
    }

    @Override
	public final void setLocation(short i) {
        myRow.setshort("location", i);
    }

    @Override
	public final void setLocation(Short i) {
        myRow.setShort("location", i);
    }

    public final boolean isnullLocation() {
        if (myRow.getColumnValue("location") == null)
            return true;
        return false;
    }

    @Override
	public final String getDelivery2() {
        return myRow.getString("delivery_2");
    }

    @Override
	public final void setDelivery2(String i) {
        myRow.setString("delivery_2", i);
    }

    public final boolean isnullDelivery2() {
        if (myRow.getColumnValue("delivery_2") == null)
            return true;
        return false;
    }

    @Override
	public final BigDecimal getTot() {
        return myRow.getBigDecimal("tot");
    }

    @Override
	public final void setTot(BigDecimal i) {
        myRow.setBigDecimal("tot", i);
    }

    @Override
	public final Date getPeriod() {
        return myRow.getDate("period");
    }

    public final void setPeriod(Date i) {
        myRow.setDate("period", i);
    }

    public final boolean isnullPeriod() {
        if (myRow.getColumnValue("period") == null)
            return true;
        return false;
    }

    @Override
	public final int getManual() {
        return myRow.getInt("manual");
    }

    @Override
	public final void setManual(int i) {
        myRow.setInt("manual", i);
    }

    @Override
	public final void setManual(Integer i) {
        myRow.setInteger("manual", i);
    }

    public final boolean isnullManual() {
        if (myRow.getColumnValue("manual") == null)
            return true;
        return false;
    }

    @Override
	public final String getDelivery1() {
        return myRow.getString("delivery_1");
    }

    @Override
	public final void setDelivery1(String i) {
        myRow.setString("delivery_1", i);
    }

    public final boolean isnullDelivery1() {
        if (myRow.getColumnValue("delivery_1") == null)
            return true;
        return false;
    }

    @Override
	public final String getCc() {
        return myRow.getString("cc");
    }

    @Override
	public final void setCc(String i) {
        myRow.setString("cc", i);
    }

    public final boolean isnullCc() {
        if (myRow.getColumnValue("cc") == null)
            return true;
        return false;
    }

    @Override
	public final int getSalesRep() {
        return myRow.getInt("sales_rep");
    }

    /**
     * Passing 0 leaves the current sales rep in place, so a rep once set cannot be cleared through
     * either overload; initialise relies on this when the operator is 0.
     */
    @Override
	public final void setSalesRep(int i) {
        // zero is ignored
        if (i != 0)
            myRow.setInt("sales_rep", i);
    }

    /**
     * The argument is unboxed before the zero test, so it must not be null.
     */
    @Override
	public final void setSalesRep(Integer i) {
        // zero is ignored
        if (i.intValue() != 0)
            myRow.setInteger("sales_rep", i);
    }

    public final boolean isnullSalesRep() {
        if (myRow.getColumnValue("sales_rep") == null)
            return true;
        return false;
    }

    /**
     * These short overloads write directly, unlike setOperator(int) further down, which also has
     * no conversion rule but is the one saveAllDetails uses.
     */
    public final void setOperator(short i) {
        myRow.setshort("operator", i);
    }

    public final void setOperator(Short i) {
        myRow.setShort("operator", i);
    }

    public final boolean isnullOperator() {
        if (myRow.getColumnValue("operator") == null)
            return true;
        return false;
    }

    @Override
	public final int getNote() {
        return myRow.getInt("note");
    }

    @Override
	public final void setNote(int i) {
        myRow.setInt("note", i);
    }

    @Override
	public final void setNote(Integer i) {
        myRow.setInteger("note", i);
    }

    @Override
	public final boolean isnullNote() {
        if (myRow.getColumnValue("note") == null)
            return true;
        return false;
    }

    @Override
	public final String getOrderNo() {
        return myRow.getString("order_no");
    }

    @Override
	public final void setOrderNo(String i) {
        myRow.setString("order_no", i);
    }

    @Override
	public final boolean isnullOrderNo() {
        if (myRow.getColumnValue("order_no") == null)
            return true;
        return false;
    }

    @Override
	public final int getRef() {
        return myRow.getInt("ref");
    }

    @Override
	public final void setRef(int i) {
        myRow.setInt("ref", i);
    }

    @Override
	public final void setRef(Integer i) {
        myRow.setInteger("ref", i);
    }

    public final boolean isnullRef() {
        if (myRow.getColumnValue("ref") == null)
            return true;
        return false;
    }

    public final void setSite(short i) {
        myRow.setshort("site", i);
    }

    public final void setSite(Short i) {
        myRow.setShort("site", i);
    }

    public final boolean isnullSite() {
        if (myRow.getColumnValue("site") == null)
            return true;
        return false;
    }

    @Override
	public final BigDecimal getVat() {
        return myRow.getBigDecimal("vat");
    }

    @Override
	public final void setVat(BigDecimal i) {
        myRow.setBigDecimal("vat", i);
    }

    /**
     * This method is used to determine if a save() operation will result in an
     * UPDATE on a row in the database, or as an INSERT. If
     * <code>inCreation</code> is <code>true</code>, a successful
     * <code>save()</code> operation will result in a new row being inserted
     * into the database table. If <code>inCreation</code> is
     * <code>false</code>, a successful <code>save()</code> operation will
     * result in an existing row in the database being updated.
     *
     * @return <code>true</code> if the row is about to be inserted to the
     * database
     */
    public final boolean isInCreation() {

        return myRow.isInCreation();
    }

    @Override
	public boolean isPersistent() {
        return myRow.isPersistent();
    }

    /**
     * An audit row is only wanted for a header that already exists, was not created in the current
     * saveAllDetails call, and has unsaved changes.
     */
    private boolean auditThis() {
        if (!isPersistent()) {
            return false;//new records
        }
        // newInvoice remains true after the save that created the header, so edits saved through
        // save() before the next saveAllDetails call are not audited.
        if (newInvoice)
            return false;

        if (newInvoice)
            return false;

        // A stored header with no pending changes writes nothing, so repeated saves do not pile up
        // identical audit rows.
        if (!myRow.isDirty()) {
            return false;//no changes made
        }

        return true;
    }

    /**
     * Writes one audit_ihead row holding the values the header had when it was loaded or last
     * snapshotted, not the edited values about to be saved.
     */
    private final void handleAudit() {
        if (!auditThis()) {
            return;
        }
        MappedStatement ms = MappedStatement.getRegisteredMS("ihead.AUDIT_IHEAD");

        // The auditing operator is the one logged in, which can differ from the operator stored on
        // the header.
        Short operator = new Short(SystemInfo.getOperator().getCod());
        // Type 1 records a change; type 2 is used when the header is marked for deletion, as
        // saveAllDetails does before deleting it.
        Integer auditType = new Integer(1);
        if (isDeleted()) {
            auditType = new Integer(2);
        }

        // Each value is bound with an explicit SQL type so a null original value still binds
        // correctly.
        ms.setObject("current", new java.util.Date(), java.sql.Types.TIMESTAMP);
        ms.setObject("audit_operator", operator, java.sql.Types.SMALLINT);
        ms.setObject("audit_type", auditType, java.sql.Types.SMALLINT);

        // original column values
        ms.setObject("nsuk", getRow().getColumnOriginalValue("nsuk"), java.sql.Types.INTEGER);
        ms.setObject("printed", getRow().getColumnOriginalValue("printed"), java.sql.Types.CHAR);
        ms.setObject("doc_type", getRow().getColumnOriginalValue("doc_type"), java.sql.Types.CHAR);
        ms.setObject("location", getRow().getColumnOriginalValue("location"), java.sql.Types.SMALLINT);

        ms.setObject("ac_location", getRow().getColumnOriginalValue("ac_location"), java.sql.Types.SMALLINT);
        ms.setObject("cust", getRow().getColumnOriginalValue("cust"), java.sql.Types.CHAR);
        ms.setObject("ref", getRow().getColumnOriginalValue("ref"), java.sql.Types.INTEGER);
        ms.setObject("dat", getRow().getColumnOriginalValue("dat"), java.sql.Types.DATE);
        ms.setObject("delivery_1", getRow().getColumnOriginalValue("delivery_1"), java.sql.Types.CHAR);

        ms.setObject("delivery_2", getRow().getColumnOriginalValue("delivery_2"), java.sql.Types.CHAR);

        ms.setObject("contract", getRow().getColumnOriginalValue("contract"), java.sql.Types.INTEGER);
        ms.setObject("manual", getRow().getColumnOriginalValue("manual"), java.sql.Types.INTEGER);
        ms.setObject("order_no", getRow().getColumnOriginalValue("order_no"), java.sql.Types.CHAR);
        ms.setObject("site", getRow().getColumnOriginalValue("site"), java.sql.Types.SMALLINT);
        ms.setObject("tot", getRow().getColumnOriginalValue("tot"), java.sql.Types.DECIMAL);

        ms.setObject("vat", getRow().getColumnOriginalValue("vat"), java.sql.Types.DECIMAL);
        ms.setObject("goods", getRow().getColumnOriginalValue("goods"), java.sql.Types.DECIMAL);
        ms.setObject("period", getRow().getColumnOriginalValue("period"), java.sql.Types.TIMESTAMP);
        ms.setObject("cc", getRow().getColumnOriginalValue("cc"), java.sql.Types.CHAR);
        ms.setObject("note", getRow().getColumnOriginalValue("note"), java.sql.Types.INTEGER);

        ms.setObject("operator", getRow().getColumnOriginalValue("operator"), java.sql.Types.SMALLINT);
        ms.setObject("typ", getRow().getColumnOriginalValue("typ"), java.sql.Types.CHAR);
        ms.setObject("return_docket", getRow().getColumnOriginalValue("return_docket"), java.sql.Types.INTEGER);
        ms.setObject("credited", getRow().getColumnOriginalValue("credited"), java.sql.Types.CHAR);

        ms.setObject("sales_rep", getRow().getColumnOriginalValue("sales_rep"), java.sql.Types.INTEGER);

        // Both callers run this before myRow.save, while getColumnOriginalValue still reports the
        // values the save will overwrite.
        Helper.executeUpdate(ms);
    }

    /**
     * Default handling before a save.
     *
     * @throws JDataUserException
     */
    private final void readyToSave() throws JDataUserException {
        // No contract means no return docket
        if (getContract() == 0) {
            // Example: a new header has return docket 99999999 from initialise; with contract 0 it
            // is stored as 0.
            setReturnDocket(0);
        }
    }

    @Override
	public final void save() throws JDataUserException {
        // The order matters: defaults first, then the audit, which needs the dirty flag and
        // original values, then the row write. Detail lines are not touched here; saveAllDetails
        // handles them.
        readyToSave();
        handleAudit();
        myRow.save();
    }

    @Override
	public String toString() {
        return myRow.toString();
    }
    
    
// ---------------------------------------------------------

    //                  BUSINESS AND VALUE OBJECT METHODS
// ---------------------------------------------------------
    /**
     * Creates a new RentalDetail tied up to this Invoice Header
     */
    @Override
	public RentalLine newRentalLine() {
        // The new line is only linked to this header in memory; it is saved by saveAllDetails, not
        // here.
        InvoiceHireDetail newdetail = new InvoiceHireDetail(this);
        newdetail.setOrderNo(this.getOrderNo());
        // nextRentalLineNo is inherited; the result is narrowed to short.
        newdetail.setLineNumber((short)nextRentalLineNo());
        
        // A header that is not yet stored has no reference, so saveAllDetails sets ref and doc
        // type on unsaved lines after it allocates the number.
        if(isPersistent())
            newdetail.setRef(this.getRef());

        // Set the date's and times from the current contract dates
        newdetail.setDateStarted(this.getDateFrom());
        newdetail.setDateFrom(this.getDateFrom());
        newdetail.setTimeOut(this.getTimeFrom());
        newdetail.setDateDueBack(this.getDateTo());
        newdetail.setTimeIn(this.getTimeFrom());
        
        return newdetail;
    }

    /**
     * Creates a new SaleDetail tied up to this Invoice Header
     */
    @Override
	public SaleLine newSaleLine() {
        // Unlike newRentalLine, the ref is not copied here; saveAllDetails sets it on every
        // unsaved sale line.
        InvoiceProductDetail newdetail = new InvoiceProductDetail(this);
        newdetail.setLineNumber((short)nextSaleLineNo());
        newdetail.setOrderNo(this.getOrderNo());
        return newdetail;
    }

    /**
     * Creates a new DisposalDetail tied up to this Invoice Header
     */
    @Override
	public DisposalLine newDisposalLine() {
        // Like newSaleLine, the ref and doc type are filled in by saveAllDetails.
        InvoiceDisposalDetail newdetail = new InvoiceDisposalDetail(this);
        
        newdetail.setLineNumber((short)nextDisposalLineNo());
        newdetail.setOrderNo(this.getOrderNo());
        return newdetail;
    }

    // --------------------------------------------------------- getSaleLines()
    /**
     * Retrieve a list of sale detail lines
     */
    @Override
	public final List<InvoiceProductDetail> getSaleLines() {
        // The list is cached after the first call, so lines added to it, including new ones, are
        // the ones saveAllDetails later walks.
        if (saleLines != null) {
            return saleLines;
        }

        if (isPersistent()) {
            // Loaded through the relationship declared in the static block, i.e. iodetail rows
            // with the same doc_type, location, ref and cust.
            saleLines = myRow.getRelations(InvoiceProductDetail.class);
        } else {
            // An unsaved header has no stored lines, so it starts with an empty list.
            saleLines = new Vector<InvoiceProductDetail>();
        }
        // buildMyProductTypes calls getSaleLines again; because saleLines is assigned first, that
        // call returns the cached list instead of loading again.
        buildMyProductTypes();
        return saleLines;
    }

    /**
     * Retrieve a list of rental detail lines
     *
     * @return List of rental detail lines
     */
    @Override
	public final List<InvoiceHireDetail> getRentalLines() {
        // Same caching rule as getSaleLines, without building product types.
        if (rentalLines != null) {
            return rentalLines;
        }
        if (isPersistent()) {
            rentalLines = myRow.getRelations(InvoiceHireDetail.class);
        } else {
            rentalLines = new Vector<InvoiceHireDetail>();
        }
        return rentalLines;
    }

    /**
     * Retrieve a list of disposal detail lines
     *
     * @return List of disposal detail lines
     */
    public final List<InvoiceDisposalDetail> getDisposals() {
        // Cached like the other line lists; getDisposalLines returns this same list.
        if (disposals != null) {
            return disposals;
        }
        if (isPersistent()) {
            disposals = myRow.getRelations(InvoiceDisposalDetail.class);
        } else {
            disposals = new Vector<InvoiceDisposalDetail>();
        }
        return disposals;
    }    
    /**
     * Retrieve a list of disposal detail lines
     *
     * @return List of disposal detail lines
     */
    @Override
	public final List<InvoiceDisposalDetail> getDisposalLines() {
        return getDisposals();
    }

    public void setHmhead( Hmhead aHmhead )
    {
    	// Used only as a source of the return docket number when archive rows are written by the
    	// saveIOH overloads.
    	thisHmhead = aHmhead;
    }
// ---------------------------------------------------------

    //                  CDETAIL / CHDETAIL METHODS
// ---------------------------------------------------------
    /**
     * The rental discount is taken from the source document if there is one.
     *
     * @return BigDecimal
     */
    @Override
	public BigDecimal getRentalDisc() {
        // getSourceDocument in this class substitutes a new Chead when there is no contract, so
        // the discount then comes from that blank Chead rather than from hireDisc.
        if (getSourceDocument() != null)
            return getSourceDocument().getRentalDisc();
        else
            return this.hireDisc;
    }

    /**
     * The sale discount is taken from the source document if there is one.
     *
     * @return BigDecimal
     */
    @Override
	public BigDecimal getSaleDisc() {
        // Follows the same source-document rule as getRentalDisc.
        if (getSourceDocument() != null) {
            return getSourceDocument().getSaleDisc();
        }else{
            return this.saleDisc;
        }
    }
    /**
     * Saves the invoice header together with its rental, sale and disposal
     * lines, applying stock and disposal processing. Invoices that are not
     * real (on hold) are written to the IOH tables instead.
     */
    @Override
	public void saveAllDetails() {
        // Running sums over the lines that are not deleted; they are rounded and written onto the
        // header near the end of the method.
        BigDecimal myTot = new BigDecimal(0);
        BigDecimal myGoods = new BigDecimal(0);
        BigDecimal myVat = new BigDecimal(0);
        deleted = false;            //reset delete flag

        newInvoice = false;         //reset new flag

        try {
            // Zeroes the return docket when there is no contract before anything else is written.
            readyToSave();
            if (!isPersistent()) {
                newInvoice = true;      // new invoice or invoice onhold - will be required later

                // 0 means no operator was set; the logged-in operator is used instead.
                if (getOperator() == 0)
                    setOperator(SystemInfo.getOperator().getCod());

                // getNumber returns ref, so a header given a reference in advance keeps it; 0 asks
                // for a new number.
                int invoiceNumber = getNumber();
                
                if (isRealInvoice()) {
                	// A preset non-zero number is used without any existence check; only numbers
                	// drawn from the depot counters are tested.
                	if (invoiceNumber == 0 ) {
	                    // take numbers until one is not already used
	                    while (true ) {
	                        // Each document type draws from its own depot counter, and "CA" and
	                        // "CI" share the cash counter. The counters are read for the logged-in
	                        // depot.
	                        if (getDocType().equals("IN")) {
	                            invoiceNumber = Depot.getNextInvoiceNumber((short) SystemInfo.DEPOT_LOGGED_IN);
	                        } else if (getDocType().equals("CA") || getDocType().equals("CI")) {
	                            invoiceNumber = Depot.getNextCashInvoiceNumber((short) SystemInfo.DEPOT_LOGGED_IN);
	                        } else if (getDocType().equals("CR")) {
	                            invoiceNumber = Depot.getNextCreditNoteNumber((short) SystemInfo.DEPOT_LOGGED_IN);
	                        } else {
	                            // Any other document type stops the save, so a new header must
	                            // carry one of these four types.
	                            throw (new JDataRuntimeException("saveAllDetails() using unknown DocType[" + getDocType() + "] to get Ref"));
	                        }
	                        
	                        try {
	                            Integer invRef = new Integer(invoiceNumber);
	                            // The lookup uses the header's location and customer, so
	                            // uniqueness is tested per location, customer and doc type.
	                            // Example: the counter gives 1001, an invoice 1001 already exists,
	                            // so the loop draws 1002; that one is not found and is used.
	                            Ihead.findbyPK( (short)getLocation(), getCust(), invRef.toString(), getDocType());
	                        } catch (JDataNotFoundException eee){
	                            break;
	                        }
	                    }
                	}
                } else {
                	// invoices on hold take their reference from a sequence
                	invoiceNumber = Sequences.getNext("IOHIHEAD");
                }
                
                // Written whether the number came from a counter, the sequence or was preset.
                setRef(invoiceNumber);
            }
            /*
             * Change the customer on all detail lines if the customer has been changed
             */
            if (this.isPersistent() && (this.origCust != null) && (!this.getMyCustomer().equals(origCust)) && (!isDeleted())) {
                if (rentalLines != null) {
                    Iterator i = rentalLines.iterator();
                    while (i.hasNext()) {
                        Object object = i.next();
                        InvoiceHireDetail hireLine = null;
                        if (object instanceof InvoiceHireDetail) {
                            hireLine = (InvoiceHireDetail) object;
                            // Each line, and its InvDetails if present, is saved with cust and
                            // ac_location cleared; the later line loops write the header's new
                            // values back.
                            hireLine.setAcLocation(null);
                            hireLine.setCust((String) null);
                            //invdetails, need to be updated, else issues with foreign key dptcu and trigger
                            InvDetails invDet = hireLine.getMyInvDetails();
                            if (invDet != null) {
                                invDet.setAcLocation(null);
                                invDet.setCust((String) null);
                                invDet.getRow().save();
                            }
                            hireLine.getRow().save();
                        }
                    }
                }
                if (saleLines != null) {
                    Iterator i = saleLines.iterator();
                    while (i.hasNext()) {
                        Object object = i.next();
                        InvoiceProductDetail saleLine = null;
                        if (object instanceof InvoiceProductDetail) {
                            saleLine = (InvoiceProductDetail) object;
                            saleLine.setAcLocation(null) ;
                            saleLine.setCust((String) null) ;
                          
                            //invdetails, need to be updated, else issues with foreign key dptcu and trigger
                            InvDetails invDet = saleLine.getMyInvDetails();
                            if (invDet != null) {
                                invDet.setAcLocation(null);
                                invDet.setCust((String) null);
                                invDet.getRow().save();
                            }
                            
                            
                                                        
                            // Save the original quantity and the current quantity
                            BigDecimal originalQty = new BigDecimal(saleLine.getRow().getOrigBigDecimal("qty").doubleValue()) ;
                            BigDecimal currentQty = new BigDecimal(saleLine.getQty().doubleValue()) ;
                            
                            // Save the original product type and the current product type
                            Integer originalProductType = new Integer(saleLine.getRow().getOrigInt("product_type")) ;
                            Integer currentProductType  = new Integer(saleLine.getProductType());
                            
                            // Save the changes to the sale line
                            saleLine.getRow().save() ;
                            // Stores the original qty and product type and then puts the edited
                            // values back in memory, so the stock branch below still sees the
                            // change through isColChanged and getOrigBigDecimal. Example: qty
                            // edited from 5 to 3; the row keeps 5 and memory keeps 3.
                            handleResettingPotentialChangesToQtyAndProductType(saleLine, originalQty, currentQty, originalProductType, currentProductType);
                        }
                    }
                }
                if (disposals != null) {
                    Iterator i = disposals.iterator();
                    while (i.hasNext()) {
                        Object object = i.next();
                        InvoiceDisposalDetail dispLine = null;
                        if (object instanceof InvoiceDisposalDetail) {
                            dispLine = (InvoiceDisposalDetail) object;
                            dispLine.setAcLocation(null);
                            dispLine.setCust((String) null);
                            
                            //invdetails, need to be updated, else issues with foreign key dptcu and trigger
                            InvDetails invDet = dispLine.getMyInvDetails();
                            if (invDet != null) {
                                invDet.setAcLocation(null);
                                invDet.setCust((String) null);
                                invDet.getRow().save();
                            }
                            
                            dispLine.getRow().save();
                        }
                    }
                }
            }


            /*
             * Change the location on all detail lines if the location has been changed
             */
            if (this.isPersistent() && (this.origLocation != null) && (!this.getMyLocation().equals(origLocation)) && (!isDeleted())) {
                if (rentalLines != null) {
                    Iterator i = rentalLines.iterator();
                    while (i.hasNext()) {
                        Object object = i.next();
                        InvoiceHireDetail hireLine = null;
                        if (object instanceof InvoiceHireDetail) {
                            hireLine = (InvoiceHireDetail) object;
                            hireLine.setLocation((Short) null);
							//invdetails, need to be updated, else issues with foreign key dptcu and trigger
                            InvDetails invDet = hireLine.getMyInvDetails();
                            if (invDet != null) {
                                invDet.setLocation((Short)null);
                                invDet.getRow().save();
                            }
                            hireLine.getRow().save();
                                                        
                        }
                    }
                }
                if (saleLines != null) {
                    Iterator i = saleLines.iterator();
                    while (i.hasNext()) {
                        Object object = i.next();
                        InvoiceProductDetail saleLine = null;
                        if (object instanceof InvoiceProductDetail) {
                            saleLine = (InvoiceProductDetail) object;
                            // Sale lines are not saved directly here; the helper saves them with
                            // their original qty and product type, unless deleted.
                            saleLine.setLocation(null);
														
							//invdetails, need to be updated, else issues with foreign key dptcu and trigger
                            InvDetails invDet = saleLine.getMyInvDetails();
                            if (invDet != null) {
                                invDet.setLocation((Short)null);
                                invDet.getRow().save();
                            }
                            
													
                            // Save the original quantity and the current quantity
                            BigDecimal originalQty = new BigDecimal(saleLine.getRow().getOrigBigDecimal("qty").doubleValue()) ;
                            BigDecimal currentQty = new BigDecimal(saleLine.getQty().doubleValue()) ;
                            
                            // Save the original product type and the current product type
                            Integer originalProductType = new Integer(saleLine.getRow().getOrigInt("product_type")) ;
                            Integer currentProductType  = new Integer(saleLine.getProductType());
                            
                            handleResettingPotentialChangesToQtyAndProductType(saleLine, originalQty, currentQty, originalProductType, currentProductType);
                        }
                    }
                }
                if (disposals != null) {
                    Iterator i = disposals.iterator();
                    while (i.hasNext()) {
                        Object object = i.next();
                        InvoiceDisposalDetail dispLine = null;
                        if (object instanceof InvoiceDisposalDetail) {
                            dispLine = (InvoiceDisposalDetail) object;
                            // Disposal lines are saved with location cleared; the main disposal
                            // loop later sets the header's location again.
                            dispLine.setLocation(null);
							
														
//invdetails, need to be updated, else issues with foreign key dptcu and trigger
                            InvDetails invDet = dispLine.getMyInvDetails();
                            if (invDet != null) {
                                invDet.setLocation((Short)null);
                                invDet.getRow().save();
                            }						
														
														
                            dispLine.getRow().save();
                        }
                    }
                }
            }
            // header is saved here only when not deleted and a real invoice
            if (!isDeleted() ) {
                // The note is handled before the header row is written.
                handleNote();
                // A new on-hold header is not written here; its lines are copied into IOH rows
                // below.
                if (isRealInvoice()) {
	                handleAudit();
	                myRow.save();
		        	// Placed after myRow.save so that a newly inserted header has its nsuk when
		        	// the job link is stored.
		        	if ( link != null ) {
		        		link.setIheadId(getNsuk());
		        		link.save();
		        	}                
                }
            }
            // Main hire pass: every element is turned into an InvoiceHireDetail and then saved,
            // archived or used to update its source Chdetail.
            if (rentalLines != null) {
                Iterator i = rentalLines.iterator();
                while (i.hasNext()) {
                    Object object = i.next();
                    InvoiceHireDetail hireLine = null;
                    if (object instanceof InvoiceHireDetail) {
                        hireLine = (InvoiceHireDetail) object;
                    } else {
                        // Elements that are not hire details are RentalParent objects; the
                        // generated line is used for this pass only and is not put back into the
                        // list.
                        hireLine = ((RentalParent) object).generateInvoiceHireDetail();
                    }
                    // A deleted line on a new invoice was never stored, so it is skipped; on a
                    // stored invoice save performs the delete.
                    if (hireLine.isDeleted()) {
                        if ( newInvoice ) {
                            continue;// new, so not saved
                        }
                        else {
                            hireLine.save();
                            continue;//need to delete it
                        }
                    }

                    // Every remaining line is moved to the header's location, even if it was
                    // stored under another.
                    hireLine.setLocation(this.getLocation());
                    // Only unsaved lines take the header's ref and doc type; stored lines keep
                    // theirs.
                    if (!hireLine.isPersistent()) {
                        hireLine.setRef(this.getRef());
                        hireLine.setDocType(this.getDocType());
                    }
                    
                    // Plant Movement
                    if (!hireLine.isPersistent()) {
                        // One plant movement is written for each hire line not yet stored, for
                        // real and on-hold documents alike, typed INVOICE or CREDIT_NOTE. It is
                        // written before the line itself is saved.
                        PlantMovement pmove = new PlantMovement();
                        
                        pmove.setAssetReg(hireLine.getAssetReg());
                        pmove.setContract(hireLine.getDocumentNo());
                        pmove.setContractLine(hireLine.getLineNumber());
                        pmove.setCust(this.getCust());
                        pmove.setDepot((short)this.getDepot());
                        pmove.setLocation((short)SystemInfo.DEPOT_LOGGED_IN);
                        pmove.setOperator((short)SystemInfo.OPERATOR_LOGGED_IN);
                        pmove.setPdesc(hireLine.getPdesc());
                        pmove.setQty(hireLine.getQty());
                        pmove.setRef("" + this.getRef());
                        pmove.setReg(hireLine.getReg());
                        pmove.setSite((short)this.getSite());
                        pmove.setToLoc((short)SystemInfo.DEPOT_LOGGED_IN);
                        if (!this.isCreditNote()) {
                            pmove.setTyp((short)plantMovementType.INVOICE.movementNumber());
                        } else {
                            pmove.setTyp((short)plantMovementType.CREDIT_NOTE.movementNumber());
                        }
                        pmove.setWhenn(new Date());
                        pmove.save();
                    }

                    // The line's nominal is always refreshed from its PlantDesc.
                    PlantDesc thisPdesc = PlantDesc.findbyPK(hireLine.getPdesc());                    
                    hireLine.setNominal(thisPdesc.getNominal());
                    
                    // Propagate down of return docket from header to child
                    // in the case where detail rdkt is not set
                    if (((hireLine.getReturnDocket() == null) ||
                            hireLine.getReturnDocket().equals("99999999")) && (
                            (this.getReturnDocket() != 0) ||
                            (this.getContract() == 0)
                            )) {
                        // Examples: line docket null, header docket 0 and contract 5 gives no
                        // copy; header docket 0 with contract 0 copies "0"; header docket 4321
                        // copies "4321".
                        hireLine.setReturnDocket(this.getReturnDocket() + "");
                    }
                    hireLine.setAcLocation(this.getAcLocation());
                    hireLine.setCust(this.getCust());
                    // myTot is recomputed from the running goods and VAT each time, so after the
                    // last line it equals their sum.
                    myVat = myVat.add(hireLine.getVat());
                    myGoods = myGoods.add(hireLine.getGoods());
                    myTot = myGoods.add(myVat);
                    
                		Chdetail aChdetail = null ;
                		// Only a Chdetail source gets the contract updates further down; other
                		// sources leave aChdetail null.
                		DetailLine aDetail = hireLine.getSourceDetail() ;
                        if ( aDetail != null && aDetail instanceof Chdetail ) {
                            aChdetail = ( Chdetail ) aDetail ;
                        }
                        
                    	// Created for every line; it is only filled and saved on the on-hold path
                    	// and otherwise reaches saveIOH empty-handed only when not passed.
                    	IohHire anIohHire = new IohHire();
                        // if a new invoice and NOT a credit note ( i.e not revise invoice )
                        if ( newInvoice && !this.isCreditNote() ) {
                        	
                        	// Real invoices store the hire line in the normal detail table.
                        	if (isRealInvoice()) {
                        		hireLine.save() ;

                        	}
                        	else {
                        		// On hold: the note is saved first, then every column except nsuk
                        		// is copied into a new IohHire row.
                        		hireLine.saveNote();
                        		
                                anIohHire = new IohHire();
                                Map ihdRow = hireLine.getRow().getColumns();
                                
                                
                                // Copies current values, so unsaved edits on the line are carried
                                // into the IOH row.
                                Iterator it = ihdRow.values().iterator() ;
                                
                                
                                while ( it.hasNext() )
                                {
                                	JDataRow.ColumnData chdCol = ( JDataRow.ColumnData ) it.next();
                                	// not the nsuk
                                	if ( !chdCol.colInfo.getName().equals("nsuk")) {

	                                	anIohHire.getRow().setColumnValue( chdCol.colInfo.getName(), chdCol.currentValue ) ;
                                	}
                                }

                                Integer returnNumber ;
                                // The line holds its docket as a string; a null or non-numeric
                                // value makes new Integer throw NumberFormatException, and the
                                // header's docket is used instead. "99999999" parses and is kept.
                                try { // fall back to the header's return docket
                                	returnNumber = new Integer( hireLine.getReturnDocket() );
                                }
                                catch (NumberFormatException nerr) {
                                	returnNumber = this.getReturnDocket();
                                }
                                anIohHire.setReturnDocket(returnNumber) ;
                                
                                // The docket, contract and manual reference fields come from the
                                // line's InvDetails.
                                InvDetails thisInvDetail = hireLine.getMyInvDetails() ;
                                
                                anIohHire.setSite(this.getSite());
                                anIohHire.setOrderNo(thisInvDetail.getOrderNo());
                                anIohHire.setDocketType(thisInvDetail.getDocketType());
                                anIohHire.setDocketNumber( thisInvDetail.getDocketNumber());
                                anIohHire.setDocDate(thisInvDetail.getDocDate());
                                anIohHire.setContractLocation(thisInvDetail.getContractLocation());
                                anIohHire.setContract(thisInvDetail.getContract());
                                anIohHire.setManualDocket(thisInvDetail.getManualRef());
                                anIohHire.setDat(this.getDat());
                                anIohHire.setLocation((short)this.getLocation());
                                // The header's contract overwrites the InvDetails contract set a
                                // few lines above.
                                anIohHire.setContract(this.getContract());
                                anIohHire.setNoteText( hireLine.getNoteText() ) ;
                                anIohHire.setManual(this.getManual());
                                
                                
                                anIohHire.setSalesRep( this.getSalesRep() ) ;
                                anIohHire.setHeadNote( this.getNote() );
                                anIohHire.save() ;
                        	}
                            
                        }
                        else { // can be new or an existing update
                            hireLine.save() ;
                        }

                        // Folds this invoice line back into its contract line. Example: already
                        // invoiced 100.00 plus line goods 40.00 becomes 140.00, and days on hire
                        // grows by the line's days.
                        if ( aChdetail != null ) {
                            aChdetail.setAlreadyInvoiced(aChdetail.getAlreadyInvoiced().add(hireLine.getGoods()));
                            aChdetail.setDaysOnHire(aChdetail.getDaysOnHire() + hireLine.getDayes());
                            aChdetail.setChargePeriod(hireLine.getChargePeriod());
                            aChdetail.setAlreadyCharged(hireLine.getAlreadyCharged());
                            aChdetail.setCredit(hireLine.getCredit());
                            
                            // Without a return the contract header's invoiced-to date moves to
                            // this invoice's date.
                            if (!this.isReturn()) {
                                Chead contractHead = (Chead) aChdetail.getHead();
                                contractHead.setInvoicedTo(this.getDate());
                                contractHead.save();
                            } else {
                                // Uses the stored quantity, not any in-memory edit of the contract
                                // line.
                                int origQty = aChdetail.getRow().getOrigInt("qty");
                                int returnedQty = hireLine.getQty() ;
                                // A single-item contract line is deleted whatever quantity was
                                // returned.
                                if (aChdetail.getMyPlantDesc().getTyp().equals(PlantDesc.SINGLE_ITEM)) {
                                    aChdetail.setDeleted();         //delete this row
                                } else {
                                    // Example: 10 on hire and 4 returned leaves qty 6 and status
                                    // 0; 10 or more returned deletes the line.
                                    if (returnedQty >= origQty ) {
                                        aChdetail.setDeleted();         //delete this row
                                    } else {
                                        aChdetail.setQty(origQty-returnedQty);
                                        aChdetail.setStatus(0);
                                    }
                                }
                                // copy the returned line's charges back to the contract line
                                aChdetail.setDay1(hireLine.getChargeLines().getDay1());
                                aChdetail.setDay2(hireLine.getChargeLines().getDay2());
                                aChdetail.setDay3(hireLine.getChargeLines().getDay3());
                                aChdetail.setDay4(hireLine.getChargeLines().getDay4());
                                aChdetail.setDay5(hireLine.getChargeLines().getDay5());
                                aChdetail.setDay6(hireLine.getChargeLines().getDay6());
                                aChdetail.setWeek(hireLine.getChargeLines().getWeek());
                                aChdetail.setHr(hireLine.getChargeLines().getHr());
                                aChdetail.setHalfDay(hireLine.getChargeLines().getHalfDay());
                                aChdetail.setSame(hireLine.getChargeLines().getSame());
                                aChdetail.setMinCharge(hireLine.getChargeLines().getMinCharge());
                                
                                // On hold the archive row is linked to the IohHire just written; a
                                // real invoice passes null, so no link is made.
                                if ( !isRealInvoice() ) {
                                	saveIOH(aChdetail, thisHmhead, returnedQty, anIohHire) ;
                                }
                                else {
                                	saveIOH(aChdetail, thisHmhead, returnedQty, null) ;
                                }
                            }
                            // saveIOH has already copied the contract line's current values, with
                            // qty replaced by the returned quantity.
                            aChdetail.save();
                        }
                    }
            }

            // Main sale pass: each element becomes an InvoiceProductDetail, is stored or archived,
            // and drives stock and allocation movements when stock is in use.
            if (saleLines != null) {
                Iterator i = saleLines.iterator();
                while (i.hasNext()) {
                    
                	Object object = i.next();
                    InvoiceProductDetail saleLine = null;
                    
                    if (object instanceof InvoiceProductDetail) {
                        saleLine = (InvoiceProductDetail) object;
                    } else {
                        // Elements that are not product details are SalesParent objects; the
                        // generated line is not put back into the list.
                        saleLine = ((SalesParent) object).generateInvoiceProductDetail();
                    }
                    
                    // A deleted line on a new invoice was never stored, so it needs no stock
                    // reversal.
                    if (saleLine.isDeleted() && newInvoice ) continue; // new, so not saved

                    
                    // Deleted lines on a stored invoice skip these updates and the totals but
                    // still reach the stock reversal below.
                    if (!saleLine.isDeleted()) {
	                    if (!saleLine.isPersistent()) {
	                        saleLine.setRef(this.getRef());
	                        saleLine.setDocType(this.getDocType());
	                    }
	                    
	                    saleLine.setLocation(this.getLocation());
	                    saleLine.getMyProductType();
	                    // The product code and sales nominal are always taken from the product
	                    // record.
	                    Product thisProduct = saleLine.getMyProduct();
	                    saleLine.setProduct(thisProduct.getCod());
	                    saleLine.setNominal(thisProduct.getSalesNominal());
	                    saleLine.setAcLocation(this.getAcLocation());
	                    saleLine.setCust(this.getCust());
	                    myVat = myVat.add(saleLine.getVat());
	                    myGoods = myGoods.add(saleLine.getGoods());
	                    myTot = myGoods.add(myVat);
                    }
                    Codetail origCodetail = null;
                    // a sale line that was never stored on a contract (a job's spare invoiced from
                    // the job) has no contract line to archive
                    if ( saleLine.getSourceDetail() != null && saleLine.getSourceDetail() instanceof Codetail && saleLine.getSourceDetail().isPersistent() ) {
                        origCodetail =( Codetail ) saleLine.getSourceDetail();
                    }

                    // Without stock in use no StockDB call is made; the line is saved and its
                    // contract line, if any, archived and deleted.
                    if (!SystemConfiguration.isStockInUse()) {
                        saveSaleLine(saleLine);
                        if ( origCodetail != null ) {
                            saveIOH(origCodetail, thisHmhead, saleLine.getBDQty());
                            // Frees the contract line's full quantity before it is deleted.
                            origCodetail.freeMyAllocations(origCodetail.getQty());

                            origCodetail.setDeleted() ;
                            origCodetail.save();

                        }
                        continue;//no more stock to process
                    }
                    // Invoices, including cash invoices; credit notes use the branch further down.
                    if (!this.isCreditNote()) {
                        // A line not yet stored either comes from a contract line or is a direct
                        // sale.
                        if (!saleLine.isPersistent()) {
                            saveSaleLine(saleLine);
                            if ( origCodetail != null ) {
                                origCodetail.freeMyAllocations(origCodetail.getQty());
                                // Passes the contract line's stored qty alongside the invoiced
                                // qty, with the header's depot, customer and number.
                                StockDB.contractInvoiceStock(
                                    saleLine.getProductType(),
                                    this.getStockLocation(),
                                    origCodetail.getRow().getOrigBigDecimal("qty"),
                                    saleLine.getQty(),
                                    saleLine.getUnitSell(),
                                    this.getDateFrom(),
                                    (short)this.getDepot(),
                                    this.getCust(),
                                    this.getNumber()
                                    );
                                saveIOH(origCodetail, thisHmhead, saleLine.getBDQty() );
                                
                                origCodetail.setDeleted() ;
                                origCodetail.save();
                            } else {
                                // straight deduction from stock
                                StockDB.sellStock(saleLine.getProductType(), this.getStockLocation(), saleLine.getQty(), saleLine.getUnitSell(), this.getDat(), this.getAcLocation(), this.getCust(), this.getRef());
	                             // If this item is a bundle item, check for unused items and credit back to stock
	                            ProductType pt = saleLine.getMyProductType();
	                            // For bundle products, components that were left off or reduced on
	                            // the line are credited back to stock at each product type's sell
	                            // price including VAT.
	                            if (pt.isBundle()) {
	                                Collection unusedProds = removeUsedItems(saleLine);
	                                for( Iterator iterator = unusedProds.iterator() ; iterator.hasNext() ; ) {
	                                    BundleItem item = (BundleItem) iterator.next();
	                                    System.out.println( item.toString() );
	                                    // Each unused component is credited at the header's stock
	                                    // location, date, account location, customer and ref.
	                                    StockDB.creditStock(item.getBundleProductId(), getStockLocation(), item.getQty(), item.getMyProductType().getSellPriceIncVat(),  getDat(), getAcLocation(), getCust(), getRef());
	                                }
	                            }
                            }
                            // Both new-line paths allocate the line's full quantity.
                            saleLine.saveMyAllocations(saleLine.getQty());
                        } else {
                            // For a stored line each case reverses or adjusts what was sold
                            // before, using the stored qty and product type.
                            if (saleLine.isDeleted()) {
                                saleLine.freeMyAllocations(saleLine.getQty());
                                StockDB.sellStock(saleLine.getProductType(), this.getStockLocation(), saleLine.getQty().negate(), saleLine.getUnitSell(), this.getDat(), this.getAcLocation(), this.getCust(), this.getRef());
                                saveSaleLine(saleLine);
                            } else if (saleLine.getRow().isColChanged("product_type")) {
                                // Product type change: the original type's stored qty is freed and
                                // unsold, then the new type's qty is allocated and sold.
                                saleLine.freeMyAllocations(saleLine.getRow().getOrigBigDecimal("qty"));     // Free up the original allocations for that product type
                                StockDB.sellStock(saleLine.getRow().getOrigInt("product_type"), this.getStockLocation(), saleLine.getRow().getOrigBigDecimal("qty").negate(), saleLine.getUnitSell(), this.getDat(), this.getAcLocation(), this.getCust(), this.getRef());
                                saleLine.saveMyAllocations(saleLine.getQty());
                                StockDB.sellStock(saleLine.getProductType(), this.getStockLocation(), saleLine.getQty(), saleLine.getUnitSell(), this.getDat(), this.getAcLocation(), this.getCust(), this.getRef());
                                saveSaleLine(saleLine);
                            } else if (saleLine.getRow().isColChanged("qty")) {
                                // Quantity change moves only the difference. Example: stored 5,
                                // now 3 frees 2 and sells -2; stored 3, now 5 allocates 2 and
                                // sells 2.
                                if (saleLine.getRow().getOrigBigDecimal("qty").compareTo(saleLine.getQty()) > 0)   // original is bigger than new value
                                {
                                    saleLine.freeMyAllocations(saleLine.getRow().getOrigBigDecimal("qty").subtract(saleLine.getQty()));
                                    StockDB.sellStock(saleLine.getProductType(), this.getStockLocation(), saleLine.getRow().getOrigBigDecimal("qty").subtract(saleLine.getQty()).negate(), saleLine.getUnitSell(), this.getDat(), this.getAcLocation(), this.getCust(), this.getRef());
                                } else         // new value is greater than original
                                {
                                    saleLine.saveMyAllocations(saleLine.getQty().subtract(saleLine.getRow().getOrigBigDecimal("qty")));
                                    StockDB.sellStock(saleLine.getProductType(), this.getStockLocation(), saleLine.getQty().subtract(saleLine.getRow().getOrigBigDecimal("qty")), saleLine.getUnitSell(), this.getDat(), this.getAcLocation(), this.getCust(), this.getRef());
                                }
                                saveSaleLine(saleLine);
                            } else {
                                // No stock-relevant change, so the line is only saved.
                                saveSaleLine(saleLine);
                            }
                        }
                    } else {

                    	// Credit Note
                        if (!this.isAllocationRequired() ) {
                            // Credit notes that do not require allocation are saved without any
                            // stock movement.
                            saveSaleLine(saleLine);
                        } else {
                            // New credit lines credit their allocations and put their quantity
                            // back into stock.
                            if (!saleLine.isPersistent()) {
                                saveSaleLine(saleLine);
                                saleLine.creditMyAllocations(saleLine.getQty());
                                StockDB.creditStock(
                                	saleLine.getProductType(), 
                                	this.getStockLocation(), 
                                	saleLine.getQty(), 
                                	saleLine.getUnitSell(), 
                                	this.getDat(), 
                                	this.getAcLocation(), 
                                	this.getCust(), 
                                	this.getRef());
                            } else {
                                // A deleted credit line reverses its earlier stock credit with a
                                // negative quantity.
                                if (saleLine.isDeleted()) {
                                    saleLine.freeMyAllocations(saleLine.getQty());
                                    
                                    StockDB.creditStock(saleLine.getProductType(), this.getStockLocation(), saleLine.getQty().negate(), saleLine.getUnitSell(), this.getDat(), this.getAcLocation(), this.getCust(), this.getRef());

                                    saveSaleLine(saleLine);
                                } else if (saleLine.getRow().isColChanged("product_type")) {
                                    // Product type change on a credit note: the original type's
                                    // credit is reversed, then the new type is credited in full.
                                    saleLine.freeMyAllocations(saleLine.getRow().getOrigBigDecimal("qty"));
                                    StockDB.creditStock(
                                    	saleLine.getRow().getOrigInt("product_type"),
                                    	this.getStockLocation(),
                                    	saleLine.getRow().getOrigBigDecimal("qty").negate(),
                                    	saleLine.getUnitSell(),
                                    	this.getDat(),
                                    	this.getAcLocation(),
                                    	this.getCust(),
                                    	this.getRef());

                                    saleLine.creditMyAllocations(saleLine.getQty());
                                    StockDB.creditStock(
                                    	saleLine.getProductType(),
                                    	this.getStockLocation(),
                                    	saleLine.getQty(),
                                    	saleLine.getUnitSell(),
                                    	this.getDat(),
                                    	this.getAcLocation(),
                                    	this.getCust(),
                                    	this.getRef());                                    
                                    
                                    saveSaleLine(saleLine);
                                } else if (saleLine.getRow().isColChanged("qty")) {
                                    // Example: stored 5, now 3 frees 2 and credits -2; stored 3,
                                    // now 5 credits allocations and stock by 2.
                                    if (saleLine.getRow().getOrigBigDecimal("qty").compareTo(saleLine.getQty()) > 0)   // original is bigger than new value
                                    {
                                        saleLine.freeMyAllocations(saleLine.getRow().getOrigBigDecimal("qty").subtract(saleLine.getQty()));
                                        StockDB.creditStock(
                                        	saleLine.getProductType(),
                                        	this.getStockLocation(),
                                        	saleLine.getRow().getOrigBigDecimal("qty").subtract(saleLine.getQty()).negate(),
                                        	saleLine.getUnitSell(),
                                        	this.getDat(),
                                        	this.getAcLocation(),
                                        	this.getCust(),
                                        	this.getRef());
                                   } else {
                                        saleLine.creditMyAllocations(saleLine.getQty().subtract(saleLine.getRow().getOrigBigDecimal("qty")));
                                        StockDB.creditStock(
                                        	saleLine.getProductType(),
                                        	this.getStockLocation(),
                                        	saleLine.getQty().subtract(saleLine.getRow().getOrigBigDecimal("qty")),
                                        	saleLine.getUnitSell(),
                                        	this.getDat(),
                                        	this.getAcLocation(),
                                        	this.getCust(),
                                        	this.getRef());
                                    }
                                    saveSaleLine(saleLine);
                                } else {
                               	 
                                	// Nothing relevant changed, so only the save runs.
                                	saveSaleLine(saleLine);
                                }
                            }
                        }
                    }
                }
            }

            // Each element becomes an InvoiceDisposalDetail; disposal processing depends on
            // document type, realInvoice and whether the line is new, deleted or needs redoing.
            if (disposals != null) { // save disposal lines
                Iterator i = disposals.iterator();
                while (i.hasNext()) {
                    Object object = i.next();
                    InvoiceDisposalDetail disposalLine = null;
                    if (object instanceof InvoiceDisposalDetail) {
                        disposalLine = (InvoiceDisposalDetail) object;
                    } else {
                        // Elements that are not disposal details are DisposalParent objects; the
                        // generated line is not put back into the list.
                        disposalLine = ((DisposalParent) object).generateInvoiceDisposalDetail();
                    }
                    // A deleted line on a new invoice was never disposed, so nothing needs
                    // reversing.
                    if ( disposalLine.isDeleted() && newInvoice ) {
	                            continue; // new, so not saved
                    }

                    // Location is set even on lines being deleted.
                    disposalLine.setLocation(this.getLocation());
                    // not disposing and not persisted yet
                    if (!disposalLine.isPersistent() && !disposalLine.isDeleted()) {
                        disposalLine.setRef(this.getRef());
                        disposalLine.setDocType(this.getDocType());
                    }

                    // not disposing
                    if (!disposalLine.isDeleted()) {
	                    disposalLine.setAcLocation(this.getAcLocation());
	                    disposalLine.setCust(this.getCust());
	                    myVat = myVat.add(disposalLine.getVat());
	                    myGoods = myGoods.add(disposalLine.getGoods());
	                    myTot = myGoods.add(myVat);
                    }
                    // On a credit note the roles of disposal and reverse disposal are swapped
                    // compared with an invoice.
                    if (this.isCreditNote()) {
                        // Only real credit notes run disposal processing; an on-hold credit note
                        // just returns the single item to status 1.
                        if (this.isRealInvoice()) {
                    	
                            if (!disposalLine.isPersistent() && !disposalLine.isDeleted()) {
                                // new Credit Note / Disposal combined
                                ProcessReverseDisposal thisDisposalProcess = new ProcessReverseDisposal();
                                thisDisposalProcess.loadDisposal(disposalLine);
                                thisDisposalProcess.processDisposal();
                            } else if (disposalLine.isDeleted()) {
                                // deleting: redo the original disposal
                                ProcessDisposal thisDisposalProcess = new ProcessDisposal();
                                thisDisposalProcess.loadOrigDisposal(disposalLine);
                                thisDisposalProcess.processDisposal();
                            } else if (disposalLine.redoDisposal()) {
                                // altered reverse disposal: redo the original disposal, then reverse again
                                ProcessDisposal thisDisposalProcess = new ProcessDisposal();
                                thisDisposalProcess.loadOrigDisposal(disposalLine);
                                thisDisposalProcess.processDisposal();
                                ProcessReverseDisposal thisDisposalRevProcess = new ProcessReverseDisposal();
                                thisDisposalRevProcess.loadDisposal(disposalLine);
                                thisDisposalRevProcess.processDisposal();
                            }
                        // Disposals and credit note is not a real invoice            
                        } else {
                        	// the disposal needs to be put back onto stock
                            setSingleStatusAvailable(disposalLine);
                        }
                    } else {
                        // Real invoices run disposal processing; on hold the single item is only
                        // moved to status 9.
                        if ( this.isRealInvoice() ) {
                            // Not Disposing and not Being Deleted
                            if (!disposalLine.isPersistent() && !disposalLine.isDeleted()) {
                            // A new, non-deleted line is disposed.
                            ProcessDisposal thisDisposalProcess = new ProcessDisposal();
                            thisDisposalProcess.loadDisposal(disposalLine);
                            thisDisposalProcess.processDisposal();
                            // Disposing and being Deleted
                            } else if (disposalLine.isDeleted()) {
                                ProcessReverseDisposal thisDisposalProcess = new ProcessReverseDisposal();
                                // Deleting a stored line reverses the disposal it made when first
                                // saved.
                                thisDisposalProcess.loadOrigDisposal(disposalLine);
                                thisDisposalProcess.processDisposal();
                            } else if (disposalLine.redoDisposal()) {
                                // An altered line is first reversed using its original values,
                                // then disposed again as a revised disposal.
                                ProcessReverseDisposal thisDisposalRevProcess = new ProcessReverseDisposal();
                                thisDisposalRevProcess.loadOrigDisposal(disposalLine);
                                thisDisposalRevProcess.processDisposal();
                                ProcessDisposal thisDisposalProcess = new ProcessDisposal();
                                thisDisposalProcess.loadDisposal(disposalLine);
                                thisDisposalProcess.createRevisedDisposal();
                                thisDisposalProcess.processDisposal();
                                }
                        }
                        else {
                            try {
                                // The checked exception is wrapped in an unchecked one; the
                                // on-hold credit note branch above instead lets it reach the
                                // method's outer catch, which wraps it in WrappedException.
                                setSingleStatusMidDisposal(disposalLine);
                            } catch (JDataUserException ex) {
                                throw new RuntimeException("Failed to set status on single Item ", ex);
                            }
                        }
                    }
                    // Only lines of a new non-credit document are stored here or copied into IOH
                    // rows; all others are saved directly at the end of the loop.
                    if ( newInvoice && !isCreditNote() ) {
                        
                        if (isRealInvoice()) {
		                    disposalLine.save() ;
		
                        }
                        else {
                            // The note is handled before the columns, except nsuk, are copied into
                            // the IohDisp row.
                            disposalLine.handleNote();
                            
                            IohDisp anIohDisp = new IohDisp();
                            Map ihdRow = disposalLine.getRow().getColumns() ;
                            Iterator it = ihdRow.values().iterator() ;
                            
                            
                            while ( it.hasNext() )
                            {
                            	JDataRow.ColumnData chdCol = ( JDataRow.ColumnData ) it.next();
                            	// not the nsuk
                            	if ( !chdCol.colInfo.getName().equals("nsuk")) {
                            	
                            		anIohDisp.getRow().setColumnValue( chdCol.colInfo.getName(), chdCol.currentValue ) ;
                            	}
                            }
                            
                            // The header's return docket is used as is; unlike hire lines, there
                            // is no per-line docket fallback.
                            anIohDisp.setReturnDocket(this.getReturnDocket());
                            
                            InvDetails thisInvDetail = disposalLine.getMyInvDetails() ;
                            
                            anIohDisp.setSite(this.getSite());
                            anIohDisp.setOrderNo(thisInvDetail.getOrderNo());
                            anIohDisp.setDocketType(thisInvDetail.getDocketType());
                            anIohDisp.setDocketNumber( thisInvDetail.getDocketNumber());
                            anIohDisp.setDocDate(thisInvDetail.getDocDate());
                            anIohDisp.setContractLocation(thisInvDetail.getContractLocation());
                            anIohDisp.setContract(thisInvDetail.getContract());
                            anIohDisp.setManualDocket(thisInvDetail.getManualRef());
                            anIohDisp.setDat(this.getDat());
                            anIohDisp.setLocation((short)this.getLocation());
                            // The header's contract overwrites the InvDetails contract set a few
                            // lines above.
                            anIohDisp.setContract(this.getContract());
                            anIohDisp.setNoteText( disposalLine.getNoteText() ) ;
                            anIohDisp.setManual(this.getManual());
                            
                            
                            anIohDisp.setSalesRep( this.getSalesRep() ) ;
                            anIohDisp.setHeadNote( this.getNote() );
                            anIohDisp.save() ;
                    	}                            
                        
                        // A stored Cdisposal source is archived with the disposed quantity and
                        // then deleted.
                        DetailLine theDetail = disposalLine ;
	                    DetailLine aDetail = theDetail.getSourceDetail() ;
	                    // a disposal line that was never stored on a contract (an item sold on a
	                    // return) has no contract line to archive
	                    if ( aDetail != null && aDetail instanceof Cdisposal && aDetail.isPersistent() ) {
	                        
	                        Cdisposal aCdisposal = ( Cdisposal ) aDetail ;
	                        saveIOH( aCdisposal, thisHmhead, disposalLine.getQty() ) ;
	                		aCdisposal.setDeleted();
	                		aCdisposal.save();
	                    }
                    }
                    else {
                    	// Stored lines and lines of credit notes are saved in place.
                    	disposalLine.save() ;
                    }
                }
            }

            // Rounded half up to two places. Each sum is rounded separately, e.g. goods 10.004 and
            // VAT 2.304 give goods 10.00, VAT 2.30 and total 12.31 from 12.308.
            this.setGoods(myGoods.setScale(2, BigDecimal.ROUND_HALF_UP));
            this.setVat(myVat.setScale(2, BigDecimal.ROUND_HALF_UP));
            this.setTot(myTot.setScale(2, BigDecimal.ROUND_HALF_UP));

            // The header delete happens in the save below; the early save further up skipped
            // deleted headers.
            if ( this.isDeleted() ) {
                handleNote();
                deleted = true;
            }
            // False only for a new on-hold header, which is never written to ihead. Otherwise the
            // header is saved again here, now with the recomputed totals or the delete.
            if (!newInvoice || isRealInvoice() ) { // save header
                handleAudit();
                // For a live credit note that adjusted stock, one SalecrStkStatus row keyed by the
                // header nsuk is created or updated.
                if ( !deleted && isCreditNote() && isAllocationRequired() ) {
                    SalecrStkStatus crnoteStockStatus ;
                    try {
                        // Not finding an existing row is expected on the first save of a credit
                        // note.
                        crnoteStockStatus = SalecrStkStatus.findbyPK( this.getNsuk() );
                    }
                    catch ( JDataNotFoundException nerr ) {
                        crnoteStockStatus  = new SalecrStkStatus() ;
                    }
                    
                    crnoteStockStatus.setIheadId(this.getNsuk());
                    crnoteStockStatus.setStockAdjusted(isAllocationRequired());
                    
                    try {
                        crnoteStockStatus.save();
                    } catch (JDataUserException jerr){
                        throw new WrappedException(jerr);
                    }
                
                }
                
                // If an Invoice is deleted, its workshop job link is deleted too
                if(this.isDeleted() && link != null && link.isPersistent()) {
	                link.setDeleted();
	                link.save();
                }
                // For a new real invoice this is the second write, after the one before the lines
                // were processed.
                myRow.save();
            }
        } catch (JDataUserException e) {
            // JDataUserException is checked, so it is wrapped to fit the interface method's
            // signature.
            throw new WrappedException(e);
        }
    }

    /**
     * Stores the original quantity and product type on the row and then restores the edited values
     * in memory only.
     */
    private void handleResettingPotentialChangesToQtyAndProductType(InvoiceProductDetail saleLine, BigDecimal originalQty, BigDecimal currentQty, Integer originalProductType, Integer currentProductType) {
        saleLine.setQty(originalQty);
        // A product type of 0 or less is not restored, so the edited type stays on the row in that
        // case.
        if (originalProductType.intValue() >0) saleLine.setProductType(originalProductType);
        // Deleted lines are not saved here, so their delete is left to the main sale pass.
        if (!saleLine.isDeleted()) saleLine.getRow().save();
        
        //Make sure the changes are set back to the original Sale Line
        saleLine.setQty(currentQty);
        // Restored after the save so later code sees the edit as an unsaved change.
        saleLine.setProductType(currentProductType);
    }

    /**
     * saves all SalesInvoiceOnHold details to IOH tables. Saves heirachy which
     * is made up of IOH objects. The calling method has to ensure all details
     * within value objects are up to date and correct, BUT remember the
     * SalesInvoiceOnHold implementation is dynamic, and objects appropriate to
     * the heading(s) have already been added to the rentalLines/saleLines
     * collections, so all required saleLines may not be known at this stage.
     */
    public void saveIOHDetails() {



        try {
            // 0 means no operator was set; the logged-in operator is used.
            if (getOperator() == 0) {
                setOperator(SystemInfo.getOperator().getCod());
            }

            if (rentalLines != null) {
                // Numbering restarts at 1 and counts only new lines. Example: three lines where
                // the first is stored give the two new ones numbers 1 and 2.
                int lineNumber = 1;
                Iterator i = rentalLines.iterator();
                while (i.hasNext()) {
                    RentalLine rentalLine = (RentalLine) i.next();
                    // New lines get the header's status, operator and a line number, then are
                    // copied into IOH rows; other lines are saved in place.
                    if ( !rentalLine.isPersistent() && !rentalLine.isDeleted() ) {
                        rentalLine.setStatus(this.getStatus());
                        rentalLine.setOperator((short)this.getOperator());
                        rentalLine.setLineNumber((short)lineNumber);
                        lineNumber++;
                        
                        InvoiceHireDetail hireLine = (InvoiceHireDetail) rentalLine ;
                        // The note is saved before the columns are copied, so the IOH row carries
                        // it.
                        hireLine.saveNote();
                        
                        IohHire anIohHire = new IohHire();
                        Map ihdRow = hireLine.getRow().getColumns() ;
                        Iterator it = ihdRow.values().iterator() ;
                        
                        
                        while ( it.hasNext() )
                        {
                        	JDataRow.ColumnData chdCol = ( JDataRow.ColumnData ) it.next();
                        	// not the nsuk
                        	if ( !chdCol.colInfo.getName().equals("nsuk")) {

                            	anIohHire.getRow().setColumnValue( chdCol.colInfo.getName(), chdCol.currentValue ) ;
                        	}
                        }
                        
                        // Unlike saveAllDetails, the header's docket is used for every hire line
                        // without reading the line's own.
                        anIohHire.setReturnDocket(this.getReturnDocket());
                        
                        InvDetails thisInvDetail = hireLine.getMyInvDetails() ;
                        
                        anIohHire.setSite(this.getSite());
                        anIohHire.setOrderNo(thisInvDetail.getOrderNo());
                        anIohHire.setDocketType(thisInvDetail.getDocketType());
                        anIohHire.setDocketNumber( thisInvDetail.getDocketNumber());
                        anIohHire.setDocDate(thisInvDetail.getDocDate());
                        anIohHire.setContractLocation(thisInvDetail.getContractLocation());
                        anIohHire.setContract(thisInvDetail.getContract());
                        anIohHire.setManualDocket(thisInvDetail.getManualRef());
                        anIohHire.setDat(this.getDat());
                        anIohHire.setLocation((short)this.getLocation());
                        anIohHire.setContract(this.getContract());
                        anIohHire.setNoteText( hireLine.getNoteText() ) ;
                        anIohHire.setManual(this.getManual());
                        
                        
                        anIohHire.setSalesRep( this.getSalesRep() ) ;
                        anIohHire.setHeadNote( this.getNote() );
                        anIohHire.save() ;
                        
                    } else {
                        if (rentalLine.isDeleted()) {
                            // Deleted stored lines are remembered in the inherited deleted list
                            // before their delete is saved.
                            this.getDeletedRentalLines().add(rentalLine);
                        }
                        rentalLine.save();
                    }
                }
            }

            if (saleLines != null) {
                int lineNumber = 1;
                Iterator i = saleLines.iterator();
                while (i.hasNext()) {
                    SaleLine saleLine = (SaleLine) i.next();
                    if ( !saleLine.isPersistent() && !saleLine.isDeleted() ) {
                        saleLine.setStatus(this.getStatus());
                        saleLine.setLineNumber(lineNumber);
                        lineNumber++;
                        
                        InvoiceProductDetail aSaleLine = (InvoiceProductDetail) saleLine ;
                        aSaleLine.handleNote();
                        
                        IohSale anIohSale = new IohSale();
                        Map iodRow = aSaleLine.getRow().getColumns() ;
                        Iterator it = iodRow.values().iterator() ;
                        
                        
                        while ( it.hasNext() )
                        {
                        	JDataRow.ColumnData chdCol = ( JDataRow.ColumnData ) it.next();
                        	// not the nsuk
                        	if ( !chdCol.colInfo.getName().equals("nsuk")) {

                            	anIohSale.getRow().setColumnValue( chdCol.colInfo.getName(), chdCol.currentValue ) ;
                        	}
                        }
                        // The note number is cleared on the IOH sale row; its text goes in through
                        // setNoteText below.
                        anIohSale.setNote( 0 ) ;
                        
                        anIohSale.setReturnDocket(this.getReturnDocket());
                        InvDetails thisInvDetail = aSaleLine.getMyInvDetails() ;
                        
                        anIohSale.setSite(this.getSite());
                        anIohSale.setOrderNo(thisInvDetail.getOrderNo());
                        anIohSale.setDocketType(thisInvDetail.getDocketType());
                        anIohSale.setDocketNumber( thisInvDetail.getDocketNumber());
                        anIohSale.setDocDate(thisInvDetail.getDocDate());
                        anIohSale.setContractLocation(thisInvDetail.getContractLocation());
                        anIohSale.setContract(thisInvDetail.getContract());
                        anIohSale.setManualDocket(thisInvDetail.getManualRef());
                        anIohSale.setDat(this.getDat());
                        anIohSale.setLocation((short)this.getLocation());
                        anIohSale.setContract(this.getContract());
                        anIohSale.setNoteText( aSaleLine.getNoteText() ) ;
                        anIohSale.setManual(this.getManual());
                        
                        
                        anIohSale.setSalesRep( this.getSalesRep() ) ;
                        anIohSale.setHeadNote( this.getNote() );
                        anIohSale.save() ;
                        
                        
                    } else {
                        if (saleLine.isDeleted()) {
                            this.getDeletedSaleLines().add(saleLine);
                        }
                        saleLine.save();
                    }
                }
            }

            if (disposals != null) {
                // Disposals are numbered like the other kinds, but this counter is never increased
                // here.
                int lineNumber = 1;
                Iterator i = disposals.iterator();
                while (i.hasNext()) {
                    DisposalLine disposalLine = (DisposalLine) i.next();
                    if (!disposalLine.isPersistent() && disposalLine.isDeleted()) {
                        continue;       // never saved, nothing to do
                    }
                    if (!disposalLine.isPersistent() && (!disposalLine.isDeleted())) {      // Only process disposals not saved on the database
                        // New disposals are processed right away, with the header's operator, even
                        // though the document is on hold.
                        ProcessDisposal thisDisposalProcess = new ProcessDisposal();
                        thisDisposalProcess.loadDisposal(disposalLine);
                        thisDisposalProcess.setOperator((short)this.getOperator());
                        thisDisposalProcess.processDisposal();
                        
                        InvoiceDisposalDetail aDispLine = (InvoiceDisposalDetail) disposalLine ;
                        aDispLine.handleNote();
                        
                        IohDisp anIohDisp = new IohDisp();
                        Map ihdRow = aDispLine.getRow().getColumns() ;
                        Iterator it = ihdRow.values().iterator() ;
                        
                        
                        while ( it.hasNext() )
                        {
                        	JDataRow.ColumnData chdCol = ( JDataRow.ColumnData ) it.next();
                        	
                        	anIohDisp.getRow().setColumnValue( chdCol.colInfo.getName(), chdCol.currentValue ) ;
                        }
                        
                        // As for hire lines, the header's return docket is used.
                        anIohDisp.setReturnDocket(this.getReturnDocket());
                        
                        InvDetails thisInvDetail = aDispLine.getMyInvDetails() ;
                        
                        anIohDisp.setSite(this.getSite());
                        anIohDisp.setOrderNo(thisInvDetail.getOrderNo());
                        anIohDisp.setDocketType(thisInvDetail.getDocketType());
                        anIohDisp.setDocketNumber( thisInvDetail.getDocketNumber());
                        anIohDisp.setDocDate(thisInvDetail.getDocDate());
                        anIohDisp.setContractLocation(thisInvDetail.getContractLocation());
                        anIohDisp.setContract(thisInvDetail.getContract());
                        anIohDisp.setManualDocket(thisInvDetail.getManualRef());
                        anIohDisp.setDat(this.getDat());
                        anIohDisp.setLocation((short)this.getLocation());
                        anIohDisp.setContract(this.getContract());
                        anIohDisp.setNoteText( disposalLine.getNoteText() ) ;
                        anIohDisp.setManual(this.getManual());
                        
                        
                        anIohDisp.setSalesRep( this.getSalesRep() ) ;
                        anIohDisp.setHeadNote( this.getNote() );
                        anIohDisp.save() ;
                        
                    } else {
                        if (disposalLine.isDeleted()) {
                            this.getDeletedDisposalLines().add(disposalLine);
                        }
                        disposalLine.save();
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, checked or not, is rethrown as JDataRuntimeException with the cause
            // attached.
            throw new JDataRuntimeException("Error saving InvoiceOnHold [ROLLBACK]", e);
        }
    }

    /**
     * Stores one sale line either in the normal detail table or as an IohSale copy, depending on
     * the header's state.
     */
    private void saveSaleLine( InvoiceProductDetail aSaleLine ) {
        try {
            Codetail aCodetail = null ;
            DetailLine theDetail = aSaleLine ;
            DetailLine aDetail = theDetail.getSourceDetail() ;
            if ( aDetail != null && aDetail instanceof Codetail ) {
                aCodetail = ( Codetail ) aDetail ;
            }
            
            // Stored headers and credit notes always save the line normally; only a new non-credit
            // header checks realInvoice.
            if (isPersistent() || this.isCreditNote() ) { // not on hold - on invoice : save
            	aSaleLine.save();
            }
            else {
                if ( isRealInvoice() ) {
                    aSaleLine.save() ;
                } 
                else{
                    // On hold the note is handled first, then every column except nsuk is copied
                    // into the IohSale row.
                    aSaleLine.handleNote();
                    
                    IohSale anIohSale = new IohSale();
                    Map iodRow = aSaleLine.getRow().getColumns() ;
                    Iterator it = iodRow.values().iterator() ;
                    
                    
                    while ( it.hasNext() ) {
                    	JDataRow.ColumnData chdCol = ( JDataRow.ColumnData ) it.next();
                    	// not the nsuk
                    	if ( !chdCol.colInfo.getName().equals("nsuk")) {
                    	
                        	anIohSale.getRow().setColumnValue( chdCol.colInfo.getName(), chdCol.currentValue ) ;
                    	}
                    }
                    // The note number is cleared; the text is passed through setNoteText.
                    anIohSale.setNote( 0 );
                    anIohSale.setReturnDocket(this.getReturnDocket());
                    InvDetails thisInvDetail = aSaleLine.getMyInvDetails() ;
                    
                    anIohSale.setSite(this.getSite());
                    anIohSale.setOrderNo(thisInvDetail.getOrderNo());
                    anIohSale.setDocketType(thisInvDetail.getDocketType());
                    anIohSale.setDocketNumber( thisInvDetail.getDocketNumber());
                    anIohSale.setDocDate(thisInvDetail.getDocDate());
                    anIohSale.setContractLocation(thisInvDetail.getContractLocation());
                    anIohSale.setContract(thisInvDetail.getContract());
                    anIohSale.setManualDocket(thisInvDetail.getManualRef());
                    anIohSale.setDat(this.getDat());
                    anIohSale.setLocation((short)this.getLocation());
                    anIohSale.setContract(this.getContract());
                    anIohSale.setNoteText( aSaleLine.getNoteText() ) ;
                    anIohSale.setManual(this.getManual());
                    
                    
                    anIohSale.setSalesRep( this.getSalesRep() ) ;
                    anIohSale.setHeadNote( this.getNote() );
                    // Features of the sale line are copied as well, which saveIOHDetails does not
                    // do.
                    anIohSale.copyFeaturesFromSaleLineFeatureMap( aSaleLine.getMyFeatureMap() );
                    anIohSale.save() ;
                }
            }
        } 
        catch (Throwable e) {
            // Any failure is rethrown as JDataRuntimeException with the cause attached.
            throw new JDataRuntimeException("Error saving Invoice [ROLLBACK]", e);
        }
        
    }    
    

    /***
     * Copies a contract hire line to the IOH charge detail table and links it
     * to the given IOH hire line, if any.
     */
    public void saveIOH(RentalLine aDetailLine, Hmhead anHmhead, int returnQty, IohHire anIohHire ) {
        
        try {
            
            IohChdetail thisIoh = new IohChdetail();
            // The caller must pass a Chdetail; any other RentalLine fails the cast and is wrapped
            // by the catch below.
            Chdetail thisChd = ( Chdetail ) aDetailLine ;

            Map chdRow = thisChd.getRow().getColumns();
            Iterator it = chdRow.values().iterator() ;
            
            
            while ( it.hasNext() ) {
            	JDataRow.ColumnData chdCol = ( JDataRow.ColumnData ) it.next();
            	// skip the key columns
            	if ( !chdCol.colInfo.getName().equals("nsuk") && !chdCol.colInfo.getName().equals("id")) {
            	
                	thisIoh.getRow().setColumnValue( chdCol.colInfo.getName(), chdCol.currentValue ) ;
            	}
            }

            // The copied quantity is replaced by the returned quantity. Example: contract line qty
            // 10, returned 4, archive row qty 4.
            thisIoh.setQty(returnQty) ;
            
            if ( anHmhead != null) {
            	// Without an Hmhead the archive keeps the return docket copied from the contract
            	// line.
            	thisIoh.setReturnDocket( anHmhead.getDocNumber() );
            }
            
            thisIoh.save();
            
            if ( anIohHire != null ) {
            	// The IOH hire line records the archive's nsuk and is saved again.
            	anIohHire.setChargeLine( thisIoh.getNsuk() );
            	anIohHire.save() ;
            
                try {
             	   	// A map row is written only if none exists yet for this IohHire, so repeated
             	   	// calls keep one mapping.
             	   	IohhireToIohchdetailMap.findByIohHireId( anIohHire.getNsuk() ) ;
                }
             	catch (JDataNotFoundException nf) {
	             	IohhireToIohchdetailMap map = new IohhireToIohchdetailMap() ;
	            	map.setIohhireId( anIohHire.getNsuk() );
	            	map.setIohchdetailId( thisIoh.getId() ) ;
	            	try {
	                	map.save();
	            	} catch ( JDataUserException ue ) {
	            		throw new RuntimeException("Failed to save iohhire_to_iohchdetail_map row");
	            	}
             	}
            
            }
        } 
        catch (Throwable e) {
            // Any failure is rethrown as JDataRuntimeException with the cause attached.
            throw new JDataRuntimeException("Rollback completing New SalesInvoice Saving IOHdetails.", e);
        }
    }
    /***
     * Copies a contract sale line to the IOH sale detail table.
     */
    public void saveIOH(SaleLine aDetailLine, Hmhead anHmhead, BigDecimal returnQty) {
        
        try {
            
            IohCodetail thisIoh = new IohCodetail();
            // The caller must pass a Codetail; other SaleLine types fail the cast and are wrapped
            // below.
            Codetail thisChd = ( Codetail ) aDetailLine ;

            Map chdRow = thisChd.getRow().getColumns();
            Iterator it = chdRow.values().iterator() ;
            
            
            while ( it.hasNext() ) {
            	JDataRow.ColumnData chdCol = ( JDataRow.ColumnData ) it.next();
            	// skip the key columns
            	if ( !chdCol.colInfo.getName().equals("nsuk") && !chdCol.colInfo.getName().equals("id")) {
            	
                	thisIoh.getRow().setColumnValue( chdCol.colInfo.getName(), chdCol.currentValue ) ;
            	}
            }

            // The archive quantity is the invoiced quantity passed in, not the contract line's
            // own.
            thisIoh.setQty(returnQty) ;

            if ( anHmhead != null) {
            	thisIoh.setReturnDocket( anHmhead.getDocNumber() );
            }
            
            thisIoh.save();

        } 
        catch (Throwable e) {
            throw new JDataRuntimeException("Rollback completing New SalesInvoice Saving IOHdetails.", e);
        }
    }
    
    /**
     * Archives a Cdisposal into IohCdisposal with the given quantity, following the same copy
     * rules as the other saveIOH overloads.
     */
    public void saveIOH(DisposalLine aDetailLine, Hmhead anHmhead, int returnQty) {
        
        try {
            
            IohCdisposal thisIoh = new IohCdisposal();
            Cdisposal thisChd = ( Cdisposal ) aDetailLine ;

            Map chdRow = thisChd.getRow().getColumns();
            Iterator it = chdRow.values().iterator() ;
            
            
            while ( it.hasNext() ) {
            	JDataRow.ColumnData chdCol = ( JDataRow.ColumnData ) it.next();
            	// skip the key columns
            	if ( !chdCol.colInfo.getName().equals("nsuk") && !chdCol.colInfo.getName().equals("id")) {
            	
                	thisIoh.getRow().setColumnValue( chdCol.colInfo.getName(), chdCol.currentValue ) ;
            	}
            }

            // The archive quantity is the disposed quantity passed in.
            thisIoh.setQty(returnQty) ;

            if ( anHmhead != null) {
            	thisIoh.setReturnDocket( anHmhead.getDocNumber() );
            }
            
            thisIoh.save();

        } 
        catch (Throwable e) {
            throw new JDataRuntimeException("Rollback completing New SalesInvoice Saving IOHdetails.", e);
        }
    }

    @Override
	public String getCalendar() {
        // Calendar and policy are in-memory values; they default to "NORMAL".
        return myCalendar;
    }

    @Override
	public String getCustomer() {
        return getCust();
    }

    @Override
	public Date getDate() {
        return getDat();
    }

    @Override
	public Date getDateEntered() {
        // A loaded header has no entered date in memory, so it falls back to dat and caches that
        // value.
        if (dateEntered == null) {
            dateEntered = getDat();
        }
        return dateEntered;
    }

    @Override
	public Date getDateFrom() {
        // Falls back to dat on first use; initialise sets it explicitly for new headers.
        if (dateFrom == null) {
            dateFrom = getDat();
        }
        return dateFrom;
    }

    @Override
	public Date getDateTo() {
        if (dateTo == null) {
            dateTo = getDat();
        }
        return dateTo;
    }

    /**
     * The depot is the ac_location column, not location; setDepot writes the same column.
     */
    @Override
	public int getDepot() {
        return (int) getAcLocation();
    }

    @Override
	public int getDiscountStructure() {
        return myDiscStruct;
    }

    @Override
	public int getInternalNote() {
        // Invoices use the note column instead; see usingInternalNote.
        return 0;
    }

    @Override
    public String getInternalNoteText() {
        return "";
    }

    @Override
	public int getManualDocket() {
        return getManual();
    }

    /**
     * The document number is the ref column.
     */
    @Override
	public int getNumber() {
        return getRef();
    }

    @Override
	public String getPolicy() {
        return myPolicy;
    }

    @Override
	public int getStatus() {
        return myStatus;
    }

    @Override
	public Date getTimeEntered() {
        // First call fixes the time, e.g. a first call at 10:15 keeps returning 10:15.
        if (timeEntered == null) {
            timeEntered = new Date();
        }
        return timeEntered;
    }

    @Override
	public Date getTimeFrom() {
        if (timeFrom == null) {
            timeFrom = new Date();
        }
        return timeFrom;
    }

    @Override
	public Date getTimeTo() {
        if (timeTo == null) {
            timeTo = new Date();
        }
        return timeTo;
    }

    @Override
	public boolean isnullDateEntered() {
        // These null checks test dat, not the in-memory field named by the method.
        if (getDat() == null) {
            return true;
        }
        return false;
    }

    @Override
	public boolean isnullDateFrom() {
        if (getDat() == null) {
            return true;
        }
        return false;
    }

    @Override
	public boolean isnullDateTo() {
        if (getDat() == null) {
            return true;
        }
        return false;
    }

    @Override
	public boolean isnullTimeEntered() {
        if (getDat() == null) {
            return true;
        }
        return false;
    }

    @Override
	public boolean isnullTimeFrom() {
        if (getDat() == null) {
            return true;
        }
        return false;
    }

    @Override
	public boolean isnullTimeTo() {
        if (getDat() == null) {
            return true;
        }
        return false;
    }

    @Override
	public void setDateEntered(Date i) {
        this.dateEntered = i;
    }

    @Override
	public void setDate(Date i) {
        // Period and dat both follow the date, so changing the date also moves the invoice into
        // the matching ledger period.
        super.setDate(i);
        this.setPeriod(Sledger.getPeriodForDate(i).getDate());
        this.setDat(i);
    }

    @Override
	public void setDateFrom(Date i) {
        this.dateFrom = i;
    }

    @Override
	public void setDateTo(Date i) {
        this.dateTo = i;
    }

    @Override
	public void setTimeEntered(Date i) {
        this.timeEntered = i;
    }

    @Override
	public void setTimeFrom(Date i) {
        this.timeFrom = i;
    }

    @Override
	public void setTimeTo(Date i) {
        this.timeTo = i;
    }

    @Override
	public boolean isnullDiscountStructure() {
        // 0 counts as unset.
        if (this.myDiscStruct == 0) {
            return true;
        }
        return false;
    }

    @Override
	public boolean isnullInternalNote() {
        // Reports true whatever the note column holds.
        return true;
    }

    @Override
	public boolean isnullManualDocket() {
        // Reports true whatever the manual column holds.
        return true;
    }

    @Override
	public void setCalendar(String i) {
        this.myCalendar = i;
    }

    @Override
	public void setCustomer(String aCust) {
        setCust(aCust);
    }

    @Override
	public void setDepot(int i) {
        setAcLocation((short)i);
    }

    @Override
	public void setDiscountStructure(int i) {
        this.myDiscStruct = i;
    }

    @Override
	public void setDiscountStructure(Integer i) {
        this.myDiscStruct = i.intValue();
    }

    @Override
	public void setInternalNote(Integer i) {
        // The internal note is stored in the note column.
        setNote(i);
    }

    @Override
	public void setInternalNote(int i) {
        setNote(i);
    }

    @Override
    public void setInternalNoteText(String i) {
    }

    @Override
	public void setManualDocket(int i) {
        setManual(i);
    }

    @Override
	public void setManualDocket(Integer i) {
        setManual(i);
    }

    /**
     * Ignored; the number is the ref column, written through setRef.
     */
    @Override
	public void setNumber(int i) {
    }

    @Override
	public void setPolicy(String i) {
        this.myPolicy = i;
    }

    @Override
	public void setStatus(int i) {
        myStatus = i;
    }

    @Override
	public final int getLocation() {
        return myRow.getInt("location");
    }

    @Override
	public final void setLocation(int i) {
        // Example: with the setting on and depot 4 logged in, setLocation(7) stores 4.
        if ( SystemConfiguration.useLoggedInLocationOnInvoice() )
            i = SystemInfo.DEPOT_LOGGED_IN;
        myRow.setInt("location", i);
    }

    @Override
	public final void setLocation(Integer i) {
        // The Integer overload writes the value as given.
        myRow.setInteger("location", i);
    }

    @Override
	public final int getOperator() {
        return myRow.getInt("operator");
    }

    @Override
	public final void setOperator(int i) {
        myRow.setInt("operator", i);
    }

    public final void setOperator(Integer i) {
        myRow.setInteger("operator", i);
    }

    @Override
	public final int getSite() {
        return myRow.getInt("site");
    }

    @Override
	public final void setSite(int i) {
        myRow.setInt("site", i);
    }

    @Override
	public final void setSite(Integer i) {
        myRow.setInteger("site", i);
    }

    @Override
	public void setNominalBatch(NominalBatch batch) {
        thisNominalBatch = batch;
    }

    @Override
	public NominalBatch getNominalBatch() {
        return thisNominalBatch;
    }

    @Override
	public DCSReportJfree8 getReport() {
        // Fills the report for this header's doc type, location, customer and ref.
        rptInvoice rpt = new rptInvoice();
        rpt.setIhead(this);
        rpt.getInvoice(getDocType(), getLocation(), getCustomer(), getRef());
        return rpt;
    }
    
    public DCSReportJfree8 getDeliveryDocketFromInvoiceReport() {
        // Same lookup as getReport, without handing this header to the report.
        rptDeliveryDocketFromInvoice rpt = new rptDeliveryDocketFromInvoice();
        rpt.getInvoice(getDocType(), getLocation(), getCustomer(), getRef());
        return rpt;
    
    }

    @Override
	public String getReportName() {
        // The number here is ref.
        return "Invoice - " + getNumber();
    }

    private void buildMyProductTypes() {
        // Rebuilt from scratch on each call; lines with no product type or type 0 are skipped.
        myProductTypes = new Vector<ProductType>();
        Iterator i = getSaleLines().iterator();
        while (i.hasNext()) {
            SaleLine saleLine = (SaleLine) i.next();
            // Two lines with the same product type add it twice; addProductType is the method that
            // avoids duplicates.
            if (!saleLine.isnullProductType() && saleLine.getProductType() != 0) {
                ProductType thisProductType = saleLine.getMyProductType();
                myProductTypes.add(thisProductType);
            }
        }
    }

    @Override
	public List getMyProductTypes() {
        if (myProductTypes == null) {
            buildMyProductTypes();
        }
        return myProductTypes;
    }

    @Override
	public ProductType addProductType(ProductType incomingProductType) {
        // Returns the instance already held for the same nsuk, so callers share one ProductType
        // per nsuk.
        Iterator i = getMyProductTypes().iterator();
        while (i.hasNext()) {
            ProductType aPT = (ProductType) i.next();
            if (aPT.getNsuk() == incomingProductType.getNsuk()) {
                return aPT;
            }
        }
        // getMyProductTypes above has made sure the list exists before this add.
        myProductTypes.add(incomingProductType);
        return incomingProductType;
    }

    @Override
	public int getCustomerContact() {
        // Only stored headers look up the contact, and the lookup repeats while the result is
        // still 0.
        if (this.myCustomerContact == 0 && this.isPersistent()) {
            this.myCustomerContact = getSourceDocument().getCustomerContact();
        }
        return myCustomerContact;
    }

    @Override
    public void setCustomerContact(int anNsuk) {
        // 0 is ignored, so an existing contact cannot be cleared here.
        if (anNsuk != 0) this.myCustomerContact = anNsuk;
    }

    @Override
    public boolean isAllocationRequired() {
        // Credit notes follow the flag; every other document type requires allocation.
        if (this.getDocType().equals("CR")) {
            return allocationRequired;
        }
        return true; //always for invoices
    }

    
    
    @Override
	public boolean isCreditNote() {
        if (this.getDocType().equals("CR")) {
            return true;
        }
        return false;
    }
    
    @Override
	public DCSComboBoxModel getStatusCBM() {
        // One entry, "Active", whose shadow value maps index 0 to 1, the LIVE code.
        if (statusCBM == null) {
            HashMap shadow = new HashMap();
            Vector data = new Vector();

            data.add(0, "Active");
            
            shadow.put(new Integer(0), new Integer(1));
            
            statusCBM = new DCSComboBoxModel(data, shadow);
        }
        return statusCBM;
    }
       
    @Override
    public String getStatusDescription() {
        String statusDesc = "";
        // Any status other than LIVE, e.g. 5, yields an empty string.
        switch (getStatus()) {
            case LIVE:              statusDesc = "Active"; break;
            default: statusDesc = "";
        }
        return statusDesc;
    }    
    
    @Override
	public ProcessFindDocument getFindProcess(){
        if (thisFindProcess == null) {
            // The table names given are the header, hire, sale and disposal tables and the key
            // columns location, doc_type and ref.
            thisFindProcess = new ProcessFindDocument("ihead", "ihdetail", "iodetail", "iddetail", "location", "doc_type", "ref") {

                @Override
                public void loadDocumentTable() {
                    // An empty query means no search values were given, and nothing is loaded.
                    getQueryHelper().buildDocumentQuery();
                    String documentQuery = getQueryHelper().getDocumentQuery();
                    if (!documentQuery.equals("")) { // Only executed if values exists in the parameters
                        ResultSet documentRS = Helper.executeQuery(documentQuery);
                        try {
                            while (documentRS.next()) {
                                EntityTable et = Ihead.getET();
                                // Each result row becomes an Ihead through the shared EntityTable.
                                Ihead aIhead = (Ihead) et.generateBOfromRS(documentRS);
                                addDocument(aIhead);
                            }
                        } catch (java.sql.SQLException e) {
                            throw (new JDataRuntimeException("SQLError:", e));
                        }
                    }
                }

                @Override
                public void loadDetailTable() {
                    // Builds all three detail queries; each runs only if it is not empty.
                    getQueryHelper().buildQueries();
                    String rentalQuery = getQueryHelper().getRentalQuery();
                    String saleQuery = getQueryHelper().getSaleQuery();
                    String disposalQuery = getQueryHelper().getDisposalQuery();
                    if (!rentalQuery.equals("")) { // Only executed if values exists in the parameters
                        ResultSet rentalRS = Helper.executeQuery(rentalQuery);
                        try {
                            while (rentalRS.next()) {
                                EntityTable et = InvoiceHireDetail.getET();
                                InvoiceHireDetail aRentalLine = (InvoiceHireDetail) et.generateBOfromRS(rentalRS);
                                addDetailLine(aRentalLine);
                            }
                        } catch (java.sql.SQLException e) {
                            throw (new JDataRuntimeException("SQLError:", e));
                        }
                    }
                    if (!saleQuery.equals("")) { // Only executed if values exists in the parameters
                        ResultSet saleRS = Helper.executeQuery(saleQuery);
                        try {
                            while (saleRS.next()) {
                                EntityTable et = InvoiceProductDetail.getET();
                                InvoiceProductDetail aSaleLine = (InvoiceProductDetail) et.generateBOfromRS(saleRS);
                                addDetailLine(aSaleLine);
                            }
                        } catch (java.sql.SQLException e) {
                            throw (new JDataRuntimeException("SQLError:", e));
                        }
                    }
                    if (!disposalQuery.equals("")) { // Only executed if values exists in the parameters
                        ResultSet disposalRS = Helper.executeQuery(disposalQuery);
                        try {
                            while (disposalRS.next()) {
                                EntityTable et = InvoiceDisposalDetail.getET();
                                InvoiceDisposalDetail aDisposalLine = (InvoiceDisposalDetail) et.generateBOfromRS(disposalRS);
                                addDetailLine(aDisposalLine);
                            }
                        } catch (java.sql.SQLException e) {
                            throw (new JDataRuntimeException("SQLError:", e));
                        }
                    }
                }
            };
        }
        return thisFindProcess;
    }
    
    @Override
	public String getDocumentName(){
        // Only "CR" is treated as a credit note; every other type, including cash invoices, reads
        // as "Invoice".
        if (this.getDocType().equals("CR")) {
            return "Credit Note";
        }
        return "Invoice";
    }
    
    @Override
	public int usingManualNumbers(){
        return 0;
    }
    
    @Override
	public boolean orderNumberRequired() {
        // Order numbers are required for every type except "CR".
        if (this.getDocType().equals("CR")) return false; else return true;
    }
    
    @Override
	public BusinessDocument findDocumentByLocNumber(int location, int number){
        // The search type follows this header's type, not the found document's.
        if (this.getDocType().equals("CR")) {
            return findbyPK((short) location, (new Integer(number)).toString(), "CR");
        }
        // Any non-CR header, including a cash invoice, searches "IN" documents.
        return findbyPK((short) location, (new Integer(number)).toString(), "IN");
    }
    
    public Sledger getSledger() {
        Sledger sledger = null;
        
        // Ledger rows are matched on location, a type code, ref as text and customer.
        String thisSql = "select * from sledger where location=? and typ=? and sledger.ref=? and cod=?";
        PreparedStatement s = null;
        ResultSet results = null;
        
        try {
            
            s = DBConnection.getConnection().prepareStatement(thisSql);
            s.setInt(1, this.getLocation());
            String dt = this.getDocType();
            
            // "CR" looks up type 12 and "IN" type 2.
            if (dt.equals("CR")) {
                s.setInt(2, 12);
            } else if (dt.equals("IN")) {
                s.setInt(2, 2);
            }
            
            // The ref is bound as a string to match the ledger column.
            s.setString(3, "" + this.getRef());
            s.setString(4, this.getCust());
            results = s.executeQuery();
            
            // If several rows match the last one read is returned; none returns null.
            while (results.next()) {
                sledger = (Sledger) Sledger.getET().generateBOfromRS(results);
            }
        } catch (SQLException sqlEx) {
            throw new RuntimeException(sqlEx);
        } finally {
            Helper.close(results);
        }
        return sledger;
    }
    
    
    @Override
    public void setAllocationRequired (boolean value) {
        allocationRequired = value;
    }

    @Override
	public boolean isDisposalAllowed() {
        // Cash invoices allow disposals only when the system setting does; credit notes never do;
        // other types always do.
        if (this.getDocType().equals("CI")) {
            return SystemConfiguration.allowDisposalOnCashInvoice();
        }
        if (isCreditNote()) return false; else return true;
    }

    @Override
	public boolean isSpecificItemRequired() {
            return true;
    }

    @Override
	public void setRealInvoice( boolean aBoolean ) {
        realInvoice = aBoolean ;
    }

    public boolean isRealInvoice() {
        return realInvoice ;
    }
    @Override
	public String getValidationErrors(){
        return "";
    }
    @Override
	public DCSComboBoxModel getDocTypeCBM(){
        // Built once from the credit note status at first call and kept.
        if (thisDocTypeCBM == null) {
            thisDocTypeCBM = new DCSComboBoxModel();
            if (!isCreditNote()) {
                thisDocTypeCBM.addElement("Invoice" , new String("IN"));
                thisDocTypeCBM.addElement("Cash Invoice" , new String("CI"));            
            } else{
                thisDocTypeCBM.addElement("Credit Note" , new String("CR"));            
            }
        }
        return thisDocTypeCBM;
    }

    public String getCustomerName() {
        // The name comes through the inherited getMyCustomer.
        return getMyCustomer().getNam();
    }
    
    public String getSiteName() {

        // The cache key joins location, customer and site as text.
        Short site = new Short( (short)getSite()); 
    	// A missing site is cached as "Site No n", so later calls return that text without
    	// querying again.
    	if ( siteNames.get( ""  + (short)(getLocation()) + getCust() + site ) == null ) {
	    	try {
	    		Short loc = (short)getLocation() ;
	    		
	        	siteNames.put( ""  + (short)(getLocation()) + getCust() + site, 
	        			CustomerSite.findbyDepotCustSite( loc, getCust(), site.shortValue() ).getName() ) ;
	    	}
	    	catch ( JDataNotFoundException exc ) {
	    		// default to site number
	    		siteNames.put( ""  + (short)(getLocation()) + getCust() + site, "Site No " + site ) ;
	    	}
    	}
        // Returns the cached name or the site-number fallback.
        return (String)siteNames.get( ""  + (short)(getLocation()) + getCust() + site ) ;
    }

    @Override
	public boolean forceChangePeriod(){ // Books period to be re-calculated
        return true;
    }
    
    @Override
	public boolean usingInternalNote(){ // not true for invoices & receipts
        return false;
    }

    @Override
	public String getDocumentNameLabel() {
        return "Contract";
    }
    
    @Override
	public boolean isCustomerEditAllowed() {
        return true;
    }

    /**
     * Compares this object with the specified object for order. 
     * Comparison is firstly done based on depot
     * then using Customer
     * and finally using tot
     *
     * @return a negative integer, zero, or a positive integer as this object is
     * less than, equal to, or greater than the specified object.
     */
    @Override
    public int compareTo(Ihead other) {
        // Orders by depot, then customer, then total. Example: two headers with depot 2 and
        // customer "A" compare by total, 50.00 before 80.00.
        Integer depot = other.getDepot();
        String customer = other.getCustomer();
        BigDecimal tot = other.getTot();

        int dComp = Integer.valueOf(getDepot()).compareTo(depot);
        int cComp = getCustomer().compareTo(customer);
        int tComp = getTot().compareTo(tot);
        // The customer and total comparisons are only used when the earlier keys are equal.
        if (dComp == 0) {
            if (cComp == 0) {
                return tComp;
            } else {
                return cComp;
            }
        } else {
            return dComp;
        }
    }
    public String getLocationName() {
    	return getMyLocation().getName() ;
    }
    public String getDepotName() {
    	// Looks up by ac_location, so this can differ from getLocationName.
    	Depot accDepot = Depot.findbyPK(this.getAcLocation());
    	return accDepot.getName() ;
    }
    /**
     * Loads cohort of BOs. eg. View etc.
     *
     * @param key Hashmap containing the parameter name(s) and value(s)
     * @param ms name of mapped statement
     * @return List containing BOs
     */
    public static List<Ihead> loadInvoiceList(HashMap key, String ms) {
        // Returns whatever list the named mapped statement builds from the key map.
        return (List<Ihead>) Ihead.thisTable.buildList(key, ms);
    }
    
    /**
     * Sets the single item of the disposal line to available (status 1) and
     * saves it.
     */
    public int setSingleStatusAvailable( InvoiceDisposalDetail disposalLine ) throws JDataUserException {
    	// Status 1 is described as available; the return value is 1 whatever happens.
    	setSingleStatus( disposalLine, (short) 1 );
	
    	return 1 ;
    }
    
    /**
     * Sets the single item of the disposal line to mid disposal (status 9) and
     * saves it.
     */
    public int setSingleStatusMidDisposal( InvoiceDisposalDetail disposalLine ) throws JDataUserException {
    	setSingleStatus( disposalLine, (short) 9 );
    	return 1 ;
    }
    
    private void setSingleStatus( InvoiceDisposalDetail disposalLine, short status ) throws JDataUserException {
    	// A line with no single item is left untouched.
    	SingleItem singleItem = disposalLine.getMySingleItem() ;
    	if ( singleItem == null ) {
    		return ;
    	}
    	
    	// The item is reloaded by asset reg, plant desc code and cod so the status is saved on a
    	// fresh copy.
    	SingleItem refreshSingleItem = SingleItem.findbyRegPdescCod(
    			singleItem.getAssetReg(),
    			singleItem.getPlantDesc().getCod(),
    			singleItem.getCod() ) ;
    	refreshSingleItem.setStat(status) ;
    	refreshSingleItem.save();
    	// The line is pointed at the reloaded item so later reads see the new status.
    	disposalLine.setMySingleItem( refreshSingleItem ) ;
    }
        
    @Override
    public boolean allowNegativeDetailValues() {
    	// Delegates to the system-wide setting.
    	return ie.galrirel.accounts.common.SystemConfiguration.allowNegativeDetailValues();
    }

    public static Collection<Ihead> listbyJobNumber( int jobNo ) {
        HashMap map = new HashMap();
        // The job id is matched through ws_job_ihead by the SELECT_BY_JOB_ID statement.
        map.put("job_id", new Integer(jobNo));
        return (Collection<Ihead>)getET().buildList(map, "ihead.SELECT_BY_JOB_ID");
   }
    
    /**
     * Job link for this header, created or loaded by getMyWsJobIhead. saveAllDetails saves it
     * after the header and deletes it with the header.
     */
    WsJobIhead link = null ;

    static {
        // nsuk is the only key column.
        String[] pks = { "nsuk" } ;
        thisTable = new EntityTable( "ihead", Ihead.class, pks ) ;

        // The reference placeholder is cast to Integer because the finders pass it as a string.
        String staticSQL = "select * from iodetail where doc_type = :DocumentType and location = :Location and iodetail.ref = cast(:Reference as Integer) and cust = :Customer " ;
        MappedStatement.registerMS("ihead.GET_IODETAILS", staticSQL );

        // Both finder statements share the parameter names used in findbyPK.
        String pkLoad1 = "SELECT * FROM ihead WHERE doc_type = :DocumentType AND location = :Location AND ihead.ref = cast(:Reference as Integer) AND cust = :Customer " ;
        MappedStatement.registerMS("ihead.FindByPK_MAP1", pkLoad1);
        String pkLoad2 = "SELECT * FROM ihead WHERE doc_type = :DocumentType AND location = :Location AND ihead.ref = cast(:Reference as Integer) " ;
        MappedStatement.registerMS("ihead.FindByPK_MAP2", pkLoad2);

        // HashMap for relationships to the detail lines
        HashMap foreignKey = new HashMap();
        foreignKey.put("doc_type", "doc_type");
        foreignKey.put("location","location");
        foreignKey.put("ref","ref");
        foreignKey.put("cust","cust") ;

        // All three detail classes share the same four join columns.
        thisTable.addRelationship(InvoiceProductDetail.class, foreignKey, null);
        thisTable.addRelationship(InvoiceHireDetail.class, foreignKey, null);
        thisTable.addRelationship(InvoiceDisposalDetail.class, foreignKey, null);
        
        String def = "0" ;
        // The first audit value is the DEFAULT keyword on PostgreSQL and the literal 0 on other
        // database types.
        if ( DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES ) {
                def = "default" ;
        }
        
        // No column list is given, so the placeholders must stay in audit_ihead's column order;
        // handleAudit binds each by name.
        String staticsql = "INSERT INTO "
            + "audit_ihead VALUES("+def+", :current, :audit_operator, :audit_type, :nsuk, :printed,"
            + " :doc_type, :location, :ac_location, :cust,"
            + " :ref, :dat, :delivery_1,:delivery_2,"
            + ":contract,:manual,:order_no, :site, :tot,"
            + " :vat, :goods, :period, :cc, :note, :operator, :typ, "
            +":return_docket, :credited, :sales_rep )" ;

        MappedStatement.registerMS("ihead.AUDIT_IHEAD",staticsql);
        
        // Joins ihead to ws_job_ihead on nsuk and ihead_id.
        String sql = "SELECT i.* FROM ihead i join ws_job_ihead ji on (i.nsuk = ji.ihead_id)  WHERE ji.job_id=:job_id ";
        MappedStatement.registerMS("ihead.SELECT_BY_JOB_ID",sql);
    }

	
    private WsJobIhead getMyWsJobIhead() {
    	// Created or loaded once and then cached.
    	if ( link == null ) {
			boolean create = false ;
    		if ( isPersistent() ) {
	    		try {
	    			// A stored header without a link gets a new one from the catch below.
	    			link = WsJobIhead.findByIheadId( getNsuk() ) ;
	    		}
	    		catch ( JDataNotFoundException jde ) {
	    			create = true ;
	    		}
	    	}
	    	else {
	    		// A new header has no nsuk yet; saveAllDetails sets the id again after the header
	    		// is inserted.
	    		create = true ;
	    	}
    		if ( create ) {
    			link = new WsJobIhead();
    			// The link only needs the header id here; the job id is set by setMyWsJob.
    			link.setIheadId(getNsuk());
    		}
    	}
    	return link ;
	}	
	
	@Override
	public void setMyWsJob( WsJob aJob ) {
		super.setMyWsJob(aJob) ;
		// A null job leaves the link unchanged.
		if ( aJob != null ) {
			getMyWsJobIhead().setJobId(aJob.getNsuk());
		}
	}
	@Override
	public WsJob getMyWsJob() {
		// Calling this creates a link object when none exists, which saveAllDetails will then
		// save.
		if ( myWsJob == null && getMyWsJobIhead().getJobId() != 0 ) {
			try {
				myWsJob = WsJob.findbyPK(getMyWsJobIhead().getJobId() );
			} catch ( JDataNotFoundException e) {
				// no job found
			}
		}
		return myWsJob ;
	}

    
    
    @Override
	public boolean isInvoiceable() {
        // Always false for this document.
        return false ;
    }

        /**
     * There is no way of knowing the origin of a QTY change
     * in the event that we have to handle a bundle product. Therefor
     * in the event of a QTY change we assume the operator wishes to
     * reduce the qty for that line and therefore credits the stock
     * 
     * @param myIodetail
     * @return 
     */
public List<BundleItem> removeUsedItems( SaleLine myIodetail ) {
        // Collects bundle components to credit back: those missing from the line, and the
        // shortfall of those whose quantity was lowered.
        List<BundleItem> unusedList = new ArrayList<BundleItem>() ;
        Collection unusedProducts = new ArrayList();
        // Starts from every component type of the product type's bundle.
        unusedProducts.addAll( myIodetail.getMyProductType().getBundleProductTypes() );
        
        // Work out what is unused
        Collection usedProducts = myIodetail.getBundleProductTypes() ;
        for( Iterator iterator = usedProducts.iterator(); iterator.hasNext(); ) {
            Integer usedItem = (Integer) iterator.next() ;
            // Removing the line's own components leaves only those not used on the line.
            unusedProducts.remove( usedItem ) ;
        }
        
        // unused products now holds just those items
        // that are not on the detail line as tag-ons
        //Add those tag-on unused items
        for( Iterator iterator = unusedProducts.iterator(); iterator.hasNext(); ) {
        	Integer usedProduct = (Integer) iterator.next();
        	// Unused components are added at their standard bundle quantity.
        	BundleItem standardBundleItem = (BundleItem) myIodetail.getMyProductType().getMyBundleMap().get( usedProduct );
                unusedList.add( standardBundleItem ) ;
        }

        // Add those items that have had their qtys reduced
        for( Iterator iterator = usedProducts.iterator(); iterator.hasNext(); ) {
        	Integer usedProduct = (Integer) iterator.next() ;
        	BundleItem usedBundleItem = (BundleItem) myIodetail.getMyBundleMap().get(usedProduct); 
        	
                try {
                    BundleItem standardBundleItem = (BundleItem) myIodetail.getMyProductType().getMyBundleMap().get( usedProduct );
                    // Only components whose quantity is below the standard are added.
                    if (usedBundleItem.getQty().compareTo(standardBundleItem.getQty()) < 0)
                    {
                        // Example: standard qty 4 and line qty 1 gives an item with qty 3.
                        standardBundleItem.setQty(standardBundleItem.getQty().subtract(usedBundleItem.getQty()));
                        unusedList.add(standardBundleItem) ;
                    }
                }
                catch ( JDataNotFoundException e ) {
                }
            }
        return unusedList;
    }

    @Override
	public BusinessDocument getSourceDocument() {
        // Looked up once and cached.
        if (createdFromSourceDocument == null){
            if (this.isPersistent()
            && this.getContract() != 0){
                try {
                    // A stored header with a contract loads its Chead by location and contract
                    // number; a missing contract gives a new Chead.
                    createdFromSourceDocument = Chead.findbyPK(this.getLocation(), this.getContract());
                } catch (JDataNotFoundException jde){
                    createdFromSourceDocument = new Chead();
                }
            } else{
                // A header that is not stored, or has contract 0, gets a new blank Chead.
                createdFromSourceDocument = new Chead();
            }
        }
        return createdFromSourceDocument;
    }

    @Override
    public String getPersonName() {
        try {
            // Looks up the person through the contract's person mapping; a missing mapping or
            // person returns an empty string.
            CheadToPersonMapDAO map = CheadToPersonMapDAO.findByLocationContract( this.getLocation(), this.getContract() ) ;
            PersonDAO person = PersonDAO.findbyPK(map.getPersonId());
            return person.getName();
        } catch ( JDataNotFoundException jdnfe) {
            return "";
        }
        
    }

}
