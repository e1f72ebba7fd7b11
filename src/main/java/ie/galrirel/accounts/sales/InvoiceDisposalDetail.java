package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.hire.AbstractDisposalLine;
import ie.torletec.hire.BusinessDocument;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A disposal line on a sales invoice. It owns a linked InvDetails row of type "D", keyed by this
 * line's nsuk, and saves or deletes it along with this row.
 */
public class InvoiceDisposalDetail extends AbstractDisposalLine implements BusinessObject {
	private static final Log log = LogFactory.getLog("ie.galrirel.accounts.sales");
	private static EntityTable thisTable;
	static {
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("iddetail", InvoiceDisposalDetail.class,
				pks);
		// The audit insert's first value is the literal "default" on PostgreSQL and
		// the literal 0 otherwise; it is spliced into the SQL text, not bound as a parameter.
		String def = "0";
		if (DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES)
			def = "default";

		String staticsql = "INSERT INTO audit_iddetail VALUES("
				+ def
				+ ", :current, :audit_operator, :audit_type, :nsuk, :doc_type, :location, :ac_location, :cust, :ref, :line_number, :asset_reg,:pdesc,:reg,:goods, :vat, :qty, :vcode, :vrate, :plondi, :unit_sell, :nominal, :note, :disposal )";
		// Registered once per class load; handleAudit looks it up by this name, so the two strings
		// must match.
		MappedStatement.registerMS("iddetail.AUDIT_IDDETAIL", staticsql);

	}
	// The real invoice line detail.
	// It is not added to the displayed collections, but is OWNED by this
	// object.
	private InvDetails myInvDetails = null;

