package ie.galrirel.SalesOrderUI;

public class DlgCopyDiscountStructure
{
}
