/*
 * Represents a hire quotation as a business object over one row of the quote table, held in a
 * JDataRow that every column getter and setter reads or writes. The static initializer builds the
 * shared EntityTable, its mapped statements and the relationships to sale, rental and disposal
 * lines, which the line getters then load lazily, or start as empty Vectors for a quotation not
 * yet stored. saveAllDetails writes everything in a fixed order: a new quotation first takes its
 * number from the QUOTE sequence, then the header row is saved, then each line list, and a deleted
 * header is saved last. A lazily created WsJobQuotation link ties the quotation to a workshop job,
 * and an anonymous ProcessFindDocument runs the search queries that fill document and detail
 * tables.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.hire.workshop.data.WsJobQuotation;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Though not directly related to a Nominal Batch, in order to share the hire
 * and SOP document taking facilities, the Quotation Class extends the
 * AbstractBusinessDocument class
 */
public class Quotation extends AbstractBusinessDocument implements BusinessObject {

    /**
     * Cached status combo model, built on first call to getStatusCBM and reused for the life of
     * this instance.
     */
    private DCSComboBoxModel statusCBM = null;

    /**
     * Cached search process, created once per instance by getFindProcess.
     */
    private ProcessFindDocument thisFindProcess = null;

    /**
     * One EntityTable shared by every Quotation, created in the static initializer; findbyPK,
     * findbyHashMap and getET all depend on it.
     */
    private static EntityTable thisTable;

    /**
     * Returned as is by getNominalBatch, and nothing in this class assigns it, so that call yields
     * null for a quotation.
     */
    private NominalBatch thisNominalBatch = null; //will never be set

    /**
     * Quotation being creating
     */
    public static final int BEING_CREATED = 1;
    /**
     * Codes stored in the status column; getStatusCBM and getStatusDescription use the same five
     * values, and ACTIVE (2) is the default from initialise and getDefaultStatus.
     */
    public static final int ACTIVE = 2;
    public static final int ACCEPTED = 3;
    public static final int REJECTED = 4;
    public static final int OUT_OF_DATE = 5;

    /**
     * Mapping document type assigned to quotations.
     */
    public static final int MAPPING_DOCUMENT_TYPE_ID = 5;

    /**
     * Name under which getDocumentCount registers the count SQL on first use.
     */
    protected static String MS_CUST_QUOTE_COUNT = "quote.CUST_DOC_COUNT";
    /**
     * The :depot and :cod placeholders are filled from the Customer passed to getDocumentCount.
     */
    protected static String CUST_QUOTE_COUNT_SQL =
            "select count(*) from quote " +
            " where quote.depot = :depot " +
            " and quote.customer = :cod ";

    /**
     * Holds every column value of this quotation; all accessors, save, revert and delete state go
     * through it.
     */
    private JDataRow myRow = null;
    private List detailLines = null;
    /**
     * Product types of the sale lines, built on first call to getMyProductTypes and extended by
     * addProductType.
     */
    private List myProductTypes = null;

    /**
     * A new quotation gets a fresh row flagged as in creation, which makes cancel delete it rather
     * than revert it.
     */
    public Quotation() {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
        /*
         * The mappingDocumentType is used during the posting process to
         * ensure that the necessary Nominal Account mappings are performed
         */
        mappingDocumentTypeId = MAPPING_DOCUMENT_TYPE_ID;
    }

    /**
     * Wraps a row that already exists, such as one loaded by the EntityTable, so initialise is not
     * run and no defaults overwrite the stored values.
     */
    public Quotation(JDataRow dr) {
        myRow = dr;
        /*
         * The mappingDocumentType is used during the posting process to
         * ensure that the necessary Nominal Account mappings are performed
         */
        mappingDocumentTypeId = MAPPING_DOCUMENT_TYPE_ID;
    }

    /**
     * Date and time entered come from the wall clock, while the from and to values both come from
     * the operating date, so a new quotation starts with a zero-length period.
     */
    private void initialise() {
        setDateEntered(new Date());
        setTimeEntered(new Date());
        setDateFrom(SystemInfo.getOperatingDate());
        setTimeFrom(SystemInfo.getOperatingDate());
        setDateTo(SystemInfo.getOperatingDate());
        setTimeTo(SystemInfo.getOperatingDate());
        setLocation(SystemInfo.DEPOT_LOGGED_IN);
        setOperator(SystemInfo.OPERATOR_LOGGED_IN);
        // Must follow setOperator, since it copies the operator value just stored into the sales
        // rep column.
        setSalesRep(getOperator()); //Sales rep is assume to be the current operator
        // A null literal cannot bind to an int parameter, so this resolves to setSite(Short) and
        // stores the value through setShort.
        setSite(null); //Default site to null
        setStatus(ACTIVE); //Default status to Active
        setNumber(0); //Default number to 0

        // Only when the configuration enables it; saveAllDetails later writes the note text back
        // as the operator's default when a new quotation is stored.
        if(SystemConfiguration.useDefaultNoteOnQuotation()) {
            setNoteText(SystemInfo.getOperator().getDefaultNote());
        }
    }

