package ie.torletec.hire;

public class ProcessModifyDirectShipOrder extends
		ProcessNewDirectShipOrder
{
	/**
	 * Modify mode for direct-ship orders, set up the same way as a new one.
	 */
	public ProcessModifyDirectShipOrder()
	{
		// A direct ship order is not pickable.
		pickable = false;
	}
}
