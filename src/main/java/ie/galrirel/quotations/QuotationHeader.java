/*
 * Holds one quotation header row of q_head, together with the detail lines and the text of two
 * optional notes (note and internal_note) that wait here until they are saved. insert allocates
 * the next quote number for the header's location inside a transaction, creates or links the
 * notes, writes the header and then numbers and inserts each queued QuotationDetail under that
 * number. update edits or creates the notes before the inherited update. A group of list methods
 * adjusts PricingItemStruct items in place so that their markup, discount, ex-VAT or VAT-inclusive
 * prices reach a target. Static helpers load headers or a table model from SQL, total a quote with
 * VAT and discount, and look up the sales order a quote was converted to.
 */
package ie.galrirel.quotations;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSError;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Header information about a quotation
 */

public class QuotationHeader extends DBTable {

	// Status
	static public int BEING_CREATED = 1;
	/**
	 * The status codes 1 to 5 match the literal cases in getStatusDescription and the shadow
	 * values in getComboModelStatus, so a new status has to be added in all three places.
	 */
	static public int ACTIVE = 2;
	static public int ACCEPTED = 3;
	static public int REJECTED = 4;
	static public int OUT_OF_DATE = 5;

	/**
	 * Details queued by AddQuotationDetail. Only insert reads them, numbering each from its
	 * position; update never touches them.
	 */
	private List mobj_Vector = new Vector();

	/**
	 * -1 means no note is attached. The keyed constructor fills it from the note column,
	 * AttachNoteNumber sets it directly, and insert sets it when it creates a new note.
	 */
	private int mi_NoteNumber = -1;

	/**
	 * Text passed to NoteDB on the next update or insert. It starts empty, so an update on a
	 * loaded header with an attached note passes empty text to NoteDB.EditNote unless setNoteText
	 * was called first.
	 */
	private String ms_NoteText = "";

	/**
	 * Same -1 convention as mi_NoteNumber, for the internal_note column.
	 */
	private int mi_InternalNoteNumber = -1;
	
	private String ms_InternalNoteText = "";

	/**
	 * Default Constructor
	 */
	public QuotationHeader() {
		// Only a new, unkeyed header gets today's date and zero discounts; the keyed constructor
		// leaves the loaded values as they are.
		setDefaults();
	}

	/**
	 * Individual QuotationHeader Constructor based on a key
	 */
	public QuotationHeader(HashMap lhm_Key) throws DCException {

		// The key is handed to the base class. The note numbers are then read only if those
		// columns are present, so a header without them keeps -1 and is treated as having no
		// notes.
		super(lhm_Key);

		if (getColumn("note") != null)
			mi_NoteNumber = getInt("note");

		if (getColumn("internal_note") != null)
			mi_InternalNoteNumber = getInt("internal_note");

	}

	/**
	 * Names q_head as the header table; the detail deletes and totals further down work on
	 * q_detail.
	 */
	protected void setTableName() {
		tableName = "q_head";
	}

	/*
	 * Set the default values for a new QuoteHeader.
	 */
	private void setDefaults() {
		setString("dat", DCSUtils.getDate());

		setDouble("hire_disc", 0.0);
		setDouble("sales_disc", 0.0);
	} // setDefaults

	/**
	 * Return the status description for a given status.
	 */
	public static String getStatusDescription(int ai_Status) {
		String ls_Status = "";

		// Codes outside 1 to 5, including 0, give UNKNOWN rather than an exception.
		switch (ai_Status) {
		case 1:
			ls_Status = "Being Created";
			break;
		case 2:
			ls_Status = "Active";
			break;
		case 3:
			ls_Status = "Accepted";
			break;
		case 4:
			ls_Status = "Rejected";
			break;
		case 5:
			ls_Status = "Out Of Date";
			break;

		default:
			ls_Status = "UNKNOWN";
			break;
		}

		return ls_Status;

	} // getStatusDescription

	/**
	 * AttachNoteNumber - Attach a note to this quotation header
	 * 
	 * @param ai_NoteNumber
	 *            Reference to the Note that's attached to this quotation.
	 */
	public void AttachNoteNumber(int ai_NoteNumber) {
		// Only stores the number. insert links it through NoteDB.link and update edits it; nothing
		// reaches the database here.
		mi_NoteNumber = ai_NoteNumber;
	} // AttachNoteNumber

	/**
	 * AttachInternalNoteNumber - Attach an internal note to this quotation header
	 */
	public void AttachInternalNoteNumber(int ai_NoteNumber) {
		mi_InternalNoteNumber = ai_NoteNumber;
	}

