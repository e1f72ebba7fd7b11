package ie.galrirel.quotations;

public class QuotationDetail
{
}
