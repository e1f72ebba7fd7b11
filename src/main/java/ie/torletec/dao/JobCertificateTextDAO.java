/*
 * Wraps one row of job_certificate_text, keyed on nsuk, which holds certificate text fields and a
 * next calibration period. The static block sets up the shared EntityTable and registers a
 * parameterless query that returns every row ordered by nsuk. getList() runs that query. Each
 * instance forwards all field access and lifecycle calls to its one JDataRow, and a new instance
 * stays in creation until virtualSave() clears the flag.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;
import java.util.List;

public class JobCertificateTextDAO implements BusinessObject
{
	private static EntityTable thisTable;
	
	/**
	 * Statement name shared between the static registration and getList().
	 */
	private static String LISTBYID = "job_certificate_text.LIST_BY_ID";
	
	private JDataRow myRow = null;

	static
	{
		String[] pks =
		{"nsuk"};
		
		thisTable = new EntityTable("job_certificate_text", JobCertificateTextDAO.class, pks);
		
		// The SQL has no named parameters, which is why getList() can pass a null map.
		String sql = "select * from job_certificate_text order by nsuk ";
		MappedStatement.registerMS(LISTBYID, sql);
	}


	public JobCertificateTextDAO()
	{
	myRow = new JDataRow(thisTable);
	myRow.setInCreation(true) ;
	initialise();
	}


	public JobCertificateTextDAO(JDataRow dr)
	{
	myRow = dr;
	}


	private void initialise()
	{
	}


	/**
	 * The key is the nsuk value, the only primary key column.
	 */
	public final static JobCertificateTextDAO findbyPK(Integer key)
	{
	return (JobCertificateTextDAO) thisTable.loadbyPK(key);
	}


	public static JobCertificateTextDAO findbyHashMap(HashMap key, String mappedstatement)
	{
	return (JobCertificateTextDAO) thisTable.loadbyHashMap(key,mappedstatement);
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
	 * Rows that were never saved are flagged deleted; loaded rows are reverted.
	 */
	public final void cancel()
	{
	if ( isInCreation() )
	{
		setDeleted();
	}
	else
	{
		revert();
	}
	}


	/**
	 * After this call the row is no longer in creation, so cancel() takes the revert branch.
	 */
	public final void virtualSave() throws JDataUserException
	{
	readyToSave();
	myRow.setInCreation(false);
	myRow.snapShot();
	}


	public final String getNam()
	{
	return myRow.getString("nam");
	}


	public final void setNam(String nam)
	{
	myRow.setString("nam",nam);
	}


	public final boolean isnullNam()
	{
	if ( myRow.getColumnValue("nam") == null ) return true;
	return false;
	}
	
	public final String getTextBody()
	{
	return myRow.getString("text_body");
	}


	public final void setTextBody(String textBody)
	{
	myRow.setString("text_body",textBody);
	}
	
	public final String getTitle()
	{
	return myRow.getString("title");
	}


	public final void setTitle(String title)
	{
	myRow.setString("title",title);
	}
	
	public final String getEquipmentUsed()
	{
	return myRow.getString("equipment_used");
	}


	public final void setEquipmentUsed(String equipmentUsed)
	{
	myRow.setString("equipment_used",equipmentUsed);
	}
	
	/**
	 * Reads the next_calibration_period column as an Integer; the matching setter boxes its int
	 * argument for setInteger.
	 */
	public final Integer getNextPeriod()
	{
	return myRow.getInteger("next_calibration_period");
	}


	public final void setNextPeriod(int nextPeriod)
	{
	myRow.setInteger("next_calibration_period",nextPeriod);
	}


	public final boolean isnullTextBody()
	{
	if ( myRow.getColumnValue("text_body") == null ) return true;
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


	public final boolean isnullActive()
	{
	if ( myRow.getColumnValue("active") == null ) return true;
	return false;
	}


	public final int getNsuk()
	{
	return myRow.getInt("nsuk");
	}


	public final boolean isInCreation()
	{
	return myRow.isInCreation();
	}


	public boolean isPersistent()
	{
	return  myRow.isPersistent();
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
	 * Runs the order-by-nsuk statement with no parameters and returns the list the table builds.
	 */
	public static List getList()
	{
		return thisTable.buildList(null, LISTBYID);
	}
}
