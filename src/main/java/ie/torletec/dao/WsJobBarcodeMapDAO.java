package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
 * Wraps one row of ws_job_barcode_map, which links a workshop job to an image barcode id.
 */
public class WsJobBarcodeMapDAO implements BusinessObject
{
	private static EntityTable thisTable;
	private JDataRow myRow = null;

	/**
	 * The lookup by job id is registered when the class loads, before findByWsJobId can use it.
	 */
	static
	{
		String pk[] =
		{
			"id"
		};
		thisTable = new EntityTable("ws_job_barcode_map", WsJobBarcodeMapDAO.class, pk);

		String staticsql = "select * from ws_job_barcode_map where ws_job_id  = :ws_job_id ";
		MappedStatement.registerMS("ws_job_barcode_map.FIND_BY_WS_JOB_ID", staticsql);
	}

	/**
	 * Marks the row as new, so cancel() deletes it instead of reverting it.
	 */
	public WsJobBarcodeMapDAO()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public WsJobBarcodeMapDAO(JDataRow dr)
	{
		myRow = dr;
	}

	// Put your one-time initialisations here.
	private void initialise()
	{
	}

	public final static WsJobBarcodeMapDAO findbyPK(Integer key)
	{
		return (WsJobBarcodeMapDAO) thisTable.loadbyPK(key);
	}

	public static WsJobBarcodeMapDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsJobBarcodeMapDAO) thisTable.loadbyHashMap(key, mappedstatement);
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
	 * An unsaved row has no stored state, so it is marked deleted; a loaded row is reverted.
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
	 * Applies the pre-save rules and takes a snapshot without writing, so revert() returns to this
	 * point.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	// Access methods for real database columns

	/**
	 * @return id
	 */
	public final int getId()
	{
		return myRow.getInt("id");
	}

	/**
	 * @return image_barcode_id
	 */
	public final int getImageBarcodeId()
	{
		return myRow.getInt("image_barcode_id");
	}

	/**
	 * @param image_barcode_id
	 */
	public final void setImageBarcodeId(int i)
	{
		myRow.setInt("image_barcode_id", i);
	}

	/**
	 * @param image_barcode_id
	 */
	public final void setImageBarcodeId(Integer i)
	{
		myRow.setInteger("image_barcode_id", i);
	}

	/**
	 * @return true if image_barcode_id is null
	 */
	public final boolean isnullImageBarcodeId()
	{
		if (myRow.getColumnValue("image_barcode_id") == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * @return ws_job_id
	 */
	public final int getWsJobId()
	{
		return myRow.getInt("ws_job_id");
	}

	/**
	 * @param ws_job_id
	 */
	public final void setWsJobId(int i)
	{
		myRow.setInt("ws_job_id", i);
	}

	/**
	 * @param ws_job_id
	 */
	public final void setWsJobId(Integer i)
	{
		myRow.setInteger("ws_job_id", i);
	}

	/**
	 * @return true if ws_job_id is null
	 */
	public final boolean isnullWsJobId()
	{
		if (myRow.getColumnValue("ws_job_id") == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * @return true if this JDataTable row is "new" (never been saved)
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/** 
	*	Implement any pre-save rules requirements  
	*	throw JDataUserException  
	*   from Business rules
	*   NB:  This method is private therefor NOT overridable
	*/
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

	// Finds the barcode mapping for the given workshop job id
	public static WsJobBarcodeMapDAO findByWsJobId(int ws_job_id)
	{
		// The key name must match the :ws_job_id placeholder in the registered SQL.
		HashMap key = new HashMap();
		key.put("ws_job_id", ws_job_id);
		// Returns a single object, so the lookup assumes at most one mapping for each job.
		return findbyHashMap(key, "ws_job_barcode_map.FIND_BY_WS_JOB_ID");
	}

}
