/*
 * Wraps one row of table sledger_credit_note_map held in a JDataRow. The no-argument constructor
 * starts a fresh row flagged as in creation, the other adopts a row already loaded. Getters and
 * setters read and write its columns by name, and save hands the row to JDataRow.save.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

/**
 * Why a credit note was given: its sales ledger transaction (sledger_ser) and the credit reason
 * (table sledger_credit_note_map).
 */
public class SledgerCreditNoteMap
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	/**
	 * Runs once when the class loads, so every instance shares one EntityTable keyed on the single
	 * column id.
	 */
	static
	{
		String[] pks = { "id" };
		thisTable = new EntityTable("sledger_credit_note_map", SledgerCreditNoteMap.class, pks);
	}

	private JDataRow myRow = null;

	public SledgerCreditNoteMap()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public SledgerCreditNoteMap(JDataRow dr)
	{
		// The given row is kept by reference, so changes made here show in the caller's row.
		myRow = dr;
	}

	public int getId()
	{
		return myRow.getInt("id");
	}

	public void setId(int value)
	{
		myRow.setInt("id", value);
	}

	public int getSledgerSer()
	{
		return myRow.getInt("sledger_ser");
	}

	public void setSledgerSer(int value)
	{
		myRow.setInt("sledger_ser", value);
	}

	public int getCreditReasonId()
	{
		return myRow.getInt("credit_reason_id");
	}

	public void setCreditReasonId(int value)
	{
		myRow.setInt("credit_reason_id", value);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	@Override
	public JDataRow getRow()
	{
		return myRow;
	}

	@Override
	public void save() throws JDataUserException
	{
		myRow.save();
	}
}
