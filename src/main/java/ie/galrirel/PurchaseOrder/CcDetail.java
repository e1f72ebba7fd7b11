/*
 * Wraps one row of the cc_detail table, keyed by nsuk, as a credit claim line, with typed getters
 * and setters that read and write the JDataRow. Each line holds a claimed quantity and value and
 * tracks how much of each has been absorbed by credit received. receive spreads value per unit and
 * marks the line complete. Note text is cached apart from the row and written through NoteDB
 * inside the save transaction. The head claim and product type are loaded lazily and cached, and
 * getDescription builds display text from them.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.ProductTypeSupplier;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class CcDetail implements BusinessObject {

	/**
	 * Shared by every instance and built once in the static block, with nsuk as the only key
	 * column.
	 */
	private static EntityTable thisTable;

	private JDataRow myRow = null;

	/**
	 * Cached note text. Null means either not loaded yet or no note; save writes whatever is held
	 * here.
	 */
	private String myNoteText = null;
	private CreditClaim myHead = null;
	private ie.galrirel.accounts.stock.ProductType myProductType = null;

	private List serials;

	static {
		final String[] pks = { "nsuk" };

		thisTable = new EntityTable("cc_detail", CcDetail.class, pks);

	}

	/**
	 * A brand-new line is flagged as in creation and given defaults: quantity 1, zero amounts, not
	 * complete, parked_on 0.
	 */
	public CcDetail() {
		myRow = new JDataRow(thisTable);

		myRow.setInCreation(true);
		initialise();

	}

	/**
	 * Wraps an existing row as it is, so no defaults are applied.
	 */
	public CcDetail(final JDataRow dr) {
		myRow = dr;
	}

	private void initialise() {
		setQtyAbsorbed(BigDecimal.valueOf(0));
		setClaimAbsorbed(BigDecimal.valueOf(0));
		setClaimValue(BigDecimal.valueOf(0));
		setComplete(false);
		setQty(BigDecimal.valueOf(1));
		setParkedOn((short) 0);
	}

	public static final CcDetail findbyPK(final Integer key) {
		return (CcDetail) thisTable.loadbyPK(key);

	}

	public static CcDetail findbyHashMap(HashMap key, String mappedstatement) {
		return (CcDetail) thisTable.loadbyHashMap(key, mappedstatement);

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

	public void setRow(final JDataRow row) {
		myRow = row;
	}

	public JDataRow getRow() {
		return myRow;
	}

	public static EntityTable getET() {
		return thisTable;
	}

	public boolean equals(final Object o) {
		return myRow.equals(o);
	}

	public void revert() {
		myRow.revert();
	}

	/**
	 * A line that was never saved is marked deleted; a loaded line has its pending changes
	 * reverted instead.
	 */
	public final void cancel() {
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}

	/**
	 * Clears the in-creation flag and snapshots the row without writing to the database, so a
	 * later cancel reverts rather than deletes.
	 */
	public final void virtualSave() throws JDataUserException {
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final BigDecimal getClaimValue() {
		return myRow.getBigDecimal("claim_value");
	}

	public final void setClaimValue(final BigDecimal value) {
		myRow.setBigDecimal("claim_value", value);
	}

	public final int getProductType() {
		return myRow.getInt("product_type");
	}

	public final void setProductType(final int value) {
		myRow.setInt("product_type", value);
	}

	public final void setProductType(final Integer value) {
		myRow.setInteger("product_type", value);
	}

	/**
	 * getInt returns a primitive and cannot report null, so the raw column value is checked
	 * instead.
	 */
	public final boolean isnullProductType() {
		if (myRow.getColumnValue("product_type") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final BigDecimal getQtyAbsorbed() {
		return myRow.getBigDecimal("qty_absorbed");
	}

	public final void setQtyAbsorbed(final BigDecimal value) {
		myRow.setBigDecimal("qty_absorbed", value);
	}

	public final BigDecimal getClaimAbsorbed() {
		return myRow.getBigDecimal("claim_absorbed");
	}

	public final void setClaimAbsorbed(final BigDecimal value) {
		myRow.setBigDecimal("claim_absorbed", value);
	}

	public final short getParkedOn() {
		return myRow.getshort("parked_on");
	}

	public final void setParkedOn(final short value) {
		myRow.setshort("parked_on", value);
	}

	public final int getNsuk() {
		return myRow.getInt("nsuk");
	}

	public final BigDecimal getQty() {
		return myRow.getBigDecimal("qty");
	}

	public final void setQty(final BigDecimal value) {
		myRow.setBigDecimal("qty", value);
	}

	public final int getNote() {
		return myRow.getInt("note");
	}

	public final void setNote(final int value) {
		myRow.setInt("note", value);
	}

	public final void setNote(final Integer value) {
		myRow.setInteger("note", value);
	}

	public final boolean isnullNote() {
		if (myRow.getColumnValue("note") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isComplete() {
		return myRow.getBoolean("complete");
	}

	public final boolean getComplete() {
		return isComplete();
	}

	public final void setComplete(final boolean value) {
		myRow.setBoolean("complete", value);
	}

	public final int getCcHead() {
		return myRow.getInt("cc_head");
	}

	public final void setCcHead(final int value) {
		myRow.setInt("cc_head", value);
	}

	public final int getTargetNsuk() {
		return myRow.getInt("target_nsuk");
	}

	public final void setTargetNsuk(final int value) {
		myRow.setInt("target_nsuk", value);
	}

	public final void setTargetNsuk(final Integer value) {
		myRow.setInteger("target_nsuk", value);
	}

	public final boolean isnullTargetNsuk() {
		if (myRow.getColumnValue("target_nsuk") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	public final static CcDetail findbyPK(final int nsuk) {
		return CcDetail.findbyPK(new Integer(nsuk));
	}

	private final void readyToSave() throws JDataUserException {

	}

	public final void save() throws JDataUserException {
		readyToSave();
		String transaction = "saveccdetail";
		boolean success = false;
		// The note update and the row save share one named transaction.
		DBConnection.startTransaction(transaction);

		// Ensure Note features
		if (isDeleted()) {
			// A deleted line passes null text along with its current note key, and the key NoteDB
			// returns replaces the note column.
			setNote(NoteDB.updateNote(getNoteNull(), null));
		} else {
			setNote(NoteDB.updateNote(getNoteNull(), myNoteText));
			// If the note column ends up null, the cached text is cleared so getNoteText cannot
			// return stale text.
			if (isnullNote()) {
				setNoteText(null);
			}
		}

		// save this object.
		try {
			myRow.save();
			// success is set only once the row save returns, so an exception leads
			// commitOrRollback to be called with false.
			success = true;
		} finally {
			// end transaction
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	public String toString() {
		return myRow.toString();
	}

	public final Integer getNoteNull() {
		if (isnullNote()) {
			return null;
		} else {
			return new Integer(getNote());
		}
	}

	public final String getNoteText() {
		// Loads from NoteDB only when nothing is cached and the note column is set. After
		// setNoteText(null), the stored note is loaded again.
		if ((myNoteText == null) && !isnullNote()) {
			myNoteText = NoteDB.GetNote(getNote());
		}
		return myNoteText;
	}

	public final void setNoteText(final String value) {
		myNoteText = value;
	}

	/**
	 * Claim value per unit, rounded half up to 4 places, for example 100 / 3 = 33.3333.
	 */
	public final BigDecimal getProRata() {
		if (getQty().compareTo(BigDecimal.valueOf(0)) == 0) {
			throw new JDataRuntimeException("Zero Quantity on Claim - No ProRata can be calculated");
		}

		return getClaimValue().divide(getQty(), 4, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Amend the amounts and quantities on this line to reflect Credit note received.
	 * 
	 * @param qty
	 */
	public final void receive(BigDecimal qty) {
		// Zero is accepted, but a negative quantity is rejected. For qty 3 and claim 100,
		// receiving 2 adds 66.6666 to the claim absorbed. Receiving 1 more makes the quantity
		// absorbed 3, which marks the line complete even though the claim absorbed is only
		// 99.9999. Either total reaching its limit sets complete, and nothing here clears it
		// again.
		if (qty.compareTo(BigDecimal.valueOf(0)) < 0) {
			throw new JDataRuntimeException("Cannot Receive a negative Quantity :" + qty);
		}

		BigDecimal prorata = getProRata();
		BigDecimal plus = prorata.multiply(qty);
		BigDecimal newqty = getQtyAbsorbed().add(qty);
		BigDecimal newabsorbed = getClaimAbsorbed().add(plus);
		setQtyAbsorbed(newqty);
		setClaimAbsorbed(newabsorbed);
		if (getQtyAbsorbed().compareTo(getQty()) >= 0) {
			setComplete(true);
		}
		if (getClaimAbsorbed().compareTo(getClaimValue()) >= 0) {
			setComplete(true);
		}
	}

	/**
	 * @return Returns the myHead.
	 */
	public final CreditClaim getCreditClaim() {
		// Looked up from cc_head once, then cached. setCreditClaim replaces the cached head
		// without changing the cc_head column.
		if (myHead == null) {
			myHead = CreditClaim.findbyPK(getCcHead());
		}
		return myHead;
	}

	/**
	 * @param c
	 *            The credit claim head to set.
	 */
	public final void setCreditClaim(CreditClaim c) {
		myHead = c;
	}

	/**
	 * Gets the myProductType attribute of the CcDetail object
	 * 
	 * @return The myProductType value
	 */
	public ie.galrirel.accounts.stock.ProductType getMyProductType() {
		if (myProductType == null) {
			// When the product type is not found, the value stays null and the lookup is retried
			// on the next call.
			try {
				myProductType = ProductType.findbyPK(new Integer(getProductType()));
			} catch (JDataNotFoundException jde) {
			}
		}
		return myProductType;
	}

	/**
	 * Sets the myProductType attribute of the CcDetail object
	 * 
	 * @param aProductType
	 *            The new myProductType value
	 */
	public void setMyProductType(ie.galrirel.accounts.stock.ProductType aProductType) {
		myProductType = aProductType;
	}

	/**
	 * Get a description based on product type or entered value
	 */
	public String getDescription() {
		return getDescription(true);
	}

	/**
	 * Builds "PLU: supplier ref: text". For example, PLU "ABC ", supplier ref "X1" and no note
	 * give "ABC: X1: " plus the product description. The supplier ref is skipped if it is blank or
	 * not found. Note text, even an empty string, takes precedence over the description, and
	 * "????" is used when there is no product type.
	 */
	public String getDescription(boolean loadPlu) {
		String ptDesc = "";
		ProductType pt = getMyProductType();

		if(pt != null) {
			// Load plu if required
			if(loadPlu) {
				ptDesc = pt.getPlu().trim() + ": ";
			}

			// Check for product type supplier (based on credit claim supplier)
			ProductTypeSupplier ptsupp = null;

			try {
				ptsupp = ProductTypeSupplier.findbyPTSupplier(pt.getNsuk(), getCreditClaim().getSupplier());
				String suppRef = ptsupp.getSupplierRef().trim();

				if(!suppRef.equals("")) {
				    ptDesc += suppRef + ": ";
				}
                
			} catch (JDataNotFoundException e) {}
		}
	
		// If note entered use that, otherwise default is product type description
		if (getNoteText() != null) {
			ptDesc += getNoteText();
		}
		else {
			ptDesc += (pt != null ? pt.getDescr() : "????");            
		}

		return ptDesc;
	}

	/**
	 * The serial list is not a row column, so save does not persist it.
	 */
	public List getSerials() {
		return serials;
	}

	public void setSerials(List serials) {
		this.serials = serials;
	}
}
