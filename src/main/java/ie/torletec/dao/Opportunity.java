/*
 * Opportunity is a business document stored as one row of the opportunity table, keyed by nsuk,
 * with sale, rental and disposal lines linked to it through their opportunity column. The static
 * block builds the shared entity table, its finder statements and the three line relationships.
 * Every column accessor reads or writes the wrapped JDataRow, and the line lists are loaded from
 * those relationships on first request and then cached. Saving writes the header first so its key
 * can be copied into new lines, then saves each line, and saves a deleted header only after its
 * lines. A lazily built find process turns document and detail query results back into these
 * objects.
 */
package ie.torletec.dao;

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
import ie.torletec.hire.AbstractBusinessDocument;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.DisposalLine;
import ie.torletec.hire.ProcessFindDocument;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SaleLine;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Opportunity extends AbstractBusinessDocument implements BusinessObject
{
	/**
	 * Built on the first call to getStatusCBM and reused by this instance after that.
	 */
	private DCSComboBoxModel statusCBM = null;

	/**
	 * Created once per instance by getFindProcess, which keeps the anonymous subclass for later
	 * calls.
	 */
	private ProcessFindDocument thisFindProcess = null;

	/**
	 * Shared by all instances and set once in the static block; every finder, list builder and new
	 * row goes through it.
	 */
	private static EntityTable thisTable;

	private NominalBatch thisNominalBatch = null;

	// constants for status
	public static final int BEING_CREATED = 0;
	/**
	 * Status codes kept in the status column; initialise starts a new document at ACTIVE, and
	 * getStatusDescription looks up the stored code rather than these names.
	 */
	public static final int ACTIVE = 1;
	public static final int ACCEPTED = 3;
	public static final int REJECTED = 4;
	public static final int OUT_OF_DATE = 5;


	/**
	 * Both constructors copy this into mappingDocumentTypeId.
	 */
	public static final int MAPPING_DOCUMENT_TYPE_ID = 9;


	
	static
	{

		// nsuk is the single key column that loadbyPK matches.
		String[] pks =
		{ "nsuk" };

		thisTable = new EntityTable("opportunity", Opportunity.class, pks);

		// Statement matching on location and number together; findbyLocationNumber fills both
		// values.
		Object[] cols = { "location", "number" };
		thisTable.generateMSfromArray("opportunity.SELECT_LOC_NUMBER",cols, null, null);

		// Maps the header's nsuk to each line's opportunity column; the same map serves all three
		// relationships that myRow.getRelations later follows.
		HashMap foreignKey = new HashMap();
		foreignKey.put("nsuk", "opportunity");

		thisTable.addRelationship(OpportunitySale.class, foreignKey,
								  "line_number");
		thisTable.addRelationship(OpportunityRental.class, foreignKey,
								  "line_number");
		thisTable.addRelationship(OpportunityDisposal.class, foreignKey,
				  "line_number");

		// Matches on number alone, without location, so the same number at two locations would
		// match this statement.
		thisTable.generateMSfromArray("opportunity.SELECT_NUMBER",
			   		new Object[]{"number"}, null, null);
		
	    // Selects opportunities through the ws_job_opportunity link table; listbyJobNumber binds
	    // job_id.
	    String sql = "SELECT q.* FROM opportunity q join ws_job_opportunity jq on (q.nsuk = jq.opportunity_id) " +
	    		" WHERE jq.job_id=:job_id ";
	    MappedStatement.registerMS("opportunity.SELECT_BY_JOB_ID",sql);

		
	}

	/**
	 * Holds every column value of this document; all getters, setters, save and delete go through
	 * it.
	 */
	private JDataRow myRow = null;
	private List detailLines = null;
	private List myProductTypes = null;


	/**
	 * A new document gets a fresh row marked as in creation, so cancel deletes it instead of
	 * reverting it.
	 */
	public Opportunity()
	{
		super();
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
		mappingDocumentTypeId = MAPPING_DOCUMENT_TYPE_ID;
	}

	/**
	 * Wraps a row that already exists; initialise is not run, so no defaults overwrite the loaded
	 * values.
	 */
	public Opportunity(JDataRow dr)
	{
		super();
		myRow = dr;
		mappingDocumentTypeId = MAPPING_DOCUMENT_TYPE_ID;
	}

	/**
	 * The entered date and time take the clock time, while the from and to fields take the system
	 * operating date. The logged-in operator is also made the sales rep. Number stays 0 until
	 * saveAllDetails assigns one.
	 */
	private void initialise()
	{
		setDateEntered(new Date());
		setTimeEntered(new Date());
		setDateFrom(SystemInfo.getOperatingDate());
		setTimeFrom(SystemInfo.getOperatingDate());
		setDateTo(SystemInfo.getOperatingDate());
		setTimeTo(SystemInfo.getOperatingDate());
		setLocation(SystemInfo.DEPOT_LOGGED_IN);
		setOperator(SystemInfo.OPERATOR_LOGGED_IN);
		setSalesRep(getOperator());
		// A bare null cannot match the int overload, so this calls setSite(Short) and leaves the
		// site empty.
		setSite(null);
		setStatus(ACTIVE);
		setNumber(0);
	}

	/**
	 * The int overload further down boxes its key and calls the same loadbyPK.
	 */
	public final static Opportunity findbyPK(final Integer key)
	{
		return (Opportunity) thisTable.loadbyPK(key);
	}

	public static Opportunity findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Opportunity) thisTable.loadbyHashMap(key, mappedstatement);
	}

	/**
	 * Only flags the row; the delete is written when the row is next saved.
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final void unDelete()
	{
		myRow.unDelete();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	 * Compares the wrapped row with o exactly as passed, so the result rests on JDataRow.equals.
	 */
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public void revert()
	{
		myRow.revert();
	}

	/**
	 * A document never saved is flagged deleted, while one already saved goes back to its last
	 * snapshot.
	 */
	public final void cancel()
	{
		if (isInCreation())
		{
			setDeleted();
		}
		else
			revert();
	}

	/**
	 * No database write happens here: the row leaves creation mode and a snapshot is taken, so a
	 * later cancel reverts to this state instead of deleting.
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

	public final void setDateEntered(final Date i)
	{
		myRow.setDate("date_entered", i);
	}

	/**
	 * The int and Date getters cannot tell a missing value from a stored one, so callers check the
	 * raw column value here first.
	 */
	public final boolean isnullDateEntered()
	{
		if (myRow.getColumnValue("date_entered") == null)
			return true;
		else
			return false;
	}

	public final int getPriceList()
	{
		return myRow.getInt("price_list");
	}

	public final void setPriceList(final int i)
	{
		myRow.setInt("price_list", i);
	}

	/**
	 * The Integer overload lets a null be stored, which the primitive int overload cannot do.
	 */
	public final void setPriceList(final Integer i)
	{
		myRow.setInteger("price_list", i);
	}

	public final boolean isnullPriceList()
	{
		if (myRow.getColumnValue("price_list") == null)
			return true;
		else
			return false;
	}

	public final Date getDateFrom()
	{
		return myRow.getDate("date_from");
	}

	public final void setDateFrom(final Date i)
	{
		myRow.setDate("date_from", i);
	}

	public final boolean isnullDateFrom()
	{
		if (myRow.getColumnValue("date_from") == null)
			return true;
		else
			return false;
	}

	public final Date getDateTo()
	{
		return myRow.getDate("date_to");
	}

	public final void setDateTo(final Date i)
	{
		myRow.setDate("date_to", i);
	}

	public final boolean isnullDateTo()
	{
		if (myRow.getColumnValue("date_to") == null)
			return true;
		else
			return false;
	}

	public final Date getValidFrom()
	{
		return myRow.getDate("valid_from");
	}

	public final void setValidFrom(final Date i)
	{
		myRow.setDate("valid_from", i);
	}

	public final boolean isnullValidFrom()
	{
		if (myRow.getColumnValue("valid_from") == null)
			return true;
		else
			return false;
	}

	public final Date getTimeFrom()
	{
		return myRow.getDate("time_from");
	}

	public final void setTimeFrom(final Date i)
	{
		myRow.setDate("time_from", i);
	}

	public final boolean isnullTimeFrom()
	{
		if (myRow.getColumnValue("time_from") == null)
			return true;
		else
			return false;
	}

	public final String getCalendar()
	{
		return myRow.getString("calendar");
	}

	public final void setCalendar(final String i)
	{
		myRow.setString("calendar", i);
	}

	public final int getInternalNote()
	{
		return myRow.getInt("internal_note");
	}

	public final void setInternalNote(final int i)
	{
		myRow.setInt("internal_note", i);
	}

	public final void setInternalNote(final Integer i)
	{
		myRow.setInteger("internal_note", i);
	}

	public final boolean isnullInternalNote()
	{
		if (myRow.getColumnValue("internal_note") == null)
			return true;
		else
			return false;
	}

	public final int getCustomerContact()
	{
		return myRow.getInt("customer_contact");
	}

	public final void setCustomerContact(final int i)
	{
		myRow.setInt("customer_contact", i);
	}

	public final void setCustomerContact(final Integer i)
	{
		myRow.setInteger("customer_contact", i);
	}

	public final boolean isnullCustomerContact()
	{
		if (myRow.getColumnValue("customer_contact") == null)
			return true;
		else
			return false;
	}

	public final int getDepot()
	{
		return myRow.getInt("depot");
	}

	public final void setDepot(final int i)
	{
		myRow.setInt("depot", i);
	}

	public final int getDiscountStructure()
	{
		return myRow.getInt("discount_structure");
	}

	public final void setDiscountStructure(final int i)
	{
		myRow.setInt("discount_structure", i);
	}

	public final void setDiscountStructure(final Integer i)
	{
		myRow.setInteger("discount_structure", i);
	}

	public final boolean isnullDiscountStructure()
	{
		if (myRow.getColumnValue("discount_structure") == null)
			return true;
		else
			return false;
	}

	/**
	 * There is no setter; the new-line methods copy this key into a line only once the header is
	 * persistent.
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final int getManualDocket()
	{
		return myRow.getInt("manual_docket");
	}

	public final void setManualDocket(final int i)
	{
		myRow.setInt("manual_docket", i);
	}

	public final void setManualDocket(final Integer i)
	{
		myRow.setInteger("manual_docket", i);
	}

	public final boolean isnullManualDocket()
	{
		if (myRow.getColumnValue("manual_docket") == null)
			return true;
		else
			return false;
	}

	public final int getLocation()
	{
		return myRow.getInt("location");
	}

	public final void setLocation(final int i)
	{
		myRow.setInt("location", i);
	}

	public final int getNumber()
	{
		return myRow.getInt("number");
	}

	public final void setNumber(final int i)
	{
		myRow.setInt("number", i);
	}

	public final String getPolicy()
	{
		return myRow.getString("policy");
	}

	public final void setPolicy(final String i)
	{
		myRow.setString("policy", i);
	}

	public final Date getTimeTo()
	{
		return myRow.getDate("time_to");
	}

	public final void setTimeTo(final Date i)
	{
		myRow.setDate("time_to", i);
	}

	public final boolean isnullTimeTo()
	{
		if (myRow.getColumnValue("time_to") == null)
			return true;
		else
			return false;
	}

	public final Date getValidTo()
	{
		return myRow.getDate("valid_to");
	}

	public final void setValidTo(final Date i)
	{
		myRow.setDate("valid_to", i);
	}

	public final boolean isnullValidTo()
	{
		if (myRow.getColumnValue("valid_to") == null)
			return true;
		else
			return false;
	}

	public final Date getTimeEntered()
	{
		return myRow.getDate("time_entered");
	}

	public final void setTimeEntered(final Date i)
	{
		myRow.setDate("time_entered", i);
	}

	public final boolean isnullTimeEntered()
	{
		if (myRow.getColumnValue("time_entered") == null)
			return true;
		else
			return false;
	}

	public final String getCustomer()
	{
		return myRow.getString("customer");
	}

	public final void setCustomer(final String i)
	{
		myRow.setString("customer", i);
	}

	public final int getSalesRep()
	{
		return myRow.getInt("sales_rep");
	}

	public final void setSalesRep(final int i)
	{
		myRow.setInt("sales_rep", i);
	}


	public final int getStatus()
	{
		return myRow.getInt("status");
	}

	public final void setStatus(final int i)
	{
		myRow.setInt("status", i);
	}

	public final int getOperator()
	{
		return myRow.getInt("operator");
	}

	public final void setOperator(final int i)
	{
		myRow.setInt("operator", i);
	}

	public final int getNote()
	{
		return myRow.getInt("note");
	}

	public final void setNote(final int i)
	{
		myRow.setInt("note", i);
	}

	public final void setNote(final Integer i)
	{
		myRow.setInteger("note", i);
	}

	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
			return true;
		else
			return false;
	}

	public final String getOrderNo()
	{
		return myRow.getString("order_no");
	}

	public final void setOrderNo(final String i)
	{
		myRow.setString("order_no", i);
	}

	public final boolean isnullOrderNo()
	{
		if (myRow.getColumnValue("order_no") == null)
			return true;
		else
			return false;
	}

	public final int getSite()
	{
		return myRow.getInt("site");
	}

	public final void setSite(final int i)
	{
		myRow.setInt("site", i);
	}

	public final String getNoteText()
	{
		return myRow.getString("note_text");
	}

	public final void setNoteText(final String i)
	{
		myRow.setString("note_text", i);
	}

	public final boolean isnullNoteText()
	{
		if (myRow.getColumnValue("note_text") == null)
			return true;
		else
			return false;
	}

	public final String getInternalNoteText()
	{
		return myRow.getString("internal_note_text");
	}

	public final void setInternalNoteText(final String i)
	{
		myRow.setString("internal_note_text", i);
	}

	public final boolean isnullInternalNoteText()
	{
		if (myRow.getColumnValue("internal_note_text") == null)
			return true;
		else
			return false;
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * Called at the start of save, virtualSave and both saveAllDetails methods, so a
	 * JDataUserException thrown here stops each of them before any write.
	 */
	private final void readyToSave() throws JDataUserException
	{

	}

	/**
	 * Writes the header row only; cached line lists are left alone.
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}

	public final static Opportunity findbyPK(final int key)
	{
		return (Opportunity) thisTable.loadbyPK(new Integer(key));
	}

	/**
	 * For location 3 and number 120 the key map holds location=3 and number=120, which fill the
	 * parameters of opportunity.SELECT_LOC_NUMBER.
	 */
	public final static Opportunity findbyLocationNumber(final int location,	final int number)
	{
		HashMap key = new HashMap();
		key.put("location", new Integer(location));
		key.put("number", new Integer(number));
		return findbyHashMap(key, "opportunity.SELECT_LOC_NUMBER");
	}

	/**
	 * The same list object is returned on every call, so lines a caller adds to it are the ones
	 * saveAllDetails saves. A document not yet saved starts with an empty Vector, since it has no
	 * key to load relations by.
	 */
	public final List getSaleLines()
	{
		if (saleLines != null)
		{
			return saleLines;
		}

		if (isPersistent())
		{
			saleLines = myRow.getRelations(OpportunitySale.class);
		}
		else
		{
			saleLines = new Vector();
		}
		return saleLines;
	}

	public final List getRentalLines()
	{
		if (rentalLines != null)
		{
			return rentalLines;
		}

		if (isPersistent())
		{
			rentalLines = myRow.getRelations(OpportunityRental.class);
		}
		else
		{
			rentalLines = new Vector();
		}
		return rentalLines;
	}

	/**
	 * The new line is not added to the sale list; the caller must add it. Before the header is
	 * saved, the opportunity key stays unset until saveAllDetails stamps it.
	 */
	public SaleLine newSaleLine()
	{
		OpportunitySale newdetail = new OpportunitySale();
		if (isPersistent())
		{
			newdetail.setOpportunity(this.getNsuk());
		}
		newdetail.setLineNumber(nextSaleLineNo());
		newdetail.setHead(this);
		return newdetail;
	}

	/**
	 * The rental period comes from the header. dateStarted and dateFrom take date_from, timeOut
	 * takes time_from, dateDueBack takes date_to, and both timeIn and timeDueBack take time_to.
	 * The line number is cast to short.
	 */
	public RentalLine newRentalLine()
	{
		OpportunityRental newdetail = new OpportunityRental();
		if (isPersistent())
		{
			newdetail.setOpportunity(this.getNsuk());
		}
		newdetail.setHead(this);
		newdetail.setDateStarted(this.getDateFrom());
		newdetail.setDateFrom(this.getDateFrom());
		newdetail.setTimeOut(this.getTimeFrom());
		newdetail.setDateDueBack(this.getDateTo());
		newdetail.setTimeIn(this.getTimeTo());
		newdetail.setTimeDueBack(this.getTimeTo());
		newdetail.setLineNumber((short) nextRentalLineNo());
		return newdetail;
	}

	public DisposalLine newDisposalLine()
	{
		OpportunityDisposal newdetail = new OpportunityDisposal();
		if (isPersistent())
		{
			newdetail.setOpportunity(this.getNsuk());
		}
		newdetail.setLineNumber(nextDisposalLineNo());
		newdetail.setHead(this);
		return newdetail;
	}

	/**
	 * @return Returns the cust.
	 */
	public String getCust()
	{
		return getCustomer();
	}

	public NominalBatch getNominalBatch()
	{
		return thisNominalBatch;
	}

	public void setDocType(String type)
	{

	}

	public void setTyp(String type)
	{

	}

	/**
	 * Writes the whole document. The header is saved before the lines and a deleted header is
	 * saved after them, and any failure is wrapped in one runtime exception.
	 */
	public void saveAllDetails()
	{
		try
		{
			readyToSave();

			// Only a document not yet stored draws the next value of the OPPORTUNIT sequence, and
			// its entered date is reset to the save time.
			if (!isPersistent())
			{
				int OpportunityNumber = Sequences.getNext("OPPORTUNIT");
				this.setNumber(OpportunityNumber);
				this.setDateEntered(new Date());
			}
			// The header is written first so getNsuk has a key to copy into new lines; a deleted
			// header waits until its lines are written.
			if (!isDeleted())
				myRow.save();

			if (rentalLines != null)
			{

				Iterator i = rentalLines.iterator();
				while (i.hasNext())
				{
					OpportunityRental rentalLine = (OpportunityRental) i.next();

					// Only new lines that are not deleted get the header key, status and operator,
					// with the operator cast to short. Lines already stored keep their own values,
					// and every line is saved, deleted ones included, so their removals are
					// written too.
					if (!rentalLine.isPersistent() && !rentalLine.isDeleted())
					{
						rentalLine.setOpportunity(getNsuk());
						rentalLine.setStatus(this.getStatus());
						rentalLine.setOperator((short) this.getOperator());
					}
					rentalLine.save();
				}
			}

			if (saleLines != null)
			{
				Iterator i = saleLines.iterator();
				while (i.hasNext())
				{
					OpportunitySale saleLine = (OpportunitySale) i.next();
					if (!saleLine.isPersistent() && !saleLine.isDeleted())
					{
						saleLine.setOpportunity(getNsuk());
						saleLine.setStatus(this.getStatus());
					}
					saleLine.save();
				}
			}

			if (disposals != null)
			{
				Iterator i = disposals.iterator();
				while (i.hasNext())
				{
					OpportunityDisposal disposalLine = (OpportunityDisposal) i.next();
					if (!disposalLine.isPersistent() && !disposalLine.isDeleted())
					{
						disposalLine.setOpportunity(getNsuk());
						disposalLine.setStatus(this.getStatus());
					}
					disposalLine.save();
				}
			}

			// Saving the deleted header last means its lines are written before the header row
			// goes.
			if (this.isDeleted())
			{
				myRow.save();

			}
		}
		catch (Throwable e)
		{
			// Any Throwable, Errors included, comes back as an unchecked JDataRuntimeException
			// that carries the cause, so callers catch one type.
			throw new JDataRuntimeException("Error saving Opportunity [ROLLBACK]", e);
		}

	}

	/**
	 * Differs from saveAllDetails in these ways: no sequence number or entered date is assigned, a
	 * new header is set to ACTIVE, handleNote runs before each header save, and new rental lines
	 * do not get the operator copied.
	 */
	public void saveAllDetailsUpgrade()
	{
		try
		{
			readyToSave();

			if (!isPersistent())
			{
				this.setStatus(ACTIVE);
			}
			if (!isDeleted())
			{
				// handleNote runs before the header is written, so note changes it makes go out
				// with that save.
				this.handleNote();
				myRow.save();
			}

			if (rentalLines != null)
			{
				int lineNumber =1 ;
				Iterator i = rentalLines.iterator();
				while (i.hasNext())
				{
					OpportunityRental rentalLine = (OpportunityRental) i.next();
					if (!rentalLine.isPersistent() && !rentalLine.isDeleted())
					{
						rentalLine.setOpportunity(getNsuk());
						rentalLine.setStatus(this.getStatus());
					}
					rentalLine.save();
				}
			}

			if (saleLines != null)
			{
				int lineNumber = 1;
				Iterator i = saleLines.iterator();
				while (i.hasNext())
				{
					OpportunitySale saleLine = (OpportunitySale) i.next();
					if (!saleLine.isPersistent() && !saleLine.isDeleted())
					{
						saleLine.setOpportunity(getNsuk());
						saleLine.setStatus(this.getStatus());
					}
					saleLine.save();
				}
			}

			if (disposals != null)
			{
				int lineNumber = 1;
				Iterator i = disposals.iterator();
				while (i.hasNext())
				{
					OpportunityDisposal disposalLine = (OpportunityDisposal) i.next();
					if (!disposalLine.isPersistent() && !disposalLine.isDeleted())
					{
						disposalLine.setOpportunity(getNsuk());
						disposalLine.setStatus(this.getStatus());
					}
					disposalLine.save();
				}
			}

			if (this.isDeleted())
			{
				// The deleted header gets the same note handling and is written only after all its
				// lines.
				this.handleNote();
				myRow.save();
			}
		}
		catch (Throwable e)
		{
			throw new JDataRuntimeException("Error saving Opportunity [ROLLBACK]", e);
		}

	}

	
	public DCSReportJfree8 getReport()
	{
		throw new RuntimeException("ie.torletec.hire.Opportunity.getReport() not Coded Yet!");	
	}

	public String getReportName()
	{
		throw new RuntimeException("ie.torletec.hire.Opportunity.getReportName() not Coded Yet!");	
	}

	
	/**
	 * Collects product types from sale lines only, skipping lines whose product type is null or 0.
	 * Two lines with the same product type each add an entry here; only addProductType checks the
	 * nsuk.
	 */
	private void buildMyProductTypes()
	{
		myProductTypes = new Vector();
		Iterator i = getSaleLines().iterator(); //sales only
		while (i.hasNext())
		{
			SaleLine saleLine = (SaleLine) i.next();
			if (!saleLine.isnullProductType() && saleLine.getProductType() != 0)
			{
				ProductType thisProductType = saleLine.getMyProductType();
				myProductTypes.add(thisProductType);
			}
		}
	}

	/**
	 * @return A list of ProductType Daos of ProductTypes used in this
	 *         DocumentDAO
	 */
	public List getMyProductTypes()
	{
		if (myProductTypes == null)
		{
			buildMyProductTypes();
		}
		return myProductTypes;
	}

	/**
	 * Returns the entry already in the list that has the same nsuk, or else adds the incoming one
	 * and returns it. With an entry of nsuk 7 listed, an incoming nsuk 7 returns that entry and
	 * the list stays the same, while nsuk 9 is added. Calling getMyProductTypes first makes sure
	 * myProductTypes exists before the add.
	 */
	public ProductType addProductType(ProductType incomingProductType)
	{
		Iterator i = getMyProductTypes().iterator();
		while (i.hasNext())
		{
			ProductType aPT = (ProductType) i.next();
			if (aPT.getNsuk() == incomingProductType.getNsuk())
				return aPT;
		}
		myProductTypes.add(incomingProductType);
		return incomingProductType;
	}

	public boolean isAllocationRequired()
	{
		return false;
	}

	public DCSComboBoxModel getStatusCBM()
	{
		if (statusCBM == null)
		{
			statusCBM = OpportunityStatusDAO.getOpportunityStatusCBM(null);
		}
		return statusCBM;
	}

	/**
	 * Gives "Unknown" both when the lookup throws not-found and when it returns null.
	 */
	public String getStatusDescription()
	{
		OpportunityStatusDAO dao;
		try
		{
			dao = OpportunityStatusDAO.findbyPK(this.getStatus());
		}
		catch (JDataNotFoundException ex)
		{
			return "Unknown";
		}

		if (dao != null)
			return dao.getDescription();
		else
			return "Unknown";
	}

	/**
	 * @return Returns the thisFindProcess.
	 */
	public ProcessFindDocument getFindProcess()
	{
		if (thisFindProcess == null)
		{
			// The constructor takes the header table, the three line tables and the opportunity
			// key column name, which the query helper uses to build its SQL.
			thisFindProcess = new ProcessFindDocument("opportunity",
					"opportunity_rental", "opportunity_sale",
					"opportunity_disposal", "opportunity")
			{
				// An empty query string means there is nothing to run; otherwise each result row
				// is built into an Opportunity by the shared entity table and added.
				public void loadDocumentTable()
				{
					getQueryHelper().buildDocumentQuery();
					String documentQuery = getQueryHelper().getDocumentQuery();
					if (!documentQuery.equals(""))
					{
						ResultSet documentRS = Helper
								.executeQuery(documentQuery);

						try
						{
							while (documentRS.next())
							{
								EntityTable et = Opportunity.getET();
								Opportunity aOpportunity = (Opportunity) et.generateBOfromRS(documentRS);
								addDocument(aOpportunity);
							}
						}
						catch (SQLException e)
						{
							throw new JDataRuntimeException("SQLError:", e);
						}
					}
				}

				// Runs the rental, sale and disposal queries in that order, skipping any that is
				// empty. Each row is built through that line class's own entity table, so the row
				// columns must match it.
				public void loadDetailTable()
				{
					getQueryHelper().buildQueries();

					String myRentalQuery = getQueryHelper().getRentalQuery();
					String mySaleQuery = getQueryHelper().getSaleQuery();
					String myDisposalQuery = getQueryHelper()
							.getDisposalQuery();

					if (!myRentalQuery.equals(""))
					{
						ResultSet rentalRS = Helper.executeQuery(myRentalQuery);

						try
						{
							while (rentalRS.next())
							{
								EntityTable et = OpportunityRental.getET();
								OpportunityRental aRentalLine = (OpportunityRental) et.generateBOfromRS(rentalRS);
								addDetailLine(aRentalLine);
							}
						}
						catch (SQLException e)
						{
							throw new JDataRuntimeException("SQLError:", e);
						}
					}

					if (!mySaleQuery.equals(""))
					{
						ResultSet saleRS = Helper.executeQuery(mySaleQuery);

						try
						{
							while (saleRS.next())
							{
								EntityTable et = OpportunitySale.getET();
								OpportunitySale aSaleLine = (OpportunitySale) et.generateBOfromRS(saleRS);
								addDetailLine(aSaleLine);
							}
						}
						catch (SQLException e)
						{
							throw new JDataRuntimeException("SQLError:", e);
						}
					}

					if (!myDisposalQuery.equals(""))
					{
						ResultSet disposalRS = Helper
								.executeQuery(myDisposalQuery);
						try
						{
							while (disposalRS.next())
							{
								EntityTable et = OpportunityDisposal.getET();
								OpportunityDisposal aDisposalLine = (OpportunityDisposal) et.generateBOfromRS(disposalRS);
								addDetailLine(aDisposalLine);
							}
						}
						catch (SQLException e)
						{
							throw new JDataRuntimeException("SQLError:", e);
						}

					}
				}

				// The finder resolves a location and number to a document through the same
				// statement as the static finder.
				public BusinessDocument findbyLocationNumber(int location, int docNumber)
				{
					return Opportunity.findbyLocationNumber(location, docNumber);
				}
			};
		}
		return thisFindProcess;
	}

	public String getDocumentName()
	{
		return "Opportunity";
	}

	/**
	 * Returns 0, so documents use sequence numbers, which saveAllDetails draws, and not manual
	 * ones.
	 */
	public int usingManualNumbers()
	{
		return 0;
	}

	public boolean orderNumberRequired()
	{
		return false;
	}

	public BusinessDocument findDocumentByLocNumber(int location, int number)
	{
		return findbyLocationNumber(location, number);
	}

	/**
	 * The generic document date is the start date, date_from, both when read and when written.
	 */
	public Date getDate()
	{
		return this.getDateFrom();
	}

	public void setDate(Date i)
	{
		setDateFrom(i);
	}

	
	public void setAllocationRequired(boolean value)
	{
	}

	/**
	 * Whether disposal lines are allowed depends on the system configuration setting shown here,
	 * not on this document.
	 */
	public boolean isDisposalAllowed()
	{
		return SystemConfiguration.allowDisposalInSOP();
	}

	/**
	 * 
	 * @return Returns a list of the disposal lines of this opportunity.
	 */
	public List getDisposalLines()
	{
		// Loaded and cached the same way as getSaleLines, so the list returned is the one
		// saveAllDetails saves.
		if (disposals != null)
		{
			return disposals;
		}

		if (isPersistent())
		{
			disposals = myRow.getRelations(OpportunityDisposal.class);
		}
		else
		{
			disposals = new Vector();
		}
		return disposals;
	}

	public boolean isSpecificItemRequired()
	{
		return false;
	}

	public boolean isDocumentValid()
	{
		return true;
	}

	public String getValidationErrors()
	{
		return "";
	}

	/**
	 * The statement is registered on first use; the name check stops it from being registered
	 * twice.
	 */
	protected static String MS_CUST_QUOTE_COUNT = "opportunity.CUST_DOC_COUNT";
	protected static String CUST_QUOTE_COUNT_SQL = "select count(*) from opportunity  where opportunity.depot = :depot "
			+ " and opportunity.customer = :cod ";

	/**
	 * Counts this customer's opportunities at the customer's depot, binding depot and cod from the
	 * Customer. count(*) gives one row, so the loop takes that value; if no row came back the
	 * result would stay 0.
	 */
	public static int getDocumentCount(Customer aCust)
	{
		int documentCount = 0;

		if (!MappedStatement.isRegisteredMS(MS_CUST_QUOTE_COUNT))
		{
			MappedStatement.registerMS(MS_CUST_QUOTE_COUNT,CUST_QUOTE_COUNT_SQL);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_CUST_QUOTE_COUNT);
		ms.setInt("depot", aCust.getDepot());
		ms.setString("cod", aCust.getCod());

		ResultSet aRS = Helper.executeQuery(ms.getPS());

		try
		{
			while (aRS.next())
			{
				documentCount = aRS.getInt(1);
			}
			return documentCount;
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("SQLError:", e);
		}
	}

	
	/**
	 * Writes the site with setShort, while setSite(int) writes it with setInt.
	 */
	public final void setSite(Short i)
	{
		myRow.setShort("site", i);
	}

	
	public boolean allowNegativeDetailValues()
	{
		return SystemConfiguration.allowNegativeDetailValues();
	}

	/**
	 * Binds jobNo as job_id for opportunity.SELECT_BY_JOB_ID and builds one Opportunity per linked
	 * row.
	 */
	public static Collection<Opportunity> listbyJobNumber(int jobNo) {
		HashMap map = new HashMap();
		map.put("job_id", new Integer(jobNo));
		return getET().buildList(map, "opportunity.SELECT_BY_JOB_ID");
	}

	@Override
	public Integer getDefaultStatus()
	{
		return new Integer(2);
	}

	public boolean hasAssociatedDocuments() {
		
		return false;
	}
}
