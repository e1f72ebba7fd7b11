package ie.galrirel.PurchaseOrder;

public class PoDetailExt
{
}
