package ie.galrirel.PurchaseOrder;

public class PurchaseOrder
{
}
