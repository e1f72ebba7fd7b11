/*
 * Wraps one row of the ioh_disp table, keyed on nsuk, as a disposal line that can also stand in as
 * an invoice header. Column values live in a JDataRow (myRow), and typed get, set and isnull
 * accessors read and write named columns in it. Many header setters do nothing and their getters
 * return null or 0, so those values are fixed by this class rather than stored. Lines that need
 * the document head load an Ihead lazily by location, customer, reference and doc type, and build
 * a new Ihead when none is found. generateInvoiceDisposalDetail copies this line into an
 * InvoiceDisposalDetail, and save and virtualSave both run readyToSave before either writing the
 * row or only marking it as no longer in creation.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.DisposalParent;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.Period;
import ie.torletec.hire.AbstractDisposalLine;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.PlantDesc;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;

/**
 *
 * Type: iddetail
 *
 */
public class IohDisp extends AbstractDisposalLine implements BusinessObject, DisposalParent, InvoiceHeader {
    /**
     * Shared table description for every instance. It is built once in the static block with nsuk
     * as the only primary-key column, and is used by the no-arg constructor and by both static
     * finders.
     */
    private static EntityTable thisTable;

    static {
        String[] pks = new String[] { "nsuk" };

        // The finders below cast whatever this table loads to IohDisp, so the class registered
        // here must match those casts.
        thisTable = new EntityTable("ioh_disp", IohDisp.class, pks);
    }

    private InvDetails myInvDetails = null;

    /**
     * Required by an implemented interface. The flag is discarded, so nothing can read it back
     * from this line.
     */
    @Override
    public void setRealInvoice(boolean b) {
        // nothing to do
    }
    @Override
    public void setAllocationRequired(boolean b) {
        // nothing to do
    }

    //
    // Invoice Methods
    //

    @Override
    public void setInvoiceSite(int i) {
        // The invoice site is the row's site column; setInvoiceSite and setSite(int) write the
        // same value.
        this.setSite(i);
    }

    @Override
    public int getInvoiceSite() {
        return this.getSite();
    }

    /**
     * The period is rebuilt from the dat column on every call. This is why setInvoicePeriod below
     * has nothing to store: to change the period, change dat.
     */
    @Override
    public Date getInvoicePeriod() {
        Period p = new Period(this.getDat());
        return p.getDate();
    }

    /**
     * This forwards to setOperator(int), which is empty further down, so the call changes nothing.
     * getInvoiceOperator reads the head's operator, not a column of this row.
     */
    @Override
    public void setInvoiceOperator(int i) {
        this.setOperator(i);
    }
    @Override
    public int getInvoiceOperator() {
        // This goes through getOperator, which calls getHead, so reading it can trigger an Ihead
        // lookup or build a new head.
        return this.getOperator();
    }
    @Override
    public void setInvoicePeriod(Date i) {}
    /**
     * Reads the row's location column. getDepot and generateInvoiceDisposalDetail also take their
     * location from here.
     */
    @Override
    public int getInvoiceLocation() {
        return this.getLocation();
    }

    /**
     * From here to setDateEntered the header setters discard their arguments. Their matching
     * getters return null or 0, except getDepot and getCustomer, which derive their values from
     * row columns.
     */
    @Override
    public void setPolicy(String i) {}

    @Override
    public void setNumber(int i) {}
    @Override
    public void setManualDocket(Integer i) {}

    @Override
    public void setManualDocket(int i) {}

    @Override
    public void setInternalNoteText(String i) {}

    @Override
    public void setInternalNote(int i) {}

    @Override
    public void setInternalNote(Integer i) {}
    @Override
    public void setDiscountStructure(int i) {}

    @Override
    public void setDiscountStructure(Integer i) {}

    @Override
    public void setDepot(int i) {}
    @Override
    public void setCustomer(String i) {}
    @Override
    public void setCalendar(String i) {}
    @Override
    public void setTimeTo(Date i) {}
    @Override
    public void setDateTo(Date i) {}
    @Override
    public void setTimeFrom(Date i) {}
    @Override
    public void setDateFrom(Date i) {}
    @Override
    public void setDate(Date i) {}
    @Override
    public void setTimeEntered(Date i) {}
    @Override
    public void setDateEntered(Date i) {}
    /**
     * Every time and date getter from here to getDate returns null. Callers that treat a disposal
     * line as a header must handle null dates; the real date is in dat (getDat).
     */
    @Override
    public Date getTimeTo() {
        return null;
    }
    /**
     * @return Date
     */
    @Override
    public Date getTimeFrom() {
        return null;
    }

