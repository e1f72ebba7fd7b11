package ie.galrirel.SalesOrderUI;

public class DlgCopyPriceList
{
}
