package ie.galrirel.PointOfHireUI;

public class DlgPackageSaleLine
{
}
