package ie.galrirel.SalesOrderUI;

public class RentalPriceListCombo
{
}