	/**
	 * setNoteText. The passed text will be committed to the Note table on
	 * update or insert and the returned key will be assigned to this quotation header.
	 */
	public void setNoteText(String as_NoteText) {
		ms_NoteText = as_NoteText;
	} // setNoteText

	/**
	 * setInternalNoteText. The passed text will be committed to the Note table
	 * on update or insert and the returned key will be assigned to this quotation header.
	 */
	public void setInternalNoteText(String as_NoteText) {
		ms_InternalNoteText = as_NoteText;
	}

	/*
	 * For an edit, all that needs to be done is to edit the current Notes
	 * reference and then update the QuoteHead reference.
	 */
	public void update() throws DCException {

		// Each note is handled on its own: an attached one is edited in place, otherwise a new
		// note may be created and its key put in the column before super.update() writes the row.
		try {

			// Attached Note
			if (mi_NoteNumber != -1) {

				// Edit the Existing Note
				NoteDB.EditNote(mi_NoteNumber, ms_NoteText);
			} else {
				// There was no Original Note on the QuoteHead.
				// We only want to save this note if it has
				// some Descriptive text.
				if (ms_NoteText != "") {
					// Save New note and relate it to calling object
					int li_Note = NoteDB.CreateNote(ms_NoteText);
					// The column must be set before super.update(), or the new note's key would
					// not be saved with the header.
					setInteger("note", li_Note);
				}
			} // End if

			// Internal Note
			if (mi_InternalNoteNumber != -1) {
				// Edit the Existing Note
				NoteDB.EditNote(mi_InternalNoteNumber, ms_InternalNoteText);
			} else {
				// There was no Original Note on the QuoteHead.
				// We only want to save this note if it has
				// some Descriptive text.
				if (ms_InternalNoteText != "") {
					// Save New note and relate it to calling object
					int li_InternalNote = NoteDB.CreateNote(ms_InternalNoteText);
					setInteger("internal_note", li_InternalNote);
				}

			} // End if

			// Update Quotation
			super.update();

		} catch (DCException excp) {
			throw excp;
		}

	} // update

	/**
	 * When inserting the QuotationHeader it is first necessary to determine the
	 * next available quotation number before inserting the object.
	 */
	public void insert() throws DCException {

		// Without a nonzero location no quote number can be allocated. In that case insert does
		// nothing and raises no exception, so callers must set location first.
		if ((getColumn("location") != null) && (getInt("location") != 0)) {
			// Obtain the Next Quote Number
			String transaction = "quot header";
			// success turns true only after the header and every detail are inserted. The finally
			// block hands it to commitOrRollback, so any exception thrown part way leaves it
			// false.
			boolean success = false;

			try {
				DBConnection.startTransaction(transaction);

				// The number is drawn inside the transaction, so its allocation is committed or
				// rolled back together with the header that uses it.
				int li_NewQuoteNumber = QuoteNumber.getNextQuoteNumber(getInt("location"));

				// Assign the new quote number
				setInteger("quote_number", li_NewQuoteNumber);

				// Attached Note
				if (mi_NoteNumber != -1) {
					// Note has already been created, just relate.
					if (NoteDB.link(mi_NoteNumber))
						setInteger("note", mi_NoteNumber);
				} else {
					if (ms_NoteText != "") {
						// Save New note and relate it to calling object
						mi_NoteNumber = NoteDB.CreateNote(ms_NoteText);
						// mi_NoteNumber is updated as well, so the object now counts as having an
						// attached note.
						setInteger("note", mi_NoteNumber);
					}
				} // End if

				// Internal Note
				if (mi_InternalNoteNumber != -1) {
					// Note has already been created, just relate.
					if (NoteDB.link(mi_InternalNoteNumber))
						setInteger("internal_note", mi_InternalNoteNumber);
				} else {
					if (ms_InternalNoteText != "") {
						// Save New note and relate it to calling object
						mi_InternalNoteNumber = NoteDB.CreateNote(ms_InternalNoteText);
						setInteger("internal_note", mi_InternalNoteNumber);
					}
				} // End if

				// Insert the QuotationHeader Object
				super.insert();

				// Then for each associated QuotationDetail object, insert those
				// also.
				for (int i = 0; i < mobj_Vector.size(); i++) {
					QuotationDetail obj_QDetails = new QuotationDetail();

					obj_QDetails = (QuotationDetail) mobj_Vector.get(i);
					// Lines are numbered from 1 in the order AddQuotationDetail received them, so
					// the third queued detail gets lin 3 whatever lin it carried before.
					obj_QDetails.setInteger("lin", i + 1);
					// location and quote_number are copied from the header so that each detail row
					// points at the header just inserted.
					obj_QDetails.setInteger("location", getInt("location"));
					obj_QDetails.setInteger("quote_number", li_NewQuoteNumber);

					// the detail carries the header's quotation description
					if (obj_QDetails.getColumn("quotation") != null)
						obj_QDetails.setString("quotation", getString("quotation"));

					// Insert the line
					obj_QDetails.insert();

				} // End for

				success = true;
			} finally {
				DBConnection.commitOrRollback(transaction, success);
			}

		} // End if

	} // insert

