package ie.galrirel.PurchaseOrderUI;

public class ifrmInvoiceUnpassedReasons
{
}
