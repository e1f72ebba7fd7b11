/*
 * Keeps a supplier credit claim header in a JDataRow and manages its CcDetail lines and two note
 * texts stored through NoteDB. The accessors read and write named columns on that one row. Lines
 * load lazily from the row's relations, and each line is pointed back at this claim. save() runs
 * in one transaction: it writes the notes, takes a claim number from a sequence for a new claim,
 * saves the header, gives new lines the header key, then saves current and removed lines together.
 * buildClaimBasedonGI builds a quantity claim from goods-inward shortfalls, and listClaims
 * registers its supplier queries once and then runs them.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.Location;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.StockMovementType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class CreditClaim implements BusinessObject
{
	/**
	 * NO_CLAIM marks a claim number not yet assigned, which save() replaces with the next sequence
	 * value on a claim that is not yet persistent. TYPE_VALUE and TYPE_QTY are values stored in
	 * the claim_type column.
	 */
	public static final int NO_CLAIM = 0;
	public static final int TYPE_VALUE = 1;
	public static final int TYPE_QTY = 2;
	/**
	 * Table mapping shared by every instance and built once in the static block below. Its primary
	 * key is nsuk.
	 */
	private static EntityTable thisTable;
	/**
	 * Names under which the supplier list queries are registered on first use, so later calls
	 * reuse the registered statement.
	 */
	private static String MS_SELECT_CLAIMS = "cc_head.SELECT_SUPPLIER_CLAIMS";
	private static String MS_SELECT_CLAIMS_TYPE = "cc_head.SELECT_SUPPLIER_CLAIMS_TYPE";

	static
	{
		String[] pks =
		{
			"nsuk"
		};

		thisTable = new EntityTable("cc_head", CreditClaim.class, pks);
		// Pairs the header key nsuk with cc_head, the column that setCcHead fills on each line, so
		// that getRelations can find a claim's lines.
		HashMap fkmap = new HashMap();
		fkmap.put("nsuk", "cc_head");

		thisTable.addRelationship(CcDetail.class, fkmap, null);

		// Registers the claim_number lookup that findbyClaim runs by this name.
		thisTable.generateMSfromArray("creditclaim.SELECT_CLAIMNUM", new Object[]
		{
			"claim_number"
		}, null, null);
	}

	private JDataRow myRow = null;

	/**
	 * Null until getDetails() first runs, except on a new claim, where initialise() sets an empty
	 * Vector. While it is null, readyToSave skips its empty-lines check.
	 */
	private List details = null;
	/**
	 * Saved lines taken off details by removeDetail. save() passes them to saveWithDetails
	 * alongside details and then clears this list.
	 */
	private List removedDetails = new Vector();

	/**
	 * Cached note text. It is null when not yet read or when there is no note, is loaded by
	 * getNoteText and is written out by save().
	 */
	private String myNoteText = null;

	private String myInternalNoteText = null;

	/**
	 * A new claim starts in creation with an empty line list, not completed, dated the operating
	 * date, and of value type.
	 */
	public CreditClaim()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps an existing row and leaves details null, so getDetails() loads the lines on first use.
	 */
	public CreditClaim(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
		details = new Vector();
		setCompleted(false);
		setDateEntered(SystemInfo.getOperatingDate());
		setClaimType(TYPE_VALUE);
	}

	public static final CreditClaim findbyPK(Integer key)
	{
		return (CreditClaim) thisTable.loadbyPK(key);
	}

	public static CreditClaim findbyHashMap(HashMap key, String mappedstatement)
	{
		return (CreditClaim) thisTable.loadbyHashMap(key, mappedstatement);
	}

	@Override
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final void unDelete()
	{
		myRow.unDelete();
	}

	@Override
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	@Override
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
		return myRow.equals(o);
	}

	public void revert()
	{
		myRow.revert();
	}

	public final void cancel()
	{
		if (isInCreation())
		{
			// delete until save
			setDeleted();
		}
		else
		{
			// reset from snapshot
			revert();
		}
	}

	/**
	 * Checks the lines, clears the in-creation flag and snapshots the row without touching the
	 * database, so a later cancel() reverts to this state instead of marking the claim deleted.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final Date getDateEntered()
	{
		return myRow.getDate("date_entered");
	}

	public final void setDateEntered(Date value)
	{
		myRow.setDate("date_entered", value);
	}

	public final String getRtiReference()
	{
		return myRow.getString("rti_reference");
	}

	public final void setRtiReference(String value)
	{
		myRow.setString("rti_reference", value);
	}

	public final boolean isnullRtiReference()
	{
		if (myRow.getColumnValue("rti_reference") == null)
			return true;
		else
			return false;
	}

	public final int getClaimType()
	{
		return myRow.getInt("claim_type");
	}

	public final void setClaimType(int value)
	{
		myRow.setInt("claim_type", value);
	}

	public final void setClaimType(Integer value)
	{
		myRow.setInteger("claim_type", value);
	}

	public final boolean isnullClaimType()
	{
		if (myRow.getColumnValue("claim_type") == null)
			return true;
		else
			return false;
	}

	public final BigDecimal getGoods()
	{
		return myRow.getBigDecimal("goods");
	}

	public final void setGoods(BigDecimal value)
	{
		myRow.setBigDecimal("goods", value);
	}

	public final boolean isnullGoods()
	{
		if (myRow.getColumnValue("goods") == null)
			return true;
		else
			return false;
	}

	public final short getStatus()
	{
		return myRow.getshort("status");
	}

	public final void setStatus(short value)
	{
		myRow.setshort("status", value);
	}

	public final int getLockCount()
	{
		return myRow.getInt("lock_count");
	}

	public final void setLockCount(int value)
	{
		myRow.setInt("lock_count", value);
	}

	public final int getNote()
	{
		return myRow.getInt("note");
	}

	public final void setNote(int value)
	{
		myRow.setInt("note", value);
	}

	public final void setNote(Integer value)
	{
		myRow.setInteger("note", value);
	}

	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
			return true;
		else
			return false;
	}

	public final boolean isCompleted()
	{
		return myRow.getBoolean("completed");
	}

	public final void setCompleted(boolean value)
	{
		myRow.setBoolean("completed", value);
	}

	public final BigDecimal getTotal()
	{
		return myRow.getBigDecimal("total");
	}

	public final void setTotal(BigDecimal value)
	{
		myRow.setBigDecimal("total", value);
	}

	public final boolean isnullTotal()
	{
		if (myRow.getColumnValue("total") == null)
			return true;
		else
			return false;
	}

	public final int getContact()
	{
		return myRow.getInt("contact");
	}

	public final void setContact(int value)
	{
		myRow.setInt("contact", value);
	}

	public final void setContact(Integer value)
	{
		myRow.setInteger("contact", value);
	}

	public final boolean isnullContact()
	{
		if (myRow.getColumnValue("contact") == null)
			return true;
		else
			return false;
	}

	public final String getSupplier()
	{
		return myRow.getString("supplier");
	}

	public final void setSupplier(String value)
	{
		myRow.setString("supplier", value);
	}

	public final int getInternalNote()
	{
		return myRow.getInt("internal_note");
	}

	public final void setInternalNote(int value)
	{
		myRow.setInt("internal_note", value);
	}

	public final void setInternalNote(Integer value)
	{
		myRow.setInteger("internal_note", value);
	}

	public final boolean isnullInternalNote()
	{
		if (myRow.getColumnValue("internal_note") == null)
			return true;
		else
			return false;
	}

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final int getClaimNumber()
	{
		return myRow.getInt("claim_number");
	}

	public final void setClaimNumber(int value)
	{
		myRow.setInt("claim_number", value);
	}

	public final short getLocation()
	{
		return myRow.getshort("location");
	}

	public final void setLocation(short value)
	{
		myRow.setshort("location", value);
	}

	public final BigDecimal getVat()
	{
		return myRow.getBigDecimal("vat");
	}

	public final void setVat(BigDecimal value)
	{
		myRow.setBigDecimal("vat", value);
	}

	public final boolean isnullVat()
	{
		if (myRow.getColumnValue("vat") == null)
			return true;
		else
			return false;
	}

	public final short getEnteredBy()
	{
		return myRow.getshort("entered_by");
	}

	public final void setEnteredBy(short value)
	{
		myRow.setshort("entered_by", value);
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
	 * Throws only when the lines are loaded and the list is empty. A claim whose lines were never
	 * loaded passes this check.
	 */
	private final void readyToSave() throws JDataUserException
	{
		if (details != null && details.size() == 0)
			throw new JDataUserException("Cannot save a Credit Claim with no detail lines");
	}

	@Override
	public final void save() throws JDataUserException
	{
		// The check runs before the transaction starts, so a failure leaves the database
		// untouched.
		readyToSave();
		String transaction = "creditclaim";

		boolean success = false;
		try
		{
			DBConnection.startTransaction(transaction);

			// Each note reference is replaced by what NoteDB.updateNote returns: with null text on
			// a deleted claim, or with the cached text otherwise.
			if (isDeleted())
			{
				setNote(NoteDB.updateNote(getNoteNull(), null));
				setInternalNote(NoteDB.updateNote(getInternalNoteNull(), null));
			}
			else
			{
				setNote(NoteDB.updateNote(getNoteNull(), myNoteText));
				// If no note reference remains, the cached text is cleared so that getNoteText
				// cannot return stale text.
				if (isnullNote())
					setNoteText(null);

				setInternalNote(NoteDB.updateNote(getInternalNoteNull(), myInternalNoteText));
				if (isnullInternalNote())
					setInternalNoteText(null);
			}

			// A number is assigned only to a row not yet persistent that still holds NO_CLAIM, so
			// a number set by the caller is kept. Each new claim consumes one sequence value.
			if ((isPersistent() == false) && (getClaimNumber() == NO_CLAIM))
			{
				setClaimNumber(getNextClaimNo());
			}

			// The header is saved before its lines are keyed below, so that getNsuk() reads the
			// stored key. A deleted header is left to saveWithDetails.
			if (isDeleted() == false)
			{
				myRow.save();
			}

			if (details != null)
			{
				for (Iterator it = details.iterator(); it.hasNext();)
				{
					CcDetail ccd = (CcDetail) it.next();
					// Only new, undeleted lines get the key here. Lines added by newDetail while
					// the header was not persistent still have no cc_head.
					if (ccd.isPersistent() == false && ccd.isDeleted() == false)
						ccd.setCcHead(getNsuk());
				}
			}

			// Current and removed lines are saved in one call. removedDetails is cleared only
			// after that call returns, so a failure keeps it for a retry.
			myRow.saveWithDetails(new List[] { details, removedDetails });
			removedDetails.clear();

			// Lines still marked deleted, for example by setDeleted2, are dropped after saving, so
			// the list holds only the lines that remain.
			if (details != null)
			{
				for (Iterator it = details.iterator(); it.hasNext();)
				{
					if (((CcDetail) it.next()).isDeleted())
						it.remove();
				}
			}

			success = true;
		}
		finally
		{
			// Commits if every step finished and rolls back otherwise, including when a step
			// throws.
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	@Override
	public String toString()
	{
		return myRow.toString();
	}

	public final static CreditClaim findbyPK(int key)
	{
		return (CreditClaim) thisTable.loadbyPK(new Integer(key));
	}

	public static CreditClaim findbyClaim(int iClaimNo)
	{
		HashMap map = new HashMap();
		map.put("claim_number", new Integer(iClaimNo));

		return (CreditClaim) thisTable.loadbyHashMap(map, "creditclaim.SELECT_CLAIMNUM");
	}

	/**
	 * Returns null instead of getNote()'s int when the column is null. save() passes this value to
	 * NoteDB.updateNote.
	 */
	public final Integer getNoteNull()
	{
		if (isnullNote())
			return null;
		return new Integer(getNote());
	}

	public final Integer getInternalNoteNull()
	{
		if (isnullInternalNote())
			return null;
		return new Integer(getInternalNote());
	}

	/**
	 * Prefers the location_name lookup column filled by the listClaims queries. It falls back to a
	 * Location lookup by code and returns "" when that location is not found.
	 */
	public final String getLocationName()
	{
		try
		{
			String locname = (String) myRow.getLookupCol("location_name");
			if (locname == null || locname.equals(""))
			{
				Location location = Location.findbyPK(new Short(getLocation()));
				return location.getDescr();
			}
			else
				return locname;
		}
		catch (JDataNotFoundException e)
		{
			// location not found
			return "";
		}
	}

	/**
	 * Looks up the operator by the entered_by code and returns "" when that operator is not found.
	 */
	public final String getOperatorName()
	{
		try
		{
			Operator operator = Operator.findbyPK(new Short(getEnteredBy()));
			return operator.getUsername();
		}
		catch (JDataNotFoundException e)
		{
			// operator not found
			return "";
		}
	}

	/**
	 * Loads once: from the relations for a persistent claim, or as an empty list otherwise. The
	 * same list is returned on every call, so changes callers make to it are what save() writes.
	 */
	public final List getDetails()
	{
		if (details != null)
			return details;

		if (isPersistent())
			details = myRow.getRelations(CcDetail.class);
		else
			details = new Vector();

		for (Iterator it = details.iterator(); it.hasNext();)
		{
			CcDetail det = (CcDetail) it.next();
			det.setCreditClaim(this);
		}

		return details;
	}

	/**
	 * The header key is set here only if the header is persistent. Otherwise save() sets it before
	 * the lines are written.
	 */
	public CcDetail newDetail()
	{
		CcDetail newdetail = new CcDetail();
		if (isPersistent())
			newdetail.setCcHead(getNsuk());

		newdetail.setCreditClaim(this);
		getDetails().add(newdetail);
		return newdetail;
	}

	/**
	 * Marks a line deleted and takes it off the list; a saved line is kept aside so that save()
	 * still deletes it from the database.
	 */
	public void removeDetail(CcDetail ccd)
	{
		ccd.setDeleted();
		getDetails().remove(ccd);
		if (ccd.isPersistent())
			removedDetails.add(ccd);
	}

	/**
	 * Marks the header and every line deleted, loading the lines first if needed. The lines stay
	 * in the list so that save() deletes their rows.
	 */
	public final void setDeleted2()
	{
		setDeleted();

		for (Iterator it = getDetails().iterator(); it.hasNext();)
		{
			CcDetail ccd = (CcDetail) it.next();
			ccd.setDeleted();
		}
	}

	/**
	 * Each call consumes one value from the CLAIM sequence.
	 */
	public static int getNextClaimNo()
	{
		return Sequences.getNext("CLAIM");
	}

	/**
	 * Fetches the text once from NoteDB when a note reference exists. setNoteText overrides the
	 * cache, and the new text is written at the next save().
	 */
	public final String getNoteText()
	{
		if (myNoteText == null && isnullNote() == false)
			myNoteText = NoteDB.GetNote(getNote());
		return myNoteText;
	}

	public final void setNoteText(String value)
	{
		myNoteText = value;
	}

	public final String getInternalNoteText()
	{
		if (myInternalNoteText == null && isnullInternalNote() == false)
			myInternalNoteText = NoteDB.GetNote(getInternalNote());
		return myInternalNoteText;
	}

	public final void setInternalNoteText(String value)
	{
		myInternalNoteText = value;
	}

	/**
	 * Builds an unsaved quantity claim with one line per goods-inward detail that was received
	 * short and not yet claimed. For example, received 10 and passed 7 claims 3; at an expected
	 * unit cost of 2.50 the claim value is 7.50. Each line is virtualSaved, and a failure becomes
	 * a JDataRuntimeException.
	 */
	public static CreditClaim buildClaimBasedonGI(GoodsInward good)
	{
		CreditClaim claim = new CreditClaim();
		claim.setDateEntered(SystemInfo.getOperatingDate());
		claim.setEnteredBy(SystemInfo.getOperator().getCod());
		claim.setLocation(SystemInfo.getDepot().getCod());
		claim.setRtiReference("");
		claim.setStatus(PoStatus.AUTHORISED_STATUS.getNsuk());
		claim.setSupplier(good.getSupplier());
		claim.setClaimType(CreditClaim.TYPE_QTY);
		// claim the shortfall between quantity received and quantity passed on each GI detail
		List gidetails = good.getDetails();
		int count = 0;
		for (Iterator it = gidetails.iterator(); it.hasNext();)
		{
			GiDetail gid = (GiDetail) it.next();
			// only if it hasn't been claimed already
			if (gid.getQtyPassed().compareTo(gid.getQtyReceived()) < 0 && gid.getCcDetail() == 0)
			{
				BigDecimal qty = gid.getQtyReceived().subtract(gid.getQtyPassed());
				CcDetail det = claim.newDetail();
				count++;

				BigDecimal price = BigDecimal.valueOf(0);
				if (gid.getPoDetail() != 0)
				{
					PoDetail tempdet2 = PoDetail.findbyPK(gid.getPoDetail());
					price = tempdet2.getExpectedUnitCost().getBaseValue();
					det.setTargetNsuk(gid.getNsuk());
					det.setParkedOn((short) StockMovementType.GOODS_INWARD.intValue());
				}
				else
				{
					ProductType pt = ProductType.findbyPK(new Integer(gid.getProductType()));
					price = pt.getCurrCostPrice();
					det.setTargetNsuk(-1); // as a placeholder
					det.setParkedOn((short) 0);
				}

				BigDecimal value = price.multiply(qty);

				det.setProductType(gid.getProductType());
				det.setQty(qty);
				det.setClaimValue(value);
				det.setComplete(false);

				// save in order to link GI to CC
				try
				{
					det.virtualSave();
				}
				catch (JDataUserException e)
				{
					throw new JDataRuntimeException("Error saving AutoClaim detail", e);
				}
			}
		}

		// Returns null rather than an empty claim when no line qualified, so callers must check
		// for null.
		if (count == 0)
			claim = null;

		return claim;
	}

	/**
	 * Returns an empty list for a null supplier. Otherwise it returns that supplier's claims that
	 * are not completed, ordered by claim number and joined to depot to fill location_name. The
	 * lookup column is added before the statement is first registered.
	 */
	public final static List listClaims(Supplier supplier)
	{
		if (supplier == null)
			return new Vector();

		if (MappedStatement.isRegisteredMS(MS_SELECT_CLAIMS) == false)
		{
			String sql = "select CCH.*, D.descr AS location_name from cc_head CCH, depot D where CCH.supplier = :supplier and CCH.completed = 0"
					+ " and D.cod = CCH.location order by CCH.claim_number";

			// Add lookup col and re-generated MS needed
			thisTable.addLookupCol("location_name");

			MappedStatement.registerMS(MS_SELECT_CLAIMS, sql);
		}

		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_CLAIMS);
		ms.setString("supplier", supplier.getCod());
		return thisTable.buildListFromPS(ms.getPS());
	}

	/**
	 * Same as the supplier-only version but also filtered on claim_type, such as TYPE_QTY, under
	 * its own statement name.
	 */
	public final static List listClaims(Supplier supplier, int type)
	{
		if (supplier == null)
			return new Vector();

		if (MappedStatement.isRegisteredMS(MS_SELECT_CLAIMS_TYPE) == false)
		{
			String sql = "select CCH.*, D.descr AS location_name from cc_head CCH, depot D where CCH.supplier = :supplier and CCH.claim_type = :type and CCH.completed = 0"
					+ " and D.cod = CCH.location order by CCH.claim_number";

			// Add lookup col and re-generated MS needed
			thisTable.addLookupCol("location_name");

			MappedStatement.registerMS(MS_SELECT_CLAIMS_TYPE, sql);
		}

		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_CLAIMS_TYPE);
		ms.setString("supplier", supplier.getCod());
		ms.setInt("type", type);
		return thisTable.buildListFromPS(ms.getPS());
	}

	/**
	 * Leaves the claim unchanged if it is already complete in both status and flag, or if any line
	 * is incomplete. Otherwise it sets both to complete. A claim with no lines passes the loop and
	 * becomes complete.
	 */
	public void resetStatus()
	{
		// if already completed leave it alone
		if (getStatus() == PoStatus.COMPLETE_STATUS.getNsuk() && isCompleted())
			return;

		List dets = getDetails();
		for (Iterator it = dets.iterator(); it.hasNext();)
		{
			CcDetail ccd = (CcDetail) it.next();
			
			if (ccd.isComplete() == false)
				return;
		}

		setStatus(PoStatus.COMPLETE_STATUS.getNsuk());
		setCompleted(true);
	}
}
