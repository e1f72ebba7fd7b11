package ie.galrirel.quotations;

public class SalesOrderQuotationXref
{
}
