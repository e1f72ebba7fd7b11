package ie.galrirel.SalesOrder;

public class PriceListDetail
{
}
