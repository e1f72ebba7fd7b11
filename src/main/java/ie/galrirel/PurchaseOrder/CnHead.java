package ie.galrirel.PurchaseOrder;

public class CnHead
{
}