	// QuotationDetail Object encapsulation ///////
	/*
	 * Add a single QuotationDetail line to this header
	 */
	public void AddQuotationDetail(QuotationDetail aobj_QuotationDetail) {

		// Append the detail to the local vector of details
		mobj_Vector.add(aobj_QuotationDetail);

	} // AddQuotationDetail

	/*
	 * Return the number of QuotationDetail objects attached
	 */
	public int getDetailCount() {
		return mobj_Vector.size();
	} // getDetailCount

	// ////////////////////////////////////////////

	/**
	 * GetNoteDescription -
	 * 
	 * @return String the textual note description
	 */
	public String getNoteDescription() {
		// Zero is treated like a missing column: both mean no note, and an empty string is
		// returned instead of looking up note 0.
		if ((getColumn("note") != null) && (getInt("note") != 0))
			return NoteDB.GetNote(getInt("note"));
		else
			return "";

	} // getNoteDescription

	/**
	 * getInternalNoteDescription - The textual internal note description
	 */
	public String getInternalNoteDescription() {
		if ((getColumn("internal_note") != null) && (getInt("internal_note") != 0))
			return NoteDB.GetNote(getInt("internal_note"));
		else
			return "";
	} // getInternalNoteDescription

	/**
	 * GetCustName
	 * 
	 * @return Customer name
	 */

	public String getCustName() {

		// The customer lookup needs both a customer code and a nonzero depot. The key is made of
		// depot and cod, which holds the cust value.
		if ((getColumn("cust") != null) && (getInt("depot") != 0) && (getColumn("depot") != null)) {

			HashMap lhm_Key = new HashMap();

			lhm_Key.put("depot", getColumn("depot"));
			lhm_Key.put("cod", getString("cust"));

			try {
				Customer obj_Cust = Customer.findbyPK(lhm_Key);

				return obj_Cust.getNam();

			} catch (JDataNotFoundException excp) {
				// A customer that cannot be found gives an empty name rather than an exception.
				return "";
			}

		} else
			return "";

	} // getCustName

	/**
	 * GetDepotDescription
	 * 
	 * @return Depot name
	 */

	public String getDepotDescription() {

		// Depot keys are Short, so the int column is narrowed before the lookup.
		if ((getColumn("depot") != null) && (getInt("depot") != 0))
			return Depot.findbyPK(new Short((short) getInt("depot"))).getDescr();
		else
			return "";

	} // getDepotDescrition
	
	/**
	 * Scales every item's markup percentage by NewTotal/OldTotal. For example, old 20 and new 30
	 * give a ratio of 1.5, turning a 10 percent markup into 15. With OldTotal 0 there is nothing
	 * to scale from, so every item gets NewTotal itself. Items are changed in place and the same
	 * list is returned.
	 */
	public List setMarkupPercentTotal(double NewTotal, double OldTotal, List aPricingItemStruct )
	{		
		Double ldRatio =null;
		if(OldTotal==0)
		{
			ldRatio = new Double(0);
			for(int liCnt =0; liCnt < aPricingItemStruct.size(); liCnt++)
			{
				PricingItemStruct obj_Detail = (PricingItemStruct)aPricingItemStruct.get(liCnt);
				obj_Detail.setMarkupPercent(NewTotal,true);
				aPricingItemStruct.set(liCnt, obj_Detail);
				obj_Detail = null;
			}

		}
		else
		{
			ldRatio = new Double(NewTotal/OldTotal);		
			for(int liCnt =0; liCnt < aPricingItemStruct.size(); liCnt++)
			{
				PricingItemStruct obj_Detail = (PricingItemStruct)aPricingItemStruct.get(liCnt);
				Double ldValue = new Double(obj_Detail.getMarkupPercent() * ldRatio.doubleValue());
				obj_Detail.setMarkupPercent(ldValue,true);
				aPricingItemStruct.set(liCnt, obj_Detail);
				obj_Detail = null;
			}
		}
		ldRatio = null;		
		return aPricingItemStruct;
	}
	
	
    /**
     * Sums each item's displayed ex-VAT total; an empty list gives 0.
     */
    public double getTotalSPExVat(List aPricingItemStruct)
    {
        double ldTotal = 0;
        int liCnt =0;
        for(liCnt = 0; liCnt < aPricingItemStruct.size(); liCnt++)
        {
            PricingItemStruct obj_Detail = (PricingItemStruct) aPricingItemStruct.get(liCnt);
            ldTotal += obj_Detail.getDisplayTotalSellPriceExVat();
        }
        return ldTotal;
    }

