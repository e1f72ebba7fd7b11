package ie.galrirel.PointOfHireUI;

public class PanelChargeRate
{
}
