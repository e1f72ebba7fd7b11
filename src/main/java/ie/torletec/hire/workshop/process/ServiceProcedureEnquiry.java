/*
 * Searches job templates for an enquiry, filtered by any of job type, equipment category and item.
 * Each result is shown through the bean properties named in getColumns. The category and item
 * filters both need the equipment type, so its join is added once when either is set.
 */
package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.hire.workshop.data.WsEquipCategory;
import ie.torletec.hire.workshop.data.WsJobTemplate;
import ie.torletec.hire.workshop.data.WsJobType;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ServiceProcedureEnquiry extends AbstractEnquiry<WsEquipCategory>
{
	public static final String JOB_TYPE = "job_type";
	public static final String CATEGORY = "category";
	public static final String ITEM = "item";
	
	private WrappedList list = null;
	private BeanTableModel model = null;
	
	@Override
	public PreparedStatement prepareSQL()
	{
		DCSPreparedStatement stat = new DCSPreparedStatement();

		stat.addColumns("*");
		stat.addTables("ws_job_template as jt ");
		
		if (isValueSet(JOB_TYPE))
		{
			// The job type filter matches the template's job_type column against the job type's
			// key.
			stat.addParameter(new DCSParameter(JOB_TYPE, ((WsJobType)getObject(JOB_TYPE)).getNsuk()));
		}
		
		if (isValueSet(CATEGORY))
		{
			stat.addTables("inner join ws_equipment_type as et on (jt.equipment = et.nsuk)");
			stat.addParameter(new DCSParameter("et.equip_category", ((WsEquipCategory)getObject(CATEGORY)).getNsuk()));
		}
		
		if (isValueSet(ITEM))
		{
			// The join is added here only when the category branch has not added it, because both
			// filters use the same et alias.
			if (isValueSet(CATEGORY) == false)
			{
				stat.addTables("inner join ws_equipment_type as et on (jt.equipment = et.nsuk)");
			}
			stat.addParameter(new DCSParameter("et.pdesc", ((PlantDesc)getObject(ITEM)).getCod()));
		}
		
		try
		{
			return stat.getPreparedStatement();
		}
		catch (SQLException ex)
		{
			throw new WrappedException(ex);
		}
	}

	@Override
	public BusinessObject getBusinessObject()
	{
		// Result rows are read into WsJobTemplate objects.
		return new WsJobTemplate();
	}


	@Override
	public LinkedMap getColumns()
	{
		// Insertion order sets the column order. Keys are the headings and values are the bean
		// property names.
		LinkedMap map = new LinkedMap();
		map.put("Category", "categoryDescription");
		map.put("Code", "plantCode");
		map.put("Description", "plantDescription");
		map.put("Type", "typeDescription");
		return map;
	}
}
