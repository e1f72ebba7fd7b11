package ie.galrirel.PurchaseOrder;

public class PiDetail
{
}
