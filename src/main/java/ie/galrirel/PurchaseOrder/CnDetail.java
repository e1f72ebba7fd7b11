package ie.galrirel.PurchaseOrder;

public class CnDetail
{
}
