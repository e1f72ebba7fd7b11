package ie.galrirel.PointOfHireUI;

import ie.torletec.hire.RentalRate;

/**
 * The hire rate editor of the equipment type screen: the same rate editor as the price lists
 * use, answering with a return status (RET_OK once the rate has been changed).
 */
public class DlgChargeRate extends ie.galrirel.SalesOrderUI.DlgChargeRate
{
	/**
	 * The same status values as the other editor dialogs use: 0 for cancel and 1 for OK.
	 */
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	public DlgChargeRate(RentalRate rate)
	{
		super(rate);
	}

	/** RET_OK when OK was pressed and the rate was changed, otherwise RET_CANCEL. */
	public int getReturnStatus()
	{
		return ok() ? RET_OK : RET_CANCEL;
	}
}
