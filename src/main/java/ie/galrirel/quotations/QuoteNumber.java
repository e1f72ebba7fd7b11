package ie.galrirel.quotations;

public class QuoteNumber
{
}
