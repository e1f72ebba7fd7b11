package ie.galrirel.SalesOrder;

public class DiscountDetail
{
}
