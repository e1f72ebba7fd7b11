package ie.galrirel.PurchaseOrder;

public class ProcessDeletePurchaseInvoice
{
}
