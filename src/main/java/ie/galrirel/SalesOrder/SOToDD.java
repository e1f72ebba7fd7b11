package ie.galrirel.SalesOrder;

public class SOToDD
{
}