    /**
     * @return Date
     */
    @Override
    public Date getTimeEntered() {
        return null;
    }

    /**
     * @return Date
     */
    @Override
    public Date getDateTo() {
        return null;
    }

    /**
     * @return Date
     */
    @Override
    public Date getDateFrom() {
        return null;
    }

    /**
     * @return Date
     */
    @Override
    public Date getDateEntered() {
        return null;
    }

    /**
     * @return Date
     */
    @Override
    public Date getDate() {
        return null;
    }

    /** Get Policy
     * @return String
     */
    @Override
    public String getPolicy() {
        return null;
    }

    /**
     * Number, manual docket, internal note and discount structure are all reported as 0 because
     * none of them is held for a disposal line.
     */
    @Override
    public int getNumber() {
        return 0;
    }

    @Override
    public int getManualDocket() {
        return 0;
    }

    /**
     * @return String
     */
    @Override
    public String getInternalNoteText() {
        return null;
    }

    @Override
    public int getInternalNote() {
        return 0;
    }

    @Override
    public int getDiscountStructure() {
        return 0;
    }
    /**
     * The depot is the line's location column, not ac_location. getHead sets a new Ihead's depot
     * from ac_location, so the two values can differ.
     */
    @Override
    public int getDepot() {
        return getInvoiceLocation();
    }

    /**
     * @return String
     */
    @Override
    public String getCustomer() {
        // The customer comes from the cust column. setCustomer above ignores its argument, so use
        // setCust to change it.
        return getCust();
    }
    /**
     * @return String
     */
    @Override
    public String getCalendar() {
        return null;
    }

    /**
     * The cc and delivery fields are not kept. Their setters drop the value and their getters
     * return null.
     */
    @Override
    public void setCc(String i) {}

    @Override
    public String getCc() {
        return null;
    }

    @Override
    public void setDelivery1(String i) {}

    @Override
    public String getDelivery1() {
        return null;
    }

    @Override
    public void setDelivery2(String i) {}


    @Override
    public String getDelivery2() {
        return null;
    }

    /**
     * No total is stored. getTot always returns null, so callers needing amounts must read goods
     * and vat.
     */
    @Override
    public void setTot(BigDecimal i) {}

    @Override
    public BigDecimal getTot() {
        return null;
    }

    /**
     * Both the Short and short overloads are no-ops, unlike setLocation(int) and
     * setLocation(Integer) further down, which write the location column. Java picks the
     * exact-match overload, so a value held in a short variable ends up here and is dropped.
     */
    @Override
    public void setLocation(Short i) {}

    @Override
    public void setLocation(short i) {}

    /**
     * The credited, typ and printed fields have empty setters, and their getters return null.
     */
    @Override
    public void setCredited(String i) {}

    @Override
    public String getCredited() {
        return null;
    }


    @Override
    public void setTyp(String i) {}

    @Override
    public String getTyp() {
        return null;
    }

    @Override
    public void setPrinted(String i) {}

    @Override
    public String getPrinted() {
        return null;
    }

    /**
     * Builds a new detail from this line. Several values come from derived getters, not columns:
     * invoiceWhen is always "N", list price and unit cost are both unit_sell, std price is goods,
     * status is 0 and discount is Helper.ZERO.
     */
    @Override
    public InvoiceDisposalDetail generateInvoiceDisposalDetail() {
        InvoiceDisposalDetail detail = new InvoiceDisposalDetail();
        detail.setAcLocation(this.getAcLocation());
        detail.setCust(this.getCust());
        detail.setDiscount(this.getDiscount());
        detail.setDocType(this.getDocType());
        detail.setGoods(this.getGoods());
        detail.setInvoiceWhen(this.getInvoiceWhen());
        detail.setLineNumber(this.getLineNumber());
        detail.setListPrice(this.getListPrice());
        // The location is taken from the location column through getInvoiceLocation, not from
        // ac_location, which is copied separately above.
        detail.setLocation(this.getInvoiceLocation());
        detail.setNominal(this.getNominal());
        detail.setNote(this.getNote());
        // getInvoiceOperator reaches getHead, so generating a detail can load or create the Ihead
        // for this line as a side effect.
        detail.setOperator(this.getInvoiceOperator());
        detail.setPdesc(this.getPdesc());
        detail.setQty(this.getQty());
        detail.setRef(this.getRef());
        detail.setStatus(this.getStatus());
        detail.setStdPrice(this.getStdPrice());
        detail.setUnitCost(this.getUnitCost());
        detail.setUnitSell(this.getUnitSell());
        detail.setVat(this.getVat());
        detail.setVcode(this.getVcode());
        detail.setVrate(this.getVrate());
        return detail;
    }

