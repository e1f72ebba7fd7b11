package ie.galrirel.quotations;

public class PricingItemStruct
{
}
