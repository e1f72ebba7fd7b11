package ie.galrirel.PointOfHireUI;

public class DlgPackageRentalLine
{
}