    /**
     * A new row is flagged as in creation, so cancel deletes it instead of reverting it.
     * initialise then puts 0 in nsuk.
     */
    public IohDisp() {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        this.initialise();
    }

    /**
     * Wraps a row supplied by the caller. initialise is not run, so the in-creation flag and nsuk
     * are whatever the row already holds.
     */
    public IohDisp(JDataRow dr) {
        this.myRow = dr;
    }

    /**
     * The primary key starts as 0 on every line built with the no-arg constructor.
     */
    private void initialise() {
        this.setNsuk(0);
    }

    /**
     * Loads by nsuk through the shared table and casts the result to IohDisp.
     */
    public static final IohDisp findbyPK(Integer key) {
        return (IohDisp) IohDisp.thisTable.loadbyPK(key);
    }

    /**
     * Passes the map of parameter values and the name of a mapped statement straight to the table
     * loader.
     */
    public static IohDisp findbyHashMap(java.util.HashMap key, String mappedstatement) {
        return (IohDisp) IohDisp.thisTable.loadbyHashMap(key, mappedstatement);
    }

    /**
     * Flags the wrapped row as deleted. handleAudit reads isDeleted to choose audit type 2 instead
     * of 1.
     */
    @Override
    public final void setDeleted() {
        this.myRow.setDeleted();
    }

    public final void unDelete() {
        this.myRow.unDelete();
    }

    @Override
    public final boolean isDeleted() {
        return this.myRow.isDeleted();
    }

    public void setRow(JDataRow row) {
        this.myRow = row;
    }

    @Override
    public JDataRow getRow() {
        return this.myRow;
    }

    public static EntityTable getET() {
        return IohDisp.thisTable;
    }

    /**
     * Equality is delegated to the wrapped row, and the argument is passed unchanged, so the
     * result depends on how JDataRow.equals treats it.
     */
    @Override
    public boolean equals(Object o) {
        return this.myRow.equals(o);
    }

    public void revert() {
        this.myRow.revert();
    }

    /**
     * A row still in creation is only marked deleted; a row that has left creation is handed to
     * revert instead.
     */
    public final void cancel() {
        if (this.isInCreation()) {
            this.setDeleted();
        } else {
            this.revert();
        }
    }

    /**
     * Runs the same readyToSave step as save but never writes. Clearing the in-creation flag means
     * a later cancel reverts instead of deleting, and the row is then snapshotted.
     */
    public final void virtualSave() throws ie.galrirel.JData.JDataUserException {
        this.readyToSave();    

        // do NOT perform saves
        this.myRow.setInCreation(false);
        this.myRow.snapShot();
    }

// Fields

    @Override
    public final int getReturnDocket() {
        // Every column from here on follows one pattern. The getter reads the typed value, the
        // primitive and boxed setters write it through setInt or setInteger (setshort or setShort
        // for short columns), and isnullX checks the raw column value. Use isnullX when null must
        // be told apart from what the getter returns.
        return this.myRow.getInt("return_docket");
    }

    @Override
    public final void setReturnDocket(int i) {
        this.myRow.setInt("return_docket", i);
    }

    @Override
    public final void setReturnDocket(Integer i) {
        this.myRow.setInteger("return_docket", i);
    }

    public final boolean isnullReturnDocket() {
        if (this.myRow.getColumnValue("return_docket") == null) {
            return true;
        }

        return false;
    }

    public final int getContractLocation() {
        return this.myRow.getInt("contract_location");
    }

    public final void setContractLocation(int i) {
        this.myRow.setInt("contract_location", i);
    }

    public final void setContractLocation(Integer i) {
        this.myRow.setInteger("contract_location", i);
    }

    public final boolean isnullContractLocation() {
        if (this.myRow.getColumnValue("contract_location") == null) {
            return true;
        }

        return false;
    }

    @Override
    public final int getContract() {
        return this.myRow.getInt("contract");
    }

    @Override
    public final void setContract(int i) {
        this.myRow.setInt("contract", i);
    }

    @Override
    public final void setContract(Integer i) {
        this.myRow.setInteger("contract", i);
    }

    public final boolean isnullContract() {
        if (this.myRow.getColumnValue("contract") == null) {
            return true;
        }

        return false;
    }

    public final java.util.Date getDocDate() {
        return this.myRow.getDate("doc_date");
    }

    public final void setDocDate(java.util.Date i) {
        this.myRow.setDate("doc_date", i);
    }

    public final boolean isnullDocDate() {
        if (this.myRow.getColumnValue("doc_date") == null) {
            return true;
        }

        return false;
    }

