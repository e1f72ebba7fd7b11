/*
 * A supplier purchase invoice head backed by a JDataRow of the pi_head table, whose PiDetail lines
 * are loaded on demand through the relationship set up in the static block. Column accessors read
 * and write the row, while the detail list, note text and currency figures are held in memory.
 * save writes the head, links unsaved lines to the head's nsuk, drops lines with a zero invoiced
 * quantity, saves the remaining lines with the row and then stores the note. passInvoice checks
 * the status and any active reasons, then in one transaction updates costs, goods inwards and
 * stock value for product lines before saving. Static finders register their SQL with
 * MappedStatement the first time they run.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.Notable;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/** 
 * This Class provides the Representation of a Supplier Purchase Invoice
 *
 */
public class PiHead implements BusinessObject, Notable
{
	/**
	 * Keys under which listInvoices and findByPLedgerSer register their SQL the first time each
	 * runs.
	 */
	private static String MS_SELECT_INVOICES = "pi_head.SELECT_SUPPLIERS_INVOICES";
	private static String MS_SELECT_PLEDGER_SER = "pi_head.SELECT_PLEDGER_SER";
	/** EntityTable for this class */
	private static EntityTable thisTable;
	/**
	 * Shared zero for compareTo tests; compareTo ignores scale, so 0.00 or 0.000 also compare
	 * equal to it.
	 */
	private static BigDecimal ZERO = BigDecimal.valueOf(0);
	protected Supplier mySupplier = null;
	private JDataRow myRow = null;
	/**
	 * Detail lines: an empty Vector for a head built by the no-argument constructor, otherwise
	 * null until listDetails loads them.
	 */
	private List details = null;
	private BigDecimal amount = ZERO;
	/**
	 * Cached note text; notechanged records a setNoteText call so that saveNote writes the text
	 * back.
	 */
	private String notetext = null;
	private boolean notechanged = false;
	/**
	 * Lines found with zero invoiced quantity during save, which are then removed from details.
	 */
	private List zeroDetails = null;
	/**
	 * Currency amount and rate live only in memory and are not written to the row; the rate starts
	 * at 1.
	 */
	private BigDecimal currencyAmount = Helper.ZERO;
	private BigDecimal currencyRate = BigDecimal.valueOf(1);

	/** class initialisation */
	static
	{ // must define the EntityTable now
		// nsuk is the only primary key; the map ties it to the pi_head column of detail rows, so
		// getRelations(PiDetail.class) can find this head's lines.
		String[] pks =
		{ "nsuk" };
		thisTable = new EntityTable("pi_head", PiHead.class, pks);
		HashMap foreignKey = new HashMap();
		foreignKey.put("nsuk",	 "pi_head");
		thisTable.addRelationship(PiDetail.class, foreignKey, null);
	}

	/** Construct PiHead and initialise JDataRow */
	public PiHead()
	{
		// The in-creation flag makes cancel delete rather than revert until virtualSave clears it.
		this.myRow = new JDataRow(thisTable);
		this.myRow.setInCreation(true);
		initialise();
	}

	/** Construct Object from an existing JDataRow */
	public PiHead(JDataRow dr)
	{
		// initialise is not run here, so details stays null and is loaded on the first listDetails
		// call.
		this.myRow = dr;
	}

	private void initialise()
	{
		// Defaults for a new invoice: the current operating date, unpassed status and empty detail
		// lists.
		setDateEntered(SystemInfo.getOperatingDate());
		setStatus(PiStatus.UNPASSED.getNsuk());
		details = new Vector();
		zeroDetails = new Vector();
	}

	/** Search and Construct Object by Primary Key */
	public final static PiHead findbyPK(Integer key)
	{
		return (PiHead) thisTable.loadbyPK(key);
	}

