package ie.galrirel.accounts.sales.factory.featuremap;

import ie.torletec.dao.SaleLineFeatureDAO;

/**
 * Builds the feature maps of sales lines.
 */
public class DetailLineFeatureMapFactory
{
	private DetailLineFeatureMapFactory()
	{
	}

	/**
	 * The features of an invoice sale line (iodetail nsuk).
	 */
	public static DetailLineFeatureMap getSaleLineFeatureMap(int detailLineNsuk)
	{
		// Reads the line's features afresh on every call; nothing is cached.
		return new DetailLineFeatureMap(SaleLineFeatureDAO.listbyIodetail(detailLineNsuk));
	}
}