    @Override
    public final short getAcLocation() {
        return this.myRow.getshort("ac_location");
    }

    @Override
    public final void setAcLocation(short i) {
        this.myRow.setshort("ac_location", i);
    }

    @Override
    public final void setAcLocation(Short i) {
        this.myRow.setShort("ac_location", i);
    }

    public final boolean isnullAcLocation() {
        if (this.myRow.getColumnValue("ac_location") == null) {
            return true;
        }

        return false;
    }

    /**
     * qty has no boxed setter and no isnull check. getBDQty and getPriceItem both read it.
     */
    @Override
    public final int getQty() {
        return this.myRow.getInt("qty");
    }

    @Override
    public final void setQty(int i) {
        this.myRow.setInt("qty", i);
    }

    /**
     * goods is also returned as the std price by getStdPrice and copied by
     * generateInvoiceDisposalDetail.
     */
    @Override
    public final java.math.BigDecimal getGoods() {
        return this.myRow.getBigDecimal("goods");
    }

    @Override
    public final void setGoods(java.math.BigDecimal i) {
        this.myRow.setBigDecimal("goods", i);
    }

    public final boolean isnullGoods() {
        if (this.myRow.getColumnValue("goods") == null) {
            return true;
        }

        return false;
    }

    @Override
    public final int getDisposal() {
        return this.myRow.getInt("disposal");
    }

    @Override
    public final void setDisposal(int i) {
        this.myRow.setInt("disposal", i);
    }

    public final void setDisposal(Integer i) {
        this.myRow.setInteger("disposal", i);
    }

    public final boolean isnullDisposal() {
        if (this.myRow.getColumnValue("disposal") == null) {
            return true;
        }

        return false;
    }

    @Override
    public final String getCust() {
        return this.myRow.getString("cust");
    }

    @Override
    public final void setCust(String i) {
        this.myRow.setString("cust", i);
    }

    public final boolean isnullCust() {
        if (this.myRow.getColumnValue("cust") == null) {
            return true;
        }

        return false;
    }

    /**
     * dat drives getInvoicePeriod, which builds a Period from it on each call.
     */
    @Override
    public final java.util.Date getDat() {
        return this.myRow.getDate("dat");
    }

    @Override
    public final void setDat(java.util.Date i) {
        this.myRow.setDate("dat", i);
    }

    public final boolean isnullDat() {
        if (this.myRow.getColumnValue("dat") == null) {
            return true;
        }

        return false;
    }

    @Override
    public final java.math.BigDecimal getVrate() {
        return this.myRow.getBigDecimal("vrate");
    }

    @Override
    public final void setVrate(java.math.BigDecimal i) {
        this.myRow.setBigDecimal("vrate", i);
    }

    public final boolean isnullVrate() {
        if (this.myRow.getColumnValue("vrate") == null) {
            return true;
        }

        return false;
    }

    @Override
    public final String getDocType() {
        return this.myRow.getString("doc_type");
    }

    @Override
    public final void setDocType(String i) {
        this.myRow.setString("doc_type", i);
    }

    public final boolean isnullDocType() {
        if (this.myRow.getColumnValue("doc_type") == null) {
            return true;
        }

        return false;
    }

    /**
     * nsuk is the table's primary key, used by findbyPK. It is set to 0 for new lines and bound in
     * the audit as its original value.
     */
    @Override
    public final int getNsuk() {
        return this.myRow.getInt("nsuk");
    }

    public final void setNsuk(int i) {
        this.myRow.setInt("nsuk", i);
    }

    public final void setNsuk(Integer i) {
        this.myRow.setInteger("nsuk", i);
    }

    public final boolean isnullNsuk() {
        if (this.myRow.getColumnValue("nsuk") == null) {
            return true;
        }

        return false;
    }

    public final int getHeadNote() {
        return this.myRow.getInt("head_note");
    }

    public final void setHeadNote(int i) {
        this.myRow.setInt("head_note", i);
    }

    public final void setHeadNote(Integer i) {
        this.myRow.setInteger("head_note", i);
    }

    public final boolean isnullHeadNote() {
        if (this.myRow.getColumnValue("head_note") == null) {
            return true;
        }

        return false;
    }

    @Override
    public final int getManual() {
        return this.myRow.getInt("manual");
    }

    @Override
    public final void setManual(int i) {
        this.myRow.setInt("manual", i);
    }

    @Override
    public final void setManual(Integer i) {
        this.myRow.setInteger("manual", i);
    }

    public final boolean isnullManual() {
        if (this.myRow.getColumnValue("manual") == null) {
            return true;
        }

        return false;
    }