	/**
	 * Spreads a new ex-VAT total over the items. All items but the last get their unit price
	 * scaled by NewVatExTotal/OldVatExTotal. The last item takes what is left of the target
	 * divided by its quantity, so rounding in the earlier lines is absorbed there. OldVatExTotal
	 * must be nonzero.
	 */
	public List setSellingPriceTotal(double NewVatExTotal, double OldVatExTotal, List aPricingItemStruct)
	{
		double ldRatio   = NewVatExTotal/OldVatExTotal;
		double ldTotal      = 0;
        double ldDifference = 0;
        double ldValue      = 0;
        int liCnt           =0;
		
		for(liCnt = 0; liCnt < aPricingItemStruct.size(); liCnt++)
		{
			PricingItemStruct obj_Detail = (PricingItemStruct) aPricingItemStruct.get(liCnt);
            
            // Example: for a target of 300 over two lines, if the first line's displayed total
            // comes to 150 after scaling, a last line with quantity 5 gets a unit price of (300 -
            // 150) / 5 = 30.
            if(liCnt == aPricingItemStruct.size()-1)
            {
                // Last Item ...
               ldValue = NewVatExTotal - ldTotal;
               ldValue /= obj_Detail.getQty();
            }
            else
            {
            	ldValue = obj_Detail.getSellingPrice() * ldRatio;
            }
			obj_Detail.setSellingPrice(ldValue,true);

			aPricingItemStruct.set(liCnt, obj_Detail);

            // ldTotal is built from the displayed totals after each set, so it reflects whatever
            // rounding setSellingPrice applies.
            ldTotal += obj_Detail.getDisplayTotalSellPriceExVat();
        }
        
       
        // Any gap still left after the last line is divided by the first item's quantity and added
        // to its unit price. This step reads get(0), so it needs at least one item whenever the
        // target is nonzero.
        ldDifference = NewVatExTotal - ldTotal;
        if(ldDifference != 0)
        {
        	PricingItemStruct obj_Detail = (PricingItemStruct)aPricingItemStruct.get(0);
            ldDifference /= obj_Detail.getQty();
            obj_Detail.setSellingPrice(obj_Detail.getSellingPrice() + ldDifference,true);
            aPricingItemStruct.set(0, obj_Detail);
        }

		return aPricingItemStruct;
	}
	
	/**
	 * PercentageChange is the new price as a percentage of the old one: 110 turns a price of 50
	 * into 50/100*110 = 55, and 100 leaves prices unchanged.
	 */
	public List setSellingPriceTotal(double PercentageChange, List aPricingItemStruct)
	{

		for(int liCnt =0; liCnt < aPricingItemStruct.size(); liCnt++)
		{
			PricingItemStruct obj_Detail = (PricingItemStruct) aPricingItemStruct.get(liCnt);

			Double ldValue = new Double(obj_Detail.getSellingPrice()/100*PercentageChange);

			obj_Detail.setSellingPrice(ldValue,true);

			aPricingItemStruct.set(liCnt, obj_Detail);
			obj_Detail = null;

		}

		return aPricingItemStruct;

	}

	/**
	 * Every item gets the same discount percentage; nothing is scaled from its previous value.
	 */
	public List setDiscPercentTotal(double Percentage, List aPricingItemStruct)
	{

		for(int liCnt =0; liCnt < aPricingItemStruct.size(); liCnt++)
		{
			PricingItemStruct obj_Detail = (PricingItemStruct) aPricingItemStruct.get(liCnt);

			obj_Detail.setDiscPercent(Percentage,true);

			aPricingItemStruct.set(liCnt, obj_Detail);
			obj_Detail = null;

		}

		return aPricingItemStruct;

	}

