/*
 * Wraps one discount_structure row in a JDataRow and keeps an in-memory list of its DiscountDetail
 * entries beside it. The static block registers the table, its named lookups and the link to the
 * detail table by nsuk; findbyCod, listAllDiscountStructures and getComboModel read through those.
 * listDetails loads the details once, and addDetail and removeDetail edit that list. removeDetail
 * also queues stored details for deletion, and save deletes the queued ones before saving the row
 * with the remaining list.
 */
package ie.galrirel.SalesOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.common.DCSComboBoxModel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A discount structure (discount_structure): a named set of discounts (DiscountDetail) by department
 * and department group, given to customers.
 */
public class DiscountStructure
	implements BusinessObject
{
	/**
	 * Shared by every instance and every finder; the static block sets it when the class loads,
	 * before any static method can run.
	 */
	private static EntityTable thisTable = null;

	private static final String FINDBYCOD = "discount_structure.findbyCod";
	private static final String LISTALL = "discount_structure.listAll";

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("discount_structure", DiscountStructure.class, pks);
		MappedStatement.registerMS(FINDBYCOD, "select * from discount_structure where cod = :cod");
		MappedStatement.registerMS(LISTALL, "select * from discount_structure order by cod");
		HashMap fk = new HashMap();
		// Maps this table's nsuk to the discount_structure column of DiscountDetail.
		fk.put("nsuk", "discount_structure");
		thisTable.addRelationship(DiscountDetail.class, fk, null);
	}

	private JDataRow myRow = null;

	public DiscountStructure()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public DiscountStructure(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{}

	public static final DiscountStructure findbyPK(Integer key)
	{
		return (DiscountStructure)thisTable.loadbyPK(key);
	}

	public static DiscountStructure findbyHashMap(HashMap key, String mappedstatement)
	{
		return (DiscountStructure)thisTable.loadbyHashMap(key, mappedstatement);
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

	@Override
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	@Override
	public int hashCode()
	{
		return myRow.hashCode();
	}

	public void revert()
	{
		myRow.revert();
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

// == Getters and Setters ===

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final String getCod()
	{
		return myRow.getString("cod");
	}

	public final void setCod(String i)
	{
		myRow.setString("cod", i);
	}

	public final boolean isnullCod()
	{
		return myRow.getColumnValue("cod") == null;
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(String i)
	{
		myRow.setString("description", i);
	}

	public final boolean isnullDescription()
	{
		return myRow.getColumnValue("description") == null;
	}

	/**
	 * Null until listDetails first runs; after that it is the list that addDetail, removeDetail,
	 * copy and save all work on.
	 */
	private List details = null;
	/**
	 * Stored details taken out by removeDetail since the last save, waiting for save to delete
	 * them.
	 */
	private List deletedDetails = new Vector();

	/**
	 * The structure with the code.
	 * @throws ie.galrirel.JData.JDataNotFoundException when there is none
	 */
	public static DiscountStructure findbyCod(String cod)
	{
		HashMap map = new HashMap();
		// The code is trimmed first, so " D1 " is looked up as "D1"; a null code throws a
		// NullPointerException here.
		map.put("cod", cod.trim());
		return findbyHashMap(map, FINDBYCOD);
	}

	/** Every discount structure, by code. */
	public static List listAllDiscountStructures()
	{
		return thisTable.buildList(new HashMap(), LISTALL);
	}

	/** A combo model of every structure (shown by code, shadowed by the structure). */
	public static DCSComboBoxModel getComboModel()
	{
		DCSComboBoxModel model = new DCSComboBoxModel();
		for (Iterator it = listAllDiscountStructures().iterator(); it.hasNext();)
		{
			DiscountStructure ds = (DiscountStructure) it.next();
			model.addElement(ds.toString(), ds);
		}
		return model;
	}

	/** The discounts of this structure (as edited, not yet saved). */
	public List listDetails()
	{
		// Loaded once: a stored structure copies its details, fetched by nsuk, into a new Vector,
		// and a new structure starts empty. Later calls return this same list, so edits stay until
		// save.
		if (details == null)
			details = isPersistent() ? new Vector(DiscountDetail.listForStructure(getNsuk())) : new Vector();
		return details;
	}

	public void addDetail(DiscountDetail detail)
	{
		listDetails().add(detail);
	}

	public void removeDetail(DiscountDetail detail)
	{
		// Matched with equals; removing a detail that is not in the list throws instead of being
		// ignored.
		if (!listDetails().remove(detail))
			throw new JDataRuntimeException("detail not in details list");
		// An unsaved detail has no stored row to delete, so it is only dropped from the list.
		if (detail.isPersistent())
			deletedDetails.add(detail);
	}

	/**
	 * A new, unsaved structure with the code and copies of this structure's discounts.
	 */
	public DiscountStructure copy(String cod)
	{
		DiscountStructure copy = new DiscountStructure();
		copy.setCod(cod);
		copy.setDescription(getDescription());
		// listDetails loads a stored structure's details first, and each one is copied so the new
		// structure does not take over the originals.
		for (Iterator it = listDetails().iterator(); it.hasNext();)
			copy.addDetail(((DiscountDetail) it.next()).copy());
		return copy;
	}


	private void readyToSave()
		throws JDataUserException
	{
		// A blank code such as "   " trims to length 0 and is rejected like a null one.
		if (getCod() == null || getCod().trim().length() == 0)
			throw new JDataUserException("A discount structure needs a code");
	}

	/**
	 * Saves the structure with its discounts; removed discounts are deleted, and deleting the
	 * structure deletes them all.
	 */
	public void save()
		throws JDataUserException
	{
		// A structure marked deleted is not checked, so it can be removed even without a code.
		if (!isDeleted())
			readyToSave();
		// Removed details are deleted before the row is saved with the details still in the list.
		for (Iterator it = deletedDetails.iterator(); it.hasNext();)
		{
			DiscountDetail detail = (DiscountDetail) it.next();
			detail.setDeleted();
			detail.save();
		}
		// A fresh queue, so a second save does not delete the same details again.
		deletedDetails = new Vector();
		// Calling listDetails here loads details that were never read, so they also reach
		// saveWithDetails when the structure itself is being deleted.
		myRow.saveWithDetails(listDetails());
	}

	@Override
	public String toString()
	{
		return getCod() == null ? "" : getCod().trim();
	}
}