    @Override
    public final String getPdesc() {
        return this.myRow.getString("pdesc");
    }

    @Override
    public final void setPdesc(String i) {
        this.myRow.setString("pdesc", i);
    }

    public final boolean isnullPdesc() {
        if (this.myRow.getColumnValue("pdesc") == null) {
            return true;
        }

        return false;
    }

    @Override
    public final int getSalesRep() {
        return this.myRow.getInt("sales_rep");
    }

    @Override
    public final void setSalesRep(int i) {
        this.myRow.setInt("sales_rep", i);
    }

    @Override
    public final void setSalesRep(Integer i) {
        this.myRow.setInteger("sales_rep", i);
    }

    public final boolean isnullSalesRep() {
        if (this.myRow.getColumnValue("sales_rep") == null) {
            return true;
        }

        return false;
    }

    @Override
    public final String getAssetReg() {
        return this.myRow.getString("asset_reg");
    }

    @Override
    public final void setAssetReg(String i) {
        this.myRow.setString("asset_reg", i);
    }

    public final boolean isnullAssetReg() {
        if (this.myRow.getColumnValue("asset_reg") == null) {
            return true;
        }

        return false;
    }

    @Override
    public final int getNote() {
        return this.myRow.getInt("note");
    }

    @Override
    public final void setNote(int i) {
        this.myRow.setInt("note", i);
    }

    @Override
    public final void setNote(Integer i) {
        this.myRow.setInteger("note", i);
    }

    public final boolean isnullNote() {
        if (this.myRow.getColumnValue("note") == null) {
            return true;
        }

        return false;
    }

    @Override
    public final int getLineNumber() {
        return this.myRow.getInt("line_number");
    }

    @Override
    public final void setLineNumber(int i) {
        this.myRow.setInt("line_number", i);
    }

    public final void setLineNumber(Integer i) {
        this.myRow.setInteger("line_number", i);
    }

    public final boolean isnullLineNumber() {
        if (this.myRow.getColumnValue("line_number") == null) {
            return true;
        }

        return false;
    }

    public final int getDocketNumber() {
        return this.myRow.getInt("docket_number");
    }

    public final void setDocketNumber(int i) {
        this.myRow.setInt("docket_number", i);
    }

    public final void setDocketNumber(Integer i) {
        this.myRow.setInteger("docket_number", i);
    }

    public final boolean isnullDocketNumber() {
        if (this.myRow.getColumnValue("docket_number") == null) {
            return true;
        }

        return false;
    }

    /**
     * unit_sell also serves as the list price and the unit cost through getListPrice and
     * getUnitCost, so changing it changes all three.
     */
    @Override
    public final java.math.BigDecimal getUnitSell() {
        return this.myRow.getBigDecimal("unit_sell");
    }

    @Override
    public final void setUnitSell(java.math.BigDecimal i) {
        this.myRow.setBigDecimal("unit_sell", i);
    }

    public final boolean isnullUnitSell() {
        if (this.myRow.getColumnValue("unit_sell") == null) {
            return true;
        }

        return false;
    }

    @Override
    public final String getOrderNo() {
        return this.myRow.getString("order_no");
    }

    @Override
    public final void setOrderNo(String i) {
        this.myRow.setString("order_no", i);
    }

    public final boolean isnullOrderNo() {
        if (this.myRow.getColumnValue("order_no") == null) {
            return true;
        }

        return false;
    }

    /**
     * ref is turned into a decimal string for the head lookup in getHead; for example, ref 1205 is
     * passed as "1205".
     */
    @Override
    public final int getRef() {
        return this.myRow.getInt("ref");
    }

    @Override
    public final void setRef(int i) {
        this.myRow.setInt("ref", i);
    }

    @Override
    public final void setRef(Integer i) {
        this.myRow.setInteger("ref", i);
    }

    public final boolean isnullRef() {
        if (this.myRow.getColumnValue("ref") == null) {
            return true;
        }

        return false;
    }

    /**
     * site backs getInvoiceSite and setInvoiceSite.
     */
    public final int getSite() {
        return this.myRow.getInt("site");
    }

    @Override
    public final void setSite(int i) {
        this.myRow.setInt("site", i);
    }

    @Override
    public final void setSite(Integer i) {
        this.myRow.setInteger("site", i);
    }

    public final boolean isnullSite() {
        if (this.myRow.getColumnValue("site") == null) {
            return true;
        }

        return false;
    }

    /**
     * plondi is one of the columns copied into the audit record.
     */
    public final java.math.BigDecimal getPlondi() {
        return this.myRow.getBigDecimal("plondi");
    }

