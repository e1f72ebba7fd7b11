package ie.galrirel.PurchaseOrder;

public class PiStatus
{
}