	/**
	 * Uses the same percentage rule as setSellingPriceTotal(double, List), but the result goes
	 * into the discounted selling price and the selling price itself is left as it was.
	 */
	public List setDiscountSellPriceExVatTotal(double PercentageChange, List aPricingItemStruct)
	{

		for(int liCnt =0; liCnt < aPricingItemStruct.size(); liCnt++)
		{
			PricingItemStruct obj_Detail = (PricingItemStruct) aPricingItemStruct.get(liCnt);

			Double ldValue = new Double(obj_Detail.getSellingPrice()/100*PercentageChange);

			obj_Detail.setDiscountSellPrice(ldValue,true);

			aPricingItemStruct.set(liCnt, obj_Detail);
			obj_Detail = null;

		}

		return aPricingItemStruct;

	}

	/**
	 * Works like setSellingPriceTotal(double, double, List) but on VAT-inclusive unit prices and
	 * totals. Earlier items are scaled by the ratio, the last takes the remainder over its
	 * quantity, and any gap left is added to the first item. OldVatIncTotal must be nonzero.
	 */
	public List setVatInclusiveTotal(double NewVatIncTotal, double OldVatIncTotal, List aPricingItemStruct )
	{
		double ldRatio   = NewVatIncTotal/OldVatIncTotal;
		double ldTotal      = 0;
        double ldDifference = 0;
        double ldValue      = 0;
        int liCnt =0;

		for(liCnt = 0; liCnt < aPricingItemStruct.size(); liCnt++)
		{
			PricingItemStruct obj_Detail = (PricingItemStruct) aPricingItemStruct.get(liCnt);
            if (liCnt == aPricingItemStruct.size()-1)
            {
                // last item...
                ldValue = NewVatIncTotal - ldTotal;
                ldValue /= obj_Detail.getQty();
            }
            else
            {
	           ldValue = obj_Detail.getSPVatInclusive() * ldRatio;
            }
			obj_Detail.setSPVatInclusive(ldValue,true);

			aPricingItemStruct.set(liCnt, obj_Detail);
            ldTotal += obj_Detail.getDisplayTotalSellPriceIncVat();
        }
        
        ldDifference = NewVatIncTotal - ldTotal;
        if (ldDifference != 0)
        {
	        PricingItemStruct obj_Detail = (PricingItemStruct)aPricingItemStruct.get(0);
            ldDifference /= obj_Detail.getQty();
            obj_Detail.setSPVatInclusive(obj_Detail.getSPVatInclusive() + ldDifference,true);
            aPricingItemStruct.set(0, obj_Detail);
        }
		return aPricingItemStruct;
	}

	/**
	 * Runs as_SQL, or selects every q_head row when as_SQL is empty, and builds a full
	 * QuotationHeader for each row from its quote_number and location.
	 */
	public static List LoadList(String as_SQL) throws SQLException {
		List obj_VectorList = new Vector();
		String ls_SQL = as_SQL;

		if ((new StringBuffer(as_SQL).length()) <= 0)
			ls_SQL = "SELECT * from q_head";

		Statement obj_ST;
		ResultSet rsQuotation;

		try {
			Connection conn = ie.galrirel.common.ConnectDB.getConnection();
			obj_ST = conn.createStatement();

			obj_ST.executeQuery(ls_SQL);

			rsQuotation = obj_ST.getResultSet();

			while (rsQuotation.next()) {
				HashMap lhm_Key = new HashMap();
				try {

					Integer lI_QuoteNumber = new Integer(rsQuotation.getInt("quote_number"));
					Integer lI_Location = new Integer(rsQuotation.getInt("location"));

					lhm_Key.put("quote_number", lI_QuoteNumber);
					lhm_Key.put("location", lI_Location);

					QuotationHeader obj_QHeader = new QuotationHeader(lhm_Key);

					obj_VectorList.add(obj_QHeader);

					obj_QHeader = null;

				} catch (DCException excp) {
					// A header that fails to load invalidates the whole list
					obj_VectorList = null;
					// On the first header that fails to load, the method returns null instead of a
					// partial list, so callers must check for null as well as for an empty list.
					break;
				} // End Try
			} // Loop through Quotation Header

		} catch (java.sql.SQLException e) {
			throw e;
		}

		rsQuotation = null;
		obj_ST = null;

		return obj_VectorList;

	} // LoadList