    public final void setPlondi(java.math.BigDecimal i) {
        this.myRow.setBigDecimal("plondi", i);
    }

    public final boolean isnullPlondi() {
        if (this.myRow.getColumnValue("plondi") == null) {
            return true;
        }

        return false;
    }

    public final short getDocketType() {
        return this.myRow.getshort("docket_type");
    }

    public final void setDocketType(short i) {
        this.myRow.setshort("docket_type", i);
    }

    public final void setDocketType(Short i) {
        this.myRow.setShort("docket_type", i);
    }

    public final boolean isnullDocketType() {
        if (this.myRow.getColumnValue("docket_type") == null) {
            return true;
        }

        return false;
    }

    @Override
    public final String getNominal() {
        return this.myRow.getString("nominal");
    }

    public final void setNominal(String i) {
        this.myRow.setString("nominal", i);
    }

    public final boolean isnullNominal() {
        if (this.myRow.getColumnValue("nominal") == null) {
            return true;
        }

        return false;
    }

    @Override
    public final String getReg() {
        return this.myRow.getString("reg");
    }

    @Override
    public final void setReg(String i) {
        this.myRow.setString("reg", i);
    }

    public final boolean isnullReg() {
        if (this.myRow.getColumnValue("reg") == null) {
            return true;
        }

        return false;
    }

    /**
     * vat has no isnull check here. It is copied into the invoice detail and the audit record.
     */
    @Override
    public final java.math.BigDecimal getVat() {
        return this.myRow.getBigDecimal("vat");
    }

    @Override
    public final void setVat(java.math.BigDecimal i) {
        this.myRow.setBigDecimal("vat", i);
    }

    // Methods

    public final boolean isInCreation() {
        // The in-creation flag comes from the wrapped row. cancel uses it to choose between
        // deleting and reverting.
        return this.myRow.isInCreation();
    }

    @Override
    public boolean isPersistent() {
        return this.myRow.isPersistent();
    }

    /**
     * Runs before both save and virtualSave. It is declared to throw JDataUserException, so a
     * check added here stops either call before the row changes state.
     */
    private final void readyToSave() throws ie.galrirel.JData.JDataUserException {

    }

    /**
     * readyToSave runs first so any exception it throws prevents the row from being saved.
     */
    @Override
    public final void save() throws ie.galrirel.JData.JDataUserException {
        this.readyToSave();

        this.myRow.save();
    }

    @Override
    public String toString() {
        return myRow.toString();
    }

    /**
     * The head is cached in myHead. The first call looks up Ihead by location narrowed to short,
     * cust, ref as a string, and doc_type. On a narrowing cast, location 70000 becomes 4464 (70000
     * minus 65536). When nothing is found, a new Ihead is filled from this line and cached, so
     * later calls return that same head without retrying the lookup.
     */
    @Override
    public BusinessDocument getHead() {
        if (this.myHead == null) {
            try {
                this.myHead = Ihead.findbyPK((short) this.getLocation(), this.getCust(), (new Integer(this.getRef())).toString(), this.getDocType());
            } catch (JDataNotFoundException jd) {

                myHead = new Ihead();
                myHead.setLocation(this.getLocation());
                myHead.setCustomer(this.getCust());
                // The new head's depot is taken from ac_location, while getDepot on this line
                // reports the location column.
                myHead.setDepot(this.getAcLocation());
                myHead.setDocType(this.getDocType());
            }
        }

        return this.myHead;
    }

    /**
     * Lets a caller supply the head directly, so getHead returns it without any lookup.
     */
    protected void setHead(Ihead head) {
        myHead = head;
    }

    /**
     * The description is loaded once from PlantDesc by the pdesc code and then cached. If the
     * loaded description is null, nothing is cached and the lookup repeats on the next call.
     */
    @Override
    public String getDescription() {
        if (this.myDescription == null) {
            PlantDesc thisPlantDesc = PlantDesc.findbyPK(this.getPdesc());
            this.myDescription = thisPlantDesc.getDescription();
        }
        return this.myDescription;
    }

    /**
     * This calls getHead, so it can trigger the head lookup. If a new head was built, its nsuk is
     * whatever Ihead starts with.
     */
    @Override
    public int getHeadNsuk() {
        return this.getHead().getNsuk();
    }

    /**
     * Disposal lines are always counted in single units.
     */
    @Override
    public String getUnit() {
        return "Each";
    }

    /**
     * Wraps the integer qty with scale 0; qty 4 gives BigDecimal 4.
     */
    @Override
    public BigDecimal getBDQty() {
        return new BigDecimal(this.getQty());
    }

