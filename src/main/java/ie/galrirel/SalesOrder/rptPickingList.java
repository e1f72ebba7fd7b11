package ie.galrirel.SalesOrder;

public class rptPickingList
{
}
