/*
 * Represents one hire line of an invoice as a JDataRow of the ihdetail table, with typed getters
 * and setters that read and write named columns of that row. A line is either wrapped around an
 * existing row or started as a new in-creation row; the header constructor copies the customer,
 * document and date fields from an InvoiceHeader and sets defaults. save() writes the row's
 * original values to audit_ihdetail when a persistent row has changed, works out the stored rate
 * from the charge lines, then saves the row with its linked InvDetails, IhdetailLocationDAO,
 * ChargeLines and IhdetailChargeLinesMapDAO records. Charge lines, the location link, the
 * charge-lines map and the Chdetailext holding the dimensions are loaded on first use and kept in
 * fields that later calls reuse.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.RentalPriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.IhdetailChargeLinesMapDAO;
import ie.torletec.dao.IhdetailLocationDAO;
import ie.torletec.hire.AbstractRentalLine;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.ChargeLines;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chdetailext;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.SingleItem;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InvoiceHireDetail extends AbstractRentalLine {

    @Override
    public PriceItem getPriceItem() {
        // The RentalPriceItem is built once and cached in myPriceItem, so later changes to
        // quantity, rates, dimensions or charge lines are not picked up here while myPriceItem is
        // non-null.
        if (myPriceItem == null) {
            myPriceItem = new RentalPriceItem(getUnitCost(), getUnitSell(), getDiscount(), getVcode(), getBDQty(),
                    getTimeCharged(), getChargeLines());

            ((RentalPriceItem) myPriceItem).setHeight(getHeight());
            ((RentalPriceItem) myPriceItem).setWidth(getWidth());
            ((RentalPriceItem) myPriceItem).setLength(getLength());

            ((RentalPriceItem) myPriceItem).setAlreadyCharged(getAlreadyCharged());
            ((RentalPriceItem) myPriceItem).setAlreadyInvoiced(getAlreadyInvoiced());
            ((RentalPriceItem) myPriceItem).setMinimumApplied(isMinimumApplied());
            ((RentalPriceItem) myPriceItem).setReturn(!(getReturnDocket().equals("99999999")));
            // setTotals runs last, after dimensions, already-charged, already-invoiced, minimum
            // and return flags are all set on the item.
            myPriceItem.setTotals();

        }
        return myPriceItem;
    }

    /**
     * Shared logger, used by handleAudit for the money columns and by getInvoiceDetailLine for
     * failed lookups.
     */
    private static final Log logger = LogFactory.getLog("ie.galrirel.accounts.sales");

    /**
     * One EntityTable for the ihdetail table, keyed on nsuk and built in the static block; every
     * instance's row and every finder in the class go through it.
     */
    private static EntityTable thisTable;

    /**
     * Handle of the single-item lookup registered in the static block and run by findBySingleItem.
     */
    private static String FINDBYSINGLEITEM = "ihdetail.find_by_singles_item";

    /**
     * Cached InvDetails companion record, filled by getInvoiceDetailLine or getMyInvDetails and
     * set back to null in save after it has been deleted.
     */
    private InvDetails myInvDetails = null;

    /**
     * dateStarted lives only in this object, not in the row; getDateStarted falls back to date_out
     * while it is null.
     */
    private Date dateStarted = null;
    private Date dateFrom = null;
    private Date dateTo = null;
    /**
     * timeFrom backs getTimeOut and setTimeOut and is not written to the row; a persistent line
     * fills it on first read from time_in.
     */
    private Date timeFrom = null;
    private Date timeTo = null;
    private Date dateEntered = null;
    private Date timeEntered = null;

    /**
     * Holds height, width and length for this line; getChdetailext fills it on first dimension
     * access and handleSaveChdetailExt saves it at the end of save.
     */
    private Chdetailext chdetailExt;

    /**
     * statics init block
     */
    static {
        // The static block runs once per class load, so both mapped statements are registered
        // before any instance is built or any finder runs.
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("ihdetail", InvoiceHireDetail.class, pks);

        String def = "0";
        // On PostgreSQL the first audit column takes the database default instead of a
        // literal 0.
        if (DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES) {
            // PostgreSQL gets the DEFAULT keyword for the first audit value; other databases get a
            // literal 0.
            def = "default";
        }
        // The insert has no column list, so SQL matches the values to audit_ihdetail by position,
        // and their order here must follow that table's columns.
        String staticsql = "INSERT INTO audit_ihdetail VALUES("
                + def
                + ", :current, :audit_operator, :audit_type, :nsuk, :doc_type, :location, :ac_location, :cust, :ref, "
                + ":line_number, :typ,:plant_desc,:plant_ref,:qty,:date_out, :date_in, :time_in, :rate, :charge_period, "
                + ":dayes, :vcode, :vrate, :vat, :goods, :return_docket, :nominal, :min_applied, :discount, :note, :time_charged )";
        MappedStatement.registerMS("ihdetail.AUDIT_IHDETAIL", staticsql);
        // Finds every ihdetail line for one plant_desc and plant_ref, highest nsuk first.
        String sql = "select * from ihdetail where plant_desc = :singlesPdesc  and plant_ref = :singlesCod order by nsuk desc";

        MappedStatement.registerMS(FINDBYSINGLEITEM, sql);
    }

    /**
     * constructor
     */
    public InvoiceHireDetail() {
        // A new row marked as in creation; initialise is empty, so this constructor leaves every
        // column unset.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        // Set default values for new lines
        initialise();
    }

    /**
     * constructor
     *
     * @param dr JDataRow
     */
    public InvoiceHireDetail(JDataRow dr) {
        // Wraps a row as loaded, without marking it in creation; myHead and the charge lines stay
        // null until getHead or getChargeLines loads them.
        myRow = dr;
    }

    /**
     * Builds a new hire line from its header: identity columns come from the header, typ is "H",
     * and dates, times and charge settings are given their starting values.
     */
    public InvoiceHireDetail(InvoiceHeader header) {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        // Set default values for new InvoiceHire Lines
        setDocType(header.getDocType());
        // The line's location comes from the header's invoice location, while the account location
        // is copied across under the same name.
        setLocation(header.getInvoiceLocation());
        setAcLocation(header.getAcLocation());
        setCust(header.getCust());
        setRef(header.getRef());
        setTyp("H");

        // Copy the dates & times to the detail line
        setDateFrom(header.getDateFrom());
        // Both date_out (through setDateFrom) and the in-memory dateStarted take the header's date
        // from; setDateDueBack writes date_in, and setTimeOut only stores timeFrom in this object.
        setDateStarted(header.getDateFrom());
        setDateDueBack(header.getDateTo());
        setTimeOut(header.getTimeFrom());
        setTimeIn(header.getTimeTo());

        /*
         * Default charge period set to days; if the system configuration has
         * day-to-week ratio enabled then set to weeks
         */
        if (SystemConfiguration.isDayToWeekRatioEnabled()) {
            // With the day-to-week ratio enabled, new lines start on a "W" period, otherwise on
            // "D"; createNewChargeLines reads this period, so it must be set first.
            setChargePeriod("W");
        } else {
            setChargePeriod("D");
        }

        // The int literal picks the setVcode(int) overload, which writes the column with setInt.
        setVcode(1);
        // no time charged until the line's dates are worked out
        setTimeCharged(Helper.ZERO);

        // Runs after the charge period is set so the new ChargeLines takes that period; the row is
        // not persistent yet, so every rate stays zero, and setMyChargeLines inside it also
        // creates a new charge-lines map.
        myChargeLines = createNewChargeLines();

        // myHead is kept only when the header is an Ihead; otherwise getHead looks it up later
        // from location, cust, ref and doc type.
        if (header instanceof Ihead) {
            myHead = (Ihead) header;
        }

        // This return docket makes getPriceItem pass false to setReturn, and
        // setMinimumApplied(false) writes "0" to min_applied so isMinimumApplied has a value to
        // compare.
        setReturnDocket("99999999");
        setMinimumApplied(false);

    }

    /**
     * initialise for new records
     */
    private void initialise() {

    }

    /**
     * @param key
     * @return InvoiceHireDetail
     */
    public static final InvoiceHireDetail findbyPK(Integer key) {
        // Loads by the nsuk key; the cast holds because the entity table was built with
        // InvoiceHireDetail.class.
        return (InvoiceHireDetail) thisTable.loadbyPK(key);
    }

    /**
     * @param key
     * @param mappedstatement
     * @return InvoiceHireDetail
     */
    public static InvoiceHireDetail findbyHashMap(HashMap key, String mappedstatement) {
        // The keys of the map must match the named parameters of the given mapped statement.
        return (InvoiceHireDetail) thisTable.loadbyHashMap(key, mappedstatement);
    }

    @Override
    public final void setDeleted() {
        myRow.setDeleted();
    }

    public final void unDelete() {
        myRow.unDelete();
    }

    @Override
    public final boolean isDeleted() {
        return myRow.isDeleted();
    }

    /**
     * used by ET to set rows retrieved from query
     *
     * @param row JDataRow
     */
    public void setRow(JDataRow row) {
        myRow = row;
    }

    @Override
    public JDataRow getRow() {
        return myRow;
    }

    public static EntityTable getET() {
        return thisTable;
    }

    @Override
    public boolean equals(Object obj) {
        return myRow.equals(obj);
    }

    /**
     * revert to last snapshot
     */
    public void revert() {
        myRow.revert();
    }

    public final void cancel() {
        // A line still in creation is dropped by marking it deleted; a stored one goes back to its
        // last snapshot, which virtualSave takes.
        if (isInCreation()) {
            setDeleted();
        } else {
            revert();
        }
    }

    /**
     * save record but with out commit
     */
    @Override
    public final void virtualSave() throws JDataUserException {
        // Clears the in-creation flag and takes a snapshot without writing to the database, so a
        // later cancel reverts to this state instead of deleting the line.
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    // self handling methods

    public final String getReturnDocket() {
        return myRow.getString("return_docket");
    }

    public final void setReturnDocket(String value) {
        myRow.setString("return_docket", value);
    }

    public final boolean isnullReturnDocket() {
        // The isnull checks test the raw column value, not the result of a typed getter.
        if (myRow.getColumnValue("return_docket") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return short
     */
    @Override
    public final short getAcLocation() {
        return myRow.getshort("ac_location");
    }

    /**
     * @param value short
     */
    @Override
    public final void setAcLocation(short value) {
        myRow.setshort("ac_location", value);
    }

    public final void setAcLocation(Short value) {
        myRow.setShort("ac_location", value);
    }

    public final boolean isnullAcLocation() {
        if (myRow.getColumnValue("ac_location") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return String
     */
    @Override
    public final String getChargePeriod() {
        return myRow.getString("charge_period");
    }

    /**
     * @param value String
     */
    @Override
    public final void setChargePeriod(String value) {
        myRow.setString("charge_period", value);
    }

    public final boolean isnullChargePeriod() {
        if (myRow.getColumnValue("charge_period") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * min_applied holds "1" or "0" as written by setMinimumApplied, and isMinimumApplied reads it
     * back.
     */
    public final String getMinApplied() {
        return myRow.getString("min_applied");
    }

    public final void setMinApplied(String value) {
        myRow.setString("min_applied", value);
    }

    public final boolean isnullMinApplied() {
        if (myRow.getColumnValue("min_applied") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return BigDecimal
     */
    @Override
    public final BigDecimal getTimeCharged() {
        // time_charged is the divisor for the derived rate in save and for the daily rate in
        // createNewChargeLines.
        return myRow.getBigDecimal("time_charged");
    }

    /**
     * @param value BigDecimal
     */
    @Override
    public final void setTimeCharged(BigDecimal value) {
        myRow.setBigDecimal("time_charged", value);
    }

    @Override
    public final boolean isnullTimeCharged() {
        if (myRow.getColumnValue("time_charged") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return int
     */
    @Override
    public final int getQty() {
        return myRow.getInt("qty");
    }

    /**
     * @param value int
     */
    @Override
    public final void setQty(int value) {
        myRow.setInt("qty", value);
    }

    /**
     * @return String
     */
    public final String getTyp() {
        return myRow.getString("typ");
    }

    /**
     * @param value String
     */
    public final void setTyp(String value) {
        myRow.setString("typ", value);
    }

    public final boolean isnullTyp() {
        if (myRow.getColumnValue("typ") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return BigDecimal
     */
    @Override
    public final BigDecimal getGoods() {
        return myRow.getBigDecimal("goods");
    }

    /**
     * @param value BigDecimal
     */
    @Override
    public final void setGoods(BigDecimal value) {
        myRow.setBigDecimal("goods", value);
    }

    /**
     * @return Date
     */
    @Override
    public final Date getDateIn() {
        return myRow.getDate("date_in");
    }

    /**
     * @param value Date
     */
    @Override
    public final void setDateIn(Date value) {
        myRow.setDate("date_in", value);
    }

    @Override
    public final boolean isnullDateIn() {
        if (myRow.getColumnValue("date_in") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return String
     */
    @Override
    public final String getCust() {
        return myRow.getString("cust");
    }

    /**
     * @param value String
     */
    @Override
    public final void setCust(String value) {
        myRow.setString("cust", value);
    }

    public final boolean isnullCust() {
        if (myRow.getColumnValue("cust") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return short
     */
    @Override
    public final short getVcode() {
        return myRow.getshort("vcode");
    }

    /**
     * @param value short
     */
    @Override
    public final void setVcode(short value) {
        myRow.setshort("vcode", value);
    }

    public final void setVcode(Short value) {
        myRow.setShort("vcode", value);
    }

    public final boolean isnullVcode() {
        if (myRow.getColumnValue("vcode") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return BigDecimal
     */
    @Override
    public final BigDecimal getVrate() {
        return myRow.getBigDecimal("vrate");
    }

    /**
     * @param value BigDecimal
     */
    @Override
    public final void setVrate(BigDecimal value) {
        myRow.setBigDecimal("vrate", value);
    }

    public final boolean isnullVrate() {
        if (myRow.getColumnValue("vrate") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return String
     */
    public final String getDocType() {
        return myRow.getString("doc_type");
    }

    /**
     * @param value String
     */
    public final void setDocType(String value) {
        myRow.setString("doc_type", value);
    }

    public final boolean isnullDocType() {
        if (myRow.getColumnValue("doc_type") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return int
     */
    @Override
    public final int getNsuk() {
        // nsuk is the table's primary key; the class has no setter for it, so its value comes only
        // from the row.
        return myRow.getInt("nsuk");
    }

    /**
     * @return String
     */
    public final String getPlantRef() {
        return myRow.getString("plant_ref");
    }

    /**
     * @param value String
     */
    public final void setPlantRef(String value) {
        myRow.setString("plant_ref", value);
    }

    public final boolean isnullPlantRef() {
        if (myRow.getColumnValue("plant_ref") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return short
     */
    @Override
    public final short getLocation() {
        return myRow.getshort("location");
    }

    /**
     * @param value short
     */
    @Override
    public final void setLocation(short value) {
        myRow.setshort("location", value);
    }

    public final void setLocation(Short value) {
        myRow.setShort("location", value);
    }

    public final boolean isnullLocation() {
        if (myRow.getColumnValue("location") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return BigDecimal
     */
    @Override
    public final BigDecimal getRate() {
        return myRow.getBigDecimal("rate");
    }

    /**
     * @param value BigDecimal
     */
    @Override
    public final void setRate(BigDecimal value) {
        myRow.setBigDecimal("rate", value);
    }

    /**
     * @return BigDecimal
     */
    @Override
    public final BigDecimal getDiscount() {
        return myRow.getBigDecimal("discount");
    }

    /**
     * @param value BigDecimal
     */
    @Override
    public final void setDiscount(BigDecimal value) {
        myRow.setBigDecimal("discount", value);
    }

    public final boolean isnullDiscount() {
        if (myRow.getColumnValue("discount") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return String
     */
    public final String getPlantDesc() {
        return myRow.getString("plant_desc");
    }

    /**
     * @param value String
     */
    public final void setPlantDesc(String value) {
        myRow.setString("plant_desc", value);
    }

    public final boolean isnullPlantDesc() {
        if (myRow.getColumnValue("plant_desc") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return int
     */
    @Override
    public final int getNote() {
        return myRow.getInt("note");
    }

    /**
     * @param value int
     */
    @Override
    public final void setNote(int value) {
        myRow.setInt("note", value);
    }

    @Override
    public final void setNote(Integer value) {
        myRow.setInteger("note", value);
    }

    @Override
    public final boolean isnullNote() {
        if (myRow.getColumnValue("note") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return short
     */
    @Override
    public final short getLineNumber() {
        return myRow.getshort("line_number");
    }

    /**
     * @param value short
     */
    @Override
    public final void setLineNumber(short value) {
        myRow.setshort("line_number", value);
    }

    public final void setLineNumber(Short value) {
        myRow.setShort("line_number", value);
    }

    public final boolean isnullLineNumber() {
        if (myRow.getColumnValue("line_number") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return Date
     */
    @Override
    public final Date getTimeIn() {
        return myRow.getDate("time_in");
    }

    /**
     * @param value Date
     */
    @Override
    public final void setTimeIn(Date value) {
        myRow.setDate("time_in", value);
    }

    @Override
    public final boolean isnullTimeIn() {
        if (myRow.getColumnValue("time_in") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return int
     */
    public final int getRef() {
        return myRow.getInt("ref");
    }

    /**
     * @param value int
     */
    public final void setRef(int value) {
        myRow.setInt("ref", value);
    }

    public final void setRef(Integer value) {
        myRow.setInteger("ref", value);
    }

    public final boolean isnullRef() {
        if (myRow.getColumnValue("ref") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return String
     */
    @Override
    public final String getNominal() {
        return myRow.getString("nominal");
    }

    /**
     * @param value String
     */
    public final void setNominal(String value) {
        myRow.setString("nominal", value);
    }

    public final boolean isnullNominal() {
        if (myRow.getColumnValue("nominal") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return int
     */
    @Override
    public final int getDayes() {
        return myRow.getInt("dayes");
    }

    /**
     * @param value int
     */
    @Override
    public final void setDayes(int value) {
        myRow.setInt("dayes", value);
    }

    public final void setDayes(Integer value) {
        myRow.setInteger("dayes", value);
    }

    public final boolean isnullDayes() {
        if (myRow.getColumnValue("dayes") == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return BigDecimal
     */
    @Override
    public final BigDecimal getVat() {
        return myRow.getBigDecimal("vat");
    }

    /**
     * @param value BigDecimal
     */
    @Override
    public final void setVat(BigDecimal value) {
        myRow.setBigDecimal("vat", value);
    }

    public final Date getDateOut() {
        // date_out also answers getDateFrom and getFrom, and getDateStarted falls back to it.
        return myRow.getDate("date_out");
    }

    public final void setDateOut(Date value) {
        myRow.setDate("date_out", value);
    }

    public final boolean isnullDateOut() {
        if (myRow.getColumnValue("date_out") == null) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isInCreation() {
        return myRow.isInCreation();
    }

    @Override
    public boolean isPersistent() {
        return myRow.isPersistent();
    }

    /**
     * @return boolean
     */
    private boolean auditThis() {
        // only concerned if its persistent
        if (!isPersistent()) {
            // A new row has no original values to audit, so only persistent rows are audited, and
            // only when the row is dirty.
            return false;
        }
        // check if its dirty
        if (!myRow.isDirty()) {
            return false;
        }
        return true;
    }

    /**
     * Writes the original column values to the audit table.
     */
    private final void handleAudit() {
        // Called from save before the row itself is saved, so the audit values are the original
        // ones, taken before the edits being saved now.
        if (!auditThis()) {
            return;
        }

        MappedStatement ms = MappedStatement.getRegisteredMS("ihdetail.AUDIT_IHDETAIL");

        // The audit operator is the code of the operator returned by SystemInfo at the time of
        // saving.
        Short operator = new Short(SystemInfo.getOperator().getCod());

        // Audit type 1 is written for a changed row and 2 for a row marked deleted.
        Integer auditType = new Integer(1);
        if (isDeleted()) {
            auditType = new Integer(2);
        }

        ms.setObject("current", new Date(), Types.TIMESTAMP);
        ms.setObject("audit_operator", operator, Types.SMALLINT);
        ms.setObject("audit_type", auditType, Types.SMALLINT);
        // Each parameter takes the column's original value with an explicit JDBC type, so a null
        // original is still bound with a type.
        ms.setObject("nsuk", getRow().getColumnOriginalValue("nsuk"), Types.INTEGER);
        ms.setObject("doc_type", getRow().getColumnOriginalValue("doc_type"), Types.CHAR);
        ms.setObject("location", getRow().getColumnOriginalValue("location"), Types.SMALLINT);
        ms.setObject("ac_location", getRow().getColumnOriginalValue("ac_location"), Types.SMALLINT);
        ms.setObject("cust", getRow().getColumnOriginalValue("cust"), Types.CHAR);
        ms.setObject("ref", getRow().getColumnOriginalValue("ref"), Types.INTEGER);
        ms.setObject("line_number", getRow().getColumnOriginalValue("line_number"), Types.SMALLINT);
        ms.setObject("typ", getRow().getColumnOriginalValue("typ"), Types.CHAR);
        ms.setObject("plant_desc", getRow().getColumnOriginalValue("plant_desc"), Types.CHAR);
        ms.setObject("plant_ref", getRow().getColumnOriginalValue("plant_ref"), Types.CHAR);
        ms.setObject("qty", getRow().getColumnOriginalValue("qty"), Types.INTEGER);
        ms.setObject("date_out", getRow().getColumnOriginalValue("date_out"), Types.DATE);
        ms.setObject("date_in", getRow().getColumnOriginalValue("date_in"), Types.DATE);
        ms.setObject("time_in", getRow().getColumnOriginalValue("time_in"), Types.TIMESTAMP);
        ms.setObject("rate", getRow().getColumnOriginalValue("rate"), Types.DECIMAL);
        ms.setObject("charge_period", getRow().getColumnOriginalValue("charge_period"), Types.CHAR);
        ms.setObject("dayes", getRow().getColumnOriginalValue("dayes"), Types.INTEGER);
        ms.setObject("vcode", getRow().getColumnOriginalValue("vcode"), Types.SMALLINT);
        ms.setObject("vrate", getRow().getColumnOriginalValue("vrate"), Types.DECIMAL);
        ms.setObject("vat", getRow().getColumnOriginalValue("vat"), Types.DECIMAL);
        ms.setObject("goods", getRow().getColumnOriginalValue("goods"), Types.DECIMAL);
        ms.setObject("return_docket", getRow().getColumnOriginalValue("return_docket"), Types.CHAR);
        ms.setObject("nominal", getRow().getColumnOriginalValue("nominal"), Types.CHAR);
        ms.setObject("min_applied", getRow().getColumnOriginalValue("min_applied"), Types.CHAR);
        ms.setObject("discount", getRow().getColumnOriginalValue("discount"), Types.DECIMAL);
        ms.setObject("note", getRow().getColumnOriginalValue("note"), Types.INTEGER);
        ms.setObject("time_charged", getRow().getColumnOriginalValue("time_charged"), Types.DECIMAL);

        // The original money columns are also written to the log at info level.
        logger.info("rate: " + getRow().getColumnOriginalValue("rate"));
        logger.info("vrate: " + getRow().getColumnOriginalValue("vrate"));
        logger.info("vat: " + getRow().getColumnOriginalValue("vat"));
        logger.info("goods: " + getRow().getColumnOriginalValue("goods"));
        logger.info("discount: " + getRow().getColumnOriginalValue("discount"));
        logger.info("time_charged: " + getRow().getColumnOriginalValue("time_charged"));

        // The insert runs here, before the rate is worked out and before the row is saved.
        Helper.executeUpdate(ms);
    }

    /**
     * @throws JDataUserException
     */
    private final void readyToSave() throws JDataUserException {

    }

    /**
     * save record
     */
    @Override
    public final void save() throws JDataUserException {
        readyToSave();
        handleAudit();

        // Take the rate from the charge lines for the charge period
        char periodCod = new StringBuffer(getChargeLines().getPeriod()).charAt(0);
        // The first character of the charge lines' period picks which charge becomes the rate; for
        // example "W" gives getWeek. A period outside D, E, F, H, M, S and W leaves the charge at
        // zero, and an empty period would make charAt throw.
        BigDecimal charge = new BigDecimal(0);
        switch (periodCod) {
            case 'D':
                charge = getChargeLines().getDay1();
                break;
            case 'E':
                charge = getChargeLines().getWeekend();
                break;
            case 'F':
                charge = getChargeLines().getHalfDay();
                break;
            case 'H':
                charge = getChargeLines().getHr();
                break;
            case 'M':
                charge = getChargeLines().getMonth();
                break;
            case 'S':
                charge = getChargeLines().getSame();
                break;
            case 'W':
                charge = getChargeLines().getWeek();
                break;
        }

        // Calculate the rate per unit and period if we can
        BigDecimal timeCharged = getTimeCharged();
        // Quantity is turned into a BigDecimal so it can be compared with zero and used as a
        // divisor.
        BigDecimal qty = BigDecimal.valueOf(getQty());
        // The charge is used as the rate when time charged or quantity is zero, which keeps the
        // divisions below away from zero, or when the configuration asks for unadjusted hire line
        // rates.
        if ((timeCharged.compareTo(BigDecimal.ZERO) == 0) || (qty.compareTo(BigDecimal.ZERO) == 0)
                || SystemConfiguration.isShowHireLineRateUnadjusted()) {
            // take the charge (already set up)
            setRate(charge);
        } else {
            // divide the goods value by the quantity and the time charged
            BigDecimal rate = getGoods().divide(qty, 5, BigDecimal.ROUND_HALF_UP);
            // Example: goods 120, quantity 2 and time charged 3 give 120 / 2 = 60.00000 and then
            // 60.00000 / 3 = 20.00, the rate per unit per period, rounded half up to two places.
            rate = rate.divide(timeCharged, 2, BigDecimal.ROUND_HALF_UP);
            setRate(rate);
        }

        // The note is handled before the row is saved.
        saveNote();

        // if we are being deleted then we will delete the InvDetails first
        boolean del = isDeleted();
        // On deletion the InvDetails and charge-lines map records are deleted before the row
        // itself.
        if (del) {
            // getMyInvDetails makes a new InvDetails when none is found, so myInvDetails is
            // non-null after it and that new record is marked deleted and saved too.
            getMyInvDetails(); // will set if null
            if (this.myInvDetails != null) {
                this.myInvDetails.setDeleted();
                this.myInvDetails.save();
                this.myInvDetails = null;
            }

            // Delete any of its associated map records
            getIhdetailChargeLinesMapDAO();
            // The getter call above fills the map field, which is then read directly; for a
            // persistent line with no map record a new one is made and then deleted.
            if (map != null) {
                map.setDeleted();
                map.save();
                map = null;
            }
        }

        // Saves the row, with its deleted flag if set, after the linked deletions and before the
        // linked records are updated.
        myRow.save();

        // if not deleted then update and save the InvDetails after the line
        if ((!del) && (getMyInvDetails() != null)) {
            // The InvDetails is filled after the row save, so the nsuk it copies is read from the
            // saved row; getHead may load the Ihead here.
            this.myInvDetails.setSite((short) getHead().getSite());
            this.myInvDetails.setIdetailLine(getNsuk());
            this.myInvDetails.setIdetailType("H");

            this.myInvDetails.setAcLocation(getAcLocation());
            this.myInvDetails.setLocation(getLocation());
            this.myInvDetails.setDocType(getDocType());
            this.myInvDetails.setCust(getCust());
            this.myInvDetails.setRef(getRef());

            // An InvDetails line number that is already set is kept; only zero is replaced by this
            // line's number.
            if (this.myInvDetails.getLineNumber() == 0) {
                this.myInvDetails.setLineNumber(getLineNumber());
            }

            this.myInvDetails.save();
        }

        // The location link and charge-lines map are written only for lines that are not deleted,
        // each pointed at this line's nsuk.
        if (!this.isDeleted()) {
            if (getIhdetailLocationDAO() != null) {
                link.setIhdetailId(getNsuk());
                link.save();
            }
            // getChargeLines creates charge lines when none exist, so this branch runs for every
            // line that is not deleted.
            if (getChargeLines() != null) {
                // The charge lines are saved before the map so the map takes their id as it stands
                // after that save.
                myChargeLines.save();

                // And map the charge lines to this line
                if (getIhdetailChargeLinesMapDAO() != null) {
                    map.setIhdetailId(getNsuk());
                    map.setChargeLinesId(getChargeLines().getId());
                    map.save();
                }
            }
        }

        // Save any extended data
        handleSaveChdetailExt();
    }

    /**
     * Called at the end of save, deleted or not; the extension is saved only when it exists and
     * has contract, location and lin set, and a JDataUserException becomes a RuntimeException
     * without the original as cause.
     */
    private void handleSaveChdetailExt() {
        if (chdetailExt != null && !chdetailExt.isnullContract() && !chdetailExt.isnullLocation()
                && !chdetailExt.isnullLin()) {
            try {
                chdetailExt.save();
            } catch (JDataUserException ex) {
                throw new RuntimeException("Failed to save chdetailext");
            }
        }
    }

    /**
     * handles notes for this line
     */
    public void saveNote() {
        // Delegates to handleNote, which save calls before the row is written.
        handleNote();
    }

    @Override
    public String toString() {
        return myRow.toString();
    }

    // *****************************************************
    // OBJECTS METHODS
    // *****************************************************

    @Override
    public String getAssetReg() {
        // Every invoice hire line reports "H" as its asset reg, the same letter written to typ and
        // to the InvDetails idetail type.
        return "H";
    }

    @Override
    public BusinessDocument getHead() {
        // The head is looked up on first use from this line's location, cust, ref (as a string)
        // and doc type, then cached in myHead.
        if (myHead == null) {
            myHead = Ihead.findbyPK(getLocation(), getCust(), new Integer(getRef()).toString(), getDocType());
        }
        return myHead;
    }

    @Override
    public int getHeadNsuk() {
        // Reads myHead directly rather than through getHead, so it needs myHead set by the header
        // constructor or an earlier getHead call.
        return myHead.getNsuk();
    }

    @Override
    public int getChargeLine() {
        // Always 0, and setChargeLine ignores its value.
        return 0;
    }

    @Override
    public ChargeLines getChargeLines() {
        // Charge lines come from the cache, then from the ChargeLines record named by the
        // charge-lines map, and only then are built new.
        if (myChargeLines == null) {
            // does the model have it?
            myChargeLines = getMyChargeLines();
        }
        // For a line that is not persistent the map is new, so getMyChargeLines finds nothing and
        // new charge lines are built.
        if (myChargeLines == null) {
            // no
            myChargeLines = createNewChargeLines();
        }

        return myChargeLines;
    }

    @Override
    public Date getDateDueBack() {
        // Due back maps to the date_in column, and the from date maps to date_out.
        return getDateIn();
    }

    @Override
    public Date getDateFrom() {
        return getDateOut();
    }

    @Override
    public Date getDateStarted() {
        // Returns the dateStarted field when set, otherwise date_out.
        if (dateStarted == null) {
            return getDateOut();
        }

        return dateStarted;
    }

    @Override
    public int getDocumentNumber() {
        return getRef();
    }

    @Override
    public Date getFrom() {
        return getDateOut();
    }

    @Override
    public short getOperator() {
        // Like getHeadNsuk, this needs myHead set beforehand.
        return (short) (this.myHead.getOperator());
    }

    @Override
    public String getPdesc() {
        return getPlantDesc();
    }

    @Override
    public String getPeriod() {
        return getChargePeriod();
    }

    @Override
    public String getReg() {
        return getPlantRef();
    }

    @Override
    public int getStatus() {
        // NA to invoice hire line
        return 0;
    }

    @Override
    public Date getTimeDueBack() {
        return getTimeIn();
    }

    @Override
    public Date getTimeOut() {
        // For a persistent line with no stored timeFrom, the out time is taken from time_in; a new
        // line returns only what setTimeOut stored, which may be null.
        if (isPersistent()) {
            if (timeFrom == null) {
                timeFrom = getTimeIn();
            }
        }
        return timeFrom;
    }

    @Override
    public boolean isnullDateDueBack() {
        return isnullDateIn();
    }

    @Override
    public boolean isnullReg() {
        return isnullPlantRef();
    }

    @Override
    public boolean isnullTimeDueBack() {
        return isnullTimeIn();
    }

    /**
     * This setter, setChargeLine, setStatus and setOperator(short) keep nothing.
     */
    @Override
    public void setAssetReg(String value) {

    }

    @Override
    public void setChargeLine(int value) {

    }

    @Override
    public void setDateDueBack(Date value) {
        setDateIn(value);
    }

    @Override
    public void setDateFrom(Date value) {
        setDateOut(value);
    }

    @Override
    public void setDateStarted(Date value) {
        this.dateStarted = value;
    }

    @Override
    public void setPdesc(String value) {
        setPlantDesc(value);
    }

    @Override
    public void setQty(Integer value) {
        // The Integer is unboxed, so a null value throws NullPointerException.
        setQty(value.intValue());
    }

    @Override
    public void setReg(String value) {
        setPlantRef(value);
    }

    @Override
    public void setStatus(int value) {

    }

    @Override
    public void setTimeDueBack(Date value) {
        setTimeIn(value);
    }

    @Override
    public void setTimeOut(Date value) {
        this.timeFrom = value;
    }

    public final void setVcode(int value) {
        // The int and Integer overloads write the same columns as the short and Short ones,
        // through setInt and setInteger.
        myRow.setInt("vcode", value);
    }

    public final void setVcode(Integer value) {
        myRow.setInteger("vcode", value);
    }

    public final void setLocation(int value) {
        myRow.setInt("location", value);
    }

    public final void setLocation(Integer value) {
        myRow.setInteger("location", value);
    }

    public final void setLineNumber(int value) {
        myRow.setInt("line_number", value);
    }

    public final void setLineNumber(Integer value) {
        myRow.setInteger("line_number", value);
    }

    public final void setOperator(int value) {
        // Writes an operator column in the row, while setOperator(short) does nothing.
        myRow.setInt("operator", value);
    }

    @Override
    public int getDocumentNo() {
        // return the ref number of the parent document
        return this.getHead().getRef();
    }

    @Override
    public int getOriginalLineNsuk() {
        return 0;
    }

    public final void setDayes(BigDecimal value) {
        // The fraction is dropped by intValue: 2.7 is stored as 2.
        myRow.setInt("dayes", value.intValue());
    }

    /**
     * Builds charge lines for this line's charge period with every rate at zero, then for a
     * persistent line works the stored goods back into a unit rate for that period, and links the
     * result to the charge-lines map.
     */
    public ChargeLines createNewChargeLines() {
        ChargeLines result = new ChargeLines();
        result.setPeriod(getChargePeriod());
        result.setDay1(new BigDecimal("0"));
        result.setDay2(new BigDecimal("0"));
        result.setDay3(new BigDecimal("0"));
        result.setDay4(new BigDecimal("0"));
        result.setDay5(new BigDecimal("0"));
        result.setDay6(new BigDecimal("0"));
        result.setHalfDay(new BigDecimal("0"));
        result.setHr(new BigDecimal("0"));
        result.setMinCharge(new BigDecimal("0"));
        result.setMonth(new BigDecimal("0"));
        result.setSame(new BigDecimal("0"));
        result.setWeek(new BigDecimal("0"));
        result.setWeekend(new BigDecimal("0"));

        // Only a persistent line has stored goods, rate and time to work from, so a new line keeps
        // all zero rates.
        if (isPersistent()) {
            // period
            char periodCod = new StringBuffer(getPeriod()).charAt(0);

            // times
            BigDecimal timeCharged = getTimeCharged();
            // The period comes from the charge_period column here, and a zero time charged or
            // quantity is treated as 1 so the divisions below never divide by zero.
            if (timeCharged.compareTo(Helper.ZERO) == 0) timeCharged = new BigDecimal(1);
            BigDecimal qtyCharged = getBDQty();
            if (qtyCharged.compareTo(Helper.ZERO) == 0) qtyCharged = new BigDecimal(1);

            // undo discount; a full discount leaves no goods to undo, so the list amount comes
            // from the rate
            BigDecimal listGoods = getDiscount().compareTo(new BigDecimal(100)) == 0
                    ? getRate().multiply(timeCharged).multiply(qtyCharged).multiply(getDimensions())
                    : unDiscount(getGoods(), getDiscount());

            // rates
            BigDecimal totalDailyRate = listGoods.divide(timeCharged, 6, BigDecimal.ROUND_HALF_UP);
            // Example: goods 90 at 10% discount gives 100.000000 list; with time 4 that is
            // 25.000000 in total per period, and with quantity 2 and dimensions 1 the unit rate is
            // 12.500000.
            BigDecimal unitDailyRate = totalDailyRate.divide(qtyCharged.multiply(getDimensions()), 6,
                    BigDecimal.ROUND_HALF_UP);

            // With the minimum applied, the unit rate also becomes the minimum charge.
            if (this.isMinimumApplied()) {
                // if this is a minimum applied cost its the rate not the total charge
                result.setMinCharge(unitDailyRate);
            }

            switch (periodCod) {
                case 'D':
                    // For "D" with time from 2 to 6, day1 up to day N take the unit rate, N being
                    // the whole part of time; time 3 sets day1 to day3 and leaves day4 to day6 at
                    // zero, and 2.5 sets day1 and day2.
                    if ((timeCharged.compareTo(BigDecimal.valueOf(2)) >= 0)
                            && (timeCharged.compareTo(BigDecimal.valueOf(6)) <= 0)) {
                        // 2 to 6
                        for (int i = 1; i <= timeCharged.intValue(); i++) {
                            switch (i) {
                                case 1:
                                    result.setDay1(unitDailyRate);
                                    break;
                                case 2:
                                    result.setDay2(unitDailyRate);
                                    break;
                                case 3:
                                    result.setDay3(unitDailyRate);
                                    break;
                                case 4:
                                    result.setDay4(unitDailyRate);
                                    break;
                                case 5:
                                    result.setDay5(unitDailyRate);
                                    break;
                                case 6:
                                    result.setDay6(unitDailyRate);
                                    break;
                            }
                        }
                    } else {
                        // 1 or anything more than 6
                        result.setDay1(unitDailyRate);
                        // Time 1, anything above 6 such as 6.5, or a fraction under 2, puts the
                        // unit rate on day1 only.
                        result.setDay2(Helper.ZERO);
                        result.setDay3(Helper.ZERO);
                        result.setDay4(Helper.ZERO);
                        result.setDay5(Helper.ZERO);
                        result.setDay6(Helper.ZERO);
                    }
                    break;
                case 'E':
                    result.setWeekend(unitDailyRate);
                    break;
                case 'F':
                    result.setHalfDay(unitDailyRate);
                    break;
                case 'H':
                    result.setHr(unitDailyRate);
                    break;
                case 'M':
                    result.setMonth(unitDailyRate);
                    break;
                case 'S':
                    result.setSame(unitDailyRate);
                    break;
                case 'W':
                    result.setWeek(unitDailyRate);
                    break;
            }
        }

        // setMyChargeLines records the new charge lines' id on the charge-lines map, loading or
        // creating that map first.
        setMyChargeLines(result);
        return result;
    }

    @Override
    public void setOperator(short value) {

    }

    /*
     * Reverses the discount %
     */
    private BigDecimal unDiscount(BigDecimal aValue, BigDecimal theDiscPercent) {

        // A zero discount returns the value unchanged; otherwise the value is divided by (100
        // minus discount) at six places and multiplied by 100, so 45 at 25% gives 0.600000 and
        // then 60.000000.
        if (theDiscPercent.compareTo(Helper.ZERO) == 0) {
            return aValue;
        }

        BigDecimal ONEHUNDRED = new BigDecimal(100);
        return aValue.divide(ONEHUNDRED.subtract(theDiscPercent), 6, BigDecimal.ROUND_HALF_UP).multiply(ONEHUNDRED);
    }

    @Override
    public boolean isDetailValid() {
        // A line whose plant description has typ "S" is valid only when it has a single item; any
        // other typ is valid.
        if (getMyPlantDesc().getTyp().equals("S")) {
            if (getMySingleItem() == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getValidationErrors() {
        // No messages are ever returned, even when isDetailValid is false.
        return "";
    }

    @Override
    public void setMinimumApplied(boolean aBoolean) {
        // Keeps the superclass flag and the min_applied column in step, while isMinimumApplied
        // reads only the column.
        super.setMinimumApplied(aBoolean);
        if (aBoolean) {
            setMinApplied("1");
        } else {
            setMinApplied("0");
        }
    }

    /**
     * Compares the column with "1" ignoring case, so any other value, "0" included, means no
     * minimum.
     */
    @Override
    public boolean isMinimumApplied() {
        return (getMinApplied()).equalsIgnoreCase("1");
    }

    /**
     * @return the lines for a specific customer, matched on the account location and customer code
     */

    public static List<InvoiceHireDetail> getLinesForCustomer(Customer customer) {
        // add in the mapped statement
        String stmtHandle = "ihdetail.FindByCustomer";

        // The statement is registered on the first call only; the customer's depot matches
        // ac_location and its cod matches cust.
        if (!MappedStatement.isRegisteredMS("ihdetail.FindByCustomer")) {
            MappedStatement.registerMS("ihdetail.FindByCustomer",
                    "SELECT * FROM ihdetail " + "WHERE ac_location=:depot AND cust=:cust");
        }

        // get list
        HashMap key = new HashMap();
        key.put("depot", customer.getDepot());
        key.put("cust", customer.getCod());

        return thisTable.buildList(key, stmtHandle);
    }

    public InvDetails getMyInvDetails() {
        // Never returns null: when no stored InvDetails exists, a new unsaved one is cached and
        // save writes it after the row.
        if (myInvDetails == null) {
            myInvDetails = getInvoiceDetailLine();
            if (myInvDetails == null) {
                myInvDetails = new InvDetails();
            }
        }
        return myInvDetails;
    }

    public InvDetails getInvoiceDetailLine() {

        // May return null, for a new line or when no InvDetails with type "H" and this nsuk
        // exists; a failed lookup is logged as a warning.
        if (myInvDetails != null) {
            return myInvDetails;
        }

        if (isPersistent()) {
            try {
                myInvDetails = InvDetails.findbyPK("H", getNsuk());
            } catch (ie.galrirel.JData.JDataNotFoundException e) {
                logger.warn(e.getLocalizedMessage(), e);
            }
        }
        return myInvDetails;
    }

    public BigDecimal getDimensions() {
        // The product of height, width and length; with the default of 1 for each it is 1 and
        // leaves the rate arithmetic unchanged.
        return getHeight().multiply(getWidth().multiply(getLength()));
    }

    @Override
    public boolean isOrderNoEditable() {
        return true;
    }

    @Override
    public String getOrderNo() {
        // The order number is held on the InvDetails record, which save writes after the row.
        return getMyInvDetails().getOrderNo();
    }

    @Override
    public void setOrderNo(String value) {
        getMyInvDetails().setOrderNo(value);
    }

    public static List<InvoiceHireDetail> findBySingleItem(SingleItem aSingle) {
        // The keys match the singlesPdesc and singlesCod parameters of the statement registered in
        // the static block.
        HashMap map = new HashMap();
        map.put("singlesPdesc", aSingle.getPdesc());
        map.put("singlesCod", aSingle.getCod());

        return thisTable.buildList(map, FINDBYSINGLEITEM);
    }

    public BigDecimal getGoodsNegateWhenCR() {
        // credits are returned negated
        if (getDocType().equals("CR")) {
            // Credit documents have doc type "CR": goods of 50 are returned as -50.
            return getGoods().negate();
        } else {
            return getGoods();
        }

    }

   /*
   ***********************************************************************
   ihdetail_location_dao
   ***********************************************************************
   */

    IhdetailLocationDAO link = null;
    /**
     * link and custLocDAO are cached; link is saved by save, and custLocDAO is reached through the
     * customer location id stored on link.
     */
    CustomerLocationDAO custLocDAO = null;

    public IhdetailLocationDAO getIhdetailLocationDAO() {

        // A persistent line looks its link up by nsuk and makes a new one when none is found; a
        // new line always gets a new link pointed at its current nsuk.
        if (link == null) {
            boolean create = false;
            if (isPersistent()) {
                try {
                    link = IhdetailLocationDAO.findbyPK(getNsuk());
                } catch (JDataNotFoundException jde) {
                    // its not there so create it
                    create = true;
                }
            } else {
                // isnew
                create = true;
            }
            if (create == true) {
                link = new IhdetailLocationDAO();
                link.setIhdetailId(this.getNsuk());
            }
        }
        return link;
    }

    @Override
    public CustomerLocationDAO getMyCustomerLocationDAO() {
        // Loaded only when the link holds a non-zero customer location id; if the lookup finds
        // nothing the field stays null and the next call tries again.
        if (custLocDAO == null && getIhdetailLocationDAO().getCustomerLocationId() != 0) {
            // use the stored location link
            try {
                custLocDAO = CustomerLocationDAO.findbyPK(getIhdetailLocationDAO().getCustomerLocationId());
            } catch (JDataNotFoundException e) {
                // not there, leave it unset
            }
        }
        return custLocDAO;
    }

    @Override
    public void setMyCustomerLocationDAO(CustomerLocationDAO dao) {
        // A non-null location also records its id on the link, which save writes for lines that
        // are not deleted.
        this.custLocDAO = dao;
        if (this.custLocDAO != null) {
            getIhdetailLocationDAO().setCustomerLocationId(dao.getId());
        }
    }
   /*  ************************************************************************
     * ihdetail_chargelines_map_dao
     * ************************************************************************
	*/

    IhdetailChargeLinesMapDAO map = null;
    /**
     * map and chargeLinesDAO are cached; save writes map after the charge lines so it points at
     * them.
     */
    ChargeLines chargeLinesDAO = null;

    public IhdetailChargeLinesMapDAO getIhdetailChargeLinesMapDAO() {

        // Same pattern as the location link, but the lookup is by the ihdetail id column through
        // findbyIhdetailId.
        if (map == null) {
            boolean create = false;
            if (isPersistent()) {
                try {
                    map = IhdetailChargeLinesMapDAO.findbyIhdetailId(getNsuk());
                } catch (JDataNotFoundException jde) {
                    // its not there so create it
                    create = true;
                }
            } else {
                // isnew
                create = true;
            }
            if (create == true) {
                map = new IhdetailChargeLinesMapDAO();
                map.setIhdetailId(this.getNsuk());
            }
        }
        return map;
    }


    public ChargeLines getMyChargeLines() {
        // Loads only when the map holds a non-zero charge lines id; a lookup that finds nothing
        // leaves the previous chargeLinesDAO in place, which may be null.
        if (getIhdetailChargeLinesMapDAO() != null && getIhdetailChargeLinesMapDAO().getChargeLinesId() != 0) {
            try {
                chargeLinesDAO = ChargeLines.findbyPK(getIhdetailChargeLinesMapDAO().getChargeLinesId());

                setMyChargeLines(chargeLinesDAO);
            } catch (JDataNotFoundException e) {
            }

        }
        return chargeLinesDAO;
    }

    public void setMyChargeLines(ChargeLines dao) {
        // A non-null set also writes its id to the map, so the map is made or loaded here if not
        // yet present.
        this.chargeLinesDAO = dao;
        if (this.chargeLinesDAO != null) {
            getIhdetailChargeLinesMapDAO().setChargeLinesId(dao.getId());
        }
    }
	
   /*
   ***********************************************************************
   height width length - delegate to chdetailext;
   ***********************************************************************
   */

    @Override
    public BigDecimal getHeight() {
        // The first dimension access fills chdetailExt through getChdetailext; later calls use the
        // cached object.
        if (chdetailExt == null) {
            return this.getChdetailext().getHeight();
        }
        return chdetailExt.getHeight();
    }

    @Override
    public BigDecimal getWidth() {
        if (chdetailExt == null) {
            return this.getChdetailext().getWidth();
        }
        return chdetailExt.getWidth();
    }

    @Override
    public BigDecimal getLength() {
        if (chdetailExt == null) {
            return this.getChdetailext().getLength();
        }
        return chdetailExt.getLength();
    }

    @Override
    public void setHeight(BigDecimal value) {
        if (chdetailExt == null) {
            this.getChdetailext().setHeight(value);
        } else {
            chdetailExt.setHeight(value);
        }
    }

    @Override
    public void setWidth(BigDecimal value) {
        if (chdetailExt == null) {
            this.getChdetailext().setWidth(value);
        } else {
            chdetailExt.setWidth(value);
        }
    }

    @Override
    public void setLength(BigDecimal value) {
        if (chdetailExt == null) {
            this.getChdetailext().setLength(value);
        } else {
            chdetailExt.setLength(value);
        }
    }

    public Chdetailext getChdetailext() {
        // Each call replaces chdetailExt with a fresh object at 1, 1, 1, so the dimension getters
        // and setters call it only while the field is null, and any dimensions set before that are
        // lost.
        chdetailExt = new Chdetailext();
        chdetailExt.setHeight(BigDecimal.ONE);
        chdetailExt.setWidth(BigDecimal.ONE);
        chdetailExt.setLength(BigDecimal.ONE);

        try {

            DetailLine sourceLine = this.getSourceDetail();
            Chdetail chdetail = (sourceLine instanceof Chdetail) ? (Chdetail) sourceLine : null;
            if (chdetail != null && chdetail.getMyChdetailext() != null) {
                // A contract hire source line's extension is used first, then the one on the
                // InvDetails record; with neither, the 1, 1, 1 defaults stay.
                chdetailExt = chdetail.getMyChdetailext();
            } else if (getInvoiceDetailLine() != null && getInvoiceDetailLine().getChdetailext() != null) {
                chdetailExt = getInvoiceDetailLine().getChdetailext();
            }
        } catch (JDataNotFoundException nf) {
            // nothing linked
            chdetailExt.setHeight(BigDecimal.ONE);
            // Any JDataNotFoundException from the source or InvDetails lookups keeps the 1, 1, 1
            // defaults.
            chdetailExt.setWidth(BigDecimal.ONE);
            chdetailExt.setLength(BigDecimal.ONE);
        }

        return chdetailExt;
    }

    @Override
    public boolean isDimensionsRequired() {
        // BigDecimal.equals compares scale as well as value, so a height of 1.00 does not equal
        // ONE and makes dimensions count as required.
        if (getHeight().equals(BigDecimal.ONE) && getWidth().equals(BigDecimal.ONE) && getLength().equals(BigDecimal.ONE)) {
            return false;
        }
        return true;
    }

    @Override
    public short getAlreadyCharged() {


        if (isPersistent() == false) {
            // not persistent: if the line came from a contract hire line,
            // use that line's already charged value
            DetailLine sourceLine = getSourceDetail();
            // A line not yet persistent that came from a contract hire line takes that line's
            // already charged value; every other line uses the superclass value.
            if (sourceLine instanceof Chdetail) {
                Chdetail chdetail = (Chdetail) getSourceDetail();
                if (chdetail != null) {
                    return chdetail.getAlreadyCharged();
                }
            }
        }

        // default to super method
        return super.getAlreadyCharged();
    }

}
