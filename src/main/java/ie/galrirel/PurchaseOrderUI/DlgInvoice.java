package ie.galrirel.PurchaseOrderUI;

public class DlgInvoice
{
}
