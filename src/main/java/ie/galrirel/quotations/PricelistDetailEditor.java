package ie.galrirel.quotations;

public class PricelistDetailEditor
{
}
