package ie.galrirel.quotations;

public class PriceListDetailDB
{
}
