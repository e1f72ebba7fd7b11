package ie.torletec.hire.returns;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
* <p>Title: IheadHmheadMap</p>
* <p>Description: Class wrapper for table Ihead_Hmhead_Map</p>
*/

public class IheadHmheadMap implements BusinessObject
{
	/**
	 * One table handler is shared by every instance. It is built once in the static block, keyed
	 * on the nsuk column.
	 */
	private static EntityTable thisTable = null;
	static
	{
		// Create the table handler
		String [] pks = {"nsuk"};
		thisTable = new EntityTable("ihead_hmhead_map", IheadHmheadMap.class, pks);
		// Setup any foreign keys

		HashMap foreignKey = new HashMap();
		foreignKey.put("doc_type", "type");
		foreignKey.put("doc_number", "number");
		foreignKey.put("location", "location");
		// Registers the mapped statement "IheadHmheadMap.map1" over doc_type, doc_number and
		// location. findByDocTypeNumberLocation looks rows up by this exact name and these column
		// names.
		thisTable.generateMSfromArray("IheadHmheadMap.map1",
			new Object [] {"doc_type", "doc_number", "location" }, null, null);

	}
	private JDataRow myRow = null; //The row this business object represents

	/**
	 * Default constructor
	 */
	public IheadHmheadMap()
	{
		//set up a new object
		myRow = new JDataRow(thisTable);
		// A new row starts in creation, so cancel() deletes it rather than reverting it.
		myRow.setInCreation(true);
		initialise();
	}
	
	/**
	 * Wraps an existing data row
	 */
	public IheadHmheadMap(JDataRow dr)
	{
		// Wraps a row that already exists. The in-creation flag is left as the row already has it.
		myRow = dr;
	}

	private void initialise()
	{
	}

	/**
	 * Strongly typed finder method for PK fields
	 */
	public final static IheadHmheadMap findbyPK(Integer key)
	{
		// The key is the nsuk primary key value.
		return (IheadHmheadMap)thisTable.loadbyPK(key);
	}
	
	/**
	 * Find a row using the key values in the hashmap and the given mapped statement
	 * @param key column values to look up
	 * @param mappedstatement name of the mapped statement
	 * @return the matching object
	 */
	public static IheadHmheadMap findbyHashMap(HashMap key, String mappedstatement)
	{
		return (IheadHmheadMap)thisTable.loadbyHashMap(key, mappedstatement);
	}

	/**
	 * Mark this row as deleted.  On save() this object will be deleted from the DB.
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	/**
	 * Cancel the deletion of this row.  Useful in conjunction with isDeleted()
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	 * @returns 'true' if this row will be deleted from the underlying table
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	 * Method to set the underlying data row
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
		return;
	}

	/**
	 * @returns the data row this object represents
	 */
	public JDataRow getRow()
	{
		return myRow;
	}
	

	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	 * Compares via the underlying row
	 */
	public boolean equals(Object o)
	{
		// Delegates to the row's equals, passing the argument exactly as given.
		return (myRow.equals(o));
	}

	/**
	 * Revert any changes made on this object to the data in the row.
	 */
	public void revert()
	{
		myRow.revert();
		return;
	}

	/**
	 * if isInCreation is true then delete them
	 */
	public final void cancel()
	{
		// Rows never saved are marked deleted; saved rows get their changes reverted.
		if (isInCreation())
			setDeleted();
		else
			revert();
		return;
	}

	
	/**
	 * Simulate a save which can be reverted
	 */
	public final void virtualSave()	throws JDataUserException
	{
		// readyToSave performs no checks at present, so this step never throws.
		readyToSave();//Check pass!
		myRow.setInCreation(false);//tell the underlying row all is ok!
		myRow.snapShot();//'Save' the data in the underlying row so that it can tell on update what is the old and new data!
	}

	public final int getDocNumber()
	{
		return myRow.getInt("doc_number");
	}

	public final void setDocNumber(int i)
	{
		myRow.setInt("doc_number", i);
	}
	public final int getLocation()
	{
		return myRow.getInt("location");
	}

	public final void setLocation(int i)
	{
		myRow.setInt("location", i);
	}
	public final int getDocType()
	{
		return myRow.getInt("doc_type");
	}