    /**
     * Joins pdesc and reg with no separator, so "AB" and "12" give "AB12". Java string
     * concatenation turns a null part into the text "null".
     */
    @Override
    public String getCode() {
        return this.getPdesc() + this.getReg();
    }

    /**
     * Document number 0, days 0 and a null from date are fixed values for every disposal line.
     */
    @Override
    public int getDocumentNumber() {
        return 0;
    }

    @Override
    public Integer getDays() {
        return new Integer(0);
    }

    @Override
    public Date getFrom() {
        return null;
    }

    public String getChargePeriod() {
        return "";
    }

    /**
     * Always "N"; setInvoiceWhen below ignores its argument.
     */
    public String getInvoiceWhen() {
        return "N";
    }

    @Override
    public BigDecimal getListPrice() {
        return this.getUnitSell();
    }

    /**
     * The operator comes from the head, not from this row. Every setOperator overload below is
     * empty.
     */
    public int getOperator() {
        return this.getHead().getOperator();
    }

    @Override
    public int getStatus() {
        return 0;
    }

    /**
     * The std price is the goods column.
     */
    public BigDecimal getStdPrice() {
        return this.getGoods();
    }

    /**
     * The unit cost is the same unit_sell value as the list price.
     */
    @Override
    public BigDecimal getUnitCost() {
        return this.getUnitSell();
    }

    /**
     * Both the list price and std price null checks use the price column through isnullPrice, not
     * the columns their getters read.
     */
    public boolean isnullListPrice() {
        return this.isnullPrice();
    }

    public boolean isnullStdPrice() {
        return this.isnullPrice();
    }

    /**
     * The unit cost null check uses the cost column through isnullCost.
     */
    public boolean isnullUnitCost() {
        return this.isnullCost();
    }

    /**
     * The setters for invoice timing, list price, operator, status, std price and unit cost all
     * drop their argument, because the matching getters derive their values elsewhere.
     */
    public void setInvoiceWhen(String i) {
    }

    @Override
    public void setListPrice(BigDecimal i) {
    }

    public void setOperator(int i) {
    }

    public void setOperator(Integer i) {
    }

    public void setOperator(Short i) {
    }

    public void setOperator(short i) {
    }

    @Override
    public void setStatus(int i) {
    }

    public void setStdPrice(BigDecimal i) {
    }

    @Override
    public void setUnitCost(BigDecimal i) {
    }

    /**
     * A vcode of 0 makes getPriceItem return a default PriceItem instead of one built from this
     * line's values.
     */
    @Override
    public final short getVcode() {
        return this.myRow.getshort("vcode");
    }

    @Override
    public final void setVcode(short s) {
        this.myRow.setshort("vcode", s);
    }

    public final void setVcode(Short s) {
        this.myRow.setShort("vcode", s);
    }

    public final boolean isnullVcode() {
        if (this.myRow.getColumnValue("vcode") == null) {
            return true;
        }
        return false;
    }

    /**
     * Tests the raw price column. The list price and std price null checks above rely on it.
     */
    public final boolean isnullPrice() {
        if (this.myRow.getColumnValue("price") == null) {
            return true;
        }
        return false;
    }

    public final boolean isnullCost() {
        if (this.myRow.getColumnValue("cost") == null) {
            return true;
        }
        return false;
    }

    @Override
    public final int getLocation() {
        return this.myRow.getInt("location");
    }

    @Override
    public final void setLocation(int i) {
        this.myRow.setInt("location", i);
    }

    @Override
    public final void setLocation(Integer i) {
        this.myRow.setInteger("location", i);
    }

    public final boolean isnullLocation() {
        if (this.myRow.getColumnValue("location") == null) {
            return true;
        }

        return false;
    }



    /**
     * myPriceItem is rebuilt and replaced on every call. For a nonzero vcode, cost and sell are
     * both unit_sell, the third value is Helper.ZERO and the quantity is qty as BigDecimal;
     * unit_sell 25.00, vcode 2 and qty 3 give PriceItem(25.00, 25.00, 0, 2, 3).
     */
    @Override
    public PriceItem getPriceItem(){
        if ( this.getVcode() == 0){
            myPriceItem = new PriceItem();
        } else {
            myPriceItem = new PriceItem(this.getUnitCost(), this.getUnitSell(), Helper.ZERO, this.getVcode(), this.getBDQty());
        }
        return this.myPriceItem;
    }

    /**
     * Ignored; getPriceItem always rebuilds the item from the row.
     */
    @Override
    public void setPriceItem(PriceItem aPriceItem){
    }

    /**
     * Disposal lines carry no discount, and setDiscount below ignores its argument.
     */
    @Override
    public BigDecimal getDiscount() {
        return Helper.ZERO;
    }

