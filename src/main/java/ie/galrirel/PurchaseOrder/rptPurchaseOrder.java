package ie.galrirel.PurchaseOrder;

public class rptPurchaseOrder
{
}
