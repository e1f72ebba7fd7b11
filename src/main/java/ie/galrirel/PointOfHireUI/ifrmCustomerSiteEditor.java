package ie.galrirel.PointOfHireUI;

public class ifrmCustomerSiteEditor
{
}
