package ie.galrirel.SalesOrderUI;

public class dlgPriceListDetailEditor
{
}
