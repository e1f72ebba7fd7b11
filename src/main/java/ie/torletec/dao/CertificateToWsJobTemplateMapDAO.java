package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
 * Row wrapper linking a ws job template to a job certificate text through the two id columns.
 */
public class CertificateToWsJobTemplateMapDAO
implements BusinessObject
{

	// must be declared before the static block that registers it
	private static String FINDBYWSJOBTEMPLATE = "certificate_to_ws_job_template_map.findbywsjobtemplate";

	//	Constructors	

	static
	{
		// The key is the single "id" column, separate from the two linked ids.
		String[] pks = {"id"};
		thisTable = new EntityTable("certificate_to_ws_job_template_map"
		        , CertificateToWsJobTemplateMapDAO.class
		        , pks);
		
		// Filters only on ws_job_template_id. The parameter name must match the key put into the
		// map in findByWsJobTemplate.
		String sql = " select * from certificate_to_ws_job_template_map where ws_job_template_id = :wsJobTemplateId ";
		
		MappedStatement.registerMS(FINDBYWSJOBTEMPLATE, sql);

	}

	public CertificateToWsJobTemplateMapDAO()
	{
		// A new object gets a fresh row marked in creation, so cancel() deletes it rather than
		// reverting it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public CertificateToWsJobTemplateMapDAO(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}



	//	Factory Methods
	public static final CertificateToWsJobTemplateMapDAO findbyPK(Integer key)
	{
		return (CertificateToWsJobTemplateMapDAO)thisTable.loadbyPK(key);
	}

	public static CertificateToWsJobTemplateMapDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (CertificateToWsJobTemplateMapDAO)thisTable.loadbyHashMap(key, mappedstatement);		
	}



	/**
	 * Delete object.
	 * </P> 
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	/**
	 * un-Delete object.
	 * </P> 
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	 * Check if object is currently marked as deleted. 
	 * </P> 
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	 * Set the state of the underline JDataRow to that given.
	 * </P>
	 * @param row the new row
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	/**
	 * Returns the underline JDatarow. 
	 * @return the current row
	 */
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
		// Equality is that of the underlying row compared with o exactly as given.
		return myRow.equals(o);
	}


	/*****************************************************************************************
	 *		Object specific code. 
	 *****************************************************************************************/
	private JDataRow myRow = null;

	private static EntityTable thisTable;



	/**
	 * Revert the fields of the business object to the value they had the 
	 * last time snapShot was called.
	 * </P> 
	 */
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * Abandon the changes made to the business object. Either 
	 * rolls back a creation or reverts the fields.
	 * </P> 
	 */
	public final void cancel()
	{
		// A row still in creation is marked deleted. Any other row is reverted to its last
		// snapshot.
		if( isInCreation() )
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/**
	 * Save the fields of the business object. Does not persist them to 
	 * the database but saves them in JData. 
	 * </P> 
	 */
	public final void virtualSave()
	throws JDataUserException
	{
		// If the checks throw, the object stays in creation and no snapshot is taken.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId()
	{
		return myRow.getInt("id");
	}
	public final int getWsJobTemplateId()
	{
		return myRow.getInt("ws_job_template_id");
	}
	public final void setWsJobTemplateId(int i)
	{
		myRow.setInt("ws_job_template_id", i);
	}
	/**
	 * The Integer overload lets the link be cleared to null. The int overload cannot do that.
	 */
	public final void setWsJobTemplateId(Integer i)
	{
		myRow.setInteger("ws_job_template_id", i);
	}
	public final boolean isnullWsJobTemplateId()
	{
		if (myRow.getColumnValue("ws_job_template_id") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	public final int getJobCertificateTextId()
	{
		return myRow.getInt("job_certificate_text_id");
	}
	public final void setJobCertificateTextId(int i)
	{
		myRow.setInt("job_certificate_text_id", i);
	}
	public final void setJobCertificateTextId(Integer i)
	{
		myRow.setInteger("job_certificate_text_id", i);
	}
	/**
	 * Tests the raw column value, because getInt cannot show that no certificate text is linked.
	 */
	public final boolean isnullJobCertificateTextId()
	{
		if (myRow.getColumnValue("job_certificate_text_id") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Is the object currently in creation.
	 * </P> 
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}



	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	private final void readyToSave()
	throws JDataUserException
	{}

	/**
	 * Save the business object through its underlying row.
	 * </P> 
	 */
	public final void save()
	throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}


	/*****************************************************************************************
	 *		Static Finder methods. 
	 *****************************************************************************************/

	public static CertificateToWsJobTemplateMapDAO findByWsJobTemplate( int nsuk)
	{
		// The argument is the ws job template id. Only one mapping object is returned for it.
		HashMap map = new HashMap();
		map.put("wsJobTemplateId", nsuk);		
		return CertificateToWsJobTemplateMapDAO.findbyHashMap(map, FINDBYWSJOBTEMPLATE);
	}
}
