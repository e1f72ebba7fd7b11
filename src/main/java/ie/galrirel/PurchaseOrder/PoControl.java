package ie.galrirel.PurchaseOrder;

public class PoControl
{
}
