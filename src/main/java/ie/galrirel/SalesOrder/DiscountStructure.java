package ie.galrirel.SalesOrder;

public class DiscountStructure
{
}
