package ie.galrirel.PurchaseOrder;

public class ProcessOrderSent
{
}