	/**
	 * deleteInvalidDetails - Delete rows in the q_detail for this quote whose
	 * line numbers are not in the given list
	 */
	public void deleteInvalidDetails(String asValidLineNumbers) throws SQLException
	{
		String ls_SQL = "";
		// Stays empty when no line numbers are given, so only the location and quote number
		// parameters get bound.
		int[] laLineNumbers = new int[0];
		
        if (asValidLineNumbers.trim().length() > 0)
        {
        	// Example: "1, 3,7" gives three values and the placeholders ?,?,? bound as parameters
        	// 3 to 5. An empty entry such as "1,,3" fails to parse and is rethrown as an
        	// SQLException naming the bad part. A trailing comma is dropped by split.
        	String[] laParts = asValidLineNumbers.split(",");
        	laLineNumbers = new int[laParts.length];
        	StringBuffer lsPlaceholders = new StringBuffer();
        	for (int i = 0; i < laParts.length; i++)
        	{
        		try
        		{
        			laLineNumbers[i] = Integer.parseInt(laParts[i].trim());
        		}
        		catch (NumberFormatException e)
        		{
        			throw new SQLException("Invalid line number: " + laParts[i]);
        		}
        		if (i > 0)
        			lsPlaceholders.append(",");
        		lsPlaceholders.append("?");
        	}
		            ls_SQL =  "DELETE FROM q_detail WHERE location = ? AND " +
		                      "quote_number = ?" +
		                      " AND lin not in ( " + lsPlaceholders.toString() + ")";
        }
        else
        {
        	// If there are no valid line numbers, then all q_detail items must be deleted
        	// that correspond to this quote number
            ls_SQL =  "DELETE FROM q_detail WHERE location = ? AND " +
            "quote_number = ?";          	
        }

		try
		{
			Connection conn = ie.galrirel.common.ConnectDB.getConnection();
			PreparedStatement obj_ST = conn.prepareStatement(ls_SQL);

			// Location and quote number come from this header, so only this quote's details can be
			// deleted.
			obj_ST.setInt(1, getInt("location"));
			obj_ST.setInt(2, getInt("quote_number"));
			for (int i = 0; i < laLineNumbers.length; i++)
				obj_ST.setInt(i + 3, laLineNumbers[i]);

			obj_ST.executeUpdate();

			ResultSet rsQuotation = obj_ST.getResultSet();
			
			rsQuotation = null;
			obj_ST = null;
		}
		catch(java.sql.SQLException e)
		{
			throw e;
		}
		
	}

    public void applyQuotationToPriceList() throws DCException
    {
        // The stored procedure receives only the quote number. Any SQLException is wrapped in a
        // WrappedException, and the statement is released in finally whether or not the call
        // succeeds.
        PreparedStatement s = Helper.prepareSP("{call quote_to_pricelist(?)}");
        try
        {
            s.setInt(1, getInt("quote_number"));
            s.execute();
        }
        catch(SQLException ex)
        {
        	throw new WrappedException(ex);
        }
        finally
        {
			Helper.killStatement(s);
        }
    }

	public static DCSComboBoxModel getComboModelStatus(){
		
	
				// data holds the labels by combo index and shadow maps each index to its status
				// code, which is the index plus one and matches the status constants.
				HashMap shadow = new HashMap();
				Vector data = new Vector();
				
				/* Being Created */
				data.add(0, "Being Created");
				shadow.put(new Integer(0), new Integer(1));
				
				/* Active */
				data.add(1, "Active");
				shadow.put(new Integer(1), new Integer(2));
				
				/* Accepted */
				data.add(2, "Accepted");
				shadow.put(new Integer(2), new Integer(3));
				
				/* Rejected */
				data.add(3, "Rejected");
				shadow.put(new Integer(3), new Integer(4));
				
				/* Out Of Date */
				data.add(4, "Out Of Date");
				shadow.put(new Integer(4), new Integer(5));
				
								
				return new DCSComboBoxModel(data, shadow);
		}
		
		/**
		 * Builds one table row for each result row of asSQL, which must return the columns read
		 * below. Visible columns show names and descriptions; shadow columns keep the codes behind
		 * them for the same row.
		 */
		public static DCSTableModel getQuotationHeaderTableModel(String asSQL) throws DCException
		{
			
			String[] ls_Columns = { "Customer", "Quotation", "Date", "Contact","Status","Converted To","Qty Delivered","Total", "Created By"};
			Class[] lcl_DataTypes = { String.class,String.class,String.class,String.class,String.class,String.class,Double.class,Double.class, String.class};
			
			/* Hidden columns kept with each row */
			String[] ls_ShadowColumns = {"Depot","Status", "Operator ID", "Convert To SalesOrder","Quotation","Qty Delivered","Customer Code"};
			Class[] lcl_ShadowDataTypes = { Integer.class,Integer.class,Integer.class,Integer.class,Integer.class, Double.class,String.class};
			
			Object[] lobj_Visible= null;
			Object[] lobj_Shadow= null;

			DCSTableModel obj_Model = new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);
			
