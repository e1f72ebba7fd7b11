package ie.galrirel.beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.torletec.hire.PlantDesc;

/**
 * Plant description (equipment type) code field with a lookup over the plant description full
 * text search.
 */
public class beanPlantDescSearch extends BeanSearch
{
	public beanPlantDescSearch()
	{
		super("BEANPDESC_TXT");
		// With no connection (the bean built outside the running program) the field has no lookup.
		if (DBConnection.isConnected())
		{
			setFullTextSearch(PlantDesc.getFTS());
		}
	}

	public String getDisplay(BusinessObject obj)
	{
		if (obj == null)
		{
			return "";
		}
		// The field shows the code, not the description.
		return ((PlantDesc) obj).getCod();
	}

	public final PlantDesc getPlantDesc()
	{
		return (PlantDesc) getObject();
	}

	public final void setPlantDesc(PlantDesc plantDesc)
	{
		setObject(plantDesc);
	}

	/**
	 * @return "PlantDesc", the name of the property change fired when the description changes
	 */
	public String getPropertyName()
	{
		return "PlantDesc";
	}
}
