package ie.galrirel.SalesOrder;

public class SOToDDDisposal
{
}
