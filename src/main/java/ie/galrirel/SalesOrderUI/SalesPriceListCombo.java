package ie.galrirel.SalesOrderUI;

public class SalesPriceListCombo
{
}