	public final void setDocType(int i)
	{
		myRow.setInt("doc_type", i);
	}
	/**
	 * There is no setter for nsuk because it is the primary key.
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	public final int getReturnReasonId()
	{
		return myRow.getInt("return_reason_id");
	}

	public final void setReturnReasonId(int i)
	{
		myRow.setInt("return_reason_id", i);
	}

	/**
	 * This overload lets the column be set to null, which isnullReturnReasonId then reports.
	 */
	public final void setReturnReasonId(Integer i)
	{
		myRow.setInteger("return_reason_id", i);
	}

	public final boolean isnullReturnReasonId()
	{
		// The int getter cannot show null, so callers test with this method first.
		if (myRow.getColumnValue("return_reason_id") == null)
			return true;
		return false;
	}
	public final int getInvoiceId()
	{
		return myRow.getInt("invoice_id");
	}

	public final void setInvoiceId(int i)
	{
		myRow.setInt("invoice_id", i);
	}

	public final void setInvoiceId(Integer i)
	{
		myRow.setInteger("invoice_id", i);
	}

	public final boolean isnullInvoiceId()
	{
		if (myRow.getColumnValue("invoice_id") == null)
			return true;
		return false;
	}
	public final int getCreditNoteId()
	{
		return myRow.getInt("credit_note_id");
	}

	public final void setCreditNoteId(int i)
	{
		myRow.setInt("credit_note_id", i);
	}

	public final void setCreditNoteId(Integer i)
	{
		myRow.setInteger("credit_note_id", i);
	}

	public final boolean isnullCreditNoteId()
	{
		if (myRow.getColumnValue("credit_note_id") == null)
			return true;
		return false;
	}
	

	/**
	 * Method which enables this object to check if it has been 'saved'
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	/**
	 * @returns whether the underlying row is persistent
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * Throws a user exception if this object can not be saved.
	 */
	private final void readyToSave() throws JDataUserException
	{
		return;
	}

	/**
	 * Save any changes to this object to the encapsulated row
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
		return;
	}
	
	public String toString()
	{
		return myRow.toString();
	}

	/**
	 * Locate by document type, number and location
	 * @param type document type
	 * @param number document number
	 * @param location location
	 * @return the matching Ihead_Hmhead_Map
	 */
	public static IheadHmheadMap findByDocTypeNumberLocation(int type, int number, int location)
	{
		HashMap key = new HashMap();
		// These keys must match the column names registered for map1.
		key.put("doc_type", type);
		key.put("doc_number", number);
		key.put("location", location);
		return findbyHashMap(key, "IheadHmheadMap.map1");
	}
	
	/**
	 * Find the qty of a sale which was originally invoiced on a hire sale to total up prior returns before credit notes invoiced
	 * @param linenumber contract line of the sale
	 * @param invoiceNsuk nsuk of the invoice
	 * @return the total returned quantity
	 */
	public static BigDecimal getReturnedQty(int linenumber, int invoiceNsuk)
	{
		// Stays zero when the query returns no row or a null sum.
		BigDecimal returnedQty  = BigDecimal.ZERO;
		String sql = "select sum(b.qty) from ihead_hmhead_map as a"
				+ " join hmsales as b on ( a.doc_type = b.doc_type "
				+ " and   a.location = b.location "
				+ " and   a.doc_number = b.doc_number) "
				+ " and   a.invoice_id = ? "
				+ " and   b.contract_line = ? ";
		 
		PreparedStatement prep = null;
		try
		{
			// The first parameter is the invoice id and the second is the contract line.
			prep = DBConnection.getConnection().prepareStatement(sql);
			prep.setInt(1, invoiceNsuk);
			prep.setInt(2, linenumber);
			ResultSet rs = prep.executeQuery();
			if(rs.next())
			{
				// sum() yields null when there are no matching rows
				BigDecimal sum = rs.getBigDecimal(1);
				if (sum != null)
					returnedQty = sum;
			}
		}
		catch (SQLException serr)
		{
			throw new WrappedException(serr);
		}
		finally
		{
			// Closing the statement also closes its result set.
			Helper.close(prep);
		}
		
		return returnedQty;
	}
	
}
