package ie.galrirel.PurchaseOrder;

public class GoodsInward
{
}
