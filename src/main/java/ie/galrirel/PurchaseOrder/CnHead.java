/*
 * Models a supplier credit note as a cn_head row plus a list of CnDetail lines, loaded lazily and
 * saved together by save. A new note starts passed, dated at the operating date, with empty line
 * lists. save links unsaved lines to the head's key and drops lines with a zero quantity before
 * the lines are written. The note text is then stored through NoteDB. The currency rate and amount
 * used by the lines' currency conversion are held in fields only, not in row columns.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.beans.Notable;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A supplier credit note (table cn_head) with its lines (CnDetail), raised against credit claims,
 * invoices or order lines; it is posted to the purchase ledger row pledger_ser.
 */
public class CnHead implements BusinessObject, Notable
{
		/**
		 * Registered on first use by findByPLedgerSer, not in the static block.
		 */
		private static String MS_SELECT_PLEDGER_SER = "cn_head.SELECT_PLEDGER_SER";
	/** EntityTable for this class */
	private static EntityTable thisTable;
	private static BigDecimal ZERO = BigDecimal.valueOf(0);
	private JDataRow myRow = null;
	/**
	 * Null for a head loaded from the database until listDetails fetches the lines; a new head
	 * gets an empty list in initialise.
	 */
	private List details = null;
	private BigDecimal amount = ZERO;
	/**
	 * The note text is cached after the first read. The flag records a setNoteText call so
	 * saveNote knows whether to write the text.
	 */
	private String notetext = null;
	private boolean notechanged = false;
	/**
	 * Collects lines found with a zero quantity during save so they can be removed from details
	 * after the scan, not while iterating it.
	 */
	private List zeroDetails = null;
	/**
	 * In-memory only: a head loaded from the database starts with rate 1 and amount zero until
	 * set. CnDetail.getInvoicedInDocCurrency uses this rate.
	 */
	private BigDecimal currencyAmount = Helper.ZERO;
	private BigDecimal currencyRate = BigDecimal.valueOf(1);

	/** class initialisation */
	static
	{ // must define the EntityTable now
		String[] pks =
		{ "nsuk" };
		thisTable = new EntityTable("cn_head", CnHead.class, pks);
		HashMap foreignKey = new HashMap();
		// Lines are related by their cn_head column pointing at this head's nsuk.
		foreignKey.put("nsuk", "cn_head");
		thisTable.addRelationship(CnDetail.class, foreignKey, null);
	}

	/** Construct CnHead and initialise JDataRow */
	public CnHead()
	{
		this.myRow = new JDataRow(thisTable);
		this.myRow.setInCreation(true);
		initialise();
	}

	/** Construct Object from an existing JDataRow */
	public CnHead(JDataRow dr)
	{
		this.myRow = dr;
	}

	private void initialise()
	{
		// A credit note needs no passing for payment: it starts passed, dated at the operating date.
		setDateEntered(SystemInfo.getOperatingDate());
		setStatus(PiStatus.PASSED.getNsuk());
		details = new Vector();
		zeroDetails = new Vector();
	}

	/** Search and Construct Object by Primary Key */
	public final static CnHead findbyPK(Integer key)
	{
		return (CnHead) thisTable.loadbyPK(key);
	}

	/** Construct and intitalise Object by non Primary Key */
	public static CnHead findbyHashMap(HashMap key, String mappedstatement)
	{
		return (CnHead) thisTable.loadbyHashMap(key, mappedstatement);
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
		this.myRow = row;
	}

