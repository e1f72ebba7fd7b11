package ie.galrirel.PurchaseOrderUI;

public class DlgPidReasons
{
}
