package ie.galrirel.beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.torletec.hire.FullTextPlantSearch;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.SingleItem;

public class BeanPlantInternalSearch extends BeanSearch
{
	public BeanPlantInternalSearch()
	{
		// The parent search is set up under the name "BeanPlantInternal".
		super("BeanPlantInternal");
		if(DBConnection.isConnected())
		{
			// The full-text search is only attached when a database connection exists, so
			// getQueryType and setQueryType fail without one.
			this.setFullTextSearch(PlantDesc.getFTPS());
		}
		
		// These columns are hidden from the search results.
		String[] remove = {"Register","Group","SubGroup","Type"};
		this.setRemoveColumns(remove);
		setFullsize(true);
		setMode(1);
	}

	public int getQueryType()
	{
		return ((FullTextPlantSearch)getFullTextSearch()).getQueryType();
	}

	public void setQueryType(int queryType)
	{
		((FullTextPlantSearch)getFullTextSearch()).setQueryType(queryType);
	}

	

	/**
	 * @param obj
	 * @return We expect this to be a SingleItem but as this class is Generic it could be a PlantDesc
	 */
	public String getDisplay(BusinessObject obj)
	{
		// Any other object type is rejected; a null object falls through and yields an empty
		// string.
		if (obj != null)
		{
			if(
					(obj instanceof SingleItem) ||
					(obj instanceof PlantDesc)
			 )
			{
				// can handle the two object types specified
			} else {
				// Not the expected object
				throw new JDataRuntimeException("obj was not a SingleItem or a PlantDesc it was [" + obj.getClass().toString() + "]");
			}
		}

		String result = "";
		if (obj instanceof SingleItem)
		{
			SingleItem myItem = (SingleItem)obj;
			
			if(SystemConfiguration.usingSimplePlantCode())
			{
				result = myItem.getCod();
			}
			else {
				// The serial number is shown only when serial search is on and the code is not to
				// be shown in its place.
				if(SystemConfiguration.useSerialNoSearch() && !SystemConfiguration.showCodeInsteadOfSerial())
				{
					// use the serial number unless the code is "9" or there is no serial number
					if(!myItem.getCod().trim().equalsIgnoreCase("9") && !myItem.getSerialNo().isEmpty())
					{
						result = myItem.getSerialNo();
					} else {
						// we dont have a serialno so use the old style
						result = myItem.getPdesc() + myItem.getCod();
					}
				} else {
					// we are not using the serial no so stick with the old style
					result = myItem.getPdesc() + myItem.getCod();
				}
			}
		}
		else if (obj instanceof PlantDesc)
		{
			//Only Code should be returned
			result = ((PlantDesc) obj).getCod();
		}

		return result;
	}

	/**
	 * @return Returns "Plant"
	 */
	public String getPropertyName()
	{
		return "Plant";
	}


}