    @Override
    public void setDiscount(BigDecimal i) {}

    //-----------------------------------------------------------------------

    private boolean auditThis() {

        // not in datastore
        if (!this.isPersistent()) {
            // A row that is not persistent is never audited, so new lines produce no audit record.
            return false;
    }

        // pick out modified rows
        if (!this.myRow.isDirty()) {
            // A persistent row with no pending changes is skipped; only a dirty persistent row is
            // audited.
            return false;
        }

        return true;
}

    //-----------------------------------------------------------------------

    private final void handleAudit() {

        // should this table be audited
        if (!this.auditThis()) {
            // Auditing continues only when auditThis passes, meaning the row is persistent and
            // dirty.
            return;
        }

        // if here, audit the table
        MappedStatement ms = MappedStatement.getRegisteredMS("iddetail.AUDIT_IDDETAIL");

        // set local vars
        Short operator      = new Short(SystemInfo.getOperator().getCod());
        // Audit type 1 marks a changed row and 2 a deleted one. The operator code comes from
        // SystemInfo's current operator, and the statement is the one registered as
        // iddetail.AUDIT_IDDETAIL.
        Integer auditType   = new Integer(1);

        if (this.isDeleted()) {
            auditType = new Integer(2);
        }

        // setObject ( name, val, type )
        ms.setObject("audit_operator", operator, Types.SMALLINT);
        ms.setObject("audit_type", auditType, Types.SMALLINT);
        // Each bound column takes the row's original value through getColumnOriginalValue, not the
        // current value set through the accessors. Each value is bound with the SQL type given
        // beside it.
        ms.setObject("nsuk", this.getRow().getColumnOriginalValue("nsuk"), Types.INTEGER);
        ms.setObject("doc_type", this.getRow().getColumnOriginalValue("doc_type"), Types.CHAR);
        ms.setObject("location", this.getRow().getColumnOriginalValue("location"), Types.SMALLINT);
        ms.setObject("ac_location", this.getRow().getColumnOriginalValue("ac_location"), Types.SMALLINT);
        ms.setObject("cust", this.getRow().getColumnOriginalValue("cust"), Types.CHAR);
        ms.setObject("ref", this.getRow().getColumnOriginalValue("ref"), Types.INTEGER);
        ms.setObject("line_number", this.getRow().getColumnOriginalValue("line_number"), Types.INTEGER);
        ms.setObject("asset_reg", this.getRow().getColumnOriginalValue("asset_reg"), Types.CHAR);
        ms.setObject("pdesc", this.getRow().getColumnOriginalValue("pdesc"), Types.CHAR);
        ms.setObject("reg", this.getRow().getColumnOriginalValue("reg"), Types.CHAR);
        ms.setObject("goods", this.getRow().getColumnOriginalValue("goods"), Types.DECIMAL);
        ms.setObject("vat", this.getRow().getColumnOriginalValue("vat"), Types.DECIMAL);
        ms.setObject("qty", this.getRow().getColumnOriginalValue("qty"), Types.INTEGER);
        ms.setObject("vcode", this.getRow().getColumnOriginalValue("vcode"), Types.SMALLINT);
        ms.setObject("vrate", this.getRow().getColumnOriginalValue("vrate"), Types.DECIMAL);
        ms.setObject("plondi", this.getRow().getColumnOriginalValue("plondi"), Types.DECIMAL);
        ms.setObject("unit_sell", this.getRow().getColumnOriginalValue("unit_sell"), Types.DECIMAL);
        ms.setObject("nominal", this.getRow().getColumnOriginalValue("nominal"), Types.CHAR);
        ms.setObject("note", this.getRow().getColumnOriginalValue("note"), Types.INTEGER);
        ms.setObject("disposal", this.getRow().getColumnOriginalValue("disposal"), Types.INTEGER);
        // The filled statement is run through Helper.executeUpdate.
        Helper.executeUpdate(ms);
    }

    /**
     * A disposal line has no source detail, so this returns null and the setter below keeps
     * nothing.
     */
    @Override
    public DetailLine getSourceDetail() {
        return null;
    }

    @Override
    public void setSourceDetail(DetailLine aSource){
        // not used for a disposal line
    }

    // disposals are assumed valid
    @Override
    public boolean isDetailValid(){
        // Validation always passes, and getValidationErrors returns an empty string to match.
        return true;
    }

    @Override
    public String getValidationErrors(){
        return "";
    }

    @Override
    public boolean isOrderNoEditable(){
        // The order number is always reported as editable for a disposal line.
        return true;
    }




}
