/*
 * Stores the pairing between a quotation and a sigcap queue entry as one row of
 * quotation_to_sigcap_queue_map, keyed by id and wrapped in a JDataRow. The static block creates
 * the shared EntityTable and registers a query by quotation_id under the name held in the
 * constant. findByQuotationId binds that query's parameter and hands it to findbyHashMap to load a
 * single object. Other methods forward reads, writes and lifecycle calls to the row. New objects
 * start in creation, and virtualSave clears that flag.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

public class QuotationToSigcapQueueMapDAO implements BusinessObject {

	private static EntityTable thisTable;
	/**
	 * Shared by the registration and the finder, so both refer to the same statement name.
	 */
	private static final String QUOTATIONTOSIGCAPQUEUEMAP_FIND_BY_QUOTATION_ID = "quotation_to_sigcap_queue_map.find_by_quotation_id";
	private JDataRow myRow = null;
	
	static{
		String[] pks = {"id" };		
		
		thisTable = new EntityTable("quotation_to_sigcap_queue_map",QuotationToSigcapQueueMapDAO.class, pks);
		
		String sql = "select * from quotation_to_sigcap_queue_map where quotation_id = :quotationId";
		MappedStatement.registerMS(QUOTATIONTOSIGCAPQUEUEMAP_FIND_BY_QUOTATION_ID, sql);
	}

	public static QuotationToSigcapQueueMapDAO findByQuotationId(Integer quotationId) {
		HashMap hashMap = new HashMap();
		// The key quotationId matches the :quotationId placeholder, not the quotation_id column
		// name.
		hashMap.put("quotationId", quotationId);
		// Returns a single object through loadbyHashMap rather than a collection.
		return findbyHashMap(hashMap, QUOTATIONTOSIGCAPQUEUEMAP_FIND_BY_QUOTATION_ID);
	}

	public QuotationToSigcapQueueMapDAO() {
		myRow = new JDataRow(thisTable);
		this.myRow.setInCreation(true);
		initialise();
	}

	
	public QuotationToSigcapQueueMapDAO(JDataRow dr) {
		myRow = dr;
	}



	private void initialise() {
	}



	public static final QuotationToSigcapQueueMapDAO findbyPK(Integer key) 
	{
		return (QuotationToSigcapQueueMapDAO) thisTable.loadbyPK(key);
	}
	
	public static QuotationToSigcapQueueMapDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (QuotationToSigcapQueueMapDAO) thisTable.loadbyHashMap(key, mappedstatement);
		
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
	

	
	/**
	 * cancel branches on the in-creation flag: a never-saved mapping is marked deleted, and an
	 * existing one is reverted.
	 */
	public final void cancel()
	{
		if (this.isInCreation() )
		{
			this.setDeleted();
		}
		else
		{
			this.revert();
		}
	}

	
	/**
	 * Runs the readyToSave hook, then clears the in-creation flag and snapshots the row without
	 * calling save.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}


	public final  int getId()
	{
		 return myRow.getInt("id");
	}
	
	

	public final  int getQuotationId()
	{
		 return myRow.getInt("quotation_id");
	}
	

	
	public final void setQuotationId(int quotationId)
	{
		 myRow.setInt("quotation_id", quotationId);
	}
	

	
	public final void setQuotationId(Integer quotationId)
	{
		 myRow.setInteger("quotation_id", quotationId);
	} 
	
	

	
	/**
	 * getQuotationId returns int and cannot show null, so callers check here first; the same holds
	 * for sigcap_queue_id below.
	 */
	public final boolean isnullQuotationId()
	{
		if ( myRow.getColumnValue("quotation_id") == null)return true;
		return false;
	}
	

	
	public final  int getSigcapQueueId()
	{
		 return myRow.getInt("sigcap_queue_id");
	}
	

	
	public final void setSigcapQueueId(int sigcapQueueId)
	{
		 myRow.setInt("sigcap_queue_id", sigcapQueueId);
	}
	

	
	public final void setSigcapQueueId(Integer sigcapQueueId)
	{
		 myRow.setInteger("sigcap_queue_id", sigcapQueueId);
	} 
	
	

	
	public final boolean isnullSigcapQueueId()
	{
		if ( myRow.getColumnValue("sigcap_queue_id") == null)return true;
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

}
