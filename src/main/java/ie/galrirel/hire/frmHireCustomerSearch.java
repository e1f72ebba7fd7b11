package ie.galrirel.hire;

public class frmHireCustomerSearch
{
}
