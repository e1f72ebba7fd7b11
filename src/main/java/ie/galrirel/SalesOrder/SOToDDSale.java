package ie.galrirel.SalesOrder;

public class SOToDDSale
{
}
