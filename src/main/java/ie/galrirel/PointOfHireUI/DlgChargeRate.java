package ie.galrirel.PointOfHireUI;

public class DlgChargeRate
{
}