    public static final Quotation findbyPK(Integer key) {
        return (Quotation) thisTable.loadbyPK(key);
    }

    /**
     * The map keys must match the named parameters of the mapped statement given, as
     * findbyLocationNumber does with location and number.
     */
    public static Quotation findbyHashMap(HashMap key, String mappedstatement) {
        return (Quotation) thisTable.loadbyHashMap(key, mappedstatement);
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

    /**
     * A quotation never stored has nothing to go back to, so it is flagged deleted; a stored one
     * is reverted to its last snapshot.
     */
    public final void cancel() {
        if (isInCreation()) {
            setDeleted();
        } else {
            revert();
        }
    }

    /**
     * Marks the row as no longer in creation and takes a snapshot so a later revert returns to
     * this state; no myRow.save call is made, so nothing is written to the table here.
     */
    public final void virtualSave() throws JDataUserException {
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    public final Date getDateEntered() {
        return myRow.getDate("date_entered");
    }

    public final void setDateEntered(Date value) {
        myRow.setDate("date_entered", value);
    }

    /**
     * Each isnull method tests the raw column value rather than the typed getter, so an unset
     * column can be told apart from whatever getDate or getInt hands back for it.
     */
    public final boolean isnullDateEntered() {
        if (myRow.getColumnValue("date_entered") == null) {
            return true;
        } else {
            return false;
        }
    }

    public final int getPriceList() {
        return myRow.getInt("price_list");
    }

    public final void setPriceList(int value) {
        myRow.setInt("price_list", value);
    }

    /**
     * Integer overload goes through setInteger rather than setInt, so the column can be set from a
     * boxed value.
     */
    public final void setPriceList(Integer value) {
        myRow.setInteger("price_list", value);
    }

    public final boolean isnullPriceList() {
        if (myRow.getColumnValue("price_list") == null) {
            return true;
        } else {
            return false;
        }
    }

    public final Date getDateFrom() {
        return myRow.getDate("date_from");
    }

    public final void setDateFrom(Date value) {
        myRow.setDate("date_from", value);
    }

    public final boolean isnullDateFrom() {
        if (myRow.getColumnValue("date_from") == null) {
            return true;
        } else {
            return false;
        }
    }

    public final Date getDateTo() {
        return myRow.getDate("date_to");
    }

    public final void setDateTo(Date value) {
        myRow.setDate("date_to", value);
    }

    public final boolean isnullDateTo() {
        if (myRow.getColumnValue("date_to") == null) {
            return true;
        } else {
            return false;
        }
    }

    public final Date getValidFrom() {
        return myRow.getDate("valid_from");
    }

    public final void setValidFrom(Date value) {
        myRow.setDate("valid_from", value);
    }

    public final boolean isnullValidFrom() {
        if (myRow.getColumnValue("valid_from") == null) {
            return true;
        } else {
            return false;
        }
    }

    public final Date getTimeFrom() {
        return myRow.getDate("time_from");
    }

    public final void setTimeFrom(Date value) {
        myRow.setDate("time_from", value);
    }

    public final boolean isnullTimeFrom() {
        if (myRow.getColumnValue("time_from") == null) {
            return true;
        } else {
            return false;
        }
    }

    public final String getCalendar() {
        return myRow.getString("calendar");
    }

    public final void setCalendar(String value) {
        myRow.setString("calendar", value);
    }

    public final int getInternalNote() {
        return myRow.getInt("internal_note");
    }

    public final void setInternalNote(int value) {
        myRow.setInt("internal_note", value);
    }

    public final void setInternalNote(Integer value) {
        myRow.setInteger("internal_note", value);
    }

    public final boolean isnullInternalNote() {
        if (myRow.getColumnValue("internal_note") == null) {
            return true;
        } else {
            return false;
        }
    }

    public final int getCustomerContact() {
        return myRow.getInt("customer_contact");
    }

    /**
     * A value of 0 is ignored and the stored contact stays as it was, so this method can never set
     * the contact to 0.
     */
    public final void setCustomerContact(int value) {
        if (value != 0) {
            myRow.setInt("customer_contact", value);
        }

    }

    /**
     * The value must not be null, because intValue() is called on it before the zero check.
     */
    public final void setCustomerContact(Integer value) {
        if (value.intValue() != 0) {
            myRow.setInteger("customer_contact", value);
        }
    }

    public final boolean isnullCustomerContact() {
        if (myRow.getColumnValue("customer_contact") == null) {
            return true;
        } else {
            return false;
        }
    }

    public final int getDepot() {
        return myRow.getInt("depot");
    }

    public final void setDepot(int value) {
        myRow.setInt("depot", value);
    }

    public final int getDiscountStructure() {
        return myRow.getInt("discount_structure");
    }

    public final void setDiscountStructure(int value) {
        myRow.setInt("discount_structure", value);
    }

    public final void setDiscountStructure(Integer value) {
        myRow.setInteger("discount_structure", value);
    }

    public final boolean isnullDiscountStructure() {
        if (myRow.getColumnValue("discount_structure") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Read only here; nsuk is the primary key declared in the static initializer and the value
     * copied onto detail lines and the job link.
     */
    public final int getNsuk() {
        return myRow.getInt("nsuk");
    }

    public final int getManualDocket() {
        return myRow.getInt("manual_docket");
    }

    public final void setManualDocket(int value) {
        myRow.setInt("manual_docket", value);
    }

    public final void setManualDocket(Integer value) {
        myRow.setInteger("manual_docket", value);
    }

    public final boolean isnullManualDocket() {
        if (myRow.getColumnValue("manual_docket") == null) {
            return true;
        } else {
            return false;
        }
    }

    public final int getLocation() {
        return myRow.getInt("location");
    }

    public final void setLocation(int value) {
        myRow.setInt("location", value);
    }

    /**
     * Together with location this forms the key used by findbyLocationNumber; initialise sets 0
     * and saveAllDetails replaces it from the QUOTE sequence when a new quotation is first stored.
     */
    public final int getNumber() {
        return myRow.getInt("number");
    }

    public final void setNumber(int value) {
        myRow.setInt("number", value);
    }

    public final String getPolicy() {
        return myRow.getString("policy");
    }

    public final void setPolicy(String value) {
        myRow.setString("policy", value);
    }

    public final Date getTimeTo() {
        return myRow.getDate("time_to");
    }

    public final void setTimeTo(Date value) {
        myRow.setDate("time_to", value);
    }

    public final boolean isnullTimeTo() {
        if (myRow.getColumnValue("time_to") == null) {
            return true;
        } else {
            return false;
        }
    }

    public final Date getValidTo() {
        return myRow.getDate("valid_to");
    }

    public final void setValidTo(Date value) {
        myRow.setDate("valid_to", value);
    }

    public final boolean isnullValidTo() {
        if (myRow.getColumnValue("valid_to") == null) {
            return true;
        } else {
            return false;
        }
    }

    public final Date getTimeEntered() {
        return myRow.getDate("time_entered");
    }

    public final void setTimeEntered(Date value) {
        myRow.setDate("time_entered", value);
    }

    public final boolean isnullTimeEntered() {
        if (myRow.getColumnValue("time_entered") == null) {
            return true;
        } else {
            return false;
        }
    }

    public final String getCustomer() {
        return myRow.getString("customer");
    }

    public final void setCustomer(String value) {
        myRow.setString("customer", value);
    }

    public final int getSalesRep() {
        return myRow.getInt("sales_rep");
    }

    public final void setSalesRep(int value) {
        myRow.setInt("sales_rep", value);
    }

    public final int getStatus() {
        return myRow.getInt("status");
    }

    public final void setStatus(int value) {
        myRow.setInt("status", value);
    }

    public final int getOperator() {
        return myRow.getInt("operator");
    }

    public final void setOperator(int value) {
        myRow.setInt("operator", value);
    }

    public final int getNote() {
        return myRow.getInt("note");
    }

    public final void setNote(int value) {
        myRow.setInt("note", value);
    }

    public final void setNote(Integer value) {
        myRow.setInteger("note", value);
    }

    public final boolean isnullNote() {
        if (myRow.getColumnValue("note") == null) {
            return true;
        } else {
            return false;
        }
    }

    public final String getOrderNo() {
        return myRow.getString("order_no");
    }

    public final void setOrderNo(String value) {
        myRow.setString("order_no", value);
    }

    public final boolean isnullOrderNo() {
        if (myRow.getColumnValue("order_no") == null) {
            return true;
        } else {
            return false;
        }
    }

    public final int getSite() {
        return myRow.getInt("site");
    }

    public final void setSite(int value) {
        myRow.setInt("site", value);
    }

    public final int getOpportunity() {
        return myRow.getInt("opportunity");
    }

    public final void setOpportunity(int value) {
        myRow.setInt("opportunity", value);
    }

    public final boolean isInCreation() {
        return myRow.isInCreation();
    }

    public boolean isPersistent() {
        return myRow.isPersistent();
    }

    /**
     * Called first by virtualSave, save, saveAllDetails and saveAllDetailsUpgrade; its body is
     * empty, so it currently never throws.
     */
    private final void readyToSave() throws JDataUserException {
    }

    /**
     * Writes the header row only; detail lines and the job link are written by saveAllDetails.
     */
    public final void save() throws JDataUserException {
        readyToSave();
        myRow.save();
    }

    public String toString() {
        return myRow.toString();
    }

    /**
     * Boxes the int key and loads through the same shared table as the Integer overload.
     */
    public static final Quotation findbyPK(int key) {
        return (Quotation) thisTable.loadbyPK(new Integer(key));
    }

    /**
     * Loads the Quotation using the unique key location, number.
     *
     * @param location location
     * @param number number
     * @return the matching Quotation
     */
    public static final Quotation findbyLocationNumber(int location, int number) {
        // Keys match the location and number columns of quote.SELECT_LOC_NUMBER, generated in the
        // static initializer.
        HashMap key = new HashMap();
        key.put("location", new Integer(location));
        key.put("number", new Integer(number));
        return Quotation.findbyHashMap(key, "quote.SELECT_LOC_NUMBER");
    }

    /**
     * Returns the cached list if there is one; a stored quotation loads its QuotationSale rows
     * through the relationship declared in the static initializer, and a new one gets an empty
     * Vector, which stays cached after the header is saved.
     */
    public final List getSaleLines() {
        if (saleLines != null) {
            return saleLines;
        }
        if (isPersistent()) {
            saleLines = myRow.getRelations(QuotationSale.class);
        } else {
            saleLines = new Vector();
        }
        return saleLines;
    }

    public final List getRentalLines() {
        if (rentalLines != null) {
            return rentalLines;
        }
        if (isPersistent()) {
            rentalLines = myRow.getRelations(QuotationRental.class);
        } else {
            rentalLines = new Vector();
        }
        return rentalLines;
    }

    /**
     * The quotation key is copied only when the header is already stored; for a new header
     * saveAllDetails sets it after the header row is saved.
     */
    public SaleLine newSaleLine() {
        QuotationSale newdetail = new QuotationSale();
        if (isPersistent()) {
            newdetail.setQuotation(getNsuk());
        }
        newdetail.setLineNumber(nextSaleLineNo());
        newdetail.setHead(this);

        return newdetail;
    }

    /**
     * Copies the header period onto the new line, e.g. a quotation from 1 March 09:00 to 3 March
     * 17:00 gives a line started and dated 1 March, out at 09:00, due back 3 March, with time in
     * and time due back both 17:00; setHeaderDates performs the reverse copy.
     */
    public RentalLine newRentalLine() {
        QuotationRental newdetail = new QuotationRental();
        if (isPersistent()) {
            newdetail.setQuotation(getNsuk());
        }
        newdetail.setHead(this);
        newdetail.setDateStarted(getDateFrom());
        newdetail.setDateFrom(getDateFrom());
        newdetail.setTimeOut(getTimeFrom());
        newdetail.setDateDueBack(getDateTo());
        newdetail.setTimeIn(getTimeTo());
        newdetail.setTimeDueBack(getTimeTo());
        // nextRentalLineNo's result is narrowed to short to fit this setter.
        newdetail.setLineNumber((short) nextRentalLineNo());
        return newdetail;
    }

    public DisposalLine newDisposalLine() {
        QuotationDisposal newdetail = new QuotationDisposal();
        if (isPersistent()) {
            newdetail.setQuotation(getNsuk());
        }
        newdetail.setLineNumber(nextDisposalLineNo());
        newdetail.setHead(this);

        return newdetail;
    }

    public String getCust() {
        return getCustomer();
    }

    public NominalBatch getNominalBatch() {
        return thisNominalBatch;
    }

    /**
     * Accepted and ignored, so a quotation's document type cannot be changed through this call.
     */
    public void setDocType(String type) {
        //Do Nothing
    }

    public void setTyp(String type) {
        //Do Nothing
    }

    /**
     * Order matters: new-quotation numbering, then the header, then rental, sale and disposal
     * lines, and for a deleted quotation the link and header last, after every line has been
     * written.
     */
    public void saveAllDetails() {
        try {
            readyToSave();
            if (!isPersistent()) {
                int QuotationNumber = 0;
                // Only for a quotation not yet stored; the number comes from the QUOTE sequence
                // and the date entered is reset to now.
                QuotationNumber = Sequences.getNext("QUOTE");
                this.setNumber(QuotationNumber);
                this.setDateEntered(new Date());

                /*
                 * If the system is using a Default Note text, then newly entered documents
                 * should have their default note saved out
                 */
                if(SystemConfiguration.useDefaultNoteOnQuotation()) {
                    SystemInfo.getOperator().saveDefaultNote(this.getNoteText());
                }
            }
            // The header is saved before the lines so the getNsuk() value read below can be
            // written to each new line.
            if (!isDeleted()) {
                handleNote();
                myRow.save();
                
                // The link only exists once getMyWsJobQuotation has run, through setMyWsJob or
                // getMyWsJob; it is given this quotation's nsuk now, because a link made for a new
                // quotation was created before the header was stored.
                if (link != null) {
                    link.setQuotationId(this.getNsuk());
                    link.save();
                }
            }
            if (rentalLines != null) {
                Iterator i = rentalLines.iterator();
                while (i.hasNext()) {
                    QuotationRental rentalLine = (QuotationRental) i.next();
                    // Only new, undeleted lines take the header key, status and operator; lines
                    // already stored keep theirs. Every line is then saved, deleted ones included,
                    // so their deletion is written too.
                    if (!rentalLine.isPersistent() && !rentalLine.isDeleted()) {
                        rentalLine.setQuotation(getNsuk());
                        rentalLine.setStatus(getStatus());
                        rentalLine.setOperator((short) getOperator());
                    }
                    rentalLine.save();
                }
            }
            if (saleLines != null) {
                Iterator i = saleLines.iterator();
                while (i.hasNext()) {
                    QuotationSale saleLine = (QuotationSale) i.next();
                    if (!saleLine.isPersistent() && !saleLine.isDeleted()) {
                        saleLine.setQuotation(getNsuk());
                        saleLine.setStatus(getStatus());
                    }
                    saleLine.save();
                }
            }
            if (disposals != null) {
                Iterator i = disposals.iterator();
                while (i.hasNext()) {
                    QuotationDisposal disposalLine = (QuotationDisposal) i.next();
                    if (!disposalLine.isPersistent() && !disposalLine.isDeleted()) {
                        disposalLine.setQuotation(getNsuk());
                        disposalLine.setStatus(getStatus());
                    }
                    disposalLine.save();
                }
            }

            // For a deleted quotation the link is deleted and the header row saved only after all
            // lines have been processed.
            if (isDeleted()) {
                if (link != null) {
                    link.setDeleted();
                    link.save();
                }
                handleNote();
                myRow.save();
            }
        } //try
        catch (Throwable e) {
            // Any failure, checked or not, is rethrown as a JDataRuntimeException carrying the
            // original cause, so this method declares no checked exceptions.
            throw new JDataRuntimeException("Error saving Quotation [ROLLBACK]", e);
        }
    }

    /**
     * A leaner save path: no sequence number, date entered, default note or job link handling, and
     * new rental lines get no operator; a new quotation is forced to ACTIVE before its header is
     * saved.
     */
    public void saveAllDetailsUpgrade() {
        try {
            readyToSave();
            if (!isPersistent()) {
                this.setStatus(ACTIVE);
            }
            if (!isDeleted()) {
                handleNote();
                myRow.save();
            }
            if (rentalLines != null) {
                int lineNumber = 1;
                Iterator i = rentalLines.iterator();
                while (i.hasNext()) {
                    QuotationRental rentalLine = (QuotationRental) i.next();
                    if (!rentalLine.isPersistent() && !rentalLine.isDeleted()) {
                        rentalLine.setQuotation(getNsuk());
                        rentalLine.setStatus(getStatus());
                    }
                    rentalLine.save();
                }
            }
            if (saleLines != null) {
                int lineNumber = 1;
                Iterator i = saleLines.iterator();
                while (i.hasNext()) {
                    QuotationSale saleLine = (QuotationSale) i.next();
                    if (!saleLine.isPersistent() && !saleLine.isDeleted()) {
                        saleLine.setQuotation(getNsuk());
                        saleLine.setStatus(getStatus());
                    }
                    saleLine.save();
                }
            }
            if (disposals != null) {
                int lineNumber = 1;
                Iterator i = disposals.iterator();
                while (i.hasNext()) {
                    QuotationDisposal disposalLine = (QuotationDisposal) i.next();
                    if (!disposalLine.isPersistent() && !disposalLine.isDeleted()) {
                        disposalLine.setQuotation(getNsuk());
                        disposalLine.setStatus(getStatus());
                    }
                    disposalLine.save();
                }
            }
            if (isDeleted()) {
                handleNote();
                myRow.save();
            }
        } //try
        catch (Throwable e) {
            throw new JDataRuntimeException("Error saving Quotation [ROLLBACK]", e);
        }
    }

    public DCSReportJfree8 getReport() {
        throw new RuntimeException("ie.torletec.hire.Quotation.getReport() not Coded Yet!");
    }

    public String getReportName() {
        throw new RuntimeException("ie.torletec.hire.Quotation.getReportName() not Coded Yet!");
    }

    /**
     * Each sale line with a non-null, non-zero product type adds its type, so a type used on
     * several lines appears once per line; e.g. lines with types 7, 7 and 0 give two entries.
     */
    private void buildMyProductTypes() {

        myProductTypes = new Vector();

        Iterator i = getSaleLines().iterator();
        while (i.hasNext()) {
            SaleLine saleLine = (SaleLine) i.next();
            if (!saleLine.isnullProductType() && saleLine.getProductType() != 0) {
                ProductType thisProductType = saleLine.getMyProductType();
                myProductTypes.add(thisProductType);
            }
        } //while
    }

    public List getMyProductTypes() {

        if (myProductTypes == null) {
            buildMyProductTypes();
        }

        return myProductTypes;
    }

    /**
     * Matches on nsuk and hands back the instance already in the list, so callers share one object
     * per type; only an unmatched type is appended. Calling getMyProductTypes first guarantees the
     * list exists before the add below.
     */
    public ProductType addProductType(ProductType incomingProductType) {

        Iterator i = getMyProductTypes().iterator();
        while (i.hasNext()) {
            ProductType aPT = (ProductType) i.next();
            if (aPT.getNsuk() == incomingProductType.getNsuk()) {
                return aPT;
            }
        }

        // Code here only excuted if incomingProductType not in list
        myProductTypes.add(incomingProductType);
        return incomingProductType;
    }

    public boolean isAllocationRequired() {
        return false; //Document concept only Not Real so never required
    }

    /**
     * Get the comboboxmodel for the status field
     *
     * @return the status combo box model
     */
    public DCSComboBoxModel getStatusCBM() {
        // The shadow map turns a combo index into a status code, index 0 to 4 giving codes 1 to 5,
        // so the index is the status minus one; e.g. "Accepted" sits at index 2 and maps to 3.
        if (statusCBM == null) {
            HashMap shadow = new HashMap();
            Vector data = new Vector();
            data.add(0, "Being Created");
            shadow.put(new Integer(0), new Integer(1));
            data.add(1, "Active");
            shadow.put(new Integer(1), new Integer(2));
            data.add(2, "Accepted");
            shadow.put(new Integer(2), new Integer(3));
            data.add(3, "Rejected");
            shadow.put(new Integer(3), new Integer(4));
            data.add(4, "Out Of Date");
            shadow.put(new Integer(4), new Integer(5));
            statusCBM = new DCSComboBoxModel(data, shadow);
        }

        return statusCBM;
    }

    /**
     * Get a description of the status field
     *
     * @return the status description, or an empty string for an unknown status
     */
    public String getStatusDescription() {
        // Cases follow the status constants; any other stored value, such as 0, gives an empty
        // string.
        String statusDesc = "";
        switch (this.getStatus()) {
            case 1:
                statusDesc = "Being Created";
                break;
            case 2:
                statusDesc = "Active";
                break;
            case 3:
                statusDesc = "Accepted";
                break;
            case 4:
                statusDesc = "Rejected";
                break;
            case 5:
                statusDesc = "Out Of Date";
                break;
            default:
                statusDesc = "";
        }

        return statusDesc;
    }

    public ProcessFindDocument getFindProcess() {
        if (thisFindProcess == null) {
            // The anonymous subclass supplies how quotations and their lines are loaded; the
            // constructor gets the header, rental, sale and disposal table names plus "quotation"
            // as its final argument.
            thisFindProcess = new ProcessFindDocument("quote", "q_rental", "q_sale", "q_disposal", "quotation") {

                public void loadDocumentTable() {

                    /*
                     * Using a combination of the dates set in the date range,
                     * contact and other options selected, this method constructs
                     * a query to find the relevant Quotation records. If
                     * all options are null, then a zero length string is returned
                     * and no query will be executed.
                     */
                    getQueryHelper().buildDocumentQuery();
                    String documentQuery = getQueryHelper().getDocumentQuery();

                    // An empty query string means no search criteria were set, so no query runs
                    // and the document table stays as it was.
                    if (!documentQuery.equals("")) {
                        ResultSet documentRS = Helper.executeQuery(documentQuery);
                        try {
                            while (documentRS.next()) {

                                // Each result row is turned into a Quotation by the shared entity
                                // table before it is handed to addDocument.
                                EntityTable et = Quotation.getET();
                                Quotation aQuotation =
                                        (Quotation) et.generateBOfromRS(documentRS);
                                addDocument(aQuotation);
                            }//while more Quotatios
                        } //try
                        catch (SQLException e) {
                            throw new JDataRuntimeException("SQLError:", e);
                        }
                    }// if WE hAVE A QUERY
                }

                public void loadDetailTable() {
                    /*
                     * From the sets of dates, contact and user, query the various
                     * detail tables (Sale Lines, Rental Lines and Disposals) and
                     * for each instance, create a detail object and assign the
                     * detailLine collection
                     */
                    getQueryHelper().buildQueries();
                    // All three detail queries are built together, and each is skipped on its own
                    // when empty, so a search can return, say, rental lines only.
                    String myRentalQuery = getQueryHelper().getRentalQuery();
                    String mySaleQuery = getQueryHelper().getSaleQuery();
                    String myDisposalQuery = getQueryHelper().getDisposalQuery();

                    if (!myRentalQuery.equals("")) {
                        ResultSet rentalRS = Helper.executeQuery(myRentalQuery);
                        try {
                            while (rentalRS.next()) {

                                EntityTable et = QuotationRental.getET();
                                QuotationRental aRentalLine =
                                        (QuotationRental) et.generateBOfromRS(rentalRS);
                                addDetailLine(aRentalLine);
                            }
                        } //try
                        catch (SQLException e) {
                            throw new JDataRuntimeException("SQLError:", e);
                        }
                    }

                    if (!mySaleQuery.equals("")) {
                        ResultSet saleRS = Helper.executeQuery(mySaleQuery);
                        try {
                            while (saleRS.next()) {

                                EntityTable et = QuotationSale.getET();
                                QuotationSale aSaleLine =
                                        (QuotationSale) et.generateBOfromRS(saleRS);
                                addDetailLine(aSaleLine);
                            }
                        } //try
                        catch (SQLException e) {
                            throw new JDataRuntimeException("SQLError:", e);
                        }
                    }

                    if (!myDisposalQuery.equals("")) {
                        ResultSet disposalRS = Helper.executeQuery(myDisposalQuery);
                        try {
                            while (disposalRS.next()) {

                                EntityTable et = QuotationDisposal.getET();
                                QuotationDisposal aDisposalLine =
                                        (QuotationDisposal) et.generateBOfromRS(disposalRS);
                                addDetailLine(aDisposalLine);
                            }
                        } //try
                        catch (SQLException e) {
                            throw new JDataRuntimeException("SQLError:", e);
                        }
                    }

                }

                // Lets the find process load a single quotation by location and number through the
                // same lookup as the static method.
                public BusinessDocument findbyLocationNumber(int location, int docNumber) {
                    return Quotation.findbyLocationNumber(location, docNumber);
                }
            }; //end of anon inner
        }//if thisFindProcess is null
        return thisFindProcess;
    }

    public String getDocumentName() {
        return "Quotation";
    }

    /**
     * Returns the configuration value unchanged.
     */
    public int usingManualNumbers() {
        return SystemConfiguration.usingManualQuotationNumbers();
    }

    public boolean orderNumberRequired() {
        return false;
    }

    public boolean isDocumentValid() {
        return true;
    }

    public String getValidationErrors() {
        return "";
    }

    public BusinessDocument findDocumentByLocNumber(int location, int number) {
        return Quotation.findbyLocationNumber(location, number);
    }

    /**
     * A quotation's document date is its from date, in both directions.
     */
    public Date getDate() {
        return getDateFrom();
    }

    public void setDate(Date value) {
        setDateFrom(value);
    }

    /**
     * Ignored; isAllocationRequired returns false whatever is passed here.
     */
    public void setAllocationRequired(boolean value) {
    }

    public boolean isDisposalAllowed() {
        return SystemConfiguration.allowDisposalInSOP();
    }

    /**
     * Same lazy pattern as getSaleLines, reading QuotationDisposal rows through the relationship
     * declared in the static initializer.
     */
    public List getDisposalLines() {
        if (disposals != null) {
            return disposals;
        }
        if (isPersistent()) {
            disposals = myRow.getRelations(QuotationDisposal.class);
        } else {
            disposals = new Vector();
        }
        return disposals;
    }

    public boolean isSpecificItemRequired() {
        return false;
    }

    /**
     * gets the amount of quotes the specified Customer has in its depot
     *
     * @param aCust The customer
     * @return int
     */
    public static int getDocumentCount(Customer aCust) {
        int documentCount = 0;

        // Registers the SQL once per run; later calls reuse the registered statement and only
        // reset its parameters.
        if (!MappedStatement.isRegisteredMS(MS_CUST_QUOTE_COUNT)) {
            MappedStatement.registerMS(MS_CUST_QUOTE_COUNT, CUST_QUOTE_COUNT_SQL);
        }

        MappedStatement ms = MappedStatement.getRegisteredMS(MS_CUST_QUOTE_COUNT);
        ms.setInt("depot", aCust.getDepot());
        ms.setString("cod", aCust.getCod());

        ResultSet aRS = Helper.executeQuery(ms.getPS());
        try {
            // count(*) yields a single row, so the loop reads one value; if no row came back the
            // result stays 0.
            while (aRS.next()) {
                documentCount = aRS.getInt(1);
            }
        } //try
        catch (SQLException e) {
            throw new JDataRuntimeException("SQLError:", e);
        }

        return documentCount;

    }

    /**
     * Short overload, also the one chosen by setSite(null) in initialise.
     */
    public final void setSite(Short value) {
        myRow.setShort("site", value);
    }

    public boolean allowNegativeDetailValues() {
        return SystemConfiguration.allowNegativeDetailValues();
    }
    
    /**
     * Uses the join statement registered in the static initializer to find every quotation linked
     * to the given job through ws_job_quotation.
     */
    public static Collection<Quotation> listbyJobNumber(int jobNo){
        HashMap map = new HashMap();
        map.put("job_id", new Integer(jobNo));
        return getET().buildList(map, "quote.SELECT_BY_JOB_ID");
    }

    static {

        // Declares nsuk as the only primary key column; the statements and relationships below are
        // in place before any Quotation is loaded.
        String[] pks = {"nsuk"};

        thisTable = new EntityTable("quote", Quotation.class, pks);

        Object[] cols =
        {"location", "number"};
        thisTable.generateMSfromArray("quote.SELECT_LOC_NUMBER", cols,
                null, null);

        // foreign key linking the detail lines to this quotation
        HashMap foreignKey = new HashMap();
        // Maps the header nsuk to each detail table's quotation column; getSaleLines,
        // getRentalLines and getDisposalLines load through these relationships.
        foreignKey.put("nsuk", "quotation");
        thisTable.addRelationship(QuotationSale.class, foreignKey, "line_number");
        thisTable.addRelationship(QuotationRental.class, foreignKey, "line_number");
        thisTable.addRelationship(QuotationDisposal.class, foreignKey, "line_number");
        // Selects by number alone, without location.
        thisTable.generateMSfromArray("quote.SELECT_NUMBER",
                new Object[]{"number"},
                null, null);
        
        
        // Joins each quote row to its link row, so only quotations linked to the given job_id are
        // returned.
        String sql = "SELECT q.* FROM quote q join ws_job_quotation jq on (q.nsuk = jq.quotation_id) " +
                " WHERE jq.job_id=:job_id ";
        MappedStatement.registerMS("quote.SELECT_BY_JOB_ID", sql);
    }

    /**
     * Link to a workshop job, created lazily by getMyWsJobQuotation and written or deleted by
     * saveAllDetails.
     */
    WsJobQuotation link = null;

    /**
     * A stored quotation looks up its link by nsuk and, if none is found, makes a new one; a new
     * quotation always gets a new link holding whatever getNsuk returns now, which saveAllDetails
     * overwrites after the header is saved.
     */
    private WsJobQuotation getMyWsJobQuotation() {
        if (link == null) {
            boolean create = false;
            if (isPersistent()) {

                try {
                    link = WsJobQuotation.findbyQuotation(getNsuk());
                } catch (JDataNotFoundException jde) {
                    create = true;
                }

            } else {
                create = true;
            }

            if (create) {
                link = new WsJobQuotation();
                link.setQuotationId(this.getNsuk());
            }
        }
        return link;
    }

    /**
     * A non-null job also records its nsuk on the link, creating the link if needed; a null job
     * only reaches the superclass and leaves the link untouched.
     */
    public void setMyWsJob(ie.torletec.hire.workshop.data.WsJob aJob) {
        super.setMyWsJob(aJob);
        if (aJob != null) {
            this.getMyWsJobQuotation().setJobId(aJob.getNsuk());
        }
    }

    /**
     * A job id of 0 on the link means no job; a job that cannot be found is swallowed and null
     * returned. Calling this creates a link object as a side effect, which saveAllDetails will
     * then save.
     */
    public ie.torletec.hire.workshop.data.WsJob getMyWsJob() {
        if (myWsJob == null) {
            if (this.getMyWsJobQuotation().getJobId() != 0) {

                try {
                    myWsJob = ie.torletec.hire.workshop.data.WsJob.findbyPK(this.getMyWsJobQuotation().getJobId());
                } catch (JDataNotFoundException jnfe) { }

            }
        }
        return myWsJob;
    }

    /**
     * Matches ACTIVE, the status initialise gives a new quotation.
     */
    public Integer getDefaultStatus() {
        return new Integer(2);
    }

    public boolean hasAssociatedDocuments() {
        return false;
    }

    /**
     * Mirror of newRentalLine: the header's from time comes from the line's time out and its to
     * time from the line's time in.
     */
    public void setHeaderDates(RentalLine aRentalLine) {
        this.setDateFrom(aRentalLine.getDateFrom());
        this.setTimeFrom(aRentalLine.getTimeOut());
        this.setDateTo(aRentalLine.getDateDueBack());
        this.setTimeTo(aRentalLine.getTimeIn());
    }
    
    
}//end of class