	/** Creates an empty instance. */
	public InvoiceDisposalDetail() {
		super();
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/** Creates an instance wrapping an existing row. */
	public InvoiceDisposalDetail(JDataRow dr) {
		super();
		myRow = dr;
	}

	/**
	 * Creates a new line keyed to the given invoice header.
	 */
	public InvoiceDisposalDetail(Ihead header) {
		// Copies the key columns from the header so that getHead can find the same Ihead again
		// later. The header is also cached, which saves that lookup.
		super();
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		setDocType(header.getDocType());
		setLocation(header.getLocation());
		setAcLocation(header.getAcLocation());
		setCust(header.getCust());
		setRef(header.getRef());

		// nsuk set automatically

		setHead(header);
	}

	private void initialise() {
	}

	/**
	 * Find by PK
	 */
	public static final InvoiceDisposalDetail findbyPK(Integer key) {
		return (InvoiceDisposalDetail) thisTable.loadbyPK(key);
	}

	public static InvoiceDisposalDetail findbyHashMap(HashMap key,
			String mappedstatement) {
		return (InvoiceDisposalDetail) thisTable.loadbyHashMap(key,
				mappedstatement);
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

	/** Direct setting of the record. */
	public void setRow(JDataRow row) {
		myRow = row;
	}

	/** Get the record. */
	@Override
	public JDataRow getRow() {
		return myRow;
	}

	public static EntityTable getET() {
		return thisTable;
	}

	/**
	 * equals
	 */
	@Override
	public boolean equals(Object o) {
		return myRow.equals(o);
	}

	/**
	 * revert
	 */
	public void revert() {
		myRow.revert();
	}

	/**
	 * cancel
	 */
	public final void cancel() {
		// A row that was never saved is just marked deleted. A saved row gets its snapshot values
		// back.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	/**
	 * virtualSave
	 */
	public final void virtualSave() throws JDataUserException {
		// Commits the edits to the in-memory snapshot without writing to the database, so a later
		// revert returns to this state.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	 * Get the attribute "acLocation".
	 */
	public final short getAcLocation() {
		return myRow.getshort("ac_location");
	}

	/**
	 * Set the attribute "acLocation" equal to the value i.
	 */
	public final void setAcLocation(short i) {
		myRow.setshort("ac_location", i);
	}

	/**
	 * Set the attribute "acLocation" equal to the value i.
	 */
	public final void setAcLocation(Short i) {
		myRow.setShort("ac_location", i);
	}

	/**
	 * AcLocation is null?
	 */
	public final boolean isnullAcLocation() {
		if (myRow.getColumnValue("ac_location") == null)
			return true;
		else
			return false;
	}

	/**
	 * Get the attribute "pdesc".
	 */
	@Override
	public final String getPdesc() {
		return myRow.getString("pdesc");
	}

	/**
	 * Set the attribute "pdesc" equal to the value i.
	 */
	@Override
	public final void setPdesc(String i) {
		myRow.setString("pdesc", i);
	}

	/**
	 * Pdesc is null?
	 */
	public final boolean isnullPdesc() {
		if (myRow.getColumnValue("pdesc") == null)
			return true;
		else
			return false;
	}

	/**
	 * Get the attribute "assetReg".
	 */
	@Override
	public final String getAssetReg() {
		return myRow.getString("asset_reg");
	}

	/**
	 * Set the attribute "assetReg" equal to the value i.
	 */
	@Override
	public final void setAssetReg(String i) {
		myRow.setString("asset_reg", i);
	}

	/**
	 * AssetReg is null?
	 */
	public final boolean isnullAssetReg() {
		if (myRow.getColumnValue("asset_reg") == null)
			return true;
		else
			return false;
	}

	/**
	 * Get the attribute "qty".
	 */
	@Override
	public final int getQty() {
		return myRow.getInt("qty");
	}

	/**
	 * Set the attribute "qty" equal to the value i.
	 */
	@Override
	public final void setQty(int i) {
		myRow.setInt("qty", i);
	}

	/**
	 * Get the attribute "goods".
	 */
	@Override
	public final BigDecimal getGoods() {
		return myRow.getBigDecimal("goods");
	}

	/**
	 * Set the attribute "goods" equal to the value i.
	 */
	@Override
	public final void setGoods(BigDecimal i) {
		myRow.setBigDecimal("goods", i);
	}

	/**
	 * Goods is null?
	 */
	public final boolean isnullGoods() {
		if (myRow.getColumnValue("goods") == null)
			return true;
		else
			return false;
	}

	/**
	 * Get the attribute "note".
	 */
	@Override
	public final int getNote() {
		return myRow.getInt("note");
	}

	/**
	 * Set the attribute "note" equal to the value i.
	 */
	@Override
	public final void setNote(int i) {
		myRow.setInt("note", i);
	}

	/**
	 * Set the attribute "note" equal to the value i.
	 */
	public final void setNote(Integer i) {
		myRow.setInteger("note", i);
	}

	/**
	 * Note is null?
	 */
	public final boolean isnullNote() {
		if (myRow.getColumnValue("note") == null)
			return true;
		else
			return false;
	}

	/**
	 * Get the attribute "disposal".
	 */
	@Override
	public final int getDisposal() {
		return myRow.getInt("disposal");
	}

	/**
	 * Set the attribute "disposal" equal to the value i.
	 */
	@Override
	public final void setDisposal(int i) {
		myRow.setInt("disposal", i);
	}

	/**
	 * Set the attribute "disposal" equal to the value i.
	 */
	public final void setDisposal(Integer i) {
		myRow.setInteger("disposal", i);
	}

	/**
	 * Disposal is null?
	 */
	public final boolean isnullDisposal() {
		if (myRow.getColumnValue("disposal") == null)
			return true;
		else
			return false;
	}

	/**
	 * Get the attribute "lineNumber".
	 */
	@Override
	public final int getLineNumber() {
		return myRow.getInt("line_number");
	}

	/**
	 * Set the attribute "lineNumber" equal to the value i.
	 */
	@Override
	public final void setLineNumber(int i) {
		myRow.setInt("line_number", i);
	}

	/**
	 * Set the attribute "lineNumber" equal to the value i.
	 */
	public final void setLineNumber(Integer i) {
		myRow.setInteger("line_number", i);
	}

	/**
	 * LineNumber is null?
	 */
	public final boolean isnullLineNumber() {
		if (myRow.getColumnValue("line_number") == null)
			return true;
		else
			return false;
	}

	/**
	 * Get the attribute "unitSell". -------------------- Unit sell
	 */
	@Override
	public final BigDecimal getUnitSell() {
		return myRow.getBigDecimal("unit_sell");
	}

	/**
	 * Set the attribute "unitSell" equal to the value i. -------------------- Unit sell
	 */
	@Override
	public final void setUnitSell(BigDecimal i) {
		myRow.setBigDecimal("unit_sell", i);
	}

	/**
	 * UnitSell is null? -------------------- Unit sell
	 */
	public final boolean isnullUnitSell() {
		if (myRow.getColumnValue("unit_sell") == null)
			return true;
		else
			return false;
	}

	/**
	 * Get the attribute "cust". -------------------- Customer account.
	 */
	public final String getCust() {
		return myRow.getString("cust");
	}

	/**
	 * Set the attribute "cust" equal to the value i. -------------------- Customer account.
	 */
	public final void setCust(String i) {
		myRow.setString("cust", i);
	}

	/**
	 * Cust is null? -------------------- Customer account.
	 */
	public final boolean isnullCust() {
		if (myRow.getColumnValue("cust") == null)
			return true;
		else
			return false;
	}

	/**
	 * getVrate
	 */
	@Override
	public final BigDecimal getVrate() {
		return myRow.getBigDecimal("vrate");
	}

	/**
	 * setVrate
	 */
	@Override
	public final void setVrate(BigDecimal i) {
		myRow.setBigDecimal("vrate", i);
	}

	/**
	 * Vrate is null?
	 */
	public final boolean isnullVrate() {
		if (myRow.getColumnValue("vrate") == null)
			return true;
		else
			return false;
	}

	public final int getRef() {
		return myRow.getInt("ref");
	}

	/**
	 * setRef
	 */
	public final void setRef(int i) {
		myRow.setInt("ref", i);
	}

	/**
	 * setRef
	 */
	public final void setRef(Integer i) {
		myRow.setInteger("ref", i);
	}

	/**
	 * Ref is null?
	 */
	public final boolean isnullRef() {
		if (myRow.getColumnValue("ref") == null)
			return true;
		else
			return false;
	}

	/**
	 * getPlondi
	 */
	public final BigDecimal getPlondi() {
		return myRow.getBigDecimal("plondi");
	}

	/**
	 * setPlondi
	 */
	public final void setPlondi(BigDecimal i) {
		myRow.setBigDecimal("plondi", i);
	}

	/**
	 * Plondi is null?
	 */
	public final boolean isnullPlondi() {
		if (myRow.getColumnValue("plondi") == null)
			return true;
		else
			return false;
	}

	/**
	 * Get the attribute "docType". -------------------- Document Type.
	 */
	public final String getDocType() {
		return myRow.getString("doc_type");
	}

	/**
	 * Set the attribute "docType" equal to the value i. -------------------- Document Type.
	 */
	public final void setDocType(String i) {
		myRow.setString("doc_type", i);
	}

	/**
	 * DocType is null? -------------------- Document Type.
	 */
	public final boolean isnullDocType() {
		if (myRow.getColumnValue("doc_type") == null)
			return true;
		else
			return false;
	}

	/**
	 * Get the attribute "nsuk". -------------------- Unique Id Key.
	 */
	@Override
	public final int getNsuk() {
		return myRow.getInt("nsuk");
	}

	/**
	 * Get the attribute "nominal".
	 */
	@Override
	public final String getNominal() {
		return myRow.getString("nominal");
	}

	/**
	 * setNominal
	 */
	public final void setNominal(String i) {
		myRow.setString("nominal", i);
	}

	/**
	 * Nominal is null?
	 */
	public final boolean isnullNominal() {
		if (myRow.getColumnValue("nominal") == null)
			return true;
		else
			return false;
	}

	@Override
	public final String getReg() {
		return myRow.getString("reg");
	}

	/**
	 * Set the attribute "reg" equal to the value i.
	 */
	@Override
	public final void setReg(String i) {
		myRow.setString("reg", i);
	}

	/**
	 * Reg is null?
	 */
	public final boolean isnullReg() {
		if (myRow.getColumnValue("reg") == null)
			return true;
		else
			return false;
	}

	@Override
	public final BigDecimal getVat() {
		return myRow.getBigDecimal("vat");
	}

	/**
	 * Set the attribute "vat" equal to the value i.
	 */
	@Override
	public final void setVat(BigDecimal i) {
		myRow.setBigDecimal("vat", i);
	}

	/**
	 * Is the row still being created?
	 */
	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	@Override
	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	/**
	 * Validation hook before saving; currently performs no checks.
	 * 
	 * @exception JDataUserException
	 *                Validation error
	 */
	private final void readyToSave() throws JDataUserException {

	}

	@Override
	public final void save() throws JDataUserException {
		readyToSave();
		// The audit must run before myRow.save(), because it records the column original values,
		// and those describe the row as it was before this save.
		handleAudit();
		handleNote();
		// The deleted flag is read once up front, so the branch after myRow.save() still knows
		// whether this was a delete, whatever the save does to the flag.
		boolean del = isDeleted();

		if (del) {

			// getMyInvDetails may return a new, unsaved InvDetails when none is found. Deleting
			// and saving that object is done all the same, and the field is then cleared.
			getMyInvDetails();
			if (myInvDetails != null) {
				myInvDetails.setDeleted();
				myInvDetails.save();
				myInvDetails = null;
			}
		}

		// This repeats the deletion above. After the first block has run, myInvDetails is null, so
		// getMyInvDetails loads or creates it again before it is deleted.
		if (isDeleted()) {
			getMyInvDetails();
			if (myInvDetails != null) {
				myInvDetails.setDeleted();
				myInvDetails.save();
				myInvDetails = null;
			}
		}

		// The linked detail is written after this row is saved, so that getNsuk returns this row's
		// key. That key is what the detail is linked by.
		myRow.save();
		if (!del) {

			// getMyInvDetails never returns null. For a new line it creates an InvDetails, and
			// that one is saved here too.
			if (getMyInvDetails() != null) {
				// The int values narrowed to short here (site, location, line number) lose data
				// above 32767.
				myInvDetails.setSite((short) getHead().getSite());
				myInvDetails.setIdetailLine(getNsuk());
				myInvDetails.setIdetailType("D");
				myInvDetails.setAcLocation(getAcLocation());
				myInvDetails.setLocation((short) getLocation());
				myInvDetails.setDocType(getDocType());
				myInvDetails.setCust(getCust());
				myInvDetails.setRef(getRef());
				myInvDetails.setLineNumber((short) getLineNumber());

				myInvDetails.save();
			}
		}

	}

	// *************************** LINKS TO HEAD ****************************

	@Override
	public BusinessDocument getHead() {
		// The header is loaded lazily and then cached. If the key columns change after the first
		// call, the cached header is not refreshed.
		if (myHead == null) {
			// ref is stored as an int but passed to the lookup as text, for example 1234 becomes
			// "1234".
			myHead = Ihead.findbyPK((short) getLocation(), getCust(),
					(new Integer(getRef())).toString(), getDocType());
		}
		return myHead;
	}

	protected void setHead(Ihead head) {
		myHead = head;
	}

	@Override
	public int getHeadNsuk() {
		return getHead().getNsuk();
	}

	@Override
	public String getUnit() {
		return "Each";
	}

	@Override
	public BigDecimal getBDQty() {
		return new BigDecimal(this.getQty());
	}

	@Override
	public String getCode() {
		// Plain concatenation: a null pdesc or reg shows up as "null" in the code.
		return getPdesc() + getReg();
	}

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

	@Override
	public String getPeriod() {
		return "";
	}

	public String getInvoiceWhen() {
		return "N";
	}

	@Override
	public BigDecimal getListPrice() {
		return getUnitSell();
	}

	public int getOperator() {
		return getHead().getOperator();
	}

	public int getStatus() {
		return 0;
	}

	public BigDecimal getStdPrice() {
		return getGoods();
	}

	/**
	 * Both of these look at the "price" column, which has no getter or setter in this class.
	 */
	public boolean isnullListPrice() {
		return isnullPrice();
	}

	public boolean isnullStdPrice() {
		return isnullPrice();
	}

	public boolean isnullUnitCost() {
		return isnullCost();
	}

	public void setInvoiceWhen(String i) {
	}

	@Override
	public void setListPrice(BigDecimal i) {
	}

	public void setOperator(int i) {
	}

	public void setStatus(int i) {
	}

	public void setStdPrice(BigDecimal i) {
	}

	// *****************************************************************************************************************************************
	/**
	 * Get the attribute "vcode". -------------------- VAT code.
	 */
	@Override
	public final short getVcode() {
		return myRow.getshort("vcode");
	}

	/**
	 * Set the attribute "vcode" equal to the value i. -------------------- VAT code.
	 */
	@Override
	public final void setVcode(short s) {
		myRow.setshort("vcode", s);
	}

	/**
	 * Set the attribute "vcode" equal to the value i. -------------------- VAT code.
	 */
	public final void setVcode(Short s) {
		myRow.setShort("vcode", s);
	}

	/**
	 * Vcode is null? -------------------- VAT code.
	 */
	public final boolean isnullVcode() {
		if (myRow.getColumnValue("vcode") == null)
			return true;
		else
			return false;
	}

	/**
	 * Price is null?
	 */
	public final boolean isnullPrice() {
		if (myRow.getColumnValue("price") == null)
			return true;
		else
			return false;
	}

	/**
	 * Cost is null?
	 */
	public final boolean isnullCost() {
		if (myRow.getColumnValue("cost") == null)
			return true;
		else
			return false;
	}

	/**
	 * Get the attribute "location".
	 */
	@Override
	public final int getLocation() {
		return myRow.getInt("location");
	}

	/**
	 * Set the attribute "location" equal to the value i.
	 */
	public final void setLocation(int i) {
		myRow.setInt("location", i);
	}

	/**
	 * Set the attribute "location" equal to the value i.
	 */
	public final void setLocation(Integer i) {
		myRow.setInteger("location", i);
	}

	/**
	 * Location is null?
	 */
	public final boolean isnullLocation() {
		if (myRow.getColumnValue("location") == null)
			return true;
		else
			return false;
	}

	/**
	 * Get the attribute "discount".
	 */
	@Override
	public BigDecimal getDiscount() {
		return Helper.ZERO;
	}

	/**
	 * Set the attribute "discount" equal to the value i.
	 */
	@Override
	public void setDiscount(BigDecimal i) {
	}

	private boolean auditThis() {
		// Only rows already in the database that have unsaved changes are audited. A new row has
		// no earlier state to record.
		if (isPersistent() == false)
			return false;
		if (myRow.isDirty() == false)
			return false;
		return true;
	}

	private final void handleAudit() {
		if (auditThis() == false)
			return;
		MappedStatement ms = MappedStatement.getRegisteredMS("iddetail.AUDIT_IDDETAIL");
		Short operator = new Short(SystemInfo.getOperator().getCod());
		// The audit type is 2 for a delete and 1 for any other change.
		Integer auditType = new Integer(1);
		if (isDeleted())
			auditType = new Integer(2);
		ms.setObject("current", new Date(), java.sql.Types.TIMESTAMP);
		ms.setObject("audit_operator", operator, java.sql.Types.SMALLINT);
		ms.setObject("audit_type", auditType, java.sql.Types.SMALLINT);
		// Every bound value is the column's original value, so the audit row holds the data as it
		// was before the change.
		ms.setObject("nsuk", getRow().getColumnOriginalValue("nsuk"),
				java.sql.Types.INTEGER);
		ms.setObject("doc_type", getRow()
				.getColumnOriginalValue("doc_type"),
				java.sql.Types.CHAR);
		ms.setObject("location", getRow()
				.getColumnOriginalValue("location"),
				java.sql.Types.SMALLINT);
		ms.setObject("ac_location", getRow().getColumnOriginalValue(
				"ac_location"),
				java.sql.Types.SMALLINT);
		ms.setObject("cust", getRow().getColumnOriginalValue("cust"),
				java.sql.Types.CHAR);
		ms.setObject("ref",
				getRow().getColumnOriginalValue("ref"),
				java.sql.Types.INTEGER);
		ms.setObject("line_number", getRow().getColumnOriginalValue(
				"line_number"),
				java.sql.Types.INTEGER);
		ms.setObject("asset_reg", getRow().getColumnOriginalValue(
				"asset_reg"),
				java.sql.Types.CHAR);
		ms.setObject("pdesc",
				getRow().getColumnOriginalValue("pdesc"),
				java.sql.Types.CHAR);
		ms.setObject("reg", getRow().getColumnOriginalValue("reg"),
				java.sql.Types.CHAR);
		ms.setObject("goods", getRow().getColumnOriginalValue("goods"),
				java.sql.Types.DECIMAL);
		ms.setObject("vat", getRow().getColumnOriginalValue("vat"),
				java.sql.Types.DECIMAL);
		ms.setObject("qty", getRow().getColumnOriginalValue("qty"),
				java.sql.Types.INTEGER);
		ms.setObject("vcode", getRow()
				.getColumnOriginalValue("vcode"),
				java.sql.Types.SMALLINT);
		ms.setObject("vrate",
				getRow().getColumnOriginalValue("vrate"),
				java.sql.Types.DECIMAL);
		ms.setObject("plondi", getRow().getColumnOriginalValue(
				"plondi"),
				java.sql.Types.DECIMAL);
		ms.setObject("unit_sell", getRow().getColumnOriginalValue(
				"unit_sell"),
				java.sql.Types.DECIMAL);
		ms.setObject("nominal", getRow().getColumnOriginalValue(
				"nominal"),
				java.sql.Types.CHAR);
		ms.setObject("note",
				getRow().getColumnOriginalValue("note"),
				java.sql.Types.INTEGER);
		ms.setObject("disposal", getRow().getColumnOriginalValue(
				"disposal"),
				java.sql.Types.INTEGER);
		Helper.executeUpdate(ms);
	}

	public InvDetails getMyInvDetails() {
		// Tries the database first; if nothing is found, a new empty InvDetails is made. The
		// result is cached until save clears it after a delete.
		if (myInvDetails == null) {
			myInvDetails = getInvoiceDetailLine();
			if (myInvDetails == null)
				myInvDetails = new InvDetails();

		}
		return myInvDetails;
	}

	public InvDetails getInvoiceDetailLine() {
		if (myInvDetails != null)
			return myInvDetails;
		// For a row that is not yet saved, nsuk has no value, so no lookup is tried.
		if (isPersistent() == true) {
			try {
				myInvDetails = InvDetails.findbyPK("D", getNsuk());
			} catch (JDataNotFoundException e) {
				log.warn(e.getLocalizedMessage(), e);
			}
		}
		return myInvDetails;
	}

	@Override
	public boolean isDetailValid() {
		// A line whose plant type is "S" must have a single item linked to it before it counts as
		// valid.
		if (getMyPlantDesc().getTyp().equals("S")
				&& getMySingleItem() == null) {
			return false;
		}

		return true;
	}

	@Override
	public String getValidationErrors() {
		return "";
	}

	@Override
	public boolean isOrderNoEditable() {
		return true;
	}

	@Override
	public String getOrderNo() {
		return getMyInvDetails().getOrderNo();
	}

	@Override
	public void setOrderNo(String i) {
		getMyInvDetails().setOrderNo(i);
	}
}