	@Override
	public JDataRow getRow()
	{
		return this.myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	@Override
	public boolean equals(Object o)
	{
		return this.myRow.equals(o);
	}

	public void revert()
	{
		this.myRow.revert();
	}

	/**
	 * Cancel Call
	 */
	public final void cancel()
	{
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	public final void virtualSave()
	throws JDataUserException
	{
		// Runs the same readiness hook as save, then snapshots without writing, so cancel
		// afterwards reverts instead of deleting.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final String getOurRef()
	{
		return myRow.getString("our_ref");
	}

	public final void setOurRef(String ref)
	{
		myRow.setString("our_ref", ref);
	}

	public final java.util.Date getDateEntered()
	{
		return myRow.getDate("date_entered");
	}

	public final void setDateEntered(java.util.Date date)
	{
		myRow.setDate("date_entered", date);
	}

	public final  java.math.BigDecimal getTotal()
	{
		return myRow.getBigDecimal("total");
	}

	public final void setTotal(java.math.BigDecimal total)
	{
		myRow.setBigDecimal("total", total);
	}

	public final boolean isnullTotal()
	{
		if (myRow.getColumnValue("total") == null)
		{
			return true;
		}
		return false;
	}

	public final String getSupplier()
	{
		return myRow.getString("supplier");
	}

	public final void setSupplier(String supplier)
	{
		myRow.setString("supplier", supplier);
	}

	public final int getNotes()
	{
		return ((Integer) myRow.getInt("notes")).intValue();
	}

	public final void setNotes(int notes)
	{
		myRow.setInt("notes", notes);
	}

	public final void setNotes(Integer notes)
	{
		myRow.setInteger("notes", notes);
	}

	public final boolean isnullNotes()
	{
		if (myRow.getColumnValue("notes") == null)
		{
			return true;
		}
		return false;
	}

	public final String getSupplierRef()
	{
		return myRow.getString("supplier_ref");
	}

	public final void setSupplierRef(String ref)
	{
		myRow.setString("supplier_ref", ref);
	}

	public final boolean isnullSupplierRef()
	{
		if (myRow.getColumnValue("supplier_ref") == null)
		{
			return true;
		}
		return false;
	}

	public final int getNsuk()
	{
		return ((Integer) myRow.getInt("nsuk")).intValue();
	}

	public final  java.math.BigDecimal getGoods()
	{
		return myRow.getBigDecimal("goods");
	}

	public final void setGoods(java.math.BigDecimal goods)
	{
		myRow.setBigDecimal("goods", goods);
	}

	public final boolean isnullGoods()
	{
		if (myRow.getColumnValue("goods") == null)
		{
			return true;
		}
		return false;
	}

	public final int getStatus()
	{
		return ((Integer) myRow.getInt("status")).intValue();
	}

	public final void setStatus(int status)
	{
		myRow.setInt("status", status);
	}

	public final  java.math.BigDecimal getVat()
	{
		return myRow.getBigDecimal("vat");
	}

	public final void setVat(java.math.BigDecimal vat)
	{
		myRow.setBigDecimal("vat", vat);
	}

	public final boolean isnullVat()
	{
		if (myRow.getColumnValue("vat") == null)
		{
			return true;
		}
		return false;
	}

	public final short getEnteredBy()
	{
		return myRow.getshort("entered_by");
	}

	public final void setEnteredBy(short enteredBy)
	{
		myRow.setshort("entered_by", enteredBy);
	}

	public final int getPledgerSer()
	{
		return myRow.getInt("pledger_ser");
	}

	public final void setPledgerSer(int pledgerSer)
	{
		myRow.setInt("pledger_ser", pledgerSer);
	}

	public final void setPledgerSer(Integer pledgerSer)
	{
		myRow.setInteger("pledger_ser", pledgerSer);
	}

	public final boolean isnullPledgerSer()
	{
		if (myRow.getColumnValue("pledger_ser") == null)
		{
			return true;
		}
		return false;
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	@Override
	public boolean isPersistent()
	{
		return this.myRow.isPersistent();
	}

	/**
	 * Ready to save check hook; currently performs no checks
	 */
	private final void readyToSave()
	throws JDataUserException
	{
	}

	/* (non-Javadoc)
	 * @see ie.galrirel.JData.BusinessObject#save()
	 */
	@Override
	public final void save()
	throws JDataUserException
	{
		readyToSave();
		// The head row is saved first, so getNsuk has a key to copy onto the new lines below; a
		// deleted head is left to saveWithDetails.
		if (!isDeleted())
		{
			myRow.save();
		}
		if (details != null)
		{
			// link new detail lines to this head and drop lines with a zero credited quantity
			for (Iterator detailIt = details.iterator(); detailIt.hasNext();)
			{
				CnDetail cnd = (CnDetail) detailIt.next();
				// Only new, live lines take the head key; saved lines already carry it.
				if (cnd.isPersistent() == false && cnd.isDeleted() == false)
				{
					cnd.setCnHead(this.getNsuk());
				}
				// Compares to zero by value, so 0 and 0.00 both count. A line with quantity 0.00
				// is collected here and never reaches saveWithDetails.
				if (cnd.getQtyInvoiced().compareTo(ZERO) == 0)
				{
					getZeroDetails().add(cnd);
				}
			}
			for (Iterator zeroIt = getZeroDetails().iterator(); zeroIt.hasNext();)
			{
				CnDetail cnd = (CnDetail) zeroIt.next();
				details.remove(cnd);
			}
		}
		// details may still be null here when the lines of a loaded head were never listed.
		myRow.saveWithDetails(details);
		// Runs after the rows are saved, then saves the head row again so the note id written by
		// saveNote is stored.
		saveNote();
	}

	/**
	 * Returns the string representation of the underlying row
	 */
	@Override
	public String toString()
	{
		return myRow.toString();
	}

	/**
	 * Special case find for integers conversion
	 */
	public static final CnHead findbyPK(int nsuk)
	{
		return findbyPK(new Integer(nsuk));
	}

	public final void setAmount(BigDecimal amt)
	{
		// The amount is the stored total column, unlike the currency amount, which lives only in a
		// field.
		this.setTotal(amt);
	}

	public final BigDecimal getAmount()
	{
		return this.getTotal();
	}

	public final List listDetails()
	{
		if (details == null)
		{
			if (!isPersistent())
			{
				// Only a head that is neither new nor loaded can get here, since new heads get a
				// list in initialise.
				throw new JDataRuntimeException("Internal Error - No Details List of a new Object");
			}
			details = myRow.getRelations(CnDetail.class);
			Iterator it = details.iterator();
			while (it.hasNext())
			{
				((CnDetail) it.next()).setHead(this);
			}
		}
		return details;
	}

	public final CnDetail newDetail()
	{
		CnDetail detail = new CnDetail();
		detail.setHead(this);
		listDetails().add(detail);
		return detail;
	}

	/**
	 * Remove List Element This method Should be able to remove a detail line
	 * from the parent
	 */
	public void removeDetail(CnDetail delete)
	{
		// Looks the line up in the list; -1 means it is not a line of this head, and that is an
		// error.
		int pos = Helper.listPositionObject(details, delete);
		if (pos == -1)
		{
			throw new JDataRuntimeException("Internal Error detail was not found in List");
		}
		details.remove(pos);
		// The line leaves the list and is marked deleted in that order.
		delete.setDeleted();
	}
	
	public final  Integer getNoteNull()
	{
		if( isnullNotes() )
			return null;
		return new Integer(getNotes());			
	}

	public String getNoteText()
	{
		if( notetext == null && isnullNotes() == false )
		{
			notetext = NoteDB.GetNote(getNotes());
		}
		// A head without a note, or with an empty stored note, reads as an empty string, never
		// null.
		if( notetext == null )
			notetext = "";
		return notetext;
	}

	public void setNoteText(String text)
	{
		notetext = text;
		notechanged = true;
	}

	private void saveNote()
	{
		if (this.isDeleted())
		{
			// A deleted head's note is cleared by passing null text for its note id.
			setNotes(NoteDB.updateNote(getNoteNull(), null));
		}
		else
		{
			if (this.notechanged)
			{
				setNotes(NoteDB.updateNote(getNoteNull(), this.notetext));
			}
			// When no note id is left, the cached text is cleared; the flag this raises is reset
			// just below.
			if( isnullNotes() )
				setNoteText(null);
		}
		notechanged = false;
		myRow.save();
	}	

	

	
	/**
	 * findByPLedgerSer
	 * Finds the credit note linked to the given purchase ledger serial.
	 */
	public static CnHead findByPLedgerSer(int ser)
	{
			
		// The statement is registered only once, by the first call; later calls reuse it by name.
		if( ! MappedStatement.isRegisteredMS(MS_SELECT_PLEDGER_SER) )
		{
			String sql = "select * from cn_head where pledger_ser = :pledger_ser";
		
			MappedStatement.registerMS(MS_SELECT_PLEDGER_SER, sql );
		}

		HashMap map = new HashMap();
		map.put("pledger_ser", new Integer(ser));
		// The named parameter :pledger_ser in the SQL is filled from this map.
		return findbyHashMap(map, MS_SELECT_PLEDGER_SER );
	}
	
	public final void setCurrencyAmount(BigDecimal amt)
	{
		currencyAmount = amt;
	}

	public final BigDecimal getCurrencyAmount()
	{
		return currencyAmount;
	}

	public final void setCurrencyRate(BigDecimal amt)
	{
		currencyRate = amt;
	}

	public final BigDecimal getCurrencyRate()
	{
		return currencyRate;
	}

	private List getZeroDetails()
	{
		// Heads built from a row never ran initialise, so the list is created on first use.
		if (zeroDetails == null)
		{
			zeroDetails = new Vector();
		}
		return zeroDetails;
	}
}
