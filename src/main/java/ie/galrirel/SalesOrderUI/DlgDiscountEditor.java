package ie.galrirel.SalesOrderUI;

public class DlgDiscountEditor
{
}
