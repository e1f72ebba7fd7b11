package ie.galrirel.PointOfHireUI.AssignRegCodes.managedetaillines;

public class MapSpecificRegFromDeliveryDocketToInvoice
{
}