			String lsCustomerCode	= "";
			String lsCustomerName	= "";
			String lsQuotation    	= "";
			String lsDateFrom	= "";
			String lsDescription	= "";
			String lsStatus	="";
			String lsConvertedTo	="";
			Double ldTotal	= new Double(0);
			String lsCreatedBy 	= "";
			Integer liDepot = new Integer(0);
			Integer liStatus = new Integer(0);
			Integer liOperator	= new Integer(0);
			Integer liQuotation	= new Integer(0);
			
			int liConvertedTo = 0;
			double ldQtyDelivered = 0.00;
			
			
			String lsSQL = asSQL;
			try{
				Connection conn = ie.galrirel.common.ConnectDB.getConnection();
				Statement stmt = conn.createStatement();
				stmt.executeQuery(lsSQL);
			
				ResultSet rs = stmt.getResultSet();
				
				while (rs.next()){
					
					if(rs.getString("cust")!= null)
					{
						lsCustomerCode = rs.getString("cust");
						// Each row that has a customer code triggers a customer lookup using that
						// row's depot.
						lsCustomerName = Customer.findbyLocationCust((short)rs.getInt("depot"),rs.getString("cust")).getNam();
						
					}
					else
					{
						lsCustomerCode = "";
						lsCustomerName = "";
					}
					
					if(rs.getString("quote_number") != null)
					{
						lsQuotation    = rs.getString("quote_number");
						
						liQuotation = new Integer(rs.getInt("quote_number"));
					}
					else
					{
						lsQuotation    = "";
						liQuotation = new Integer(0);
					}
					
					if(rs.getString("valid_from") != null)
						lsDateFrom = rs.getString("valid_from");
					else
						lsDateFrom = "";
					
					if(rs.getString("quotation") != null)
						lsDescription = rs.getString("quotation");
					else
						lsDescription = "";
					
					if(rs.getString("status") != null)
						lsStatus = getStatusDescription(rs.getInt("status"));
					else
						lsStatus = "";
					
					if(rs.getString("quote_number") != null)
					{
						// Each row's total is recomputed from q_detail by getQuotationTotal rather
						// than read from the header.
						ldTotal = getQuotationTotal(rs.getInt("location"), rs.getInt("quote_number"));
					}
					else
						ldTotal = new Double(0);
					
					
					if(rs.getString("operator") != null)
					{
						lsCreatedBy = ie.galrirel.accounts.common.Operator.getOperatorName(rs.getInt("operator"));
						
					}
					else
						lsCreatedBy = "N/A";
					
					// Zero means the quote was never converted, so the delivered quantity is 0 and
					// the Converted To column is blank.
					liConvertedTo = ConvertedToSalesOrder(liQuotation);
					if(liConvertedTo > 0)
					{
						ldQtyDelivered = SalesOrderHeader.getTotalQuantityDelivered(liConvertedTo);
						lsConvertedTo = new Integer(liConvertedTo).toString();
					}
					else
					{
						ldQtyDelivered = 0.00;
						lsConvertedTo = "";
					}
					
					if(rs.getString("Depot") != null)
					{
						liDepot = new Integer(rs.getInt("Depot"));
					}
					else
						liDepot = new Integer(0);
					
					if(rs.getString("Depot") != null)
					{
						liStatus = new Integer(rs.getInt("status"));
					}
					else
						liStatus = new Integer(0);
					
					if(rs.getString("operator") != null)
					{
						liOperator = new Integer(rs.getInt("operator"));
					}
					else
						liOperator = new Integer(0);
				  							
					lobj_Visible = new Object[] {lsCustomerName.trim(),lsQuotation.trim(),lsDateFrom.trim(),lsDescription.trim(),lsStatus.trim(),lsConvertedTo.trim(),new Double(ldQtyDelivered),ldTotal,lsCreatedBy.trim()};
					lobj_Shadow = new Object[] {liDepot, liStatus, liOperator,new Integer(liConvertedTo),liQuotation,new Double(ldQtyDelivered),lsCustomerCode.trim()};
					
					obj_Model.addDataRow(lobj_Visible, lobj_Shadow);
				
				}	
				
				
			}
			catch(SQLException e){

				// SQL errors, including those from getQuotationTotal, become a LOAD_ERROR
				// DCException that carries the original message.
				DCException excp = new DCException(DCSError.LOAD_ERROR.errorNumber(), DCSError.LOAD_ERROR.errorText());
				excp.setMethodName("getQuotationHeaderTableModel");
				excp.setOriginalDescription(e.getMessage());
				throw excp;
			}
			catch(DCException excp)
			{
				// DCExceptions from the lookups are replaced by a LOAD_ERROR as well, with their
				// original description appended.
				DCException exc = new DCException(DCSError.LOAD_ERROR.errorNumber(), DCSError.LOAD_ERROR.errorText());
				exc.setMethodName("getQuotationHeaderTableModel");
				exc.setOriginalDescription("Error Loading Quotation Header details.\n" + excp.getOriginalDescription());
				throw exc;	
			}
			return obj_Model;
			
			
		}
		
		/**
		 * Adds up the quote's detail lines grouped by VAT rate and discount. Each group's sum of
		 * unit_sell times qty is reduced by its discount and then raised by its VAT. Example: a
		 * group summing 200 with discount 10 and rate 23 gives 200 - 20 = 180, then 180 * 1.23 =
		 * 221.40. A quote with no lines gives 0.00.
		 */
		public static Double getQuotationTotal(int aLocation, int aQuotation) throws SQLException
		{
			BigDecimal lBDTotal = new BigDecimal(0);
			BigDecimal lBDSum = new BigDecimal(0);
			BigDecimal lBDCalc = new BigDecimal(0);
			BigDecimal lBDVat = new BigDecimal(0);
			BigDecimal lBDDiscount = new BigDecimal(0);
			
			String lsSQL = "select sum( unit_sell * qty ),  v.rate, discount from q_detail q, vat v where q.location = ? and q.quote_number = ? and q.vcode = v.cod group by rate, discount" ;
			
			PreparedStatement obj_ST = null;
			ResultSet rs = null;
			
			try{
				Connection conn = ie.galrirel.common.ConnectDB.getConnection();
				obj_ST = conn.prepareStatement(lsSQL);
				obj_ST.setInt(1, aLocation);
				obj_ST.setInt(2, aQuotation);
				
				rs = obj_ST.executeQuery();
				
				while (rs.next()){
					
				lBDSum = new BigDecimal(rs.getDouble(1));
				
				lBDVat = new BigDecimal((rs.getDouble(2)/100));
				lBDVat = lBDVat.add(new BigDecimal(1));
				
				lBDDiscount= new BigDecimal(rs.getDouble(3)/100);
				
				// Discounts of zero or less are skipped, so a negative discount never raises the
				// sum.
				if(lBDDiscount.doubleValue()>0)
				{
					lBDCalc = lBDSum.multiply(lBDDiscount);
					lBDSum = lBDSum.subtract(lBDCalc);
				}
				 
				 lBDSum = lBDSum.multiply(lBDVat);
				 
				 
				 lBDTotal = lBDTotal.add(lBDSum);	
				
				}
			}
			catch(java.sql.SQLException e){
				throw e;
			}
			finally {
				if (rs != null)
					rs.close();
				if (obj_ST != null)
					obj_ST.close();
			}
			
			rs = null;
			obj_ST = null;
	
			// Only the final sum is rounded, half up to two places; the groups are added
			// unrounded.
			return new Double(lBDTotal.setScale(2, lBDTotal.ROUND_HALF_UP).doubleValue());
			
		}
		
		/**
		 * Returns the sales order recorded for this quotation number in soq_xref, taking the first
		 * row if there are several, or 0 when there is none. The lookup does not use the location.
		 * SQL errors become a GENERAL_RESULTSET_NEXT DCException.
		 */
		public static int ConvertedToSalesOrder(int aQuotation) throws DCException	
		{
			int salesOrder = 0;
			String lsSQL = "SELECT sales_order FROM soq_xref WHERE quotation = " + aQuotation;
		
			Statement obj_ST = null;
			ResultSet rsQuotation = null;
			
			try{
				Connection conn = ie.galrirel.common.ConnectDB.getConnection();
				obj_ST = conn.createStatement();
				
				obj_ST.executeQuery(lsSQL);
			
				rsQuotation = obj_ST.getResultSet();
				if (rsQuotation != null && rsQuotation.next())
				{
					salesOrder = rsQuotation.getInt(1);
				}
			}
			catch(java.sql.SQLException e){
				DCException exc = new DCException(DCSError.GENERAL_RESULTSET_NEXT.errorNumber(),DCSError.GENERAL_RESULTSET_NEXT.errorText());
				exc.setMethodName("ConvertedToSalesOrder");
				exc.setOriginalDescription("Error checking Quotation already converted to Sales Order" + e.getMessage());
				throw exc;
			}
			finally {
				Helper.close(rsQuotation);
				Helper.close(obj_ST);
			}
			
			rsQuotation = null;
			obj_ST = null;
	
			return salesOrder;
			
		}

} // QuotationHeader
