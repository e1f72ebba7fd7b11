package ie.galrirel.quotations;

public class SalesOrderDetail
{
}
