package ie.galrirel.PurchaseOrder;

public class PoStatus
{
}
