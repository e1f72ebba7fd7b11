package ie.galrirel.SalesOrderUI;

public class DlgChargeRate
{
}