	/** Construct and intitalise Object by non Primary Key */
	public static PiHead findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PiHead) thisTable.loadbyHashMap(key, mappedstatement);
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
		// Equality is decided by the row's equals applied to the given object itself.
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
		// A head never saved is just marked deleted; one that was saved has its edits reverted on
		// the row.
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
		// Clears the in-creation flag and snapshots the row without writing to the database, so a
		// later cancel reverts to this state instead of deleting.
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

	public final int getEnteredBy()
	{
		return ((Integer) myRow.getInt("entered_by")).intValue();
	}

	public final void setEnteredBy(int enteredBy)
	{
		myRow.setInt("entered_by", enteredBy);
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
		// The head row is saved before any line is linked, because each new line takes its pi_head
		// value from getNsuk.
		readyToSave();
		if (!isDeleted())
		{
			myRow.save();
		}
		if (details != null)
		{
			// link new detail lines to this head and drop lines with a zero invoiced quantity
			for (Iterator detailIt = details.iterator(); detailIt.hasNext();)
			{
				PiDetail pid = (PiDetail) detailIt.next();
				// Only lines that are neither stored nor deleted get the head key set here.
				if (pid.isPersistent() == false && pid.isDeleted() == false)
				{
					pid.setPiHead(this.getNsuk());
				}
				// A line with quantity 0.000 compares equal to ZERO and is collected; removing
				// collected lines in a second loop keeps details unchanged while it is being
				// iterated.
				if (pid.getQtyInvoiced().compareTo(ZERO) == 0)
				{
					getZeroDetails().add(pid);
				}
			}
			for (Iterator zeroIt = getZeroDetails().iterator(); zeroIt.hasNext();)
			{
				PiDetail pid = (PiDetail) zeroIt.next();
				details.remove(pid);
			}
		}
		// Lines dropped for zero quantity are not in the list passed here.
		myRow.saveWithDetails(details);
		// The note is stored after the head and lines, and saveNote saves the row again to record
		// the note key.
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
	public static final PiHead findbyPK(int nsuk)
	{
		return findbyPK(new Integer(nsuk));
	}

	public final void setAmount(BigDecimal amt)
	{
		this.setTotal(amt);
	}

	public final BigDecimal getAmount()
	{
		return this.getTotal();
	}

	public final List listDetails()
	{
		// A new head already has a list from initialise, so a null list on a non-persistent head
		// means the object was built wrongly; loaded lines get a back reference to this head.
		if (details == null)
		{
			if (!isPersistent())
			{
				throw new JDataRuntimeException("Internal Error - No Details List of a new Object");
			}
			details = myRow.getRelations(PiDetail.class);
			Iterator it = details.iterator();
			while (it.hasNext())
			{
				((PiDetail) it.next()).setHead(this);
			}
		}
		return details;
	}

	public final PiDetail newDetail()
	{
		PiDetail detail = new PiDetail();
		detail.setHead(this);
		// Going through listDetails loads a stored head's lines first; the new line gets the head
		// key only when save runs.
		listDetails().add(detail);
		return detail;
	}

	/**
	 * Does this invoice contain the given purchase order detail.
	 * 
	 * @param pod the pod
	 * @return true, if successful
	 */
	public final boolean contains( PoDetail pod )
	{
		List dets = listDetails();
		// Membership uses the equals of the listed lines against the given purchase order detail.
		return dets.contains(pod);
	}

	/**
	 * getTotalInvoiceValueforAllocation
	 * returns a scale 2 BigDecimal which should equal the total to be apportioned
	 * when allocating invoice
	 * @return
	 */
	public final BigDecimal getTotalInvoiceValueforAllocation()
	{
		// Lines of class A are skipped; for example base values 10.005 and 5.00 sum to 15.005,
		// which rounds half up to 15.01.
		BigDecimal total = BigDecimal.valueOf(0, 2);

		for (Iterator it = listDetails().iterator(); it.hasNext();)
		{
			PiDetail pid = (PiDetail) it.next();
			// lines of product class A are skipped
			if( pid.getProductClass().equals("A"))
				continue;
			BigDecimal val = pid.getLineInvoicedValue().getBaseValue();
			total = total.add(val);
		}
		return total.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * checkAllocation
	 * will throw runtime exception if allocated Amounts do not sum to 0
	 */
	public void checkAllocation()
	{
		// Allocated costs of every line must cancel out; a leftover such as 0.01 throws, while
		// 0.00 passes because compareTo ignores scale.
		BigDecimal total = BigDecimal.valueOf(0, 2);
		BigDecimal val = null;
		PiDetail pid = null;

		for (Iterator it = this.listDetails().iterator(); it.hasNext();)
		{
			pid = (PiDetail) it.next();
			val = pid.getAllocatedCost();
			total = total.add(val);
		}
		if (total.compareTo(ZERO) != 0)
		{
			throw new JDataRuntimeException("Allocated Amounts do not sum to ZERO :" + total);
		}
	}

	public boolean invoicePassed()
	{
		// Counts active reasons on this head's lines; the statement is registered once and reused.
		if( ! MappedStatement.isRegisteredMS("pi_head.SELECT_OSREASONS") )
		{
			String sql = "select count(*) from pid_reasons PIDR, pi_detail PID "
				+ "where PIDR.pi_detail = PID.nsuk and PIDR.active = 1 "
				+ "and PID.pi_head = :head";
				
			MappedStatement.registerMS("pi_head.SELECT_OSREASONS", sql);		
		}
		MappedStatement ms = MappedStatement.getRegisteredMS("pi_head.SELECT_OSREASONS");
		ms.setObject("head", new Integer(this.getNsuk()), 0);
		ResultSet rs = Helper.executeQuery( ms );
		try
		{
			if( rs.next() == false )
				throw new JDataRuntimeException("No Rows returned for count(*)");
			int count = rs.getInt(1);
			rs.close();
			ms.finish();
			// The invoice counts as passable only when no active reason remains.
			return count == 0;
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("SQLException", e);
		}
	}
	
	
	public final void passInvoice()
	{
		// Only an unpassed invoice with no active reasons may proceed.
		if (getStatus() != PiStatus.UNPASSED.getNsuk())
		{
			throw new JDataRuntimeException("Cannot pass an already passed Invoice ");
		}
		if( invoicePassed() == false )
			throw new JDataRuntimeException("This invoice has Active Unpassed Reasons");

		String transaction = "passinvoice";
		// success becomes true only after save finishes, so the finally block commits on success
		// and rolls back on any exception.
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try
		{
			PiDetail pid = null;

			for (Iterator it = this.listDetails().iterator(); it.hasNext();)
			{
				pid = (PiDetail) it.next();
				// Only product class P lines are processed, and each must reference a purchase
				// order detail.
				if (pid.getProductClass().equals("P") == false)
				{
					continue;
				}
				if( pid.isnullPoDetail() )
				{
					throw new JDataRuntimeException("Cannot Pass an Invoice with a detail line not associated with a PurchaseOrder");						
				}
				// The cost difference is read before setCosts runs; for example an adjusted cost
				// of 12.50 against an expected 12.00 gives 0.50, and with 4 invoiced the stock
				// value rises by 2.00.
				BigDecimal diff = pid.getAdjInvoicedCost().subtract(pid.getExpectedCost());
				pid.setCosts();
				// Update the goods inwards as well
				// Period is taken from the date entered on the invoice
				pid.updateGoodsInwards(PurchaseLedger.getPeriodForDate(getDateEntered()));
				if (diff.compareTo(ZERO) != 0)
				{
					ProductType pt = ProductType.findbyPK(pid.getProductType());
					// With no stock on hand, the stock value change for this line is skipped and
					// the loop moves on.
					if( pt.getStockLevel() == 0 )
					{
						System.out.println("FIXME - Cannot Adjust StockValue Zero Stock Qty remains");
						continue;
					}
					BigDecimal tot = diff.multiply(pid.getQtyInvoiced());
					BigDecimal newval = pt.getStockValue().add(tot);
					// If the new stock value would be zero or below, the product type is left
					// unchanged.
					if (newval.compareTo(ZERO) > 0)
					{
						pt.setStockValue(newval);
						pt.save();
					}
				}

			}
			// The head, lines and note are saved inside the same transaction as the stock updates.
			save();
			success = true;
		}
		catch (JDataUserException e)
		{
			// A JDataUserException from save is rethrown unchecked, which still leaves success
			// false for the rollback.
			throw new RuntimeException(e);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}

	}
	
	public DCSTableModel tableCCBreakdown()
	{
		BigDecimal total = BigDecimal.valueOf(0, 2);
		String[] cols =
		{ "<M>getCC", "<M>getLineInvoicedValueBD" };
		String[] heads =
		{ "CC", "goods" };
		// One row per detail line, with values taken by calling the named PiDetail methods; the
		// index passed to sumTableModel2 refers to the CC column.
		DCSTableModel tm = Helper.buildTM(listDetails(), cols, heads, PiDetail.getET());

		Helper.sumTableModel2(tm, new int[]
		{ 0 });
		return tm;
	}

	public DCSTableModel tableNominalCCBreakdown()
	{
		BigDecimal total = BigDecimal.valueOf(0, 2);
		String[] cols =
		{ "<M>getNominal", "<M>getCC", "<M>getLineInvoicedValueBD", "<M>getLineInvoicedVatValueBD" };
		String[] heads =
		{ "nominal", "cc", "goods", "vat" };
		DCSTableModel tm = Helper.buildTM(listDetails(), cols, heads, PiDetail.getET());

		// Indexes 0 and 1 refer to the nominal and cc columns.
		Helper.sumTableModel2(tm, new int[]
		{ 0, 1 });
		return tm;
	}

	/**
	 * Remove List Element This method Should be able to remove a detail line
	 * from the parent
	 */
	public void removeDetail(PiDetail delete)
	{
		// Position is looked up with Helper.listPositionObject; the line is taken out of the
		// in-memory list and its own row marked deleted.
		int pos = Helper.listPositionObject(details, delete);
		if (pos == -1)
		{
			throw new JDataRuntimeException("Internal Error detail was not found in List");
		}
		details.remove(pos);
		delete.setDeleted();
	}
	
	public final  Integer getNoteNull()
	{
		// Gives null instead of an int when no note key is stored, in the form NoteDB.updateNote
		// takes.
		if( isnullNotes() )
			return null;
		return new Integer(getNotes());			
	}

	public String getNoteText()
	{
		// Note text is fetched from NoteDB once and cached; a head with no note reads as an empty
		// string.
		if( notetext == null && isnullNotes() == false )
		{
			notetext = NoteDB.GetNote(getNotes());
		}
		if( notetext == null )
			notetext = "";
		return notetext;
	}

	public void setNoteText(String text)
	{
		notetext = text;
		notechanged = true;
		System.out.println("NOTE TEXT SET");
	}

	private void saveNote()
	{
		if (this.isDeleted())
		{
			// A deleted head passes null text to updateNote, and the returned key is stored in the
			// notes column.
			setNotes(NoteDB.updateNote(getNoteNull(), null));
		}
		else
		{
			if (this.notechanged)
			{
				// Text is written only when setNoteText was called since the last save.
				setNotes(NoteDB.updateNote(getNoteNull(), this.notetext));
			}
			// setNoteText(null) clears the cache but also sets notechanged, which the next
			// statement resets.
			if( isnullNotes() )
				setNoteText(null);
		}
		notechanged = false;
		// Saved again so the note key returned by NoteDB reaches the database.
		myRow.save();
	}	

	/**
	 * listInvoices
	 * returns a List of the invoices on this supplier
	 * @param supplier
	 * @return List
	 */
	public final static List listInvoices( Supplier supplier )
	{
		// A null supplier yields an empty list without running a query.
		if (supplier == null)
		{
			return new Vector();
		}
		
		if( ! MappedStatement.isRegisteredMS(MS_SELECT_INVOICES) )
		{
			String sql = "select * from pi_head where supplier = :supplier order by nsuk";
		
			MappedStatement.registerMS(MS_SELECT_INVOICES, sql );
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_INVOICES);
		// Invoices are matched on the supplier code and returned in nsuk order.
		ms.setString("supplier", supplier.getCod());
		return thisTable.buildListFromPS(ms.getPS());
	}	

	
	/**
	 * findByPLedgerSer
	 * Finds the invoice head linked to the given purchase ledger serial.
	 */
	public static PiHead findByPLedgerSer(int ser)
	{
			
		if( ! MappedStatement.isRegisteredMS(MS_SELECT_PLEDGER_SER) )
		{
			String sql = "select * from pi_head where pledger_ser = :pledger_ser";
		
			MappedStatement.registerMS(MS_SELECT_PLEDGER_SER, sql );
		}

		// The map key matches the named parameter in the registered SQL.
		HashMap map = new HashMap();
		map.put("pledger_ser", new Integer(ser));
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
		// Created here when needed, because a head built from an existing row never ran
		// initialise.
		if (zeroDetails == null)
		{
			zeroDetails = new Vector();
		}
		return zeroDetails;
	}	
	
	public void setMySupplier(Supplier aSupplier)
	{
		mySupplier = aSupplier;
	}
	
	public Supplier getMySupplier()
	{
		// The supplier is looked up only for a stored head without one set; if it is not found the
		// exception is swallowed and null is returned.
		if ((isPersistent()) && (mySupplier == null))
		{
			try
			{
				mySupplier = Supplier.findbyPK(this.getSupplier());
			}
			catch (JDataNotFoundException jnf)
			{}
		}
		return mySupplier;
	}	
}
