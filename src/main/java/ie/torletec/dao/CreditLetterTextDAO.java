/*
 * Wraps one row of credit_letter_text, keyed by nsuk, holding a letter's name in column nam, its
 * text_body and an active value stored as a String. The static block builds the shared EntityTable
 * used by findbyPK, findbyHashMap and getList. getList runs the statement named
 * credit_letter_text.SELECT_ALL with no bind map. New instances start in creation, which cancel
 * uses to choose between deleting and reverting.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;
import java.util.List;

public class CreditLetterTextDAO implements BusinessObject
{

	private static EntityTable thisTable;

	private JDataRow myRow = null;

	
	static 
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("credit_letter_text", CreditLetterTextDAO.class, pks);
	}

	public CreditLetterTextDAO()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public CreditLetterTextDAO(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{

	}

	public static final CreditLetterTextDAO findbyPK(Integer key)
	{
		return (CreditLetterTextDAO) thisTable.loadbyPK(key);
	}

	public static CreditLetterTextDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (CreditLetterTextDAO) thisTable.loadbyHashMap(key, mappedstatement);
	}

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
			setDeleted();
		else
			revert();
	}

	public final void virtualSave() throws JDataUserException
	{				
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	public final String getTextBody()
	{
		return myRow.getString("text_body");
	}

	public final void setTextBody(String textBody)
	{
		myRow.setString("text_body",textBody);
	}

	public final boolean isnullTextBody()
	{
		if(myRow.getColumnValue("text_body") == null)
			return true;
		else
			return false;
	}

	
	public final String getActive()
	{
		return myRow.getString("active");
	}

	public final void setActive(String active)
	{
		myRow.setString("active",active);
	}

	/**
	 * active is a String column; this only tells a null value apart, not what text it holds.
	 */
	public final boolean isnullActive()
	{
		if(myRow.getColumnValue("active") == null)
			return true;
		else
			return false;
	}

	
	/**
	 * nsuk is the key and this class has no setter for it, so a new row's key is not assigned
	 * through this class.
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	
	/**
	 * Maps to column nam, so statements that filter on the letter name must use nam.
	 */
	public final String getLetterName()
	{
		return myRow.getString("nam");
	}

	public final void setLetterName(String letterName)
	{
		myRow.setString("nam",letterName);
	}

	public final boolean isnullLetterName()
	{
		if(myRow.getColumnValue("nam") == null)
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

	final private void readyToSave() throws JDataUserException
	{}

	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}
	
	/**
	 * Passes a null map, so the named statement runs without bind values, and the untyped List
	 * from buildList is returned as it is.
	 */
	public static List getList() {
		return getET().buildList(null,"credit_letter_text.SELECT_ALL");
	}
}
