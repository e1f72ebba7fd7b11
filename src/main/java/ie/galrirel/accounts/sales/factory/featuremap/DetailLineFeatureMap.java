package ie.galrirel.accounts.sales.factory.featuremap;

import ie.torletec.dao.FeatureDAO;
import ie.torletec.dao.SaleLineFeatureDAO;

import java.util.Collection;
import java.util.HashMap;

/**
 * The features of one sales line (such as a colour or size) with the text entered for each:
 * feature -> its SaleLineFeatureDAO.
 */
public class DetailLineFeatureMap
{
	private final HashMap<FeatureDAO, SaleLineFeatureDAO> myFeatureMap = new HashMap<FeatureDAO, SaleLineFeatureDAO>();

	DetailLineFeatureMap(Collection<SaleLineFeatureDAO> lineFeatures)
	{
		for (SaleLineFeatureDAO lineFeature : lineFeatures)
		{
			// Lines with no feature id are left out of the map.
			if (!lineFeature.isnullFeatureId())
			{
				// Each feature key holds one entry; a later line whose feature is an equal key
				// replaces the earlier one.
				myFeatureMap.put(FeatureDAO.findbyPK(Integer.valueOf(lineFeature.getFeatureId())), lineFeature);
			}
		}
	}

	/**
	 * Returns the map itself, not a copy, so changes made through it change this object.
	 */
	public HashMap getMyFeatureMap()
	{
		return myFeatureMap;
	}
}
