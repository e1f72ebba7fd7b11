package ie.galrirel.PurchaseOrderUI;

public class DlgSelectSupplier
{
}
