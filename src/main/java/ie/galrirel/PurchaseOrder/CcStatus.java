package ie.galrirel.PurchaseOrder;

public class CcStatus
{
}
