/*
 * Wraps one row of the service_enquiry_worklist_to_hmhead_map table, which pairs a hmhead id with
 * a service enquiry worklist id. A static block builds the shared EntityTable, with id as its
 * primary key, and registers one named select for each of the two id columns. Class initialisation
 * runs that block before any finder can use the statements. All per-object state, including the
 * creation and delete flags, lives in the wrapped JDataRow, and every instance method delegates to
 * it. New objects stay in creation until virtualSave or save, and cancel chooses between delete
 * and revert from that flag.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

public class ServiceEnquiryWorklistToHmheadMap implements BusinessObject 
{
	/**
	 * Shared by every instance and by the static finders; built once in the static block with id
	 * as its only key column.
	 */
	private static EntityTable thisTable;
	private static String FINDBYHMHEADID;
	private static String FINDBYWORKLIST;
	private JDataRow myRow = null;

	static
	{
		final String[] pks = {"id"};
		thisTable = new EntityTable("service_enquiry_worklist_to_hmhead_map",ServiceEnquiryWorklistToHmheadMap.class, pks);
		FINDBYHMHEADID = "service_enquiry_worklist_to_hmhead_map.find_by_hmheadId";
		// The :hmheadId placeholder is filled from the map key of the same name in findByHmheadId,
		// so renaming one means renaming the other.
		String sql = "select * from service_enquiry_worklist_to_hmhead_map where hmhead_id = :hmheadId ";
		MappedStatement.registerMS(FINDBYHMHEADID, sql);
		FINDBYWORKLIST = "service_enquiry_worklist_to_hmhead_map.find_by_worklist";
		sql = "select * from service_enquiry_worklist_to_hmhead_map where service_enquiry_worklist_id = :serviceEnquiryWorklistId ";
		MappedStatement.registerMS(FINDBYWORKLIST, sql);

	}


	/**
	 * Starts a new record: a fresh row on the shared table, flagged as in creation, which cancel
	 * later reads to choose deletion over revert.
	 */
	public ServiceEnquiryWorklistToHmheadMap()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}


	/**
	 * Wraps a row the table has already loaded and leaves its creation and delete flags as they
	 * are.
	 */
	public ServiceEnquiryWorklistToHmheadMap(JDataRow dr)
	{
		this.myRow = dr;
	}


	private void initialise()
	{
	}


	public static final ServiceEnquiryWorklistToHmheadMap findbyPK(Integer key)
	{
		return (ServiceEnquiryWorklistToHmheadMap) thisTable.loadbyPK(key);
	}


	public static ServiceEnquiryWorklistToHmheadMap findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ServiceEnquiryWorklistToHmheadMap) thisTable.loadbyHashMap(key, mappedstatement);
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
		return this.myRow;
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


	/**
	 * An object still in creation has no stored values to go back to, so it is marked deleted; a
	 * loaded object has its column values reverted instead.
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


	/**
	 * readyToSave runs first, so an exception from it leaves the creation flag and the snapshot
	 * unchanged.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}


	public final int getId()
	{
		return myRow.getInt("id");
	}


	public final int getHmheadId()
	{
		return myRow.getInt("hmhead_id");
	}


	public final void setHmheadId(int hmheadId)
	{
		myRow.setInt("hmhead_id", hmheadId);
	}


	public final void setHmheadId(Integer hmheadId)
	{
		myRow.setInteger("hmhead_id", hmheadId);
	}


	/**
	 * getHmheadId returns a primitive int, which cannot show a missing value, so null is tested on
	 * the raw column value.
	 */
	public final boolean isnullHmheadId()
	{
		if (myRow.getColumnValue("hmhead_id") == null)
		{
			return true;
		}
		return false;
	}


	public final int getServiceEnquiryWorklistId()
	{
		return myRow.getInt("service_enquiry_worklist_id");
	}


	public final void setServiceEnquiryWorklistId(int serviceEnquiryWorklistId)
	{
		myRow.setInt("service_enquiry_worklist_id", serviceEnquiryWorklistId);
	}


	public final void setServiceEnquiryWorklistId(Integer serviceEnquiryWorklistId)
	{
		myRow.setInteger("service_enquiry_worklist_id", serviceEnquiryWorklistId);
	}


	public final boolean isnullServiceEnquiryWorklistId()
	{
		if (myRow.getColumnValue("service_enquiry_worklist_id") == null)
		{
			return true;
		}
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


	private final void readyToSave() throws JDataUserException
	{
	}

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
	 * Find the attached worklist for the given hmhead id
	 * @param int hmheadId
	 * @return ServiceEnquiryWorklistToHmheadMap attached for the hmheadId
	 */
	public static ServiceEnquiryWorklistToHmheadMap findByHmheadId(int hmheadId)
	{
		// The int is boxed into the map under hmheadId, and loadbyHashMap returns a single mapped
		// object, not a list.
		HashMap map = new HashMap();
		map.put("hmheadId", hmheadId);
		return findbyHashMap(map, FINDBYHMHEADID);
	}
	
	/**
	 * Same pattern as findByHmheadId, keyed by serviceEnquiryWorklistId to match the placeholder
	 * in the worklist statement.
	 */
	public static ServiceEnquiryWorklistToHmheadMap findByWorklistId(int worklistId)
	{		
		HashMap map = new HashMap();
		map.put("serviceEnquiryWorklistId", worklistId);
		return findbyHashMap(map, FINDBYWORKLIST);
	}

}
