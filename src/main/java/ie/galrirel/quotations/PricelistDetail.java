package ie.galrirel.quotations;

public class PricelistDetail
{
}
