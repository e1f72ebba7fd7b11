package ie.torletec.hire.workshop.meters.factory.metermaintenace;

import ie.galrirel.accounts.stock.ProductType;

/**
 * Makes the meter maintenance for a product type or for a single item.
 */
public class MeterMaintenanceFactory
{
	/**
	 * Lets code outside this package reach MeterMaintenance's package-private constructors.
	 */
	public static MeterMaintenance createMeterMaintenance(ProductType productType)
	{
		return new MeterMaintenance(productType);
	}

	public static MeterMaintenance createMeterMaintenance(String pdesc, String cod)
	{
		return new MeterMaintenance(pdesc, cod);
	}
}
