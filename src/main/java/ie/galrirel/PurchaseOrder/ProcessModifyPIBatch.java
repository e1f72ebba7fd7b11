package ie.galrirel.PurchaseOrder;

public class ProcessModifyPIBatch
{
}
