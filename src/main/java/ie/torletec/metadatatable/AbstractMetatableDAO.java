/*
 * Reads and writes one value per attribute for a fixed foreign id, looking up the matching row and
 * building a new one in memory when none exists.
 */
package ie.torletec.metadatatable;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.MetaDataTable;

public abstract class AbstractMetatableDAO
{
	protected MetaDataTable metaDataTable;
	/**
	 * Holds the row from the most recent lookup; every get or set replaces it before using it.
	 */
	protected MetaDataTable row;
	private int foreign_id;
	
	public AbstractMetatableDAO(MetaDataTable metaDataTable, int foreign_id)	
	{
		this.metaDataTable = metaDataTable;

		this.foreign_id = foreign_id;
		
	}
	
	public Object getValue(String attribute) throws JDataNotFoundException
	{
		getMetaDataTableRow(attribute);
		return row.getValue();
	}

	public void setValue(String attribute, String value) throws JDataNotFoundException
	{
		getMetaDataTableRow(attribute);
		row.setValue(value);
		saveRow();
	}
	
	private void saveRow()
	{
		try
		{
			row.save();
		} catch (JDataUserException ex)
		{
			throw new RuntimeException("Failed to save metadataRow", ex);
		}
		
	}
	
	private void getMetaDataTableRow(String attribute)
	{
		try
		{
			row = metaDataTable.findByKeyAndAttribute(attribute, foreign_id );
		} catch (JDataNotFoundException ex)
		{
			// A missing row is built with an empty value and saved only if setValue follows, so a
			// call to getValue alone stores nothing.
			createMetaDataTableRow(attribute);
		}
	}
	
	private void createMetaDataTableRow(String attribute)
	{
		initializeMetaDataTableRow();
		row.setAttribute(attribute);
		row.setForeignId(foreign_id);
		row.setValue("");
	}
	
	/**
	 * Implementations must assign a fresh object to row, because createMetaDataTableRow sets its
	 * fields immediately afterwards.
	 */
	abstract void initializeMetaDataTableRow();
}
