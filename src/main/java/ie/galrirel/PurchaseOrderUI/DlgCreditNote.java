package ie.galrirel.PurchaseOrderUI;

public class DlgCreditNote
{
}
